/*
 * Draws a frame from nine images: four corners, four edges and an optional center, indexed as the
 * diagram below shows. An edge image may be null, and the replacements table then fills it with
 * the opposite edge. Drawing sets each border's thickness to the widest or tallest image on that
 * side and derives an inner rectangle from it. The center is drawn into that rectangle, the
 * corners around it, and the edges along it. In stretch mode the center and edges are scaled,
 * otherwise they are tiled inside Nativ.create and Nativ.release pairs.
 */
package de.nornelin.gen;

import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

public class NinePartView extends JavaView{
	/**
	 * Maps each index to the image that stands in when that index is null: top (1) and bottom (5)
	 * stand in for each other, as do right (3) and left (7). Corners map to -1, so a null corner
	 * is rejected.
	 */
	private final static int[] replacements=new int[]{-1,5,-1,7,-1,1,-1,3};
	protected Image[] images=new Image[9];
	protected boolean stretchMode=true;
	/**
	 * overlap shortens each tiling step and widens the tiled range, and ct, cr, cb and cl push the
	 * center past the inner rectangle on the top, right, bottom and left.
	 */
	int overlap=0,ct=0,cr=0,cb=0,cl=0;
	
	// 00  01  02
	// 07  08  03
	// 06  05  04
	public NinePartView(Image tl,Image t,Image tr,Image r,Image br,Image b,Image bl,Image l,Image center){
		super(new Rectangle());
		setImages(tl, t, tr, r, br, b, bl, l, center);
	}
	public NinePartView(String tl,String t,String tr,String r,String br,String b,String bl,String l,String center){
		super(new Rectangle());
		setImages(tl, t, tr, r, br, b, bl, l, center);
	}
	public NinePartView(Image[] images){
		super(new Rectangle());
		setImages(images);
	}
	public NinePartView(String[] images){
		super(new Rectangle());
		setImages(images);
	}
	public void setImages(String tl,String t,String tr,String r,String br,String b,String bl,String l,String center){
		setImages(new String[]{tl, t, tr, r, br, b, bl, l, center});
	}
	public void setImages(String[] names){
		if(names.length!=9){
			throw new IllegalArgumentException("Es muessen 9 Namen uebergeben werden. center, t oder b und l oder r duerfen null sein.");
		}
		// Only indices 0 to 7 are checked, so the center name may be null. An edge may be null
		// only if its opposite edge is not.
		for(int i=0;i<8;i++){
			if(names[i]==null && (replacements[i]<0 || names[replacements[i]]==null)){
				throw new NullPointerException("Name "+i+" ist null.");
			}
		}
		Image[] images=new Image[9];
		for(int i=0;i<9;i++){
			// Null names stay null here, and setImages(Image[]) then copies the opposite edge into
			// them.
			if(names[i]!=null)
				images[i]=MenuMaster.getImageLocal(names[i]);
		}
		setImages(images);
	}
	public void setImages(Image tl,Image t,Image tr,Image r,Image br,Image b,Image bl,Image l,Image center){
		setImages(new Image[]{tl, t, tr, r, br, b, bl, l, center});
	}
	public void setImages(Image[] images){
		if(images.length!=9){
			throw new IllegalArgumentException("Es muessen 9 Bilder uebergeben werden. center, t oder b und l oder r duerfen null sein.");
		}
		// The array that is passed in is filled in place and then kept as is, so after this call
		// the caller's array already holds the substituted edges.
		for(int i=0;i<8;i++){
			if(images[i]==null && (replacements[i]<0 || images[replacements[i]]==null)){
				throw new NullPointerException("Bild "+i+" ist null.");
			}
			if(images[i]==null){
				images[i]=images[replacements[i]];
			}
		}
		this.images=images;
	}
	public void setStretchMode(boolean stretchMode){
		this.stretchMode=stretchMode;
	}
	public boolean isStretchMode(){
		return stretchMode;
	}
	public void setOverlap(int overlap){
		this.overlap=overlap;
	}
	public int getOverlap(){
		return overlap;
	}
	public void setCenterOverlap(int ct,int cr,int cb,int cl){
		this.ct=ct;
		this.cr=cr;
		this.cb=cb;
		this.cl=cl;
	}
	public int getCenterOverlapTop(){
		return ct;
	}
	public int getCenterOverlapRight(){
		return cr;
	}
	public int getCenterOverlapBottom(){
		return cb;
	}
	public int getCenterOverlapLeft(){
		return cl;
	}
	public void draw(Object g) {
		// Draws across the view's own size from its origin, with the fields as settings.
		draw(g, images, stretchMode, 0, 0, getWidth(), getHeight(), overlap, ct, cr, cb, cl);
	}
	/**
	 * Tiles without any center extension.
	 */
	public static void draw(Object g,Image[] images,int x,int y,int w,int h,int overlap){
		draw(g, images, false, x, y, w, h, overlap, 0, 0, 0, 0);
	}
	/**
	 * overlap und cover schliessen sich aus
	 */
	public static void draw(Object g,Image[] images,int x,int y,int w,int h,int ct,int cr,int cb,int cl){
		// Always stretches, with overlap forced to 0.
		draw(g, images, true, x, y, w, h, 0, ct, cr, cb, cl);
	}
	protected static void draw(Object g,Image[] images,boolean stretchMode,int x,int y,int w,int h,int overlap,int ct,int cr,int cb,int cl){
		if(images.length!=9){
			throw new IllegalArgumentException("Es muessen 9 Bilder uebergeben werden. center darf null sein.");
		}
		// Repeats the substitution because the static entry points receive arrays that setImages
		// has not filled; this also writes into the caller's array.
		for(int i=0;i<8;i++){
			if(images[i]==null && (replacements[i]<0 || images[replacements[i]]==null)){
				throw new NullPointerException("Bild "+i+" ist null.");
			}
			if(images[i]==null){
				images[i]=images[replacements[i]];
			}
		}
		// A null center leaves its size at 0 by 0, so it adds nothing to the border thickness.
		int[][] dims=new int[9][2];
		for(int i=0;i<9;i++){
			if(images[i]!=null){
				dims[i][0]=images[i].getImgWidth();
				dims[i][1]=images[i].getImgHeight();
			}
		}
		Rectangle innerRect=new Rectangle();
		// Each border is as thick as the largest of the three images on that side. For example,
		// left corners 10 wide and a left edge 12 wide give dl = 12, so the inner rectangle starts
		// at x + 12.
		int dl=Math.max(dims[0][0],Math.max(dims[6][0],dims[7][0]));
		int dt=Math.max(dims[0][1],Math.max(dims[1][1],dims[2][1]));
		int dr=Math.max(dims[2][0],Math.max(dims[3][0],dims[4][0]));
		int db=Math.max(dims[4][1],Math.max(dims[5][1],dims[6][1]));
		innerRect.x=x+dl;
		innerRect.y=y+dt;
		// If w is smaller than dl + dr the width becomes zero or negative. The stretched edges
		// below are then skipped.
		innerRect.width=w-dl-dr;
		innerRect.height=h-dt-db;
		
		if(images[8]!=null){
			if(stretchMode){
				// The stretched center covers the inner rectangle grown by cl, cr, ct and cb on
				// the matching sides.
				Nativ.drawImage(g, images[8],innerRect.x-cl,innerRect.y-ct,innerRect.width+cl+cr,innerRect.height+ct+cb);
			}else{
				// The far corner given here is the inner rectangle's right and bottom edge, pushed
				// out by the center extension and by overlap.
				Nativ.create(g, 0, 0, x+w-dr+cr+overlap, y+h-db+cb+overlap);
				int cw=dims[8][0],ch=dims[8][1];
				// Each step advances by the tile size minus overlap, so the tile must be larger
				// than overlap for the loop to move on. For example, cw = 20 and overlap = 2 place
				// tiles 18 pixels apart.
				for(int cx=innerRect.x-cl-overlap;cx<innerRect.x+innerRect.width+overlap*2+cl+cr;cx+=cw-overlap){
					for(int cy=innerRect.y-ct-overlap;cy<innerRect.y+innerRect.height+overlap*2+ct+cb;cy+=ch-overlap){
						Nativ.drawImage(g, images[8],cx,cy);
					}
				}
				
				Nativ.release(g, 0, 0);
			}
		}
		
		// Each corner is placed by its own size against the inner rectangle, so a corner smaller
		// than the border still touches the inner edge.
		Nativ.drawImage(g, images[0], innerRect.x-dims[0][0], innerRect.y-dims[0][1]);
		Nativ.drawImage(g, images[2], innerRect.x+innerRect.width, innerRect.y-dims[2][1]);
		Nativ.drawImage(g, images[4], innerRect.x+innerRect.width, innerRect.y+innerRect.height);
		Nativ.drawImage(g, images[6], innerRect.x-dims[6][0], innerRect.y+innerRect.height);
		if(stretchMode){
			// The edges are stretched only along the inner extent and keep their own thickness
			// across it.
			if(innerRect.width>0){
				Nativ.drawImage(g, images[1], innerRect.x, innerRect.y-dims[1][1],innerRect.width,dims[1][1]);
				Nativ.drawImage(g, images[5], innerRect.x, innerRect.y+innerRect.height,innerRect.width,dims[5][1]);
			}
			if(innerRect.height>0){
				Nativ.drawImage(g, images[3], innerRect.x+innerRect.width, innerRect.y,dims[3][0],innerRect.height);
				Nativ.drawImage(g, images[7], innerRect.x-dims[7][0], innerRect.y,dims[7][0],innerRect.height);
			}
		}else{
			// The horizontal edges are bounded at the right border's inner edge plus overlap, and
			// they may use the full height.
			Nativ.create(g, 0, 0, x+w-dr+overlap, y+h);
			for(int bx=innerRect.x-overlap;bx<innerRect.x+innerRect.width+overlap*2;bx+=dims[1][0]-overlap){
				Nativ.drawImage(g, images[1], bx,innerRect.y-dims[1][1]);
			}
			for(int bx=innerRect.x-overlap;bx<innerRect.x+innerRect.width+overlap*2;bx+=dims[5][0]-overlap){
				Nativ.drawImage(g, images[5], bx,innerRect.y+innerRect.height);
			}
			Nativ.release(g, x, y);
			// The vertical edges are bounded at the bottom border's inner edge plus overlap, and
			// they may use the full width.
			Nativ.create(g, 0, 0, x+w, y+h-db+overlap);
			for(int by=innerRect.y-overlap;by<innerRect.y+innerRect.height+overlap*2;by+=dims[3][1]-overlap){
				Nativ.drawImage(g, images[3], innerRect.x+innerRect.width,by);
			}
			for(int by=innerRect.y-overlap;by<innerRect.y+innerRect.height+overlap*2;by+=dims[7][1]-overlap){
				Nativ.drawImage(g, images[7], innerRect.x-dims[7][0],by);
			}
			Nativ.release(g, x, y);
		}
	}
}
