/*
 * The player's ship: it wobbles across a lane, or is steered directly when tilt control is on, and
 * fires the active weapon on a timer. Each update it may reverse its wobble to dodge one enemy
 * bullet whose path crosses its predicted x. Being killed hides it, clears its tag, spends a life
 * and spawns an explosion puff, and after respawnDelay it reappears at the lane centre. Score,
 * high score and lives are static and shared with Hud. With the Random weapon choice, a new active
 * weapon is rolled every ten seconds.
 */
package valrarix.spacebattle_free;

import android.text.TextUtils;

import valrarix._engine30.Color2;
import valrarix._engine30.RandomUtil;
import valrarix._engine30.Thing;
import valrarix._engine30.Utility;
import valrarix._engine30.Vector3;

public class PlayerShip extends Ship {

    /**
     * Lane depths are static and rewritten by setLaneLimits, so they are shared by every
     * PlayerShip.
     */
    private static float s_wideLaneZ = -8;
    private static float s_narrowLaneZ = -12.5f;

    static int score = 0;
    static int highScore = 0;
    /**
     * Reaching 0 in kill resets this to 3 and clears the score.
     */
    static int lives = 3;

    public float respawnTimer = 0;
    public float respawnDelay = 2.0f;
    public float retargetInterval = 0.3f;
    /**
     * Starting above retargetInterval lets the first visible update check for bullets at once.
     */
    public float retargetTimer = 0.5f;
    private float homeZ = SpaceBattleRenderer.bottomOffset;
    /**
     * Volatile, so a value written on another thread is seen by move without locking.
     */
    public volatile float steerSpeed = 0;
    public WeaponType selectedWeapon = WeaponType.Cannon;
    public WeaponType activeWeapon = WeaponType.Cannon;
    public Color2 bulletColor = new Color2(1, 0, 0, 1);
    /**
     * Starting at 10 means the first tickFire with Random selected rolls a weapon right away.
     */
    public float randomTimer = 10;
    /**
     * Starting at 4, already past the 1.5 threshold in tickFire, so firing is not delayed at
     * startup.
     */
    private float warmupTimer = 4;
    private ShipTracker shield = null;
    private boolean rapidFire = false;
    private float rapidTimer = 0;
    /**
     * Bullets still to fire in a machine gun burst; rapidFire stays true while it is above 0.
     */
    private int burstCount = 0;
    private boolean wide = false;

    public PlayerShip() {

        scale = new Vector3(0.15f, 0.15f, 0.15f);
        basePos = new Vector3(0, 1, -5.5f);
        setWobbleFreq(0);
        fireInterval = 1;
        tag = "heroship";
        collidable = true;
        scrollSpeed = 0.75f;

        loadTextures();
    }

    private WeaponType rollWeapon() {

        WeaponType result;

        // Cases 1 to 5 map to the five real weapons; any other value falls back to Cannon.
        switch (RandomUtil.randomInt(1, 6)) {
            case 1:
                result = WeaponType.Cannon;
                break;
            case 2:
                result = WeaponType.MachineGun;
                break;
            case 3:
                result = WeaponType.Spreader;
                break;
            case 4:
                result = WeaponType.Seeker;
                break;
            case 5:
                result = WeaponType.ClusterBomb;
                break;
            default:
                result = WeaponType.Cannon;
        }

        return result;
    }

    /**
     * Hits reported here do nothing; the player is only taken out through kill.
     */
    @Override
    protected void onHit(float cx, float cy, float cz, int radius) {
    }

    /**
     * Known names set both fields; any other name selects Random and rolls an active weapon.
     */
    public void setWeapon(String name) {

        if (name.contentEquals("machinegun")) {
            selectedWeapon = activeWeapon = WeaponType.MachineGun;
        } else if (name.contentEquals("spreader")) {
            selectedWeapon = activeWeapon = WeaponType.Spreader;
        } else if (name.contentEquals("seeker")) {
            selectedWeapon = activeWeapon = WeaponType.Seeker;
        } else if (name.contentEquals("cannon")) {
            selectedWeapon = activeWeapon = WeaponType.Cannon;
        } else if (name.contentEquals("clusterbomb")) {
            selectedWeapon = activeWeapon = WeaponType.ClusterBomb;
        } else {
            selectedWeapon = WeaponType.Random;
            activeWeapon = rollWeapon();
        }
    }

    /**
     * Worked example: a wide lane with s_wideLaneZ -8 and depthOffset 1 gives base z -7, and the
     * ship snaps to that depth at once, keeping its x and y.
     */
    public void setLane(boolean wideLane, float depthOffset) {

        if (wideLane) {
            wobbleFreq = 1.5f;
            wobbleAmp = 11;
            // depthOffset shifts the lane depth; setLaneLimits passes bottomOffset here.
            basePos = new Vector3(0, 1, s_wideLaneZ + depthOffset);
        } else {
            wobbleFreq = 1.5f;
            wobbleAmp = 6;
            basePos = new Vector3(0, 1, s_narrowLaneZ + depthOffset);
        }
        wide = wideLane;
        position.set(position.x, position.y, basePos.z);
    }

