/*
 * Passes the ship's texture scroll amount to a shader vector uniform before drawing, which scrolls
 * the ship's texture over time.
 */
package valrarix.spacebattle_free;

import valrarix._engine30.ShaderProgram;
import valrarix._engine30.SubsystemGroup;
import valrarix._engine30.Thing;
import valrarix._engine30.ThingRenderer;

class ShipRenderer extends ThingRenderer {

    final Ship ship;

    ShipRenderer(Ship ship, Thing thing) {
        super(thing);
        this.ship = ship;
    }

    @Override
    public void draw(SubsystemGroup ss, ShaderProgram shader) {
        shader.setVec3(33, ship.texScroll, 0, 0);
    }
}
