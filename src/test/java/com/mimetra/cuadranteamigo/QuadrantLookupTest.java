package com.mimetra.cuadranteamigo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuadrantLookupTest {
	private MainActivity activity;

	@Before
	public void setUp() throws IOException {
		Host.prepare(Host.CLOSED, Host.CLOSED);
		new QuadrantDatabase(Host.app()).prepareDatabase();
		activity = Host.openMain(false).get();
	}

	/** A fix some seconds after the last one; returns the quadrant then shown. */
	private String lookup(double lat, double lon) {
		MainActivityTest.seconds(6);
		Host.fix(lat, lon);
		Host.waitForTasks(activity);
		return MainActivityTest.text(activity, R.id.nombrecuadrante) + " " + MainActivityTest.text(activity, R.id.numerocuadrante);
	}

	@Test
	public void offlineLookupShowsAndCallsTheQuadrantOfTheFix() {
		assertEquals("CUADRANTE 1 CENTRO 3001000001", lookup(4.61, -74.08));
		MainActivityTest.seconds(6);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:3001000001", call.getDataString());
	}

	@Test
	public void offlineLookupFollowsThePolygonAndSkipsPhonesNotOfTenCharacters() {
		assertEquals("CUADRANTE 2 ORIENTE 3001000002", lookup(4.605, -74.065));
		assertEquals("Linea 123 123", lookup(4.615, -74.055));
		assertEquals("Linea 123 123", lookup(4.63, -74.08));
	}
}
