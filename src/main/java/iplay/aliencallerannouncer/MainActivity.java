/*
 * Home screen that persists a "flag" value, shows an interstitial ad and lets the user switch
 * announcements on or off. The ad is loaded in onCreate and again on each button press and on
 * back; onReceiveAd shows it as soon as it is ready. The toggle keeps the string "cube2_shape1" in
 * the "cube2settings" preferences, the in-memory announceSetting and the button drawable in step.
 * The voice-setting button opens TTSDemo. Back sends the user to the home screen rather than
 * finishing this activity.
 */
package iplay.aliencallerannouncer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity implements AdListener{

	Button toggle,voicesetting;

	/**
	 * Written to "receiverdetails" in onCreate and onPause and read back in onResume.
	 */
	boolean flag = false;

	Intent i;
	public static MyService service;
	public static int serviceId = -2;

	SharedPreferences preferences,sf;
	SharedPreferences.Editor se;
	String announceSetting = "";
	InterstitialAd interstitialAds=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
		toggle = (Button) findViewById(R.id.toggle);
		voicesetting = (Button) findViewById(R.id.voicesetting);
		// The ad unit id passed to InterstitialAd is read from a raw resource by readTxt.
		interstitialAds= new InterstitialAd(this, readTxt());
		interstitialAds.setAdListener(this);
		AdRequest adr= new AdRequest();		
		interstitialAds.loadAd(adr);
		service = new MyService();
		
		preferences = getSharedPreferences("receiverdetails", MODE_PRIVATE);
		SharedPreferences.Editor edit=preferences.edit();
		Log.d("flag", flag+"");
    	// Every creation stores "flag" as false, so onResume reads back false unless it was
    	// changed in between.
    	edit.putBoolean("flag", flag);
		edit.commit();

		sf=getSharedPreferences("cube2settings", MODE_PRIVATE);
		se = sf.edit();
		// "cube2_shape1" holds "on" or "off", and announceSetting mirrors it in memory. The "off"
		// drawable is shown while the setting is "on", and the reverse.
		announceSetting = sf.getString("cube2_shape1", "");

		// An empty string means the key was never stored, which sends a first run to the else
		// branch.
		if (announceSetting.length() > 0) {
			if (announceSetting.equals("on")) {
				toggle.setBackgroundResource(R.drawable.off);
			} else {
				// Any stored value other than "on" is treated as "off" in memory; for example a
				// stored "x" shows the "on" drawable and sets announceSetting to "off" without
				// rewriting the preference.
				toggle.setBackgroundResource(R.drawable.on);
				announceSetting = "off";
			}
		} else {
			// First run: announcements default to "on", and the default is written out at once
			// together with "is" set to false.
			toggle.setBackgroundResource(R.drawable.off);
			se = sf.edit();
			se.putBoolean("is", false);
			se.putString("cube2_shape1", "on");
			se.commit();
			announceSetting = "on";

		}
		/**
		 * Setting Btn
		 */
		voicesetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Each click requests a new ad, which onReceiveAd shows once loaded.
				AdRequest adr= new AdRequest();		
				interstitialAds.loadAd(adr);
				Intent i=new Intent(getApplicationContext(),TTSDemo.class);
				startActivity(i);
			}
		});

	}

	public boolean isFlag() {
		return flag;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor edit=preferences.edit();
		Log.d("flag", flag+"");
    	edit.putBoolean("flag", flag);
		edit.commit();
		Log.d("onpause", "onpause");
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("onResume", "onResume");
		// Reads back the value onPause committed, defaulting to false.
		flag=preferences.getBoolean("flag", false);
		
		// Set again on every resume, replacing the listener from the previous resume.
		toggle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				AdRequest adr= new AdRequest();		
				interstitialAds.loadAd(adr);
				
				// Flips between "on" and "off", keeping the drawable, the stored value and
				// announceSetting in step.
				if (announceSetting.equals("on")) {
					
					toggle.setBackgroundResource(R.drawable.on);
					se = sf.edit();
					se.putBoolean("is", false);
					se.putString("cube2_shape1", "off");
					announceSetting = "off";
					se.commit();
				} else {
				
					toggle.setBackgroundResource(R.drawable.off);
					se = sf.edit();
					se.putBoolean("is", false);
					se.putString("cube2_shape1", "on");
					announceSetting = "on";
					se.commit();
				}
			}
		});
			
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		AdRequest adr= new AdRequest();		
		interstitialAds.loadAd(adr);
	    Log.i( "HA", "Finishing" );
	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	}

	@Override
	public void onDismissScreen(Ad arg0) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
		
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		// isReady guards show so that it runs only when the interstitial has finished loading.
		if (interstitialAds.isReady()) {
			interstitialAds.show();
		}
	}
	/**
	 * Copies the raw resource one byte at a time until read returns -1, then converts the bytes
	 * with the platform default charset. On an IOException the bytes read so far are returned.
	 */
	private String readTxt() {
		InputStream inputStream = getResources().openRawResource(R.raw.idad);


		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int i;
		try {
			i = inputStream.read();
			while (i != -1) {
				byteArrayOutputStream.write(i);
				i = inputStream.read();
			}
			inputStream.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		return byteArrayOutputStream.toString();
	}
}
