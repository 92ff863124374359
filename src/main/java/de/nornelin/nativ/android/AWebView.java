/*
 * A TextView that displays an HTML file from the app's assets as styled text. setBundleURL reads
 * "data/<target>", drops a leading byte sequence from the first line when it matches the bom
 * array, and removes the title element. It then converts the rest with Html.fromHtml, loading
 * images through ImageGetter from the same folder. A touch in the top-left corner switches
 * MenuMaster to page 0.
 */
package de.nornelin.nativ.android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MotionEvent;
import android.widget.TextView;

import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;
import de.nornelin.nativ.NativBaseImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xml.sax.XMLReader;

public class AWebView extends TextView implements IAView{

	Object peer;
	SpannableStringBuilder htmlSpannable;
	int centerX, centerY;
	public AWebView(Context context, Object peer) {
		super(context);
		this.peer = peer;
	}


		
    public void setURL(String target){    	
    }
    
    public void setBundleURL(String target){
	    StringBuilder sb=new StringBuilder();
	    try{
	        // Read errors are logged, and whatever was read so far is still shown.
	        InputStream htmlInputStream = NativBaseImpl.assetManager.open("data/"+target);
	        BufferedReader br = new BufferedReader(new InputStreamReader(htmlInputStream, "UTF8"));
	        
	    	boolean detectBOM=true;
	    	while (true){
	    		String line=br.readLine();
	    		if (line ==null)
	    			break;
	    		else {
	    			// Only the first line is checked, and only when it is longer than 3 bytes;
	    			// matching bytes are cut off before the line is appended.
	    			if (detectBOM){	    		
	    				detectBOM=false;
	    				byte[] b = line.getBytes("UTF8");
	    				if (b.length>3){
	    					byte[] bom=new byte[3];
	    					bom[0]=-17;
	    					bom[1]=-69;
	    					bom[2]=-65;
	    					boolean foundBom=true;
	    					for(int i=0;i<3;i++)
	    						if (b[i] != bom[i])
	    							foundBom=false;
	    					if (foundBom)
	    						line=new String(b,3,b.length-3,"UTF8");
	    				}
	    			}	    			
	    		}    		
	    		sb.append(line);
	    	}
	    	br.close();
	        	    	
		} catch(Exception ex){
			Nativ.e("",ex);
		}

		// readLine drops line breaks and lines are joined without a separator, so the non-greedy
		// pattern also removes a title split across several lines.
		String text=sb.toString().replaceAll("<title>.*?</title>", "");
		final Spanned spanned = Html.fromHtml(text, new ImageGetter(), new TagHandler());
		
		// A SpannableStringBuilder result is kept as is; any other Spanned is copied into one.
		if (spanned instanceof SpannableStringBuilder)
			htmlSpannable = (SpannableStringBuilder)spanned;
		else	htmlSpannable = new SpannableStringBuilder(spanned);
		
		setText(htmlSpannable);
    }
    
    
    class TagHandler implements Html.TagHandler {
    	@Override
    	public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

    	}
    	}
    
    
    class ImageGetter implements Html.ImageGetter{

		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
            try {
                // Image sources are resolved under the same "data/" asset folder. Each drawable
                // gets its intrinsic size as bounds, and null is returned on a read failure.
                InputStream is = NativBaseImpl.assetManager.open("data/"+source);
                drawable =
                  Drawable.createFromStream(is, source);
                is.close();
                if (drawable != null)
                    drawable.setBounds(0, 0,
                      drawable.getIntrinsicWidth(),
                      drawable.getIntrinsicHeight());
            } catch (IOException e) {
    			Nativ.e("",e);
                return null;
            }
            return drawable;		
        }    	
    }    

    @Override
    public boolean onTouchEvent(MotionEvent ev){    	
    	boolean ret=false;    	
    	// A touch within 50 pixels of the left and top edges is consumed and sets page 0; other
    	// touches go to TextView.
    	if ( ev.getX()<50 && ev.getY()<50 ){    		
    		MenuMaster.setPage(0);
    		ret=true;
    	} else 
    		ret=super.onTouchEvent(ev);
    	return ret;
    }
    

	@Override
	public JavaView getPeer(){
		return (JavaView)peer;
	}
	
	@Override
	public Rectangle getPeerFrame() {
		if (peer != null)
			return getPeer().frame;
		else
			return null;
	}
	@Override
	public int getCenterX() {
		return centerX;
	}
	@Override
	public int getCenterY() {
		return centerY;
	}
	@Override
	public void setCenter(int x, int y) {		
		centerX=x;
		centerY=y;
	}	
}
