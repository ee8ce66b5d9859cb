/*
 * Test helpers that start FileExplorerTabActivity under Robolectric and work it through its views:
 * rows of the file list, the latest alert dialog, the long-press item menu and the operation menu.
 * launch resets the default EventBus before setting up the screen. row lays the list out so its
 * rows exist, and tapRow, check and itemMenu all find their row through it. confirm and input act
 * on the latest dialog and then idle the main looper so posted work runs. waitFor polls the main
 * looper for results from background work, and write and read handle UTF-8 files.
 */
package com.ixvoro.fileexplorer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.fileexplorer.data.IconItem;
import com.zanliwo.weujia.R;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Starts the app's screens and works them as a person does. */
final class TestUtil {
    private TestUtil() {
    }

    /** Runs the main looper until condition holds; background jobs report through it. */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds; the condition is checked before the deadline on each pass,
        // so a condition met on the last pass still succeeds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which ends the loop.
                fail("timed out");
            }
            try {
                // Pausing for 10 ms lets worker threads progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static File write(File dir, String name, String content) throws IOException {
        // The result of mkdirs is ignored, so a folder that already exists is fine; missing
        // parents are created too.
        dir.mkdirs();
        File file = new File(dir, name);
        // An existing file is overwritten, and the stream is closed even if the write throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    static String read(File file) throws IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The launcher showing tab. EventBus's default bus is made anew first, so that the tabs of
     * earlier tests' launchers (never destroyed) get no events.
     */
    static FileExplorerTabActivity launch(int tab) {
        try {
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // Clearing the static field makes the next EventBus.getDefault() build a fresh bus; a
            // renamed field ends up as an AssertionError.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        FileExplorerTabActivity activity = Robolectric.setupActivity(FileExplorerTabActivity.class);
        activity.switchToTab(tab);
        // Runs what setup and the tab switch posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The shown row (or picture cell) of the file named name in the host's list. */
    static View row(View root, String name) {
        RecyclerView list = (RecyclerView) root.findViewById(R.id.file_path_list);
        // An exact 480×4000 measure and layout makes the RecyclerView bind children; only rows
        // bound in that area are searched, so a row lying lower yields null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = (TextView) child.findViewById(R.id.file_name);
            // List rows carry file_name; picture cells fall back to name.
            text = text != null ? text : (TextView) child.findViewById(R.id.name);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static void tapRow(View root, String name) {
        View row = row(root, name);
        assertNotNull(name, row);
        row.findViewById(R.id.file_item).performClick();
    }

    static void check(View root, String name) {
        View row = row(root, name);
        assertNotNull(name, row);
        row.findViewById(R.id.file_checkbox_area).performClick();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types text (null: keeps it) into the input dialog and confirms; gives what it offered. */
    static String input(String text) {
        EditText field = (EditText) shadowOf(dialog()).getView();
        // Read before any setText, so the caller gets the text the dialog offered.
        String offered = field.getText().toString();
        if (text != null) {
            field.setText(text);
        }
        confirm();
        return offered;
    }

    /** Long-presses the row of name and taps the item menu's entry id. */
    static void itemMenu(View root, String name, int id) {
        View row = row(root, name);
        assertNotNull(name, row);
        row.findViewById(R.id.file_item).performLongClick();
        // The long-press opens a dialog whose list entries are IconItems matched by id.
        ListView entries = (ListView) dialog().findViewById(R.id.menulistview);
        for (int i = 0; i < entries.getCount(); i++) {
            if (((IconItem) entries.getItemAtPosition(i)).getId() == id) {
                // No view is passed; position and id are both i.
                entries.performItemClick(null, i, i);
                return;
            }
        }
        fail("no item menu entry " + id);
    }

    /** Taps the operation menu's entry titled title. */
    static void operation(FileExplorerTabActivity activity, int title) {
        GridView menu = (GridView) activity.findViewById(R.id.operation_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            // The title argument is compared with each IconItem's id.
            if (((IconItem) menu.getItemAtPosition(i)).getId() == title) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        fail("no operation " + title);
    }
}
