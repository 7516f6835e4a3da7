/*
 * Stand-in for the Flutter embedding: a named event channel. Dart subscribes with a "listen" call
 * and unsubscribes with "cancel" (as DartSide.listen and Subscription.cancel do); listen hands the
 * StreamHandler a fresh EventSink, and events from a sink that was cancelled or replaced are
 * dropped. Events travel as the envelopes described in BinaryMessenger.
 */
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        if (handler == null) {
            messenger.setMessageHandler(name, null);
            return;
        }
        AtomicReference<EventSink> activeSink = new AtomicReference<>();
        messenger.setMessageHandler(name, (message, reply) -> {
            MethodCall call = (MethodCall) message;
            if ("listen".equals(call.method)) {
                // A second listen replaces the first subscription, which is cancelled first.
                if (activeSink.getAndSet(null) != null) {
                    handler.onCancel(null);
                }
                EventSink sink = new Sink(activeSink);
                activeSink.set(sink);
                try {
                    handler.onListen(call.arguments, sink);
                    reply.reply(Collections.singletonList(null));
                } catch (RuntimeException e) {
                    activeSink.set(null);
                    android.util.Log.e("EventChannel#" + name, "Failed to open event stream", e);
                    reply.reply(Arrays.asList("error", e.getMessage(), null));
                }
            } else if ("cancel".equals(call.method)) {
                if (activeSink.getAndSet(null) == null) {
                    reply.reply(Arrays.asList("error", "No active stream to cancel", null));
                    return;
                }
                try {
                    handler.onCancel(call.arguments);
                    reply.reply(Collections.singletonList(null));
                } catch (RuntimeException e) {
                    android.util.Log.e("EventChannel#" + name, "Failed to close event stream", e);
                    reply.reply(Arrays.asList("error", e.getMessage(), null));
                }
            } else {
                reply.reply(null);
            }
        });
    }

    private final class Sink implements EventSink {
        private final AtomicReference<EventSink> activeSink;

        Sink(AtomicReference<EventSink> activeSink) {
            this.activeSink = activeSink;
        }

        @Override
        public void success(Object event) {
            if (activeSink.get() == this) {
                messenger.send(name, Collections.singletonList(event), null);
            }
        }
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }
}
