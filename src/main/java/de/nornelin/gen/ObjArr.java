package de.nornelin.gen;

/**
 * 
 * Statische Klasse die Multi-Dim-Arrays erzeugt.
 * 
 *
 */
public class ObjArr {

	public void test() {
	}

	public static int[][][] get3Int(int dim1,int dim2,int dim3){
		int[][][] ret=new int[dim1][dim2][dim3];
		return ret;
	}

	public static String[][] get2String(int dim1, int dim2) {
		String[][] ret = new String[dim1][dim2];
		return ret;
	}

	public static int[][] get2Int(int dim1, int dim2) {
		int[][] ret = new int[dim1][dim2];
		return ret;
	}

	public static double[][] get2Double(int dim1, int dim2) {
		double[][] ret = new double[dim1][dim2];
		return ret;
	}

	public static boolean[][] get2Bool(int dim1, int dim2) {
		boolean[][] ret = new boolean[dim1][dim2];
		return ret;
	}

	public static boolean[][][] get3Bool(int dim1, int dim2, int dim3) {
		boolean[][][] ret = new boolean[dim1][dim2][dim3];
		return ret;
	}

	public static long[][] get2Long(int dim1, int dim2) {
		long[][] ret = new long[dim1][dim2];
		return ret;
	}

	public static long[][][] get3Long(int dim1, int dim2, int dim3) {
		long[][][] ret=new long[dim1][dim2][dim3];
		return ret;
	}

	public static byte[][] get2Byte(int dim1, int dim2) {
		byte[][] ret = new byte[dim1][dim2];
		return ret;
	}

	public static byte[][][] get3Byte(int dim1, int dim2, int dim3) {
		byte[][][] ret=new byte[dim1][dim2][dim3];
		return ret;
	}

	public static short[][] get2Short(int dim1, int dim2) {
		short[][] ret = new short[dim1][dim2];
		return ret;
	}

	public static short[][][] get3Short(int dim1, int dim2, int dim3) {
		short[][][] ret=new short[dim1][dim2][dim3];
		return ret;
	}

	public static Integer[][] get2Integer(int dim1, int dim2) {
		// Allocates the rows one by one so every row is its own non-null Integer array; dim1==0
		// gives an empty array of rows.
		Integer[][] ret = new Integer[dim1][];
		for(int i=0;i<dim1;i++) {
			ret[i] = new Integer[dim2];
		}
		if (dim1==0) {
			ret = new Integer[0][0];
		}
		return ret;
	}

	public static Rectangle[][] get2Rectangle(int dim1, int dim2) {
		Rectangle[][] ret=new Rectangle[dim1][dim2];
		return ret;
	}
	
}
