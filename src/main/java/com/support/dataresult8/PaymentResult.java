package com.support.dataresult8;

/**
 * A UPI app's reply to a {@link UpiPayment2}, the {@code key=value&...} text it returns under
 * "response" (e.g. {@code txnId=...&responseCode=00&Status=SUCCESS&txnRef=...}).
 */
public class PaymentResult {

    /** The outcome a reply's Status field names. */
    public enum Status {
        SUCCESS, FAILURE, SUBMITTED
    }

    private final String response;
    private final Status status;

    PaymentResult(String response) {
        this.response = response;
        String value = "";
        for (String pair : response.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && keyValue[0].trim().equalsIgnoreCase("status")) {
                value = keyValue[1].trim();
            }
        }
        // Anything but success or submitted, a missing Status too, counts as a failed payment.
        if (value.equalsIgnoreCase("success")) {
            status = Status.SUCCESS;
        } else if (value.equalsIgnoreCase("submitted")) {
            status = Status.SUBMITTED;
        } else {
            status = Status.FAILURE;
        }
    }

    public Status getStatus() {
        return status;
    }

    /** The reply as the app sent it. */
    @Override
    public String toString() {
        return response;
    }
}
