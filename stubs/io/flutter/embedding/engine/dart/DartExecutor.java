/*
 * Stand-in for the Flutter embedding: the engine's binary messenger. Native code installs channel
 * handlers here and sends to Dart through it; what it sends goes to the Dart side, played by
 * DartSide (getDartSide()), which in turn calls the installed handlers as Dart would.
 */
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private final DartSide dartSide = new DartSide(this);

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    public DartSide getDartSide() {
        return dartSide;
    }

    @Override
    public void send(String channel, Object message, BinaryReply callback) {
        dartSide.receive(channel, message, callback);
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    boolean hasHandler(String channel) {
        return handlers.containsKey(channel);
    }

    /** Delivers a message from Dart to the channel's handler on this thread; false when there is none. */
    boolean dispatch(String channel, Object message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMessage(message, reply);
        return true;
    }
}
