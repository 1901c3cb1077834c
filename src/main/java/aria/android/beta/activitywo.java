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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the products of the type named by the "selection" extra and lets the user narrow them by
 * brand and order them by price. The eight List fields run in parallel, one entry per row shown,
 * and onItemClick reads them by row position, so every rebuild must fill all of them in the same
 * order.
 */
public class activitywo extends Activity implements AdapterView.OnItemClickListener {

DBAdapter db = new DBAdapter(this);
EditText searchBar;
String selection ="";
ImageView iv;
String [] allNamesOfThisProductType;
String [] allPricesOfThisProductType;
String [] allImageLinksOfThisProductType;
String [] allStocksOfThisProductType;
String [] allQuickCodesOfThisProductType;
String [] allSummarysOfThisProductType;
String [] allBrandsOfThisProductType;
String [] allD4TOfThisProductType;
ListView lview;
LazyAdapter lzadapter;
ImageAndTextListAdapter withImageAdapter;
ListViewCustomAdapter adapter;
List nameList;
List priceList;
List stockList;
List quickCodeList;
List summaryList;
List brandList;
List d4tList;
List imageUrl;

	  /**
	   * Spinners call onItemSelected once when their adapter is first set. This flag lets that
	   * first call through without filtering, and it is switched on by that call.
	   */
	  Boolean fireBrandSpinner=false;  // this is to stop oncreate from setting off the spinner
	  String filterByBrandChoice = "";
	  Boolean noBrandSelected=true;  // if all brands selected - performed differently to selecting a brand type.
	  String selectedBrand="";
	  /**
	   * Same first-call guard as fireBrandSpinner, for the price spinner.
	   */
	  Boolean firePriceSpinner=false;
	  String filterByPriceChoice="";
	  String order="";
	  
	 
	 
	  @Override public void 
	   onCreate(Bundle savedInstanceState) {
		      super.onCreate(savedInstanceState);
		      requestWindowFeature(Window.FEATURE_NO_TITLE);
		      setContentView(R.layout.activitywolayout);
		      
		      // get the selection value passed in by the calling activity to generate the results
			      Bundle extras = getIntent().getExtras();
				    // The calling activity must supply a "selection" string. It drives every query
				    // on this screen.
				    selection = extras.getString("selection");
		      
			// assign Brand labels to a brandlist for the spinner to be generated with respect to the productType 
			      
			      String [] lista; // for the list for the spinner for BRANDS
			     
			    //  show the logo
				     iv=(ImageView) findViewById(R.id.ImageView01);
				     iv.setImageResource(R.drawable.aria_logo);
				     iv.setVisibility(View.VISIBLE);
				     
				     
				   // now create a list of brands from the items listed in the product table
				     // take the selection passed to this activity and use to derive the array list.
				      List<String> brandlist = new ArrayList<String>();
				    
				        // add All Brands
				      brandlist.add("All Brands");
				      
				      // "All Brands" sits at index 0, so the brands of this type from the cursor
				      // follow from index 1.
				      db.open();
				      Cursor c = db.getAllBrandsOFType(selection);
				      c.moveToFirst();
					   while (c.isAfterLast()==false) {
						 brandlist.add(c.getString(0));   
						 c.moveToNext();
					    } 
					   
					   c.close();
					   db.close();
						lista = brandlist.toArray(new String[] {});
			     
			     
						
			     // now generate a spinner for the brands list
				 Spinner spinner = (Spinner) findViewById(R.id.Spinner01);
				// We put a drop down list in (override the default view)
				 ArrayAdapter<String> adapter = 
				   new ArrayAdapter<String>(this, 
				     android.R.layout.simple_spinner_dropdown_item, lista);
				 spinner.setAdapter(adapter);
				 
				// generate a spinner for the price arrangement
				 Spinner spinner2 = (Spinner) findViewById(R.id.Spinner02);
				 String[] list2 = new String[] {"Price Unordered","Price Ascending","Price Descending"};
				// We put a drop down list in (override the default view)
				 ArrayAdapter<String> adapter2 = 
				   new ArrayAdapter<String>(this, 
				     android.R.layout.simple_spinner_dropdown_item, list2);
				 spinner2.setAdapter(adapter2);
					
				 
					 spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					     @Override
					     public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					     // Any brand change puts the price spinner back on its first entry, "Price
					     // Unordered".
					     spinner2.setSelection(0);
					    	 
					    	 // for Android : Attached the OnItemSelectedListener to the spinner in onCreate. The listener immediately fires after a new activity is created and onCreate is called. SO... 
					 if (fireBrandSpinner){  // UNIQUE ITEM BECAUSE THIS EVENT IS ALWAYS FIRED AS SOON AS THIS LAYOUT IS CREATED  - general rule is as page loads next if statement on onItemSelected is skipped  - this stops that happening 
					    	 
					     	 filterByBrandChoice = spinner.getSelectedItem().toString();
					     	 // Kept apart from filterByBrandChoice because onItemClick passes it
					     	 // to getLike. It stays "" until a brand is picked after load.
					     	 selectedBrand = filterByBrandChoice;
					// firstly detect whether we have to create a new list based on type
					     	 
					     	 if (filterByBrandChoice == "All Brands"){
					     		 
					     		 // This flag is passed to the price query and to getLike, so they
					     		 // ignore the brand name when it is true.
					     		 noBrandSelected= true;
					     		 // revert list to all back to rebuild	
					     		 updateWithAllProductsOfThisType();
					     		
					     	 }
					     	 else {
					     		 noBrandSelected=false;
					     		
					     		 // create a background task
					     	 	  new updateListFromBrandSpinnerSelection().execute();	 
					     	 }
					      }
					 else{fireBrandSpinner=true;}
					     }
					
