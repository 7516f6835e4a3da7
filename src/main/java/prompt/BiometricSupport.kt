/*
 * Reads whether the device can authenticate with the given authenticators, through
 * androidx.biometric's BiometricManager. checkStatus answers BiometricManager's status codes,
 * e.g. 0 when it can, 11 when nothing is enrolled, 12 without hardware.
 */
package prompt

import android.content.Context
import androidx.biometric.BiometricManager

class BiometricSupport private constructor(private val manager: BiometricManager) {
    fun checkStatus(authenticators: Int): Int = manager.canAuthenticate(authenticators)

    companion object {
        @JvmStatic
        fun forContext(context: Context) = BiometricSupport(BiometricManager.from(context))
    }
}
