/*
 * Checks the forum statistics screen for module 1. It covers the counter card with grouped digits,
 * a tap that shows a toast, refreshing from the menu, the empty view when the request fails,
 * cut-off long values and dark-theme colours. Each test first shapes the state (server data, the
 * session cache or the theme), then starts the activity. It then waits until either the card or
 * the empty view is shown.
 */
package com.wellaren.forum;

import com.wellaren.ForumTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sports.pakistan.live.R;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.StatisticsItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.Arrays;
import java.util.Collections;

public class StatisticsScreenTest extends ForumTestCase
{
    /**
     * Returns once loading has ended either way, so both the success and the failure tests can use
     * it; the module id is passed as a long extra.
     */
    private ForumStatisticsActivity start() throws InterruptedException
    {
        Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
        final ForumStatisticsActivity activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.card_statistics_stats).isShown() || activity.findViewById(R.id.empty).isShown());
        return activity;
    }

    @Test
    public void showsTheCountersWithGroupedDigitsAndRefreshes() throws Exception
    {
        // Each value "Thread|3" is one thread with a single post by member 3. The 1000 keys from
        // thread.10 to thread.1009 therefore add 1000 threads and 1000 posts. The expected 1,003
        // and 1,006 leave 3 threads and 6 posts coming from the data file.
        for (int i = 10; i < 1010; i++)
        {
            server.data.setProperty("thread." + i, "Thread|3");
        }
        final ForumStatisticsActivity activity = start();

        assertEquals("Statistics", activity.getTitle().toString());
        // The header title comes first, then one label-and-value row per counter. Online is 0
        // because no session is open yet.
        assertEquals(Arrays.asList("Statistics", "Threads 1,003", "Posts 1,006", "Members 3", "Active members 3", "Online 0"),
                card(activity, R.id.card_statistics_stats));
        assertFalse(activity.findViewById(R.id.empty).isShown());
        // Tapping a row shows its value in full in a toast.
        tap(activity, R.id.card_statistics_stats, "Threads");
        assertEquals("1,003", ShadowToast.getTextOfLatestToast());

        // Opens a session directly through the manager, so the next statistics request counts one
        // member online.
        app.forumManager.signIn("bob", "builder");
        // Online 1 can only appear after the menu refresh has reloaded the counters from the
        // server.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        waitFor(() -> card(activity, R.id.card_statistics_stats).contains("Online 1"));
    }

    @Test
    public void aFailureShowsTheEmptyViewAndTheForumsMessage() throws Exception
    {
        // A session the server never issued, so the statistics request is refused and its Session
        // expired message is shown instead of the card.
        app.forumManager.sessionCache = "ended session";
        ForumStatisticsActivity activity = start();

        assertTrue(activity.findViewById(R.id.empty).isShown());
        assertFalse(activity.findViewById(R.id.card_statistics_stats).isShown());
        assertEquals("Session expired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longValuesAreCutAndTappingShowsTheWholeValue() throws Exception
    {
        ForumStatisticsActivity activity = start();
        // The statistics fragment is the activity's only fragment. Its inner card class needs an
        // enclosing instance, hence fragment.new.
        ForumStatisticsFragment fragment = (ForumStatisticsFragment) activity.getSupportFragmentManager().getFragments().get(0);
        StatisticsItem item = new StatisticsItem();
        item.label = "Posts";
        // 25 characters; the row keeps the first 19 ("1,234,567,890,123,4") and adds three dots,
        // giving 22.
        item.value = "1,234,567,890,123,456,789";
        ForumStatisticsFragment.StatisticsCard card = fragment.new StatisticsCard(app);
        card.items = Collections.singletonList(item);
        // w() builds the header and the rows from the items just set; a() then puts this card on
        // the existing view in place of the loaded one.
        card.w();
        CardViewNative view = (CardViewNative) activity.findViewById(R.id.card_statistics_stats);
        view.a(card);

        // Child 0 is the header, so child 1 is the first and only row.
        View row = view.getChildAt(1);
        assertEquals("1,234,567,890,123,4...", ((TextView) row.findViewById(R.id.row_value)).getText().toString());
        row.performClick();
        assertEquals(item.value, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void darkThemeGivesDarkRows() throws Exception
    {
        // Set before the activity starts, so the rows are built with the dark colours.
        app.themeManager.theme.PrimaryBgColor = "DARK";
        ForumStatisticsActivity activity = start();

        TextView label = (TextView) activity.findViewById(R.id.row_label);
        // findViewById returns the first row's label; dark rows use a fixed light grey, while the
        // header title takes the theme_dark_title colour.
        assertEquals(0xFFEEEEEE, label.getCurrentTextColor());
        TextView title = (TextView) activity.findViewById(R.id.card_header_title);
        assertEquals(activity.getResources().getColor(R.color.theme_dark_title), title.getCurrentTextColor());
    }
}
