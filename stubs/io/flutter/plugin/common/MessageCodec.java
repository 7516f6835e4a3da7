/*
 * Stand-in for the Flutter embedding: the codec a BasicMessageChannel is built with. Messages
 * travel as Java objects inside the stand-in, so the codec names the channel's message type and
 * encodes nothing.
 */
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
