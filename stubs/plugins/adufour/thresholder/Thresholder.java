package plugins.adufour.thresholder;

import icy.sequence.Sequence;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/** Stand-in for the host's Thresholder plug-in. */
public class Thresholder
{
	/**
	 * Each pixel of the given channel becomes its class, the number of thresholds (ascending) that
	 * its value reaches, in a new one-band sequence, or in the input one when inPlace.
	 */
	public static Sequence threshold(Sequence in, int channel, double[] thresholds, boolean inPlace)
	{
		Raster source = in.getImage().getRaster();
		BufferedImage classes = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		WritableRaster target = classes.getRaster();
		for (int y = 0; y < source.getHeight(); y++)
			for (int x = 0; x < source.getWidth(); x++)
			{
				double value = source.getSampleDouble(x, y, channel);
				int c = 0;
				while (c < thresholds.length && value >= thresholds[c])
					c++;
				target.setSample(x, y, 0, c);
			}
		if (!inPlace)
			return new Sequence(in.getName(), classes);
		in.setImage(classes);
		return in;
	}
}
