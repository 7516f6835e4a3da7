/*
 * Stand-in for the Flutter embedding: the standard message codec (null, booleans, numbers,
 * strings, lists, maps). Messages travel as Java objects inside the stand-in, so it encodes nothing.
 */
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
}
