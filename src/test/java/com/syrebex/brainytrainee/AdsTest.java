/*
 * Checks, on Robolectric, how the main menu handles its ad banner, the purchase that removes ads,
 * and the reminder alarm. The "isRemoveAd" flag in the default SharedPreferences decides whether
 * the banner view exists, so tests write it either before start() or after it to reach each
 * branch. start(), network(), idleFor() and text() come from MainTest. billing() registers the
 * in-app billing service class with the shadow application, so the purchase flow can bind to it,
 * and lets a test mark the product as owned.
 */
package com.syrebex.brainytrainee;

import static com.syrebex.brainytrainee.MainTest.idleFor;
import static com.syrebex.brainytrainee.MainTest.network;
import static com.syrebex.brainytrainee.MainTest.start;
import static com.syrebex.brainytrainee.MainTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The banner, the ad-removal purchase through the billing stand-in, and the reminder. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Product id that the purchase data must name and that billing().markOwned() records as
     * bought.
     */
    static final String PRODUCT = "syrebex.brainytrainee.ad_removed";
    /**
     * Each test gets a fresh Robolectric application, so these preferences start empty in every
     * test.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);

    /** The host's part: the billing action connects to the stand-in, as the Play store would. */
    InAppBillingService billing() {
        // Tests call this before start() and then idle the looper, so any bind made while Main
        // starts up finds this service.
        InAppBillingService service = new InAppBillingService(app);
        // The shadow application matches this intent's action and package against the intent the
        // app binds with; if either differs, the bind gets no service.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND")
                .setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), service);
        return service;
    }

    /**
     * The banner counts as shown only while its view is in the hierarchy, so removing ads must
     * take the view out, not just hide it.
     */
    static boolean bannerShown(Main main) {
        return main.findViewById(R.id.adView) != null;
    }

    @Test
    public void bannerTakesItsHeightOnLoadAndNoneOnAFailedLoad() {
        Main main = start();
        View banner = main.findViewById(R.id.adView);
        assertSame(main.findViewById(R.id.topRL), banner.getParent());
        // The listener is built directly against the live Main, and the test calls its callbacks
        // itself.
        AdSizeListener listener = new AdSizeListener(main);
        listener.onAdLoaded();
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, banner.getLayoutParams().height);
        // Any failed load collapses the banner to height 0, undoing the WRAP_CONTENT set on load.
        listener.onAdFailedToLoad(3);
        assertEquals(0, banner.getLayoutParams().height);
    }

    @Test
    public void noBannerOnceAdsAreRemoved() {
        // commit() writes synchronously, so the flag is already stored when Main is created.
        settings.edit().putBoolean("isRemoveAd", true).commit();
        assertFalse(bannerShown(start()));
    }

    @Test
    public void removeAdsWithoutANetworkOnlySaysSo() {
        network(false);
        Main main = start();
        shadowOf(main).clickMenuItem(R.id.removeAds);
        // Runs the work posted to the main looper by the menu action, which is what shows the
        // toast.
        idleFor(0);
        assertEquals(text(R.string.notInternet), ShadowToast.getTextOfLatestToast());
        assertTrue(bannerShown(main));
    }

    @Test
    public void removeAdsWhenAlreadyRemovedSaysSo() {
        network(true);
        Main main = start();
        // Set after start, so the banner exists at first; the menu action then reads the flag and
        // removes the banner.
        settings.edit().putBoolean("isRemoveAd", true).commit();
        shadowOf(main).clickMenuItem(R.id.removeAds);
        idleFor(0);
        assertEquals(text(R.string.alreadyRemovedAd), ShadowToast.getTextOfLatestToast());
        assertFalse(bannerShown(main));
    }

    @Test
    public void removeAdsUnpaidStartsTheBuyIntent() {
        network(true);
        billing();
        Main main = start();
        // Runs the tasks queued during start-up before the menu is clicked.
        idleFor(0);
        shadowOf(main).clickMenuItem(R.id.removeAds);
        idleFor(0);
        // A buy intent was launched with request code 1001, the same code that onActivityResult is
        // given in purchaseResultHidesAdsOnlyForGoodPurchaseData.
        assertEquals(1001, shadowOf(main).getLastIntentSenderRequest().requestCode);
        assertTrue(bannerShown(main));
        assertFalse(settings.getBoolean("isRemoveAd", false));
    }

    @Test
    public void removeAdsAlreadyOwnedHidesAdsAndStoresIt() {
        network(true);
        billing().markOwned(PRODUCT);
        Main main = start();
        idleFor(0);
        shadowOf(main).clickMenuItem(R.id.removeAds);
        idleFor(0);
        assertNull(shadowOf(main).getLastIntentSenderRequest());
        assertEquals(text(R.string.alreadyOrderedAd), ShadowToast.getTextOfLatestToast());
        assertFalse(bannerShown(main));
        assertTrue(settings.getBoolean("isRemoveAd", false));
    }

    @Test
    public void purchaseResultHidesAdsOnlyForGoodPurchaseData() {
        Main main = start();
        main.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "not json"));
        assertEquals(text(R.string.parseFailure), ShadowToast.getTextOfLatestToast());
        // With true as the default, this passes only if false is actually stored, so the flag must
        // be written, not just left absent.
        assertFalse(settings.getBoolean("isRemoveAd", true));
        assertTrue(bannerShown(main));

        main.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
        assertEquals(text(R.string.orderCancelled), ShadowToast.getTextOfLatestToast());
        assertFalse(settings.getBoolean("isRemoveAd", true));

        main.onActivityResult(1001, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + PRODUCT + "\"}"));
        assertEquals(text(R.string.congMessage), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.getBoolean("isRemoveAd", false));
        assertFalse(bannerShown(main));
    }

    @Test
    public void theReminderAlarmPostsANotificationThatOpensTheMenu() throws Exception {
        start();
        // Fires the PendingIntent of the alarm that start() scheduled, without waiting for its
        // trigger time.
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        idleFor(0);
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(text(R.string.notificationTitle), reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text(R.string.notificationPrompt), reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_launcher, reminder.getSmallIcon().getResId());
        assertTrue((reminder.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping the notification opens Main.
        assertEquals(Main.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
