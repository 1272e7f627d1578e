/*
 * Robolectric tests that open PrefActivity, take its SettingsFragment from the activity's content
 * container and drive each preference by calling its listener directly instead of simulating a
 * touch. Each test then checks either the dialog that came up, read through Robolectric's
 * latest-dialog shadows, or the intent the activity started. open runs before every test and
 * builds a new activity and fragment, so the tests share no state.
 */
package com.syrebex.brainytrainee;

import static com.syrebex.brainytrainee.MainTest.MARKET_PAGE;
import static com.syrebex.brainytrainee.MainTest.idleFor;
import static com.syrebex.brainytrainee.MainTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen: theme and language lists, what's new, rate, our apps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    PrefActivity activity;
    SettingsFragment settings;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(PrefActivity.class);
        // The cast assumes the activity placed a SettingsFragment in android.R.id.content;
        // anything else there throws ClassCastException.
        settings = (SettingsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Calls the preference's click listener directly and requires it to return true, meaning the
     * click was handled. A key with no preference, or a preference with no click listener, fails
     * with a NullPointerException.
     */
    void click(String key) {
        Preference preference = settings.findPreference(key);
        assertTrue(preference.getOnPreferenceClickListener().onPreferenceClick(preference));
    }

    @Test
    public void themeAndLanguageLists() {
        ListPreference theme = (ListPreference) settings.findPreference("THEME_LIST");
        assertArrayEquals(new CharSequence[] {"1", "2"}, theme.getEntryValues());
        // The default value "1" pairs with entry 0 of themeList, which is why the summary is
        // compared with index 0.
        assertEquals("1", theme.getValue());
        assertEquals(activity.getResources().getStringArray(R.array.themeList)[0], theme.getSummary());
        // A true return means the new value "2" is accepted, and the summary must then move to
        // entry 1 of themeList.
        assertTrue(theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "2"));
        assertEquals(activity.getResources().getStringArray(R.array.themeList)[1], theme.getSummary());

        ListPreference language = (ListPreference) settings.findPreference("LANG_LIST");
        assertArrayEquals(new CharSequence[] {"Default", "1", "2"}, language.getEntryValues());
        assertEquals("Default", language.getValue());
    }

    @Test
    public void whatsNewShowsTheUpdate() {
        click("UPDATE_PREF");
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.newUpdateTitle), shadowOf(update).getTitle());
        assertEquals(text(R.string.updatedStuff), shadowOf(update).getMessage());
    }

    @Test
    public void rateOpensTheMarketOrWaitsAndSurvivesNoMarketApp() {
        click("RATE_PREF");
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.ratePrompt), shadowOf(rate).getMessage());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // getNextStartedActivity removes the intent it returns, so the later checks in this test
        // see only activities started after this point.
        assertEquals(Uri.parse(MARKET_PAGE), shadowOf(activity).getNextStartedActivity().getData());

        click("RATE_PREF");
        rate = ShadowAlertDialog.getLatestAlertDialog();
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertFalse(rate.isShowing());
        // Declining closes the dialog and starts nothing, so no intent is waiting.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // With checkActivities(true), Robolectric makes starting an intent that no activity
        // resolves throw ActivityNotFoundException. Accepting the prompt must then neither crash
        // nor record a started activity.
        shadowOf(activity.getApplication()).checkActivities(true);
        click("RATE_PREF");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ourAppsOpenTheirMarketPages() {
        click("OUR_APPS_PREF");
        // getLatestDialog finds any Dialog, not only AlertDialogs.
        Dialog ourApps = ShadowDialog.getLatestDialog();
        assertTrue(ourApps.isShowing());
        ourApps.findViewById(R.id.brainyTraineeGame).performClick();
        assertEquals(Uri.parse(MARKET_PAGE), shadowOf(activity).getNextStartedActivity().getData());
        // The first intent was already taken at the assertion above, so this one must come from
        // the second button.
        ourApps.findViewById(R.id.unitBulletApp).performClick();
        assertEquals(Uri.parse("market://details?id=" + Constants.UNIT_BULLET_URI),
                shadowOf(activity).getNextStartedActivity().getData());
    }
}
