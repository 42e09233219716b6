/*
 * Runs the main screen off any device. JUnit runs the nested Session class under the Robolectric
 * runner, which creates, shows and dumps the MainActivity window, then takes it through pause,
 * stop and destroy. main prints any failure traces to stderr and exits with 0 only on success.
 */
package psv.apps.expmanager.tools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import psv.apps.expmanager.activities.main.MainActivity;

/**
 * The app's start here: runs MainActivity under Robolectric, its host on this machine, and prints the
 * screen (title and view tree with texts). Not a test: the README's start command runs it.
 */
public class RunApp {

	public static void main(String[] args) {
		// Robolectric sets up its Android environment only inside its runner, so main goes through
		// JUnitCore instead of building the activity itself.
		Result result = JUnitCore.runClasses(Session.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Session {
		@Test
		public void start() {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
			MainActivity activity = controller.get();
			System.out.println("Title: " + activity.getTitle());
			print(activity.getWindow().getDecorView(), "");
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Prints one line per visible view, indented two spaces per level. Each line holds the class
	 * name, the resource entry name or raw id, and any non-empty text. GONE views and all their
	 * children are skipped.
	 */
	static void print(View view, String indent) {
		if (view.getVisibility() == View.GONE)
			return;
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() > 0) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				// When the id has no resource entry name the lookup throws, so the raw number is
				// printed instead.
				line.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			line.append(" \"").append(((TextView) view).getText()).append('"');
		System.out.println(line);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
