/*
 * Stand-in for the Flutter embedding: the registry of textures that native code draws into and
 * Dart shows by id. The engine's FlutterRenderer implements it.
 */
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}
