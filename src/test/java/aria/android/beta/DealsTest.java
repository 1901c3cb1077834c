/*
 * Robolectric tests of dealtodayactivity over a catalogue filled by Host.fillCatalogue. The first
 * test checks the type spinner filter, a tap made while a filter is still unfinished, and that All
 * Types brings back six rows. The second checks that the update menu item finishes the screen,
 * empties the catalogue and starts LocalService, which refills six deal rows.
 */
package aria.android.beta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DealsTest {

	@Test
	public void dealsFilterByTypeAndAfterAllTypesATapOpensTheTappedDeal() throws Exception {
		Host.fillCatalogue();
		dealtodayactivity deals = Host.launch(dealtodayactivity.class, new Intent(Host.app(), dealtodayactivity.class));
		ListView rows = deals.findViewById(R.id.listView3);
		Spinner types = deals.findViewById(R.id.Spinner01);
		assertEquals(6, rows.getAdapter().getCount());
		assertEquals("All Types", types.getItemAtPosition(0));
		assertEquals("Monitors", types.getItemAtPosition(2));

		// a tap while the type's rows are still being read opens the row shown
		Host.midway(() -> types.setSelection(2, false));
		// Host.midway has left the filter's result undelivered, so the list still shows all six
		// rows and position 3 is the Corsair kit.
		rows.performItemClick(null, 3, 3);
		assertEquals("Corsair DDR3 8GB Memory Kit", Host.follow(deals, productActivity.class).selectedName);
		Host.waitFor(() -> Host.column(rows, R.id.text).equals(Arrays.asList("AOC 24 inch LED Monitor")));
		// Choosing All Types filters again in the background, so the row count is polled instead
		// of asserted at once.
		types.setSelection(0, false);
		Host.waitFor(() -> rows.getAdapter().getCount() == 6);
		rows.performItemClick(null, 3, 3);
		productActivity product = Host.follow(deals, productActivity.class);
		assertEquals("Corsair DDR3 8GB Memory Kit", product.selectedName);
		// more deals follow the tapped one
		assertEquals(7, product.names.length);
	}

	@Test
	public void updateMenuEmptiesTheCatalogueAndStartsTheUpdate() throws Exception {
		Host.fillCatalogue();
		dealtodayactivity deals = Host.launch(dealtodayactivity.class, new Intent(Host.app(), dealtodayactivity.class));
		shadowOf(deals).clickMenuItem(R.id.update);
		assertTrue(deals.isFinishing());
		assertEquals(0, new DBAdapter(Host.app()).open().getAllTitles().getCount());
		Host.runStartedUpdate();
		// Running the started service against the shop brings the deal rows back to six.
		assertEquals(6, new DBAdapter(Host.app()).open().getAllD4t().getCount());
	}
}
