/*
 * Base of the screen tests. Before each test it takes the running application and starts a
 * ForumServer on the port of the application's forum URL, and it stops the server after the test.
 * The helpers start MainActivity, store credentials for module 1, run the main looper until a
 * condition holds, and read or tap card rows by their label.
 */
package com.wellaren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sports.pakistan.live.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric with the forum server stand-in on the port of the forum URL
 * setting, and reads the cards as a person sees them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ForumTestCase
{
    protected ApplicationContext app;
    protected ForumServer server;

    @Before
    public void startServer() throws Exception
    {
        // Robolectric has already run ApplicationContext.onCreate, so forumManager and its URL
        // exist here.
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        server = new ForumServer(URI.create(app.forumManager.forumUrl).getPort(), "stubs/forum-server/forum.properties");
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    /** Starts the app as the launcher does and waits for the account screen's load. */
    protected static MainActivity startMain() throws InterruptedException
    {
        // setup runs create, start and resume; the load then runs in the background, so the method
        // waits until the forum card is shown.
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.card_forum).isShown());
        return activity;
    }

    protected void storeCredentials(String userName, String password)
    {
        // Module 1 is the id the tests expect every started screen to carry.
        ForumAccount account = app.forumManager.getAccount(1);
        app.credentialStore.setUserName(account, userName);
        app.credentialStore.setPassword(account, password);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 500; i++)
        {
            // Each round first runs queued main-thread work, such as a finished task's
            // onPostExecute, then checks the condition, then sleeps 20 ms to give the background
            // thread time; 500 rounds make up the limit.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
            {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** The card's title, then each row's label and value; empty before the card is first set. */
    protected static List<String> card(Activity activity, int cardId)
    {
        ViewGroup card = (ViewGroup) activity.findViewById(cardId);
        List<String> texts = new ArrayList<>();
        // Child 0 is the header; the rows start at index 1.
        if (card.getChildCount() > 0)
        {
            texts.add(text(card.getChildAt(0), R.id.card_header_title));
        }
        for (int i = 1; i < card.getChildCount(); i++)
        {
            String value = text(card.getChildAt(i), R.id.row_value);
            // A row labelled "Statistics" with an empty value gives "Statistics"; a non-empty
            // value is added after a single space.
            texts.add(text(card.getChildAt(i), R.id.row_label) + (value.isEmpty() ? "" : " " + value));
        }
        return texts;
    }

    /** Taps the card's row with the label. */
    protected static void tap(Activity activity, int cardId, String label)
    {
        ViewGroup card = (ViewGroup) activity.findViewById(cardId);
        // Starting at 1 skips the header, so a header's text never matches.
        for (int i = 1; i < card.getChildCount(); i++)
        {
            if (text(card.getChildAt(i), R.id.row_label).equals(label))
            {
                card.getChildAt(i).performClick();
                return;
            }
        }
        fail("no row " + label);
    }

    protected static String text(View view, int id)
    {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
