package aria.android.beta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Item list screen for one selected product. The wishlist is shown from parallel lists where index
 * i in every list is the same table row, and that index is also the ListView position.
 */
public class WishlistStuffActivity extends Activity implements AdapterView.OnItemClickListener{


    /**
     * Raw lists that only ever hold Strings, so the toArray(new String[0]) casts below hold.
     */
    List nameList,priceList,quickCodeList,quantityList,urlList;
    List<Integer> ids;
    LazyAdapterWishList lzadapter;
    ListView lview;
	NumberPicker quantityPicker;
	String name = "";
	String price = "";
	String quickCode = "";
	String stock = "";
	String summary = "";
	String Url = "";
	String quantity = "";
	/**
	 * Every database use below opens and closes this adapter around its own work and keeps no
	 * connection between calls.
	 */
	DBAdapter db = new DBAdapter(this);
	/**
	 * ListView position of the last clicked row, used as an index into ids once the update/delete
	 * dialog is answered.
	 */
	int rowId = 0;

	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * 
	 * OnCreate, which does a lot of stuff
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
	         // The launching intent must carry extras, or getExtras() returns null and the
	         // getString calls below fail.
	         super.onCreate(savedInstanceState);
		        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

	         setContentView(R.layout.wishlistactivity);
	         
	         //Create lists to hold the data from the wishlist DB
	          nameList = new ArrayList();
	          priceList = new ArrayList();
	         urlList = new ArrayList();
	          quantityList = new ArrayList();
	          quickCodeList = new ArrayList();
	          ids = new ArrayList<Integer>();
	          
	          //Open DB, call method to create it if required and retrive the cursor with all data
	          db.open();
	          // Creates the wishlist table if it does not yet exist, so the query below always has
	          // a table to read.
	          db.CreateWishList();
	    	  Cursor c = db.getWishList();

	          
	    	  //Add line by line (i.e. item by item_ table data to each list
	          c.moveToFirst();
	            // Columns by index: 0 id, 1 name, 2 price, 3 quickCode, 4 quantity, 5 url. Column
	            // 0 must parse as an integer, or Integer.valueOf throws.
	            while (c.isAfterLast() == false) {
	                nameList.add(c.getString(1));
	                priceList.add(c.getString(2));
	                quickCodeList.add(c.getString(3));
	                quantityList.add(c.getString(4));
	                urlList.add(c.getString(5));
	                ids.add(Integer.valueOf (c.getString(0)));
	                Log.d("IIIIDDDDDSSSSS", c.getString(0));
	                c.moveToNext();

	            }
	           		       
		       //Close cursor
		            c.close();
		            
		            //close DB
		            db.close();
			

		     
		        //retrieve parent intent 
	            Bundle selectedProductInfo = this.getIntent().getExtras();
	            
	            //create strings from bundles
	            name = selectedProductInfo.getString("selectedName"); 
	            price = selectedProductInfo.getString("selectedPrice"); 
	            quickCode = selectedProductInfo.getString("selectedQuickCode");
	            stock = selectedProductInfo.getString("selectedStock");
	            Url = selectedProductInfo.getString("selectedUrl");
	            Log.d("SelectedUrl", Url);
	            summary = selectedProductInfo.getString("selectedSummary");

	            
	           //retrive android ID, just incase we need it
	            String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	            Log.i("Android id is:", id);
 	            
 	           //set the title to the selected item
 	            TextView nametv = (TextView) findViewById(R.id.textView1);
 	            nametv.setText(name);

 	           //create custom NumberPicker and set the initial value
 	            
 	            quantityPicker = (NumberPicker) findViewById(R.id.Picker1);
 	           // Starts the picker at zero, so the add check rejects adding until the user presses
 	           // +.
 	           quantityPicker.valueText.setText("0");
 	           
