/*
 * Provides a vote dialog with accept, refuse and back-to-menu buttons whose look, font and
 * placement come from subclasses through the abstract methods. localInit must run before setText
 * or updateAcceptRefuse, since both use the buttons it creates. updateAcceptRefuse shows or hides
 * the window and its buttons, and setText wraps the message into lines, then sizes the window to
 * fit them.
 */
package de.nornelin.gen;

import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class DefaultAcceptRefuseWindow extends JavaView{
	
	public Button accept,refuse,back;
	int actionTyp = -1;
	String[] lines = {""};
	JavaView parent;
	HashMap<String, String[]> textArrayCache = new HashMap<String, String[]>();

	
	public DefaultAcceptRefuseWindow(JavaView parent){
		super(new Rectangle(0, 0, 400, 150));
		this.parent = parent;	
	}
	public void localInit(){
		accept = createAcceptButton();
		accept.setType(Button.TYPE_BUTTON);
		addView(accept);
	
		refuse = createRefuseButton();
		refuse.setType(Button.TYPE_BUTTON);
		addView(refuse);
		
		back = createBackToMenuButton();
		back.setType(Button.TYPE_BUTTON);
		addView(back);
		
		accept.setText(MenuMaster.getText("Zustimmen"));
		refuse.setText(MenuMaster.getText("Ablehnen"));
		back.setText(MenuMaster.getText("Zurueck zum Menue"));
		repaint();
	}
	
	
	public void setText(int actionTyp, String txt){
		this.actionTyp = actionTyp;
		if(txt.isEmpty()){
			lines = new String[]{""};
		}else{
		    lines = getBubbleArray(txt, getFontName(), getFontSize(), frame.width-20);
		}
		int BH = getButtonHeight();
		// Height grows by 20 per line: a button height of 30 and three lines give 30 + 70 + 60 =
		// 160.
		setFrame(0, 0, 400, BH+70 + lines.length*20);
		setCenter(getFrameCenter());
		// A button height of 0 or less leaves the buttons where they are.
		if(BH > 0){
			accept.setCenter(frame.width / 4, frame.height-BH);
			refuse.setCenter(frame.width / 4*3, frame.height-BH);
			back.setCenter(frame.width / 2, frame.height-BH);
		}
	}
	
	
	
	@Override
	public void draw(Object g) {
		
			drawBackground(g);
		
		int l = lines.length;
		int w = frame.width;
	
		Nativ.setColor(g, getFontColor());
	
		for(int i=0;i<l;i++){
			Nativ.drawString(g, getFontName(), getFontSize(), lines[i], 5, i*20+36,w-10, 100);
		}
		
	}

	abstract public Button createBackToMenuButton();
	abstract public Button createRefuseButton();
	abstract public Button createAcceptButton();
	abstract public void drawBackground(Object g);
	abstract public JvPoint getFrameCenter();
	abstract public int getButtonHeight();
	
	abstract public String getFontName();
	abstract public int getFontColor();
	abstract public int getFontSize();

	
	public String[] getBubbleArray(String originalText, String font, int fontSize, int breite){
		// Results are cached under width, font, size and text joined into one string, so repeated
		// calls skip measuring.
		String key = breite+font+fontSize+originalText;
		String[] ret = textArrayCache.get(key);
		if(ret==null){
		  ArrayList<String> liste = new ArrayList<String>();
		  String[] st = originalText.split(Nativ.getSplitString());
		  for(int p=0;p<st.length;p++){
			  String[] words = st[p].split(" ");
			  String line = "";
			  for(int i=0;i<words.length;i++){  	
			  	String leerZeichen = line.isEmpty()?"":" ";  
			  	int bw = Nativ.getStringWidth(font, fontSize, line+leerZeichen+words[i]); 
			  	// A word that is too wide by itself still gets its own line; otherwise the current
			  	// line is flushed and the word starts the next one.
			  	if(bw > breite){
			  	  if(line.isEmpty()){
                    liste.add(words[i]);                  
			  	  }else{
			  	  liste.add(line);
			  	  line = words[i];
			  	  }
			  	}else{
			  	line += leerZeichen+words[i];	
			  	}
			  }
			  if(!line.isEmpty())liste.add(line);
		  }
		  ret = liste.toArray(new String[liste.size()]);
		  textArrayCache.put(key, ret);
		}
		return ret;
	}
	
	public void updateAcceptRefuse(int actionTyp, String actionText, boolean canVote){
		Nativ.d("updateAcceptRefuse("+actionTyp+", "+actionText+", "+canVote+")");
		if(actionTyp>-1){
		    //show sth that needs accept or refuse
		setVisibleState(true);
		accept.setVisibleState(canVote);
		refuse.setVisibleState(canVote);
		// The back button appears only for action types 10 and up, while accept and refuse follow
		// canVote.
		back.setVisibleState(actionTyp >= 10);
		setText(actionTyp, actionText);
		    
	    }else{
		setVisibleState(false);
	   }	
		
	}
}
