/*
 * Adapter contract for a grid split into numbered sections, where each section reports its item
 * count and supplies a header view.
 */
package net.dradevel.android.framework.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface GroupedGridBaseAdapter extends ListAdapter {
	public abstract View getHeaderView(int position, View convertView, ViewGroup parent);
	public abstract int getCountForHeader(int section);
	public abstract int getNumHeaders();
}
