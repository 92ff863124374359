/*
 * Shows one Image as a view whose size is the image's pixel size, or a 50x50 placeholder when the
 * image failed to load or is null. Each constructor either takes the image given or looks it up
 * through MenuMaster, and resizes the frame only when loading succeeded.
 */
package de.nornelin.gen;

import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

public class ImageView extends JavaView { 
    public Dimension size=new Dimension();
    public Image img;

    public ImageView(Image img) {
        super(new Rectangle(0,0,50,50));
        this.img=img;
        if(this.img.loadedSuccessfully){
            size.setSize(this.img.getImgWidth(),this.img.getImgHeight());
            setFrame(0,0,size.width,size.height);
        }else{
            size.setSize(50,50);
        }
    }

    public ImageView(String image) {
        super(new Rectangle(0,0,50,50));
        img=MenuMaster.getImageLocal(image);
        if(img.loadedSuccessfully){
            size.setSize(img.getImgWidth(),img.getImgHeight());
            setFrame(0,0,size.width,size.height);
        }else{
            size.setSize(50,50);
        }
    }

    public ImageView(String image, double resizeScale) {
        super(new Rectangle(0, 0, 50, 50));
        img = MenuMaster.getImageLocal(image, resizeScale);
        if (img.loadedSuccessfully) {
            size.setSize(img.getImgWidth(), img.getImgHeight());
            setFrame(0, 0, size.width, size.height);
        } else {
            size.setSize(50, 50);
        }
    }

    /**
     * Keeps the current scale, rotation and centre. The transform is reset to identity before
     * setFrame so the frame is set in unscaled units, then restored, and the view is re-centred on
     * its old centre. A null image sets the size to 50x50 but leaves the frame as it was.
     */
    public void setImage(Image img){

        this.img = img;
        double scaleX=getScaleX();
        double scaleY=getScaleY();
        double rot=getRotate();
        JvPoint c=getCenter();
        if(img!=null){
            size.setSize(img.getImgWidth(),img.getImgHeight());
            setRotateScale(1, 1,0);
            setFrame(0,0,size.width,size.height);
            setRotateScale(scaleX,scaleY,rot);
            
        }else{
            size.setSize(50,50);
        }
        setCenter(c);
        repaint();
    }

    @Override
    public void draw(Object na){
        // After setImage(null) there is no image to draw.
        if(img!=null && img.loadedSuccessfully)
            Nativ.drawImage(na,img,0,0);
        super.draw(na);
    }

    public Dimension getSize() {
        return new Dimension(size);
    }

    /**
     * Width and height report the unscaled image size, not the transformed frame;
     * Handkarten.updateViewPositions divides by these when fitting views.
     */
    @Override
    public int getWidth() {
        return size.width;
    }

    @Override
    public int getHeight() {
        return size.height;
    }
    
}
