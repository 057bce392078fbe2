/*
 * Runs the live wallpaper as its host would and checks the game inside it. Each test calls show to
 * create the service if needed, attach a new engine and wait until the renderer has built the hero
 * ship, then reads game objects from the renderer through Host.field. The tests cover playing,
 * pausing and shutdown, scrolling, live changes to settings, tilt steering, and the switch to
 * landscape and preview. The service and renderer fields are shared by show and the @After method,
 * which destroys the service after each test.
 */
package valrarix.spacebattle_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService.Engine;
import android.util.Log;
import android.view.SurfaceHolder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import valrarix._engine30.ThingManager;

/** The live wallpaper as its host runs it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Created by the first call to show and reused, so a second call adds another engine to the
     * same service and renderer.
     */
    private WallpaperService service;
    /**
     * Read once from the service, since every engine of that service uses it.
     */
    private SpaceBattleRenderer renderer;

    /**
     * Returns the engine so a test can resize, scroll or hide it later.
     */
    private Engine show(boolean preview, int width, int height) throws Exception {
        if (service == null) {
            service = Robolectric.setupService(WallpaperService.class);
            renderer = Host.field(service, "renderer");
        }
        Engine engine = service.onCreateEngine();
        Host.attach(engine, preview);
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
        engine.onVisibilityChanged(true);
        // The hero ship being set marks the game as built; until then game() would return null.
        assertTrue(Host.waitFor(() -> Host.field(renderer, "heroShip") != null, 10));
        return engine;
    }

    /**
     * T is inferred from the assignment, so a field of another type fails with a
     * ClassCastException there.
     */
    private <T> T game(String name) {
        return Host.field(renderer, name);
    }

    @After
    public void stop() {
        // A test that has already destroyed the service sets the field to null, so it is not
        // destroyed twice.
        if (service != null) service.onDestroy();
    }

    @Test
    public void battlePlaysPausesWhenHiddenAndStopsOnDestroy() throws Exception {
        // score is static and may carry over from an earlier test, so the test compares against
        // its value at the start and not against zero.
        int score = PlayerShip.score;
        Engine engine = show(false, 1080, 1920);
        ThingManager scene = game("gameScene");
        assertTrue(Host.waitFor(() -> scene.countTagged("enemy") > 0 && scene.countTagged("herobullet") > 0, 10));
        assertTrue(Host.waitFor(() -> scene.countTagged("enemybullet") > 0, 10));
        assertTrue("an enemy is shot down", Host.waitFor(() -> PlayerShip.score > score, 15));
        assertTrue(PlayerShip.highScore >= PlayerShip.score);
        // The HUD text must be the score as a plain decimal string, e.g. "120" for 120.
        assertTrue("the HUD shows the score", Host.waitFor(() -> Integer.toString(PlayerShip.score).equals(Host.field(Hud.scoreText, "text")), 2));

        // The 200 ms pause lets a frame that was already under way finish before counting starts.
        engine.onVisibilityChanged(false);
        Thread.sleep(200);
        // DeviceEGL14 counts each eglSwapBuffers, so an unchanged count over the next 300 ms means
        // no frame was shown.
        int frames = valrarix.stubs.DeviceEGL14.framesShown;
        Thread.sleep(300);
        assertEquals("hidden, nothing is drawn", frames, valrarix.stubs.DeviceEGL14.framesShown);
        // The thread is taken before onDestroy, so it can still be checked afterwards.
        Thread thread = Host.field(service, "renderThread");
        service.onDestroy();
        // Cleared so the @After method does not destroy the service again.
        service = null;
        // Checked with no wait, so the render thread must have ended by the time onDestroy
        // returns.
        assertFalse(thread.isAlive());
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            assertFalse(item.msg, item.type >= Log.ERROR && item.tag.equals("engine30"));
    }

    @Test
    public void scrollLaunchesTheFleetAndReformsWhereTheCameraStops() throws Exception {
        Engine engine = show(false, 1080, 1920);
        EnemyFleet fleet = game("enemyFleet");
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
        engine.onOffsetsChanged(1.0f, 0, 0.25f, 0, -1080, 0);
        // formationLocked turns true when the fleet launches on the scroll.
        assertTrue("fleet launched", Host.waitFor(() -> Host.<Boolean>field(fleet, "formationLocked"), 5));
        assertTrue("new formation where the camera stopped",
                Host.waitFor(() -> !Host.<Boolean>field(fleet, "formationLocked") && Host.<Float>field(fleet, "steer") == 1.0f, 10));
    }

    @Test
    public void settingsChangeTheRunningGame() throws Exception {
        show(false, 1080, 1920);
        PlayerShip hero = game("heroShip");
        EnemyFleet fleet = game("enemyFleet");
        // This is the preferences file the service reads. Most assertions below follow a commit
        // without waiting, so those changes must be applied during commit.
        SharedPreferences prefs = service.getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE);

        // Colours are three space-separated components, red green blue: "0 0 1" gives blue 1 and
        // red 0.
        prefs.edit().putString("pref_weapontype", "seeker").putString("pref_heroweaponcolor", "0 0 1").commit();
        assertEquals(WeaponType.Seeker, hero.activeWeapon);
        assertEquals(1f, hero.bulletColor.blue, 0);
        assertEquals(0f, hero.bulletColor.red, 0);
        prefs.edit().putString("pref_weapontype", "any").commit();
        // "any" selects WeaponType.Random.
        assertEquals(WeaponType.Random, hero.selectedWeapon);

        prefs.edit().putString("pref_enemyformation", "grid").putString("pref_enemyweaponcolor", "1 1 0").commit();
        // The formation is rebuilt later, so this waits; "grid" gives index 1.
        assertTrue(Host.waitFor(() -> Host.<Integer>field(fleet, "formationIndex") == 1, 5));
        // "1 1 0" leaves blue at 0.
        assertEquals(0f, fleet.tintColor.blue, 0);

        prefs.edit().putString("pref_theme", "retro3d").commit();
        assertEquals("heroship_retro3d_model", hero.modelName);
        assertTrue(Host.waitFor(() -> !Host.<Boolean>field(renderer, "texturesDirty"), 5));
        // Ships created after the theme change take the theme's model, whose name ends in
        // "_retro3d".
        assertTrue(Host.waitFor(() -> new EnemyShip().modelName.endsWith("_retro3d"), 1));

        prefs.edit().putBoolean("pref_hud", false).putString("pref_top_offset", "4").putBoolean("pref_scoreindicators", false)
                .putBoolean("pref_camerascroll", false).putString("pref_cameraspeed", "10").putBoolean("pref_tiltcontrol", true).commit();
        assertFalse(Host.<Boolean>field(renderer, "showHud"));
        assertEquals(1.0f, SpaceBattleRenderer.topOffset, 0);
        assertFalse(SpaceBattleRenderer.showScoreIndicators);
        assertEquals(1.5f, Host.<Float>field(renderer, "cameraSpeed"), 1e-6);
        assertTrue(SpaceBattleRenderer.tiltControl);
        renderer.onTouchMove(1.0f, 0);
        // With camera scrolling turned off, a touch move of 1.0 must give a scroll target of 0.5.
        assertEquals(0.5f, Host.<Float>field(renderer, "scrollTarget"), 0);
        // The pause gives the theme's loading time to log any errors before they are counted.
        Thread.sleep(300);
        assertEquals("the theme's textures, models and programs all load", 0, errors());
    }

    private static long errors() {
        // Counts log entries of ERROR or above that carry the engine30 tag.
        return ShadowLog.getLogs().stream().filter(item -> item.type >= Log.ERROR && item.tag.equals("engine30")).count();
    }

    @Test
    public void tiltSteersTheHero() throws Exception {
        // The accelerometer is registered, and tilt control switched on, before show, so both are
        // in place when the game starts.
        SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = Shadow.extract(sensors);
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("WallpaperPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("pref_tiltcontrol", true).commit();
        show(false, 1080, 1920);
        PlayerShip hero = game("heroShip");
        // The starting x, so movement can be measured against it.
        float x = hero.position.x;
        // The phone held upright and turned a little to the right.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {-3f, 9.3f, 0f}).build());
        // steerSpeed is set as soon as the event is delivered, before any frame runs.
        assertTrue(hero.steerSpeed > 0);
        // Passes only if the hero moves more than 1 unit towards lower x.
        assertTrue("the hero moves to -x", Host.waitFor(() -> hero.position.x < x - 1, 5));
    }

    @Test
    public void landscapeRelaysFormationAndLanesAndThePreviewStartsCentred() throws Exception {
        Engine home = show(false, 1080, 1920);
        EnemyFleet fleet = game("enemyFleet");
        PlayerShip hero = game("heroShip");
        // A 1080x1920 portrait surface does not use the wide formation.
        assertFalse(Host.<Boolean>field(fleet, "wideFormation"));
        home.onSurfaceChanged(home.getSurfaceHolder(), PixelFormat.RGBX_8888, 1920, 1080);
        // After resizing to 1920x1080, both the fleet and the hero must switch to wide.
        assertTrue(Host.waitFor(() -> Host.<Boolean>field(fleet, "wideFormation") && Host.<Boolean>field(hero, "wide"), 5));

        home.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
        home.onOffsetsChanged(1.0f, 0, 0.25f, 0, -1080, 0);
        // After the same two-step scroll as in the fleet test, the scroll target is the last page,
        // 1.0.
        assertEquals(1.0f, Host.<Float>field(renderer, "scrollTarget"), 0);
        // A preview engine on the same service sets the shared renderer's scroll target back to
        // the centre, 0.5.
        show(true, 1080, 1920);
        assertEquals(0.5f, Host.<Float>field(renderer, "scrollTarget"), 0);
    }
}
