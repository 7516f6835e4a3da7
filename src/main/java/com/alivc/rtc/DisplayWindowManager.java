/*
 * Keeps track of which Android view or GL texture shows each video track: for remote users by uid,
 * for the local user by track, and for a live stream. Each one is turned into a renderer config
 * and handed to native engine calls. The set*ViewConfig methods record a canvas per uid in
 * remoteParticipants and remove any other track's window that shares the same view. They then call
 * the add methods, which store a SophonViewStatus in the matching map and route through
 * processDisplayWindowInternal. That method builds an AliRendererConfig under a lock it waits for
 * at most three seconds, then picks the native call by DisplayAction. Every path returns early
 * while engineHandle is 0, and a static debug container shared by all instances shows audio, video
 * and network debug text.
 */
package com.alivc.rtc;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alivc.rtc.AliRtcEngine.AliRtcVideoCanvas;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;
import com.alivc.rtc.internal.AliRendererConfig;
import com.alivc.rtc.internal.DebugInfo;
import com.alivc.rtc.log.Logger2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.webrtc.model.SophonViewStatus;
import org.webrtc.sdk.IVideoRenderSink;
import org.webrtc.sdk.SophonSurfaceTextureFakeView;

import static com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackCamera;
import static com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack.AliRtcVideoTrackScreen;

/**
 * Holds display state per engine. The maps are plain HashMaps read and written without the lock;
 * only the native config step in processDisplayWindowInternal runs under processDisplayLock.
 */
class DisplayWindowManager {

    private static final String TAG = "AliRtcViewManager";

    /**
     * Native engine handle passed to every native call. A value of 0 makes every public method
     * here return without changing state, except the canvas lookups and clear.
     */
    private long engineHandle = 0;

    /**
     * Static, so one debug container is shared by all managers. showDebugView sets it,
     * refreshDebugInfo fills it, and null means debug output is off.
     */
    private static ViewGroup debugContainer;

    /**
     * Cached debug text views, created lazily in refreshDebugInfo and reset to null when it is
     * called with type 0, so they are rebuilt with the next context.
     */
    private static TextView audioDebugView;
    private static TextView videoDebugView;
    private static TextView networkDebugView;

    public DisplayWindowManager(long engineHandle) {
        this.engineHandle = engineHandle;
    }

    /**
     * Selects the native call in processDisplayWindowInternal. The REMOVE_* actions send the same
     * kind of config with displayView cleared and renderId set to 0 instead of using a separate
     * detach call.
     */
    public enum DisplayAction {
        ADD_REMOTE,
        ADD_LOCAL,
        REMOVE_REMOTE,
        REMOVE_LOCAL,
        UPDATE,
        ADD_LIVE,
        REMOVE_LIVE,
        UPDATE_LIVE,
    }

    /**
     * Canvas per uid for the camera and screen tracks, set by the set*ViewConfig methods, with the
     * local user stored under uid "0". It is used to find another track that shares the same view
     * and to decide when a uid's entry can be dropped.
     */
    Map<String, RemoteParticipant> remoteParticipants = new HashMap<>();

    final private int maxTracks = 3;
    /**
     * Per remote uid, the status of each track's window; the uid's inner map is removed once its
     * last track is removed.
     */
    private Map<String, Map<AliRtcVideoTrack, SophonViewStatus>> remoteViewStatuses = new HashMap<>(); // 远端流Map管理，key:uid
    /**
     * Live-stream windows per uid, always filed under the camera track by addLiveDisplayWindow.
     */
    private Map<String, Map<AliRtcVideoTrack, SophonViewStatus>> liveViewStatuses = new HashMap<>();
    private Map<AliRtcVideoTrack, SophonViewStatus> localViewStatuses = new HashMap<>();// 本地流Map管理，key: videoTrack
    /**
     * Serialises native render-config calls; tryLock with a timeout makes a caller give up instead
     * of blocking indefinitely.
     */
    final private ReentrantLock processDisplayLock = new ReentrantLock();

