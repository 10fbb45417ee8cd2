/*
 * Measures where bright spots in a 2D image lie relative to drawn area regions, then draws and
 * exports the results. execute thresholds the input sequence and extracts connected components.
 * For each component it finds the closest contour point over all non-black area ROIs and stores a
 * BestResult; the distance is negated when the component's mass center lies inside that ROI. Black
 * ROIs instead remove components whose center they contain. The resulting map from component to
 * BestResult feeds both the OverlayResult drawing and the spreadsheet pages, and initialize builds
 * the parameter panel that execute reads.
 */
package plugins.fab.mycosislungquantifier;

import icy.canvas.IcyCanvas;
import icy.file.FileUtil;
import icy.file.xls.XlsManager;
import icy.gui.frame.progress.AnnounceFrame;
import icy.gui.frame.progress.FailedAnnounceFrame;
import icy.painter.Overlay;
import icy.roi.ROI;
import icy.roi.ROI2D;
import icy.sequence.Sequence;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point3d;

import plugins.adufour.connectedcomponents.ConnectedComponent;
import plugins.adufour.connectedcomponents.ConnectedComponents;
import plugins.adufour.ezplug.EzComponent;
import plugins.adufour.ezplug.EzGroup;
import plugins.adufour.ezplug.EzPlug;
import plugins.adufour.ezplug.EzVarBoolean;
import plugins.adufour.ezplug.EzVarDouble;
import plugins.adufour.ezplug.EzVarInteger;
import plugins.adufour.ezplug.EzVarSequence;
import plugins.adufour.thresholder.Thresholder;
import plugins.kernel.roi.roi2d.ROI2DArea;
import plugins.kernel.roi.roi5d.ROI5DArea;

public class MycosisLungQuantifier extends EzPlug {

	// 1 Input sequence
	EzVarSequence inputSequenceVar = new EzVarSequence("Input Sequence");
	EzVarDouble thresholdComponent = new EzVarDouble("Threshold", 30, 0, Double.MAX_VALUE, 0.1);
	EzVarInteger minSizeComponent = new EzVarInteger("Min size", 0, 0, Integer.MAX_VALUE, 1);
	EzVarInteger maxSizeComponent = new EzVarInteger("Max size", 500, 0, Integer.MAX_VALUE, 1);
	/**
	 * Only limits components outside a ROI, because inside ones get a negative distance and always
	 * pass the <= test. With 320, a component 400 px outside is dropped while one 1000 px inside
	 * is kept.
	 */
	EzVarInteger maxDistanceInPixel = new EzVarInteger("Max distance in px", 320, 0, Integer.MAX_VALUE, 1);
	/**
	 * Splits positive distances into two bands on the per-ROI page: with 16, distance 5 counts as
	 * in the epithelium and 16 or more as beyond it.
	 */
	EzVarInteger epitheliumWidthInPixel = new EzVarInteger("Epithelium width in pix", 16, 0, Integer.MAX_VALUE, 1);
	/**
	 * When true, ROIs failing the compactness, surface or perimeter bounds below are colored red
	 * and left out of the per-ROI page and its totals.
	 */
	EzVarBoolean thresholdCompactnessTest = new EzVarBoolean("Enable thresholds", false);
	EzVarDouble thresholdCompactnessInput = new EzVarDouble("Threshold Min Compactness", 0.4, 0, 2, 0.01);
	EzVarDouble surfaceMinInput = new EzVarDouble("Surface Min (px)", 5000, 0, Integer.MAX_VALUE, 1);
	EzVarDouble surfaceMaxInput = new EzVarDouble("Surface Max (px)", 100000, 0, Integer.MAX_VALUE, 1);
	EzVarDouble perimeterMinInput = new EzVarDouble("Perimeter Min (px)", 300, 0, Integer.MAX_VALUE, 1);
	EzVarDouble perimeterMaxInput = new EzVarDouble("Perimeter Max (px)", 10000, 0, Integer.MAX_VALUE, 1);

