/*
 * Ties a SurfaceView's holder callbacks to its own RenderThread: creation records the holder, each
 * size change hands the one shared SurfaceSize object to the thread, and destruction blocks until
 * the thread has let go of that surface. The thread starts paused, so it draws only after
 * startRendering and resume.
 */
package valrarix._engine30;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/** A view whose surface a RenderThread of its own draws the renderer into. */
public class RenderSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private final RenderThread renderThread;
	private final SurfaceSize surfaceSize = new SurfaceSize();

	public RenderSurfaceView( Context context, BaseRenderer renderer ){
		super( context );
		renderThread = new RenderThread( renderer );
		getHolder().addCallback( this );
	}

	@Override
	public void surfaceCreated( SurfaceHolder holder ){
		surfaceSize.setHolder( holder );
	}

	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height ){
		surfaceSize.setSize( width, height );
		renderThread.setSurface( surfaceSize );
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder ){
		renderThread.removeSurface( surfaceSize );
	}

	public void resume(){
		renderThread.unpause();
	}

	/** Start the render thread, once. */
	public void startRendering(){
		// A second Thread.start would throw, so repeat calls do nothing.
		if( renderThread.getState() == Thread.State.NEW )
			renderThread.start();
	}

	public void pause(){
		renderThread.pause();
	}

	/** End the render thread. */
	public void release(){
		renderThread.shutdown();
	}
}
