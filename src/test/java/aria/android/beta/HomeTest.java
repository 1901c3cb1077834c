/*
 * Robolectric tests of the main screen: the first run, navigation by rows and widget buttons, the
 * lock while an update runs, and the options menu. Each navigation is read back from the Intent
 * the activity started, through opened, as the started class name plus its selection extra. Tests
 * that must not trigger the first-run update call Host.firstRunDone before launching.
 */
package aria.android.beta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void firstRunRecordsTheRunEmptiesTheCatalogueAndStartsTheUpdate() {
		DBAdapter db = new DBAdapter(Host.app()).open();
		// An existing product row lets the test show that the first run empties the catalogue.
		db.insertProduct("Old", "1", "c", "b", "OLD1", "u", "Memory", "1", "s", "1", "0");
		db.close();
		// Launches through the package's launch intent, as the home screen would, not through an
		// explicit component.
		Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		main home = Host.launch(main.class, launcher);

		assertFalse(Host.app().getSharedPreferences("myAppPrefs", 0).getBoolean("firstRun", true));
		assertEquals(0, db.open().getAllTitles().getCount());
		Host.startedUpdate();
		assertTrue(home.isFinishing());
		assertTrue(ShadowToast.showedToast("First run: Updating products..."));
		// The home list still binds its seven rows although the activity is already finishing.
		assertEquals(7, ((ListView) home.findViewById(R.id.listView3)).getAdapter().getCount());
	}

	@Test
	public void rowsAndWidgetButtonsOpenTheirScreens() {
		Host.firstRunDone();
		main home = Host.launch(main.class, new Intent(Host.app(), main.class));
		ListView rows = home.findViewById(R.id.listView3);
		// One expected intent per row, in row order; row 3 opens mainwo instead of activitywo.
		String[] opens = { "activitywo Flash - USB Memory", "activitywo Networking", "activitywo Cables", "mainwo Peripherals",
				"activitywo Speakers and Headsets", "activitywo Software", "activitywo Security Devices" };
		for (int i = 0; i < opens.length; i++) {
			rows.performItemClick(null, i, i);
			assertEquals(opens[i], opened(home));
		}
		int[] buttons = { R.id.wishListButton, R.id.dealtoday, R.id.searchButton, R.id.monitorsButton, R.id.LaptopsButton,
				R.id.systemsButton, R.id.componentsButton };
		String[] buttonOpens = { "MasterWishList null", "dealtodayactivity null", "SearchResultsActivity null", "activitywo Monitors",
				"activitywo Laptops", "activitywo PC System", "mainwo Components" };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(buttonOpens[i], opened(home));
		}
	}

	/**
	 * getShortClassName gives a leading dot for a class in the app package, which substring(1)
	 * removes; a missing extra prints as null. For example, mainwo with selection Components gives
	 * mainwo Components. If nothing was started, next is null and the call throws
	 * NullPointerException.
	 */
	static String opened(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next.getComponent().getShortClassName().substring(1) + " " + next.getStringExtra("selection");
	}

	@Test
	public void whileTheUpdateRunsEveryControlOnlyToastsItsProgress() throws Exception {
		Host.firstRunDone();
		// With the prefs pointing at the shop stub, the service created below runs a real update
		// while the controls are clicked.
		Host.pointAppAt(Host.shop());
		// Only create is called here, so the update is already under way when main is launched.
		ServiceController<LocalService> service = Robolectric.buildService(LocalService.class).create();
		main home = Host.launch(main.class, new Intent(Host.app(), main.class));

		((ListView) home.findViewById(R.id.listView3)).performItemClick(null, 0, 0);
		for (int id : new int[] { R.id.wishListButton, R.id.dealtoday, R.id.searchButton, R.id.monitorsButton,
				R.id.LaptopsButton, R.id.systemsButton, R.id.componentsButton })
			home.findViewById(id).performClick();
		shadowOf(home).clickMenuItem(R.id.update);

		// None of the taps or the menu item started an activity.
		assertNull(shadowOf(home).getNextStartedActivity());
		// nine progress toasts after the service's own "Storefront is updating..."
		assertEquals(10, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().toString().matches("Aria update service [0-9.]+% complete"));
		// The test waits until the service has called stopSelf, then destroys it.
		Host.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		service.destroy();
	}

	@Test
	public void menuOpensInfoAndFixitDeskAndUpdateStartsTheUpdate() {
		Host.firstRunDone();
		main home = Host.launch(main.class, new Intent(Host.app(), main.class));
		shadowOf(home).clickMenuItem(R.id.info);
		assertEquals("info null", opened(home));
		shadowOf(home).clickMenuItem(R.id.ariaifix);
		assertEquals("ariaifix null", opened(home));
		shadowOf(home).clickMenuItem(R.id.update);
		// The update item finishes main; startedUpdate then asserts that LocalService was started.
		assertTrue(home.isFinishing());
		Host.startedUpdate();
	}
}
