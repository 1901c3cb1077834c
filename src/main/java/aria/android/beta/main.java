/*
 * Serves as the app's home screen: a list of seven product categories plus a row of image buttons,
 * each opening another activity with a "selection" string in its extras. On the first launch, or
 * from the update menu item, update() calls dropTable and then createTable on the DBAdapter,
 * starts LocalService and finishes this screen. While LocalService reports an instance, every list
 * and button handler shows a toast with its progress instead of navigating. The Peripherals row
 * and the components button go through loadMainwoActivity, which sends mainwo a list of sub-types
 * with matching blank subtitles. The selection field is shared by all handlers, and each one
 * overwrites it before use.
 */
package aria.android.beta;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;

public class main extends Activity {
		EditText searchBar; 
		/**
		 * Set to true in onCreate only when the display height is exactly 320 pixels. Nothing here
		 * sets it back to false, and because it is static, once set it stays true for later
		 * instances in the same process.
		 */
		public static Boolean screenIsSmall=false;
		InputStream in;
			//main list for component classes
		String[] productTypes={"Flash / USB Storage","Networking","Cables","Peripherals","Sound and Vision","Software","Security Devices" };
		/**
		 * Subtitles parallel to productTypes and images: index i of all three arrays describes
		 * list row i. All three hold seven entries, and rows with no subtitle get an empty string.
		 */
		String[] productsIncluded={"SD Cards, Micro SD Cards and USB Pens","Routers Access Points, Networking gear","","Blank CD's and DVD's, Bluetooth Devices, Connectors, Keyboards, Mice, Microphones, Printers, Speakers and headsets, Switch boxes, Webcams","","Operating Systems, Anti Virus, Online Security",""};
		/**
		 * Row icons in the same order as productTypes.
		 */
		private static int[] images={R.drawable.flashusb,R.drawable.networking,R.drawable.cables,R.drawable.peripherals,R.drawable.soundandvision,R.drawable.software,R.drawable.security};
		ImageAndTextListAdapter withImageAdapter;
		ListViewCustomAdapter adapterTop;
		ListViewBottomCustomAdapter adapterBottom;
		ListView lviewTop;
		List bottomListViewList;
		ListView lviewBottom;
		/**
		 * Built when the activity is constructed, with this activity as context. It is only opened
		 * and closed inside update().
		 */
		DBAdapter db = new DBAdapter(this);
		String selectionToSend="";
		ImageView iv;
		/**
		 * Holds the value of the most recent click that navigated. Each handler assigns it before
		 * building its intent, so no stale value is sent.
		 */
		String selection="";
		SharedPreferences mPrefs;
		
		/**
		 * Returns true when the "firstRun" key is absent, so a fresh install counts as a first
		 * run. mPrefs must already be assigned.
		 */
		public boolean getFirstRun()
		{
		    return mPrefs.getBoolean("firstRun", true);
		}
		
		/**
		 * commit() writes synchronously; its boolean result is ignored here.
		 */
		public void setRunned()
		{
		    SharedPreferences.Editor edit = mPrefs.edit();
		    edit.putBoolean("firstRun", false);
		    edit.commit();
		}
		
	    
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Must come before setContentView, because window features cannot be requested once
	        // content has been set.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.main);
	        
	        // The prefs must be loaded here, before getFirstRun is called below.
	        mPrefs = getApplicationContext().getSharedPreferences("myAppPrefs", MODE_PRIVATE);
	        
	        // Reads "value", falling back to the string "false" when the key is missing. The
	        // result is only passed on to the emptylog call below.
	        String retVal = mPrefs.getString("value", "false");
	        emptylog.d(retVal, retVal + "HERHERHHRHEHHREHREHRHH");
	        
