/*
 * Holds a user's best value for one record and stores it as a line "id value" plus optional
 * subclass data. It uses the same splitting and tab encoding as the achievement progress entries.
 * checkRecord keeps the personal best, and checkGlobalRecord passes the value on to the matching
 * MRecord.
 */
package de.nornelin.menu;

import de.nornelin.nativ.Nativ;

import java.io.Serializable;
import java.util.StringTokenizer;

public class MUserRecord implements Serializable
{
	private static final long serialVersionUID=6528334339441826803L;
	
	private static int anzMember=2;
	public String recordId="";
	public int value=0;
	
	public MUserRecord(){
	}
	
	public MUserRecord(String name){
		recordId=name;
		value=0;
	}
	
	public String toData()
	{
		String add=getAdditionalData();
		String ret=encode(recordId)+" "+value;
		ret=ret+(add.length()==0?"":" "+add);
		return ret;
	}
	
	protected String getAdditionalData()
	{
		return "";
	}
	
	public static MUserRecord fromData(String dat, int version)
	{
		MUserRecord ret=Factory.createMUserRecord();
		StringTokenizer st=new StringTokenizer(dat);
		st.countTokens();
		String[] f=dat.split(" ");
		// A line with fewer than anzMember space-separated fields yields null.
		if(f.length<anzMember) {
			Nativ.e("String split error progress:"+dat);
			ret=null;
		} 
		else {
			ret.recordId=decode(f[0]);
			ret.value=Nativ.toInt(decode(f[1]));
			int len=f.length-anzMember;
			String[] ad=new String[len];
			if(len>0)System.arraycopy(f, anzMember, ad, 0, len);
			ret.fromAdditionalData(version,ad);
		}
		return ret;
	}
	
	protected void fromAdditionalData(int version,String[] data)
	{
		//overide neeeded
	}
	
	/**
	 * Spaces become tabs and an empty id becomes one tab, so the id always stays exactly one
	 * field.
	 */
	protected static String encode(String txt)
	{
		String s;
		if (txt.length()==0)
			s="\t";
		else
		{
			StringBuilder sb=new StringBuilder();
			for(int i=0;i<txt.length();i++)
			{
				char c= txt.charAt(i);
				if (c==' ')c='\t';
				sb.append(c);
			}
			s=sb.toString();
		}
		return s;
	}
	
	protected static String decode(String txt)
	{
		String s;
		if("\t".equals(txt))
			s="";
		else
		{
			StringBuilder sb=new StringBuilder();
			for(int i=0;i<txt.length();i++)
			{
				char c= txt.charAt(i);
				if (c=='\t')c=' ';
				sb.append(c);
			}
			s=sb.toString();
		}
		return s;
	}
	
	@Override
	public boolean equals(Object o)
	{
		boolean z=false;
		if(o!=null&&o instanceof MUserRecord){
			MUserRecord t=(MUserRecord)o;
			z=t.recordId.equals(recordId);
		}
		return z;
	}

	public int checkRecord(int v)
	{
		int ret=-1;
		// Only a strictly higher value counts. Example: with 10 stored, v=12 stores 12 and returns
		// 1, while v=10 changes nothing and returns -1.
		if(v>value)
		{
			value=v;
			ret=1;
		}
		return ret;
	}
	
	public int checkGlobalRecord(MUser u,int v)
	{
		int ret=-1;
		// Returns -1 when no record with this id exists; otherwise the record's own check decides.
		MRecord rec=MRecord.getRecord(recordId);
		if(rec!=null)
			ret=rec.checkRecord(recordId, u, v);
		return ret;
	}
	
	public static int getAnzMember() {
		return anzMember;
	}

	public static void setAnzMember(int anzMember) {
		MUserRecord.anzMember = anzMember;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String achievement) {
		this.recordId = achievement;
	}
}
