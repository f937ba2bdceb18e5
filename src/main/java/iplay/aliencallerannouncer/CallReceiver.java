/*
 * Tracks phone-state broadcasts through ringing, off-hook and idle, and when a call ends opens
 * CallDuration with the caller's number, contact name and talk time. onReceive retargets each
 * incoming intent at PlayerService, adds number and caller-name extras, then dispatches on the
 * state to onRinging, onOffhook or onIdle. Static fields (callnumber, ringflag, offhookflag,
 * lastKnownPhoneState, service) carry what one broadcast learned to the next, so ringing must be
 * seen before idle for a duration screen to appear. Contact names come from getName, which looks
 * the number up in the contacts provider.
 */
package iplay.aliencallerannouncer;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CallReceiver extends BroadcastReceiver {

	
	/**
	 * Written by onRinging and read when the call ends, so it is static to keep its value across
	 * receiver objects.
	 */
	static String callnumber;
	public static final String CALLER_NAME = "callername";
	private long start_time,endtime;
	private String lastCallduration;
	Context mContext;
	String name,number;
	SharedPreferences preferences;
	/**
	 * Together with offhookflag, records which states the current call has passed through; onIdle
	 * picks its branch from the pair and then clears both.
	 */
	private static boolean ringflag=false;
	private static boolean offhookflag=false;
    public static int serviceId = -1;
	public static PlayerService service = null;
	/**
	 * State of the previous PHONE_STATE broadcast, null until the first one arrives.
	 */
	private static String lastKnownPhoneState=null;
	
	
	/**
	 * When service is set, only PlayerService.finishStartingService is called and the flags are
	 * left as they are; otherwise the flags choose between an answered call, a rung-but-unanswered
	 * call, or nothing.
	 */
	private void onIdle(Intent intent) {


		
		if (service != null) {

			PlayerService.finishStartingService(service, serviceId);

		} else {
	
			// Rang and then went off-hook: the call was answered, so the real duration is looked
			// up.
			if (ringflag && offhookflag) {
				
				// Wait a moment so the call log contains the finished call
				Handler handler=new Handler();
				// The lookup runs 1000 ms later on the Handler of the current thread's looper.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Only incoming calls are selected, newest first, so the first row is the
						// latest incoming call; its DURATION is in seconds. With no rows,
						// lastCallduration keeps whatever value it already had.
						String[] projection = {CallLog.Calls.DURATION};
						Cursor cur = mContext.getContentResolver()
								       .query(CallLog.Calls.CONTENT_URI, projection, 
								       CallLog.Calls.TYPE + " = " + CallLog.Calls.INCOMING_TYPE, null, CallLog.Calls.DATE + " desc");
						    if (cur.moveToFirst())
						    lastCallduration = cur.getString(cur.getColumnIndex(CallLog.Calls.DURATION));
						    cur.close();
						
				// getName returns null when no contact matches, which is shown as "UnKnown".
				String nametxt=getName(callnumber);
				if(nametxt==null)
					nametxt="UnKnown";
				Intent s = new Intent(mContext,CallDuration.class);

				// FLAG_ACTIVITY_NEW_TASK is needed because mContext is the application context,
				// not an activity.
				s.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				s.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				s.putExtra("time", lastCallduration);
				s.putExtra("number", callnumber);
				s.putExtra("callername", nametxt);
				mContext.startActivity(s);
				
					}
				}, 1000);

			} else if (ringflag && !offhookflag) {
		
				// Rang but never went off-hook, so the screen opens with the fixed time "00.00".
				Intent s = new Intent(mContext,CallDuration.class);
				s.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				s.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				String nametxt=getName(callnumber);
				if(nametxt==null)
					nametxt="UnKnown";
				
				s.putExtra("time", "00.00");
				s.putExtra("number", callnumber);
				s.putExtra("callername", nametxt);
				mContext.startActivity(s);
				

			}

			// Resetting here makes the next call start from a clean state; this runs only when
			// service is null.
			ringflag = false;
			offhookflag = false;
			start_time = 0;
			endtime = 0;


		}

	}

	/**
	 * start_time is recorded only while service is set, but offhookflag is raised in every case so
	 * onIdle can tell an answered call from a missed one.
	 */
	private void onOffhook(Intent intent) {
		if (service != null) {
			start_time = System.currentTimeMillis();
			Log.d("total time", start_time + "");

			PlayerService.finishStartingService(service, serviceId);
		}
			offhookflag = true;
	}

	/**
	 * By this point onReceive has retargeted the intent at PlayerService and added its extras
	 * before it is handed on.
	 */
	private void onRinging(Intent intent) {
		start_time=0;
		PlayerService.beginStartingService(mContext, intent);

		callnumber = intent
				.getExtras()
				.getString("incoming_number");
		ringflag = true;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mContext=context.getApplicationContext();
		

		// Retargeting the same intent at PlayerService lets onRinging pass it on unchanged.
		intent.setClass(context, PlayerService.class);

		intent.putExtra("result", getResultCode());

		// The incoming number is saved on every broadcast under "number" in the "numbers"
		// preferences; commit writes it synchronously.
		number = intent.getExtras().getString("incoming_number");
		preferences=context.getSharedPreferences("numbers", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=preferences.edit();
		edit.putString("number", number);
    	edit.commit();
	
		// With no contact match, the number itself is used as the caller name.
		name = getName(number);
		if (name == null) {
			intent.putExtra("number", number);
			intent.putExtra(CALLER_NAME, number);			
		} else {
			intent.putExtra("number", number);
			intent.putExtra(CALLER_NAME, name);

		}
	
			if (intent.getAction().equalsIgnoreCase("android.intent.action.PHONE_STATE")) {
			
				String state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
			    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

			    	  AudioManager audioManager = 
			    	       (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

			    	   
			
						// Announce only when the ringer is in normal mode
						if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_SILENT){
			
							
						}else if(audioManager.getRingerMode()==AudioManager.RINGER_MODE_VIBRATE){
							
						}else{
							// A ringing broadcast that follows an off-hook state, such as a second
							// call during a call, is ignored.
							if (lastKnownPhoneState == null
									|| !lastKnownPhoneState
											.equals(TelephonyManager.EXTRA_STATE_OFFHOOK))
							{
								onRinging(intent);
							}
							
						}
			        
			     
			    }
			   // Records the current state before the off-hook and idle handling.
			   lastKnownPhoneState= state;
				// lastKnownPhoneState is already updated, so the next broadcast compares against
				// this state.
				if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) ) {
					
					onOffhook(intent);
				}
				if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			
					onIdle(intent);
				}
			}

		
	}

	/**
	 * Returns the display name of the first contact whose phone number matches, or null when none
	 * does; it also stores that name in the name field.
	 */
	public String getName(String number) {
		String nameContact=null;
		ContentResolver cr = mContext.getContentResolver();
        Cursor contacts = cr.query( ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (contacts != null)
        	contacts.close();
        
		
		String[] projection = new String[] {ContactsContract.Data.DISPLAY_NAME};

		// PhoneLookup matches the number in phone-number form, so it is URI-encoded first (a "+"
		// prefix would otherwise be altered).
		Uri contactUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
		Uri.encode(number));
		Cursor cursor = cr.query(contactUri, projection,null,null,null);
		if (cursor != null) {

			if (cursor.moveToFirst()) {
			name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
			
			Log.d("name", name);
			nameContact= name;
		} 
			cursor.close();
			}
		
		return nameContact;
	}

}
