/*
 * Stores a mutable RGBA color as floats, nominally 0 to 1, defaulting to opaque white. It converts
 * to and from Android packed ARGB ints and to and from space-separated text. It also offers
 * in-place scaling and linear interpolation. Channels are never clamped, so arithmetic can leave
 * them outside 0 to 1.
 */
package valrarix._engine30;

import android.annotation.SuppressLint;
import android.graphics.Color;

import java.io.Serializable;

@SuppressLint("FloatMath")
public class Color2 implements Serializable{
	public float 
		red = 1.0f,
		green = 1.0f,
		blue = 1.0f,
		alpha = 1.0f;
	
	/** Construct a Color2 initializing rgba to the provided values */
	public Color2( float newR, float newG, float newB, float newA ){
		red = newR;
		green = newG;
		blue = newB;
		alpha = newA;
	}
	
	/** Construct a Color2 initializing rgb to white and a to 1 */
	public Color2(){}
	
	/** Sets the passed Color2's values to the interpolated value between from and to */
	public static void lerp( Color2 dest, Color2 from, Color2 to, float amount ){
		// Computed into locals first so dest may be from or to. Amount 0 yields from and 1 yields
		// to; 0.25 between red 0 and red 1 gives red 0.25. Amounts outside 0 to 1 extrapolate.
		final float 
			takeFrom = 1.0f - amount,
			takeTo 	 = amount,
			newR = takeFrom * from.red   + takeTo * to.red,
			newG = takeFrom * from.green + takeTo * to.green,
			newB = takeFrom * from.blue  + takeTo * to.blue,
			newA = takeFrom * from.alpha + takeTo * to.alpha;
		dest.set( newR, newG, newB, newA );
	}
	
	/** set rgba to the specified values */
	public void set( float newRed, float newGreen, float newBlue, float newAlpha ){
		red = newRed;
		green = newGreen;
		blue = newBlue;
		alpha = newAlpha;
	}
	
	public void set( Color2 color ){
		red = color.red;
		green = color.green;
		blue = color.blue;
		alpha = color.alpha;
	}
	
	/** set Color based on the provided vector and alpha */
	public void setFromVector( Vector3 v, float a ){
		red = v.x;
		green = v.y;
		blue = v.z;
		alpha = a;
	}
	
	/* == Methods for working with Android colors == */
	
	/** set Color2 based on the provided Android ARGB color. */
	public void setArgb( int argb ){
		// Each 0 to 255 channel is divided by 255, so 128 becomes about 0.502.
		red = Color.red( argb ) / 255f;
		green = Color.green( argb ) / 255f;
		blue = Color.blue( argb ) / 255f;
		alpha = Color.alpha( argb ) / 255f;
	}
	
	
	/** return an argb color for the given 0-1 rgba values. */
	public static int packArgb( float r, float g, float b, float a ){
		// Each channel is multiplied by 255 and truncated toward zero by the int cast, so 0.5 maps
		// to 127 rather than 128.
		return Color.argb( (int)( a * 255f ), (int)( r * 255f ), (int)( g * 255f ), (int)( b * 255f ) );
	}

	/** return an android ARGB color for this Color2. */
	public int toArgb(){
		return packArgb( red, green, blue, alpha );
	}
	
	/* == Methods for working with a string representation of a color == */
	
	/** parses a Color from the provided string by dividing it by spaces.  If it includes alpha strings, it will include those too. */
	public void parse( String text, float offset, float scale ){
		final String[] tokens = text.split( " " );
		try{
			// Fewer than three tokens leaves every channel unchanged, and exactly three set only
			// rgb, leaving alpha as it was. Each token is multiplied by scale and then has
			// offset added, so "255 0 0" with scale 1/255 and offset 0 gives red 1.
			if( tokens.length >= 3 ){
				red 	= Float.parseFloat( tokens[0] ) * scale + offset;
				green 	= Float.parseFloat( tokens[1] ) * scale + offset;
				blue 	= Float.parseFloat( tokens[2] ) * scale + offset;
			}
			if( tokens.length >= 4 ){
				alpha 	= Float.parseFloat( tokens[3] ) * scale + offset;
			}
		}
		catch( Exception e ){
			// Any parse failure resets the whole color to opaque white, even if some channels were
			// already assigned from earlier tokens.
			red = 1f;
			green = 1f;
			blue = 1f;
			alpha = 1f;
			e.printStackTrace();
		}
	}
	
	/** returns the rbga values, separated by spaces */
	public String serialize(){
		// Produces the text that parse reads back when scale is 1 and offset is 0.
		return red + " " + green + " " + blue + " " + alpha;
	}
	
	/* == The rest of the methods == */
	
	public void scale( float multiplyAll ){
		// Alpha is scaled too, not just the color channels.
		multiply( multiplyAll, multiplyAll, multiplyAll, multiplyAll );
	}

	public void divide( float divideAll ){
		// Multiplies by the reciprocal, so divide(2) halves all four channels.
		scale( 1.0f / divideAll );
	}
	
	public boolean equalsValues( float r, float g, float b, float a ){
		return r == red && g == green && b == blue && a == alpha;
	}
	
	public void multiply( float redCoef, float greenCoef, float blueCoef, float alphaCoef ){
		red   *= redCoef;
		green *= greenCoef;
		blue  *= blueCoef;
		alpha *= alphaCoef;
	}
	
	@Override
	public boolean equals( Object o ){
		if (this == o) return true;
		if (!(o instanceof Color2)) return false;
		final Color2 color = (Color2) o;
		return equalsValues( color.red, color.green, color.blue, color.alpha );
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		result = prime * result + Float.floatToIntBits(red);
		result = prime * result + Float.floatToIntBits(green);
		result = prime * result + Float.floatToIntBits(blue);
		result = prime * result + Float.floatToIntBits(alpha);
		return result;
	}

	@Override
	public String toString(){
		return String.format( "(%f, %f, %f, %f)", red, green, blue, alpha );
	}
}
