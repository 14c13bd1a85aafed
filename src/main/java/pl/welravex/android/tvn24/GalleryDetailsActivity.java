/*
 * Shows one gallery photo at a time, with a thumbnail strip, swipe navigation and a tap that
 * toggles fullscreen. onInitializeActivity fills the gallery id, title and page id from the
 * intent. onCreate uses them after super.onCreate, so they must be set by then. onCreate binds the
 * views and builds a GalleryDetailsController, either from a parcelable photo list or from the
 * ids, then calls load. The controller drives the screen back through the IGalleryDetailsView
 * methods here. Swipes ask the controller whether a neighbour exists, then move the thumbnail
 * selection by one.
 */
package pl.welravex.android.tvn24;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dradevel.android.framework.ui.CustomAdapterView;
import net.dradevel.android.framework.ui.EcoGallery;
import net.dradevel.android.framework.utils.Log;
import net.dradevel.android.framework.utils.ScreenUtils;

import pl.welravex.android.tvn24.adapters.ThumbnailsAdapter;
import pl.welravex.android.tvn24.controllers.GalleryDetailsController;
import pl.welravex.android.tvn24.datamodels.Page;
import pl.welravex.android.tvn24.views.IGalleryDetailsView;

public class GalleryDetailsActivity extends BaseActivity implements IGalleryDetailsView {

    /**
     * When PHOTOS is present, the photo list is taken straight from the intent and the id extras
     * are not passed to the controller.
     */
    public static final String EXTRA_PHOTOS = "PHOTOS";
    public static final String EXTRA_GALLERY_ID = "GALLERY_ID";
    public static final String EXTRA_GALLERY_TITLE = "GALLERY_TITLE";
    public static final String EXTRA_PAGE_ID = "PAGE_ID";

    private View topBar;
    private EcoGallery thumbnailsList;
    private LinearLayout thumbnailsContainer;
    private LinearLayout loadingView;
    private LinearLayout descriptionView;
    private RelativeLayout galleryNameContainer;
    private ImageView imgPhoto;
    private TextView txtCount;
    private TextView txtTitle;

    /**
     * True while the bars are slid away by a tap on the photo; the click listener flips it after
     * starting its animations.
     */
    private boolean fullscreen;

    private GalleryDetailsController controller;

    private String mGalleryId;
    private String mGalleryTitle;
    private String mPageId;

    /**
     * Last bitmap given to setPhotoWithDescription, kept so showLoadingView can recycle it.
     */
    private Bitmap currentPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullscreen = false;
        super.onCreate(savedInstanceState);

        ((ImageButton) findViewById(R.id.refreshButton)).setVisibility(View.GONE);

        // Phones use the small live button and other devices the large one; only the one in use
        // gets the 5dp right margin.
        if(App.IsPhone) {
        	ImageButton liveButtonSmall = (ImageButton) findViewById(R.id.liveButtonSmall);
        	((RelativeLayout.LayoutParams) liveButtonSmall.getLayoutParams())
        			.setMargins(0, 0, (int)ScreenUtils.convertDipToPixel(5, getApplicationContext()), 0);
        } else {
        	ImageButton liveButton = (ImageButton) findViewById(R.id.liveButton);
        	((RelativeLayout.LayoutParams) liveButton.getLayoutParams())
        			.setMargins(0, 0, (int)ScreenUtils.convertDipToPixel(5, getApplicationContext()), 0);
        }
        topBar = findViewById(R.id.topBar);

        TextView txtGalleryName = (TextView) findViewById(R.id.txtGalleryName);
        txtGalleryName.setText(mGalleryTitle);

        // The 18dp title size is applied only when the device is neither a tablet nor a phablet.
        if(!App.IsTablet && !App.IsPhablet) {
        	txtGalleryName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }

        thumbnailsList = (EcoGallery) findViewById(R.id.thumbnailsList);
        loadingView = (LinearLayout) findViewById(R.id.loadingView);
        galleryNameContainer = (RelativeLayout) findViewById(R.id.galleryNameContainer);
        thumbnailsContainer = (LinearLayout) findViewById(R.id.thumbnailsContainer);
        imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
        // The same image view takes swipes through the touch listener and taps through the click
        // listener; the touch listener decides which of the two gets the gesture.
        imgPhoto.setOnTouchListener(new ImageOnTouchListener());
        imgPhoto.setOnClickListener(new ImageOnClickListener());
        descriptionView = (LinearLayout) findViewById(R.id.descriptionView);
        txtCount = (TextView) findViewById(R.id.txtCount);
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        if (getIntent().hasExtra(EXTRA_PHOTOS)) {
            controller = new GalleryDetailsController(this,
                    getIntent().getParcelableArrayListExtra(EXTRA_PHOTOS));
        } else {
            controller = new GalleryDetailsController(this, mGalleryId, mPageId);
        }

