/*
 * Shows the splash screen with a folder checkbox and an OK button, and plays its intro animations.
 * These start on splashView's first pre-draw, when sizes are known: the scroll background pans,
 * the clouds drift across, and the plane flies a curved path while shrinking. The other
 * package-visible steps, animateEntrance, animatePlaneToLogo and animateStar, are not called
 * within this class. Every way out ends in finish, which sends a local broadcast carrying the
 * checkbox state.
 */
package com.galmetra.launcher.wizard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmetra.launcher.R;
import com.galmetra.launcher.util.LayerTypeSwitcher;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener,
                                                 ViewTreeObserver.OnPreDrawListener {


    private View appLogo;
    private SplashView splashView;
    private TextView okButton;
    private FrameLayout scrollBgContainer;
    private View cloudLeft;
    private View cloudRight;
    private View firstLine;
    private View secondLine;
    private View thirdLine;

    /**
     * The checkbox keeps no boolean; its state is whichever of the two drawables the image view
     * currently shows.
     */
    private View createFolderCheckboxParent;
        ImageView checkbox;
        Drawable checkedDrawable;
        Drawable uncheckedDrawable;

    ScrollView scrollView;

    View plane;

    View star;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_layout);

        appLogo = findViewById(R.id.splash_app_logo);

        splashView = (SplashView)findViewById(R.id.splash);

        okButton = (TextView)findViewById(R.id.splash_ok_btn);
        // Only this button is wired to onClick, so a tap on it ends the splash.
        okButton.setOnClickListener(this);

        scrollBgContainer = (FrameLayout) findViewById(R.id.splash_scroll_bg_container);
        scrollView = (ScrollView) findViewById(R.id.splash_scroll_view);
        scrollView.setOnTouchListener(new TouchBlocker(this));
        // Animations need measured sizes, which are still zero here, so they are deferred to
        // onPreDraw.
        splashView.getViewTreeObserver().addOnPreDrawListener(this);

        cloudLeft = findViewById(R.id.splash_cloud_left);
        cloudRight = findViewById(R.id.splash_cloud_right);
        plane = findViewById(R.id.splash_plane);

        firstLine = findViewById(R.id.splash_first_line);
        secondLine = findViewById(R.id.splash_second_line);
        thirdLine = findViewById(R.id.splash_third_line);

        star = findViewById(R.id.splash_star);

        // Init checkbox
        createFolderCheckboxParent = findViewById(R.id.create_folder_checkbox_parent);
        checkbox = (ImageView) findViewById(R.id.create_folder_checkbox);
        // Each drawable is loaded once, so isFolderChecked can compare against these exact
        // instances.
        checkedDrawable = this.getResources().getDrawable(R.drawable.loadingpage_checkbox_selected);
        uncheckedDrawable = this.getResources().getDrawable(R.drawable.loadingpage_checkbox_unselected);
        checkbox.setImageDrawable(checkedDrawable); // <-- by default, it's ON

        createFolderCheckboxParent.setOnClickListener(new ToggleImageClickListener(this));

    }

    /**
     * Drawable does not override equals, so this is an identity check: it is true only while the
     * image view holds the very checkedDrawable object loaded in onCreate.
     */
    final boolean isFolderChecked() {
        return checkedDrawable.equals(checkbox.getDrawable());
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Every exit path, including onStop, goes through here, so the broadcast is sent on each
     * finish; onStop calls it only when the splash is not finishing already.
     */
    @Override
    public void finish() {
        // broadcast to other components
        Intent intent = new Intent("com.galmetra.launcher.SPLASH_OVER");
        // The extra records the checkbox as it stands at the moment of finishing.
        intent.putExtra("create_folder", isFolderChecked());

        // A local broadcast reaches only receivers registered in this process.
        android.support.v4.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        super.finish();
    }

    @Override
    public boolean onPreDraw() {
        // Removing the listener first makes the intro start only once, on the first frame.
        splashView.getViewTreeObserver().removeOnPreDrawListener(this);
        animateScroll();
        animateClouds();
        startPlaneAnimation();

        // Returning false skips this frame, so the first frame drawn already shows the scroll view
        // at its starting offset.
        return false;
    }

    private void animateScroll() {
        // Example: a 2400 px tall background in a 1920 px scroll view gives 480. The view jumps to
        // scroll 480, at the bottom, and the values run back to 0 over 5 s after a 300 ms delay,
        // panning up to the top.
        int scrollRange = scrollBgContainer.getMeasuredHeight() - scrollView.getMeasuredHeight();
        ValueAnimator va = ValueAnimator.ofInt(scrollRange, 0);
        // Setting the offset before start keeps the bottom in view during the start delay, instead
        // of the top.
        scrollView.setScrollY(scrollRange);
        va.addUpdateListener(new ScrollAnimationListener(this));
        va.setDuration(5000L);
        va.setStartDelay(300L);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();
    }

    private void animateClouds() {
        // Each cloud travels the full splash width in 20 s: the left one moves rightwards after a
        // 1 s delay, and the right one moves leftwards at once.
        cloudLeft.animate()
            .withLayer()
            .setDuration(20000L)
            .setStartDelay(1000L)
            .translationX(splashView.getWidth())
            .start();

        cloudRight.animate()
            .withLayer()
            .setDuration(20000L)
            .translationX(-splashView.getWidth())
            .start();
    }

    /**
     * Timeline in ms: the logo fades in over 0–500, the three lines over 300–600, 500–800 and
     * 700–1000, and the OK button and checkbox over 627–927.
     */
    final void animateEntrance() {
        long logoFadeDuration = 500L;
        long textFadeDuration = 300L;
        long lineDelay = 300L;

        appLogo.animate()
            .withLayer()
            .setDuration(logoFadeDuration)
            .setStartDelay(0)
            .alpha(1.0f)
            .start();

        firstLine.animate()
            .withLayer()
            .setDuration(textFadeDuration)
            .setStartDelay(lineDelay)
            .alpha(1f)
            .start();

        long secondLineStartDelay = 500L;
        secondLine.animate()
            .withLayer()
            .setDuration(textFadeDuration)
            .setStartDelay(secondLineStartDelay)
            .alpha(1f)
            .start();

        long thirdLineStartDelay = 700L;
        thirdLine.animate()
            .withLayer()
            .setDuration(textFadeDuration)
            .setStartDelay(thirdLineStartDelay)
            .alpha(1f)
            .start();

        // Starting one own height lower makes the button slide up into its layout place while it
        // fades in.
        okButton.setTranslationY(okButton.getHeight());

        long okButtonStartDelay = 627L;
        okButton.animate()
            .withLayer()
            .setDuration(300L)
            .setStartDelay(okButtonStartDelay)
            .alpha(1F)
            .translationY(0F)
            .start();

        // checkbox
        createFolderCheckboxParent.setTranslationY(createFolderCheckboxParent.getHeight());
        createFolderCheckboxParent.animate()
                .withLayer()
                .setDuration(300L)
                .setStartDelay(okButtonStartDelay)
                .alpha(1F)
                .translationY(0F)
                .start();
    }

    private void startPlaneAnimation() {
        AnimatorSet as = new AnimatorSet();
        as.playTogether(createPlanePathAnimator(), createPlaneScaleAnimator());
        // 5000 × 7 / 25 = 1400 ms, after a 300 ms delay, shared by the path animator and the scale
        // animator.
        as.setDuration(5000L * 7 / 25);
        as.setStartDelay(300L);
        // a listener to change layer type
        as.addListener(new LayerTypeSwitcher(plane));
        as.addListener(new SlideInAnimatorListener(this));

        as.start();
    }

    private Animator createPlanePathAnimator() {

        // The plane starts just off the left edge at two thirds of the height and ends at the
        // right edge at one third; the height terms use integer division before becoming floats.
        float startX = -plane.getWidth();
        float startY = splashView.getHeight() * 2 / 3;

        float endX = splashView.getWidth();
        float endY = splashView.getHeight() / 3;

        // control point: midpoint of start and end, shifted by twice the plane size
        float controlX = (startX + endX) / 2 + plane.getWidth() * 2;
        // Example: a 1080×1920 splash and a 100×80 plane give start (-100, 1280), end (1080, 640)
        // and control (690, 1120), which bends the curve down and right of the straight line.
        float controlY = (startY + endY) / 2 + plane.getHeight() * 2;

        Path path = new Path();
        path.moveTo(startX, startY);
        path.quadTo(controlX, controlY, endX, endY);

        PathMeasure pathMeasure = new PathMeasure(path, false);
        float length = pathMeasure.getLength();

        // The animator runs over distance along the curve, from 0 to its length, and
        // PathAnimationListener receives each distance together with the curve's PathMeasure.
        ValueAnimator va = ValueAnimator.ofFloat(0, length);
        va.addUpdateListener(new PathAnimationListener(this, pathMeasure));

        return va;
    }

    private Animator createPlaneScaleAnimator() {
        // Shrinks the plane to half size over the set's 1400 ms while it flies.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1F, 0.5F);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1F, 0.5F);
        return ObjectAnimator.ofPropertyValuesHolder(plane, pvhX, pvhY);
    }

    final void animatePlaneToLogo() {
        int[] logoLocation = new int[2];
        appLogo.getLocationOnScreen(logoLocation);
        int[] splashLocation = new int[2];
        splashView.getLocationOnScreen(splashLocation);
        // Screen positions are subtracted so the logo center is in splashView's coordinates.
        // Example: a 100×100 logo at screen (490, 400) with the splash at (0, 60) gives center
        // (540, 390), so a 100×80 plane is aimed at (490, 350).
        float logoCenterX = logoLocation[0] - splashLocation[0] + appLogo.getWidth()/2;
        float logoCenterY = logoLocation[1] - splashLocation[1] + appLogo.getHeight()/2;

        float planeDestX = logoCenterX - plane.getWidth() / 2;
        float planeDestY = logoCenterY - plane.getHeight() / 2;

        RevealStartRunnable revealStartRunnable = new RevealStartRunnable(this);

        // The plane is tilted by -25° and mirrored around its vertical axis. After 1 s it flies to
        // the logo over 1.5 s while shrinking to nothing, and RevealStartRunnable runs when it
        // lands.
        plane.setRotation(-25F);
        plane.setRotationY(180F);
        plane.animate()
            .x(((int)planeDestX))
            .y(((int)planeDestY))
            .scaleY(0f)
            .scaleX(0f)
            .withLayer()
            .setDuration(1500L)
            .setStartDelay(1000L)
            .withEndAction(revealStartRunnable)
            .start();
    }

    void animateStar(float x, float y) {

        // star animator
        PropertyValuesHolder pvhStarX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1f, 0);
        PropertyValuesHolder pvhStarY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1f, 0);
        ObjectAnimator va = ObjectAnimator.ofPropertyValuesHolder(star, pvhStarX, pvhStarY);

        // The star grows from 0 to full size and back to 0 in 800 ms; RevealAnimatorListener gets
        // the x and y this method received.
        va.setDuration(800L);

        va.addListener(new LayerTypeSwitcher(star));
        va.addListener(new RevealAnimatorListener(this, x, y));

        va.start();
    }

    @Override
    public void  onResume() {
        super.onResume();
        // Each resume and pause is reported to the analytics agent, keeping its session calls
        // paired with the activity lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        // Leaving the screen ends the splash and sends its broadcast, unless it has already ended.
        super.onStop();
        if (!isFinishing()) {
            finish();
        }
    }

}
