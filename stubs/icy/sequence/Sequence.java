package icy.sequence;

import icy.painter.Overlay;
import icy.roi.ROI;
import icy.roi.ROI2D;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's image sequence: one plane held in a BufferedImage (channel c is band c),
 * with a name, a file name, its ROIs and its overlays.
 */
public class Sequence
{
	private final String name;
	private String filename;
	private BufferedImage image;
	private final List<ROI> rois = new ArrayList<ROI>();
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public Sequence()
	{
		this(null, null);
	}

	public Sequence(String name, BufferedImage image)
	{
		this.name = name;
		this.image = image;
	}

	public String getName()
	{
		return name;
	}

	public String getFilename()
	{
		return filename;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public BufferedImage getImage()
	{
		return image;
	}

	public void setImage(BufferedImage image)
	{
		this.image = image;
	}

	public void addROI(ROI roi)
	{
		rois.add(roi);
	}

	public List<ROI> getROIs()
	{
		return new ArrayList<ROI>(rois);
	}

	/** The ROIs that are ROI2D. */
	public List<ROI2D> getROI2Ds()
	{
		List<ROI2D> result = new ArrayList<ROI2D>();
		for (ROI roi : rois)
			if (roi instanceof ROI2D)
				result.add((ROI2D) roi);
		return result;
	}

	public void addPainter(Overlay overlay)
	{
		overlays.add(overlay);
	}

	public void removePainter(Overlay overlay)
	{
		overlays.remove(overlay);
	}

	public List<Overlay> getOverlays()
	{
		return new ArrayList<Overlay>(overlays);
	}

	@Override
	public String toString()
	{
		return name;
	}
}
