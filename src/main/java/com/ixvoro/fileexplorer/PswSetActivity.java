/*
 * Unlock screen for the Secret category: the typed password is checked with
 * PasswordManager.checkPassword. A match posts FileCategory.Secret on the EventBus and closes the
 * screen; a failure shows a toast. The "forget" link switches to PswForgetActivity. A text watcher
 * tints the confirm button once more than three characters are typed.
 */
package com.ixvoro.fileexplorer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvoro.fileexplorer.manager.PasswordManager;
import com.dy.csjdy.R;

import de.greenrobot.event.EventBus;

public class PswSetActivity extends BaseActivity {

    private EditText passwordInput;
    private Button confirmButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.string.tt_open_app_detail_privacy);
        confirmButton = (Button) findViewById(R.layout.abc_action_bar_up_container);
        // Tapping is allowed at any length; checkPassword decides, and the length only chooses the
        // error message.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String psw = passwordInput.getText().toString();
                if (!PasswordManager.getInstance().checkPassword(psw)) {
                    // Four or more characters that don't match give the wrong-password message;
                    // fewer give the length message, for example "123".
                    errorMessageId = psw.length() > 3 ? com.zanliwo.weujia.R.string.password_psw_invalid : com.zanliwo.weujia.R.string.password_psw_invalid_len;
                    Toast.makeText(PswSetActivity.this, errorMessageId, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Posted before finish(), so listeners learn of the unlock while this screen is
                // still closing.
                EventBus.getDefault().post(FileCategoryActivity.FileCategory.Secret);
                PswSetActivity.this.finish();
            }
        });

        passwordInput=(EditText) this.findViewById(com.zanliwo.weujia.R.id.password);
        passwordInput.addTextChangedListener(passwordWatcher);
        // change password listener
        TextView change = (TextView) this.findViewById(com.zanliwo.weujia.R.id.forget);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //show PswForgetActivity
                Intent intent = new Intent();
                intent.setClass(PswSetActivity.this,PswForgetActivity.class);
                PswSetActivity.this.startActivity(intent);
                // Closing this screen means a finished reset doesn't come back here.
                PswSetActivity.this.finish();
            }
        });

        ImageView go_back_button = (ImageView)this.findViewById(R.layout.tt_backup_ad);
        go_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PswSetActivity.this.finish();
            }
        });
    }

    /**
     * Holds only the message for the last failed check; nothing else reads it.
     */
    private int errorMessageId = 0;

    private TextWatcher passwordWatcher = new TextWatcher() {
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
            // The same threshold as the click handler: four or more characters tint the button as
            // ready.
            if(s.length()>3)
                confirmButton.setBackgroundColor(getResources().getColor(R.drawable.tt_lefterbackicon_titlebar));
            else
                confirmButton.setBackgroundColor(getResources().getColor(R.drawable.tt_install_bk));
        }
    };
}
