/*
 * Acts as the app's Android activity and as the Java end of its store, review, notification and
 * link calls. Billing starts in setupConnection, which builds the shared BillingClient on a worker
 * thread. Once setup reports OK, it runs testFunction to rebuild restoreIDs from purchases already
 * owned. generateInformation looks up one product and opens the purchase sheet, and Play reports
 * the outcome to onPurchasesUpdated, which passes each purchase to handlePurchase. Callers read
 * results back through checkCurrentTransaction (latest grant) and through transactionCheck or
 * transactionDidOccur (everything owned). onCreate also installs a process-wide filter that drops
 * three Firebase exception patterns before they reach the normal crash handlers.
 */
package com.elnorix.familystyle;

import static android.Manifest.permission.POST_NOTIFICATIONS;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.libsdl.app.APPActivity;

import androidx.core.splashscreen.SplashScreen;

public class FS extends APPActivity implements PurchasesUpdatedListener
{
    /**
     * Set to true whenever generateInformation starts a product query; nothing in this class sets
     * it back to false.
     */
    public boolean transactionInProcess;
    public boolean transactionFinished;
    /**
     * Product code of the most recent purchase granted by handlePurchase; checkCurrentTransaction
     * hands it out once and resets it, so 0 means no new grant.
     */
    public int transactionID;
    /**
     * Counts consecutive disconnects; a successful setup puts it back to 0, and after
     * MAX_BILLING_RECONNECT_ATTEMPTS disconnects in a row no further reconnect is tried.
     */
    private int billingReconnectAttempts = 0;
    private static final int MAX_BILLING_RECONNECT_ATTEMPTS = 5;

    // Shared BillingClient instance
    protected static volatile BillingClient billingClient = null;

    // Guards setupConnection so only one connection attempt runs at a time.
    private static final AtomicBoolean sBillingSetupInFlight = new AtomicBoolean(false);

    // Ensure Java/JVM crash handlers are only patched once per process.
    private static volatile boolean sFirebaseCrashFilterInstalled = false;

    /**
     * Codes of owned products, using a fixed mapping: hotfood 1, frozenfood 2, charredfood 3,
     * brainfood 4, musthaveeveryone 5, ad_free 6, sweetfood 7. testFunction clears and refills it,
     * handlePurchase appends to it, and initializeRestoreIDs replaces it.
     */
    protected static List<Integer> restoreIDs = new ArrayList<>();

