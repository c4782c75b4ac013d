/*
 * Shows a forum module's account screen as two cards: account actions that depend on sign-in state
 * and forum config, and forum links to people and statistics. onActivityCreated reads the module
 * id, takes that module's ForumAccount from the forum manager, hides both cards and starts a
 * LoadAccountTask. The task loads missing config and account data in the background, signing in
 * with stored credentials first if the manager is not logged in. It then rebuilds both cards,
 * shows them, redraws the options menu and fades out the progress bar. Refresh, a result with
 * request code 111 and sign-out all go back through this shared state, and every card row reads
 * forumAccount as it stands when the card is built.
 */
package com.wellaren.forum;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.task.AsyncLoadTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sports.pakistan.live.R;

import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends com.wellaren.fragment.BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener
{
    /**
     * Shared by the menu, the tasks and every inner card and row class; it is null until
     * onActivityCreated runs, so anything that reads it needs that step done first.
     */
    private ForumAccount forumAccount;
    /**
     * Read from the ARG_MODULE_ID argument and passed to every activity launched from here, so
     * they all act on the same forum module.
     */
    protected long moduleId;
    /**
     * Set in onCreate; onCreateView reads the theme through it, so it depends on the framework
     * calling onCreate first.
     */
    protected ApplicationContext appContext;
    /**
     * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it after starting a
     * search.
     */
    protected MenuItem searchItem = null;
    private SearchView searchView;
    /**
     * Both card views are looked up in the host activity's layout rather than this fragment's own
     * view, and stay hidden until the first load fills them.
     */
    private CardViewNative accountCard;
    private CardViewNative forumCard;
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without this flag the framework would not call onCreateOptionsMenu, so neither refresh
        // nor search would appear.
        this.setHasOptionsMenu(true);
        // The application context gives access to the theme, forum and credential managers, and is
        // also used to start the linked activities.
        appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only the exact string "DARK" selects the dark layout; any other value, including a
        // different case, gets the light one. A null PrimaryBgColor would throw here.
        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
        {
            return inflater.inflate(R.layout.forum_account_dark, null);
        }
        else
        {
            return inflater.inflate(R.layout.forum_account_light, null);
        }
    }

    /**
     * Holds the most recent load so the refresh handler can tell whether one is still running.
     */
    private LoadAccountTask loadTask;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The fragment needs its arguments set; if the key is missing, Bundle.getLong yields 0.
        moduleId = getArguments().getLong("ARG_MODULE_ID");
        forumAccount = appContext.forumManager.getAccount(moduleId);

        // Both cards stay GONE until onPostExecute gives them content, so the user never sees an
        // empty card frame.
        accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
        accountCard.setVisibility(View.GONE);

        forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        // The first load starts here because it needs moduleId and forumAccount, which are set
        // just above.
        loadTask = new LoadAccountTask();
        loadTask.execute();

    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // The same browse menu is used here; only its refresh and search items are adjusted below.
        inflater.inflate(R.menu.forum_browse_option_menu, menu);

        // The outer try logs any failure, such as a bad theme color string, and leaves the
        // remaining items as they were inflated.
        try
        {
            MenuItem menuRefresh = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);

            // Search is hidden when a guest may not search, or when the host is not MainActivity.
            // For example, a guest inside MainActivity on a forum allowing guest search sees it.
            // This runs again after every load, because onPostExecute redraws the menu.
            if ((!forumAccount.canGuestSearch() && !forumAccount.isSignedIn()) || !(getActivity() instanceof MainActivity))
            {
                searchItem.setVisible(false);
            }
            else
            {
                searchItem.setVisible(true);
                searchView = (SearchView) searchItem.getActionView();

                // The inner try keeps a failure in search view setup from skipping the icon
                // tinting below.
                try
                {
                    SearchManager searchManager = (SearchManager) appContext.getSystemService(Context.SEARCH_SERVICE);

                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(getString(R.string.search_hint));

                    // Searchable info comes from the host activity's component. It is only applied
                    // when the search service exists.
                    if (null != searchManager)
                    {
                        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(info);
                    }

                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);

                } catch (Exception ex)
                {
                    ErrorLogger.log(ex);
                }

                // Icons follow the contrast color of the action bar background: white icons when
                // white contrasts best, black otherwise. When search is hidden this branch never
                // runs, so refresh keeps its inflated icon.
                if (ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)) == Color.WHITE)
                {
                    menuRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchItem.setIcon(R.drawable.ic_search_white_24dp);
                }
                else
                {

                    menuRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            }
        } catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.menu_refresh:
                // A new load starts only when none exists or the last one has FINISHED; a tap
                // during a running load does nothing. Either way the item still goes on to super.
                if (loadTask == null || loadTask.status == AsyncLoadTask.TaskStatus.FINISHED)
                {
                    loadTask = new LoadAccountTask();
                    loadTask.execute();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 triggers a reload; other results are ignored here.
        if (requestCode == 111)
        {
            loadTask = new LoadAccountTask();
            loadTask.execute();
        }
    }

    @Override
    public final boolean onClose()
    {
        // Returning false leaves SearchView's default close handling, clearing and collapsing, in
        // place.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query)
    {
        // The query and module id go to the search activity. Returning true tells SearchView the
        // query was handled, so it starts no search intent of its own.
        Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        appContext.startActivity(intent);
        // Collapsing after the launch means the search field is closed when the user comes back.
        searchItem.collapseActionView();
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText)
    {
        // Returning false keeps SearchView's default behavior for each change in the text.
        return false;
    }

    /**
     * Used with the fade-out in onPostExecute: setting GONE when the animation ends takes the bar
     * out of the layout, instead of leaving it shown once the animation stops.
     */
    final class HideProgressListener implements Animation.AnimationListener
    {
        private ProgressBar progressBar;

        public HideProgressListener(ProgressBar progressBar)
        {
            this.progressBar = progressBar;
        }

        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the progress bar, runs loadAccount off the UI thread, then rebuilds both cards and
     * fades the bar out. Its status field is what the refresh handler checks.
     */
    private final class LoadAccountTask extends AsyncLoadTask
    {
        @Override
        protected final void onPreExecute()
        {
            try
            {
                // getView can be null if the view is already gone; the exception is logged and the
                // load still runs.
                ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final void onCancelled()
        {

        }

        @Override
        protected final Object doInBackground()
        {
            return loadAccount();
        }

        /**
         * Fetches only what is missing: config if forumConfig is null, account if account is null.
         * It signs in with the stored user name and password first when the manager is not logged
         * in. For example, with config cached, no account and no session, it runs signIn and then
         * loadAccount. Any exception is logged and gives false.
         */
        private Boolean loadAccount()
        {
            Boolean success = false;

            try
            {
                // info
                if (forumAccount.forumConfig == null)
                {
                    appContext.forumManager.loadConfig(moduleId);
                }

                // account
                if (forumAccount.account == null)
                {
                    if (!appContext.forumManager.isLoggedIn())
                    {
                        String username = appContext.credentialStore.getUserName(forumAccount);
                        String password = appContext.credentialStore.getPassword(forumAccount);
                        appContext.forumManager.signIn(username, password);
                    }
                    appContext.forumManager.loadAccount(moduleId);
                }

                // Reached only if every needed manager call returned without throwing.
                success = true;
            } catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }

            return success;
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            // isAdded guards getString and getActivity against a fragment already detached when
            // the background work ends. The Boolean result is not read, so the cards are rebuilt
            // even after a failed load.
            if (isAdded())
            {
                // A fresh card is built on every load, so its rows reflect forumAccount as it is
                // now.
                AccountCard accountCard = new AccountCard(appContext);
                accountCard.w();

                // setCard is used only while the view has no card yet; later loads pass the new
                // card to the view's a method instead.
                if (ForumAccountFragment.this.accountCard.getCard() == null)
                {
                    ForumAccountFragment.this.accountCard.setCard(accountCard);
                }
                else
                {
                    ForumAccountFragment.this.accountCard.a(accountCard);
                }
                ForumAccountFragment.this.accountCard.setVisibility(View.VISIBLE);

	            // The forum card follows the same first-set or replace steps as the account card
	            // above.
	            ForumLinksCard forumCard = new ForumLinksCard(appContext);
	            forumCard.w();

	            if (ForumAccountFragment.this.forumCard.getCard() == null)
	            {
		            ForumAccountFragment.this.forumCard.setCard(forumCard);
	            }
	            else
	            {
		            ForumAccountFragment.this.forumCard.a(forumCard);
	            }
	            ForumAccountFragment.this.forumCard.setVisibility(View.VISIBLE);
	            // The search item's visibility rests on the config and account just loaded.
	            getActivity().supportInvalidateOptionsMenu();

                try
                {
                    // The fade runs only while the fragment's view exists. The listener hides the
                    // bar when the fade ends.
                    if (getView() != null)
                    {
                        ProgressBar progressBar = (ProgressBar) ForumAccountFragment.this.getView().findViewById(R.id.progress);
                        Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        fadeOut.setAnimationListener(new HideProgressListener(progressBar));
                        progressBar.startAnimation(fadeOut);
                    }
                } catch (Exception ex)
                {
                    ErrorLogger.log(ex);
                }
            }
        }
    }

    /**
     * Runs the manager's account clear in the background after sign-out and drops its session and
     * forum caches. Its UI step does nothing when it finishes.
     */
    private final class ClearAccountTask extends AsyncLoadTask
    {
        private boolean cleared;

        @Override
        protected final void onPreExecute()
        {
        }

        @Override
        protected final void onCancelled()
        {
        }

        @Override
        protected final Object doInBackground()
        {
            // The Boolean from clearAccount is kept in cleared, and the task returns null.
            cleared = appContext.forumManager.clearAccount(moduleId);
            // Both caches are nulled on the background thread right after the clear.
            appContext.forumManager.sessionCache = null;
            appContext.forumManager.forumCache = null;
            return null;
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            try
            {
	            if (isAdded())
                {

                }
            } catch (Exception ex)
            {
                ErrorLogger.log(ex);
            }
        }
    }


	/**
	 * Card listing forum-wide links. Its rows are rebuilt from forumAccount each time c runs.
	 */
	public final class ForumLinksCard extends a_2
    {
		public ForumLinksCard(Context context)
        {
            super(context);
        }

    	@Override
    	protected final List<c_2> c()
        {
            // A new list replaces the last one on every call, so rows left over from an earlier
            // load never remain.
            rows = new ArrayList<c_2>();

            // shown to signed-in users, or to guests when the forum config flag is "1"
	        if (forumAccount.forumConfig != null && !forumAccount.isRestricted()
                    && ((forumAccount.forumConfig.guestPeopleFlag != null && forumAccount.forumConfig.guestPeopleFlag.equals("1")) || forumAccount.isSignedIn()))
            {
                ForumLinkItem forumLink = new ForumLinkItem(this);
                forumLink.label = getString(R.string.people);
                forumLink.key = "PEOPLE";
                forumLink.iconResId = R.drawable.ic_group_grey600_48dp;
                rows.add(forumLink);
            }

            // Statistics is added unconditionally, so this card always has at least one row.
            ForumLinkItem forumLink = new ForumLinkItem(this);
            forumLink.label = getString(R.string.statistics);
            forumLink.key = "STATISTICS";
            forumLink.iconResId = R.drawable.ic_view_list_grey600_18dp;
            rows.add(forumLink);

            return rows;
        }

        @Override
        public final int d()
        {
            // Picks the row layout by the same exact "DARK" check used for the fragment layout.
            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
            {
                return R.layout.forum_account_cardwithlist_item_dark;
            }
            else
            {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        @Override
        protected final void b()
        {
            a(false);
        }

    	@Override
    	protected final i a()
    	{
            // The header gets the forum title but no iconUrl, so ForumHeaderCard hides its icon.
            ForumHeaderCard header = new ForumHeaderCard(v);
            header.A = getString(R.string.forum);
            return header;
    	}

		/**
		 * Binds one row. The cast holds because c adds only ForumLinkItem rows. value is never
		 * assigned here, so the value text gets null.
		 */
		@Override
		public final View a(c_2 baseCard, View view)
		{
			TextView rowLabel = (TextView) view.findViewById(R.id.row_label);
			TextView rowValue = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView)view.findViewById(R.id.icon);

			ForumLinkItem link = (ForumLinkItem) baseCard;
			rowLabel.setText(link.label);
		    rowValue.setText(link.value);
			icon.setImageResource(link.iconResId);
	        // Every row icon gets the same fixed tint, whatever the theme.
	        icon.setColorFilter(Color.argb(200, 60, 178, 239));

		    return view;
		}

	    /**
	     * Header view for the forum card. Its a method hides the icon when iconUrl is empty,
	     * otherwise loads it from the URL, and colors the title by theme.
	     */
	    public final class ForumHeaderCard extends i
        {
            public String iconUrl;

            public ForumHeaderCard(Context context)
            {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view)
            {
                // Each lookup is null-checked, so a header layout without an icon or title view is
                // left partly bound instead of crashing.
                if (view != null)
                {
                    SimpleDraweeView ico = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (ico != null)
                    {
                        if (TextUtils.isEmpty(iconUrl))
                        {
                            ico.setVisibility(View.GONE);
                        }
                        else
                        {
                            try
                            {
                                // A failure while building the image request from the parsed URL
                                // is logged, and the icon is left as it was.
                                ico.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(iconUrl)).a())
                                        .a(false)
                                        .a(ico.getController())
                                        .c());
                            }
                            catch (Exception ex)
                            {
                                ErrorLogger.log(ex);
                            }
                        }
                    }
                    TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null)
                    {
                        title.setText(this.A);
                        // Title color follows the same "DARK" test, using the dark or light title
                        // color resource.
                        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
                        {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        }
                        else
                        {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

	    /**
	     * Holds the list built by the latest c call.
	     */
	    private List<c_2> rows;

		/**
		 * One forum link row. key, not label, decides what a tap opens, because label is a
		 * translated string.
		 */
		public final class ForumLinkItem extends a_3
	    {
	        public String label;
	        public String value;
	        public int iconResId;
	        public String key;

	        public ForumLinkItem(it.gmariotti.cardslib.library.a.b_2 card)
	        {
	            super(card);

	            a(new d_2()
	            {
	                @Override
	                public final void a(c_2 baseCard)
	                {
	                	// Unknown keys do nothing. Both known targets get the module id and are
	                	// started from the application context.
	                	ForumLinkItem link = (ForumLinkItem) baseCard;

	                	if (link.key.equals("STATISTICS"))
		                {
			                Intent intent = new Intent(appContext, ForumStatisticsActivity.class);
			                intent.putExtra("ARG_MODULE_ID", moduleId);
			                appContext.startActivity(intent);
		                }
	                	else if (link.key.equals("PEOPLE"))
		                {
			                Intent intent = new Intent(appContext, ForumPeopleActivity.class);
			                intent.putExtra("ARG_MODULE_ID", moduleId);
			                appContext.startActivity(intent);
		                }
	                }
	            });
	        }
	    }
	}

    /**
     * Card of account actions. Its header and rows are chosen from sign-in state, the user's name
     * and avatar, and the forum config flags.
     */
    public final class AccountCard extends a_2
    {
        public AccountCard(Context context)
        {
            super(context);
        }

        @Override
        protected final i a()
        {
        	// The user name and avatar appear only when signed in with a non-empty name. Otherwise
        	// the title is the generic account string and iconUrl stays empty, so the header shows
        	// the default avatar.
        	AccountHeaderCard header = new AccountHeaderCard(v);
            if (forumAccount.isSignedIn() && !TextUtils.isEmpty(forumAccount.account.userName))
            {
            	header.A = forumAccount.account.userName;
	            header.iconUrl = forumAccount.account.avatarUrl;
            }
        	else
            {
            	header.A = getString(R.string.account);
            }

            return header;
        }

        @Override
        protected final void b()
        {
            this.a(false);
        }

        private List<c_2> rows;

        @Override
        protected final List<c_2> c()
        {
            // Rows come in a fixed order. A guest on a forum with signUpFlag "1" gets Sign in and
            // Sign up. A signed-in user with messages on and conversations off gets Messages,
            // Profile and Sign out.
            rows = new ArrayList<c_2>();

            if (!forumAccount.isSignedIn())
            {
                AccountItem signInItem = new AccountItem(this);
                signInItem.label = getString(R.string.sign_in);
                signInItem.key = "SIGNIN";
                signInItem.iconResId = R.drawable.ic_person_grey600_18dp;
                rows.add(signInItem);
            }

            // Sign-up needs a guest, a loaded config and signUpFlag equal to exactly "1"; a null
            // flag or null config hides it.
            if (!forumAccount.isSignedIn() && forumAccount.forumConfig != null && forumAccount.forumConfig.signUpFlag != null
                    && forumAccount.forumConfig.signUpFlag.equals("1"))
            {
                AccountItem signUpItem = new AccountItem(this);
                signUpItem.label = getString(R.string.sign_up);
                signUpItem.key = "SIGNUP";
                signUpItem.iconResId = R.drawable.ic_person_grey600_18dp;
                rows.add(signUpItem);
            }

            // Messages and conversations each need sign-in plus their own enabled check on the
            // account.
            if (forumAccount.isSignedIn() && forumAccount.isMessageEnabled())
            {
                AccountItem messagesItem = new AccountItem(this);
                messagesItem.label = getString(R.string.messages);
                messagesItem.key = "MESSAGE";
                messagesItem.iconResId = R.drawable.ic_message_grey600_18dp;
                rows.add(messagesItem);
            }

            if (forumAccount.isSignedIn() && forumAccount.isConversationEnabled())
            {
                AccountItem conversationsItem = new AccountItem(this);
                conversationsItem.label = getString(R.string.conversations);
                conversationsItem.key = "CONVERSATION";
                conversationsItem.iconResId = R.drawable.ic_message_grey600_18dp;
                rows.add(conversationsItem);
            }

            // Profile and sign-out show only when signed in, so signed-in and guest rows never
            // appear together.
            if (forumAccount.isSignedIn())
            {
                AccountItem profileItem = new AccountItem(this);
                profileItem.label = getString(R.string.profile);
                profileItem.key = "PROFILE";
                profileItem.iconResId = R.drawable.ic_account_circle_grey600_48dp;
                rows.add(profileItem);
            }

	        if (forumAccount.isSignedIn())
            {
                AccountItem signOutItem = new AccountItem(this);
                signOutItem.label = getString(R.string.sign_out);
                signOutItem.key = "SIGNOUT";
                signOutItem.iconResId = R.drawable.ic_person_grey600_18dp;
                rows.add(signOutItem);
            }

            return rows;
        }

		/**
		 * Same binding as the forum card's rows. The cast holds because c adds only AccountItem
		 * rows, and value is never set.
		 */
		@Override
		public final View a(c_2 baseCard, View view)
		{
			TextView rowLabel = (TextView) view.findViewById(R.id.row_label);
			TextView rowValue = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);

			AccountItem item = (AccountItem) baseCard;
			rowLabel.setText(item.label);
			rowValue.setText(item.value);
			icon.setImageResource(item.iconResId);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return view;
		}

        @Override
        public final int d()
        {
            // Row layout depends on the same "DARK" check as everywhere else in this file.
            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
            {
                return R.layout.forum_account_cardwithlist_item_dark;
            }
            else
            {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * Account header view. Unlike the forum header, its icon is never hidden: an empty iconUrl
         * gets a default avatar drawable that matches the theme.
         */
        public final class AccountHeaderCard extends i
        {
            public String iconUrl;

            public AccountHeaderCard(Context context)
            {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view)
            {
                if (view != null)
                {
                    SimpleDraweeView ico = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (ico != null)
                    {
                        // One try covers all three image branches, so a bad URL or resource is
                        // logged and leaves the icon as it was.
                        try
                        {
                            if (TextUtils.isEmpty(iconUrl))
                            {
                                if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
                                {
                                    ico.setController(com.facebook.drawee.a.a.a_2.a.b().a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_dark).a()).a(false).a(ico.getController()).c());
                                }
                                else
                                {
                                    ico.setController(com.facebook.drawee.a.a.a_2.a.b().a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_light).a()).a(false).a(ico.getController()).c());
                                }
                            }
                            else
                            {
                                ico.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(iconUrl)).a())
                                        .a(false)
                                        .a(ico.getController())
                                        .c());
                            }
                        }
                        catch (Exception ex)
                        {
                            ErrorLogger.log(ex);
                        }
                    }
                    // Title binding matches ForumHeaderCard: text set when the view exists, with
                    // the color taken from the theme.
                    TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null)
                    {
                        title.setText(this.A);
                        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
                        {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        }
                        else
                        {
                            title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

        /**
         * One account action row. Its click listener compares key against fixed strings, and each
         * match opens one screen or the sign-out prompt.
         */
        public final class AccountItem extends a_3
        {
            public String label;
            public String value;
            public int iconResId;
            public String key;

            public AccountItem(it.gmariotti.cardslib.library.a.b_2 card)
            {
                super(card);

                a(new d_2()
                {
                    @Override
                    public final void a(c_2 baseCard)
                    {
                        // Every launched screen gets the module id. Keys that match no branch are
                        // ignored.
                        AccountItem item = (AccountItem) baseCard;
                        if (item.key.equals("MESSAGE"))
                        {
                            Intent intent = new Intent(appContext, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        }
                        else if (item.key.equals("CONVERSATION"))
                        {
                            Intent intent = new Intent(appContext, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        }
                        else if (item.key.equals("SETTINGS"))
                        {
                            Intent intent = new Intent(appContext, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        }
                        else if (item.key.equals("PEOPLE"))
                        {
                            Intent intent = new Intent(appContext, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            appContext.startActivity(intent);
                        }
                        else if (item.key.equals("PROFILE"))
                        {
                            // Sign-in is checked again at tap time, because the account could have
                            // changed since the card was built. User name and id come from the
                            // loaded account.
                            if (forumAccount.isSignedIn())
                            {
                                Intent intent = new Intent(appContext, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", forumAccount.account.userName);
                                intent.putExtra("ARG_USER_ID", forumAccount.account.userId);
                                appContext.startActivity(intent);
                            }
                        }
                        else if (item.key.equals("SIGNIN"))
                        {
                            // Sign-in and sign-up are started for a result through the host
                            // activity, with request codes 3 and 7.
                            Intent intent = new Intent(appContext, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 3);
                        }
                        else if (item.key.equals("SIGNUP"))
                        {
                            Intent intent = new Intent(appContext, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        }
                        else if (item.key.equals("SIGNOUT"))
                        {
                            // Asks for confirmation first; the No button just closes the dialog.
                            // Yes nulls the in-memory account, clears both stored credentials,
                            // then starts the background clear.
                            new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.sign_out_prompt)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    forumAccount.account = null;
                                    appContext.credentialStore.setUserName(forumAccount, null);
                                    appContext.credentialStore.setPassword(forumAccount, null);

                                    new ClearAccountTask().execute();
                                    // The MainActivity refresh is asked for right away, without
                                    // waiting for ClearAccountTask to finish.
                                    if (getActivity() instanceof MainActivity)
                                    {
                                        ((MainActivity) getActivity()).refresh();
                                    }
                                }
                            }).setNegativeButton(getString(R.string.no), null).show();
                        }
                    }
                });
            }
        }
    }
}
