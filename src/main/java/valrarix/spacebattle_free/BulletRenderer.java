/*
 * Pushes the owning bullet's red, green and blue into a shader vector uniform with alpha fixed at
 * 1, so each bullet draws in its own tint.
 */
package valrarix.spacebattle_free;

import valrarix._engine30.ShaderProgram;
import valrarix._engine30.SubsystemGroup;
import valrarix._engine30.Thing;
import valrarix._engine30.ThingRenderer;

class BulletRenderer extends ThingRenderer {

    final Bullet bullet;

    BulletRenderer(Bullet bullet, Thing thing) {
        super(thing);
        this.bullet = bullet;
    }

    @Override
    public void draw(SubsystemGroup ss, ShaderProgram shader) {
        shader.setVec4(42, bullet.color.red, bullet.color.green, bullet.color.blue, 1);
    }
}
