/*
 * Puts first-use hint overlays, called clings, and achievement badges on the launcher's root
 * layout, and starts the flows for making this app the home screen. A cling is inflated only if no
 * other cling is attached and its show check passes; that check needs at least an unset dismissed
 * flag in the launcher's preferences and canShowClings. Removing a cling sets its flag, so it is
 * not shown again. One badge at a time is animated in by BadgeAnimationStarter on its first
 * pre-draw, faded by animateBadgeOut when that set ends, and removed by removeBadge, which then
 * runs any stored follow-up. getInstance keeps one instance per Launcher.
 */
package com.galmetra.launcher;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.galmetra.launcher.stats.StatsReporter;
import com.galmetra.launcher.util.LayerTypeSwitcher;
import com.galmetra.launcher.wizard.FakeLauncher;
import com.galmetra.launcher.wizard.DefaultResolverHelper;
import com.umeng.analytics.MobclickAgent;

public class ClingManager implements View.OnClickListener {
	/**
	 * Activity whose root layout holds all overlays and whose shared preferences hold the
	 * dismissed flags; getInstance compares it by reference.
	 */
	Launcher launcher;
	/**
	 * Supplies the components and the message used by setAsDefaultLauncher,
	 * clearDefaultLauncherChoice and chooseDefaultLauncher.
	 */
	private DefaultResolverHelper defaultLauncherHelper;
	private LayoutInflater inflater;
	/**
	 * Created by the first call to getInstance, and made again for a new Launcher, so it always
	 * holds the current one.
	 */
	private static ClingManager instance;

	/**
	 * Each cling view is non-null from its show call until it is removed; together with getParent,
	 * it tells whether that cling is on screen.
	 */
	View quickSettingCling;
	View t9SearchCling;
	View defaultLauncherCling;

	/**
	 * Cancelled, if still running, before the matching cling view is removed.
	 */
	AnimatorSet quickSettingAnimator;
	AnimatorSet t9SearchAnimator;
	AnimatorSet defaultLauncherAnimator;

	/**
	 * Set when a badge view is added and cleared only in removeBadge; it keeps a second badge from
	 * being added on top of the first.
	 */
	private boolean badgeShowing = false;
	/**
	 * Package-visible so BadgeAnimationStarter can reach its view tree observer.
	 */
	View badgeView;
	private View badgeBackground;
	private View badgeLight;
	private View badgeContent;
	private View badgeMedal;
	private View badgeRibbon;
	private TextView badgeText;
	/**
	 * Follow-up that removeBadge runs once and then clears; null means there is nothing to run.
	 */
	private Runnable dismissAction;

	private ClingManager(Launcher launcher) {
		this.launcher = launcher;
		// The DeviceDefault theme wrapper makes every cling and badge layout inflate with that
		// theme instead of the activity's.
		inflater = LayoutInflater.from(new ContextThemeWrapper(this.launcher, android.R.style.Theme_DeviceDefault));
		defaultLauncherHelper = DefaultResolverHelper.getInstance(this.launcher);
	}

