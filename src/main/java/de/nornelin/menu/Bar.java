/*
 * A strip of BarButtons laid out either in one row or in a two-line grid, rotated 90 degrees when
 * docked left or right. A button counts as visible while it has a parent view: setButtonState
 * attaches and detaches buttons, and layout, getVisibleButtons and getPrefSize count only attached
 * ones. The expected order is setLocation (rotation and buttonSize), then setUseableDimension
 * (picks single row or grid and maxScale), then layout.
 */
package de.nornelin.menu;

import de.nornelin.gen.Dimension;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;
import java.util.List;

public class Bar extends JavaView {
    public static final int LOCATION_BOTTOM = 2;
    public static final int LOCATION_LEFT = 3;
    public static final int LOCATION_RIGHT = 1;
    public static final int LOCATION_TOP = 0;
    /**
     * One of the LOCATION_ constants; in grid mode it decides whether buttons fill two rows or two
     * columns.
     */
    public int location;
    public boolean single=true;
    
    public Dimension prefSize=new Dimension();
    public Dimension buttonSize=new Dimension(78, 72);
    public double maxScale=1;
    public boolean leftBorder, rightBorder;
    /**
     * Every button ever added, attached or not; its order fixes each button's slot in layout.
     */
    List<BarButton> buttons;
    
    public Bar(boolean leftBorder, boolean rightBorder)
    {
        super(new Rectangle(0, 0, 1024, 82));
        
        this.leftBorder=leftBorder;
        this.rightBorder=rightBorder;
        buttons=new ArrayList<>();
    }
    
    public void setBorder(boolean leftBorder, boolean rightBorder)
    {
        this.leftBorder=leftBorder;
        this.rightBorder=rightBorder;
        layout();
    }
    
    public void addButton(BarButton b)
    {
        buttons.add(b);
        addView(b);
    }
    
    /**
     * Each entry equal to 1 hides the button at that index, and any other value shows it; null
     * shows every button. Entries past the button count are ignored, and buttons past the array
     * length keep their state. Each button is detached first, so it is never attached twice.
     */
    public void setButtonState(int []s)
    {
        if(s==null)
            s=new int[buttons.size()];
        
        for (int i=0; i<s.length; i++)
        {
            if(i<buttons.size())
            {
                BarButton b=buttons.get(i);
                b.removeView(null);
                if(s[i]!=1)
                    addView(b);
            }
        }
    }
    
    /**
     * Returns early when no button is visible, and then super.layout is skipped too. Visible
     * buttons take slots numbered nr in list order.
     */
    @Override
    public void layout()
    {
        int anz=getVisibleButtons();
        if(anz==0) return;
        
        int nr=0;
        for (BarButton b : buttons)
        {
            if(b.parentView!=null)
            {
                // Single row: slots are 10 px apart. With width 78 the centres are at x 39, 127,
                // 215.
                if(single)
                    b.setCenter(buttonSize.width/2+(buttonSize.width+10)*nr, (buttonSize.height)/2);
                else
                    switch (location)
                    {
                        case LOCATION_TOP: case LOCATION_BOTTOM:
                        {
                            // Two rows, the first getting the extra button. With 5 visible, 3 go
                            // in each row, and row 1 holds nr 3 and 4, shifted by (78+10)/2 = 44
                            // to centre it under row 0.
                            int anzPerRow=(anz+1)/2;
                            int row=nr/anzPerRow;
                            int col=nr%anzPerRow;
                            int off=0;
                            if(row==1&&anz%2>0)
                            {
                                off=(buttonSize.width+10)/2;//Ungerade Anzahl: zweite Reihe in Mitte setzen
                            }
                            b.setCenter(buttonSize.width/2+off+(buttonSize.width+10)*col, (buttonSize.height)/2+(buttonSize.height+10)*row);
                            break;
                        }
                        case LOCATION_LEFT: case LOCATION_RIGHT:
                        {
                            // Two lines filled in pairs: even nr go to row 1 and odd nr to row 0,
                            // one column per pair. With an odd count the last button moves up by
                            // half a step: with height 72 it sits at 36+82-41 = 77, midway between
                            // 36 and 118.
                            int row=nr%2;
                            row = row ^ 1;
                            int col=nr/2;
                            int off=0;
                            if(nr+1==anz&&anz%2==1)
                            {
                                off=-(buttonSize.height+10)/2;
                            }
                            b.setCenter(buttonSize.width/2+(buttonSize.width+10)*col, (buttonSize.height)/2+off+(buttonSize.height+10)*row);
                            break;
                        }
                            
                    }
                nr++;
            }
        }
        
        super.layout();
    }
    
    public int getButtons()
    {
        return buttons.size();
    }
    
    /**
     * buttonSize ends up as the size returned by the last button, so it assumes all buttons are
     * the same size.
     */
    public void setLocation(int location, double scale)
    {
        this.location = location;
        switch (location)
        {
            case LOCATION_TOP:
                setRotateScale(scale, scale, 0); 
                break;
            case LOCATION_RIGHT:
                setRotateScale(scale, scale, 90); 
                break;
            case LOCATION_BOTTOM: 
                setRotateScale(scale, scale, 0); 
                break;
            case LOCATION_LEFT: 
                setRotateScale(scale, scale, 90); 
                break;
        }
        for (BarButton b : buttons)
        {
            buttonSize=b.layout(location);
            
        }
    }
    
    public int getLocation()
    {
        return location;
    }
    
    public int getVisibleButtons()
    {
        int anz=0;
        for (BarButton b : buttons)
        {
            if(b.parentView!=null)
                anz++;
        }
        return anz;
    }
    
    /**
     * Right gives 90, left gives 270, and top, bottom or any other value gives 0.
     */
    public static double getButtonRotation(int location)
    {
        double d;
        switch (location)
        {
            case LOCATION_RIGHT:
                d = 90;
                break;
            case LOCATION_LEFT:
                d = 270;
                break;
            default:
                d = 0;
                break;
        }
        return d;
    }
    
    /**
     * Single: n*(w+10)-10 by h, so 3 buttons of 78x72 give 254x72. Grid: 2 columns below 5 visible
     * buttons, else 3, by 2h+10 = 154 high.
     */
    public Dimension getPrefSize()
    {
        if(single)
            return new Dimension(getVisibleButtons()*(buttonSize.width+10)-10, buttonSize.height);
        else
        {
            int anzPerRow=getVisibleButtons()<5?2:3;
            return new Dimension(anzPerRow*(buttonSize.width+10)-10, buttonSize.height*2+10);
        }
    }
    
    public double getMaxScale()
    {
        return maxScale;
    }
    
    /**
     * max1 is the scale at which a row of 5 buttons fits; max2 is the scale for 3 columns by 2
     * rows. With 78x72 buttons the divisors are 430 by 72 and 254 by 154. maxS is a cap derived
     * from the screen density. A single row is used when its scale exceeds the cap or beats the
     * grid, or when 3 or fewer buttons are visible.
     */
    public void setUseableDimension(int width, int height)
    {
        double bw=buttonSize.width;
        double bh=buttonSize.height;
        double max1 = Math.min(width/(5*(10+bw)-10), height/bh);
        double max2 = Math.min(width/(3*(10+bw)-10), height/((2*bh+10)));
        double maxS = 0.5909090909090909*Nativ.getDensity()/78.0;
        single = max1 > maxS || (max1 > max2) || getVisibleButtons() <= 3;
        maxScale=Math.min(maxS, Math.max(max1, max2));
    }
    
    @Override
    public void draw(Object g)
    {
        super.draw(g);
    }
}
