/*
 * Wraps android.util.Log with one static method per level, each forwarding only when LOG is true;
 * since LOG is a final false, every call here logs nothing.
 */
package aria.android.beta;

import android.util.Log;

public class emptylog {

    static final boolean LOG = false;
    
    public static void i(String tag, String string) {
        if (LOG) Log.i(tag, string);
    }
    
    public static void e(String tag, String string) {
    	if (LOG) Log.e(tag, string);
    }
    
    public static void d(String tag, String string) {
    	if (LOG) Log.d(tag, string);
    }
    
    public static void v(String tag, String string) {
    	if (LOG) Log.v(tag, string);
    }
    
    public static void w(String tag, String string) {
    	if (LOG) Log.w(tag, string);
    }   
}
