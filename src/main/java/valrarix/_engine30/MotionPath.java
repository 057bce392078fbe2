package valrarix._engine30;

/** A path that a Thing follows: progress t from 0 (start) to 1 (end) gives a position. */
public interface MotionPath {
	void evaluate( float t, Vector3 out );
}
