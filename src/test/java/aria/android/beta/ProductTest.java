/*
 * Robolectric tests of productActivity, reached from the Monitors and Mice lists. The first test
 * checks the fields shown for a product, switching product through the gallery, the full-screen
 * image and the wish-list screen. The second checks that the main image download fills ariacache,
 * and that opening a product without an image, then tapping it in the gallery, throws no uncaught
 * exception.
 */
package aria.android.beta;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	@Test
	public void productScreenShowsTheProductSwitchesByGalleryAndOpensImageAndWishList() throws Exception {
		Host.fillCatalogue();
		activitywo list = Host.launch(activitywo.class, new Intent(Host.app(), activitywo.class).putExtra("selection", "Monitors"));
		ListView rows = list.findViewById(R.id.listView3);
		// Row 2's image is loaded first, so its file is already in ariacache when the product
		// screen opens.
		Host.waitFor(() -> ((ImageView) rows.getChildAt(2).findViewById(R.id.image)).getDrawable() != null);
		rows.performItemClick(null, 2, 2);
		productActivity product = Host.follow(list, productActivity.class);

		// Stock reads 5+ for this product, with two spaces after Stock; the price has a space
		// after the £ sign, unlike the list rows.
		assertEquals(Arrays.asList("AOC 27 inch IPS Monitor", "QC: MO2703", "Stock  5+", "\u00A3 179.99", "27 inch IPS monitor, slim bezel."),
				Arrays.asList(Host.text(product, R.id.name), Host.text(product, R.id.quickcode), Host.text(product, R.id.stock),
						Host.text(product, R.id.price), Host.text(product, R.id.summary)));
		ImageView image = product.findViewById(R.id.imageView1);
		assertNotNull(image.getDrawable());

		// a gallery tap switches the body; stock of 5 or less shows as it is
		Gallery gallery = product.findViewById(R.id.examplegallery);
		// The gallery gets its click listener only after its background work delivers, so the tap
		// waits for it.
		Host.waitFor(() -> gallery.getOnItemClickListener() != null);
		// Gallery positions follow product.names, so the Iiyama index is looked up, not fixed.
		int iiyama = Arrays.asList(product.names).indexOf("Iiyama 22 inch LED Monitor");
		gallery.performItemClick(null, iiyama, iiyama);
		Host.waitFor(() -> Host.text(product, R.id.name).equals("Iiyama 22 inch LED Monitor"));
		assertEquals("Stock  3", Host.text(product, R.id.stock));

		image.performClick();
		FullScreenImage full = Host.follow(product, FullScreenImage.class);
		// The full-screen screen receives this product's image URL on the stub shop.
		assertEquals(Host.shop() + "/images/displays.png", full.getIntent().getStringExtra("url"));
		// FullScreenImage loads through ImageLoader, so its drawable appears only after that task
		// delivers.
		Host.waitFor(() -> ((ImageView) full.findViewById(R.id.image)).getDrawable() != null);

		product.findViewById(R.id.button1).performClick();
		WishlistStuffActivity add = Host.follow(product, WishlistStuffActivity.class);
		assertEquals("Iiyama 22 inch LED Monitor", Host.text(add, R.id.textView1));
	}

	@Test
	public void theDownloadedMainImageIsCachedAndAProductWithNoImageOpensWithoutACrash() throws Exception {
		Host.fillCatalogue();
		DBAdapter db = new DBAdapter(Host.app()).open();
		// Adds a second Mice product carrying No Image instead of an image URL.
		db.insertProduct("Unpictured Mouse", "6", "c", "B", "NOPIC1", "No Image", "Mice", "2", "S", "5", "0");
		db.close();
		// Recording starts before the screens open, so exceptions on background threads are
		// collected.
		List<Throwable> crashes = Host.watchCrashes();
		activitywo list = Host.launch(activitywo.class, new Intent(Host.app(), activitywo.class).putExtra("selection", "Mice"));
		ListView rows = list.findViewById(R.id.listView3);
		// settle lets the row image tasks finish first. clearCache then removes every file, so the
		// cached file checked later can only come from productActivity.
		Host.settle();
		list.lzadapter.imageLoader.clearCache();
		rows.performItemClick(null, 0, 0);
		Host.follow(list, productActivity.class);
		// Waits for the product screen's own download.
		Host.settle();
		String url = Host.shop() + "/images/peripherals.png";
		File cached = new File(new File(Environment.getExternalStorageDirectory(), "ariacache"), String.valueOf(url.hashCode()));
		assertArrayEquals(Files.readAllBytes(Path.of("stubs/images/peripherals.png")), Files.readAllBytes(cached.toPath()));

		rows.performItemClick(null, 1, 1);
		productActivity unpictured = Host.follow(list, productActivity.class);
		Gallery gallery = unpictured.findViewById(R.id.examplegallery);
		Host.waitFor(() -> gallery.getOnItemClickListener() != null);
		// Position 0 is the unpictured product itself, since the tapped product comes first in
		// names.
		gallery.performItemClick(null, 0, 0);
		Host.settle();
		// An empty list prints as [], so any uncaught exception fails the test with its text.
		assertEquals("[]", crashes.toString());
	}
}
