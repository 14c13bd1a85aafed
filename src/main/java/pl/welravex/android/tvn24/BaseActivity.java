/*
 * Base screen for the app's activities. onCreate inflates the subclass layout and lets the
 * subclass read its own state through onInitializeActivity. It then wires the slide-down menu, the
 * page title and one of two live buttons. The menu and its overlay share one visibility state that
 * showMenu, hideMenu and onResume keep in step. Screens are opened through navigate, which the
 * live-stream path also uses after a licence check. onNewIntent and finish work together so that
 * an activity reordered to the front moves its task back to the front when it closes.
 */
package pl.welravex.android.tvn24;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dradevel.android.framework.utils.ScreenUtils;
import net.hockeyapp.android.CrashManager;

import pl.welravex.android.tvn24.controls.MenuContainer;
import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.livestream.businesslogic.Persistency;
import pl.welravex.android.tvn24.livestream.dataaccess.OnResultListener;
import pl.welravex.android.tvn24.livestream.dataaccess.TVNClient;
import pl.welravex.android.tvn24.livestream.model.User;
import pl.welravex.android.tvn24.views.IBaseView;

public abstract class BaseActivity extends Activity implements IBaseView {

	/**
	 * Slide-down menu. Whether it is GONE is the only state menuButtonClick uses to choose between
	 * opening and closing it.
	 */
	protected MenuContainer menu;

	protected RelativeLayout menuOverlay;
	/**
	 * May be null when a layout has no such view, which is why the show and hide helpers check it
	 * first.
	 */
	protected View internetErrorView;

	protected abstract int getLayoutId();

	protected abstract String getPageName();

	protected abstract Page getPageType();

	/**
	 * Runs from onCreate after the layout is set but before the menu page and title are read, so
	 * subclasses can load the fields those getters return.
	 */
	protected void onInitializeActivity() {};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		
		onInitializeActivity();

		menu = (MenuContainer) findViewById(R.id.menuContainer);
		menu.setParentView(this);
		menu.setCurrentPage(getPageType());

		menuOverlay = (RelativeLayout) findViewById(R.id.menuOverlay);
		internetErrorView = findViewById(R.id.internetErrorView);

		TextView txtCategoryName = (TextView)findViewById(R.id.txtCategoryName);
		txtCategoryName.setText(getPageName());

		// Phones keep the small live button and other devices keep the full one; the other button
		// is hidden.
		if (App.IsPhone) {
			ImageButton liveButton = (ImageButton) findViewById(R.id.liveButton);
			liveButton.setVisibility(View.GONE);
		}
		else {
			ImageButton liveButtonSmall = (ImageButton) findViewById(R.id.liveButtonSmall);
			liveButtonSmall.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
		// Clears leftover fill-after transforms and forces the menu closed, so a screen the user
		// returns to never shows a half-open menu; then refreshes the menu's user info.
		menu.clearAnimation();
		menuOverlay.clearAnimation();
		menu.setVisibility(View.GONE);
		menuOverlay.setVisibility(View.GONE);
		menu.updateUserInfo();
		
		checkForCrashes();
	}
	
	private void checkForCrashes() {
	    // Registers the crash reporter on every resume, using the app id from resources.
	    CrashManager.register(this, getString(R.string.hockey_app_id));
	}
	
