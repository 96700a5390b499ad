/*
 * Guides the user through the system's app chooser with two overlay hints. isDefaultChosen looks
 * up the chooser's "always" button and the launcher's row by ids resolved in the "android"
 * package, and stores their screen positions, sizes and labels in fields. applyDefault must run
 * afterwards, because it reads those fields to add one cling overlay above each anchor. It then
 * starts a Timer whose ForegroundWatcherTask and DismissTask both call removeOverlays, which
 * detaches the clings and cancels the timer. The context field is package-visible because
 * ForegroundWatcherTask reads it.
 */
package com.galmetra.launcher.wizard;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmetra.launcher.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class OverlayWizardStep extends DefaultResolverHelper {
    
    /**
     * Overlay windows added by applyDefault; removeOverlays detaches them and sets them back to
     * null.
     */
    private View firstClingView;
    private View secondClingView;
    
    Context context;
    private LayoutInflater inflater;
    private Resources resources;
    /**
     * Screen position, size and label of the "always" button, recorded by isDefaultChosen.
     */
    private int firstX;
    private int firstY;
    private int firstHeight;
    private int firstWidth;
    private String firstText;
    /**
     * The same data for the launcher's row; these keep earlier values when isDefaultChosen stops
     * before finding the row.
     */
    private int secondX;
    private int secondY;
    private int secondHeight;
    private int secondWidth;
    private String secondText;
    /**
     * Created by applyDefault and cancelled by removeOverlays, which stops both tasks together.
     */
    private Timer timer;
    
    public OverlayWizardStep(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
    }

    @Override
    public int getDefaultMessageRes() {
        return R.string.set_huhu_default_hw;
    }

    @Override
    public boolean isDefaultEnabled() {
        return true;
    }

    @Override
    public boolean isFallback() {
        return false;
    }

    /**
     * Always false, so applyDefault gives the button cling the "then click" text aligned right,
     * and the row cling the "first choose" text aligned left.
     */
    public boolean isDefaultSet() {
        return false;
    }

    @Override
    public ComponentName getSystemResolver() {
        return new ComponentName("android", "com.android.internal.app.ResolverActivity");
    }

    @Override
    public ComponentName getAppResolver() {
        return new ComponentName(context, ResolverActivity.class);
    }
    
    // ids the resolver's "always" button may have on different builds
    private List getAlwaysButtonIds() {
        List button_ids = new LinkedList();
        int idButtonAlways = context.getResources().getIdentifier("button_always", "id",
                "android");
        // getIdentifier returns 0 when the id does not exist, so only ids present on this build
        // are kept, in lookup order.
        if (idButtonAlways != 0) {
            button_ids.add(idButtonAlways);
        }
        idButtonAlways = context.getResources().getIdentifier("mz_alwaysUse", "id", "android");
        if (idButtonAlways != 0) {
            button_ids.add(idButtonAlways);
        }
        idButtonAlways = context.getResources().getIdentifier("button2", "id", "android");
        if (idButtonAlways != 0) {
            button_ids.add(idButtonAlways);
        }
        return button_ids;
    }
    
    /**
     * Returns the first candidate, in getAlwaysButtonIds order, that resolves under topView, cast
     * to TextView; returns null when none match.
     */
    public TextView findAlwaysButton(View topView) {
        List always_button_ids = getAlwaysButtonIds();
        TextView button = null;
        for (Object id : always_button_ids) {
            View view = topView.findViewById((Integer) id);
            if (view != null) {
                button = (TextView) view;
                break;
            }
        }
        return button;
    }
    
    // ids the resolver's list of choices may have on different builds
    private List getResolverListIds() {
        List list_ids = new LinkedList();
        int idResolverGrid = context.getResources().getIdentifier("resolver_grid", "id", "android");
        if (idResolverGrid != 0) {
            list_ids.add(idResolverGrid);
        }
        int idResolverList = context.getResources().getIdentifier("resolver_list", "id", "android");
        if (idResolverList != 0) {
            list_ids.add(idResolverList);
        }
        idResolverGrid = context.getResources().getIdentifier("mz_resolver_grid", "id", "android");
        if (idResolverGrid != 0) {
            list_ids.add(idResolverGrid);
        }
        return list_ids;
    }
    
    /**
     * Returns the first candidate, in getResolverListIds order, found under topView, cast to
     * ViewGroup; returns null when none match.
     */
    public ViewGroup findResolverList(View topView) {
        List list_ids = getResolverListIds();
        ViewGroup list_view = null;
        for (Object id : list_ids) {
            View view = topView.findViewById((Integer) id);
            if (view != null) {
                list_view = (ViewGroup) view;
                break;
            }
        }
        return list_view;
    }
    
    public int getTextViewId() {
        int idTextView1 = context.getResources().getIdentifier("text1", "id", "android");
        return idTextView1;
    }
    
    /**
     * Scans only the list's direct children and returns the first whose text1 label, lowercased,
     * contains "huhu"; a label "Huhu Launcher" matches. Returns null for a null list or when
     * nothing matches.
     */
    public View findHuhuRow(ViewGroup list_view) {
        if (list_view != null) {
            int idTextView1 = getTextViewId();
            for (int i = 0; i < list_view.getChildCount(); i++) {
                View list_child = list_view.getChildAt(i);
                View text_view = list_child.findViewById(idTextView1);
                if (text_view != null && text_view instanceof TextView) {
                    String text = ((TextView)text_view).getText().toString().toLowerCase();
                    if (text.contains("huhu")) {
                        return list_child;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Records anchor positions for applyDefault. This returns false, with nothing recorded, when
     * either the button or the list is missing, and false, with only the button's place recorded,
     * when the launcher's row is missing.
     */
    @Override
    public boolean isDefaultChosen(View topView) {
        TextView button = findAlwaysButton(topView);
        if (button == null) {
            return false;
        }

        ViewGroup list_view = findResolverList(topView);
        // unwrap the list when it sits inside a ScrollView
        if (list_view instanceof ScrollView && list_view.getChildCount() >= 1) {
            list_view = (ViewGroup) list_view.getChildAt(0);
        }
        // Also covers the case where nothing was found, since a null list is never a ScrollView.
        if (list_view == null) {
            return false;
        }

        // Screen coordinates are used because the clings live in separate overlay windows that
        // OverlayPositioner places in screen space.
        int[] location = { 0, 0 };
        button.getLocationOnScreen(location);
        firstX = location[0];
        firstY = location[1];
        firstHeight = button.getHeight();
        firstWidth = button.getWidth();
        firstText = button.getText().toString();

        // No row label contains "huhu": the launcher's row can't be pointed at.
        View row = findHuhuRow(list_view);
        if (row == null) {
            return false;
        }
        row.getLocationOnScreen(location);
        secondX = location[0];
        secondY = location[1];
        secondHeight = row.getHeight();
        secondWidth = row.getWidth();
        // The cast relies on findHuhuRow having already checked that this child is a TextView.
        secondText = ((TextView) row.findViewById(getTextViewId())).getText().toString();
        return true;
    }

    @Override
    public void applyDefault() {
        // first overlay points at the "always" button
        firstClingView = inflater.inflate(R.layout.default_launcher_wizard_cling, null);
        TextView clickText = (TextView) firstClingView.findViewById(R.id.click_text);
        TextView titleText = (TextView) firstClingView.findViewById(R.id.title_text);
        if (isDefaultSet()) {
            firstClingView.findViewById(R.id.default_launcher_wizard_cling_bg).setBackground(
                    resources.getDrawable(R.drawable.pic_usehuhu_guide_01));
            clickText.setText(R.string.first_click);
            titleText.setText("\"" + firstText + "\"");
            // true aligns the cling with the anchor's left edge; in both cases its bottom sits on
            // the anchor's top edge.
            addCling(firstClingView, firstX, firstY, firstWidth, firstHeight, true);
        } else {
            firstClingView.findViewById(R.id.default_launcher_wizard_cling_bg).setBackground(
                    resources.getDrawable(R.drawable.pic_usehuhu_guide_02_right));
            clickText.setText(R.string.then_click);
            titleText.setText("\"" + firstText + "\"");
            addCling(firstClingView, firstX, firstY, firstWidth, firstHeight, false);
        }
        // second overlay points at the launcher's row in the resolver list
        secondClingView = inflater.inflate(R.layout.default_launcher_wizard_cling, null);
        clickText = (TextView) secondClingView.findViewById(R.id.click_text);
        titleText = (TextView) secondClingView.findViewById(R.id.title_text);
        if (!isDefaultSet()) {
            secondClingView.findViewById(R.id.default_launcher_wizard_cling_bg).setBackground(
                    resources.getDrawable(R.drawable.pic_usehuhu_guide_01));
            clickText.setText(R.string.first_choose);
            titleText.setText("\"" + secondText + "\"");
            addCling(secondClingView, secondX, secondY, secondWidth, secondHeight, true);
        } else {
            secondClingView.findViewById(R.id.default_launcher_wizard_cling_bg).setBackground(
                    resources.getDrawable(R.drawable.pic_usehuhu_guide_02_right));
            clickText.setText(R.string.then_choose);
            titleText.setText("\"" + secondText + "\"");
            addCling(secondClingView, secondX, secondY, secondWidth, secondHeight, false);
        }
        // Polls every 100 ms starting at once and dismisses after 15 s; whichever calls
        // removeOverlays first also cancels the timer and with it the other task.
        timer = new Timer();
        timer.scheduleAtFixedRate(new ForegroundWatcherTask(this), 0, 100);
        timer.schedule(new DismissTask(this), 15000);
    }

    /**
     * Called on the timer's thread by both tasks. It removes the row cling and then the button
     * cling, skipping any that are not attached, and catches and logs every exception, so callers
     * never see a failure.
     */
    @Override
    public void removeOverlays() {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (secondClingView != null && secondClingView.getParent() != null) {
                wm.removeView(secondClingView);
            }
            if (firstClingView != null && firstClingView.getParent() != null) {
                wm.removeView(firstClingView);
            }

            // Cleared so that a later call finds nothing left to remove.
            secondClingView = null;
            firstClingView = null;
            timer.cancel();
        } catch (Exception e) {
            Log.d("resolver", "removeOverLay error " + e);
        }
    }

    /**
     * Adds the given cling view as a system overlay window placed just above
     * the anchor described by x, y, width and height.
     * 
     * @param alignLeft Whether to align the cling with the anchor's left edge,
     *            otherwise with its right edge.
     */
    private void addCling(View clingView, int x, int y, int width, int height,
            boolean alignLeft) {
    	// WRAP_CONTENT lets the cling size itself; x and y start at 0 and are corrected by
    	// OverlayPositioner once that size is known.
    	WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.format = PixelFormat.RGBA_8888;
        // A system alert window floats above the chooser activity; the two flags let touches and
        // key focus pass through to the chooser underneath.
        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(clingView, lp);
        // The anchor values go to the pre-draw hook, since the cling's height is unknown until it
        // has been laid out.
        OnPreDrawListener predraw = new OverlayPositioner(this, clingView, alignLeft, x, y, width, lp, wm);
        clingView.getViewTreeObserver().addOnPreDrawListener(predraw);    }
}
