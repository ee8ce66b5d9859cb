/*
 * The single test builds the tab activity through its whole start-up, sizes and lays out the decor
 * view by hand, then reads it twice: once as text through printTexts and once as pixels through a
 * Canvas. The native graphics mode is what makes the draw produce real pixels for the PNG.
 */
package com.ixvoro.fileexplorer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app under Robolectric, its host here: runs the launcher, prints the texts on its
 * screen and writes the screen to target/screen.png. Run with mvn test -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h700dp")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        FileExplorerTabActivity activity = Robolectric.setupActivity(FileExplorerTabActivity.class);
        View screen = activity.getWindow().getDecorView();
        // The decor view gets an exact measure and layout that match the 400 by 700 qualifiers, so
        // the views have sizes before their texts are read and before they are drawn.
        screen.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 400, 700);
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(400, 700, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws if target does
        // not exist there.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped with its whole subtree, so its children are
        // never printed even if they are themselves visible. Texts print in pre-order, each parent
        // before its children.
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