	/**
	 * Not synchronized; callers are expected to be on the UI thread. A recreated Launcher gets a
	 * new instance, so no view is put into a destroyed activity's window.
	 */
	public static ClingManager getInstance(Launcher launcher) {
		// Reference comparison: any other Launcher object, even of the same class, replaces the
		// instance and drops all of its view state.
		if (instance == null || instance.launcher != launcher) {
			instance = new ClingManager(launcher);
		}
		return instance;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	/**
	 * True if any of the three clings is attached; the show methods use it so that only one cling
	 * is on screen at a time. Badges are not counted.
	 */
	public boolean isAnyClingShowing() {
		return isQuickSettingClingShowing() || isT9SearchClingShowing() || isDefaultLauncherClingShowing();
	}

	public void showQuickSettingCling() {
		if (shouldShowQuickSettingCling() && !isAnyClingShowing()) {
			// Inflating with attachToRoot false still applies the root's layout params, and
			// addView then attaches the cling.
			final GestureLayer rootView = (GestureLayer) launcher.findViewById(R.id.launcher);
			quickSettingCling = inflater.inflate(R.layout.quick_setting_clings, rootView, false);
			rootView.addView(quickSettingCling);

			final View handView = quickSettingCling.findViewById(R.id.quick_setting_cling_hand);
			final View arrowView = quickSettingCling.findViewById(R.id.quick_setting_cling_arrow);
			final View bgView = quickSettingCling.findViewById(R.id.cling_dark_bg);
			final View textView = quickSettingCling.findViewById(R.id.cling_hints_panel);
			final View iconView = quickSettingCling.findViewById(R.id.circle_image);

			// The click listener makes the cling swallow taps; the pre-draw listener receives the
			// child views looked up above to animate them.
			quickSettingCling.setOnClickListener(new ClingClickListener(this));
			quickSettingCling.getViewTreeObserver().addOnPreDrawListener(
					new QuickSettingClingPreDrawListener(this, bgView, arrowView, handView, textView, iconView));

			// The same event name goes to both the Umeng agent and the in-app stats reporter.
			MobclickAgent.onEvent(launcher, "quick_setting_cling");
			StatsReporter.getInstance(launcher).trackEvent("quick_setting_cling");
		}
	}

	/**
	 * Plain 0-to-1 alpha fade over 500 ms; createQuickFadeIn does the same over 200 ms.
	 */
	Animator createFadeIn500(View view) {
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
		fadeIn.addListener(new LayerTypeSwitcher(view));
		fadeIn.setDuration(500);
		return fadeIn;
	}

	Animator createQuickFadeIn(View view) {
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
		fadeIn.setDuration(200);
		fadeIn.addListener(new LayerTypeSwitcher(view));
		return fadeIn;
	}

	/**
	 * Hand hint: a 500 ms fade-in played together with a swipe loop that starts after 800 ms.
	 */
	Animator createHandAnimator(View handView) {
		AnimatorSet handAnimator = new AnimatorSet();

		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(handView, View.ALPHA, 0f, 1f);
		fadeIn.addListener(new LayerTypeSwitcher(handView));
		fadeIn.setDuration(500);

		// Integer division splits the dimension into five equal steps: for 252 px, dist is 50 and
		// the hand rises to -250 px.
		int dist = launcher.getResources().getDimensionPixelSize(R.dimen.quick_setting_cling_hand_dist) / 5;

		// Hand moves up in five steps, then jumps back to the start
		ObjectAnimator swipe = ObjectAnimator.ofFloat(handView, View.TRANSLATION_Y, 0, -dist, -dist * 2, -dist * 3,
				-dist * 4, -dist * 5, 0);
		swipe.addListener(new LayerTypeSwitcher(handView));
		// Seven keyframes over 1200 ms give six 200 ms segments: five steps up, then one back to
		// 0.
		swipe.setStartDelay(800);
		swipe.setDuration(1200);
		// A repeat count of 100 means 101 passes of 1200 ms after the 800 ms delay, about 122
		// seconds in all.
		swipe.setRepeatCount(100);

		handAnimator.playTogether(fadeIn, swipe);

		return handAnimator;
	}

	/**
	 * Fades both views in and slides them together from fromY pixels up to their laid-out
	 * position.
	 */
	Animator createSlideFadeInAnimator(View view1, View view2, int fromY) {
		AnimatorSet anim = new AnimatorSet();

		ObjectAnimator fade1 = ObjectAnimator.ofFloat(view1, View.ALPHA, 0f, 1f);
		ObjectAnimator fade2 = ObjectAnimator.ofFloat(view2, View.ALPHA, 0f, 1f);
		ObjectAnimator slide1 = ObjectAnimator.ofFloat(view1, View.TRANSLATION_Y, fromY, 0);
		ObjectAnimator slide2 = ObjectAnimator.ofFloat(view2, View.TRANSLATION_Y, fromY, 0);
		// The set's duration overrides all four children, so each of them runs for 200 ms.
		anim.setDuration(200);
		anim.addListener(new LayerTypeSwitcher(view1));
		anim.addListener(new LayerTypeSwitcher(view2));
		anim.playTogether(fade1, fade2, slide1, slide2);

		return anim;
	}

	/**
	 * Two ripples that grow from nothing while fading out and repeat without end; the second runs
	 * 300 ms behind the first.
	 */
	Animator createPulseAnimator(View view1, View view2) {
		AnimatorSet anim = new AnimatorSet();

		// Three keyframes over 1200 ms: by 600 ms the view is fully scaled and fully transparent,
		// and it holds there until the restart.
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f, 0f);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f, 1f);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f, 1f);
		ObjectAnimator pulse1 = ObjectAnimator.ofPropertyValuesHolder(view1, alpha, scaleX, scaleY);
		ObjectAnimator pulse2 = ObjectAnimator.ofPropertyValuesHolder(view2, alpha, scaleX, scaleY);
		pulse1.setDuration(1200);
		pulse1.setRepeatMode(ValueAnimator.RESTART);
		// With infinite repeats the set never ends on its own; it stops only when cancelled.
		pulse1.setRepeatCount(ValueAnimator.INFINITE);
		pulse2.setDuration(1200);
		pulse2.setRepeatMode(ValueAnimator.RESTART);
		pulse2.setRepeatCount(ValueAnimator.INFINITE);
		pulse2.setStartDelay(300);
		anim.playTogether(pulse1, pulse2);
		anim.addListener(new LayerTypeSwitcher(view1));
		anim.addListener(new LayerTypeSwitcher(view2));

		return anim;
	}

	/**
	 * Removes the cling at once with no fade, cancelling its animator first, and records it as
	 * dismissed so that shouldShowQuickSettingCling stays false afterwards. It does nothing unless
	 * the cling is attached to a ViewGroup.
	 */
	public void dismissQuickSettingCling() {
		if (quickSettingCling != null && quickSettingCling.getParent() != null
				&& quickSettingCling.getParent() instanceof ViewGroup) {
			if (quickSettingAnimator != null && quickSettingAnimator.isRunning()) {
				quickSettingAnimator.cancel();
			}
			ViewGroup group = (ViewGroup) quickSettingCling.getParent();
			group.removeView(quickSettingCling);
			quickSettingCling = null;
			// apply writes the flag in the background, but later reads from the same preferences
			// see it at once.
			launcher.getSharedPrefs().edit().putBoolean("cling_gel.quicksetting.dismissed", true).apply();
		}
	}

	/**
	 * A detached view still held in the field counts as not showing.
	 */
	public boolean isQuickSettingClingShowing() {
		return quickSettingCling != null && quickSettingCling.getParent() != null;
	}

	public void showT9SearchCling() {
		if (shouldShowT9SearchCling() && !isAnyClingShowing()) {
			final GestureLayer rootView = (GestureLayer) launcher.findViewById(R.id.launcher);
			t9SearchCling = inflater.inflate(R.layout.t9_search_cling, rootView, false);
			rootView.addView(t9SearchCling);

			final View bgView = t9SearchCling.findViewById(R.id.cling_dark_bg);
			final View textView = t9SearchCling.findViewById(R.id.cling_hints_panel);
			final View iconView = t9SearchCling.findViewById(R.id.circle_image);
			final View handView = t9SearchCling.findViewById(R.id.t9_cling_hand);
			final View ripple1 = t9SearchCling.findViewById(R.id.t9_cling_ripple_1);
			final View ripple2 = t9SearchCling.findViewById(R.id.t9_cling_ripple_2);

			t9SearchCling.setOnClickListener(new T9SearchClingClickListener(this));
			t9SearchCling.getViewTreeObserver().addOnPreDrawListener(
					new T9SearchClingPreDrawListener(this, bgView, textView, iconView, handView, ripple1, ripple2));

			MobclickAgent.onEvent(launcher, "search_cling");
			StatsReporter.getInstance(launcher).trackEvent("search_cling");
		}
	}

	/**
	 * Mirror of dismissQuickSettingCling for the T9 cling, with its own dismissed flag.
	 */
	public void dismissT9SearchCling() {
		if (t9SearchCling != null && t9SearchCling.getParent() != null
				&& t9SearchCling.getParent() instanceof ViewGroup) {
			if (t9SearchAnimator != null && t9SearchAnimator.isRunning()) {
				t9SearchAnimator.cancel();
			}

			ViewGroup group = (ViewGroup) t9SearchCling.getParent();
			group.removeView(t9SearchCling);
			t9SearchCling = null;
			launcher.getSharedPrefs().edit().putBoolean("cling_gel.t9search.dismissed", true).apply();

		}
	}

	public boolean isT9SearchClingShowing() {
		return t9SearchCling != null && t9SearchCling.getParent() != null;
	}

	/**
	 * Called once the search is open: the T9 cling has done its job, and the search badge follows.
	 */
	public void onSearchOpened() {
		dismissT9SearchCling();
		showAppSearchBadge();
	}

	/**
	 * Shown only while its flag is unset and canShowClings allows it; unlike the quick-setting
	 * cling, no settings switch is checked.
	 */
	public boolean shouldShowT9SearchCling() {
		SharedPreferences prefs = launcher.getSharedPrefs();
		boolean notDismissed = !prefs.getBoolean("cling_gel.t9search.dismissed", false);

		return canShowClings() && notDismissed;
	}

	public boolean isDefaultLauncherClingShowing() {
		return defaultLauncherCling != null && defaultLauncherCling.getParent() != null;
	}

	public void showDefaultLauncherCling() {
		if (shouldShowDefaultLauncherCling() && !isAnyClingShowing()) {
			final GestureLayer rootView = (GestureLayer) launcher.findViewById(R.id.launcher);
			defaultLauncherCling = inflater.inflate(R.layout.default_launcher_cling, rootView, false);
			rootView.addView(defaultLauncherCling);

			final View bgView = defaultLauncherCling.findViewById(R.id.cling_dark_bg);
			final View textView = defaultLauncherCling.findViewById(R.id.cling_hints_panel);
			final View iconView = defaultLauncherCling.findViewById(R.id.circle_image);

			defaultLauncherCling.setOnClickListener(new DefaultLauncherClingClickListener(this));
			defaultLauncherCling.getViewTreeObserver().addOnPreDrawListener(
					new DefaultLauncherClingPreDrawListener(this, bgView, textView, iconView));

			MobclickAgent.onEvent(launcher, "default_launcher_cling");
			StatsReporter.getInstance(launcher).trackEvent("default_launcher_cling");

		}
	}

	public void dismissDefaultLauncherCling() {
		dismissDefaultLauncherCling(null);
	}

	/**
	 * Fades the cling out over 200 ms before it is removed; ClingDismissListener then removes it
	 * and runs action. If the cling is not showing, nothing happens and action never runs.
	 */
	public void dismissDefaultLauncherCling(Runnable action) {
		if (isDefaultLauncherClingShowing()) {
			ObjectAnimator a = ObjectAnimator.ofFloat(defaultLauncherCling, View.ALPHA, 1f, 0f);
			a.setDuration(200);
			a.addListener(new LayerTypeSwitcher(defaultLauncherCling));
			a.addListener(new ClingDismissListener(this, action));
			a.start();
		}
	}

	/**
	 * Immediate removal, used at the end of the fade: it cancels the animator, detaches the view
	 * and sets the dismissed flag.
	 */
	public void removeDefaultLauncherCling() {
		if (defaultLauncherCling != null && defaultLauncherCling.getParent() != null
				&& defaultLauncherCling.getParent() instanceof ViewGroup) {
			if (defaultLauncherAnimator != null && defaultLauncherAnimator.isRunning()) {
				defaultLauncherAnimator.cancel();
			}
			ViewGroup group = (ViewGroup) defaultLauncherCling.getParent();
			group.removeView(defaultLauncherCling);
			defaultLauncherCling = null;
			launcher.getSharedPrefs().edit().putBoolean("cling_gel.defaultlauncher.dismissed", true).apply();

		}
	}

	/**
	 * Wraps the launcher in the AppCompat light theme so that the support AlertDialog can be built
	 * from it; OK leads to setAsDefaultLauncher, and Cancel only closes the dialog.
	 */
	public void showDefaultLauncherDialog() {
		Context context = new android.support.v7.internal.view.ContextThemeWrapper(launcher,
				R.style.Theme_AppCompat_Light);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.default_dialog_title);
		builder.setPositiveButton(R.string.default_dialog_ok, new DefaultLauncherOkListener(this));
		builder.setNegativeButton(R.string.default_dialog_cancel, new DefaultLauncherCancelListener(this));
		builder.setMessage(R.string.default_dialog_message);
		builder.show();
	}

	/**
	 * If the helper reports defaults as not enabled, it starts the home intent with the fake home
	 * activity enabled, aimed at the system resolver in fallback mode and left open otherwise, and
	 * shows the helper's message as a toast. If enabled, it opens the home intent at the helper's
	 * app resolver.
	 */
	public void setAsDefaultLauncher() {
		if (!defaultLauncherHelper.isDefaultEnabled()) {
			if (defaultLauncherHelper.isFallback()) {
				startFakeResolver(defaultLauncherHelper.getSystemResolver());
			} else {
				startFakeResolver(null);
			}
			showToast(defaultLauncherHelper.getDefaultMessageRes());
		} else {
			startHomeChooser(defaultLauncherHelper.getAppResolver());
		}
	}

	/**
	 * Explicit home intent for the given component, started with request code 10086, which differs
	 * from startFakeResolver's 10087. Any failure to start is logged and otherwise ignored.
	 */
	private void startHomeChooser(ComponentName componentName) {
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setComponent(componentName);
			launcher.startActivityForResult(intent, 10086);
		} catch (Exception e) {
			Log.d("cling", "startFakeResolverActivityToMeasure error " + e);
		}
	}

	/**
	 * A null componentName leaves the home intent implicit, so the system picks among the enabled
	 * home activities; a non-null one aims it at that component.
	 */
	private void startFakeResolver(ComponentName componentName) {
		PackageManager packageManager = launcher.getPackageManager();
		// The fake home activity is enabled only while the home intent is being started
		ComponentName fakeLauncher = new ComponentName(launcher, FakeLauncher.class);
		try {
			packageManager.setComponentEnabledSetting(fakeLauncher, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			if (componentName != null) {
				intent.setComponent(componentName);
			}
			launcher.startActivityForResult(intent, 10087);
		} catch (Exception e) {
			Log.d("cling", "startHwResolver error " + e);
		} finally {
			// Disabled again right after starting, or after a failed start, so the fake activity
			// does not remain a selectable home screen.
			packageManager.setComponentEnabledSetting(fakeLauncher, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}
	}

	/**
	 * The message resource is formatted with the application name as its format argument.
	 */
	private void showToast(int message) {
		String applicationName = launcher.getResources().getString(R.string.application_name);
		String text = launcher.getResources().getString(message, applicationName);
		Toast.makeText(launcher, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Same resolver start as chooseDefaultLauncher, followed by helper.applyDefault and no toast.
	 */
	public void clearDefaultLauncherChoice() {
		if (defaultLauncherHelper.isFallback()) {
			startFakeResolver(defaultLauncherHelper.getSystemResolver());
		} else {
			startFakeResolver(null);
		}
		defaultLauncherHelper.applyDefault();
	}

	/**
	 * Same as the not-enabled branch of setAsDefaultLauncher, but without checking
	 * isDefaultEnabled first.
	 */
	public void chooseDefaultLauncher() {
		if (defaultLauncherHelper.isFallback()) {
			startFakeResolver(defaultLauncherHelper.getSystemResolver());
		} else {
			startFakeResolver(null);
		}
		showToast(defaultLauncherHelper.getDefaultMessageRes());
	}

	/**
	 * Shared gate for every cling. It returns false in a test harness, under touch exploration,
	 * when the secure skip-first-use-hints setting is 1, or when, on API 18 and up, the user has
	 * no accounts and may not modify accounts.
	 */
	private boolean canShowClings() {
		if (ActivityManager.isRunningInTestHarness()) {
			return false;
		}
		AccessibilityManager accessibilityManager = (AccessibilityManager) launcher
				.getSystemService(Context.ACCESSIBILITY_SERVICE);
		boolean touchEnabled = accessibilityManager.isTouchExplorationEnabled();
		if (touchEnabled) {
			return false;
		}
		boolean addAccountsRestricted = false;
		AccountManager am = AccountManager.get(launcher);
		Account[] accounts = am.getAccounts();
		// With at least one account, the restriction is not read and clings stay allowed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			// User restrictions are only available from API level 18
			boolean hasAccounts = false;
			if (accounts.length > 0) {
				hasAccounts = true;
			}
			if (!hasAccounts) {
				UserManager userManager = (UserManager) launcher.getSystemService(Context.USER_SERVICE);
				Bundle restrictions = userManager.getUserRestrictions();
				addAccountsRestricted = restrictions.getBoolean(
						UserManager.DISALLOW_MODIFY_ACCOUNTS, false);
			}
		}
		// A missing setting reads as 0, so hints are skipped only when it is explicitly 1.
		boolean skipFirstUseHints = Settings.Secure.getInt(launcher.getContentResolver(),
				Settings.Secure.SKIP_FIRST_USE_HINTS, 0) == 1;
		return !skipFirstUseHints && !addAccountsRestricted;
	}

	/**
	 * Needs the general gate, an unset dismissed flag and the quick-setting preference switched
	 * on; if the user never set that preference, a boolean resource gives its value.
	 */
	public boolean shouldShowQuickSettingCling() {
		SharedPreferences prefs = launcher.getSharedPrefs();
		boolean notDismissed = !prefs.getBoolean("cling_gel.quicksetting.dismissed", false);
		// Not offered while the quick settings are switched off in Settings: its swipe would be refused.
		boolean enabled = PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean(
				launcher.getString(R.string.quick_setting_key), launcher.getResources().getBoolean(R.bool.quick_setting_default_value));
		return canShowClings() && notDismissed && enabled;
	}

	public boolean shouldShowDefaultLauncherCling() {
		SharedPreferences prefs = launcher.getSharedPrefs();
		boolean notDismissed = !prefs.getBoolean("cling_gel.defaultlauncher.dismissed", false);
		return canShowClings() && notDismissed;
	}

	public boolean isBadgeShowing() {
		return badgeShowing;
	}

	/**
	 * The action is stored before the show check, so while a badge is already showing the new text
	 * is not shown but this action replaces the pending one.
	 */
	public void showBadgeWithAction(String badgeTextString, Runnable dismissAction) {
		this.dismissAction = dismissAction;
		showBadge(badgeTextString);
	}

	/**
	 * Does nothing while a badge is showing. Otherwise it inflates the badge, keeps its parts for
	 * the animators, blocks touches on it, attaches it and starts the entry animation on the first
	 * pre-draw.
	 */
	public void showBadge(String badgeTextString) {
		if (!badgeShowing) {
			final GestureLayer rootView = (GestureLayer) launcher.findViewById(R.id.launcher);
			badgeView = inflater.inflate(R.layout.chengjiu_layout, rootView, false);
			badgeBackground = badgeView.findViewById(R.id.chengjiu_bg);
			badgeLight = badgeView.findViewById(R.id.chengjiu_light);
			badgeMedal = badgeView.findViewById(R.id.chengjiu_medal);
			badgeRibbon = badgeView.findViewById(R.id.chengjiu_ribbon);
			badgeContent = badgeView.findViewById(R.id.chengjiu_content);
			badgeText = (TextView) badgeView.findViewById(R.id.chengjiu_text);
			badgeText.setText(badgeTextString);

			badgeView.setOnTouchListener(new ConsumeTouchListener(this));

			rootView.addView(badgeView);
			// Registered after addView, so the listener fires once the attached badge is about to
			// draw with all its parts in place.
			badgeView.getViewTreeObserver().addOnPreDrawListener(new BadgeAnimationStarter(this));

			badgeShowing = true;
		}
	}

	/**
	 * One-time badge: skipped if any badge is showing or it was shown before. The flag is set
	 * right after showing, so it appears at most once even if cut short.
	 */
	public void showUseLauncherBadge() {
		if (badgeShowing || launcher.getSharedPrefs().getBoolean("badge.usehuhu.dismissed", false)) {
			return;
		}
		String appName = launcher.getString(R.string.application_name);
		String labelString = launcher.getString(R.string.badge_text_use_huhu, appName);
		showBadge(labelString);
		launcher.getSharedPrefs().edit().putBoolean("badge.usehuhu.dismissed", true).apply();
	}

	public void showQuickSettingBadge() {
		if (badgeShowing || launcher.getSharedPrefs().getBoolean("badge.quicksetting.dismissed", false)) {
			return;
		}
		String labelString = launcher.getString(R.string.badge_text_quick_setting);
		// When this badge is removed, its follow-up tries to show the T9 search cling.
		showBadgeWithAction(labelString, new ShowT9SearchClingRunnable(this));
		launcher.getSharedPrefs().edit().putBoolean("badge.quicksetting.dismissed", true).apply();

	}

	public void showAppSearchBadge() {
		if (badgeShowing || launcher.getSharedPrefs().getBoolean("badge.appsearch.dismissed", false)) {
			return;
		}
		String labelString = launcher.getString(R.string.badge_text_t9);
		showBadgeWithAction(labelString, new NoOpRunnable(this));
		launcher.getSharedPrefs().edit().putBoolean("badge.appsearch.dismissed", true).apply();
	}

	/**
	 * Fades the badge out: content first, then the background 200 ms later, and the view is removed
	 * once the background fade ends.
	 */
	public void animateBadgeOut() {

		// Returns if the badge is gone or detached, so a call after removal does nothing.
		if (badgeView == null || badgeView.getParent() == null || !(badgeView.getParent() instanceof ViewGroup)) {
			return;
		}

		// Content fades over 0 to 200 ms and the background over 200 to 400 ms, so the view is
		// removed about 400 ms after this call.
		final long duration = 200;
		Runnable runnable = new HideBadgeRunnable(this);

		badgeContent.animate().withLayer().alpha(0f).setDuration(duration).start();
		badgeBackground.animate().withLayer().alpha(0f).setDuration(duration).withEndAction(runnable)
				.setStartDelay(duration).start();
	}

	/**
	 * Detaches the badge and clears its references and badgeShowing before running the follow-up,
	 * so that action can already show another cling.
	 */
	public void removeBadge() {

		if (badgeView == null || badgeView.getParent() == null || !(badgeView.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup group = (ViewGroup) badgeView.getParent();
		group.removeView(badgeView);
		badgeView = null;
		badgeBackground = null;
		badgeLight = null;
		badgeMedal = null;
		badgeRibbon = null;
		badgeText = null;
		badgeShowing = false;

		if (dismissAction != null) {
			dismissAction.run();
			dismissAction = null;
		}
	}

	/**
	 * Badge animators read the part fields, so they must be built after showBadge has set them;
	 * the starter builds them on pre-draw.
	 */
	Animator createBadgeBackgroundAnimator() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(badgeBackground, View.ALPHA, 0f, 1f);
		animator.setDuration(200);
		animator.addListener(new LayerTypeSwitcher(badgeBackground));
		return animator;
	}

	/**
	 * The medal pops from zero to full size in 300 ms, and the overshoot interpolator makes it
	 * briefly exceed full size.
	 */
	Animator createMedalAnimator() {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator animx = ObjectAnimator.ofFloat(badgeMedal, View.SCALE_X, 0, 1);
		ObjectAnimator animy = ObjectAnimator.ofFloat(badgeMedal, View.SCALE_Y, 0, 1);
		set.playTogether(animx, animy);
		set.setDuration(300);
		set.setInterpolator(new OvershootInterpolator());
		set.addListener(new LayerTypeSwitcher(badgeMedal));
		return set;
	}

	/**
	 * The ribbon unrolls horizontally only, over 400 ms with overshoot.
	 */
	Animator createRibbonAnimator() {
		ObjectAnimator animator = ObjectAnimator.ofFloat(badgeRibbon, View.SCALE_X, 0, 1);
		animator.setDuration(400);
		animator.setInterpolator(new OvershootInterpolator());
		animator.addListener(new LayerTypeSwitcher(badgeRibbon));
		return animator;
	}

	Animator createBadgeTextAnimator() {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator alpha = ObjectAnimator.ofFloat(badgeText, View.ALPHA, 0, 1);
		// The text rises 50 px into place while fading in over 300 ms.
		ObjectAnimator transy = ObjectAnimator.ofFloat(badgeText, View.TRANSLATION_Y, 50, 0);
		set.playTogether(alpha, transy);
		set.setDuration(300);
		set.addListener(new LayerTypeSwitcher(badgeText));
		return set;
	}

	/**
	 * Light glow: fades in over 200 ms and grows over 300 ms while turning 60 degrees over 2000
	 * ms. The rotation is the longest animator in the badge entry.
	 */
	Animator createBadgeLightAnimator() {
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator alpha = ObjectAnimator.ofFloat(badgeLight, View.ALPHA, 0, 1);
		alpha.setDuration(200);
		ObjectAnimator scalex = ObjectAnimator.ofFloat(badgeLight, View.SCALE_X, 0, 1);
		scalex.setDuration(300);
		ObjectAnimator scaley = ObjectAnimator.ofFloat(badgeLight, View.SCALE_Y, 0, 1);
		scaley.setDuration(300);
		ObjectAnimator rotate = ObjectAnimator.ofFloat(badgeLight, View.ROTATION, 0, 60);
		rotate.setDuration(2000);
		set.playTogether(alpha, rotate, scalex, scaley);
		set.addListener(new LayerTypeSwitcher(badgeLight));
		return set;
	}
}
