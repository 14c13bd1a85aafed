/*
 * Shows a splash screen, then opens a web address in a trusted web activity. On create it reads
 * this activity's manifest metadata to set the splash image, the background and bar colours and
 * the launch delay. It then asks the resolver for a query string, and when the callback fires it
 * builds the launch URL from the production base and posts the launch after that delay. The launch
 * URL is the base plus a variant path chosen by package name, a store marker and the resolved
 * query. Two lazily built dialogs let a user pick another base or type one, and both go through
 * the same resolve, build and schedule path.
 */
package pl.welravex;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.androidbrowserhelper.trusted.LauncherActivity;

import app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SplashScreenActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion();

    /**
     * Delay in milliseconds before the launch. When metadata exists, applySplashConfig overwrites
     * it, and a missing key then gives 0 because Bundle.getInt returns 0 for absent keys.
     */
    private long splashFadeOutDuration = 2000;
    /**
     * Set in onCreate; applySplashConfig writes into its views, so it must be inflated first.
     */
    private databinding.ActivitySplashScreenBinding binding;
    /**
     * Bound to the main looper and owned by this activity; onDestroy clears every pending post on
     * it.
     */
    private final Handler launchHandler = new Handler(Looper.getMainLooper());
    /**
     * Built on the first getValue, not in the constructor, so the dialog is created once the
     * activity can serve as its context.
     */
    private final kotlin.Lazy customUrlDialog;
    private final kotlin.Lazy chooserDialog;


    public SplashScreenActivity() {
        super();

        // Lists the environments the app can be launched against.
        chooserDialog = kotlin.LazyKt.lazy(() -> {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.environment_chooser_title));
            // Item positions are the switch indexes below: 0 is production, 1 to 11 the numbered
            // entries, 12 the second test entry, 13 custom. Reordering items means reordering the
            // cases.
            builder.setItems(
                    new CharSequence[]{
                            getString(R.string.production_title),
                            getString(R.string.prev1_title),
                            getString(R.string.prev2_title),
                            getString(R.string.prev3_title),
                            getString(R.string.prev4_title),
                            getString(R.string.prev5_title),
                            getString(R.string.prev6_title),
                            getString(R.string.prev7_title),
                            getString(R.string.prev8_title),
                            getString(R.string.prev9_title),
                            getString(R.string.prev10_title),
                            getString(R.string.prev11_title),
                            getString(R.string.test_2_title),
                            getString(R.string.custom_title)
                    },
                    (dialog, which) -> {
                        // Cases 0 to 12 all resolve the query first and build the URL only inside
                        // the callback, each from its own base string; case 13 opens the free-text
                        // dialog and launches nothing itself.
                        switch (which){
                            case 0:
                                requestUrlFor(SplashScreenActivity.this, it -> {
                                    String url = getString(R.string.production_url);
                                    scheduleLaunchFor(SplashScreenActivity.this,
                                            buildLaunchUrl(SplashScreenActivity.this, url, it));
                                    return Unit.INSTANCE;
                                });
                                break;
                            case 1:
                                requestUrlFor(SplashScreenActivity.this, it -> {
                                    String url = getString(R.string.prev1_url);
                                    scheduleLaunchFor(SplashScreenActivity.this,
                                            buildLaunchUrl(SplashScreenActivity.this, url, it));
                                    return Unit.INSTANCE;
                                });
                                break;
                            case 2:
                                requestUrlFor(SplashScreenActivity.this, it -> {
                                    String url = getString(R.string.prev2_url);
                                    scheduleLaunchFor(SplashScreenActivity.this,
                                            buildLaunchUrl(SplashScreenActivity.this, url, it));
                                    return Unit.INSTANCE;
                                });
                                break;
                            case 3:
                                requestUrlFor(SplashScreenActivity.this, it -> {
                                    String url = getString(R.string.prev3_url);
                                    scheduleLaunchFor(SplashScreenActivity.this,
                                            buildLaunchUrl(SplashScreenActivity.this, url, it));
                                    return Unit.INSTANCE;
                                });
                                break;
                            case 4:
                                requestUrlFor(SplashScreenActivity.this, it -> {
                                    String url = getString(R.string.prev4_url);
                                    scheduleLaunchFor(SplashScreenActivity.this,
                                            buildLaunchUrl(SplashScreenActivity.this, url, it));
                                    return Unit.INSTANCE;
                                });
                                break;
                            case 5:
                                requestUrlFor(SplashScreenActivity.this, it -> {
                                    String url = getString(R.string.prev5_url);
                                    scheduleLaunchFor(SplashScreenActivity.this,
                                            buildLaunchUrl(SplashScreenActivity.this, url, it));
                                    return Unit.INSTANCE;
                                });
                                break;
                            case 6:
                                requestUrlFor(SplashScreenActivity.this, it -> {
                                    String url = getString(R.string.prev6_url);
                                    scheduleLaunchFor(SplashScreenActivity.this,
                                            buildLaunchUrl(SplashScreenActivity.this, url, it));
                                    return Unit.INSTANCE;
                                });
                                break;
                            case 7:
                                requestUrlFor(SplashScreenActivity.this, it -> {
                                    String url = getString(R.string.prev7_url);
                                    scheduleLaunchFor(SplashScreenActivity.this,
                                            buildLaunchUrl(SplashScreenActivity.this, url, it));
                                    return Unit.INSTANCE;
                                });
                                break;
                            case 8:
                                requestUrlFor(SplashScreenActivity.this, it -> {
                                    String url = getString(R.string.prev8_url);
                                    scheduleLaunchFor(SplashScreenActivity.this,
                                            buildLaunchUrl(SplashScreenActivity.this, url, it));
                                    return Unit.INSTANCE;
                                });
                                break;
                            case 9:
                                requestUrlFor(SplashScreenActivity.this, it -> {
                                    String url = getString(R.string.prev9_url);
                                    scheduleLaunchFor(SplashScreenActivity.this,
                                            buildLaunchUrl(SplashScreenActivity.this, url, it));
                                    return Unit.INSTANCE;
                                });
                                break;
                            case 10:
                                requestUrlFor(SplashScreenActivity.this, it -> {
                                    String url = getString(R.string.prev10_url);
                                    scheduleLaunchFor(SplashScreenActivity.this,
                                            buildLaunchUrl(SplashScreenActivity.this, url, it));
                                    return Unit.INSTANCE;
                                });
                                break;
                            case 11:
                                requestUrlFor(SplashScreenActivity.this, it -> {
                                    String url = getString(R.string.prev11_url);
                                    scheduleLaunchFor(SplashScreenActivity.this,
                                            buildLaunchUrl(SplashScreenActivity.this, url, it));
                                    return Unit.INSTANCE;
                                });
                                break;
                            case 12:
                                requestUrlFor(SplashScreenActivity.this, it -> {
                                    String url = getString(R.string.test_2_url);
                                    scheduleLaunchFor(SplashScreenActivity.this,
                                            buildLaunchUrl(SplashScreenActivity.this, url, it));
                                    return Unit.INSTANCE;
                                });
                                break;
                            case 13:
                                getCustomUrlDialog().show();
                                break;
                        }
                    });
            // Back presses and outside taps leave the dialog open, so only an item choice closes
            // it.
            builder.setCancelable(false);

            return builder.create();
        });

        customUrlDialog = kotlin.LazyKt.lazy(() -> {
            // Created once with the lazy dialog, so typed text stays in the field between shows.
            EditText input = new EditText(this);

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.custom_url_dialog_title));
            builder.setView(input);
            builder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                String url = input.getText().toString();

                // Text that does not match Patterns.WEB_URL schedules nothing; the user must
                // reopen the chooser to try again.
                if (Patterns.WEB_URL.matcher(url).matches()) {
                    requestUrlFor(SplashScreenActivity.this, it -> {
                        scheduleLaunchFor(SplashScreenActivity.this, buildLaunchUrl(SplashScreenActivity.this, url, it));
                        return Unit.INSTANCE;
                    });
                    // Dismissed right after the resolve request is made, before the callback has
                    // necessarily run.
                    dialogInterface.dismiss();
                }
            });
            builder.setCancelable(false);

            return builder.create();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = databinding.ActivitySplashScreenBinding.inflate(getLayoutInflater());
        RelativeLayout view = binding.getRoot();
        setContentView(view);

        // Null when the activity info cannot be found or it carries no meta-data;
        // applySplashConfig then changes nothing and the delay stays 2000 ms.
        Bundle manifest = readMetaData();
        applySplashConfig(manifest);

        // Startup always targets the production base; the launch is scheduled only once the
        // resolver calls back, not here.
        requestUrlFor(SplashScreenActivity.this, it -> {
            String url = getString(R.string.production_url);
            scheduleLaunchFor(SplashScreenActivity.this,
                    buildLaunchUrl(SplashScreenActivity.this, url, it));
            return Unit.INSTANCE;
        });
    }

    @Override
    protected void onDestroy() {
        // A launch still waiting goes with this screen; a new create schedules its own.
        launchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * These static helpers forward to private instance methods, so lambdas and callers holding
     * only an activity reference reach them.
     */
    public static final String buildLaunchUrl(SplashScreenActivity activity, String url, String query) {
        return activity.appendPwaQuery(url, query);
    }

    public static final androidx.appcompat.app.AlertDialog customUrlDialogFor(SplashScreenActivity activity) {
        return activity.getCustomUrlDialog();
    }

    public static final void requestUrlFor(SplashScreenActivity activity, Function1<? super String, Unit> callback) {
        activity.requestUrl(callback);
    }

    public static final void scheduleLaunchFor(SplashScreenActivity activity, String url) {
        activity.scheduleLaunch(url);
    }

    private String appendPwaQuery(String url, String query) {
        // The resolved parameters follow the store marker; a missing or empty query adds none.
        String launchUrl = appendFlavorPath(url) + "?pwa=googlestore";
        // Example: base "b" in a package matching the first variant gives "b/go?pwa=googlestore",
        // and a query "k=v" makes it "b/go?pwa=googlestore&k=v".
        return query == null || query.isEmpty() ? launchUrl : launchUrl + "&" + query;
    }

    private ActivityInfo readActivityInfo() {
        try {
            // Looks up this activity's own component with GET_META_DATA so the metaData bundle is
            // filled in.
            return getPackageManager().getActivityInfo(new ComponentName(this, getClass().getName()), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException exception) {
            // An unknown component is reported as null rather than thrown, and both readers below
            // handle that null.
            return null;
        }
    }

    private Bundle readMetaData() {
        ActivityInfo activityInfo = readActivityInfo();


        return activityInfo == null ? null : activityInfo.metaData;
    }

    private String readPackageName() {
        ActivityInfo activityInfo = readActivityInfo();

        // String.valueOf turns a null name into the text "null", so callers never get null and the
        // contains checks in appendFlavorPath cannot throw.
        return String.valueOf(activityInfo == null ? null : activityInfo.packageName);
    }

    private androidx.appcompat.app.AlertDialog getCustomUrlDialog() {
        return (androidx.appcompat.app.AlertDialog) customUrlDialog.getValue();
    }

    // Adds the path of the app variant, unless the URL forces its own.
    private String appendFlavorPath(String url) {
        String packageName = readPackageName();
        // Checked in order, so a package name matching both markers takes only this branch; here a
        // URL containing "force" is left unchanged, otherwise "/go" is added.
        if (packageName.contains("tvn24go")) {
            if (!url.contains("force"))
                url = url + "/go";

            return url;

        } else if (packageName.contains("meteo")) {

            // This variant's segment is added regardless of what the URL contains.
            url = url + "/tvnmeteo";

            return url;
        }

        return url;
    }

    private androidx.appcompat.app.AlertDialog getChooserDialog() {
        return (androidx.appcompat.app.AlertDialog) chooserDialog.getValue();
    }

    private void openTrustedWebActivity(String url) {
        // The browser helper's LauncherActivity receives the built URL as intent data and opens
        // it.
        Intent intent = new Intent(this, LauncherActivity.class);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // getValue builds the chooser if it was never shown, so dismissing it is harmless; finish
        // then removes the splash from the back stack.
        getChooserDialog().dismiss();
        finish();
    }

    private void requestUrl(Function1<? super String, Unit> callback) {
        // The callback is wrapped in UrlResultCallback and only runs when the resolver invokes it
        // with the query string.
        app.UrlParamResolver.INSTANCE.resolve(this, new UrlResultCallback(callback));
    }

    private void scheduleLaunch(String url) {
        // Posted to the main looper because the launch starts an activity and touches dialogs. The
        // post is cancelled in onDestroy if the activity goes away first.
        launchHandler.postDelayed(
                () -> openTrustedWebActivity(url), splashFadeOutDuration);
    }

    private void applySplashConfig(Bundle manifest) {
        if (manifest != null) {
            // A missing key reads as 0, which the checks below treat as "not set" for the two
            // resource ids.
            int imageId = manifest.getInt("pl.welravex.SplashScreenActivity.SPLASH_IMAGE_DRAWABLE");
            int backgroundColorId = manifest.getInt("pl.welravex.SplashScreenActivity.SPLASH_SCREEN_BACKGROUND_COLOR");
            // Overwritten whenever metadata exists, even without this key, so such a manifest
            // gives an immediate launch.
            splashFadeOutDuration = manifest.getInt("pl.welravex.SplashScreenActivity.SPLASH_SCREEN_FADE_OUT_DURATION");

            if (imageId != 0)
                this.binding.splashImage.setBackground(ContextCompat.getDrawable(this, imageId));

            if (backgroundColorId != 0) {
                int color = ContextCompat.getColor(this, backgroundColorId);
                this.binding.splashContainer.setBackgroundColor(color);

                // Window status and navigation bar colours need API 21; older devices only get the
                // container colour.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(color);
                    getWindow().setNavigationBarColor(color);
                }
            }
        }
    }

    /**
     * Empty holder with a private constructor; the static Companion field above is its only
     * instance.
     */
    public static final class Companion {
        private Companion() {}
    }

}
