/*
 * Builds the side navigation menu from the control_menu layout, shows the logged-in user's avatar
 * and name, and turns taps on menu entries into navigation intents. The constructor reads the
 * current page from XML attributes, restores or clears a remembered live-stream login, gives every
 * entry one shared click listener, and hides category entries whose ids the category controller
 * lacks. A tap goes to MenuButtonClickListener, which picks a target activity, skips the page
 * already shown and passes the intent to the parent view. The live-stream entry may check the
 * licence first and show a dialog if that check fails. setParentView must be called before the
 * first tap, because every route ends in parentView.navigate.
 */
package pl.welravex.android.tvn24.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import net.dradevel.android.framework.extensions.StringExtensions;
import net.dradevel.android.framework.utils.IActionListener;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.CategoryActivities;
import pl.welravex.android.tvn24.FaktyActivity;
import pl.welravex.android.tvn24.GalleriesActivity;
import pl.welravex.android.tvn24.LiveStreamAccountActivity;
import pl.welravex.android.tvn24.LiveStreamLoginActivity;
import pl.welravex.android.tvn24.LiveStreamPlayerActivity;
import pl.welravex.android.tvn24.MagazinesActivity;
import pl.welravex.android.tvn24.MainActivity;
import pl.welravex.android.tvn24.NewestArticlesActivity;
import pl.welravex.android.tvn24.ProbesArchiveActivity;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.SportActivity;
import pl.welravex.android.tvn24.VideosActivity;
import pl.welravex.android.tvn24.controllers.CategoryController;
import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.livestream.businesslogic.Persistency;
import pl.welravex.android.tvn24.livestream.dataaccess.OnResultListener;
import pl.welravex.android.tvn24.livestream.dataaccess.TVNClient;
import pl.welravex.android.tvn24.livestream.model.User;
import pl.welravex.android.tvn24.views.IBaseView;

/**
 * A RelativeLayout that inflates its own children. Both constructors run the same setup, so
 * creating it from code gets the same menu as declaring it in XML, except that currentPage starts
 * as null.
 */
public class MenuContainer extends RelativeLayout {
    /**
     * The page that hosts this menu. A tap on that page's own button returns early, so the screen
     * already shown is not opened again. When it is null, no page matches and every button
     * navigates.
     */
    private Page currentPage;

    /**
     * Receives every navigation intent built here. It is only set through setParentView, so it is
     * null until then.
     */
    private IBaseView parentView;

    /**
     * Both user widgets are written only by updateUserInfo, from the constructor or from the
     * token-login callback.
     */
    private ImageView imgUserAvatar;
    private TextView txtUserName;

    /**
     * A single instance serves every menu entry. It tells the entries apart by view id in its
     * switch.
     */
    private MenuButtonClickListener buttonClickListener;

    /**
     * Each entry is looked up by id from the inflated layout. Every one gets the same click
     * listener. Only the category entries can later be hidden by checkAvailableCategories.
     */
    LinearLayout startButton;
    LinearLayout liveStreamButton;
    LinearLayout newestButton;
    LinearLayout probesButton;
    LinearLayout polandButton;
    LinearLayout worldButton;
    LinearLayout warszawaButton;
    LinearLayout pomorzeButton;
    LinearLayout poznanButton;
    LinearLayout wroclawButton;
    LinearLayout krakowButton;
    LinearLayout katowiceButton;
    LinearLayout lodzButton;
    LinearLayout businessButton;
    LinearLayout meteoButton;
    LinearLayout cultureButton;
    LinearLayout techButton;
    LinearLayout triviaButton;
    LinearLayout sportButton;
    LinearLayout faktyButton;
    LinearLayout magazinesButton;
    LinearLayout videosButton;
    LinearLayout photosButton;

