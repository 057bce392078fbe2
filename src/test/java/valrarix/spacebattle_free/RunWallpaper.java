/*
 * Runs the live wallpaper for about 20 seconds and prints what Host.report makes of the renderer
 * once a second. The engine is created, attached, given a 1080x1920 surface and made visible, then
 * the home screen is scrolled to its last page at second 6 and back to the first at second 13.
 * Teardown goes in the reverse order, and warnings or worse from the log are printed at the end.
 */
package valrarix.spacebattle_free;

import android.graphics.PixelFormat;
import android.util.Log;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.SurfaceHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Start: the live wallpaper in its host for about 20 seconds. mvn -q test -Dtest=RunWallpaper */
@RunWith(RobolectricTestRunner.class)
public class RunWallpaper {
    @Test
    public void run() throws Exception {
        WallpaperService service = Robolectric.setupService(WallpaperService.class);
        Engine engine = service.onCreateEngine();
        Host.attach(engine, false);
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onSurfaceCreated(holder);
        // Portrait at 1080x1920.
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
        engine.onVisibilityChanged(true);
        SpaceBattleRenderer renderer = Host.field(service, "renderer");
        for (int second = 1; second <= 20; second++) {
            // A real sleep, so the game keeps running on its own between reports.
            Thread.sleep(1000);
            if (second == 6) {
                // With xOffsetStep 0.25 there are five home-screen pages, at offsets 0, 0.25, 0.5,
                // 0.75 and 1.0; the first call puts the camera on the middle page.
                engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
                // At offset 1.0 the last page is shown, shifted by -1080 pixels, one screen width.
                engine.onOffsetsChanged(1.0f, 0, 0.25f, 0, -1080, 0);
                System.out.println("home screen scrolled to 1.0");
            } else if (second == 13) {
                engine.onOffsetsChanged(0.0f, 0, 0.25f, 0, 0, 0);
                System.out.println("home screen scrolled to 0.0");
            }
            System.out.println(second + " s: " + Host.report(renderer));
        }
        // Hide first, then the surface, the engine and the service: the setup steps in reverse.
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        service.onDestroy();
        System.out.println("hidden and destroyed: " + Host.report(renderer));
        // Only Log.WARN and above are printed: WARN, ERROR and ASSERT.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.type >= Log.WARN)
                System.out.println("logged: " + item.msg);
    }
}
