/*
 * A single callable class with three behaviours. Kind 0 wraps a FrameInfo's metadata in a t_2 and
 * passes it, with the target v_2's n field and true, to X_2.a. Kind 1 cancels the target future
 * with false, so a running task is not interrupted.
 */
package androidx.camera.camera2.impl

import androidx.camera.camera2.adapter.y_2
import androidx.camera.core.impl.X_2
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.k_2
import pipe.FrameInfo

// Function object whose behaviour is selected by [kind].
class u_2(
    val target: Any?,
    val kind: Int
) : (Any?) -> Any? {
    override operator fun invoke(input: Any?): Any? {
        when (kind) {
            0 -> {
                input as FrameInfo
                target as v_2

                val metadata = input.metadata
                val frameMetadata = t_2(metadata, target)
                val n = target.n
                metadata.a.frameNumber
                return X_2.a(y_2(n, frameMetadata), true)
            }
            1 -> {
                input as Throwable
                (target as ListenableFuture<*>).cancel(false)
                return Unit
            }
            else -> {
                // Kind 1 and every kind other than 0 expect a Throwable but never forward it. Here
                // the target resumes with success and Unit whatever the error was.
                input as Throwable
                (target as k_2)
                    .resumeWith(Result.success(Unit))
                return Unit
            }
        }
    }
}
