/*
 * Turns the password-recovery screen into a sign-up screen by adding a required first-name field.
 * The request step puts the login and the trimmed name into a bundle and starts loader id 0. This
 * class maps id 0 to a SignUpLoader. When that loader finishes, its bundle goes to
 * processSmsResult before the parent handles it. The name field is disabled while a request or
 * resend runs, and it is enabled again when the parent calls enableResend or resetSmsResultError.
 */
package ru.galtetor.lib.gatekeeper.ui;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import ru.galtetor.lib.gatekeeper.ui.loader.SignUpLoader;

public class SignUpActivity extends AbstractPasswordRecoverActivity {

    private EditText nameInput;
    private TextInputLayout nameInputLayout;

    /**
     * Id 0 is claimed here for sign-up and every other id falls through to the parent, so any
     * parent loader under id 0 is replaced.
     */
    @Override
    public Loader<Bundle> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0: return new SignUpLoader(this, args);
            default: return super.onCreateLoader(id, args);
        }
    }

    /**
     * Results from loader 0 go to processSmsResult first, and the parent still receives every
     * result, including this one.
     */
    @Override
    public void onLoadFinished(Loader<Bundle> loader, Bundle data) {
        if (loader.getId() == 0) processSmsResult(data);
        super.onLoadFinished(loader, data);
    }

    @Override
    protected void resetSmsResultError() {
        super.resetSmsResultError();
        nameInput.setEnabled(true);
    }

    @Override
    protected void enableResend() {
        super.enableResend();
        nameInput.setEnabled(true);
    }

    /**
     * The parent's checks run first, so a name error only shows once they pass. A name of only
     * spaces counts as empty because getName trims it.
     */
    @Override
    protected boolean checkForm() {
        if (!super.checkForm()) return false;
        if (TextUtils.isEmpty(getName())) {
            nameInputLayout.setError(getString(R.string.gk_error_empty_name));
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.gk_sign_up_title);
    }

    /**
     * The shared layout must contain input_name, since the other methods use nameInput without a
     * null check.
     */
    @Override
    protected void initViews() {
        super.initViews();

        nameInput = findViewById(R.id.input_name);
        nameInputLayout = findViewById(R.id.input_name_layout);
        if (nameInputLayout != null) {
            nameInputLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keys "login" and "first_name" must match the ones SignUpLoader reads.
     */
    @Override
    protected void doRequestPassword() {
        nameInput.setEnabled(false);
        Bundle arguments = new Bundle();
        arguments.putString("login", getLogin());
        arguments.putString("first_name", getName());
        startLoader(0, arguments);
    }

    @Override
    protected void doResendPassword() {
        nameInput.setEnabled(false);
        super.doResendPassword();
    }

    /**
     * Trimmed, so "  Ann " is sent and checked as "Ann".
     */
    private String getName() {
        return nameInput.getText().toString().trim();
    }

}
