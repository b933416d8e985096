/*
 * Forwards orientation-sensor events to at most one registered callback. The constructor fetches
 * the SensorManager. onStart registers the inner listener for the default orientation sensor at
 * game rate, and onStop unregisters it, so the two calls must be paired. Events that arrive while
 * no callback is set are dropped.
 */
package com.renrelin.frame.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class Compass {

	private Context context = null;
	private SensorManager manager;
	/**
	 * A single listener instance, so onStop unregisters the same object that onStart registered.
	 */
	private SensorListener sensorListener = new SensorListener();
	private OnCompassLisenter compassLisenter = null;
	
	
	public Compass(Context context) {
		this.context = context;
		initialize();
	}
	
	private void initialize() {
		this.manager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void onStart() {
		Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		this.manager.registerListener(this.sensorListener, sensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void onStop() {
		this.manager.unregisterListener(this.sensorListener);
	}
	
	/**
	 * Replaces any earlier callback. Passing null stops forwarding without unregistering the
	 * sensor.
	 */
	public  void setOnCompassLisenter(OnCompassLisenter lisenter) {
	    this.compassLisenter = lisenter;
	}
	
	public interface OnCompassLisenter {
	    public void onChanged(SensorEvent event);
	}

	private final class SensorListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
		    if(compassLisenter != null) {
		        compassLisenter.onChanged(event);
		    }
		}
	}
}
