package valrarix._engine30;

import android.opengl.GLES20;

/** The engine's handle on OpenGL ES 2.0: the GLES20 calls and constants, reached through GL20.gl. */
public class GL20 extends GLES20 {
	public static final GL20 gl = new GL20();

	/** True when the driver can take half-float vertex data (GL_OES_vertex_half_float). */
	public boolean isHalfFloatSupported(){
		final String extensions = glGetString( GL_EXTENSIONS );
		return extensions != null && extensions.contains( "GL_OES_vertex_half_float" );
	}
}