					     @Override
					     public void onNothingSelected(AdapterView<?> parentView) {
					    	 Log.d("Nothing Selected","NULL");
					     }
					
					 });
					 
					 spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					     @Override
					     public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
					    	
					    	 // for Android : Attached the OnItemSelectedListener to the spinner in onCreate. The listener immediately fires after a new activity is created and onCreate is called. SO... To solve this put an if to get past this
					    	 
					    	  if (firePriceSpinner){
					     
					     	 filterByPriceChoice = spinner2.getSelectedItem().toString();
					     	 
					    	 
					     	 // Restores the full list of this type built in onCreate, or the list of
					     	 // the brand chosen, which a brand choice resetting this spinner keeps.
					     	 if ("Price Unordered".equals(filterByPriceChoice)){
					     		
					     		if (noBrandSelected)
					     			updateWithAllProductsOfThisType();
					     		else
					     			new updateListFromBrandSpinnerSelection().execute();
					     			
					     	 }
					     	 if (filterByPriceChoice == "Price Ascending"){
					     		// "asc" or "desc" is handed to the ordered query together with the
					     		// current brand choice and noBrandSelected.
					     		order="asc";
					     		new updateListFromPriceSpinnerSelection().execute();	 
					     					     		 
					     	 }
					     	 if (filterByPriceChoice == "Price Descending"){
					     		order="desc";
					     		new updateListFromPriceSpinnerSelection().execute();	 
					     			     		 
					     	 }
					    	  }
					    	  else{firePriceSpinner=true;}
					     }
					
					     @Override
					     public void onNothingSelected(AdapterView<?> parentView) {
					    	 Log.d("Nothing Selected","NULL");
					     }
					
					 });
				  
				
			
			
		// open the wish list
				
				ImageButton wishListButton = (ImageButton)findViewById(R.id.wishListButton);
				wishListButton.setScaleType(ImageView.ScaleType.FIT_XY);
				wishListButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent myintent = new Intent(activitywo.this, MasterWishList.class);
					    startActivity(myintent);
					}
				});

		// open the search screen
					ImageButton searchButton = (ImageButton)findViewById(R.id.searchButton);
					searchButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
					searchButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent myintent = new Intent(activitywo.this, SearchResultsActivity.class);
							startActivity(myintent);	
						}
					});    	
					
		// construct a list of names taken from the itemstable with a type = selected productType
			      
			 Log.d("seleced item type :  ", selection);
		     // set up database connection
		        db.open();
			    // Reuses the cursor variable from the brand query, which is already closed. Column
			    // indexes used across this class are 1 name, 2 price, 4 brand, 5 quick code, 6
			    // image link, 8 stock, 9 summary and 10 d4t.
			    c = db.getAllType(selection);
			   
			   //create a master list
			   nameList = new ArrayList();
			   priceList = new ArrayList();
			   imageUrl = new ArrayList();
			   stockList = new ArrayList();
			   quickCodeList = new ArrayList();
			   summaryList = new ArrayList();
			   brandList = new ArrayList();
			   d4tList = new ArrayList();
			   c.moveToFirst();
				while (c.isAfterLast() == false) {
				 imageUrl.add(c.getString(6));
				 nameList.add(c.getString(1));
				 priceList.add(c.getString(2));
				 stockList.add(c.getString(8));
				 quickCodeList.add(c.getString(5));
				 summaryList.add(c.getString(9));
				 brandList.add(c.getString(4));
				 d4tList.add(c.getString(10));
				 Log.d("Added item to list ", c.getString(1)+"    "+c.getString(10));
				 c.moveToNext(); 
				 }
		
		// open today's deals unless the service is already running
						
						ImageButton dealsButton = (ImageButton)findViewById(R.id.dealtoday);
						dealsButton.setScaleType(ImageView.ScaleType.FIT_XY);
						dealsButton.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) 
							{
								
								// The button leaves for dealtodayactivity only when LocalService
								// has no instance.
								if(LocalService.isInstanceCreated() == true){
								}
								
								else{
								// finish() removes this screen, so pressing back from the deals
								// screen does not return here.
								activitywo.this.finish();
								Intent myintent = new Intent(activitywo.this, dealtodayactivity.class);
								activitywo.this.startActivity(myintent);	
							}}
						});    	
				 // Closed only after the rows are copied into the lists. The deals listener above
				 // never reads the cursor.
				 c.close();
				 db.close();
				 
			    // convert all the lists into arrays to be sent to the adapter for rendering
					 
					 allNamesOfThisProductType = (String[]) nameList.toArray(new String[]{});
					 allPricesOfThisProductType = (String[]) priceList.toArray(new String[]{});
					 allImageLinksOfThisProductType = (String[]) imageUrl.toArray(new String[]{});
					 allStocksOfThisProductType = (String[]) stockList.toArray(new String[]{});
					 allQuickCodesOfThisProductType = (String[]) quickCodeList.toArray(new String[]{});
					 allSummarysOfThisProductType = (String[]) summaryList.toArray(new String[]{});
					 allBrandsOfThisProductType = (String[]) brandList.toArray(new String[]{});
					 allD4TOfThisProductType = (String[]) d4tList.toArray(new String[]{});
				 
		// set up the main ListView 
		// pass AllNames etc to the LazyAdapter in updateWithAllProductsOfThisType()
				 updateWithAllProductsOfThisType();
		
	
} // close onCreate

	  
/**
 * Shows every product of this type and resets the parallel lists to match the rows, keeping
 * onItemClick positions in line after a filter.
 */
