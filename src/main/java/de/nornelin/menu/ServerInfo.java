/*
 * Fetches a server notice through Nativ for the factory's info id and tells listeners when the
 * text changes. runDo is called on every MenuMaster tick. Texts starting with '@' or '#' are
 * status markers, not a valid notice.
 */
package de.nornelin.menu;

import de.nornelin.nativ.Nativ;

import java.util.Vector;

/**
 * Ruft Serverhinweise ab und benachrichtigt die Listener bei Aenderungen.
 */
public class ServerInfo 
{
	Vector<ServerInfoListener> listener=new Vector<ServerInfoListener>();
	String serverInfo=null;
	/**
	 * Set at construction, so the first fetch comes no sooner than 10 s later.
	 */
	long lastUpdate=System.currentTimeMillis();
	
	
	public void addServerInfoListener(ServerInfoListener l)
	{
		if (l!=null && !listener.contains(l)) listener.add(l);
	}

	public void removeServerInfoListener(ServerInfoListener l)
	{
		if (l!=null) listener.remove(l);
	}

	public boolean hasValidInfo()
	{
		boolean result=true;
		// Valid means at least two characters, and the first is neither '#' nor '@'.
		if (serverInfo!=null && serverInfo.length()>1)
		{
			char c=serverInfo.charAt(0);
			if (c=='#' || c=='@') result=false;
		}
		else result=false;
		return result;
	}
	
	public String getServerInfo()
	{
		return serverInfo;
	}
	
	public void runDo()
	{
		if (Factory.getServerInfoID()!=null)
		{
			long cur=System.currentTimeMillis();
			if (cur-lastUpdate>=1000*10)
			{
				long delta=1000*60*60; //1 Stunde, i.d.R.
				// Polls every 10 s while unset or waiting, every 3 minutes after errors, and
				// hourly otherwise; "@invalidurl" stops polling.
				if (serverInfo==null || serverInfo.equals("@undefined") || serverInfo.equals("@waiting")) delta=1000*10;
				else if (serverInfo.equals("@nointernet")) delta=1000*60*3; //Fehler --> 3:Minuten update
				else if (serverInfo.equals("@invalidurl")) return; //Permanenten Fehler --> Gar keine Updates mehr
				else if (!serverInfo.isEmpty() && serverInfo.charAt(0)=='#') delta=1000*60*3; //Fehler --> 3:Minuten update  

				// Example: hourly case with lastUpdate 0 and cur 3600001 gives 1 > 0, so it
				// fetches.
				if (cur-delta>lastUpdate)
				{
					String oldInfo=serverInfo;
					serverInfo=Nativ.getServerInfo(Factory.getServerInfoID());
					lastUpdate=cur;
					// Listeners hear only of real changes; one failing listener is logged and the
					// rest still run.
					if (!serverInfo.equals(oldInfo)) 
					{
						for (ServerInfoListener l: listener) 
						{
							try 
							{
								l.serverInfoUpdated();
							}
							catch (Exception ex)
							{
								Nativ.e("", ex);
							}
						}
					}
				}
			}
		}
	}
}
