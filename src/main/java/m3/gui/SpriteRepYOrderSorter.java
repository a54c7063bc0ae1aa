package m3.gui;

import java.util.Comparator;

import m3.shared.Const;

/**
 * Sorts sprite representations by their y value (plus the offset at index 11) to get the perspective right.
 *
 */
public class SpriteRepYOrderSorter implements Comparator<Object[]>
{
	public int compare(Object[] s0, Object[] s1)
	{
		// The smaller bottom edge, y plus height, sorts first; equal bottoms compare equal.
		int y0 = (Integer) s0[Const.SPRITE_Y] + (Byte) s0[Const.SPRITE_Y_SIZE];
		int y1 = (Integer) s1[Const.SPRITE_Y] + (Byte) s1[Const.SPRITE_Y_SIZE];
		return y0 - y1;
	}
}
