/*
 * Weapon choices; Random means a new weapon is rolled periodically.
 */
package valrarix.spacebattle_free;

public enum WeaponType {
    Random,
    Cannon,
    MachineGun,
    Spreader,
    Seeker,
    ClusterBomb
};
