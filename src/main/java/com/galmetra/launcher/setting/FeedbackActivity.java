/*
 * Feedback screen where the user ticks any of four preset complaint rows, types a free-text
 * message and an optional contact, then submits. A row's checked state is kept only as the
 * drawable its image shows: isItemChecked compares that drawable with the cached checked instance,
 * and toggleItem swaps the two. Text edits and toggles both call updateSubmitState, which enables
 * submit when at least one row is ticked or the message is non-empty. Submitting joins the ticked
 * labels and the message into one string and posts it with the contact as JSON through ApiClient.
 * FeedbackCallback then shows the outcome as a toast.
 */
package com.galmetra.launcher.setting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.launcher.R;
import com.galmetra.launcher.stats.ApiClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {

    private EditText messageInput;
    private Button submitButton;
    private EditText contactInput;
    private List selectedItems = new ArrayList();
    private Drawable checkedDrawable;
    private Drawable uncheckedDrawable;
    /**
     * Rows in the order slow, ugly, no-use, crash. onCreate fills this array, and every state scan
     * walks it.
     */
    private ViewGroup[] itemViews;

    private ViewGroup uglyItem;
    private ViewGroup slowItem;
    private ViewGroup noUseItem;
    private ViewGroup crashItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.feedback_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        messageInput = (EditText) findViewById(R.id.feedback_message);
        messageInput.addTextChangedListener(this);

        submitButton = (Button) findViewById(R.id.feedback_submit_button);
        submitButton.setOnClickListener(this);

        contactInput = (EditText) findViewById(R.id.contact_info);
        // The contact is prefilled with the first device account name that looks like an email.
        // findAccountEmail returns null when no account matches.
        contactInput.setText(findAccountEmail());

        // Both drawables are loaded once and reused. Check state is found by equals against
        // checkedDrawable, so a row's image must only ever hold one of these two instances.
        checkedDrawable = getResources().getDrawable(R.drawable.setting_feedback_checkbox_on);
        uncheckedDrawable = getResources().getDrawable(R.drawable.setting_feedback_checkbox_off);

        slowItem = (ViewGroup) findViewById(R.id.feedback_item_too_slow);
        uglyItem = (ViewGroup) findViewById(R.id.feedback_item_too_ugly);
        noUseItem = (ViewGroup) findViewById(R.id.feedback_item_too_no_use);
        crashItem = (ViewGroup) findViewById(R.id.feedback_item_too_crash);

        itemViews = new ViewGroup[]{slowItem, uglyItem, noUseItem, crashItem};
        for (int i = 0; i < itemViews.length; i++) {
            itemViews[i].setOnClickListener(this);
            // Child 0 of each row is cast to ImageView, and every row starts unchecked.
            ImageView iconView = (ImageView) itemViews[i].getChildAt(0);
            iconView.setImageDrawable(uncheckedDrawable);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0.0f);
        }
    }

    /**
     * Example: no row ticked and an empty message disables the button, while ticking only "slow"
     * with no text enables it.
     */
    private void updateSubmitState() {
        boolean itemSelected = false;
        for (ViewGroup vg : itemViews) {
            if (isItemChecked(vg)) {
                itemSelected = true;
                break;
            }
        }

        boolean hasMessage = true;
        if (TextUtils.isEmpty(messageInput.getText().toString())) {
            hasMessage = false;
        }

        if (itemSelected || hasMessage) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Gathers the visible label text of each ticked row, in itemViews order, finding the label
     * through getItemTextId.
     */
    private List collectSelectedItems() {
        List selected = new ArrayList();
        for (int i = 0; i < itemViews.length; i++) {
            if (isItemChecked(itemViews[i])) {
                int textId = getItemTextId(itemViews[i].getId());
                TextView textView = (TextView) itemViews[i].findViewById(textId);
                selected.add(textView.getText().toString());
            }
        }
        return selected;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every keystroke, so the button state follows the message as it is typed.
        updateSubmitState();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public boolean isItemChecked(View view) {
        // The view must be one of the four rows so that getItemImageId maps it to a real image id.
        ImageView imageView = (ImageView) view.findViewById(getItemImageId(view.getId()));
        Drawable drawable = imageView.getDrawable();
        return drawable.equals(checkedDrawable);
    }

    /**
     * Maps a row id to its checkbox image id, and anything else to 0. getItemTextId below does the
     * same for label ids.
     */
    public int getItemImageId(int id) {
        switch (id) {
            case R.id.feedback_item_too_slow:
                return R.id.feedback_item_too_slow_image;
            case R.id.feedback_item_too_ugly:
                return R.id.feedback_item_too_ugly_image;
            case R.id.feedback_item_too_no_use:
                return R.id.feedback_item_too_no_use_image;
            case R.id.feedback_item_too_crash:
                return R.id.feedback_item_too_crash_image;
        }
        return 0;
    }

    public int getItemTextId(int id) {
        switch (id) {
            case R.id.feedback_item_too_slow:
                return R.id.feedback_item_too_slow_text;
            case R.id.feedback_item_too_ugly:
                return R.id.feedback_item_too_ugly_text;
            case R.id.feedback_item_too_no_use:
                return R.id.feedback_item_too_no_use_text;
            case R.id.feedback_item_too_crash:
                return R.id.feedback_item_too_crash_text;
        }
        return 0;
    }

    /**
     * Flips a row's checkbox between the two cached drawables and refreshes the submit state. When
     * no image is found for the id, as for the submit button, nothing changes.
     */
    public void toggleItem(View parent, int id) {
        ImageView imageView = (ImageView) parent.findViewById(getItemImageId(id));
        if (imageView != null) {
            if (imageView.getDrawable().equals(checkedDrawable)) {
                imageView.setImageDrawable(uncheckedDrawable);
            } else {
                imageView.setImageDrawable(checkedDrawable);
            }
            updateSubmitState();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.feedback_submit_button:
                sendFeedback();
                finish();
                break;
        }
        // Reached for row clicks and also after a submit click, which is why toggleItem has to
        // tolerate views that are not rows.
        toggleItem(v, id);
    }

    /**
     * Example: with rows labelled A and B ticked and the message "hi", the reason is "A, B, hi".
     * With ticks but no text it ends in "A, B, ", and with nothing ticked it is just the message.
     */
    private void sendFeedback() {
        String reason = "";
        List selected = collectSelectedItems();
        Iterator it = selected.iterator();
        while (it.hasNext()) {
            String r = (String) it.next();
            reason += (r + ", ");
        }

        reason += messageInput.getText().toString();

        submitFeedback(contactInput.getText().toString(),
                reason);
    }

    /**
     * Builds {email, message, properties:{}}, turning a null contact into an empty string. A
     * failing put is only logged, and the post still goes out with whatever fields were set.
     */
    private void submitFeedback(String email, String message) {
        JSONObject postData = new JSONObject();
        try {
            postData.put("email", email == null ? "" : email);
            postData.put("message", message);
            postData.put("properties", new JSONObject());
        } catch (Exception e) {
            Log.d("stats", "put data error" + e);
        }

        ApiClient api = ApiClient.getInstance(this);
        api.addDefaultHeaders();
        String endpoint = "https://launcher-api.example/feedbacks";
        api.post(endpoint, postData,
                new FeedbackCallback(this));
    }

    /**
     * Returns the name of the first account that matches the platform email pattern, or null if
     * none matches.
     */
    private String findAccountEmail() {
        //get mail
        String mail = null;
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                mail = account.name;
                break;
            }
        }
        return mail;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
