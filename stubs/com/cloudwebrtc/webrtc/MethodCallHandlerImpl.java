/*
 * Stand-in for flutter_webrtc's method handler (com.cloudwebrtc.webrtc.MethodCallHandlerImpl): no
 * peer connections, only what the project's code reaches through it. It owns the audio processing
 * controller and the stand-in peer-connection factory, keeps the local tracks put into it and the
 * local streams (stream id to the ids of the tracks added), and answers Dart's
 * createLocalMediaStream with a new stream id.
 */
package com.cloudwebrtc.webrtc;

import com.cloudwebrtc.webrtc.audio.AudioProcessingController;
import com.cloudwebrtc.webrtc.video.LocalVideoTrack;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.webrtc.PeerConnectionFactory;

public class MethodCallHandlerImpl implements MethodChannel.MethodCallHandler {
    public final AudioProcessingController audioProcessingController = new AudioProcessingController();
    private final PeerConnectionFactory peerConnectionFactory = new PeerConnectionFactory();
    public final Map<String, LocalVideoTrack> localTracks = new HashMap<>();
    public final Map<String, List<String>> localStreams = new HashMap<>();

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("createLocalMediaStream".equals(call.method)) {
            String streamId = UUID.randomUUID().toString();
            localStreams.put(streamId, new ArrayList<>());
            Map<String, Object> reply = new HashMap<>();
            reply.put("streamId", streamId);
            result.success(reply);
        } else {
            result.notImplemented();
        }
    }

    public PeerConnectionFactory getPeerConnectionFactory() {
        return peerConnectionFactory;
    }

    public String getNextTrackUUID() {
        String id;
        do {
            id = UUID.randomUUID().toString();
        } while (localTracks.containsKey(id));
        return id;
    }

    public void putLocalTrack(String trackId, LocalVideoTrack track) {
        localTracks.put(trackId, track);
    }

    public void mediaStreamAddTrack(String streamId, String trackId, MethodChannel.Result result) {
        List<String> stream = localStreams.get(streamId);
        if (stream == null) {
            result.error("mediaStreamAddTrack", "stream not found: " + streamId, null);
        } else if (!localTracks.containsKey(trackId)) {
            result.error("mediaStreamAddTrack", "track not found: " + trackId, null);
        } else {
            stream.add(trackId);
            result.success(null);
        }
    }
}