	public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    Window window = getWindow();
	    // Requests a 32-bit RGBA surface for this window.
	    window.setFormat(PixelFormat.RGBA_8888);
	}

	public void onBackPressed() {
		// overridePendingTransition must follow finish so that the reverse slide applies to this
		// closing activity.
		this.finish();
		overridePendingTransition(R.anim.activity_back_slide_in, R.anim.activity_back_slide_out);
	}

	@Override
	public void navigate(Intent intent, Boolean customTransition) {
		startActivity(intent);
		
		if(customTransition) {
			overridePendingTransition(R.anim.activity_slide_in, R.anim.activity_slide_out);
		}
	}

	public void menuButtonClick(View v) {
		// hideMenu leaves the menu VISIBLE until its slide ends, so a tap during a hide starts
		// another hide rather than a show.
		if (menu.getVisibility() == View.GONE) {
			showMenu();
		} else {
			hideMenu();
		}
	}

	public void menuBarBackButtonClick(View v) {
		hideMenu();
	}

	public void refreshButtonClick(View v) {

	}

	public void shareButtonClick(View v) {

	}

	/**
	 * There are three paths. On first use the flag is saved and the login screen opens without
	 * extras. A saved logged-in user skips login and goes through the licence check. Anyone else
	 * gets the login screen with navigateDirectlyToStream set.
	 */
	public void liveButtonClick(View v) {
		Intent i;
		if (Persistency.getInstance().isFirstUse()) {
			Persistency.getInstance().saveFirstUse();
			i = new Intent(App.getContext(), LiveStreamLoginActivity.class);
		} else {
			if (User.getLoggedUser() != null) {
				loginWithSavedCredentials();
				return;
			}

			i = new Intent(App.getContext(), LiveStreamLoginActivity.class);
			i.putExtra("navigateDirectlyToStream", true);
		}
		
		navigate(i, true);	
	}

	private void loginWithSavedCredentials() {
		// Kept because inside the listener, this refers to the listener, and the dialog builder
		// needs the activity.
		final Activity activity = this;
		new TVNClient().checkLicence(new OnResultListener() {

				@Override
				public void onSuccess(String result) {
					Intent i = new Intent(App.getContext(), LiveStreamPlayerActivity.class);
					// A valid licence goes straight to the player with the forward slide.
					navigate(i, true);
				}

				@Override
				public void onFailed(int error, String result) {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
					// Not cancelable, so the dialog closes only through one of its two buttons;
					// the positive one opens a web page in the browser.
					dialogBuilder.setCancelable(false);
					dialogBuilder.setPositiveButton("Wykup abonament", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.news-portal.example/m/wideo/na-zywo/kup"));
							startActivity(browserIntent);
						}
					});
					dialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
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

	public void showInternetErrorView() {
		if (internetErrorView != null) {
			internetErrorView.setVisibility(View.VISIBLE);
		}
	}

	public void hideInternetErrorView() {
		if (internetErrorView != null) {
			internetErrorView.setVisibility(View.GONE);
		}
	}

	public void showMenu() {

		// Durations shrink as screen height grows. On an 800 px screen the slide takes 380 ms and
		// the fade 250 ms; at 1600 px the multiplier is 0.5, giving 190 ms and 125 ms.
		final float timeMultiplier = 800f / ScreenUtils.getScreenHeight(this);

		// Starts one full screen height above its place and slides down to rest.
		TranslateAnimation translateAnim = new TranslateAnimation(
				0, 
				0, 
				-ScreenUtils.getScreenHeight(this),
				0);
		translateAnim.setInterpolator(new DecelerateInterpolator(1));
		// fillAfter keeps the menu at its final position once the animation ends.
		translateAnim.setFillAfter(true);
		translateAnim.setDuration((int)(380 * timeMultiplier));

		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setFillAfter(true);
		alphaAnim.setDuration((int)(250 * timeMultiplier));

		menu.startAnimation(translateAnim);
		menu.setVisibility(View.VISIBLE);
		menuOverlay.startAnimation(alphaAnim);
		menuOverlay.setVisibility(View.VISIBLE);
	}

	public void hideMenu() {

		final float timeMultiplier = 800f / ScreenUtils.getScreenHeight(this);

		TranslateAnimation translateAnim = new TranslateAnimation(
				0, 
				0, 
				0,
				-ScreenUtils.getScreenHeight(this));
		// fillAfter holds the menu off screen until onAnimationEnd sets it GONE and clears the
		// transform.
		translateAnim.setFillAfter(true);
		translateAnim.setDuration((int)(380 * timeMultiplier));

		translateAnim.setAnimationListener(new Animation.AnimationListener() {               
			public void onAnimationStart(Animation animation) {}           
			public void onAnimationRepeat(Animation animation) {}

			// Both views are hidden only here, from the slide's listener. The fade has no
			// listener; it ends sooner and stays at zero alpha through fillAfter.
			public void onAnimationEnd(Animation animation) {
				menu.setVisibility(View.GONE);
				menuOverlay.setVisibility(View.GONE);
				menu.clearAnimation();
				menuOverlay.clearAnimation();
			}
		});

		AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
		alphaAnim.setFillAfter(true);
		alphaAnim.setDuration((int)(250 * timeMultiplier));

		menu.startAnimation(translateAnim);
		menuOverlay.startAnimation(alphaAnim);		
	}
	
	/**
	 * Set by onNewIntent and read by finish; nothing shown here sets it back to false.
	 */
	boolean isRestoredToTop = false;
	
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
	        // The activity was reordered to the front; remember it so that
	        // finish() can bring its task back to the front
	        isRestoredToTop = true;
	    }
	}
	
	@Override
	public void finish() {
	    super.finish();
	    // All three conditions must hold: API 19 or later, another activity below this one in the
	    // task, and an earlier reorder to the front.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && 
	            !isTaskRoot() && isRestoredToTop) {
	        final ActivityManager tasksManager = 
	                (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	        tasksManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
	    }
	}
}
