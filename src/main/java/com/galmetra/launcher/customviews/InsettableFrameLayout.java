/*
 * A FrameLayout that passes window insets on to its children. Children that implement
 * InsetsListener receive the insets directly. Other children have the change in insets added to
 * their margins unless their InsetLayoutParams set ignoreInsets. The view listens to its own
 * hierarchy, so a child added later is given the current insets. The layout-params overrides make
 * every child carry InsetLayoutParams.
 */
package com.galmetra.launcher.customviews;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galmetra.launcher.InsetsListener;

public class InsettableFrameLayout extends FrameLayout implements
      ViewGroup.OnHierarchyChangeListener, InsetsListener {
  /**
   * The insets last applied to the children; empty until setInsets is first called.
   */
  protected Rect insets = new Rect();

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
    return wrapLayoutParams(p);
  }

  public InsettableFrameLayout(Context context) {
    this(context, null);
  }

  public InsettableFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public InsettableFrameLayout(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
    // This registration is what calls onChildViewAdded. Any other call to
    // setOnHierarchyChangeListener would replace it.
    setOnHierarchyChangeListener(this);
  }

  public void applyInsetToChild(View child, Rect in, Rect output) {
    // The cast holds because checkLayoutParams accepts only InsetLayoutParams.
    InsetLayoutParams lp = (InsetLayoutParams) child.getLayoutParams();
    if (child instanceof InsetsListener) {
      ((InsetsListener) child).setInsets(in);
    } else if (!lp.ignoreInsets) {
      // Only the difference between the new and the previously applied insets is added, so margins
      // stay at the base margin plus the current inset. For example, with old top 24 and new top
      // 48, topMargin grows by 24.
      lp.topMargin += (in.top - output.top);
      lp.leftMargin += (in.left - output.left);
      lp.rightMargin += (in.right - output.right);
      lp.bottomMargin += (in.bottom - output.bottom);
    }
    child.setLayoutParams(lp);
  }

  @Override
  public void setInsets(Rect insets) {
    final int n = getChildCount();
    for (int i = 0; i < n; i++) {
      View child = getChildAt(i);
      applyInsetToChild(child, insets, this.insets);
    }
    // Stored only after the loop, because each child needs the old value as the baseline for its
    // difference.
    this.insets.set(insets);
  }

  @Override
  public InsetLayoutParams generateLayoutParams(AttributeSet attrs) {
    return new InsetLayoutParams(getContext(), attrs);
  }

  @Override
  protected InsetLayoutParams generateDefaultLayoutParams() {
    return new InsetLayoutParams(LayoutParams.WRAP_CONTENT,
    LayoutParams.WRAP_CONTENT);
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
    return p instanceof InsetLayoutParams;
  }

  protected InsetLayoutParams wrapLayoutParams(ViewGroup.LayoutParams p) {
    return new InsetLayoutParams(p);
  }

  @Override
  public void onChildViewAdded(View parent, View child) {
    // A new child has had no insets applied yet, so an empty baseline makes it receive the full
    // current insets.
    applyInsetToChild(child, insets, new Rect());
  }

  @Override
  public void onChildViewRemoved(View parent, View child) {
  }
}
