package valrarix._engine30;

import android.view.View;

/** Opens the store's list of the maker's other apps. */
class OtherProductsClickListener implements View.OnClickListener {
	private final UpsellActivity activity;

	OtherProductsClickListener( UpsellActivity activity ){
		this.activity = activity;
	}

	@Override
	public void onClick( View view ){
		activity.openPage( activity.getString( R.string.upsell_otherproducts_url ) );
	}
}
