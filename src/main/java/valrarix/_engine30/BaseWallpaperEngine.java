/*
 * Connects one wallpaper window to the service's shared renderer and render thread. Surface
 * callbacks record the holder and size in a SurfaceSize, which is handed to the render thread when
 * the engine becomes visible and removed when the surface is destroyed. Launcher offset changes
 * and horizontal touch drags both drive the renderer's scroll position, and service.scrolling
 * decides which source wins. Raw touches are forwarded per pointer. The visible engine becomes
 * service.engine, and only that engine pauses the shared thread when hidden.
 */
package valrarix._engine30;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/** BaseWallpaperEngine handles a wallpaper window, able to draw things, handle touch events, detect accelerometer changes, etc. */
public class BaseWallpaperEngine extends android.service.wallpaper.WallpaperService.Engine{
	private AccelerometerListener accelerometerListener = null;
	private DeviceOrientationListener orientationListener = null;
	private final SurfaceSize surfaceSize = new SurfaceSize();
	/**
	 * Scroll position runs from 0 to 1 and starts centered at 0.5; touch drags move it and clamp
	 * it to that range.
	 */
	private float scrollPosition = 0.5f;
	private float lastTouchX;
	private boolean offsetsInitialized = false;
	private boolean dragging = false;
	private float initialOffset;
	final BaseWallpaperService service;
	private RenderLoop renderLoop = null;

	/* == Methods == */

