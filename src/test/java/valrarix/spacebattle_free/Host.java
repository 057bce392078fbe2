package valrarix.spacebattle_free;

import android.service.wallpaper.WallpaperService.Engine;
import java.lang.reflect.Field;
import org.robolectric.util.ReflectionHelpers;
import sun.misc.Unsafe;

/** The wallpaper host's part that Robolectric lacks, and a look into the running game. */
final class Host {
    /** Attach an engine as the host does, as a preview or as the home-screen wallpaper. */
    static void attach(Engine engine, boolean preview) throws Exception {
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Class<?> wrapper = Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper");
        Object connection = ((Unsafe) theUnsafe.get(null)).allocateInstance(wrapper);
        ReflectionHelpers.setField(connection, "mIsPreview", preview);
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", connection);
    }

    /** Poll until the condition holds, for at most the given seconds. */
    static boolean waitFor(java.util.function.BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(20);
        }
        return true;
    }

    static <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    /** Frames drawn, score, lives, ships and bullets in play, weapon and formation. */
    static String report(SpaceBattleRenderer renderer) {
        valrarix._engine30.ThingManager scene = field(renderer, "gameScene");
        PlayerShip hero = field(renderer, "heroShip");
        EnemyFleet fleet = field(renderer, "enemyFleet");
        return String.format("frames %d, score %d, high score %d, lives %d, enemies %d, hero bullets %d, enemy bullets %d, weapon %s, formation %s",
                valrarix.stubs.DeviceEGL14.framesShown, PlayerShip.score, PlayerShip.highScore, PlayerShip.lives,
                scene.countTagged("enemy"), scene.countTagged("herobullet"), scene.countTagged("enemybullet"),
                hero == null ? "-" : hero.activeWeapon,
                fleet == null ? "-" : ((int) field(fleet, "formationIndex") == 0 ? "flying V" : "grid"));
    }
}
