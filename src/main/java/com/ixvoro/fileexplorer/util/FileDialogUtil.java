package com.ixvoro.fileexplorer.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.EditText;

/**
 * The app's input, confirm and progress dialogs.
 */
public class FileDialogUtil {
    public interface InputCallback {
        void onInput(String text);

        void onCancel();
    }

    public interface DialogCallback {
        /** The confirm button. */
        void onConfirm();

        /** Closed with the back key or a tap outside. */
        void onClose();

        /** The cancel button. */
        void onCancel();
    }

    /** A dialog with one text field holding text; the button hands its content on. */
    public static AlertDialog showInputDialog(Context context, String title, String button, String text,
                                              int icon, final InputCallback callback) {
        final EditText input = new EditText(context);
        input.setSingleLine();
        input.setText(text);
        return new AlertDialog.Builder(context).setTitle(title).setIcon(icon).setView(input)
                .setPositiveButton(button, (dialog, which) -> callback.onInput(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancel())
                .setOnCancelListener(dialog -> callback.onCancel())
                .show();
    }

    public static AlertDialog showConfirmDialog(Context context, String message, String button, int icon,
                                                final DialogCallback callback) {
        return new AlertDialog.Builder(context).setMessage(message).setIcon(icon)
                .setPositiveButton(button, (dialog, which) -> callback.onConfirm())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancel())
                .setOnCancelListener(dialog -> callback.onClose())
                .show();
    }

    /** A spinner with message; icon -1 for none, callback null when nothing listens. */
    public static ProgressDialog showProgressDialog(Context context, String message, int icon,
                                                    boolean cancelable, final DialogCallback callback) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        if (icon != -1) {
            dialog.setIcon(icon);
        }
        dialog.setCancelable(cancelable);
        if (callback != null) {
            dialog.setOnCancelListener(d -> callback.onClose());
        }
        dialog.show();
        return dialog;
    }
}
