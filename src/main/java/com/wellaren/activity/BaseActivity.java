/*
 * Every screen extends this class. onCreate fetches the shared application object and paints the
 * action bar from the theme. show swaps a fragment in as the whole content and passes it the
 * module id. Subclasses must call super.onCreate before they use appContext.
 */
package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;

/**
 * The app's screens: the action bar takes the theme's colour and the title is the manifest's label.
 */
public abstract class BaseActivity extends AppCompatActivity
{
    protected ApplicationContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The manifest's application class must be ApplicationContext, or this cast throws.
        appContext = (ApplicationContext) getApplicationContext();
        // Needs a theme that has an action bar and a colour string Color.parseColor can read; a
        // missing or malformed ActionBarBgColor throws here.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)));
    }

    /**
     * Shows the fragment, with the module id as its ARG_MODULE_ID, in place of what is shown.
     */
    protected final void show(Fragment fragment, long moduleId)
    {
        Bundle arguments = new Bundle();
        arguments.putLong("ARG_MODULE_ID", moduleId);
        fragment.setArguments(arguments);
        // Replacing android.R.id.content drops the fragment shown before, so each call leaves one
        // fresh screen; the commit runs later on the main thread.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
