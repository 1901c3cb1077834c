/*
 * Exercises the wish list through two screens. WishlistStuffActivity adds the selected product
 * with a quantity taken from the app's own NumberPicker, and MasterWishList totals the stored
 * rows. Every change is confirmed in an alert dialog, which answer presses, and pick sets
 * quantities by pressing the picker's buttons.
 */
package aria.android.beta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WishListTest {

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper lets the work queued by the click finish before the test checks
		// its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the picker's "+" (child 2) or "-" (child 0). */
	static void pick(Activity screen, int... buttons) {
		NumberPicker picker = screen.findViewById(R.id.Picker1);
		for (int child : buttons)
			picker.getChildAt(child).performClick();
	}

	@Test
	public void addScreenPicksAQuantityRefusesZeroAndDuplicatesAndUpdatesDeletesAndClears() throws Exception {
		Intent selected = new Intent(Host.app(), WishlistStuffActivity.class).putExtra("selectedName", "Logitech K120 Keyboard")
				.putExtra("selectedPrice", "9.99").putExtra("selectedQuickCode", "KB0120").putExtra("selectedStock", "18")
				.putExtra("selectedSummary", "s").putExtra("selectedUrl", Host.shop() + "/images/peripherals.png");
		WishlistStuffActivity wish = Host.launch(WishlistStuffActivity.class, selected);
		ListView rows = wish.findViewById(R.id.listView3);

		wish.findViewById(R.id.button1).performClick();
		assertTrue(ShadowToast.showedToast("Enter a quantity using the +/- buttons and then try again"));
		// With a zero quantity only the toast appears, not a dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		pick(wish, 0, 2, 2, 2, 0);
		// Tracing 0, 2, 2, 2, 0 from zero: minus holds at 0, three pluses make 3, and minus makes
		// 2. A result of 1 would mean minus went below zero. The value is compared with the string
		// "2".
		assertEquals("2", ((NumberPicker) wish.findViewById(R.id.Picker1)).getValue());
		wish.findViewById(R.id.button1).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		Host.waitFor(() -> Host.column(rows, R.id.d4t).equals(Arrays.asList("Quantity: 2")));

		// Adding the same product again is refused, even with a different quantity.
		pick(wish, 2);
		wish.findViewById(R.id.button1).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("This item is already added."));

		rows.performItemClick(null, 0, 0);
		// On this screen the negative button of a row's dialog deletes that row.
		answer(DialogInterface.BUTTON_NEGATIVE);
		Host.waitFor(() -> rows.getChildCount() == 0);

		pick(wish, 2);
		wish.findViewById(R.id.button1).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		// button2 clears the whole list once confirmed, and the count is read straight from the
		// database.
		wish.findViewById(R.id.button2).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, new DBAdapter(Host.app()).open().getWishList().getCount());

		wish.findViewById(R.id.button3).performClick();
		Host.follow(wish, ConfirmQuickCodePost.class);
	}

	@Test
	public void wishListTotalsRowsAndUpdatesDeletesAndClears() throws Exception {
		DBAdapter db = new DBAdapter(Host.app()).open();
		// The table is created before any rows are put in.
		db.CreateWishList();
		db.insertIntoWishList("Corsair DDR3 8GB Memory Kit", "34.99", "ME0801", "2", "u");
		db.insertIntoWishList("Logitech K120 Keyboard", "9.99", "KB0120", "1", "u");
		db.close();
		MasterWishList list = Host.launch(MasterWishList.class, new Intent(Host.app(), MasterWishList.class));
		ListView rows = list.findViewById(R.id.listView3);
		// The expected text is built from float sums, and the screen's total must match it digit
		// for digit.
		assertEquals("Total: " + (34.99f * 2 + 9.99f), Host.text(list, R.id.textView3));

		rows.performItemClick(null, 0, 0);
		answer(DialogInterface.BUTTON_POSITIVE);
		// Confirming row 0 while the picker is still at zero is refused.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot set Qty to 0"));
		pick(list, 2, 2, 2);
		// The picker now reads 3, and confirming on row 1 sets the keyboard to that quantity,
		// giving 34.99×2 + 9.99×3.
		rows.performItemClick(null, 1, 1);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Total: " + (34.99f * 2 + 9.99f * 3), Host.text(list, R.id.textView3));

		rows.performItemClick(null, 0, 0);
		// Here the negative button deletes row 0, which leaves only the keyboard's 3 × 9.99.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Total: " + (0 + 9.99f * 3), Host.text(list, R.id.textView3));
		Host.waitFor(() -> Host.column(rows, R.id.text).equals(Arrays.asList("Logitech K120 Keyboard")));

		list.findViewById(R.id.button2).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		// After clearing, the total is printed as 0.0.
		assertEquals("Total: 0.0", Host.text(list, R.id.textView3));

		list.findViewById(R.id.button3).performClick();
		Host.follow(list, ConfirmQuickCodePost.class);
	}
}
