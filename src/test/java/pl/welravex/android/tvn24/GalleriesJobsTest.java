/*
 * Tests the gallery screens against StandIn's data. The menu's photos button leads to
 * GalleriesActivity, and a tapped gallery opens GalleryDetailsActivity with its id, page and title
 * as string extras. Thumbnails switch the photo shown, and failed downloads end in the internet
 * error view or its toast. Tests that stop StandIn start it again in a finally block, so it is
 * running again even when an assertion fails.
 */
package pl.welravex.android.tvn24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pl.welravex.android.tvn24.datamodels.GalleryInfoModel;

@RunWith(RobolectricTestRunner.class)
public class GalleriesJobsTest {

	@Before
	public void setUp() {
		StandIn.start();
	}

	@Test
	public void menuOpensTheGalleriesAndATapOpensOne() {
		NewestArticlesActivity newest = Robolectric.buildActivity(NewestArticlesActivity.class).setup().get();
		newest.findViewById(R.id.photosButton).performClick();
		// The button's intent is read from the application's shadow and then used to build the
		// gallery list screen.
		Intent galleries = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		GalleriesActivity activity = Robolectric.buildActivity(GalleriesActivity.class, galleries).setup().get();
		ListView list = activity.findViewById(R.id.lvArticles);
		Wait.until(() -> list.getAdapter() != null);

		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Majówka", ((GalleryInfoModel) list.getAdapter().getItem(0)).getTitle());
		// performItemClick needs a row view, so one is built from the adapter for position 1; the
		// position and id are both 1.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(GalleryDetailsActivity.class.getName(), details.getComponent().getClassName());
		// Every extra is a String, the page number included.
		assertEquals("302", details.getStringExtra("GALLERY_ID"));
		assertEquals("1", details.getStringExtra("PAGE_ID"));
		assertEquals("Parada", details.getStringExtra("GALLERY_TITLE"));
	}

	@Test
	public void theSecondThumbnailShowsTheSecondPhoto() {
		GalleryDetailsActivity activity = Robolectric.buildActivity(GalleryDetailsActivity.class, galleryIntent("301")).setup().get();
		TextView title = activity.findViewById(R.id.txtTitle);
		Wait.until(() -> "Zdjęcie 1".equals(title.getText().toString()));

		// In the first row of the thumbnails list, the first child holds the thumbnails: child 1
		// shows the second photo and child 0 the first.
		ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.thumbnailsList)).getChildAt(0);
		((ViewGroup) row.getChildAt(0)).getChildAt(1).performClick();
		Wait.until(() -> "Zdjęcie 2".equals(title.getText().toString()));
		// photos_count formatted with 2 and 2, meaning the second photo of two.
		assertEquals(activity.getString(R.string.photos_count, 2, 2), ((TextView) activity.findViewById(R.id.txtCount)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imgPhoto).getVisibility());

		// A photo that can't be downloaded ends the loading with the error's toast.
		StandIn.stop();
		try {
			((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
			Wait.until(() -> activity.getString(R.string.internet_error_title).equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
		} finally {
			// Runs even if an assertion fails, so the server is running again for whatever runs
			// next.
			StandIn.start();
		}
	}

	@Test
	public void anUnknownGalleryShowsTheInternetError() {
		// A gallery id with nothing behind it, so loading the details must fail.
		GalleryDetailsActivity activity = Robolectric.buildActivity(GalleryDetailsActivity.class, galleryIntent("999")).setup().get();
		View error = activity.findViewById(R.id.internetErrorView);
		Wait.until(() -> error.getVisibility() == View.VISIBLE);

		assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
		// The thumbnails must be exactly INVISIBLE, not GONE, while the photo only has to be
		// anything but VISIBLE.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.thumbnailsContainer).getVisibility());
		assertTrue(activity.findViewById(R.id.imgPhoto).getVisibility() != View.VISIBLE);
	}

	@Test
	public void aFailedFirstPageShowsTheInternetError() {
		// Stopped before the screen is built, so its very first page request fails.
		StandIn.stop();
		try {
			GalleriesActivity activity = Robolectric.buildActivity(GalleriesActivity.class).setup().get();
			View error = activity.findViewById(R.id.internetErrorView);
			Wait.until(() -> error.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
		} finally {
			StandIn.start();
		}
	}

	/**
	 * Builds a details intent with the same string extras that the gallery list puts in its own;
	 * only the id varies.
	 */
	private static Intent galleryIntent(String id) {
		return new Intent(RuntimeEnvironment.getApplication(), GalleryDetailsActivity.class)
				.putExtra("GALLERY_ID", id).putExtra("PAGE_ID", "1").putExtra("GALLERY_TITLE", "Majówka");
	}
}
