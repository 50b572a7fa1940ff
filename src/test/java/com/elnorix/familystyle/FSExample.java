/*
 * Drives FS under Robolectric as a hand-run example, playing both the device and the native
 * caller. It resolves the manifest's launcher intent, gives the device a browser, and builds the
 * launched activity through setup. It then calls the FS methods listed in the calls property, in
 * order, by reflection. After each call it drains the main looper and prints the answer, any
 * activity FS started and any new permission request.
 */
package com.elnorix.familystyle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays Android's part and the native side's. It launches FS from the manifest's launcher intent,
 * gives the device a browser, then calls the FS methods named in -Dcalls, in order, as the native side would:
 * mvn -q test -Dtest=FSExample -Dcalls='messageMe:hello;setupConnection;openDiscordURL'
 */
@RunWith(RobolectricTestRunner.class)
public class FSExample {

    /**
     * Registers an https ACTION_VIEW handler in the DEFAULT category, so implicit view intents
     * resolve; without it FS finds no browser and starts nothing.
     */
    static void addBrowser(Context context) {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /**
     * Read through the package manager, so whichever activity the manifest marks as launcher is
     * built; null if none is marked.
     */
    static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Intent launch = launcherIntent();
        // The cast at the build step needs this class to be FS or a subclass, else
        // ClassCastException.
        Class<? extends Activity> launched =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        addBrowser(RuntimeEnvironment.getApplication());
        FS fs = (FS) Robolectric.buildActivity(launched, launch).setup().get();
        // Only a request that is a different object from the last one printed is printed again,
        // because the shadow keeps returning the latest request.
        ShadowActivity.PermissionsRequest lastRequest = null;
        // An unset property splits to one empty string, which is skipped;
        // "messageMe:hello;setupConnection" gives two calls.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isEmpty()) {
                continue;
            }
            String[] nameAndArgument = call.split(":", 2);
            Object answer = nameAndArgument.length > 1
                    ? FS.class.getMethod(nameAndArgument[0], String.class).invoke(fs, nameAndArgument[1])
                    : FS.class.getMethod(nameAndArgument[0]).invoke(fs);
            // The pause lets work on other threads post results, and idle runs them on the main
            // looper before anything is read.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(">> " + call + " answered: "
                    + (answer instanceof int[] ? Arrays.toString((int[]) answer) : answer));
            // Each call to getNextStartedActivity removes the intent, so each start is printed
            // once.
            Intent started = shadowOf(fs).getNextStartedActivity();
            if (started != null) {
                System.out.println(">> started: " + started.getAction() + " " + started.getDataString());
            }
            ShadowActivity.PermissionsRequest request = shadowOf(fs).getLastRequestedPermission();
            if (request != null && request != lastRequest) {
                System.out.println(">> asked for " + Arrays.toString(request.requestedPermissions)
                        + " with code " + request.requestCode);
                lastRequest = request;
            }
        }
    }
}
