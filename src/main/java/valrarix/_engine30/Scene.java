package valrarix._engine30;

/** A scene is a ThingManager of its own. */
public class Scene extends ThingManager {
}
