/*
 * One StandInServer answers both ArcGIS and geocoding requests for the whole run. screen always
 * holds the controller of the activity in front, and open replaces it. show drains the intents the
 * current activity started and opens any that belong to the app. It then prints the views, the
 * latest dialog, any new toast and the map camera; print walks the view tree depth first.
 */
package com.mimetra.cuadranteamigo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The start: brings up the stand-in servers on this machine and points the app at them, launches
 * the manifest's launcher activity in Robolectric, the Android host, plays the
 * user's actions given in -Dactions (separated by ';') and prints what the screen shows after each.
 * Actions: yes, no, back (the dialog's buttons), tap ID (a view), fix LAT LON (a location fix),
 * wait SECONDS, leave, return. -Dgps=off and -Dnetwork=on set the location providers first.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Replaced whenever the app starts one of its own activities, so later actions act on the new
	 * screen.
	 */
	private ActivityController<? extends Activity> screen;
	/**
	 * Remembers the last toast printed, since the latest toast stays the same until another one is
	 * shown.
	 */
	private String lastToast;

	@Test
	public void start() throws Exception {
		StandInServer servers = new StandInServer();
		Host.prepare(servers.url(), servers.url());
		// GPS is on unless -Dgps=off is given; the network provider is on only with -Dnetwork=on.
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, !"off".equals(System.getProperty("gps")));
		shadowOf(Host.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, "on".equals(System.getProperty("network")));
		Intent launcher = Host.launcher();
		open(launcher.getComponent().getClassName(), launcher);
		show("start");
		// With no actions, the split yields one empty word, which falls to default and prints
		// nothing more.
		for (String action : System.getProperty("actions", "").split(";")) {
			String[] words = action.trim().split("\\s+");
			// The latest dialog is read once before each action; it may already be closed, which
			// is why dialogShown is checked.
			Dialog dialog = ShadowDialog.getLatestDialog();
			boolean dialogShown = dialog != null && dialog.isShowing();
			switch (words[0]) {
			case "yes":
			case "no":
				((AlertDialog) dialog).getButton(words[0].equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
				break;
			case "back":
				if (dialogShown) {
					dialog.onBackPressed();
				}
				break;
			case "tap":
				int id = Host.app().getResources().getIdentifier(words[1], "id", Host.app().getPackageName());
				(dialogShown && dialog.findViewById(id) != null ? dialog.findViewById(id) : screen.get().findViewById(id)).performClick();
				break;
			case "fix":
				Host.fix(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
				break;
			case "wait":
				// Each step sleeps 20 ms of real time and runs 20 ms of looper time, so wait 1.5
				// takes 75 steps and moves both clocks by 1.5 s.
				for (int i = 0; i < Double.parseDouble(words[1]) * 50; i++) {
					Thread.sleep(20);
					Host.idle();
				}
				break;
			case "leave":
				screen.pause().stop();
				break;
			case "return":
				screen.restart().resume();
				break;
			default:
				// Unknown words skip the idle and the printout.
				continue;
			}
			Host.idle();
			show(action.trim());
		}
		servers.stop();
	}

	private void open(String className, Intent intent) throws ClassNotFoundException {
		screen = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).setup();
	}

	/** Prints the screen, and starts the app's activities it asked for as the phone would. */
	private void show(String action) throws ClassNotFoundException {
		System.out.println("== " + action);
		// screen is read again each round, so after open the intents of the new activity are
		// drained too.
		for (Intent next; (next = shadowOf(screen.get()).getNextStartedActivity()) != null; ) {
			System.out.println("started: " + next.getAction() + " " + (next.getData() != null ? next.getData() : next.getComponent()));
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(Host.app().getPackageName())) {
				open(next.getComponent().getClassName(), next);
			}
		}
		Activity activity = screen.get();
		System.out.println("screen: " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : ""));
		print(activity.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			if (dialog instanceof ProgressDialog) {
				System.out.println("progress dialog: " + shadowOf((ProgressDialog) dialog).getMessage());
			} else if (dialog instanceof AlertDialog) {
				System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage());
			} else {
				System.out.println("dialog:");
				print(dialog.getWindow().getDecorView(), "  ");
			}
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("toast: " + toast);
		}
		lastToast = toast;
		// Printed only once the app has moved the camera, since target starts as null.
		if (activity instanceof MainActivity && ((MainActivity) activity).map != null && ((MainActivity) activity).map.target != null) {
			com.google.android.gms.maps.GoogleMap map = ((MainActivity) activity).map;
			System.out.println("map: camera " + map.target.latitude + "," + map.target.longitude + " zoom " + map.zoom + ", " + map.markers.size() + " marker(s)");
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids in the app's own resource package (top byte 0x7f) get a name; other ids print
		// none.
		String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
		// Hidden views were skipped above along with their children. A text view with text prints
		// that text, an image view with an id prints its drawable's resource name, and any other
		// group is searched.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + (id != null ? id + ": " : "") + ((TextView) view).getText());
		} else if (view instanceof ImageView && id != null && ((ImageView) view).getDrawable() != null) {
			int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			System.out.println(indent + id + ": [" + (image > 0 ? view.getResources().getResourceEntryName(image) : "image") + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
