/*
 * Shared base for activities that show a list or grid of articles through a controller supplied by
 * the subclass. onCreate finds the list and loading views, creates and loads the controller, wires
 * the enable_probe and show_info buttons to it and, when the controller can page, attaches a
 * scroll listener that requests more articles at the end of the list. The controller reports back
 * through setupArticlesList and the loading show/hide callbacks. On tablets a
 * RightColumnController fills a second list with newest or most important articles, switched by
 * two buttons, and the column is visible only in landscape.
 */
package pl.welravex.android.tvn24;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import net.dradevel.android.framework.utils.ScreenUtils;

import pl.welravex.android.tvn24.adapters.IRecyclableAdapter;
import pl.welravex.android.tvn24.adapters.RightColumnArticlesAdapter;
import pl.welravex.android.tvn24.controllers.ArticlesListBaseController;
import pl.welravex.android.tvn24.controllers.RightColumnController;
import pl.welravex.android.tvn24.views.IArticlesListBaseView;

public abstract class ArticlesListBaseActivity extends BaseActivity implements IArticlesListBaseView
{
    private LinearLayout loadingView;
    private RelativeLayout loadingMoreView;
    private AbsListView lvArticles;
    private ListView lvRightColumnArticles;
    private LinearLayout loadingRightColumnArticlesView;
    private Button btnNewest;
    private Button btnMostImportant;
    private RightColumnController rightColumnController;
    private View rightColumn;
    private ImageButton enableProbe;
    private ImageButton enableProbeText;

    /**
     * Created once in onCreate by createController and shared with subclasses.
     */
    protected ArticlesListBaseController controller;

    /**
     * Called once from onCreate, after the list and loading views have been looked up.
     */
    protected abstract ArticlesListBaseController createController();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        lvArticles = (AbsListView) findViewById(R.id.lvArticles);
        loadingView = (LinearLayout) findViewById(R.id.loadingView);
        loadingMoreView = (RelativeLayout) findViewById(R.id.loadingMoreView);

        this.controller = createController();
        // canLoadMore is read only once, right after load, so paging support is fixed for the life
        // of the activity.
        controller.load();

        enableProbe = (ImageButton) findViewById(R.id.enable_probe);
        enableProbeText = (ImageButton) findViewById(R.id.show_info);
        // Only enable_probe is checked for null, so any layout that has it must also have
        // show_info.
        if (enableProbe != null) {
	        enableProbe.setOnClickListener(controller);
	        enableProbeText.setOnClickListener(controller);
        }
        
        if(controller.canLoadMore())
        {
            lvArticles.setOnScrollListener(new MoreArticlesScrollListener());
        }
        
        // The right column here depends on App.IsTablet, so tablet layouts must contain
        // rightColumnView and both tab buttons.
        if (App.IsTablet)
        {
	        rightColumn = findViewById(R.id.rightColumnView);
			ScreenUtils.ScreenOrientation currentOrientation = ScreenUtils.getOrientation(App.getContext());
			if (currentOrientation == ScreenUtils.ScreenOrientation.Landscape || currentOrientation == ScreenUtils.ScreenOrientation.ReverseLandscape) {
				rightColumn.setVisibility(View.VISIBLE);       	
			}

	        lvRightColumnArticles = (ListView) findViewById(R.id.lvRightColumnArticles);
	        loadingRightColumnArticlesView = (LinearLayout) findViewById(R.id.loadingRightColumnArticlesView);
	        btnNewest = (Button) findViewById(R.id.btnNewest);
	        // Both tab buttons stay disabled until setupRightColumn receives the loaded list, and
	        // Newest starts selected.
	        btnNewest.setSelected(true);
	        btnNewest.setEnabled(false);
	        btnMostImportant = (Button) findViewById(R.id.btnMostImportant);
	        btnMostImportant.setEnabled(false);
	        
            rightColumnController = new RightColumnController(this);
	        rightColumnController.load();
		} else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The probe state is reloaded each time the activity returns to the foreground.
        controller.reloadProbe();
    }
    
    @Override
    public void setupArticlesList(ListAdapter articlesAdapter, final AdapterView.OnItemClickListener itemClickListener)
    {
        // Only ListView and GridView receive the adapter; any other AbsListView would get only the
        // click listener.
        if (lvArticles instanceof ListView)
        {
            ((ListView) lvArticles).setAdapter(articlesAdapter);
        }
        else if (lvArticles instanceof GridView)
        {
            ((GridView) lvArticles).setAdapter(articlesAdapter);
        }
        lvArticles.setOnItemClickListener(itemClickListener);
    }


    /**
     * Scroll listener that recycles cells that have left the screen and asks the controller for
     * the next page once the last item is visible.
     */
    public class MoreArticlesScrollListener implements AbsListView.OnScrollListener
    {
        private int _visibleThreshold = 2;

        public MoreArticlesScrollListener()
        {
        }

        public MoreArticlesScrollListener(int visibleThreshold)
        {
            _visibleThreshold = visibleThreshold;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
        {
            //check empty positions and request for reuse previous pageCells to prevent view leaks
            ListAdapter adapter = lvArticles.getAdapter();
            if (adapter != null)
            {
                // The adapter must implement IRecyclableAdapter, or this cast throws.
                IRecyclableAdapter recyclableAdapter = (IRecyclableAdapter)adapter;
                recyclableAdapter.recycleRemovedItems(firstVisibleItem, visibleItemCount, totalItemCount);
            }

            // With firstVisibleItem 8 and 4 visible items out of 12, 8 + 4 equals 12 and loadMore
            // runs; an empty list or a load already in progress is skipped.
            if (firstVisibleItem + visibleItemCount  == totalItemCount && totalItemCount != 0 && !controller.isLoadingMore())
            {
                controller.loadMore();
            }
        }
    }

    @Override
    public void showLoadingMoreView()
    {
        // Some layouts have no loading-more view, so both methods do nothing without it.
        if (loadingMoreView != null)
        {
            loadingMoreView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoadingMoreView()
    {
        if (loadingMoreView != null)
        {
            loadingMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingView()
    {
        this.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView()
    {
        this.loadingView.setVisibility(View.GONE);
    }
    
    @Override
    public void refreshButtonClick(View view)
    {
        super.refreshButtonClick(view);
        controller.refresh();
    }
    
    @Override
    public void setupRightColumn(RightColumnArticlesAdapter articlesAdapter, AdapterView.OnItemClickListener itemClickListener)
    {
        // Called by RightColumnController; it uses fields that onCreate sets only on tablets.
        loadingRightColumnArticlesView.setVisibility(View.GONE);
        btnNewest.setEnabled(true);
        btnMostImportant.setEnabled(true);

        lvRightColumnArticles.setAdapter(articlesAdapter);
        lvRightColumnArticles.setOnItemClickListener(itemClickListener);
    }
    
    public void newestButtonClick(@SuppressWarnings("unused") View view)
    {
        // A click on the already selected button does nothing, so each list is set up only when
        // the selection changes.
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
		
		// rightColumn is set only on tablets, so phones skip this, and a portrait orientation
		// hides the column.
		if (rightColumn != null) {
			ScreenUtils.ScreenOrientation currentOrientation = ScreenUtils.getOrientation(App.getContext());
			if (currentOrientation == ScreenUtils.ScreenOrientation.Landscape || currentOrientation == ScreenUtils.ScreenOrientation.ReverseLandscape) {
				rightColumn.setVisibility(View.VISIBLE);
			} else {
				rightColumn.setVisibility(View.GONE);
			}
		}
	}
}
