/*
 * Stand-in for the Flutter embedding: the messenger that carries channel traffic between native
 * code and Dart. In the stand-in messages travel as Java objects, not encoded bytes:
 * - a method call is a MethodCall; its reply (and each event of an event channel) is an envelope,
 *   a one-element list [value] for success, a three-element list [code, message, details] for an
 *   error, and null for notImplemented;
 * - a BasicMessageChannel message and its reply are the message objects themselves.
 * The engine's DartExecutor implements it; its Dart side (DartSide) plays the other end.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sends a message from native code to Dart on a channel; callback (may be null) gets Dart's reply. */
    void send(String channel, Object message, BinaryReply callback);

    /** Installs the native handler of a channel, or with null removes it. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryMessageHandler {
        void onMessage(Object message, BinaryReply reply);
    }

    interface BinaryReply {
        void reply(Object reply);
    }
}
