/*
 * Screen that sends the user's wish list to a remote quote service as a form post, tagged with the
 * mobile number typed in. Pressing the button runs confirmAsync, whose background step reads the
 * number and walks the wish list rows. For each row it looks up the quick code's ex-VAT price in
 * the catalog, then builds numbered form fields and posts them with Basic authentication. The
 * reply body is shared through the answer field: when the task ends the screen shows thanks only
 * for a non-empty reply, then always closes. The options menu opens the info and disclaimer
 * screens.
 */
package aria.android.beta;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class ConfirmQuickCodePost extends Activity {
	
/**
 * Built with this activity as context; the helper opens the database file only when open is called
 * in the background task.
 */
DBAdapter db = new DBAdapter(this);
/**
 * Mobile number read from the text box by the background task; an empty value stops the post.
 */
String userID="";
/**
 * Reply body from the quote service, written in doInBackground and read in onPostExecute. It stays
 * empty on a network error, a refused post or a missing number, and that suppresses the thanks
 * message.
 */
String answer = "";
String enteredName = "";


@Override
public void onCreate(Bundle savedInstanceState) {
	
	

    super.onCreate(savedInstanceState);
    
    // Must come before setContentView, because Android rejects window features requested once
    // content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.confimpost);
    TextView tv =(TextView)findViewById(R.id.textView1);
    tv.setText("Confirm you would like to generate a Quick Quote from your Wish List and send it to the Example Store counter by entering your mobile number and pressing 'send'. \n\nPlease press 'menu' and then disclaimer prior to using this service.");
    Log.d("confirm activity", "confirm activity started");
    
    Button b =(Button) findViewById(R.id.button1);
    b.setOnClickListener(new View.OnClickListener() {
 	   public void onClick(View v) {
 		   // An AsyncTask instance can run only once, so each press builds a new one.
 		   new confirmAsync().execute();
 	               
 	   } 
    });
 }


/**
 * Fills the options menu with the info and disclaimer items; returning true lets the menu be
 * shown.
 */
public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.disclaimer, menu);
    return true;
}
	       
/**
 * Returns true for the two items handled here so the event stops; any other item goes to the
 * superclass.
 */
public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
       
        case R.id.info:
            info();
            return true;
        case R.id.disclaimer:
        	disclaimer();
            return true;
           
        default:
            return super.onOptionsItemSelected(item);
    }
}
public void info(){
	Intent intent = new Intent(this, info.class);
    startActivity(intent);
    
	
}
public void disclaimer(){
	Intent intent = new Intent(this, disclaimer.class);
    startActivity(intent);
    
	
}
/**
 * Form fields for the post, rebuilt from scratch on each run that has a number.
 */
List<NameValuePair> nameValuePairs;
/**
 * Runs the whole send off the UI thread; execute is called with no arguments, so urls is never
 * read.
 */
