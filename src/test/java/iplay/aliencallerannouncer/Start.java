/*
 * Launches the app the way the launcher would, then prints its view tree as indented lines. start
 * gets the launch intent from the package manager, loads the named class as an Activity, runs it
 * through setup, and hands the content view to print. print writes each view's class, id name,
 * text, background resource name and disabled mark, then recurses into the children two spaces
 * deeper.
 */
package iplay.aliencallerannouncer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's start, not a test: under Robolectric it starts the launcher activity that the
 * manifest names and prints what its screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getSimpleName() + ", its screen shows:");
		print(activity.findViewById(android.R.id.content), "");
	}

	private void print(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			// Ids are printed by their resource entry name, such as inputtext, rather than as
			// numbers.
			line.append(" id=").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView) {
			line.append(" text=\"").append(((TextView) view).getText()).append('"');
		}
		// Only a background loaded from a resource has an id above zero. Other drawables are
		// skipped, so the name lookup is never asked about id 0.
		if (view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() > 0) {
			line.append(" background=").append(view.getResources()
					.getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId()));
		}
		// Enabled views add nothing, so only disabled ones carry a mark.
		line.append(view.isEnabled() ? "" : " disabled");
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
