/*
 * Wraps a list of urgent strip items; the list is kept and returned by reference, never copied.
 */
package pl.welravex.android.tvn24.datamodels;

import java.util.List;

import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;

public class UrgentStripModel {

	private final List<UrgentStripItem> urgentStripItems;

	public UrgentStripModel(List<UrgentStripItem> urgentStripItems) {
		this.urgentStripItems = urgentStripItems;
	}

	public List<UrgentStripItem> getUrgentStripItems() {
		return urgentStripItems;
	}
}
