/*
 * Drives one full launch under Robolectric. It sets the server's play flag, adds two songs to the
 * media store, opens LoadingActivity and then the TabActivity that it starts. It then opens the
 * current tab's activity from its intent. The text of both windows is printed, and both are
 * rendered into one 480 by 800 PNG.
 */
package com.android.musiconline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.musiconline.ui.LoadingActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a user would: the stand-in server answers, LoadingActivity opens the main
 * screen it chooses (-Dplay=0 sets the server's play flag to 0), and that screen's text is
 * printed and its picture saved as target/screen.png. Run: mvn -q test -Dtest=AppStart [-Dplay=0]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        // With no property set this uses 1, and a non-number throws NumberFormatException before
        // anything starts.
        server.settings.put("play_enable", Integer.parseInt(System.getProperty("play", "1")));
        addDeviceSong("Evening Walk", "Local Band", 200000);
        addDeviceSong("Home Again", "Local Band", 180000);
        final LoadingActivity loading = open(LoadingActivity.class);
        // Runs the main looper and the started services until LoadingActivity has started its next
        // screen. waitFor fails after 10 seconds.
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        Intent intent = shadowOf(loading).getNextStartedActivity();
        // The started class is loaded by name, and asSubclass throws ClassCastException unless it
        // is a TabActivity.
        TabActivity main = (TabActivity) open(Class.forName(intent.getComponent().getClassName()).asSubclass(TabActivity.class), intent);
        // The device starts the shown tab's screen inside the tab host.
        TabHost host = main.getTabHost();
        Intent tabIntent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        Activity tab = open(Class.forName(tabIntent.getComponent().getClassName()).asSubclass(Activity.class), tabIntent);
        waitFor(() -> true);
        // The pause lets worker threads post their replies, and the second waitFor then runs them
        // on the main looper.
        Thread.sleep(500);
        waitFor(() -> true);

        System.out.println("Screen: " + main.getClass().getName() + ", tab " + tab.getClass().getSimpleName());
        printText(main.getWindow().getDecorView());
        printText(tab.getWindow().getDecorView());

        View screen = main.getWindow().getDecorView();
        // The window has never been laid out, so it is sized to the 480 by 800 bitmap before it is
        // drawn.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        View content = main.findViewById(android.R.id.tabcontent);
        View tabScreen = tab.getWindow().getDecorView();
        // The tabcontent size is known only after the layout above, so the tab window is sized to
        // fill it.
        tabScreen.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(content.getHeight(), View.MeasureSpec.EXACTLY));
        tabScreen.layout(0, 0, content.getWidth(), content.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        int[] at = new int[2];
        // The tab window draws in its own coordinates, so the canvas is shifted to where
        // tabcontent sits in the main window.
        content.getLocationInWindow(at);
        canvas.translate(at[0], at[1]);
        tabScreen.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    /**
     * Depth-first walk that skips a view that is not VISIBLE, together with its whole subtree. It
     * prints the text of each non-empty TextView, indented by two spaces.
     */
    private static void printText(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
