// Stand-in for Huawei's install-referrer listener interface, which no registry here serves. Branch's
// optional Huawei referrer class implements it, and the JVM verifier needs it loadable when Branch
// starts; nothing here ever calls it. The two methods are the ones Branch 5.2.0 implements.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
