/*
 * The compatibility id a CameraIdentifier may carry; it declares nothing.
 */
package androidx.camera.core.impl;

public interface i0_2 {
}
