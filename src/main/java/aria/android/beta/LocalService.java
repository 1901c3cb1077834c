/*
 * Keeps the product catalogue in step with a downloaded feed, as a started service that runs one
 * background import each time it is created. onCreate stores "updating" under "value" in the
 * shared preferences, puts up a toast and starts updateCatalogue. That task downloads a gzip file
 * from the "feedUrl" preference into the cache dir, decompresses it, parses the XML and passes the
 * fields of each "entry" to db.insertProduct. It shows progress through publishProgress: a "please
 * wait" animation while downloading, then a percentage while inserting, chosen by
 * downloadFinished. On success or failure the task calls stopSelf, and onDestroy closes db, clears
 * instance, relaunches main and shows a final toast.
 */
package aria.android.beta;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LocalService extends Service {
    private static final int APP_ID = 0;
    private NotificationManager mManager;
    /**
     * Set in onCreate and cleared in onDestroy, so isInstanceCreated reports whether the service
     * is between those two callbacks.
     */
    private static LocalService instance = null;
    
    SharedPreferences mPrefs;
    
  //progess bar % variables
    double insertProgress = 0;
    /**
     * Starts at 1 so the percentage division is never by zero before the entry count is known.
     */
    int numberOfProducts = 1;
    /**
     * Static and public, so other code can read the last percentage without binding; it is written
     * only in the percentage branch of onProgressUpdate.
     */
    public static double progress = 0;
    
    /**
     * Built at field initialisation with this service as context; opened in doInBackground, and
     * closed both there and in onDestroy.
     */
    DBAdapter db = new DBAdapter(this);
    Intent intent;

    Notification notification = null;
    
    public static boolean isInstanceCreated() { 
       return instance != null;
    }
    
    
    /**
     * Returning null means the service cannot be bound and runs only as a started service.
     */
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
            super.onCreate();
            instance = this;
            //Let them know the service has started
            String timeoutMessage = "Storefront is updating...";
            Toast.makeText(this, timeoutMessage, Toast.LENGTH_SHORT).show();
            
            mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            
            // Kept as a field because both the progress updates and onDestroy wrap it in
            // PendingIntents that lead back to main.
            intent= new Intent(this, main.class);
            //this stops a new activity instance being launched and stops this one being closed 
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            
            // A single Notification object is reused; each update calls setLatestEventInfo and
            // posts again under APP_ID, so one entry is replaced rather than a new one added.
            notification = new Notification(R.drawable.ariaicon,
                    "Storefront is updating....", System.currentTimeMillis());
            
            //Set SharedPreferences
            mPrefs = getApplicationContext().getSharedPreferences("myAppPrefs", MODE_PRIVATE);
            // commit writes synchronously, so the "updating" value is stored before the background
            // task starts.
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putString("value", "updating");
            editor.commit();
            
            // The download and import run on the AsyncTask's background thread, so onCreate
            // returns straight away.
            new updateCatalogue().execute();
    }
    
    @Override
    public void onDestroy() {
            super.onDestroy();
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0, so the
            // final notification opens main with the current flags.
            PendingIntent pi = PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            notification.setLatestEventInfo(this, "Update Complete. ",
                    "Update Complete.", pi);
            mManager.notify(APP_ID, notification);

            //cancel the notification
            mManager.cancel(APP_ID);

              // This close runs whenever the service is destroyed, in addition to the closes at
              // the end of doInBackground and in its catch.
              db.close();
              instance = null;
      
              /**Launch the main activity again once service is stopped*/  
              Intent i = new Intent(this, main.class);
              // NEW_TASK is required to start an activity from a Service context; CLEAR_TOP with
              // SINGLE_TOP brings an existing main instance forward instead of stacking another.
              i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
              startActivity(i);

            String timeoutMessage = "Storefront has finished updating ...";
            Toast.makeText(this, timeoutMessage, Toast.LENGTH_LONG).show();

    }
    
    
    /**
     * Written on the background thread and read in onProgressUpdate on the UI thread;
     * downloadFinished false selects the animation frames, true selects the percentage.
     */
    int pleaseWaitArrayPosition = 0;
    Boolean downloadFinished = false;
    private class updateCatalogue extends AsyncTask<String, Void, Void> {
        
    	
    	int downloadedSize = 0;
        /**
         * Twenty frames; the index advances modulo this length, so after the last frame it wraps
         * back to "P".
         */
        String[] pleaseWaitArray = { "P", "P.","P.l","P.l.","P.l.e","P.l.e.","P.l.e.a","P.l.e.a.","P.l.e.a.s","P.l.e.a.s.",
        		"P.l.e.a.s.e","P.l.e.a.s.e ","P.l.e.a.s.e w","P.l.e.a.s.e w.","P.l.e.a.s.e w.a","P.l.e.a.s.e w.a.",
        		"P.l.e.a.s.e w.a.i","P.l.e.a.s.e w.a.i.","P.l.e.a.s.e w.a.i.t","P.l.e.a.s.e w.a.i.t"};
    	
        protected void onPreExecute(){      
        }
        /**
         * Runs on the UI thread for each publishProgress call; the text it posts depends on
         * downloadFinished at the moment it runs.
         */
        protected void  onProgressUpdate(Void... v){
        	
        	if (downloadFinished){
	        	 // Example: 400 entries and insertProgress 101 give (101 / 400) * 100 =
	        	 // 25.25.
	        	 progress = (insertProgress / numberOfProducts) * 100;
	        	 // "#.##" gives at most two decimals and drops trailing zeros, so 25.25 shows as
	        	 // "25.25" and 50.0 as "50".
	        	 DecimalFormat df = new DecimalFormat("#.##");
	        	 String twodp = df.format(progress);
	        	 /**Update Notification to display progress*/
	            notification.setLatestEventInfo(LocalService.this, "Storefront update service", twodp + "% complete.", PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
	            mManager.notify(APP_ID, notification);
        	} else 
        	{
	            String message= pleaseWaitArray[pleaseWaitArrayPosition];
	            notification.setLatestEventInfo(LocalService.this, "Storefront Update Service ",  message, PendingIntent.getActivity(getBaseContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT));
	            mManager.notify(APP_ID, notification);
        	}
        }
           
        @Override
		protected Void doInBackground(String... arg0) {
    		try {
    			pleaseWaitArrayPosition = 0;
    			// The feed address comes from the "feedUrl" preference, falling back to the
    			// built-in default when that key is not set.
    			URL url = new URL(mPrefs.getString("feedUrl", "https://feeds.shop.example/google/android.xml.gz"));
    			HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
    			urlConnection.setRequestMethod("GET");
    			urlConnection.setDoOutput(false);
    			urlConnection.connect();
    			File stagingDir = getCacheDir();
    			// FileOutputStream truncates any temp386 left from an earlier run, so the file
    			// holds only this download.
    			File file = new File(stagingDir,"temp386");
    			FileOutputStream fileOutput = new FileOutputStream(file);
    			InputStream inputStream = urlConnection.getInputStream();
    			// The returned length is discarded; the loop below reads until end of stream
    			// without relying on it.
    			urlConnection.getContentLength();

    			downloadedSize = 0;
    			byte[] buffer = new byte[1024];
    			int bufferLength = 0;

    			// read returns -1 at end of stream, which ends the loop; a return of 0 would end
    			// it too.
    			while ( (bufferLength = inputStream.read(buffer)) > 0 ) {
    				fileOutput.write(buffer, 0, bufferLength);
    				downloadedSize += bufferLength;
    				emptylog.d("Downloaded", String.valueOf(downloadedSize));
    				
    				//update progress bar
                    // One write, so onProgressUpdate never reads an index past the last frame.
                    pleaseWaitArrayPosition = (pleaseWaitArrayPosition + 1) % pleaseWaitArray.length;
                    // One frame is published per read of up to 1024 bytes, so the animation's pace
                    // follows the number of reads rather than elapsed time.
                    publishProgress();
    			}
    			fileOutput.close();   
    			
    			urlConnection.disconnect();
    			inputStream.close();
    			// Set only after the whole body is written, so progress updates from here on show
    			// percentages.
    			downloadFinished = true;
    			
	        } catch (final MalformedURLException e) {
	            // A bad URL or a network or file error stops the service and returns before
	            // decompression and import are attempted.
	            e.printStackTrace();
	            LocalService.this.stopSelf();
	            return null;
	        } catch (final IOException e) {
	            e.printStackTrace();
	            LocalService.this.stopSelf();
	            return null;
	        }
	        
			//extract temp386 and write to outfile
	        try {
	            String source = new File(getCacheDir(), "temp386").getPath();
	            // If temp386 is not valid gzip data this throws an IOException, which the outer
	            // catch below handles by closing db and stopping the service.
	            GZIPInputStream infile = new GZIPInputStream(new FileInputStream(source));
	            String target = new File(getCacheDir(), "outfile").getPath();
	            OutputStream out = new FileOutputStream(target);
	            
	            byte[] buf = new byte[1024];
	            int len;
	            while ((len = infile.read(buf)) > 0){
	                out.write(buf, 0, len);
	            }
	            infile.close();
	            out.close();
	            
	            //Delete temp386 file 
	            File stagingDir = getCacheDir();
	            File file2 = new File(stagingDir,"temp386");
	            // The compressed copy is removed once its contents are in outfile.
	            file2.delete();
	            
	            //Read outfile and parse XML data
	            InputStream feedStream = new FileInputStream(target); 
	            
	            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
	            //refuse doctypes so the downloaded feed cannot pull in external entities
	            try {
	                // setFeature throws ParserConfigurationException when the parser lacks this
	                // feature; the fallback then leaves entity references unexpanded.
	                docBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	            } catch (ParserConfigurationException e) {
	                docBuilderFactory.setExpandEntityReferences(false);
	            }
	            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
	            // The whole feed is parsed into an in-memory DOM before any row is inserted.
	            Document dom = docBuilder.parse(feedStream);
	            
	            feedStream.close();
	            
	            File file3 = new File(stagingDir,"outfile");
	            // The decompressed file is deleted right after parsing, since the DOM already
	            // holds all the data.
	            file3.delete();
	            
	            emptylog.d("inputstream open","inputstream open");

	            Element root = dom.getDocumentElement();
	            
	            // getElementsByTagName matches "entry" elements at any depth under the root, in
	            // document order.
	            NodeList items = root.getElementsByTagName("entry");
	            // The entry count is the total for the percentage.
	            numberOfProducts = items.getLength();
	            
	        	String strText = "";
	        	String valueName = "";
	        	String valuePrice = "";
	        	String valueBrand = "";
	        	String valueQuickCode = "";
	        	String valueImageLink = "";
	        	String valueProductType = "";
	        	String valueStock = "";
	        	String valueSummary = "";
	        	String valueCategory = "";
	        	String valuePriceExVat = "";
	        	String valueD4T = "";
	        	String propertyName = "";
	        	
	        	//open DB connection
	            db.open();  	            
            
	            for ( int i = 0; i < items.getLength(); i++  ) {
	                // Each entry starts empty, so a tag it lacks takes nothing from the entry before.
	                valueName = valuePrice = valueBrand = valueQuickCode = valueImageLink = valueProductType = valueStock = valueSummary = valueCategory = valuePriceExVat = valueD4T = "";
	                Node item = items.item(i);
	                NodeList properties = item.getChildNodes();
	                // Child nodes include whitespace text nodes between tags; these have no child,
	                // so the skip check below passes over them.
	                for ( int j = 0; j < properties.getLength(); j++) {
	                    Node property = properties.item( j );
	                    propertyName = property.getNodeName();
	                    // An empty tag has no text to read and keeps its empty value; the image link
	                    // has its own catch below.
	                    if (property.getFirstChild() == null && !propertyName.equalsIgnoreCase("g:image_link")) continue;
	                    // Only the first child's value is read, so a tag whose text is split
	                    // across several child nodes keeps only the first part.
	                    if ( propertyName.equalsIgnoreCase("title") ) {
	                        //get name xml tag
	                        strText = property.getFirstChild().getNodeValue();
	                        emptylog.d("Product Name: ", strText);
	                        valueName = strText;
	                    }
	                    if ( propertyName.equalsIgnoreCase("g:price") ) {
	                        //get price xml tag
	                        strText = property.getFirstChild().getNodeValue();
	                        valuePrice = strText;
	                    }
	                    if ( propertyName.equalsIgnoreCase("category") ) {
	                        //get category xml tag
	                        strText = property.getFirstChild().getNodeValue();
	                        valueCategory = strText;
	                    }
	                    if ( propertyName.equalsIgnoreCase("g:brand") ) {
	                        //get brand xml tag
	                        strText = property.getFirstChild().getNodeValue();
	                        valueBrand = strText;
	                    }
	                    if ( propertyName.equalsIgnoreCase("g:id") ) {
	                        //get id xml tag
	                        strText = property.getFirstChild().getNodeValue();
	                        valueQuickCode = strText;
	                    }
	                    if ( propertyName.equalsIgnoreCase("g:image_link") ) {
	                    	// Only the image link has its own catch, so an empty image tag gives
	                    	// "No Image" instead of an empty value.
	                    	try {
		                        //get image link xml tag
	                    		strText = property.getFirstChild().getNodeValue();
		                        emptylog.d("Brand: ", strText);
		                        valueImageLink = strText;
	                    	}
	                    	catch (Exception e) {
	                    		e.printStackTrace();
	                    		valueImageLink = "No Image";
	                    		emptylog.d("", valueImageLink);
	                    	}
	                    }
	                    if ( propertyName.equalsIgnoreCase("g:product_type") ) {
	                        //get product type xml tag
	                        strText = property.getFirstChild().getNodeValue();
	                        valueProductType = strText;
	                    }
	                    if ( propertyName.equalsIgnoreCase("stock") ) {
	                        //get stock copy xml tag
	                        strText = property.getFirstChild().getNodeValue();
	                        valueStock = strText;
	                    }
	                    if ( propertyName.equalsIgnoreCase("summary") ) {
	                        //get summary copy xml tag
	                        strText = property.getFirstChild().getNodeValue();
	                        valueSummary = strText;
	                    }
	                    if ( propertyName.equalsIgnoreCase("priceexvat") ) {
	                        //get price ex vat copy xml tag
	                        strText = property.getFirstChild().getNodeValue();
	                        valuePriceExVat = strText;
	                    }
	                    if ( propertyName.equalsIgnoreCase("d4t") ) {
	                        //get d4t copy xml tag
	                        strText = property.getFirstChild().getNodeValue();  
	                        valueD4T = strText;
	                    }
	                    
	                }
                
	                //increment progress bar +1 on insert
	                insertProgress ++;
                    publishProgress();
                    
	                //insert row into table
	                db.insertProduct(valueName, valuePrice, valueCategory, valueBrand, valueQuickCode, valueImageLink, valueProductType, valueStock, valueSummary, valuePriceExVat, valueD4T);
	            }
	        }
	        catch (Exception e) {
	            // Any failure during decompression, parsing or insertion closes db and stops the
	            // service.
	            e.printStackTrace();
	            db.close();
	            LocalService.this.stopSelf();
	            return null;
	        }
	        
            //close DB connection
            db.close();
            
            
			return null;
        }
        /**
         * Runs on the UI thread after doInBackground returns; stopping here triggers onDestroy's
         * final notification, relaunch and toast.
         */
        protected void onPostExecute(Void unused) {
        	LocalService.this.stopSelf();
        }
    }
}
