package valrarix._engine30;

import android.view.View;

/** Opens the store page of the full version. */
class UpgradeClickListener implements View.OnClickListener {
	private final UpsellActivity activity;

	UpgradeClickListener( UpsellActivity activity ){
		this.activity = activity;
	}

	@Override
	public void onClick( View view ){
		activity.openPage( activity.getString( R.string.upsell_store_url ) + activity.productPackage );
	}
}
