/*
 * Broadcast receiver that stores "flag" as false in the "receiverdetails" preferences, reads it
 * back, and while it reads false builds a MyService intent carrying "flag" true, which is the
 * extra MyService.onStart checks to register its call receiver.
 */
package iplay.aliencallerannouncer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Button;

public class OnBootReceiver extends BroadcastReceiver {
	private static final int PERIOD=140000;
	Button toggle;

	boolean flag = false;

	public static MyService service;
	public static int serviceId = -2;

	SharedPreferences preferences;

	@Override
	public void onReceive(Context context, Intent intent) {

		service = new MyService();
		preferences = context.getSharedPreferences("receiverdetails",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		Log.d("flag", flag + "");
		edit.putBoolean("flag", flag);
		edit.commit();

		// This reads the false committed just above, so the else branch runs on every broadcast.
		flag = preferences.getBoolean("flag", false);
		if (isFlag()) {
			

		} else {
			flag=true;
			
			
		    Intent i = new Intent(context.getApplicationContext(),MyService.class);
	
		    i.putExtra("flag", flag);

		}

	}
	public boolean isFlag() {
		return flag;
	}

}
