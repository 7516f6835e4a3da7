/*
 * Common type of the player states (IsPlaying, Buffering, Ready, Completed, Failed); it declares
 * nothing.
 */
package app.feed.player;

public interface PlayerState {
}