    /**
     * 添加远端用户显示画面
     *
     * @param uid            远端用户的用户ID
     * @param aliVideoCanvas 远端视频的显示窗口
     */
    public void innerAddRemoteDisplayWindow(String uid, AliRtcVideoCanvas aliVideoCanvas,final AliRtcVideoTrack aliRtcVideoTrack, AliRtcEngineImpl rtcEngine) {
        // A canvas needs a texture id or a view, otherwise nothing is recorded. A negative
        // textureId with no view passes this check and records a status, but matches neither
        // branch below, so no native call is made.
        if (null == aliVideoCanvas || (aliVideoCanvas.textureId == 0 && aliVideoCanvas.view == null)) {
            Logger2.info(TAG, "addRemoteDisplayWindow: canvas is null");
            return;
        }

        if (engineHandle == 0) {
            return;
        }

        // Creates the uid's inner map on first use.
        Map<AliRtcVideoTrack,SophonViewStatus>viewStatusMap = remoteViewStatuses.get(uid);
        if(null == viewStatusMap){
            viewStatusMap = new HashMap<>();
            remoteViewStatuses.put(uid,viewStatusMap);
        }

        // A new status replaces any earlier one for this track. The view is held through a
        // WeakReference so this map does not keep it reachable.
        SophonViewStatus sophonViewStatus = new SophonViewStatus();
        if (aliVideoCanvas.view != null) {
            sophonViewStatus.view = new WeakReference<View>(aliVideoCanvas.view);
        }
        sophonViewStatus.setVideoCanvas(aliVideoCanvas);
        sophonViewStatus.setVideoTrack(aliRtcVideoTrack);
        sophonViewStatus.setUid(uid);
        viewStatusMap.put(aliRtcVideoTrack , sophonViewStatus);

        // A view that is an IVideoRenderSink holds its status before the native config is sent
        // for it; a plain SurfaceView or TextureView is configured without it.
        if(aliVideoCanvas.view != null){
            Logger2.info(TAG, "innerAddRemoteDisplayWindow: displayView != null displayView  is isCreate ");
            sophonViewStatus.setAddDisplayWindow(true);
            if (aliVideoCanvas.view instanceof IVideoRenderSink) {
                ((IVideoRenderSink) aliVideoCanvas.view).setSophonViewStatus(sophonViewStatus);
            }
            processDisplayWindowInternal(uid, aliRtcVideoTrack, aliVideoCanvas, DisplayAction.ADD_REMOTE, rtcEngine);
        }else if(aliVideoCanvas.textureId > 0) {
            Logger2.info(TAG, "innerAddRemoteDisplayWindow: videoCanvas.textureId != 0 videoCanvas.textureId is = "
                    + aliVideoCanvas.textureId);
            sophonViewStatus.setAddDisplayWindow(true);
            processDisplayWindowInternal(uid, aliRtcVideoTrack, aliVideoCanvas, DisplayAction.ADD_REMOTE, rtcEngine);
        }
    }

    /**
     * 移除指定远端用户显示画面
     * @param uid 远端用户的用户ID
     * @param aliRtcVideoTrack 远端视频流类型
     */
    public void removeRemoteDisplayWindow(String uid, AliRtcVideoTrack aliRtcVideoTrack, AliRtcEngineImpl rtcEngine) {

        if (engineHandle == 0) {
            return;
        }

        // Nothing happens if this uid or track has no recorded window.
        Map<AliRtcVideoTrack,SophonViewStatus>viewStatusMap = remoteViewStatuses.get(uid);
        if(null == viewStatusMap){
            return;
        }
        SophonViewStatus sophonViewStatus = viewStatusMap.get(aliRtcVideoTrack);
        if(null == sophonViewStatus){
            return;
        }
        // The native side is told first, using the stored canvas; then the status is marked
        // removed and the view's link to it is cut.
        processDisplayWindowInternal(uid, aliRtcVideoTrack, sophonViewStatus.videoCanvas, DisplayAction.REMOVE_REMOTE, rtcEngine);
        sophonViewStatus.setAddDisplayWindow(false);
        // The weak view may already be gone. Sinks drop their status and listener, and fake
        // surface-texture views are released.
        if (sophonViewStatus.view != null && sophonViewStatus.view.get() != null) {
            if (sophonViewStatus.view.get() instanceof IVideoRenderSink) {
                ((IVideoRenderSink) sophonViewStatus.view.get()).setSophonViewStatus(null);
                ((IVideoRenderSink) sophonViewStatus.view.get()).removeListener();
                Logger2.info(TAG, "removeRemoteDisplayWindow: removeListener");
            } else if (sophonViewStatus.view.get() instanceof SophonSurfaceTextureFakeView) {
                ((SophonSurfaceTextureFakeView) sophonViewStatus.view.get()).Release();
            }
        }
        viewStatusMap.remove(aliRtcVideoTrack);

        // When the uid has no windows left, its participant entry is dropped only if the other
        // track has no canvas. For example, removing the camera while a screen canvas is still set
        // keeps the entry.
        if(viewStatusMap.isEmpty()){
            remoteViewStatuses.remove(uid);
            RemoteParticipant remoteParticipant = remoteParticipants.get(uid);
            if(null != remoteParticipant){
                if((aliRtcVideoTrack == AliRtcVideoTrack.AliRtcVideoTrackCamera && null == remoteParticipant.getScreenCanvas())
                || (aliRtcVideoTrack == AliRtcVideoTrackScreen && null == remoteParticipant.getCameraCanvas())){
                    remoteParticipants.remove(uid);
                }
            }
        }
    }

