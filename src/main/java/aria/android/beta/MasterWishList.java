/*
 * Shows the wish list held in db together with a running total, and lets the user clear it, change
 * a row's quantity or delete a row. onCreate calls CreateWishList, reads every row into parallel
 * lists (ids, names, prices, quick codes, quantities, image urls), adds up price times quantity
 * and hands arrays to LazyAdapterWishList. Tapping a row stores its position in rowId and opens an
 * Update/Delete/Cancel dialog; clear-all opens a Yes/No dialog. Each change opens db, writes,
 * closes it and calls updateListView, which rebuilds the lists, the total and the adapter from the
 * database.
 */
package aria.android.beta;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class MasterWishList extends Activity implements AdapterView.OnItemClickListener {

  // All variables
    String name = "";
    String price = "";
    String quickCode = "";
    String stock="";
    String summary="";
    String Url = "";
    String id = "";
    String quantity = "";
    /**
     * The sum of price times quantity over all wish-list rows, reset to 0 before each rebuild.
     */
    float totalPriceFloat = 0;
    DBAdapter db  = new DBAdapter(this);
	NumberPicker quantityPicker;
	/**
	 * The position tapped in onItemClick; the update/delete listener turns it into a database id
	 * through ids, so ids must stay in the same order as the adapter rows.
	 */
	int rowId = 0;
	List<String> nameList;
   	List<String> priceList;
   	List<String> quickCodeList;
   	List<String> quantityList;
   	List<String> urlList;
   	/**
   	 * Parallel lists: index i in each one describes the same cursor row.
   	 */
   	List<Integer> ids;
	LazyAdapterWishList lzadapter;
   	ListView lview;

    /**
     * Yes drops and recreates the wish list and then rebuilds the view; any exception is only
     * printed, leaving the list as shown.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
    	@Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
            case DialogInterface.BUTTON_POSITIVE:
            	try{
                	db.open();
                	db.dropWishList();
                	db.CreateWishList();
                	db.close();
                	updateListView();
                }
                catch(Exception ex){
                	ex.printStackTrace();
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                //No button clicked
                break;
            }
        }
    };	 
 
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
        setContentView(R.layout.masterwishlist);
        
        nameList = new ArrayList<String>();
       	priceList = new ArrayList<String>();
       	urlList = new ArrayList<String>();
       	quantityList = new ArrayList<String>();
        quickCodeList = new ArrayList<String>();
        ids = new ArrayList<Integer>();
       	totalPriceFloat = 0;
        

    	db.open();
    	db.CreateWishList();

        // Columns are read by index: 0 id, 1 name, 2 price, 3 quick code, 4 quantity, 5 image url.
        Cursor c = db.getWishList();
        // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
        // the total stays 0.
        c.moveToFirst();   
        while (c.isAfterLast() == false) {
        	nameList.add(c.getString(1));
        	priceList.add(c.getString(2));
        	quickCodeList.add(c.getString(3));
        	quantityList.add(c.getString(4));
        	urlList.add(c.getString(5));
        	ids.add(Integer.valueOf(c.getString(0)));

    		// Price is parsed as a float and quantity as an integer for each row: price "2.50"
    		// with quantity "3" adds 7.5, and a non-numeric value throws NumberFormatException.
    		totalPriceFloat = totalPriceFloat + (Float.valueOf(c.getString(2)) * (Integer.valueOf(c.getString(4))));

        	c.moveToNext();
        }
        c.close();
        db.close();
        
        TextView totalPrice = (TextView) findViewById(R.id.textView3);
        // String.valueOf on a float uses no fixed decimal places, so a 7.5 total shows as "Total:
        // 7.5".
        totalPrice.setText("Total: " + String.valueOf(totalPriceFloat));

        /**Get the android id*/
        id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i("Android id is:", id);   
    	
        //The quantity picker
        quantityPicker = (NumberPicker) findViewById(R.id.Picker1);
        
        //The clear all button
        Button clearButton = (Button) findViewById(R.id.button2);
        clearButton.setOnClickListener(new View.OnClickListener(){    
			@Override
			public void onClick(View v) {
				 AlertDialog.Builder builder = new AlertDialog.Builder(MasterWishList.this);
				    // The same listener handles both buttons and tells them apart by the which
				    // value.
				    builder.setMessage("Are you sure you want to clear your WishList?").setPositiveButton("Yes", dialogClickListener)
				        .setNegativeButton("No", dialogClickListener).show();
			}});
        
        //The quick quote button
        Button quickQuote = (Button) findViewById(R.id.button3);
        quickQuote.setOnClickListener(new View.OnClickListener(){    
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(MasterWishList.this, ConfirmQuickCodePost.class);
                startActivity(intent);
			}});
        
        //Add all items to lazy listview
    	String[] urls = urlList.toArray(new String[0]);
    	String[] names = nameList.toArray(new String[0]);
    	String[] prices = priceList.toArray(new String[0]);
    	String[] quantitys = quantityList.toArray(new String[0]);
        
    	lview = (ListView) findViewById(R.id.listView3); // list defined in xml
        lzadapter = new LazyAdapterWishList(this, urls, names, prices, quantitys);
        lview.setAdapter(lzadapter);
        lzadapter.imageLoader.clearCache();
        
        //Register lview to get onitem click
        lview.setOnItemClickListener(this);
  }

    
    
   /**Method to update the lview*/
    public void updateListView(){
    	Log.d("FIRED", "UPDATE LISTVIEW FIRED");

    	// Every list and the total are cleared first, so the rebuild reflects the database rather
    	// than adding to the old rows.
    	nameList.clear();
       	priceList.clear();
       	urlList.clear();
       	quantityList.clear();
        quickCodeList.clear();
        ids.clear();
       	totalPriceFloat = 0;
        
    	db.open();

        Cursor c = db.getWishList();
        c.moveToFirst();   
        while (c.isAfterLast() == false) {
        	nameList.add(c.getString(1));
        	priceList.add(c.getString(2));
        	quickCodeList.add(c.getString(3));
        	quantityList.add(c.getString(4));
        	urlList.add(c.getString(5));
        	ids.add(Integer.valueOf(c.getString(0)));

    		totalPriceFloat = totalPriceFloat + (Float.valueOf(c.getString(2)) * (Integer.valueOf(c.getString(4))));

        	c.moveToNext();
        }
        c.close();
        db.close();
        
        TextView totalPrice = (TextView) findViewById(R.id.textView3);
        totalPrice.setText("Total: " + String.valueOf(totalPriceFloat));

    	String[] urls = urlList.toArray(new String[0]);
    	String[] names = nameList.toArray(new String[0]);
    	String[] prices = priceList.toArray(new String[0]);
    	String[] quantitys = quantityList.toArray(new String[0]);
        
    	lview = (ListView) findViewById(R.id.listView3); // list defined in xml
        // Replaces the adapter with one built from the freshly read arrays.
        lzadapter = new LazyAdapterWishList(this, urls, names, prices, quantitys);
        lview.setAdapter(lzadapter);
        lzadapter.imageLoader.clearCache();
        
        // Resets both the picker's shown text and its value to 0, so the next Update is refused
        // until a new quantity is chosen.
        quantityPicker.valueText.setText("0");
        quantityPicker.value = 0;
    }


	DialogInterface.OnClickListener dialogClickListenerUpdateOrDelete = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
			case DialogInterface.BUTTON_POSITIVE:
				// getValue's result is stored in a String field; a value of 0 is refused with a
				// toast and nothing is written.
				quantity = quantityPicker.getValue();
            	
               	if (Integer.valueOf(quantity) == 0){
               		Toast.makeText(getApplicationContext(), "Cannot set Qty to 0, if you want zero then click on the item and choose 'Delete' instead", Toast.LENGTH_LONG).show();
               	} else{
	               	db.open();
	            	// ids.get(rowId) turns the row position from the last onItemClick into the
	            	// wish-list id.
	            	db.updateQuantity(ids.get(rowId), quantity);
	            	db.close();
	            	updateListView();
               	}
				break;

			case DialogInterface.BUTTON_NEGATIVE:
            	Log.d("Row to delete is: ", String.valueOf(rowId));
            	db.open();
            	// The Delete button removes the tapped row by its id and then rebuilds the list
            	// and total.
            	db.deleteRowFromWishlist(ids.get(rowId));
            	Log.d("Deleted", "DELETED DELETED");
				db.close();
            	updateListView();
				break;

			case DialogInterface.BUTTON_NEUTRAL:
			   //Cancel button clicked do nothing
				break;
			}
		}
	};

	@Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// The position is kept in a field because the dialog listener only runs after a button is
		// pressed.
		rowId = position;
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage("Update quntity or delete item?\n(If you are updating then choose the new quantity first)").setPositiveButton("Update", dialogClickListenerUpdateOrDelete)
		        .setNegativeButton("Delete", dialogClickListenerUpdateOrDelete).setNeutralButton("Cancel", dialogClickListenerUpdateOrDelete).show();

	}
}