public class confirmAsync extends AsyncTask<String, Void, Void> {
	
	
	/**
	 * Clears any earlier reply so that a previous success cannot trigger the thanks message for
	 * this run.
	 */
	protected void onPreExecute() {
		answer = "";

		
	}
	/**
	 * Runs on a worker thread, so every toast from here goes through runOnUiThread; null is the
	 * required Void result.
	 */
	protected Void doInBackground(String... urls) {
		
		EditText et = (EditText) findViewById(R.id.editText1);
		userID = et.getText().toString();
		// matches with an empty pattern is true only for the empty string, so any typed text, even
		// a single space, counts as a number.
		if (!userID.matches("")) {
		       Log.d("confirm activity", "button clicked");
		       // open must come before getWishList, since the adapter's db handle is set only
		       // there.
		       db.open();
		       Cursor wishList = db.getWishList();
		       
		       // Row count, sent as numlines so the receiver knows how many numbered field triples
		       // follow.
		       int numOfLines = wishList.getCount();
	         
	         
	           
		       
		       
				
				 // Field layout: identification, numlines, then orderPriceN, orderQuickCodeN and
				 // orderQuantityN for each row. Example: two rows give numlines 2 and fields
				 // numbered 1 and 2, eight pairs in all.
				 nameValuePairs = new ArrayList<NameValuePair>();
				
				 nameValuePairs.add(new BasicNameValuePair("identification", "Droid: " + userID));
				 nameValuePairs.add(new BasicNameValuePair("numlines", String.valueOf(numOfLines)));
		       
		       
		       
			   // wishtbl columns in table order are _id, name, price, quickcode, quantity, url, so
			   // index 3 is the quick code and index 4 the quantity.
			   wishList.moveToFirst();
			   // Field numbers start at 1, so the first row becomes orderPrice1.
			   int i=1;
			   String priceExVat;
			   while(wishList.isAfterLast() == false) {
				   
				   
				   
				   // The price sent is looked up in the catalog table by quick code, rather than
				   // taken from the wish list's own price column.
				   Cursor pricewithoutvat = db.getPriceExVat(wishList.getString(3));
				   // A quick code no longer in the catalog has no price, so its line goes with an empty one.
				   priceExVat = pricewithoutvat.moveToFirst() ? pricewithoutvat.getString(0) : "";
				   pricewithoutvat.close();
				   Log.d("price without vat", priceExVat);
				   //price
				   nameValuePairs.add(new BasicNameValuePair("orderPrice"+(i), priceExVat));
				   //qc
				   nameValuePairs.add(new BasicNameValuePair("orderQuickCode"+(i), wishList.getString(3)));
				   //quantity
				   nameValuePairs.add(new BasicNameValuePair("orderQuantity"+(i), wishList.getString(4)));
			   i++;
				   wishList.moveToNext();
			   }
			   // Cursor and database are both closed before the network call, so nothing stays
			   // open while waiting for the reply.
			   wishList.close();
			   db.close();
		       Log.d("Number of lines on wishlist", String.valueOf(numOfLines));
		    
	           HttpClient httpclient = new DefaultHttpClient();
	           SharedPreferences prefs = getApplicationContext().getSharedPreferences("myAppPrefs", MODE_PRIVATE);
	           // The post address comes from quoteUrl in myAppPrefs, with a built-in fallback. The
	           // header added next is a Basic Authorization header sent with the first request:
	           // its last argument false selects the server header rather than the proxy one, and
	           // the credentials are encoded as UTF-8.
	           HttpPost httppost = new HttpPost(prefs.getString("quoteUrl", "https://www.shop.example/static/android/droid_add.php"));
	          // add header: the shop's account is read from the settings
				httppost.addHeader(BasicScheme.authenticate(
						new UsernamePasswordCredentials(prefs.getString("quoteUser", "YOUR_USERNAME"), prefs.getString("quotePassword", "YOUR_PASSWORD")),
						"UTF-8", false));
				
	           // Both catch paths show the same toast and leave answer empty. Building the entity
	           // and executing can throw IOException, and a non-200 status is thrown as
	           // ClientProtocolException inside this try.
	           try {
	               // Add your data    
	              
	               httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	               // Execute HTTP Post Request
	               HttpResponse response = httpclient.execute(httppost);
	               // A refused or failed post gets the error toast below, not the thanks.
	               if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
	            	   throw new ClientProtocolException(response.getStatusLine().toString());
	              
	               // The response body is kept in answer; the thanks is shown only when it is not empty.
	               answer = EntityUtils.toString(response.getEntity());
	           	 
	        		Log.d("HTTP RESPONSE ", answer);
	           } catch (ClientProtocolException e) {
	               // toasts must be shown from the UI thread
	               runOnUiThread(new Runnable() {
	            	   public void run() {
	            		   Toast.makeText(getApplicationContext(), "Error Generating Quick Quote, please check your internet connection", Toast.LENGTH_LONG).show();
	            	   }
	               });
	               e.printStackTrace();
	           } catch (IOException e) {
	        	   runOnUiThread(new Runnable() {
	            	   public void run() {
	            		   Toast.makeText(getApplicationContext(), "Error Generating Quick Quote, please check your internet connection", Toast.LENGTH_LONG).show();
	            	   }
	               });
	        	   e.printStackTrace();
	           }
	           
	      }
		else {
			
			// An empty number skips the database and the network entirely; answer stays empty, so
			// the screen closes with only this toast.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "You must enter your mobile number ", Toast.LENGTH_LONG).show();
				}
			});
			
		}
		return null;
	}
	/**
	 * Runs on the UI thread after the background step, so the toast can be made directly.
	 */
	protected void onPostExecute(Void unused) {
		if (!answer.matches("")) {
			
			Toast.makeText(getApplicationContext(), "Thank you, your quick quote was sent", Toast.LENGTH_LONG).show();
			Log.d("answer NOT empty","answer isnt empty");
			
		}
		// The screen closes in every case, including errors and a missing number, so the user must
		// reopen it to try again.
		finish();
		
	}	
	  
		
}
  
}
