/*
 * Runs a background thread that, about every half second, formats the current local time,
 * broadcasts it under MY_ACTION with the extra "TimeMessage", and stores its six numeric fields in
 * the Gtime array of a GlobalVariable. onStartCommand registers a receiver for that action and
 * starts the thread. The thread loops only while the timeThread field still refers to it, so
 * clearing or replacing that field ends it.
 */
package com.talmero.ezpushto;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeServer  extends Service{
	
	/**
	 * Volatile makes a write from the service thread, a new thread or null, visible to the running
	 * loop's check without delay.
	 */
	volatile TimeThread timeThread;
	TimeReceiver timeReceiver;
	
	GlobalVariable globalVariable = new GlobalVariable();
	
	static final String MY_ACTION = "TimeServer.sendTime";//这个字符串就是收与发时需要的AcTion
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
    	// Unregistering first keeps a repeated start from leaving the earlier receiver registered.
    	if (timeReceiver != null) unregisterReceiver(timeReceiver);
    	timeReceiver = new TimeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MY_ACTION);
        
        // The filter matches MY_ACTION, so this receiver also gets the thread's own broadcasts.
        // A later start command replaces the receiver and the thread; the earlier thread then ends.
        registerReceiver(timeReceiver, intentFilter);
        
		timeThread = new TimeThread();
        timeThread.start();
		return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(timeReceiver);
        // Once the field is null, the loop's identity check fails and the thread exits after its
        // current sleep.
        timeThread = null;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
            return null;
    }

	/**
	 * Uses the default time zone and locale, and builds a new SimpleDateFormat on each call.
	 */
	public static String getDateTime(String format, long timeMillis)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(calendar.getTime());
	}  
	

	public class TimeThread extends Thread {  
		public void run() {  
		      super.run();  
		      // The catch below swallows interruptions, so interrupting the thread does not stop
		      // it; only this check does.
		      while (timeThread == this) {  
		           try { 
		                String currentDateTimeString = getDateTime("yyyy-MM-dd HH:mm:ss", Calendar.getInstance().getTime().getTime());
		   			
		          
		                Intent intent = new Intent();  
		                intent.putExtra("TimeMessage", currentDateTimeString);  
		                intent.setAction(MY_ACTION);  
		                sendBroadcast(intent);//广播发出  
		                
		                
		                // The formatted string yields year, month, day, hour, minute and second in
		                // that order, and Integer.valueOf reads a part such as "09" as 9.
		                String[] Times=handleCalendar(currentDateTimeString);
		    			
		    			  globalVariable.Gtime[0] = Integer.valueOf(Times[0]);
		    			  globalVariable.Gtime[1] = Integer.valueOf(Times[1]);
		    			  globalVariable.Gtime[2] = Integer.valueOf(Times[2]);
		    			  globalVariable.Gtime[3] = Integer.valueOf(Times[3]);
		    			  globalVariable.Gtime[4] = Integer.valueOf(Times[4]);
		    			  globalVariable.Gtime[5] = Integer.valueOf(Times[5]);
		                
		                
		                Thread.sleep(500); //每半秒发送一次时间广播  
		            } catch (InterruptedException e) {  
		            }
		       }
		}
  	}  
	
	private class TimeReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
              //接收广播
              if(intent.getAction().equals("MainSendtoMyservice"))
              {
            		intent.getStringExtra("str");
		          
              }
        }  
  	}  
	
	private String[] handleCalendar(String cal) {

		// Turning each '-' and ' ' into ':' lets a single split on ':' separate all six fields.
		return cal.replace('-', ':').replace(' ', ':').split(":");
	}
	
	
}
