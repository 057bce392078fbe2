/*
 * Follows a ship at a fixed offset and kills every enemy within 2 units of its x. The ship and
 * cameraOffset fields must be set before the first update.
 */
package valrarix.spacebattle_free;

import valrarix._engine30.Thing;
import valrarix._engine30.Vector3;

public class ShipTracker extends Thing {

    public Ship ship;
    public Vector3 cameraOffset;

    @Override
    public void update(float elapsed) {

        super.update(elapsed);

        position.set(ship.position);
        position.add(cameraOffset);

        // Kill enemies lined up with the tracker on x
        Thing[] enemies = thingManager.findAll("enemy");
        for (int i = 0; i < enemies.length; i++) {
            // Anything tagged "enemy" that cannot be handled as an EnemyShip is skipped by the
            // catch.
            try {
                EnemyShip other = (EnemyShip) enemies[i];

                if (Math.abs(other.position.x - position.x) < 2) {
                    other.kill();
                }
            } catch (Exception e) {

            }
        }
    }
}
