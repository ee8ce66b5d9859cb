/*
 * Robolectric tests of the password screens. PswResetActivity is covered in its FirstSet and Reset
 * modes, along with the PswSetActivity unlock screen and the PswForgetActivity recovery screen.
 * Results are read from PasswordManager, SecretFileManager, toasts and started intents. Some tests
 * register the instance on the default EventBus, and its onEvent collects each
 * FileCategoryActivity.FileCategory posted, to count unlock and reset events.
 */
package com.ixvoro.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.zanliwo.weujia.R;
import com.ixvoro.fileexplorer.manager.PasswordManager;
import com.ixvoro.fileexplorer.manager.SecretFileManager;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Every FileCategory event received while registered, in arrival order.
     */
    private final List<Object> events = new ArrayList<Object>();

    public void onEvent(FileCategoryActivity.FileCategory category) {
        events.add(category);
    }

    @After
    public void unregister() {
        // Only some tests register, so the teardown unregisters only when registration actually
        // happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Builds the reset screen with the mode string under the "PswReset" extra, the same extra
     * other screens are checked to start it with.
     */
    private static PswResetActivity reset(String mode) {
        Intent intent = new Intent().putExtra("PswReset", mode);
        return Robolectric.buildActivity(PswResetActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks the screen's confirm view and returns the newest toast text. String.valueOf turns a
     * missing toast into "null" instead of throwing.
     */
    private static String confirm(Activity activity) {
        activity.findViewById(R.layout.abc_action_bar_up_container).performClick();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the first-set form with matching passwords, spinner position 2 and the answer.
     * Position 2 is the question that password_question3 names in the later checkAnswer calls.
     */
    private static void setPassword(String password, String answer) {
        PswResetActivity activity = reset("FirstSet");
        type(activity, R.id.password, password);
        type(activity, R.id.password_confirm, password);
        ((Spinner) activity.findViewById(R.layout.abc_alert_dialog_title_material)).setSelection(2);
        type(activity, R.id.security_answer, answer);
        confirm(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moveToSecretWithoutPasswordOpensFirstSet() throws Exception {
        // No password exists yet, so moving a checked file to secret starts the reset screen in
        // FirstSet mode and leaves the file in place.
        FileExplorerTabActivity tab = TestUtil.launch(1);
        FileViewActivity files = (FileViewActivity) tab.getTabActivity(1);
        File file = TestUtil.write(new File(files.getController().getCurrentPath()), "a.txt", "a");
        files.getController().refreshView(false);
        TestUtil.check(files.getView(), "a.txt");
        TestUtil.operation(tab, R.string.operation_move_secret);
        Intent started = shadowOf(tab).getNextStartedActivity();
        assertEquals(PswResetActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("FirstSet", started.getStringExtra("PswReset"));
        assertTrue(file.exists());
    }

    @Test
    public void firstSetSavesPasswordQuestionAndAnswer() {
        PswResetActivity activity = reset("FirstSet");
        // First-set mode shows the question spinner and the answer note.
        assertEquals(View.VISIBLE, activity.findViewById(R.layout.abc_alert_dialog_title_material).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.security_answer_note).getVisibility());
        setPassword("abcd", "Rex");
        PasswordManager passwords = PasswordManager.getInstance();
        assertTrue(passwords.isPasswordSet());
        assertTrue(passwords.checkPassword("abcd"));
        assertTrue(passwords.checkAnswer(activity.getString(R.string.password_question3), "Rex"));
    }

    @Test
    public void firstSetRulesGiveTheirMessages() {
        PswResetActivity activity = reset("FirstSet");
        type(activity, R.id.password, "abcd");
        assertEquals(activity.getString(R.string.password_psw_confirm_empty), confirm(activity));
        type(activity, R.id.password_confirm, "abc");
        assertEquals(activity.getString(R.string.password_psw_invalid_len), confirm(activity));
        type(activity, R.id.password_confirm, "abce");
        assertEquals(activity.getString(R.string.password_psw_invalid_confirm), confirm(activity));
        type(activity, R.id.password_confirm, "abcd");
        assertEquals(activity.getString(R.string.password_answer_invalid), confirm(activity));
        assertFalse(activity.isFinishing());
        assertFalse(PasswordManager.getInstance().isPasswordSet());
    }

    @Test
    public void confirmButtonTurnsActiveWithAValidEntry() {
        PswResetActivity activity = reset("Reset");
        View button = activity.findViewById(R.layout.abc_action_bar_up_container);
        type(activity, R.id.password, "abcd");
        type(activity, R.id.password_confirm, "abcd");
        // In Reset mode, the confirm button's background colour switches to the active colour once
        // both fields hold the same valid password. It switches back when they no longer match.
        int active = activity.getColor(R.drawable.tt_lefterbackicon_titlebar);
        assertEquals(active, ((android.graphics.drawable.ColorDrawable) button.getBackground()).getColor());
        type(activity, R.id.password_confirm, "abc");
        assertEquals(activity.getColor(R.drawable.tt_install_bk),
                ((android.graphics.drawable.ColorDrawable) button.getBackground()).getColor());
    }

    @Test
    public void unlockPostsSecretAndShowsSecretFiles() throws Exception {
        setPassword("abcd", "Rex");
        // The category tab (tab 0) is launched before s.txt is hidden, so the unlock below can be
        // seen updating its first item.
        FileExplorerTabActivity tab = TestUtil.launch(0);
        File file = TestUtil.write(Environment.getExternalStorageDirectory(), "s.txt", "s");
        SecretFileManager.getInstance().hide(file.getPath());
        PasswordManager.getInstance().lock();
        EventBus.getDefault().register(this);
        PswSetActivity activity = Robolectric.setupActivity(PswSetActivity.class);
        // "123" fails on length, and "1234" has a valid length but the wrong password. Neither
        // posts an event.
        type(activity, R.id.password, "123");
        assertEquals(activity.getString(R.string.password_psw_invalid_len), confirm(activity));
        type(activity, R.id.password, "1234");
        assertEquals(activity.getString(R.string.password_psw_invalid), confirm(activity));
        assertTrue(events.isEmpty());
        // The right password posts exactly one FileCategory event and closes the screen. The
        // category tab's first item is s.txt, now shown as unlocked.
        type(activity, R.id.password, "abcd");
        confirm(activity);
        assertEquals(1, events.size());
        assertTrue(activity.isFinishing());
        FileCategoryActivity category = (FileCategoryActivity) tab.getTabActivity(0);
        assertEquals("s.txt", category.getItem(0).fileName);
        assertFalse(category.getItem(0).locked);
    }

    @Test
    public void forgetLinkOpensRecovery() {
        PswSetActivity activity = Robolectric.setupActivity(PswSetActivity.class);
        // The forget link starts the recovery screen.
        activity.findViewById(R.id.forget).performClick();
        assertEquals(PswForgetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void recoveryChecksAnswerAndResetKeepsQuestion() {
        setPassword("abcd", "Rex");
        PswForgetActivity forget = Robolectric.setupActivity(PswForgetActivity.class);
        ((Spinner) forget.findViewById(R.layout.abc_alert_dialog_title_material)).setSelection(2);
        assertEquals(forget.getString(R.string.password_answer_invalid), confirm(forget));
        type(forget, R.id.security_answer, "Max");
        assertEquals(forget.getString(R.string.password_answer_wrong), confirm(forget));
        type(forget, R.id.security_answer, "Rex");
        confirm(forget);
        Intent started = shadowOf(forget).getNextStartedActivity();
        assertEquals("Reset", started.getStringExtra("PswReset"));

        EventBus.getDefault().register(this);
        // Resetting posts one event and replaces the password. The answer for question 3 stays
        // valid, since Reset mode does not ask for a new one.
        PswResetActivity reset = Robolectric.buildActivity(PswResetActivity.class, started).setup().get();
        type(reset, R.id.password, "wxyz");
        type(reset, R.id.password_confirm, "wxyz");
        confirm(reset);
        assertEquals(1, events.size());
        assertTrue(PasswordManager.getInstance().checkPassword("wxyz"));
        assertTrue(PasswordManager.getInstance().checkAnswer(
                forget.getString(R.string.password_question3), "Rex"));
    }
}
