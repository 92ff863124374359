/*
 * Creates rectangular multi-dimensional arrays of a given element type and given sizes through
 * static factory methods. The instance method test has an empty body. Primitive elements start at
 * zero or false, and object elements start as null. A negative size throws
 * NegativeArraySizeException, as the language requires.
 */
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
		return new int[dim1][dim2][dim3];
	}

	public static String[][] get2String(int dim1, int dim2) {
		return new String[dim1][dim2];
	}

	public static int[][] get2Int(int dim1, int dim2) {
		return new int[dim1][dim2];
	}

	public static double[][] get2Double(int dim1, int dim2) {
		return new double[dim1][dim2];
	}

	public static boolean[][] get2Bool(int dim1, int dim2) {
		return new boolean[dim1][dim2];
	}

	public static boolean[][][] get3Bool(int dim1, int dim2, int dim3) {
		return new boolean[dim1][dim2][dim3];
	}

	public static long[][] get2Long(int dim1, int dim2) {
		return new long[dim1][dim2];
	}

	public static long[][][] get3Long(int dim1, int dim2, int dim3) {
		return new long[dim1][dim2][dim3];
	}

	public static byte[][] get2Byte(int dim1, int dim2) {
		return new byte[dim1][dim2];
	}

	public static byte[][][] get3Byte(int dim1, int dim2, int dim3) {
		return new byte[dim1][dim2][dim3];
	}

	public static short[][] get2Short(int dim1, int dim2) {
		return new short[dim1][dim2];
	}

	public static short[][][] get3Short(int dim1, int dim2, int dim3) {
		return new short[dim1][dim2][dim3];
	}

	public static Integer[][] get2Integer(int dim1, int dim2) {
		// Builds the rows one by one, each a fresh Integer[dim2] of nulls. The result is
		// rectangular just like new Integer[dim1][dim2].
		Integer[][] ret = new Integer[dim1][];
		for(int i=0;i<dim1;i++) {
			ret[i] = new Integer[dim2];
		}
		// For dim1 of zero the loop makes no rows, and the empty outer array is swapped for an
		// equally empty Integer[0][0].
		if (dim1==0) {
			ret = new Integer[0][0];
		}
		return ret;
	}

	public static Rectangle[][] get2Rectangle(int dim1, int dim2) {
		return new Rectangle[dim1][dim2];
	}
	
}
