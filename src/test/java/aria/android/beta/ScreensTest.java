/*
 * Drives two screens under Robolectric. The options menu of ConfirmQuickCodePost must open the
 * info and disclaimer screens. The ariaifix repair form must empty a box when it is tapped, and on
 * send it must start a chooser wrapping a plain-text mail, then show a thank-you toast.
 */
package aria.android.beta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void quoteMenuOpensInfoAndDisclaimer() {
		ConfirmQuickCodePost post = Host.launch(ConfirmQuickCodePost.class, new Intent(Host.app(), ConfirmQuickCodePost.class));
		shadowOf(post).clickMenuItem(R.id.info);
		// Only the opening words of each screen's text are compared, so later wording may change
		// without failing the test.
		assertTrue(Host.text(Host.follow(post, info.class), R.id.infotv).startsWith("Welcome to Zephyr Computing App beta."));
		shadowOf(post).clickMenuItem(R.id.disclaimer);
		assertTrue(Host.text(Host.follow(post, disclaimer.class), R.id.infotv).startsWith("Disclaimer\n\n Prior to sending"));
	}

	@Test
	public void repairFormEmptiesATappedBoxAndMailsTheForm() {
		ariaifix fix = Host.launch(ariaifix.class, new Intent(Host.app(), ariaifix.class));
		EditText name = fix.findViewById(R.id.name);
		EditText tele = fix.findViewById(R.id.tele);
		name.performClick();
		// The tap itself empties the box, and this is checked before any text is typed.
		assertEquals("", name.getText().toString());
		name.setText("Ann");
		tele.performClick();
		tele.setText("0123");
		// Tapping the telephone box must leave the name already typed alone, since only the tapped
		// box is emptied.
		assertEquals("Ann", name.getText().toString());

		fix.findViewById(R.id.send).performClick();
		Intent chooser = shadowOf(fix).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertArrayEquals(new String[] { "repairs@fixitdesk.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The email box was never tapped or typed into, and the expected body shows that its
		// untouched content, Email, is sent as is.
		assertEquals("Name: Ann\n\nTelephone: 0123\n\nEmail: Email", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(ShadowToast.showedToast("Thank you for your enquiry, we will contact you shortly"));
	}
}
