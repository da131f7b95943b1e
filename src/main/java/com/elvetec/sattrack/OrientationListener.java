/*
 * Tracks device orientation from accelerometer and magnetometer events and reports azimuth, pitch
 * and roll in degrees. Azimuth is shifted by a fixed declination and kept in 0 to 360. Each event
 * copies its reading into shared arrays. Once both sensors have reported since the last register
 * or unregister, every event recomputes the rotation matrix and orientation angles.
 * getOrientationDegrees returns null until then.
 */
package com.elvetec.sattrack;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/*
  Use the accelerometer and magnetometer to get orientation in a phone.
 */
class OrientationListener implements SensorEventListener {
    private static final String TAG = "OrientationListener";
    private final float declination;            // declination, difference between true north & mag north
    private float[] rotationMatrix;
    private float[] accelerometerReading;
    private float[] compassReading;
    private float[] orientationAngles;
    private boolean ready, accelerometerReady, compassReady;
    private SensorManager sensorManager;
    private Sensor compass, accelerometer, gyro;

    OrientationListener(Context context, float declination) {
        this.declination = declination;
        rotationMatrix = new float[9];
        accelerometerReading = new float[3];
        compassReading = new float[3];
        orientationAngles = new float[3];

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        compass = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyro = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        sensorManager.registerListener(this, compass, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, gyro, SensorManager.SENSOR_DELAY_NORMAL);
        ready = false;
        accelerometerReady = false;
        compassReady = false;
    }

    /**
     * Registers the same three sensors as the constructor and clears the readiness flags. Old
     * readings are therefore not used until both sensors report again.
     */
    void registerSensors() {
        sensorManager.registerListener(this, compass, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this, gyro, SensorManager.SENSOR_DELAY_NORMAL);
        ready = false;
        accelerometerReady = false;
        compassReady = false;
        Log.d(TAG, "Turned ON the sensors");
    }

    /**
     * Also clears readiness, so getOrientationDegrees returns null while the sensors are off.
     */
    void unregisterSensors() {
        sensorManager.unregisterListener(this, compass);
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, gyro);
        ready = false;
        accelerometerReady = false;
        compassReady = false;
        Log.d(TAG, "Turned OFF the sensors");
    }

    /**
     * Returns a fresh array built from the angles of the last successful computation, converted
     * from radians. Only index 0, the azimuth, gets the declination.
     */
    float[] getOrientationDegrees() {
        if (!ready) {
            return null;
        }
        float[] ret = new float[3];
        for (int i = 0; i < 3; i++) {
            ret[i] = orientationAngles[i] * (float) (180.0 / Math.PI);
        }
        ret[0] = adjustForDeclination(ret[0]);
        return ret;
    }

    private float adjustForDeclination(float azimuth) {
        // Java's % keeps the sign of the dividend. For example, azimuth -170 with declination -5
        // gives -175, which becomes 185 after adding 360, and 350 + 15 gives 5.
        float adjustedDegrees = (azimuth + declination) % 360;
        if (adjustedDegrees < 0f) {
            adjustedDegrees += 360;
        }
        return adjustedDegrees;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Log the new accuracy of the sensor
        String desc;
        switch (accuracy) {
        case SensorManager.SENSOR_STATUS_UNRELIABLE:
            desc = "unreliable";
            break;
        case SensorManager.SENSOR_STATUS_ACCURACY_LOW:
            desc = "low";
            break;
        case SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM:
            desc = "medium";
            break;
        case SensorManager.SENSOR_STATUS_ACCURACY_HIGH:
            desc = "high";
            break;
        default:
            desc = "unknown";
        }
        Log.d(TAG, String.format("Sensor %s, now has accuracy: %s", sensor.getName(), desc));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Other sensor types, such as the gyroscope, copy nothing but still reach the readiness
        // check and trigger a recompute.
        switch (event.sensor.getType()) {
        case Sensor.TYPE_MAGNETIC_FIELD:
            // The reading is kept in a field so that it can be combined with the latest reading of
            // the other sensor.
            System.arraycopy(event.values, 0, compassReading, 0, compassReading.length);
            compassReady = true;
            break;
        case Sensor.TYPE_ACCELEROMETER:
            System.arraycopy(event.values, 0, accelerometerReading, 0, accelerometerReading.length);
            accelerometerReady = true;
            break;
        }
        // check if orientation algorithms have all the data they want
        ready = accelerometerReady && compassReady;
        if (!ready) {
            return;
        }
        // The inclination matrix is not needed, so null is passed. When the call returns false,
        // the previous orientationAngles stay in place.
        boolean success = SensorManager.getRotationMatrix(
                rotationMatrix,
                null,
                accelerometerReading,
                compassReading);
        if (success) {
            SensorManager.getOrientation(rotationMatrix, orientationAngles);
        } else {
            Log.e(TAG, "Call to SensorManager.getRotationMatrix returned FALSE");
        }
    }
}
