/*
 * Checks product search and the catalogue queries against the catalogue that Host.fillCatalogue
 * loads before every test. The first test goes through SearchResultsActivity, whose results arrive
 * later and are awaited by polling. The other tests call DBAdapter directly and read the cursors
 * it returns with names.
 */
package aria.android.beta;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void fill() throws Exception {
		Host.fillCatalogue();
	}

	@Test
	public void searchFromThreeCharactersCountsResultsAndOpensTheProduct() throws Exception {
		SearchResultsActivity search = Host.launch(SearchResultsActivity.class, new Intent(Host.app(), SearchResultsActivity.class));
		EditText box = search.findViewById(R.id.editText1);
		ListView rows = search.findViewById(R.id.listView3);
		box.setText("co");
		// With only two characters no search runs, and settling first makes the empty count a real
		// result rather than an early check.
		Host.settle();
		assertEquals("", Host.text(search, R.id.resultcount));

		box.setText("corsair ddr");
		// The count has no space after the colon, and it and the rows appear only once the search
		// has finished, hence the polling.
		Host.waitFor(() -> Host.text(search, R.id.resultcount).equals("Results:2"));
		Host.waitFor(() -> rows.getChildCount() == 2);
		// Position 1 is the second row, the 32GB Corsair kit.
		rows.performItemClick(null, 1, 1);
		productActivity product = Host.follow(search, productActivity.class);
		assertEquals("Corsair DDR4 32GB Memory Kit", product.selectedName);
		// the similar products share the tapped product's brand
		assertTrue(product.names.length > 1);
		for (String similar : Arrays.copyOfRange(product.names, 1, product.names.length))
			assertTrue(similar, similar.contains("Corsair"));

		// a tap while the next search is still being read opens the row shown
		Host.midway(() -> box.setText("logitech"));
		rows.performItemClick(null, 1, 1);
		assertEquals("Corsair DDR4 32GB Memory Kit", Host.follow(search, productActivity.class).selectedName);
		Host.waitFor(() -> Host.text(search, R.id.resultcount).equals("Results:4"));

		box.setText("a b c d e");
		Host.waitFor(() -> ShadowToast.showedToast("Maximum keywords = 4"));
	}

	/**
	 * Collects column 1 of every row from first to last, then closes the cursor so it cannot be
	 * read again; a null cursor is not allowed here, which is why the five-word null result below
	 * is checked directly.
	 */
	static List<String> names(Cursor c) {
		List<String> names = new ArrayList<String>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			names.add(c.getString(1));
		c.close();
		return names;
	}

	@Test
	public void oneWordMatchesNameOrQuickCodeAndTwoToFourWordsMustAllBeInTheName() {
		DBAdapter db = new DBAdapter(Host.app()).open();
		assertEquals(Arrays.asList("Logitech K120 Keyboard"), names(db.search("KB0120")));
		assertEquals(Arrays.asList("Logitech K120 Keyboard", "Microsoft Wired Keyboard 600"), names(db.search("keyboard")));
		assertEquals(Arrays.asList("Kingston DDR4 16GB Memory", "Corsair DDR4 32GB Memory Kit"), names(db.search("ddr4 memory")));
		assertEquals(Arrays.asList("Corsair DDR4 32GB Memory Kit"), names(db.search("memory kit corsair ddr4")));
		// a quick code is only searched on its own
		assertEquals(new ArrayList<String>(), names(db.search("KB0120 logitech")));
		// The flag starts false and is set only by the over-long query, which returns null instead
		// of a cursor.
		assertFalse(db.isMaxed);
		assertNull(db.search("one two three four five"));
		assertTrue(db.isMaxed);
	}

	@Test
	public void brandFilterAndPriceOrderCastPricesToNumbers() {
		DBAdapter db = new DBAdapter(Host.app()).open();
		// The three rows share Test and carry prices 10, 9 and 100. As text these would sort 10,
		// 100, 9, so the order 9, 10, 100 shows the prices are compared as numbers.
		db.insertProduct("Ten", "10", "c", "X", "T10", "u", "Test", "1", "s", "8", "0");
		db.insertProduct("Nine", "9", "c", "X", "T9", "u", "Test", "1", "s", "7", "0");
		db.insertProduct("Hundred", "100", "c", "Y", "T100", "u", "Test", "1", "s", "80", "0");
		assertEquals(Arrays.asList("Nine", "Ten", "Hundred"), names(db.getAllFilteredOnBrandAndTypeOrdered("Test", "", "asc", true)));
		// Filtering on X drops Hundred, and descending numeric order puts 10 before 9, the reverse
		// of text order.
		assertEquals(Arrays.asList("Ten", "Nine"), names(db.getAllFilteredOnBrandAndTypeOrdered("Test", "X", "desc", false)));
		assertEquals(Arrays.asList("Ten", "Nine"), names(db.getAllFilteredOnBrand("Test", "X")));
	}

	@Test
	public void dealQueriesTakeOnlyD4tProducts() {
		DBAdapter db = new DBAdapter(Host.app()).open();
		List<String> deals = names(db.getAllD4t());
		assertEquals(Arrays.asList("Kingston DataTraveler 32GB USB 3.0 Pen", "AOC 24 inch LED Monitor", "Lenovo IdeaPad 15 inch Laptop",
				"Corsair DDR3 8GB Memory Kit", "OCZ Vertex 120GB Solid State Drive", "Logitech K120 Keyboard"), deals);
		Cursor types = db.getAlld4tdistinctprodtypes();
		assertEquals(6, types.getCount());
		assertEquals(Arrays.asList("AOC 24 inch LED Monitor"), names(db.getAllD4tOfType("Monitors")));
		List<String> more = names(db.getMoreD4T());
		assertEquals(6, more.size());
		// getMoreD4T returns six rows, all of them among the deal products.
		assertTrue(deals.containsAll(more));
	}
}
