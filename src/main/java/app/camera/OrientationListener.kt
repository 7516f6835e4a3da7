/*
 * Maps three-axis sensor readings to one of four values stored in controller.deviceOrientation.
 * The value depends on the sign of whichever of x and y is strongest.
 */
package app.camera

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

class OrientationListener(
    val controller: CameraController
) : SensorEventListener {
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    // Picks a value from the axis with the largest reading; nothing changes when no axis dominates.
    override fun onSensorChanged(event: SensorEvent) {
        val axisX = event.values[0]
        val axisY = event.values[1]
        val axisZ = event.values[2]
        val ax = Math.abs(axisX)
        val ay = Math.abs(axisY)
        val az = Math.abs(axisZ)
        controller.deviceOrientation = when {
            // For example, x=-8, y=2, z=1 gives 3, and x=1, y=9, z=3 gives 0. A tie or a dominant
            // z returns early and keeps the previous value.
            ax > ay && ax > az -> if (axisX > 0f) 1 else 3
            ay > ax && ay > az -> if (axisY > 0f) 0 else 2
            else -> return
        }
    }
}
