/*
 * Logs the user in to the live stream service and routes them onward. onInitializeActivity reads
 * an optional navigateDirectlyToStream extra. loginButtonPushed validates the input, shows a
 * blocking progress dialog and calls TVNClient.authenticate; on success it may persist the user id
 * and token, then calls checkLicence. checkLicence opens either the player or the account screen
 * and finishes this activity. On tablets, stretchLayoutIfTablet sizes the content and picks the
 * portrait or landscape info panel, and it runs again on every configuration change.
 */
package pl.welravex.android.tvn24;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.dradevel.android.framework.utils.ScreenUtils;

import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.livestream.businesslogic.ErrorHandleType;
import pl.welravex.android.tvn24.livestream.businesslogic.ErrorHandler;
import pl.welravex.android.tvn24.livestream.businesslogic.Persistency;
import pl.welravex.android.tvn24.livestream.businesslogic.Registry;
import pl.welravex.android.tvn24.livestream.businesslogic.TVNSettings;
import pl.welravex.android.tvn24.livestream.dataaccess.OnResultListener;
import pl.welravex.android.tvn24.livestream.dataaccess.TVNClient;
import pl.welravex.android.tvn24.livestream.model.User;

public class LiveStreamLoginActivity extends BaseActivity {

    /**
     * Read from the launching intent. It decides whether a successful licence check opens the
     * player or the account screen, and it stays false when the intent carries no extras.
     */
    private boolean navigateDirectlyToStream = false;
    private Button btnLogin;
    /**
     * Error panel that is hidden at the start of each login attempt and shown by either
     * showErrorBox overload.
     */
    private LinearLayout error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View refreshButton = findViewById(R.id.refreshButton);
        if (refreshButton != null) {
            refreshButton.setVisibility(View.GONE);
        }

        ImageButton liveButton = (ImageButton) findViewById(R.id.liveButton);
        liveButton.setVisibility(View.GONE);

        ImageButton liveButtonSmall = (ImageButton) findViewById(R.id.liveButtonSmall);
        liveButtonSmall.setVisibility(View.GONE);

        btnLogin = (Button)findViewById(R.id.btnLogin);
        error = (LinearLayout)findViewById(R.id.login_error);

        // The application context is stored before applicationStart, as on the account screen.
        Registry.getInstance().setApplicationContext(this.getApplicationContext());
        Registry.getInstance().applicationStart();

        // Only non-tablets are locked to portrait, so phablets are locked as well. Tablets keep
        // rotating and are adjusted by stretchLayoutIfTablet.
        if(!App.IsTablet){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        stretchLayoutIfTablet();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (Registry.getInstance().getApplicationContext() == null) {
            Registry.getInstance().setApplicationContext(this.getApplicationContext());
        }
    }

	@Override
	public void onInitializeActivity() {
    	// Missing extras keep the default false. Extras without this key also give false, because
    	// that is Bundle.getBoolean's default.
    	Bundle navigationData = getIntent().getExtras();
		if (navigationData != null) {
			navigateDirectlyToStream = navigationData.getBoolean("navigateDirectlyToStream");
		}
	}

    /**
     * Re-applies the tablet sizing after rotation. Android calls this only for configuration
     * changes the activity declares it handles itself; otherwise the activity is recreated and
     * onCreate does the sizing.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        stretchLayoutIfTablet();
    }

    /**
     * Returns at once on non-tablets. On tablets the width is 450 dp in portrait and 550 dp in
     * landscape, converted to pixels by ScreenUtils, and only the info panel matching the
     * orientation stays visible.
     */
    private void stretchLayoutIfTablet(){
    	if(App.IsTablet == false)
    		return;
    	
        int widthInDips = 450;
        LinearLayout infoContainer = (LinearLayout) this.findViewById(R.id.infoContainer);
        LinearLayout infoContainerLandscape = (LinearLayout) this.findViewById(R.id.infoContainerLandscape);

        ScreenUtils.ScreenOrientation orientation = ScreenUtils.getOrientation(App.getContext());
        if(orientation == ScreenUtils.ScreenOrientation.Landscape || orientation == ScreenUtils.ScreenOrientation.ReverseLandscape) {
            widthInDips = 550;
            infoContainer.setVisibility(View.GONE);
            infoContainerLandscape.setVisibility(View.VISIBLE);
        }
        else {
            infoContainerLandscape.setVisibility(View.GONE);
            infoContainer.setVisibility(View.VISIBLE);
        }

        final LinearLayout contentContainer = (LinearLayout)this.findViewById(R.id.contentContainer);
        // The content uses the chosen width and the full parent height, centred horizontally in
        // its FrameLayout parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) ScreenUtils.convertDipToPixel(widthInDips, this), android.widget.FrameLayout.LayoutParams.FILL_PARENT);

        int margin = (int)ScreenUtils.convertDipToPixel(10, this);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        contentContainer.setLayoutParams(params);

        // The portrait info panel gets the same width, 10 dp top and bottom margins, and sits
        // centred above buttonsContainer. These params are applied even while the panel is hidden
        // in landscape.
        RelativeLayout.LayoutParams infoContainerParams = new RelativeLayout.LayoutParams((int) ScreenUtils.convertDipToPixel(widthInDips, this), android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        infoContainerParams.setMargins(0, margin ,0,margin);
        infoContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        infoContainerParams.addRule(RelativeLayout.ABOVE, R.id.buttonsContainer);

        infoContainer.setLayoutParams(infoContainerParams);
    }

    @Override
    protected int getLayoutId() {
        // Only IsTablet selects the tablet layout here, so phablets use the phone layout, unlike
        // on LiveStreamAccountActivity.
        return App.IsTablet ? R.layout.activity_live_stream_login_tablet : R.layout.activity_live_stream_login ;
    }

    @Override
    protected String getPageName() {
        return "Oglądaj na żywo";
    }

    @Override
    protected Page getPageType() {
        return Page.liveStreamLogin;
    }

    //UI actions
    private void showErrorBox()
    {
        // Shows the generic login error text and re-enables the button that loginButtonPushed
        // disabled.
        TextView txtError2 = (TextView)findViewById(R.id.error2);
        txtError2.setText(getString(R.string.login_error_2));
        error.setVisibility(View.VISIBLE);
        btnLogin.setEnabled(true);
    }

    private void showErrorBox(String err)
    {
        // Works like the overload above but displays the caller's message, which is the server's
        // text from a failed authenticate.
        TextView txtError2 = (TextView)findViewById(R.id.error2);
        txtError2.setText(err);
        error.setVisibility(View.VISIBLE);
        btnLogin.setEnabled(true);
    }

    public void forgetPasswordClick(View view)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.newsportal.example/zaloguj.html"));
        startActivity(browserIntent);
    }

