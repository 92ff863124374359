/*
 * Collects touch events per native pointer id: event finds or creates that pointer's record,
 * appends the position, screen position and timestamp to its histories, and copies the same values
 * into the last fields. toString prints the latest event together with the full point history of
 * its pointer.
 */
package de.nornelin.gen;

import java.util.Vector;

public class GeneralMotionEvent
{
    
    public static final int ACTION_DOWN = 0;
    public static final int ACTION_UP = 1;
    public static final int ACTION_MOVE = 2;
    public static final int ACTION_CANCEL = 3;
    public static final int ACTION_CLICK = 4;

    public int lastX;
    public int lastY;
    public int lastScreenX;
    public int lastScreenY;
    public int lastAction;
    public long lastTimeStamp;
    public long lastId;

    
    public class GenTouches
    {
	public long nativId=0;
	public Vector<JvPoint> coords = new Vector<JvPoint>();
	public Vector<JvPoint> screenCoords = new Vector<JvPoint>();
	public Vector<Long> timestamp = new Vector<Long>();
	public int lastAction;
    }
    
    /**
     * Pointer records in first-seen order; getTouches searches them linearly and returns null for
     * an unknown id, and records stay in the list after an up or cancel.
     */
    Vector<GenTouches> list = new Vector<GenTouches>();

    public void event(long nativId, int x, int y, int screenX, int screenY, int action, long timestamp)
    {
	GenTouches genTouch;
	
	genTouch = getTouches(nativId);
	
	if(genTouch==null)
	{
	    genTouch = new GenTouches();
	    genTouch.nativId = nativId;
	    list.add(genTouch);
	}
	
	// Only the latest action per pointer is kept, while positions and timestamps accumulate.
	genTouch.lastAction = action;
	genTouch.coords.add(new JvPoint(x, y));
	genTouch.screenCoords.add(new JvPoint(screenX, screenY));
	genTouch.timestamp.add(timestamp);
	
	lastId = nativId;
	lastX = x;
	lastY = y;
	lastScreenX = screenX;
	lastScreenY = screenY;
	lastAction = action;
	lastTimeStamp = timestamp;
    }
    
    public GenTouches getTouches(long id)
    {
	for (int i = 0; i < list.size(); i++)
	{
	    if (list.get(i).nativId == id)
	    {
		return list.get(i);
	    }
	}
	return null;
    }
    
    @Override
    public String toString()
    {
	
	String s = "";
	
	GenTouches touches = getTouches(lastId);
	
	for (int i = 0; i < touches.coords.size(); i++)
	{
	    s += touches.coords.get(i).toString() + " ";
	}
	
	return "GeneralMotionEvent: ID:" + lastId + " X:" + lastX + " Y:" + lastY + " Action:" + lastAction + " Timestamp:" + lastTimeStamp + " Points: [" + s + "]";
    }
}