    /**
     * Unboxes the list in order into a new array, so an empty list gives a zero-length array and
     * later list changes do not reach the returned array.
     */
    public static int[] convertIntegers(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = integers.get(i);
        }
        return ret;
    }

    /**
     * Wraps the default and main-thread uncaught-exception handlers so that
     * known Firebase races ("FirebaseApp was deleted", the firebase-sessions
     * `currentSession` lateinit race and the firebase-sessions DataStore
     * collision) are logged and suppressed instead of killing the process.
     * Other exceptions go to the previously installed handler.
     * Handler installation is idempotent.
     */
    private static void installFirebaseCrashFilter() {
        // The flag is set before the handlers are replaced, so any later call returns here without
        // wrapping the filter inside itself.
        if (sFirebaseCrashFilterInstalled) return;
        sFirebaseCrashFilterInstalled = true;
        // The existing handlers are captured first so that exceptions which do not match can still
        // be passed on to them.
        final Thread.UncaughtExceptionHandler previousDefault =
                Thread.getDefaultUncaughtExceptionHandler();
        // The main thread can carry its own handler, which takes precedence over the default one,
        // so it is replaced as well.
        final Thread mainThread = Looper.getMainLooper().getThread();
        final Thread.UncaughtExceptionHandler previousMain = mainThread.getUncaughtExceptionHandler();
        final Thread.UncaughtExceptionHandler filter = (t, e) -> {
            // Main-thread exceptions go back to that thread's earlier handler and all others to
            // the earlier default; if that handler was null, the exception ends here.
            Thread.UncaughtExceptionHandler fallback =
                    (t == mainThread) ? previousMain : previousDefault;
            if (isFirebaseDeletedRace(e)) {
                Log.w("FS.java", "Suppressed FirebaseApp-deleted race from firebase-iid", e);
                return;
            }
            if (isFirebaseSessionsLateinitRace(e)) {
                Log.w("FS.java", "Suppressed firebase-sessions currentSession lateinit race", e);
                return;
            }
            if (isFirebaseSessionsDataStoreCollision(e)) {
                Log.w("FS.java", "Suppressed firebase-sessions SessionsSettings DataStore collision", e);
                return;
            }
            if (fallback != null) fallback.uncaughtException(t, e);
        };
        Thread.setDefaultUncaughtExceptionHandler(filter);
        mainThread.setUncaughtExceptionHandler(filter);
    }

    /**
     * Walks the cause chain for at most 16 links and stops at a self-referencing cause. For
     * example, a RuntimeException wrapping IllegalStateException("FirebaseApp was deleted")
     * matches on the second link.
     */
    private static boolean isFirebaseDeletedRace(Throwable e) {
        int depth = 0;
        while (e != null && depth++ < 16) {
            if (e instanceof IllegalStateException) {
                String msg = null;
                // getMessage is guarded because a subclass may override it and throw; a failure
                // counts as no message.
                try {
                    msg = e.getMessage();
                } catch (Throwable ignored) { }
                if (msg != null && msg.contains("FirebaseApp was deleted")) return true;
            }
            Throwable next = e.getCause();
            if (next == e) break;
            e = next;
        }
        return false;
    }

    /**
     * Unlike the other two checks, any exception type qualifies here. It needs the message text
     * plus a frame in the same throwable's own stack whose class is in
     * com.google.firebase.sessions and ends in SessionGenerator.
     */
    private static boolean isFirebaseSessionsLateinitRace(Throwable e) {
        int depth = 0;
        while (e != null && depth++ < 16) {
            String msg = null;
            try {
                msg = e.getMessage();
            } catch (Throwable ignored) { }
            if (msg != null && msg.contains("currentSession has not been initialized")) {
                // Only the frames of the link carrying the message are inspected, not those of the
                // outer wrappers.
                StackTraceElement[] frames = e.getStackTrace();
                if (frames != null) {
                    for (StackTraceElement frame : frames) {
                        String cls = frame.getClassName();
                        if (cls != null && cls.startsWith("com.google.firebase.sessions.") && cls.endsWith("SessionGenerator")) {
                            return true;
                        }
                    }
                }
            }
            Throwable next = e.getCause();
            if (next == e) break;
            e = next;
        }
        return false;
    }

    /**
     * Detects the firebase-sessions IllegalStateException "There are multiple
     * DataStores active for the same file" raised for a firebase_session_ file,
     * anywhere in the cause chain.
     */
    private static boolean isFirebaseSessionsDataStoreCollision(Throwable e) {
        // Both substrings must appear in the same IllegalStateException message, so a DataStore
        // clash on some other file is not suppressed.
        int depth = 0;
        while (e != null && depth++ < 16) {
            if (e instanceof IllegalStateException) {
                String msg = null;
                try {
                    msg = e.getMessage();
                } catch (Throwable ignored) { }
                if (msg != null
                        && msg.contains("There are multiple DataStores active for the same file")
                        && msg.contains("firebase_session_")) {
                    return true;
                }
            }
            Throwable next = e.getCause();
            if (next == e) break;
            e = next;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v("FS.java", "onCreate called");
        // The splash screen library requires this call before super.onCreate, and installing the
        // filter here also covers anything thrown during the superclass's start-up.
        SplashScreen.installSplashScreen(this);
        Log.v("FS.java", "onCreate: Splash screen installed");
        installFirebaseCrashFilter();
        super.onCreate(savedInstanceState);
    }

    /**
     * Prints the message to standard output and returns it unchanged.
     */
    public String messageMe(String message) {
        System.out.println(message);
        return message;
    }

    /**
     * Opens any URI string in an app that can view it; if no activity resolves, nothing happens
     * and no error is reported.
     */
    public void openNewGameURL(String message) {
        Log.v("FS.java", "openNewGameURL called: " + message);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message));
        if (browserIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(browserIntent);
        }
    }

    /**
     * Opens a fixed web page the same way; the empty return string carries no result.
     */
    public String openDiscordURL() {
        Log.v("FS.java", "disc pressed");
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://discord.gg/exampleInvite"));
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivity(i);
        }
        return "";
    }

    /**
     * Same pattern as openDiscordURL, with a different fixed page.
     */
    public String openThreadsURL() {
        Log.v("FS.java", "threads pressed");
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.threads.com/@example.studio/post/examplePost"));
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivity(i);
        }
        return "";
    }

    /**
     * Same pattern as openDiscordURL, with a different fixed page.
     */
    public String openTwitterURL() {
        Log.v("FS.java", "twit pressed");
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://x.com/examplestudio"));
        if (i.resolveActivity(getPackageManager()) != null) {
            startActivity(i);
        }
        return "";
    }

    public void checkAndReqNotifications() {
        Log.v("FS.java", "checkAndReqNotifications called");
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // request entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.v("FS.java", "Build.VERSION.SDK_INT >= 33");
            try {
                if (this.checkSelfPermission(
                        POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED) {
                    Log.v("FS.java", "ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED");

                    // The request is made only when permission is missing and no rationale is due;
                    // when the system says a rationale should be shown, nothing is requested. The
                    // request uses code 101.
                    if (!this.shouldShowRequestPermissionRationale(
                            POST_NOTIFICATIONS
                    ))
                    {
                        Log.v("FS.java", "shouldShowRequestPermissionRationale is false");
                        this.requestPermissions(
                                new String[]{POST_NOTIFICATIONS},
                                101
                        );
                        Log.v("FS.java", "requestPermissions called");
                    }
                }
            } catch (Exception e) {
                Log.e("FS.java", "Exception: " + e.getMessage());
            }
            Log.v("FS.java", "ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED");
        } else {
            Log.v("FS.java", "Build.VERSION.SDK_INT < 33");
        }
    }

    /**
     * Asks Play for a ReviewInfo asynchronously and launches the review flow only if that task
     * succeeds; a failed request and the result of launchReviewFlow are both ignored.
     */
    public void requestInAppReview()
    {
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                manager.launchReviewFlow(this, reviewInfo);
            }
        });
    }

    public void setupConnection(){
        // An already-ready client needs no work; a client that exists but is not ready falls
        // through and gets replaced.
        if (billingClient != null && billingClient.isReady()) {
            return;
        }
        // Only one connection attempt may be in flight at a time.
        if (!sBillingSetupInFlight.compareAndSet(false, true)) {
            Log.v("FS.java", "setupConnection skipped: attempt already in flight");
            return;
        }
        new Thread(() -> {
        try {
        // Each attempt builds a new client and overwrites the static reference. Pending one-time
        // purchases are enabled, and this activity is the listener that receives purchase updates.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder()
                                .enableOneTimeProducts()
                                .build()
                )
                .setListener(this)
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // The flag is cleared before retrying so that the nested setupConnection call can
                // pass the compareAndSet guard.
                sBillingSetupInFlight.set(false);
                if (billingReconnectAttempts < MAX_BILLING_RECONNECT_ATTEMPTS) {
                    billingReconnectAttempts++;
                    Log.w("FS.java", "Billing disconnected, reconnecting... (attempt " + billingReconnectAttempts + ")");
                    setupConnection();
                } else {
                    Log.e("FS.java", "Billing reconnection failed after " + MAX_BILLING_RECONNECT_ATTEMPTS + " attempts");
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // On OK the retry counter resets and testFunction rebuilds restoreIDs from the
                // store, which restores earlier purchases after every successful connect.
                sBillingSetupInFlight.set(false);
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    billingReconnectAttempts = 0;
                    // The BillingClient is ready; query owned purchases.

                    testFunction("run");

                } else {
                    Log.w("FS.java", "Billing setup finished with code " + billingResult.getResponseCode());
                }
            }
        });
        } catch (Throwable t) {
            Log.e("FS.java", "setupConnection failed", t);
            sBillingSetupInFlight.set(false);
        }
        }).start();
    }

    /**
     * Returns "NotReady" when there is no client yet, after starting a connection, so the caller
     * can retry. It returns "Error" if the query throws synchronously. "Complete" means only that
     * the query was sent; the purchase result arrives later through onPurchasesUpdated.
     */
    public String generateInformation(String id) {
        if (billingClient == null) {
            // setupConnection may not have been called yet, or connection failed. Try to establish
            // billing client on demand and ask caller to retry shortly.
            Log.w("FS.java", "generateInformation called before billingClient was ready; attempting reconnect. id=" + id);
            try {
                setupConnection();
            } catch (Throwable t) {
                Log.e("FS.java", "setupConnection failed", t);
            }
            return "NotReady";
        }
        // Query the details of the product ID, then launch the billing flow for it
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(id)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
        );

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        transactionInProcess = true;
        try {
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                        // A missing or empty result ends the flow silently; the response code
                        // itself is not checked.
                        if (queryProductDetailsResult == null) {
                            return;
                        }
                        List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
                        if (productDetailsList == null || productDetailsList.size() <= 0) {
                            return;
                        }

                        // Only the first returned product is used for the purchase sheet.
                        ProductDetails productDetails = productDetailsList.get(0);
                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                Collections.singletonList(
                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                .setProductDetails(productDetails)
                                                .build()
                                );

                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build();

                        setIntent(new Intent());

                        // The static field is read once into a local, because setupConnection may
                        // replace or clear it between the query and this callback.
                        BillingClient localClient = billingClient;
                        if (localClient == null) {
                            Log.w("FS.java", "billingClient went null before launchBillingFlow");
                            return;
                        }
                        // The launch response code is only logged; the actual purchase outcome
                        // comes through onPurchasesUpdated.
                        BillingResult result = localClient.launchBillingFlow(FS.this, billingFlowParams);
                        Log.d("FS.java", "Launching billing flow, response: " + result.getResponseCode());
                    }
            });
        } catch (Throwable t) {
            Log.e("FS.java", "queryProductDetailsAsync threw", t);
            return "Error";
        }
        return "Complete";
    }

    public BillingResult generateBillingFlow(String id) {
        BillingFlowParams params = BillingFlowParams.newBuilder().build();
        return billingClient.launchBillingFlow(this, params);
    }
    /**
     * Handles purchases only for an OK code with a non-null list, in list order; user cancellation
     * and all other codes are ignored.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK
                && purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {
                handlePurchase(purchases.get(i));
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            // Purchase flow canceled by the user; nothing to do.
        }
    }

    /**
     * Only PURCHASED grants anything, and only the first product id of the purchase is mapped. If
     * the list held 3 codes and frozenfood arrives, 2 is added at index 3, the size becomes 4,
     * which is greater than 3, and transactionID becomes 2. An unknown id adds nothing and leaves
     * transactionID as it was.
     */
    void handlePurchase(@NonNull Purchase purchase) {
        // Handle purchase states
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Purchase successful, grant entitlement to the user
            String id = purchase.getProducts().get(0);
            int granted = restoreIDs.size();
            if (id.equals("com.elnorix.familystyle.frozenfood")) {
                restoreIDs.add(2);
            } else if (id.equals("com.elnorix.familystyle.charredfood")) {
                restoreIDs.add(3);
            } else if (id.equals("com.elnorix.familystyle.brainfood")) {
                restoreIDs.add(4);
            } else if (id.equals("com.elnorix.familystyle.hotfood")) {
                restoreIDs.add(1);
            } else if (id.equals("com.elnorix.familystyle.musthaveeveryone")) {
                restoreIDs.add(5);
            } else if (id.equals("com.elnorix.familystyle.ad_free")) {
                restoreIDs.add(6);
            } else if (id.equals("com.elnorix.familystyle.sweetfood")) {
                restoreIDs.add(7);
            }
            if (restoreIDs.size() > granted) transactionID = restoreIDs.get(granted);
            // Acknowledge the purchase if it hasn't already been acknowledged
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        if (billingResult.getResponseCode() != BillingResponseCode.OK
                        ) {
                            billingResult.getResponseCode();
                        }
                    }
                });

            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // Pending purchase: the user still has to complete the payment
            Log.i("FS.java", "Purchase is pending: " + purchase.getProducts().get(0));
        }
    }

    /**
     * Returns a snapshot array of the owned codes, empty if nothing has been restored or granted
     * yet.
     */
    public int[] transactionCheck()
    {
        return convertIntegers(restoreIDs);
    }

    /**
     * Maps the product id to its code and returns "t" if that code is owned. Otherwise, including
     * for unknown ids, it returns the four-character string "null", not a Java null.
     */
    public String transactionDidOccur(String forWhat){
        if (forWhat.equals("com.elnorix.familystyle.frozenfood")) {
            if (restoreIDs.contains(2)) {
                return "t";
            } else {
                return "null";
            }
        } else if (forWhat.equals("com.elnorix.familystyle.charredfood")) {
            if (restoreIDs.contains(3)) {
                return "t";
            } else {
                return "null";
            }
        } else if (forWhat.equals("com.elnorix.familystyle.brainfood")) {
            if (restoreIDs.contains(4)) {
                return "t";
            } else {
                return "null";
            }
        } else if (forWhat.equals("com.elnorix.familystyle.hotfood")) {
            if (restoreIDs.contains(1)) {
                return "t";
            } else {
                return "null";
            }
        }  else if (forWhat.equals("com.elnorix.familystyle.musthaveeveryone")) {
            if (restoreIDs.contains(5)) {
                return "t";
            } else {
                return "null";
            }
        }  else if (forWhat.equals("com.elnorix.familystyle.ad_free")) {
            if (restoreIDs.contains(6)) {
                return "t";
            } else {
                return "null";
            }
        }  else if (forWhat.equals("com.elnorix.familystyle.sweetfood")) {
            if (restoreIDs.contains(7)) {
                return "t";
            } else {
                return "null";
            }
        } else {
            return "null";
        }
    }

    /**
     * Read-and-clear: the first call after a grant returns its code, and later calls return 0
     * until handlePurchase grants again.
     */
    public int checkCurrentTransaction(){
        int tempToReturn = transactionID;
        transactionID = 0;
        return tempToReturn;
    }

    /**
     * Returns null when no client exists; otherwise it returns "fin" at once, whatever the query
     * later reports.
     */
    public String testFunction(String action) {
        BillingClient bc = billingClient;
        if (bc == null) {
            return null;
        }
        // Reset before refresh so purchases are never double-added
        restoreIDs.clear();
        bc.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build(),
                (billingResult, purchases) -> {
                    // A null or empty result, including one from a failed query, leaves the list
                    // empty.
                    if (purchases == null || purchases.isEmpty()) {
                        return;
                    }
                    for (int i = 0; i < purchases.size(); i++) {
                        Purchase purchase = purchases.get(i);
                        // Only PURCHASED items count, so pending purchases and unknown product ids
                        // are not restored.
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            String id = purchase.getProducts().get(0);
                            if (id.equals("com.elnorix.familystyle.frozenfood")) {
                                restoreIDs.add(2);
                            } else if (id.equals("com.elnorix.familystyle.charredfood")) {
                                restoreIDs.add(3);
                            } else if (id.equals("com.elnorix.familystyle.brainfood")) {
                                restoreIDs.add(4);
                            } else if (id.equals("com.elnorix.familystyle.hotfood")) {
                                restoreIDs.add(1);
                            } else if (id.equals("com.elnorix.familystyle.musthaveeveryone")) {
                                restoreIDs.add(5);
                            } else if (id.equals("com.elnorix.familystyle.ad_free")) {
                                restoreIDs.add(6);
                            } else if (id.equals("com.elnorix.familystyle.sweetfood")) {
                                restoreIDs.add(7);
                            }
                        }
                    }
                });
        return "fin";
    }

    /**
     * Swaps in a new empty list and returns it; the argument is not used.
     */
    public List<Integer> initializeRestoreIDs(String s)
    {
        restoreIDs = new ArrayList<>();
        return restoreIDs;
    }
}
