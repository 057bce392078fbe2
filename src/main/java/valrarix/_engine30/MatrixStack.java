package valrarix._engine30;

import android.opengl.Matrix;

/** A camera: a stack of view matrices, the top one in use, and a perspective projection. */
public class MatrixStack {
	private final Matrix4[] stack;
	final Matrix4 view;
	final Matrix4 projection = new Matrix4();
	private float aspectRatio = 1.0f;

	/** @param depth how many view matrices the stack holds */
	public MatrixStack( int depth ){
		stack = new Matrix4[depth];
		for( int i = 0; i < depth; i++ )
			stack[i] = new Matrix4();
		view = stack[0];
	}

	public void loadIdentity(){
		Matrix.setIdentityM( view.values, 0 );
		Matrix.setIdentityM( projection.values, 0 );
	}

	/** surface width / surface height, used by the next perspective call */
	public void setAspectRatio( float ratio ){
		aspectRatio = ratio;
	}

	public void lookAt( float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ, float upX, float upY, float upZ ){
		Matrix.setLookAtM( view.values, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ );
	}

	/** @param fovY vertical field of view in degrees */
	public void perspective( float fovY, float near, float far ){
		Matrix.perspectiveM( projection.values, 0, fovY, aspectRatio, near, far );
	}
}
