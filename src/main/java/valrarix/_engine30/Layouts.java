package valrarix._engine30;

/** Layout resources of the engine's screens. */
class Layouts {
	static final int upsell = R.layout.upsell;
	static final int upsell_landscape = R.layout.upsell_landscape;
}
