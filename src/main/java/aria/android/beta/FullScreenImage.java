/*
 * Opens a title-less screen: onCreate removes the title bar before inflating fullimage, reads the
 * url extra and hands it to a new ImageLoader, which fills the image view in the background.
 */
package aria.android.beta;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

/**
 * Shows the product image of the "url" extra over the whole screen, from the ariacache file or
 * downloaded.
 */
public class FullScreenImage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fullimage);
		String url = getIntent().getExtras().getString("url");
		new ImageLoader().DisplayImage(url, (ImageView) findViewById(R.id.image));
	}
}
