// Stand-in for the Play Install Referrer library's client. It does not speak the Play Store's
// referrer service: it reports SERVICE_UNAVAILABLE when the store (com.android.vending) is not
// installed and FEATURE_NOT_SUPPORTED when it is; never connected, getInstallReferrer throws.
package com.android.installreferrer.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class InstallReferrerClient {
    public static final class InstallReferrerResponse {
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int OK = 0;
    }

    private final Context context;

    private InstallReferrerClient(Context context) {
        this.context = context;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(InstallReferrerStateListener listener) {
        int response;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            response = InstallReferrerResponse.FEATURE_NOT_SUPPORTED;
        } catch (PackageManager.NameNotFoundException e) {
            response = InstallReferrerResponse.SERVICE_UNAVAILABLE;
        }
        // The listener is called at once, inside startConnection, whereas the library's client
        // binds to the store's service and calls back later.
        listener.onInstallReferrerSetupFinished(response);
    }

    public ReferrerDetails getInstallReferrer() {
        throw new IllegalStateException("Not connected to the install referrer service");
    }

    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient(context);
        }
    }
}
