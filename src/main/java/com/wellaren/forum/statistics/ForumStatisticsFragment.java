/*
 * Shows a forum module's statistics as a card list. onActivityCreated looks up the account for the
 * module id passed in the arguments and starts a StatisticsLoadTask, whose doInBackground fetches
 * a ServiceResult through the forum manager. onPostExecute turns each count that is present into a
 * StatisticRow, wraps the rows in a StatisticsCard and shows it, or shows the empty view and any
 * error message instead. The refresh menu item and onActivityResult start new loads through the
 * shared loadTask field, and refresh skips starting one while a load is running. The
 * PrimaryBgColor setting picks the dark or light layouts and title colours throughout.
 */
package com.wellaren.forum.statistics;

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

import com.wellaren.data.StatisticRow;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.data.forum.ForumStatistics;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.service.response.ServiceResult;
import com.wellaren.task.BackgroundTask;
import com.exchange.mobile16.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
	/**
	 * Application-wide context, cast from the activity's application in onCreate; the layouts,
	 * card and managers all read their settings from it.
	 */
	protected ApplicationContext appContext;
	/**
	 * Module id from the ARG_MODULE_ID argument; Bundle.getLong gives 0 when the key is absent.
	 */
	protected long moduleId;
	/**
	 * Latest load task; the refresh item checks its status so that a second load does not start
	 * while one is running.
	 */
	private StatisticsLoadTask loadTask;
	private ForumAccount forumAccount;
	/**
	 * emptyView and statisticsCard are toggled together, so that after a load completes only one
	 * of them is visible.
	 */
	private TextView emptyView;
	private CardViewNative statisticsCard;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the exact string "DARK" selects the dark layout; any other value, including a
		// different case, gets the light one.
		if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_statistics_dark, null);
		} else {
			return inflater.inflate(R.layout.forum_statistics_light, null);
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		moduleId = getArguments().getLong("ARG_MODULE_ID");
		forumAccount = appContext.forumManager.getForumAccount(moduleId);

		// Both views are looked up in the activity and hidden before the load starts, so only the
		// progress bar shows until onPostExecute decides which one to reveal.
		statisticsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
		statisticsCard.setVisibility(View.GONE);
		emptyView = (TextView) getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		loadTask = new StatisticsLoadTask();
		loadTask.execute();
	}

	private final class StatisticsLoadTask extends BackgroundTask {
		@Override
		protected final Object doInBackground() {
			// Returns null if loading threw, which onPostExecute treats as a failure.
			return loadStatistics();
		}

		@Override
		protected final void onPostExecute(Object result) {
			@SuppressWarnings("unchecked")
			ServiceResult<ForumStatistics> serviceResult = (ServiceResult<ForumStatistics>) result;
			// Stops here once the fragment is detached, because getString and getActivity below
			// need an attached fragment.
			if (!isAdded()) {
				return;
			}

			if (serviceResult != null && serviceResult.success && serviceResult.data != null) {
				// Uses a default-locale DecimalFormat, so in an English locale 1234567 is shown as
				// "1,234,567".
				DecimalFormat df = new DecimalFormat();
				List<StatisticRow> items = new ArrayList<StatisticRow>();
				// Each statistic that came back non-null adds one row, in this fixed order, and
				// null ones are skipped; a result with only totalPosts and totalOnline yields two
				// rows.
				if (serviceResult.data.totalThreads != null) {
					StatisticRow obj = new StatisticRow();
					obj.label = getString(R.string.total_threads);
					obj.value = df.format(serviceResult.data.totalThreads);
					items.add(obj);
				}

				if (serviceResult.data.totalPosts != null) {
					StatisticRow obj = new StatisticRow();
					obj.label = getString(R.string.total_posts);
					obj.value = df.format(serviceResult.data.totalPosts);
					items.add(obj);
				}

				if (serviceResult.data.totalMembers != null) {
					StatisticRow obj = new StatisticRow();
					obj.label = getString(R.string.total_members);
					obj.value = df.format(serviceResult.data.totalMembers);
					items.add(obj);
				}

				if (serviceResult.data.activeMembers != null) {
					StatisticRow obj = new StatisticRow();
					obj.label = getString(R.string.active_members);
					obj.value = df.format(serviceResult.data.activeMembers);
					items.add(obj);
				}

				if (serviceResult.data.totalOnline != null) {
					StatisticRow obj = new StatisticRow();
					obj.label = getString(R.string.total_online);
					obj.value = df.format(serviceResult.data.totalOnline);
					items.add(obj);
				}

				if (serviceResult.data.guestOnline != null) {
					StatisticRow obj = new StatisticRow();
					obj.label = getString(R.string.guest_online);
					obj.value = df.format(serviceResult.data.guestOnline);
					items.add(obj);
				}

				if (items.size() > 0) {
					StatisticsCard statisticsCardData = new StatisticsCard(appContext);
					statisticsCardData.rows = items;
					statisticsCardData.w();
					// The first load sets the card on the view; later loads, such as a refresh,
					// pass the new card to a(...) instead.
					if (statisticsCard.getCard() == null) {
						statisticsCard.setCard(statisticsCardData);
					} else {
						statisticsCard.a(statisticsCardData);
					}
					statisticsCard.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				} else {
					statisticsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);

				}
			} else {
				// Failed, null or data-less results show the empty view. A toast repeats the
				// service's message only when it is non-empty, so a null result from a thrown
				// exception shows no toast.
				statisticsCard.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				if (serviceResult != null) {
					if (serviceResult.message != null && serviceResult.message.length() > 0) {
						Toast.makeText(getActivity(), serviceResult.message, Toast.LENGTH_LONG).show();
					}
				}
			}

			// Fade out the progress indicator
			try {
				// getView() is null once the view is destroyed, so no fade is attempted then.
				if (getView() != null) {
					final ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
					Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
					// The listener hides the bar when the fade ends; the animation alone does not
					// change visibility, so without it the bar would reappear afterwards.
					fadeOut.setAnimationListener(new FadeOutListener(progress));
					progress.startAnimation(fadeOut);
				}
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}

		}

		/**
		 * Holds the bar to hide; only onAnimationEnd acts.
		 */
		final class FadeOutListener implements Animation.AnimationListener {
			private ProgressBar progressBar;

			public FadeOutListener(ProgressBar progressBar) {
				this.progressBar = progressBar;
			}

			@Override
			public final void onAnimationStart(Animation anim) {
			}

			@Override
			public final void onAnimationRepeat(Animation anim) {
			}

			@Override
			public final void onAnimationEnd(Animation anim) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		protected final void onPreExecute() {
			try {
				// getView() may be null here; the resulting exception is caught and logged rather
				// than thrown.
				final ProgressBar progress = (ProgressBar) getView().findViewById(R.id.progress);
				progress.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected final void onCancelled() {

		}

		private ServiceResult<ForumStatistics> loadStatistics() {
			ServiceResult<ForumStatistics> serviceResult = null;

			try {
				// Refreshes first when the account has no cached statistics, then fetches. Any
				// exception from either call is logged, and null is returned.
				if (forumAccount.statistics == null) {
					appContext.forumManager.refreshStatistics(moduleId);
				}
				serviceResult = appContext.forumManager.fetchForumStatistics(moduleId);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
			return serviceResult;
		}
	}

	/**
	 * Card whose header is a StatisticsHeaderCard and whose list has one StatisticsRowCard per
	 * entry in rows; onPostExecute assigns rows before calling w().
	 */
	public final class StatisticsCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
		List<StatisticRow> rows;
		private List<c_2> cardItems;

		public StatisticsCard(Context context) {
			super(context);
		}

		@Override
		protected final it.gmariotti.cardslib.library.a.i a() {
			StatisticsHeaderCard header = new StatisticsHeaderCard(v);
			// StatisticsHeaderCard.a(View) reads this title from A.
			header.A = getString(R.string.statistics);
			return header;
		}

		@Override
		protected final void b() {
			a(false);
		}

		@Override
		protected final List<c_2> c() {
			// Rebuilt from rows on each call, with the same list icon on every item.
			cardItems = new ArrayList<c_2>();
			for (int i = 0; i < rows.size(); i++) {
				StatisticsRowCard obj = new StatisticsRowCard(this);
				obj.label = rows.get(i).label;
				obj.value = rows.get(i).value;
				obj.iconRes = R.drawable.ic_view_list_grey600_18dp;
				cardItems.add(obj);
			}

			return cardItems;
		}

		/**
		 * Binds one row view; the cast holds because c() creates only StatisticsRowCard items.
		 */
		@Override
		public final View a(c_2 cardItem, View view) {
			TextView rowLabel = (TextView) view.findViewById(R.id.row_label);
			TextView rowValue = (TextView) view.findViewById(R.id.row_value);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);

			StatisticsRowCard current = (StatisticsRowCard) cardItem;
			rowLabel.setText(current.label);
			// Shorten long values for the row display
			if (current.value.length() > 20) {
				// Values over 20 characters are cut to 19 plus "...", so a 25-character value
				// shows as 22 characters. A value of exactly 20 is shown whole, and tapping the
				// row still shows the full text.
				rowValue.setText(current.value.substring(0, 19) + "...");
			} else {
				rowValue.setText(current.value);
			}
			icon.setImageResource(current.iconRes);
			// Tints the icon a fixed semi-opaque blue (alpha 200 of 255) in both themes.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));
			return view;
		}

		@Override
		public final int d() {
			// Same "DARK" test as onCreateView, choosing the matching row layout.
			if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
				return R.layout.forum_statistics_cardwithlist_item_dark;
			} else {
				return R.layout.forum_statistics_cardwithlist_item_light;
			}
		}

		public final class StatisticsRowCard extends a_3 {
			public String label;
			public String value;
			public int iconRes;

			public StatisticsRowCard(it.gmariotti.cardslib.library.a.b_2 parentCard) {
				// The tap listener is attached in the constructor, so every row that c() creates
				// gets it.
				super(parentCard);
				// Show the full value when a row is tapped
				a(new d_2() {
					@Override
					public final void a(c_2 cardItem) {
						StatisticsRowCard current = (StatisticsRowCard) cardItem;
						// Uses the application context, so showing the toast does not depend on
						// the fragment's activity.
						Toast.makeText(appContext, current.value, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		public final class StatisticsHeaderCard extends it.gmariotti.cardslib.library.a.i {
			public String iconUrl;

			public StatisticsHeaderCard(Context context) {
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public final void a(View view) {
				if (view != null) {
					SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (icon != null) {
						// A null or empty iconUrl hides the icon view.
						if (TextUtils.isEmpty(iconUrl)) {
							icon.setVisibility(View.GONE);
						} else {
							try {
								// Passing the old controller lets Fresco reuse it for the new
								// request, and animated images are not auto-played. Any exception
								// is logged, and the icon is left as it was.
								icon.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build()).setAutoPlayAnimations(false).setOldController(icon.getController()).build());
							} catch (Exception ex) {
								ErrorLogger.log(ex);
							}
						}
					}

					TextView title = (TextView) view.findViewById(R.id.card_header_title);
					if (title != null) {
						title.setText(A);
						// The title colour follows the same dark/light setting as the layouts.
						if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
							title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						} else {
							title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}

			}
		}
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.forum_statistics_option_menu, menu);
		try {
			// parseColor throws on a null or malformed ActionBarBgColor; the exception is logged,
			// and the refresh item keeps the icon from the menu resource.
			int color = Color.parseColor(appContext.configManager.config.ActionBarBgColor);
			MenuItem refreshMenu = menu.findItem(R.id.menu_refresh);
			// A white contrast colour gets the white icon; any other value gets the black one.
			if (ColorUtils.getContrastColor(color) == Color.WHITE) {
				refreshMenu.setIcon(R.drawable.ic_refresh_white_24dp);
			} else {
				refreshMenu.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh: {
			// Only start a new load when none is running
			if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
				loadTask = new StatisticsLoadTask();
				loadTask.execute();
			}
		}
		default:
			break;
		}

		// The superclass result is returned for every item, including refresh.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 111 triggers a reload whatever the resultCode is, replacing loadTask
		// without checking whether a load is running.
		if (requestCode == 111) {
			loadTask = new StatisticsLoadTask();
			loadTask.execute();
		}
	}

}
