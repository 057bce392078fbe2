package valrarix._engine30;

/** View ids looked up by the engine's screens. */
class ViewIds {
	static final int button_otherproducts = R.id.button_otherproducts;
	static final int button_upgrade = R.id.button_upgrade;
	static final int button_web = R.id.button_web;
	static final int upsell_desc = R.id.upsell_desc;
	static final int upsell_bullet1 = R.id.upsell_bullet1;
	static final int upsell_bullet2 = R.id.upsell_bullet2;
	static final int upsell_bullet3 = R.id.upsell_bullet3;
	static final int upsell_bullet4 = R.id.upsell_bullet4;
	static final int upsell_bullet5 = R.id.upsell_bullet5;
}
