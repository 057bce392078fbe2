package valrarix._engine30;

import android.view.Display;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** Static helpers: logging, buffers, number conversions and screen mapping.
 * @see AndroidResources */
public class Utility {

	public static void log( String message ){
		Log2.log( message );
	}

	/** map a screen x in pixels to -1 (left edge) .. 1 (right edge) */
	public static float screenToWorldX( float x, int width ){
		return x / width * 2.0f - 1.0f;
	}

	/** map a screen y in pixels to 1 (top edge) .. -1 (bottom edge) */
	public static float screenToWorldY( float y, int height ){
		return 1.0f - y / height * 2.0f;
	}

	/** a direct buffer of the given size in bytes, in native byte order */
	public static ByteBuffer allocateDirectBuffer( int bytes ){
		return ByteBuffer.allocateDirect( bytes ).order( ByteOrder.nativeOrder() );
	}

	public static FloatBuffer createFloatBuffer( int floats ){
		return allocateDirectBuffer( floats * 4 ).asFloatBuffer();
	}

	public static void copyFloats( float[] source, int sourceOffset, FloatBuffer destination, int count ){
		destination.position( 0 );
		destination.put( source, sourceOffset, count );
	}

	/** IEEE 754 half-precision bits of value, rounded to nearest; values too large become infinity. */
	public static short floatToHalf( float value ){
		final int bits = Float.floatToIntBits( value );
		final int sign = ( bits >>> 16 ) & 0x8000;
		final int exponent = ( ( bits >>> 23 ) & 0xff ) - 127 + 15;
		int mantissa = bits & 0x7fffff;
		if( ( ( bits >>> 23 ) & 0xff ) == 0xff )
			return (short)( sign | 0x7c00 | ( mantissa != 0 ? 0x200 : 0 ) );
		if( exponent >= 31 )
			return (short)( sign | 0x7c00 );
		if( exponent <= 0 ){
			if( exponent < -10 )
				return (short) sign;
			mantissa |= 0x800000;
			final int shift = 14 - exponent;
			return (short)( sign | ( ( mantissa + ( 1 << ( shift - 1 ) ) ) >> shift ) );
		}
		return (short)( ( sign | ( exponent << 10 ) | ( mantissa >> 13 ) ) + ( ( mantissa >> 12 ) & 1 ) );
	}

	/** Turn a device orientation in degrees into a tilt relative to the display's current rotation. */
	public static float rotationFor( Display display, float degrees ){
		return degrees + 90 * display.getRotation();
	}

	public static float clamp( float value, float min, float max ){
		return Math.max( min, Math.min( max, value ) );
	}
}
