/*
 * Turns accelerometer readings into shake callbacks: each event's three axes become multiples of
 * Earth gravity, and onShake runs for every event whose combined magnitude exceeds
 * SHAKE_THRESHOLD_GRAVITY.
 */
package sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {

    interface ShakeListener {
        fun onShake()
    }

    private var listener: ShakeListener? = null

    fun setListener(listener: ShakeListener?) {
        this.listener = listener
    }

    override fun onSensorChanged(event: SensorEvent) {
        listener?.let {
            // Example: (20, 15, 9.81) gives about 2.04, 1.53 and 1.0 g and a magnitude of about
            // 2.74, above 2.3, so onShake fires. A phone at rest gives about 1.
            val (x, y, z) = event.values
            val gX = x / SensorManager.GRAVITY_EARTH
            val gY = y / SensorManager.GRAVITY_EARTH
            val gZ = z / SensorManager.GRAVITY_EARTH

            val gForce = sqrt((gX.toDouble() * gX.toDouble()) + (gY.toDouble() * gY.toDouble()) + (gZ.toDouble() * gZ.toDouble()))
            if (gForce > SHAKE_THRESHOLD_GRAVITY) {
                it.onShake()
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        //NOP
    }

    companion object {
        const val SHAKE_THRESHOLD_GRAVITY = 2.3
    }

}
