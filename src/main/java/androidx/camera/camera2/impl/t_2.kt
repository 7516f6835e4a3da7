/*
 * Frame information wrapper whose awaitResult always returns null; the owner argument is never
 * stored.
 */
package androidx.camera.camera2.impl

import androidx.camera.camera2.pipe.compat.p_2
import pipe.FrameInfo

class t_2(
    override val metadata: p_2, owner: v_2
) : FrameInfo {
    init {
        metadata.a.frameNumber
    }

    override suspend fun awaitResult(): Any? {
        return null
    }
}
