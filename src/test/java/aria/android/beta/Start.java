/*
 * Runs the launch path once, end to end. The preferences are pointed at a freshly started shop
 * server, and main is opened with the package's launcher intent. The started update is then run to
 * completion, and the home screen it starts again is printed along with the catalogue size.
 */
package aria.android.beta;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the app launched as Android launches it, with Robolectric as the host and
 * the shop stand-in as its servers; it prints the home screen once the first-run update is done.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Host.pointAppAt(Host.startShop());
		Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
		Host.launch(main.class, launcher);
		Host.runStartedUpdate();
		// LocalService relaunches the home screen once it has stopped
		main home = Host.launch(main.class, shadowOf(Host.app()).getNextStartedActivity());
		System.out.println("Home screen:");
		print(home.getWindow().getDecorView());
		DBAdapter db = new DBAdapter(home).open();
		System.out.println("Catalogue: " + db.getAllTitles().getCount() + " products");
		db.close();
	}

	/**
	 * Walks the view tree depth first and prints each shown TextView that holds text; buttons are
	 * TextViews, so their labels are printed too.
	 */
	static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
