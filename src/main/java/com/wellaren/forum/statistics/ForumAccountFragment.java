/*
 * Shows one forum module's account screen as two cards, an account card and a browse card, filled
 * in after a background load of the forum config and the signed-in user. onActivityCreated reads
 * the module id, looks up the ForumAccount, hides both cards and starts LoadAccountTask. That
 * task's onPostExecute builds new card contents from the account's current state, shows the cards,
 * invalidates the options menu and fades out the progress bar. The options menu offers a refresh,
 * which reruns the load, and a search view that opens ForumSearchActivity. The inner card classes
 * read the shared forumAccount and moduleId fields, so both must be set before any task runs or
 * any card is built.
 */
package com.wellaren.forum.statistics;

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
import com.wellaren.fragment.BaseFragment;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.exchange.mobile16.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	
	/**
	 * Most recent load task; the refresh item starts a new one only when this is null or finished,
	 * so presses during a running load are ignored.
	 */
	private LoadAccountTask loadTask;
	/**
	 * Application context cast to the app's own type; it carries the config, the forum manager and
	 * the credential store used throughout.
	 */
	protected ApplicationContext context;
	/**
	 * Taken from the "ARG_MODULE_ID" argument and passed on under the same extra to every activity
	 * this screen opens.
	 */
	protected long moduleId;
	/**
	 * Account for moduleId from the forum manager; loadAccount fills its forumConfig and user, and
	 * each card reads it when built.
	 */
	private ForumAccount forumAccount;
	
	/**
	 * Both card views are looked up in the activity's view tree and stay hidden until the first
	 * load finishes.
	 */
	private CardViewNative accountCard;
	private CardViewNative browseCard;
	
    private SearchView searchView;
    /**
     * Null until the options menu is created; onQueryTextSubmit collapses it after a search is
     * sent.
     */
    protected MenuItem searchItem = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
		// The application context outlives the activity and is also what later intents are started
		// from.
		context = (ApplicationContext)this.getActivity().getApplicationContext();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view;
		
		// Only the exact string "DARK" selects the dark layout; any other value gives the light
		// one. Passing null as parent means no layout params come from container.
		if (context.configManager.config.PrimaryBgColor.equals("DARK"))
			view = inflater.inflate(R.layout.forum_account_dark, null);
		else
			view = inflater.inflate(R.layout.forum_account_light, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Bundle.getLong returns 0 when the key is absent.
		this.moduleId = getArguments().getLong("ARG_MODULE_ID");
		this.forumAccount = context.forumManager.getForumAccount(moduleId);
		// The cards are found through the activity, not through getView(), so they must already be
		// in the activity's layout at this point.
		this.accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
		this.accountCard.setVisibility(View.GONE);
		this.browseCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		this.browseCard.setVisibility(View.GONE);
		
		// A load starts every time the activity is created, including after a configuration
		// change.
		loadTask = new LoadAccountTask();
		loadTask.execute();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
        // Inflate the menu; this adds items to the action bar if it is
        // present.
        inflater.inflate(R.menu.forum_browse_option_menu, menu);
        try{
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);        
            // Searchbar
            searchItem = menu.findItem(R.id.menu_search);		
    		// Search is hidden for a guest whose account disallows guest search, and for any host
    		// other than MainActivity. Example: a signed-in user inside MainActivity gets it,
    		// while a guest with canGuestSearch false does not.
    		if ((!forumAccount.canGuestSearch() && !forumAccount.isSignedIn()) || !(getActivity() instanceof MainActivity)) {
    			searchItem.setVisible(false);
    		} else {
            	searchItem.setVisible(true);
    			
    			searchView = (SearchView) searchItem.getActionView();
    			
    			// A failure while setting up the search view is logged, and the item stays
    			// visible.
    			try {
    				searchView.setIconifiedByDefault(true);
    				searchView.setQueryHint(getString(R.string.search_hint));
            		// Searchable info comes from the host activity's component; with no search
            		// service the view gets none, and submits still reach onQueryTextSubmit.
            		SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
                    if (searchManager != null) {
                        SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(info);
                    }
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);                    
    			} catch (Exception ex) {
    				ErrorLogger.log(ex);
    			}
                
                // theme
                int color = Color.parseColor(context.configManager.config.ActionBarBgColor);
                if (ColorUtils.getContrastColor(color) == Color.WHITE) {
                	refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
                	searchItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                	refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
                	searchItem.setIcon(R.drawable.ic_search_black_24dp);
                }
    		}
        }catch(Exception ex)
        {
        	ErrorLogger.log(ex);
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
		case R.id.menu_refresh:		
            // start load task
            if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
    			loadTask = new LoadAccountTask();
    			loadTask.execute();
    		}
            break;
        }
        // Every item, refresh included, still goes to super, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only request code 111 triggers a reload; other results are ignored here.
		if (requestCode == 111) {
			loadTask = new LoadAccountTask();
			loadTask.execute();
		}
	}
	
    /**
     * Returning false leaves the SearchView's default close handling in place.
     */
    public boolean onClose() {
        return false;
    }

    /**
     * Returning true marks the submit as handled by this listener. The query and module id travel
     * as extras, and collapsing the item closes the search field after the new screen is launched.
     */
    public boolean onQueryTextSubmit(String query) {
    	Intent intent = new Intent(context, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        context.startActivity(intent);
    	searchItem.collapseActionView();
        return true;
    }

    /**
     * No handling per keystroke; false lets the SearchView act as usual.
     */
    public boolean onQueryTextChange(String newText) {
        return false;
    }
	
	/**
	 * Runs on the background thread. It loads the config only if it is missing and the user only
	 * if it is missing, signing in first with stored credentials when there is no session. It
	 * returns true only if every step finishes without throwing; any exception is logged and false
	 * is returned. onPostExecute ignores this result and builds the cards from whatever state the
	 * account holds.
	 */
	private Boolean loadAccount() {
		Boolean result = false;
		
		try {
			// load account
			if (forumAccount.forumConfig == null) {
				context.forumManager.loadForumConfig(moduleId);
			}
			
			//load user
			if (forumAccount.user == null) {
				// The stored user name and password belong to this account; sign-out sets both to
				// null.
				if (!context.forumManager.hasSession()) {
					String user = context.credentialStore.getUserName(forumAccount);
    				String password = context.credentialStore.getPassword(forumAccount);
    				context.forumManager.signIn(user, password);
				}
				// Loading the user after the sign-in means the request runs with the session just
				// created.
				context.forumManager.loadUser(moduleId);
			}	
			
			result = true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		return result;
	}
	
	/**
	 * Shows the progress bar, loads the account off the UI thread, then rebuilds both cards on the
	 * UI thread.
	 */
	private final class LoadAccountTask extends BackgroundTask {
		
		@Override
		protected void onPreExecute() {
			// getView() can be null here; the resulting exception is caught and logged.
			try {
				((ProgressBar)getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}
		
		@Override
		protected Object doInBackground() {
			return loadAccount();
		}
		
		@Override
		protected void onPostExecute(Object param) {
			// The fragment may have been detached while the task ran, and getString and
			// getActivity below need it attached.
			if (isAdded()) {
				// New contents are built on every load, so the rows match the current sign-in
				// state. The first load sets the card, and later loads hand it to the view's a
				// method.
				AccountCard accountCardContent = new AccountCard(context);
				accountCardContent.w();
				
				if (accountCard.getCard() == null) {
		            accountCard.setCard(accountCardContent);
		        } else {
		            accountCard.a(accountCardContent);
		        }	

		        accountCard.setVisibility(View.VISIBLE);
		        
		        ForumBrowseCard browseCardContent = new ForumBrowseCard(context);
				browseCardContent.w();
				
				if (browseCard.getCard() == null) {
					browseCard.setCard(browseCardContent);
		        } else {
		        	browseCard.a(browseCardContent);
		        }	

				browseCard.setVisibility(View.VISIBLE);
				// The search item's visibility depends on the account just loaded.
				getActivity().supportInvalidateOptionsMenu();
		        
				try {
					// fade out loading image
					if (getView() != null) {
						View progressView = getView().findViewById(R.id.progress);
						Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						animation.setAnimationListener(new FadeOutListener((ProgressBar)progressView));
						progressView.startAnimation(animation);
					}
				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}																	
			}	
		}
		
		@Override
		protected void onCancelled() {
		}	
	}
	
	/**
	 * Browse card: its header has the forum title and no avatar, and its rows are built by c().
	 */
	public class ForumBrowseCard extends a_2 {
		
		//Internal
        private List<c_2> cards;
        
		public ForumBrowseCard(Context context) {
			super(context);
		}	
		
		@Override
	    protected i a() {
			// ForumBrowseHeader gets no avatarUrl here, so its icon is hidden.
			ForumBrowseHeader header = new ForumBrowseHeader(v);
			header.A = getString(R.string.forum);
	        return header;
	    }
		
		protected void b() {
			a(false);
		}

	    @Override
	    protected List<c_2> c() {
	        cards = new ArrayList<c_2>();

	        // People needs a loaded config, an unrestricted account, and either membersVisible
	        // exactly "1" or a signed-in user. Example: a guest with membersVisible "1" gets
	        // People then Statistics; with "0" or a null config only Statistics.
	        if ((forumAccount.forumConfig != null && !forumAccount.isRestricted() && ((forumAccount.forumConfig.membersVisible != null && forumAccount.forumConfig.membersVisible.equals("1")) || forumAccount.isSignedIn())) ) {
	        	ForumBrowseItem item = new ForumBrowseItem(this);
	        	item.label = getString(R.string.people);
	        	item.type = "PEOPLE";
	        	item.iconRes = R.drawable.ic_group_grey600_48dp;	                
	            cards.add(item);
	        }
	        
	        // Statistics is always added, so this card has at least one row.
	        ForumBrowseItem item = new ForumBrowseItem(this);
	        item.label = getString(R.string.statistics);
	        item.type = "STATISTICS";
	        item.iconRes = R.drawable.ic_view_list_grey600_18dp;	                
	        cards.add(item);
	        
	        return cards;
	    }
		
	    /**
	     * Binds a row. value is never assigned, so TextView.setText(null) shows empty text.
	     */
	    public View a(c_2 baseCard, View view) {
	        TextView label = (TextView) view.findViewById(R.id.row_label);
	        TextView value = (TextView) view.findViewById(R.id.row_value);
	        ImageView icon = (ImageView) view.findViewById(R.id.icon);	    
	        
	        ForumBrowseItem item = ((ForumBrowseItem)baseCard);
	        label.setText(item.label);
	        value.setText(item.value);
	        icon.setImageResource(item.iconRes);
	        // A fixed tint of alpha 200 over RGB 60,178,239, the same for both themes.
	        icon.setColorFilter(Color.argb(200, 60, 178, 239));
	        return view;
	    }
	    
	    @Override
	    public int d() {
	    	// Row layout follows the same "DARK" test as the fragment layout.
	    	if (context.configManager.config.PrimaryBgColor.equals("DARK"))
	    		return R.layout.forum_account_cardwithlist_item_dark;
	    	else
	    		return R.layout.forum_account_cardwithlist_item_light;
	    }
	    
	    /**
	     * Row data plus a click listener that opens an activity by type; an unmatched type does
	     * nothing.
	     */
	    public class ForumBrowseItem extends a_3 {
	    	public String label;
	    	public String value;
	    	public int iconRes;
	    	public String type;
	    	
	    	public ForumBrowseItem(b_2 parentCard) {
	            super(parentCard);
	            a(new d_2() {
					@Override
					public void a(c_2 card) {
						ForumBrowseItem item = (ForumBrowseItem)card;
						// type is set by c() right after construction, before the row can be
						// clicked.
						if (item.type.equals("STATISTICS")) {
							Intent intent = new Intent(context, ForumStatisticsActivity.class);
					        intent.putExtra("ARG_MODULE_ID", moduleId);
					        context.startActivity(intent);
						} else if (item.type.equals("PEOPLE")) {
							Intent intent = new Intent(context, ForumPeopleActivity.class);
					        intent.putExtra("ARG_MODULE_ID", moduleId);
					        context.startActivity(intent);
						}						
					}
	            });
			}
	    }
	    
	    /**
	     * Header that shows an optional avatar and the title, coloured by theme.
	     */
	    public class ForumBrowseHeader extends i {
			public String avatarUrl;
			
			public ForumBrowseHeader(Context context) {
	            super(context, R.layout.forum_account_cardwithlist_header_main);
	        }
			
			@Override
	        public void a(View view) {
	            if (view != null) {
	            	SimpleDraweeView headerIcon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
	            	if (headerIcon != null) {
	            		// A null or empty avatarUrl hides the icon.
	            		if (TextUtils.isEmpty(avatarUrl)) {
	            			headerIcon.setVisibility(View.GONE);
	            		} else {
		            		try {	            			
			            		// Passing the old controller lets Fresco reuse it; animated images
			            		// do not play automatically.
			            		headerIcon.setController(Fresco.newDraweeControllerBuilder()
			            				.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
			            				.setAutoPlayAnimations(false)
			            				.setOldController(headerIcon.getController())
			            				.build());
		            		} catch (Exception ex) {
		                    	ErrorLogger.log(ex);
		                    }
	            		}	            		
	            	}
	            	
	                TextView headerTitle = (TextView) view.findViewById(R.id.card_header_title);
	                if (headerTitle != null) {
	                	// Shows the title assigned when the header was built in a().
	                	headerTitle.setText(A);
	                	
	                	// Title colour follows the same "DARK" test as the layouts.
	                	if (context.configManager.config.PrimaryBgColor.equals("DARK"))
	    	    			headerTitle.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
	    	    		else
	    	    			headerTitle.setTextColor(context.getResources().getColor(R.color.theme_light_title));
	                }
	            }
	        }
	    }
	}
	
	/**
	 * Account card: header with user name and avatar when signed in, and rows for the actions open
	 * in the current state.
	 */
	public class AccountCard extends a_2 {
		
		//Internal
        private List<c_2> cards;
        
		public AccountCard(Context context) {
			super(context);
		}	
		
		@Override
	    protected i a() {
			AccountHeader header = new AccountHeader(v);
			// isSignedIn is checked first, so user is read only then; an empty userName falls back
			// to the generic label with no avatar URL.
			if (forumAccount.isSignedIn() && !TextUtils.isEmpty(forumAccount.user.userName)) {
				header.A = forumAccount.user.userName;
				header.avatarUrl = forumAccount.user.avatarUrl;
			} else {
				header.A = getString(R.string.account);
			}		
	        return header;
	    }
		
		protected void b() {
			a(false);
		}

	    @Override
	    protected List<c_2> c() {
	        // Rows depend on state. Examples: a guest with signUpEnabled "1" gets Sign in and Sign
	        // up; a signed-in user whose account supports messages and conversations gets
	        // Messages, Conversations, Profile and Sign out; without either, only Profile and Sign
	        // out.
	        cards = new ArrayList<c_2>();

	        if (!forumAccount.isSignedIn()) {
	        	AccountItem item = new AccountItem(this);
	        	item.label = getString(R.string.sign_in);
	        	item.type = "SIGNIN";
	        	item.iconRes = R.drawable.ic_person_grey600_18dp;	                
	            cards.add(item);
	        }
	        
	        // Sign up needs a loaded config with signUpEnabled exactly "1".
	        if (!forumAccount.isSignedIn() && (forumAccount.forumConfig != null && forumAccount.forumConfig.signUpEnabled != null && forumAccount.forumConfig.signUpEnabled.equals("1"))) {
	        	AccountItem item = new AccountItem(this);
	        	item.label = getString(R.string.sign_up);
	        	item.type = "SIGNUP";
	        	item.iconRes = R.drawable.ic_person_grey600_18dp;	                
	            cards.add(item);
	        }
	        
	        if (forumAccount.isSignedIn() && forumAccount.supportsMessages()) {
	        	AccountItem item = new AccountItem(this);
	        	item.label = getString(R.string.messages);
	        	item.type = "MESSAGE";
	        	item.iconRes = R.drawable.ic_message_grey600_18dp;	                
	            cards.add(item);
	        }
	        
	        if (forumAccount.isSignedIn() && forumAccount.supportsConversations()) {
	        	AccountItem item = new AccountItem(this);
	        	item.label = getString(R.string.conversations);
	        	item.type = "CONVERSATION";
	        	item.iconRes = R.drawable.ic_message_grey600_18dp;	                
	            cards.add(item);
	        }
	        
	        if (forumAccount.isSignedIn()) {
	        	AccountItem item = new AccountItem(this);
	        	item.label = getString(R.string.profile);
	        	item.type = "PROFILE";
	        	item.iconRes = R.drawable.ic_account_circle_grey600_48dp;	                
	            cards.add(item);
	        }
	        
	        if (forumAccount.isSignedIn()) {
	        	AccountItem item = new AccountItem(this);
	        	item.label = getString(R.string.sign_out);
	        	item.type = "SIGNOUT";
	        	item.iconRes = R.drawable.ic_person_grey600_18dp;	                
	            cards.add(item);
	        }
	        
	        return cards;
	    }
		
	    /**
	     * Same binding as the browse rows: empty value text and the fixed tint.
	     */
	    public View a(c_2 baseCard, View view) {
	        TextView label = (TextView) view.findViewById(R.id.row_label);
	        TextView value = (TextView) view.findViewById(R.id.row_value);
	        ImageView icon = (ImageView) view.findViewById(R.id.icon);	    
	        
	        AccountItem item = ((AccountItem)baseCard);
	        label.setText(item.label);
	        value.setText(item.value);
	        icon.setImageResource(item.iconRes);
	        icon.setColorFilter(Color.argb(200, 60, 178, 239));
	        return view;
	    }
	    
	    @Override
	    public int d() {
	    	if (context.configManager.config.PrimaryBgColor.equals("DARK"))
	    		return R.layout.forum_account_cardwithlist_item_dark;
	    	else
	    		return R.layout.forum_account_cardwithlist_item_light;
	    }
	    
	    /**
	     * Row data plus a click listener that dispatches on type to the matching activity or to
	     * the sign-out prompt.
	     */
	    public class AccountItem extends a_3 {
	    	public String label;
	    	public String value;
	    	public int iconRes;
	    	public String type;
	    	
	    	public AccountItem(b_2 parentCard) {
	            super(parentCard);
	            a(new d_2() {
					@Override
					public void a(c_2 card) {
						AccountItem item = (AccountItem)card;
						if (item.type.equals("MESSAGE")) {
							Intent intent = new Intent(context, ForumMessageActivity.class);
					        intent.putExtra("ARG_MODULE_ID", moduleId);
					        context.startActivity(intent);
						} else if (item.type.equals("CONVERSATION")) {
							Intent intent = new Intent(context, ForumConversationActivity.class);
					        intent.putExtra("ARG_MODULE_ID", moduleId);
					        context.startActivity(intent);
						} else if (item.type.equals("SETTINGS")) {
							Intent intent = new Intent(context, ForumSettingsActivity.class);
					        intent.putExtra("ARG_MODULE_ID", moduleId);
					        context.startActivity(intent);
						} else if (item.type.equals("PEOPLE")) {
							Intent intent = new Intent(context, ForumPeopleActivity.class);
					        intent.putExtra("ARG_MODULE_ID", moduleId);
					        context.startActivity(intent);
						} else if (item.type.equals("PROFILE")) {
							// Sign-in state is checked again at click time, since sign-out sets
							// user to null after the rows were built.
							if (forumAccount.isSignedIn()) {
								Intent intent = new Intent(context, ForumProfileActivity.class);
						        intent.putExtra("ARG_MODULE_ID", moduleId);
						        intent.putExtra("ARG_USER_NAME", forumAccount.user.userName);
						        intent.putExtra("ARG_USER_ID", forumAccount.user.userId);
						        context.startActivity(intent);
							}
						} else if (item.type.equals("SIGNIN")) {
							// Sign in and sign up start from the activity for a result, with codes
							// 3 and 7, so the activity, not this fragment, receives the result.
							Intent intent = new Intent(context, ForumSignInActivity.class);
					        intent.putExtra("ARG_MODULE_ID", moduleId);
					        getActivity().startActivityForResult(intent, 3);
						} else if (item.type.equals("SIGNUP")) {
							Intent intent = new Intent(context, ForumSignUpActivity.class);
					        intent.putExtra("ARG_MODULE_ID", moduleId);
					        getActivity().startActivityForResult(intent, 7);
						} else if (item.type.equals("SIGNOUT")) {
							// Asks for confirmation; No just closes the dialog.
							new AlertDialog.Builder(getActivity())
						    .setIcon(android.R.drawable.ic_dialog_alert)
						    .setMessage(getString(R.string.sign_out_prompt))
						    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						        @Override
								public void onClick(DialogInterface dialog, int which) {
						        	// Clears the in-memory user and both stored credentials,
						        	// resets the session in the background, then asks MainActivity
						        	// to refresh.
						        	forumAccount.user = null;						        	
						        	context.credentialStore.setUserName(forumAccount, null);
						        	context.credentialStore.setPassword(forumAccount, null);				        	
						        	new ResetSessionTask().execute();
						        	((MainActivity)getActivity()).refresh();
						        }
						    })
						    .setNegativeButton(getString(R.string.no), null)
						    .show();
						}						
					}
	            });
			}
	    }
	    
	    /**
	     * Unlike ForumBrowseHeader, this header shows a theme default avatar when there is no
	     * avatar URL instead of hiding the icon.
	     */
	    public class AccountHeader extends i {
			public String avatarUrl;
			
			public AccountHeader(Context context) {
	            super(context, R.layout.forum_account_cardwithlist_header_main);
	        }
			
			@Override
	        public void a(View view) {
	            if (view != null) {
	            	SimpleDraweeView headerIcon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
	            	if (headerIcon != null) {
	            		try {
		            		// A null or empty avatarUrl loads the dark or light default avatar
		            		// resource, matching the "DARK" setting.
		            		if (TextUtils.isEmpty(avatarUrl)) {
		            			if (context.configManager.config.PrimaryBgColor.equals("DARK")) {
				            		headerIcon.setController(Fresco.newDraweeControllerBuilder()
				            				.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
				            				.setAutoPlayAnimations(false)
				            				.setOldController(headerIcon.getController())
				            				.build());
		            			} else {
				            		headerIcon.setController(Fresco.newDraweeControllerBuilder()
				            				.setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
				            				.setAutoPlayAnimations(false)
				            				.setOldController(headerIcon.getController())
				            				.build());
		            			}		            			
		            		} else {			            			
			            		headerIcon.setController(Fresco.newDraweeControllerBuilder()
			            				.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(avatarUrl)).build())
			            				.setAutoPlayAnimations(false)
			            				.setOldController(headerIcon.getController())
			            				.build());
		            		}
	            		} catch (Exception ex) {
	                    	ErrorLogger.log(ex);
	                    }	            		
	            	}
	            	
	                TextView headerTitle = (TextView) view.findViewById(R.id.card_header_title);
	                if (headerTitle != null) {
	                	headerTitle.setText(A);
	                	
	                	if (context.configManager.config.PrimaryBgColor.equals("DARK"))
	    	    			headerTitle.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
	    	    		else
	    	    			headerTitle.setTextColor(context.getResources().getColor(R.color.theme_light_title));
	                }
	            }
	        }
	    }
	}
	
	/**
	 * Resets the module's session off the UI thread.
	 */
	private final class ResetSessionTask extends BackgroundTask {
		private boolean sessionReset;
		
		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected Object doInBackground() {
			// The cookies and token on the shared forum manager are cleared whatever resetSession
			// returned; that result is kept in sessionReset.
			sessionReset = context.forumManager.resetSession(moduleId);
    		context.forumManager.sessionCookies = null;
    		context.forumManager.sessionToken = null;
    		return null;
		}
		@Override
		protected void onPostExecute(Object param) {
			try {
				isAdded();
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}						
		}
		@Override
		protected void onCancelled() {
			
		}	
	}
	
	/**
	 * Keeps a reference to the progress bar so it can be hidden once the fade finishes.
	 */
	final class FadeOutListener implements Animation.AnimationListener {

		private ProgressBar progressBar;

		public FadeOutListener(ProgressBar progressBar) {
			super();
			this.progressBar = progressBar;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Setting GONE keeps the bar hidden after the fade's effect ends, and it no longer
			// takes layout space.
			progressBar.setVisibility(View.GONE);
		}

	}
}
