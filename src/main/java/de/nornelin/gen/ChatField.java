/*
 * Shows a chat panel that keeps one line buffer per conversation and draws the newest lines that
 * fit above a text input at its bottom. Buffers are keyed by the localized main-chat label, by a
 * channel name with a "C #" prefix, or by a tell partner. receiveVect files incoming lines, mode
 * changes and channel user lists, setMode picks the buffer that draw shows, and sendText sends
 * typed text for owner as a plain line, a "/gtell" or a "/tell". layout rebuilds textRect and the
 * input after any size or font change.
 */
package de.nornelin.gen;

import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.Vect;

import java.util.HashMap;
import java.util.Vector;

public class  ChatField extends JavaView implements TextInputListener{
	public static final int MODUS_MAINCHAT   = 0;
	public static final int MODUS_CHANNEL    = 1;
	public static final int MODUS_TELL        = 2;
	public JavaView         input;
	
	public String 			name;
	Vector<String>          text = new Vector<String>(); 
	/**
	 * Buffers per key, created on first lookup by getText and never removed, so a revisited
	 * conversation keeps its lines.
	 */
	HashMap<String, Vector<String>> chats     = new HashMap<>();
	/**
	 * User lists per "C #" key; currentChannelUsers aliases one of them, so type 6 updates show
	 * without fetching the list again.
	 */
	HashMap<String, Vector<String>> channelUsers     = new HashMap<>();
	Vector<String>          currentChannelUsers   = null;
	protected boolean showChannelUser = true;
	int fontSize = 18;
	private int internalFontSize=18;
	String font="Helvetica";
	int    chatColor=0xffffff;
	public int mode=MODUS_MAINCHAT;
	protected Rectangle     textRect;
	/**
	 * Above 0 it is a fixed lift for changeEdit; at the default -1 the lift is computed from the
	 * input position.
	 */
	private int shiftUp=-1;
	
	int owner;
	
	
	public ChatField(int owner, int x, int y, int w, int h){
		super(new Rectangle(x, y, w, h));
		setFrame(x, y, w, h);
		layout();
		setMode(MODUS_MAINCHAT, null);
		text.removeAllElements();
		this.owner = owner;	
	}
	
	
	
	public void setFrame(int x, int y, int w, int h){
		super.setFrame(x, y, w, h);
		layout();
	}



	public void setMode(int mode, String name){
		if(mode ==MODUS_MAINCHAT){
			name = MenuMaster.getText("Deine Umgebung");
		}
		this.mode=mode;
		// this.name keeps the bare name, and only the buffer and user-list keys get the prefix:
		// channel "trade" reads buffer "C #trade".
		this.name = name;
		if(mode==MODUS_CHANNEL){
			name = "C #"+name;
			currentChannelUsers = getChannelUsers(name);
		}else{
			currentChannelUsers = null;
		}
		
		text = getText(name);
		repaint();
	}
	protected Vector<String> getText(String name) {
		Vector<String> text = chats.get(name);
		
		if(text == null)
		{
			text = new Vector<>();

			chats.put(name, text);
		}
		
		return text;
	}



	public void addLine(String name, String text){
		if(name == null)
		{
			name = MenuMaster.getText("Deine Umgebung");
		}
	
		Vector<String> vt = getText(name);
		vt.add(text);
		
		// In channel mode the stored bare name gets its "C #" prefix back before comparing with the
		// key; repaint happens only when the line belongs to the visible conversation.
		if ( ((mode==                          MODUS_CHANNEL ? "C #"+this.name : this.name).equals(name)) ) 
			{
			repaint();
			}
	}
	
	
	public void draw(Object gr){
		drawBackground(gr);
		Nativ.setColor(gr, chatColor, 255);
		Vector<String> text = getText(mode==MODUS_CHANNEL ? "C #"+name : name);
		// Only the last C lines are drawn: font size 16 gives line height 20, a textRect height of
		// 200 gives C = 10, and a 25-line buffer starts at index 15.
		int lH = internalFontSize + internalFontSize/4;
		int C = textRect.height / lH;
		int y = textRect.y;
		int i = 0;
		if(text.size() > C) i = text.size() - C;
		for(;i<text.size();i++){
			Nativ.drawString(gr, font,internalFontSize, text.elementAt(i), textRect.x, y, textRect.width, lH, 0);
			y+=lH;
		}
		
		if(currentChannelUsers != null && showChannelUser)
		{
			C = (textRect.height - 8)/lH;
			
			for (int u = 0; u < currentChannelUsers.size() && u < C; u++)
			{
				Nativ.drawString(gr, font, internalFontSize, currentChannelUsers.elementAt(u),
						frame.width / 5 * 4 - 4, textRect.y + 4 + u*lH,
						textRect.width / 5 - 8, lH, 0);
			}
		}
	}
	protected void drawBackground(Object g) {
		Nativ.setColor(g, chatColor, 255);
		Nativ.setLineStyle(g, chatColor, 4);
		
		if(mode==MODUS_CHANNEL && showChannelUser)
			Nativ.drawRoundRect(g, frame.width / 5 * 4 - 8, 10, frame.width / 5, frame.height-36-16, 20);
		
		Nativ.drawRoundRect(g, 2, 2, frame.width-4, frame.height-4,20);
		
		Nativ.setColor(g, chatColor, 255);
		Nativ.fillRoundRect(g, 2, frame.height-44+2, frame.width-4, 40, 20);
		
	}

