/*
 * Represents a named record with an owner and an int value, stored as one space-separated line.
 * toData writes the four fields; encode turns spaces into tabs and an empty string into a single
 * tab, so each field stays one token. fromData splits on spaces, decodes, and passes any further
 * tokens to fromAdditionalData, the counterpart of getAdditionalData. getRecord searches the
 * shared static records list.
 */
package de.nornelin.menu;

import de.nornelin.nativ.Nativ;

import java.util.StringTokenizer;
import java.util.Vector;

public class MRecord {

	/**
	 * Number of fixed leading tokens fromData expects; changing it through setAnzMember moves
	 * where the additional data starts.
	 */
	private static int anzMember = 4;

	static Vector<MRecord> records = new Vector<MRecord>();

	public String id = "";
	
	public String name = "";

	public String ownerId = "";

	public int value = 0;

	public String toData() {
		String ret;
		String add = getAdditionalData();
		ret = encode(id) + " " + encode(name) + " " + encode(ownerId) + " " + value;
		ret += (add.length() == 0) ? "" : " " + add;
		return ret;
	}

	protected String getAdditionalData() {
		return "";
	}

	/**
	 * Returns null when the line has fewer than anzMember tokens, e.g. "a b 5". With "a b c 5 x
	 * y", the tokens x and y reach fromAdditionalData, and with exactly four tokens that method
	 * gets an empty array.
	 */
	public static MRecord fromData(String dat, int version) {
		MRecord ret = Factory.createMRecord();
		StringTokenizer st = new StringTokenizer(dat);
		int anzahlT = st.countTokens();
		String[] f = dat.split(" ");
		if (f.length < anzMember) {
			Nativ.e("String split error achievement:" + dat);
			ret = null;
		} else {
			ret.id = decode(f[0]);
			ret.name = decode(f[1]);
			ret.ownerId = decode(f[2]);
			ret.value = Nativ.toInt(decode(f[3]));
			int len = f.length - anzMember;
			String[] additionalData = new String[len];
			if (len > 0) {
				System.arraycopy(f, anzMember, additionalData, 0, len);
			}
			ret.fromAdditionalData(version, additionalData);
		}
		return ret;
	}

	protected void fromAdditionalData(int version, String[] data) {

	}

	/**
	 * Turns "my best" into "my\tbest" and "" into "\t". decode reverses both, so a tab that was
	 * already in the text comes back as a space.
	 */
	protected static String encode(String txt) {
		if (txt.length() == 0) {
			return "\t";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < txt.length(); i++) {
			char c = txt.charAt(i);
			if (c == ' ') {
				c = '\t';
			}
			sb.append(c);
		}

		return sb.toString();
	}

	protected static String decode(String txt) {
		if ("\t".equals(txt)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < txt.length(); i++) {
			char c = txt.charAt(i);
			if (c == '\t') {
				c = ' ';
			}
			sb.append(c);
		}

		return sb.toString();
	}

	/**
	 * Returns 1 and takes over newValue and the owner's name only when a record with recordId is
	 * in records and newValue exceeds this object's value; otherwise returns -1.
	 */
	public int checkRecord(String recordId, MUser owner, int newValue) {
		int ret = -1;
		MRecord rec = getRecord(recordId);
		if (rec != null) {
			if (newValue > value) {
				value = newValue;
				ret = 1;
				ownerId = owner.name;
			}
		}
		return ret;
	}

	/**
	 * Scans the whole list and keeps the last match, so with duplicate ids the later entry wins;
	 * returns null when nothing matches.
	 */
	public static MRecord getRecord(String recordId) {
		MRecord rec = null;
		for (int i = 0; i < records.size(); i++) {
			if ((records.elementAt(i).getId() != null) && records.elementAt(i).getId().equals(recordId)) {
				rec = records.elementAt(i);
			}
		}
		return rec;
	}

	public static int getAnzMember() {
		return anzMember;
	}

	public static void setAnzMember(int anzMember) {
		MRecord.anzMember = anzMember;
	}

	public static Vector<MRecord> getRecords() {
		return records;
	}

	public static void setRecords(Vector<MRecord> records) {
		MRecord.records = records;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;
		// Two records are equal when their ids match; the other fields are ignored.
		if(o!=null && o instanceof MRecord){
			MRecord other = (MRecord)o;
			result = other.id.equals(id);
		}
		return result;
	}
	
}
