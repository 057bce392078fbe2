package valrarix._engine30;

/** A turn of angle degrees about the axis (x, y, z); angle 0 is no turn. */
public class Rotation {
	public float x = 0, y = 0, z = 1, angle = 0;

	public void setAxisAngle( float axisX, float axisY, float axisZ, float degrees ){
		x = axisX;
		y = axisY;
		z = axisZ;
		angle = degrees;
	}
}
