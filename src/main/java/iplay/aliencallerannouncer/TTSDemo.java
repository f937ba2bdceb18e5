/*
 * Lets the user choose pitch and speech rate with two sliders and hear them on typed text.
 * onCreate builds the engine and keeps the speak button disabled. onInit enables the button only
 * when the engine started and US English is usable. Each set button copies its slider into the
 * static TTSValues. speakText applies those values before every speak, and onDestroy stops and
 * releases the engine.
 */
package iplay.aliencallerannouncer;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import java.util.Locale;

/**
 * Voice settings screen. The pitch and speed sliders are stored in TTSValues, where PlayerService
 * reads them for the announcement, and the typed text can be spoken to hear them.
 */
public class TTSDemo extends Activity implements TextToSpeech.OnInitListener{
EditText inputtext;
SeekBar pitchslider,speedslider;
Button setpitch,setspeed;
private Button mAgainButton;

private TextToSpeech mTts;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_main1);
	inputtext=(EditText) findViewById(R.id.inputtext);
	pitchslider=(SeekBar) findViewById(R.id.pitchslider);
	speedslider=(SeekBar) findViewById(R.id.speedslider);
	setpitch=(Button) findViewById(R.id.set_pitch);
	setspeed=(Button) findViewById(R.id.set_speed);
	mAgainButton=(Button) findViewById(R.id.again_button);
	// Speaking waits until onInit says the engine is ready.
	mAgainButton.setEnabled(false);
	mTts = new TextToSpeech(this, this);

	// A slider of 0 to 20 reads as 0.0 to 2.0, where 1.0 is the engine's normal. The engine takes
	// the stored values each time it speaks.
	setpitch.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// For example, progress 15 gives 1.5. The value is kept only when this button is
			// pressed, not while the slider moves.
			TTSValues.pitch=pitchslider.getProgress()/10.0;
		}
	});
	setspeed.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TTSValues.speed=speedslider.getProgress()/10.0;
		}
	});
	mAgainButton.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			speakText();
		}
	});
}

@Override
public void onInit(int status) {
	if (status == TextToSpeech.SUCCESS) {
		// setLanguage reports missing voice data or an unsupported language through its result,
		// and in either case the button stays disabled, so speakText never runs on an engine
		// without a usable US voice.
		int result = mTts.setLanguage(Locale.US);
		if (result != TextToSpeech.LANG_MISSING_DATA &&
			result != TextToSpeech.LANG_NOT_SUPPORTED) {
			mAgainButton.setEnabled(true);
		}
	}
}
@Override
public void onDestroy() {
	if (mTts != null) {
		mTts.stop();
		mTts.shutdown();
	}
	super.onDestroy();
}
private void speakText() {
	// Zero means unset, and the engine keeps its own value.
	if (TTSValues.pitch != 0.0) {
		mTts.setPitch((float) TTSValues.pitch);
	}
	if (TTSValues.speed != 0.0) {
		mTts.setSpeechRate((float) TTSValues.speed);
	}
	// QUEUE_FLUSH drops anything still queued, so repeated presses start over instead of stacking
	// up.
	mTts.speak(inputtext.getText().toString(),TextToSpeech.QUEUE_FLUSH,  null);
}

}
