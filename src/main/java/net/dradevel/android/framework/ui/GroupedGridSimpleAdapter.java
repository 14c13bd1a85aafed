/*
 * Adapter contract that maps each item position to a header id and supplies the header view for a
 * position.
 */
package net.dradevel.android.framework.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface GroupedGridSimpleAdapter extends ListAdapter {
	public abstract View getHeaderView(int position, View convertView, ViewGroup parent);
	public abstract long getHeaderId(int position);
}