	public void setFontSize(int size)
	{
		fontSize = size;
		
		// Clearing the reference makes layout build a new text field rather than reframe the old
		// one.
		input.removeView(input);
		input = null;
		
		layout();
	}
	public void setFont(String font){
		this.font = font;
	}
	public void setChatColor(int chatColor){
		this.chatColor = chatColor;
	}
	public void setShowChannelUser(boolean showIt){
		this.showChannelUser = showIt;
	}
	public void sendText(String txt){
		switch(mode){
		case MODUS_MAINCHAT:
			MenuMaster.sendString(owner, txt);
			break;
		case MODUS_CHANNEL:
			MenuMaster.sendString(owner, "/gtell "+name+" "+txt);
			break;
		case MODUS_TELL:
			MenuMaster.sendString(owner, "/tell "+name+" "+txt);
			break;
		}
	}
	public void receiveVect(int id, int typ, Vect v){
		switch(typ){
		case 1://Chat
			addLine(null, (String)v.elementAt(0));
			break;
		case 2://TELL
			String text = (String)v.elementAt(0);
			String from = (String)v.elementAt(1);
			String ort  = (String)v.elementAt(2);
			// A tell without a sender is filed under "C " plus the location value.
			if(from.length()==0)from = "C "+ort;
			addLine(from,text);
			break;
		case 3://NCHANGE
			from  = (String)v.elementAt(0);
			ort   = (String)v.elementAt(1);
			if(from.length() ==  0){
				setMode(MODUS_CHANNEL, ort);
			}else{
				setMode(MODUS_TELL, from);
			}
			break;
		case 6:
			String cname = "C #" + (String)v.elementAt(0);
			
			Vector<String> users = getChannelUsers(cname);
			
			
			int toDo = (Integer)v.elementAt(1);
			
			// 0 replaces the list with the names from index 2 on, 1 adds the name at index 2, 2
			// removes it; any other value changes nothing.
			switch (toDo)
			{
			case 0:
				users.clear();
				int i = 2;
				while (i < v.size())
					users.add((String)v.elementAt(i++));
				break;
				
			case 1:
				users.add((String)v.elementAt(2));
				break;
				
			case 2:
				users.remove((String)v.elementAt(2));
				break;
			}
			
			if(mode==MODUS_CHANNEL && ("C #" + name).equals(cname))
			{
				
				repaint();
			}
			
			
			break;
		}
	}
	
	protected Vector<String> getChannelUsers(String name)
	{
		Vector<String> users =  channelUsers.get(name);
		if(users == null)
		{
			users = new Vector<String>();
			channelUsers.put(name, users);
		}
		return users;
	}



	public void shouldReturn(Object javaView) {
		sendText(Nativ.getText(((JavaView)javaView).nativUIView));
		Nativ.setTextViewProp(input.nativUIView, "Chat ...", "", 0);
	}



	public void setShift(int shift) {
			shiftUp = shift;
	}



	@Override
	public int getMaxLength(Object javaView) {
		return 100;
	}



	@Override
	public void changeEdit(Object javaView, int onOff) {
		JavaView bg = this;
		while(bg.parentView!=null){
			bg = bg.parentView;
		}
		NativAnimation anim = new NativAnimation(bg);
		anim.setDuration(5);
		if(shiftUp > 0)
		{
			
			// With a fixed lift the root centre goes to 384 minus shiftUp when onOff is 0, and
			// back to 384 otherwise.
			anim.setCenter(bg.getCenter().x, 384 + (onOff==0?-shiftUp:0));
		}else
			
			{
			JvPoint p1 = getInputCenter();
			int y = bg.frame.height / 2;
			
			// Otherwise the root rises just enough to put the input centre at the limit: a root
			// height of 768, input height 40 and input centre 700 give a limit of 359, so y = 384
			// - 341 = 43.
			if(onOff == 0 && y - input.frame.height / 2 - 5 < p1.y)
				y -= p1.y - (y - input.frame.height / 2 - 5);
			
			anim.setCenter(bg.getCenter().x,y);
		}
		Nativ.startAnimation(anim);
	}



	/**
	 * Adds each ancestor's frame origin to get the input centre in root coordinates.
	 */
	public JvPoint getInputCenter() {
		JvPoint p = input.getCenter();
		JavaView bg = input;
		while(bg.parentView!=null){
			bg = bg.parentView;
			p.x+=bg.frame.x;
			p.y+=bg.frame.y;
			
		}
		return p;
		
	}
	
	protected int coD(int val){
		return (int)(Nativ.getDensity() /132.f* val);
	}
	
	
	public void layout() {
		super.layout();
		// coD scales by density over 132 and the result is capped at 32: 18 at density 264 gives
		// 36, drawn as 32.
		internalFontSize = Math.min(coD(fontSize), 32);
		if(input==null){
			input = new JavaView("TextField", new Rectangle(0, coD(10),
					    getWidth()-coD(20),40));
			Nativ.setTextViewProp(input.nativUIView, "Chat ...", "", 0);
			Nativ.setTextViewListener(input.nativUIView, this);
			addView(input);
		}else{
			input.setFrame(0, coD(10),getWidth()-coD(20),40);
		}
		input.setCenter(getWidth()/2, getHeight()-input.getHeight()/2);
	
		// The text area ends 20 scaled units above the input and has no width limit.
		textRect = new Rectangle(coD(10), coD(10), Integer.MAX_VALUE, input.getY()-coD(20));
	}
}
