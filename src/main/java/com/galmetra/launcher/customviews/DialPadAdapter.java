/*
 * Supplies the twelve cells of the dial-pad grid. Positions 0 to 8 show the digits 1 to 9 with
 * their letter groups, and 10 shows 0. Positions 9 and 11 show back and delete images. Each cell
 * gets a click listener that carries its position back to the owner's onKeyPressed.
 */
package com.galmetra.launcher.customviews;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.launcher.R;

class DialPadAdapter extends BaseAdapter {
  private String[] keyLabels;
  private Typeface typeface;
  final T9SearchView owner;
  
  public DialPadAdapter(T9SearchView owner) {
	  super();
	  // The array is indexed by position. Entries 9 to 11 are never read, because those positions
	  // either take the image branch or hide the letter line.
	  keyLabels = new String[] { "   ","ABC","DEF","GHI","JKL","MNO","PQRS","TUV","WXYZ","   ", "   ", "   " };
	  this.owner = owner;
	  typeface = Typeface.createFromAsset(owner.launcher.getAssets(), "Roboto-Regular.ttf");
	}
	
  @Override
  public int getCount() {
	  // This must stay 12 to match the position cases handled in getView and in onKeyPressed.
	  return 12;
  }

  @Override
  public Object getItem(int position) {
	  return null;
  }

  @Override
  public long getItemId(int position) {
	  return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	  LayoutInflater inflater = LayoutInflater.from(owner.getContext());
	  View v;
	  // Positions 0 to 8 and 10 use the number layout, and 9 and 11 fall through to the image
	  // layout. convertView is ignored, so each call inflates a new cell.
	  if (position >= 0 && position<9 || position == 10) {
			v = inflater.inflate(R.layout.t9_dial_item_number, parent, false);
			TextView num = (TextView) v.findViewById(R.id.t9_dial_item_number_num);
			TextView chars = (TextView) v.findViewById(R.id.t9_dial_item_number_chars);
			
			num.setTypeface(typeface);
			chars.setTypeface(typeface);
			if (position >= 0 && position<9) {
				// For example, position 4 shows "5" with "MNO".
				num.setText(""+(position+1));
				chars.setText(keyLabels[position]);
			}
			if (position == 10) {
				num.setText("0");
				chars.setVisibility(View.GONE);
			}
		} else {
			v = inflater.inflate(R.layout.t9_dial_item_image, parent, false);
			ImageView image = (ImageView) v.findViewById(R.id.t9_dial_item_image);
			if (position == 9) {
				image.setImageResource(R.drawable.t9_btn_back);
			}
			if (position == 11) {
				image.setImageResource(R.drawable.t9_btn_delete);
			}
		}
		// Each inflated cell gets its own listener, which fixes the position reported to
		// onKeyPressed.
		v.setOnClickListener(new DialKeyClickListener(this,position));
		return v;
  }
}
