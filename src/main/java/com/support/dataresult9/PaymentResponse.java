package com.support.dataresult9;

/**
 * A UPI app's reply to a {@link UpiRequest}, the {@code key=value&...} text it returns under
 * "response" (e.g. {@code txnId=...&responseCode=00&Status=SUCCESS&txnRef=...}).
 */
public class PaymentResponse {

    private final String response;
    /** The reply's Status field, "" when it has none. */
    final String status;

    PaymentResponse(String response) {
        this.response = response;
        String value = "";
        for (String pair : response.split("&")) {
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2 && keyValue[0].trim().equalsIgnoreCase("status")) {
                value = keyValue[1].trim();
            }
        }
        status = value;
    }

    /** The reply as the app sent it. */
    @Override
    public String toString() {
        return response;
    }
}
