/*
 * Robolectric tests of MainActivity's switch, which keeps the string cube2_shape1 in the
 * cube2settings preferences, and of its back and voice-setting buttons. The background is the
 * opposite of the stored value: on shows the off drawable, and off shows the on drawable. A first
 * run stores on and requests an interstitial, which the ad stub answers with a log line.
 */
package iplay.aliencallerannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private SharedPreferences settings() {
		return RuntimeEnvironment.getApplication()
				.getSharedPreferences("cube2settings", Context.MODE_PRIVATE);
	}

	private int background(MainActivity activity) {
		// getCreatedFromResId gives the drawable resource that the background was loaded from, so
		// it can be compared with R.drawable ids.
		return shadowOf(activity.toggle.getBackground()).getCreatedFromResId();
	}

	@Test
	public void firstRunStoresOnShowsOffAndRequestsAd() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertEquals("on", settings().getString("cube2_shape1", ""));
		assertEquals(R.drawable.off, background(activity));
		// The stub logs the ad unit under tag Ads, so this checks that a request was made with the
		// configured unit.
		assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg
				.endsWith("placeholder-interstitial-unit-id"));
	}

	@Test
	public void toggleFlipsStoredValueAndReopenShowsIt() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		activity.toggle.performClick();
		assertEquals("off", settings().getString("cube2_shape1", ""));
		assertEquals(R.drawable.on, background(activity));
		// A full teardown and a new activity show that the state comes from the preferences, not
		// from the old instance.
		controller.pause().stop().destroy();

		MainActivity reopened = Robolectric.setupActivity(MainActivity.class);
		assertEquals(R.drawable.on, background(reopened));
		reopened.toggle.performClick();
		assertEquals("on", settings().getString("cube2_shape1", ""));
		assertEquals(R.drawable.off, background(reopened));
	}

	@Test
	public void anyOtherStoredValueShowsOn() {
		// Any stored value other than on behaves like off: it shows the on drawable, and a press
		// stores on.
		settings().edit().putString("cube2_shape1", "maybe").commit();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertEquals(R.drawable.on, background(activity));
		activity.toggle.performClick();
		assertEquals("on", settings().getString("cube2_shape1", ""));
	}

	@Test
	public void backStartsLauncherHomeInsteadOfFinishing() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		// Back opens the home screen instead of finishing, so the activity stays alive behind it.
		activity.onBackPressed();

		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void voiceSettingOpensTTSDemoOnItsLayout() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		activity.voicesetting.performClick();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(TTSDemo.class.getName(), started.getComponent().getClassName());
		// The started intent is run as a real TTSDemo to check that it inflates its own layout
		// with the slider in it.
		TTSDemo demo = Robolectric.buildActivity(TTSDemo.class, started).setup().get();
		assertTrue(demo.findViewById(R.id.pitchslider) instanceof android.widget.SeekBar);
	}
}
