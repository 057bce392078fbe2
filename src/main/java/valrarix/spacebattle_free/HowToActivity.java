package valrarix.spacebattle_free;

import android.os.Bundle;

import valrarix._engine30.BaseActivity;

/**
 * The How-to activity itself is a concrete class for this app
 */
public class HowToActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These fields must be set before super.onCreate, which reads them while building the
        // screen.
        basePackage = "valrarix.spacebattle";
        isFree = true;

        if (isFree)
            titleResId = R.string.app_name;
        else
            titleResId = R.string.app_name_paid;

        super.onCreate(savedInstanceState);
    }
}
