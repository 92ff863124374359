/*
 * Keeps one TCP connection for a numbered session. connect opens the socket and starts a reader
 * thread, and send writes packets. run reads length-prefixed packets and passes each to
 * MenuMaster.receiveVect with the id. Failures in connect, send and reading are reported the same
 * way, with type -1 and an empty Vect, and set a nonzero errorCode, which ends the reader loop.
 */
package de.nornelin.nativ;

import de.nornelin.menu.MenuMaster;
import de.nornelin.server.Vect;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class BSWConnection implements Runnable {

	Socket sock;
	int id;
	public OutputStream outStream;
	public InputStream inStream;
	/**
	 * 0 while usable, 1 after a connect or read failure, 2 after a send failure and 99 after
	 * close.
	 */
	int errorCode = 0;

	public BSWConnection(int id) {
		this.id = id;

	}

	public boolean connect() {
		try {

			sock = new Socket(InetAddress.getByName("game.tableplay.example"), 7670);

			outStream = sock.getOutputStream();

			inStream = sock.getInputStream();

		} catch (Exception e) {
			Nativ.e("", e);
			errorCode = 1;
			MenuMaster.receiveVect(id, -1, new Vect());
			return false;
		}
		new Thread(this).start();
		return true;

	}

	public void send(int typ, Vect vd) {
		try {

			vd.makeData(typ);
			outStream.write(vd.b, 0, vd.bc);
			outStream.flush();

		} catch (IOException e) {
			Nativ.e("", e);
			errorCode = 2;
			MenuMaster.receiveVect(id, -1, new Vect());
		}
	}

	public void run() {
		
		while (errorCode == 0) {
			try {
				Vect vd = new Vect();
				// read returns -1 at the end of the stream, which casts to 0xFF, so a closed
				// stream yields the all-0xFF length.
				vd.b[0] = (byte) inStream.read();
				vd.b[1] = (byte) inStream.read();
				vd.b[2] = (byte) inStream.read();
				// 3-byte big-endian length; all bytes 0xFF means end of stream
				int len = (vd.b[0] & 255) << 16 | (vd.b[1] & 255) << 8 | (vd.b[2] & 255);
				if (len == 255 * 256 * 256 + 255 * 256 + 255) {
					Nativ.e("System data recieve error. ");
					MenuMaster.receiveVect(id, -1, new Vect());
					errorCode = 1;
					break;
				}
				// The length counts the three header bytes, so 10 means 7 body bytes stored from
				// index 3. The loop repeats because a read may return fewer bytes than asked.
				if (len < 3) throw new IOException("Invalid packet length " + len);
				vd.bc = 3;
				vd.ensureCapacity(len + 3);
				int got = 0;
				while (got < (len - 3)) {
					int n = inStream.read(vd.b, got + 3, (len - 3) - got);
					if (n < 0) throw new IOException("Connection closed");
					got += n;
				}
				vd.bc = len;
				int typ = vd.toVector();
				MenuMaster.receiveVect(id, typ, vd);

			} catch (IOException e) {
				MenuMaster.receiveVect(id, -1, new Vect());
				errorCode = 1;
				Nativ.e("", e);
				break;
			}

		}

	}

	public int getError() {
		return errorCode;
	}

	public void close() {
		try {
			sock.close();
		} catch (IOException ex) {
			Nativ.e("", ex);
		}
		errorCode = 99;

	}

}
