package valrarix._engine30;

/** Spare storage kept by a ThingManager; nothing in this program stores Things in it. */
class ThingStore {
}
