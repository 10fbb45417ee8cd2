package icy.roi;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the host's 2D mask: pixel (x, y) belongs to it when the shape contains (x+0.5,
 * y+0.5). Pixels are kept in row order.
 */
public class BooleanMask2D
{
	private final Set<Point> points = new LinkedHashSet<Point>();

	public BooleanMask2D(Shape shape)
	{
		Rectangle bounds = shape.getBounds();
		for (int y = bounds.y; y < bounds.y + bounds.height; y++)
			for (int x = bounds.x; x < bounds.x + bounds.width; x++)
				if (shape.contains(x + 0.5, y + 0.5))
					points.add(new Point(x, y));
	}

	/** Tests the pixel (floor x, floor y). */
	public boolean contains(double x, double y)
	{
		return points.contains(new Point((int) Math.floor(x), (int) Math.floor(y)));
	}

	public int getNumberOfPoints()
	{
		return points.size();
	}

	/** The pixels of the mask that have a 4-neighbour outside it. */
	public Point[] getContourPoints()
	{
		List<Point> contour = new ArrayList<Point>();
		for (Point p : points)
			if (!contains(p.x - 1, p.y) || !contains(p.x + 1, p.y) || !contains(p.x, p.y - 1) || !contains(p.x, p.y + 1))
				contour.add(new Point(p));
		return contour.toArray(new Point[contour.size()]);
	}
}
