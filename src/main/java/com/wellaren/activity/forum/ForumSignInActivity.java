/*
 * Shows the sign-in form; the button reads the user name and password fields and runs a
 * SignInTask. The task calls ForumRepository.signIn on a worker thread and handles the answer on
 * the main thread. True stores both values in the CredentialStore under the module's account and
 * finishes with RESULT_OK; anything else shows a toast and keeps the form open. onCreate fetches
 * the account, which also makes this module the repository's current one, and signIn signs in to
 * whichever module is current when it runs.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.movie.news.online.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.core.ErrorLogger;
import com.wellaren.entity.forum.ForumAccount;
import com.wellaren.util.BackgroundTask;

/**
 * Signs in to a forum module with a user name and password; on success it stores them, so that
 * later starts sign in by themselves, and closes with RESULT_OK.
 */
public class ForumSignInActivity extends AppCompatActivity {
    private ApplicationContext appContext;
    private ForumAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        this.appContext = (ApplicationContext) getApplicationContext();
        // A missing ARG_MODULE_ID extra reads as module id 0.
        this.account = this.appContext.forumRepository
                .getForumAccount(getIntent().getLongExtra("ARG_MODULE_ID", 0));
        findViewById(R.id.sign_in_button).setOnClickListener(v -> new SignInTask(
                ((EditText) findViewById(R.id.user_name)).getText().toString(),
                ((EditText) findViewById(R.id.password)).getText().toString()).execute());
    }

    private final class SignInTask extends BackgroundTask {
        private final String userName;
        private final String password;

        SignInTask(String userName, String password) {
            this.userName = userName;
            this.password = password;
        }

        @Override
        protected Object doInBackground() {
            try {
                return appContext.forumRepository.signIn(this.userName, this.password);
            } catch (Exception e) {
                ErrorLogger.log(e);
                // An exception becomes false, so network or JSON errors show the same toast as
                // refused credentials.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (Boolean.TRUE.equals(result)) {
                appContext.credentialStore.setUsername(account, this.userName);
                appContext.credentialStore.setPassword(account, this.password);
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(ForumSignInActivity.this, R.string.sign_in_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onCancelled() {
        }
    }
}
