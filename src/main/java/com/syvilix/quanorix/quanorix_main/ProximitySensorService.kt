/*
 * Streams the proximity sensor's readings to Flutter. The event channel
 * quanorix_proximity_sensor sends each reading (distance in cm, as a double) while Dart listens:
 * onListen registers this listener with the sensor, onCancel unregisters it. The method channel
 * quanorix_proximity_sensor/method answers isAvailable: whether the device has the sensor.
 */
package com.syvilix.quanorix.quanorix_main

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class ProximitySensorService(context: Context, messenger: BinaryMessenger) :
    SensorEventListener, EventChannel.StreamHandler {
    val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /** Null on devices without a proximity sensor; then listening sends nothing. */
    val sensor: Sensor? = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY)
    val methodChannel = MethodChannel(messenger, "quanorix_proximity_sensor/method")
    val eventChannel = EventChannel(messenger, "quanorix_proximity_sensor")
    var eventSink: EventChannel.EventSink? = null

    init {
        eventChannel.setStreamHandler(this)
        methodChannel.setMethodCallHandler { call, result ->
            when (call.method) {
                "isAvailable" -> result.success(sensor != null)
                else -> result.notImplemented()
            }
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
        sensor?.let { sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL) }
    }

    override fun onCancel(arguments: Any?) {
        sensor?.let { sensorManager.unregisterListener(this, it) }
        eventSink = null
    }

    override fun onSensorChanged(event: SensorEvent) {
        eventSink?.success(event.values[0].toDouble())
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