    /**
     * Only the static for the chosen lane changes: showHud with wide sets -7.5, no HUD with narrow
     * sets -14.
     */
    public void setLaneLimits(boolean showHud, boolean wide) {

        if (showHud) {
            if (wide) {
                s_wideLaneZ = -7.5f;
            } else {
                s_narrowLaneZ = -12.5f;
            }
        } else {
            if (wide) {
                s_wideLaneZ = -9;
            } else {
                s_narrowLaneZ = -14f;
            }
        }
        setLane(wide, SpaceBattleRenderer.bottomOffset);
    }

    @Override
    public void update(float elapsed) {

        if (hidden == false) {

            // Reverse direction when an enemy bullet would hit the predicted position
            retargetTimer += elapsed;
            // Polls at most every retargetInterval seconds and checks only one enemy bullet,
            // whichever find returns.
            if (retargetTimer > retargetInterval) {
                // Only one enemy bullet is checked per poll.
                Bullet bullet = (Bullet) thingManager.find("enemybullet");
                if (bullet != null) {
                    // Seconds until the bullet reaches this depth: from z 5 moving at -10 toward z
                    // -8, p is 1.3. A negative p means it is moving away or already past.
                    float p = bullet.depthProgress(position.z);
                    if (p > 0) {
                        // The wobble runs in wobbleDir, so in p seconds its time moves by p * wobbleDir.
                        float predictedX = predictX(p * wobbleDir);
                        // Within 2 units of the bullet's x, reversing the wobble moves the ship
                        // away; resetting the timer stops the next poll from flipping it straight
                        // back.
                        if (Math.abs(predictedX - bullet.position.x) < 2) {
                            wobbleDir *= -1;
                            retargetTimer = 0;
                        }
                    }
                }
            }

            super.update(elapsed);
        } else {
            // While hidden, the ship does not move or fire until respawnDelay passes; kill resets
            // respawnTimer, so each death waits the full delay.
            respawnTimer += elapsed;
            if (respawnTimer >= respawnDelay) {
                position.x = 0;
                wobbleTime = 0;
                wobbleDir = 1;
                // Restoring the tag makes the ship findable again by enemy bullets aimed at
                // "heroship".
                tag = "heroship";
                hidden = false;
                super.update(elapsed);
            }
        }
    }

    public void setBulletColor(String color) {
        bulletColor.parse(color, 0, 1);
    }

    @Override
    protected void move(float elapsed) {

        if (SpaceBattleRenderer.tiltControl) {
            // Under tilt control, wobbleTime holds an x offset integrated from steerSpeed rather
            // than a phase. It is clamped to 1.5 times wobbleAmp, so about plus or minus 16.5 in
            // the wide lane.
            wobbleTime -= steerSpeed * elapsed;
            float limit = 1.5f * wobbleAmp;

            wobbleTime = Utility.clamp(wobbleTime, -limit, limit);
            position.x = basePos.x + wobbleTime;
        } else {
            super.move(elapsed);
        }
    }

