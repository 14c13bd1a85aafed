package pl.welravex.android.tvn24.utils;

import pl.welravex.android.tvn24.datamodels.UrgentStripModel;

/**
 * Keeps the urgent strip downloaded with the home page, so every other screen can show the same
 * live news bar without downloading it again. Null until the home page has been loaded.
 */
public class LiveBarManager {

	private static LiveBarManager instance;

	/**
	 * One value shared by all screens; a later set replaces it, and null brings back the
	 * not-loaded state.
	 */
	private UrgentStripModel urgentStripModel;

	private LiveBarManager() {
	}

	/**
	 * Synchronized, so two first calls cannot create two instances.
	 */
	public static synchronized LiveBarManager getInstance() {
		if (instance == null) {
			instance = new LiveBarManager();
		}
		return instance;
	}

	public UrgentStripModel getUrgentStripModel() {
		return urgentStripModel;
	}

	public void setUrgentStripModel(UrgentStripModel urgentStripModel) {
		this.urgentStripModel = urgentStripModel;
	}
}
