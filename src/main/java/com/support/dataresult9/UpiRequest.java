package com.support.dataresult9;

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
 * Pays through any UPI app the user picks: opens the standard {@code upi://pay} request and hands
 * the app's reply, which comes back to the calling activity's result registry, to the
 * {@link PaymentCallback}.
 */
public class UpiRequest {

    private final ComponentActivity activity;
    private final Uri paymentUri;
    private PaymentCallback callback;
    private ActivityResultLauncher<Intent> launcher;

    private UpiRequest(Builder builder) {
        activity = builder.activity;
        paymentUri = new Uri.Builder().scheme("upi").authority("pay")
                .appendQueryParameter("pa", builder.payeeVpa)
                .appendQueryParameter("pn", builder.payeeName)
                .appendQueryParameter("tid", builder.transactionId)
                .appendQueryParameter("tr", builder.transactionRefId)
                .appendQueryParameter("tn", builder.description)
                .appendQueryParameter("am", builder.amount)
                .appendQueryParameter("cu", "INR")
                .build();
    }

    public void setPaymentCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    /** Opens a UPI app; when none can be started the payment counts as not made. */
    public void startPayment() {
        Intent intent = new Intent(Intent.ACTION_VIEW, paymentUri);
        launcher = activity.getActivityResultRegistry().register("upi_request",
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        launcher.unregister();
                        Intent data = result.getData();
                        String reply = data == null ? null : data.getStringExtra("response");
                        if (result.getResultCode() != Activity.RESULT_OK || reply == null) {
                            callback.onPaymentCancelled();
                            return;
                        }
                        PaymentResponse response = new PaymentResponse(reply);
                        callback.onTransactionCompleted(response);
                        if (response.status.equalsIgnoreCase("success")) {
                            callback.onTransactionSuccess();
                        } else if (response.status.equalsIgnoreCase("submitted")) {
                            callback.onTransactionCancelled();
                        } else {
                            callback.onTransactionFailed();
                        }
                    }
                });
        try {
            launcher.launch(intent);
        } catch (ActivityNotFoundException e) {
            launcher.unregister();
            callback.onPaymentCancelled();
        }
    }

    /** Collects the calling activity, the payee and the transaction for a {@link UpiRequest}. */
    public static class Builder {
        private ComponentActivity activity;
        private String payeeVpa, payeeName, transactionId, transactionRefId, description, amount;

        public Builder with(ComponentActivity activity) {
            this.activity = activity;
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

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public UpiRequest build() {
            return new UpiRequest(this);
        }
    }
}
