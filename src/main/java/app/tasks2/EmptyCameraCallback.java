/*
 * Subclasses q_2 without adding or overriding any members.
 */
package app.tasks2;

public final class EmptyCameraCallback extends androidx.camera.core.impl.q_2 {
}
