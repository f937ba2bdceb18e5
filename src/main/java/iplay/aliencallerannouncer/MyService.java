/*
 * Registers a CallReceiver for PHONE_STATE broadcasts while it has been started with a "flag"
 * extra of true, and unregisters it on a later start without that flag or when destroyed. The
 * registered field keeps unregisterReceiver from being called for a receiver that is not
 * registered. finishStartingService and beginStartingService serialize stopping and starting
 * through one static lock.
 */
package iplay.aliencallerannouncer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.Toast;

public class MyService extends Service{
	/**
	 * Holds the start id of the most recent onStart call.
	 */
	static int serviceId;

	IntentFilter filter;
	CallReceiver receiver;
	boolean registered;
	/**
	 * Static so every MyService object shares one lock.
	 */
	private static Object mStartingServiceSync = new Object();
    @Override
	public IBinder onBind(Intent intent) {
		return null;
	}
    @Override
    public void onCreate() {
		super.onCreate();
		receiver = new CallReceiver();
		filter = new IntentFilter("android.intent.action.PHONE_STATE");
	}

	@Override
    public void onStart(Intent intent, int startid) {
		
		super.onStart(intent, startid);
		serviceId=startid;
		// A missing "flag" key, or no intent (a sticky restart), reads as false.
		if(intent!=null && intent.getBooleanExtra("flag", false)){
			
			registerReceiver(receiver, filter);
			registered=true;
		}else{
			if(intent==null || !intent.getBooleanExtra("flag", false)){      
		    Toast.makeText(getApplicationContext(), "flag false Myservie", Toast.LENGTH_SHORT).show();				
		    // Only a receiver registered by an earlier start with "flag" true is unregistered.
		    if(registered){
		    	unregisterReceiver(receiver);
		    	registered=false;
		    }
    		}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Toast.makeText(getApplicationContext(), "onDestroy in Myservie", Toast.LENGTH_SHORT).show();
		if(registered){
			unregisterReceiver(receiver);
		}
		
	}
	/**
	 * A null service falls back to this object. stopSelfResult stops the service only if startId
	 * is its latest start id; stopSelf then stops it regardless, outside the lock.
	 */
	public void finishStartingService(MyService service,
            int startId) {
        synchronized (mStartingServiceSync) {
            if (service == null) {
                service = this;
            }
            service.stopSelfResult(startId);
        }
        service.stopSelf();
    }
	public void beginStartingService(Context context,
            Intent intent) {
        // Starting under the same lock keeps this start from interleaving with a stop in
        // finishStartingService.
        synchronized (mStartingServiceSync) {
            context.startService(intent);
        }
    }

}
