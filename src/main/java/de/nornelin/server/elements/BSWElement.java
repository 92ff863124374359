/*
 * Base for list elements built from JSON objects. create() reads the "element" string, maps it
 * through Type to a subclass, and calls that subclass's constructor. It returns null when the key
 * is missing or unknown, or when parsing fails; a parse failure is logged through Nativ.w. Each
 * element carries a non-null, final Type.
 */
package de.nornelin.server.elements;

import de.nornelin.nativ.Nativ;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BSWElement
  {
  public final Type type;
  
  public BSWElement(final Type type) throws Exception
    {
    if(type==null) throw new NullPointerException("Type must not be null.");
    this.type=type;
    }
  
  public boolean is(final Type type) { return this.type == type; }
  public Type getType() { return type; }
  
  public static BSWElement create(final JSONObject jo)
      {
      Type element=null;
      try
        {
        // A missing "element" key is caught here, and create() then returns null without logging
        // anything.
        element=Type.forElement(jo.getString("element"));
        }
      catch(JSONException e) { /*nop*/ }
      
      BSWElement e=null;
      
      if(element!=null)
        {
        try
          {
          switch(element)
            {
            case RUNNING_GAME:
              e=new RunningGameElement(jo);
              break;
            case SEARCH_REQUEST:
              e=new SearchRequestElement(jo);
              break;
            case TRENNER:
              e=new TrennerElement(jo);
              break;
            default:
              break;
            }
          
          if(e == null)
            {
            Nativ.d("No BSWElement found for element='"+element+"'");
            }
          }
        catch(Exception ex)
          {
          Nativ.w("Can not parse element "+element,ex);
          }
        }
      
      return e;
      }
  
  /**
   * Maps each element string from the JSON to its constant. forElement searches the constants in
   * order and returns null when none matches.
   */
  public static enum Type
    {
    RUNNING_GAME("running-gen-game"),
    SEARCH_REQUEST("search-request"),
    TRENNER("trenner-element");
    
    private final String element;
    
    private Type(final String element)
      {
      this.element = element;
      }
    
    public String element()
      {
      return element;
      }
    
    public boolean is(final String element)
      {
      return this.element.equals(element);
      }
    
    public static Type forElement(final String element)
      {
      for(Type type:values())
        {
        if(type.is(element)) return type;
        }
      return null;
      }
    }
  }
