/*
 * Runs the daydream for about ten seconds and prints what it does rather than asserting. It builds
 * the window a dream host would give the DreamService, attaches the service, and creates and sizes
 * the RenderSurfaceView's surface. Then it starts dreaming and prints a report each second.
 * Afterwards it stops dreaming, compares frame counts a second apart to show rendering has paused,
 * and detaches. Last, it prints whether the render thread is still alive and any log lines at
 * warning level or above. attach and find are shared with DaydreamTest.
 */
package valrarix.spacebattle_free;

import android.graphics.PixelFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import valrarix._engine30.RenderSurfaceView;

/** Start: the daydream in its host for about 10 seconds. mvn -q test -Dtest=RunDaydream */
@RunWith(RobolectricTestRunner.class)
public class RunDaydream {
    /** The host's part up to a surface: the window, attach, and the view's surface created and changed. */
    static RenderSurfaceView attach(DreamService dream) throws Exception {
        // PhoneWindow is an internal class, so it is loaded by name and built by reflection with
        // the dream as its context.
        Window window = (Window) Class.forName("com.android.internal.policy.PhoneWindow")
                .getConstructor(android.content.Context.class).newInstance(dream);
        window.setWindowManager(null, null, "dream", true);
        window.getWindowManager().addView(window.getDecorView(), window.getAttributes());
        // The service's private mWindow is set so that onAttachedToWindow works with the window
        // built here.
        ReflectionHelpers.setField(android.service.dreams.DreamService.class, dream, "mWindow", window);
        dream.onAttachedToWindow();
        RenderSurfaceView view = find(dream.getWindow().getDecorView());
        // The surface callbacks are called by hand in the order a host gives them: created, then
        // changed to 1080 by 1920.
        view.surfaceCreated(view.getHolder());
        view.surfaceChanged(view.getHolder(), PixelFormat.RGBX_8888, 1080, 1920);
        return view;
    }

    /**
     * Depth-first search of the view tree for the first RenderSurfaceView, giving null if there is
     * none.
     */
    static RenderSurfaceView find(View view) {
        if (view instanceof RenderSurfaceView) return (RenderSurfaceView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RenderSurfaceView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getName());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    @Test
    public void run() throws Exception {
        DreamService dream = Robolectric.setupService(DreamService.class);
        RenderSurfaceView view = attach(dream);
        System.out.println("content view:");
        print(dream.getWindow().findViewById(android.R.id.content), "  ");
        System.out.println("fullscreen " + dream.isFullscreen() + ", interactive " + dream.isInteractive());
        Thread thread = Host.field(view, "renderThread");
        SpaceBattleRenderer renderer = Host.field(thread, "renderer");
        dream.onDreamingStarted();
        for (int second = 1; second <= 10; second++) {
            Thread.sleep(1000);
            System.out.println(second + " s: " + Host.report(renderer));
        }
        dream.onDreamingStopped();
        // The first sleep lets a frame under way finish, so the count taken after it should stay
        // the same a second later.
        Thread.sleep(200);
        int frames = valrarix.stubs.DeviceEGL14.framesShown;
        Thread.sleep(1000);
        System.out.println("rendering paused: frames " + frames + ", 1 s later " + valrarix.stubs.DeviceEGL14.framesShown);
        dream.onDetachedFromWindow();
        System.out.println("view released: render thread alive " + thread.isAlive());
        // Only log entries of priority WARN or higher are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.type >= Log.WARN)
                System.out.println("logged: " + item.msg);
    }
}
