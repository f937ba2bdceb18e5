/*
 * Robolectric tests that drive CallReceiver with phone-state broadcasts and check what it starts.
 * On ringing it starts PlayerService with the caller's name, but not while the phone is silent,
 * vibrating or already in a call. When the call ends it starts CallDuration. setUp installs fake
 * contacts and call-log providers under the real authorities, and resets the receiver's static
 * state and TTSValues, because statics outlive each test. PlayerService tests start the service
 * through a controller, run its own looper and then the main looper, and fire the engine's onInit
 * by hand. Its announcement repeats from a java.util.Timer, so spoken polls for the text and
 * tearDown destroys the service.
 */
package iplay.aliencallerannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import java.time.Duration;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** The phone's side of a call: broadcasts, the contacts and the call log, as the host gives them. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

	/** The contacts: one person, looked up by number. */
	public static class Contacts extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Data.DISPLAY_NAME});
			// Only 5551234 resolves, to Alice. Any other number gets an empty cursor, which the
			// unknown-caller tests rely on.
			if ("5551234".equals(uri.getLastPathSegment())) {
				cursor.addRow(new Object[] {"Alice"});
			}
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The call log, a real table that answers the query as it is asked. */
	public static class Calls extends Contacts {
		/**
		 * An in-memory database (null path). setUp registers a new provider for every test, so
		 * call rows never carry over between tests.
		 */
		SQLiteDatabase db = SQLiteDatabase.create(null);
		@Override public boolean onCreate() {
			// The column names match CallLog.Calls TYPE, DURATION and DATE, so the receiver's own
			// projection, selection and sort run as real SQL. Duration is text, so it comes back
			// as a string such as 42.
			db.execSQL("create table calls (type integer, duration text, date integer)");
			return true;
		}
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The Uri is ignored. Projection, selection, arguments and sort go straight to SQLite.
			return db.query("calls", projection, selection, args, null, null, sort);
		}
		@Override public Uri insert(Uri uri, ContentValues values) {
			db.insert("calls", null, values);
			return uri;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<PlayerService> player;

	@Before
	public void setUp() {
		// CallReceiver keeps the held service, its start id, ringflag, offhookflag and
		// lastKnownPhoneState in statics. A previous test's ringing or off-hook state would
		// otherwise change which branch runs here.
		CallReceiver.service = null;
		CallReceiver.serviceId = -1;
		ReflectionHelpers.setStaticField(CallReceiver.class, "ringflag", false);
		ReflectionHelpers.setStaticField(CallReceiver.class, "offhookflag", false);
		ReflectionHelpers.setStaticField(CallReceiver.class, "lastKnownPhoneState", null);
		TTSValues.pitch = 0;
		TTSValues.speed = 0;
		// Registers UK English as an available voice in the shadow engine before any engine is
		// built.
		ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Calls.class, CallLog.AUTHORITY);
		// Ringing is announced only in normal ringer mode, so every test starts from it.
		setRinger(AudioManager.RINGER_MODE_NORMAL);
	}

	/** Ends the announcement's repeat, so that it speaks into no later test. */
	@After
	public void tearDown() {
		if (player != null) {
			player.destroy();
		}
	}

	private void setRinger(int mode) {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(mode);
	}

	private void phone(String state, String number) {
		// Builds the same broadcast the system sends for a phone-state change. The main looper is
		// then idled, so CallReceiver has handled it before this returns.
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, state);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void call(int type, String duration, long date) {
		// One call-log row. The receiver tells rows apart by date and type.
		ContentValues row = new ContentValues();
		row.put(CallLog.Calls.TYPE, type);
		row.put(CallLog.Calls.DURATION, duration);
		row.put(CallLog.Calls.DATE, date);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, row);
	}

	private ServiceController<PlayerService> announce(String name) {
		Intent intent = new Intent(app, PlayerService.class).putExtra(CallReceiver.CALLER_NAME, name);
		// Kept in the field so that tearDown can destroy the service even when an assertion fails.
		player = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
		initialised();
		return player;
	}

	/** Runs the start's message on the service's own thread, and readies its engine. */
	private void initialised() {
		// The service's private looper field is read by reflection. Idling it runs the posted
		// start, which builds the engine, and the main looper is idled next for anything that step
		// posted back.
		shadowOf(ReflectionHelpers.<Looper>getField(player.get(), "looper")).idle();
		shadowOf(Looper.getMainLooper()).idle();
		// The last instance is the engine the start just built, so this listener belongs to the
		// service.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
	}

	private static boolean cancelled(Timer timer) {
		// A cancelled Timer throws IllegalStateException on schedule, so a no-op task shows
		// whether cancel ran. On a live timer the empty task simply runs once.
		try {
			timer.schedule(new TimerTask() {
				@Override public void run() {}
			}, 0);
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	/** Lets the announcement's timer post its first turn, and runs it. */
	private String spoken(TextToSpeech tts) throws InterruptedException {
		// Polls at most 50 times, 20 ms apart, about one second. Each pass idles the main looper
		// so that a turn the timer posted there runs. The result is null if nothing was spoken in
		// that time.
		for (int i = 0; i < 50 && shadowOf(tts).getLastSpokenText() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(tts).getLastSpokenText();
	}

	@Test
	public void ringingStartsPlayerServiceWithCallerName() {
		phone(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
		assertEquals("Alice", started.getStringExtra(CallReceiver.CALLER_NAME));
		// The ringing number is also saved under number in the numbers preferences.
		assertEquals("5551234", app.getSharedPreferences("numbers", Context.MODE_PRIVATE).getString("number", null));

		// An idle between calls clears the ringing state, so a second ringing is announced again.
		// Here it carries the raw number, since 5559999 has no contact.
		phone(TelephonyManager.EXTRA_STATE_IDLE, "5559999");
		phone(TelephonyManager.EXTRA_STATE_RINGING, "5559999");
		assertEquals("5559999", shadowOf(app).getNextStartedService().getStringExtra(CallReceiver.CALLER_NAME));
	}

	@Test
	public void ringingIsSkippedWhenSilentVibratingOrDuringACall() {
		setRinger(AudioManager.RINGER_MODE_SILENT);
		phone(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		setRinger(AudioManager.RINGER_MODE_VIBRATE);
		phone(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		assertNull(shadowOf(app).getNextStartedService());

		setRinger(AudioManager.RINGER_MODE_NORMAL);
		// Off-hook first puts the receiver in a call, so a ringing that arrives then is not
		// announced.
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234");
		phone(TelephonyManager.EXTRA_STATE_RINGING, "5559999");
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void playerServiceSpeaksCallerWithVoiceValuesWhileOn() throws InterruptedException {
		// cube2_shape1 is the switch value that MainActivity stores. This test sets it to on.
		app.getSharedPreferences("cube2settings", Context.MODE_PRIVATE).edit().putString("cube2_shape1", "on").commit();
		TTSValues.pitch = 1.5;
		TTSValues.speed = 0.5;
		announce("Alice");
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();

		assertEquals("call from Alice", spoken(tts));
		Bundle params = ReflectionHelpers.getField(tts, "mParams");
		// TextToSpeech keeps pitch and rate as hundredths in its private mParams bundle: 1.5 × 100
		// = 150 and 0.5 × 100 = 50.
		assertEquals(150, params.getInt("pitch"));
		assertEquals(50, params.getInt("rate"));
	}

	@Test
	public void playerServiceIsSilentWhileOff() throws InterruptedException {
		app.getSharedPreferences("cube2settings", Context.MODE_PRIVATE).edit().putString("cube2_shape1", "off").commit();
		announce("Alice");

		// With off, spoken waits its full second and still finds no text.
		assertNull(spoken(ShadowTextToSpeech.getLastTextToSpeechInstance()));
	}

	@Test
	public void offHookStopsTheHeldServiceAndDestroyCancelsTheRepeat() {
		TTSValues.speed = 1.0;
		ServiceController<PlayerService> controller = announce("Alice");
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The running service stores itself in CallReceiver.service, which is how the off-hook
		// broadcast reaches it.
		assertEquals(controller.get(), CallReceiver.service);

		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234");
		// Answering must stop and shut down the engine, and the service must stop itself.
		assertTrue(shadowOf(tts).isShutdown());
		assertTrue(shadowOf(tts).isStopped());
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());

		controller.destroy();
		// Destroy must cancel the repeat timer, or it would go on firing after the service is
		// gone.
		assertTrue(cancelled(ReflectionHelpers.getField(controller.get(), "timer")));
	}

	@Test
	public void aSecondCallReleasesTheFirstAnnouncementAndDestroyTheLast() {
		announce("Alice");
		TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
		Timer firstTimer = ReflectionHelpers.getField(player.get(), "timer");

		// A second start on the same service instance, as when a new call rings before the first
		// is over.
		player.withIntent(new Intent(app, PlayerService.class).putExtra(CallReceiver.CALLER_NAME, "Bob")).startCommand(0, 2);
		initialised();
		TextToSpeech second = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertTrue(shadowOf(first).isShutdown());
		// The old timer is cancelled and a fresh, live one takes its place in the same field.
		assertTrue(cancelled(firstTimer));
		assertFalse(cancelled(ReflectionHelpers.getField(player.get(), "timer")));

		player.destroy();
		// Cleared so that tearDown does not destroy this service a second time.
		player = null;
		assertTrue(shadowOf(second).isShutdown());
	}

	@Test
	public void idleAfterAnsweredCallShowsNewestIncomingDurationAfterOneSecond() {
		// The dates make the 42-second call the newest incoming one. The later outgoing row must
		// be passed over because of its type.
		call(CallLog.Calls.INCOMING_TYPE, "30", 100);
		call(CallLog.Calls.INCOMING_TYPE, "42", 200);
		call(CallLog.Calls.OUTGOING_TYPE, "99", 300);
		phone(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, "5551234");
		phone(TelephonyManager.EXTRA_STATE_IDLE, "5551234");
		// Nothing is started right after idle, because the screen is posted with a delay.
		assertNull(shadowOf(app).getNextStartedActivity());

		// Moving the main looper's clock on by one second runs that delayed post.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals(CallDuration.class.getName(), shown.getComponent().getClassName());
		assertEquals("42", shown.getStringExtra("time"));
		assertEquals("5551234", shown.getStringExtra("number"));
		assertEquals("Alice", shown.getStringExtra("callername"));
	}

	@Test
	public void idleAfterRingingOnlyShowsZeroDurationForUnknownCaller() {
		// Ringing then idle with no off-hook is an unanswered call, so the duration shown is
		// 00.00. 5559999 has no contact, which gives UnKnown.
		phone(TelephonyManager.EXTRA_STATE_RINGING, "5559999");
		phone(TelephonyManager.EXTRA_STATE_IDLE, "5559999");

		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals("00.00", shown.getStringExtra("time"));
		assertEquals("UnKnown", shown.getStringExtra("callername"));
	}

	@Test
	public void callDurationShowsSpeaksAndCallsOrTextsBack() {
		Intent intent = new Intent(app, CallDuration.class)
				.putExtra("time", "42").putExtra("number", "5551234").putExtra("callername", "Alice");
		CallDuration screen = Robolectric.buildActivity(CallDuration.class, intent).setup().get();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Speaking starts from onInit, so the announcement comes with no click.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

		assertEquals("Number : 5551234", ((TextView) screen.findViewById(R.id.number)).getText().toString());
		assertEquals("Contact Name   : Alice", ((TextView) screen.findViewById(R.id.name)).getText().toString());
		assertEquals("Call Duration : Last Call Duration is 42",
				((TextView) screen.findViewById(R.id.duration)).getText().toString());
		assertEquals("Last Call Duration is 42", shadowOf(tts).getLastSpokenText());

		// ACTION_CALL with a tel: Uri dials at once. ACTION_VIEW with smsto: opens messaging to
		// the same number.
		screen.findViewById(R.id.call).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:5551234", dial.getDataString());
		screen.findViewById(R.id.sms).performClick();
		Intent text = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, text.getAction());
		assertEquals("smsto:5551234", text.getDataString());
	}
}
