/*
 * Draws a renderer on its own thread into whichever surface it was last given, with an EGL14
 * context of its own. The first surface creates the context, then the renderer is restarted; each
 * frame resizes it to the surface's size, draws it and shows the result. Paused or without a
 * surface, it waits; a surface that is removed is let go of before removeSurface returns.
 */
package valrarix._engine30;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.SurfaceHolder;

class RenderThread extends Thread {
	private static final long FRAME_MILLIS = 16;
	private final BaseRenderer renderer;
	private SurfaceSize surface = null;
	private SurfaceHolder boundHolder = null;
	private boolean paused = true, running = true;

	private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
	private EGLConfig config;
	private EGLContext context = EGL14.EGL_NO_CONTEXT;
	private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

	RenderThread( BaseRenderer renderer ){
		super( "RenderThread" );
		this.renderer = renderer;
	}

	@Override
	public void run(){
		try {
			while( true ){
				final long start = System.currentTimeMillis();
				int width, height;
				synchronized( this ){
					SurfaceHolder wanted;
					while( true ){
						if( !running )
							return;
						wanted = surface == null ? null : surface.getHolder();
						if( boundHolder != null && boundHolder != wanted ){
							releaseSurface();
							notifyAll();
						}
						if( !paused && wanted != null && surface.getWidth() > 0 && surface.getHeight() > 0 )
							break;
						wait();
					}
					width = surface.getWidth();
					height = surface.getHeight();
					if( boundHolder != wanted )
						bindSurface( wanted );
				}
				renderer.resize( width, height );
				renderer.draw();
				EGL14.eglSwapBuffers( display, eglSurface );
				final long rest = FRAME_MILLIS - ( System.currentTimeMillis() - start );
				if( rest > 0 )
					Thread.sleep( rest );
			}
		} catch( InterruptedException e ){
			Utility.log( "RenderThread interrupted" );
		} finally {
			synchronized( this ){
				releaseSurface();
				if( context != EGL14.EGL_NO_CONTEXT ){
					EGL14.eglDestroyContext( display, context );
					EGL14.eglTerminate( display );
					context = EGL14.EGL_NO_CONTEXT;
				}
				notifyAll();
			}
		}
	}

	private void bindSurface( SurfaceHolder holder ){
		final boolean newContext = context == EGL14.EGL_NO_CONTEXT;
		if( newContext ){
			display = EGL14.eglGetDisplay( EGL14.EGL_DEFAULT_DISPLAY );
			final int[] version = new int[2];
			EGL14.eglInitialize( display, version, 0, version, 1 );
			final int[] attributes = { EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_DEPTH_SIZE, 16, EGL14.EGL_NONE };
			final EGLConfig[] configs = new EGLConfig[1];
			final int[] count = new int[1];
			EGL14.eglChooseConfig( display, attributes, 0, configs, 0, 1, count, 0 );
			config = configs[0];
			context = EGL14.eglCreateContext( display, config, EGL14.EGL_NO_CONTEXT, new int[]{ EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0 );
			if( context == null || context == EGL14.EGL_NO_CONTEXT )
				throw new RuntimeException( "RenderThread: no GL ES 2.0 context" );
		}
		eglSurface = EGL14.eglCreateWindowSurface( display, config, holder, new int[]{ EGL14.EGL_NONE }, 0 );
		EGL14.eglMakeCurrent( display, eglSurface, eglSurface, context );
		boundHolder = holder;
		if( newContext )
			renderer.restart();
	}

	private void releaseSurface(){
		if( boundHolder != null ){
			EGL14.eglMakeCurrent( display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT );
			EGL14.eglDestroySurface( display, eglSurface );
			eglSurface = EGL14.EGL_NO_SURFACE;
			boundHolder = null;
		}
	}

	/** Draw into this surface from the next frame on. */
	synchronized void setSurface( SurfaceSize size ){
		surface = size;
		notifyAll();
	}

	/** Stop drawing into this surface, if it is the current one, and wait until it is let go of. */
	synchronized void removeSurface( SurfaceSize size ){
		if( surface == size )
			surface = null;
		notifyAll();
		try {
			while( isAlive() && boundHolder != null && boundHolder == size.getHolder() )
				wait();
		} catch( InterruptedException e ){
			Thread.currentThread().interrupt();
		}
	}

	synchronized void pause(){
		paused = true;
		renderer.onPause();
	}

	synchronized void unpause(){
		paused = false;
		renderer.onResume();
		notifyAll();
	}

	/** End the thread and wait for it to let go of its surface and context. */
	void shutdown(){
		synchronized( this ){
			running = false;
			notifyAll();
		}
		try {
			join();
		} catch( InterruptedException e ){
			Thread.currentThread().interrupt();
		}
	}
}