    /**
     * Registers a live-stream window for uid, always under the camera track, and sends it with
     * ADD_LIVE.
     */
    public void addLiveDisplayWindow(String uid, AliRtcVideoCanvas aliVideoCanvas, AliRtcEngineImpl rtcEngine) {

        if (null == aliVideoCanvas || (aliVideoCanvas.textureId == 0 && aliVideoCanvas.view == null)) {
            Logger2.error(TAG, "addLiveDisplayWindow: canvas is null");
            return;
        }

        if (engineHandle == 0) {
            return;
        }

        Map<AliRtcVideoTrack,SophonViewStatus>viewStatusMap = liveViewStatuses.get(uid);
        if(null == viewStatusMap){
            viewStatusMap = new HashMap<>();
            liveViewStatuses.put(uid,viewStatusMap);
        }

        SophonViewStatus sophonViewStatus = new SophonViewStatus();
        // Unlike the remote path, the weak reference is created even when view is null, so
        // status.view itself is never null here.
        sophonViewStatus.view = new WeakReference<View>(aliVideoCanvas.view);
        sophonViewStatus.setVideoCanvas(aliVideoCanvas);
        sophonViewStatus.setUid(uid);
        viewStatusMap.put(AliRtcVideoTrackCamera , sophonViewStatus);

        if(aliVideoCanvas.view != null){
            Logger2.info(TAG, "addLiveDisplayWindow: displayView != null displayView  is isCreate ");
            sophonViewStatus.setAddDisplayWindow(true);
            processDisplayWindowInternal(uid, AliRtcVideoTrackCamera, aliVideoCanvas, DisplayAction.ADD_LIVE, rtcEngine);
        }else if(aliVideoCanvas.textureId > 0) {
            Logger2.info(TAG, "addLiveDisplayWindow: videoCanvas.textureId != 0 videoCanvas.textureId is = "
                    + aliVideoCanvas.textureId);
            sophonViewStatus.setAddDisplayWindow(true);
            processDisplayWindowInternal(uid, AliRtcVideoTrackCamera, aliVideoCanvas, DisplayAction.ADD_LIVE, rtcEngine);
        }
    }

