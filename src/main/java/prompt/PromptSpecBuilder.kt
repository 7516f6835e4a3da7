/*
 * Collects the prompt's texts and allowed authenticators and builds androidx.biometric's
 * PromptInfo from them; the reason is shown as the prompt's description.
 */
package prompt

import androidx.biometric.BiometricPrompt

class PromptSpecBuilder {
    var title: String = ""
    var reason: String = ""
    var negativeButtonText: String = ""
    var authenticators: Int = 0

    fun build(): BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo.Builder()
        .setTitle(title)
        .setDescription(reason)
        .setNegativeButtonText(negativeButtonText)
        .setAllowedAuthenticators(authenticators)
        .build()
}
