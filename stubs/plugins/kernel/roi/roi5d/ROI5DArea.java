package plugins.kernel.roi.roi5d;

import icy.roi.BooleanMask2D;
import icy.roi.ROI;

import java.awt.Rectangle;
import java.awt.Shape;

/** Stand-in for the host's 5D area ROI: not a ROI2D, its area lying in plane z=0, t=0, c=0. */
public class ROI5DArea extends ROI
{
	public ROI5DArea(Shape shape)
	{
		super(new BooleanMask2D(shape));
	}

	public BooleanMask2D getBooleanMask2D(int z, int t, int c, boolean inclusive)
	{
		return z == 0 && t == 0 && c == 0 ? mask : new BooleanMask2D(new Rectangle());
	}
}
