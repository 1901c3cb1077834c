/*
 * Runs a product search screen that queries the local product database as the user types and lists
 * the matches. Each edit that leaves at least three characters starts an UpdateListView task. The
 * task reads rows into its own parallel lists and a LazyAdapter. Its onPostExecute then binds that
 * adapter and adopts those lists as the activity's fields. Tapping a row collects that product and
 * the rows db.getLike returns for its brand into parallel string arrays, then opens
 * productActivity with them. The lifecycle methods reopen and close the activity's DBAdapter and
 * clear the image cache.
 */
package aria.android.beta;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchResultsActivity extends Activity implements AdapterView.OnItemClickListener{
	/**
	 * Activity-wide database connection used on the UI thread by onItemClick and the lifecycle
	 * methods; each search task builds its own.
	 */
	DBAdapter db = new DBAdapter(this);
	ImageAndTextListAdapter withImageAdapter;
	EditText keyWord;
	/**
	 * Parallel lists: index i of each describes the same result row, which is also row i of the
	 * list view once a search is adopted.
	 */
	List<String> prices;
	List<String> images;
	List<String> names;
	List<String> brand;
	List<String> stock;
	List<String> summary;
	List<String> quickCode;

	List<String> d4t;
	ListViewCustomAdapter adapter;
	EditText searchBar;
	Boolean keysPressed;
	ListView lview;
	LazyAdapter lzadapter;
	TextView resultcount;
	ImageView iv;
	/**
	 * Passed unchanged into db.getLike along with noBrandSelected.
	 */
	String selection = "";
	String selectedBrand = "";
	Boolean noBrandSelected = false;
	int characters = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		try{
			// On a fresh activity lzadapter is still null until the first search finishes, so this
			// call throws and the empty catch absorbs it.
			lzadapter.imageLoader.clearCache();
		}catch(Exception ex){

		}
		Intent myIntent = getIntent();
		Bundle bundle = myIntent.getExtras();
		
		iv = (ImageView)findViewById(R.id.ImageView01);
		iv.setImageResource(R.drawable.aria_logo);
		iv.setVisibility(View.VISIBLE);
		
		Random rndNumber = new Random();
		// nextInt(4) returns 0 to 3, one index per hint in infoText, so adding a hint also needs a
		// larger bound here.
		int rndNumberInt = rndNumber.nextInt(4);
		String[] infoText = {"Search by Keywords e.g Corsair ddr3 8gb",
				"You can also search by Quick Code",
				"Search by Keywords e.g OCZ","Search by Keywords e.g AMD phenom"};
		
		TextView info = (TextView)findViewById(R.id.info);
		info.setText(infoText[rndNumberInt]);

		// These stay empty until the first search result is adopted in
		// UpdateListView.onPostExecute.
		names = new ArrayList<String>();
		prices = new ArrayList<String>();
		images = new ArrayList<String>();
		brand = new ArrayList<String>();
		stock = new ArrayList<String>();
		summary = new ArrayList<String>();
		quickCode = new ArrayList<String>();
		d4t = new ArrayList<String>();

		// onResume runs right after onCreate and calls db.open again.
		db.open();



		EditText et = (EditText) findViewById(R.id.editText1);
		et.addTextChangedListener(watcher1);

		ImageButton wishListButton = (ImageButton)findViewById(R.id.wishListButton);
		wishListButton.setScaleType(ImageView.ScaleType.FIT_XY);
		wishListButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(SearchResultsActivity.this,MasterWishList.class);
				SearchResultsActivity.this.startActivity(myIntent);
			}
		});
		
		ImageButton dealsButton = (ImageButton)findViewById(R.id.dealtoday);
		dealsButton.setScaleType(ImageView.ScaleType.FIT_XY);
		dealsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (LocalService.isInstanceCreated()) {
					// stay here while the update runs
				}
				else{
					Intent myIntent = new Intent(SearchResultsActivity.this,dealtodayactivity.class);
					SearchResultsActivity.this.startActivity(myIntent);
					// Finishing removes this screen from the back stack, so leaving the deals
					// screen does not return here.
					SearchResultsActivity.this.finish();
				}
			}
		});
	

	}



	TextWatcher watcher1 = new TextWatcher() {

		public void afterTextChanged(Editable s) {

			}

		public void beforeTextChanged(CharSequence s, int start, int count,

				int after) {}

		// Fires on every edit, deletions included, and each qualifying edit starts a new task, so
		// typing "ddr3" launches searches for both "ddr" and "ddr3".
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			keyWord = (EditText) findViewById(R.id.editText1);

			// Only search once at least 3 characters have been typed
			if (keyWord.length() < 3) {
				Log.d("LESS","LESSLESS");
				try{lzadapter.imageLoader.clearCache();}catch(Exception ex){}
			} else {
				try{lzadapter.imageLoader.clearCache();}catch(Exception ex){}
				new UpdateListView().execute();
			}

			characters++;
		}

	};

	

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {

		// Position indexes the activity lists, which are swapped together with the list adapter in
		// onPostExecute, so they match the rows being shown.
		String selectedName = names.get(position).toString();
		String selectedPrice = prices.get(position).toString();
		String selectedUrl = images.get(position).toString();
		String selectedStock = stock.get(position).toString();
		String selectedSummary = summary.get(position).toString();
		String selectedQuickCode = quickCode.get(position).toString();

		List<String> namesToGo = new ArrayList<String>();
		List<String> pricesToGo = new ArrayList<String>();
		List<String> stockToGo = new ArrayList<String>();
		List<String> quickCodeToGo = new ArrayList<String>();
		List<String> summaryToGo = new ArrayList<String>();
		List<String> imagesToGo = new ArrayList<String>();

		// Index 0 of every ToGo list is the tapped product; the similar rows from the cursor
		// follow it in the same order.
		namesToGo.add(names.get(position));
		pricesToGo.add(prices.get(position));
		quickCodeToGo.add(quickCode.get(position));
		imagesToGo.add(images.get(position));
		stockToGo.add(stock.get(position));
		summaryToGo.add(summary.get(position));

		// The similar products are those whose name holds the tapped product's brand.
		selectedBrand = brand.get(position);
		db.open();
		// Uses the same column layout as the search cursor: 1 name, 2 price, 5 quick code, 6
		// image, 8 stock, 9 summary.
		Cursor c = db.getLike(selectedBrand, noBrandSelected, selection);
		Log.d("selection is", selectedBrand);
		c.moveToFirst();

		Log.d("Cursor count: ", String.valueOf(c.getCount()));

		// With an empty cursor, moveToFirst leaves it after the last row, so the loop body never
		// runs.
		while (c.isAfterLast() == false) {

			namesToGo.add(c.getString(1));
			pricesToGo.add(c.getString(2));
			stockToGo.add(c.getString(8));
			quickCodeToGo.add(c.getString(5));
			summaryToGo.add(c.getString(9));
			imagesToGo.add(c.getString(6));
			// Built only for the log line below; it does not feed the bundle.
			String similarProducts = c.getString(0).toString() + " " + c.getString(1).toString()+ " " + c.getString(4).toString() + c.getString(5).toString() + " " + c.getString(6).toString();
			Log.d("SIMILARS   :::", similarProducts);
			c.moveToNext();
		}
		c.close();
		// Closes the shared connection, and onResume reopens it when the user comes back from
		// productActivity.
		db.close();

		// toArray(new String[0]) allocates an array of exactly the list's size, so all six arrays
		// have the same length.
		String[] arrayOfNamesToSend = namesToGo.toArray(new String[0]);
		String[] arrayOfPricesToSend = pricesToGo.toArray(new String[0]);
		String[] arrayOfImageURLSToSend = imagesToGo.toArray(new String[0]);
		String[] arrayOfStockToSend = stockToGo.toArray(new String[0]);
		String[] arrayOfQuickCodesToSend = quickCodeToGo.toArray(new String[0]);
		String[] arrayOfSummarysToSend = summaryToGo.toArray(new String[0]);


		Intent intent = new Intent(getApplicationContext(),productActivity.class);
		Bundle bundle = new Bundle();
		// Add contents of selected item to bundle
		bundle.putStringArray("names",arrayOfNamesToSend);
		bundle.putStringArray("prices",arrayOfPricesToSend);
		bundle.putStringArray("urls",arrayOfImageURLSToSend);
		bundle.putStringArray("stocks",arrayOfStockToSend);
		bundle.putStringArray("quickCodes",arrayOfQuickCodesToSend);
		bundle.putStringArray("summarys",arrayOfSummarysToSend);
		bundle.putString("selectedName",selectedName);
		bundle.putString("selectedPrice",selectedPrice);
		bundle.putString("selectedUrl",selectedUrl);
		bundle.putString("selectedStock",selectedStock);
		bundle.putString("selectedSummary",selectedSummary);
		bundle.putString("selectedQuickCode",selectedQuickCode);

		//add the bundle to the intent object
		intent.putExtras(bundle);
		//Start the specified activity with the intent
		startActivity(intent);


	}

	@Override
	protected void onStop() {

		try{
			db.close();
			// Only a request to the collector; the runtime may ignore it.
			System.gc();
			// This comes after db.close, so the connection is already closed when a null lzadapter
			// makes this line throw.
			lzadapter.imageLoader.clearCache();

		}catch(Exception ex){
			ex.printStackTrace();

		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		try{
			db.close();
			System.gc();
			lzadapter.imageLoader.clearCache();

		}catch(Exception ex){
			ex.printStackTrace();

		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		try{
			// Runs after onCreate and after onRestart, both of which have already opened the
			// connection.
			db.open();
			lzadapter.imageLoader.clearCache();

		}catch(Exception ex){
			ex.printStackTrace();

		}
		super.onResume();
	}

	@Override
	protected void onRestart() {
		try{
			db.open();
			lzadapter.imageLoader.clearCache();

		}catch(Exception ex){
			ex.printStackTrace();

		}
		super.onRestart();
	}
	
	private class updateListFromBrandSpinnerSelection extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			lzadapter.imageLoader.clearCache();
		}

		@Override
		protected Void doInBackground(String... args) {
			
			return null;
		}

		protected void onPostExecute(Void unused) {

		}
	}
	
	
	
	private class UpdateListView extends AsyncTask<String, Void, Void> {
		/**
		 * Written in doInBackground and read in onPostExecute. AsyncTask makes the background
		 * result visible on the UI thread.
		 */
		Boolean isMaxed  = false;
		// This search reads the rows into its own lists and adapter, through its own database
		// connection, and onPostExecute hands them to the screen on the UI thread, so a tap meanwhile
		// reads the rows shown.
		DBAdapter db = new DBAdapter(SearchResultsActivity.this);
		List<String> names = new ArrayList<String>(), prices = new ArrayList<String>(), images = new ArrayList<String>(),
				brand = new ArrayList<String>(), stock = new ArrayList<String>(), summary = new ArrayList<String>(),
				quickCode = new ArrayList<String>(), d4t = new ArrayList<String>();
		LazyAdapter lzadapter;
		String kw;
		@Override
		protected void onPreExecute() {
			// The typed text is read here, on the UI thread.
			keyWord = (EditText) findViewById(R.id.editText1);
			// The query is fixed when the task starts, so later typing does not change what this
			// task searches for.
			kw = keyWord.getText().toString();
		}

		@Override
		protected Void doInBackground(String... args) {
			// These are this task's own freshly created lists, so they are already empty when a
			// task runs once.
			names.clear();
			prices.clear();
			images.clear();
			brand.clear();
			stock.clear();
			summary.clear();
			quickCode.clear();
			d4t.clear();
			
			db.open();
			Cursor c = db.search(kw);
			// db.search raises isMaxed when the query has too many keywords (the toast names
			// four), and in that case the cursor is not read.
			if(!db.isMaxed){
			c.moveToFirst();
			if (c.getCount() != 0) {
				Log.d("Name of first item:", c.getString(1).toString());
				Log.d("Number of rows returned:", String.valueOf(c.getCount()));
			} else {
				Log.d("yo", "cursor is empty");

			}

			// Column map for a search row: 1 name, 2 price, 4 brand, 5 quick code, 6 image, 8
			// stock, 9 summary, 10 d4t.
			while (c.isAfterLast() == false) {
				names.add(c.getString(1));
				prices.add(c.getString(2));
				images.add(c.getString(6));
				stock.add(c.getString(8));
				quickCode.add(c.getString(5));
				summary.add(c.getString(9));
				brand.add(c.getString(4));
				d4t.add(c.getString(10));
				c.moveToNext();
			}
			String[] nameArray = names.toArray(new String[0]);
			String[] priceArray = prices.toArray(new String[0]);
			final String[] urlArray = images.toArray(new String[0]);
			final String[] d4tArray = d4t.toArray(new String[0]);

			lview = (ListView) findViewById(R.id.listView3);
			lview.setOnItemClickListener(SearchResultsActivity.this);
			// Gets four parallel arrays (image URLs, names, prices, d4t) whose index i is the same
			// row as index i of this task's lists.
			lzadapter = new LazyAdapter(SearchResultsActivity.this, urlArray, nameArray,
					priceArray, d4tArray);
			c.close();
			db.close();
			return null;
			}else{
				isMaxed=true;
			}
			// Reached only when the keyword limit was hit.
			db.close();
			return null;
			
			
		}

		protected void onPostExecute(Void unused) {
			if(isMaxed){
				// Shows the toast and leaves the previous results and lists untouched.
				Toast.makeText(getApplicationContext(), "Maximum keywords = 4", Toast.LENGTH_SHORT).show();
				// The flag lives on this search's db; the lists and the rows shown stay as they were.
				db.isMaxed = false;
			}else{
				
			Log.d("listview count", String.valueOf(lzadapter.getCount()));
			resultcount = (TextView) findViewById(R.id.resultcount);
			// For example, twelve rows show "Results:12".
			resultcount.setText("Results:" + lzadapter.getCount());
			
			// Binding the adapter and replacing the activity fields in the same UI-thread call
			// keeps a tap's position and the shown rows in step.
			lview.setAdapter(lzadapter);
			SearchResultsActivity.this.lzadapter = lzadapter;
			SearchResultsActivity.this.names = names;
			SearchResultsActivity.this.prices = prices;
			SearchResultsActivity.this.images = images;
			SearchResultsActivity.this.brand = brand;
			SearchResultsActivity.this.stock = stock;
			SearchResultsActivity.this.summary = summary;
			SearchResultsActivity.this.quickCode = quickCode;
			SearchResultsActivity.this.d4t = d4t;
			// Clears the cache of the adapter that was just adopted, as the other clearCache calls
			// in this file do.
			try{lzadapter.imageLoader.clearCache();}catch(Exception ex){}
			}
			

		}
	}
	

}
