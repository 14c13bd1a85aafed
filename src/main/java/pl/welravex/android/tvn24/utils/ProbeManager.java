package pl.welravex.android.tvn24.utils;

import pl.welravex.android.tvn24.datamodels.ProbeModel;

/**
 * Keeps the current probe once a screen has downloaded it, so the other screens can show the
 * probe button without downloading it again. Null until a probe has been stored.
 */
public class ProbeManager {

	private static ProbeManager instance;

	/**
	 * Held only in memory, so it is null again after the process restarts.
	 */
	private ProbeModel probe;

	private ProbeManager() {
	}

	public static synchronized ProbeManager getInstance() {
		if (instance == null) {
			instance = new ProbeManager();
		}
		return instance;
	}

	public ProbeModel getProbe() {
		return probe;
	}

	public void storeProbe(ProbeModel probe) {
		this.probe = probe;
	}
}
