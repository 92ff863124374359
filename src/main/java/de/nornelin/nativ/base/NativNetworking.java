/*
 * Carries length-framed byte messages over plain TCP sockets on port 9999, acting as a client to
 * localhost, as a server, or both. Each Connection runs its own reader thread that reassembles
 * frames and hands them to a NetDataListener. NetServer runs one more thread that accepts sockets
 * and registers a Connection per peer. The outer class keeps at most one client and one server,
 * creating each on the first matching create call, and routes sends, peer ids, listener changes
 * and shutdown to whichever exists.
 */
package de.nornelin.nativ.base;

import de.nornelin.gen.NetClientListener;
import de.nornelin.gen.NetDataListener;
import de.nornelin.gen.NetServerListener;
import de.nornelin.gen.Network;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.Data;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

public class NativNetworking implements Runnable, Network {

	/**
	 * Owns one socket; the constructor opens its streams and starts the reader thread at once, so
	 * a Connection is live as soon as it exists.
	 */
	class Connection implements Runnable {
		NetDataListener ndl;
		Socket cs;
		InputStream in;
		OutputStream out;
		boolean connected = true;
		String peerId = "";

		public Connection(Socket c, NetDataListener nd) {
			this.ndl = nd;
			this.cs = c;
			try {
				in = c.getInputStream();
				out = c.getOutputStream();
			} catch (Exception e) {
				Nativ.e("", e);
			}
			Thread d = new Thread(this);
			d.setName("ConnectionReader: " + cs);
			d.start();
		}

		@Override
		public void run() {
			// Each pass reads one frame; the loop ends on the end marker or on any read error.
			while (connected) {
				Data dat = new Data();
				dat.typ = 0;
				try {
					// 3-byte big-endian length header; 0xFFFFFF ends the connection
					dat.v.b[0] = (byte)in.read();
					dat.v.b[1] = (byte)in.read();
					dat.v.b[2] = (byte)in.read();
					// The length counts the header too: bytes 00 00 0A give len 10, so seven
					// payload bytes follow and land at b[3] to b[9].
					int len = ((dat.v.b[0] & 0xFF) << 16) | ((dat.v.b[1] & 0xFF) << 8) | ((dat.v.b[2] & 0xFF) << 0);
					if (len == 0xFFFFFF) {
						connected = false;
					} else {
						// Below 3 the frame could not even hold its own header, so the stream is
						// treated as broken.
						if (len < 3) {
							throw new IOException("Invalid frame length: " + len);
						}
						dat.v.bc = 3;
						dat.v.ensureCapacity(len + 3);
						int got = 0;
						// read may return fewer bytes than asked, so this loops until the whole
						// payload is in; -1 before that means the peer closed mid-frame.
						while (got < len - 3) {
							int r = in.read(dat.v.b, got + 3, len - 3 - got);
							if (r < 0) {
								throw new EOFException();
							}
							got += r;
						}
						dat.v.bc = len;
						dat.typ = dat.v.toVector();
						// The listener gets the raw buffer with the header bytes still at its
						// start, plus this Connection so it can answer.
						ndl.receiveData(this, peerId, dat.v.b);
					}
				} catch (Exception e) {
					Nativ.e("", e);
					connected = false;
				}
			}
		}

		/**
		 * Write errors are only logged, so the caller never learns of a failed send.
		 */
		public void send(byte[] arr) {
			try {
				out.write(arr);
				out.flush();
			} catch (IOException e) {
				Nativ.e("", e);
			}

		}

	}

	class NetClient {
		public NetClientListener li;
		Socket socket;
		Connection connection;

		/**
		 * If the socket cannot be opened, connection stays null and no reader thread starts.
		 */
		public void create(NetClientListener li) {
			this.li = li;
			try {
				socket = new Socket("localhost", 9999);
			} catch (Exception e) {
				Nativ.e("", e);
			}
			if (socket != null) {
				this.connection = new Connection(socket, li);
				this.connection.peerId = "Client-" + connection;
			}
		}

		public void send(String peerId, byte[] data) {
			connection.send(data);
		}

		public String getPeerId() {
			return connection.peerId;
		}

	}

	class NetServer implements Runnable {
		Hashtable<String, Connection> connections = new Hashtable<String, Connection>();
		ServerSocket ss;
		public NetServerListener li;
		String peerId = "";

		public void createServer(NetServerListener li) {
			try {
				ss = new ServerSocket(9999);
				peerId = "" + ss;
			} catch (Exception e) {
				Nativ.e("", e);
			}
			Thread d = new Thread(this);
			d.setName("ServerAccepter");
			d.start();

			this.li = li;
		}

		@Override
		public void run() {
			while (ss != null) {
				Socket cs = null;
				try {
					// accept blocks; closing ss in disconnect makes it throw, and ss being null
					// afterwards ends the loop.
					cs = ss.accept();
				} catch (Exception e) {
					Nativ.e("", e);
				}
				if (cs != null) {
					li.clientDidConnect(this, "" + cs);
					Connection co = new Connection(cs, li);
					co.peerId = "" + cs;
					// The socket's string form is both the peer id the listener was given and the
					// key that send looks up.
					connections.put("" + cs, co);
				}
			}
		}

		public void send(String peerId, byte[] data) {
			connections.get(peerId).send(data);
		}

		public void sendToAll(byte[] data) {
			Enumeration<Connection> e = connections.elements();
			while (e.hasMoreElements()) {
				e.nextElement().send(data);
			}
		}

		public String getPeerId() {
			return peerId;
		}
	}

	NetClient client = null;

	NetServer server = null;

	public void create(NetClientListener li) {
		if (client == null) {
			NetClient ncl = new NetClient();
			ncl.create(li);
			client = ncl;
		}
	}

	public void createServer(NetServerListener li) {
		if (server == null) {
			NetServer ncl = new NetServer();
			ncl.createServer(li);
			server = ncl;
		}
	}

	public void sendData(String peer, byte[] data) {
		send(peer, data);
	}

	/**
	 * Both sides may exist at once; the data goes to each one that does.
	 */
	public void send(String peer, byte[] data) {
		if (client != null) client.send(peer, data);
		if (server != null) server.send(peer, data);
	}

	public String getPeerId() {
		return client != null ? client.getPeerId() : (server != null ? server.getPeerId() : "");
	}

	/**
	 * The listener is cast to the client or server listener type, so it must implement whichever
	 * sides exist; every open Connection also gets it as its new data listener.
	 */
	public void setDelegate(NetDataListener li) {
		if (client != null) {
			client.li = (NetClientListener)li;
			client.connection.ndl = li;
		}
		if (server != null) {
			server.li = (NetServerListener)li;
			Enumeration<Connection> e = server.connections.elements();
			while (e.hasMoreElements()) {
				e.nextElement().ndl = li;
			}
		}
	}

	@Override
	public void run() {
	}

	/**
	 * Closing the client socket ends its reader with a read error; clearing ss stops the accept
	 * loop.
	 */
	public void disconnect() {
		if (client != null) {
			try {
				client.socket.close();
			} catch (IOException e) {
				Nativ.e("", e);
			}
		}
		if (server != null) {
			try {
				server.ss.close();
			} catch (IOException e) {
				Nativ.e("", e);
			}
			server.ss = null;
		}
	}

	public void sendToAll(byte[] data) {
		if (server != null) server.sendToAll(data);
	}

}
