/*
 * Tests LocalService's catalogue update against the local shop server. A full feed must give one
 * catalogue row per entry and end with a notification, a toast and a relaunch of main. A sparse
 * feed must store empty values. A failed or unreadable download must end the service without a
 * crash.
 */
package aria.android.beta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void updateInsertsOneRowPerFeedEntryShowsProgressStopsAndRelaunchesHome() throws Exception {
		Host.pointAppAt(Host.shop());
		Host.launch(main.class, new Intent(Host.app(), main.class));
		ServiceController<LocalService> service = Host.createStartedService();
		assertTrue(LocalService.isInstanceCreated());
		// The update finishes in its own time, so the test polls until the service has stopped
		// itself.
		Host.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());

		NotificationManager manager = (NotificationManager) Host.app().getSystemService(Host.app().NOTIFICATION_SERVICE);
		Notification progress = shadowOf(manager).getNotification(0);
		String text = progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		// the percentage counts entries, not lines
		assertEquals("100% complete.", text);
		// The checks after destroy show that destroying the service clears its instance flag and
		// every notification.
		service.destroy();
		assertFalse(LocalService.isInstanceCreated());
		assertEquals(0, shadowOf(manager).size());
		assertTrue(ShadowToast.showedToast("Storefront has finished updating ..."));
		Intent relaunch = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(main.class.getName(), relaunch.getComponent().getClassName());

		// Splitting on the entry tag gives one more piece than there are entries, so three entries
		// give four pieces; hence the minus one.
		int entries = Files.readString(Path.of("stubs/feed.xml")).split("<entry>").length - 1;
		DBAdapter db = new DBAdapter(Host.app()).open();
		assertEquals(entries, db.getAllTitles().getCount());
		Cursor row = db.search("ME0801");
		row.moveToFirst();
		// Columns 1 to 11 are joined with bars. The image link begins with the server's own
		// address because the server writes that address into the feed it sends.
		assertEquals("Corsair DDR3 8GB Memory Kit|34.99|Components|Corsair|ME0801|" + Host.shop() + "/images/components.png|Memory|14|"
				+ "Two 4GB DDR3 1600MHz modules.|29.16|1", String.join("|", row.getString(1), row.getString(2), row.getString(3),
				row.getString(4), row.getString(5), row.getString(6), row.getString(7), row.getString(8), row.getString(9),
				row.getString(10), row.getString(11)));
	}

	@Test
	public void emptyOrMissingTagsGiveEmptyValuesAndAnEmptyImageLinkGetsNoImage() throws Exception {
		Host.pointAppAt(Host.startShop("src/test/resources/noimage-feed.xml"));
		Host.launch(main.class, new Intent(Host.app(), main.class));
		Host.runStartedUpdate();
		DBAdapter db = new DBAdapter(Host.app()).open();
		Cursor rows = db.getAllType("Mice");
		assertEquals(2, rows.getCount());
		// A new cursor sits before the first row, so this single step lands on the first Mice row.
		rows.moveToNext();
		assertEquals("Unpictured", rows.getString(1));
		assertEquals("No Image", rows.getString(6));
		// the entry after a deal has no d4t and an empty summary
		Cursor plain = db.search("PLAIN1");
		plain.moveToFirst();
		assertEquals("Plain||", plain.getString(1) + "|" + plain.getString(9) + "|" + plain.getString(11));
	}

	@Test
	public void aFailedDownloadOrAnUnreadableFeedStopsTheUpdateWithoutACrash() throws Exception {
		List<Throwable> crashes = Host.watchCrashes();
		// The server has no handler for the first path, and the second path returns an image
		// rather than a gzipped feed.
		for (String feed : new String[] { "/google/missing.xml.gz", "/images/storage.png" }) {
			// commit writes the setting before the service is built, so the service reads the new
			// address.
			Host.app().getSharedPreferences("myAppPrefs", 0).edit().putString("feedUrl", Host.shop() + feed).commit();
			ServiceController<LocalService> service = Robolectric.buildService(LocalService.class).create();
			Host.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
			service.destroy();
			Host.settle();
		}
		// Comparing the list's text puts any caught crashes into the failure message.
		assertEquals("[]", crashes.toString());
	}
}
