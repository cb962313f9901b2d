/*
 * Loads the native SAF library once, at class initialization, unless Environment.skipNativeLibrary
 * is set, and declares three native entry points. A failed load is logged with a fixed code, and
 * libraryLoaded stays false.
 */
package valledor.framework.jni;

import android.util.Log;

import com.midp.compat.env.Environment;

public class SAF_Jni {
    private static boolean libraryLoaded = false; 
    private static final String TAG = "SAF_Jni";
   
	static{
		try{
			if(!Environment.skipNativeLibrary){
			    System.loadLibrary("SAF"); 
			    libraryLoaded = true;
			}
		}catch(UnsatisfiedLinkError e){
	    	  Log.e(TAG, "SAF-A Exception:515001");
		}
		
	}
    public static native int getVersion();
    
    public static native boolean checkPidWithPort(int pid,int port);
    
    public static native boolean keyVerify(String platAccount, String plat);
}
