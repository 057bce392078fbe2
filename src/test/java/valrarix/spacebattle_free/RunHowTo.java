/*
 * Starts the how-to screen under Robolectric and prints its title, then the text of every view in
 * the root layout, so the screen can be read without a device. Any view whose click starts
 * something is clicked, and the started intent's action is printed together with the
 * live-wallpaper component it carries.
 */
package valrarix.spacebattle_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Start: the how-to screen and its button. mvn -q test -Dtest=RunHowTo */
@RunWith(RobolectricTestRunner.class)
public class RunHowTo {
    @Test
    public void run() {
        HowToActivity activity = Robolectric.buildActivity(HowToActivity.class).setup().get();
        System.out.println("title: \"" + activity.getTitle() + "\"");
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            // Each child is cast to TextView, so every view in this layout must be a TextView or a
            // subclass such as Button.
            System.out.println(child.getClass().getSimpleName() + ": \"" + ((TextView) child).getText() + "\"");
            // performClick returns true only when a click listener ran, so views without one go no
            // further.
            if (child.performClick()) {
                // Robolectric records the intent rather than launching another activity, and this
                // call takes it from the queue.
                Intent intent = shadowOf(activity).getNextStartedActivity();
                ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
                System.out.println("  clicked: starts " + intent.getAction() + " on " + component.flattenToString());
            }
        }
    }
}
