/*
 * Shows the locally stored deal catalogue as a list with a product-type filter, and opens a
 * product screen for the row tapped. onCreate reads every row and the distinct types through
 * DBAdapter, keeps the full catalogue in arrays and builds the list from them. Choosing a type in
 * the spinner either rebuilds from those arrays or runs a background task that queries that type.
 * Parallel lists, one per column, hold the rows being shown so that onItemClick can look up a
 * tapped position, and both list builders reset them. The menu's update item wipes the table and
 * starts LocalService.
 */
package aria.android.beta;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registers itself as the list's item-click listener, so onItemClick serves both the full list and
 * any filtered list built later.
 */
public class dealtodayactivity extends Activity implements OnItemClickListener
{
	/**
	 * One adapter shared by onCreate, update and onItemClick; each opens and closes it around its
	 * own reads, while the background task makes its own.
	 */
	DBAdapter				db				=new DBAdapter(this);
	ImageView iv;
	ListViewCustomAdapter adapterTop;
	ListView lview;
	ListView lviewTop;
	
	/**
	 * Parallel lists indexed by list row: the same index in each gives one product's name, price,
	 * image link, stock, summary, quick code and brand, read from cursor columns 1, 2, 6, 8, 9, 5
	 * and 4.
	 */
	List nameList;
	List priceList;
	List imageUrl;
	List stockList;
	List summaryList;
	List quickCodeList;
	/**
	 * Spinner entries: "All Types" at index 0, then each distinct product type from the database
	 * in cursor order.
	 */
	List differentTypesList;

	List<String> 			typesForThisTypeList;
	List					brandList;
	
	/**
	 * Filled once at the end of onCreate; updateWithAllProductsOfThisType rebuilds both the
	 * visible list and the parallel lists from them.
	 */
	String[] allNamesD4t;
	String[] allPricesD4t;
	String[] allImageLinksD4t;
	String[] allStocksD4t;
	String[] allQuickCodesD4t;
	String[] allSummarysD4t;
	String[] allBrandsD4t;
	
	Spinner					typeSpinner;
	
	String					selectionToSend	=	"";
	
	/**
	 * Starts false so that the first selection callback after the listener is set only flips it to
	 * true and leaves the list that onCreate built.
	 */
	Boolean					fireTypeSpinner	=false;
	/**
	 * Type chosen in the spinner; the background task reads it, so it has to be set before the
	 * task is executed.
	 */
	String					filterByTypeChoice = "";
	String					selectedType = "";
	
	Boolean					noTypeSelected	=true;
	