 	           //Set up button listeners, first up ADD button
 	          Button insertButton = (Button) findViewById(R.id.button1);
 	          insertButton.setOnClickListener(new View.OnClickListener() {
 	              public void onClick(View view) {

 	            	//Read value from NumberPicker, if less than 0 warn the user - must not be able to add a zero quantity
 	            	     
 	            	  quantity = quantityPicker.getValue();
 	            	  Log.d("QUANTITY = ", String.valueOf(quantity));
 	              
 	            	  	// Integer.valueOf throws NumberFormatException if the picker text is not a
 	            	  	// whole number.
 	            	  	if (Integer.valueOf(quantity) <= 0){
 	            	  		Toast.makeText(getApplicationContext(), "Enter a quantity using the +/- buttons and then try again", Toast.LENGTH_SHORT).show();
 	            	  	}
 	            	  	else{
 	            	    	  AlertDialog.Builder builder = new AlertDialog.Builder(WishlistStuffActivity.this);
 	            	          builder.setMessage("Confirm you want to add \n\n\rItem:\n " + name + "\n\nQuantity:\n " + quantity + "\n\nTo the wishlist?")
 	            	          .setPositiveButton("Yes", dialogClickListenerConfirmInsert)
 	            	          .setNegativeButton("No", dialogClickListenerConfirmInsert).show();
 	            	  	}
 	            	         
 	                }
 	              });
 	            	          
 	        	           	            						
 	          //CLEAR buton
 	          Button clearButton = (Button) findViewById(R.id.button2);
 	          clearButton.setOnClickListener(new View.OnClickListener() {
 	              public void onClick(View view) {

 	        	    new AlertDialog.Builder(WishlistStuffActivity.this)
 	        	    .setMessage("Are you sure you want to clear your WishList?")
 	        	    .setPositiveButton("Yes", dialogClickListener)
 	        	    .setNegativeButton("No", dialogClickListener)
 	        	    .show();
 	                }
 	              });
 	       			

 	          //Set up another temp button for quick quote pages
 	          Button quickQuote = (Button) findViewById(R.id.button3);
 	          quickQuote.setOnClickListener(new View.OnClickListener() {
 	              public void onClick(View view) {

 	            	Toast.makeText(getApplicationContext(), "This feature is in development!", Toast.LENGTH_LONG).show();

 	                }
 	              });
 	          
 	           //Create arrays from lists for lazyloader
 	         String[] wishUrlArray = (String[]) urlList.toArray(new String[0]);
 	         String[] wishNamesArray  = (String[]) nameList.toArray(new String[0]);
 	         String[] wishPriceArray = (String[]) priceList.toArray(new String[0]);
 	         String[] wishQuantityArray = (String[]) quantityList.toArray(new String[0]);

 	           
 	          lview = (ListView) findViewById(R.id.listView3);
 	             lzadapter = new LazyAdapterWishList(this, wishUrlArray, wishNamesArray, wishPriceArray, wishQuantityArray);
 	             // Adapter order follows the cursor order, which is what lets a click position
 	             // index ids.
 	             lview.setAdapter(lzadapter);
 	             // Drops cached images so that rows show fresh pictures.
 	             lzadapter.imageLoader.clearCache();
 	             

 	             lview.setOnItemClickListener(this);
 	             
 	             Toast.makeText(getApplicationContext(), "Choose the quantity you require and then click on 'Add to WishList'", Toast.LENGTH_LONG).show();

 	          	         
 	          // This is the same view as quickQuote. A view keeps one click listener, so this one
 	          // replaces the development toast.
 	          Button quickQuoteButton = (Button) findViewById(R.id.button3);
 	          quickQuoteButton.setOnClickListener(new View.OnClickListener() {
 	              public void onClick(View view) {
 	            	 Intent intent = new Intent(WishlistStuffActivity.this, ConfirmQuickCodePost.class);
 	            	startActivity(intent);
 	             
 	                }
 	              });
 	       	      	          
 	          //Call asynchronous method to fetch the product image from the url passed in the intent
 			 new selectedImage().execute();

    }
    
    

/*
 * Refresh the listview after the wishlist changes.
 * Same as the view when activity initially loaded
 */
