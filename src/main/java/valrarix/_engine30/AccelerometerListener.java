package valrarix._engine30;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/** A wallpaper engine may hold one, but nothing in this program creates one. */
class AccelerometerListener implements SensorEventListener {
	private boolean enabled = false;

	boolean isEnabled(){
		return enabled;
	}

	@Override
	public void onSensorChanged( SensorEvent event ){}

	@Override
	public void onAccuracyChanged( Sensor sensor, int accuracy ){}
}
