// Stand-in for the device's display under Robolectric: Robolectric's ShadowEGL14 (extended here, so
// its display, config, context and surface answers still apply) answers eglSwapBuffers; this one
// also counts the frames shown, as a display would, so a start can report them.
package valrarix.stubs;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;

@Implements(EGL14.class)
public class DeviceEGL14 extends ShadowEGL14 {
    public static volatile int framesShown;

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        framesShown++;
        return true;
    }
}
