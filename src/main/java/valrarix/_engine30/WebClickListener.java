/*
 * Opens a web page through the activity's openPage when its view is clicked, using the address in
 * the upsell_web_url string resource.
 */
package valrarix._engine30;

import android.view.View;

/** Opens the maker's web page. */
class WebClickListener implements View.OnClickListener {
	private final UpsellActivity activity;

	WebClickListener( UpsellActivity activity ){
		this.activity = activity;
	}

	@Override
	public void onClick( View view ){
		activity.openPage( activity.getString( R.string.upsell_web_url ) );
	}
}
