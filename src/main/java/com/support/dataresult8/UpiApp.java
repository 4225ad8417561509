package com.support.dataresult8;

/**
 * A UPI payment app that a {@link UpiPayment2} can be aimed at, by its package name.
 */
public enum UpiApp {
    GOOGLE_PAY("com.google.android.apps.nbu.paisa.user"),
    PHONE_PE("com.phonepe.app"),
    PAYTM("net.one97.paytm");

    final String packageName;

    UpiApp(String packageName) {
        this.packageName = packageName;
    }
}
