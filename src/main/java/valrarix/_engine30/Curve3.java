package valrarix._engine30;

/**
 * The smooth curve through three points, reaching the first at progress 0, the middle at 1 and the
 * last at 2: a path followed from 0 to 1 runs from start to middle, bending as if it went on to end.
 */
public class Curve3 implements MotionPath {
	private final Vector3 start, middle, end;

	public Curve3( Vector3 start, Vector3 middle, Vector3 end ){
		this.start = start;
		this.middle = middle;
		this.end = end;
	}

	@Override
	public void evaluate( float t, Vector3 out ){
		final float
			a = ( t - 1 ) * ( t - 2 ) * 0.5f,
			b = -t * ( t - 2 ),
			c = t * ( t - 1 ) * 0.5f;
		out.set( a * start.x + b * middle.x + c * end.x,
				a * start.y + b * middle.y + c * end.y,
				a * start.z + b * middle.z + c * end.z );
	}
}
