/*
 * Attaches a suppressed exception to its cause, using the base platform implementation only when
 * the known SDK level is below 19.
 */
package app.throwable

import android.os.Build
import app.platform.BasePlatform

open class SuppressedHandler : BasePlatform() {
    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // A null SdkVersion value fails this test, so Throwable.addSuppressed is then called
        // directly.
        return if (SdkVersion.value?.let { it < Build.VERSION_CODES.KITKAT } == true) {
            super.addSuppressed(cause, exception)
        } else {
            cause.addSuppressed(exception)
        }
    }
}
