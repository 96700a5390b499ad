package com.galmetra.launcher.customviews;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galmetra.launcher.AppConstants;
import com.galmetra.launcher.AppInfo;
import com.galmetra.launcher.BubbleTextView;
import com.galmetra.launcher.DeviceProfile;
import com.galmetra.launcher.IconCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of app icons for the search results and the history. A tap starts the app, moves it to the
 * front of the history and closes the search.
 */
class AppListAdapter extends BaseAdapter implements View.OnClickListener {
  /**
   * Held to reach the context, the history, the launcher and the closing animation.
   */
  final T9SearchView owner;
  private List apps = new ArrayList();

  AppListAdapter(T9SearchView owner) {
    this.owner = owner;
  }

  /**
   * Keeps a copy, so later changes to the caller's list (such as the history) do not reach the
   * grid before the next call.
   */
  void setApps(List list) {
    apps = new ArrayList(list);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return apps.size();
  }

  @Override
  public Object getItem(int position) {
    return apps.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The id is the position, so ids do not stay with an app across setApps calls.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // The list must hold only AppInfo; anything else throws ClassCastException here.
    AppInfo app = (AppInfo) apps.get(position);
    DeviceProfile grid = AppConstants.getInstance().getDynamicGrid().getDeviceProfile();
    BubbleTextView v = new BubbleTextView(owner.getContext());
    Drawable d = IconCache.createIconDrawable(app.iconBitmap);
    // setCompoundDrawables uses the drawable's own bounds, so without this the icon would have
    // zero size.
    d.setBounds(0, 0, grid.iconSizePx, grid.iconSizePx);
    v.setCompoundDrawables(null, d, null, null);
    v.setCompoundDrawablePadding(grid.iconDrawablePaddingPx);
    v.setGravity(Gravity.CENTER_HORIZONTAL);
    v.setText(app.title);
    // The grid sizes are pixels, so the unit is given as px rather than the default sp.
    v.setTextSize(TypedValue.COMPLEX_UNIT_PX, grid.iconTextSizePx);
    // onClick reads the app back from this tag.
    v.setTag(app);
    v.setOnClickListener(this);
    return v;
  }

  @Override
  public void onClick(View v) {
    // History goes first: closing ends in resetAndHide, which saves it.
    owner.addToHistory(v);
    owner.launcher.startActivitySafely(v, ((AppInfo) v.getTag()).getIntent());
    owner.animateClose();
  }
}
