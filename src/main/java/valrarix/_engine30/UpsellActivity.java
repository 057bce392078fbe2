/*
 * Shows a promotional screen with a description, five bullet lines and three buttons. It picks a
 * landscape or portrait layout from the orientation at creation time. Subclasses change the text
 * by overriding the protected string fields. Those fields are read only in onCreate, so later
 * changes do not reach the screen.
 */
package valrarix._engine30;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class UpsellActivity extends Activity{
	/** The Android context of this activity. */
	Context baseContext;
	
	/** Click handlers for the upgrade, see otherproducts, and web buttons. */
	UpgradeClickListener upgradeListener; OtherProductsClickListener otherProductsListener; WebClickListener webListener;
	
	/** The package of the full version of this app. */
	protected String productPackage = "valrarix.aquarium";
	
	/** Description of the value in this app. */
	protected String 
		description = "default description", 
		bullet1 = "default bullet1", bullet2 = "default bullet2", bullet3 = "default bullet3", bullet4 = "default bullet4",
		bullet5 = "";
	
	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
	
		// keep the base context
		baseContext = getBaseContext();
		
		// strip title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// orientation dependant design
		final int orientation = getResources().getConfiguration().orientation;
		// Any orientation other than landscape, including an undefined one, uses the portrait
		// layout.
		final boolean landscape = Configuration.ORIENTATION_LANDSCAPE == orientation;
		if( landscape )
			setContentView( R.layout.upsell_landscape );
		else
			setContentView( R.layout.upsell );
	
		// Both layouts must define the three button ids and six text ids used here, since each
		// lookup is cast and used without a null check.
		Button otherProducts = ( (Button) findViewById( R.id.button_otherproducts ) );
		otherProductsListener = new OtherProductsClickListener( this );
		otherProducts.setOnClickListener( otherProductsListener );
		Button upgrade = ( (Button) findViewById( R.id.button_upgrade ) );
		upgradeListener = new UpgradeClickListener( this );
		upgrade.setOnClickListener( upgradeListener );
		Button web = ( (Button) findViewById( R.id.button_web ) );
		webListener = new WebClickListener( this );
		web.setOnClickListener( webListener );
		
		// set text
		( (TextView) findViewById( R.id.upsell_desc ) ).setText( description );
		( (TextView) findViewById( R.id.upsell_bullet1 ) ).setText( bullet1 );
		( (TextView) findViewById( R.id.upsell_bullet2 ) ).setText( bullet2 );
		( (TextView) findViewById( R.id.upsell_bullet3 ) ).setText( bullet3 );
		( (TextView) findViewById( R.id.upsell_bullet4 ) ).setText( bullet4 );
		( (TextView) findViewById( R.id.upsell_bullet5 ) ).setText( bullet5 );
	}
	
	/** Open a page in whatever app shows its address. */
	void openPage( String address ){
		startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( address ) ) );
	}

}
