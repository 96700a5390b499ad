/*
 * Not a check but a run: it installs six apps, starts the launcher and waits, prints every visible
 * non-empty text in the window's view tree, and renders the decor view into a PNG. The NATIVE
 * graphics mode is what makes the draw produce real pixels.
 */
package com.galmetra.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): runs the app as its host does, with the server stand-ins up,
 * prints the texts on the home screen and saves its picture as target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenStart extends LauncherTestSupport {

    @Test
    public void start() throws Exception {
        LauncherTestSupport.installApp("com.example.browser", "Browser");
        LauncherTestSupport.installApp("com.example.camera", "Camera");
        LauncherTestSupport.installApp("com.example.weibo", "微博");
        // The hotseat holds four: the others go to the desktop.
        LauncherTestSupport.installApp("com.example.calendar", "Calendar");
        LauncherTestSupport.installApp("com.example.maps", "Maps");
        LauncherTestSupport.installApp("com.example.notes", "Notes");
        Launcher launcher = LauncherTestSupport.startLauncher().get();
        // Sleeps 2 s for background work, then runs the main looper's due tasks so the home screen
        // settles before it is read.
        LauncherTestSupport.idle(2000);
        View root = launcher.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. A zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target directory must already
        // exist, or the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home-screen.png");
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE prunes its whole subtree. Texts print depth-first in child
        // order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
