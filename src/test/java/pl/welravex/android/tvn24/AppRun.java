package pl.welravex.android.tvn24;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as a phone (360x740 dp) does, with Robolectric as the host and the
 * stand-in server with the sample data. Launches the manifest's launcher activity, hands on each
 * activity that the app starts, prints each screen's title and list texts and saves its
 * screenshot under target/screens/.
 * Run: mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AppRun {

	@Test
	public void run() throws Exception {
		StandIn.start();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> previous = null;
		for (int screen = 1; intent != null; screen++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// As on a phone: the screen left pauses, the new one comes up, then the old one stops.
			if (previous != null) {
				previous.pause();
			}
			ActivityController<? extends Activity> current = Robolectric.buildActivity(type, intent).setup();
			if (previous != null) {
				previous.stop();
				if (previous.get().isFinishing()) {
					previous.destroy();
				}
			}
			intent = waitForNextStart(app, 5000);
			show(current.get(), screen);
			previous = current;
		}
	}

	/**
	 * Runs the main looper, its clock keeping pace with real time (downloads answer on real
	 * threads), for up to the given time or until the app starts an activity.
	 */
	private static Intent waitForNextStart(Application app, long millis) throws InterruptedException {
		Intent next = null;
		for (long waited = 0; next == null && waited < millis; waited += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			next = shadowOf(app).getNextStartedActivity();
		}
		return next;
	}

	private static void show(Activity activity, int screen) throws IOException {
		View decor = activity.getWindow().getDecorView();
		TextView title = activity.findViewById(R.id.txtCategoryName);
		System.out.println("== " + activity.getClass().getSimpleName() + ": "
				+ (title != null ? title.getText() : activity.getTitle()));
		List<AbsListView> lists = new ArrayList<>();
		collectLists(decor, lists);
		for (AbsListView list : lists) {
			for (int i = 0; i < list.getChildCount(); i++) {
				List<String> texts = new ArrayList<>();
				collectTexts(list.getChildAt(i), texts);
				System.out.println("   - " + String.join(" | ", texts));
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   screenshot: " + file);
	}

	private static void collectLists(View view, List<AbsListView> lists) {
		if (view instanceof AbsListView && view.isShown()) {
			lists.add((AbsListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectLists(((ViewGroup) view).getChildAt(i), lists);
			}
		}
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
