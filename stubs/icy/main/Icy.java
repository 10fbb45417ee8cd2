/*
 * Reads an image, adds an ellipse ROI2DArea for each x,y,w,h[,#rrggbb] argument, runs the named
 * EzPlug with the 'Name=value' arguments and saves ROI contours and overlays as _view.png. Icy's
 * real main instead starts the application.
 */
package icy.main;

import icy.canvas.IcyCanvas;
import icy.file.FileUtil;
import icy.painter.Overlay;
import icy.roi.ROI;
import icy.sequence.Sequence;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import plugins.adufour.ezplug.EzPlug;
import plugins.kernel.roi.roi2d.ROI2DArea;

/**
 * Stand-in for the host application: opens an image, draws area ROIs on it, runs a plug-in's form
 * on it and saves what the viewer would show.
 */
public class Icy
{
	public static void main(String[] args) throws Exception
	{
		if (args.length < 2)
		{
			System.out.println("usage: <plug-in class> <image file> [x,y,w,h[,#rrggbb]]... ['Name=value']...");
			return;
		}
		File file = new File(args[1]);
		BufferedImage read = ImageIO.read(file);
		BufferedImage image = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_RGB);
		image.createGraphics().drawImage(read, 0, 0, null);
		Sequence sequence = new Sequence(file.getName(), image);
		sequence.setFilename(file.getAbsolutePath());
		List<String> settings = new ArrayList<String>();
		for (int i = 2; i < args.length; i++)
		{
			if (args[i].contains("="))
				settings.add(args[i]);
			else
			{
				String[] box = args[i].split(",");
				ROI2DArea roi = new ROI2DArea(new Ellipse2D.Double(Double.parseDouble(box[0]), Double.parseDouble(box[1]),
						Double.parseDouble(box[2]), Double.parseDouble(box[3])));
				if (box.length > 4)
					roi.setColor(Color.decode(box[4]));
				sequence.addROI(roi);
			}
		}
		EzPlug plugin = (EzPlug) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		try
		{
			plugin.run(sequence, settings.toArray(new String[settings.size()]));
		} catch (IllegalArgumentException e)
		{
			System.out.println(e.getMessage());
			return;
		}

		BufferedImage view = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = view.createGraphics();
		g.drawImage(image, 0, 0, null);
		for (ROI roi : sequence.getROIs())
		{
			g.setColor(roi.getColor());
			for (Point p : ((ROI2DArea) roi).getBooleanMask(false).getContourPoints())
				g.fillRect(p.x, p.y, 1, 1);
		}
		for (Overlay overlay : sequence.getOverlays())
			overlay.paint(g, sequence, new IcyCanvas());
		File viewFile = new File(FileUtil.setExtension(file.getAbsolutePath(), "_view.png"));
		ImageIO.write(view, "png", viewFile);
		System.out.println("View saved in " + viewFile);
	}
}
