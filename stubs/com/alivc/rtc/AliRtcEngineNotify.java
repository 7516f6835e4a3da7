/*
 * Stand-in for the AliRtc SDK's remote-side notifications (com.alivc.rtc.AliRtcEngineNotify): the
 * callbacks the project overrides, each doing nothing here. The host raises them through the
 * notify AliRtcEngine keeps.
 */
package com.alivc.rtc;

public class AliRtcEngineNotify {
    public void onAuthInfoWillExpire() {
    }

    public void onFirstRemoteVideoFrameDrawn(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int width, int height, int elapsed) {
    }

    public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
    }

    public void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
    }

    public void onVideoResolutionChanged(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int width, int height) {
    }
}