        // Called last because the controller calls back into the views bound above.
        controller.load();
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        imgPhoto.setVisibility(View.GONE);
        // The bitmap is detached from the view before it is recycled; drawing a recycled bitmap
        // throws on Android.
        imgPhoto.setImageBitmap(null);
        imgPhoto.clearAnimation();
        if (null != currentPhoto)
            currentPhoto.recycle();
        descriptionView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingView(boolean useAnimationToShowPhoto) {
        loadingView.setVisibility(View.GONE);

        // The photo and description are revealed only when no internet error view is showing, so a
        // failed load keeps the error visible.
        if (null == internetErrorView || internetErrorView.getVisibility() != View.VISIBLE) {
            if (!useAnimationToShowPhoto) {
                imgPhoto.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.VISIBLE);
            } else {
                imgPhoto.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.VISIBLE);

                TranslateAnimation anim;
                // The next photo slides in from the right edge and the previous one from the left.
                // With a 1080px screen, the next photo moves from x=1080 to 0 over 200ms.
                if (controller.isShowingNextPhoto()) {
                    anim = new TranslateAnimation(
                            ScreenUtils.getScreenWidth(App.getContext()), 0, 0,0);
                } else {
                    anim = new TranslateAnimation(
                            -ScreenUtils.getScreenWidth(App.getContext()),
                            0, 0, 0);
                }
                // Keeps the image at its final position after the animation ends.
                anim.setFillAfter(true);
                anim.setDuration(200);
                imgPhoto.startAnimation(anim);
            }
        }
    }

    @Override
    public void setupThumbnailsList(ThumbnailsAdapter adapter, CustomAdapterView.OnItemSelectedListener itemSelectedListener) {
        thumbnailsList.setAdapter(adapter);
        thumbnailsList.setOnItemSelectedListener(itemSelectedListener);
    }

    @Override
    public void setPhotoWithDescription(Bitmap photo, int photoIndex, String photoTitle) {
        currentPhoto = photo;
        imgPhoto.setImageBitmap(photo);
        // photoIndex is zero-based, so index 0 of 12 photos is shown as 1 and 12 through the
        // photos_count format.
        txtCount.setText(
                String.format(getResources().getString(R.string.photos_count), photoIndex + 1, controller.getPhotosCount()));
        txtTitle.setText(photoTitle);
        Log.i("TVN24 TEST", "photo description: " + photoTitle);
    }

    @Override
    public void refreshButtonClick(View v) {
        super.refreshButtonClick(v);
        controller.refresh();
    }

    @Override
    public void showInternetErrorView() {
        super.showInternetErrorView();
        // INVISIBLE rather than GONE keeps the space these containers take in the layout.
        galleryNameContainer.setVisibility(View.INVISIBLE);
        thumbnailsContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hideInternetErrorView() {
        super.hideInternetErrorView();
        galleryNameContainer.setVisibility(View.VISIBLE);
        thumbnailsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_details;
    }

    @Override
    protected String getPageName() {
        return "Foto";
    }

    @Override
    protected Page getPageType() {
        return Page.galleryDetails;
    }

    @Override
    protected void onInitializeActivity() {
        Bundle extras = getIntent().getExtras();

        // The intent must carry extras, or getExtras returns null and this line throws; a missing
        // key only leaves its field null.
        mGalleryId = extras.getString(EXTRA_GALLERY_ID);
        mGalleryTitle = extras.getString(EXTRA_GALLERY_TITLE);
        mPageId = extras.getString(EXTRA_PAGE_ID);
    }

    private class ImageOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TranslateAnimation topBarAnim;
            TranslateAnimation nameAnim;
            TranslateAnimation thumbnailsAnimation;

            // Coming back from fullscreen, both containers are made visible first so their
            // slide-in can be seen. The name container starts above by its own height plus the top
            // bar's, because it sits below the bar. With a 100px bar and a 60px name, the name
            // slides from -160 to 0.
            if (fullscreen) {
                galleryNameContainer.setVisibility(View.VISIBLE);
                thumbnailsContainer.setVisibility(View.VISIBLE);
                topBarAnim = new TranslateAnimation(
                        0, 0, -topBar.getHeight(), 0);
                nameAnim = new TranslateAnimation(0, 0,
                        -(galleryNameContainer.getHeight() + topBar.getHeight()),
                        0);
                thumbnailsAnimation = new TranslateAnimation(0, 0,
                        thumbnailsContainer.getHeight(), 0);
            } else {
                topBarAnim = new TranslateAnimation(
                        0, 0, 0, -topBar.getHeight());
                nameAnim = new TranslateAnimation(0, 0, 0,
                        -(galleryNameContainer.getHeight() + topBar.getHeight()));
                thumbnailsAnimation = new TranslateAnimation(0, 0, 0,
                        thumbnailsContainer.getHeight());
                // Only the hiding path adds this listener. When the slide ends, the name container
                // is removed and the thumbnails are hidden. clearAnimation drops their
                // filled-after offset first, so only visibility keeps them out of sight.
                nameAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        galleryNameContainer.setVisibility(View.GONE);
                        thumbnailsContainer.clearAnimation();
                        thumbnailsContainer.setVisibility(View.INVISIBLE);
                    }
                });
            }

            topBarAnim.setFillAfter(true);
            topBarAnim.setDuration(200);

            nameAnim.setFillAfter(true);
            nameAnim.setDuration(200);

            thumbnailsAnimation.setFillAfter(true);
            thumbnailsAnimation.setDuration(200);

            topBar.startAnimation(topBarAnim);
            galleryNameContainer.startAnimation(nameAnim);
            thumbnailsContainer.startAnimation(thumbnailsAnimation);

            // Flipped after the animations start, so each tap alternates between hiding and
            // showing the bars.
            fullscreen = !fullscreen;
        }
    }

    private class ImageOnTouchListener implements View.OnTouchListener {
        private float _startX;
        private float _diffX;

        /**
         * The 75dp swipe threshold, converted to pixels once for each listener.
         */
        private final int MIN_TRANSLATION = (int) ScreenUtils.convertDipToPixel(75, App.getContext());

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            int actionType = event.getAction();
            switch (actionType) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used so the moving image's own translation does
                    // not change the measured drag.
                    _startX = event.getRawX();
                    _diffX = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    _diffX = event.getRawX() - _startX;
                    // The image follows the finger only toward an existing photo: dragging right
                    // needs a previous photo and dragging left needs a next one.
                    if (!(_diffX > 0 && !controller.isPreviousPhotoAvailable())
                            && !(_diffX < 0 && !controller.isNextPhotoAvailable())) {
                        // A zero-length animation from diffX to diffX, held by fillAfter, pins the
                        // image at the finger's offset.
                        TranslateAnimation anim = new TranslateAnimation(_diffX,
                                _diffX, 0, 0);
                        anim.setFillAfter(true);
                        imgPhoto.startAnimation(anim);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap with no movement returns false so the click listener still toggles
                    // fullscreen; a real drag returns true and consumes the release.
                    if (_diffX != 0) {
                        // A left drag past the threshold with a next photo available slides the
                        // image off to the left, then selects the next thumbnail. At 2x density
                        // the threshold is 150px, so diffX -200 counts and -100 does not.
                        if (_diffX < -MIN_TRANSLATION
                                && controller.isNextPhotoAvailable()) {
                            TranslateAnimation hideAnim = new TranslateAnimation(
                                    _diffX, -ScreenUtils.getScreenWidth(App.getContext()), 0,0);
                            hideAnim.setDuration(200);
                            hideAnim.setFillAfter(true);
                            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    thumbnailsList.setSelection(controller
                                            .getSelectedPhotoIndex() + 1);
                                }
                            });
                            // Set before the slide so the controller shows the incoming photo by
                            // the animated path.
                            controller.setUseAnimationToShowPhoto(true);
                            imgPhoto.startAnimation(hideAnim);
                        } else if (_diffX > MIN_TRANSLATION
                                && controller.isPreviousPhotoAvailable()) {
                            TranslateAnimation hideAnim = new TranslateAnimation(
                                    _diffX, ScreenUtils.getScreenWidth(App.getContext()), 0, 0);
                            hideAnim.setDuration(200);
                            hideAnim.setFillAfter(true);
                            hideAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    thumbnailsList.setSelection(controller
                                            .getSelectedPhotoIndex() - 1);
                                }
                            });
                            controller.setUseAnimationToShowPhoto(true);
                            imgPhoto.startAnimation(hideAnim);
                        } else {
                            // A short drag, or one toward a missing photo, snaps the image back to
                            // 0 over 150ms.
                            TranslateAnimation hideAnim = new TranslateAnimation(
                                    _diffX, 0, 0, 0);
                            hideAnim.setDuration(150);
                            hideAnim.setFillAfter(true);
                            imgPhoto.startAnimation(hideAnim);
                        }
                        result = true;
                    }
                    break;
            }
            return result;
        }
    }

}
