/*
 * Drives an EcoGallery inside a Robolectric activity through three ways of selecting an item. Each
 * listener call is recorded in mSelections as "position:id". The expected list shows three things:
 * the first item is announced once after layout, a tap on the third item selects it, and two
 * setSelection calls with the same position are reported only once.
 */
package net.dradevel.android.framework.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcoGalleryTest {

	/**
	 * One entry per listener call, in call order; "none" would mark an onNothingSelected call,
	 * which never appears in the expected list.
	 */
	private final List<String> mSelections = new ArrayList<String>();

	@Test
	public void firstItemThenTapThenSetSelectionReachTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EcoGallery gallery = new EcoGallery(activity, null);
		activity.setContentView(gallery);
		// The same order as the gallery screen: the adapter first, then the listener.
		gallery.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_gallery_item,
				Arrays.asList("a", "b", "c", "d")));
		gallery.setOnItemSelectedListener(new CustomAdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(CustomAdapterView<?> parent, View view, int position, long id) {
				assertNotNull(view);
				mSelections.add(position + ":" + id);
			}

			@Override
			public void onNothingSelected(CustomAdapterView<?> parent) {
				mSelections.add("none");
			}
		});
		// Runs the work posted to the main looper, such as layout, before the first selection is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		// ArrayAdapter's item id equals the position, so the first item shows as 0:0.
		assertEquals(Arrays.asList("0:0"), mSelections);

		View item = gallery.getItemView(2);
		// A positive width shows the gallery has been laid out, so the tap coordinates below fall
		// inside the item.
		assertTrue(item.getWidth() > 0);
		// Taps the centre of the item, whose bounds are relative to the gallery that receives the
		// event.
		tap(gallery, item.getLeft() + item.getWidth() / 2, item.getTop() + item.getHeight() / 2);
		assertTrue(item.isSelected());

		gallery.setSelection(3);
		// The repeated call adds no entry, as the expected list shows.
		gallery.setSelection(3);
		assertEquals(Arrays.asList("0:0", "2:2", "3:3"), mSelections);
		assertTrue(gallery.getItemView(3).isSelected() && !item.isSelected());
	}

	/**
	 * Sends a down and an up 50 ms apart at the same point, then drains the main looper so that
	 * click handling posted by the view runs before the caller asserts.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
