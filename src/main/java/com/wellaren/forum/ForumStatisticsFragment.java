/*
 * Shows a forum module's statistics as a list card, loaded off the main thread by
 * StatisticsLoadTask. A load starts when the activity is created, on the refresh menu item if no
 * load is running, and on any activity result with request code 111. The task fetches a statistics
 * result for moduleId, then turns each non-null count into a formatted label and value, builds a
 * StatisticsCard from them and shows either that card or the empty view. Layouts, row layouts and
 * title colours switch on whether the theme's primary background is "DARK".
 */
package com.wellaren.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.wellaren.context.ApplicationContext;
import com.wellaren.data.StatisticsItem;
import com.wellaren.data.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.manager.AccountCache;
import com.wellaren.task.AsyncLoadTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sports.pakistan.live.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
	protected ApplicationContext appContext;
	
	protected long moduleId;

	private CardViewNative statsCard;
	private TextView emptyView;

	private ForumAccount forumAccount;
	
	private StatisticsLoadTask loadTask;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any value other than exactly "DARK" falls through to the light layout.
		if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_statistics_light, null);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// moduleId must be read before the account lookup below, and both must be set before the
		// task runs, since fetchStatistics reads them on the background thread.
		moduleId = getArguments().getLong("ARG_MODULE_ID");

		forumAccount = appContext.forumManager.getAccount(moduleId);
		
		// Views are looked up through the activity, not this fragment's own view, and both start
		// hidden until the first load finishes.
		statsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
		statsCard.setVisibility(View.GONE);

		emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		loadTask = new StatisticsLoadTask();
		loadTask.execute();
	}
	
	@Override  
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);

		try {
			MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
			// Picks a white or black refresh icon by the contrast colour of the action bar
			// background; if the colour string cannot be parsed, the error is logged and the icon
			// from the menu resource stays.
			if (ColorUtils.getContrastColor(Color.parseColor(appContext.themeManager.theme.ActionBarBgColor)) == Color.WHITE)
				refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
			else
				refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_refresh: {
				// A new load starts only when none exists or the previous one has finished, so
				// repeated taps never run two loads at once.
				if (loadTask == null || loadTask.status == AsyncLoadTask.TaskStatus.FINISHED) {
					loadTask = new StatisticsLoadTask();
					loadTask.execute();
				}
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike the menu refresh, this reload does not check whether a load is still running.
		if (requestCode == 111) {
			loadTask = new StatisticsLoadTask();
			loadTask.execute();
		}
	}

	/**
	 * Hides the progress bar only once the fade-out ends, so the fade stays visible rather than
	 * the bar vanishing at once.
	 */
	final class FadeOutListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public FadeOutListener(ProgressBar progressBar) {
			this.progressBar = progressBar;  
		}

		@Override
		public final void onAnimationStart(Animation animation) {}
		@Override
		public final void onAnimationRepeat(Animation animation) {}
		@Override
		public final void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Card whose rows come from items, which must be set before the card is built, because c()
	 * iterates it without a null check.
	 */
	public final class StatisticsCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
		public StatisticsCard(Context context) {
			super(context);
		}

		@Override
		protected final it.gmariotti.cardslib.library.a.i a() {
			HeaderCard headerCard = new HeaderCard(v);
			// The header text is always the statistics string, whatever data is loaded.
			headerCard.A = getString(R.string.statistics);
			return headerCard;
		}

		@Override
		protected final void b() {
			a(false);			
		}

		private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> rows;
		List<StatisticsItem> items;

		@Override
		protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
			rows = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c_2>();

			// Each row gets the same list icon; order follows items, which onPostExecute fills in
			// a fixed order.
			for (StatisticsItem item : items) {
				StatisticsRow row = new StatisticsRow(this);
				row.label = item.label;
				row.value = item.value;
				row.iconRes = R.drawable.ic_view_list_grey600_18dp;

				rows.add(row);
			}
			return rows;
		}

		public final class StatisticsRow extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public StatisticsRow(it.gmariotti.cardslib.library.a.b_2 parent) {
				super(parent);
				// Tapping a row shows its full value in a long toast, which matters because the
				// row view may shorten the value.
				this.a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
					@Override
					public final void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 card) {
						StatisticsRow row = (StatisticsRow)card;
						Toast.makeText(appContext, row.value, Toast.LENGTH_LONG).show();
					}});
			}

			public String label;
			public String value;
			public int iconRes;

		}

		@Override
		public final View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 card, View convertView) {
			TextView rowLabel = (TextView) convertView.findViewById(R.id.row_label);
			TextView rowValue = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

			StatisticsRow row = (StatisticsRow) card;
			rowLabel.setText(row.label);
			// Values longer than 20 characters are cut to their first 19 plus "...", so a
			// 25-character value shows as 22 characters, while one of exactly 20 is shown whole.
			if (row.value.length() > 20) {
				rowValue.setText(row.value.substring(0, 19) + "...");
			} else {
				rowValue.setText(row.value);
			}
			icon.setImageResource(row.iconRes);
			// The icon tint is the same fixed colour for both themes.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return convertView;
		}

		@Override
		public final int d() {
			// Returns the row layout matching the theme, using the same "DARK" test as
			// onCreateView.
			if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			} else {
				return R.layout.forum_statistics_cardwithlist_item_light;
			}
		}

		public final class HeaderCard extends it.gmariotti.cardslib.library.a.i {
			public HeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			public String imageUrl;

			@Override
			public final void a(View view) {
				if (view != null) {
					SimpleDraweeView draweeView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (draweeView != null) {
						// An empty or null imageUrl hides the header icon instead of loading
						// anything.
						if (TextUtils.isEmpty(imageUrl)) {
							draweeView.setVisibility(View.GONE);
						} else {
							// A malformed URL or a failure building the image controller is
							// logged, and the title is still set below.
							try	{
								Uri uri = Uri.parse(imageUrl); 
								// Builds an image controller with autoplay disabled, reusing the old controller
								draweeView.setController(com.facebook.drawee.a.a.a_2.a.b()
										.a(com.facebook.imagepipeline.l.b_2.a(uri).a()).a(false)
										.a(draweeView.getController()).c());
							} catch (Exception e) {
								ErrorLogger.log(e);
							}
						}
					}

					TextView title = (TextView) view
							.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(A);

						if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
							title.setTextColor(appContext.getResources()
									.getColor(R.color.theme_dark_title));
						else
							title.setTextColor(appContext.getResources()
									.getColor(R.color.theme_light_title));
					}
				}
			}
		}
	}

	private final class StatisticsLoadTask extends AsyncLoadTask {
		@Override
		protected final void onCancelled() {
		}

		@Override
		protected final Object doInBackground() {
			return fetchStatistics();
		}

		@Override
		@SuppressWarnings("unchecked")
		protected final void onPostExecute(Object result) {
			AccountCache.ResultWrapper<ForumStatistics> resultWrapper = (AccountCache.ResultWrapper<ForumStatistics>)result;
			// Drops the result if the fragment is no longer attached, since getString and the
			// views below need a live host.
			if (!isAdded()) 
				return;

			// Success needs a non-null wrapper, its success flag and non-null data; anything else,
			// including a null from a failed fetch, shows the empty view.
			if (resultWrapper != null && resultWrapper.success && resultWrapper.data != null) {
				// Formats with the default locale's grouping, so 12345 threads shows as "12,345"
				// in an English locale.
				DecimalFormat nf = new DecimalFormat();

				// BEGIN STATISTICS INFO
				List<StatisticsItem> statItems = new ArrayList<StatisticsItem>();

				// Each count is added only when present, so a forum reporting just posts and
				// members yields a two-row card.
				if (resultWrapper.data.totalThreads != null) {
					StatisticsItem item = new StatisticsItem();
					item.label = getString(R.string.total_threads);
					item.value = nf.format(resultWrapper.data.totalThreads);
					statItems.add(item);
				}

				if (resultWrapper.data.totalPosts != null) {
					StatisticsItem item = new StatisticsItem();
					item.label = getString(R.string.total_posts);
					item.value = nf.format(resultWrapper.data.totalPosts);
					statItems.add(item);
				}
				
				if (resultWrapper.data.totalMembers != null) {
					StatisticsItem item = new StatisticsItem();
					item.label = getString(R.string.total_members);
					item.value = nf.format(resultWrapper.data.totalMembers);
					statItems.add(item);
				}


				if (resultWrapper.data.activeMembers != null) {
					StatisticsItem item = new StatisticsItem();
					item.label = getString(R.string.active_members);
					item.value = nf.format(resultWrapper.data.activeMembers);
					statItems.add(item);
				}
				
				if (resultWrapper.data.totalOnline != null) {
					StatisticsItem item = new StatisticsItem();
					item.label = getString(R.string.total_online);
					item.value = nf.format(resultWrapper.data.totalOnline);
					statItems.add(item);
				}

				if (resultWrapper.data.guestOnline != null) {
					StatisticsItem item = new StatisticsItem();
					item.label = getString(R.string.guest_online);
					item.value = nf.format(resultWrapper.data.guestOnline);
					statItems.add(item);
				}

				// A successful result with every count null still shows the empty view rather than
				// an empty card.
				if (statItems.size() > 0) {
					StatisticsCard card = new StatisticsCard(appContext);
					card.items = statItems;
					card.w();
					// setCard is used only while the view has no card yet; later loads hand the
					// new card to the view through the other call.
					if (statsCard.getCard() == null) {
						statsCard.setCard(card);
					} else {
						statsCard.a(card);

					}
					statsCard.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);		
				} else {
					statsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);							
				}
				// END STATISTICS INFO
			} else {
				statsCard.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);		

				// A toast appears only for a non-empty failure message; a null wrapper or blank
				// message fails silently apart from the empty view.
				if (resultWrapper != null	&& resultWrapper.message != null) {
					if (resultWrapper.message.length() > 0) {
						Toast.makeText(ForumStatisticsFragment.this.getActivity(), resultWrapper.message, Toast.LENGTH_LONG).show();
					}
				}
			}

			// The progress bar fades out after both success and failure; a missing view skips
			// this, and other errors are only logged.
			try {
				if (getView() != null) {
					ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
					Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					anim.setAnimationListener(new FadeOutListener(progress));
					progress.startAnimation(anim);
				}   	
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		/**
		 * Runs on the background thread; any exception is logged and null is returned, which
		 * onPostExecute treats as a failure.
		 */
		private AccountCache.ResultWrapper<ForumStatistics> fetchStatistics() {
			AccountCache.ResultWrapper<ForumStatistics> resultWrapper = null;
			try {
				// When the cached account has no statistics yet, the account is refreshed before
				// asking for statistics for the same moduleId.
				if (forumAccount.statistics == null) {
					appContext.forumManager.refreshForumAccount(moduleId);
				}
				resultWrapper = appContext.forumManager.getStatistics(moduleId);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			return resultWrapper;
		}

		@Override
		protected final void onPreExecute() {
			try {
				// If the view is not yet created, the failed lookup is caught and logged, and the
				// load continues without showing progress.
				ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
				progress.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
	}
}
