/*
 * Logs, under the voice-morph tag, which WebRTC plugin instance is in use and whether it exposes
 * an audio processing controller and a capture post-processing adapter.
 */
package com.syvilix.quanorix.quanorix_main;

import android.util.Log;

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.cloudwebrtc.webrtc.audio.AudioProcessingAdapter;
import com.cloudwebrtc.webrtc.audio.AudioProcessingController;

public abstract class VoiceMorphDiagnostics {
    public static final void logPluginState(String context, FlutterWebRTCPlugin plugin) {
        AudioProcessingController audioProcessingController;

        // identityHashCode ignores any hashCode override, so the id tells plugin instances apart.
        // A null plugin yields 0 and then lands in the NullPointerException branch below.
        int pluginHash = System.identityHashCode(plugin);

        try {
            audioProcessingController = plugin.getAudioProcessingController();
        } catch (NullPointerException exception) {
            Log.e("quanorix.voice_morph", context + ": getAudioProcessingController() NPE (methodCallHandler 可能为 null), pluginId=" + pluginHash, exception);
            return;
        } catch (Throwable exception) {
            Log.e("quanorix.voice_morph", context + ": getAudioProcessingController() failed pluginId=" + pluginHash, exception);
            return;
        }

        // A null controller is logged as null for both values instead of failing.
        AudioProcessingAdapter adapter = null;
        if (audioProcessingController != null) {
            adapter = audioProcessingController.capturePostProcessing;
        }

        Log.d("quanorix.voice_morph", context + ": pluginId=" + pluginHash + " getAudioProcessingController=" + audioProcessingController + " capturePostProcessing=" + adapter);
    }
}
