// Stand-in for appcompat's android.support.v7.app.ActionBar: hands on to the framework ActionBar,
// doing nothing when the window has none.
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
        }
    }

    public void setElevation(float elevation) {
        if (bar != null) {
            bar.setElevation(elevation);
        }
    }
}
