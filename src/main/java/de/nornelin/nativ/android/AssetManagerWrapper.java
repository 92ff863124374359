/*
 * Forwards asset opening, file descriptor lookup and Typeface creation to the activity's
 * AssetManager.
 */
package de.nornelin.nativ.android;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;

public class AssetManagerWrapper {
    AssetManager assetManager;
    /**
     * Leaves assetManager null; the methods use the field without a check, so it must be set
     * within the package before they are called.
     */
    public AssetManagerWrapper(){
    }
    public AssetManagerWrapper(Activity activity){
        assetManager=activity.getResources().getAssets();
    }
    public InputStream open(String fileName) throws IOException {
        return assetManager.open(fileName);
    }
    public AssetFileDescriptor openFd(String fileName) throws IOException {
        return assetManager.openFd(fileName);
    }
    public Typeface createFromAsset(String fileName){
        return Typeface.createFromAsset(assetManager,fileName);
    }
}
