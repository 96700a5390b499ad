/*
 * Gives four text lines of a T9 search guide colored spans once the layout is inflated: most text
 * is partly transparent black (alpha 0x89) and selected characters an opaque accent color. The two
 * highlighted letters in the example line match the single highlighted letter in each key-letter
 * row, W in WXYZ and B in ABC.
 */
package com.galmetra.launcher.customviews;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetra.launcher.R;

public class T9GuideView extends LinearLayout {
    private TextView guideLine1;
    private TextView guideLine2;
    private TextView charsRow1;
    private TextView charsRow2;

    public T9GuideView(Context context) {
        super(context);
    }

    public T9GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T9GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each id must exist in the inflated layout; a missing one leaves a null field, and the setup
     * call that uses it throws.
     */
    @Override
    protected void onFinishInflate() {
        guideLine1 = findGuideText(R.id.t9_user_guide_line1);
        guideLine2 = findGuideText(R.id.t9_user_guide_line2);
        charsRow1 = findGuideText(R.id.t9_user_guide_chars_1);
        charsRow2 = findGuideText(R.id.t9_user_guide_chars_2);

        setupLine1();
        setupLine2();
        setupCharsRow1();
        setupCharsRow2();
    }

    private void setupLine1() {
        SpannableString spnText = new SpannableString("输入应用的拼音首字母快速搜索");
        // Span ends are exclusive, so characters 0 to 4 are grey, 5 to 9 accent, and 10 to the end
        // grey.
        spnText.setSpan(new ForegroundColorSpan(0x89000000), 0, 5, 0);
        spnText.setSpan(new ForegroundColorSpan(0xff0aceff), 5, 10, 0);
        spnText.setSpan(new ForegroundColorSpan(0x89000000), 10, spnText.length(), 0);
        guideLine1.setText(spnText, TextView.BufferType.SPANNABLE);
    }

    private void setupLine2() {
        SpannableString spnText = new SpannableString("例如 微博(Weibo)");
        // The 12-character string is covered without gaps: 0 to 5 grey, 6 (W) accent, 7 to 8 grey,
        // 9 (b) accent, 10 to 11 grey.
        spnText.setSpan(new ForegroundColorSpan(0x89000000), 0, 6, 0);
        spnText.setSpan(new ForegroundColorSpan(0xff0aceff), 6, 7, 0);
        spnText.setSpan(new ForegroundColorSpan(0x89000000), 7, 9, 0);
        spnText.setSpan(new ForegroundColorSpan(0xff0aceff), 9, 10, 0);
        spnText.setSpan(new ForegroundColorSpan(0x89000000), 10, spnText.length(), 0);

        guideLine2.setText(spnText, TextView.BufferType.SPANNABLE);
    }

    private void setupCharsRow1() {
        SpannableString spnText = new SpannableString("WXYZ");
        // Only the W is accent, matching the W highlighted in the example line.
        spnText.setSpan(new ForegroundColorSpan(0xff0aceff), 0, 1, 0);
        spnText.setSpan(new ForegroundColorSpan(0x89000000), 1, spnText.length(), 0);
        charsRow1.setText(spnText, TextView.BufferType.SPANNABLE);
    }
    private void setupCharsRow2() {
        SpannableString spnText = new SpannableString("ABC");
        // Only the B is accent, matching the b highlighted in the example line.
        spnText.setSpan(new ForegroundColorSpan(0x89000000), 0, 1, 0);
        spnText.setSpan(new ForegroundColorSpan(0xff0aceff), 1, 2, 0);
        spnText.setSpan(new ForegroundColorSpan(0x89000000), 2, spnText.length(), 0);
        charsRow2.setText(spnText, TextView.BufferType.SPANNABLE);
    }

    private TextView findGuideText(int id) {
        return (TextView) findViewById(id);
    }
}
