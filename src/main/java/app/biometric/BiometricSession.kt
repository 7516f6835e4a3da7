/*
 * Holds what a biometric prompt needs: the activity, the reply channel, the activity's main
 * executor and a replaceable cancel handle.
 */
package app.biometric

import com.syvilix.quanorix.quanorix_main.MainActivity
import compat.ContextHelper
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.Executor
import prompt.CancelHandle

class BiometricSession(
        @JvmField val activity: MainActivity,
        @JvmField val channel: MethodChannel
    ) {
        @JvmField val executor: Executor = ContextHelper.getMainExecutor(activity)
        @JvmField var promptSession: CancelHandle? = null
    }
