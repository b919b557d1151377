/*
 * Shows a forum module's account screen as two card lists: one with account actions picked from
 * the sign-in state and account capabilities, and one with forum entries. onActivityCreated reads
 * the module id, fetches the ForumAccount from the repository, hides both cards and starts
 * LoadCardsTask. In the background that task loads forum info and, when no user is present, signs
 * in with stored credentials and loads account info. It then rebuilds both cards on the main
 * thread. The refresh menu item and onActivityResult run the same task again, tapping a row opens
 * the matching forum activity, and sign-out clears stored credentials and starts ClearCacheTask.
 */
package com.wellaren.fragment.forum;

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
import com.wellaren.data.ForumRepository;
import com.wellaren.entity.forum.ForumAccount;
import com.wellaren.web.BaseFragment;
import com.wellaren.helper.ColorUtils;
import com.wellaren.util.BackgroundTask;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.movie.news.online.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SearchView listeners so the menu's search field reports queries and close events
 * straight to this fragment.
 */
public final class ForumAccountFragment extends BaseFragment implements
		SearchView.OnCloseListener, SearchView.OnQueryTextListener {

	/**
	 * Most recent card-loading task; the refresh handler checks its status so that refresh cannot
	 * start a second load while one is still running.
	 */
	private LoadCardsTask loadTask;
	/**
	 * Set in onActivityCreated and then read by the background task, both card builders and every
	 * click handler, none of which check it for null, so it must be assigned before LoadCardsTask
	 * starts.
	 */
	private ForumAccount account;
	/**
	 * Both cards are looked up in the activity's view hierarchy and stay hidden until the first
	 * LoadCardsTask finishes.
	 */
	private CardViewNative accountCard;

	private CardViewNative forumCard;
	/**
	 * Taken from the ARG_MODULE_ID argument and passed unchanged to every repository call and
	 * every launched activity, so they all act on the same forum.
	 */
	protected long moduleId;

	/**
	 * Kept so onQueryTextSubmit can collapse the search field; it stays null until
	 * onCreateOptionsMenu runs.
	 */
	protected MenuItem searchItem = null;
	private SearchView searchView;

	/**
	 * Application-wide context giving access to settings, the forum repository and the credential
	 * store; it is also the Context used to build and start intents.
	 */
	protected ApplicationContext appContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this flag onCreateOptionsMenu and onOptionsItemSelected are never called for
		// this fragment.
		this.setHasOptionsMenu(true);

		// Get global objects
		appContext = (ApplicationContext) getActivity()
				.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = null;
		// Only the exact string "DARK" selects the dark layout, and any other value gives the
		// light one; PrimaryBgColor must be non-null because equals is called on it.
		if (appContext.settings.themeSettings.PrimaryBgColor.equals("DARK")) {
			view = inflater.inflate(R.layout.forum_account_dark, null);
		} else {
			view = inflater.inflate(R.layout.forum_account_light, null);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Arguments
		this.moduleId = this.getArguments().getLong("ARG_MODULE_ID");
		// The account must be fetched before the task below starts, because loadAccount
		// dereferences it at once.
		this.account = appContext.forumRepository.getForumAccount(moduleId);

		// Looked up through the activity rather than getView; by onActivityCreated the view from
		// onCreateView is attached, so the ids resolve.
		accountCard = (CardViewNative) getActivity().findViewById(
				R.id.card_account);
		// Hidden so that no empty or stale card shows before LoadCardsTask's onPostExecute fills
		// it.
		accountCard.setVisibility(View.GONE);

		forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCard.setVisibility(View.GONE);

		// The first load starts without a status check; it runs each time the host activity is
		// created.
		this.loadTask = new LoadCardsTask();
		loadTask.execute();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);
		menuInflater.inflate(R.menu.forum_browse_option_menu, menu);

		// Any failure during menu setup, for example a missing item id, is logged and leaves the
		// menu as inflated.
		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);
			// Example: an account that cannot search but is signed in, hosted by MainActivity,
			// shows the search item; the same account in any other host activity hides it.
			if ((this.account.canSearch() || account.isSignedIn())
					&& getActivity() instanceof MainActivity) {
				searchItem.setVisible(true);
				searchView = (SearchView) searchItem.getActionView();
				// A separate try means a failure while wiring the SearchView still lets the icons
				// below be recoloured.
				try {
					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));
					SearchManager searchManager = (SearchManager) appContext
							.getSystemService(Context.SEARCH_SERVICE);
					if (null != searchManager) {
						SearchableInfo searchable = searchManager
								.getSearchableInfo(getActivity()
										.getComponentName());
						searchView.setSearchableInfo(searchable);
					}
					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);
				} catch (Exception ex) {
					com.wellaren.helper.ErrorLogger.log(ex);
				}

				// Icons are matched to the action bar colour: a white contrast colour gives white
				// icons, and anything else gives black. An unparsable colour string throws and the
				// outer catch logs it. The refresh icon is recoloured only in this branch, so when
				// search is hidden it keeps its menu default.
				int contrastColor = ColorUtils.getContrastColor(Color
						.parseColor(appContext.settings.themeSettings.ActionBarBgColor));
				if (contrastColor == Color.WHITE) {
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			} else {
				searchItem.setVisible(false);
			}

		} catch (Exception ex) {
			com.wellaren.helper.ErrorLogger.log(ex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_refresh) {
			// A refresh pressed while a load is still running is ignored; every item, refresh
			// included, is still passed on to the superclass.
			if (this.loadTask == null
					|| this.loadTask.status == BackgroundTask.TaskStatus.FINISHED) {
				this.loadTask = new LoadCardsTask();
				loadTask.execute();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 111 reloads the cards whatever the result code and without checking whether
		// a load is already running.
		if (requestCode == 111) {
			this.loadTask = new LoadCardsTask();
			loadTask.execute();
		}
	}

	/**
	 * Runs the repository's persistent cache clear off the main thread and then drops the
	 * repository's two in-memory caches; the clearCache result is kept in cleared.
	 */
	private final class ClearCacheTask extends BackgroundTask {
		private boolean cleared;

		@Override
		protected void onPostExecute(Object result) {
			try {
				// Only the attachment check runs after the work; no view is touched here.
				if (!isAdded()) {
					return;
				}
			} catch (Exception ex) {
				com.wellaren.helper.ErrorLogger.log(ex);
			}
		}

		@Override
		protected Object doInBackground() {
			// Clear Cache
			cleared = appContext.forumRepository.clearCache(moduleId);

			// Drop in-memory caches
			ForumRepository repository = appContext.forumRepository;
			repository.primaryCache = null;
			repository.secondaryCache = null;
			return null;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onCancelled() {
		}

	};

	private final class LoadCardsTask extends BackgroundTask {

		@Override
		protected Object doInBackground() {
			// onPostExecute ignores this Boolean and rebuilds the cards either way, so after a
			// failed load they show whatever the account already holds.
			return this.loadAccount();
		}

		private Boolean loadAccount() {
			try {
				// Forum info is requested only while account.forumInfo is null; the card builders
				// treat a null forumInfo as no sign-up row and no people row.
				if (account.forumInfo == null) {
					appContext.forumRepository.loadForumInfo(moduleId);
				}

				// Account info is fetched only while no user is loaded, and sign-in with the
				// stored username and password is attempted first only when the repository is not
				// yet authenticated.
				if (account.user == null) {
					if (!appContext.forumRepository.isAuthenticated()) {
						String username = appContext.credentialStore
								.getUsername(account);
						String password = appContext.credentialStore
								.getPassword(account);
						appContext.forumRepository.signIn(username,
								password);
					}

					appContext.forumRepository.loadAccountInfo(moduleId);
				}
				return true;
			} catch (Exception ex) {
				// Any failure at any step is logged and reported as false; steps that already
				// succeeded are not undone.
				com.wellaren.helper.ErrorLogger.log(ex);
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
			// Failures here, such as getView returning null, are logged so that the background
			// work still runs.
			try {
				((ProgressBar) getView().findViewById(R.id.progress))
						.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				com.wellaren.helper.ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// Display the cards only while attached
			if (!isAdded()) {
				return;
			}

			// A new list is built on each load; the first load attaches it with setCard, and later
			// loads hand it to the existing card view instead.
			AccountCardList accountCardList = new AccountCardList(appContext);
			accountCardList.A();
			if (accountCard.getCard() == null) {
				accountCard.setCard(accountCardList);
			} else
				accountCard.a(accountCardList);
			accountCard.setVisibility(View.VISIBLE);

			ForumCardList forumCardList = new ForumCardList(appContext);
			forumCardList.A();
			if (forumCard.getCard() == null) {
				forumCard.setCard(forumCardList);
			} else
				forumCard.a(forumCardList);
			forumCard.setVisibility(View.VISIBLE);

			// The progress bar fades out first, and HideProgressListener sets it to GONE when the
			// animation ends, so the fade stays visible.
			try {
				if (getView() != null) {
					ProgressBar progressBar = (ProgressBar) getView()
							.findViewById(R.id.progress);
					final Animation animation = AnimationUtils.loadAnimation(
							getActivity(), R.anim.fade_out_fast);
					animation.setAnimationListener(new HideProgressListener(
							progressBar));
					progressBar.startAnimation(animation);
				}
			} catch (Exception ex) {
				com.wellaren.helper.ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {
		}
	}

	/**
	 * Hides the given progress bar at the end of the fade animation; the other callbacks do
	 * nothing.
	 */
	final class HideProgressListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public HideProgressListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Account card whose rows are rebuilt from the current account state each time c() runs.
	 */
	public class AccountCardList extends it.gmariotti.cardslib.library.prototypes.a_2 {
		private List<it.gmariotti.cardslib.library.prototypes.a_2.c> items;

		public AccountCardList(Context context) {
			super(context);
		}

		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			AccountHeaderCard header = new AccountHeaderCard(m());
			// The user name becomes the title only when the account is signed in and the name is
			// non-empty; otherwise the generic account title is used. No avatarUrl is set in that
			// case, so the header falls back to the theme's default avatar.
			if (account.isSignedIn()
					&& !TextUtils.isEmpty(account.user.userName)) {
				header.a(account.user.userName);
				header.avatarUrl = account.user.avatarUrl;
			} else {
				header.a(getString(R.string.account));
			}

			return header;
		}

		@Override
		protected void b() {
			a(false);
		}

		@Override
		protected List<it.gmariotti.cardslib.library.prototypes.a_2.c> c() {
			// Rows appear in this order: sign in, sign up, messages, conversations, profile, sign
			// out. Example: signed out with signUpEnabled "1" gives Sign in and Sign up; signed in
			// with canMessage true and canConverse false gives Messages, Profile and Sign out.
			items = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c>();

			if (!account.isSignedIn()) {
				AccountItem item = new AccountItem(this);
				item.label = getString(R.string.sign_in);
				item.action = "SIGNIN";
				item.iconResId = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			// Sign-up needs loaded forum info and a flag of exactly "1"; a null flag or any other
			// string hides the row.
			if (!account.isSignedIn() && account.forumInfo != null
					&& account.forumInfo.signUpEnabled != null
					&& account.forumInfo.signUpEnabled.equals("1")) {
				AccountItem item = new AccountItem(this);
				item.label = getString(R.string.sign_up);
				item.action = "SIGNUP";
				item.iconResId = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			if (account.isSignedIn() && account.canMessage()) {
				AccountItem item = new AccountItem(this);
				item.label = getString(R.string.messages);
				item.action = "MESSAGE";
				item.iconResId = R.drawable.ic_message_grey600_18dp;
				items.add(item);
			}

			if (account.isSignedIn() && account.canConverse()) {
				AccountItem item = new AccountItem(this);
				item.label = getString(R.string.conversations);
				item.action = "CONVERSATION";
				item.iconResId = R.drawable.ic_message_grey600_18dp;
				items.add(item);
			}

			if (account.isSignedIn()) {
				AccountItem item = new AccountItem(this);
				item.label = getString(R.string.profile);
				item.action = "PROFILE";
				item.iconResId = R.drawable.ic_account_circle_grey600_48dp;
				items.add(item);
			}

			if (account.isSignedIn()) {
				AccountItem item = new AccountItem(this);
				item.label = getString(R.string.sign_out);
				item.action = "SIGNOUT";
				item.iconResId = R.drawable.ic_person_grey600_18dp;
				items.add(item);
			}

			return items;
		}

		@Override
		public View a(it.gmariotti.cardslib.library.prototypes.a_2.c listObject, View convertView) {
			TextView row_label = (TextView) convertView.findViewById(R.id.row_label);
			TextView row_value = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);

			// Every row on this card is built as an AccountItem in c(), so the cast holds; value
			// is not assigned anywhere in this file.
			AccountItem item = (AccountItem) listObject;
			row_label.setText(item.label);
			row_value.setText(item.value);
			icon.setImageResource(item.iconResId);
			// Each icon gets the same fixed, partly transparent tint whatever the theme.
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;
		}

		@Override
		public int d() {
			// Row layout follows the same "DARK" test as onCreateView, so rows match the page
			// theme.
			if (appContext.settings.themeSettings.PrimaryBgColor
					.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		/**
		 * A row holding its display text, icon and an action string that the click listener
		 * dispatches on.
		 */
		public class AccountItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String label;
			public String value;
			public int iconResId;
			public String action;

			public AccountItem(it.gmariotti.cardslib.library.a.b_2 parentCard) {
				super(parentCard);

				a(new it.gmariotti.cardslib.library.prototypes.a_2.d() {
					@Override
					public void a(it.gmariotti.cardslib.library.prototypes.a_2.c listObject) {
						AccountItem item = (AccountItem) listObject;
						// Dispatch is on exact action strings; every item built in c() sets one,
						// and an unmatched action does nothing.
						if (item.action.equals("MESSAGE")) {
							// Open ForumMessageActivity if user clicked the
							// Message Item
							Intent intent = new Intent(appContext,
									ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("CONVERSATION")) {
							// Open ForumConversationActivity if user clicked
							// the Conversation Item
							Intent intent = new Intent(appContext,
									ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("SETTINGS")) {
							// Open ForumSettingsActivity if user clicked the
							// Settings
							// Item
							Intent intent = new Intent(appContext,
									ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("PEOPLE")) {
							// Open ForumPeopleActivity if user clicked the
							// People Item
							Intent intent = new Intent(appContext,
									ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("PROFILE")) {
							// Open ForumProfileActivity if user clicked the
							// self Profile Item
							if (account.isSignedIn()) {
								Intent intent = new Intent(appContext,
										ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID", moduleId);
								intent.putExtra("ARG_USER_NAME",
										account.user.userName);
								intent.putExtra("ARG_USER_ID",
										account.user.userId);
								appContext.startActivity(intent);
							}
						} else if (item.action.equals("SIGNIN")) {
							// Open ForumSignInActivity if user clicked the Sign
							// In
							// Item
							Intent intent = new Intent(appContext,
									ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							// Sign-in and sign-up are started through the host activity, so their
							// results are delivered to the activity's onActivityResult.
							getActivity().startActivityForResult(intent, 3);
						} else if (item.action.equals("SIGNUP")) {
							// Open ForumSignUpActivity if user clicked the Sign
							// Up Item
							Intent intent = new Intent(appContext,
									ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivityForResult(intent, 7);
						} else if (item.action.equals("SIGNOUT")) {
							// Prompt for Sign Out
							new AlertDialog.Builder(getActivity())
									.setIcon(
											android.R.drawable.ic_dialog_alert)
									.setMessage(
											getString(R.string.sign_out_prompt))
									.setPositiveButton(
											getString(R.string.yes),
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Sign Out
													account.user = null;
													appContext.credentialStore
															.setUsername(
																	account,
																	null);
													appContext.credentialStore
															.setPassword(
																	account,
																	null);

													// Clear Cache
													new ClearCacheTask()
															.execute();

													// Only MainActivity is asked to rebuild its menu,
													// which re-evaluates the search visibility rule in
													// onCreateOptionsMenu.
													if (getActivity() instanceof MainActivity) {
														((MainActivity) getActivity())
																.refreshMenu();
													}
												}
											})
									.setNegativeButton(getString(R.string.no),
											null).show();
						}
					}
				});
			}
		}

		/**
		 * Header showing an avatar and the card title, both styled for the current theme.
		 */
		public class AccountHeaderCard extends it.gmariotti.cardslib.library.a.i {
			public String avatarUrl;

			public AccountHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void a(View view) {
				if (view != null) {
					SimpleDraweeView imgView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (imgView != null) {
						try {
							// An empty avatarUrl loads the bundled default avatar for the theme,
							// and otherwise the URL is parsed and loaded. Passing the old
							// controller lets Fresco reuse it, and animated images are not started
							// automatically.
							if (TextUtils.isEmpty(this.avatarUrl)) {
								if (appContext.settings.themeSettings.PrimaryBgColor
										.equals("DARK")) {
									// Create Fresco controller for the image request
									PipelineDraweeControllerBuilder controllerBuilder = Fresco
											.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder
													.newBuilderWithSource(UriUtil
															.getUriForResourceId(R.drawable.default_avatar_dark))
													.build());
									controllerBuilder.setAutoPlayAnimations(false);
									// Set Fresco controller
									imgView.setController(controllerBuilder
											.setOldController(imgView.getController()).build());
								} else {
									// Create Fresco controller for the image request
									PipelineDraweeControllerBuilder controllerBuilder = Fresco
											.newDraweeControllerBuilder()
											.setImageRequest(ImageRequestBuilder
													.newBuilderWithSource(UriUtil
															.getUriForResourceId(R.drawable.default_avatar_light))
													.build());
									controllerBuilder.setAutoPlayAnimations(false);
									// Set Fresco controller
									imgView.setController(controllerBuilder
											.setOldController(imgView.getController()).build());
								}
							} else {
								// Create Fresco controller for the image request
								PipelineDraweeControllerBuilder controllerBuilder = Fresco
										.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder
												.newBuilderWithSource(Uri.parse(this.avatarUrl)).build());
								controllerBuilder.setAutoPlayAnimations(false);
								// Set Fresco controller
								imgView.setController(controllerBuilder
										.setOldController(imgView.getController()).build());
							}
						} catch (Exception ex) {
							// Image failures are logged, and the title below is still set.
							com.wellaren.helper.ErrorLogger.log(ex);
						}
					}

					TextView textViewTitle = (TextView) view.findViewById(R.id.card_header_title);
					if (textViewTitle != null) {
						textViewTitle.setText(A);

						// Title colour follows the same "DARK" test as the rest of the page.
						if (appContext.settings.themeSettings.PrimaryBgColor
								.equals("DARK")) {
							textViewTitle.setTextColor(appContext
									.getResources().getColor(
											R.color.theme_dark_title));
						} else {
							textViewTitle.setTextColor(appContext
									.getResources().getColor(
											R.color.theme_light_title));
						}
					}
				}
			}
		}
	}

	/**
	 * Forum card listing the people and statistics entries.
	 */
	public class ForumCardList extends it.gmariotti.cardslib.library.prototypes.a_2 {
		private List<it.gmariotti.cardslib.library.prototypes.a_2.c> items;

		public ForumCardList(Context context) {
			super(context);
		}

		@Override
		protected it.gmariotti.cardslib.library.a.i a() {
			ForumHeaderCard header = new ForumHeaderCard(m());
			// The title is fixed; this builder sets no iconUrl, so ForumHeaderCard hides its icon.
			header.a(getString(R.string.forum));

			return header;
		}

		@Override
		protected void b() {
			a(false);
		}

		@Override
		protected List<it.gmariotti.cardslib.library.prototypes.a_2.c> c() {
			items = new ArrayList<it.gmariotti.cardslib.library.prototypes.a_2.c>();

			// People list needs forum info, no restriction, and either guest
			// access or a signed-in user
			boolean peopleAllowed = !(account.forumInfo == null
					|| account.isRestricted()
					|| (account.forumInfo.guestPeopleEnabled == null || !account.forumInfo.guestPeopleEnabled
							.equals("1")) && !account.isSignedIn());
			if (peopleAllowed) {
				ForumCardList.ForumItem item = new ForumCardList.ForumItem(this);
				item.label = getString(R.string.people);
				item.action = "PEOPLE";
				item.iconResId = R.drawable.ic_group_grey600_48dp;
				items.add(item);
			}

			// Statistics is always added, so this card has at least one row.
			ForumCardList.ForumItem item = new ForumCardList.ForumItem(this);
			item.label = getString(R.string.statistics);
			item.action = "STATISTICS";
			item.iconResId = R.drawable.ic_view_list_grey600_18dp;
			items.add(item);

			return items;
		}

		@Override
		public View a(it.gmariotti.cardslib.library.prototypes.a_2.c listObject, View convertView) {
			TextView row_label = (TextView) convertView.findViewById(R.id.row_label);
			TextView row_value = (TextView) convertView.findViewById(R.id.row_value);
			ImageView icon = (ImageView) convertView.findViewById(android.support.v4.R.id.icon);

			// Every row here is built as a ForumItem in c(), so the cast holds.
			ForumCardList.ForumItem item = (ForumCardList.ForumItem) listObject;
			row_label.setText(item.label);
			row_value.setText(item.value);
			icon.setImageResource(item.iconResId);
			icon.setColorFilter(Color.argb(200, 60, 178, 239));

			return convertView;
		}

		@Override
		public int d() {
			if (appContext.settings.themeSettings.PrimaryBgColor
					.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		public class ForumItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
			public String label;
			public String value;
			public int iconResId;
			public String action;

			public ForumItem(it.gmariotti.cardslib.library.a.b_2 parentCard) {
				super(parentCard);

				a(new it.gmariotti.cardslib.library.prototypes.a_2.d() {
					@Override
					public void a(it.gmariotti.cardslib.library.prototypes.a_2.c listObject) {
						ForumCardList.ForumItem item = (ForumCardList.ForumItem) listObject;
						// Either action opens its activity with only the module id; any other
						// action does nothing.
						if (item.action.equals("STATISTICS")) {
							// Open ForumStatisticsActivity if user clicked the
							// Statistics
							// Item
							Intent intent = new Intent(appContext,
									ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						} else if (item.action.equals("PEOPLE")) {
							// Open ForumPeopleActivity if user clicked the
							// People Item
							Intent intent = new Intent(appContext,
									ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							appContext.startActivity(intent);
						}
					}
				});
			}
		}

		/**
		 * Header that shows a remote icon when iconUrl is set and hides the icon view otherwise.
		 */
		public class ForumHeaderCard extends it.gmariotti.cardslib.library.a.i {
			public String iconUrl;

			public ForumHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			@Override
			public void a(View view) {
				if (view != null) {
					SimpleDraweeView imgView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
					if (imgView != null) {
						if (TextUtils.isEmpty(this.iconUrl)) {
							// With no URL the icon view is removed from the layout instead of
							// showing a placeholder.
							imgView.setVisibility(View.GONE);
						} else {
							try {
								// Create Fresco controller for the image request
								PipelineDraweeControllerBuilder controllerBuilder = Fresco
										.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder
												.newBuilderWithSource(Uri.parse(this.iconUrl)).build());
								controllerBuilder.setAutoPlayAnimations(false);
								// Set Fresco controller
								imgView.setController(controllerBuilder
										.setOldController(imgView.getController()).build());
							} catch (Exception ex) {
								com.wellaren.helper.ErrorLogger.log(ex);
							}
						}
					}

					TextView textViewTitle = (TextView) view.findViewById(R.id.card_header_title);
					if (textViewTitle != null) {
						textViewTitle.setText(A);

						if (appContext.settings.themeSettings.PrimaryBgColor
								.equals("DARK")) {
							textViewTitle.setTextColor(appContext
									.getResources().getColor(
											R.color.theme_dark_title));
						} else {
							textViewTitle.setTextColor(appContext
									.getResources().getColor(
											R.color.theme_light_title));
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// Returning false leaves typing to the SearchView's default handling.
		return false;
	}

	/**
	 * Returning true marks the submit as handled, so the SearchView does not also launch a search
	 * through its searchable info.
	 */
	@Override
	public boolean onQueryTextSubmit(String query) {
		// Open Forum Search Activity
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		appContext.startActivity(intent);

		// Close Search View
		searchItem.collapseActionView();

		return true;
	}

	@Override
	public boolean onClose() {
		// Returning false lets the SearchView clear and collapse itself as it normally does.
		return false;
	}

}
