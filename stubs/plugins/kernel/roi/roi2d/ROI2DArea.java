package plugins.kernel.roi.roi2d;

import icy.roi.BooleanMask2D;
import icy.roi.ROI2D;

import java.awt.Shape;

/** Stand-in for the host's 2D area ROI: the pixels of a shape. */
public class ROI2DArea extends ROI2D
{
	public ROI2DArea(Shape shape)
	{
		super(new BooleanMask2D(shape));
	}

	public BooleanMask2D getBooleanMask(boolean inclusive)
	{
		return mask;
	}
}