			// setRunned() comes before update() so that relaunching after update() finishes this
			// screen does not trigger another wipe.
			if (getFirstRun())
		    {
		        //do first run stuff here then set 'firstrun' as false
		        //using the following line to edit/commit prefs
		    	setRunned();
		    	// If the service is not already running, this finishes the activity. onCreate
		    	// still runs to its end, though, so the views below are built anyway.
		    	update();
		    	// Show a message asking the user to wait for the update service to finish
		    	Toast.makeText(getApplicationContext(), "First run: Updating products...", Toast.LENGTH_LONG).show();
		    }
	        
	        
	        //create the object to populate the top part of the listview with the main product types 
	        lviewTop=(ListView) findViewById(R.id.listView3);
	        // The adapter receives the three parallel arrays, so they must stay the same length.
	        adapterTop =new ListViewCustomAdapter(this,productTypes,productsIncluded,images);
	        lviewTop.setAdapter(adapterTop);
	        // Rows map to positions 0–6 in productTypes order. Some rows send a selection string
	        // that differs from their label: row 0 "Flash / USB Storage" sends "Flash - USB
	        // Memory", and row 4 "Sound and Vision" sends "Speakers and Headsets".
	        lviewTop.setOnItemClickListener(new AdapterView.OnItemClickListener()
	        {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent;
					Bundle bundle;
					// If the update service is running, only show its progress
					if(LocalService.isInstanceCreated()){
						// "#.##" keeps at most two decimals and drops trailing zeros. With the
						// default half-even rounding, 42.5678 shows as "42.57" and 50.0 shows as
						// "50".
						DecimalFormat df = new DecimalFormat("#.##");
						String twodp = df.format(LocalService.progress);
						Toast.makeText(getApplicationContext(), "Aria update service " + twodp + "% complete", Toast.LENGTH_LONG).show();
					}else{
						// Cleared first, so any position outside 0–6 leaves it empty and starts
						// nothing.
						selection= "";
						//handle all the possible choices for what products type you can select.. then pass to the next activity.. 
						//which will provide you with a list of all the types of products that belong to this category.. which you can then pick to see all products for this type
						if(position==0)
						{
							selection="Flash - USB Memory";
							intent=new Intent(getApplicationContext(), activitywo.class);
							bundle = new Bundle();
							bundle.putString("selection",selection);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						if(position==1)
						{
							selection="Networking";
								intent=new Intent(getApplicationContext(), activitywo.class);
								bundle = new Bundle();
								bundle.putString("selection",selection);
								intent.putExtras(bundle);
								startActivity(intent);
						}
						if(position==2)
						{
							selection="Cables";
								intent=new Intent(getApplicationContext(), activitywo.class);
								bundle = new Bundle();
								bundle.putString("selection",selection);
								intent.putExtras(bundle);
								startActivity(intent);
						}
						
						if(position==3)
						{
							selection="Peripherals";
							// Peripherals opens the intermediate sub-type list in mainwo, not
							// activitywo directly.
							loadMainwoActivity(selection);
						}
						if(position==4)
						{
							// This string matches one of the Peripherals sub-types listed in
							// loadMainwoActivity.
							selection="Speakers and Headsets";
							intent=new Intent(getApplicationContext(), activitywo.class);
							bundle = new Bundle();
							bundle.putString("selection",selection);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						if(position==5)
						{
							selection="Software";
							intent=new Intent(getApplicationContext(), activitywo.class);
							bundle = new Bundle();
							bundle.putString("selection",selection);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						if(position==6)
						{
							selection="Security Devices";
							intent=new Intent(getApplicationContext(), activitywo.class);
							bundle = new Bundle();
							bundle.putString("selection",selection);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
	        });
	        
	        //handle the click of the wishList button and change the view to the wish list class   (widget button)
	        final ImageButton wishListButton = (ImageButton) findViewById(R.id.wishListButton);
	        wishListButton.setScaleType(ImageView.ScaleType.FIT_XY);
	        wishListButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Uses the same guard as the list: while the update service exists, the click
	            	// only reports progress.
	            	if(LocalService.isInstanceCreated()){
    					DecimalFormat df = new DecimalFormat("#.##");
    					String twodp = df.format(LocalService.progress);
    					Toast.makeText(getApplicationContext(), "Aria update service " + twodp + "% complete", Toast.LENGTH_LONG).show();
    				}else{
    					Intent intent=new Intent(main.this,MasterWishList.class);
    					startActivity(intent);
    				}
	            }
	        });
	        
	        
	        
	        //handle the click of the dealtoday Button and change the view to the dealtoday class (widget button)
	        final ImageButton dealsButton = (ImageButton) findViewById(R.id.dealtoday);
	        dealsButton.setScaleType(ImageView.ScaleType.FIT_XY);
	        dealsButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	if(LocalService.isInstanceCreated()){
    					DecimalFormat df = new DecimalFormat("#.##");
    					String twodp = df.format(LocalService.progress);
    					Toast.makeText(getApplicationContext(), "Aria update service " + twodp + "% complete", Toast.LENGTH_LONG).show();
    				}else{
    					Intent intent=new Intent(main.this,dealtodayactivity.class);
    					startActivity(intent);
    				}
	            }
	        });

	        
	        
	        //handle the click of the search button and load the SearchResultsActivity.java
	        final ImageButton  searchButton= (ImageButton) findViewById(R.id.searchButton);
	        searchButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        searchButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	if(LocalService.isInstanceCreated()){
    					DecimalFormat df = new DecimalFormat("#.##");
    					String twodp = df.format(LocalService.progress);
    					Toast.makeText(getApplicationContext(), "Aria update service " + twodp + "% complete", Toast.LENGTH_LONG).show();
    				}else{
						Intent intent=new Intent(main.this,SearchResultsActivity.class);
						startActivity(intent);
    				}
	            }
	        });

	        
	        
	        
	        //handle the click of the Monitors button and show the monitors in the activitywo class (widget button)
	        final ImageButton MonitorsButton= (ImageButton) findViewById(R.id.monitorsButton);
	        // "Monitors", "Laptops" and "PC System" are not rows in productTypes; these selections
	        // are reachable only through their buttons.
	        MonitorsButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	if(LocalService.isInstanceCreated()){
    					DecimalFormat df = new DecimalFormat("#.##");
    					String twodp = df.format(LocalService.progress);
    					Toast.makeText(getApplicationContext(), "Aria update service " + twodp + "% complete", Toast.LENGTH_LONG).show();
    				}else{
						selection="Monitors";
						Intent intent=new Intent(getApplicationContext(),activitywo.class);
	        			Bundle bundle = new Bundle();
						bundle.putString("selection",selection);
						intent.putExtras(bundle);
						startActivity(intent);
    				}
	            }

	        });

	        
	        //handle the click of the laptops Button and show the laptops in the activitywo class (widget button)
	        final ImageButton LaptopsButton= (ImageButton) findViewById(R.id.LaptopsButton);
	        LaptopsButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	if(LocalService.isInstanceCreated()){
    					DecimalFormat df = new DecimalFormat("#.##");
    					String twodp = df.format(LocalService.progress);
    					Toast.makeText(getApplicationContext(), "Aria update service " + twodp + "% complete", Toast.LENGTH_LONG).show();
    				}else{
						selection="Laptops";
						Intent intent=new Intent(getApplicationContext(),activitywo.class);
	        			Bundle bundle = new Bundle();
						bundle.putString("selection",selection);
						intent.putExtras(bundle);
						startActivity(intent);
    				}
	            }
	        });
	        
	        
	        
	      //handle the click of the systems Button and show the PC systems in the activitywo class (widget button)
	        final ImageButton systemsButton= (ImageButton) findViewById(R.id.systemsButton);
	        systemsButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	if(LocalService.isInstanceCreated()){
    					DecimalFormat df = new DecimalFormat("#.##");
    					String twodp = df.format(LocalService.progress);
    					Toast.makeText(getApplicationContext(), "Aria update service " + twodp + "% complete", Toast.LENGTH_LONG).show();
    				}else{
						selection="PC System";
						Intent intent=new Intent(getApplicationContext(),activitywo.class);
	        			Bundle bundle = new Bundle();
						bundle.putString("selection",selection);
						intent.putExtras(bundle);
						startActivity(intent);
    				}
	            }
	        });
	      
	      
	      //handle the click of the components Button and show the component types in the mainwo class (widget button)
	        final ImageButton componentsButton= (ImageButton) findViewById(R.id.componentsButton);
	        componentsButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	if(LocalService.isInstanceCreated()){
    					DecimalFormat df = new DecimalFormat("#.##");
    					String twodp = df.format(LocalService.progress);
    					Toast.makeText(getApplicationContext(), "Aria update service " + twodp + "% complete", Toast.LENGTH_LONG).show();
    				}else{
						selection="Components";
    					// The other caller of loadMainwoActivity. It passes the literal
    					// "Components", which the method compares by reference.
    					loadMainwoActivity(selection);
    				}
	            }
	        });
	        
	        // Fills metrics with the default display's size in pixels, which is used to set
	        // screenIsSmall.
	        DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);

	        // An exact match is required: a height of 319 or 480 leaves the flag unchanged.
	        if(metrics.heightPixels==320)
	        {
	        	screenIsSmall=true;
	        }
	        
	        emptylog.d("displaymetricsheight", String.valueOf(metrics.heightPixels));
	        if(screenIsSmall)
	        {
	        	emptylog.d("screen size", "The screen is small");
	        }
	        else
	        {
	        	emptylog.d("screen size", "The screen is large");
	        }
		
		
	    }//end oncreate
	    
	    
    /**
     * Sends mainwo three extras under the keys "types", "blanks" and "selection". mainwo uses
     * types as row titles and blanks as subtitles, and picks its icon array by selection. It also
     * looks up the clicked row's type by position and passes it on to activitywo. Only
     * "Components" and "Peripherals" start anything; any other value returns without navigating.
     */
    public void loadMainwoActivity(String selection)
    {
    	Bundle bundle;
    	
		// The == operator compares references. It matches here because both callers pass string
		// literals, which Java interns to the same object as this literal.
		if(selection=="Components")
		{
	    	// Eleven types. mainwo pairs them by index with its eleven Components icons, so adding
	    	// a type needs a matching blank and icon.
	    	String[] types={"Motherboards","CPUs - Processors","Hard Drives","Memory","Graphics Cards","Sound Cards","Solid State Drives","Blu-Ray - DVD Drives","Fans, Heatsinks, Coolers","Power Supplies","Controller Cards"};
			// One entry per name in types.
			String[] blanks={"","","","","","","","","","",""};
			// A fresh Bundle per branch carries only this branch's arrays.
			bundle=new Bundle();
			bundle.putStringArray("types",types);
			bundle.putStringArray("blanks",blanks);
			bundle.putString("selection", selection);
			Intent mainwoIntent=new Intent(this,mainwo.class);
			mainwoIntent.putExtras(bundle);
			startActivity(mainwoIntent);
		}
		
		if(selection=="Peripherals")
		{
			// Ten types, matching the ten icons mainwo uses for Peripherals.
			String[] types={"Blank CDs - DVDs","Bluetooth Devices","Connectors","Keyboards","Mice","Microphones","Printers","Speakers and Headsets","Switch Boxes","Webcams"};
			// Ten empty subtitles, one per entry in types.
			String[] blanks={"","","","","","","","","",""};
			
			bundle=new Bundle();
			bundle.putStringArray("types",types);
			bundle.putStringArray("blanks",blanks);
			bundle.putString("selection", selection);
			Intent mainwoIntent=new Intent(this,mainwo.class);
			mainwoIntent.putExtras(bundle);
			startActivity(mainwoIntent);
		}
    }
	    
	    
    
    
	    /**
	     * Returning true lets the inflated menu be displayed.
	     */
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	           MenuInflater inflater = getMenuInflater();
	           inflater.inflate(R.menu.menu, menu);
	           return true;
	    }

	    /**
	     * Each handled item returns true to consume the selection. Any other item goes to the
	     * superclass.
	     */
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	      // Handle item selection
	      switch (item.getItemId()) {
	         case R.id.info:
	              info();
	              return true;
	         case R.id.update:
	              // update() closes this screen itself once it has started the service.
	              update();
	              return true;
	         case R.id.ariaifix:
	              ariaIFix();
	              return true;
	         default:
	              return super.onOptionsItemSelected(item);
	       }
	    }
	    
	    public void ariaIFix()
		  { 
		      	Intent intent=new Intent(this,ariaifix.class);
			    startActivity(intent);
		  }
	    
	    /**
	     * When no LocalService instance exists, this rebuilds the table and starts the service.
	     * From then on, every guarded handler here only reports progress until the service's
	     * instance is gone.
	     */
	    public void update(){
	    	if(LocalService.isInstanceCreated()){
				DecimalFormat df = new DecimalFormat("#.##");
				String twodp = df.format(LocalService.progress);
				Toast.makeText(getApplicationContext(), "Aria update service " + twodp + "% complete", Toast.LENGTH_LONG).show();
			}else{
				// The open and close calls bracket the dropTable and createTable calls, so the
				// connection is released before the service starts.
				db.open();
		    	db.dropTable();
		    	db.createTable();
		    	db.close();
		    	// The service is started only after createTable has returned.
		    	startService(new Intent(main.this, LocalService.class));
		    	finish();
			}
	    }
	    /**
	     * Opens the info screen with no extras.
	     */
	    public void info(){
	    	 Intent intent=new Intent(this,info.class);
			 startActivity(intent);
	    }

}
