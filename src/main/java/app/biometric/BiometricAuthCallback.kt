/*
 * Turns biometric prompt results into maps sent over the session's Flutter MethodChannel under
 * three method names. Every map carries the same six keys, so the receiving side can read success,
 * error text, mapped code and the locked and cancelled flags in the same way.
 */
package app.biometric

import androidx.biometric.BiometricPrompt

class BiometricAuthCallback(
        @JvmField val authType: String,
        @JvmField val session: BiometricSession
    ) : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            val resultData = mapOf<String, Any?>(
                "isSuccess" to true,
                "authType" to authType,
                "errorMessage" to null,
                "errorCode" to null,
                "isLocked" to false,
                "isCancelled" to false,
            )
            session.channel.invokeMethod("onAuthenticationResult", resultData)
        }

        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            // The flags use the same codes that mapErrorCode names UserCancel, LockedOut and
            // PermanentlyLockedOut. For example, code 9 gives isLocked true and errorCode
            // PermanentlyLockedOut, while an unlisted code gives a null code and both flags false.
            val isCancelled = errorCode == BiometricPrompt.ERROR_USER_CANCELED ||
                errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON
            val isLocked = errorCode == BiometricPrompt.ERROR_LOCKOUT ||
                errorCode == BiometricPrompt.ERROR_LOCKOUT_PERMANENT

            val errorData = mapOf<String, Any?>(
                "isSuccess" to false,
                "authType" to authType,
                "errorMessage" to errString.toString(),
                "errorCode" to mapErrorCode(errorCode),
                "isLocked" to isLocked,
                "isCancelled" to isCancelled,
            )
            session.channel.invokeMethod("onAuthenticationError", errorData)
        }

        override fun onAuthenticationFailed() {
            val errorData = mapOf<String, Any?>(
                "isSuccess" to false,
                "authType" to authType,
                "errorMessage" to "验证失败，请重试",
                "errorCode" to "authentication_failed",
                "isLocked" to false,
                "isCancelled" to false,
            )
            // A failed attempt is not final: the prompt stays open for the user to retry.
            session.channel.invokeMethod("onAuthenticationFailed", errorData)
        }

        private fun mapErrorCode(code: Int): String? {
            return when (code) {
                BiometricPrompt.ERROR_HW_UNAVAILABLE,
                BiometricPrompt.ERROR_HW_NOT_PRESENT -> "NotAvailable"
                BiometricPrompt.ERROR_NO_BIOMETRICS -> "NotEnrolled"
                BiometricPrompt.ERROR_LOCKOUT -> "LockedOut"
                BiometricPrompt.ERROR_LOCKOUT_PERMANENT -> "PermanentlyLockedOut"
                BiometricPrompt.ERROR_USER_CANCELED,
                BiometricPrompt.ERROR_NEGATIVE_BUTTON -> "UserCancel"
                else -> null
            }
        }

    }
