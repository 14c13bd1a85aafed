package net.dradevel.android.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Base of the framework's adapter views: holds the adapter and the selected position, and tells the
 * OnItemSelectedListener when the selection changes. Subclasses show the adapter's views.
 */
public abstract class CustomAdapterView<T extends Adapter> extends FrameLayout {

	public interface OnItemSelectedListener {
		void onItemSelected(CustomAdapterView<?> parent, View view, int position, long id);
		void onNothingSelected(CustomAdapterView<?> parent);
	}

	protected T mAdapter;
	/**
	 * -1 means nothing is selected; clearSelection resets to it.
	 */
	protected int mSelectedPosition = -1;
	private OnItemSelectedListener mOnItemSelectedListener;

	public CustomAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract void setAdapter(T adapter);

	/** The view showing the item at the given position, or null. */
	protected abstract View getItemView(int position);

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	/** Selects an item of the adapter; only a change of the selection reaches the listener. */
	public void setSelection(int position) {
		// Out-of-range positions and the already selected item are ignored, so the listener never
		// hears a repeat.
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount() || position == mSelectedPosition)
			return;
		// Stored before the listener runs, so a listener that reads the selection sees the new
		// one.
		mSelectedPosition = position;
		if (mOnItemSelectedListener != null)
			mOnItemSelectedListener.onItemSelected(this, getItemView(position), position, mAdapter.getItemId(position));
	}

	/**
	 * Tells the listener only when there was a selection to clear.
	 */
	protected void clearSelection() {
		if (mSelectedPosition == -1)
			return;
		mSelectedPosition = -1;
		if (mOnItemSelectedListener != null)
			mOnItemSelectedListener.onNothingSelected(this);
	}
}
