/*
 * Holds a mutable three-component float vector, plus static helpers for length, distance, dot and
 * cross products and planar angles. Most instance methods change the vector in place and return
 * nothing, so a caller that needs the old value must copy it first with the copying constructor or
 * set. equals compares the three components exactly, with no tolerance.
 */
package valrarix._engine30;

import java.io.Serializable;

/** A 3-dimensional vector, with x, y, and z values. 
 * @see Color2 */
public class Vector3 implements Serializable{
	public float
		x = 0.0f,
		y = 0.0f,
		z = 0.0f;
	
	/* == Constructors == */

	/** Construct a new vector by copying values from another vector. */
	public Vector3( Vector3 another ){
		x = another.x;
		y = another.y;
		z = another.z;
	}
	
	/** Construct a new vector. */
	public Vector3( float newX, float newY, float newZ ){
		x = newX;
		y = newY;
		z = newZ;
	}
	
	/** Construct a vector initialized to all zeros */
	public Vector3(){}
	
	/** return the length of a vector with the given components */
	public static float length(float xx, float yy, float zz){
        // Euclidean length; (3, 4, 0) gives 5.
        return (float) Math.sqrt(xx * xx + yy * yy + zz * zz);
    }
	
	/** Distance between two points. 
	 * @return distance between the point (x1, y1, z1) and (x2, y2, z2) */
	public static float distance( float x1, float y1, float z1, float x2, float y2, float z2 ){
    	// Euclidean distance between the two points; (0,0,0) to (1,2,2) gives 3.
    	return (float) Math.sqrt( ( x1 - x2 ) * ( x1 - x2 ) + 
  					  	( y1 - y2 ) * ( y1 - y2 ) + 
  					  	( z1 - z2 ) * ( z1 - z2 ) );
	}
	
	/** Dot product between xyz1 and xyz2 */
	public static float dot( Vector3 xyz1, Vector3 xyz2 ){
		return dot( xyz1.x, xyz1.y, xyz1.z, xyz2.x, xyz2.y, xyz2.z );
	}
	
	/** Dot product between xyz1 and xyz2 */
	public static float dot( float x1, float y1, float z1, float x2, float y2, float z2 ){
		return x1 * x2 + y1 * y2 + z1 * z2;
	}
	
	/** cross products between v1 and v2, place the result in toWrite. */
	public static void cross( Vector3 toWrite, Vector3 v1, Vector3 v2 ){
		// The components are computed into locals before any write, so toWrite may be the same
		// object as v1 or v2; for example (1,0,0) crossed with (0,1,0) gives (0,0,1).
		final float 
			x = v1.y * v2.z - v1.z * v2.y,
			y = v1.z * v2.x - v1.x * v2.z,
			z = v1.x * v2.y - v1.y * v2.x;
		toWrite.x = x;
		toWrite.y = y;
		toWrite.z = z;
	}
	
	
	/** return the angle, in degrees, of the vector with the specified x and y components */
	public static float angleDegrees( float xx, float yy ){
		// radians to degrees
		return (float) Math.atan2( yy, xx ) * 57.295776f;
	}
	
	/*--------Below here are all non-static methods----------------*/

	public void normalize(){
		// grab length
		final float length = length(x, y, z);
		// A zero-length vector is left unchanged instead of dividing by zero; otherwise each
		// component is multiplied by the reciprocal of the length, so (3,0,4) becomes (0.6,0,0.8).
		if (length != 0) {
            float l_mag = 1.0f / length;
            x *= l_mag;
            y *= l_mag;
            z *= l_mag;
        }
	}
	
	/** set all values equal to the provided parameter. */
	public void setUniform( float newValue ){
		set( newValue, newValue, newValue );
	}
	
	/** set values to the provided parameters. */
	public void set( float newX, float newY, float newZ ){
		x = newX;
		y = newY;
		z = newZ;
	}
	
	/** return the angle of the vector */
	public float angle(){
		// Only x and y enter the angle, measured from the positive x axis toward positive y:
		// (0,1,5) gives 90 and (-1,0,0) gives 180.
		return angleDegrees( x, y );
	}
	
	/** scale this vector by the specified amount. */
	public void scale( float amount ){
		x *= amount;
		y *= amount;
		z *= amount;
	}
	
	/** return a neatly formatted string of x, y, and z values */
	@Override public String toString(){
		return "(" + x + ", " + y + ", " + z + ")";
	}

	/** set xyz to the provided vector */
	public void set( Vector3 xyz ){
		x = xyz.x;
		y = xyz.y;
		z = xyz.z;
	}
	
	public void add( Vector3 toAdd ){
		add( toAdd.x, toAdd.y, toAdd.z );
	}
	
	public boolean equalsValues( float newX, float newY, float newZ ){
		// Exact float comparison, so values that differ only by rounding are unequal.
		return x == newX && y == newY && z == newZ;
	}
	
	public void add( float newX, float newY, float newZ ){
		x += newX;
		y += newY;
		z += newZ;
	}

	public void subtract( Vector3 toRemove ){
		subtract( toRemove.x, toRemove.y, toRemove.z );
	}
	
	public float dot( Vector3 xyz ){
		// Dot product of this vector with xyz; (1,2,3) with (4,5,6) gives 32.
		return dot( x, y, z, xyz.x, xyz.y, xyz.z );
	}
	
	public void subtract( float remX, float remY, float remZ ){
		x -= remX;
		y -= remY;
		z -= remZ;
	}
	
	public float dot( float xx, float yy, float zz ){
		return dot( x, y, z, xx, yy, zz );
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Vector3)) return false;

		final Vector3 vector3 = (Vector3) o;

		return( equalsValues( vector3.x, vector3.y, vector3.z ) );
	}

	public float distanceTo( float xx, float yy, float zz ){
		// Euclidean distance from this point to (xx, yy, zz); from (0,0,0) to (3,4,0) it gives 5.
		return (float) Math.sqrt( ( x - xx ) * ( x - xx ) + 
				( y - yy ) * ( y - yy ) + 
				( z - zz ) * ( z - zz ) );
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		// Adding 0 turns -0 into 0, which equals compares as the same value.
		result = prime * result + Float.floatToIntBits(x + 0.0f);
		result = prime * result + Float.floatToIntBits(y + 0.0f);
		result = prime * result + Float.floatToIntBits(z + 0.0f);
		return result;
	}
}
