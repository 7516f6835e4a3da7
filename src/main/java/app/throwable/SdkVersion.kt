/*
 * The Android SDK level the code runs on.
 */
package app.throwable

import android.os.Build

object SdkVersion {
    val value: Int? = Build.VERSION.SDK_INT
}
