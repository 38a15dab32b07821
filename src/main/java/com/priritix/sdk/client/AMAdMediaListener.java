/*
 * Callbacks that AMAdMediaView sends as its player moves through init, loading, prepare, start,
 * pause, resume, stop, click, completion and error.
 */
package com.priritix.sdk.client;

public interface AMAdMediaListener {
    void onVideoInit();
    void onVideoLoading();
    void onVideoReady();
    void onVideoLoaded(int videoDuration);
    void onVideoStart();
    void onVideoPause();
    void onVideoResume();
    void onVideoStop();
    void onVideoClicked();
    void onVideoCompleted();
    void onVideoError(AMError error);
}
