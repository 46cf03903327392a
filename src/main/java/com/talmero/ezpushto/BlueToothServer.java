/*
 * Keeps one Bluetooth RFCOMM link to the device whose address comes in the start intent, and reads
 * fixed six-byte frames from it on a worker thread. onStartCommand registers the command receiver
 * and calls doJob when no link or attempt is live. doJob starts MyThread, which calls
 * connectDevice and then loops on reads while threadFlag holds. Byte commands from the main-menu
 * broadcast, or from clients bound through MyBinder, go out via sendCmd once the output stream
 * exists. Link state and decoded frames leave as broadcasts, and stopService or onDestroy end the
 * loop.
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

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BlueToothServer extends Service
{
	static final String MY_ACTION =	"BlueToothServer.MY_ACTION";	

	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); 	
	private static String address = ""; 										

	CommandReceiver cmdReceiver;												

	/**
	 * Read by MyThread as its loop condition; doJob sets it before starting the thread, and a
	 * failed connect, stopService or onDestroy clear it.
	 */
	public boolean threadFlag = true;	
	MyThread myThread;													

	// 藍芽
	private BluetoothAdapter mBluetoothAdapter = null; 	
	private BluetoothSocket btSocket = null;  		
	private OutputStream outStream = null;
	private InputStream inStream = null;
	public boolean bluetoothFlag = true;								
	/**
	 * Set only after connect succeeds; together with the thread's liveness it keeps onStartCommand
	 * from starting a second attempt.
	 */
	public boolean bluetoothConnected = false;
	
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
		if(cmdReceiver != null) unregisterReceiver(cmdReceiver);
		cmdReceiver = new CommandReceiver(); 
		IntentFilter filter_MainMenu = new IntentFilter(); 
		filter_MainMenu.addAction("MainSendtoMyservice");
		// Commands go to the box, so only this app's broadcasts are taken (flag form from API 33).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(cmdReceiver, filter_MainMenu, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(cmdReceiver, filter_MainMenu);
		}
		IntentFilter filter_Self = new IntentFilter(); 
		filter_Self.addAction(MY_ACTION);
		// The same receiver is registered again under a second filter, so one unregisterReceiver
		// call removes both; onReceive ignores MY_ACTION intents.
		registerReceiver(cmdReceiver, filter_Self);
		
		// 將藍牙的 MAC 取出
		address = intent.getStringExtra("bt_address");
		
		// Only one connection attempt at a time
		if(!bluetoothConnected && (myThread == null || !myThread.isAlive()))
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
		unregisterReceiver(cmdReceiver);
		
		// Closing the socket below makes a read blocked in MyThread throw, so the thread exits
		// through its catch branch instead of waiting for more data.
		threadFlag = false;
		try{
			showMyServiceState("no connect");
			if(btSocket != null)
			{
				btSocket.close();
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	
	//將收取資料數字 (-1) to (255)
	private int[] Byte2Ints(byte[] buffer,int length)
	{
		// Bytes are signed, so adding 256 to negatives maps each onto 0..255: -1 becomes 255, -128
		// becomes 128, and 40 stays 40.
		int[] data_int = new int[length];
		for(int k=0; k<length; k++)
		{
			data_int[k] = buffer[k];
			if(data_int[k] < 0)
			{
				data_int[k] = data_int[k]+256;
			}
		}
		return data_int;
	}
	
	/**
	 * A missing adapter only clears bluetoothFlag and leaves the service running, while a
	 * switched-off one also stops it. The connect runs inside MyThread because it blocks.
	 */
	public void doJob() 
	{
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();	// 獲取藍芽管理物件(有就回傳藍芽管理物件，沒有則回傳空值)
		if(mBluetoothAdapter==null)
		{
			bluetoothFlag = false;
			return;
		}
		if (!mBluetoothAdapter.isEnabled()){						// 如果是有回傳藍芽管理物件，則去判定藍芽開啟狀態
			bluetoothFlag = false;
			stopService();
			return;
		} else {
			threadFlag = true;
			myThread = new MyThread();
			myThread.start();
		}
	}
	
	
	// 連線 Device 
	public void connectDevice()
	{
		// On any failure threadFlag is cleared, so MyThread's read loop never runs; the streams
		// are fetched only after connect returns.
		showMyServiceState(getString(R.string.title_connecting));
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		try
		{
			btSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
		} 
		catch (IOException e) 
		{
			bluetoothFlag = false;
			showMyServiceState("no connect");
			threadFlag = false;
			return;
		}
		
		mBluetoothAdapter.cancelDiscovery(); // 純粹確保已關閉掃描進程
		
		try {
			btSocket.connect();
			bluetoothConnected = true;
			showMyServiceState("BTconnect");
			bluetoothFlag = true;
		} catch (IOException e) 
		{
			try 
			{
				btSocket.close();
				showMyServiceState("no connect");
				threadFlag = false;
				bluetoothFlag = false;
			} 
			catch (IOException e2) 
			{
				showMyServiceState("no connect");
			}
		}
		if (bluetoothFlag == true)
		{
			try 
			{
				inStream = btSocket.getInputStream(); 
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
			
			try 
			{
				outStream = btSocket.getOutputStream();									
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	
	public void sendCmd(byte[] bytes)
	{
		// outStream stays null until connectDevice succeeds, so commands sent earlier are dropped,
		// not queued.
		if(!bluetoothFlag || outStream == null)	// not linked yet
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
		if(!bluetoothFlag)
			return;											
		else																
		{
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
		// The flag is cleared before stopSelf so the reader stops looping; stopSelf leads to
		// onDestroy, which closes the socket.
		threadFlag = false;
		stopSelf();
	}
	
	public void showMyServiceState(String s)
	{
		// Listeners match the exact strings sent here: the connecting title, BTconnect and no
		// connect.
		Intent i = new Intent();
		i.putExtra("str",s);
		i.setAction("BlueToothServer.BT.State");
		sendBroadcast(i);
	}
	
	// 輸出除錯訊息 (Log)
	public void logDebug(String str)
	{
		Log.d("Season", str);
	}

	public static void ask_data() 
	{
		// These static helpers only fill leading slots of send_data on a GlobalVariable they
		// create; nothing is written to the socket here.
		GlobalVariable sys = new GlobalVariable();
		sys.send_data[0] = -1;
		sys.send_data[1] = -1;
		sys.send_data[2] = -1;
		sys.send_data[3] = 40;
		sys.send_data[4] = 0;
		sys.send_data[5] = 0;
		sys.send_data[6] = 0;
	}
	public static void light_on() 
	{
		GlobalVariable sys = new GlobalVariable();
		sys.send_data[0] = 63;
		sys.send_data[1] = 63;
		sys.send_data[2] = 17;
	}
	public static void light_off() 
	{
		GlobalVariable sys = new GlobalVariable();
		sys.send_data[0] = 63;
		sys.send_data[1] = 63;
		sys.send_data[2] = 34;
	}
	public static void light_flick1Hz() 
	{
		GlobalVariable sys = new GlobalVariable();
		sys.send_data[0] = 63;
		sys.send_data[1] = 63;
		sys.send_data[2] = 51;
	}
	public static void light_flick2Hz() 
	{
		GlobalVariable sys = new GlobalVariable();
		sys.send_data[0] = 63;
		sys.send_data[1] = 63;
		sys.send_data[2] = 68;
	}
	public static void light_flick5Hz() 
	{
		GlobalVariable sys = new GlobalVariable();
		sys.send_data[0] = 63;
		sys.send_data[1] = 63;
		sys.send_data[2] = 85;
	}
	
	// 接收主頁面的指令訊息( Activity to Service )
	private class CommandReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(action.equals("MainSendtoMyservice"))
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
			connectDevice();
			byte buffer[] = new byte[1024];
			while(threadFlag) 
			{
				try 
				{
							// readFully waits for exactly six bytes, so frames stay aligned even
							// when the link delivers them in pieces.
							new DataInputStream(inStream).readFully(buffer, 0, 6);	// one whole 6-byte frame; the end of the stream throws
							int[] data=Byte2Ints(buffer,buffer.length);
							Intent i = new Intent();
							int temp[] = new int[4];
							// Bytes 0-1 and 2-3 are little-endian 16-bit values: 16 and 2 give
							// 16+2*256 = 528, and the largest is 65535. Bytes 4 and 5 stay single
							// values. Only these six of the 1024 converted entries are used.
							temp[0] = data[0]+data[1]*256;
							temp[1] = data[2]+data[3]*256;
							temp[2] = data[4];
							temp[3] = data[5];
							// EN1 takes the second pair and EN2 the first, each as a decimal
							// string.
							i.putExtra("EN1",Integer.toString(temp[1]));
							i.putExtra("EN2",Integer.toString(temp[0]));
							i.putExtra("ES1",Integer.toString(temp[2]));
							i.putExtra("ES2",Integer.toString(temp[3]));
							i.setAction("BlueToothServer.SendMsg");
							sendBroadcast(i);	
				} 
				catch (IOException e) 
				{
					// A read error or end of stream reports no connect and stops the service; this
					// thread does not retry.
					showMyServiceState("no connect");
					stopService();
					break;
				}
			}
		}
	}

	public class MyBinder extends Binder
	{
		public BlueToothServer getService()
		{
			return BlueToothServer.this;
		}
	}
}
