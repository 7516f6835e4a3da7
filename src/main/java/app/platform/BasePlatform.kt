/*
 * Platform calls that differ by Android version. addSuppressed is the fallback for versions whose
 * Throwable has no addSuppressed, so it leaves the cause as it is.
 */
package app.platform

open class BasePlatform {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
    }
}
