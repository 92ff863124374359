/*
 * Builds a search request from JSON: date, closeable flag, game name, move time, search id, and a
 * filter map. The filter groups values by key, and the name list starts empty.
 */
package de.nornelin.server.elements;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SearchRequestElement extends BSWElement
  {
  public Date datum;
  public boolean closeable;
  public String spiel;
  public int movetime;
  public String searchId;
  public HashMap<String,List<String>> filter;
  public ArrayList<String> name;
  
  public SearchRequestElement(final JSONObject jo) throws Exception
    {
    super(Type.SEARCH_REQUEST);
    this.datum=new Date(jo.getLong("datum"));
    this.closeable=jo.getBoolean("closeable");
    spiel=jo.getString("spiel");
    
    {//prepare movetime-value
    // The move time is the text after the first ':', trimmed and parsed. "x: 30" gives 30, a value
    // with no colon gives 0, and non-numeric text throws.
    String mt=jo.getString("movetime");
    int idx=mt.indexOf(':');
    if(idx>-1 && idx<mt.length()) mt=mt.substring(idx+1).trim();
    else
      {
      mt="";
      }
    
    if(mt.isEmpty()) movetime=0;
    else movetime=Integer.parseInt(mt);
    }
    
    searchId=jo.getString("search_id");
    
    filter=new HashMap<String,List<String>>();
    // Entries are ';'-separated "key.value" pairs, split at the first dot. "a.1;a.2;a.1;b" gives
    // a=[1,2] and b=[""]. An empty string yields the single key "" with value "".
    String[] entries=jo.getString("filter").split(";");
    for(String entry:entries)
      {
      int idx=entry.indexOf('.');
      String val="";
      if(idx>-1)
        {
        if(entry.length()>idx) val=entry.substring(idx+1);
        entry=entry.substring(0,idx);
        }
      
      List<String> l=filter.get(entry);
      if(l==null)
        {
        l=new ArrayList<String>();
        filter.put(entry,l);
        }
      
      if(!l.contains(val))
        {
        l.add(val);//duplicates not allowed
        }
      }
    
    name=new ArrayList<String>();
    }
  }
