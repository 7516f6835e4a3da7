/*
 * Serves two roles chosen by kind: kinds 0 to 3 send an error code and message to a Flutter
 * result, and any other kind stores the second argument in an array at a running index.
 */
package app.camera

import K7.p_2
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

class CallbackAdapter(
    val kind: Int,
    val capture: Any,
    val callback: Any,
) : p_2<Any?, Any?, Any?> {
    override fun invoke(
        first: Any?,
        second: Any?
    ): Any? {
        when (kind) {
            0, 1, 2, 3 -> {
                val plugin = capture as CameraPlugin
                val result = callback as MethodChannel.Result
                val code = first as String
                val msg = second as String
                if (plugin.engineAttached) result.error(code, msg, null)
            }

            else -> {
                val slots = capture as Array<B7.g_2>
                val index = callback as Ref.IntRef
                first as Unit
                val element = second as B7.e_2
                // The index is post-incremented, so successive calls fill slots 0, 1, 2 and so on;
                // a call past the array's end throws.
                slots[index.element++] = element
            }
        }
        return Unit
    }
}
