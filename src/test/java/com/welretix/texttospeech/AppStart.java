/*
 * Drives the app through its launch flow under Robolectric on a fixed 360x640dp xhdpi screen, with
 * native graphics so that screenshots hold real pixels. start loops over screens: it renders the
 * current activity, confirms any showing dialog, then follows the activity that screen started
 * until none is started. open builds each activity through its lifecycle and drains the main
 * looper. show prints the visible texts and writes numbered PNG files, and shot keeps their order.
 */
package com.welretix.texttospeech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandInServer;

/**
 * The README's start command: starts the local stand-in server and points the app at it, then
 * starts the app as a phone would, from the manifest's launcher, agrees to the first-run consent,
 * follows the screens it opens, and for each prints the texts on screen and saves a screenshot
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Count of screenshots taken so far; it is prefixed to each file name as two digits, so the
     * files sort in the order they were taken.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        // Set before any activity is built, so every request the app makes goes to the URL that
        // StandInServer.startLocal returns.
        System.setProperty("tts.server", StandInServer.startLocal());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first matching activity and throws if the package declares no launcher
        // activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Activity activity = open(info.activityInfo.name, launcher);
        while (activity != null) {
            show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            // getLatestDialog can return a dialog from an earlier screen; the isShowing check
            // skips one that has already closed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View decor = dialog.getWindow().getDecorView();
                show(dialog.getClass().getSimpleName(), decor);
                // Assumes that any showing dialog has an m_sure_tv view; findViewById returns null
                // otherwise, and the click throws.
                decor.findViewById(R.id.m_sure_tv).performClick();
                idle();
            }
            // getNextStartedActivity consumes the recorded intent, so each started screen is
            // followed once; the loop ends on a screen that starts nothing.
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null : open(next.getComponent().getClassName(), next);
        }
    }

    private Activity open(String className, Intent intent) throws ClassNotFoundException {
        // setup runs create, start, resume and visible, so the decor view is attached before show
        // draws it.
        Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup().get();
        idle();
        return activity;
    }

    private void idle() {
        // Runs the main-thread tasks that are due, so work posted during creation or by a click
        // completes before its effects are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(String name, View root) throws Exception {
        System.out.println("== " + name);
        printTexts(root);
        // A view that has not been laid out, such as a dialog's decor, has width 0, and
        // createBitmap rejects a zero size. It is laid out at 720x1280 pixels, which is 360x640dp
        // at xhdpi's factor of 2.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The third capture of SplashActivity, for example, is saved as 03-SplashActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file.getPath());
    }

    private void printTexts(View view) {
        // The return comes before the child loop, so a hidden or gone view hides its whole subtree
        // from the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each line after the first in multi-line text gets the same three-space indent as the
            // first.
            System.out.println("   " + ((TextView) view).getText().toString().replace("\n", "\n   "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
