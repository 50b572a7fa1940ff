package t;

import android.app.Activity;

import com.elnorix.familystyle.R;

/**
 * Ends the starting (splash) theme that the manifest gives the activity and puts the app's theme in force.
 * Call it before {@code super.onCreate}, which makes the window with the theme in force.
 */
public final class SplashInstaller {
    private SplashInstaller() {
    }

    public static void install(Activity activity) {
        activity.setTheme(R.style.Theme_SDL);
    }
}