	@SuppressLint("NewApi")
	public BaseWallpaperEngine( final BaseWallpaperService service ){		
		// The inner Engine class needs its enclosing WallpaperService instance, supplied
		// explicitly here.
		service.super();
		
		this.service = service;
		
		// newer versions of Android can handle this extra touch functionality, older versions can't
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 )
			setOffsetNotificationsEnabled(true);
	}


	/** Allow orientation listening, if requested by subclass 
	 * @param listening Whether or not the listener should be actively listening to the state of the phone. */
	public void setOrientationListening( boolean listening ){
		// Turning listening off when no listener was ever created does nothing; turning it on
		// creates the listener on first use.
		if( null == orientationListener && false == listening ) return;

		if( null == orientationListener && listening ) 
			orientationListener = new DeviceOrientationListener( this, service );
		
		orientationListener.setListening( listening ); 
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// allow the main loop to exit
		if( renderLoop != null ){
			// Stops the render loop when this engine is destroyed.
			renderLoop.stop();
		}

	}
	
	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);

		if( !isPreview() ){
			// do NOT process any of this in preview mode; scrolling is disabled there!

			if( offsetsInitialized == false ){
				// The first offset the launcher reports becomes the reference that later offsets
				// are compared with.
				initialOffset = xOffset;
				offsetsInitialized = true;
				
				// set renderer to the default position
				scrollPosition = initialOffset;
				service.renderer.onTouchMove( xOffset, yOffset );
			}
			
			// With interactive off, scrolling is always false. Otherwise it stays true while
			// dragging, or while it was already true and xOffset still equals the first offset.
			// With a first offset of 0.5, a report of 0.5 keeps it true, but 0.75 makes it false,
			// and it stays false after that unless dragging is set.
			service.scrolling = !service.interactive ? false : (dragging || (service.scrolling && xOffset == initialOffset));
	
			// if this is a location change we need to allow calls through to the renderer.
			if( false == service.scrolling ){
				// Once scrolling is false, the launcher's offsets drive the renderer, and touch
				// drags no longer move it outside preview.
				service.renderer.onTouchMove( xOffset, yOffset );
			}
		}
	}
	
	@Override
	public void onSurfaceChanged (SurfaceHolder holder, int format, int width, int height ){
		// wallpaper engine calls surface changed instead of surface size changed
		Utility.log( String.format( "BaseWallpaperEngine.onSurfaceChanged( surface %x, %d, %d", holder.hashCode(), width, height ) );
		Utility.log( "     surface was " + surfaceSize.toString() );

		Utility.log( String.format( "     rendered at %d, %d", service.renderer.getWidth(), service.renderer.getHeight() ) );

		// Only records the new size in surfaceSize; the renderer is not called here.
		surfaceSize.setSize( width, height );
		
		Utility.log( "     surface now " + surfaceSize.toString() );
		
	}

	@Override
	public void onSurfaceCreated (SurfaceHolder holder ){
		Utility.log( "BaseWallpaperEngine.onSurfaceCreated()" );
		super.onSurfaceCreated(holder);
		surfaceSize.setHolder( holder );
	}

	@Override
	public void onSurfaceDestroyed (SurfaceHolder holder ){
		Utility.log( "BaseWallpaperEngine.onSurfaceDestroyed()" );
		// The surface is removed from the render thread before super.onSurfaceDestroyed runs.
		service.renderThread.removeSurface( surfaceSize );
		super.onSurfaceDestroyed(holder);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onTouchEvent( MotionEvent e ){
		super.onTouchEvent( e );
		
		if( e != null ){
			// Matches the unmasked action, so secondary-pointer down and up events, whose action
			// codes carry a pointer index, match none of these cases.
			switch( e.getAction() ){
			case (MotionEvent.ACTION_DOWN):
				// Recording the down position makes the fall-through into the move case produce a
				// zero delta for this event.
				lastTouchX = e.getX();

				// falling through to the next case is intentional -- move and down can both process in move
			case (MotionEvent.ACTION_MOVE):
				// grab deltas and scroll the image
				float currentX = e.getX();
				// Moving the finger left gives a positive delta. The delta is divided by the
				// surface scale and by 3, so a 300-pixel drag with a scale of 1000 moves the
				// scroll position by 0.1.
				float x = lastTouchX - currentX;

				final float coef = 3.0f;
				x = x / surfaceSize.getScale() / coef;
				lastTouchX = currentX;
	
				scrollPosition += x;
				// Clamped to 0 to 1, so dragging past either end stops at that edge.
				scrollPosition = Math.min( scrollPosition, 1.0f );
				scrollPosition = Math.max( scrollPosition, 0.0f );
				
				// process interesting horizontal from the x delta
				if( ( service.scrolling || isPreview() ) && service.interactive){
					service.renderer.onFling( x, 0 );
					service.renderer.onTouchMove( scrollPosition, 0 );
				}
				
				// falls through: down and move are passed on as well
			case (MotionEvent.ACTION_UP):
				
				// Reached by down, move and up through fall-through, so onTouchDown sees all three
				// with the raw action code.
				service.renderer.onTouchDown( e.getX(), e.getY(), e.getAction() );
				
				break;
			}
			
			// getActionMasked and getActionIndex need API 8, hence the version check.
			if( Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 ){
				final int masked = e.getActionMasked();
				
				switch( masked ){
				
				case(MotionEvent.ACTION_DOWN):
				case(MotionEvent.ACTION_UP):
				case(MotionEvent.ACTION_POINTER_DOWN):
				case(MotionEvent.ACTION_POINTER_UP):
					
					// Only the pointer that changed is reported, with its stable pointer id.
					final int triggeringIndex = e.getActionIndex();
					service.renderer.onTouchEvent( e.getX( triggeringIndex ), e.getY( triggeringIndex ), masked, e.getPointerId( triggeringIndex ) );
					
					break;
				
				case(MotionEvent.ACTION_MOVE):	
					
					final int activePointers = e.getPointerCount();
					
					// first, pass all of the minor movements
					int historicalEvents = e.getHistorySize();
					
					// Batched samples are sent oldest first, with every pointer per sample, before
					// the current positions, so the renderer sees movement in time order.
					for( int t = 0; t < historicalEvents; t++ ){
						for( int i = 0; i < activePointers; i++ ){
							service.renderer.onTouchEvent( e.getHistoricalX( i, t ), e.getHistoricalY( i, t ), masked, e.getPointerId( i ) );
						}
					}
					
					// second, pass active input
					for( int i = 0; i < activePointers; i++ ){
						service.renderer.onTouchEvent( e.getX( i ), e.getY( i ), masked, e.getPointerId( i ) );
					}
					
					break;
					
					// ---------- ---------- END OF CASES ---------- ----------
				
				}
			}
		}
	}

	@Override
	public void onVisibilityChanged( boolean visible ){
		super.onVisibilityChanged( visible );
		Utility.log( "BaseWallpaperEngine.onVisibilityChanged( " + ( visible ? "true":"false" ) + " )" );
		
		if( visible ){
			// The visible engine claims the shared thread; when a preview and the home-screen
			// engine both exist, the last one shown becomes current.
			service.engine = this;
			
			// set service's surface to this engine's surface, then resume service
			service.renderThread.setSurface( surfaceSize );

			// Preview always starts centered, because launcher offsets are not processed there.
			if( isPreview() ){
				scrollPosition = 0.5f;
				service.renderer.onTouchMove( scrollPosition, 0 );
			}

			service.renderThread.unpause();
			// The renderer is marked active only for preview engines.
			service.renderer.setActive( isPreview() );
			
			// resume accelerometer if necessary
			if( accelerometerListener != null && accelerometerListener.isEnabled() ){
				final SensorManager sensorManager = (SensorManager) service.getSystemService( Context.SENSOR_SERVICE );
				sensorManager.registerListener( accelerometerListener, sensorManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER ), SensorManager.SENSOR_DELAY_UI );
			}
			
			if( renderLoop != null ){
				renderLoop.start();
			}
		}
		else if( this == service.engine ){
			service.renderThread.pause();
			
			final SensorManager sensorManager = (SensorManager) service.getSystemService( Context.SENSOR_SERVICE );
			sensorManager.unregisterListener( accelerometerListener );

			if( renderLoop != null ){
				renderLoop.stop();
			}
		}
	}
}
