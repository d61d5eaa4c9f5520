package com.quavorio.hkremote.util;

public class SortUtil {
	// Sorts the points by x, then by y for equal x, and returns the original indices in that order.
	public static int[] sort(float[][] a){
		int i,j,k;
		// Only three indices exist, so a must hold at most three rows. The rows of a are also
		// swapped in place.
		int index[] = {0,1,2};


		for (i = 0; i < a.length - 1; i = k)
		{
			for (j = k = i + 1; j < a.length; j++) {
				if (a[i][0] > a[j][0]) {
					float tmp[] = a[i];
					a[i] = a[j];
					a[j] = tmp;
					int tmp1 = index[i];
					index[i] = index[j];
					index[j] = tmp1;
				}
			}
		}

		for (i = 0; i < a.length - 1; i = k)
		{
			for (j = k = i + 1; j < a.length; j++) {
				if (a[i][0] == a[j][0]) {
					if(a[i][1] > a[j][1]){
						float tmp[] = a[i];
						a[i] = a[j];
						a[j] = tmp;
						int tmp1 = index[i];
						index[i] = index[j];
						index[j] = tmp1;
					}
				}
			}
		}
		
		return index;
	}
}
