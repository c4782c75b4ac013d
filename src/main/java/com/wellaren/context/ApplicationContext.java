/*
 * Application object that exists before any screen. onCreate loads the raw settings resource and
 * then builds the theme, the forum client and the credential store from it. Every screen reaches
 * these through the public fields.
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.wellaren.manager.AccountCache;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ThemeManager;
import com.wellaren.util.ErrorLogger;
import com.sports.pakistan.live.R;

import java.io.InputStream;
import java.util.Properties;

/**
 * The application object: reads the app's settings and makes the managers the screens share.
 */
public class ApplicationContext extends Application
{
    public final Properties settings = new Properties();
    public ThemeManager themeManager;
    public AccountCache forumManager;
    public CredentialStore credentialStore;

    @Override
    public void onCreate()
    {
        super.onCreate();
        try (InputStream in = getResources().openRawResource(R.raw.settings))
        {
            settings.load(in);
        } catch (Exception ex)
        {
            // A failed read leaves settings empty or partly filled; the managers are still built
            // and then get null for each missing key.
            ErrorLogger.log(ex);
        }
        // Settings must be loaded first, because each manager reads them only when it is
        // constructed here.
        themeManager = new ThemeManager(settings);
        forumManager = new AccountCache(settings.getProperty("ForumUrl"));
        credentialStore = new CredentialStore(this);
    }

    @Override
    public void startActivity(Intent intent)
    {
        // Screens started from the application object, not from an activity, need a task of
        // their own.
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
