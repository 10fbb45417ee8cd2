package icy.roi;

/** Stand-in for the host's 2D region of interest. */
public abstract class ROI2D extends ROI
{
	protected ROI2D(BooleanMask2D mask)
	{
		super(mask);
	}

	public boolean contains(double x, double y)
	{
		return mask.contains(x, y);
	}
}