	/**
	 * Kept between runs so the previous run's overlay can be removed before a new one is added;
	 * null before the first run.
	 */
	OverlayResult overlayResult = null;

	class BestResult
	{
		ROI roi;
		/**
		 * Euclidean pixel distance from the component's mass center to bestPoint, negated when the
		 * mass center is inside roi, so zero or less means inside or exactly on a contour point.
		 */
		double distance;
		/**
		 * The contour point of roi closest to the mass center; the overlay draws its line to this
		 * point.
		 */
		Point bestPoint;
		boolean isInsideROI;

		public BestResult(ROI roi, double distance, Point p, boolean isInside)
		{
			this.roi = roi;
			this.distance = distance;
			this.bestPoint = p;
			this.isInsideROI = isInside;
		}
	}

	class OverlayResult extends Overlay
	{
		HashMap<ConnectedComponent, BestResult> cc2Roi;

		public OverlayResult(String name, HashMap<ConnectedComponent, BestResult> cc2Roi)
		{
			super(name);
			this.cc2Roi = cc2Roi;
		}

		/**
		 * Draws one 2 px line per kept component from its mass center to its nearest contour
		 * point: red when the center is inside the ROI, yellow otherwise.
		 */
		public void paint(Graphics2D g, Sequence sequence, IcyCanvas canvas)
		{
			g.setStroke(new BasicStroke(2));
			for (ConnectedComponent cc : cc2Roi.keySet())
			{
				BestResult bestResult = cc2Roi.get(cc);
				Line2D l = new Line2D.Double(cc.getMassCenter().x, cc.getMassCenter().y, bestResult.bestPoint.x, bestResult.bestPoint.y);
				if (bestResult.isInsideROI)
					g.setColor(Color.red);
				else
					g.setColor(Color.yellow);
				g.draw(l);
			}
		}
	}



