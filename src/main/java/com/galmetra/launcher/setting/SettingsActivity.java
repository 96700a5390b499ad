/*
 * Settings screen that hosts UpdateCheckFragment in its content frame under a toolbar. Each time
 * the window gains focus, it walks the whole view tree to find views carrying the platform title
 * and summary ids. It recolors those views with the app's primary and secondary text colors.
 * Resume and pause bracket a "preference" timer in StatsReporter as well as the analytics session.
 */
package com.galmetra.launcher.setting;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmetra.launcher.R;
import com.galmetra.launcher.stats.StatsReporter;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

    public static String TAG = "setting";
    public static String FEEDBACK_ACTION = "com.galmetra.launcher.FEEDBACK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_with_toobar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getFragmentManager().beginTransaction().replace(R.id.setting_content_frame,
                new UpdateCheckFragment()).commit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0.0f);
        }
    }
    // recolor the preference title and summary text views at runtime
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs again on every focus gain and recolors whichever matching views exist at that
        // moment.
        if (hasFocus) {
            List titleViews = new LinkedList();
            List summaryViews = new LinkedList();

            // The search starts at the decor view, so rows anywhere in the window are included.
            collectViewsById(getWindow().getDecorView(), android.R.id.title, titleViews);
            Log.d(TAG, "find title id views size :" + titleViews.size());

            for (View tv : (List<View>) titleViews) {
                if (tv instanceof TextView) {
                    ((TextView) tv).setTextColor(getResources().getColor(
                            R.color.setting_activity_tv_text_color_primary));
                } else {
                    // A view with the title id that is not a TextView ends the whole method here,
                    // so any later titles and all summaries keep their old colors.
                    return;
                }
            }

            titleViews.clear();
            collectViewsById(getWindow().getDecorView(), android.R.id.summary, summaryViews);
            Log.d(TAG, "find summary id views size :" + summaryViews.size());
            for (View tv : (List<View>) summaryViews) {
                if (tv instanceof TextView) {
                    ((TextView) tv).setTextColor(getResources().getColor(
                            R.color.setting_activity_tv_text_color_secondary));
                } else {
                    // Likewise, a summary-id view that is not a TextView stops recoloring of the
                    // summaries that follow it.
                    return;
                }
            }
        }
    }

    /**
     * Depth-first, preorder search that appends every view whose id equals the given id, so the
     * list follows tree order. A null view adds nothing.
     */
    private void collectViewsById(View v, int id, List views) {
        if (v != null) {
            if (v.getId() == id) {
                views.add(v);
            }
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    collectViewsById(vg.getChildAt(i), id, views);
                }
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Timer start and end use the same "preference" key and pair across onResume and onPause.
        StatsReporter.getInstance(this).startTimer("preference");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        StatsReporter.getInstance(this).endTimer("preference");
    }
}
