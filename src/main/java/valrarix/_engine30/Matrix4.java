package valrarix._engine30;

import android.opengl.Matrix;

import java.nio.FloatBuffer;

/** A 4x4 column-major matrix; buffer is a view of values for passing to GL. */
public class Matrix4 {
	public final float[] values = new float[16];
	public final FloatBuffer buffer = FloatBuffer.wrap( values );

	public Matrix4(){
		Matrix.setIdentityM( values, 0 );
	}
}
