/*
 * Drives the forum account card through sign-in and sign-out under Robolectric, and checks both
 * the screen and what the credential store and forum manager hold afterwards. Sign-in starts from
 * the card's "Sign in" entry. The test opens the sign-in activity from the intent the main
 * activity started, fills in the form and taps the button. Because Robolectric delivers no result
 * on its own, the success test hands the result back to the main activity by hand. The sign-out
 * tests store credentials first, tap "Sign out" and answer the confirmation dialog. The last test
 * hosts the account card in a fragment on a profile screen instead of the main activity.
 */
package com.wellaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.sports.pakistan.live.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.forum.ForumAccountFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SignInOutTest extends ForumTestCase
{
    /**
     * The account for module 1, the same id that the fragment test passes as ARG_MODULE_ID, so
     * every credential check reads the same account.
     */
    private ForumAccount account()
    {
        return app.forumManager.getAccount(1);
    }

    /**
     * Returns the sign-in activity right after the button tap, before any answer can have arrived.
     * Callers therefore wait themselves, either for the activity to finish or for a toast.
     */
    private ForumSignInActivity signIn(MainActivity main, String userName, String password)
    {
        tap(main, R.id.card_account, "Sign in");
        // peek leaves the intent queued, so the success test can still take it later with
        // getNextStartedActivityForResult and deliver the result against it.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        // Built from the exact intent that main started, so it gets the same extras as a real
        // launch; setup() takes it through create, start and resume.
        ForumSignInActivity signIn = Robolectric.buildActivity(ForumSignInActivity.class, started.intent).setup().get();
        ((EditText) signIn.findViewById(R.id.user_name)).setText(userName);
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
        signIn.findViewById(R.id.sign_in).performClick();
        return signIn;
    }

    @Test
    public void signInStoresTheCredentialsAndShowsTheAccount() throws Exception
    {
        final MainActivity main = startMain();
        final ForumSignInActivity signIn = signIn(main, "alice", "wonderland");
        // Sign-in completes asynchronously; the activity only finishes after it has set its
        // result.
        waitFor(signIn::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertEquals("alice", app.credentialStore.getUserName(account()));
        assertEquals("wonderland", app.credentialStore.getPassword(account()));
        // Until main receives this result the card keeps its signed-out entries. Delivering the
        // result is what makes the card reload and show Sign out.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> card(main, R.id.card_account).contains("Sign out"));
        // Once signed in, the first entry of the card is the user name; signed out, it is the
        // heading Account.
        assertEquals("alice", card(main, R.id.card_account).get(0));
    }

    @Test
    public void aWrongPasswordShowsTheForumsMessageAndStoresNothing() throws Exception
    {
        MainActivity main = startMain();
        final ForumSignInActivity signIn = signIn(main, "alice", "rabbit");
        // Waiting for any toast avoids a fixed sleep; the text checked below is the failure
        // message the forum sent back.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        // A failed sign-in leaves the activity open and stores no credentials.
        assertFalse(signIn.isFinishing());
        assertNull(app.credentialStore.getUserName(account()));
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), card(main, R.id.card_account));
    }

    /**
     * Stores credentials before main starts, so the card opens signed in with Sign out. Tapping it
     * leaves the confirmation dialog open for the caller to answer.
     */
    private MainActivity signedIn() throws InterruptedException
    {
        storeCredentials("alice", "wonderland");
        MainActivity main = startMain();
        tap(main, R.id.card_account, "Sign out");
        return main;
    }

    @Test
    public void signOutClearsTheAccountAndTheCredentials() throws Exception
    {
        final MainActivity main = signedIn();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The card returns to its signed-out entries only when sign-out has finished, so this wait
        // also orders the checks below.
        waitFor(() -> card(main, R.id.card_account).equals(Arrays.asList("Account", "Sign in", "Sign up")));

        assertNull(app.credentialStore.getUserName(account()));
        assertNull(app.credentialStore.getPassword(account()));
        // A null sessionCache shows that the forum session was dropped as well, not just the
        // stored name and password.
        assertNull(app.forumManager.sessionCache);
    }

    @Test
    public void noKeepsTheAccount() throws Exception
    {
        MainActivity main = signedIn();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the looper runs whatever the dialog posted before the checks. No wait is needed,
        // because nothing is expected to change.
        shadowOf(main.getMainLooper()).idle();

        assertEquals("alice", card(main, R.id.card_account).get(0));
        assertEquals("alice", app.credentialStore.getUserName(account()));
    }

    @Test
    public void signOutOnAnotherScreenClearsTheCredentials() throws Exception
    {
        storeCredentials("alice", "wonderland");
        // The profile activity only hosts the fragment here; the card is checked inside it.
        final ForumProfileActivity host = Robolectric.buildActivity(ForumProfileActivity.class).setup().get();
        ForumAccountFragment fragment = new ForumAccountFragment();
        Bundle arguments = new Bundle();
        // Module 1 is the account that account() reads, so the credential check below looks at
        // what the fragment cleared.
        arguments.putLong("ARG_MODULE_ID", 1);
        fragment.setArguments(arguments);
        // The transaction is committed asynchronously, which is why the next line waits for the
        // card to show Sign out.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        waitFor(() -> card(host, R.id.card_account).contains("Sign out"));
        tap(host, R.id.card_account, "Sign out");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out runs in the background; waiting for the cleared session makes sure it has
        // finished before the credential check.
        waitFor(() -> app.forumManager.sessionCache == null);

        assertNull(app.credentialStore.getUserName(account()));
    }
}
