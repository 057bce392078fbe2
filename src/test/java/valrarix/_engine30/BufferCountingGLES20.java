package valrarix._engine30;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import valrarix.stubs.DeviceGLES20;

/** The device's GL driver, keeping the buffer ids it handed out and that are not deleted yet. */
@Implements(GLES20.class)
public class BufferCountingGLES20 extends DeviceGLES20 {
	static final Set<Integer> live = new HashSet<>();

	@Implementation
	protected static void glGenBuffers(int n, IntBuffer buffers) {
		DeviceGLES20.glGenBuffers(n, buffers);
		for (int i = 0; i < n; i++) live.add(buffers.get(buffers.position() + i));
	}

	@Implementation
	protected static void glDeleteBuffers(int n, IntBuffer buffers) {
		for (int i = 0; i < n; i++) live.remove(buffers.get(buffers.position() + i));
	}
}
