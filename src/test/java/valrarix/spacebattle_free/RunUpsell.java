/*
 * Starts the upsell screen under Robolectric in portrait and then in landscape. For each, it
 * prints which root layout was inflated, the six text views and, for each of the three buttons,
 * the action and address of the intent its click starts. The view and click helpers find views by
 * resource name, so the same id lists serve both layouts.
 */
package valrarix.spacebattle_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start: the upsell screen in portrait and landscape, and its buttons. mvn -q test -Dtest=RunUpsell */
@RunWith(RobolectricTestRunner.class)
public class RunUpsell {
    /**
     * Resource id names, looked up by string at run time rather than through R.
     */
    static final String[] TEXTS = {"upsell_desc", "upsell_bullet1", "upsell_bullet2", "upsell_bullet3", "upsell_bullet4", "upsell_bullet5"};
    static final String[] BUTTONS = {"button_upgrade", "button_otherproducts", "button_web"};

    /**
     * getIdentifier turns a name such as "button_web" into the id in the app's own package, so a
     * renamed id shows up only when the run reaches it.
     */
    static View view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** Click the button and return the intent it started. */
    static Intent click(Activity activity, String id) {
        // The click runs its listener at once, so the intent has already been recorded when the
        // next line reads it.
        view(activity, id).performClick();
        // Taking the intent off the queue means each click returns only the intent it started
        // itself.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void run() {
        for (String qualifiers : new String[] {"port", "land"}) {
            // The qualifiers apply to activities built after this call, which is why the activity
            // is built inside the loop.
            RuntimeEnvironment.setQualifiers(qualifiers);
            UpsellActivity activity = Robolectric.buildActivity(UpsellActivity.class).setup().get();
            // Child 0 of the content frame is the root of the layout passed to setContentView.
            LinearLayout root = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println(qualifiers + ": root " + root.getClass().getSimpleName() + ", "
                    + (root.getOrientation() == LinearLayout.HORIZONTAL ? "horizontal (upsell_landscape)" : "vertical (upsell)"));
            for (String id : TEXTS)
                System.out.println("  " + id + ": \"" + ((TextView) view(activity, id)).getText() + "\"");
            for (String id : BUTTONS) {
                Intent intent = click(activity, id);
                // The button text is printed beside the intent so each label can be checked
                // against where it leads.
                System.out.println("  " + id + " \"" + ((TextView) view(activity, id)).getText() + "\" starts "
                        + intent.getAction() + " " + intent.getData());
            }
        }
    }
}
