/*
 * Starts MainActivity under the test setup and prints the title, each visible menu item's title,
 * and each card's texts joined by " | ". This lets the screen be read from the console output.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;

import com.sports.pakistan.live.R;
import com.wellaren.activity.MainActivity;

import org.junit.Test;

/**
 * The start: runs the app as the launcher does, with the forum server stand-in, and prints what
 * the account screen shows. Not one of the tests: run it with the README's start command.
 */
public class AppStart extends ForumTestCase
{
    @Test
    public void start() throws Exception
    {
        MainActivity activity = startMain();
        System.out.println("Title: " + activity.getTitle());
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Hidden items, such as search for a guest without guest search, are skipped.
        for (int i = 0; i < menu.size(); i++)
        {
            if (menu.getItem(i).isVisible())
            {
                System.out.println("Menu: " + menu.getItem(i).getTitle());
            }
        }
        for (int cardId : new int[] { R.id.card_account, R.id.card_forum })
        {
            System.out.println("Card: " + String.join(" | ", card(activity, cardId)));
        }
    }
}
