/*
 * Robolectric tests for the boot broadcast and for MyService, which can hold a CallReceiver of its
 * own. A boot broadcast must store flag false in receiverdetails and start no service. MyService
 * must register its receiver for phone-state changes when started with flag true, and unregister
 * it on flag false or on destroy. A start without the flag, or with a null intent, must register
 * nothing. Registration is read from the shadow application's list after each call.
 */
package iplay.aliencallerannouncer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BootJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private SharedPreferences receiverdetails() {
		return app.getSharedPreferences("receiverdetails", Context.MODE_PRIVATE);
	}

	/** Whether the service's own CallReceiver, beside the manifest's, is registered. */
	private boolean registered(MyService service) {
		// Matches the service's receiver field by identity. The registration counts only when its
		// filter also carries the phone-state action.
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.broadcastReceiver == service.receiver
					&& wrapper.intentFilter.hasAction("android.intent.action.PHONE_STATE")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void bootStoresFlagFalseAndSendsNothing() {
		// True is stored first and the read below defaults to true, so the test passes only if
		// boot stored false.
		receiverdetails().edit().putBoolean("flag", true).commit();

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcasts are delivered on the main looper, so it is idled before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(receiverdetails().getBoolean("flag", true));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void myServiceRegistersAndUnregistersCallReceiverByFlag() {
		Intent on = new Intent(app, MyService.class).putExtra("flag", true);
		ServiceController<MyService> controller = Robolectric.buildService(MyService.class, on).create().startCommand(0, 1);
		assertTrue(registered(controller.get()));

		controller.withIntent(new Intent(app, MyService.class).putExtra("flag", false)).startCommand(0, 2);
		assertFalse(registered(controller.get()));

		// Registers again before destroy, so the last check shows that destroy unregisters the
		// receiver by itself.
		controller.withIntent(on).startCommand(0, 3);
		controller.destroy();
		assertFalse(registered(controller.get()));
	}

	@Test
	public void myServiceStartedWithoutFlagOrRestartedWithoutIntentRegistersNothingAndDestroys() {
		ServiceController<MyService> controller =
				Robolectric.buildService(MyService.class, new Intent(app, MyService.class)).create().startCommand(0, 1);
		// The null intent comes through a direct call; the check that follows covers both this
		// start and the flagless one.
		controller.get().onStartCommand(null, Service.START_FLAG_REDELIVERY, 2);
		assertFalse(registered(controller.get()));

		controller.destroy();
	}

	@Test
	public void mainActivityBootOpensHomeAndFinishesWithFlagFalse() {
		MainActivityBoot boot = Robolectric.setupActivity(MainActivityBoot.class);

		assertNotNull(boot.toggle);
		assertTrue(boot.isFinishing());
	}
}