public void updateListView() {
        //Clear the lists holding the data from the wishlist DB

        Log.d("FIRED", "UPDATE LISTVIEW FIRED");
        
          // All six lists are cleared and refilled together, so they keep the same length and
          // order.
          nameList.clear();
          priceList.clear();
          urlList.clear();
          quantityList.clear();
          quickCodeList.clear();
          ids.clear();

	          //Open DB and retrive the cursor with all data
	          db.open();
	    	  Cursor c = db.getWishList();

	          
	    	  //Add line by line (i.e. item by item_ table data to each list
	          c.moveToFirst();
	            while (c.isAfterLast() == false) {
	                nameList.add(c.getString(1));
	                priceList.add(c.getString(2));
	                quickCodeList.add(c.getString(3));
	                quantityList.add(c.getString(4));
	                urlList.add(c.getString(5));
	                ids.add(Integer.valueOf (c.getString(0)));
	                c.moveToNext();

	            }
	           		       
		       //Close cursor
		            c.close();
		            
		            //close DB
		            db.close();
		            

		            
		         //Create arrays from lists for lazyloader
		         String[] wishUrlArray = (String[]) urlList.toArray(new String[0]);
		         String[] wishNamesArray  = (String[]) nameList.toArray(new String[0]);
		         String[] wishPriceArray = (String[]) priceList.toArray(new String[0]);
		         String[] wishQuantityArray = (String[]) quantityList.toArray(new String[0]);

		           
		           lview = (ListView) findViewById(R.id.listView3);
		              lzadapter = new LazyAdapterWishList(this, wishUrlArray, wishNamesArray, wishPriceArray, wishQuantityArray);
		              lview.setAdapter(lzadapter);
		              lzadapter.imageLoader.clearCache();
		              

		              // Resets both the shown text and the stored value, so the next add or update
		              // needs a new choice.
		              quantityPicker.valueText.setText("0");
		              quantityPicker.value = 0;
		                    

}

/*
 * Clear the listview and db - recreate the wishlist table
 */
DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
        case DialogInterface.BUTTON_POSITIVE:
        		try {
        			db.open();
        			// Dropping and then recreating leaves an empty table. If either step throws,
        			// the list is not refreshed.
        			db.dropWishList();
        			db.CreateWishList();
        			db.close();
        			    			
        			updateListView();

        		}
        		catch (Exception ex) {
        			ex.printStackTrace();	        		}
        	        break;

        case DialogInterface.BUTTON_NEGATIVE:
            //No button clicked
            break;
        }
    }
};

/*
 * Item has been clicked
 * Dialog box shows with options to update this items quantity or delete row
 */
@Override
public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	// Position within the adapter. The dialog stores it because the answer arrives later.
	rowId = arg2;
	new AlertDialog.Builder(this)
    .setMessage("Update quntity or delete item?\n(If you are updating then choose the new quantity first)")
    .setPositiveButton("Update", dialogClickListenerUpdateOrDelete)
    .setNegativeButton("Delete", dialogClickListenerUpdateOrDelete)
    .setNeutralButton("Cancel", dialogClickListenerUpdateOrDelete)
    .show();	
}

DialogInterface.OnClickListener dialogClickListenerUpdateOrDelete = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
        case DialogInterface.BUTTON_POSITIVE:
   		  //get the new quantity from the NumberPicket, but make sure it's a valid quantity
        	quantity = quantityPicker.getValue();

        	// Only zero is refused here. Non-numeric picker text throws instead.
        	if (Integer.valueOf(quantity) == 0){
        		//invalid - warn user
      		Toast.makeText(getApplicationContext(), "Cannot set Qty to 0, if you want zero then click on the item and choose 'Delete' instead", Toast.LENGTH_LONG).show();

        	}
        	else{
        	//update record in DB
        	db.open();
        	// Maps the list position back to the table row id. This relies on the list being
        	// rebuilt after every change.
        	db.updateQuantity(ids.get(rowId), quantity);
        	db.close();
        	updateListView();
        	}
        break;

        case DialogInterface.BUTTON_NEGATIVE:
        	Log.d("Row to delete is: ", String.valueOf(rowId));

        	db.open();
        	// The Delete button is the negative button, so BUTTON_NEGATIVE deletes instead of
        	// cancelling.
        	db.deleteRowFromWishlist(ids.get(rowId));
        	Log.d("Deleted", "DELETED DELETED");
        	db.close();
        	updateListView();
        break;
        
        case DialogInterface.BUTTON_NEUTRAL:
        	//User has chosen to cancel
        break;
        

        }
    }
};



