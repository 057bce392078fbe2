/*
 * A player bullet that locks onto an enemy and homes on it. Each update it first runs the base
 * hit-and-lifetime check, then, if not yet locked, takes the nearest enemy or any enemy no other
 * seeker has claimed, and marks that ship as targeted. While locked on a live target it bends its
 * velocity toward it and flashes its colour; when the target dies it drops it. Dying frees the
 * claimed ship for other seekers.
 */
package valrarix.spacebattle_free;

import valrarix._engine30.Thing;
import valrarix._engine30.Vector3;

public class SeekerBullet extends Bullet {

    private boolean locked = false;
    private EnemyShip target = null;
    /**
     * Steering strength per second, added before the velocity is scaled back to speed 10.
     */
    private float homingSpeed = 25;
    private float pulseInterval = 0.1f;
    private float pulseTimer = 0;
    private boolean pulsed = false;

    public SeekerBullet() {

        // Lives 5 seconds instead of the usual 3.25, leaving time to turn toward a target.
        lifetime = 5;
    }

    /**
     * Brightens by 0.6 on lock, the same step as each pulse, so the colour returns to its start.
     */
    private void pulseUp() {
        pulsed = true;
        pulseTimer = 0;
        color.red += 0.6f;
        color.green += 0.6f;
        color.blue += 0.6f;
    }

    private void pulse(float elapsed) {

        pulseTimer += elapsed;

        // Every 0.1 seconds the colour toggles between base and +0.6, so after an even number of
        // toggles it is back at its start.
        if (pulseTimer >= pulseInterval) {
            pulseTimer = 0;

            if (pulsed) {
                pulsed = false;
                color.red -= 0.6f;
                color.green -= 0.6f;
                color.blue -= 0.6f;
            } else {
                pulsed = true;
                color.red += 0.6f;
                color.green += 0.6f;
                color.blue += 0.6f;
            }
        }
    }

    /**
     * Removes the brightening only if it is present, returning the bullet to its base colour.
     */
    private void pulseDown() {
        if (pulsed) {
            pulsed = false;
            color.red -= 0.6f;
            color.green -= 0.6f;
            color.blue -= 0.6f;
        }
    }

    @Override
    public void die() {
        // Clearing the flag lets another seeker claim this ship.
        if (locked && target != null) {
            target.targeted = false;
        }
        super.die();
    }

    @Override
    public void update(float elapsed) {
        super.update(elapsed);

        if (locked == false) {
            EnemyShip nearest = (EnemyShip) thingManager.findNearest(position.x, position.y, position.z, 16, targetTag);

            if (nearest != null) {

                // Prefer an enemy that no other seeker has locked onto
                if (nearest.targeted) {
                    // If every enemy is already claimed, no lock is taken and the search repeats
                    // next frame.
                    Thing[] ships = thingManager.findAll(targetTag);

                    for (int i = 0; i < ships.length; i++) {

                        EnemyShip other = (EnemyShip) ships[i];
                        if (other.targeted == false) {
                            locked = true;
                            target = other;
                            other.targeted = true;
                            pulseUp();
                            break;
                        }
                    }
                } else {
                    locked = true;
                    target = nearest;
                    nearest.targeted = true;
                    pulseUp();
                }
            }
        }

        if (locked && target != null && target.dead == false) {
            Vector3 delta = new Vector3(
                    target.position.x - position.x,
                    target.position.y - position.y,
                    target.position.z - position.z);

            // The pull toward the target is 25 times elapsed: at 0.02 seconds that adds 0.5 to the
            // velocity before it is scaled back to length 10, so the bullet turns without speeding
            // up.
            delta.normalize();
            delta.scale(homingSpeed * elapsed);
            velocity.add(delta);
            velocity.normalize();
            velocity.scale(10);

            pulse(elapsed);
        } else if (locked && target != null && target.dead) {
            target = null;
            pulseDown();
        }
    }
}
