// Stand-in for the Stellarium desktop program (a host program no machine here runs), as its telescope
// control: it writes LX200 commands to the app over Robolectric's Bluetooth socket and collects what the
// app answers (#:GR# -> "HH:MM:SS#", #:GD# -> "+DD*MM:SS#", :Sr/:Sd/:MS -> "1").
package com.talmero.ezpushto;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StellariumDesktop extends Thread {

    private final OutputStream commands;
    private final InputStream answers;
    private final StringBuffer received = new StringBuffer();

    public StellariumDesktop(BluetoothSocket socket) {
        commands = shadowOf(socket).getInputStreamFeeder();
        answers = shadowOf(socket).getOutputStreamSink();
        setDaemon(true);
        start();
    }

    /** Sends one LX200 command, for example "#:GR#" or ":Sr 05:55:10#". */
    public void send(String command) throws IOException {
        commands.write(command.getBytes("US-ASCII"));
        commands.flush();
    }

    /** What the app has answered since the last call. */
    public String answers() {
        synchronized (received) {
            String text = received.toString();
            received.setLength(0);
            return text;
        }
    }

    @Override
    public void run() {
        try {
            for (int b; (b = answers.read()) >= 0; ) {
                synchronized (received) {
                    received.append((char) b);
                }
            }
        } catch (IOException end) {
            // the app closed the link
        }
    }
}
