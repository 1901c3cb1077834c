/*
 * Shows the products of one type, named by the "selection" extra, in a list that can be narrowed
 * to one brand and sorted by price, and opens a product screen for a tapped row. onCreate reads
 * every row of the type once into the all...OfThisProductType arrays, fills the brand spinner from
 * the database and installs both spinner listeners. Each brand or price choice either shows the
 * full arrays again or starts a background task. That task queries the database, builds a new
 * LazyAdapter and hands fresh parallel lists to the activity through setParallelLists. Those lists
 * must stay index-aligned with the rows shown, because onItemClick reads them by row position.
 */
package aria.android.beta;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class searchResultActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * Opened and closed around each query made on the UI thread; the background tasks each create
	 * their own adapter instead of sharing this one.
	 */
	DBAdapter db = new DBAdapter(this);
	ListView lview;
	ImageView iv;
	EditText searchBar;

	String selection = "";
	/**
	 * Eight parallel lists with one entry per shown row at the same index; when the shown rows
	 * change, each is replaced as a whole rather than edited in place.
	 */
	List nameList;
	List priceList;
	List imageUrl;
	List stockList;
	List quickCodeList;
	List summaryList;
	List brandList;
	List d4tList;

	/**
	 * Both fire flags start false, so the first callback of each spinner only sets its flag and
	 * loads nothing, leaving the full list that onCreate already shows.
	 */
	Boolean fireBrandSpinner = false;
	String filterByBrandChoice = "";
	/**
	 * True while "All Brands" is chosen. It decides whether an unordered price choice restores the
	 * full arrays, and whether the similar-product and ordered queries ignore the brand.
	 */
	Boolean noBrandSelected = true;
	String selectedBrand = "";
	Boolean firePriceSpinner = false;
	String filterByPriceChoice = "";
	/**
	 * Set to "asc" or "desc" just before an ordered price task starts; the task reads it when it
	 * runs.
	 */
	String order = "";

	/**
	 * Full result for the type, filled once in onCreate and not changed afterwards; index k of
	 * every array describes the same product.
	 */
	String[] allNamesOfThisProductType;
	String[] allPricesOfThisProductType;
	String[] allImageLinksOfThisProductType;
	String[] allStocksOfThisProductType;
	String[] allQuickCodesOfThisProductType;
	String[] allSummarysOfThisProductType;
	String[] allBrandsOfThisProductType;
	String[] allD4TOfThisProductType;

	ListViewCustomAdapter adapter;
	ImageAndTextListAdapter withImageAdapter;
	LazyAdapter lzadapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activitywolayout);

		// Recall the selected product type
		Bundle bundle = this.getIntent().getExtras();
		// The caller must supply extras with a "selection" string; getExtras returns null when
		// there are none, and this call then fails.
		selection = bundle.getString("selection");
		// Bar heading
		iv = (ImageView) findViewById(R.id.ImageView01);
		iv.setImageResource(R.drawable.aria_logo);
		iv.setVisibility(ImageView.VISIBLE);

		// Now to make the brand spinner contents
		List differentBrandsList = new ArrayList();
		// Index 0 is the catch-all entry, so two brands from the cursor give a spinner of three
		// items, and a real brand never sits at position 0.
		differentBrandsList.add("All Brands");
		db.open();
		Cursor brands = db.getAllBrandsOFType(selection); // Get a cursor on the
															// items that match
															// the
															// category
		brands.moveToFirst();
		// On an empty cursor moveToFirst leaves it after the last row, so the loop adds nothing
		// and only "All Brands" remains; every cursor loop in this class behaves the same way.
		while (!brands.isAfterLast()) { // Loop through each item in the
										// cursor
			differentBrandsList.add(brands.getString(0)); // Add each to the list
			brands.moveToNext();
		}
		brands.close();
		db.close();

		String[] differentBrandsArray = (String[]) differentBrandsList
				.toArray(new String[0]);
		final Spinner brandsSpinner = (Spinner) findViewById(R.id.Spinner01);
		ArrayAdapter brandSpinnerArrayAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_dropdown_item,
				differentBrandsArray);
		brandsSpinner.setAdapter(brandSpinnerArrayAdapter);

		// Setup the priceSpinner
		final Spinner priceSpinner = (Spinner) findViewById(R.id.Spinner02);
		String[] priceSortingOptions = { "Price Unordered", "Price Ascending",
				"Price Descending" };
		ArrayAdapter priceSpinnerArrayAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_dropdown_item,
				priceSortingOptions);
		priceSpinner.setAdapter(priceSpinnerArrayAdapter);

		brandsSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(
							AdapterView<?> parentView,
							View selectedItemView,
							int position, long id) {
						// here on every item selected
						priceSpinner.setSelection(0);
						// The price spinner has just been reset to unordered, so a brand change
						// never keeps an earlier sort. Only from the second callback on does a
						// choice reload the list.
						if (fireBrandSpinner == true) {
							filterByBrandChoice = brandsSpinner
									.getSelectedItem().toString();
							selectedBrand = filterByBrandChoice;

							// The full arrays need no query, so "All Brands" is shown directly;
							// any other name starts the brand query in the background.
							if (filterByBrandChoice == "All Brands") {
								noBrandSelected = true;
								updateWithAllProductsOfThisType();
							} else {
								noBrandSelected = false;
								new updateListFromBrandSpinnerSelection().execute();

							}

						} else
							fireBrandSpinner = true;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
						Log.d("Nothing Selected", "NULL");
					}
				});

		priceSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(
							AdapterView<?> parentView,
							View selectedItemView,
							int position, long id) {
						// here on every item selected
						if (firePriceSpinner) {
							filterByPriceChoice = priceSpinner
									.getSelectedItem().toString();
							// With a brand chosen, the unordered list is that brand's, also when
							// the brand choice itself reset this spinner.
							if (filterByPriceChoice == "Price Unordered") {
								if (noBrandSelected)
									updateWithAllProductsOfThisType();
								else
									new updateListFromBrandSpinnerSelection().execute();
							}
							// Both ordered choices use one task. The order field set here gives
							// the direction, and noBrandSelected tells the query whether to keep
							// the brand filter.
							if (filterByPriceChoice == "Price Ascending") {
								order = "asc";
								new updateListFromPriceSpinnerSelection().execute();
							}
							if (filterByPriceChoice == "Price Descending") {
								order = "desc";
								new updateListFromPriceSpinnerSelection().execute();
							}
						} else
							firePriceSpinner = true;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
						Log.d("Nothing Selected", "NULL");
					}
				});

		// Activate the wishlist button
		ImageButton wishListButton = (ImageButton) findViewById(R.id.wishListButton);
		wishListButton.setScaleType(ImageView.ScaleType.FIT_XY);
		wishListButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(searchResultActivity.this,
						MasterWishList.class);
				startActivity(intent);
			}
		});
		// Activate the search button, which for now only shows a notice
		ImageButton searchButton = (ImageButton) findViewById(R.id.searchButton);
		searchButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"The search tool is on its way!", Toast.LENGTH_LONG);
				toast.show();
			}
		});

		Log.d("seleced item type :  ", selection);
		db.open();
		// Columns read below are 1 name, 2 price, 4 brand, 5 quick code, 6 image link, 8 stock, 9
		// summary and 10 d4t; the tasks and onItemClick read the same positions.
		Cursor c = db.getAllType(selection);

		// Initiate all the lists to couple with the database cursor
		nameList = new ArrayList();
		priceList = new ArrayList();
		imageUrl = new ArrayList();
		stockList = new ArrayList();
		quickCodeList = new ArrayList();
		summaryList = new ArrayList();
		brandList = new ArrayList();
		d4tList = new ArrayList();

		c.moveToFirst();
		while (!c.isAfterLast()) {
			imageUrl.add(c.getString(6));
			nameList.add(c.getString(1));
			priceList.add(c.getString(2));
			stockList.add(c.getString(8));
			quickCodeList.add(c.getString(5));
			summaryList.add(c.getString(9));
			brandList.add(c.getString(4));
			d4tList.add(c.getString(10));

			Log.d("Added item to list ",
					c.getString(6) + "    " + c.getString(1) + "   £"
							+ c.getString(2) + "   " + c.getString(8)
							+ "   " + c.getString(5));

			c.moveToNext();
		}
		c.close();
		db.close();

		// Copied to arrays so the lists can be replaced by the filter tasks while the
		// full set stays intact.
		allNamesOfThisProductType = (String[]) nameList.toArray(new String[0]);
		allPricesOfThisProductType = (String[]) priceList
				.toArray(new String[0]);
		allImageLinksOfThisProductType = (String[]) imageUrl
				.toArray(new String[0]);
		allStocksOfThisProductType = (String[]) stockList
				.toArray(new String[0]);
		allQuickCodesOfThisProductType = (String[]) quickCodeList
				.toArray(new String[0]);
		allSummarysOfThisProductType = (String[]) summaryList
				.toArray(new String[0]);
		allBrandsOfThisProductType = (String[]) brandList
				.toArray(new String[0]);
		allD4TOfThisProductType = (String[]) d4tList.toArray(new String[0]);
		// Shows the full set and refreshes the eight lists from the arrays just built.
		updateWithAllProductsOfThisType();
	}

	/**
	 * Shows the full product set again without a query by wrapping the stored arrays in a new
	 * LazyAdapter. It then rebuilds the eight lists as new copies of those arrays, so onItemClick
	 * indexes the same rows that are shown.
	 */
	public void updateWithAllProductsOfThisType() {
		lview = (ListView) findViewById(R.id.listView3);
		lzadapter = new LazyAdapter(this, allImageLinksOfThisProductType,
				allNamesOfThisProductType, allPricesOfThisProductType,  allD4TOfThisProductType);

		lview.setAdapter(lzadapter);
		lview.setOnItemClickListener(this);

		// Clear the image cache
		this.lzadapter.imageLoader.clearCache();

		// Clear lists and update all lists so that latest details are add for
		// next step
		imageUrl = new ArrayList(Arrays.asList(allImageLinksOfThisProductType));
		nameList = new ArrayList(Arrays.asList(allNamesOfThisProductType));
		priceList = new ArrayList(Arrays.asList(allPricesOfThisProductType));
		stockList = new ArrayList(Arrays.asList(allStocksOfThisProductType));
		quickCodeList = new ArrayList(
				Arrays.asList(allQuickCodesOfThisProductType));
		summaryList = new ArrayList(Arrays.asList(allSummarysOfThisProductType));
		brandList = new ArrayList(Arrays.asList(allBrandsOfThisProductType));
		d4tList = new ArrayList(Arrays.asList(allD4TOfThisProductType));
	}

	/**
	 * Builds the payload for productActivity from the tapped row i and the rows getLike returns
	 * for the current brand state and type. Every array starts with the tapped product. For
	 * example, tapping row 2 when getLike yields three rows sends arrays of four: index 0 comes
	 * from row 2 and indexes 1 to 3 from the cursor. The tapped product is also sent as single
	 * strings.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int i, long id) {

		// For passing through with the selection in the correct index for the
		// list
		String selectedName = nameList.get(i).toString();
		String selectedPrice = priceList.get(i).toString();
		String selectedUrl = imageUrl.get(i).toString();
		String selectedStock = stockList.get(i).toString();
		String selectedSummary = summaryList.get(i).toString();
		String selectedQuickCode = quickCodeList.get(i).toString();
		String selectedD4T = d4tList.get(i).toString();

		List names = new ArrayList();
		List prices = new ArrayList();
		List stock = new ArrayList();
		List quickCode = new ArrayList();
		List summary = new ArrayList();
		List urls = new ArrayList();
		List d4t = new ArrayList();


		// Put the selected name at index 0, for every new selection the list
		// needs to be remade
		names.add(nameList.get(i));
		prices.add(priceList.get(i));
		quickCode.add(quickCodeList.get(i));
		urls.add(imageUrl.get(i));
		stock.add(stockList.get(i));
		summary.add(summaryList.get(i));
		d4t.add(d4tList.get(i));

		// Re-open the database
		db.open();
		// Get the similar products, which follow the selected item in the
		// lists
		Cursor c = db.getLike(selectedBrand, noBrandSelected, selection);
		Log.d("selection is", selectedBrand);

		// Go back to the beginning of the cursors list
		c.moveToFirst();
		Log.d("Cursor count: ", String.valueOf(c.getCount()));
		while (!c.isAfterLast()) {

			names.add(c.getString(1));
			prices.add(c.getString(2));
			stock.add(c.getString(8));
			quickCode.add(c.getString(5));
			summary.add(c.getString(9));
			urls.add(c.getString(6));
			d4t.add(c.getString(10));

			String similarProducts = c.getString(0).toString() + " "
					+ c.getString(1).toString() + " "
					+ c.getString(4).toString() + c.getString(5).toString()
					+ " " + c.getString(6).toString();
			Log.d("SIMILARS   :::", similarProducts);

			c.moveToNext();
		}

		c.close();
		db.close();

		// toArray keeps list order, so index k of each array still describes one product.
		String[] arrayOfNamesToSend = (String[]) names.toArray(new String[0]);
		String[] arrayOfPricesToSend = (String[]) prices.toArray(new String[0]);
		String[] arrayOfImageURLSToSend = (String[]) urls.toArray(new String[0]);
		String[] arrayOfStockToSend = (String[]) stock.toArray(new String[0]);
		String[] arrayOfQuickCodesToSend = (String[]) quickCode
				.toArray(new String[0]);
		String[] arrayOfSummarysToSend = (String[]) summary.toArray(new String[0]);
		String[] arrayOfD4TsToSend = (String[]) d4t.toArray(new String[0]);

		Intent intent = new Intent(getApplicationContext(), productActivity.class);
		Bundle bundle = new Bundle();
		// Arrays of the selected and similar products for productActivity
		bundle.putStringArray("names", arrayOfNamesToSend);
		bundle.putStringArray("prices", arrayOfPricesToSend);
		bundle.putStringArray("urls", arrayOfImageURLSToSend);
		bundle.putStringArray("stocks", arrayOfStockToSend);
		bundle.putStringArray("quickCodes", arrayOfQuickCodesToSend);
		bundle.putStringArray("summarys", arrayOfSummarysToSend);
		bundle.putStringArray("d4ts", arrayOfD4TsToSend);

		// Details of the selected product
		bundle.putString("selectedName", selectedName);
		bundle.putString("selectedPrice", selectedPrice);
		bundle.putString("selectedUrl", selectedUrl);
		bundle.putString("selectedStock", selectedStock);
		bundle.putString("selectedSummary", selectedSummary);
		bundle.putString("selectedQuickCode", selectedQuickCode);
		bundle.putString("selectedD4t", selectedD4T);

		intent.putExtras(bundle);

		startActivity(intent);
	}

	/**
	 * Takes the lists that a background task filled for the rows it has just shown.
	 */
	void setParallelLists(List imageUrl, List nameList, List priceList, List stockList, List quickCodeList,
			List summaryList, List brandList, List d4tList) {
		// Called only from the tasks' onPostExecute on the UI thread, right after the list adapter
		// is swapped, so the rows and these lists change together. The task's own list objects
		// become the activity's.
		this.imageUrl = imageUrl;
		this.nameList = nameList;
		this.priceList = priceList;
		this.stockList = stockList;
		this.quickCodeList = quickCodeList;
		this.summaryList = summaryList;
		this.brandList = brandList;
		this.d4tList = d4tList;
	}

	@Override 
	protected void onStop() {
		// Clears the adapter's image cache when the screen stops; onDestroy clears it again.
		lzadapter.imageLoader.clearCache();
		super.onStop();
	}

	@Override
	protected void onDestroy(){
		lzadapter.imageLoader.clearCache();
		super.onDestroy();
	}
	
	/**
	 * Loads the rows of the chosen brand within the type and shows them. filterByBrandChoice and
	 * selection are read when doInBackground runs, not when the task is created.
	 */
	private class updateListFromBrandSpinnerSelection extends
			AsyncTask<String, Void, Void> {
		// This task reads the rows into its own lists, through its own database connection, and
		// onPostExecute hands them to the screen on the UI thread, so a tap meanwhile reads the rows
		// shown.
		DBAdapter db = new DBAdapter(searchResultActivity.this);
		/**
		 * These lists belong to this task until onPostExecute hands them over, so clearing or
		 * filling them never touches the lists the screen is reading.
		 */
		List imageUrl = new ArrayList(), nameList = new ArrayList(), priceList = new ArrayList(), stockList = new ArrayList(),
				quickCodeList = new ArrayList(), summaryList = new ArrayList(), brandList = new ArrayList(), d4tList = new ArrayList();

		protected void onPreExecute() {
			// The cache is cleared before loading and again just before the new adapter is made.
			lzadapter.imageLoader.clearCache();
		}

		protected Void doInBackground(String... arg0) {

			// An AsyncTask instance executes only once, so these lists start empty here; clearing
			// them leaves the loop's rows as their only content.
			imageUrl.clear();
			nameList.clear();
			priceList.clear();
			stockList.clear();
			quickCodeList.clear();
			summaryList.clear();
			brandList.clear();
			d4tList.clear();

			db.open();
			Cursor c = db.getAllFilteredOnBrand(selection,filterByBrandChoice);

			c.moveToFirst();
			while (!c.isAfterLast()) {
				imageUrl.add(c.getString(6));
				nameList.add(c.getString(1));
				priceList.add(c.getString(2));
				stockList.add(c.getString(8));
				quickCodeList.add(c.getString(5));
				summaryList.add(c.getString(9));
				brandList.add(c.getString(4));
				d4tList.add(c.getString(10));
				
				Log.d("Added item to list ",
						c.getString(6) + "    " + c.getString(1) + "   £"
								+ c.getString(2) + "   " + c.getString(8));
				c.moveToNext();
			}
			c.close();
			db.close();

			return null;
		}

		protected void onPostExecute(Void result) {

			// Only names, prices, image links and d4t go to the adapter; the other four lists are
			// kept for the tap payload.
			String[] nameArray = (String[]) nameList.toArray(new String[0]);
			String[] priceArray = (String[]) priceList.toArray(new String[0]);
			String[] urlArray = (String[]) imageUrl.toArray(new String[0]);
			String[] d4tArray = (String[]) d4tList.toArray(new String[0]);

			lzadapter.imageLoader.clearCache();

			lview = (ListView) findViewById(R.id.listView3);
			// A new adapter is built for each result rather than updating the old one's arrays.
			lzadapter = new LazyAdapter(searchResultActivity.this, urlArray,
					nameArray, priceArray, d4tArray);
			lview.setAdapter(lzadapter);

			lview.setOnItemClickListener(searchResultActivity.this);
			setParallelLists(imageUrl, nameList, priceList, stockList, quickCodeList, summaryList, brandList, d4tList);
		}

	}

	/**
	 * Follows the same steps as the brand task, but the query also takes the order direction and
	 * the noBrandSelected flag, so sorting works on the whole type or on one brand.
	 */
	private class updateListFromPriceSpinnerSelection extends
			AsyncTask<String, Void, Void> {
		// This task reads the rows into its own lists, through its own database connection, and
		// onPostExecute hands them to the screen on the UI thread, so a tap meanwhile reads the rows
		// shown.
		DBAdapter db = new DBAdapter(searchResultActivity.this);
		List imageUrl = new ArrayList(), nameList = new ArrayList(), priceList = new ArrayList(), stockList = new ArrayList(),
				quickCodeList = new ArrayList(), summaryList = new ArrayList(), brandList = new ArrayList(), d4tList = new ArrayList();

		/**
		 * Unlike the brand task, this one leaves the image cache alone until the result is shown.
		 */
		protected void onPreExecute() {

		}

		protected Void doInBackground(String... arg0) {

			imageUrl.clear();
			nameList.clear();
			priceList.clear();
			stockList.clear();
			quickCodeList.clear();
			summaryList.clear();
			brandList.clear();
			d4tList.clear();

			db.open();
			// With noBrandSelected true, filterByBrandChoice may be "" or "All Brands", and the
			// flag tells the query to disregard it.
			Cursor c = db.getAllFilteredOnBrandAndTypeOrdered(selection, filterByBrandChoice, order, noBrandSelected);
			c.moveToFirst();

			while (!c.isAfterLast()) {
				imageUrl.add(c.getString(6));
				nameList.add(c.getString(1));
				priceList.add(c.getString(2));
				stockList.add(c.getString(8));
				quickCodeList.add(c.getString(5));
				summaryList.add(c.getString(9));
				brandList.add(c.getString(4));
				d4tList.add(c.getString(10));
				
				Log.d("Added item to list ",
						c.getString(6) + "    " + c.getString(1) + "   £"
								+ c.getString(2) + "   " + c.getString(8));
				c.moveToNext();
			}
			c.close();
			db.close();

			return null;
		}

		protected void onPostExecute(Void result) {

			String[] nameArray = (String[]) nameList.toArray(new String[0]);
			String[] priceArray = (String[]) priceList.toArray(new String[0]);
			String[] urlArray = (String[]) imageUrl.toArray(new String[0]);
			String[] d4tArray = (String[]) d4tList.toArray(new String[0]);

			lzadapter.imageLoader.clearCache();

			lview = (ListView) findViewById(R.id.listView3);
			lzadapter = new LazyAdapter(searchResultActivity.this, urlArray,
					nameArray, priceArray, d4tArray);
			lview.setAdapter(lzadapter);

			
			lview.setOnItemClickListener(searchResultActivity.this);
			// Done in the same UI-thread callback as setAdapter, so a tap never reads lists that
			// disagree with the rows shown.
			setParallelLists(imageUrl, nameList, priceList, stockList, quickCodeList, summaryList, brandList, d4tList);
		}

	}
}
