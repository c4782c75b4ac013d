/*
 * Persists sign-in values in the private "forum_credentials" preferences file; only the account's
 * moduleId is used, as a suffix on each key.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumAccount;

/**
 * The forum user name and password stored for each module.
 */
public final class CredentialStore
{
    private final SharedPreferences preferences;

    public CredentialStore(Context context)
    {
        preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getUserName(ForumAccount account)
    {
        // For module 1 this reads "user_name_1"; a value that was never set gives null.
        return preferences.getString("user_name_" + account.moduleId, null);
    }

    public String getPassword(ForumAccount account)
    {
        return preferences.getString("password_" + account.moduleId, null);
    }

    public void setUserName(ForumAccount account, String userName)
    {
        // apply writes to disk later, but a get made right afterwards already sees the new value.
        preferences.edit().putString("user_name_" + account.moduleId, userName).apply();
    }

    public void setPassword(ForumAccount account, String password)
    {
        preferences.edit().putString("password_" + account.moduleId, password).apply();
    }
}
