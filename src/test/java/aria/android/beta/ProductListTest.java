/*
 * Robolectric tests of the two product-list screens, activitywo and searchResultActivity, over a
 * catalogue refilled before each test. They check price texts, image caching by URL hash in
 * ariacache, the brand spinner Spinner01 and the price-order spinner Spinner02. They also check
 * that a tap opens the row on screen even while a filter's results are still pending, a state
 * Host.midway holds.
 */
package aria.android.beta;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

	@Before
	public void fill() throws Exception {
		Host.fillCatalogue();
	}

	@Test
	public void typeListCachesImagesFiltersByBrandOrdersByPriceAndOpensTheProduct() throws Exception {
		activitywo list = Host.launch(activitywo.class, new Intent(Host.app(), activitywo.class).putExtra("selection", "Memory"));
		ListView rows = list.findViewById(R.id.listView3);
		// Each price carries the £ sign LazyAdapter adds; the unfiltered Memory list comes in
		// ascending price order.
		assertEquals(Arrays.asList("£34.99", "£49.99", "£99.99"), Host.column(rows, R.id.price));
		// Row 0's image appears only once its loadImage task has delivered, and by then its file
		// has been written.
		Host.waitFor(() -> ((ImageView) rows.getChildAt(0).findViewById(R.id.image)).getDrawable() != null);
		String url = Host.shop() + "/images/components.png";
		// Same naming as ImageLoader: the decimal hashCode of the full URL, inside ariacache.
		File cached = new File(new File(Environment.getExternalStorageDirectory(), "ariacache"), String.valueOf(url.hashCode()));
		// Equal bytes show the download was stored unchanged.
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/images/components.png")), Files.readAllBytes(cached.toPath()));

		// a tap while the brand's rows are still being read opens the row shown
		Host.midway(() -> ((Spinner) list.findViewById(R.id.Spinner01)).setSelection(1, false));
		rows.performItemClick(null, 1, 1);
		assertEquals("Kingston DDR4 16GB Memory", Host.follow(list, productActivity.class).selectedName);
		// Spinner01 selection 1 is the Corsair brand, as the list awaited next shows.
		List<String> corsair = Arrays.asList("Corsair DDR3 8GB Memory Kit", "Corsair DDR4 32GB Memory Kit");
		Host.waitFor(() -> Host.column(rows, R.id.text).equals(corsair));
		Spinner price = list.findViewById(R.id.Spinner02);
		// Selection 2 orders by descending price: 99.99 before 34.99.
		price.setSelection(2, false);
		Host.waitFor(() -> Host.column(rows, R.id.price).equals(Arrays.asList("£99.99", "£34.99")));

		rows.performItemClick(null, 1, 1);
		productActivity product = Host.follow(list, productActivity.class);
		assertEquals("Corsair DDR3 8GB Memory Kit", Host.text(product, R.id.name));
		// The product screen receives a names array with the tapped product first, followed by
		// similar products, all of the tapped brand here.
		String[] names = product.getIntent().getStringArrayExtra("names");
		assertEquals("Corsair DDR3 8GB Memory Kit", names[0]);
		assertTrue(names.length > 1);
		for (String similar : Arrays.copyOfRange(names, 1, names.length))
			assertTrue(similar.contains("Corsair"));

		// unordered again, the brand chosen still holds
		price.setSelection(0, false);
		// settle first delivers every queued task, so the check sees the list after all pending
		// work, not an intermediate state.
		Host.settle();
		Host.waitFor(() -> Host.column(rows, R.id.text).equals(corsair));
	}

	@Test
	public void olderTwinsPriceUnorderedRestoresTheTypesOrTheBrandsListAndATapOpensTheRowShown() throws Exception {
		searchResultActivity list = Host.launch(searchResultActivity.class,
				new Intent(Host.app(), searchResultActivity.class).putExtra("selection", "Monitors"));
		ListView rows = list.findViewById(R.id.listView3);
		Spinner price = list.findViewById(R.id.Spinner02);
		// Descending order: 179.99, 119.99, 89.99.
		price.setSelection(2, false);
		Host.waitFor(() -> Host.column(rows, R.id.price).equals(Arrays.asList("£179.99", "£119.99", "£89.99")));
		price.setSelection(0, false);
		Host.waitFor(() -> Host.column(rows, R.id.price).equals(Arrays.asList("£119.99", "£89.99", "£179.99")));

		// In the restored order, position 1 is the 89.99 row, the Iiyama monitor.
		rows.performItemClick(null, 1, 1);
		assertEquals("Iiyama 22 inch LED Monitor", Host.follow(list, productActivity.class).selectedName);

		// Spinner01 selection 1 leaves two Monitors rows, 119.99 and 179.99. midway holds that
		// result back, so position 1 still opens Iiyama.
		Host.midway(() -> ((Spinner) list.findViewById(R.id.Spinner01)).setSelection(1, false));
		rows.performItemClick(null, 1, 1);
		assertEquals("Iiyama 22 inch LED Monitor", Host.follow(list, productActivity.class).selectedName);
		Host.waitFor(() -> Host.column(rows, R.id.price).equals(Arrays.asList("£119.99", "£179.99")));
		price.setSelection(2, false);
		Host.waitFor(() -> Host.column(rows, R.id.price).equals(Arrays.asList("£179.99", "£119.99")));
		price.setSelection(0, false);
		// settle delivers all pending work before the restored order of the brand list is checked.
		Host.settle();
		Host.waitFor(() -> Host.column(rows, R.id.price).equals(Arrays.asList("£119.99", "£179.99")));
	}
}
