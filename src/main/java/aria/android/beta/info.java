/*
 * Shows a fixed welcome message in the info layout with the title bar removed, inviting
 * suggestions through the app's forum. It uses the same layout and TextView id as the disclaimer
 * screen, and differs only in the text it sets.
 */
package aria.android.beta;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class info extends Activity
{
  String selectedUrl=	"";
  File    cacheDir;
  
  ImageView imgView;
	/** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);

      setContentView(R.layout.info);
      
      TextView tv = (TextView) findViewById(R.id.infotv);
      
      
      tv.setText("Welcome to Zephyr Computing App beta.\nIf you have any suggestions regarding the app please sign up to the Zephyr Computing forum at forums.zephyrcomputing.example and visit the announcements section. Leave your coments and suggestions there!");
		
  }

 
}
