/*
 * Robolectric test of the components screen. With the first run marked done, tapping main's
 * components button opens mainwo. Its list is checked for eleven rows, the first four titles and
 * the memory icon on row 3. Tapping that row and the info menu item are then checked through the
 * intent each one starts, read by HomeTest.opened.
 */
package aria.android.beta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

	@Test
	public void subcategoryRowsShowIconsAndOpenTheirProductList() {
		// Without this, main would start the first-run update instead.
		Host.firstRunDone();
		main home = Host.launch(main.class, new Intent(Host.app(), main.class));
		home.findViewById(R.id.componentsButton).performClick();
		mainwo components = Host.follow(home, mainwo.class);
		ListView rows = components.findViewById(R.id.listView3);

		assertEquals(11, rows.getAdapter().getCount());
		assertEquals(Arrays.asList("Motherboards", "CPUs - Processors", "Hard Drives", "Memory"),
				Host.column(rows, R.id.txtViewTitle).subList(0, 4));
		ImageView icon = rows.getChildAt(3).findViewById(R.id.imgViewLogo);
		assertEquals(R.drawable.memory, shadowOf(icon.getDrawable()).getCreatedFromResId());
		rows.performItemClick(null, 3, 3);
		assertEquals("activitywo Memory", HomeTest.opened(components));
		shadowOf(components).clickMenuItem(R.id.info);
		assertEquals("info null", HomeTest.opened(components));
	}
}
