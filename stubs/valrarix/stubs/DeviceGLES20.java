// Stand-in for the device's GL driver under Robolectric: answers the GLES20 overloads that
// Robolectric's own ShadowGLES20 (extended here, so its answers still apply) leaves answering like
// a broken device: a link status of 0 and buffer ids of 0.
package valrarix.stubs;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class DeviceGLES20 extends ShadowGLES20 {
    private static int bufferCount;

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        boolean ok = pname == GLES20.GL_LINK_STATUS || pname == GLES20.GL_VALIDATE_STATUS;
        params.put(params.position(), ok ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGenBuffers(int n, IntBuffer buffers) {
        for (int i = 0; i < n; i++) {
            buffers.put(buffers.position() + i, ++bufferCount);
        }
    }
}
