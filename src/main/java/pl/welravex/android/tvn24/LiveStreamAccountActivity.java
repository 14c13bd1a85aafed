/*
 * Shows the logged-in user's profile and subscription state, and lets them start the stream, log
 * out or open external pages. onCreate hides the header buttons and fills the name, nick, email
 * and avatar from User.getLoggedUser(). It then chains two TVNClient requests:
 * requestForSubscriptions fills the expiry date, and on success checkLicence decides whether Watch
 * becomes enabled or the inactive layout is shown. watchButtonClick repeats the licence check
 * before opening the player. Licence error code 315 clears stored login data and closes the
 * activity.
 */
package pl.welravex.android.tvn24;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.dradevel.android.framework.extensions.StringExtensions;

import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.livestream.businesslogic.Persistency;
import pl.welravex.android.tvn24.livestream.businesslogic.Registry;
import pl.welravex.android.tvn24.livestream.dataaccess.OnResultListener;
import pl.welravex.android.tvn24.livestream.dataaccess.TVNClient;
import pl.welravex.android.tvn24.livestream.model.User;

/**
 * Activity which displays user subscription info.
 */
public class LiveStreamAccountActivity extends BaseActivity {

    /**
     * Kept as fields because the asynchronous subscription and licence callbacks, and
     * setInactiveUI, change these views after onCreate has returned.
     */
    private View subscriptionContainer;
    private TextView txtSubscriptionExpiryDate;
    private TextView txtSubscriptionExpired;
    private Button btnWatch;
    private Button btnBuySubscription;

    /**
     * Only refreshButton is null-checked, and the warning suppression covers the other unchecked
     * findViewById results. Every other id must therefore exist in both layouts returned by
     * getLayoutId, or onCreate throws.
     */
    @SuppressWarnings("ConstantConditions")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Registry receives the application context rather than the activity, so holding it
        // does not keep this screen alive. applicationStart runs only after the context has been
        // set.
        Registry.getInstance().setApplicationContext(this.getApplicationContext());
        Registry.getInstance().applicationStart();

        View refreshButton = findViewById(R.id.refreshButton);
        if (refreshButton != null) {
            refreshButton.setVisibility(View.GONE);
        }

        ImageButton liveButton = (ImageButton) findViewById(R.id.liveButton);
        liveButton.setVisibility(View.GONE);

        ImageButton liveButtonSmall = (ImageButton) findViewById(R.id.liveButtonSmall);
        liveButtonSmall.setVisibility(View.GONE);

        TextView txtName = (TextView) findViewById(R.id.txtName);
        TextView txtSurname = (TextView) findViewById(R.id.txtSurname);
        TextView txtNick = (TextView) findViewById(R.id.txtNick);
        final TextView txtEmail = (TextView) findViewById(R.id.txtEmail);
        subscriptionContainer =  findViewById(R.id.subscriptionContainer);
        txtSubscriptionExpiryDate = (TextView) findViewById(R.id.txtSubscriptionExpiryDate);
        txtSubscriptionExpired = (TextView) findViewById(R.id.txtSubscriptionExpired);
        btnWatch = (Button) findViewById(R.id.btnWatch);
        // Stays disabled until the nested licence check succeeds, so playback cannot be requested
        // before the subscription state is known.
        btnWatch.setEnabled(false);
        btnBuySubscription = (Button) findViewById(R.id.btnBuySubscription);

        final ImageView imgAvatar = (ImageView) findViewById(R.id.imgAvatar);

        // user is dereferenced without a null check, so this screen must only be opened while
        // someone is logged in.
        User user = User.getLoggedUser();

        txtName.setText(user.getFirstName());
        txtSurname.setText(user.getLastName());
        txtNick.setText(user.getNick());
        txtEmail.setText(user.getEmail());

        // With no avatar path, the default drawable is shown. Otherwise the bitmap is set whenever
        // the User callback delivers it.
        if(StringExtensions.isNullOrEmpty(user.getAvatarSourcePath()))
            imgAvatar.setImageResource(R.drawable.user_login);
        else {
            user.requestForAvatar(new User.OnAvatarLoaded() {
                @Override
                public void onAvatarLoaded(Bitmap avatar) {
                    imgAvatar.setImageBitmap(avatar);
                }
            });
        }