    /**
     * 添加本地用户显示画面
     *
     * @param aliVideoCanvas 本地视频的显示窗口
     */
    public void addLocalDisplayWindow(AliRtcVideoCanvas aliVideoCanvas,final AliRtcVideoTrack aliRtcVideoTrack, AliRtcEngineImpl rtcEngine) {

        // This check uses textureId <= 0, so a negative texture id with no view is rejected here,
        // unlike the remote path.
        if (null == aliVideoCanvas || (aliVideoCanvas.textureId <= 0 && aliVideoCanvas.view == null)) {
            Logger2.info(TAG, "addLocalDisplayWindow: canvas is null");
            return;
        }
        if (engineHandle == 0) {
            return;
        }

        Logger2.info(TAG, "addLocalDisplayWindow: " + "VideSource_Type:" +
                aliRtcVideoTrack + "&&config:" + aliVideoCanvas.toString());

        // Local windows use uid "0", the same key used in remoteParticipants.
        // processDisplayWindowInternal receives null because the local native call takes no uid.
        String uid = "0";
        SophonViewStatus sophonViewStatus = new SophonViewStatus();
        sophonViewStatus.view = new WeakReference<View>(aliVideoCanvas.view);
        sophonViewStatus.setVideoCanvas(aliVideoCanvas);
        sophonViewStatus.setVideoTrack(aliRtcVideoTrack);
        sophonViewStatus.setUid(uid);
        localViewStatuses.put(aliRtcVideoTrack , sophonViewStatus);

        // A positive texture id takes precedence over a view when both are set, the same choice
        // buildRendererConfig makes.
        if(aliVideoCanvas.textureId > 0) {
            sophonViewStatus.setAddDisplayWindow(true);
            processDisplayWindowInternal(null, aliRtcVideoTrack, aliVideoCanvas, DisplayAction.ADD_LOCAL, rtcEngine);
        }else if(aliVideoCanvas.view != null){
            sophonViewStatus.setAddDisplayWindow(true);
            processDisplayWindowInternal(null, aliRtcVideoTrack, aliVideoCanvas, DisplayAction.ADD_LOCAL, rtcEngine);

        } else {
            Logger2.error(TAG, "addLocalDisplayWindow error,videoCanvas.view == null");
        }

    }

    /**
     * 移除本地用户显示画面
     * @param aliRtcVideoTrack 本地视频流类型
     */
    public void removeLocalDisplayWindow(AliRtcVideoTrack aliRtcVideoTrack, AliRtcEngineImpl rtcEngine) {

        if (engineHandle == 0) {
            return;
        }
        Logger2.info(TAG, "addLocalDisplayWindow: " + "VideSource_Type:" + aliRtcVideoTrack );
        String uid = "0";
        // Here the status is marked removed before the native call, the reverse of the order in
        // removeRemoteDisplayWindow.
        SophonViewStatus sophonViewStatus = localViewStatuses.get(aliRtcVideoTrack);
        if(null != sophonViewStatus){
            sophonViewStatus.setAddDisplayWindow(false);
            processDisplayWindowInternal(uid, aliRtcVideoTrack, sophonViewStatus.videoCanvas, DisplayAction.REMOVE_LOCAL, rtcEngine);

            // Detaches the sink from its status and listener so the view no longer refers back to
            // this track.
            if (sophonViewStatus.view.get() instanceof IVideoRenderSink) {
                ((IVideoRenderSink) sophonViewStatus.view.get()).setSophonViewStatus(null);
                ((IVideoRenderSink) sophonViewStatus.view.get()).removeListener();
                Logger2.info(TAG, "removeLocalDisplayWindow: removeListener");
            }
            localViewStatuses.remove(aliRtcVideoTrack);
        }

        // Runs even when no local window was recorded, so the "0" entry can still be dropped. For
        // example, removing the camera with no screen canvas set removes it.
        RemoteParticipant remoteParticipant = remoteParticipants.get(uid);
        if(null != remoteParticipant){
            if((aliRtcVideoTrack == AliRtcVideoTrack.AliRtcVideoTrackCamera && null == remoteParticipant.getScreenCanvas())
                    || (aliRtcVideoTrack == AliRtcVideoTrackScreen && null == remoteParticipant.getCameraCanvas())){
                remoteParticipants.remove(uid);
            }
        }
    }

    /**
     * Returns null when uid has no entry; getScreenCanvas2 behaves the same for the screen track.
     */
    public AliRtcVideoCanvas getCameraCanvas2(String uid) {
        if (null == remoteParticipants.get(uid)) {
            return null;
        }
        return remoteParticipants.get(uid).getCameraCanvas();
    }

    public AliRtcVideoCanvas getScreenCanvas2(String uid) {
        if (null == remoteParticipants.get(uid)) {
            return null;
        }
        return remoteParticipants.get(uid).getScreenCanvas();
    }

    public boolean hasRemoteParticipant(String uid) {
        return null != remoteParticipants.get(uid);
    }

