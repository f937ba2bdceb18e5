/*
 * Announces an incoming caller's name aloud through the platform text-to-speech engine, repeating
 * it on a timer. onStart takes the "callername" extra, builds a new engine with this service as
 * its init listener, and passes the start id and intent to a handler on a background thread.
 * onInit then tunes the engine and calls readName, whose timer posts each announcement back to the
 * thread that ran onInit. The engine sits in a static field used by the static finish method,
 * onDestroy and each scheduled announcement.
 */
package iplay.aliencallerannouncer;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerService extends Service implements TextToSpeech.OnInitListener{ 
    public static final String ACTION_PHONE_STATE="android.intent.action.PHONE_STATE";  
    private static final int REQ_TTS_STATUS_CHECK = 0;
    private Timer timer; 
    private Handler handler;
    private int MY_DATA_CHECK_CODE = 0; 
    private static TextToSpeech mTts;
    /**
     * Lock held while starting and finishing, so the two static entry points never run their steps
     * at the same time.
     */
    private static final Object mStartingServiceSync = new Object();
    private String mCallerName;
    private Looper looper;
    private Context context;
    private ServiceHandler mServiceHandler;
   
    
	public  PlayerService() {
		super();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	 /**
	  * Stops and shuts down the shared engine, then stopSelfResult stops the service only if
	  * startId is the latest start; the timer is cancelled in onDestroy.
	  */
	 public static void finishStartingService(PlayerService service, int startId) {
	        synchronized (mStartingServiceSync) {
	                mTts.stop();
	        	    mTts.shutdown();
	                service.stopSelfResult(startId);
	            }
	        }
	 public static void beginStartingService(Context context, Intent intent) {
	        synchronized (mStartingServiceSync) {
	            context.startService(intent);
	          
	        } 
	    }
	 
	public void onInit(int status) {
	        if (status == TextToSpeech.SUCCESS) {
	            
	            if ((mTts != null)
	                    && (mTts.isLanguageAvailable(Locale.US  ) == TextToSpeech.LANG_AVAILABLE)) {

	                mTts.setLanguage(Locale.US);
	               
	                // A pitch of 0.0 is the default of an unset static double, so the engine keeps
	                // its own pitch; otherwise the pitch is lowered by 0.2, so 1.0 becomes 0.8.
	                if (TTSValues.pitch != 0.0) {
	                	Log.d("pitch rate",""+TTSValues.pitch+"...........");
	    				mTts.setPitch((float) (TTSValues.pitch -0.2));
					}
					
					if (TTSValues.speed != 0.0) {
						Log.d("speed rate",""+TTSValues.speed+"...........");
						mTts.setSpeechRate((float) (TTSValues.speed -0.2));
					}
					
	            }
	            // Runs even when US English is unavailable, using whatever language and settings
	            // the engine already has.
	            readName(mCallerName);
	           
	        }
	 }
	
	private final class ServiceHandler extends Handler 
    {
        public ServiceHandler(Looper looper) 
        {
           super(looper);
        }

        @Override
        public void handleMessage(Message msg) 
        {
            int startId = msg.arg1;
            // Publishes the start id and this instance through CallReceiver's static fields.
            CallReceiver.serviceId = startId;
            CallReceiver.service = PlayerService.this;
            Intent intent = (Intent) msg.obj;
            if (intent != null)
            	mCallerName = intent.getStringExtra("callername");
           
            // A start without an intent has no name to read, so the engine is shut down and this
            // start ends at once.
            if(intent==null){
             finishStartingService(PlayerService.this, startId);
            }
        }
  }
	@Override
    public void onCreate() 
    {
       
		// Thread priority 10 is passed; this thread's looper serves ServiceHandler until onDestroy
		// quits it.
		HandlerThread thread = new HandlerThread("NameSpeaker",10);
        thread.start();
        this.context=getApplicationContext();
        looper = thread.getLooper();
        mServiceHandler = new ServiceHandler(looper); 
    } 
	 
	
	@Override
	public void onDestroy() {
		if(timer!=null){
			timer.cancel();
		}
		if(mTts!=null){
		   mTts.stop();
		   mTts.shutdown();
		}
		this.looper.quit();
		
	}

	public void onStart(Intent intent, int startId) {
		try{
			mCallerName=intent==null?null:intent.getStringExtra("callername");
		   
		   try{
			   Intent checkIntent = new Intent();
			    checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
			    // Each start replaces the shared engine, and shuts the one before down. onInit is
			    // called back later, and readName starts from there.
			    if(mTts!=null){
			    	mTts.shutdown();
			    }
			    mTts = new TextToSpeech(this, this);
			    // The message carries startId in arg1 and the intent in obj, and handleMessage
			    // reads both back on the background thread.
			    Message msg = mServiceHandler.obtainMessage();
			    msg.arg1 = startId;
			    msg.obj = intent;
			    mServiceHandler.sendMessage(msg);
		   }catch (Exception e) {
		    	  if(context!=null){
		    		  Toast.makeText(context, "Your handset does not support Text-to-speech.TTS apparently not available",
		    				Toast.LENGTH_LONG).show(); 
		    	  } 
		        
		    }
		}catch (Exception e) {
			Toast.makeText(context, "caller name  not getting", Toast.LENGTH_LONG).show(); 
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == MY_DATA_CHECK_CODE) {
	        if (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
	            Intent installIntent = new Intent();
	            installIntent.setAction(
	                TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
	            startActivity(installIntent);
	            
	        } 
	    }
	    
	}

	// Repeats the announcement periodically until the timer is cancelled.
	public void readName(final String callername ){
		// Binds to the looper of the thread calling readName, so each announcement runs there and
		// the timer thread only posts to it.
		handler = new Handler();
		 // A later start's announcement replaces the earlier one.
		 if(timer!=null){
			 timer.cancel();
		 }
		 timer = new Timer();
		 TimerTask announceTask=new TimerTask()
		 {
			 @Override
			 public void run()
			 {
				 handler.post(new Runnable(){
					 @Override
					public void run() {
						   // The setting is read at every tick, so setting "cube2_shape1" to
						   // anything but "on" silences later repeats without stopping the timer;
						   // a missing key reads as empty and nothing is spoken.
						   SharedPreferences setting = getSharedPreferences("cube2settings", Activity.MODE_WORLD_READABLE);
					       String announceSetting = setting.getString("cube2_shape1", "");
					       if(announceSetting.equals("on")){
						    	Log.d("name........",callername);
						    	Log.d("pitch rate",""+TTSValues.pitch+"...........");
								Log.d("speed rate",""+TTSValues.speed+"...........");
								if (TTSValues.pitch != 0.0) {
									mTts.setPitch((float) TTSValues.pitch);
								}else {
									mTts.setPitch(2.0f);
									}
								
								if (TTSValues.speed != 0.0) {
									mTts.setSpeechRate((float) TTSValues.speed);
								}else {
									mTts.setSpeechRate(2.0f);}
							
								mTts.setPitch((float) TTSValues.pitch);
								mTts.setSpeechRate((float) TTSValues.speed);
								// QUEUE_FLUSH drops speech that is still queued, so the next tick
								// cuts off an unfinished announcement instead of stacking behind
								// it.
								mTts.speak("call from "+callername,TextToSpeech.QUEUE_FLUSH, null); 
						   } 
				   }
			});
			}
		 };
		 // Slower speech gets a longer gap: speed 0.5 starts at once and repeats every 12 s, while
		 // speed 1.0 waits 2 s and then repeats every 5 s; an unset 0.0 takes the first branch.
		 if(TTSValues.speed < 0.6){
			 timer.schedule(announceTask, 0,12000);  
		 }else{
			timer.schedule(announceTask, 2000, 5000); 
		 }
		
	}
	
}
