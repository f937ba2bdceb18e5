package iplay.aliencallerannouncer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.Toast;

/**
 * Registers CallReceiver for PHONE_STATE at runtime when started with "flag" true, and unregisters
 * it when started with "flag" false.
 */
public class MyService extends Service{
	static int serviceId;

	IntentFilter filter;
	CallReceiver receiver;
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
		// Stores the latest start id for stopSelfResult.
		serviceId=startid;
		// A missing "flag" key reads as false.
		if(intent.getExtras().getBoolean("flag")){
			
			registerReceiver(receiver, filter);
		}else{
			if(!intent.getExtras().getBoolean("flag")){      
		    Toast.makeText(getApplicationContext(), "flag false Myservie", 0).show();				
		    // The receiver must have been registered by an earlier start with "flag" true;
		    // otherwise Android throws IllegalArgumentException.
		    unregisterReceiver(receiver);
    		}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Toast.makeText(getApplicationContext(), "onDestroy in Myservie", 0).show();
		unregisterReceiver(receiver);
		
	}
	/**
	 * A null service falls back to this instance. stopSelfResult stops only if startId is the
	 * latest start, but stopSelf then stops the service regardless.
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
        // Serialised with finishStartingService on the same lock.
        synchronized (mStartingServiceSync) {
            context.startService(intent);
        }
    }

}
