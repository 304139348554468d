/*
 * Detects shakes from the accelerometer and runs one listener per shake. setOnSensorEventListener
 * stores the listener and registers for accelerometer events if the device has that sensor.
 * onDestroy unregisters, and it must be called for the events to stop. Each event's total
 * acceleration, measured in g, is compared against a threshold with a one-second cooldown.
 */
package com.cylanex.sdk.core.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Listens to the accelerometer and runs its listener on each shake (at most one a second). */
public class SensorHelper implements SensorEventListener {

    /**
     * In units of g: a shake needs a total acceleration above 2.5 times gravity.
     */
    private static final float SHAKE_THRESHOLD = 2.5f;
    private final SensorManager sensorManager;
    private Runnable listener;
    private long lastShake;

    public SensorHelper(Activity activity) {
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
    }

    public SensorHelper setOnSensorEventListener(Runnable listener) {
        this.listener = listener;
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        return this;
    }

    public void onDestroy() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // At rest the magnitude is about 9.81, giving a force near 1; e.g. (20, 15, 10) has a
        // magnitude of about 26.9 and a force of about 2.75, which is above the threshold.
        double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        // lastShake starts at 0, so the first strong event passes the cooldown.
        if (force > SHAKE_THRESHOLD && now - lastShake > 1000) {
            lastShake = now;
            if (listener != null) listener.run();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
