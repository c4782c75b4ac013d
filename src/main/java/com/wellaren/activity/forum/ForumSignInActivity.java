/*
 * Sign-in screen. A tap starts a SignInTask, which sends the typed name and password through the
 * shared forum client off the main thread. On success the task saves both in the credential store
 * under the module and finishes with RESULT_OK, which makes MainActivity reload. On a refusal it
 * shows the forum's message as a toast and the screen stays open.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellaren.activity.BaseActivity;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.manager.AccountCache;
import com.wellaren.task.AsyncLoadTask;
import com.wellaren.util.ErrorLogger;
import com.sports.pakistan.live.R;

/**
 * Signs in at the forum with a user name and password and, once the forum takes them, stores them
 * for the module of ARG_MODULE_ID and returns RESULT_OK.
 */
public final class ForumSignInActivity extends BaseActivity
{
    private EditText userName;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        userName = (EditText) findViewById(R.id.user_name);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new SignInTask().execute();
            }
        });
    }

    /**
     * Each tap builds and runs a new task; AsyncLoadTask's serial executor makes repeated taps
     * sign in one after another.
     */
    private final class SignInTask extends AsyncLoadTask
    {
        /**
         * These are read when the task is built on the main thread, so the background step never
         * touches the views and the saved values are exactly the ones sent.
         */
        private final String name = userName.getText().toString();
        private final String secret = password.getText().toString();

        @Override
        protected Object doInBackground()
        {
            try
            {
                return appContext.forumManager.signIn(name, secret);
            } catch (Exception ex)
            {
                // A network or parse failure gives null, so onPostExecute saves nothing and shows
                // nothing.
                ErrorLogger.log(ex);
                return null;
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void onPostExecute(Object result)
        {
            AccountCache.ResultWrapper<String> resultWrapper = (AccountCache.ResultWrapper<String>) result;
            if (resultWrapper != null && resultWrapper.success)
            {
                // Without an ARG_MODULE_ID extra the credentials are stored under module 0.
                ForumAccount account = appContext.forumManager.getAccount(getIntent().getLongExtra("ARG_MODULE_ID", 0));
                appContext.credentialStore.setUserName(account, name);
                appContext.credentialStore.setPassword(account, secret);
                setResult(RESULT_OK);
                finish();
            }
            else if (resultWrapper != null && resultWrapper.message != null)
            {
                Toast.makeText(ForumSignInActivity.this, resultWrapper.message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
