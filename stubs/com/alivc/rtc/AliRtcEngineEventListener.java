/*
 * Stand-in for the AliRtc SDK's engine event listener (com.alivc.rtc.AliRtcEngineEventListener):
 * the callbacks the project overrides, each doing nothing here. The host raises them through the
 * listener AliRtcEngine keeps.
 */
package com.alivc.rtc;

public class AliRtcEngineEventListener {
    public void onConnectionStatusChange(AliRtcEngine.AliRtcConnectionStatus status, AliRtcEngine.AliRtcConnectionStatusChangeReason reason) {
    }

    public void onJoinChannelResult(int result, String channel, String userId, int elapsed) {
    }

    public void onOccurError(int error, String message) {
    }
}
