/*
 * Holds the state of one game table: up to six seats in `spieler`, the connections that have
 * registered in `player`, the named options, and a random source. A connection first calls
 * register() to get broadcasts, then join() to take a seat. abmelden() and deregister() free a
 * seat without lowering `anzMitSpieler`, so join() can fill that gap later. spielStart() hands
 * each seated thread its seat index and marks the game as running. Options are set from a
 * comma-separated string by looking each SpielOption up by name.
 */
package de.nornelin.server;

import de.nornelin.gen.IntVector;
import de.nornelin.menu.MSpiel;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

public class SpielInformer implements Serializable
  {
  private static final long serialVersionUID=-4998489399186209243L;

  public int getEloModifier()
    {
    return 0;
    }

  public int getSpielID()
    {
    return 0;
    }

  public String getSpielClient()
    {
    return "";
    }

  public int getMinMaxPlayer()
    {
    return 0;
    }

  public long getMinTimeMillis()
    {
    return 0L;
    }

  public void shuffle(int[] o)
    {
    shuffle(o,o.length);
    }

  /**
   * Fisher-Yates shuffle of the first c entries only, so c must not exceed o.length. For c=3, i=2
   * swaps with a random index in 0..2, then i=1 swaps with one in 0..1. The swap is skipped when
   * pos equals i.
   */
  public void shuffle(int[] o,int c)
    {
    int i,hlp,pos;

    for (i=c-1;i>0;i--)
      {
      pos=rnd(i+1);
      if (pos!=i)
        {
        hlp=o[i];
        o[i]=o[pos];
        o[pos]=hlp;
        }
      }
    }

  public int rnd(int x)
    {
    // Returns 0 for x==0 because Random.nextInt rejects a bound of zero. A negative x still
    // throws.
    return((x==0)?0:randGen.nextInt(x));
    }

  /**
   * Highest seat count in use, including seats emptied by abmelden(). Loops over `spieler` stop
   * here, not at the array length.
   */
  public int anzMitSpieler=0;
  public int currentPlayer=-1;
  public int startSpieler=0;
  public String[] spielerName=new String[6];//name of player
  public boolean laufendesSpiel=false,reseted=true;
  /**
   * Fixed array of six seats, indexed by seat number; a null entry is an empty seat.
   */
  protected ServerThread[] spieler=new ServerThread[6];
  /**
   * Every registered connection, seated or not; all broadcasts go through this list.
   */
  public Vector<ServerThread> player=new Vector();
  Vector<SpielOption> optionen=new Vector();
  protected Random randGen=new Random(System.currentTimeMillis());
  public MSpiel mspiel=null;
  protected int featured=0;

  public SpielInformer()
    {
    int i;
    // Every table starts with a "start" option that takes one parameter.
    SpielOption sp=new SpielOption("start",1);
    sp.help="-- Festlegung des Startspielers";
    addOption(sp);
    for (i=0;i<6;i++) spielerName[i]=" ";
    }

  public void construct(int nr)
    {
    } 
    
  public void constructreload()
    {
    }
  

  public void spielStart()
    {
    int i;

    // A seat left empty by abmelden() and not refilled is skipped.
    for (i=0;i<anzMitSpieler;i++)
      {
      if (spieler[i]!=null) spieler[i].playing=i;
      }
    // The running flag is set before sendComplete(), so any state sent reflects a running game.
    laufendesSpiel=true;
    sendComplete();
    }
  
  public boolean isRunningGame()
    {
    return laufendesSpiel;
    }

  protected void idleTimer()
    {
    
    }

  protected void shareTimer()
    {
    }

  protected void okayTimer(int player)
    {
    }

  public IntVector getCurrentPlayers()
    {
    // Holds a single entry only while a game runs and a player is on turn; otherwise the IntVector
    // is empty.
    return (laufendesSpiel && currentPlayer>-1)?new IntVector(new int[] {
   		currentPlayer }
   	,5):new IntVector();
    }

  public void spielEnde()
    {
    laufendesSpiel=false;
    }

  public void reset()
    {
    // Only seats are cleared; the connections in `player` stay registered and keep receiving
    // broadcasts.
    for (int i=0;i<anzMitSpieler;i++) spieler[i]=null;
    anzMitSpieler=0;
    laufendesSpiel=false;
    sendComplete();
    }

  public synchronized void doAnswer(int command,ServerThread pl,Data dat)
    {
    }
  

  public void insertGame(int id,int[] scored)
    {
    }

  public void insertGame(int id,int[] scored,int[] platz)
    {
    }

  public void sendComplete(ServerThread pl)
    {
    }

  public void sendComplete(GameReceiver pl)
    {
    }

  public void sendComplete()
    {
    }

  public void sendSound(int sample)
    {
    ServerThread st;

    int i=0;
    // One try wraps the whole loop, so an exception from one thread ends the loop and the players
    // after it are not sent the sound.
    try
      {
      for (; i<player.size(); i++)
        {
        st=player.get(i);
        if (st != null)
          st.sendSound(sample);
        }
      }
    catch (Exception e)
      {
      }
    }

  public void sendSound(String name,int sample)
    {
    ServerThread st;

    int i=0;
    try
      {
      for (; i<player.size(); i++)
        {
        st=player.get(i);
        if (st != null)
          st.sendSound(name,sample);
        }
      }
    catch (Exception e)
      {
      }
    }

  static final private int
    MID_ANIM=703,
    MID_ERROR=704,
    MID_SUSPEND=710;

  public void sendAnim(GameReceiver st,int[] an)
    {
    Data dat=st.makeData(MID_ANIM,getSpielClient());

    // The animation array is added as one element of the message payload.
    dat.v.addElement(an);
    st.sendDataObject(dat);
    }
  

  public void sendAnim(int[] anim)
    {
    // Loops over a copy of `player`, so a change to the list during sending does not affect this
    // loop.
    for(GameReceiver st:getReceiverArray())
      sendAnim(st,anim);
    }

  public void sendString(Object src,String s)
    {
    }

  public void sendString(String s)
    {
    }

  public void sendString(Localized s)
    {
    }

  public void sendString(Object src,Localized s)
    {
    }
  
  public void stop()
    {
    }
  
  public void saveGame()
    {
    }

  public void addOption(SpielOption option)
    {
    optionen.add(option);
    }

  public void sendError(int curPl,Object errText)
    {
    ServerThread st;
    Data dat;
    Localized locText;

    // Seat indexes outside the array, and threads that have quit, get nothing.
    if (spieler==null || curPl<0 || curPl>=spieler.length) return;
    st=spieler[curPl];
    if (st!=null && !st.quit)
      {
      dat=st.makeData(MID_ERROR,getSpielClient());
      // Non-Localized text is wrapped via Pkg.GAMEBOARD.f, then translated separately for each
      // recipient's thread.
      locText=(errText instanceof Localized)?(Localized)errText:Pkg.GAMEBOARD.f(errText);
      dat.v.addElement(st.translate(locText));
      st.sendDataObject(dat);
      }
    }

  public void setFeatured(int fet)
    {
    featured=fet;
    }

  public int getFeatured()
    {
    return featured;
    }
  public boolean isArchive()
    {
    return false;
    }
  /**
   * A name without a space is matched case-insensitively, and the first match wins. A name with a
   * space goes to getOptionFromParams, which also uses any following tokens.
   */
  public SpielOption getOption(String nam)
    {
    SpielOption option;
    
    if (nam.indexOf(' ')==-1)
      for (Iterator<SpielOption> it=optionen.iterator();it.hasNext();)
        {
        option=it.next();
        if (option.getName().equalsIgnoreCase(nam)) return option;
        }
    else
      return getOptionFromParams(nam);
    return null;
    }

  /**
   * The first token picks the option. The remaining tokens go to that option's
   * getOption(StringTokenizer), which in SpielOption itself returns the option unchanged.
   */
  protected SpielOption getOptionFromParams(String fullOption)
    {
    StringTokenizer st=new StringTokenizer(fullOption," ");
    String cmd;
    SpielOption option;
    
    if (st.hasMoreTokens())
      {
      cmd=st.nextToken();
      for (Iterator<SpielOption> it=optionen.iterator();it.hasNext();)
        {
        option=it.next();
        if (option.getName().equalsIgnoreCase(cmd))
          {
          if (st.hasMoreTokens())
            option=option.getOption(st);
          return option;
          }
        }
      }
    return null;
    }

  /**
   * Entries are comma-separated, each in the form name[:p0[:p1...]]. A leading "!" disables the
   * option, and an all-uppercase name marks it fixed. p0 may list alternatives separated by ';',
   * and each alternative is applied on its own. "~" stands for an empty p0. Example: "start:2"
   * gives pc=1, s=" 2", getOption("start 2") finds the start option, and since its paramCount is
   * 1, param becomes {"2"}.
   */
  public void setOptionsFromString(String opts)
    {
    StringTokenizer st=new StringTokenizer(opts,","),stp;
    StringTokenizer opt;
    String option,par0,s,par[],parRest;
    int i,pc;
    boolean enabled;
    SpielOption spo;
    StringBuilder sbRest;

    while (st.hasMoreTokens())
      {
      opt=new StringTokenizer(st.nextToken(),":");
      pc=opt.countTokens()-1;
      if (opt.hasMoreTokens()) option=opt.nextToken(); else option="";
      enabled=true;
      if (option.startsWith("!"))
        {
        option=option.substring(1);
        enabled=false;
        }
      // par[0] stays unused; the first parameter is kept in par0 because it may still hold several
      // ';'-separated values.
      par=new String[pc];
      par0="~";
      sbRest=new StringBuilder();
      if (pc>0)
        {
        par0=opt.nextToken();
        for (i=1;i<pc;i++)
          {
          par[i]=opt.nextToken();
          sbRest.append(' ').append(par[i]);
          }
        }
      parRest=String.valueOf(sbRest);
      stp=new StringTokenizer(par0,";");
      while (stp.hasMoreTokens())
        {
        par0=stp.nextToken();
        if (par0.equals("~")) par0="";
        if (par0.isEmpty()) s="";
        else
          s=" "+par0+parRest;
        spo=getOption(option.toLowerCase()+s);
        if (spo==null) spo=getOption(option+s);
        // Deactivated options and unknown names are skipped without notice.
        if (spo!=null && !spo.deactivated)
          {
          spo.enabled=enabled;
          spo.fixed=option.toUpperCase().equals(option);
          // Parameters are replaced only when the count matches exactly; otherwise only enabled
          // and fixed change.
          if (spo.paramCount==pc)
            {
            spo.param=new String[pc];
            if (pc>0)
              {
              spo.param[0]=par0;
              for (i=1;i<pc;i++) spo.param[i]=par[i];
              }
            }
          }
        }
      }
    }

  public boolean register(ServerThread pl)
    {
    player.add(pl);
    return true;
    }

  public boolean deregister(ServerThread pl)
    {
    // Frees the seat before removing the connection, so no seat keeps pointing at a deregistered
    // thread.
    abmelden(pl);
    player.remove(pl);
    return true;
    }

  public boolean join(ServerThread pl)
    {
    int i,joinAt=-1;

    // Returns false if pl is already seated. Otherwise it remembers the lowest empty seat below
    // anzMitSpieler.
    for (i=0;i<anzMitSpieler;i++)
      {
      if (spieler[i]==pl) return false;
      if (joinAt<0 && spieler[i]==null) joinAt=i;
      }
    // Only the low 16 bits of getMinMaxPlayer() are used as the seat limit when a new seat is
    // appended.
    if (joinAt<0 && anzMitSpieler<(getMinMaxPlayer()&0xffff))
      {
      joinAt=anzMitSpieler;
      anzMitSpieler++;
      }
    if (joinAt>=0)
      {
      spieler[joinAt]=pl;
      return true;
      }
    return false;
    }

  public boolean abmelden(ServerThread pl)
    {
    int i;

    // Clears only the first matching seat and always returns true, even when pl was not seated.
    for (i=0;i<anzMitSpieler;i++)
      {
      if (spieler[i]==pl)
        {
        spieler[i]=null;
        break;
        }
      }
    return true;
    }

  public List<GameReceiver> getReceiverArray()
    {
    // Returns a fresh copy, so callers can iterate while `player` changes.
    Vector<GameReceiver> v=new Vector(player.size());
    v.addAll(player);
    return v;
    }

  public ServerThread[] getSpielerArray()
    {
    // Returns the live seat array, not a copy.
    return spieler;
    }

  }
