/*
 * Edits the user's nickname. The field is pre-filled from the inherited user, and a watcher shows
 * the confirm view only while the text is non-empty. Tapping that view returns the typed name to
 * the caller as result code 100, in the extra "nick_name", and closes the screen. Nothing is saved
 * here; the caller has to read the result.
 */
package com.cysatix.meditation.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cysatix.meditation.R;

import unnamed.StringUtil;

public class ChangeNameActivity extends BaseActivity implements TextWatcher {

    public EditText nameInput;
    public TextView clearButton;

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void setLayout() {
        setContentView(R.layout.a_e_activity_changename);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void initViews() {
        findViewById(R.id.top_content_left_ico).setOnClickListener(this);
        nameInput = findViewById(R.id.textview_new_name);
        clearButton = findViewById(R.id.textview_clear);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The watcher is added before setText, so pre-filling the current nickname already runs
        // afterTextChanged and shows or hides the button to match.
        nameInput.addTextChangedListener(this);
        nameInput.setText(user.getNick_name());
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.top_content_left_ico:
                finish();
                break;
            case R.id.textview_clear:
                Intent it = new Intent();
                it.putExtra("nick_name", nameInput.getText().toString());
                // The caller must check for result code 100; leaving through the back icon
                // finishes without setting a result.
                setResult(100, it);
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field hides the view entirely, so an empty nickname cannot be returned.
        if (StringUtil.isEmpty(nameInput.getText().toString())) {
            clearButton.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(clearButton, View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(clearButton, View.VISIBLE);
        }
    }
}
