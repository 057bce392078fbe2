/*
 * Forwards orientation angles from Android's OrientationEventListener to the service's renderer;
 * setListening enables or disables it.
 */
package valrarix._engine30;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

class DeviceOrientationListener extends OrientationEventListener{
	final BaseWallpaperEngine engine;
	
	private boolean enabled = false;

	DeviceOrientationListener( final BaseWallpaperEngine engine, Context ctx ){ 
		super(ctx, SensorManager.SENSOR_DELAY_NORMAL);
		this.engine = engine;
	}

	public void setListening( final boolean listening ){
		if( listening ){
			enable();
			enabled = true;
		}
		else{
			disable();
			enabled = false;
		}
	}
	
	@Override
	public void onOrientationChanged( int orientation ){
		// The listener reports -1 when the device is flat and no orientation can be found, which
		// is sent as 0 degrees; any other value is a degree from 0 to 359.
		if( -1 == orientation ){
			engine.service.renderer.onOrientation( 0 );
		}
		else if( -1 != orientation ){
			engine.service.renderer.onOrientation( orientation );
		}
	}
}
