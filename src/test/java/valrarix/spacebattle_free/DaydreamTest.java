/*
 * Runs the DreamService through RunDaydream.attach and its dreaming callbacks and checks several
 * things. It must be fullscreen and non-interactive, and draw frames with enemies appearing once
 * dreaming starts. No frames may be drawn after it stops, and detaching must end the render
 * thread.
 */
package valrarix.spacebattle_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import valrarix._engine30.RenderSurfaceView;
import valrarix._engine30.ThingManager;
import valrarix.stubs.DeviceEGL14;

/** The daydream as its host runs it. */
@RunWith(RobolectricTestRunner.class)
public class DaydreamTest {
    @Test
    public void battlePlaysWhileDreamingPausesOnStopAndEndsOnDetach() throws Exception {
        DreamService dream = Robolectric.setupService(DreamService.class);
        RenderSurfaceView view = RunDaydream.attach(dream);
        assertTrue(dream.isFullscreen());
        assertFalse(dream.isInteractive());
        // The render thread and its renderer are private fields, so they are reached by
        // reflection.
        Thread thread = Host.field(view, "renderThread");
        SpaceBattleRenderer renderer = Host.field(thread, "renderer");

        dream.onDreamingStarted();
        int start = DeviceEGL14.framesShown;
        // framesShown is counted by the device EGL stub, so progress is measured from the count
        // taken when dreaming starts.
        assertTrue("frames drawn", Host.waitFor(() -> DeviceEGL14.framesShown > start + 10, 10));
        ThingManager scene = Host.field(renderer, "gameScene");
        assertTrue("the fleet flies in", Host.waitFor(() -> scene.countTagged("enemy") > 0, 10));

        dream.onDreamingStopped();
        // The first sleep lets a frame already under way finish before the count is taken.
        Thread.sleep(100);
        int frames = DeviceEGL14.framesShown;
        Thread.sleep(300);
        assertEquals("stopped, nothing is drawn", frames, DeviceEGL14.framesShown);

        dream.onDetachedFromWindow();
        assertFalse("render thread ended", thread.isAlive());
    }
}
