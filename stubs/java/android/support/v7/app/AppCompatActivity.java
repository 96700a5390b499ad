// Stand-in for appcompat's android.support.v7.app.AppCompatActivity (appcompat-v7 is not on
// Maven Central): a framework Activity whose support action bar hands on to the framework one.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        // Never null here, unlike appcompat, which gives null when the window has no action bar.
        return new ActionBar(getActionBar());
    }
}
