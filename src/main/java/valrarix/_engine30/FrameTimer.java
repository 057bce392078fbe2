package valrarix._engine30;

/** Measures the time between frames; delta is in seconds and at most maxDelta. */
public class FrameTimer {
	public float delta = 0;
	private static final float maxDelta = 0.1f;
	private long last = System.nanoTime();

	public void tick(){
		final long now = System.nanoTime();
		delta = Math.min( ( now - last ) / 1e9f, maxDelta );
		last = now;
	}
}
