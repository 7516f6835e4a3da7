/*
 * A prompt that can be started and cancelled again.
 */
package prompt

import androidx.biometric.BiometricPrompt

interface CancelHandle {
    fun start(info: BiometricPrompt.PromptInfo)

    fun cancel()
}
