/*
 * Editor-action listener that returns true, meaning handled, only for the keyboard's Done action,
 * so the TextView skips its default handling; every other action keeps the default.
 */
package aria.android.beta;

import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			if(actionId == EditorInfo.IME_ACTION_DONE)
				{Log.d("BOOOM", "DONE CLICKED");
				
						
	            handled = true;
	        }
	        return handled;
	    }
	}
