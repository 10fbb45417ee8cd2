package icy.roi;

import java.awt.Color;

/**
 * Stand-in for the host's region of interest: an id unique per ROI, a name, a colour, and an area
 * held as a pixel mask in the one plane that sequences have here.
 */
public abstract class ROI
{
	private static int lastId = 0;

	private final int id = ++lastId;
	private String name = "";
	private Color color = Color.orange;
	/** The pixels of the area. */
	protected final BooleanMask2D mask;

	protected ROI(BooleanMask2D mask)
	{
		this.mask = mask;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	/** Pixels of the area. */
	public double getNumberOfPoints()
	{
		return mask.getNumberOfPoints();
	}

	public double getNumberOfContourPoints()
	{
		return mask.getContourPoints().length;
	}

	public boolean contains(double x, double y, double z, double t, double c)
	{
		return mask.contains(x, y);
	}
}