    /**
     * Clears the old container's children, then keeps the new container unless showType is
     * AliEngineShowTypeNone, which turns debug output off. The native side is notified in either
     * case.
     */
    public void showDebugView(ViewGroup debugView, int showType, String sourceType, AliRtcEngineImpl rtcEngine) {
        if (this.debugContainer != null) {
            this.debugContainer.removeAllViews();
        }
        this.debugContainer = showType == AliRtcEngine.AliEngineShowDebugViewType.AliEngineShowTypeNone.getValue() ? null : debugView;
        rtcEngine.nativeShowDebugView(engineHandle, sourceType, showType);
    }

    /**
     * Static, so it works without a manager instance; type 0 clears the container and drops the
     * cached views.
     */
    public static void refreshDebugInfo(Context context, int type, DebugInfo debugInfo) {
        if (debugContainer == null) {
            return;
        }
        if (type == 0) {
            debugContainer.removeAllViews();
            audioDebugView = null;
            videoDebugView = null;
            networkDebugView = null;
            return;
        }

        // Each view is created once with white text and reused until a type 0 call resets it.
        if (null == audioDebugView) {
            audioDebugView = new TextView(context);
            audioDebugView.setTextColor(Color.WHITE);
        }
        if (null == videoDebugView) {
            videoDebugView = new TextView(context);
            videoDebugView.setTextColor(Color.WHITE);
        }
        if (null == networkDebugView) {
            networkDebugView = new TextView(context);
            networkDebugView.setTextColor(Color.WHITE);
        }

        // When the container is attached to a parent, its children are cleared so only the
        // sections added below remain.
        if (debugContainer.getParent() != null) {
            debugContainer.removeAllViews();
        }
        // A section is shown only when its text is non-empty. Each view is first removed from any
        // previous parent, because addView throws if the child already has one.
        if (!TextUtils.isEmpty(debugInfo.audioDebugInfo) && debugContainer != null) {
            if (audioDebugView.getParent() != null) {
                ((ViewGroup) audioDebugView.getParent()).removeView(audioDebugView);
            }
            audioDebugView.setText("AudioDebugInfo:" + debugInfo.audioDebugInfo);
            debugContainer.addView(audioDebugView);
        }
        if (!TextUtils.isEmpty(debugInfo.videoDebugInfo) && debugContainer != null) {
            if (videoDebugView.getParent() != null) {
                ((ViewGroup) videoDebugView.getParent()).removeView(videoDebugView);
            }
            videoDebugView.setText("VideoDebugInfo:" + debugInfo.videoDebugInfo);
            debugContainer.addView(videoDebugView);
        }
        if (!TextUtils.isEmpty(debugInfo.networkDebugInfo) && debugContainer != null) {
            if (networkDebugView.getParent() != null) {
                ((ViewGroup) networkDebugView.getParent()).removeView(networkDebugView);
            }
            networkDebugView.setText("NetWorkDebugInfo:" + debugInfo.networkDebugInfo);
            debugContainer.addView(networkDebugView);
        }
    }

    // 设置本地渲染
    public int setLocalViewConfig(AliRtcVideoCanvas aliVideoCanvas,
                                  final AliRtcVideoTrack aliRtcVideoTrack, AliRtcEngineImpl rtcEngine) {
        // An empty canvas means removal: the local window for this track is torn down and 0 is
        // still returned.
        if (aliVideoCanvas == null || (aliVideoCanvas.textureId == 0 && aliVideoCanvas.view == null)) {
            Logger2.info(TAG, "[API][End][Result]setLocalViewConfig:view is null" + ":" + -1);
            removeLocalDisplayWindow(aliRtcVideoTrack,rtcEngine);
            return 0;
        } else {
            String uid = "0";
            // If the other track's canvas uses the same view, that track's local window is removed
            // first, so one view never shows both local tracks.
            RemoteParticipant remoteParticipant = remoteParticipants.get(uid);

            if (null != remoteParticipant) {
                if (remoteParticipant.getScreenCanvas() != null && aliRtcVideoTrack.getValue() == AliRtcVideoTrackCamera.getValue() && remoteParticipant.getScreenCanvas().view == aliVideoCanvas.view) {
                    removeLocalDisplayWindow(AliRtcVideoTrack.AliRtcVideoTrackScreen , rtcEngine);
                }
                if (remoteParticipant.getCameraCanvas() != null && aliRtcVideoTrack.getValue() == AliRtcVideoTrack.AliRtcVideoTrackScreen.getValue() && remoteParticipant.getCameraCanvas().view == aliVideoCanvas.view) {
                    removeLocalDisplayWindow(AliRtcVideoTrack.AliRtcVideoTrackCamera , rtcEngine);
                }
            }
            // An existing "0" entry is kept, so the other track's canvas survives for the check
            // above; only the first call creates it.
            if (null == remoteParticipant) {
                remoteParticipant = new RemoteParticipant();
            }

            if (aliRtcVideoTrack.getValue() == AliRtcVideoTrackCamera.getValue()) {
                remoteParticipant.setCameraCanvas(aliVideoCanvas);
                remoteParticipants.put(uid, remoteParticipant);
            } else if (aliRtcVideoTrack.getValue() == AliRtcVideoTrackScreen.getValue()) {
                remoteParticipant.setScreenCanvas(aliVideoCanvas);
                remoteParticipants.put(uid, remoteParticipant);
            }
            // The add step then records the status and sends the native config.
            addLocalDisplayWindow(aliVideoCanvas , aliRtcVideoTrack , rtcEngine);
        }
        return 0;
    }

