/*
 * Receives remote-side notifications from the engine and posts each to the plugin's main-thread
 * handler, so plugin state and Flutter channels are touched only on the main thread. Resolution
 * changes and first frames go through VideoSizeNotifier; the other notifications go to separate
 * runnables.
 */
package app.rtc.live;

import app.camera.TaskRunnable;
import app.tasks.ActionRunnable;
import app.tasks.DispatchRunnable;

import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineNotify;

public final class RtcNotifyHandler extends AliRtcEngineNotify {
    public final TbLiveRtcPlugin owner;

    public RtcNotifyHandler(TbLiveRtcPlugin owner) {
       this.owner = owner;
    }

    @Override
    public final void onAuthInfoWillExpire() {
       this.owner.mainHandler.post(new ActionRunnable(this, 5));
    }

    @Override
    public final void onFirstRemoteVideoFrameDrawn(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int width, int height, int elapsed) {
       // The first frame's size is passed with code 1; videoTrack and elapsed are dropped.
       this.owner.mainHandler.post(new VideoSizeNotifier(this, uid, width, height, 1));
    }

    @Override
    public final void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
       // Only the video track and uid are passed on; the audio track is ignored.
       this.owner.mainHandler.post(new TaskRunnable(1, this, videoTrack, uid));
    }

    @Override
    public final void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
       this.owner.mainHandler.post(new DispatchRunnable(23, this, uid));
    }

    @Override
    public final void onVideoResolutionChanged(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int width, int height) {
       this.owner.mainHandler.post(new VideoSizeNotifier(this, uid, width, height, 0));
    }
 }
