/*
 * Drives the Splash activity, started from the manifest's launcher intent, through its terms
 * dialog, its GPS prompt and its loading step. start builds a fresh Splash each time. loading
 * reads the visibility of the progress view. click presses a dialog button and lets the main
 * looper run what the press posted.
 */
package com.mimetra.cuadranteamigo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Before
	public void setUp() {
		Host.prepare(Host.CLOSED, Host.CLOSED);
	}

	private static Splash start() {
		Intent launcher = Host.launcher();
		// Fails the test if the manifest's launcher is not Splash.
		assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(Splash.class, launcher).setup().get();
	}

	private static boolean loading(Splash splash) {
		return splash.findViewById(R.id.progresoSplash).getVisibility() == View.VISIBLE;
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		Host.idle();
	}

	@Test
	public void termsAcceptedStartLoadingAndAreNotAskedAgain() {
		Splash splash = start();
		AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cuadrante Amigo v1.0", shadowOf(terms).getTitle().toString());
		assertEquals(splash.getString(R.string.updates) + "\n\n" + splash.getString(R.string.eula),
				shadowOf(terms).getMessage().toString());
		click(terms, AlertDialog.BUTTON_POSITIVE);
		// Accepting stores terminos_1 as true and shows the progress view.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(splash).getBoolean("terminos_1", false));
		assertTrue(loading(splash));

		int shown = ShadowDialog.getShownDialogs().size();
		assertTrue(loading(start()));
		// A second start shows no new dialog, so the stored answer is read instead of the question
		// being asked again.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void termsRefusedOrBackClosesTheApp() {
		Splash splash = start();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		// Refusing finishes Splash without starting loading; pressing back on the dialog below
		// does the same.
		assertTrue(splash.isFinishing());
		assertFalse(loading(splash));

		splash = start();
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		Host.idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void gpsOffAsksToTurnItOn() {
		Host.acceptTerms();
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Splash splash = start();
		AlertDialog gps = splash.gpsDialog;
		assertEquals("GPS deshabilitado", shadowOf(gps).getTitle().toString());
		assertEquals("¿Deseas activarlo?", shadowOf(gps).getMessage().toString());
		click(gps, AlertDialog.BUTTON_POSITIVE);
		// Yes opens the system location settings and leaves loading unstarted.
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(splash).getNextStartedActivity().getAction());
		assertFalse(loading(splash));

		splash = start();
		// No and back both carry on with loading while GPS stays off.
		click(splash.gpsDialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(loading(splash));

		splash = start();
		splash.gpsDialog.onBackPressed();
		Host.idle();
		assertTrue(loading(splash));

		splash = start();
		assertFalse(loading(splash));
		// Left unanswered for 5 s, the GPS dialog closes by itself and loading starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(splash.gpsDialog.isShowing());
		assertTrue(loading(splash));
	}

	@Test
	public void loadingCopiesTheDatabaseAndOpensTheMainScreenWithItsExtras() throws IOException {
		File data = new File(Host.app().getApplicationInfo().dataDir);
		// A leftover delete marker and a 100-byte base.sqlite go into the data folder first;
		// loading must remove the marker and overwrite the database with the bundled asset.
		Files.write(new File(data, "delete").toPath(), new byte[1]);
		Files.write(new File(data, "base.sqlite").toPath(), new byte[100]);
		Host.acceptTerms();
		Splash splash = start();
		assertTrue(loading(splash));
		// Polls with real sleeps as well as looper steps until Splash has finished.
		Host.waitUntil(splash::isFinishing);
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Checks the extras MainActivity receives: internet is true even though every server is
		// unreachable, status is 0 and gps is true. The defaults 7 and false make a missing extra
		// fail.
		assertTrue(main.getBooleanExtra("internet", false));
		assertEquals(0, main.getIntExtra("status", 7));
		assertTrue(main.getBooleanExtra("gps", false));
		assertFalse(new File(data, "delete").exists());
		try (InputStream asset = Host.app().getAssets().open("base.sqlite")) {
			// The file is byte-for-byte equal to the asset, so the 100-byte file was replaced.
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(data, "base.sqlite").toPath()));
		}
	}
}
