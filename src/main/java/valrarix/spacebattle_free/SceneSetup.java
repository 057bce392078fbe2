package valrarix.spacebattle_free;

import valrarix._engine30.ThingManager;

public class SceneSetup {
    public static void initScene(ThingManager gameScene) {
    }

    /**
     * Create the player ship and add it to the scene.
     */
    public static PlayerShip createHeroShip(ThingManager gameScene) {
        // Starts 5.5 units below the formation origin; position and base position must match so
        // the wobble centers on it.
        PlayerShip heroShip = new PlayerShip();
        heroShip.position.set(0, 1.0f, -5.5f);
        heroShip.setBasePos(0, 1.0f, -5.5f);
        heroShip.setWobbleAmp(13.0f);
        gameScene.add(heroShip);
        return heroShip;
    }
}