    @Override
    protected void fire() {

        // When called from tickFire, fireTimer is already above fireInterval (1), so each
        // threshold below, none above 1.0, holds on that path.
        switch (activeWeapon) {

            case Cannon: {

                if (fireTimer > 0.2f) {
                    Bullet bullet = new Bullet();

                    // Twin shots from either side of the hull, 0.7 out in x and 0.6 ahead in z.
                    bullet.position.set(position.x + 0.7f, position.y, position.z + 0.6f);
                    bullet.velocity = new Vector3(0, 0, 10);
                    bullet.color.set(bulletColor);
                    bullet.tag = "herobullet";
                    bullet.targetTag = "enemy";
                    thingManager.add(bullet);

                    bullet = new Bullet();
                    bullet.position.set(position.x - 0.7f, position.y, position.z + 0.6f);
                    bullet.velocity = new Vector3(0, 0, 10);
                    bullet.color.set(bulletColor);
                    bullet.tag = "herobullet";
                    bullet.targetTag = "enemy";
                    thingManager.add(bullet);

                    fireTimer = 0;
                }
            }
            break;
            case MachineGun: {

                if (fireTimer > 0.3f) {
                    // Starts a five-shot burst: this call fires the first, then tickFire fires the
                    // rest 0.06 seconds apart.
                    burstCount = 5;
                    fireRapid();
                    fireTimer = 0;
                }
            }
            break;
            case Spreader: {

                if (fireTimer > 0.3f) {

                    Bullet bullet = new Bullet();

                    bullet.position.set(position.x, position.y, position.z + 0.6f);
                    // The spreader fires three small bullets: one straight ahead and two drifting
                    // 1.5 units per second to each side.
                    bullet.velocity = new Vector3(1.5f, 0, 9.5f);
                    bullet.color.set(bulletColor);
                    bullet.tag = "herobullet";
                    bullet.scale.set(0.01f, 0.01f, 0.01f);
                    bullet.targetTag = "enemy";
                    thingManager.add(bullet);

                    bullet = new Bullet();
                    bullet.position.set(position.x, position.y, position.z + 0.6f);
                    bullet.velocity = new Vector3(0, 0, 10);
                    bullet.color.set(bulletColor);
                    bullet.tag = "herobullet";
                    bullet.scale.set(0.01f, 0.01f, 0.01f);
                    bullet.targetTag = "enemy";
                    thingManager.add(bullet);

                    bullet = new Bullet();
                    bullet.position.set(position.x, position.y, position.z + 0.6f);
                    bullet.velocity = new Vector3(-1.5f, 0, 9.5f);
                    bullet.color.set(bulletColor);
                    bullet.tag = "herobullet";
                    bullet.scale.set(0.01f, 0.01f, 0.01f);
                    bullet.targetTag = "enemy";
                    thingManager.add(bullet);

                    fireTimer = 0;
                }
            }
            break;
            case Seeker: {

                if (fireTimer > 0.2f) {
                    // The seeker steers toward an enemy after launch.
                    SeekerBullet bullet = new SeekerBullet();
                    bullet.position.set(position.x, position.y, position.z + 0.6f);
                    bullet.velocity = new Vector3(0, 0, 10);
                    bullet.color.set(bulletColor);
                    bullet.tag = "herobullet";
                    bullet.scale.set(0.02f, 0.02f, 0.024f);
                    bullet.targetTag = "enemy";
                    thingManager.add(bullet);

                    fireTimer = 0;
                }
            }
            break;
            case ClusterBomb: {

                if (fireTimer > 1.0f) {

                    // The narrow lane gets the longer fuse.
                    Bullet bullet = new BurstBullet(wide);
                    bullet.position.set(position.x, position.y, position.z + 0.6f);
                    bullet.velocity = new Vector3(0, 0, 10);
                    bullet.color.set(bulletColor);
                    bullet.tag = "herobullet";
                    bullet.scale.set(0.03f, 0.03f, 0.036f);
                    bullet.targetTag = "enemy";
                    thingManager.add(bullet);

                    fireTimer = 0;
                }
            }
            break;
        }
    }

    @Override
    public void setTilt(float t) {
        // The player's tilt is twice the requested value.
        super.setTilt(t * 2f);
    }

    @Override
    protected void kill() {

        // The hidden check stops a second kill during the respawn wait from costing another life.
        if (hidden == false) {

            hidden = true;
            respawnTimer = 0;
            wobbleTime = 0;
            // An empty tag keeps enemy bullets and searches for "heroship" from finding the hidden
            // ship.
            tag = "";

            if (shield != null) {
                shield.die();
                shield = null;
            }

            Thing puff = new Thing();
            puff.position.set(position);
            puff.emitter = new LargePuffEmitter(bulletColor);
            puff.lifespan = 1.1f;
            thingManager.add(puff);
            // Updating once with 0 elapsed sets the puff up in the same frame it is added.
            puff.update(0);

            lives--;

            // Worked example: with 1 life left, a kill drops lives to 0, which resets the game to
            // 3 lives and score 0.
            if (lives == 0) {

                score = 0;
                lives = 3;
            }

            position.x = 0;
        }
    }

    @Override
    protected void tickFire(float elapsed) {

        warmupTimer += elapsed;
        // During a burst, shots follow rapidTimer instead of the normal fire interval.
        if (warmupTimer > 1.5f) {
            if (rapidFire) {

                rapidTimer -= elapsed;

                if (rapidTimer <= 0) {
                    fireRapid();
                    rapidTimer = 0.06f;
                }
            } else {
                super.tickFire(elapsed);
            }
        }

        randomTimer += elapsed;
        if (selectedWeapon == WeaponType.Random) {
            if (randomTimer > 10) {

                activeWeapon = rollWeapon();
                randomTimer = 0;
            }
        }
    }

    /**
     * The count is decremented before the check, so the fifth call of a five-shot burst turns
     * rapidFire off.
     */
    protected void fireRapid() {
        burstCount--;
        rapidFire = burstCount > 0;
        rapidTimer = 0.06f;
        Bullet bullet = new Bullet();
        bullet.position.set(position.x, position.y, position.z + 0.6f);
        bullet.velocity = new Vector3(0, 0, 12);
        bullet.tag = "herobullet";
        bullet.color.set(bulletColor);
        bullet.scale.set(0.01f, 0.01f, 0.01f);
        bullet.targetTag = "enemy";
        thingManager.add(bullet);
    }

    /**
     * Retro3d uses its own model and shader; other themes draw a textured plane.
     */
    public void loadTextures() {
        if (TextUtils.equals(SpaceBattleRenderer.theme, "retro3d")) {
            textureName = "heroship_retro3d_texture";
            modelName = "heroship_retro3d_model";
            shaderName = "retro3d";
        } else {
            textureName = "heroship_" + SpaceBattleRenderer.theme;
            modelName = "plane_16x16";
            shaderName = "simple";
        }
    }
}
