/*
 * Describes one game option: its name, help text, the enabled, deactivated and fixed flags, and
 * positional parameters. Each parameter can have a name and a list of allowed values. Every
 * constructor ends in the String[] one. The String constructor splits parameter names on ':', and
 * an empty or null string means no parameters. defineParam sets a default value and the
 * comma-separated allowed values for a parameter.
 */
package de.nornelin.server;

import java.io.Serializable;
import java.util.StringTokenizer;

public class SpielOption implements Serializable
  {
  private static final long serialVersionUID=8571286001728472838L;

  public String
    help="";

  public boolean
    enabled=false,//ist diese option eingeschalten
    deactivated=false;//ist diese option ausgeschalten

  public String name;//name der option (nicht verändern)
  protected int paramCount=0;
  public String[] param;//nutze option.param[n]
  protected String[] paramName;//nicht ändern
  protected String[][] possibleParam;//nicht ändern
  protected String[] possibleParamStr;//nicht ändern
  public boolean fixed=false;

  public SpielOption(String nam,String[] paramNam,Object hlp)
    {
    int anzP=paramNam.length;

    name=nam;
    help=hlp==null?"":String.valueOf(hlp);
    paramCount=anzP;
    param=new String[anzP];
    paramName=paramNam;
    possibleParam=new String[anzP][];
    possibleParamStr=new String[anzP];
    fixed=enabled=deactivated=false;
    }
    
  public SpielOption(String nam,int anzP)
    {
    this(nam,anzP,null);
    }
    
  public SpielOption(String nam,int anzP,Object hlp)
    {
    this(nam,new String[anzP],hlp);
    }
    
  public SpielOption(String nam,String paramNames,Object hlp)
    {
    this(nam,(paramNames==null || paramNames.isEmpty())?new String[0]:paramNames.split(":"),hlp);
    }

  public SpielOption[] toOptionArray()
    {
    return new SpielOption[]{this};
    }
  
  public String getName()
    {
    return name;
    }

  public SpielOption getOption(StringTokenizer st)
    {
    return this;
    }

  public void defineParam(String nam,String defValue,String possible)
    {
    int i=paramName.length;

    // Searches from the end for the named parameter. An unknown name is logged to stderr and falls
    // back to index 0.
    while (--i>=0)
      if (nam.equals(paramName[i])) break;
    if (i==-1)
      {
      System.err.println("defineParam(): Unbekannter Parameter <"+nam+"> für /option "+getName());
      i=0;
      }
    defineParam(i,defValue,possible);
    }

  /**
   * A null defValue keeps the current value. An empty possible list means the current value is the
   * only allowed one. Example: (0,"3","1,2,3") sets param[0]="3" and
   * possibleParam[0]={"1","2","3"}.
   */
  public void defineParam(int i,String defValue,String possible)
    {
    if (defValue!=null) param[i]=defValue;
    if (possible==null || possible.isEmpty()) possible=param[i];
    if (possible!=null)
      {
      possibleParam[i]=possible.split(",");
      possibleParamStr[i]=possible;
      }
    }

  }
