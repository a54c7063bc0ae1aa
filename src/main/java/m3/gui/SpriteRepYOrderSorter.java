package m3.gui;

import java.util.Comparator;

/**
 * Sorts sprite representations by their y value (plus the offset at index 11) to get the perspective right.
 *
 */
public class SpriteRepYOrderSorter implements Comparator<Object[]>
{
	public int compare(Object[] s0, Object[] s1)
	{
		int y0 = (Integer) s0[1] + (Byte) s0[11];
		int y1 = (Integer) s1[1] + (Byte) s1[11];
		return y0 - y1;
	}
}
