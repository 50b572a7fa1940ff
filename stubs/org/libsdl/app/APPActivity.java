/*
 * Stand-in for the SDL engine's activity. The SDL engine and the native game that it loads are not part
 * of this project: this plain activity only lets FS start, and its public methods be called as the native
 * side would call them through SDL's JNI bridge.
 */
package org.libsdl.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class APPActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("APPActivity", "onCreate: SDL engine stand-in, no native game loaded");
    }
}