	@Override
	protected void execute()
	{
		System.gc();
		System.gc();
		System.gc();

		// Only 2D ROIs are counted here; whether any of them is a usable non-black area ROI is
		// checked later, per component.
		if (inputSequenceVar.getValue().getROI2Ds().size() == 0)
		{
			new FailedAnnounceFrame("You need at least 1 2D ROI to use this plugin", 5);
			return;
		}
		final double[] thresholds = new double[] { thresholdComponent.getValue() };
		// The thresholded sequence feeds the component extraction, whose component sizes are
		// bounded by the Min size and Max size settings.
		final Sequence thresholdedSequence = Thresholder.threshold(inputSequenceVar.getValue(), 2, thresholds, false);

		Sequence labeledSequence = new Sequence();
		Map<Integer, List<ConnectedComponent>> ccAll = ConnectedComponents.extractConnectedComponents(thresholdedSequence, 0D,
				ConnectedComponents.ExtractionType.VALUE, false, false, false, minSizeComponent.getValue(), maxSizeComponent.getValue(),
				labeledSequence);

		ArrayList<ROI> roiList = new ArrayList<ROI>();
		// Contour points are computed once per ROI here and reused for every component in the
		// nearest-point search.
		HashMap<ROI, Point[]> roi2edge = new HashMap<ROI, Point[]>();
		for (ROI roi : inputSequenceVar.getValue().getROIs())
		{
			// skip black ROIs
			if (roi.getColor().getGreen() == 0 && roi.getColor().getRed() == 0 && roi.getColor().getBlue() == 0)
				continue;

			// A ROI that is neither ROI2DArea nor ROI5DArea is ignored; ROI5DArea contours come
			// from its 2D mask at index 0 of each extra dimension.
			if (roi instanceof ROI2DArea)
			{
				ROI2DArea roi2DArea = (ROI2DArea) roi;
				roiList.add(roi2DArea);
				roi2edge.put(roi2DArea, roi2DArea.getBooleanMask(false).getContourPoints());
			}
			if (roi instanceof ROI5DArea)
			{
				ROI5DArea roi5DArea = (ROI5DArea) roi;
				roiList.add(roi5DArea);
				roi2edge.put(roi5DArea, roi5DArea.getBooleanMask2D(0, 0, 0, false).getContourPoints());
			}
		}
		int indexROI = 0;
		// Renames every kept ROI in list order, overwriting existing names; these names label the
		// spreadsheet rows and filter messages.
		for (ROI roiArea : roiList)
			roiArea.setName("Area #" + (++indexROI));

		// detectionList is the same list object later read as ccList, so removing black-ROI hits
		// here also removes them from the nearest-ROI search.
		List<ConnectedComponent> detectionList = ccAll.get(0);
		// remove every connected component whose mass center lies inside a black ROI
		for (ROI2D roi : inputSequenceVar.getValue().getROI2Ds())
		{
			if (roi.getColor().getGreen() == 0 && roi.getColor().getRed() == 0 && roi.getColor().getBlue() == 0)
			{
				// Iterates a copy so the original list can be modified during the loop.
				List<ConnectedComponent> detectionListCopy = new ArrayList<ConnectedComponent>(detectionList);
				for (ConnectedComponent detection : detectionListCopy)
				{
					Point3d point = detection.getMassCenter();
					if (roi.contains(point.x, point.y))
						detectionList.remove(detection);
				}
			}
		}
		int maxDistanceInPix = maxDistanceInPixel.getValue();

		System.out.println(roiList.size() + " ROI Area 2D found.");
		HashMap<ConnectedComponent, BestResult> cc2Roi = new HashMap<ConnectedComponent, BestResult>();
		List<ConnectedComponent> ccList = ccAll.get(0);
		for (ConnectedComponent cc : ccList)
		{
			Point3d massCenter = cc.getMassCenter();
			double bestDistance = Double.MAX_VALUE;
			ROI bestROI = null;
			Point bestPoint = null;
			// Brute-force search over every contour point of every ROI; on equal distances the
			// first point found wins because the comparison is strict.
			for (ROI roiArea : roiList)
			{
				Point[] edgePoints = roi2edge.get(roiArea);
				for (int i = 0; i < edgePoints.length; i++)
				{
					Point p = edgePoints[i];
					double distance = p.distance(massCenter.x, massCenter.y);
					if (distance < bestDistance)
					{
						bestROI = roiArea;
						bestDistance = distance;
						bestPoint = p;
					}
				}
			}
			// Without a non-black area ROI there is no contour to measure against.
			if (bestROI == null)
			{
				// This check runs inside the per-component loop, so it is reached only when at
				// least one component remains.
				new FailedAnnounceFrame("You need at least 1 non-black area ROI to use this plugin", 5);
				return;
			}
			boolean isInsideROI = bestROI.contains(cc.getMassCenter().x, cc.getMassCenter().y, 0, 0, 0);
			if (isInsideROI)
				bestDistance = -bestDistance;

			// Components beyond the limit are absent from the map, so they appear in neither the
			// overlay nor the spreadsheet.
			if (bestDistance <= maxDistanceInPix)
				cc2Roi.put(cc, new BestResult(bestROI, bestDistance, bestPoint, isInsideROI));
		}

		// Removing the old overlay first keeps repeated runs from stacking overlays on the
		// sequence.
		inputSequenceVar.getValue().removePainter(overlayResult);
		overlayResult = new OverlayResult("Mycosis results", cc2Roi);
		inputSequenceVar.getValue().addPainter(overlayResult);


		XlsManager xls;
		try
		{
			// The spreadsheet is written next to the sequence's file, with the same base name and
			// the .xls extension.
			File xlsFile = new File(FileUtil.setExtension(inputSequenceVar.getValue().getFilename(), ".xls"));
			xls = new XlsManager(xlsFile);
			xls.createNewPage("res " + inputSequenceVar.getValue().getName());
			xls.setLabel(0, 0, "roi id");
			xls.setLabel(1, 0, "roi name");
			xls.setLabel(2, 0, "myc distance");
			xls.setLabel(3, 0, "is inside ROI");
			xls.setLabel(4, 0, "myc size");

			int row = 1;
			// Rows follow HashMap iteration order, which is unspecified, so row order can differ
			// between runs.
			for (ConnectedComponent cc : cc2Roi.keySet())
			{
				BestResult bestResult = cc2Roi.get(cc);
				xls.setNumber(0, row, bestResult.roi.getId());
				xls.setLabel(1, row, bestResult.roi.getName());
				xls.setNumber(2, row, bestResult.distance);
				xls.setLabel(3, row, "" + bestResult.isInsideROI);
				xls.setNumber(4, row, cc.getSize());
				row++;
			}
			xls.createNewPage("Results by roi");
			row = 1;
			xls.setLabel(0, 0, "ROI id");
			xls.setLabel(1, 0, "ROI name");
			xls.setLabel(2, 0, "ROI surface in px");
			xls.setLabel(3, 0, "nb of value<=0");
			xls.setLabel(4, 0, "nb of value>0 and value<epithelium width");
			xls.setLabel(5, 0, "nb of value>=epithelium width");
			xls.setLabel(6, 0, "ROI perimeter in px");
			xls.setLabel(7, 0, "compactness");
			int epitheliumWidth = epitheliumWidthInPixel.getValue();

			double totalSurface = 0;
			double totalPerimeter = 0;
			double totalNbValueBelowZero = 0;
			double totalNbValueInEpithelium = 0;
			double totalNbValueOverEpithelium = 0;
			ArrayList<String> listError = new ArrayList<String>();
			for (ROI roiArea : roiList)
			{
				double surface = roiArea.getNumberOfPoints();
				double perimeter = roiArea.getNumberOfContourPoints();
				// Example: a surface of 10000 px and a perimeter of 400 px give 4π·9600/160000 ≈
				// 0.75.
				double compactness = 4 * Math.PI * (surface - perimeter) / (perimeter * perimeter);
				double thresholdCompactness = thresholdCompactnessInput.getValue();
				if (thresholdCompactnessTest.getValue())
				{
					boolean shouldNotPass = false;
					if (compactness < thresholdCompactness)
					{
						listError.add(roiArea.getName() + " compactness test not ok.");
						shouldNotPass = true;
					}
					if (surface < surfaceMinInput.getValue())
					{
						listError.add(roiArea.getName() + " surface min test not ok.");
						shouldNotPass = true;
					}
					if (surface > surfaceMaxInput.getValue())
					{
						listError.add(roiArea.getName() + " surface max test not ok.");
						shouldNotPass = true;
					}
					if (perimeter < perimeterMinInput.getValue())
					{
						listError.add(roiArea.getName() + " perimeter min test not ok.");
						shouldNotPass = true;
					}
					if (perimeter > perimeterMaxInput.getValue())
					{
						listError.add(roiArea.getName() + " perimeter max test not ok.");
						shouldNotPass = true;
					}
					// A failing ROI gets no row and adds nothing to the totals; every message for
					// it is still kept for the ROI filtered page.
					if (shouldNotPass)
					{
						roiArea.setColor(Color.red);
						continue;
					}
				}
				roiArea.setColor(Color.green);

				xls.setLabel(0, row, roiArea.getId() + "");
				xls.setLabel(1, row, roiArea.getName());
				totalSurface += surface;
				totalPerimeter += perimeter;
				xls.setNumber(2, row, surface);
				xls.setNumber(6, row, perimeter);
				xls.setNumber(7, row, compactness);
				int nbValueBelowZero = 0;
				int nbValueInEpithelium = 0;
				int nbValueOverEpithelium = 0;
				for (ConnectedComponent cc : cc2Roi.keySet())
				{
					BestResult bestResult = cc2Roi.get(cc);
					if (bestResult.roi != roiArea)
						continue;
					// The three tests are exclusive and cover all values. With width 16, -3 and 0
					// count as below zero, 5 as in the epithelium, and 16 and 40 as beyond it.
					if (bestResult.distance <= 0)
						nbValueBelowZero++;
					if (bestResult.distance > 0 && bestResult.distance < epitheliumWidth)
						nbValueInEpithelium++;
					if (bestResult.distance >= epitheliumWidth)
						nbValueOverEpithelium++;
				}
				xls.setNumber(3, row, nbValueBelowZero);
				xls.setNumber(4, row, nbValueInEpithelium);
				xls.setNumber(5, row, nbValueOverEpithelium);
				totalNbValueBelowZero += nbValueBelowZero;
				totalNbValueInEpithelium += nbValueInEpithelium;
				totalNbValueOverEpithelium += nbValueOverEpithelium;
				row++;
			}
			// The totals row sits right after the last written ROI row and leaves the compactness
			// column empty.
			xls.setLabel(0, row, "Total:");
			xls.setNumber(2, row, totalSurface);
			xls.setNumber(3, row, totalNbValueBelowZero);
			xls.setNumber(4, row, totalNbValueInEpithelium);
			xls.setNumber(5, row, totalNbValueOverEpithelium);
			xls.setNumber(6, row, totalPerimeter);

			xls.createNewPage("Parameters");
			xls.setLabel(0, 0, "threshold");
			xls.setNumber(1, 0, thresholdComponent.getValue());
			xls.setLabel(0, 1, "min size");
			xls.setNumber(1, 1, minSizeComponent.getValue());
			xls.setLabel(0, 2, "max size");
			xls.setNumber(1, 2, maxSizeComponent.getValue());
			xls.setLabel(0, 3, "max distance");
			xls.setNumber(1, 3, maxDistanceInPixel.getValue());
			xls.setLabel(0, 4, "epithelium Width");
			xls.setNumber(1, 4, epitheliumWidthInPixel.getValue());
			// Filter bounds are recorded in rows 5 to 9 only when filtering was enabled.
			if (thresholdCompactnessTest.getValue())
			{
				xls.setLabel(0, 5, "min compactness");
				xls.setNumber(1, 5, thresholdCompactnessInput.getValue());
				xls.setLabel(0, 6, "min surface");
				xls.setNumber(1, 6, surfaceMinInput.getValue());
				xls.setLabel(0, 7, "max surface");
				xls.setNumber(1, 7, surfaceMaxInput.getValue());
				xls.setLabel(0, 8, "min perimeter");
				xls.setNumber(1, 8, perimeterMinInput.getValue());
				xls.setLabel(0, 9, "max perimeter");
				xls.setNumber(1, 9, perimeterMaxInput.getValue());
			}
			// One message per failed test, so a ROI failing two tests gets two rows; rows start at
			// 0 because this page has no header.
			xls.createNewPage("ROI filtered");
			row = 0;
			for (String error : listError)
			{
				xls.setLabel(0, row, error);
				row++;
			}
			xls.SaveAndClose();
			new AnnounceFrame("Results saved in " + xlsFile.getAbsolutePath(), 5);
		} catch (IOException e)
		{
			e.printStackTrace();
			new FailedAnnounceFrame("Results could not be saved: " + e.getMessage(), 5);
		}






	}

	@Override
	protected void initialize()
	{
		addEzComponent(inputSequenceVar);
		addEzComponent(thresholdComponent);
		addEzComponent(minSizeComponent);
		addEzComponent(maxSizeComponent);
		addEzComponent(maxDistanceInPixel);
		addEzComponent(epitheliumWidthInPixel);
		// The filter toggle and its five bounds are shown together; execute applies the bounds
		// only when the toggle is on.
		EzGroup group = new EzGroup("Thresholds", new EzComponent[] { thresholdCompactnessTest, thresholdCompactnessInput, surfaceMinInput, surfaceMaxInput,
				perimeterMinInput, perimeterMaxInput });
		addEzComponent(group);
	}

	@Override
	public void clean()
	{
	}

}
