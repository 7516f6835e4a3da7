/*
 * Receives remote-side notifications from the engine and posts each to the plugin's main-thread
 * handler, so plugin state and Flutter channels are touched only on the main thread. Resolution
 * changes and first frames go through VideoSizeNotifier; the other notifications go to separate
 * runnables.
 */
package app.rtc.live;

import android.graphics.SurfaceTexture;

import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineNotify;

import java.util.HashMap;

public final class RtcNotifyHandler extends AliRtcEngineNotify {
    public final TbLiveRtcPlugin owner;

    public RtcNotifyHandler(TbLiveRtcPlugin owner) {
       this.owner = owner;
    }

    @Override
    public final void onAuthInfoWillExpire() {
       this.owner.mainHandler.post(() -> this.owner.sendEvent(TbLiveRtcPlugin.createEvent("tokenWillExpire")));
    }

    @Override
    public final void onFirstRemoteVideoFrameDrawn(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int width, int height, int elapsed) {
       // The first frame's size is passed with code 1; videoTrack and elapsed are dropped.
       this.owner.mainHandler.post(new VideoSizeNotifier(this, uid, width, height, 1));
    }

    @Override
    public final void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack audioTrack, AliRtcEngine.AliRtcVideoTrack videoTrack) {
       // Only the video track and uid are passed on; the audio track is ignored.
       this.owner.mainHandler.post(() -> remoteVideoStarted(videoTrack, uid));
    }

    private void remoteVideoStarted(AliRtcEngine.AliRtcVideoTrack videoTrack, String uid) {
       TbLiveRtcPlugin plugin = this.owner;
       // Acts only while an engine exists and is in a call. A video track value other than camera
       // or both is ignored.
       if (plugin.engine != null && plugin.engine.isInCall()) {
          if (videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera || videoTrack == AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackBoth) {
             plugin.currentUid = uid;
             // The surface entry and render view are created once and reused for later remote
             // users. The 1280x720 default buffer size is therefore applied only when the entry is
             // first created.
             if (plugin.surfaceEntry == null) {
                plugin.surfaceEntry = plugin.textureRegistry.createSurfaceTexture();
                SurfaceTexture texture = plugin.surfaceEntry.surfaceTexture();
                texture.setDefaultBufferSize(1280, 720);
                plugin.renderView = plugin.engine.createRenderSurfaceTexture(plugin.context, texture);
             }
             AliRtcEngine.AliRtcVideoCanvas canvas = new AliRtcEngine.AliRtcVideoCanvas();
             canvas.view = plugin.renderView;
             canvas.renderMode = AliRtcEngine.AliRtcRenderMode.AliRtcRenderModeAuto;
             // The remote view is always bound to the camera track.
             plugin.engine.setRemoteViewConfig(canvas, plugin.currentUid, AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera);
             // All remoteVideoStarted events carry the id of the one shared surface entry, so after
             // the first event every uid reports the same texture id.
             HashMap event = TbLiveRtcPlugin.createEvent("remoteVideoStarted");
             event.put("uid", uid);
             event.put("textureId", plugin.surfaceEntry.id());
             plugin.sendEvent(event);
          }
       }
    }

    @Override
    public final void onRemoteUserOffLineNotify(String uid, AliRtcEngine.AliRtcUserOfflineReason reason) {
       this.owner.mainHandler.post(() -> {
          TbLiveRtcPlugin plugin = this.owner;
          // currentUid is cleared only when the leaving uid matches it. The remoteLeft event is
          // sent for every uid, null included.
          if (uid != null && uid.equals(plugin.currentUid)) {
             plugin.currentUid = null;
          }
          HashMap msg = TbLiveRtcPlugin.createEvent("remoteLeft");
          msg.put("uid", uid);
          plugin.sendEvent(msg);
       });
    }

    @Override
    public final void onVideoResolutionChanged(String uid, AliRtcEngine.AliRtcVideoTrack videoTrack, int width, int height) {
       this.owner.mainHandler.post(new VideoSizeNotifier(this, uid, width, height, 0));
    }
 }
