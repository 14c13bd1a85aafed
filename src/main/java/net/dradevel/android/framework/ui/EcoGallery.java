/*
 * Shows each item of a SpinnerAdapter as a child of one horizontal LinearLayout inside a
 * HorizontalScrollView, and rebuilds the whole row through showItems when the adapter is set or
 * reports a change. A click on a child calls setSelection, which marks only the selected child as
 * selected and smooth-scrolls to centre it. When nothing is selected and the row has items,
 * selecting item 0 is posted to the message queue instead of being done at once.
 */
package net.dradevel.android.framework.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;

/**
 * Horizontally scrolling row of the adapter's views. A tap on a view selects its item and scrolls it
 * to the middle; the first item is selected once the adapter is set, after the caller has had the
 * chance to register its listener.
 */
public class EcoGallery extends CustomAdapterView<SpinnerAdapter> {

	private final HorizontalScrollView mScroller;
	private final LinearLayout mRow;

	/**
	 * Any change or invalidation rebuilds every child, because views are not recycled here.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			showItems();
		}

		@Override
		public void onInvalidated() {
			showItems();
		}
	};

	private final Runnable mSelectFirst = new Runnable() {
		@Override
		public void run() {
			// By the time this runs, a tap may already have selected an item, so position 0 is
			// taken only while nothing is selected.
			if (mSelectedPosition == -1)
				setSelection(0);
		}
	};

	public EcoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new HorizontalScrollView(context);
		mScroller.setHorizontalScrollBarEnabled(false);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		mRow.setGravity(Gravity.CENTER_VERTICAL);
		mScroller.addView(mRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mScroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		// A new adapter starts with no selection, so showItems posts a selection of its first
		// item.
		mSelectedPosition = -1;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mObserver);
		showItems();
	}

	@Override
	protected View getItemView(int position) {
		return mRow.getChildAt(position);
	}

	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		View selected = getItemView(mSelectedPosition);
		for (int i = 0; i < mRow.getChildCount(); i++)
			mRow.getChildAt(i).setSelected(i == mSelectedPosition);
		// A 300px child at left 900 in a 1000px scroller gives 900 + (300 - 1000) / 2 = 550 as the
		// scroll x.
		if (selected != null)
			mScroller.smoothScrollTo(selected.getLeft() + (selected.getWidth() - mScroller.getWidth()) / 2, 0);
	}

	private void showItems() {
		mRow.removeAllViews();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			View view = mAdapter.getView(i, null, mRow);
			view.setSelected(i == mSelectedPosition);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelection(position);
				}
			});
			mRow.addView(view);
		}
		// When the data has shrunk below the selected position, the listener hears
		// onNothingSelected and the block below posts item 0 again.
		if (mSelectedPosition >= count)
			clearSelection();
		if (mSelectedPosition == -1 && count > 0) {
			// Removing before posting keeps a single pending first-item selection across rebuilds
			// that come in quick succession.
			removeCallbacks(mSelectFirst);
			post(mSelectFirst);
		}
	}
}
