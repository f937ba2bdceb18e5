/*
 * Robolectric test of the voice screen from start to teardown. The speak button stays disabled
 * until the engine's onInit succeeds. The sliders reach TTSValues only through their buttons, and
 * a press speaks the typed text with those values. TTSValues is static and shared with
 * PlayerService, so setUp zeroes it, and US English is made available because TTSDemo asks for
 * Locale.US.
 */
package iplay.aliencallerannouncer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.SeekBar;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TTSDemoTest {

	@Before
	public void setUp() {
		TTSValues.pitch = 0;
		TTSValues.speed = 0;
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
	}

	@Test
	public void slidersSetValuesAndAgainSpeaksTypedTextWithThem() {
		ActivityController<TTSDemo> controller = Robolectric.buildActivity(TTSDemo.class).setup();
		TTSDemo demo = controller.get();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertFalse(demo.findViewById(R.id.again_button).isEnabled());
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertTrue(demo.findViewById(R.id.again_button).isEnabled());

		((SeekBar) demo.findViewById(R.id.pitchslider)).setProgress(15);
		// Progress 15 and 5, divided by ten, become 1.5 and 0.5.
		demo.findViewById(R.id.set_pitch).performClick();
		((SeekBar) demo.findViewById(R.id.speedslider)).setProgress(5);
		demo.findViewById(R.id.set_speed).performClick();
		((EditText) demo.findViewById(R.id.inputtext)).setText("hello there");
		demo.findViewById(R.id.again_button).performClick();

		assertEquals(1.5, TTSValues.pitch, 1e-9);
		assertEquals(0.5, TTSValues.speed, 1e-9);
		assertEquals("hello there", shadowOf(tts).getLastSpokenText());
		assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(tts).getQueueMode());
		// Read from TextToSpeech's private parameter bundle, where setPitch and setSpeechRate
		// store hundredths.
		Bundle params = ReflectionHelpers.getField(tts, "mParams");
		assertEquals(150, params.getInt("pitch"));
		assertEquals(50, params.getInt("rate"));

		// Only a full teardown reaches onDestroy, which must stop and shut down the engine.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(tts).isStopped());
		assertTrue(shadowOf(tts).isShutdown());
	}
}
