/*
 * Answers a pending Flutter call with media info for a produced file path, and only while the
 * plugin's engine is attached.
 */
package app.camera

import K7.l_2
import io.flutter.plugin.common.MethodChannel

class PathResultCallback(
    val plugin: CameraPlugin,
    val result: MethodChannel.Result,
    val kind: Int
) : l_2<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        val path = value as String
        // Kind 0 calls getMediaInfo with true and any other kind with false; a non-String value
        // fails the cast.
        when (kind) {
            0 -> {
                if (plugin.engineAttached) result.success(
                    CameraPlugin.getMediaInfo(path, true)
                )
            }

            else -> {
                if (plugin.engineAttached) result.success(
                    CameraPlugin.getMediaInfo(path, false)
                )
            }
        }
        return Unit
    }
}
