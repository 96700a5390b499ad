/*
 * Activity subclass with no members of its own, so it behaves exactly like a plain Activity.
 */
package com.galmetra.launcher.wizard;

import android.app.Activity;

public class FakeLauncher extends Activity {
}
