package com.wellaren.activity.forum;

import com.wellaren.activity.BaseActivity;

/**
 * A registered screen that shows its title only.
 */
public final class ForumProfileActivity extends BaseActivity
{
}
