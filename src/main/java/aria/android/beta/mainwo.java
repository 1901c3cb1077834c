package aria.android.beta;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subcategory list for Components or Peripherals. It needs the "types", "blanks" and "selection"
 * extras from main.loadMainwoActivity, and onCreate fails if the intent has no extras.
 */
public class mainwo extends Activity implements AdapterView.OnItemClickListener{
	InputStream in;
	ImageView iv;
	ListViewCustomAdapter adapterTop;
	ListView lviewTop;
	List<String> typesForThisTypeList;
	DBAdapter db = new DBAdapter(this);
	String selectionToSend="";
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainwo);
        
        Bundle bundle=this.getIntent().getExtras();
        String[] typesForThisType=bundle.getStringArray("types");
        String[] blanks=bundle.getStringArray("blanks");
        
        String selection=bundle.getString("selection");
        // Copied so onItemClick can map a row position back to its name.
        typesForThisTypeList= new ArrayList<String>(Arrays.asList(typesForThisType));
        
        //**********************************************************************************************
      //handle the click of the wishList button and change the view to the wish list class
        final ImageButton wishListButton = (ImageButton) findViewById(R.id.wishListButton);
        wishListButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent=new Intent(mainwo.this,MasterWishList.class);
            	startActivity(intent);
            }
        });
        
        //**********************************************************************************************
        if(selection.matches("Components"))
        {
        	//create the object to populate the top part of the listview with the main product types  
	        lviewTop=(ListView) findViewById(R.id.listView3);  
	        // Eleven icons, matched by index with the eleven Components names sent from main.
	        adapterTop =new ListViewCustomAdapter(this,typesForThisType,blanks,new int[]{R.drawable.motherboards,R.drawable.cpu,R.drawable.harddrives,R.drawable.memory,R.drawable.graphics,R.drawable.soundcards,R.drawable.ssd,R.drawable.dvd,R.drawable.fans,R.drawable.psu,R.drawable.controllers});
	        lviewTop.setAdapter(adapterTop);
	        lviewTop.setOnItemClickListener(this);
	        
	        //quick test - for debugging only
	        for(int i=0;i<typesForThisType.length;i++)
	        {
	        	Log.d("types types", typesForThisType[i]);
	        }
	        Log.d("selection is   :",selection);
        }
        
        // Neither "Components" nor "Peripherals" contains regex metacharacters, so matches() acts
        // as an exact whole-string comparison here. For any other selection no adapter or item
        // listener is attached.
        if(selection.matches("Peripherals"))
        {
        	 lviewTop=(ListView) findViewById(R.id.listView3);  
		        // Ten icons, matched by index with the ten Peripherals names sent from main.
		        adapterTop =new ListViewCustomAdapter(this,typesForThisType,blanks,new int[]{R.drawable.blanks,R.drawable.bluetooth,R.drawable.connectors,R.drawable.keyboards,R.drawable.mice,R.drawable.microphones,R.drawable.printers,R.drawable.headphones,R.drawable.switchboxes,R.drawable.webcams});
		        lviewTop.setAdapter(adapterTop);
		        lviewTop.setOnItemClickListener(this);
		      //quick test - for debugging only
		        for(int i=0;i<typesForThisType.length;i++)
		        {
		        	Log.d("types types", typesForThisType[i]);
		        }
		        Log.d("selection is   :",selection);	
        }
        //**********************************************************************************************
        //handle the click of the search button and load the SearchResultsActivity.java
        final ImageButton  searchButton= (ImageButton) findViewById(R.id.searchButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				Intent intent=new Intent(mainwo.this,SearchResultsActivity.class);
				startActivity(intent);
            }
        });

        
        //set the aria logo and make it visible
        iv=(ImageView)findViewById(R.id.ImageView01);
        iv.setImageResource(R.drawable.aria_logo);
        iv.setVisibility(ImageView.VISIBLE);
	 
        //handle the click of the dealtoday Button and change the view to the dealtoday class (widget button)
        final ImageButton dealsButton = (ImageButton) findViewById(R.id.dealtoday);
        // FIT_XY stretches the image to the button bounds without keeping its aspect ratio.
        dealsButton.setScaleType(ImageView.ScaleType.FIT_XY);
        dealsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(LocalService.isInstanceCreated()){
					// stay here while the update runs
				}else{
            	// Finishing first takes this list off the back stack, so Back from the deals
            	// screen skips it.
            	mainwo.this.finish();
				Intent intent=new Intent(mainwo.this,dealtodayactivity.class);
				startActivity(intent);
            	}
            }
        });
   
    }

    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
           MenuInflater inflater = getMenuInflater();
           inflater.inflate(R.menu.menumainwo, menu);
           return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      // Handle item selection
      switch (item.getItemId()) {
         case R.id.info:
              info();
              return true;

         default:
              return super.onOptionsItemSelected(item);
       }
    }
    
    public void info(){
    	 Intent intent=new Intent(this,info.class);
		 startActivity(intent);
    }

	/**
	 * The position indexes typesForThisTypeList, which holds the same names in the same order as
	 * the adapter rows, so the selection sent is the tapped row's label.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		//pass the chosen product type to the next activity, which shows all products for this type
		String selection=typesForThisTypeList.get(position); 
		
		Bundle bundle=new Bundle();
		bundle.putString("selection",selection);
		Intent intent=new Intent(this, activitywo.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
    
}
