/*
 * Keeps one Bluetooth RFCOMM link to the address given in the start intent, relays whatever text
 * arrives on it as broadcasts, and sends byte arrays the other way. onStartCommand registers the
 * receiver and calls doJob when no link or attempt is live. doJob starts MyThread, which connects
 * and then reads while threadFlag2 holds. Commands reach sendCmd from the MainSendtoMyservice2
 * broadcast or from clients bound through MyBinder. State goes out on BlueToothServer2.BT.State,
 * which keeps it apart from the first service's state broadcasts.
 */
package com.talmero.ezpushto;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BlueToothServer2 extends Service
{
	static final String MY_ACTION =	"BlueToothServer2.MY_ACTION";	

	private static final UUID MY_UUID2 = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); 	
	/**
	 * Static and overwritten on every start, but read only by the next connectDevice, so a new
	 * address does not affect a live link.
	 */
	private static String bt_address = ""; 										

	CommandReceiver cmdReceiver2;												

	public boolean threadFlag2 = true;	
	MyThread myThread2;													

	// 藍芽
	private BluetoothAdapter mBluetoothAdapter2 = null; 	
	private BluetoothSocket btSocket2 = null;  		
	private OutputStream outStream = null;
	private InputStream inStream = null;
	public boolean bluetoothFlag2 = true;								
	public boolean bluetoothConnected2 = false;
	
	private MyBinder myBinder = new MyBinder(); 								

	
	@Override
	public IBinder onBind(Intent intent)
	{
		return myBinder;
	}

	
	@Override
	public void onCreate()
	{
		super.onCreate();
	}
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// 註冊廣播接收器 (a later start replaces the earlier receiver)
		if(cmdReceiver2 != null) unregisterReceiver(cmdReceiver2);
		cmdReceiver2 = new CommandReceiver(); 
		IntentFilter filter_MainMenu = new IntentFilter(); 
		filter_MainMenu.addAction("MainSendtoMyservice2");
		// Replies go to Stellarium, so only this app's broadcasts are taken (flag form from API 33).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(cmdReceiver2, filter_MainMenu, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(cmdReceiver2, filter_MainMenu);
		}
		IntentFilter filter_Self = new IntentFilter(); 
		filter_Self.addAction(MY_ACTION);
		// One receiver is registered under two filters; a single unregisterReceiver removes both,
		// and onReceive ignores MY_ACTION.
		registerReceiver(cmdReceiver2, filter_Self);
		
		// 將藍牙的 MAC 取出
		bt_address = intent.getStringExtra("bt_address");
		
		// Only one connection attempt at a time
		if(!bluetoothConnected2 && (myThread2 == null || !myThread2.isAlive()))
		{
			doJob();
		}
		// A restart after the process is killed gets this intent again, with its address, never null.
		return START_REDELIVER_INTENT;
	}

	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(cmdReceiver2);
		
		// Closing the socket below makes a blocked read in MyThread throw, which ends the thread
		// through its catch branch.
		threadFlag2 = false;
		try{
			showMyServiceState("no connect");
			if(btSocket2 != null)
			{
				btSocket2.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}	
	
	public void doJob() 
	{
		mBluetoothAdapter2 = BluetoothAdapter.getDefaultAdapter();	// 獲取藍芽管理物件(有就回傳藍芽管理物件，沒有則回傳空值)
		if(mBluetoothAdapter2==null)
		{
			bluetoothFlag2 = false;
			return;
		}
		// An adapter that is off stops the service; a missing one only clears bluetoothFlag2.
		if (!mBluetoothAdapter2.isEnabled()){					// 如果是有回傳藍芽管理物件，則去判定藍芽開啟狀態
			bluetoothFlag2 = false;
			stopService();
			return;
		} else {
			threadFlag2 = true;
			myThread2 = new MyThread();
			myThread2.start();
		}
	}
	
	
	// 連線 Device 
	public void connectDevice()
	{
		showMyServiceState(getString(R.string.title_connecting));
		BluetoothDevice device = mBluetoothAdapter2.getRemoteDevice(bt_address);
		try
		{
			btSocket2 = device.createRfcommSocketToServiceRecord(MY_UUID2);
		} 
		catch (IOException e) 
		{
			bluetoothFlag2 = false;
			showMyServiceState("no connect");
			// With threadFlag2 cleared, the read loop in MyThread is skipped.
			threadFlag2 = false;
			return;
		}
		
		mBluetoothAdapter2.cancelDiscovery(); // 純粹確保已關閉掃描進程
		
		try {
			btSocket2.connect();
			bluetoothConnected2 = true;
			showMyServiceState("BTconnect");
			bluetoothFlag2 = true;
		} catch (IOException e) 
		{
			try 
			{
				btSocket2.close();
				showMyServiceState("no connect");
				threadFlag2 = false;
				bluetoothFlag2 = false;
			} 
			catch (IOException e2) 
			{
				showMyServiceState("no connect");
			}
		}
		if (bluetoothFlag2 == true)
		{
			try 
			{
				inStream = btSocket2.getInputStream(); 
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			try 
			{
				outStream = btSocket2.getOutputStream();									
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	
	public void sendCmd(byte[] bytes)
	{
		// Commands arriving before the link is up are dropped because outStream is still null.
		if(!bluetoothFlag2 || outStream == null)	// not linked yet
			return;											
		else																
		{
			try{
				outStream.write(bytes);
				outStream.flush();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}
	
	
	public void sendCmd(String str)
	{
		if(!bluetoothFlag2)
			return;											
		else																
		{
			// Uses the platform default charset.
			byte[] messageBuffer = str.getBytes()	;
			try{
				outStream.write(messageBuffer, 0, messageBuffer.length);
				outStream.flush();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}
	
	
	public void stopService()
	{
		// threadFlag2 is cleared before stopSelf so the reader stops; onDestroy then closes the
		// socket.
		threadFlag2 = false;
		stopSelf();
	}
	
	public void showMyServiceState(String s)
	{
		Intent i = new Intent();
		i.putExtra("str",s);
		i.setAction("BlueToothServer2.BT.State");
		sendBroadcast(i);
	}
	
	// 輸出除錯訊息 (Log)
	public void logDebug(String str)
	{
		Log.d("Season", str);
	}

	public static void RA() 
	{
		// These static helpers turn the send strings of a GlobalVariable they create into bytes
		// with the default charset; none of them writes to the socket.
		GlobalVariable sys = new GlobalVariable();
		sys.send_data_ra = sys.send_RA.getBytes();
	}
	
	public static void DEC() 
	{
		GlobalVariable sys = new GlobalVariable();
		sys.send_data_dec = sys.send_Dec.getBytes();
	}
	
	public static void REPLY() 
	{
		GlobalVariable sys = new GlobalVariable();
		sys.send_data_reply = sys.send_Reply.getBytes();
	}
	
	// 接收主頁面的指令訊息( Activity to Service )
	private class CommandReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action.equals("MainSendtoMyservice2"))
			{
				byte[] command = intent.getByteArrayExtra("readMessage");
				sendCmd(command);
			}
		}
	}
		
	
	// 接收資料的執行緒
	public class MyThread extends Thread
	{
		@Override
		public void run() 
		{
			super.run();
			// Connecting here keeps the blocking connect off the main thread; a failed connect
			// leaves threadFlag2 false, so the loop never runs.
			connectDevice();
			
			while(threadFlag2) 
			{
				try 
				{
					byte buffer[] = new byte[256];
					// read returns as soon as any bytes arrive, up to 256, so one broadcast may
					// carry part of a message or several messages; -1 means the remote end closed.
					int bytes = inStream.read(buffer);
					if(bytes < 0) throw new IOException("closed");	// Stellarium closed the link
					Intent i = new Intent();
					// Only the bytes actually read are decoded, with the default charset, so the
					// rest of the buffer is not included in MS.
					i.putExtra("MS",new String(buffer, 0, bytes));
					i.setAction("BlueToothServer2.SendMsg");
					sendBroadcast(i);	
						
				} 
				catch (IOException e) 
				{
					// Any read failure, including the end of stream thrown above, reports no
					// connect and stops the service without retrying.
					showMyServiceState("no connect");
					stopService();
					break;
				}
			}
		}
	}

	public class MyBinder extends Binder
	{
		/**
		 * Bound clients use this instance to call sendCmd directly.
		 */
		public BlueToothServer2 getService()
		{
			return BlueToothServer2.this;
		}
	}
}
