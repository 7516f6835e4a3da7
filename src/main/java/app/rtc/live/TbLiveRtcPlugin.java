/*
 * Flutter plugin that lets Dart join an AliRtc interactive-live channel without publishing local
 * media, mute remote audio, and leave. Calls arrive on the tb_live_rtc method channel; engine
 * callbacks come back through the two handler classes, which post to mainHandler, and events reach
 * Dart through the tb_live_rtc/events sink. The engine is built on the first join and kept across
 * leave, and only onDetachedFromEngine destroys it. The render view and texture entry are shared
 * state released by both leave and detach.
 */
package app.rtc.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alivc.rtc.AliRtcEngine;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;

import org.webrtc.sdk.SophonSurfaceTextureFakeView;

public final class TbLiveRtcPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    public Context context;
    /**
     * Uid whose video sizes are reported; join and leave reset it to null, and while it is null no
     * size event is sent.
     */
    public String currentUid;
    public AliRtcEngine engine;
    public MethodChannel methodChannel;
    /**
     * Engine callbacks are posted here so that channel events and texture resizing happen on the
     * main thread, which Flutter's EventSink requires.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public EventChannel eventChannel;
    /**
     * Set by onListen and cleared by onCancel; null while Dart has no listener, and events sent
     * then are lost.
     */
    public EventChannel.EventSink eventSink;
    public View renderView;
    public TextureRegistry textureRegistry;
    public TextureRegistry.SurfaceTextureEntry surfaceEntry;

    // Resizes the texture buffer for the watched user and reports the new size.
    public static void notifyVideoSize(TbLiveRtcPlugin plugin, String uid, int width, int height) {
       if (plugin.surfaceEntry != null) {
          if (width > 0 && height > 0) {
             if (uid.equals(plugin.currentUid)) {
                plugin.surfaceEntry.surfaceTexture().setDefaultBufferSize(width, height);
                HashMap event = createEvent("videoSizeChanged");
                event.put("uid", uid);
                event.put("width", width);
                event.put("height", height);
                plugin.sendEvent(event);
             }
          }
       }
    }

    public static HashMap createEvent(String type) {
       HashMap event = new HashMap();
       event.put("type", type);
       return event;
    }

    public final void sendEvent(HashMap event) {
       EventChannel.EventSink sink = this.eventSink;
       if (sink != null) {
          sink.success(event);
       }

    }

    @Override
    public final void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
       // The application context is kept because AliRtcEngine.getInstance needs it later, on the
       // first join.
       this.context = binding.getApplicationContext();
       MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), "tb_live_rtc");
       this.methodChannel = channel;
       channel.setMethodCallHandler(this);
       EventChannel events = new EventChannel(binding.getBinaryMessenger(), "tb_live_rtc/events");
       this.eventChannel = events;
       events.setStreamHandler(this);
       this.textureRegistry = binding.getTextureRegistry();
    }

    @Override
    public final void onCancel(Object arguments) {
       this.eventSink = null;
    }

    @Override
    public final void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
       this.methodChannel.setMethodCallHandler(null);
       this.eventChannel.setStreamHandler(null);
       AliRtcEngine rtcEngine = this.engine;
       if (rtcEngine == null) {
          return;
       }

       // The channel is left before the view and texture are released, and the engine is destroyed
       // last and nulled, so a later join builds a fresh one.
       rtcEngine.leaveChannel();
       this.currentUid = null;
       View view = this.renderView;
       if (view instanceof SophonSurfaceTextureFakeView) {
          ((SophonSurfaceTextureFakeView)view).Release();
       }

       this.renderView = null;
       TextureRegistry.SurfaceTextureEntry entry = this.surfaceEntry;
       if (entry != null) {
          entry.release();
       }

       this.surfaceEntry = null;
       this.engine.destroy();
       this.engine = null;
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink sink) {
       this.eventSink = sink;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
       String method = call.method;
       switch (method) {
          case "setRemoteAudioMuted": {
             Boolean muted = call.argument("muted");
             AliRtcEngine rtcEngine = this.engine;
             if (rtcEngine != null) {
                // Boolean.TRUE.equals maps a missing or null argument to false; with no engine yet
                // the call still succeeds and the setting is not stored.
                rtcEngine.muteAllRemoteAudioPlaying(Boolean.TRUE.equals(muted));
             }

             result.success(null);
             return;
          }
          case "join": {
             String token = call.argument("token");
             String userName = call.argument("userName");
             Boolean remoteAudioMuted = call.argument("remoteAudioMuted");
             // A null or empty token fails with bad_args before any engine is created.
             if (token == null || token.isEmpty()) {
                result.error("bad_args", "join needs a token", null);
                return;
             }

             AliRtcEngine rtcEngine = this.engine;
             // Created once, in the interactive-live profile with the AliRTCSdkLive role,
             // publishing neither video nor audio, with both listeners attached before any join.
             if (rtcEngine == null) {
                rtcEngine = AliRtcEngine.getInstance(this.context);
                rtcEngine.setChannelProfile(AliRtcEngine.AliRTCSdkChannelProfile.AliRTCSdkInteractiveLive);
                rtcEngine.setClientRole(AliRtcEngine.AliRTCSdkClientRole.AliRTCSdkLive);
                rtcEngine.publishLocalVideoStream(false);
                rtcEngine.publishLocalAudioStream(false);
                rtcEngine.setRtcEngineEventListener(new RtcEngineEventHandler(this));
                rtcEngine.setRtcEngineNotify(new RtcNotifyHandler(this));
                this.engine = rtcEngine;
             }

             // Leaving first lets join move to a new channel while one is already active.
             if (rtcEngine.isInCall()) {
                rtcEngine.leaveChannel();
             }

             rtcEngine.muteAllRemoteAudioPlaying(Boolean.TRUE.equals(remoteAudioMuted));
             this.currentUid = null;
             // A non-zero return, say -1, is reported as join_failed with the message "joinChannel
             // returned -1"; only zero counts as success.
             int joinResult = rtcEngine.joinChannel(token, (String)null, (String)null, userName);
             if (joinResult != 0) {
                result.error("join_failed", "joinChannel returned " + joinResult, null);
                return;
             }

             result.success(null);
             return;
          }
          case "leave":
          case "dispose": {
             // Same teardown as detach, except the engine is kept so the next join reuses it
             // instead of rebuilding it.
             AliRtcEngine rtcEngine = this.engine;
             if (rtcEngine != null) {
                rtcEngine.leaveChannel();
             }

             this.currentUid = null;
             View view = this.renderView;
             if (view instanceof SophonSurfaceTextureFakeView) {
                ((SophonSurfaceTextureFakeView)view).Release();
             }

             this.renderView = null;
             TextureRegistry.SurfaceTextureEntry entry = this.surfaceEntry;
             if (entry != null) {
                entry.release();
             }

             this.surfaceEntry = null;
             result.success(null);
             return;
          }
          default:
             result.notImplemented();
       }
    }
 }
