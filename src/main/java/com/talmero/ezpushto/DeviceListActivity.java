/*
 * Shows each bonded Bluetooth device as a row with its name above its address. A tap returns that
 * device's address and name to the caller as RESULT_OK extras under EXTRA_DEVICE_ADDRESS and
 * EXTRA_DEVICE_NAME, then finishes.
 */
package com.talmero.ezpushto;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices; a tap hands the chosen one's address and name back to the
 * screen that started this one for a result.
 */
public class DeviceListActivity extends Activity {

    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final String EXTRA_DEVICE_NAME = "device_name";

    /**
     * Filled in the same order as the row labels, so a tapped list position indexes straight into
     * it.
     */
    final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_list);

        List<String> labels = new ArrayList<String>();
        // With no bonded devices both lists stay empty and there is nothing to tap.
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            devices.add(device);
            // The newline splits each row into two lines, the name above the address.
            labels.add(device.getName() + "\n" + device.getAddress());
        }

        ListView list = (ListView) findViewById(R.id.paired_devices);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = devices.get(position);
                Intent data = new Intent();
                data.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
                data.putExtra(EXTRA_DEVICE_NAME, device.getName());
                // A result is set only here, so leaving by Back gives the caller RESULT_CANCELED
                // with no data.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
