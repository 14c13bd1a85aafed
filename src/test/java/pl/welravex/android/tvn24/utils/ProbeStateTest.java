package pl.welravex.android.tvn24.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.welravex.android.tvn24.datamodels.probes.Probe;
import pl.welravex.android.tvn24.utils.store.probes.ProbesStore;

/** What the probe screens store must still be there for the next screen and the next run. */
@RunWith(RobolectricTestRunner.class)
public class ProbeStateTest {

	@Test
	public void votesAreRememberedByANewStore() {
		// Robolectric starts each test with empty storage, so nothing has been voted yet.
		assertFalse(new ProbesStore().containsVoted(5));
		assertEquals(ProbesStore.NO_ANSWER, new ProbesStore().getAnswer(5));

		// Each new store reads saved state, so what one instance writes, the next one must see.
		new ProbesStore().addVotedProbe(new Probe(5, 2));
		new ProbesStore().addVotedProbe(new Probe(8, 3));

		ProbesStore later = new ProbesStore();
		assertTrue(later.containsVoted(5));
		assertEquals(2, later.getAnswer(5));
		assertEquals(3, later.getAnswer(8));
		assertFalse(later.containsVoted(6));
	}

	@Test
	public void probeFlagsOutliveTheManager() throws Exception {
		SharedPreferencesManager manager = restartedManager();
		// No real probe id matches a fresh install, so the first probe resets the flags.
		assertNotEquals(7, manager.getStoredProbeID());
		assertFalse(manager.getIsVoted());
		assertFalse(manager.getIsClosed());

		manager.storeProbeId(7);
		manager.setIsVoted(true);
		manager.setIsClosed(true);

		manager = restartedManager();
		assertEquals(7, manager.getStoredProbeID());
		assertTrue(manager.getIsVoted());
		assertTrue(manager.getIsClosed());
	}

	/** The manager as a new run of the app makes it. */
	private static SharedPreferencesManager restartedManager() throws Exception {
		// Clearing the private singleton field makes getInstance build a new manager from storage.
		// The field name must match.
		Field instance = SharedPreferencesManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return SharedPreferencesManager.getInstance();
	}
}
