// Stand-in for the encoder box on the telescope mount (a device no machine here has). It plays the box
// on Robolectric's Bluetooth socket: it reads the app's 10-byte commands, answers each data request
// (FF FF FF 28 ...) with 6 bytes (altitude count low/high, azimuth count low/high, status ES1, ES2)
// and records the light commands (3F 3F 11 on, 22 off, 33 1 Hz, 44 2 Hz, 55 5 Hz).
package com.talmero.ezpushto;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EncoderBox extends Thread {

    /** Counts 0..4095 for a full turn, and the two status bytes. */
    public volatile int altitude, azimuth, es1, es2;

    /** The third byte of every light command received, in order. */
    public final List<Integer> lights = new CopyOnWriteArrayList<Integer>();

    private final DataInputStream commands;
    private final OutputStream answers;

    public EncoderBox(BluetoothSocket socket) {
        commands = new DataInputStream(shadowOf(socket).getOutputStreamSink());
        answers = shadowOf(socket).getInputStreamFeeder();
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        byte[] command = new byte[10];
        try {
            while (true) {
                commands.readFully(command);
                if (command[0] == -1 && command[1] == -1 && command[2] == -1 && command[3] == 40) {
                    answers.write(new byte[] {(byte) altitude, (byte) (altitude >> 8), (byte) azimuth,
                            (byte) (azimuth >> 8), (byte) es1, (byte) es2});
                    answers.flush();
                } else if (command[0] == 63 && command[1] == 63) {
                    lights.add(command[2] & 0xff);
                }
            }
        } catch (IOException end) {
            // the app closed the link
        }
    }
}