    public int setRemoteViewConfig(AliRtcVideoCanvas aliVideoCanvas, String uid,
                                   final AliRtcVideoTrack aliRtcVideoTrack, AliRtcEngineImpl rtcEngine) {
        // An empty canvas removes this uid's window for the track and returns -1, whereas
        // setLocalViewConfig returns 0 in the same case.
        if (aliVideoCanvas == null || (aliVideoCanvas.textureId == 0 && aliVideoCanvas.view == null)) {
            Logger2.info(TAG, "[API][End][Result]setRemoteViewConfig: canvas is null" + ":" + -1);
            removeRemoteDisplayWindow(uid,aliRtcVideoTrack,rtcEngine);
            return -1;
        } else {
            // If the other track already renders into this same view, that track's window is
            // removed first, before the new canvas is recorded.
            RemoteParticipant remoteParticipant = remoteParticipants.get(uid);
            if (null != remoteParticipant) {
                if (remoteParticipant.getScreenCanvas() != null && aliRtcVideoTrack.getValue() == AliRtcVideoTrackCamera.getValue() && remoteParticipant.getScreenCanvas().view == aliVideoCanvas.view) {
                    removeRemoteDisplayWindow(uid, AliRtcVideoTrackScreen,rtcEngine);
                }
                if (remoteParticipant.getCameraCanvas() != null && aliRtcVideoTrack.getValue() == AliRtcVideoTrackScreen.getValue() && remoteParticipant.getCameraCanvas().view == aliVideoCanvas.view) {
                    removeRemoteDisplayWindow(uid, AliRtcVideoTrackCamera,rtcEngine);
                }
            } else {
                // An existing entry is kept, so the other track's canvas survives; only a new uid
                // gets a fresh entry.
                remoteParticipant = new RemoteParticipant();
            }
            if (aliRtcVideoTrack == AliRtcVideoTrack.AliRtcVideoTrackCamera) {
                remoteParticipant.setCameraCanvas(aliVideoCanvas);
                remoteParticipants.put(uid, remoteParticipant);
            } else if (aliRtcVideoTrack == AliRtcVideoTrack.AliRtcVideoTrackScreen) {
                remoteParticipant.setScreenCanvas(aliVideoCanvas);
                remoteParticipants.put(uid, remoteParticipant);
            }
            // Records the status and sends the native config, so the participant entry is already
            // in place by then.
            innerAddRemoteDisplayWindow(uid,aliVideoCanvas,aliRtcVideoTrack , rtcEngine);
        }
        return 0;
    }

