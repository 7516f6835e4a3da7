/*
 * Stand-in for the Flutter embedding: the engine's renderer as its texture registry. Each entry
 * holds a SurfaceTexture under a new id until it is released.
 */
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;

import io.flutter.view.TextureRegistry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class FlutterRenderer implements TextureRegistry {
    private final AtomicLong nextId = new AtomicLong();
    private final Map<Long, SurfaceTextureEntry> textures = new ConcurrentHashMap<>();

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        long id = nextId.getAndIncrement();
        SurfaceTexture texture = new SurfaceTexture(0);
        SurfaceTextureEntry entry = new SurfaceTextureEntry() {
            @Override
            public SurfaceTexture surfaceTexture() {
                return texture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                if (textures.remove(id) != null) {
                    texture.release();
                }
            }
        };
        textures.put(id, entry);
        return entry;
    }

    /** Entries created and not yet released (for tests). */
    public int liveTextureCount() {
        return textures.size();
    }
}
