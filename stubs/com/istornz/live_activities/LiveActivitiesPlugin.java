/*
 * Stand-in for the live_activities Flutter plug-in, channel "live_activities":
 * - createActivity {data}: posts a live activity notification built by the manager in LiveActivityManagerHolder.instance and
 *   answers its activity id (a string);
 * - updateActivity {activityId, data}: rebuilds and reposts it;
 * - endActivity {activityId}: removes it.
 * A missing data map counts as empty.
 */
package com.istornz.live_activities;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public final class LiveActivitiesPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    private int nextId = 1;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "live_activities");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        LiveActivityManager manager = LiveActivityManagerHolder.instance;
        String activityId = call.argument("activityId");
        Map<String, Object> data = call.argument("data");
        if (data == null) {
            data = new HashMap<>();
        }
        switch (call.method) {
            case "createActivity":
                activityId = String.valueOf(nextId++);
                manager.show(Integer.parseInt(activityId), data);
                result.success(activityId);
                break;
            case "updateActivity":
                manager.show(Integer.parseInt(activityId), data);
                result.success(null);
                break;
            case "endActivity":
                manager.end(Integer.parseInt(activityId));
                result.success(null);
                break;
            default:
                result.notImplemented();
        }
    }
}
