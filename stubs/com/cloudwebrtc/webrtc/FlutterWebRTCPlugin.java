/*
 * Stand-in for flutter_webrtc's plug-in class (com.cloudwebrtc.webrtc.FlutterWebRTCPlugin):
 * registered with the engine like the real plug-in, it keeps the last instance made in
 * sharedSingleton and, while attached, a method handler on flutter_webrtc's channel. The audio
 * processing controller is the handler's, so asking before attachment throws
 * NullPointerException, as the project's diagnostics expect.
 */
package com.cloudwebrtc.webrtc;

import com.cloudwebrtc.webrtc.audio.AudioProcessingController;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

public class FlutterWebRTCPlugin implements FlutterPlugin {
    public static FlutterWebRTCPlugin sharedSingleton;

    private MethodCallHandlerImpl methodCallHandler;
    private MethodChannel channel;

    public FlutterWebRTCPlugin() {
        sharedSingleton = this;
    }

    public AudioProcessingController getAudioProcessingController() {
        return methodCallHandler.audioProcessingController;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        methodCallHandler = new MethodCallHandlerImpl();
        channel = new MethodChannel(binding.getBinaryMessenger(), "FlutterWebRTC.Method");
        channel.setMethodCallHandler(methodCallHandler);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
        methodCallHandler = null;
    }
}
