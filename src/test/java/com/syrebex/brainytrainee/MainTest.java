/*
 * Checks, on Robolectric, the main menu activity: the first-launch dialog and reminder alarm,
 * theme and language, the test buttons, share, rate, leaving and the options menu. Its static
 * helpers (start, idleFor, text, network) are shared with AdsTest and GameTest. Most tests start
 * Main with start(), then act on its views or menu and read results through shadows: started
 * intents, toasts, dialogs and alarms. The "MyApp" and "apprater" preference files hold the last
 * seen version and the rate-prompt state, and tests seed them to pick a path.
 */
package com.syrebex.brainytrainee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** The main menu: first launch, theme and language, the test buttons, share, rate, leaving, menu. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * The URI that both the rate button and the rate prompt must open.
     */
    static final String MARKET_PAGE = "market://details?id=com.syrebex.brainytrainee";
    final Application app = RuntimeEnvironment.getApplication();

    static Main start() {
        // Builds Main with the MAIN action and takes it to resumed, so its start-up work has run
        // when it is returned.
        return Robolectric.buildActivity(Main.class, new Intent("com.syrebex.brainytrainee.MAIN")).setup().get();
    }

    static void idleFor(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then; idleFor(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static int imageOf(Activity activity, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, which tests
        // compare against R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int backgroundOf(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Clicks the dialog's button that shows that text. */
    static void clickText(Dialog dialog, int textId) {
        ArrayList<View> found = new ArrayList<>();
        // Views other than buttons that match the text, such as a title, are skipped; the first
        // Button found is clicked.
        dialog.getWindow().getDecorView().findViewsWithText(found, text(textId), View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text(textId));
    }

    /** Wifi is off; the mobile network is connected or not. Named as Android names them. */
    static void network(boolean mobileConnected) {
        ShadowConnectivityManager networks =
                shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // Wifi is always disconnected, so only the mobile network decides whether the app sees a
        // connection.
        networks.setNetworkInfo(ConnectivityManager.TYPE_WIFI, networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", false));
        networks.setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", mobileConnected));
    }

    private static NetworkInfo networkInfo(int type, String name, boolean connected) {
        // Takes a null detailed state, the type, subtype 0, available true and the given
        // connection flag.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true, connected);
        // Sets the type name so that getTypeName() returns "WIFI" or "MOBILE".
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void firstLaunchOfThisVersionShowsWhatsNewAndSchedulesTheReminder() {
        start();
        AlertDialog whatsNew = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(whatsNew.isShowing());
        assertEquals(text(R.string.newUpdateTitle), shadowOf(whatsNew).getTitle());
        assertEquals(text(R.string.updatedStuff), shadowOf(whatsNew).getMessage());
        // The first start records version 7 under "last version".
        assertEquals(7, app.getSharedPreferences("MyApp", 0).getInt("last version", -1));

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The reminder repeats every two days at 19:45 local time and is sent to AlarmReceiver.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY * 2, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Its "remove ads" button runs the ad check, which here finds no network.
        network(false);
        // The dialog's neutral button is its "remove ads" button.
        whatsNew.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idleFor(0);
        assertEquals(text(R.string.notInternet), ShadowToast.getTextOfLatestToast());

        // Clears the recorded dialog; the second start must show none because version 7 is now
        // stored.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void themeAndLanguageFollowTheSettingsAndApplyAgainAfterThem() {
        // Theme "2" with language "1" gives the Arabic drawables and the main_back background, and
        // sets the default locale to Arabic.
        settings().edit().putString("THEME_LIST", "2").putString("LANG_LIST", "1").commit();
        Main main = start();
        assertEquals(R.drawable.perception_btn_ar, imageOf(main, R.id.perceptionBtn));
        assertEquals(R.drawable.ic_rate_ar, imageOf(main, R.id.rateBtn));
        assertEquals(R.drawable.main_back, backgroundOf(main, R.id.topRL));
        assertEquals(R.drawable.flower1, backgroundOf(main, R.id.bottomBackImage));
        assertEquals("ar", Locale.getDefault().getLanguage());

        settings().edit().putString("THEME_LIST", "1").putString("LANG_LIST", "2").commit();
        // Settings opens PrefActivity with request code 0; delivering RESULT_OK applies the
        // changed theme "1" and language "2" again.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        ShadowActivity.IntentForResult toSettings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PrefActivity.class.getName(), toSettings.intent.getComponent().getClassName());
        assertEquals(0, toSettings.requestCode);
        shadowOf(main).receiveResult(toSettings.intent, Activity.RESULT_OK, null);
        assertEquals(R.drawable.perception_btn_en_aut, imageOf(main, R.id.perceptionBtn));
        assertEquals(R.drawable.main_back_autumn, backgroundOf(main, R.id.topRL));
        assertEquals(R.drawable.exit_btn_aut, backgroundOf(main, R.id.exitBtn));
        assertEquals(new Locale("en"), Locale.getDefault());
    }

    @Test
    @Config(qualifiers = "ar")
    public void defaultLanguageFollowsAnArabicDevice() {
        Main main = start();
        // With no language setting saved, an Arabic device gives languageId "1".
        assertEquals("1", main.languageId);
        assertEquals(R.drawable.memory_btn_ar_aut, imageOf(main, R.id.memoryBtn));
    }

    @Test
    public void tappingATestStartsTheGameScreen400msLater() {
        Main main = start();
        main.findViewById(R.id.reactionBtn).performClick();
        // The click sound plays at once; the game starts 400 ms later.
        assertTrue(GameTest.played(main.soundPlayer, R.raw.correct_circle));
        // At 399 ms nothing has started; one more millisecond brings the game intent.
        idleFor(399);
        assertNull(shadowOf(main).getNextStartedActivity());
        idleFor(1);
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals("com.syrebex.brainytrainee.GAMEACTIVITY", game.getAction());
        assertEquals("reaction", game.getStringExtra("testType"));
        assertEquals("2", game.getStringExtra("langIndex"));
        assertEquals("1", game.getStringExtra("themeIndex"));
        // The action resolves to GameActivity through the manifest.
        assertEquals(GameActivity.class.getName(),
                main.getPackageManager().resolveActivity(game, 0).activityInfo.name);
    }

    @Test
    public void theMemoryDialogStartsEachOfItsThreeTests() {
        Main main = start();
        int[] buttons = {R.id.circlesMemoryGameBtn, R.id.numbersMemoryGameBtn, R.id.alphabetsMemoryGameBtn};
        String[] tests = {"circlesMemoryGame", "numbersMemoryGame", "alphabetsMemoryGame"};
        for (int i = 0; i < buttons.length; i++) {
            // The dialog is opened again each time, because choosing a test dismisses it.
            main.findViewById(R.id.memoryBtn).performClick();
            Dialog memoryGames = ShadowDialog.getLatestDialog();
            assertTrue(memoryGames.isShowing());
            memoryGames.findViewById(buttons[i]).performClick();
            assertFalse(memoryGames.isShowing());
            idleFor(400);
            assertEquals(tests[i], shadowOf(main).getNextStartedActivity().getStringExtra("testType"));
        }
    }

    @Test
    public void shareOffersTheAppsMessage() {
        Main main = start();
        main.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(text(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text(R.string.mainShareMessage), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheMarketPageAndSurvivesNoMarketApp() {
        Main main = start();
        main.findViewById(R.id.rateBtn).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse(MARKET_PAGE), market.getData());

        // From here, starting an intent that no activity resolves throws; the market URI resolves
        // to none, so the rate button must catch this and start nothing.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.rateBtn).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void exitButtonLeaves() {
        Main main = start();
        main.findViewById(R.id.exitBtn).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backLeavesOnlyWhenPressedTwiceWithinTwoSecondsAndKeepsTheBanner() {
        Main main = start();
        View banner = main.findViewById(R.id.adView);
        // The first back press only shows a toast; after 2000 ms the window has passed, and the
        // banner is still inside topRL.
        main.onBackPressed();
        assertEquals(text(R.string.back_click), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        idleFor(2000);
        assertSame(main.findViewById(R.id.topRL), banner.getParent());

        // A press after the window only toasts again, making two toasts in all; a third press 1900
        // ms later leaves.
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        idleFor(1900);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratePromptComesFromTheThirdLaunchADayAfterTheFirst() {
        // With version 7 already stored, no what's-new dialog appears, so the latest dialog can
        // only be the rate prompt.
        app.getSharedPreferences("MyApp", 0).edit().putInt("last version", 7).commit();
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        start();
        start();
        start();
        assertNull("third launch, same day", ShadowDialog.getLatestDialog());
        // Moves the first launch 25 hours back, past one day.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();

        // The fourth launch shows the prompt; "rate" opens the market page and dismisses it.
        Main main = start();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.rateDialogTitle), shadowOf(prompt).getTitle());
        clickText(prompt, R.string.rateRequest);
        assertEquals(Uri.parse(MARKET_PAGE), shadowOf(main).getNextStartedActivity().getData());
        assertFalse(prompt.isShowing());

        // "Remind me later" dismisses the prompt without setting dontshowagain.
        start();
        prompt = ShadowDialog.getLatestDialog();
        clickText(prompt, R.string.remindMeLater);
        assertFalse(prompt.isShowing());
        assertFalse(rater.getBoolean("dontshowagain", false));

        start();
        prompt = ShadowDialog.getLatestDialog();
        clickText(prompt, R.string.dontShowAgain);
        assertFalse(prompt.isShowing());
        assertTrue(rater.getBoolean("dontshowagain", false));

        // After "don't show again", the next start shows no new dialog, so the latest one is still
        // the old prompt.
        start();
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void optionsMenuOpensAndItsExitLeaves() {
        Main main = start();
        main.findViewById(R.id.optionsMenuBtn).performClick();
        // onCreateOptionsMenu is called directly on a RoboMenu; it must return true and add the
        // settings, remove-ads and exit items.
        RoboMenu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        assertNotNull(menu.findItem(R.id.action_settings));
        assertNotNull(menu.findItem(R.id.removeAds));
        assertNotNull(menu.findItem(R.id.exit));
        shadowOf(main).clickMenuItem(R.id.exit);
        assertTrue(main.isFinishing());
    }
}
