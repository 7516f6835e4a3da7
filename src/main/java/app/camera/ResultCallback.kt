/*
 * Adapts a three-argument callback to two behaviours chosen by kind, and both return Unit. Kind 0
 * treats the arguments as a recording outcome. Every other kind passes target, extra and the third
 * argument to a static helper.
 */
package app.camera

import K7.l_2
import K7.q_2
import kotlin.Unit

class ResultCallback(
    val target: l_2<Any?, Any?>,
    val extra: Any?,
    val kind: Int
) : q_2 {
    override fun n(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val callback = target as PathResultCallback
                val cleanup = extra as CallbackAdapter
                val path = p1 as String?
                val errorCode = p2 as String
                val errorMessage = p3 as String?
                if (path != null) {
                    callback(path)
                } else {
                    // A null path always counts as failure. A null message is replaced by a fixed
                    // fallback text.
                    cleanup(errorCode, errorMessage ?: "录像失败")
                }
                return Unit
            }
            else -> {
                val context = p3 as B7.g_2
                Z7.b_2.a(target, extra, context)
                return Unit
            }
        }
    }
}