    public void registerClick(View view)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.newsportal.example/zarejestruj.html"));
        startActivity(browserIntent);
    }

    public void registerBuyClick(View view)
    {
        // Unlike the other links, this address comes from TVNSettings rather than from a literal.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(TVNSettings.onlinePaymentSite()));
        startActivity(browserIntent);
    }

    public void btnPricingClick(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newsportal.example/wideo/cennik"));
        startActivity(browserIntent);
    }

    public void btnTermsClick(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newsportal.example/wideo/regulamin"));
        startActivity(browserIntent);
    }

    public void btnRequirementsClick(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newsportal.example/m/wideo/wymagania-techniczne.html"));
        startActivity(browserIntent);
    }

    public void loginButtonPushed(View view)
    {
        // Returns silently when there is no connection, leaving the button and the error box
        // unchanged.
        if(!TVNClient.hasInternetConnection())
            return;

        // Disabled to stop duplicate submissions. Both the empty-input path and the authentication
        // failure re-enable it through showErrorBox.
        btnLogin.setEnabled(false);
        error.setVisibility(View.GONE);

        EditText login = (EditText) findViewById(R.id.act_login_login);
        EditText password = (EditText) findViewById(R.id.act_login_password);
        CheckBox rememberMe = (CheckBox) findViewById(R.id.remember_me);

        String loginString = login.getText().toString();
        String passwordString = password.getText().toString();
        final boolean rememberLogin = rememberMe.isChecked();

        // An empty login or password fails locally without any request; comparing with "" ignoring
        // case is only an emptiness test, so whitespace-only input still passes.
        if (loginString.equalsIgnoreCase("") || passwordString.equalsIgnoreCase(""))
        {
            showErrorBox();
            return;
        }

        // The dialog is non-cancelable, so the form stays blocked until the authenticate callback
        // dismisses it on either outcome.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.logging_in_progress));
        progressDialog.setCancelable(false);
        progressDialog.show();
        TVNClient client = new TVNClient();
        client.authenticate(loginString, passwordString, new OnResultListener() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();

                ErrorHandler.getDefaultInstance().presentMessage(getString(R.string.user_logged), null, ErrorHandleType.ERROR_HANDLE_TYPE_TOAST);

                // The user id and token are persisted only when Remember me was checked.
                // rememberLogin is final so the callback can read it.
                if(rememberLogin)
                {
                    User user = User.getLoggedUser();
                    Persistency.getInstance().saveUserData(user.getUserId(), user.getToken());
                    Persistency.getInstance().saveShouldRememberLogin();
                }
                // Runs whether or not the login was remembered, and its result decides the next
                // screen.
                checkLicence();
            }

            @Override
            public void onFailed(int errorCode, String result) {
                progressDialog.dismiss();
                // A null or empty server message falls back to the generic login error text.
                if(TextUtils.isEmpty(result))
                    showErrorBox();
                else
                    showErrorBox(result);
            }
        });
    }

    /**
     * On success the activity is replaced by the player or the account screen, depending on
     * navigateDirectlyToStream. Any failure other than code 315 always opens the account screen.
     */
    private void checkLicence()
    {
        TVNClient client = new TVNClient();
        client.checkLicence(new OnResultListener() {
            @Override
            public void onSuccess(String result) {
                Intent i = null;
                if(navigateDirectlyToStream)
                    i = new Intent(App.getContext(), LiveStreamPlayerActivity.class);
                else
                    i = new Intent(App.getContext(), LiveStreamAccountActivity.class);

                startActivity(i);
                finish();
            }

            @Override
            public void onFailed(int errorCode, String result) {
                // Code 315 clears the saved login and logs out.
                if (errorCode == 315)
                    handleError315();
                else {
                    Intent i = new Intent(App.getContext(), LiveStreamAccountActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        });
    }

    /**
     * Unlike the account screen's version, this clears the login and shows the toast without
     * calling finish, so the login form stays open.
     */
    protected void handleError315()
    {
        Persistency.getInstance().clearLoginInfo();
        User.logout();
        Toast.makeText(App.getContext(), getResources().getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
    }
}