/*
 * Add selected item to/from DB 
 */

DialogInterface.OnClickListener dialogClickListenerConfirmInsert = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
        case DialogInterface.BUTTON_POSITIVE:
      		try {

                // Duplicates are detected by quick code against the in-memory list. That list
                // mirrors the table because every insert, update and delete rebuilds it.
                if (quickCodeList.contains(quickCode)){
             	   //Already on list
             	   Log.d("ALREADY", "ALREADY ON THE LIST");
             	  // No row is written, and the quantity in the table stays as it was.
             	  Toast.makeText(getApplicationContext(), "This item is already added. If you want to update the quantity then use the +/- and then click on the item.", Toast.LENGTH_LONG).show();
             	   
                }
                else
                {
		    			//Open
		    			db.open();
	                    //create table
		    			db.CreateWishList();
		    			//insert row
		                db.insertIntoWishList(name, price, quickCode, quantity, Url);
		                //close DB
		    			db.close();

		    			  //Refresh listview
		                updateListView();
                }

                  
		    			}
		    		catch (Exception ex) {
		    			ex.printStackTrace();	        		}
            break;

        case DialogInterface.BUTTON_NEGATIVE:
        		//User has chosen to cancel
            break;

        }
    }
};


	
/*
* Fetch Product Market Image
* Called during onCreate
*/
	private class selectedImage extends AsyncTask<String, Void, Void>{
		/**
		 * Stays null if the URL is malformed or the fetch fails. The stream is only closed when it
		 * was opened.
		 */
		InputStream content = null;
		Drawable selectedD;
		ImageView imgView;
		URL url;

		
	     //Instantiate imageview in constuctor
	      selectedImage() {
	          // Runs on the thread that creates the task, so the view is looked up before any
	          // background work.
	          this.imgView = (ImageView) findViewById(R.id.selectedImage);
	      }

	     protected void onPreExecute(){
	   //Do nothing
	  }; 
	  
	  /**
	   * Runs off the UI thread and only fills selectedD. The view itself is touched in
	   * onPostExecute.
	   */
	  protected Void doInBackground(String... args){
	   
	    //Use the cached copy if there is one, otherwise download it
	    if (selectedFile().exists()){
	     // A cached file is used as-is and no network request is made.
	     selectedD =  Drawable.createFromPath(selectedFile().getAbsolutePath());
	    }
	   else 
	   {
	    url = null;
	      try {
	          url = new URL(Url);
	      } catch (MalformedURLException e) {
	          e.printStackTrace();
	      
	      } 
	      if (url != null) {
	      try {
	          content = (InputStream) url.getContent();
	      } catch (IOException e) {
	          e.printStackTrace();
	      }
	      }
	      
	      
	     //create Drawable from InputStream
	      selectedD = Drawable.createFromStream(content, "src");
	      
	      if (content != null) {
	      try {
	          content.close();
	      } catch (IOException e) {
	          e.printStackTrace();
	      } 
	      }
	   
	   }
	    return null;
	     
	    };
	   
	  protected void onPostExecute(Void result){
	   // Runs on the UI thread. selectedD may be null when nothing could be loaded.
	   imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		 imgView.setImageDrawable(selectedD);
	     
	  }
	  
	  
	  //Return the cache File for the selected image
	  private File selectedFile(){
	   File dir;
	   dir = new File(Environment.getExternalStorageDirectory(), "ariacache");
	   // The name is the decimal String.hashCode() of the URL and may be negative, for example
	   // "-1534928". URLs with equal hashes map to the same file.
	   String filename = String.valueOf(Url.hashCode());
	         File f = new File(dir, filename);
	         return f;
	   
	  };
	}
	

}
