/*
 * Shows one product's details and a scrolling gallery of every product's image, and lets the user
 * switch to another product by tapping the gallery. onCreate fills the text views from the
 * "selected*" extras. It then takes the main image from a cache directory on external storage,
 * with files named by the URL's hashCode, or starts downloadImages, which shows the image and also
 * writes that cache file. loadGallery fills one Drawable slot per URL in the background and then
 * attaches the adapter and a tap listener. A tap stores selectedPosition and runs
 * updateBodyFromGallery, which copies that index from the parallel arrays into the selected fields
 * and refreshes the views and the main image.
 */
package aria.android.beta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class productActivity extends Activity {
	
	//Product data
	String[] names,prices,Urls,stocks,quickCodes,summarys,brands;
	/**
	 * These fields hold the product on screen. onCreate sets them from the extras and each gallery
	 * tap overwrites them, so the wishlist button always sends the product shown last.
	 */
	String selectedName="",selectedPrice="",selectedUrl="",selectedStock="",selectedSummary="",selectedQuickCode="";
	String selectedBrand="";String selectedD4t="";int selectedPosition=0;
	
	/**
	 * These are looked up again in updateBodyFromGallery before each refresh.
	 */
	TextView nametv, quickcodetv, stocktv, pricetv, summarytv;
	ImageView imgView;
	//Directory used to cache images
	File cacheDir;

	//Vars required to display multiple images
	private Drawable[] image;private Gallery gallery;private AddImgAdp adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Remove title bar..it takes up too much space
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to come before setContentView, because Android refuses window
		// features once content has been added.
		setContentView(R.layout.productactivity);
		//Get the cache directory for this project
		cacheDir=new File(Environment.getExternalStorageDirectory(),"ariacache");
		//Get the bundle from the intent which called this activity here
		Bundle productInfo = getIntent().getExtras();
		//Split up the bundle here.
		names = productInfo.getStringArray("names");
		// The arrays are used as parallel lists: one index in names, prices, urls, stocks,
		// quickCodes and summarys is treated as one product by updateBodyFromGallery.
		prices = productInfo.getStringArray("prices");
		Urls = productInfo.getStringArray("urls");
		stocks = productInfo.getStringArray("stocks");
		quickCodes = productInfo.getStringArray("quickCodes");
		summarys = productInfo.getStringArray("summarys");
		selectedName=productInfo.getString("selectedName");
		selectedPrice=productInfo.getString("selectedPrice");
		selectedUrl=productInfo.getString("selectedUrl");
		selectedStock=productInfo.getString("selectedStock");
		selectedSummary=productInfo.getString("selectedSummary");
		selectedQuickCode=productInfo.getString("selectedQuickCode");
		// getStringArray returns null for a missing key, so names.length here throws if the caller
		// bundled no "names".
		Log.d("Number of items that got bundled",String.valueOf(names.length));
		Log.d("selectedD4t",selectedD4t);
		
		nametv = (TextView) findViewById(R.id.name);
		nametv.setText(selectedName);
		
		quickcodetv = (TextView) findViewById(R.id.quickcode);
		quickcodetv.setText("QC: "+selectedQuickCode);
		
		stocktv = (TextView) findViewById(R.id.stock);
		// Integer.valueOf throws NumberFormatException on a non-numeric stock. Values above 5 are
		// capped for display, so "12" shows "Stock  5+" and "3" shows "Stock  3".
		if(Integer.valueOf(selectedStock)>5)
		{
			Log.d("stocklevel is:","greater");
			stocktv.setText("Stock  "+"5+");
		}
		else
			stocktv.setText("Stock  "+selectedStock);
		
		pricetv = (TextView) findViewById(R.id.price);
		pricetv.setText("\u00A3"+" "+selectedPrice);
		
		summarytv = (TextView) findViewById(R.id.summary);
		summarytv.setText(selectedSummary);

		Log.d("Selected QuickCode:",selectedQuickCode);
		
		// The file name is the decimal hashCode of the URL string. The same URL always maps to the
		// same name, which lets this lookup, the gallery and downloadImages find each other's
		// files.
		String filename=String.valueOf(selectedUrl.hashCode());
		File f = new File (cacheDir,filename);
		
		Drawable mainImage;
		// On a cache hit the image is decoded from the file on the UI thread, and a tap on it
		// opens FullScreenImage with the URL and quick code.
		if(f.exists()){	
			mainImage = Drawable.createFromPath(new File(cacheDir,filename).getAbsolutePath());		
			Log.d("From SDCARD","");
			
			
			imgView = (ImageView) findViewById(R.id.imageView1);
			imgView.setScaleType(ImageView.ScaleType.FIT_XY);
			imgView.setImageDrawable(mainImage);
			imgView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent showFullImageIntent = new Intent(productActivity.this,FullScreenImage.class);
					Bundle  bundle = new Bundle();	
					bundle.putString("url", selectedUrl);
					bundle.putString("quickcode", selectedQuickCode);
					showFullImageIntent.putExtras(bundle);
					startActivity(showFullImageIntent);
				}
			});			
		}//if we could not find in SDCARD
		else
		{
			
			// On a cache miss the image is fetched off the UI thread. That task writes the cache
			// file, so the next visit for this URL takes the branch above.
			new downloadImages().execute();
			
		}
		// The gallery is only built when at least one product name was passed.
		if(names.length>=1)
			new loadGallery().execute();

		Button addButton = (Button)findViewById(R.id.button1);
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				Intent intent = new Intent(productActivity.this,WishlistStuffActivity.class);
				Bundle  bundle = new Bundle();
				bundle.putString("selectedName", selectedName);
				bundle.putString("selectedPrice", selectedPrice);
				bundle.putString("selectedQuickCode", selectedQuickCode);
				bundle.putString("selectedStock", selectedStock);
				bundle.putString("selectedSummary", selectedSummary);
				bundle.putString("selectedUrl", selectedUrl);

				Log.d("Sending selected: ",selectedName+selectedPrice+selectedQuickCode+selectedStock+selectedSummary+selectedUrl);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Returns null on a malformed URL or an IO error. The gallery slot for that URL then stays
	 * empty rather than failing the whole loop.
	 */
	private Drawable ImageOperations(Context ctx, String url, String saveFilename) {
	    try {
	        InputStream is = (InputStream) this.fetch(url);
	        Drawable d = Drawable.createFromStream(is, "src");
	        is.close();
	        return d;
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	        return null;
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	}
	/**
	 * URL.getContent returns whatever object the content handler produces. Callers cast it to
	 * InputStream, and that cast throws ClassCastException if the handler returns another type.
	 */
	public Object fetch(String address) throws MalformedURLException,IOException {
        URL url = new URL(address);
        Object content = url.getContent();
        return content;
    }	
	
	//Adapter class for the gallery
		public class AddImgAdp extends BaseAdapter
		{
			int GalItemBg;
			private Context cont;
			Drawable[] ds;
		
			public AddImgAdp(Context c,Drawable[] ds)
			{
				cont = c;
				this.ds = ds;

				 // This reads the theme's galleryItemBackground resource id, or 0 if it is unset.
				 // recycle hands the TypedArray back once the value has been read.
				 TypedArray typArray = obtainStyledAttributes(R.styleable.GalleryTheme);
				 GalItemBg = typArray.getResourceId(R.styleable.GalleryTheme_android_galleryItemBackground, 0);
				 typArray.recycle();
				
			}
			
			/**
			 * The count is the array length, including slots that are still null during loading.
			 */
			public int getCount() {
				return ds.length;
			}

			public Object getItem(int position) 
			{
				// Returns the position itself, not the drawable.
				return position;
			}

			public long getItemId(int position) 
			{
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) 
			{
				// convertView is ignored, so every call builds a new ImageView. A null entry in ds
				// shows as an empty frame.
				ImageView imgView = new ImageView(cont);
				
				try
				{
					imgView.setImageDrawable(ds[position]);
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					
				}
				imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imgView.setBackgroundResource(GalItemBg);			
				return imgView;
			}				
		}
		private class loadGallery extends AsyncTask<String, Void, Void>{

			@Override
			protected void onPreExecute() {
				try
				{
					Log.d("onpre","");
	               // There is one slot per URL. The adapter is attached before any download, so
	               // the gallery shows empty frames until onPostExecute attaches it again.
	               image = new Drawable[Urls.length];
	               adapter = new AddImgAdp(getApplicationContext(),image);
	               gallery =  (Gallery) findViewById(R.id.examplegallery);
					gallery.setAdapter(adapter);
				}
				catch(Exception ex)
				{
					Log.d("onpreexec","asynctask");
					ex.printStackTrace();
				}
				
			}

			@Override
			protected void onProgressUpdate(Void... values) {
			}
			@Override
			protected Void doInBackground(String... params) {
					// Each URL is looked up in the cache first and otherwise fetched from the
					// network. This loop does not write cache files.
					for(int i=0;i<Urls.length;i++)
					{
						//Find if the file already exists...
						String filename=String.valueOf(Urls[i].hashCode());
						File f = new File (cacheDir,filename);
						
						//if it does get it from the SDCARD
						if(f.exists()){
							image[i] = Drawable.createFromPath(new File(cacheDir,filename).getAbsolutePath());
							Log.d("From SDCARD","SDSDSDSDSDSDSDS");
						}
						//Looks like it is on the internet...at least it should be
						else {
						try
						{
						image[i] = ImageOperations(getApplicationContext(), Urls[i],filename);
						Log.d("From INTERNET","ENTNETNETNETNETNENT");
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
							// toasts must be shown from the UI thread
							runOnUiThread(new Runnable() {
								public void run() {
									// IO and URL errors are already handled inside
									// ImageOperations, so this toast only follows other
									// exceptions, such as a failed cast. It runs once for each URL
									// that fails.
									Toast.makeText(getApplicationContext(), "Your are not connected to the internet",Toast.LENGTH_LONG).show();
								}
							});
							Log.d("yoyoyoyo", "yoyoyoyo");
						}
						}
					}
				
				return null;
			}
			
			 protected void onPostExecute(Void result) {
				try 
				{
					
					Log.d("onpostexecute","");
					// Setting the same adapter again makes the gallery rebuild its views from the
					// now-filled array.
					gallery.setAdapter(adapter);
					gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() 
					{
						@Override
						public void onItemClick(AdapterView parent, View v, int position, long id) {
							// The tapped position is used as the index into the parallel product
							// arrays.
							selectedPosition=position;
							
							new updateBodyFromGallery().execute();

								}
					}); 
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
	 }

		}	
		
		private class downloadImages extends AsyncTask<String, Void, Void>
		{
			/**
			 * selectedD carries the decoded image from the background thread to onPostExecute. It
			 * stays null if doInBackground returns early.
			 */
			URL url;InputStream content = null;Drawable[] d = new Drawable[2];Drawable selectedD;
			
			protected void onPreExecute()
			{
				
			}
			protected Void doInBackground(String... args) 
			{				
				url=null;
				try 
				{
					url = new URL(selectedUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return null;
				}
				// The image is read whole, so that it is both shown and cached.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try {
					content = (InputStream)url.getContent();
					byte[] buffer = new byte[1024];
					// The loop reads 1024-byte chunks until read reports no more data. For
					// example, a 2500-byte image arrives as 1024, 1024 and 452 bytes.
					for (int len; (len = content.read(buffer)) > 0;)
						bytes.write(buffer, 0, len);
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
				// Decoding from the in-memory copy keeps the same bytes for the file write below,
				// because the network stream can be read only once.
				selectedD = Drawable.createFromStream(new ByteArrayInputStream(bytes.toByteArray()), "src");
				
				//Get the filename
				String filename=String.valueOf(selectedUrl.hashCode());
				//Cache image file on SD card
				File f = new File(cacheDir, filename);
		        try {
					// A failed write is only logged. The image is still shown, and the next visit
					// downloads it again.
					FileOutputStream fos = new FileOutputStream(f);
					bytes.writeTo(fos);
					fos.close();
					Log.d("Writte","File was written to sdcard");
		        } catch (IOException e1) {
					e1.printStackTrace();
				}
		        
				try {
					content.close();
				} catch (IOException e) {
					e.printStackTrace();
				}				
				return null;
			}
			
			
			protected void onPostExecute(Void params)
			{
				// This runs on the UI thread after the background work finishes.
				imgView=(ImageView)findViewById(R.id.imageView1);
				imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imgView.setBackgroundDrawable(selectedD);
			}
		}
		
		private class updateBodyFromGallery extends AsyncTask<String, Void, Void>
		{
			URL url;InputStream content = null;Drawable[] d = new Drawable[2];Drawable selectedD;
			
			protected void onPreExecute()
			{
				// onPreExecute runs on the UI thread before doInBackground, so the views can be
				// updated here, and the background step then reads the new selectedUrl.
				selectedUrl = Urls[selectedPosition];
				selectedName = names[selectedPosition];
				selectedQuickCode=quickCodes[selectedPosition];
				selectedStock=stocks[selectedPosition];
				selectedPrice=prices[selectedPosition];
				selectedSummary = summarys[selectedPosition];
				
				summarytv.setText(selectedSummary);
				
				nametv = (TextView) findViewById(R.id.name);
				nametv.setText(selectedName);
				
				quickcodetv = (TextView) findViewById(R.id.quickcode);
				quickcodetv.setText("QC: "+selectedQuickCode);
				
				stocktv = (TextView) findViewById(R.id.stock);
				// Stock is parsed and capped at "5+" the same way as in onCreate.
				if(Integer.valueOf(selectedStock)>5)
				{
					Log.d("stocklevel is:","greater");
					stocktv.setText("Stock  "+"5+");
				}
				else
					stocktv.setText("Stock  "+selectedStock);
				
				pricetv = (TextView) findViewById(R.id.price);
				pricetv.setText("\u00A3"+" "+selectedPrice);
			}
			@Override
			protected void onProgressUpdate(Void... values) {
			}
			protected Void doInBackground(String... args) 
			{				
				// The cache is checked first, and otherwise the image is decoded straight from the
				// network stream. This task does not write cache files.
				String filename=String.valueOf(selectedUrl.hashCode());
				File f = new File(cacheDir, filename);
				if(f.exists())
				{
					selectedD=Drawable.createFromPath(new File(cacheDir,filename).getAbsolutePath());
					Log.d("From SDCARD","SDSDSDSDSDSDSD");
				}
				else
				{				
				url=null;
				try 
				{
					url = new URL(selectedUrl);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return null;
				}
				try {
					content = (InputStream)url.getContent();					
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
				selectedD = Drawable.createFromStream(content, "src");
				try {
					content.close();
				} catch (IOException e) {
					e.printStackTrace();
				}	
				}
				return null;
			}
			
			
			protected void onPostExecute(Void params)
			{
				imgView=(ImageView)findViewById(R.id.imageView1);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				// If the URL was malformed or the fetch failed, selectedD is null and the image
				// view is cleared.
				imgView.setImageDrawable(selectedD);
			}
		}
		@Override 
		public void onDestroy ()
		{
			super.onDestroy();
			// System.gc only asks the runtime to collect garbage, and the runtime may ignore the
			// request.
			System.gc();
			Log.d("Clearing Garbage @ onDestroy() URGH!","");
		}
		@Override 
		public void onStop ()
		{
			super.onStop();
			System.gc();
			Log.d("Clearing Garbage @ onStop() URGH!","");
		}	
}
