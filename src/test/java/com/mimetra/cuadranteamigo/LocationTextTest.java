/*
 * Checks the text in the location line: it shows the geocoding server's answer for each fix;
 * otherwise it shows the coordinates when internet is on, or "Sin conexion" when it is off.
 */
package com.mimetra.cuadranteamigo;

import static org.junit.Assert.assertEquals;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LocationTextTest {
	private StandInServer geocoding;

	@After
	public void tearDown() {
		if (geocoding != null) {
			geocoding.stop();
		}
	}

	private static String locationTextAfterFix(MainActivity activity, double lat, double lon) {
		Host.nextFix(activity, lat, lon);
		return Host.text(activity, R.id.localizacion);
	}

	@Test
	public void locationTextComesFromTheGeocodingServer() throws IOException {
		geocoding = new StandInServer();
		// ArcGIS stays unreachable, so only the geocoding StandInServer answers.
		Host.prepare(Host.CLOSED, geocoding.url());
		MainActivity activity = Host.openMain(true).get();
		// Before any fix, the line shows "Sin conexion" even with internet on.
		assertEquals("Sin conexion", Host.text(activity, R.id.localizacion));
		assertEquals("Calle 10 # 5-20, La Candelaria", locationTextAfterFix(activity, 4.611, -74.079));
		assertEquals("Calle 45 # 7-30, Chapinero", locationTextAfterFix(activity, 4.649, -74.061));
	}

	@Test
	public void locationTextFallsBackToCoordinatesOrSinConexion() {
		Host.prepare(Host.CLOSED, Host.CLOSED);
		assertEquals("4.61 -74.08", locationTextAfterFix(Host.openMain(true).get(), 4.61, -74.08));
		// The same fix with the internet extra false skips the coordinates and keeps "Sin
		// conexion".
		assertEquals("Sin conexion", locationTextAfterFix(Host.openMain(false).get(), 4.61, -74.08));
	}
}
