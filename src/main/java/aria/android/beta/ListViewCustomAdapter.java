/*
 * Binds category rows from three parallel arrays. getCount follows title. getView reuses a
 * recycled listview_row or inflates one, then sets the icon resource and both texts for that
 * position. description and imgid must be at least as long as title, otherwise binding a later row
 * throws ArrayIndexOutOfBoundsException.
 */
package aria.android.beta;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Category rows: an icon, a title and a description, all three arrays by the same index.
 */
public class ListViewCustomAdapter extends BaseAdapter {

	Activity context;
	String[] title;
	String[] description;
	int[] imgid;

	public ListViewCustomAdapter(Activity context, String[] title, String[] description, int[] imgid) {
		this.context = context;
		this.title = title;
		this.description = description;
		this.imgid = imgid;
	}

	public int getCount() {
		return title.length;
	}

	public Object getItem(int position) {
		// Returns the position, not a row object; callers index the arrays themselves.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null)
			row = context.getLayoutInflater().inflate(R.layout.listview_row, parent, false);
		((ImageView) row.findViewById(R.id.imgViewLogo)).setImageResource(imgid[position]);
		((TextView) row.findViewById(R.id.txtViewTitle)).setText(title[position]);
		((TextView) row.findViewById(R.id.txtViewDescription)).setText(description[position]);
		return row;
	}
}
