/*
 * Stages of an enemy ship's motion, used by EnemyShip.move.
 */
package valrarix.spacebattle_free;

public enum EnemyPhase {
    Intro,
    Default,
    Outro
}