	InputStream in;
	LazyAdapter lzadapter;
	
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.dealfortoday);
		
		nameList = new ArrayList();
		priceList = new ArrayList();
		imageUrl = new ArrayList();
		stockList = new ArrayList();
		quickCodeList = new ArrayList();
		summaryList = new ArrayList();
		brandList = new ArrayList();
		
		differentTypesList = new ArrayList();
		// Fixed first entry; the spinner handler compares against this same literal to pick the
		// unfiltered path.
		differentTypesList.add("All Types");
		
		ImageButton wishListButton=(ImageButton) findViewById(R.id.wishListButton);
		wishListButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	final Intent intent = new Intent(dealtodayactivity.this, MasterWishList.class);
            	startActivity(intent);
            }
        });
		
		// The adapter stays open across both cursors below and is closed once after them.
		db.open();
		
		
		// Add different prodtypes to list (for spinner)
		Cursor c = db.getAlld4tdistinctprodtypes();
		// Read over Cursor data and add to list
		c.moveToFirst();
		// On an empty cursor moveToFirst leaves it past the end, so the loop adds nothing and the
		// spinner holds only "All Types".
		while (c.isAfterLast() == false) 
		{
			differentTypesList.add(c.getString(0));
			c.moveToNext();
		}
		c.close();
		
		// A failure here is only printed; rows already added stay, and the snapshot arrays below
		// are built from whatever was read.
		try
		{
			// Add to lists
			Cursor d = db.getAllD4t();
			
			d.moveToFirst();
			while (d.isAfterLast() == false) 
			{
				nameList.add(d.getString(1));
				priceList.add(d.getString(2));
				imageUrl.add(d.getString(6));
				stockList.add(d.getString(8));
				quickCodeList.add(d.getString(5));
				summaryList.add(d.getString(9));
				brandList.add(d.getString(4));
				d.moveToNext();
			}
	
			d.close();
		}
		catch(Exception e){e.printStackTrace();}
		
		db.close();
		

		// INIT SPINNER TYPE
		
		String[] differentTypesArray = (String[]) differentTypesList.toArray(new String[0]);
		// Put types into spinner 
		typeSpinner = 
					(Spinner)findViewById(R.id.Spinner01);
 
			        // Create an ArrayAdapter using the string array and a default spinner layout
			    ArrayAdapter TypeSpinnerArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, differentTypesArray);
		     
			    // Apply the adapter to the spinner
			    typeSpinner.setAdapter(TypeSpinnerArrayAdapter);
			    
			    // Index 0 is "All Types", so the screen opens unfiltered, matching the list built
			    // at the end of onCreate.
			    typeSpinner.setSelection(0);
			    
			    typeSpinner.
			    	setOnItemSelectedListener(new OnItemSelectedListener()
				    {
						
						public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
						{
							if(fireTypeSpinner)
							{
								filterByTypeChoice = typeSpinner.getSelectedItem().toString();
								selectedType = filterByTypeChoice;
								// getSelectedItem returns the very string stored in the array, and
								// index 0 is the literal added in onCreate, so choosing it takes
								// the synchronous path that rebuilds from the snapshot arrays with
								// no database read.
								if(filterByTypeChoice == "All Types")
								{
									noTypeSelected = true;
									updateWithAllProductsOfThisType();
								}
								else
								{
									noTypeSelected = false;
									
									// Each choice runs a new task instance, which reads the
									// filterByTypeChoice value set just above.
									new updateListFromTypeSpinnerSelection().execute();
								}
								
							}
							else
								fireTypeSpinner = true;
							
							
						
						}
						
						public void onNothingSelected(AdapterView<?> parentView)
						{
							Log.d("Nothing Selected", "NULL");
							
						}
				    });
		
		
		// END INIT SPINNER TYPE
		
		
			    ImageButton searchButton=(ImageButton) findViewById(R.id.searchButton);
				searchButton.setOnClickListener(new OnClickListener() {
		            public void onClick(View v) {
		            	final Intent intent = new Intent(dealtodayactivity.this, SearchResultsActivity.class);
		            	startActivity(intent);
		            }
		        });
		
		iv = (ImageView) findViewById(R.id.ImageView01);
		iv.setImageResource(R.drawable.aria_logo);
		iv.setVisibility(View.VISIBLE);
		
		// These arrays are a snapshot of the full catalogue. A type filter later replaces the
		// lists, but these arrays are left as they are.
		allNamesD4t = (String[]) nameList.toArray(new String[0]);
		allPricesD4t = (String[]) priceList.toArray(new String[0]);
		allImageLinksD4t = (String[]) imageUrl.toArray(new String[0]);
		allStocksD4t = (String[]) stockList.toArray(new String[0]);
		allQuickCodesD4t = (String[]) quickCodeList.toArray(new String[0]);
		allSummarysD4t = (String[]) summaryList.toArray(new String[0]); 
		allBrandsD4t = (String[]) brandList.toArray(new String[0]); 
		
		
		// Has to follow the snapshot arrays, because it builds the list from them.
		updateWithAllProductsOfThisType();
		
	}
	/**
	 * Shows every product from the snapshot arrays and points the parallel lists at fresh copies
	 * of them, so a tap indexes the rows shown. It runs at the end of onCreate and when "All
	 * Types" is chosen. Example: with 5 snapshot rows the adapter gets 5 links, names, prices and
	 * 5 empty strings, and nameList.get(4) is the last row shown.
	 */
	public void updateWithAllProductsOfThisType(){
		
		
		String[] blankD4t = new String[allNamesD4t.length];
		// LazyAdapter takes a fourth array. Every row gets an empty string here, so no d4t text
		// is shown.
		for (int i=0; i<allNamesD4t.length;i++)
			blankD4t[i]="";
		// Setting a new adapter replaces any filtered rows the background task put in place.
		lview= (ListView) findViewById(R.id.listView3);
		
		lzadapter=new LazyAdapter(this, allImageLinksD4t, allNamesD4t, allPricesD4t,blankD4t);
    	
	    lview.setAdapter(lzadapter);
	    lview.setOnItemClickListener(this);
	    lzadapter.imageLoader.clearCache();
	    
	    // The parallel lists read by onItemClick are reset to the rows shown.
	    nameList = new ArrayList(Arrays.asList(allNamesD4t));
	    priceList = new ArrayList(Arrays.asList(allPricesD4t));
	    imageUrl = new ArrayList(Arrays.asList(allImageLinksD4t));
	    stockList = new ArrayList(Arrays.asList(allStocksD4t));
	    quickCodeList = new ArrayList(Arrays.asList(allQuickCodesD4t));
	    summaryList = new ArrayList(Arrays.asList(allSummarysD4t));
	    brandList = new ArrayList(Arrays.asList(allBrandsD4t));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// Only the update item is handled here; any other id goes to the superclass.
			case R.id.update:
				update();
				return(true);
	        }
	        return(super.onOptionsItemSelected(item));
	}
	
	/**
	 * Drops and recreates the catalogue table, then starts LocalService and closes this screen, so
	 * the service starts after the table is already empty.
	 */
	public void update()
	{
		db.open();
		db.dropTable();
    	db.createTable();
    	db.close();
    	
    	
		Intent myIntent = new Intent(this,
		LocalService.class);
		startService(myIntent);
		finish();
	 }
	

	
	/**
	 * Handles item selections
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {

		// position indexes the parallel lists, which match the shown rows because both list
		// builders reset them whenever they change the adapter.
		final String selectedName=nameList.get(position).toString();

		
	
		final String selectedPrice=priceList.get(position).toString();
		final String selectedUrl=imageUrl.get(position).toString();
		final String selectedStock=stockList.get(position).toString();
		final String selectedSummary=summaryList.get(position).toString();
		final String selectedQuickCode=quickCodeList.get(position).toString();

		// Each array sent has the tapped product at index 0 followed by every row of getMoreD4T in
		// cursor order; brand is not sent. Example: tapping row 3 when getMoreD4T returns 4 rows
		// sends arrays of length 5 with names[0] equal to nameList.get(3).
		List names = new ArrayList();

		List prices = new ArrayList();
		List stock = new ArrayList();
		List quickCode = new ArrayList();
		List summary = new ArrayList();
		

		List urls = new ArrayList();

		names.add(nameList.get(position));

		prices.add(priceList.get(position));
		quickCode.add(quickCodeList.get(position));
		
		urls.add(imageUrl.get(position));
		stock.add(stockList.get(position));
		summary.add(summaryList.get(position));	
		
		// Passes further info for 'similar products' section

		db.open();

		// getMoreD4T takes no argument, so the rows added after the tapped product do not depend
		// on the type filter; selectedType is only logged.
		Cursor c=db.getMoreD4T();
		Log.d("selection is", selectedType);

		c.moveToFirst();

		Log.d("Cursor count: ", String.valueOf(c.getCount()));

		while (c.isAfterLast()==false)
		{

			names.add(c.getString(1));

			prices.add(c.getString(2));
			stock.add(c.getString(8));

			quickCode.add(c.getString(5));

			summary.add(c.getString(9));

			urls.add(c.getString(6));
			
			String similarProducts = c.getString(0).toString()+" "+c.getString(1).toString()+" "+c.getString(4).toString()+c.getString(5).toString()+" "+c.getString(6).toString();
			Log.d("SIMILARS   :::",similarProducts);
			c.moveToNext();
		}

		c.close();
		db.close();

		String[] arrayOfNamesToSend=(String[]) names
				.toArray(new String[0]);

		String[] arrayOfPricesToSend=(String[]) prices
				.toArray(new String[0]);

		String[] arrayOfImageURLSToSend=(String[]) urls
				.toArray(new String[0]);

		String[] arrayOfStockToSend=(String[]) stock
				.toArray(new String[0]);

		String[] arrayOfQuickCodesToSend=(String[]) quickCode
				.toArray(new String[0]);

		String[] arrayOfSummarysToSend=(String[]) summary
				.toArray(new String[0]);

		

		Intent intent=new Intent(getApplicationContext(),productActivity.class);

		// The tapped product travels twice: as index 0 of each array and as the single selected*
		// strings.
		Bundle bundle=new Bundle();
		bundle.putStringArray("names", arrayOfNamesToSend);

		bundle.putStringArray("prices", arrayOfPricesToSend);

		bundle.putStringArray("urls", arrayOfImageURLSToSend);

		bundle.putStringArray("stocks", arrayOfStockToSend);

		bundle.putStringArray("quickCodes", arrayOfQuickCodesToSend);

		bundle.putStringArray("summarys", arrayOfSummarysToSend);

		bundle.putString("selectedName", selectedName);

		bundle.putString("selectedPrice", selectedPrice);

		bundle.putString("selectedUrl", selectedUrl);

		bundle.putString("selectedStock", selectedStock);

		bundle.putString("selectedSummary", selectedSummary);

		bundle.putString("selectedQuickCode", selectedQuickCode);

		intent.putExtras(bundle);
		startActivity(intent);

		
	}
		
	

	
    /**
     * Any exception from clearing the cache, for example lzadapter still being null, is dropped so
     * that super.onStop is still reached.
     */
    protected void onStop(){
       try{
       lzadapter.imageLoader.clearCache();
       
       }catch(Exception e)
       {}
       super.onStop();
    }
	/**
	 * Same guarded cache clear as onStop before the superclass teardown.
	 */
	protected void onDestroy(){
		
		try{
		lzadapter.imageLoader.clearCache();
		
		}catch(Exception e)
		{}
		super.onDestroy();
	}
	
	/**
	 * Runs once for each spinner choice other than "All Types". Its list fields shadow the
	 * activity's same-named ones, so inside the task the bare names mean the task's lists, and the
	 * activity's lists need the dealtodayactivity.this prefix.
	 */
	private class updateListFromTypeSpinnerSelection extends AsyncTask<String, Void, Void>{
		// This task reads the rows into its own lists, through its own database connection, and
		// onPostExecute hands them to the screen on the UI thread, so a tap meanwhile reads the rows
		// shown.
		DBAdapter db = new DBAdapter(dealtodayactivity.this);
		List nameList = new ArrayList(), priceList = new ArrayList(), imageUrl = new ArrayList(), stockList = new ArrayList(),
				quickCodeList = new ArrayList(), summaryList = new ArrayList(), brandList = new ArrayList();

		       @Override
		    protected void onPreExecute() {
		           // Runs on the UI thread before doInBackground, dropping cached images of the
		           // list about to be replaced.
		           lzadapter.imageLoader.clearCache();

		       }

		       @Override
		       protected Void doInBackground(String... args) {
		    	   
		    	   // Clearing first means the lists hold only this query's rows.
		    	   imageUrl.clear();
			       nameList.clear();
			       priceList.clear();
			       stockList.clear();
			       quickCodeList.clear();
			       summaryList.clear();
			       brandList.clear();
			       
			       db.open();
	
			       // filterByTypeChoice is read here on the background thread; the spinner handler
			       // sets it on the UI thread before calling execute.
			       Cursor c=db.getAllD4tOfType(filterByTypeChoice);
			       c.moveToFirst();
	
			       while (c.isAfterLast()==false)
			       {
	
			       
	
			        imageUrl.add(c.getString(6));
	    
					nameList.add(c.getString(1));
				
					priceList.add(c.getString(2));
	
					stockList.add(c.getString(8));
	
					quickCodeList.add(c.getString(5));
	
					summaryList.add(c.getString(9));
					
					brandList.add(c.getString(4));

					Log.d("Added item to list ", c.getString(6)+"    "+c.getString(1)+"   \u00a3"+c.getString(2)+"   "+c.getString(8));			
			        c.moveToNext();
			       }
	
			       c.close();
			       db.close();
			       return null;
		    	 
		       }
		       
		       

		       @Override
		    protected void onPostExecute(Void unused) {
		           // Only links, names and prices go to the adapter; stock, summary, quick code
		           // and brand are kept for onItemClick.
		           String[] nameArray    =   (String[]) nameList.toArray(new String[0]);
		           String[] priceArray    =   (String[]) priceList.toArray(new String[0]);
		           String[] urlArray =  (String[]) imageUrl.toArray(new String[0]);
		           
		    		// An empty d4t text for every row
					String[] blankD4t = new String[allNamesD4t.length];
					for (int i=0; i<nameArray.length;i++)
						blankD4t[i]="";
		           
		           lzadapter.imageLoader.clearCache();
		           lview= (ListView) findViewById(R.id.listView3);
		   		
		    		// A fresh adapter replaces the old one, so the list shows only rows of the
		    		// chosen type.
		    		lzadapter=new LazyAdapter(dealtodayactivity.this, urlArray, nameArray , priceArray,blankD4t);
		        	
		    	    lview.setAdapter(lzadapter);
		    	    lview.setOnItemClickListener(dealtodayactivity.this);
		    	    // These assignments hand over the lists without copying; from here on the
		    	    // activity's lists are this task's lists.
		    	    dealtodayactivity.this.nameList = nameList;
		    	    dealtodayactivity.this.priceList = priceList;
		    	    dealtodayactivity.this.imageUrl = imageUrl;
		    	    dealtodayactivity.this.stockList = stockList;
		    	    dealtodayactivity.this.quickCodeList = quickCodeList;
		    	    dealtodayactivity.this.summaryList = summaryList;
		    	    dealtodayactivity.this.brandList = brandList;
		       }
     }



	
	    

}
