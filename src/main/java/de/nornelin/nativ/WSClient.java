/*
 * Wraps a java-websocket client so the app can exchange Data objects over a websocket. connect()
 * builds one client at a time. Its callbacks notify MenuMaster.bswWeb on open and close, and they
 * decode each incoming text frame into Data, which goes to MenuMaster.receiveVect. The ws field is
 * shared between callers and the callbacks, which run on the library's thread. The send methods
 * transmit only while that client's connection is open.
 */
package de.nornelin.nativ;

import de.nornelin.menu.MenuMaster;
import de.nornelin.server.Base64;
import de.nornelin.server.Data;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class WSClient {
	/**
	 * Null means no client exists. connect() sets it, and disconnect(), onClose and onError clear
	 * it.
	 */
	WebSocketClient ws;
	URI uri;
	
	public WSClient(String uri) {
		try {
			// On a malformed string the exception is printed and uri stays null.
			this.uri = new URI(uri);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}		
	}
	
	public boolean connect() {
		boolean ret = false;
		// A client is built only when none exists, so a second call while one is live or
		// connecting returns false and does nothing. ws.connect() starts the handshake without
		// waiting for it, so true means an attempt began, not that the socket is open.
		if (ws == null) {
			Nativ.d("Websocket connecting...");
	    	ws = new WebSocketClient(uri) {
	
	          @Override
	          public void onOpen(ServerHandshake serverHandshake) {
	            Nativ.i("Websocket opened");
	            if (MenuMaster.bswWeb != null)
	            	MenuMaster.bswWeb.websocketOpened();
	          }
	
	          @Override
	          public void onMessage(String request) {
	        	try {
		            // A single trailing '.' is stripped before decoding, e.g. "abc." becomes
		            // "abc". Decoding or dispatch failures are logged and do not leave the
		            // callback.
		            if (request.endsWith("."))
		            	request = request.substring(0, request.length()-1);	 						 
		            Nativ.d("Websocket message: "+request);
		            Data dat = Base64.stringToData(request);
		            MenuMaster.receiveVect(0,dat.typ,dat.v);	        		
	        	} catch(Exception ex){
	        		Nativ.e("Websocket error receiving message", ex);
	        	}	 
	          }
	
	          @Override
	          public void onClose(int i, String s, boolean b) {
	        	  Nativ.i("Websocket closed code:"+i+" message:"+s+" remote:"+b);
	        	  if (MenuMaster.bswWeb != null)
	        		  MenuMaster.bswWeb.websocketClosed(); 
	        	  // Clearing ws lets the next connect() build a fresh client; a client that was
	        	  // already replaced leaves the new one in place.
	        	  if (WSClient.this.ws == this)
	        		  WSClient.this.ws = null;
	          }
	
	          @Override
	          public void onError(Exception e) {
	            Nativ.i("Websocket error "+e.getMessage());
	        	// ws is cleared before close() so that a close callback or a later connect() sees
	        	// no live client; close failures are ignored. A client that was already replaced
	        	// leaves the new one alone.
	        	if (WSClient.this.ws == this) {
	        		WebSocketClient tmp = WSClient.this.ws;
	        		WSClient.this.ws = null;
		        	try {
		        		tmp.close();
		        	} catch (Exception ex){};
	        	}
	          }
	        };
	        ws.connect();
	    	ret = true;
		}
    	return ret;
	}

	public boolean disconnect() {
		boolean ret = false;
		// Returns whether a client existed. ws is nulled right after close() so a following
		// connect() can build a new client at once; the old client's onClose then finds a
		// different ws and leaves it alone.
		if (ws != null) {
			Nativ.d("Websocket disconnecting...");			
			ws.close();
			ws = null;
	    	ret = true;
		}
    	return ret;
	}
	
    public boolean send(Data dat) {
    	boolean ret = false;
    	// Without an open connection the Data is dropped, not queued, and false is returned.
    	if (ws != null && ws.getConnection().isOpen()) {
    		Nativ.d("Websocket sending Data type: "+dat.typ);
    		// Data is encoded with Base64.dataToString, the counterpart of the stringToData call
    		// in onMessage.
    		ws.send(Base64.dataToString(dat));
    		ret = true;
    	}
    	return ret;
    }

    public boolean send(String message) {
    	boolean ret = false;
    	if (ws != null && ws.getConnection().isOpen()) {
    		Nativ.d("Websocket sending message: "+message);
    		ws.send(message);
    		ret = true;
    	}
    	return ret;
    }
}