    public MenuContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            // Reads the currentPage attribute. An int of 0 is used when it is absent, and
            // Page.fromInt maps it. The TypedArray is recycled straight after, as the platform
            // requires.
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MenuAttributes, 0, 0);
            this.currentPage = Page.fromInt(attributes.getInt(R.styleable.MenuAttributes_currentPage, 0));
            attributes.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated layout to this view. That is why the findViewById
        // calls below can find its children directly.
        inflater.inflate(R.layout.control_menu, this, true);

        ScrollView menuScrollView = (ScrollView)findViewById(R.id.menuScrollView);
        // Dithering smooths colour banding in the menu background when it is drawn. This call
        // assumes the scroll view has a background, because getBackground would be null otherwise.
        menuScrollView.getBackground().setDither(true);

        this.imgUserAvatar = (ImageView)findViewById(R.id.imgUserAvatar);
        this.txtUserName = (TextView) findViewById(R.id.txtUserName);

        // The user header opens the login screen or the account screen, depending on whether a
        // user is logged in at tap time.
        RelativeLayout loggedUserControl = (RelativeLayout)findViewById(R.id.loggedUserControl);
        loggedUserControl.setOnClickListener(new LoggedUserControlClickListener());

        // On first use, or when a user is already logged in, no token login is tried. The header
        // is filled in only if a user exists. Otherwise the layout's default header stays as it
        // is.
        if(Persistency.getInstance().isFirstUse() || User.getLoggedUser() != null) {
            if(User.getLoggedUser() != null)
                this.updateUserInfo();
        }
        else {
            // A returning user who is not logged in is logged in again in the background with the
            // saved token, but only if remembering was chosen. If it was not, the saved login data
            // is wiped.
            if(Persistency.getInstance().shouldRememberLogin()) {
                (new TVNClient()).authenticateWithToken(Persistency.getInstance().getSavedUserToken(), new OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        // The header is refreshed only after authentication succeeds. A failure is
                        // ignored, so the header keeps its default content.
                        MenuContainer.this.updateUserInfo();
                    }

                    @Override
                    public void onFailed(int errorCode, String result) {

                    }
                });
            }
            else
                Persistency.getInstance().clearLoginInfo();
        }

        // Lookups come before listener wiring, because setOnClickListener on a missing id would
        // fail with a null reference.
        this.buttonClickListener = new MenuButtonClickListener();
        this.startButton = (LinearLayout)findViewById(R.id.startButton);
        this.liveStreamButton = (LinearLayout)findViewById(R.id.liveStreamButton);
        this.newestButton = (LinearLayout)findViewById(R.id.newestButton);
        this.probesButton = (LinearLayout)findViewById(R.id.probesButton);
        this.polandButton = (LinearLayout)findViewById(R.id.polandButton);
        this.worldButton = (LinearLayout)findViewById(R.id.worldButton);
        this.warszawaButton = (LinearLayout)findViewById(R.id.warszawaButton);
        this.pomorzeButton = (LinearLayout)findViewById(R.id.pomorzeButton);
        this.poznanButton = (LinearLayout)findViewById(R.id.poznanButton);
        this.wroclawButton = (LinearLayout)findViewById(R.id.wroclawButton);
        this.krakowButton = (LinearLayout)findViewById(R.id.krakowButton);
        this.katowiceButton = (LinearLayout)findViewById(R.id.katowiceButton);
        this.lodzButton = (LinearLayout)findViewById(R.id.lodzButton);
        this.businessButton = (LinearLayout)findViewById(R.id.businessButton);
        this.meteoButton = (LinearLayout)findViewById(R.id.meteoButton);
        this.cultureButton = (LinearLayout)findViewById(R.id.cultureButton);
        this.techButton = (LinearLayout)findViewById(R.id.techButton);
        this.triviaButton = (LinearLayout)findViewById(R.id.triviaButton);
        this.sportButton = (LinearLayout)findViewById(R.id.sportButton);
        this.faktyButton = (LinearLayout)findViewById(R.id.faktyButton);
        this.magazinesButton = (LinearLayout)findViewById(R.id.magazinesButton);
        this.videosButton = (LinearLayout)findViewById(R.id.videosButton);
        this.photosButton = (LinearLayout)findViewById(R.id.photosButton);

        this.startButton.setOnClickListener(this.buttonClickListener);
        this.newestButton.setOnClickListener(this.buttonClickListener);
        this.probesButton.setOnClickListener(this.buttonClickListener);
        this.polandButton.setOnClickListener(this.buttonClickListener);
        this.worldButton.setOnClickListener(this.buttonClickListener);
        this.warszawaButton.setOnClickListener(this.buttonClickListener);
        this.pomorzeButton.setOnClickListener(this.buttonClickListener);
        this.poznanButton.setOnClickListener(this.buttonClickListener);
        this.wroclawButton.setOnClickListener(this.buttonClickListener);
        this.krakowButton.setOnClickListener(this.buttonClickListener);
        this.katowiceButton.setOnClickListener(this.buttonClickListener);
        this.lodzButton.setOnClickListener(this.buttonClickListener);
        this.businessButton.setOnClickListener(this.buttonClickListener);
        this.meteoButton.setOnClickListener(this.buttonClickListener);
        this.cultureButton.setOnClickListener(this.buttonClickListener);
        this.techButton.setOnClickListener(this.buttonClickListener);
        this.triviaButton.setOnClickListener(this.buttonClickListener);
        this.sportButton.setOnClickListener(this.buttonClickListener);
        this.faktyButton.setOnClickListener(this.buttonClickListener);
        this.magazinesButton.setOnClickListener(this.buttonClickListener);
        this.videosButton.setOnClickListener(this.buttonClickListener);
        this.photosButton.setOnClickListener(this.buttonClickListener);
        this.liveStreamButton.setOnClickListener(this.buttonClickListener);

        // If categories are already loaded, unavailable entries are hidden at once. If not, they
        // are loaded first and hidden in the completion callback. When loading fails, nothing is
        // hidden, but the click handler still ignores entries whose id is null.
        if(CategoryController.areCategoriesLoaded)
            checkAvailableCategories();
        else {
            CategoryController.getCategories(new IActionListener() {
                @Override
                public void onFailed(Exception ex) {

                }

                @Override
                public void onCompleted() {
                    checkAvailableCategories();
                }
            });
        }
    }

    /**
     * Hides each regional or topic entry whose category id is null. GONE also removes the entry's
     * space from the layout. Start, newest, probes, sport, fakty, magazines, videos, photos and
     * live stream are never hidden here. This only hides views and never shows them again, so an
     * id that arrives later does not bring an entry back.
     */
    private void checkAvailableCategories(){
        if(CategoryController.BusinessId == null)
            this.businessButton.setVisibility(GONE);
        if(CategoryController.CultureAndStyleId == null)
            this.cultureButton.setVisibility(GONE);
        if(CategoryController.KatowiceId == null)
            this.katowiceButton.setVisibility(GONE);
        if(CategoryController.KrakowId == null)
            this.krakowButton.setVisibility(GONE);
        if(CategoryController.LodzId == null)
            this.lodzButton.setVisibility(GONE);
        if(CategoryController.MeteoId == null)
            this.meteoButton.setVisibility(GONE);
        if(CategoryController.PolandId == null)
            this.polandButton.setVisibility(GONE);
        if(CategoryController.PomorzeId == null)
            this.pomorzeButton.setVisibility(GONE);
        if(CategoryController.PoznanId == null)
            this.poznanButton.setVisibility(GONE);
        if(CategoryController.TechId == null)
            this.techButton.setVisibility(GONE);
        if(CategoryController.TriviaId == null)
            this.triviaButton.setVisibility(GONE);
        if(CategoryController.WarszawaId == null)
            this.warszawaButton.setVisibility(GONE);
        if(CategoryController.WorldId == null)
            this.worldButton.setVisibility(GONE);
        if(CategoryController.WroclawId == null)
            this.wroclawButton.setVisibility(GONE);
    }

    /**
     * Delegates with null attributes, so the attribute block is skipped and currentPage stays null
     * until setCurrentPage is called.
     */
    public MenuContainer(Context context) {
        this(context, null);
    }

    /**
     * Must be called before any menu or header tap and before the licence check finishes, because
     * those paths call navigate on this reference.
     */
    public void setParentView(IBaseView parentView) {
        this.parentView = parentView;
    }

    /**
     * Lets the host change which button is treated as the current page after construction. This
     * overrides the value read from XML.
     */
    public void setCurrentPage(Page currentPage) { this.currentPage = currentPage; }

    /**
     * Maps the tapped entry's id to an intent, then hands it to the parent view. Each case returns
     * early when its page is already current. Category cases also return early when their id is
     * missing.
     */
    private class MenuButtonClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // Resources are needed only for the category titles sent along as the categoryTitle
            // extra.
            Resources res = App.getContext().getResources();
            LinearLayout button = (LinearLayout) view;
            Intent i = null;
            // Only views wired in the constructor reach this listener. Every such id has a case
            // here, and each case either returns or sets i.
            switch(button.getId()) {
                case R.id.startButton:
                    if (MenuContainer.this.currentPage == Page.start)
                        return;

                    i = new Intent(App.getContext(), MainActivity.class);
                    // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing main
                    // screen and reuses it rather than creating a new one. This makes Start act as
                    // going back to the root.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    break;
                case R.id.newestButton:
                    if (MenuContainer.this.currentPage == Page.newest)
                        return;

                    i = new Intent(App.getContext(), NewestArticlesActivity.class);
                    // REORDER_TO_FRONT brings an existing instance of the activity forward instead
                    // of stacking a second copy. The other section cases do the same.
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.probesButton:
                    if (MenuContainer.this.currentPage == Page.probes)
                        return;

                    i = new Intent(App.getContext(), ProbesArchiveActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.faktyButton:
                    if (MenuContainer.this.currentPage == Page.fakty)
                        return;

                    i = new Intent(App.getContext(), FaktyActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.videosButton:
                    if (MenuContainer.this.currentPage == Page.videos)
                        return;

                    i = new Intent(App.getContext(), VideosActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.photosButton:
                    if (MenuContainer.this.currentPage == Page.photos)
                        return;

                    i = new Intent(App.getContext(), GalleriesActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                // The live-stream entry has no current-page check. It chooses the next step from
                // the login state: first use, a logged-in user, or no user.
                case R.id.liveStreamButton:
                    // On first use, the first-use mark is saved before the login screen opens, so
                    // later taps take the other branches.
                    if(Persistency.getInstance().isFirstUse()) {
                        Persistency.getInstance().saveFirstUse();
                        i = new Intent(App.getContext(), LiveStreamLoginActivity.class);
                    }
                    else if(User.getLoggedUser() != null) {
                        String id = User.getLoggedUser().getUserId();
                        String token = User.getLoggedUser().getToken();
                        // The licence is checked if either the id or the token is non-empty. With
                        // both empty, the stored login is cleared, the user is logged out and the
                        // login screen opens.
                        if(!StringExtensions.isNullOrEmpty(id) || !StringExtensions.isNullOrEmpty(token)) {
                            MenuContainer.this.loginWithPreviousCredentials();
                            // Returns without navigating here. loginWithPreviousCredentials
                            // navigates by itself once the licence answer arrives.
                            return;
                        }
                        else {
                            Persistency.getInstance().clearLoginInfo();
                            User.logout();
                            i = new Intent(App.getContext(), LiveStreamLoginActivity.class);
                        }
                    }
                    else {
                        i = new Intent(App.getContext(), LiveStreamLoginActivity.class);
                        // Only this branch, for no logged-in user after first use, sets
                        // navigateDirectlyToStream. The first-use and cleared-login branches open
                        // the same screen without it.
                        i.putExtra("navigateDirectlyToStream", true);
                    }
                    break;

                case R.id.polandButton:
                    // The id check matters even when the entry is visible, because categories may
                    // still be loading when the tap happens. It also stops a null categoryId from
                    // being sent.
                    if(MenuContainer.this.currentPage == Page.poland || CategoryController.PolandId == null)
                        return;

                    i = new Intent(App.getContext(), CategoryActivities.PolandActivity.class);
                    // Every regional and topic case sends the category id and a localised title to
                    // its own activity class. Only the id, the string resource and the class
                    // change from case to case.
                    i.putExtra("categoryId", CategoryController.PolandId);
                    i.putExtra("categoryTitle", res.getString(R.string.polska));
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.warszawaButton:
                    if(MenuContainer.this.currentPage == Page.warszawa || CategoryController.WarszawaId == null)
                        return;

                    i = new Intent(App.getContext(), CategoryActivities.WarszawaActivity.class);
                    i.putExtra("categoryId", CategoryController.WarszawaId);
                    i.putExtra("categoryTitle", res.getString(R.string.warszawa));
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.poznanButton:
                    if(MenuContainer.this.currentPage == Page.poznan  || CategoryController.PoznanId == null)
                        return;

                    i = new Intent(App.getContext(), CategoryActivities.PoznanActivity.class);
                    i.putExtra("categoryId", CategoryController.PoznanId);
                    i.putExtra("categoryTitle", res.getString(R.string.poznan));
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.pomorzeButton:
                    if(MenuContainer.this.currentPage == Page.pomorze || CategoryController.PomorzeId == null)
                        return;

                    i = new Intent(App.getContext(), CategoryActivities.PomorzeActivity.class);
                    i.putExtra("categoryId", CategoryController.PomorzeId);
                    i.putExtra("categoryTitle", res.getString(R.string.pomorze));
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.wroclawButton:
                    if(MenuContainer.this.currentPage == Page.wroclaw  || CategoryController.WroclawId == null)
                        return;

                    i = new Intent(App.getContext(), CategoryActivities.WroclawActivity.class);
                    i.putExtra("categoryId", CategoryController.WroclawId);
                    i.putExtra("categoryTitle", res.getString(R.string.wroclaw));
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.krakowButton:
                    if(MenuContainer.this.currentPage == Page.krakow  || CategoryController.KrakowId == null)
                        return;

                    i = new Intent(App.getContext(), CategoryActivities.KrakowActivity.class);
                    i.putExtra("categoryId", CategoryController.KrakowId);
                    i.putExtra("categoryTitle", res.getString(R.string.krakow));
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.katowiceButton:
                    if(MenuContainer.this.currentPage == Page.katowice  || CategoryController.KatowiceId == null)
                        return;

                    i = new Intent(App.getContext(), CategoryActivities.KatowiceActivity.class);
                    i.putExtra("categoryId", CategoryController.KatowiceId);
                    i.putExtra("categoryTitle", res.getString(R.string.katowice));
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.lodzButton:
                    if(MenuContainer.this.currentPage == Page.lodz  || CategoryController.LodzId == null)
                        return;

                    i = new Intent(App.getContext(), CategoryActivities.LodzActivity.class);
                    i.putExtra("categoryId", CategoryController.LodzId);
                    i.putExtra("categoryTitle", res.getString(R.string.lodz));
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.worldButton:
                    if(MenuContainer.this.currentPage == Page.world || CategoryController.WorldId == null)
                        return;

                    i = new Intent(App.getContext(), CategoryActivities.WorldActivity.class);
                    i.putExtra("categoryId", CategoryController.WorldId);
                    i.putExtra("categoryTitle", res.getString(R.string.swiat));
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.sportButton:
                    // Sport has no category id to check, so it opens whenever it is not the
                    // current page.
                    if(MenuContainer.this.currentPage == Page.sport)
                        return;

                    i = new Intent(App.getContext(), SportActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.businessButton:
                    if(MenuContainer.this.currentPage == Page.business || CategoryController.BusinessId == null)
                        return;

                    i = new Intent(App.getContext(), CategoryActivities.BusinessActivity.class);
                    i.putExtra("categoryId", CategoryController.BusinessId);
                    i.putExtra("categoryTitle", res.getString(R.string.business_header));
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.meteoButton:
                    if(MenuContainer.this.currentPage == Page.meteo || CategoryController.MeteoId == null)
                        return;

                    i = new Intent(App.getContext(), CategoryActivities.MeteoActivity.class);
                    i.putExtra("categoryId", CategoryController.MeteoId);
                    i.putExtra("categoryTitle", res.getString(R.string.meteo_header));
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.cultureButton:
                    if(MenuContainer.this.currentPage == Page.culture || CategoryController.CultureAndStyleId == null)
                        return;

                    i = new Intent(App.getContext(), CategoryActivities.CultureActivity.class);
                    i.putExtra("categoryId", CategoryController.CultureAndStyleId);
                    i.putExtra("categoryTitle", res.getString(R.string.culture_header));
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.techButton:
                    if(MenuContainer.this.currentPage == Page.tech || CategoryController.TechId == null)
                        return;

                    i = new Intent(App.getContext(), CategoryActivities.TechActivity.class);
                    i.putExtra("categoryId", CategoryController.TechId);
                    i.putExtra("categoryTitle", res.getString(R.string.tech_header));
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.triviaButton:
                    if(MenuContainer.this.currentPage == Page.trivia || CategoryController.TriviaId == null)
                        return;

                    i = new Intent(App.getContext(), CategoryActivities.TriviaActivity.class);
                    i.putExtra("categoryId", CategoryController.TriviaId);
                    i.putExtra("categoryTitle", res.getString(R.string.trivia_header));
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;

                case R.id.magazinesButton:
                    if(MenuContainer.this.currentPage == Page.magazines)
                        return;

                    i = new Intent(App.getContext(), MagazinesActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    break;
            }

            // Reached only through a break. At that point i holds the intent chosen above, and
            // every navigation passes true as the second argument.
            MenuContainer.this.parentView.navigate(i, true);
        }
    }

    /**
     * Handles taps on the user header. This check runs at tap time, so a background token login
     * that has succeeded by then leads to the account screen instead of the login screen.
     */
    private class LoggedUserControlClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            Intent i;
            if(User.getLoggedUser() == null) {
                // A header tap also counts as leaving first use. This matches the first-use branch
                // in the live-stream case.
                if(Persistency.getInstance().isFirstUse())
                    Persistency.getInstance().saveFirstUse();

                i = new Intent(App.getContext(), LiveStreamLoginActivity.class);
                MenuContainer.this.parentView.navigate(i, true);
            } else {
                i = new Intent(App.getContext(), LiveStreamAccountActivity.class);
                MenuContainer.this.parentView.navigate(i, true);
            }
        }
    }

    /**
     * Asks the client whether the logged-in user's licence is valid. If it is, the player opens.
     * If not, a dialog offers buying online or dismissing. The answer arrives through callbacks,
     * so the navigation or the dialog happens after the tap handler has already returned.
     */
    private void loginWithPreviousCredentials() {
        // Captures the view's own context for the dialog builder, because a dialog needs a context
        // tied to a window. The other calls keep using App.getContext.
        final Context context = this.getContext();
        (new TVNClient()).checkLicence(new OnResultListener() {
            @Override
            public void onSuccess(String result) {
                Intent i = new Intent(App.getContext(), LiveStreamPlayerActivity.class);
                MenuContainer.this.parentView.navigate(i, true);
            }

            @Override
            public void onFailed(int errorCode, String result) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                // Not cancelable, so the dialog can only be closed with one of its two buttons.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveButton(App.getContext().getResources().getString(R.string.payment_online), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        // The purchase page opens through a generic view intent. It passes false
                        // to navigate, unlike the in-app screens.
                        browserIntent.setData(Uri.parse("http://www.video-shop.example/m/wideo/na-zywo/kup"));
                        MenuContainer.this.parentView.navigate(browserIntent, false);
                    }
                });
                dialogBuilder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only dismisses. The user stays on the current screen, and the
                        // live-stream login state is left as it was.
                        dialog.dismiss();
                    }
                });
                dialogBuilder.setTitle(App.getContext().getResources().getString(R.string.license_expired_title));
                dialogBuilder.setMessage(App.getContext().getResources().getString(R.string.license_expired_message));
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            }
        });
    }

    /**
     * Public so a host can refresh the header after login or logout. With no user, it restores the
     * default icon and the localised login label.
     */
    public void updateUserInfo() {
        User user = User.getLoggedUser();
        if (user != null) {
            // Without an avatar path, the default icon is shown. With one, the icon changes only
            // when the avatar callback delivers a bitmap.
            if (StringExtensions.isNullOrEmpty(user.getAvatarSourcePath()))
                this.imgUserAvatar.setImageResource(R.drawable.user_login);
            else {
                user.requestForAvatar(new User.OnAvatarLoaded() {
                    @Override
                    public void onAvatarLoaded(Bitmap avatar) {
                        MenuContainer.this.imgUserAvatar.setImageBitmap(avatar);
                    }
                });
            }

            // Name priority is nick, then first and last name, then email. For example, a blank
            // nick with first name "X" and a blank last name gives "X " with a trailing space.
            // That is not blank, so it is shown instead of the email.
            if (!StringExtensions.isNullOrWhiteSpace(user.getNick()))
                this.txtUserName.setText(user.getNick());
            else {
                String name = "";
                if (!StringExtensions.isNullOrWhiteSpace(user.getFirstName()))
                    name = user.getFirstName() + " ";
                if (!StringExtensions.isNullOrWhiteSpace(user.getLastName()))
                    name += user.getLastName();

                // This check only fails when both name parts are blank, because a non-blank first
                // name always contributes at least one visible character.
                if (!StringExtensions.isNullOrWhiteSpace(name))
                    this.txtUserName.setText(name);
                else
                    this.txtUserName.setText(user.getEmail());
            }
        } else {
            this.imgUserAvatar.setImageResource(R.drawable.user_login);
            this.txtUserName.setText(App.getContext().getResources().getString(R.string.login_normal));
        }
    }
}
