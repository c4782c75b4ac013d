/*
 * Drives the account screen end to end against the forum server that ForumTestCase runs. Each test
 * may set config answers or stored credentials, then starts MainActivity. It then checks the
 * cards' texts, the menu, the themed drawables and colours, and which screens the rows start with
 * which extras. Guest screens are started from the application with a new-task flag; sign-in and
 * sign-up are started from the activity for a result.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.sports.pakistan.live.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;

public class AccountScreenTest extends ForumTestCase
{
    /**
     * Robolectric records the resource a drawable was inflated from, so icons and avatars are
     * checked by resource id.
     */
    private static int resourceOf(Drawable drawable)
    {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void guestGetsTheGuestCardsInTheLightTheme() throws Exception
    {
        // No credentials are stored, so the screen is the one a guest sees.
        MainActivity activity = startMain();

        assertEquals("Forum", activity.getTitle().toString());
        // Each list is the card's header followed by its row labels; a guest with the default
        // flags gets sign-in and sign-up rows but no People row.
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), card(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "Statistics"), card(activity, R.id.card_forum));
        ImageView avatar = (ImageView) activity.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
        assertEquals(R.drawable.default_avatar_light, resourceOf(avatar.getDrawable()));
        TextView title = (TextView) activity.findViewById(R.id.card_header_title);
        assertEquals(activity.getResources().getColor(R.color.theme_light_title), title.getCurrentTextColor());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertTrue(menu.findItem(R.id.menu_refresh).isVisible());
        // Without guest search, a guest gets the refresh item but no search item.
        assertFalse(menu.findItem(R.id.menu_search).isVisible());
        // Idling the main looper for one more second lets the load finish, after which the
        // progress view is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void configFlagsPickTheGuestRows() throws Exception
    {
        // signUpFlag "0" removes the Sign up row, and guestPeopleFlag "1" adds a People row.
        server.data.setProperty("config.signUpFlag", "0");
        server.data.setProperty("config.guestPeopleFlag", "1");
        MainActivity activity = startMain();

        assertEquals(Arrays.asList("Account", "Sign in"), card(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(activity, R.id.card_forum));
    }

    @Test
    public void storedCredentialsSignInAndShowTheAccountRows() throws Exception
    {
        // Stored credentials make the screen sign in on start; the account card's header then
        // shows the user name.
        storeCredentials("alice", "wonderland");
        MainActivity activity = startMain();

        assertEquals(Arrays.asList("alice", "Messages", "Conversations", "Profile", "Sign out"), card(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(activity, R.id.card_forum));
        // A signed-in user gets search even without the guest search flag.
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());
    }

    @Test
    public void disabledFlagsAndARestrictedForumHideRows() throws Exception
    {
        // Turning off messages and conversations hides those rows, and a restricted forum hides
        // People even though a user is signed in.
        server.data.setProperty("config.messageFlag", "0");
        server.data.setProperty("config.conversationFlag", "0");
        server.data.setProperty("config.restrictedFlag", "1");
        storeCredentials("alice", "wonderland");
        MainActivity activity = startMain();

        assertEquals(Arrays.asList("alice", "Profile", "Sign out"), card(activity, R.id.card_account));
        assertEquals(Arrays.asList("Forum", "Statistics"), card(activity, R.id.card_forum));
    }

    @Test
    public void guestRowsStartTheirScreens() throws Exception
    {
        server.data.setProperty("config.guestPeopleFlag", "1");
        MainActivity activity = startMain();

        tap(activity, R.id.card_forum, "Statistics");
        // Guest rows start their screens from the application, so the next started activity is
        // read from app.
        assertStarted(ForumStatisticsActivity.class, shadowOf(app).getNextStartedActivity());
        tap(activity, R.id.card_forum, "People");
        assertStarted(ForumPeopleActivity.class, shadowOf(app).getNextStartedActivity());
        tap(activity, R.id.card_account, "Sign in");
        // Sign in and sign up start for a result with codes 3 and 7, the codes MainActivity
        // reloads on.
        assertForResult(ForumSignInActivity.class, 3, shadowOf(activity).getNextStartedActivityForResult());
        tap(activity, R.id.card_account, "Sign up");
        assertForResult(ForumSignUpActivity.class, 7, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void accountRowsStartTheirScreens() throws Exception
    {
        storeCredentials("alice", "wonderland");
        MainActivity activity = startMain();

        tap(activity, R.id.card_account, "Messages");
        assertStarted(ForumMessageActivity.class, shadowOf(app).getNextStartedActivity());
        tap(activity, R.id.card_account, "Conversations");
        assertStarted(ForumConversationActivity.class, shadowOf(app).getNextStartedActivity());
        tap(activity, R.id.card_account, "Profile");
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertStarted(ForumProfileActivity.class, profile);
        // The profile intent also carries the signed-in user's name and id from the forum's
        // account reply.
        assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals(1L, profile.getLongExtra("ARG_USER_ID", 0));
    }

    /**
     * Every such screen must get module 1 and the new-task flag that
     * ApplicationContext.startActivity adds.
     */
    private static void assertStarted(Class<?> screen, Intent intent)
    {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * These are started from the activity, so no new-task flag is checked; the request code must
     * match.
     */
    private static void assertForResult(Class<?> screen, int requestCode, ShadowActivity.IntentForResult started)
    {
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(1L, started.intent.getLongExtra("ARG_MODULE_ID", 0));
        assertEquals(requestCode, started.requestCode);
    }

    @Test
    public void refreshLoadsTheAccountAndIconsContrastWithTheActionBar() throws Exception
    {
        server.data.setProperty("config.guestSearchFlag", "1");
        final MainActivity activity = startMain();
        Menu menu = shadowOf(activity).getOptionsMenu();
        // Before the change the icons are white; after the action bar is set to #FFEB3B
        // (brightness 220 by ColorUtils), refresh must give black icons.
        assertEquals(R.drawable.ic_refresh_white_24dp, resourceOf(menu.findItem(R.id.menu_refresh).getIcon()));
        assertEquals(R.drawable.ic_search_white_24dp, resourceOf(menu.findItem(R.id.menu_search).getIcon()));

        // Credentials stored after the start are picked up only by the refresh, which the header
        // switching to the user name shows.
        storeCredentials("alice", "wonderland");
        app.themeManager.theme.ActionBarBgColor = "#FFEB3B";
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // Waits because refresh loads in the background.
        waitFor(() -> card(activity, R.id.card_account).get(0).equals("alice"));
        menu = shadowOf(activity).getOptionsMenu();
        assertEquals(R.drawable.ic_refresh_black_24dp, resourceOf(menu.findItem(R.id.menu_refresh).getIcon()));
        assertEquals(R.drawable.ic_search_black_24dp, resourceOf(menu.findItem(R.id.menu_search).getIcon()));
    }

    @Test
    public void searchStartsTheSearchScreen() throws Exception
    {
        server.data.setProperty("config.guestSearchFlag", "1");
        MainActivity activity = startMain();
        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView();

        // Submitting the query must start the search screen with the text in ARG_SEARCH_QUERY.
        search.setQuery("match day", true);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertStarted(ForumSearchActivity.class, intent);
        assertEquals("match day", intent.getStringExtra("ARG_SEARCH_QUERY"));
    }

    @Test
    public void darkThemeGivesDarkLayoutsAndColours() throws Exception
    {
        // Set before the start, so the screen is built from the DARK theme; the progress view's
        // parent is the screen's root.
        app.themeManager.theme.PrimaryBgColor = "DARK";
        MainActivity activity = startMain();

        View screen = (View) activity.findViewById(R.id.progress).getParent();
        assertEquals(0xFF121212, ((ColorDrawable) screen.getBackground()).getColor());
        ImageView avatar = (ImageView) activity.findViewById(R.id.card_account).findViewById(R.id.card_header_ico);
        assertEquals(R.drawable.default_avatar_dark, resourceOf(avatar.getDrawable()));
        TextView title = (TextView) activity.findViewById(R.id.card_header_title);
        assertEquals(activity.getResources().getColor(R.color.theme_dark_title), title.getCurrentTextColor());
        TextView label = (TextView) activity.findViewById(R.id.row_label);
        assertEquals(0xFFEEEEEE, label.getCurrentTextColor());
    }
}
