/*
 * Hands the intent's ARG_MODULE_ID to a new statistics fragment that fills the screen; a missing
 * extra gives module 0.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;

import com.wellaren.activity.BaseActivity;
import com.wellaren.forum.ForumStatisticsFragment;

/**
 * Shows the statistics of the forum module of ARG_MODULE_ID.
 */
public final class ForumStatisticsActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        show(new ForumStatisticsFragment(), getIntent().getLongExtra("ARG_MODULE_ID", 0));
    }
}
