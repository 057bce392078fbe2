/*
 * Base class for renderers: tracks the surface size, owns a SubsystemGroup, and provides empty
 * input and lifecycle hooks for subclasses to override. resize is the only place the viewport
 * changes when the size changes, and restart reapplies the stored size after resetting subsystems.
 * Subclasses supply draw and may replace createScene.
 */
package valrarix._engine30;

import android.content.Context;

/** Framework of everything that the Renderer does, controlling order of operations. */
public abstract class BaseRenderer implements Renderer
{
	/** Android context of the application's main activity. */
	final protected Context context;
	
	/** Holds all subsystems used by this renderer. */
	final protected SubsystemGroup subsystems;
	
	private boolean active = true;
	/**
	 * Both start at 0, so the first real resize always passes the change check.
	 */
	private int width = 0, height = 0;

	/* == Virtual methods to be overriden by a child class. == */
	public void onAccelerometer( Vector3 value, Vector3 gravity ){}
	public void onOrientation( float degrees ){}
	@Override
	public void onVisibility( float offset, boolean visible ){}
	public void onTouchMove( float offset, float y ){}
	public void onTouchDown( float x, float y, int action ){}
	public void onTouchEvent( float x, float y, int action, int pointerId ){}
	
	
	final public void resize( int width, int height){
		// avoid surfaceCreated and surface Changed making duplicated calls
		if( width != this.width || height != this.height ){
			Utility.log( "BaseRenderer.onSurfaceChanged( " + width + ", " + height + " )" );
			this.width = width;
			this.height = height;
			GL20.gl.glViewport(0, 0, this.width, this.height);
			onViewportChanged();
		}
	}
	
	/** Called when viewport size changes. */
	protected void onViewportChanged(){}
	
	/** Called when the user drags horizontally.
	 * @param x horizontal scroll delta of the drag.
	 * @param y vertical value of the drag. */
	public void onFling( float x, float y ){}

	/** Called when the RenderThread is paused. */
	public void onPause(){}
	
	/** Called when the RenderThread is resumed. */
	public void onResume(){}
	
	/** Called at the end of restart(). */
	public void onReady(){}
	
	
	/* == Base methods of the BaseRenderer. */
	
	/** Initialize all subsystems */
	public void initSubsystems(){
		// Always runs in the order primary, secondary, tertiary.
		subsystems.primary.init();
		subsystems.secondary.init();
		subsystems.tertiary.init();
	}
	
	/** Resets the subsystems, restores the viewport and calls onReady. */
	final public void restart(){
		subsystems.reset();
		// Sets the viewport directly from the stored size, because going through resize would be
		// skipped by its change check.
		GL20.gl.glViewport(0, 0, width, height);
		onReady();
	}

	/** Main content-drawing method. */
	public abstract void draw();
	
	/** Return a fresh scene for this game. */
	final public Scene getScene(){
		// Each call goes through the overridable createScene, so by default every caller gets a
		// separate new Scene.
		return createScene();
	}

	/** Create a new empty scene. Override this method with custom behavior */
	protected Scene createScene(){ return new Scene(); }

	/** Width that this program was built to work with. You can use this and the width/height to dynamically set up any camera system. */
	public float getReferenceWidth(){ return 1080f; }
	
	/** current surface width */
	final protected int getWidth(){ return width; }
	
	/** current surface height */
	final protected int getHeight(){ return height; }
	
	/** surface width / surface height */
	final protected float getAspectRatio(){ return width / (float) height; }
	
	/** return true if the current width if greater than the current height */
	final protected boolean isLandscape(){
		return getWidth() > getHeight();
	}
	
	/**
	 * BaseWallpaperEngine sets this to true only for preview engines.
	 */
	public void setActive( boolean active ){
		this.active = active;
	}
	
	/** Must pass in the context of the current activity. */
	public BaseRenderer( Context context ){
		this.context = context;
		subsystems = new SubsystemGroup(this);
	}
}
