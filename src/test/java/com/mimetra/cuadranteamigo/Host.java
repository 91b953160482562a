/*
 * Gives the Robolectric tests and Start one place to set up the app and to move time forward.
 * prepare must run before an activity is opened, because it sets the static server addresses that
 * lookups read. openMain then prepares the database and starts MainActivity, and fix and nextFix
 * feed in locations. The wait helpers step the main looper's clock, and waitUntil also gives
 * background threads real time.
 */
package com.mimetra.cuadranteamigo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.mimetra.cuadranteamigo.lookup.SectorLocator;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** The host's part, shared by the tests and the start: servers on this machine, fixes, waiting. */
final class Host {
	/** Nothing listens on port 1 of this machine, so a request there fails at once. */
	static final String CLOSED = "http://127.0.0.1:1";

	/**
	 * Points the app's servers at this machine. Animation frames wait for the clock, as on a phone,
	 * instead of the host moving the clock on to finish each animation.
	 */
	static void prepare(String arcgis, String geocoding) {
		ShadowChoreographer.setPaused(true);
		// These are static fields, so every later SectorLocator and GeocodeTask uses these
		// addresses until prepare runs again.
		SectorLocator.server = arcgis;
		GeocodeTask.server = geocoding;
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher intent, naming the activity that the manifest gives for it. */
	static Intent launcher() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		// Asks the package manager which activity answers the intent and takes the first one;
		// get(0) throws if the manifest names none.
		return launcher.setClassName(app(), app().getPackageManager().queryIntentActivities(launcher, 0).get(0).activityInfo.name);
	}

	static LocationManager locationManager() {
		return (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
	}

	static void acceptTerms() {
		// commit writes before it returns, so a Splash opened next already finds the terms
		// accepted and asks no question.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("terminos_1", true).commit();
	}

	/** Opens the main screen the way loading does, after preparing the database. */
	static ActivityController<MainActivity> openMain(boolean internet) {
		try {
			new QuadrantDatabase(app()).prepareDatabase();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// These are the same extras Splash passes, as SplashTest checks: status 0 and gps true,
		// with internet chosen by the caller.
		Intent intent = new Intent(app(), MainActivity.class).putExtra("internet", internet)
				.putExtra("status", 0).putExtra("gps", true);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	static void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		// Stamped with both clocks' current time, so after seconds(6) the elapsed-realtime stamp
		// is 6 s past the previous fix's stamp.
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(location);
		idle();
	}

	/** A fix some seconds after the last one, once the app's tasks for it are done. */
	static void nextFix(MainActivity activity, double lat, double lon) {
		seconds(6);
		fix(lat, lon);
		waitForTasks(activity);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void seconds(int seconds) {
		// Advances the clock and runs everything posted on the main looper that falls due in that
		// span, so timers and countdowns fire as they would on a phone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Holds the app's background tasks, which run one after another, until the latch counts down. */
	static CountDownLatch holdBackgroundTasks() {
		CountDownLatch latch = new CountDownLatch(1);
		// AsyncTask.SERIAL_EXECUTOR runs one task at a time, so this blocking task keeps every
		// task queued after it waiting.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				latch.await();
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		});
		return latch;
	}

	/** Lets one frame of the phone's time pass on the main looper. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/**
	 * Runs the main looper until done, while background tasks go on for real, then one frame more
	 * for what the last step posted behind the next drawing.
	 */
	static void waitUntil(BooleanSupplier done) {
		// Allows thirty seconds of real time; after that the assertion fails the test.
		long end = System.currentTimeMillis() + 30000;
		idle();
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The real sleep gives background threads time to finish, and idle then runs what
				// they posted back to the main thread.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			idle();
		}
		idle();
	}

	static void waitForTasks(MainActivity activity) {
		// Done when the activity has cleared both of its task fields.
		waitUntil(() -> activity.lookupTask == null && activity.locationTextTask == null);
	}
}
