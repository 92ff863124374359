/*
 * Base board view for a game, built on JavaView. Most of its hooks for setup, voting, chat,
 * restart and teardown have empty bodies here. The methods that do work queue incoming Data in
 * dataBuffer, keep a position per player number, build typed Data objects, give random numbers,
 * and draw text with a halo through Nativ.
 */
package de.nornelin.game;

import de.nornelin.gen.Image;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.MSpiel;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.Data;

import java.util.Vector;

public  class BaseBoard  extends JavaView
{
	 public static final int LAYER_CHAT = 1000;
	 
	 public static final int ZOOM_AUTO =0;
     public static final int ZOOM_MANUAL=1;
     public static final int ZOOM_OFF=2;
	public Vector<Data> dataBuffer=new Vector<Data>();
	public String []spielerName=new String[8];
	/**
	 * The length is the low byte of getMinMaxPlayer(), so it is 0 to 255. Field initializers run
	 * in every constructor, so MenuMaster.server.localGame must already exist when any board is
	 * created.
	 */
	public int []positions=new int[0xff & MenuMaster.server.localGame.getMinMaxPlayer()];
	public BaseBoard()
	{
	}

	public BaseBoard(Rectangle r)
	{
		super(r);		 
	}
	public BaseBoard(String typ,Rectangle r)
	{
		super(typ, r);		 
	}
	public void destruct()
	{
		
	}
	public void createFramework(JavaView baseView)
	{
		 
	}
	public void construct(MSpiel spiel)
	{
		 
		
	}
	
	public void localInit()
	{}
	
	@Override
	public void layout()
	{
		super.layout();		 
	}
	public void updateAcceptRefuse(int actionTyp,String actionText,boolean canVote)
	{
		
	}
	public void updatePlayerOK(boolean[] playerOK)
	{
		 
		
	}
	public void updateGameEndTool(int restartPossible,int[] state)
	{
		
	}
	 
	public  void getNioData(int id,int typ,Data dat)
	{
		
		// Every object is queued, whatever its id and typ.
		dataBuffer.add(dat);
	}
	public void reset()
	{
		
	}
	
	public void updateChatButton(int id,boolean newText,boolean closeChat)
	{
		
	}
	public void updateWertungLineState(int restartPossible, int[] state)
	{
		
	}
	
	public void rundo()
	{}
	public void think()
	{	
	}
	
	
	public void setLanguage(String lang)
	{
		
	}
	public void stop()
	{}
	
	public void setPosition(int player,int position)
	{
		// player must be below positions.length, or an ArrayIndexOutOfBoundsException is thrown;
		// the same holds for getPosition.
		positions[player]=position;
	}
	public int getPosition(int player)
	{
		return positions[player];
	}
	 

	public void updateRestartGame(boolean b)
    {
        
    }

	public Image getImageLocal(String name)
	{
		return MenuMaster.getImageLocal(name);
	}
	
	public Data makeData(int typ)
	{
		Data dat=new Data();
		dat.typ=typ;
		return dat;
		
	}

	

	public  int rnd(int max)
	{
	 
		// Gives 0 to max-1 for a positive max, so max 6 gives 0..5; max 0 always gives 0.
		return (int)(Math.random()*max);
	}
	
	public static void drawBorderedString(Object g,String font,int fontSize,String s,int x,int y,int w,int h,int border,int colorBG,int colorFg) {
		// Uses alignment 1.
		drawBorderedString( g, font, fontSize, s, x, y, w, h, border, colorBG, colorFg,1);
	}
	
	 /**
     * Text zeichnen mit einem Rand in Hintergrundfarbe für bessere Lesbarkeit.
     */
	public static void drawBorderedString(Object g,String font,int fontSize,String s,int x,int y,int w,int h,int border,int colorBG,int colorFg, int align) {
		Nativ.setColor(g,colorBG);
		// Draws the text (2*border+1)^2 times in colorBG at each offset up to border pixels away,
		// so border 1 gives 9 copies, before the one foreground copy on top.
		for (int i=-border;i<=border;i++) {
			for (int j=-border;j<=border;j++) {
				Nativ.drawString(g,font,fontSize,s,x+i, y+j,w,h,align);
			}
		}
		Nativ.setColor(g,colorFg);
		Nativ.drawString(g,font,fontSize,s, x,y,w,h,align);
	}

	 
}
