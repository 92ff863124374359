/*
 * Keeps a native image registered under a name and lets it be unloaded when idle and reloaded on
 * demand. Constructors load through Nativ, first unloading any image already stored under the same
 * name. Images created with a scale can be removed: checkRemove unloads them after a period
 * without use, and the next getName reloads them from path at the stored scale. Callers therefore
 * reach the image through getName, as getImgWidth and getImgHeight do, rather than through the raw
 * name.
 */
package de.nornelin.gen;

import de.nornelin.menu.Factory;
import de.nornelin.nativ.Nativ;

public class Image{
    private String name;
    public String path;
    public boolean loadedSuccessfully;
    public long lastUse=System.currentTimeMillis();
    private boolean removeable=false;
    private boolean isRemoved=false;
    private double imgScale=1;
    private static Object getResizedImage(String path,String name,double scale){
        Nativ.unloadImage(name);
        Object i=Nativ.loadImage(path, scale);
        if(i!=null)
            Nativ.storeImage(name, i);
        return i;
    }
    private static Object getResizedImage(String path,String name,int w,int h){
        Nativ.unloadImage(name);
        Object i=Nativ.loadImage(path, w,h);
        if(i!=null)
            Nativ.storeImage(name, i);
        return i;
    }

    public Image(String name){
        this.name=name;
    }
    public Image(){
        
    }
    /**
     * Only scale-loaded images can be removed, since getName can reload them from path and
     * imgScale; fixed-size and byte-built images stay loaded.
     */
    public Image(String path,String name,double scale){
        imgScale=scale;
        Object i=getResizedImage(path, name, imgScale);
        this.name=name;
        this.path=path;
        loadedSuccessfully=i!=null;
        removeable=true;
    }
    public Image(String path,String name,int w,int h){
        Object i=getResizedImage(path, name, w,h);
        this.name=name;
        this.path=path;
        loadedSuccessfully=i!=null;
        removeable=false;
    }
    public Image(String name,byte[] file){
        Object i=Nativ.imageFromBytes(name, file);
        this.name=name;
        this.path=name;
        loadedSuccessfully=i!=null;
    }

    public Image(String path,String name) {
        this(path,name,Factory.getResizeScale());
    }

    public boolean isLoadedSuccessfull() {
        return loadedSuccessfully;
    }
    
    public int getImgWidth(){
        return Nativ.getImageWidth(getName());
    }
    public int getImgHeight(){
        return Nativ.getImageHeight(getName());
    }


    public String getName() {
        if(isRemoved){
            getResizedImage(path, name, imgScale);
            isRemoved=false;
        }
        lastUse=System.currentTimeMillis();
        return name;
    }

    public void setName(String name) {
        lastUse=System.currentTimeMillis();
        this.name = name;
    }
    public boolean checkRemove(){
        return checkRemove(10000);
    }
    /**
     * Returns true only when this call unloaded the image. dur is the idle time in milliseconds
     * since lastUse, 10000 by default.
     */
    public boolean checkRemove(int dur){
        boolean removed=true;
        if(removeable&&!isRemoved&&System.currentTimeMillis()-lastUse>dur){
            isRemoved=true;
            Nativ.unloadImage(name);
            Nativ.i("Image "+path+" unloaded to free memory.");
        }else
            removed=false;
        return removed;
    }
}
