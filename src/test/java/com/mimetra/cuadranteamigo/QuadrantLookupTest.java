/*
 * Checks which quadrant name and number MainActivity shows and calls after a fix: first with an
 * ArcGIS StandInServer answering, then from the local database alone. lookup feeds one fix through
 * Host.nextFix and reads both text fields, joined with a space.
 */
package com.mimetra.cuadranteamigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class QuadrantLookupTest {
	private MainActivity activity;
	private StandInServer arcgis;

	@Before
	public void setUp() {
		Host.prepare(Host.CLOSED, Host.CLOSED);
		activity = Host.openMain(false).get();
	}

	@After
	public void tearDown() {
		if (arcgis != null) {
			arcgis.stop();
		}
	}

	/** Returns the quadrant shown after a fix. */
	private String lookup(double lat, double lon) {
		Host.nextFix(activity, lat, lon);
		return Host.text(activity, R.id.nombrecuadrante) + " " + Host.text(activity, R.id.numerocuadrante);
	}

	@Test
	public void onlineLookupShowsAndCallsTheServersQuadrantAndFallsBackToTheDatabase() throws IOException {
		arcgis = new StandInServer();
		Host.prepare(arcgis.url(), Host.CLOSED);
		CountDownLatch held = Host.holdBackgroundTasks();
		// The held executor keeps the lookup pending while the progress dialog is tested.
		Host.fix(4.65, -74.08);
		assertTrue(activity.progressDialog.isShowing());
		// Cancelling the progress dialog only hides it; the lookup still completes and its result
		// is shown.
		activity.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(activity.progressDialog.isShowing());
		held.countDown();
		Host.waitForTasks(activity);
		assertEquals("MEBOG-E01-C01", Host.text(activity, R.id.nombrecuadrante));
		assertEquals("3012000001", Host.text(activity, R.id.numerocuadrante));
		assertEquals("Nuevo cuadrante encontrado...", ShadowToast.getTextOfLatestToast());
		// Six seconds after the result appears, the countdown has called the server's number.
		Host.seconds(6);
		assertEquals("tel:3012000001", shadowOf(activity).getNextStartedActivity().getDataString());

		assertEquals("MEBOG-E01-C02 3012000002", lookup(4.645, -74.06));
		// For this point the number shown is 0, next to the server's quadrant name.
		assertEquals("MEBOG-E01-C03 0", lookup(4.67, -74.08));
		// At this point the result comes from the database, the same as with no server at all.
		assertEquals("CUADRANTE 1 CENTRO 3001000001", lookup(4.61, -74.08));
	}

	@Test
	public void offlineLookupShowsAndCallsTheQuadrantOfTheFix() {
		assertEquals("CUADRANTE 1 CENTRO 3001000001", lookup(4.61, -74.08));
		Host.seconds(6);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:3001000001", call.getDataString());
	}

	@Test
	public void offlineLookupFollowsThePolygonAndElseShowsLine123() {
		assertEquals("CUADRANTE 2 ORIENTE 3001000002", lookup(4.605, -74.065));
		// Points outside every quadrant polygon show Linea 123 with the number 123.
		assertEquals("Linea 123 123", lookup(4.615, -74.055));
		assertEquals("Linea 123 123", lookup(4.63, -74.08));
		// Without the database file, even a point inside a quadrant falls back to Linea 123.
		new File(Host.app().getApplicationInfo().dataDir, "base.sqlite").delete();
		assertEquals("Linea 123 123", lookup(4.61, -74.08));
	}
}
