/*
 * Robolectric tests of ConfirmQuickCodePost, each starting with a wish list of two lines. A number
 * sends a quote; an empty number sends none; a code missing from the catalogue gets the shop's
 * refusal. Results are read from toasts, from the screen finishing, and from the lines the shop
 * stub printed, which quotesFrom filters by number.
 */
package aria.android.beta;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuoteTest {

	ConfirmQuickCodePost post;

	@Before
	public void wishList() throws Exception {
		Host.fillCatalogue();
		DBAdapter db = new DBAdapter(Host.app()).open();
		db.CreateWishList();
		db.insertIntoWishList("Corsair DDR3 8GB Memory Kit", "34.99", "ME0801", "2", "No Image");
		db.insertIntoWishList("Logitech K120 Keyboard", "9.99", "KB0120", "1", "No Image");
		db.close();
		post = Host.launch(ConfirmQuickCodePost.class, new Intent(Host.app(), ConfirmQuickCodePost.class));
	}

	List<String> quotesFrom(String number) {
		List<String> quotes = new ArrayList<String>();
		// shopOutput is a synchronized list, so iterating it must hold the list's lock while the
		// reader thread appends.
		synchronized (Host.shopOutput) {
			for (String line : Host.shopOutput)
				if (line.startsWith("quote from Droid: " + number + ":"))
					quotes.add(line);
		}
		return quotes;
	}

	@Test
	public void quotePostsEachLineWithItsPriceExVatUnderBasicAuthThenCloses() throws Exception {
		((EditText) post.findViewById(R.id.editText1)).setText("07700900123");
		post.findViewById(R.id.button1).performClick();
		Host.waitFor(post::isFinishing);
		assertTrue(ShadowToast.showedToast("Thank you, your quick quote was sent"));
		// the stand-in takes only a post with Basic auth, and records its numlines lines and total
		Host.waitFor(() -> !quotesFrom("07700900123").isEmpty());
		// Worked check: 34.99/1.2 rounds to 29.16 and 9.99/1.2 rounds to 8.33, and 2×29.16 + 8.33
		// = 66.65.
		assertEquals("quote from Droid: 07700900123: ME0801 x2 @29.16; KB0120 x1 @8.33; total ex VAT 66.65",
				quotesFrom("07700900123").get(0));
	}

	@Test
	public void emptyNumberPostsNothingAndToasts() throws Exception {
		post.findViewById(R.id.button1).performClick();
		Host.waitFor(post::isFinishing);
		assertTrue(ShadowToast.showedToast("You must enter your mobile number "));
		assertFalse(ShadowToast.showedToast("Thank you, your quick quote was sent"));
		// quotesFrom with an empty number matches lines sent with no number, so zero means nothing
		// was posted.
		assertEquals(0, quotesFrom("").size());
	}

	@Test
	public void aLineNoLongerInTheCatalogueGoesWithoutAPriceAndTheShopsRefusalToastsTheError() throws Exception {
		List<Throwable> crashes = Host.watchCrashes();
		DBAdapter db = new DBAdapter(Host.app()).open();
		// GONE01 is not in the filled catalogue; the screen still has to finish with the error
		// toast and without a crash.
		db.insertIntoWishList("Old Mouse", "5.00", "GONE01", "1", "No Image");
		db.close();
		((EditText) post.findViewById(R.id.editText1)).setText("07700900456");
		post.findViewById(R.id.button1).performClick();
		Host.waitFor(post::isFinishing);
		assertTrue(ShadowToast.showedToast("Error Generating Quick Quote, please check your internet connection"));
		assertFalse(ShadowToast.showedToast("Thank you, your quick quote was sent"));
		// An empty crash list means no thread threw while the refusal was handled.
		assertEquals("[]", crashes.toString());
	}
}
