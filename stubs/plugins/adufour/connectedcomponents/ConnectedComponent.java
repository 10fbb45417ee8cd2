package plugins.adufour.connectedcomponents;

import javax.vecmath.Point3d;

/** Stand-in for the host's connected component: its size and mass center. */
public class ConnectedComponent
{
	private final int size;
	private final Point3d massCenter;

	ConnectedComponent(int size, Point3d massCenter)
	{
		this.size = size;
		this.massCenter = massCenter;
	}

	/** Number of pixels. */
	public int getSize()
	{
		return size;
	}

	/** Mean x and y of the pixels, z 0. */
	public Point3d getMassCenter()
	{
		return massCenter;
	}
}
