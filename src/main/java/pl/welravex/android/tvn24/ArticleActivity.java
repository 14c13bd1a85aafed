/*
 * Shows one article in a WebView and forwards user actions to an ArticleController, which calls
 * back into this activity through IArticleView methods such as showLoadingView, showArticleContent
 * and the open methods. onCreate reads the article id and navigation flags from the intent extras,
 * builds the controller, sets up the title bar, an optional right column of article lists and the
 * WebView, and then starts loading. A separate RightColumnController fills the right column and
 * calls setupRightColumn when its list is ready; the Newest and Most Important buttons switch
 * between its two lists. Videos, photos and galleries open in other activities, partly through
 * static fields on App rather than intent extras.
 */
package pl.welravex.android.tvn24;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.dradevel.android.framework.extensions.StringExtensions;
import net.dradevel.android.framework.utils.ScreenUtils;

import pl.welravex.android.tvn24.adapters.RightColumnArticlesAdapter;
import pl.welravex.android.tvn24.common.proxydata.Photo;
import pl.welravex.android.tvn24.common.proxydata.Video;
import pl.welravex.android.tvn24.controllers.ArticleController;
import pl.welravex.android.tvn24.controllers.RightColumnController;
import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.views.IArticleView;

public class ArticleActivity extends BaseActivity implements IArticleView
{
    /**
     * Intent extra key for the article id; it is read with getInt, so a missing key gives 0.
     */
    public static final String TAG_ID = "id";
    /**
     * Intent extra key for the flag handed to ArticleController; a missing key reads as false.
     */
    public static final String TAG_NAVIGATING_FROM_HOME = "navigatingFromHome";

    private LinearLayout loadingView;
    private WebView webView;
    private Button previousArticleButton;
    private Button nextArticleButton;
    private ArticleController controller;
    private View rightColumn;
    private ListView lvRightColumnArticles;
    private LinearLayout loadingRightColumnArticlesView;
    private Button btnNewest;
    private Button btnMostImportant;
    private RightColumnController rightColumnController;
    /**
     * Kept only on API 23 and later, so that finish() can close an open action mode before the
     * activity goes away.
     */
    private ActionMode actionMode;

