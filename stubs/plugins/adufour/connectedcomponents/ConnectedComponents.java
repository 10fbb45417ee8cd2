package plugins.adufour.connectedcomponents;

import icy.sequence.Sequence;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;

/** Stand-in for the host's Connected Components plug-in, on the one plane of band 0. */
public class ConnectedComponents
{
	public enum ExtractionType
	{
		VALUE
	}

	/**
	 * The 8-connected groups of pixels of one value other than background, kept when minSize <=
	 * size <= maxSize and, with noEdgeX or noEdgeY, when they do not touch that border. Kept ones
	 * are labelled 1..n in labeledSequence and returned under time point 0.
	 */
	public static Map<Integer, List<ConnectedComponent>> extractConnectedComponents(Sequence in, double background, ExtractionType type,
			boolean noEdgeX, boolean noEdgeY, boolean noEdgeZ, int minSize, int maxSize, Sequence labeledSequence)
	{
		Raster raster = in.getImage().getRaster();
		int width = raster.getWidth();
		int height = raster.getHeight();
		boolean[] seen = new boolean[width * height];
		BufferedImage labels = new BufferedImage(width, height, BufferedImage.TYPE_USHORT_GRAY);
		List<ConnectedComponent> kept = new ArrayList<ConnectedComponent>();
		for (int start = 0; start < seen.length; start++)
		{
			double value = raster.getSampleDouble(start % width, start / width, 0);
			if (seen[start] || value == background)
				continue;
			List<Point> pixels = new ArrayList<Point>();
			Deque<Point> todo = new ArrayDeque<Point>();
			seen[start] = true;
			todo.push(new Point(start % width, start / width));
			boolean onEdgeX = false;
			boolean onEdgeY = false;
			double sumX = 0;
			double sumY = 0;
			while (!todo.isEmpty())
			{
				Point p = todo.pop();
				pixels.add(p);
				sumX += p.x;
				sumY += p.y;
				onEdgeX |= p.x == 0 || p.x == width - 1;
				onEdgeY |= p.y == 0 || p.y == height - 1;
				for (int y = Math.max(p.y - 1, 0); y <= Math.min(p.y + 1, height - 1); y++)
					for (int x = Math.max(p.x - 1, 0); x <= Math.min(p.x + 1, width - 1); x++)
						if (!seen[x + y * width] && raster.getSampleDouble(x, y, 0) == value)
						{
							seen[x + y * width] = true;
							todo.push(new Point(x, y));
						}
			}
			int size = pixels.size();
			if (size < minSize || size > maxSize || (noEdgeX && onEdgeX) || (noEdgeY && onEdgeY))
				continue;
			kept.add(new ConnectedComponent(size, new Point3d(sumX / size, sumY / size, 0)));
			for (Point p : pixels)
				labels.getRaster().setSample(p.x, p.y, 0, kept.size());
		}
		labeledSequence.setImage(labels);
		Map<Integer, List<ConnectedComponent>> result = new HashMap<Integer, List<ConnectedComponent>>();
		result.put(0, kept);
		return result;
	}
}
