/*
 * One biometric prompt on an activity: start shows it, cancel dismisses it; the outcome goes to
 * the callback on the executor. Built on androidx.biometric's BiometricPrompt, so it must be
 * created on the main thread while the activity is alive.
 */
package prompt

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.Executor

class PromptSession(
    activity: FragmentActivity,
    executor: Executor,
    callback: BiometricPrompt.AuthenticationCallback,
) : CancelHandle {
    private val prompt = BiometricPrompt(activity, executor, callback)

    override fun start(info: BiometricPrompt.PromptInfo) = prompt.authenticate(info)

    override fun cancel() = prompt.cancelAuthentication()
}
