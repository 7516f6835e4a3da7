/*
 * Describes a camera through properties and query methods that implementations supply; of the two
 * defaults, one returns the instance itself and one stores a helper globally.
 */
package androidx.camera.core.impl

import android.graphics.Rect
import android.util.Range
import base.CameraDescriptor
import com.google.android.gms.internal.mlkit_vision_common.G3_2
import com.google.firebase.messaging.z_2

interface CameraCapabilities : CameraDescriptor {
    val handle: Any?

    val name: String

    val isEnabled: Boolean

    val tags: Set<*>

    fun getCropRect(): Rect

    fun getDetails(): b0

    fun getFrameRates(range: Range<*>): List<*>

    fun getImplementation(): CameraCapabilities {
        return this
    }

    fun getKeys(): Set<*>

    fun getModes(): Set<*>

    fun getSettings(): K0

    fun getSizes(format: Int): List<*>

    fun getSurfaces(): List<*>

    fun getTimebase(): Timebase

    fun hasFlash(): Boolean

    fun isReady(): Boolean

    fun isRunning(): Boolean

    fun setVisionHelper(helper: z_2) {
        // The value goes into a static field, so every instance shares it and the last call wins.
        G3_2.a = helper
    }
}
