/*
 * Reuses LazyAdapter's row binding by passing the quantities as its extras array, then overwrites
 * the fourth text with a labelled quantity.
 */
package aria.android.beta;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wish list rows: a product row with the quantity as its fourth text.
 */
public class LazyAdapterWishList extends LazyAdapter {

	public LazyAdapterWishList(Activity a, String[] urls, String[] names, String[] prices, String[] quantities) {
		super(a, urls, names, prices, quantities);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent first puts the bare quantity into d4t, so the overwrite must come after this
		// call.
		View vi = super.getView(position, convertView, parent);
		((TextView) vi.findViewById(R.id.d4t)).setText("Quantity: " + extras[position]);
		return vi;
	}
}
