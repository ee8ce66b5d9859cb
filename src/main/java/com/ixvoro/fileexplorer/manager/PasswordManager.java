package com.ixvoro.fileexplorer.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The password of the secret files, with its security question and answer, kept in the app's
 * preferences. Unlocked by the right password or a new one; locked again by lock().
 */
public class PasswordManager {
    private static final String PASSWORD = "password";
    private static final String QUESTION = "question";
    private static final String ANSWER = "answer";

    private static PasswordManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private boolean locked = true;

    private PasswordManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("password", Context.MODE_PRIVATE);
    }

    /** Sets up the manager for the application of context; BaseActivity calls it. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PasswordManager(app);
        }
    }

    public static PasswordManager getInstance() {
        return instance;
    }

    public boolean isPasswordSet() {
        return prefs.contains(PASSWORD);
    }

    public boolean checkPassword(String password) {
        boolean right = password.equals(prefs.getString(PASSWORD, null));
        if (right) {
            locked = false;
        }
        return right;
    }

    public boolean checkAnswer(String question, String answer) {
        return question.equals(prefs.getString(QUESTION, null)) && answer.equals(prefs.getString(ANSWER, null));
    }

    /** Saves the password; a null question or answer keeps the saved one. */
    public void savePassword(String password, String question, String answer) {
        SharedPreferences.Editor editor = prefs.edit().putString(PASSWORD, password);
        if (question != null) {
            editor.putString(QUESTION, question);
        }
        if (answer != null) {
            editor.putString(ANSWER, answer);
        }
        editor.apply();
        locked = false;
    }

    public boolean isLocked() {
        return locked;
    }

    public void lock() {
        locked = true;
    }
}
