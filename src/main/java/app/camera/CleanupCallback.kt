/*
 * Error path for camera setup: releases the controller, clears it as the plugin's session if it
 * still is, and reports the error only if this call is still pending and the engine is attached.
 */
package app.camera

import K7.p_2
import io.flutter.plugin.common.MethodChannel

class CleanupCallback(
    val controller: CameraController,
    val plugin: CameraPlugin,
    val result: MethodChannel.Result,
) : p_2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val code = p1 as String
        val msg = p2 as String
        controller.release()
        if (plugin.cameraSession === controller)
            plugin.cameraSession = null
        if (plugin.pendingResult !== result)
            return Unit
        plugin.pendingResult = null
        if (plugin.engineAttached)
            result.error(code, msg, null)
        return Unit
    }
}
