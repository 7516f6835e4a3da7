/*
 * The biometric prompt's outcome callback and its success result are androidx.biometric's own
 * types; these names let callers refer to them within this package's vocabulary.
 */
package prompt

import androidx.biometric.BiometricPrompt

typealias AuthCallback = BiometricPrompt.AuthenticationCallback

typealias AuthResult = BiometricPrompt.AuthenticationResult
