/*
 * Passes a tap on one dial-pad cell to the owning search view as that cell's position, 0 to 11,
 * which onKeyPressed reads as a key.
 */
package com.galmetra.launcher.customviews;

import android.view.View;

class DialKeyClickListener implements View.OnClickListener {
  final int position;
  final DialPadAdapter adapter;
  
  DialKeyClickListener(DialPadAdapter adapter, int pos) {
    this.adapter  = adapter;
    this.position = pos;
  }
  @Override
  public void onClick(View view) {
    adapter.owner.onKeyPressed(position);
  }
}