    /**
     * Sends one display change to the native engine. It logs the request, waits up to three
     * seconds for processDisplayLock, builds the config from the canvas, and calls the native
     * method chosen by pw. On timeout or interrupt the change is dropped with only a log entry or
     * stack trace.
     */
    private void processDisplayWindowInternal(String uid, AliRtcVideoTrack aliRtcVideoTrack, AliRtcVideoCanvas aliVideoCanvas, DisplayAction pw,
                                              AliRtcEngineImpl rtcEngine) {

        if (engineHandle == 0) {
            return;
        }

        Logger2.info(TAG, "processDisplayWindowInternal: uid:" + uid + " ,aliRtcVideoTrack:" + aliRtcVideoTrack + " ,pw:" + pw.name() + " ,aliVideoCanvas.displayWindow:" + (null == aliVideoCanvas ? "null" : aliVideoCanvas.view)
                + ",width*height:" + ((null == aliVideoCanvas || null == aliVideoCanvas.view) ?
                "null" : (aliVideoCanvas.view.getWidth() + "*" + aliVideoCanvas.view.getHeight())));

        try {
            if (processDisplayLock.tryLock(3, TimeUnit.SECONDS)) {
                // Checked again once the lock is held, just before any native call.
                if (engineHandle == 0) {
                    return;
                }
                AliRendererConfig aliRendererConfig = buildRendererConfig(aliVideoCanvas);

                switch (pw) {
                    case ADD_REMOTE:
                        // Remote calls need a non-empty uid, since the native call is keyed by uid
                        // and track value.
                        if (aliRendererConfig != null && !TextUtils.isEmpty(uid)) {
                            rtcEngine.nativeSetRemoteRenderConfig(engineHandle, aliRendererConfig, uid, aliRtcVideoTrack.getValue());
                        }
                        break;
                    case ADD_LOCAL:
                        if (aliRendererConfig != null) {
                            rtcEngine.nativeSetLocalRenderConfig(engineHandle, aliRendererConfig, aliRtcVideoTrack.getValue());
                        }
                        break;
                    case REMOVE_REMOTE:
                        // A view-based config has its displayView and renderId cleared so the
                        // native side stops drawing to that view. A texture config has no
                        // displayView, so it is sent with renderId still equal to its textureId.
                        if (!TextUtils.isEmpty(uid) && aliRendererConfig != null) {
                            if (aliRendererConfig.displayView != null) {
                                aliRendererConfig.displayView = null;
                                aliRendererConfig.renderId = 0;
                            }
                            rtcEngine.nativeSetRemoteRenderConfig(engineHandle, aliRendererConfig, uid, aliRtcVideoTrack.getValue());
                        }
                        break;
                    case REMOVE_LOCAL:
                        if (aliRendererConfig != null && aliRendererConfig.displayView != null) {
                            aliRendererConfig.displayView = null;
                            aliRendererConfig.renderId = 0;
                        }
                        // buildRendererConfig returns null only when engineHandle is 0, which is
                        // ruled out above, so the config here is never null.
                        rtcEngine.nativeSetLocalRenderConfig(engineHandle, aliRendererConfig, aliRtcVideoTrack.getValue());
                        break;
                    case UPDATE:
                        if (aliRendererConfig != null) {
                            rtcEngine.nativeUpdateRenderConfig(engineHandle, aliRendererConfig);
                        }
                        break;
                    case ADD_LIVE:
                        // The uid is checked even though the native live call does not take it.
                        if (aliRendererConfig != null && !TextUtils.isEmpty(uid)) {
                            rtcEngine.nativeSetLiveStreamingRenderConfig(engineHandle, aliRendererConfig);
                        }
                        break;
                    case REMOVE_LIVE:
                        if (aliRendererConfig != null && aliRendererConfig.displayView != null) {
                            aliRendererConfig.displayView = null;
                            aliRendererConfig.renderId = 0;
                        }
                        rtcEngine.nativeSetLiveStreamingRenderConfig(engineHandle, aliRendererConfig);
                        break;
                    case UPDATE_LIVE:
                        // Only the update call for live streaming passes the uid to the native
                        // side.
                        if (aliRendererConfig != null && !TextUtils.isEmpty(uid)) {
                            rtcEngine.nativeUpdateLiveStreamingRenderConfig(engineHandle, aliRendererConfig, uid);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                Log.e(TAG, "processDisplayWindowInternal: mProcessDisplayLock.tryLock time out !!");
                Logger2.info(TAG, "processDisplayWindowInternal: mProcessDisplayLock.tryLock time out !!");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // The finally block also runs after a timeout or interrupt, when the lock is not held,
            // so unlock is guarded to avoid IllegalMonitorStateException.
            if (processDisplayLock.isHeldByCurrentThread()) {
                processDisplayLock.unlock();
            }
        }

    }


    /**
     * Maps a canvas onto the native config. A positive textureId wins; otherwise the view's type
     * picks the target, and renderId names it. For example, textureId 7 gives renderId 7, and a
     * SurfaceView gives its hashCode. A null canvas yields an empty config, and null is returned
     * only when engineHandle is 0.
     */
    public AliRendererConfig buildRendererConfig(AliRtcVideoCanvas aliVideoCanvas) {

        AliRendererConfig aliRendererConfig = new AliRendererConfig();
        if (engineHandle == 0) {
            return null;
        }
        if (null != aliVideoCanvas) {
            if (aliVideoCanvas.textureId > 0) {
                Logger2.info(TAG, "addRemoteDisplayWindow: videoCanvas.textureId != 0 videoCanvas.textureId is = "
                        + aliVideoCanvas.textureId + "aliRendererConfig.sharedContext" + aliVideoCanvas.sharedContext);
                aliRendererConfig.textureId = aliVideoCanvas.textureId;
                aliRendererConfig.textureWidth = aliVideoCanvas.textureWidth;
                aliRendererConfig.textureHeight = aliVideoCanvas.textureHeight;
                aliRendererConfig.sharedContext = aliVideoCanvas.sharedContext;
                aliRendererConfig.renderId = aliRendererConfig.textureId;
            } else if (aliVideoCanvas.view instanceof SurfaceView) {
                SurfaceView surfaceView = (SurfaceView) aliVideoCanvas.view;
                if (null != surfaceView) {
                    aliRendererConfig.displayView = surfaceView;
                    aliRendererConfig.renderId = surfaceView.hashCode();
                    // Width and height are read at call time, so a view that has not been laid out
                    // yet sends 0*0.
                    aliRendererConfig.width = surfaceView.getWidth();
                    aliRendererConfig.height = surfaceView.getHeight();
                }
            } else if (aliVideoCanvas.view instanceof TextureView) {
                TextureView textureView = (TextureView) aliVideoCanvas.view;
                if (null != textureView) {
                    aliRendererConfig.displayView = textureView;
                    aliRendererConfig.renderId = textureView.hashCode();
                    aliRendererConfig.width = textureView.getWidth();
                    aliRendererConfig.height = textureView.getHeight();
                }
            } else if (aliVideoCanvas.view instanceof SophonSurfaceTextureFakeView) {
                // Fake views take their size from the canvas texture dimensions rather than the
                // view, and are flagged to render to a SurfaceTexture.
                SophonSurfaceTextureFakeView textureView = (SophonSurfaceTextureFakeView) aliVideoCanvas.view;
                aliRendererConfig.displayView = textureView;
                aliRendererConfig.renderToSurfaceTexture = true;
                aliRendererConfig.renderId = textureView.hashCode();
                aliRendererConfig.width = aliVideoCanvas.textureWidth;
                aliRendererConfig.height = aliVideoCanvas.textureHeight;
            }
            // Render settings apply even when no display target was recognised
            aliRendererConfig.displayMode = aliVideoCanvas.renderMode.getValue();
            // sharedContext is set for every target, so the texture branch's earlier assignment is
            // overwritten with the same value.
            aliRendererConfig.sharedContext = aliVideoCanvas.sharedContext;
            aliRendererConfig.backgroundColor = aliVideoCanvas.backgroundColor;
            // mirrorMode is sent as its ordinal, while renderMode and rotationMode use getValue();
            // a null rotationMode is sent as 0.
            aliRendererConfig.mirrorMode = aliVideoCanvas.mirrorMode.ordinal();
            aliRendererConfig.rotationMode =
                    (aliVideoCanvas.rotationMode == null) ? 0 : aliVideoCanvas.rotationMode.getValue();
        }
        return aliRendererConfig;
    }

    /**
     * Empties all four maps without native calls or detaching views from their statuses; the
     * static debug container and views are left as they are.
     */
    public void clear() {

        if (null != remoteParticipants) {
            remoteParticipants.clear();
        }

        if (null != remoteViewStatuses) {
            remoteViewStatuses.clear();
        }

        if(localViewStatuses != null){
            localViewStatuses.clear();
        }

        if(liveViewStatuses != null){
            liveViewStatuses.clear();
        }
    }


}
