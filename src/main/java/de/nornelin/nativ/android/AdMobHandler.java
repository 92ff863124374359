/*
 * Loads AdMobHandlerImpl by name through reflection once, when the class initializes, and logs a
 * failure. The static lifecycle methods forward to that instance.
 */
package de.nornelin.nativ.android;

import de.nornelin.nativ.Nativ;

public class AdMobHandler {
    static public interface IF{
        public void onPause();
        public void onResume();
        public void onDestroy();
    }
    static IF impl;
    static {
        try {
            impl = (IF) Class.forName("de.nornelin.nativ.android.AdMobHandlerImpl").newInstance();
        } catch (Exception e){
            Nativ.e("Can not create AdMobHandlerImpl",e);
        }
    }
    static void onPause(){
        impl.onPause();
    }
    static void onResume(){
        impl.onResume();
    }
    static void onDestroy(){
        impl.onDestroy();
    }
}
