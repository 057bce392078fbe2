package valrarix._engine30;

import android.view.SurfaceHolder;

/** A window's surface as its host reports it: the holder and its size in pixels. */
public class SurfaceSize {
	private SurfaceHolder holder;
	private int width = 0, height = 0;

	public synchronized void setHolder( SurfaceHolder holder ){
		this.holder = holder;
	}

	public synchronized void setSize( int width, int height ){
		this.width = width;
		this.height = height;
	}

	synchronized SurfaceHolder getHolder(){
		return holder;
	}

	synchronized int getWidth(){
		return width;
	}

	synchronized int getHeight(){
		return height;
	}

	/** Pixels per unit of touch scrolling: the surface width. */
	public synchronized float getScale(){
		return width;
	}

	@Override
	public synchronized String toString(){
		return width + " x " + height + ( holder == null ? ", no surface" : "" );
	}
}