public void updateWithAllProductsOfThisType(){
		 
	lview = (ListView) findViewById(R.id.listView3);
	lzadapter = new LazyAdapter(activitywo.this, allImageLinksOfThisProductType, allNamesOfThisProductType, allPricesOfThisProductType, allD4TOfThisProductType);
	lview.setAdapter(lzadapter);
	lview.setOnItemClickListener(this);
	lzadapter.imageLoader.clearCache();
	
	 // Each list is copied into a new ArrayList because Arrays.asList is fixed size, so the lists
	 // stay of one kind whichever step built them.
	 imageUrl = new ArrayList(Arrays.asList(allImageLinksOfThisProductType));
	 nameList = new ArrayList(Arrays.asList(allNamesOfThisProductType));
	 priceList = new ArrayList(Arrays.asList(allPricesOfThisProductType));
	 stockList = new ArrayList(Arrays.asList(allStocksOfThisProductType));
	 quickCodeList = new ArrayList(Arrays.asList(allQuickCodesOfThisProductType));
	 summaryList = new ArrayList(Arrays.asList(allSummarysOfThisProductType));
	 brandList = new ArrayList(Arrays.asList(allBrandsOfThisProductType));
	 d4tList = new ArrayList(Arrays.asList(allD4TOfThisProductType));

	
}

 /**
  * position indexes the parallel lists, so they must hold the rows currently shown. The clicked
  * item is sent first in each array, followed by the rows returned by getLike.
  */
 @Override
 public void onItemClick(AdapterView<?> parentView, View view, int position,
			long id) {

	 // pass the full details of the clicked item away using bundle extras and generate a new activity
	  String selectedName = nameList.get(position).toString();
	  String selectedPrice= priceList.get(position).toString();
	  String selectedUrl = imageUrl.get(position).toString();
	  String selectedStock= stockList.get(position).toString();
	  String selectedSummary= summaryList.get(position).toString();
	  String selectedQuickCode= quickCodeList.get(position).toString();
	  String selectedD4t= d4tList.get(position).toString();
	  
	  
	  List names = new ArrayList();
	  List prices = new ArrayList();
	  List stock = new ArrayList();
	  List quickCode = new ArrayList();
	  List summary = new ArrayList();
	  List urls = new ArrayList();
	  List d4t = new ArrayList();
	  
	  names.add(nameList.get(position));
	  prices.add(priceList.get(position));
	  quickCode.add(quickCodeList.get(position));
	  urls.add(imageUrl.get(position));
	  stock.add(stockList.get(position));
	  summary.add(summaryList.get(position));
	  d4t.add(d4tList.get(position));

	   db.open();
	   // getLike is filtered by selectedBrand, noBrandSelected and the product type.
	   Cursor crs = db.getLike(selectedBrand,noBrandSelected,selection);
	   Log.d("selection is",selectedBrand);
	   
		crs.moveToFirst();
		
		Log.d("Cursor count: ",String.valueOf(crs.getCount()));
		
		while (crs.isAfterLast() == false) {
					names.add(crs.getString(1));
					prices.add(crs.getString(2));
					stock.add(crs.getString(8));
					quickCode.add(crs.getString(5));
					summary.add(crs.getString(9));
					urls.add(crs.getString(6));
					d4t.add(crs.getString(10));
					String similars = crs.getString(0).toString()+" "+crs.getString(1).toString()+" "+crs.getString(4).toString()+crs.getString(5).toString()+" "+crs.getString(6).toString();
					Log.d("SIMILARS   :::", similars );
					crs.moveToNext();
				

				}
		 crs.close();
		 db.close();
		
		// convert lists to arrays
		  String[] arrayOfNamesToSend = (String[]) names.toArray(new String[]{});
		  String[] arrayOfPricesToSend = (String[]) prices.toArray(new String[]{});
		  String[] arrayOfImageURLSToSend = (String[]) urls.toArray(new String[]{});
		  String[] arrayOfStockToSend = (String[]) stock.toArray(new String[]{});
		  String[] arrayOfQuickCodesToSend = (String[]) quickCode.toArray(new String[]{});
		  String[] arrayOfSummarysToSend = (String[]) summary.toArray(new String[]{});
		  String[] arrayOfd4tsToSend = (String[]) d4t.toArray(new String[]{});
	  
		 // productActivity reads these extras by key, so the key names must stay in step with it.
		 Intent myIntent = new Intent(getApplicationContext(), productActivity.class);
		 Bundle extras = new Bundle();
		 extras.putStringArray("names",arrayOfNamesToSend);
		 extras.putStringArray("prices",arrayOfPricesToSend);
		 extras.putStringArray("urls",arrayOfImageURLSToSend);
		 extras.putStringArray("stocks",arrayOfStockToSend);
		 extras.putStringArray("quickCodes",arrayOfQuickCodesToSend);
		 extras.putStringArray("summarys",arrayOfSummarysToSend);
		 extras.putStringArray("d4ts",arrayOfd4tsToSend);
		 extras.putString("selectedName", selectedName);
		 extras.putString("selectedPrice", selectedPrice);
		 extras.putString("selectedUrl", selectedUrl);
		 extras.putString("selectedStock", selectedStock);
		 extras.putString("selectedSummary", selectedSummary);
		 extras.putString("selectedQuickCode", selectedQuickCode);
		 extras.putString("selectedD4t", selectedD4t);
		 
		 myIntent.putExtras(extras);
		 
		 
		 startActivity(myIntent);
		 
	}


