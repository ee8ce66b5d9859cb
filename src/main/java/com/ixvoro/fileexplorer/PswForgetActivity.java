/*
 * Asks the user to choose one of five security questions and type its answer.
 * PasswordManager.checkAnswer checks the answer against the chosen question's text. A correct
 * answer opens PswResetActivity in reset mode and closes this screen; a wrong one shows a toast,
 * with a separate message for an empty answer. A text watcher tints the confirm button while the
 * answer is not empty.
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
import android.widget.Spinner;
import android.widget.Toast;

import com.ixvoro.fileexplorer.manager.PasswordManager;
import com.dy.csjdy.R;

public class PswForgetActivity extends BaseActivity {

    private EditText answerInput;
    private Spinner questionSpinner;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The spinner lists these strings in this order, and the shown question's text, not its
        // position, is what goes to checkAnswer.
        final String[] questions  = {
                getResources().getString(com.zanliwo.weujia.R.string.password_question1),
                getResources().getString(com.zanliwo.weujia.R.string.password_question2),
                getResources().getString(com.zanliwo.weujia.R.string.password_question3),
                getResources().getString(com.zanliwo.weujia.R.string.password_question4),
                getResources().getString(com.zanliwo.weujia.R.string.password_question5) };
        setContentView(R.string.tt_open_app_detail_privacy_list);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this ,R.string.tt_request_permission_descript_location,questions);
        adapter.setDropDownViewResource(R.string.tt_request_permission_descript_external_storage);
        questionSpinner=(Spinner) findViewById(R.layout.abc_alert_dialog_title_material);
        questionSpinner.setAdapter(adapter);	// load questions
        confirmButton = (Button) findViewById(R.layout.abc_action_bar_up_container);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // answerInput is bound further down, after this listener is set; that is fine
                // because it is read only when the button is tapped.
                String answer = answerInput.getText().toString();
                if (!PasswordManager.getInstance().checkAnswer(questionSpinner.getSelectedItem().toString(), answer)) {
                    // An empty answer gets the invalid-answer message, and any other wrong answer
                    // gets the wrong-answer message.
                    int errMsgId = answer.isEmpty() ? com.zanliwo.weujia.R.string.password_answer_invalid : com.zanliwo.weujia.R.string.password_answer_wrong;
                    Toast.makeText(PswForgetActivity.this, errMsgId, Toast.LENGTH_SHORT).show();
                } else {
                    // Any "PswReset" value other than "FirstSet" makes PswResetActivity ask only
                    // for a new password, with no question and answer.
                    Intent intent = new Intent();
                    intent.setClass(PswForgetActivity.this, PswResetActivity.class);
                    // reset the password
                    intent.putExtra("PswReset", "Reset");
                    PswForgetActivity.this.startActivity(intent);
                    // Closing this screen means Back from the reset screen doesn't return to the
                    // question.
                    PswForgetActivity.this.finish();
                }
            }
        });
        answerInput=(EditText) this.findViewById(com.zanliwo.weujia.R.id.security_answer);
        answerInput.addTextChangedListener(answerWatcher);

        // add listener(or handler) for the Return Button
        ImageView go_back_button = (ImageView) findViewById(R.layout.tt_backup_ad);
        go_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PswForgetActivity.this.finish();
            }
        });
    }



    private TextWatcher answerWatcher = new TextWatcher() {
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
            // Only the color changes; the button can still be tapped with an empty answer, and the
            // click handler then reports it.
            if(s.length()>0)
                confirmButton.setBackgroundColor(getResources().getColor(R.drawable.tt_lefterbackicon_titlebar));
            else
                confirmButton.setBackgroundColor(getResources().getColor(R.drawable.tt_install_bk));
        }

    };
}
