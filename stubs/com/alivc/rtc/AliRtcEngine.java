/*
 * Stand-in for the AliRtc SDK's engine (com.alivc.rtc.AliRtcEngine): the SDK cannot be had here.
 * It holds no connection: it records what it is told (role, publishing, muting, whether it is in a
 * call, whether it was destroyed) and keeps the two listeners, through which the host side (the
 * start, a test) raises the callbacks the RTC server would cause. joinChannel answers joinResult, 0
 * unless the host sets another value.
 */
package com.alivc.rtc;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.View;

import org.webrtc.sdk.SophonSurfaceTextureFakeView;

public class AliRtcEngine {
    public enum AliRTCSdkChannelProfile { AliRTCSdkInteractiveLive }

    public enum AliRTCSdkClientRole { AliRTCSdkLive }

    public enum AliRtcConnectionStatus { AliRtcConnectionStatusFailed }

    public enum AliRtcConnectionStatusChangeReason {
        AliRtcConnectionChangedReconnectFailed(2);

        public final int value;

        AliRtcConnectionStatusChangeReason(int value) {
            this.value = value;
        }
    }

    public enum AliRtcAudioTrack { AliRtcAudioTrackNo }

    public enum AliRtcVideoTrack { AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackBoth }

    public enum AliRtcUserOfflineReason { AliRtcUserOfflineQuit }

    public enum AliRtcRenderMode { AliRtcRenderModeAuto }

    public static class AliRtcVideoCanvas {
        public View view;
        public AliRtcRenderMode renderMode;
    }

    public AliRTCSdkClientRole clientRole;
    public boolean publishLocalVideo = true;
    public boolean publishLocalAudio = true;
    public boolean remoteAudioMuted;
    public AliRtcEngineEventListener eventListener;
    public AliRtcEngineNotify engineNotify;
    public int joinResult;
    public boolean inCall;
    public boolean destroyed;

    public static AliRtcEngine getInstance(Context context) {
        return new AliRtcEngine();
    }

    public void setChannelProfile(AliRTCSdkChannelProfile profile) {
    }

    public void setClientRole(AliRTCSdkClientRole role) {
        this.clientRole = role;
    }

    public void publishLocalVideoStream(boolean enable) {
        this.publishLocalVideo = enable;
    }

    public void publishLocalAudioStream(boolean enable) {
        this.publishLocalAudio = enable;
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        this.eventListener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        this.engineNotify = notify;
    }

    public void muteAllRemoteAudioPlaying(boolean mute) {
        this.remoteAudioMuted = mute;
    }

    public boolean isInCall() {
        return inCall;
    }

    public int joinChannel(String token, String channelId, String userId, String userName) {
        this.inCall = joinResult == 0;
        return joinResult;
    }

    public void leaveChannel() {
        this.inCall = false;
    }

    public View createRenderSurfaceTexture(Context context, SurfaceTexture texture) {
        return new SophonSurfaceTextureFakeView(context, texture);
    }

    public void setRemoteViewConfig(AliRtcVideoCanvas canvas, String uid, AliRtcVideoTrack track) {
    }

    public void destroy() {
        this.inCall = false;
        this.destroyed = true;
    }
}