/**
 * Takes the lists that a background task filled for the rows it has just shown.
 */
void setParallelLists(List imageUrl, List nameList, List priceList, List stockList, List quickCodeList, List summaryList,
		List brandList, List d4tList) {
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
	
	// lzadapter is set at the end of onCreate, so it is not null by the time the activity stops.
	lzadapter.imageLoader.clearCache();
	super.onStop();
	
}

@Override
protected void onDestroy() {
	lzadapter.imageLoader.clearCache();
	super.onDestroy();
	}


	     // create an AsyncTask to update the list according to what brand was chosen
	  private class updateListFromBrandSpinnerSelection extends AsyncTask<String, Void, Void>
	        {
				// This task reads the rows into its own lists, through its own database connection,
				// and onPostExecute hands them to the screen on the UI thread, so a tap meanwhile reads
				// the rows shown.
				DBAdapter db = new DBAdapter(activitywo.this);
				List imageUrl = new ArrayList(), nameList = new ArrayList(), priceList = new ArrayList(), stockList = new ArrayList(),
						quickCodeList = new ArrayList(), summaryList = new ArrayList(), brandList = new ArrayList(), d4tList = new ArrayList();
				@Override
				protected void onPreExecute() {
					  lzadapter.imageLoader.clearCache();
					
									
				}
											@Override
				protected Void doInBackground(String... params) {
								// clear away old data
								imageUrl.clear();
								nameList.clear();
								priceList.clear();
								stockList.clear();
								quickCodeList.clear();
								summaryList.clear();
								brandList.clear();
								d4tList.clear();
								
								// run query to build array from the returned selected brand name and add data to specific mList 
								db.open();
						    	// Filters the current product type by the brand text taken from
						    	// the spinner.
						    	Cursor c2 = db.getAllFilteredOnBrand(selection,filterByBrandChoice);
						    	c2.moveToFirst();
						    	 while (c2.isAfterLast()==false) {
						    	  
						    			 imageUrl.add(c2.getString(6));
						    			 nameList.add(c2.getString(1));
						    			 priceList.add(c2.getString(2));
						    			 stockList.add(c2.getString(8));
						    			 quickCodeList.add(c2.getString(5));
						    			 summaryList.add(c2.getString(9));
						    			 brandList.add(c2.getString(4));
						    			 d4tList.add(c2.getString(10));
						    			 Log.d("Added item to list ", c2.getString(6)+"    "+c2.getString(1)+"   £"+c2.getString(2)+"   "+c2.getString(8));
						    			 c2.moveToNext(); 
						    			 
						    	  }
						    	  c2.close();
						        db.close();
						 
						    	 return null;
							 }
							
								@Override
								protected void onPostExecute(Void arg0) {
														
											// convert to arrays 
												String[] SortedNames = (String[]) nameList.toArray(new String[]{});
								 	            String[] SortedPrices = (String[]) priceList.toArray(new String[]{});
								   	            String[] SortedUrls = (String[]) imageUrl.toArray(new String[]{});
								   	         String[] SortedD4t = (String[]) d4tList.toArray(new String[]{});
								   	            
								   	         
								   	        lzadapter.imageLoader.clearCache();
								   	        	
								 	          // rebuild the adapter with the new data
								 	        lview = (ListView) findViewById(R.id.listView3);
								   			// Only image links, names, prices and d4t values are
								   			// shown. Stock, summary, quick code and brand stay in
								   			// the lists for onItemClick.
								   			lzadapter = new LazyAdapter(activitywo.this, SortedUrls, SortedNames, SortedPrices, SortedD4t);
								   			lview.setAdapter(lzadapter);
								   			lview.setOnItemClickListener(activitywo.this);
								   			setParallelLists(imageUrl, nameList, priceList, stockList, quickCodeList, summaryList, brandList, d4tList);
									         }     }
	  
	// Asynctask TO UPDATE THE LIST ACCORDING TO A PRICE SPINNER        
	  private class updateListFromPriceSpinnerSelection extends AsyncTask<String, Void, Void>
      {
				// This task reads the rows into its own lists, through its own database connection,
				// and onPostExecute hands them to the screen on the UI thread, so a tap meanwhile reads
				// the rows shown.
				DBAdapter db = new DBAdapter(activitywo.this);
				List imageUrl = new ArrayList(), nameList = new ArrayList(), priceList = new ArrayList(), stockList = new ArrayList(),
						quickCodeList = new ArrayList(), summaryList = new ArrayList(), brandList = new ArrayList(), d4tList = new ArrayList();
			@Override
			protected void onPreExecute() {
									
			}
										@Override
			protected Void doInBackground(String... params) {
							// clear away old data
							imageUrl.clear();
							nameList.clear();
							priceList.clear();
							stockList.clear();
							quickCodeList.clear();
							summaryList.clear();
							brandList.clear();
							d4tList.clear();
							
							// run query to build array from the returned selected brand name and add data to specific mList 
							db.open();
								
					    	// filterByBrandChoice is "" until a brand is picked. noBrandSelected
					    	// starts true, which covers that case.
					    	Cursor c2 = db.getAllFilteredOnBrandAndTypeOrdered(selection,filterByBrandChoice,order,noBrandSelected);
					    	c2.moveToFirst();
					    	 while (c2.isAfterLast()==false) {
					    	  
					    			 imageUrl.add(c2.getString(6));
					    			 nameList.add(c2.getString(1));
					    			 priceList.add(c2.getString(2));
					    			 stockList.add(c2.getString(8));
					    			 quickCodeList.add(c2.getString(5));
					    			 summaryList.add(c2.getString(9));
					    			 brandList.add(c2.getString(4));
					    			 d4tList.add(c2.getString(10));
					    			 Log.d("Added item to list ", c2.getString(1)+"    "+c2.getString(10));
					    			 c2.moveToNext(); 
					    	  }
					    	  
					    	  c2.close();
					        db.close();
					    
					    	 return null;
						 }
									@Override
			protected void onPostExecute(Void arg0) {
									
						// convert to arrays 
							String[] SortedNames = (String[]) nameList.toArray(new String[]{});
			 	            String[] SortedPrices = (String[]) priceList.toArray(new String[]{});
			   	            String[] SortedUrls = (String[]) imageUrl.toArray(new String[]{});
			   	         String[] SortedD4t = (String[]) d4tList.toArray(new String[]{});
			   	            
			   	         
			   	        lzadapter.imageLoader.clearCache();
			                    // rebuild the adapter with the new data
			 	        lview = (ListView) findViewById(R.id.listView3);
			   			lzadapter = new LazyAdapter(activitywo.this, SortedUrls, SortedNames, SortedPrices,SortedD4t);
			   			lview.setAdapter(lzadapter);
			   			lview.setOnItemClickListener(activitywo.this);
			   			setParallelLists(imageUrl, nameList, priceList, stockList, quickCodeList, summaryList, brandList, d4tList);
				         }     
	  }
	
// close mainactivity
	
}
