/*
 * Exercises the game rules on a ThingManager scene without drawing. It covers each weapon's
 * volley, the cluster shell splitting, seeker locks and their colour pulse, and the retro3d tilt
 * under a zero-time update. It also covers the hero dodging, dying and respawning, the enemy
 * fleet's cycle, and scoring a destroyed ship. lives, score, theme and showScoreIndicators are
 * static, so values set by one test carry into later tests; the retro3d test puts the theme back
 * to "8".
 */
package valrarix.spacebattle_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import valrarix._engine30.Thing;
import valrarix._engine30.ThingManager;
import valrarix._engine30.Vector3;

/** The game rules the wallpaper's battle rests on. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    /**
     * JUnit builds a new instance for each test, so each test starts with an empty scene.
     */
    private final ThingManager scene = new ThingManager();

    private Thing[] shotsOf(String weapon) {
        // A scene of its own, so only the shots from this hero's updates are counted.
        ThingManager scene = new ThingManager();
        PlayerShip hero = SceneSetup.createHeroShip(scene);
        hero.setWeapon(weapon);
        // One 1.1 s update, then ten 0.06 s steps. The counts asserted below are what each weapon
        // leaves tagged herobullet after this exact sequence.
        hero.update(1.1f);
        for (int i = 0; i < 10; i++) hero.update(0.06f);
        return scene.findAll("herobullet");
    }

    @Test
    public void eachWeaponFiresItsShots() {
        assertEquals(2, shotsOf("cannon").length);
        assertEquals(5, shotsOf("machinegun").length);
        assertEquals(3, shotsOf("spreader").length);
        Thing[] seeker = shotsOf("seeker");
        assertEquals(1, seeker.length);
        assertTrue(seeker[0] instanceof SeekerBullet);
        Thing[] cluster = shotsOf("clusterbomb");
        assertEquals(1, cluster.length);
        assertTrue(cluster[0] instanceof BurstBullet);
    }

    @Test
    public void clusterShellSplitsIntoSixFragmentsWhenItsFuseEnds() {
        BurstBullet shell = new BurstBullet(true);
        shell.tag = "herobullet";
        shell.targetTag = "enemy";
        scene.add(shell);
        // At 0.7 s the shell is still a single bullet. By 1.5 s in total its fuse has ended, and
        // six fragments tagged herobullet replace it.
        shell.update(0.7f);
        assertEquals(1, scene.countTagged("herobullet"));
        shell.update(0.8f);
        Thing[] fragments = scene.findAll("herobullet");
        assertEquals(6, fragments.length);
        Vector3 sum = new Vector3();
        for (Thing fragment : fragments) {
            // Each fragment moves at speed 12 and inherits the shell's target tag.
            assertEquals(12, Vector3.length(fragment.velocity.x, fragment.velocity.y, fragment.velocity.z), 1e-4);
            assertEquals("enemy", ((Bullet) fragment).targetTag);
            sum.add(fragment.velocity);
        }
        // Six velocities of equal speed sum to zero when they are spread evenly around a ring.
        assertEquals("a ring of evenly spaced fragments", 0, Vector3.length(sum.x, sum.y, sum.z), 1e-3);
    }

    private EnemyShip enemy(float x, float z) {
        EnemyShip enemy = new EnemyShip();
        enemy.position.set(x, 1, z);
        scene.add(enemy);
        return enemy;
    }

    private SeekerBullet seeker() {
        SeekerBullet bullet = new SeekerBullet();
        bullet.position.set(0, 1, 0);
        bullet.tag = "herobullet";
        bullet.targetTag = "enemy";
        // A dark colour, so the lock's brightening shows clearly in the red channel.
        bullet.color.set(0.2f, 0.2f, 0.2f, 1);
        scene.add(bullet);
        // This first short update is when the seeker picks its target.
        bullet.update(0.01f);
        return bullet;
    }

    @Test
    public void seekersLockOnOneFreeEnemyEachAndPulseBackToTheirColour() {
        EnemyShip near = enemy(0, 5), far = enemy(3, 8);
        SeekerBullet first = seeker();
        // The nearer enemy at (0, 5) is locked and marked targeted, so the next seeker must take
        // the other one.
        assertTrue(near.targeted);
        assertFalse(far.targeted);
        seeker();
        assertTrue("the second seeker takes the free enemy", far.targeted);
        // The lock raised red from 0.2 to 0.8, and two further 0.1 s updates keep it there.
        assertEquals(0.8f, first.color.red, 1e-5);
        first.update(0.1f);
        first.update(0.1f);
        assertEquals(0.8f, first.color.red, 1e-5);
        // Killing the locked enemy makes the seeker's next update drop the lock.
        near.kill();
        first.update(0.01f);
        assertEquals("the lock's brightening is undone", 0.2f, first.color.red, 1e-5);
    }

    @Test
    public void aPausedFrameLeavesTheRetro3dTiltAsItWas() {
        SpaceBattleRenderer.theme = "retro3d";
        try {
            EnemyShip ship = enemy(0, 5);
            ship.setWobbleFreq(1.5f);
            ship.setWobbleAmp(2);
            ship.update(0.05f);
            ship.update(0.05f);
            float tilt = ship.getTilt();
            // An update with zero elapsed time must leave the tilt exactly as it was.
            ship.update(0);
            assertEquals(tilt, ship.getTilt(), 0);
        } finally {
            SpaceBattleRenderer.theme = "8";
        }
    }

    @Test
    public void heroDodgesAnEnemyBulletOnTheSideItSweepsTo() {
        PlayerShip hero = SceneSetup.createHeroShip(scene);
        hero.setWobbleFreq(1.5f);
        // Sweeping toward the negative side, where the bullet is placed.
        hero.wobbleDir = -1;
        // In 0.5 s the hero sweeps to x = 13 sin(-0.75); the bullet reaches its depth then.
        Bullet bullet = new Bullet();
        bullet.tag = "enemybullet";
        bullet.position.set(13 * (float) Math.sin(-0.75), 1, -0.5f);
        bullet.velocity = new Vector3(0, 0, -10);
        scene.add(bullet);
        // The first update sees the bullet on the hero's path and turns wobbleDir to 1, away from
        // it.
        hero.update(0.001f);
        assertEquals(1, hero.wobbleDir, 0);
        hero.update(0.001f);
        assertEquals("checked again only after retargetInterval", 1, hero.wobbleDir, 0);
    }

    @Test
    public void heroDiesOnceRespawnsAndTheGameEndsWithoutLives() {
        PlayerShip hero = SceneSetup.createHeroShip(scene);
        PlayerShip.lives = 3;
        PlayerShip.score = 500;
        // Two bullets aimed at heroship are placed on the hero, but two hits in a row cost only
        // one life.
        for (int shot = 0; shot < 2; shot++) {
            Bullet bullet = new Bullet();
            bullet.targetTag = "heroship";
            bullet.position.set(hero.position);
            scene.add(bullet);
            bullet.update(0.01f);
        }
        assertTrue(hero.hidden);
        assertEquals("one life per death", 2, PlayerShip.lives);
        // Still hidden after 1 s; after 2 s the hero is shown again with its heroship tag back.
        hero.update(1.0f);
        assertTrue(hero.hidden);
        hero.update(1.0f);
        assertFalse(hero.hidden);
        assertEquals("heroship", hero.tag);

        PlayerShip.lives = 1;
        // Dying on the last life ends the game, resetting score to 0 and lives to 3.
        hero.kill();
        assertEquals(0, PlayerShip.score);
        assertEquals(3, PlayerShip.lives);
    }

    private EnemyFleet fleet() {
        EnemyFleet fleet = new EnemyFleet(scene);
        fleet.adjustOffsets(true, false);
        fleet.setFormationType("flying_v", false);
        return fleet;
    }

    @Test
    public void fleetFillsItsSlotsFliesInLaunchesAndReforms() {
        EnemyFleet fleet = fleet();
        // Six one-second fleet updates fill all five flying-V slots, after which spawnShip gives
        // null.
        for (int i = 0; i < 6; i++) fleet.update(1.0f, scene);
        assertEquals("five slots of the flying V", 5, scene.countTagged("enemy"));
        assertNull(fleet.spawnShip(scene));

        Thing[] ships = scene.findAll("enemy");
        EnemyShip ship = (EnemyShip) ships[0];
        assertEquals(EnemyPhase.Intro, ship.phase);
        // 1.5 s of scene updates take the ship from Intro to Default, ending at the template's x
        // and z.
        for (int i = 0; i < 30; i++) scene.update(0.05f);
        assertEquals(EnemyPhase.Default, ship.phase);
        Ship template = fleet.getEnemyTemplate();
        assertEquals(template.position.x, ship.position.x, 1e-4);
        assertEquals(template.position.z, ship.position.z, 1e-4);

        // launchShips switches ships to Outro. While they are launched, fleet updates spawn
        // nothing, and 3 s of scene updates let every ship fly off and end.
        fleet.launchShips(0.0f);
        assertEquals(EnemyPhase.Outro, ship.phase);
        fleet.update(5.0f, scene);
        assertEquals("no spawning while launched", 5, scene.countTagged("enemy"));
        for (int i = 0; i < 60; i++) scene.update(0.05f);
        assertEquals("launched ships fly off and end", 0, scene.countTagged("enemy"));

        // With steering at 1, the next fleet update starts a new formation with one ship and moves
        // the template's base x to 20.
        fleet.setSteering(1.0f);
        fleet.update(0.01f, scene);
        assertEquals("a new formation starts", 1, scene.countTagged("enemy"));
        assertEquals("the formation follows the camera", 20, template.basePos.x, 0);
    }

    @Test
    public void destroyShipScoresOnceAndItsPuffAndScoreSpritePlayOut() {
        EnemyFleet fleet = fleet();
        EnemyShip ship = fleet.spawnShip(scene);
        int score = PlayerShip.score;
        SpaceBattleRenderer.showScoreIndicators = true;
        ship.kill();
        // destroyShip(0) adds 100 to the score and keeps the high score at least as high. It gives
        // the killed ship two particles: a puff and a score sprite.
        fleet.destroyShip(0);
        assertEquals(score + 100, PlayerShip.score);
        assertTrue(PlayerShip.highScore >= PlayerShip.score);
        assertEquals("a puff and a score sprite", 2, ship.particles.countActive());
        scene.update(0.05f);
        // The dead ship still counts as active while its puff plays; 1.5 s later it and its sprite
        // are gone.
        assertEquals("the dying ship stays while its puff plays", 1, scene.countActive());
        for (int i = 0; i < 30; i++) scene.update(0.05f);
        assertEquals("and then leaves with its score sprite", 0, scene.countActive());
    }
}
