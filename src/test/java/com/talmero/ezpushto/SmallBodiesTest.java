/*
 * Tests the SmallBodies list of comets or asteroids loaded from the assets. Tapping a row computes
 * the body's RA and Dec into GlobalVariable.alpha and delta, and opens a dialog with its elements
 * and its rising or visibility. Confirming a comet sends it to PushTo. Confirming an asteroid
 * fills the Asteroid table and opens Roaming instead. kepler() recomputes a position on its own
 * from the same Orbit row, so the Ceres test can compare the two.
 */
package com.talmero.ezpushto;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TableRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 14: comets and asteroids from the assets. */
@RunWith(RobolectricTestRunner.class)
public class SmallBodiesTest extends Phone {

    SmallBodies screen;

    @Before
    public void sky() {
        loadCatalogues();
        fixSky();
    }

    /**
     * The comets flag chooses the list, and the row count pins the asset size: 51 comets or 47
     * asteroids.
     */
    void open(boolean comets, int rows) {
        GlobalVariable.comets = comets;
        screen = Robolectric.buildActivity(SmallBodies.class).setup().get();
        assertEquals(rows, screen.layout.getChildCount());
    }

    /**
     * Tapping a row must leave alpha in [0, 2π) and delta within ±π/2. The dialog must show the
     * row's name followed by a line starting "A= ", an "H= " field, and one of three rising
     * outcomes.
     */
    void tap(int row) {
        ((TableRow) screen.layout.getChildAt(row)).getChildAt(0).performClick();
        assertTrue(GlobalVariable.alpha >= 0 && GlobalVariable.alpha < 2 * Math.PI);
        assertTrue(Math.abs(GlobalVariable.delta) <= Math.PI / 2);
        String shown = shadowOf(dialog()).getTitle() + "\n" + shadowOf(dialog()).getMessage() + "\n" + dialog().getButton(BUTTON_NEGATIVE).getText();
        assertTrue(shown, shown.contains(GlobalVariable.Orbit[row][0] + "\nA= ") && shown.contains("H= "));
        assertTrue(shown, shown.contains("Rising: ") || shown.contains("invisible") || shown.contains("visible all the time"));
    }

    @Test
    public void cometsOnBothOrbitBranches() {
        open(true, 51);
        // Column 2 is the eccentricity. Row 0 is below 0.6 and row 2 is at least 0.6, so the two
        // taps cover both orbit branches.
        assertTrue(Double.parseDouble(GlobalVariable.Orbit[0][2]) < 0.6);
        tap(0);
        assertTrue(Double.parseDouble(GlobalVariable.Orbit[2][2]) >= 0.6);
        tap(2);
        press(BUTTON_POSITIVE);
        assertTrue(GlobalVariable.obj_item == "10");
        assertEquals(PushTo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ceresIsWhereKeplerPutsItAndAsteroidsRoam() {
        open(false, 47);
        int ceres = 0;
        while (!GlobalVariable.Orbit[ceres][0].equals("Ceres")) ceres++;
        tap(ceres);
        // expected holds RA and Dec in radians, each checked to 0.01.
        double[] expected = kepler(GlobalVariable.Orbit[ceres], GlobalVariable.JD);
        assertEquals(expected[0], GlobalVariable.alpha, 0.01);
        assertEquals(expected[1], GlobalVariable.delta, 0.01);

        press(BUTTON_POSITIVE);
        assertEquals(Roaming.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(GlobalVariable.asteroid_list);
        // Roaming shows its magnitude H + 5 log10(r Δ).
        double h = Double.parseDouble(GlobalVariable.Orbit[ceres][8]);
        // For example, H 3.34 with r 2.8 and Δ 2.0 gives 3.34 + 5 × log10(5.6) ≈ 7.08.
        assertEquals(h + 5 * Math.log10(expected[2] * expected[3]), Double.parseDouble(GlobalVariable.Asteroid[ceres][6]), 0.06);
        // Asteroid rows follow the same order as the Orbit rows.
        for (int k = 0; k < 47; k++) assertEquals(GlobalVariable.Orbit[k][0], GlobalVariable.Asteroid[k][0]);
        Button asteroids = (Button) Robolectric.buildActivity(Settings.class).setup().get().findViewById(R.id.asteroid);
        // Two clicks leave the toggle where it started, and it reads ON now that an asteroid list
        // exists.
        asteroids.performClick();
        asteroids.performClick();
        assertEquals("Asteroids  ON", asteroids.getText().toString());
    }

    /**
     * Geocentric J2000 RA/Dec (radians), distance from the Sun and from the Earth (AU) from the orbital elements:
     * Kepler's equation and a low-precision Sun.
     */
    static double[] kepler(String[] row, double jd) {
        // Columns 1 to 5 hold a in AU, then e, then i, ω and Ω in degrees.
        double a = Double.parseDouble(row[1]), e = Double.parseDouble(row[2]), i = Math.toRadians(Double.parseDouble(row[3]));
        double w = Math.toRadians(Double.parseDouble(row[4])), node = Math.toRadians(Double.parseDouble(row[5]));
        // The mean anomaly in column 6, given at the epoch in column 7, is advanced by
        // 0.9856076686 / a^1.5 degrees a day; for a = 4 that is 0.1232.
        double m = Math.toRadians(Double.parseDouble(row[6]) + 0.9856076686 / Math.pow(a, 1.5) * (jd - Double.parseDouble(row[7])));
        double ea = m;
        // Thirty fixed Newton steps on E − e sin E = M, starting from E = M.
        for (int k = 0; k < 30; k++) ea -= (ea - e * Math.sin(ea) - m) / (1 - e * Math.cos(ea));
        // Position in the orbit plane, with perihelion along x.
        double xv = a * (Math.cos(ea) - e), yv = a * Math.sqrt(1 - e * e) * Math.sin(ea);
        // r is the distance from the Sun and u is the angle from the node.
        double r = Math.hypot(xv, yv), u = Math.atan2(yv, xv) + w;
        // Rotating by the node and the inclination gives heliocentric ecliptic coordinates.
        double x = r * (Math.cos(node) * Math.cos(u) - Math.sin(node) * Math.sin(u) * Math.cos(i));
        double y = r * (Math.sin(node) * Math.cos(u) + Math.cos(node) * Math.sin(u) * Math.cos(i));
        double z = r * Math.sin(u) * Math.sin(i);
        // A low-precision Sun: its mean anomaly g, its ecliptic longitude, and its distance rs in
        // AU.
        double d = jd - 2451545.0, g = Math.toRadians(357.529 + 0.98560028 * d);
        double sun = Math.toRadians(280.459 + 0.98564736 * d + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double rs = 1.00014 - 0.01671 * Math.cos(g) - 0.00014 * Math.cos(2 * g);
        // Adding the Earth-to-Sun vector turns heliocentric coordinates into geocentric ones.
        x += rs * Math.cos(sun);
        y += rs * Math.sin(sun);
        // Rotating about x by the obliquity of 23.4393 degrees gives equatorial coordinates.
        double eps = Math.toRadians(23.4393), ye = y * Math.cos(eps) - z * Math.sin(eps), ze = y * Math.sin(eps) + z * Math.cos(eps);
        // RA is wrapped into [0, 2π), so −0.5 becomes 5.783. The result is returned as RA, Dec, r
        // and Δ.
        return new double[] {(Math.atan2(ye, x) + 2 * Math.PI) % (2 * Math.PI), Math.atan2(ze, Math.hypot(x, ye)), r, Math.sqrt(x * x + y * y + z * z)};
    }
}
