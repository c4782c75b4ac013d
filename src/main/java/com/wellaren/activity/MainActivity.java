/*
 * Launcher screen that puts a new account fragment in place when it is created and whenever a
 * sign-in or sign-up screen returns.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;

import com.wellaren.forum.ForumAccountFragment;

/**
 * The launcher: shows the account screen of the forum module that the settings name.
 */
public final class MainActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        refresh();
    }

    /**
     * Shows the account screen anew.
     */
    public void refresh()
    {
        // ModuleId must be a number in the settings; Long.parseLong throws otherwise, including
        // when the key is absent.
        show(new ForumAccountFragment(), Long.parseLong(appContext.settings.getProperty("ModuleId")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The account fragment starts sign-in (3) and sign-up (7) from this activity.
        if (requestCode == 3 || requestCode == 7)
        {
            // The screen reloads whatever the result code is, so a cancelled sign-in reloads too.
            refresh();
        }
    }
}
