/*
 * Holds one user's progress toward a single achievement and turns it into, or back from, a
 * space-separated text line. toData writes the id, the progress and the reached level, then any
 * text that getAdditionalData adds. fromData splits such a line and passes the fields after the
 * fixed ones to fromAdditionalData. checkFullfillment compares the progress with the achievement's
 * targets and raises the stored level.
 */
package de.nornelin.menu;

import de.nornelin.nativ.Nativ;

import java.io.Serializable;
import java.util.StringTokenizer;

public class MUserAchievementProgress implements Serializable
{
	private static final long serialVersionUID=131060596926301759L;
	
	/**
	 * Number of fixed leading fields in a data line. It is static and settable, so changing it
	 * moves where the additional data starts for every instance.
	 */
	private static int anzMember=3;
	public String achievementId="";
	public int progress=0;
	public int levelFullfilled=0;
	
	public String toData()
	{
		String add=getAdditionalData();
		// Example: id "Big Win", progress 7 and level 1 give "Big\tWin 7 1".
		String ret=encode(achievementId)+" "+progress+" "+levelFullfilled;
		ret=ret+(add.length()==0?"":" "+add);
		return ret;
	}
	
	protected String getAdditionalData()
	{
		return "";
	}
	
	public static MUserAchievementProgress fromData(String dat, int version)
	{
		MUserAchievementProgress ret=Factory.createMUserAchievementProgress();
		StringTokenizer st=new StringTokenizer(dat);
		st.countTokens();
		String[] f=dat.split(" ");
		// The fields come from split(" "), which drops trailing empty strings. A line with fewer
		// than anzMember fields yields null.
		if(f.length<anzMember) {
			Nativ.e("String split error progress:"+dat);
			ret=null;
		} 
		else {
			ret.achievementId=decode(f[0]);
			ret.progress=Nativ.toInt(decode(f[1]));
			ret.levelFullfilled=Nativ.toInt(decode(f[2]));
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
	 * Spaces become tabs so the id stays one field when the line is split on spaces. An empty id
	 * becomes a single tab so its field is not lost.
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
		if(o!=null&&o instanceof MUserAchievementProgress){
			MUserAchievementProgress t=(MUserAchievementProgress)o;
			z=t.achievementId.equals(achievementId);
		}
		return z;
	}

	public int checkFullfillment()
	{
		int ret=-1;
		MAchievement ach=MAchievement.getAchievement(achievementId);
		if(ach!=null)
		{
			// Checks every level above the stored one, and the last target met becomes the new
			// level. It returns -1 when no new level is reached or the id is unknown. Example:
			// level 1, targets 5, 10, 20 and progress 12: i=1 is met and i=2 is not, so the level
			// and the result are both 2.
			for(int i=levelFullfilled;i<ach.targetAnz;i++)
			{
				if(progress>=ach.targets[i]) {
					ret=i+1;
					levelFullfilled=ret;
				}
			}
		}
		return ret;
	}
	
	public void incProgress(){
		progress++;
	}
	
	public static int getAnzMember() {
		return anzMember;
	}

	public static void setAnzMember(int anzMember) {
		MUserAchievementProgress.anzMember = anzMember;
	}

	public String getAchievementId() {
		return achievementId;
	}

	public void setAchievementId(String achievement) {
		this.achievementId = achievement;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getLevelFullfilled() {
		return levelFullfilled;
	}

	public void setLevelFullfilled(int levelFullfilled) {
		this.levelFullfilled = levelFullfilled;
	}
}
