/*
 * Starts the app the way a launcher does: it builds the main launcher intent for the package, has
 * Robolectric create Splash from it and checks that the package manager resolves the intent to
 * Splash. It then polls until Splash starts something and checks that the target is Main. Main is
 * set up with that intent, and its view tree and latest alert dialog title are printed without
 * assertions.
 */
package com.syrebex.brainytrainee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as Android does: the launcher opens Splash, whose timer opens the main menu. Also
 * the README's start command, which prints what the main menu shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void splashOpensTheMainMenu() throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(Constants.PACKAGE_NAME);
        Splash splash = Robolectric.buildActivity(Splash.class, launch).setup().get();
        assertEquals(Splash.class.getName(), resolve(splash, launch));
        Intent next = null;
        // Checks every 50 ms for at most 3000 ms, about 60 tries, and stops at the first started
        // intent. If none comes in time, next stays null and the assertion below fails.
        for (int waited = 0; next == null && waited < 3000; waited += 50) {
            Thread.sleep(50);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash timer opened nothing", next);
        // Splash must finish itself once it hands over, so Back does not return to it.
        assertTrue(splash.isFinishing());
        assertEquals(Main.class.getName(), resolve(splash, next));

        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        System.out.println("Main menu shows:");
        print(main.findViewById(R.id.topRL), "  ");
        System.out.println("  dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    private static String resolve(Activity activity, Intent intent) {
        // Returns the resolved activity's class name so it can be compared with Class.getName.
        ResolveInfo info = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return info.activityInfo.name;
    }

    /**
     * Prints one line per view, depth first: the class name, the id's resource entry name (empty
     * for NO_ID) and, for a TextView, its quoted text. For instance, a TextView with id title
     * showing Play one level down prints as TextView title "Play", indented four spaces.
     */
    private static void print(View view, String indent) {
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String shows = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        Drawable image = view instanceof ImageView && ((ImageView) view).getDrawable() != null
                ? ((ImageView) view).getDrawable() : view.getBackground();
        // The drawable is an ImageView's own image, or else the view's background. It is named
        // only when Robolectric recorded a resource it came from; 0 means none was recorded.
        if (image != null && shadowOf(image).getCreatedFromResId() != 0) {
            shows += " " + view.getResources().getResourceEntryName(shadowOf(image).getCreatedFromResId());
        }
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + shows);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
