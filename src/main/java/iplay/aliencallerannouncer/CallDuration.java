package iplay.aliencallerannouncer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Locale;

/**
 * Screen shown after an incoming call ends. It displays the number, the contact name and the
 * duration, and reads the duration aloud once the TextToSpeech engine is ready.
 */
public class CallDuration extends Activity implements TextToSpeech.OnInitListener{
TextView number,name;
TextView callduration;
Bundle b;
String numbertxt,durtext,nametxt;
ImageButton call,sms;
private Button mAgainButton;

private TextToSpeech mTts;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.callduration);
	// The "time" extra comes from CallReceiver. It is either the duration string from the call log
	// or "00.00" for a call that rang but was never answered.
	durtext="Last Call Duration is "+getIntent().getExtras().getString("time");
	
	// The launch intent goes through onNewIntent so the same extra parsing runs on first launch
	// and when the activity is reused.
	onNewIntent(getIntent());
	initialiseView();
}
public void initialiseView(){
	number=(TextView) findViewById(R.id.number);
	name=(TextView) findViewById(R.id.name);
	callduration=(TextView) findViewById(R.id.duration);
	call=(ImageButton) findViewById(R.id.call);
	sms=(ImageButton) findViewById(R.id.sms);
}
public void sendSMS(View v){
	Intent sms= new Intent();
	sms.setAction(Intent.ACTION_VIEW);
	sms.setData(Uri.parse("smsto:"+numbertxt));
	startActivity(sms);
}
public void call(View v){
	Intent call= new Intent();
	call.setAction(Intent.ACTION_CALL).setData(Uri.parse("tel:"+numbertxt));
	startActivity(call);
}
@Override
protected void onResume() {
	super.onResume();
	
number.setText("Number : "+numbertxt);
name.setText("Contact Name   : "+nametxt);
callduration.setText("Call Duration : "+durtext);
// Speech does not start here; onInit runs once the engine is ready and then speaks durtext.
// The engine of an earlier resume is shut down first.
if (mTts != null) {
    mTts.shutdown();
}
mTts = new TextToSpeech(this, this);
}
@Override
protected void onNewIntent(Intent intent) {
	if(intent!=null){
	numbertxt=intent.getExtras().getString("number");
	nametxt=intent.getExtras().getString("callername");
	durtext="Last Call Duration is "+getIntent().getExtras().getString("time");
	}
	super.onNewIntent(intent);
}

@Override
public void onInit(int status) {
	// status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
    if (status == TextToSpeech.SUCCESS) {
        // Set preferred language to English.
        // Note that a language may not be available, and the result will indicate this.
        int result = mTts.setLanguage(Locale.ENGLISH);
        // Without English voice data nothing is spoken, but the text fields are still filled.
        if (result == TextToSpeech.LANG_MISSING_DATA ||
            result == TextToSpeech.LANG_NOT_SUPPORTED) {
           // Language data is missing or the language is not supported.
            
        } else {
            // The TTS engine has been successfully initialized.
            // Speak the last call duration.
            speakDuration();
        }
    } else {
        // Initialization failed.
       
    }
}
@Override 
public void onDestroy() {
    // Don't forget to shutdown!
    if (mTts != null) {
        // Stop first so queued speech ends before the engine is released.
        mTts.stop();
        mTts.shutdown();
    }
    super.onDestroy();
}
private void speakDuration() {
    
	// QUEUE_FLUSH drops anything still queued, so only the current duration is spoken.
	mTts.speak(durtext,TextToSpeech.QUEUE_FLUSH,  null);
}

}
