package com.support.dataresult9;

import androidx.activity.ComponentActivity;

import com.support.dataresult8.PaymentListener;
import com.support.dataresult8.PaymentResult;
import com.support.dataresult8.UpiPayment2;

/**
 * Pays through any UPI app the user picks: a {@link UpiPayment2} in no app's package, whose reply
 * it hands to the {@link PaymentCallback}.
 */
public class UpiRequest {

    private final UpiPayment2 payment;
    private PaymentCallback callback;

    private UpiRequest(Builder builder) {
        payment = new UpiPayment2(builder, null, "upi_request");
        payment.setPaymentStatusListener(new PaymentListener() {
            @Override
            public void onTransactionCompleted(PaymentResult result) {
                callback.onTransactionCompleted(new PaymentResponse(result));
                switch (result.getStatus()) {
                    case SUCCESS:
                        callback.onTransactionSuccess();
                        break;
                    case SUBMITTED:
                        callback.onTransactionCancelled();
                        break;
                    default:
                        callback.onTransactionFailed();
                }
            }

            @Override
            public void onTransactionCancelled() {
                callback.onPaymentCancelled();
            }
        });
    }

    public void setPaymentCallback(PaymentCallback callback) {
        this.callback = callback;
    }

    /** Opens a UPI app; when none can be started the payment counts as not made. */
    public void startPayment() {
        payment.startPayment();
    }

    /** Collects the calling activity, the payee and the transaction for a {@link UpiRequest}. */
    public static class Builder extends UpiPayment2.Details<Builder> {

        public Builder with(ComponentActivity activity) {
            this.activity = activity;
            return this;
        }

        public UpiRequest build() {
            return new UpiRequest(this);
        }
    }
}
