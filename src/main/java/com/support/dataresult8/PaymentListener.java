package com.support.dataresult8;

/**
 * Hears how a {@link UpiPayment2} ended: the UPI app's reply, or that no reply came (no app, or the
 * user backed out), in which case the payment was not made.
 */
public interface PaymentListener {
    void onTransactionCompleted(PaymentResult result);

    void onTransactionCancelled();
}
