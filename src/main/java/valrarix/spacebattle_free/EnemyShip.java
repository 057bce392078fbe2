/*
 * An enemy ship that picks a random skin for the theme and moves in one of three phases. Intro and
 * Outro follow a motion path over introDuration seconds, and Outro ends by removing the ship. In
 * Default it copies its fleet's template ship plus a fixed offset, or wobbles like a plain Ship
 * when it has no fleet. Firing sends bullets down the z axis toward things tagged "heroship", and
 * killing it first reports its slot to the owning fleet.
 */
package valrarix.spacebattle_free;

import android.text.TextUtils;

import valrarix._engine30.MotionPath;
import valrarix._engine30.RandomUtil;
import valrarix._engine30.Vector3;

public class EnemyShip extends Ship {

    static final String[] VARIANTS = {"a", "b", "c", "d"};

    public MotionPath introMotion;
    private EnemyFleet owner = null;
    private Vector3 formationOffset = null;
    private int slot = -1;
    public float progress = 0;
    public float introDuration = 0;
    public boolean targeted = false;
    public int health = 100;
    /**
     * The initializer sets Intro, but loadTextures in both constructors overwrites it with
     * Default, so Intro only runs if a caller sets it afterward.
     */
    public EnemyPhase phase = EnemyPhase.Intro;

    public EnemyShip() {
        loadTextures();
    }

    public EnemyShip(EnemyFleet owner, Vector3 offset, int slot) {

        loadTextures();
        this.owner = owner;
        this.formationOffset = new Vector3(offset);
        this.slot = slot;
    }

    private void loadTextures() {
        int index = RandomUtil.randomInt(0, VARIANTS.length);

        // The retro3d theme uses a per-variant model and shader; other themes draw a textured flat
        // plane.
        if (TextUtils.equals(SpaceBattleRenderer.theme, "retro3d")) {
            textureName = "enemyship" + VARIANTS[index] + "_retro3d_texture";
            modelName = "enemyship" + VARIANTS[index] + "_retro3d";
            shaderName = "retro3d";
        } else {
            textureName = "enemyship" + VARIANTS[index] + "_" + SpaceBattleRenderer.theme;
            modelName = "plane_16x16";
            shaderName = "simple";
        }
        scale = new Vector3(0.15f, 0.15f, 0.15f);
        tag = "enemy";

        wobbleFreq = 0.07f;

        fireInterval = 3;
        collidable = true;

        phase = EnemyPhase.Default;
        tilt = 0;

    }

    @Override
    protected void onHit(float cx, float cy, float cz, int radius) {

        kill();
    }

    public void setFormationOffset(Vector3 offset) {
        formationOffset.set(offset);
    }

    @Override
    public void move(float elapsed) {

        if (phase == EnemyPhase.Intro) {

            // Progress advances as a fraction of introDuration: with introDuration 2 and elapsed
            // 0.5, each frame adds 0.25, so four frames reach 1. With introDuration 0 the float
            // division gives infinity, and progress passes 1 at once.
            progress += elapsed / introDuration;

            introMotion.evaluate(progress, position);

            if (progress >= 1) {
                phase = EnemyPhase.Default;
            }
        }
        else if (phase == EnemyPhase.Default) {

            // Without an owner, offset or valid slot, the ship falls back to the sine wobble in
            // Ship.move.
            if (owner == null || formationOffset == null || slot == -1) {
                super.move(elapsed);
            }
            else {

                // Keep formation relative to the fleet's template ship
                Ship template = owner.getEnemyTemplate();

                position.set(template.position.x + formationOffset.x, template.position.y + formationOffset.y, template.position.z + formationOffset.z);
            }
        } else if (phase == EnemyPhase.Outro) {

            // Outro reuses introMotion and introDuration; startOutro resets progress to 0 first.
            progress += elapsed / introDuration;

            introMotion.evaluate(progress, position);

            if (progress >= 1) {
                kill();
                die();
            }
        }
    }

    @Override
    protected void fire() {

        Bullet bullet = new Bullet();
        bullet.tag = "enemybullet";
        // Bullets take the fleet's tint, so this path needs an owner.
        bullet.color.set(owner.tintColor);
        bullet.position.set(position);
        bullet.velocity = new Vector3(0, 0, -10);
        bullet.targetTag = "heroship";
        thingManager.add(bullet);
    }

    @Override
    public void setTilt(float t) {
        // Blends the new tilt with the old: t of 1 with an old tilt of 0 gives 1.5.
        super.setTilt((t * 3 + getTilt()) / 2);
    }

    @Override
    protected void kill() {

        // The fleet is told about the lost slot before the ship is marked dead and removed.
        if (owner != null) {
            owner.destroyShip(slot);
        }
        super.kill();
    }

    public void startOutro() {
        phase = EnemyPhase.Outro;
        progress = 0;
    }
}
