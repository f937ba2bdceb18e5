/*
 * Bare activity on the home layout that stores "flag" as false in the "receiverdetails"
 * preferences when created and reads it back on each resume. When the value read is true, it
 * clears the flag, calls finishStartingService on the static MyService and shows a toast;
 * otherwise it finishes at once. Traced from a fresh start, onCreate writes false and onResume
 * reads false, so the finish branch is taken.
 */
package iplay.aliencallerannouncer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class MainActivityBoot extends Activity {

	Button toggle;

	boolean flag = false;

	Intent i;
	public static MyService service;
	public static int serviceId = -2;

	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		toggle = (Button) findViewById(R.id.toggle);
		service = new MyService();
		preferences = getSharedPreferences("receiverdetails",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		Log.d("flag", flag + "");
		edit.putBoolean("flag", flag);
		edit.commit();

	}

	public boolean isFlag() {
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor edit = preferences.edit();
		Log.d("flag", flag + "");
		edit.putBoolean("flag", flag);
		edit.commit();
		Log.d("onpause", "onpause");

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("onResume", "onResume");
		flag = preferences.getBoolean("flag", false);
		// The true branch needs "flag" to have been set to true elsewhere between onCreate and
		// this resume.
		if (isFlag()) {
			flag = false;
			// With a non-null service argument, finishStartingService calls stopSelfResult and
			// then stopSelf on that object.
			service.finishStartingService(service, serviceId);

			Toast.makeText(getApplicationContext(), "un register", Toast.LENGTH_SHORT).show();

		} else {
			// The listener set after finish has an empty body, so clicks do nothing before the
			// activity closes.
			finish();
			toggle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

}
