/*
 * Talks to a game server over HTTP GET, one request per call, and turns its line-based text
 * replies into strings, string lists or Data arrays. The static getUrlRequest does all transport
 * and returns the trimmed body, or null on any failure. Instance methods build each query from
 * baseUrl[connectionType], a command word, the positional name and password from getReg and
 * further parameters. Static helpers register or check a user without an instance and map the
 * reply through parseResponse. Replies carrying game data hold one Base64-encoded Data per line,
 * framed by a first line and, for most commands, a last line.
 */
package de.nornelin.server;

import de.daltatra.genericbase.BswParams;
import de.nornelin.menu.Factory;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Async implements Serializable {

	/**
	 * These constants index baseUrl and webUrl, which keep one slot per constant in this order.
	 */
	public static final int CONNECTION_LIVE_SERVER = 0;
	public static final int CONNECTION_TEST_SERVER = 1;
	public static final int CONNECTION_LOCAL_SERVER = 2;
	private static final int CONNECTION_MANUAL_ENTRY = 3;
	public static final String LOCALHOST = BswParams.ASYNC_LOCALHOST;
	static final String[] baseUrl = {
			"https://m.playhub.example/async/async",
			"http://forum.playhub.example:8081/async",
			"http://" + LOCALHOST + ":8081/async",
			""
	};
	static final String[] webUrl = {
			"https://m.playhub.example/api?",
			"https://m.playhub.example/api?mode=test&",
			"http://" + LOCALHOST + ":8082/BSW2.0Web/ajax.jsp?",
			""
	};

	private static final long serialVersionUID = 8690144487735545632L;

	String name;
	String pwd;
	int connectionType = CONNECTION_LIVE_SERVER;
	String spiel = null;

	public Async(String spiel, String name, String pwd) {
		this.spiel = spiel;
		// Without an explicit choice the server type comes from Factory.
		this.connectionType = Factory.getAsyncConnectType();
		register(name, pwd);
	}

	public Async(String spiel, String name, String pwd, int connectionType) {
		this.spiel = spiel;
		this.connectionType = connectionType;
		register(name, pwd);
	}

	public Async(String spiel, String name, String pwd, String connectUrl) {
		this.spiel = spiel;
		// This writes into a static array shared by every instance.
		this.connectionType = CONNECTION_MANUAL_ENTRY;
		// The most recent call of this constructor decides the URL for every instance using the
		// manual entry type.
		baseUrl[CONNECTION_MANUAL_ENTRY] = connectUrl;
		register(name, pwd);
	}

	// the query carries the user's credentials, so it is kept out of logs
	private static String stripQuery(String url) {
		int q = url.indexOf('?');
		return q < 0 ? url : url.substring(0, q);
	}

	public static String getUrlRequest(String url) {
		try {
			HttpURLConnection con = (HttpURLConnection)(new URL(url)).openConnection();
			// Only connecting is bounded here; no read timeout is set.
			con.setConnectTimeout(6000);
			Map<String, List<String>> header = con.getHeaderFields();
			// The status line is stored under a null key; it is renamed to "null" because the
			// case-insensitive comparator cannot compare null, and the TreeMap then lets the
			// Content-Length and Content-Type lookups match any letter case.
			if (header.containsKey(null)) {
				Map<String, List<String>> temp = new HashMap<String, List<String>>(header.size());
				temp.putAll(header);
				temp.put("null", temp.remove(null));
				header = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
				header.putAll(temp);
			}

			byte[] contentBytes = null;
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				Nativ.d( "Webrequest finished: " +con.getResponseCode() + " - " + con.getResponseMessage());			
				if (header.containsKey("Content-Length")) {
					int contentLength = Integer.parseInt(header.get("Content-Length").get(0));
					// A positive Content-Length presizes the result; zero or a missing header
					// leaves sizing to the read loop.
					if (contentLength > 0) contentBytes = new byte[contentLength];
				}

				try {
					InputStream is = con.getInputStream();
					int off = 0;
					// Each read chunk holds at most 4096 bytes and never more than the announced
					// length.
					byte[] buffer = new byte[contentBytes == null ? 4096 : Math.min(4096, contentBytes.length)];
					int len;
					do {
						len = is.read(buffer);
						// An empty body (the very first read returns -1) gives an empty array.
						if (contentBytes == null) contentBytes = new byte[Math.max(len, 0)];
						if (len > 0) {
							// Grows the array just enough when the body is longer than announced
							// or no length was given.
							if (off + len > contentBytes.length) {
								byte[] tmp = new byte[off + len];
								System.arraycopy(contentBytes, 0, tmp, 0, off);
								contentBytes = tmp;
							}
							System.arraycopy(buffer, 0, contentBytes, off, len);
							off += len;
						}
					} while (len > 0);

					String contentType = "text";
					if (header.containsKey("Content-Type")) contentType =
							header.get("Content-Type").get(0).toLowerCase();
					// Only text bodies are returned; any other content type falls through to null.
					if (contentType.startsWith("text")) {
						String charset = "UTF-8";
						// For "text/plain; charset=iso-8859-1" the charset is taken from after
						// "charset=" up to the next ';' or the end, giving iso-8859-1.
						int idx = contentType.indexOf("charset=");
						if (idx > -1) {
							idx += 8;
							int idx2 = contentType.indexOf(';', idx);
							if (idx2 > idx)
								charset = contentType.substring(idx, idx2);
							else
								charset = contentType.substring(idx);
						}
						String s = new String(contentBytes, charset).trim();
						is.close();
						return s;
					}

				} catch (Exception ex) {
					Nativ.e("Could not get Content for URL " + stripQuery(url));
				}
			} else {
				Nativ.e("Could not get response from Server for url '" + stripQuery(url) + "': " +
						con.getResponseCode() + " - " + con.getResponseMessage());
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}

	private void register(String name, String pwd) {
		this.name = name;
		this.pwd = pwd;
	}

	private String getReg() {
		// Name and password travel as bare positional query parameters, not as key=value pairs.
		return name + "&" + pwd;
	}

	public static String getDeviceId() {
		// Empty unless a notification id is known, so callers can append it unconditionally.
		return MenuMaster.server.asyncNotificationId != null ? "&dev=" + MenuMaster.server.asyncNotificationId : "";
	}

	public boolean isRegistered(String name, String pwd) {
		return name != null && pwd != null && name.equals(this.name) && pwd.equals(this.pwd);
	}

	public static String registerUserOnline(String name, String pwd, int connectionType) {
		return registerUserOnline(name, pwd, baseUrl[connectionType]);
	}

	/**
	 * Returns "" on success, a server message on refusal, or null when the request or the reply
	 * failed.
	 */
	public static String registerUserOnline(String name, String pwd, String connectUrl) {
		String s = null;
		try {
			s = parseResponse(getUrlRequest(connectUrl + "reg?" + name + "&" + pwd
					+ "&lang=" + MenuMaster.language));
		} catch (Exception e) {
		}
		return s;
	}

	public static String isRegisteredUserOnline(String name, String pwd, int connectionType) {
		return isRegisteredUserOnline(name, pwd, baseUrl[connectionType]);
	}

	public static String isRegisteredUserOnline(String name, String pwd, String connectUrl) {
		String s = null;
		try {
			s = parseResponse(getUrlRequest(connectUrl + "isreg?" + name + "&" + pwd
					+ "&lang=" + MenuMaster.language));
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Maps "OK." replies to "", replies shorter than 3 characters or without " - " to null, and
	 * others to the text after " - ", dropping a leading 3-digit code when more words follow it.
	 * For "ERR - 404 Not found", idx is 6, idx2 is 9, "404" parses, and the result is "Not found".
	 */
	private static String parseResponse(String msg) {
		String s = null;
		if (msg != null && msg.length() >= 3) {
			if (msg.indexOf("OK.") == 0) {
				s = "";
			} else {
				int idx = msg.indexOf(" - ") + 3;
				// idx is exactly 2 when " - " was not found.
				if (idx > 2) {
					s = msg.substring(idx).trim(); // Fallback message
					int idx2 = msg.indexOf(" ", idx);
					if (idx2 - idx == 3) {
						String ret2 = msg.substring(idx2).trim();
						if (ret2.isEmpty() == false) {
							String s1 = msg.substring(idx, idx2);
							try {
								Integer.parseInt(s1); // error code must be a whole 3-digit number
								s = ret2;
							} catch (Exception e) { // back to fallback
							}
						}
					}
				}
			}
		}
		return s;
	}

	public String[] getAsyncList() {
		String games = getUrlRequest(baseUrl[connectionType] + "list?"
				+ getReg() + "&lang=" + MenuMaster.language + "&"
				+ Factory.getAsyncGameName());
		// One game per line; null means the request failed.
		return games == null ? null : games.split("\n");
	}

	public String createGame(int anzSpieler, boolean registeredOnly,
							 String gamePassword) {
		return createGame(anzSpieler, registeredOnly, gamePassword, null);
	}

	public String createGame(int anzSpieler, boolean registeredOnly,
							 String gamePassword, String options) {
		String s = gamePassword == null ? "" : gamePassword;
		String s1 = options == null ? "" : "&" + options;
		String id = getUrlRequest(baseUrl[connectionType] + "start?" + spiel
				+ "&" + getReg() + "&" + anzSpieler + "&" + registeredOnly + "&"
				+ s + s1);
						// The game id is the first line of the reply.
						return id == null ? null : id.split("\n")[0];
	}

	public Data[] sendData(String gameId, Data dat) {
		String dats = getUrlRequest(baseUrl[connectionType] + "move?" + gameId
				+ "&" + getReg() + "&lang=" + MenuMaster.language + getDeviceId() + "&"
				+ Base64.dataToString(dat, true));
		Data[] dr;
		if (dats == null)
			dr = null;
		else {
			String[] res = dats.split("\n");
			if (res.length < 2)
				dr = new Data[0];
			else {
				// The first and last lines are framing, so a four-line reply yields two Data and a
				// reply of two lines or fewer yields none.
				dr = new Data[res.length - 2];
				for (int i = 1; i < res.length - 1; i++) {
					dr[i - 1] = Base64.stringToData(res[i]);
				}
			}
		}
		return dr;
	}

	public Data[] examineGame(String gameId) {
		String dats = getUrlRequest(baseUrl[connectionType] + "exam?" + gameId + "&"
				+ getReg() + "&lang=" + MenuMaster.language + getDeviceId());
		Data[] dr;
		if (dats == null)
			dr = null;
		else {
			String[] res = dats.split("\n");
			int len = res.length - 1;
			// A final "Your Turn" line is framing and left out; otherwise every line after the
			// first is data. Both [h, A, B, Your Turn] and [h, A, B] give A and B.
			if (len >= 0 && !res[len].startsWith("Your Turn")) {
				len++;
			}
			dr = new Data[len - 1];
			for (int i = 1; i < len; i++) {
				dr[i - 1] = Base64.stringToData(res[i]);
			}
		}
		return dr;
	}

	public Data[] peekGame(String gameId) {
		String dats = getUrlRequest(baseUrl[connectionType] + "peek?" + gameId + "&"
				+ getReg());
		Data[] dr;
		if (dats == null)
			dr = null;
		else {
			String[] res = dats.split("\n");
			// A one-line reply (status only) gives no data.
			dr = new Data[Math.max(res.length - 2, 0)];
			for (int i = 1; i < res.length - 1; i++) {
				dr[i - 1] = Base64.stringToData(res[i]);
			}
		}
		return dr;
	}

	public Boolean poll(String gameId) {
		String dats = getUrlRequest(baseUrl[connectionType] + "poll?" + gameId + "&"
				+ getReg());
		// True when the reply contains "true" anywhere, null when the request failed.
		return dats == null ? null : dats.indexOf("true") > -1;
	}

	public String[] getAvailable(String filter) {
		String available = getUrlRequest(baseUrl[connectionType]
				+ "listavailable?" + getReg() + "&lang=" + MenuMaster.language + (spiel==null ? "" : "&" + spiel)
				+ (filter==null || filter.trim().isEmpty() ? "" : "&" + filter));
		// An empty reply gives an empty array rather than the one empty string that split would
		// return.
		return available == null ? null : available.isEmpty() ?
				new String[0] : available.split("\n");
	}

	public String[] getOnline() {
		String online = getUrlRequest(baseUrl[connectionType] + "listonlineupdate?" + getReg()
				+ "&lang=" + MenuMaster.language + (spiel==null ? "" : "&" + spiel));
		return online == null ? null : online.isEmpty() ?
				new String[0] : online.split("\n");
	}

	public String[] getFriends() {
		String friends = getUrlRequest(baseUrl[connectionType] + "listfriends?" + getReg()
				+ "&lang=" + MenuMaster.language + (spiel==null ? "" : "&" + spiel));
		return friends == null ? null : friends.isEmpty() ?
				new String[0] : friends.split("\n");
	}

	public String addFriend(String name) {
		// Returns the raw reply text, or null on failure.
		return getUrlRequest(baseUrl[connectionType] + "addfriend?" + getReg()
				+ "&lang=" + MenuMaster.language + (spiel==null ? "" : "&" + spiel)
				+ (name==null ? "" : "&" + name));
	}

	public String delFriend(String name) {
		return getUrlRequest(baseUrl[connectionType] + "delfriend?" + getReg()
				+ "&lang=" + MenuMaster.language + (spiel==null ? "" : "&" + spiel)
				+ (name==null ? "" : "&" + name));
	}

}
