/*
 * Registers the app's plug-ins with the engine, as the Flutter tool's generated registrant does.
 * FlutterFragmentActivity.configureFlutterEngine calls it before the activity builds its own
 * channels. Each plug-in is added here, one getPlugins().add call, as it joins the build.
 */
package io.flutter.plugins;

import app.rtc.live.TbLiveRtcPlugin;

import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.istornz.live_activities.LiveActivitiesPlugin;

import io.flutter.embedding.engine.FlutterEngine;

import screenshot.detector.ScreenshotDetectorPlugin;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new TbLiveRtcPlugin());
        flutterEngine.getPlugins().add(new ScreenshotDetectorPlugin());
        flutterEngine.getPlugins().add(new FlutterWebRTCPlugin());
        flutterEngine.getPlugins().add(new LiveActivitiesPlugin());
    }
}
