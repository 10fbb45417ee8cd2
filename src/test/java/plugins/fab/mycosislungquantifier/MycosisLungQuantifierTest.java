/*
 * Runs MycosisLungQuantifier on a synthetic 200x120 image and checks three things: the .xls
 * workbook it leaves beside the image, the colours it gives lung ROIs and the overlay it paints.
 * picture() draws the spots, lungs() adds a black mask and two lungs, one of each area ROI type,
 * and workbook() reopens the result. Settings reach run as 'Name=value' strings.
 */
package plugins.fab.mycosislungquantifier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icy.roi.ROI;
import icy.sequence.Sequence;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import plugins.kernel.roi.roi2d.ROI2DArea;
import plugins.kernel.roi.roi5d.ROI5DArea;

public class MycosisLungQuantifierTest
{
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards, so a workbook left by one
	 * test cannot satisfy another's assertions.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A dark picture with blue 3x3 spots: inside lung 1 at (20, 50), 10 px from its edge; under
	 * the mask at (50, 30); 8 px right of lung 1; 21 px below lung 2; and a 25x25 block in lung 2.
	 */
	private Sequence picture()
	{
		BufferedImage image = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.blue);
		// Each fillRect centred on its point covers 3x3 = 9 pixels, the myc size the result rows
		// expect.
		for (int[] spot : new int[][] { { 20, 50 }, { 50, 30 }, { 97, 50 }, { 150, 100 } })
			g.fillRect(spot[0] - 1, spot[1] - 1, 3, 3);
		g.fillRect(138, 38, 25, 25);
		Sequence sequence = new Sequence("lung.png", image);
		// The workbook is read back as lung.xls beside this name, so every output stays in the
		// temporary folder.
		sequence.setFilename(new File(folder.getRoot(), "lung.png").getPath());
		return sequence;
	}

	/** The picture with a black mask, lung 1 as a ROI2DArea and lung 2 as a ROI5DArea. */
	private Sequence lungs()
	{
		Sequence sequence = picture();
		// Covers the spot at (50, 30), which then shows in no result row.
		ROI2DArea mask = new ROI2DArea(new Ellipse2D.Double(44, 24, 12, 12));
		mask.setColor(Color.black);
		sequence.addROI(mask);
		// Lung 1 has centre (50, 50) and radius 40, and its mask spans x 10..89. The spot at x 20
		// is therefore 10 px inside its left edge, and the spot at x 97 is 8 px past x 89.
		sequence.addROI(new ROI2DArea(new Ellipse2D.Double(10, 10, 80, 80)));
		// Lung 2 has centre (150, 50) and radius 30. Its lowest pixel row is 79, 21 rows above the
		// spot at y 100.
		sequence.addROI(new ROI5DArea(new Ellipse2D.Double(120, 20, 60, 60)));
		return sequence;
	}

	private Workbook workbook() throws Exception
	{
		return Workbook.getWorkbook(new File(folder.getRoot(), "lung.xls"));
	}

	/** Each row's cells from column 'from' to column 'to', joined by spaces. */
	private static List<String> rows(Sheet sheet, int from, int to)
	{
		List<String> rows = new ArrayList<String>();
		for (int y = 0; y < sheet.getRows(); y++)
		{
			List<String> cells = new ArrayList<String>();
			for (int x = from; x <= to; x++)
				cells.add(sheet.getCell(x, y).getContents());
			// Cells never written read as empty text, which gives the trailing "" in the ROI-name
			// column.
			rows.add(String.join(" ", cells));
		}
		return rows;
	}

	@Test
	public void quantifiesSpotsByNearestLung() throws Exception
	{
		Sequence sequence = lungs();
		new MycosisLungQuantifier().run(sequence);
		Workbook workbook = workbook();
		assertArrayEquals(new String[] { "res lung.png", "Results by roi", "Parameters", "ROI filtered" }, workbook.getSheetNames());
		List<String> res = rows(workbook.getSheet(0), 1, 4);
		assertEquals(new HashSet<String>(Arrays.asList("roi name myc distance is inside ROI myc size", "Area #1 -10 true 9", "Area #1 8 false 9",
				"Area #2 21 false 9")), new HashSet<String>(res));
		assertEquals(4, res.size());
		Sheet byRoi = workbook.getSheet(1);
		assertEquals(Arrays.asList("ROI name", "Area #1", "Area #2", ""), rows(byRoi, 1, 1));
		assertEquals(Arrays.asList("1 1 0", "0 0 1", "1 1 1"), rows(byRoi, 3, 5).subList(1, 4));
		assertEquals("Total:", byRoi.getCell(0, 3).getContents());
		// Index 0 is the mask, so the total must equal the pixel counts of the two lungs.
		assertEquals(sequence.getROIs().get(1).getNumberOfPoints() + sequence.getROIs().get(2).getNumberOfPoints(),
				((NumberCell) byRoi.getCell(2, 3)).getValue(), 0);
		assertEquals(5, workbook.getSheet(2).getRows());
		assertEquals(0, workbook.getSheet(3).getRows());

		// Max distance leaves out the spot 21 px outside, never the one 10 px inside.
		new MycosisLungQuantifier().run(sequence, "Max distance in px=9");
		assertEquals(new HashSet<String>(Arrays.asList("roi name myc distance is inside ROI myc size", "Area #1 -10 true 9", "Area #1 8 false 9")),
				new HashSet<String>(rows(workbook().getSheet(0), 1, 4)));
	}

	@Test
	public void withoutA2DRoiWritesNothing() throws Exception
	{
		Sequence sequence = picture();
		// A ROI5DArea is not a ROI2D, so the sequence has no 2D ROI, and the test expects no
		// workbook and no overlay.
		sequence.addROI(new ROI5DArea(new Ellipse2D.Double(10, 10, 80, 80)));
		new MycosisLungQuantifier().run(sequence);
		assertFalse(new File(folder.getRoot(), "lung.xls").exists());
		assertTrue(sequence.getOverlays().isEmpty());

		// A 2D mask with no lung that is not black: the spots have nothing to be measured against.
		ROI2DArea mask = new ROI2DArea(new Ellipse2D.Double(44, 24, 12, 12));
		mask.setColor(Color.black);
		sequence.addROI(mask);
		sequence.getROIs().get(0).setColor(Color.black);
		new MycosisLungQuantifier().run(sequence);
		assertFalse(new File(folder.getRoot(), "lung.xls").exists());
	}

	@Test
	public void shapeFilterDropsFailingLung() throws Exception
	{
		Sequence sequence = lungs();
		// Lung 1 holds about pi*40^2 ≈ 5027 pixels and lung 2 about pi*30^2 ≈ 2827. Only lung 2
		// falls under the 3000 minimum, so it is expected red, left out of the per-ROI sheet and
		// listed as failing.
		new MycosisLungQuantifier().run(sequence, "Enable thresholds=true", "Surface Min (px)=3000", "Perimeter Min (px)=10");
		List<ROI> rois = sequence.getROIs();
		assertEquals(Color.green, rois.get(1).getColor());
		assertEquals(Color.red, rois.get(2).getColor());
		Workbook workbook = workbook();
		assertEquals(Arrays.asList("ROI name", "Area #1", ""), rows(workbook.getSheet(1), 1, 1));
		assertEquals(10, workbook.getSheet(2).getRows());
		assertEquals(Arrays.asList("Area #2 surface min test not ok."), rows(workbook.getSheet(3), 0, 0));
	}

	@Test
	public void overlayIsReplacedAndDrawsInsideRedOutsideYellow()
	{
		Sequence sequence = lungs();
		MycosisLungQuantifier plugin = new MycosisLungQuantifier();
		plugin.run(sequence);
		// A second run on the same sequence must still leave one overlay, not two.
		plugin.run(sequence);
		assertEquals(1, sequence.getOverlays().size());
		BufferedImage view = new BufferedImage(200, 120, BufferedImage.TYPE_INT_RGB);
		sequence.getOverlays().get(0).paint(view.createGraphics(), sequence, null);
		// (15, 50) lies between the inside spot at x 20 and lung 1's left edge at x 10. (93, 50)
		// lies between that lung's right edge and the outside spot at x 97.
		assertEquals(Color.red.getRGB(), view.getRGB(15, 50));
		assertEquals(Color.yellow.getRGB(), view.getRGB(93, 50));
	}
}
