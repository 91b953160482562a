/*
 * Drives MainActivity in Robolectric with both servers unreachable, so lookups use only the local
 * database. Checks the screen, the map, the call countdown, the help dialog and what leaving the
 * screen stops. Each test opens a fresh activity after setUp points the servers away. Tests that
 * need to see a lookup part-way through hold the background executor with
 * Host.holdBackgroundTasks.
 */
package com.mimetra.cuadranteamigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		Host.prepare(Host.CLOSED, Host.CLOSED);
	}

	static int image(ImageView view) {
		// Returns the resource id the drawable was inflated from, so the shown image can be
		// compared with R.drawable values.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void mainScreenShowsLine123BeforeAnyLookup() {
		MainActivity activity = Host.openMain(false).get();
		assertEquals("Linea 123", Host.text(activity, R.id.nombrecuadrante));
		assertEquals("123", Host.text(activity, R.id.numerocuadrante));
		assertEquals("Sin conexion", Host.text(activity, R.id.localizacion));
		// The date is year/month/day, then three spaces, then hours:minutes followed by AM or PM
		// with no space.
		assertTrue(Host.text(activity, R.id.fecha).matches("\\d{4}/\\d\\d/\\d\\d   \\d\\d:\\d\\d(AM|PM)"));
		assertNotSame(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.nombrecuadrante)).getTypeface());
		assertNotSame(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.textViewFecha)).getTypeface());
	}

	@Test
	public void eachFixMovesTheMarkerAndCentresTheMap() {
		MainActivity activity = Host.openMain(false).get();
		Host.fix(4.61, -74.08);
		Host.waitForTasks(activity);
		Host.seconds(7);
		Host.fix(4.68, -74.03);
		// There is still only one marker after two fixes: the earlier fix's marker is gone and
		// only the latest remains.
		assertEquals(1, activity.map.markers.size());
		MarkerOptions marker = activity.map.markers.get(0);
		assertEquals(4.68, marker.position.latitude, 0);
		assertEquals(-74.03, marker.position.longitude, 0);
		assertEquals(R.drawable.marcador, marker.icon.resourceId);
		assertEquals(4.68, activity.map.target.latitude, 0);
		assertEquals(-74.03, activity.map.target.longitude, 0);
		assertEquals(15f, activity.map.zoom, 0);
	}

	@Test
	public void finishedLookupCountsDownAndCalls() {
		MainActivity activity = Host.openMain(false).get();
		// Holding the executor keeps the lookup pending, so the progress dialog can be read before
		// the result replaces it.
		CountDownLatch held = Host.holdBackgroundTasks();
		Host.fix(0.5, 0.5);
		ProgressDialog progress = activity.progressDialog;
		assertEquals("Ubicación Encontrada \nCalculando cuadrante...", shadowOf(progress).getMessage().toString());
		held.countDown();
		// Releasing the latch lets the lookup finish; waitForTasks returns once the activity has
		// cleared its task fields.
		Host.waitForTasks(activity);
		assertFalse(progress.isShowing());
		assertTrue(activity.popupDialog.isShowing());
		ImageView button = activity.findViewById(R.id.botonLlamar);
		ImageView countdown = activity.popupDialog.findViewById(R.id.popup);
		assertEquals(R.drawable.cancelarllamada, image(button));
		Host.seconds(1);
		// Traced on the looper clock: one second into the popup it shows cinco, three seconds in
		// it shows tres, and by six seconds the call has started.
		assertEquals(R.drawable.cinco, image(countdown));
		Host.seconds(2);
		assertEquals(R.drawable.tres, image(countdown));
		Host.seconds(3);
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:123", call.getDataString());
		assertEquals(500, shadowOf((android.os.Vibrator) activity.getSystemService(MainActivity.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void tappingTheCountdownOrBackCancelsTheCall() {
		MainActivity activity = Host.openMain(false).get();
		ImageView button = activity.findViewById(R.id.botonLlamar);
		activity.showCallPopup();
		// Tapping the countdown image cancels it, and the call button goes back to llamar.
		activity.popupDialog.findViewById(R.id.popup).performClick();
		Host.idle();
		assertEquals(R.drawable.llamar, image(button));
		activity.showCallPopup();
		assertEquals(R.drawable.cancelarllamada, image(button));
		activity.popupDialog.onBackPressed();
		Host.idle();
		assertEquals(R.drawable.llamar, image(button));
		// Seven seconds later no call has started, so both ways stopped the countdown.
		Host.seconds(7);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void callButtonCallsTheShownQuadrant() {
		MainActivity activity = Host.openMain(false).get();
		activity.findViewById(R.id.botonLlamar).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:123", call.getDataString());
	}

	@Test
	public void noLocationProviderCallsLine123() {
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity activity = Host.openMain(false).get();
		// With GPS off, the activity does not wait for a fix: it shows a toast and opens the call
		// popup at once.
		assertEquals("No se ha encontrado GPS activo. Llamando al 123...", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.popupDialog.isShowing());
	}

	@Test
	public void noFixWithinTenSecondsCallsLine123() {
		MainActivity activity = Host.openMain(false).get();
		// No popup exists yet; it appears only after 10 s without a fix.
		assertEquals(null, activity.popupDialog);
		Host.seconds(10);
		assertEquals("No se pudo obtener ubicación. Llamando al 123", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.popupDialog.isShowing());
	}

	@Test
	public void helpHoldsLookupsUntilClosed() {
		MainActivity activity = Host.openMain(false).get();
		activity.findViewById(R.id.botonAyuda).performClick();
		assertTrue(activity.helpDialog.isShowing());
		Host.fix(4.61, -74.08);
		Host.waitForTasks(activity);
		// A fix while help is open leaves the quadrant at Linea 123.
		assertEquals("Linea 123", Host.text(activity, R.id.nombrecuadrante));
		activity.helpDialog.findViewById(R.id.botonCerrarAyuda).performClick();
		Host.idle();
		assertFalse(activity.helpDialog.isShowing());

		activity.findViewById(R.id.botonAyuda).performClick();
		// Cancelling help, not only pressing its close button, lets the next fix be looked up.
		activity.helpDialog.cancel();
		Host.idle();
		Host.nextFix(activity, 4.61, -74.08);
		assertEquals("CUADRANTE 1 CENTRO", Host.text(activity, R.id.nombrecuadrante));
	}

	@Test
	public void leavingStopsEverythingUnlessACallWasPlaced() {
		ActivityController<MainActivity> controller = Host.openMain(false);
		MainActivity activity = controller.get();
		Host.fix(4.61, -74.08);
		Host.waitForTasks(activity);
		Host.seconds(7);
		// The fix and the 7 s wait let the countdown place a call, so this pause leaves the
		// activity running; the pause after resuming finishes it and releases the wake lock.
		controller.pause();
		assertFalse(activity.isFinishing());
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		controller.resume().pause();
		assertTrue(activity.isFinishing());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Rebuilt from the saved bundle, the activity keeps its progress and location flags, takes
		// the wake lock again and listens for locations again.
		controller = Robolectric.buildActivity(MainActivity.class, activity.getIntent()).setup(saved);
		MainActivity recreated = controller.get();
		assertTrue(recreated.progressShown);
		assertTrue(recreated.locationFound);
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(Host.locationManager()).getLocationUpdateListeners().contains(recreated.mLocationListener));
		recreated.showCallPopup();
		// Pausing while the call popup shows finishes the activity, drops the location listener
		// and hides the popup; the 10 s wait shows that no call starts.
		controller.pause();
		assertTrue(recreated.isFinishing());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertFalse(shadowOf(Host.locationManager()).getLocationUpdateListeners().contains(recreated.mLocationListener));
		assertFalse(recreated.popupDialog.isShowing());
		shadowOf(recreated).clearNextStartedActivities();
		Host.seconds(10);
		assertNull(shadowOf(recreated).getNextStartedActivity());
	}
}
