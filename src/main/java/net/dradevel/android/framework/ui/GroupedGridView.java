package net.dradevel.android.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of a GroupedGridSimpleAdapter in sections: each run of items with one header id starts a new
 * row with its header view, the rest of that row and of the section's last row left empty, as tall as
 * the row. Grid positions (setSelection) count these cells; item clicks hand on the adapter's own
 * position.
 */
public class GroupedGridView extends GridView {

	/**
	 * Headers are stored as ~i (-1 for item 0, -2 for item 1), so any other negative value marks a
	 * header.
	 */
	private static final int EMPTY = Integer.MIN_VALUE;

	/**
	 * Sections reads this when built, so the columns must be set before the adapter.
	 */
	private int mColumns;
	private List<Integer> mCells;

	public GroupedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setNumColumns(int numColumns) {
		// At least 1, so fillRow's modulo never divides by zero.
		mColumns = Math.max(1, numColumns);
		super.setNumColumns(numColumns);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter is used as given, with plain positions.
		super.setAdapter(adapter instanceof GroupedGridSimpleAdapter ? new Sections((GroupedGridSimpleAdapter) adapter) : adapter);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid position to item position; headers and empty cells are negative and reach
				// no listener.
				int item = getAdapter() instanceof Sections ? mCells.get(position) : position;
				if (item >= 0)
					listener.onItemClick(parent, view, item, id);
			}
		});
	}

	/** Cells: an item's position, ~position for the header of the section it opens, or EMPTY. */
	private class Sections extends BaseAdapter {
		private final GroupedGridSimpleAdapter mItems;

		Sections(GroupedGridSimpleAdapter items) {
			mItems = items;
			mCells = new ArrayList<Integer>();
			for (int i = 0; i < items.getCount(); i++) {
				// A header opens each run of equal header ids. With 3 columns and header ids A, A,
				// B the cells are [hA,-,-, 0,1,-, hB,-,-, 2,-,-].
				if (i == 0 || items.getHeaderId(i) != items.getHeaderId(i - 1)) {
					// Padding first makes the header start a new row, padding after makes the
					// items start below it.
					fillRow();
					mCells.add(~i);
					fillRow();
				}
				mCells.add(i);
			}
			// Pads the last row so the count is a whole number of rows.
			fillRow();
		}

		private void fillRow() {
			while (mCells.size() % mColumns != 0)
				mCells.add(EMPTY);
		}

		@Override
		public int getCount() {
			return mCells.size();
		}

		@Override
		public Object getItem(int position) {
			return mCells.get(position) >= 0 ? mItems.getItem(mCells.get(position)) : null;
		}

		@Override
		public long getItemId(int position) {
			// The grid position serves as the id, as headers and empty cells have no item id.
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Headers and empty cells are disabled, so they can't be clicked.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return mCells.get(position) >= 0;
		}

		@Override
		public int getViewTypeCount() {
			// Two extra types after the items' own, one for headers and one for empty cells, so a
			// recycled view never goes to the wrong kind of cell.
			return mItems.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int cell = mCells.get(position);
			// Headers get getViewTypeCount(), empty cells that plus one.
			return cell >= 0 ? mItems.getItemViewType(cell) : mItems.getViewTypeCount() + (cell == EMPTY ? 1 : 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cell = mCells.get(position);
			if (cell >= 0)
				return mItems.getView(cell, convertView, parent);
			if (cell != EMPTY)
				return mItems.getHeaderView(~cell, convertView, parent);
			// Only empty cells have this view type, so a recycled view here is always a Filler.
			Filler filler = convertView != null ? (Filler) convertView : new Filler();
			// Cells before it in its row; position 7 in 3 columns has 1.
			filler.mRowCells = position % mColumns;
			// Its height depends on its row-mates, so it must be measured again even when recycled
			// at the same size.
			filler.forceLayout();
			return filler;
		}
	}

	/**
	 * An empty cell as tall as the cells before it in its row: the grid lays each row under the
	 * last cell of the row above, so a shorter empty cell would let the next row overlap that row.
	 */
	private class Filler extends View {
		private int mRowCells;

		Filler() {
			super(GroupedGridView.this.getContext());
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The grid adds a row's cells one after another, each measured before the next.
			int index = indexOfChild(this);
			int height = 0;
			// The max keeps the loop within the children when fewer cells come before it.
			for (int i = Math.max(0, index - mRowCells); i < index; i++)
				height = Math.max(height, getChildAt(i).getMeasuredHeight());
			// The full width offered and the tallest row-mate's height; with no earlier cells the
			// height is 0.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}
}
