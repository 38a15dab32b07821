package com.priritix.sdk.client.feedlist;

import com.priritix.sdk.client.AMError;

public interface AMNativeInteractionListener {
    void onAdClicked();
    /** The app ad's status: 0 not downloaded, 1 installed, 2 update, 4 downloading, 8 downloaded, 16 failed, 32 paused. */
    void onADStatusChanged(int status);
    void onAdExposed();
    void onAdError(AMError error);
    void onLoadApkProgress(int progress);
}
