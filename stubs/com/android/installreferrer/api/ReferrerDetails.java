// Stand-in for the Play Install Referrer library's answer: the referrer text the store gave.
package com.android.installreferrer.api;

/**
 * Holds only the referrer text, whereas the library's class also gives click and install
 * timestamps.
 */
public class ReferrerDetails {
    private final String installReferrer;

    ReferrerDetails(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }
}
