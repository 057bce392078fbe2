/*
 * Checks the upsell and how-to screens under Robolectric. On the upsell screen, each text view
 * must show its string resource, each button must start ACTION_VIEW on the expected address, and
 * the root must be vertical in portrait and horizontal in landscape. On the how-to screen, the
 * first view must show the app name and the second must start the live-wallpaper picker for this
 * app's WallpaperService.
 */
package valrarix.spacebattle_free;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upsell and how-to screens as their host runs them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * Clicks the view and returns the intent it started, which Robolectric records instead of
     * launching.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Child 0 of the content frame is the root of the inflated layout.
     */
    private static LinearLayout root(Activity activity) {
        return (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Compares the full data string, so an address that differs only in its query still fails.
     */
    private static void assertOpens(String address, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(address, intent.getDataString());
    }

    @Test
    public void upsellShowsTheStringsItsButtonsOpenTheirPagesAndLandscapeHasItsLayout() {
        UpsellActivity activity = Robolectric.buildActivity(UpsellActivity.class).setup().get();
        // views and texts run in parallel: views[i] must show texts[i], so upsell_desc shows
        // upsell_text1 and upsell_bullet1 shows upsell_text2.
        int[] views = {R.id.upsell_desc, R.id.upsell_bullet1, R.id.upsell_bullet2, R.id.upsell_bullet3, R.id.upsell_bullet4, R.id.upsell_bullet5};
        int[] texts = {R.string.upsell_text1, R.string.upsell_text2, R.string.upsell_text3, R.string.upsell_text4, R.string.upsell_text5, R.string.upsell_text6};
        for (int i = 0; i < views.length; i++)
            assertEquals(activity.getString(texts[i]), ((TextView) activity.findViewById(views[i])).getText().toString());
        // The store address is written out here, while the other two come from string resources.
        assertOpens("market://details?id=valrarix.spacebattle", click(activity, R.id.button_upgrade));
        assertOpens(activity.getString(R.string.upsell_otherproducts_url), click(activity, R.id.button_otherproducts));
        assertOpens(activity.getString(R.string.upsell_web_url), click(activity, R.id.button_web));
        assertEquals(LinearLayout.VERTICAL, root(activity).getOrientation());

        // Qualifiers apply only to activities built later, so the activity is built again on the
        // next line.
        RuntimeEnvironment.setQualifiers("land");
        activity = Robolectric.buildActivity(UpsellActivity.class).setup().get();
        // The message names the layout that a horizontal root indicates.
        assertEquals("upsell_landscape", LinearLayout.HORIZONTAL, root(activity).getOrientation());
    }

    @Test
    public void howToShowsTheTitleAndOpensTheWallpaperPickerOnThisWallpaper() {
        HowToActivity activity = Robolectric.buildActivity(HowToActivity.class).setup().get();
        // Child 0 of the root is the title and child 1 is the button clicked below.
        assertEquals(activity.getString(R.string.app_name), ((TextView) root(activity).getChildAt(0)).getText().toString());
        root(activity).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The picker must be given this app's own WallpaperService by package and full class name.
        assertEquals(new ComponentName("valrarix.spacebattle_free", "valrarix.spacebattle_free.WallpaperService"),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
