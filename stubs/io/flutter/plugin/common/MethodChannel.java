/*
 * Stand-in for the Flutter embedding: a named method channel on a BinaryMessenger. Dart's calls
 * reach the MethodCallHandler on the calling thread; invokeMethod sends a call to Dart (any thread)
 * and asks no reply.
 * Replies travel as the envelopes described in BinaryMessenger.
 */
package io.flutter.plugin.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            MethodCall call = (MethodCall) message;
            AtomicBoolean replied = new AtomicBoolean();
            Result result = new Result() {
                @Override
                public void success(Object value) {
                    submit(Collections.singletonList(value));
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    submit(Arrays.asList(errorCode, errorMessage, errorDetails));
                }

                @Override
                public void notImplemented() {
                    submit(null);
                }

                private void submit(Object envelope) {
                    if (replied.getAndSet(true)) {
                        throw new IllegalStateException("Reply already submitted for " + call.method + " on " + name);
                    }
                    reply.reply(envelope);
                }
            };
            try {
                handler.onMethodCall(call, result);
            } catch (RuntimeException e) {
                android.util.Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                // Unlike Flutter, which replies to a handler's exception with null details and
                // carries the stack trace in a field of its own, this stub puts the stack trace
                // string in the details slot of the error envelope.
                result.error("error", e.getMessage(), android.util.Log.getStackTraceString(e));
            }
        });
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments), null);
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