    /**
     * The suppressed lint checks cover the setJavaScriptEnabled and addJavascriptInterface calls
     * further down.
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // navigatingFromHome is only passed through to ArticleController.
        boolean navigatingFromHome = false;
        boolean navigatingFromMostImportantTab = false;
        // Without extras there is no article id, so the activity shows an error toast and
        // finishes; the early return keeps the rest of onCreate from using the null controller.
        Bundle navigationData = this.getIntent().getExtras();
        if (navigationData != null)
        {
            int id = navigationData.getInt(TAG_ID);
            navigatingFromHome = navigationData.getBoolean(TAG_NAVIGATING_FROM_HOME);
            // This key is a literal with no constant; the flag only picks which right-column list
            // is shown and loaded first.
            navigatingFromMostImportantTab = navigationData.getBoolean("navigatingFromMostImportantTab");
            controller = new ArticleController(this, id, navigatingFromHome);
        }
        else
        {
            Toast.makeText(ArticleActivity.this, getResources().getString(R.string.error_occurred), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The shared title bar is put into article mode: logo and share button shown, category
        // name and refresh button hidden.
        ImageView imgBarLogo = (ImageView) findViewById(R.id.imgBarLogo);
        imgBarLogo.setVisibility(View.VISIBLE);
        TextView txtCategoryName = (TextView) findViewById(R.id.txtCategoryName);
        txtCategoryName.setVisibility(View.GONE);
        ImageButton refreshButton = (ImageButton) findViewById(R.id.refreshButton);
        refreshButton.setVisibility(View.GONE);
        ImageButton shareButton = (ImageButton) findViewById(R.id.shareButton);
        shareButton.setVisibility(View.VISIBLE);

        // Whether the layout contains rightColumnView, not App.IsTablet, decides between setting
        // up the right column and locking the screen to portrait.
        rightColumn = findViewById(R.id.rightColumnView);
        if (rightColumn != null)
        {
            final ScreenUtils.ScreenOrientation currentOrientation = ScreenUtils.getOrientation(App.getContext());
            // The column is made visible here only in either landscape orientation; otherwise the
            // layout's own visibility stands.
            if (currentOrientation == ScreenUtils.ScreenOrientation.Landscape || currentOrientation == ScreenUtils.ScreenOrientation.ReverseLandscape)
            {
                rightColumn.setVisibility(View.VISIBLE);
            }
            lvRightColumnArticles = (ListView) findViewById(R.id.lvRightColumnArticles);
            loadingRightColumnArticlesView = (LinearLayout) findViewById(R.id.loadingRightColumnArticlesView);
            btnNewest = (Button) findViewById(R.id.btnNewest);
            // Both tab buttons stay disabled until setupRightColumn receives the loaded list, and
            // Newest is the default selection.
            btnNewest.setSelected(true);
            btnNewest.setEnabled(false);
            btnMostImportant = (Button) findViewById(R.id.btnMostImportant);
            btnMostImportant.setEnabled(false);
            
            rightColumnController = new RightColumnController(this);
            // Item clicks in the right-column list are handed to the article controller.
            rightColumnController.setItemClickListenerForArticleView(controller);
            // The selection is switched before load() so that the first list fetched and the
            // highlighted button match.
            if (navigatingFromMostImportantTab) {
            	rightColumnController.setStartFromMostImportant();
            	btnMostImportant.setSelected(true);
            	btnNewest.setSelected(false);
            }
            rightColumnController.load();
        }
        else
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        loadingView = (LinearLayout) findViewById(R.id.loadingView);
        previousArticleButton = (Button) findViewById(R.id.previousArticleButton);
        nextArticleButton = (Button) findViewById(R.id.nextArticleButton);
        //if smartphone version
        if (!App.IsTablet)
        {
            // A zero-length animation with fill-after leaves both navigation buttons at 80%
            // opacity for as long as they are shown.
            AlphaAnimation anim = new AlphaAnimation(1.0f, 0.8f);
            anim.setDuration(0);
            anim.setFillAfter(true);
            previousArticleButton.startAnimation(anim);
            nextArticleButton.startAnimation(anim);
        }

        webView = (WebView) findViewById(R.id.webBrowser);
        webView.getSettings().setJavaScriptEnabled(true);
        // The render priority setting is deprecated from API 18, so it is applied only below that
        // level.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }
        webView.setWillNotCacheDrawing(true);
        webView.setDrawingCacheEnabled(false);
        // Page script reaches the controller's handler under the name "external". JavaScript must
        // stay enabled for that to work. Only from API 17 does the page see just the handler's
        // annotated methods; below it, page script could reach any Java class through the object.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            webView.addJavascriptInterface(controller.getJavaScriptHandler(), "external");
        }

        // Loading starts last, after every view that the controller's callbacks use has been
        // looked up.
        controller.loadData();
    }

    @TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onActionModeStarted(ActionMode mode)
	{
		// The mode is stored only from API 23; finish() checks the same level before ending it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			actionMode = mode;
		}
		super.onActionModeStarted(mode);
	}
    
    @TargetApi(Build.VERSION_CODES.M)
	@Override
	public void finish()
	{
		// actionMode is non-null only after onActionModeStarted has run on API 23 or later, so
		// older devices skip straight to super.finish().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (actionMode != null)
				actionMode.finish();
		}
		super.finish();
	}
	
	@Override
    public void refreshButtonClick(View view)
    {
        super.refreshButtonClick(view);
        controller.refresh();
    }

    public void previousButtonClick(View view)
    {
        // The check ignores clicks when there is no neighbouring article; showArticleContent also
        // disables the button in that case.
        if (controller.isPreviousArticleAvailable())
            controller.loadPreviousArticle();
    }

    public void nextButtonClick(View view)
    {
        if (controller.isNextArticleAvailable())
            controller.loadNextArticle();
    }

    @Override
    public void shareButtonClick(View view)
    {
        // Sharing does nothing while an article is loading or before its title is known; the
        // shared text is the title and the article URL joined by a single space.
        if (controller != null && loadingView.getVisibility() != View.VISIBLE && !StringExtensions.isNullOrEmpty(controller.getArticleTitle()))
        {
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
            sendIntent.putExtra(Intent.EXTRA_TEXT, controller.getArticleTitle() + " " + controller.getArticleUrl());
            String title = getResources().getString(R.string.share_chooser_title);
            startActivity(Intent.createChooser(sendIntent, title));
        }
    }

    @Override
    public void showLoadingView()
    {
        loadingView.setVisibility(View.VISIBLE);
        // The WebView stays invisible until showArticleContent makes it visible again.
        webView.setVisibility(View.INVISIBLE);
        // Below API 18 the view is cleared. From API 18, where clearView no longer resets it, the
        // page is replaced with about:blank instead.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            webView.clearView();
        }
        else
        {
            webView.loadUrl("about:blank");
        }
    }

    @Override
    public void hideLoadingView()
    {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showArticleContent(String articleContent)
    {
        hideLoadingView();
        webView.loadDataWithBaseURL("file:///android_asset/", articleContent, "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);

        // Both navigation buttons are re-evaluated after every article is shown, so they track the
        // controller's current position.
        if (controller.isPreviousArticleAvailable())
            previousArticleButton.setEnabled(true);
        else
            previousArticleButton.setEnabled(false);
        if (controller.isNextArticleAvailable())
            nextArticleButton.setEnabled(true);
        else
            nextArticleButton.setEnabled(false);
    }

    @Override
    public void openVideo(String videoUrl)
    {
        Intent i = new Intent(getApplicationContext(), VideoActivity.class);
        // The URL goes into the shared App field as well as the intent extra; the other openVideo
        // overload uses only App fields.
        App.SelectedVideoUrl = videoUrl;
        i.putExtra("videoUrl", videoUrl);
        startActivity(i);
    }

    @Override
    public void openPhoto(String description, String url)
    {
        Intent i = new Intent(getApplicationContext(), PhotoViewerActivity.class);
        i.putExtra("url", url);
        i.putExtra("title", description);
        startActivity(i);
    }

    @Override
    public void openGallery(String title, String galleryId, String pageId)
    {
        // This opens a gallery by its gallery and page ids; openGalleryFromKontakt24 instead sends
        // the photos themselves as a parcelable list.
        Intent intent = new Intent(App.getContext(), GalleryDetailsActivity.class);
        intent.putExtra("GALLERY_ID", galleryId);
        intent.putExtra("PAGE_ID", pageId);
        intent.putExtra("GALLERY_TITLE", title);
        startActivity(intent);
    }

    @Override
    public void openGalleryFromKontakt24(String title, ArrayList<Photo> photos)
    {
        Intent intent = new Intent(App.getContext(), GalleryDetailsActivity.class);
        intent.putParcelableArrayListExtra("PHOTOS", photos);
        intent.putExtra("GALLERY_TITLE", title);
        startActivity(intent);
    }

    @Override
    public void openVideo(Video selectedVideo, String videoUrl, String vastUrl)
    {
        Intent i = new Intent(getApplicationContext(), VideoActivity.class);
        // All video data reaches VideoActivity through static App fields, which this call
        // overwrites; the intent carries no extras.
        App.SelectedVideo = selectedVideo;
        App.SelectedVideoUrl = videoUrl;
        App.VastUrl = vastUrl;
        startActivity(i);
    }

    @Override
    protected int getLayoutId()
    {
        // The layout follows App.IsTablet, but onCreate decides on the right column by looking for
        // rightColumnView.
        return App.IsTablet ? R.layout.activity_article_tablet : R.layout.activity_article;
    }

    @Override
    protected String getPageName()
    {
        return "";
    }

    @Override
    protected Page getPageType()
    {
        return Page.articleDetails;
    }

    @Override
    public void setupRightColumn(RightColumnArticlesAdapter articlesAdapter, AdapterView.OnItemClickListener itemClickListener)
    {
        // Called by RightColumnController once its list is ready; it relies on fields that
        // onCreate sets only when the right column exists.
        loadingRightColumnArticlesView.setVisibility(View.GONE);
        btnNewest.setEnabled(true);
        btnMostImportant.setEnabled(true);

        lvRightColumnArticles.setAdapter(articlesAdapter);
        lvRightColumnArticles.setOnItemClickListener(itemClickListener);
    }
    
    public void newestButtonClick(@SuppressWarnings("unused") View view)
    {
        // Clicking the button that is already selected does nothing, so a list is set up only when
        // the selection actually changes.
        if (!btnNewest.isSelected())
        {
        	btnNewest.setSelected(true);
        	btnMostImportant.setSelected(false);
        	rightColumnController.setupNewestArticles();
        }
    }
    
    public void mostImportantButtonClick(@SuppressWarnings("unused") View view)
    {
        if (!btnMostImportant.isSelected())
        {
        	btnMostImportant.setSelected(true);
        	btnNewest.setSelected(false);
        	rightColumnController.setupMostImportantArticles();
        }
    }
    
    @Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Right-column visibility is recomputed on each configuration change, and unlike onCreate
		// a portrait orientation hides it.
		if (rightColumn != null)
		{
			final ScreenUtils.ScreenOrientation currentOrientation = ScreenUtils.getOrientation(App.getContext());
			if (currentOrientation == ScreenUtils.ScreenOrientation.Landscape || currentOrientation == ScreenUtils.ScreenOrientation.ReverseLandscape)
			{
				rightColumn.setVisibility(View.VISIBLE);
			}
			else
			{
				rightColumn.setVisibility(View.GONE);
			}
		}
	}
}
