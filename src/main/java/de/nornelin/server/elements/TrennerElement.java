/*
 * Builds a separator element from JSON: column mode, text and line count, each key required.
 */
package de.nornelin.server.elements;

import org.json.JSONObject;

public class TrennerElement extends BSWElement
  {
  public int columnMode;
  public String text;
  public int lineCount;
  
  public TrennerElement(final JSONObject jo) throws Exception
    {
    super(Type.TRENNER);
    
    columnMode=jo.getInt("columnMode");
    text=jo.getString("text");
    lineCount=jo.getInt("lineCount");
    }
  }
