/*
 * Builds a running-game element from JSON: the player names, game id and name, creation and
 * last-move times, current player, and the extra strings in "rest". A missing or mistyped key
 * throws, and BSWElement.create catches it.
 */
package de.nornelin.server.elements;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class RunningGameElement extends BSWElement
  {
  public String[] spieler;
  public String spielId;
  public String name;
  public Date createDate;
  public Date lastMove;
  public int currentPlayer;
  public String[] rest;
  
  public RunningGameElement(final JSONObject jo) throws Exception
    {
    super(Type.RUNNING_GAME);
    
    JSONArray ja=jo.getJSONArray("spieler");
    spieler=new String[ja.length()];
    for(int i=0;i<spieler.length;++i)
      {
      spieler[i]=ja.getString(i);
      }
    
    spielId=jo.getString("spielId");
    
    name=jo.getString("name");
    
    // Both times are read as epoch milliseconds.
    createDate=new Date(jo.getLong("createDate"));
    lastMove=new Date(jo.getLong("lastMove"));
    
    currentPlayer=jo.getInt("currentPlayer");
    
    ja=jo.getJSONArray("rest");
    rest=new String[ja.length()];
    for(int i=0;i<rest.length;++i)
      {
      rest[i]=ja.getString(i);
      }
    }
  }
