/*
 * Serializable record of one wallet transaction whose fields are all strings. TransactionAdapter2
 * reads them: amount must parse as a decimal number, date is text in "yyyy-MM-dd HH:mm:ss" form,
 * type is a code such as "cr" or "dr", and image is a file name appended to a base URL.
 */
package com.support.dataresult5;

import java.io.Serializable;

public class Transaction implements Serializable {

    /**
     * Fields are public and also reachable through getters and setters, and both paths touch the
     * same storage. Key and subtitle have setters but no getters here, so they are read through
     * the fields.
     */
    public String amount;
    public String date;
    public String method;
    public String key;
    public String status;
    public String reference;
    public String image;
    public String type;
    public String title;
    public String id;
    public String subtitle;

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getMethod() {
        return method;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }

    public String getReference() {
        return reference;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
