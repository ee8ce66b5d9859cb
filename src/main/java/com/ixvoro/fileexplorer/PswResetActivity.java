/*
 * Sets a new password, entered twice, in one of two modes chosen by the "PswReset" extra.
 * "FirstSet" also shows the security question and answer fields and saves all three. Any other
 * value only replaces the password and then posts the Secret category on the EventBus. One text
 * watcher, shared by every input, tints the confirm button while the input looks complete.
 */
package com.ixvoro.fileexplorer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoro.fileexplorer.manager.PasswordManager;
import com.dy.csjdy.R;

import de.greenrobot.event.EventBus;

public class PswResetActivity extends BaseActivity {

    private EditText passwordInput;
    private EditText confirmInput;
    private EditText answerInput;
    private Spinner questionSpinner;
    private Button confirmButton;
    private ScrollView scrollView;
    /**
     * Only the extra value "FirstSet" turns this off; a missing extra leaves pswReset empty, so
     * the screen stays in reset mode.
     */
    private boolean isResetMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String pswReset = "";
        if(intent.hasExtra("PswReset")){
            Bundle bundle = intent.getExtras();
            pswReset = bundle.getString("PswReset");
        }else {
            // finish() doesn't end onCreate, so the setup below still runs in reset mode before
            // the activity closes.
            Toast.makeText(PswResetActivity.this, "no intent!", Toast.LENGTH_SHORT).show();
            PswResetActivity.this.finish();
        }
        if(pswReset.equals("FirstSet"))
        {
            isResetMode = false;
        }
        setContentView(R.string.tt_open_app_name);

        // The question widgets are bound only in first-set mode; in reset mode questionSpinner and
        // answerInput stay null, and the code reads them only when isResetMode is false.
        if (!isResetMode) {
            final String[] questions  = {
                    getResources().getString(com.zanliwo.weujia.R.string.password_question1),
                    getResources().getString(com.zanliwo.weujia.R.string.password_question2),
                    getResources().getString(com.zanliwo.weujia.R.string.password_question3),
                    getResources().getString(com.zanliwo.weujia.R.string.password_question4),
                    getResources().getString(com.zanliwo.weujia.R.string.password_question5) };
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this ,R.string.tt_request_permission_descript_location,questions);
            adapter.setDropDownViewResource(R.string.tt_request_permission_descript_external_storage);
            questionSpinner=(Spinner) findViewById(R.layout.abc_alert_dialog_title_material);
            questionSpinner.setAdapter(adapter);	// load questions
            questionSpinner.setVisibility(View.VISIBLE);
            answerInput=(EditText) this.findViewById(com.zanliwo.weujia.R.id.security_answer);
            answerInput.setVisibility(View.VISIBLE);
            TextView info = (TextView) this.findViewById(com.zanliwo.weujia.R.id.security_answer_note);
            info.setVisibility(View.VISIBLE);
            scrollView = (ScrollView) findViewById(R.layout.abc_alert_dialog_button_bar_material);
            // The answer shares the watcher, so typing an answer also re-checks the button tint.
            answerInput.addTextChangedListener(inputWatcher);
        }


        confirmButton = (Button) findViewById(R.layout.abc_action_bar_up_container);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int errMsgResId = 0;

                String psw = passwordInput.getText().toString();
                String pswConfirm =  confirmInput.getText().toString();

                // Both entries must be 4 to 12 characters; for example "12345" with an empty
                // confirmation gets the confirm-empty message, while "123" typed twice gets the
                // length message.
                if ((psw.length()<4) || (psw.length()>12) || (pswConfirm.length()<4) || (pswConfirm.length()>12)) {
                    if(pswConfirm.length()==0 )
                        errMsgResId = com.zanliwo.weujia.R.string.password_psw_confirm_empty;
                    else
                        errMsgResId = com.zanliwo.weujia.R.string.password_psw_invalid_len;
                } else if (!psw.equals(pswConfirm)) {
                    errMsgResId = com.zanliwo.weujia.R.string.password_psw_invalid_confirm;
                } else if (!isResetMode) {
                    String answer = answerInput.getText().toString();
                    if (answer.isEmpty()) {
                        errMsgResId = com.zanliwo.weujia.R.string.password_answer_invalid;
                    } else {
                        // The question is stored by its display text, the same text that
                        // PswForgetActivity later passes to checkAnswer.
                        String question = questionSpinner.getSelectedItem().toString();
                        // save the password and security configuration
                        PasswordManager.getInstance().savePassword(psw, question, answer);
                        PswResetActivity.this.finish();
                    }
                } else {
                    // save password configuration
                    PasswordManager.getInstance().savePassword(psw, null, null);
                    PswResetActivity.this.finish();
                    // Only reset mode posts the Secret category after saving; first-set mode just
                    // closes.
                    EventBus.getDefault().post(FileCategoryActivity.FileCategory.Secret);
                }

                // errMsgResId stays 0 only when a password was saved, so a toast appears just for
                // rejected input.
                if (errMsgResId != 0) {
                    Toast.makeText(PswResetActivity.this, errMsgResId, Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Bound after the click listener is set; that works because the listener reads these
        // fields only when tapped.
        passwordInput=(EditText) this.findViewById(com.zanliwo.weujia.R.id.password);
        confirmInput=(EditText) this.findViewById(com.zanliwo.weujia.R.id.password_confirm);
        passwordInput.addTextChangedListener(inputWatcher);
        confirmInput.addTextChangedListener(inputWatcher);

        // add listener(or handler) for the Return Button
        ImageView go_back_button = (ImageView)this.findViewById(R.layout.tt_app_detail_listview_item);
        go_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PswResetActivity.this.finish();
            }
        });

    }

    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            final String psw = passwordInput.getText().toString();
            final String pswConfirm =  confirmInput.getText().toString();
            // Compares only lengths and sets no upper bound, so "abcd" and "wxyz" tint the button,
            // and the click handler then reports that they don't match.
            boolean activeConfirm = psw.length() > 3 && pswConfirm.length() > 3 && psw.length() == pswConfirm.length();
            // In first-set mode the tint also needs a non-empty answer.
            if (activeConfirm && !isResetMode) {
                String answer = answerInput.getText().toString();
                if (answer.isEmpty()) {
                    activeConfirm = false;
                }
            }

            if(activeConfirm) {
                confirmButton.setBackgroundColor(getResources().getColor(R.drawable.tt_lefterbackicon_titlebar));
            }
            else {
                confirmButton.setBackgroundColor(getResources().getColor(R.drawable.tt_install_bk));
            }
        }
    };
}
