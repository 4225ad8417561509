package com.support.dataresult9;

/**
 * Hears how a {@link UpiRequest} ended. With a reply from the UPI app, onTransactionCompleted comes
 * first, then the callback of its Status: success, failure, or onTransactionCancelled for a payment
 * left submitted. onPaymentCancelled alone means no reply came (no app, or the user backed out),
 * so the payment was not made.
 */
public interface PaymentCallback {
    void onTransactionCompleted(PaymentResponse response);

    void onTransactionSuccess();

    void onTransactionCancelled();

    void onTransactionFailed();

    void onPaymentCancelled();
}
