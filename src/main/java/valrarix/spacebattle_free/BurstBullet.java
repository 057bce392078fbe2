/*
 * A cluster bomb that flies for a short, partly random fuse and, on dying, sprays six smaller
 * bullets in a ring that keep its tag, colour and target.
 */
package valrarix.spacebattle_free;

import valrarix._engine30.RandomUtil;
import valrarix._engine30.Vector3;

public class BurstBullet extends Bullet {


    public BurstBullet(boolean wideLane) {

        // Lifetime is 1.0 plus a random offset between -0.2 and 0.4, about 0.8 to 1.4 seconds; the
        // narrow lane adds 0.8, giving about 1.6 to 2.2.
        lifetime = 1.0f + RandomUtil.randomFloat(-0.2f, 0.4f);
        if (wideLane == false) {
            lifetime += 0.8f;
        }
    }

    // Splits into a ring of smaller bullets when it dies
    @Override
    public void die() {

        // A random base angle turns the whole ring, while the six vanes stay 60 degrees apart;
        // each child moves at speed 12 in the x-z plane.
        float baseAngle = RandomUtil.randomFloat(0, (float) (Math.PI * 2));
        final int vanes = 6;

        for (int loop = 0; loop < vanes; loop++) {

            float angle = (float) ((Math.PI * 2) / vanes) * loop;

            Bullet bullet = new Bullet();

            bullet.position.set(position);

            bullet.velocity = new Vector3(
                    12 * (float) Math.sin(baseAngle + angle), 0,
                    12 * (float) Math.cos(angle + baseAngle));
            bullet.tag = tag;
            bullet.color.set(color);
            bullet.scale.set(0.015f, 0.015f, 0.015f);
            bullet.targetTag = targetTag;
            thingManager.add(bullet);
        }

        // Children are spawned first, while position is still this bomb's.
        super.die();
    }



}
