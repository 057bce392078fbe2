/*
 * Fills the engine's upsell screen with this app's product package, a description and five bullet
 * strings from resources, then passes control to the base onCreate.
 */
package valrarix.spacebattle_free;

import android.os.Bundle;

/**
 * The Upsell activity itself is a concrete class for this app
 *
 */
public class UpsellActivity extends valrarix._engine30.UpsellActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        productPackage = "valrarix.spacebattle";

        description = getBaseContext().getString(R.string.upsell_text1);
        bullet1 = getBaseContext().getString(R.string.upsell_text2);
        bullet2 = getBaseContext().getString(R.string.upsell_text3);
        bullet3 = getBaseContext().getString(R.string.upsell_text4);
        bullet4 = getBaseContext().getString(R.string.upsell_text5);
        bullet5 = getBaseContext().getString(R.string.upsell_text6);

        // Called last, so the base class sees every field set above.
        super.onCreate(savedInstanceState);
    }
}
