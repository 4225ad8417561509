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
    private final String packageName;
    private final String resultKey;
    private final Uri paymentUri;
    private PaymentListener listener;
    private ActivityResultLauncher<Intent> launcher;

    private UpiPayment2(Builder builder) {
        this(builder, builder.paymentApp.packageName, "upi_payment");
    }

    /**
     * Pays the payee of the details through the app of packageName, or through any UPI app the
     * user picks when it is null; the app's reply comes back under resultKey.
     */
    public UpiPayment2(Details<?> details, String packageName, String resultKey) {
        activity = details.activity;
        this.packageName = packageName;
        this.resultKey = resultKey;
        Uri.Builder uri = new Uri.Builder().scheme("upi").authority("pay")
                .appendQueryParameter("pa", details.payeeVpa)
                .appendQueryParameter("pn", details.payeeName);
        if (!details.merchantCode.isEmpty()) {
            uri.appendQueryParameter("mc", details.merchantCode);
        }
        paymentUri = uri.appendQueryParameter("tid", details.transactionId)
                .appendQueryParameter("tr", details.transactionRefId)
                .appendQueryParameter("tn", details.description)
                .appendQueryParameter("am", details.amount)
                .appendQueryParameter("cu", "INR")
                .build();
    }

    public void setPaymentStatusListener(PaymentListener listener) {
        this.listener = listener;
    }

    /** Opens the payment app; when it cannot be started the payment counts as not made. */
    public void startPayment() {
        Intent intent = new Intent(Intent.ACTION_VIEW, paymentUri);
        intent.setPackage(packageName);
        launcher = activity.getActivityResultRegistry().register(resultKey,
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

    /**
     * The calling activity, the payee and the transaction that a payment's builder collects; B is
     * the builder itself, which each setter returns.
     */
    @SuppressWarnings("unchecked")
    public abstract static class Details<B extends Details<B>> {
        protected ComponentActivity activity;
        private String payeeVpa, payeeName, transactionId, transactionRefId, description, amount;
        String merchantCode = "";

        public B setPayeeVpa(String payeeVpa) {
            this.payeeVpa = payeeVpa;
            return (B) this;
        }

        public B setPayeeName(String payeeName) {
            this.payeeName = payeeName;
            return (B) this;
        }

        public B setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return (B) this;
        }

        public B setTransactionRefId(String transactionRefId) {
            this.transactionRefId = transactionRefId;
            return (B) this;
        }

        public B setDescription(String description) {
            this.description = description;
            return (B) this;
        }

        public B setAmount(String amount) {
            this.amount = amount;
            return (B) this;
        }
    }

    /** Collects the payee and the transaction for a {@link UpiPayment2}. */
    public static class Builder extends Details<Builder> {
        private UpiApp paymentApp;

        public Builder(ComponentActivity activity) {
            this.activity = activity;
        }

        public Builder setPaymentApp(UpiApp paymentApp) {
            this.paymentApp = paymentApp;
            return this;
        }

        public Builder setMerchantCode(String merchantCode) {
            this.merchantCode = merchantCode;
            return this;
        }

        public UpiPayment2 build() {
            return new UpiPayment2(this);
        }
    }
}
