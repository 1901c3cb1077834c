/*
 * Shows a fixed disclaimer in the shared info layout with no title bar. The text tells users to
 * run the catalogue update from the home screen menu before sending a quotation, because stock and
 * prices may be out of date.
 */
package aria.android.beta;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class disclaimer extends Activity
{
  String selectedUrl=	"";
  File    cacheDir;
  
  ImageView imgView;
	/** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
     
      // requestWindowFeature has to come before setContentView; the platform rejects the request
      // once content has been added.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);

      setContentView(R.layout.info);
      
      TextView tv = (TextView) findViewById(R.id.infotv);
      
      tv.setText("Disclaimer\n\n Prior to sending your quick quotation through to the Zephyr Computing counter you should update the internal catalogue by going to the Zephyr Computing app home screen and pressing the 'menu' button on your handset and then touching 'update'. This will ensure that you are seeing the most current values for stock and prices. \n\n - Zephyr Computing will not be held resposible for inaccurate levels of stock or prices");
		
  }

 
}
