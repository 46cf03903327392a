package com.talmero.ezpushto;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Starts the app on Robolectric's phone: mvn -q test -Dtest=Start [-Dlatitude=25.03 -Dlongitude=121.56].
 * It does only the phone's part (services, GPS fix, the user's permission grant) and prints SetUp's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends Phone {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Robolectric reports every broadcast on stderr; the screen is what is wanted here.
        System.setErr(new PrintStream(new OutputStream() {
            public void write(int b) {}
        }));
        giveFix(Double.parseDouble(System.getProperty("latitude", "25.03")),
                Double.parseDouble(System.getProperty("longitude", "121.56")));
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        run(TimeServer.class);

        screen.findViewById(R.id.Gps_Btn).performClick();
        grantLastRequest(screen);
        letTimePass(2500);

        ViewGroup root = (ViewGroup) screen.findViewById(R.id.layout_set_up);
        for (int i = 0; i < root.getChildCount(); i++) {
            System.out.println(((TextView) root.getChildAt(i)).getText());
            System.out.println();
        }
        System.out.println("Last message: " + ShadowToast.getTextOfLatestToast());
    }
}
