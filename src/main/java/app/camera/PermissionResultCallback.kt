/*
 * Handles the outcome of a camera permission request for one pending Flutter call. If that call is
 * still pending, the engine is attached and permission was granted, it creates a CameraController,
 * makes it the plugin's session, starts accelerometer updates and creates the preview surface. It
 * then hands TaskRunnable and the controller's mainExecutor to providerFuture.a. Setup failures
 * route through CleanupCallback, which releases the controller; a denial or a detached engine
 * answers the call with an error instead.
 */
package app.camera

import K7.l_2
import android.app.Activity
import android.hardware.Sensor
import android.hardware.SensorManager
import com.google.android.gms.internal.mlkit_vision_common.d3_2
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry

class PermissionResultCallback(
    val plugin: CameraPlugin,
    val result: MethodChannel.Result,
    val activity: Activity,
    val textureRegistry: TextureRegistry,
    val resolution: String,
) : l_2<Any?, Any?> {

    override fun invoke(perm: Any?): Any? {
        val permGranted = perm as Boolean
        // A newer call has replaced this one as pendingResult, so this outcome is dropped without
        // answering the old result.
        if (plugin.pendingResult !== result)
            return Unit
        if (plugin.engineAttached && permGranted) {
            val controller = CameraController(activity, textureRegistry).also {
                plugin.cameraSession = it
            }
            val onFrame = ResultForwarder(plugin, result, 1)
            val onError = CleanupCallback(controller, plugin, result)
            if (controller.disposed) {
                onError.invoke("disposed", "相机已经释放")
                return Unit
            }
            controller.resolutionPreset = resolution
            controller.zoomLevel = 1.0
            // sensorRegistered takes registerListener's return value, so a missing sensor manager,
            // a missing accelerometer or a refused registration leaves it false, and release()
            // then skips unregistering.
            if (!controller.sensorRegistered) {
                val manager = controller.sensorManager
                if (manager != null) {
                    val sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
                    if (sensor != null) {
                        controller.sensorRegistered =
                            manager.registerListener(
                                controller.orientationListener,
                                sensor,
                                SensorManager.SENSOR_DELAY_UI
                            )
                    }
                }
            }
            val texture = textureRegistry.createSurfaceProducer()
            // A producer that handles crop and rotation itself turns rotationCorrection on, which
            // makes bindCamera report captureRotation 0 except on emulators.
            controller.rotationCorrection =
                texture.handlesCropAndRotation()
            texture.setSize(720, 1280)
            controller.previewProducer = texture
            controller.previewSink = onFrame
            val providerFuture = d3_2.b(activity)
            providerFuture.a(
                TaskRunnable(0, controller, providerFuture, onError),
                controller.mainExecutor
            )
        } else {
            // Clearing pendingResult first marks this call as answered for later callbacks. The
            // code is "disposed" when permission was granted but the engine is detached, and
            // "permission_denied" otherwise.
            plugin.pendingResult = null
            result.error(
                if (permGranted) "disposed" else "permission_denied",
                if (permGranted) "相机已经释放" else "需要相机和麦克风权限",
                null,
            )
        }
        return Unit
    }
}
