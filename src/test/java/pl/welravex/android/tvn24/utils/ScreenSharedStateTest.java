/*
 * Checks state that outlives single screens. The LiveBarManager singleton must hand back the very
 * list it was given. A Timer must tick first one period after start, run onTick on the main
 * looper, stop from within its own tick, and start again afterwards.
 */
package pl.welravex.android.tvn24.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pl.welravex.android.tvn24.common.proxydata.UrgentStripItem;
import pl.welravex.android.tvn24.datamodels.UrgentStripModel;

@RunWith(RobolectricTestRunner.class)
public class ScreenSharedStateTest {

	@Test
	public void everyScreenGetsTheStripTheHomePageLoaded() {
		List<UrgentStripItem> items = Arrays.asList(new UrgentStripItem(), new UrgentStripItem());
		LiveBarManager.getInstance().setUrgentStripModel(new UrgentStripModel(items));

		assertSame(items, LiveBarManager.getInstance().getUrgentStripModel().getUrgentStripItems());
	}

	@Test
	public void timerTicksOnTheMainThreadUntilStoppedFromItsTick() {
		final int[] ticks = {0};
		Timer timer = new Timer(1000) {
			@Override
			public void onTick() {
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				if (++ticks[0] == 2) {
					stop();
				}
			}
		};
		timer.start();
		// At 999 ms the first one-second tick is still one millisecond away.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(0, ticks[0]);
		// Five seconds would allow five ticks, but stop in the second tick keeps the count at 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(2, ticks[0]);

		timer.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Restarting the stopped timer gives exactly one more tick after one period.
		assertEquals(3, ticks[0]);
	}
}
