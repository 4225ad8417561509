package com.support.dataresult5;

/**
 * One row of the bid screens: the number played, its amount (points) and its type (session or
 * sub type, such as "open", "sp" or "half"). The two-value form keeps its first value in the
 * amount slot and leaves the number null.
 */
public class Bid {
    private String number;
    private String amount;
    private String type;

    public Bid(String number, String amount, String type) {
        this.number = number;
        this.amount = amount;
        this.type = type;
    }

    public Bid(String amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public String getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
