package valrarix._engine30;

/** A part of a SubsystemGroup that keeps GL objects by name. */
public abstract class Subsystem {
	/** Start empty: what was loaded is forgotten, as after a new GL context, and loads again on use. */
	public abstract void init();
}
