/*
 * Tests FS under Robolectric, launched through the same launcher intent and browser helper as
 * FSExample. FS keeps its store state in statics (billingClient, restoreIDs and a private
 * in-flight flag), so resetStore first waits for any running connection attempt, then clears them
 * before each test. No Play Store exists here, so a connection attempt ends without a ready
 * client. Purchases are fed straight to onPurchasesUpdated with JSON-built Purchase objects, and
 * the tests read back what FS reports through transactionDidOccur, checkCurrentTransaction and
 * transactionCheck.
 */
package com.elnorix.familystyle;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FSTest {
    /**
     * Prefix joined to short product names, as in PRODUCT + "hotfood".
     */
    private static final String PRODUCT = "com.elnorix.familystyle.";
    private static final BillingResult OK = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();

    private static FS launch() {
        return Robolectric.buildActivity(FS.class, FSExample.launcherIntent()).setup().get();
    }

    /**
     * Returns an accessible private field of FS; since the fields read are static, get(null) and
     * setBoolean(null, …) need no instance.
     */
    private static Field privateStatic(String name) throws Exception {
        Field field = FS.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Waits until no connection attempt is in flight and the shared client is no longer {@code previous}. */
    private static BillingClient awaitConnectionAttempt(BillingClient previous) throws Exception {
        AtomicBoolean inFlight = (AtomicBoolean) privateStatic("sBillingSetupInFlight").get(null);
        // At most 500 rounds of 10 ms, about 5 s; each round idles the main looper so callbacks
        // posted there can run. With previous null and no client ever made, all 500 rounds pass
        // and null is returned.
        for (int i = 0; i < 500 && (inFlight.get() || FS.billingClient == previous); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the flag is checked: a timeout with the client still equal to previous passes and
        // returns previous.
        assertFalse("connection attempt still in flight", inFlight.get());
        return FS.billingClient;
    }

    /**
     * Purchase token is "token-" plus the id, the signature is empty; state and acknowledged go in
     * as given.
     */
    private static Purchase purchase(String productId, int state, boolean acknowledged) throws JSONException {
        return new Purchase("{\"productId\":\"" + productId + "\",\"purchaseToken\":\"token-" + productId
                + "\",\"purchaseState\":" + state + ",\"acknowledged\":" + acknowledged + "}", "");
    }

    @Before
    public void resetStore() throws Exception {
        // Waiting first lets an attempt started by an earlier test end before the statics are
        // cleared.
        awaitConnectionAttempt(null);
        FS.billingClient = null;
        FS.restoreIDs = new ArrayList<>();
    }

    @Test
    public void startEndsTheSplashThemeFromTheLauncherIntent() {
        // The manifest's launcher must be FS, and after setup its theme is Theme_SDL.
        assertEquals(FS.class.getName(), FSExample.launcherIntent().getComponent().getClassName());
        FS fs = launch();
        assertEquals(R.style.Theme_SDL, (int) shadowOf(fs).callGetThemeResId());
        assertEquals("hello", fs.messageMe("hello"));
    }

    @Test
    public void crashFilterSwallowsTheFirebaseRacesAndPassesOthersOn() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Set before launch so the filter FS installs has this recorder as the handler it passes
        // errors on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        // Cleared so this launch installs the filter even if an earlier launch already did.
        privateStatic("sFirebaseCrashFilterInstalled").setBoolean(null, false);
        try {
            launch();
            Thread.UncaughtExceptionHandler filter = Thread.getDefaultUncaughtExceptionHandler();
            Thread worker = new Thread(() -> { });
            // Message and a Firebase SessionGenerator frame together; the same message without
            // that frame must pass through.
            RuntimeException lateinit = new RuntimeException("lateinit property currentSession has not been initialized");
            lateinit.setStackTrace(new StackTraceElement[] {
                    new StackTraceElement("com.google.firebase.sessions.SessionGenerator", "getCurrentSession", null, 1)});
            filter.uncaughtException(worker, new IllegalStateException("FirebaseApp was deleted"));
            // Wrapped as a cause, as is the next one, so the filter must look past the outer
            // exception.
            filter.uncaughtException(worker, new RuntimeException(lateinit));
            filter.uncaughtException(worker, new RuntimeException(new IllegalStateException(
                    "There are multiple DataStores active for the same file: firebase_session_settings.preferences_pb")));
            assertTrue(passedOn.isEmpty());

            // Same DataStore message for another file is passed on; order of passing is kept.
            Throwable otherFile = new IllegalStateException(
                    "There are multiple DataStores active for the same file: game.preferences_pb");
            Throwable otherClass = new RuntimeException("lateinit property currentSession has not been initialized");
            filter.uncaughtException(worker, otherFile);
            filter.uncaughtException(worker, otherClass);
            assertEquals(List.of(otherFile, otherClass), passedOn);
        } finally {
            // Restored so the recorder and filter do not leak into later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void linksOpenInABrowserOnlyWhenOneResolvesThem() {
        FS fs = launch();
        // No browser yet, so the link resolves to nothing and no activity starts.
        fs.openDiscordURL();
        assertNull(shadowOf(fs).getNextStartedActivity());

        FSExample.addBrowser(fs);
        fs.openNewGameURL("https://example.com/new-game");
        assertEquals("https://example.com/new-game", opened(fs));
        fs.openDiscordURL();
        assertEquals("https://discord.gg/exampleInvite", opened(fs));
        fs.openThreadsURL();
        assertEquals("https://www.threads.com/@example.studio/post/examplePost", opened(fs));
        fs.openTwitterURL();
        assertEquals("https://x.com/examplestudio", opened(fs));
    }

    /**
     * Takes the next started intent and checks it is a view intent; with none started it throws.
     */
    private static String opened(FS fs) {
        Intent started = shadowOf(fs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getDataString();
    }

    @Test
    public void notificationPermissionIsAskedOnlyWhenNotGranted() {
        FS fs = launch();
        fs.checkAndReqNotifications();
        ShadowActivity.PermissionsRequest request = shadowOf(fs).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(new String[] {POST_NOTIFICATIONS}, request.requestedPermissions);

        // Granted on the application, so the second launch sees it and makes no request.
        shadowOf(fs.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        FS granted = launch();
        granted.checkAndReqNotifications();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void reviewWithoutPlayStoreLaunchesNothing() {
        FS fs = launch();
        fs.requestInAppReview();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(fs).getNextStartedActivity());
    }

    @Test
    public void storeConnectionEndsItsAttemptWithoutPlayStoreAndMayTryAgain() throws Exception {
        FS fs = launch();
        // The first attempt leaves a client that is not ready; a second call replaces it, so the
        // wait passes the first client as previous.
        fs.setupConnection();
        BillingClient first = awaitConnectionAttempt(null);
        assertNotNull(first);
        assertFalse(first.isReady());

        fs.setupConnection();
        BillingClient second = awaitConnectionAttempt(first);
        assertNotNull(second);
        assertTrue(first != second);
    }

    @Test
    public void buyAnswersNotReadyBeforeTheClientAndCompleteAfter() throws Exception {
        FS fs = launch();
        // Right after launch the answer is NotReady; once the attempt launch started has ended it
        // is Complete, though no client is ready.
        assertEquals("NotReady", fs.generateInformation(PRODUCT + "hotfood"));
        awaitConnectionAttempt(null);
        assertEquals("Complete", fs.generateInformation(PRODUCT + "hotfood"));
    }

    @Test
    public void aPurchasedProductGrantsItsOwnIdAndReportsItOnce() throws Exception {
        FS fs = launch();
        fs.setupConnection();
        awaitConnectionAttempt(null);
        String[] products = {"hotfood", "frozenfood", "charredfood", "brainfood", "musthaveeveryone", "ad_free", "sweetfood"};
        // For item i, an unacknowledged purchased-state entry flips transactionDidOccur from
        // "null" to "t", and checkCurrentTransaction reports i + 1 once, then 0: frozenfood gives
        // 2.
        for (int i = 0; i < products.length; i++) {
            assertEquals("null", fs.transactionDidOccur(PRODUCT + products[i]));
            fs.onPurchasesUpdated(OK, List.of(purchase(PRODUCT + products[i], 0, false)));
            assertEquals("t", fs.transactionDidOccur(PRODUCT + products[i]));
            assertEquals(i + 1, fs.checkCurrentTransaction());
            assertEquals(0, fs.checkCurrentTransaction());
        }
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7}, fs.transactionCheck());
    }

    @Test
    public void pendingUnknownAndFailedPurchasesGrantNothing() throws Exception {
        FS fs = launch();
        // A state-4 entry for a known product and an entry for an unknown product grant nothing,
        // and an ERROR result ignores its whole list.
        fs.onPurchasesUpdated(OK, List.of(purchase(PRODUCT + "sweetfood", 4, false),
                purchase("com.example.other", 0, true)));
        fs.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingResponseCode.ERROR).build(),
                List.of(purchase(PRODUCT + "brainfood", 0, true)));
        assertEquals(0, fs.transactionCheck().length);
        assertEquals("null", fs.transactionDidOccur(PRODUCT + "sweetfood"));
        assertEquals("null", fs.transactionDidOccur("com.example.other"));
        assertEquals(0, fs.checkCurrentTransaction());
    }

    @Test
    public void restoreRefillsFromTheStoreAndNeverAddsTwice() throws Exception {
        FS fs = launch();
        // With no client, testFunction gives null.
        assertNull(fs.testFunction("run"));
        // An acknowledged purchase leaves nothing behind here, unlike the unacknowledged ones
        // above.
        fs.onPurchasesUpdated(OK, List.of(purchase(PRODUCT + "hotfood", 0, true)));
        assertTrue(fs.initializeRestoreIDs("").isEmpty());
        assertEquals(0, fs.transactionCheck().length);

        fs.onPurchasesUpdated(OK, List.of(purchase(PRODUCT + "hotfood", 0, true)));
        fs.setupConnection();
        awaitConnectionAttempt(null);
        // Once a client exists it answers "fin"; idling then runs the refill posted to the main
        // looper.
        assertEquals("fin", fs.testFunction("run"));
        shadowOf(Looper.getMainLooper()).idle();
        // The store owns nothing here: the refill leaves no stale id behind.
        assertEquals(0, fs.transactionCheck().length);
    }
}
