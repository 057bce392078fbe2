package valrarix.spacebattle_free;

import valrarix._engine30.Color2;
import valrarix._engine30.Thing;
import valrarix._engine30.Vector3;

/**
 * Projectile that kills the nearest thing tagged targetTag within range 1 and then removes itself.
 */
public class Bullet extends Thing {

    public String targetTag = "";
    public Color2 color = new Color2(1, 1, 1, 1);

    public float lifetime = 3.25f;

    public Bullet() {

        modelName = "plane_16x16";
        textureName = "bullet_" + SpaceBattleRenderer.theme;
        shaderName = "tint";
        scale.set(0.012f, 0.012f, 0.04f);
        velocity = new Vector3(0, 0, 10);

        renderer = new BulletRenderer(this, this);
    }

    @Override
    public void update(float elapsed) {
        super.update(elapsed);

        // Checked every frame after the move, so a fast bullet can step past a target that lies
        // between two frames.
        Ship ship = (Ship) thingManager.findNearest(position.x, position.y, position.z, 1, targetTag);
        if (ship != null) {
            ship.kill();
            die();
        } else if (age > lifetime) {
            // Dies on age, unless a hit has already ended it.
            die();
        }
    }

    // Time until the bullet reaches the given depth at its current z velocity
    public float depthProgress(float depth) {
        return (depth - position.z) / velocity.z;
    }
}
