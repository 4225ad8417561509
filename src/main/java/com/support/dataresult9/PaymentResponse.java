package com.support.dataresult9;

import com.support.dataresult8.PaymentResult;

/**
 * A UPI app's reply to a {@link UpiRequest}, the {@code key=value&...} text it returns under
 * "response" (e.g. {@code txnId=...&responseCode=00&Status=SUCCESS&txnRef=...}).
 */
public class PaymentResponse {

    private final PaymentResult result;

    PaymentResponse(PaymentResult result) {
        this.result = result;
    }

    /** The reply as the app sent it. */
    @Override
    public String toString() {
        return result.toString();
    }
}
