/*
 * Adapter for product lists, built on four parallel arrays read by row position. getView inflates
 * R.layout.item only when no recycled view is passed in, fills the three texts and asks the shared
 * imageLoader for the row image. getItem and getItemId both return the position itself.
 */
package aria.android.beta;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Product rows: image, name, price and a fourth text, which the deals screen leaves empty. The
 * images load through imageLoader.
 */
public class LazyAdapter extends BaseAdapter {

	Activity activity;
	String[] urls, names, prices, extras;
	/**
	 * Public so that callers can reach the loader, for example its clearCache.
	 */
	public ImageLoader imageLoader;

	public LazyAdapter(Activity a, String[] urls, String[] names, String[] prices, String[] extras) {
		activity = a;
		this.urls = urls;
		this.names = names;
		this.prices = prices;
		this.extras = extras;
		imageLoader = new ImageLoader();
	}

	// one row per name; the deals filter hands in a longer fourth array
	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null)
			vi = activity.getLayoutInflater().inflate(R.layout.item, parent, false);
		((TextView) vi.findViewById(R.id.text)).setText(names[position]);
		((TextView) vi.findViewById(R.id.price)).setText("\u00A3" + prices[position]);
		((TextView) vi.findViewById(R.id.d4t)).setText(extras[position]);
		// DisplayImage retags the image view on every bind, and that is what makes a recycled row
		// drop a download still running for its old row.
		imageLoader.DisplayImage(urls[position], (ImageView) vi.findViewById(R.id.image));
		return vi;
	}
}
