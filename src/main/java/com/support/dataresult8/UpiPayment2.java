package com.support.dataresult8;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Pays through one chosen UPI app: opens the standard {@code upi://pay} request in that app's
 * package and hands the app's reply, which comes back to the calling activity's result registry,
 * to the {@link PaymentListener}.
 */
public class UpiPayment2 {

    private final ComponentActivity activity;
    private final UpiApp paymentApp;
    private final Uri paymentUri;
    private PaymentListener listener;
    private ActivityResultLauncher<Intent> launcher;

    private UpiPayment2(Builder builder) {
        activity = builder.activity;
        paymentApp = builder.paymentApp;
        Uri.Builder uri = new Uri.Builder().scheme("upi").authority("pay")
                .appendQueryParameter("pa", builder.payeeVpa)
                .appendQueryParameter("pn", builder.payeeName);
        if (!builder.merchantCode.isEmpty()) {
            uri.appendQueryParameter("mc", builder.merchantCode);
        }
        paymentUri = uri.appendQueryParameter("tid", builder.transactionId)
                .appendQueryParameter("tr", builder.transactionRefId)
                .appendQueryParameter("tn", builder.description)
                .appendQueryParameter("am", builder.amount)
                .appendQueryParameter("cu", "INR")
                .build();
    }

    public void setPaymentStatusListener(PaymentListener listener) {
        this.listener = listener;
    }

    /** Opens the payment app; when it cannot be started the payment counts as not made. */
    public void startPayment() {
        Intent intent = new Intent(Intent.ACTION_VIEW, paymentUri);
        intent.setPackage(paymentApp.packageName);
        launcher = activity.getActivityResultRegistry().register("upi_payment",
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        launcher.unregister();
                        Intent data = result.getData();
                        String response = data == null ? null : data.getStringExtra("response");
                        if (result.getResultCode() != Activity.RESULT_OK || response == null) {
                            listener.onTransactionCancelled();
                        } else {
                            listener.onTransactionCompleted(new PaymentResult(response));
                        }
                    }
                });
        try {
            launcher.launch(intent);
        } catch (ActivityNotFoundException e) {
            launcher.unregister();
            listener.onTransactionCancelled();
        }
    }

    /** Collects the payee and the transaction for a {@link UpiPayment2}. */
    public static class Builder {
        private final ComponentActivity activity;
        private UpiApp paymentApp;
        private String payeeVpa, payeeName, transactionId, transactionRefId, description, amount;
        private String merchantCode = "";

        public Builder(ComponentActivity activity) {
            this.activity = activity;
        }

        public Builder setPaymentApp(UpiApp paymentApp) {
            this.paymentApp = paymentApp;
            return this;
        }

        public Builder setPayeeVpa(String payeeVpa) {
            this.payeeVpa = payeeVpa;
            return this;
        }

        public Builder setPayeeName(String payeeName) {
            this.payeeName = payeeName;
            return this;
        }

        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setTransactionRefId(String transactionRefId) {
            this.transactionRefId = transactionRefId;
            return this;
        }

        public Builder setMerchantCode(String merchantCode) {
            this.merchantCode = merchantCode;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public UpiPayment2 build() {
            return new UpiPayment2(this);
        }
    }
}