        TVNClient client = new TVNClient();
        // The result string is not used. The expiry date is read back from User.getLoggedUser(),
        // so the text shows whatever that object holds once the request has finished.
        client.requestForSubscriptions(new OnResultListener() {
            @Override
            public void onSuccess(String result) {
                User user = User.getLoggedUser();
                txtSubscriptionExpiryDate.setText(user.subscriptionDateToString());

                TVNClient client = new TVNClient();
                // The licence request is nested in the subscription success callback, so it runs
                // only after the subscriptions have loaded.
                client.checkLicence(new OnResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        User user = User.getLoggedUser();
                        // A successful licence call does not by itself mean an active account;
                        // isAccountActive decides whether the inactive layout appears. Watch is
                        // enabled in both cases, but setInactiveUI has already hidden it.
                        if(!user.isAccountActive())
                            setInactiveUI();

                        btnWatch.setEnabled(true);
                    }

                    @Override
                    public void onFailed(int errorCode, String result) {
                        // Code 315 ends the session. Any other failure leaves Watch disabled and
                        // switches to the inactive layout only when the account is not active.
                        if(errorCode == 315)
                            handleError315();
                        else {
                            User user = User.getLoggedUser();
                            if (!user.isAccountActive())
                                setInactiveUI();
                        }
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, String result) {
                User user = User.getLoggedUser();
                // If the subscription request fails for an active user, only a toast is shown. A
                // null or inactive user gets the inactive layout instead.
                if(user != null && user.isAccountActive())
                    Toast.makeText(App.getContext(), getResources().getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
                else
                    setInactiveUI();

                btnWatch.setEnabled(false);
            }
        });
    }

    /**
     * Replaces the expiry-date block and the Watch button with the expired notice and the buy
     * button.
     */
    private void setInactiveUI() {
        txtSubscriptionExpired.setVisibility(View.VISIBLE);
        btnWatch.setVisibility(View.GONE);
        btnBuySubscription.setVisibility(View.VISIBLE);
        subscriptionContainer.setVisibility(View.GONE);
    }

    public void logoutButtonClick(View v)
    {
        // Stored login data is cleared before the in-memory user is logged out, and then the
        // screen closes.
        Persistency.getInstance().clearLoginInfo();
        User.logout();
        finish();
    }
    /**
     * Checks the licence again at tap time, so an expired licence produces a dismissable dialog
     * instead of the player.
     */
    public void watchButtonClick(View v)
    {
        // Captured because inside the anonymous listener `this` refers to the listener, while the
        // dialog builder needs the activity as its context.
        final LiveStreamAccountActivity activity = this;

        TVNClient client = new TVNClient();
        client.checkLicence(new OnResultListener() {
            @Override
            public void onSuccess(String result) {
                Intent i = new Intent(App.getContext(), LiveStreamPlayerActivity.class);
                navigate(i, false);
            }

            @Override
            public void onFailed(int errorCode, String result) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setCancelable(true);
                dialogBuilder.setNeutralButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which){
                        dialog.dismiss();
                    }
                });

                dialogBuilder.setTitle(getResources().getString(R.string.license_expired_title));
                dialogBuilder.setMessage(getResources().getString(R.string.license_expired_message));

                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            }
        });
    }

    public void paymentButtonClick(View v)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newsportal.example/m/wideo/na-zywo/kup"));
        startActivity(browserIntent);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Sets the context again only when the Registry has none, leaving an existing context in
        // place.
        if (Registry.getInstance().getApplicationContext() == null) {
            Registry.getInstance().setApplicationContext(this.getApplicationContext());
        }
    }

    /**
     * Performs the same steps as logout and adds an error toast; it is reached only from licence
     * error code 315 in onCreate.
     */
    protected void handleError315()
    {
        Persistency.getInstance().clearLoginInfo();
        User.logout();
        Toast.makeText(App.getContext(), getResources().getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    protected int getLayoutId() {

        // Phones get the phone layout, while tablets and phablets share the tablet layout.
        return (!App.IsTablet && !App.IsPhablet) ? R.layout.activity_live_stream_account : R.layout.activity_live_stream_account_tablet;
    }

    @Override
    protected String getPageName() {
        return "Twoje konto";
    }

    @Override
    protected Page getPageType() {
        return Page.liveStreamAccount;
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
}
