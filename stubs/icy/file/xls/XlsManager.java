package icy.file.xls;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableCell;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/** Stand-in for the host's .xls writer, handing on to jxl. x is the column, y the row. */
public class XlsManager
{
	private final WritableWorkbook workbook;
	private WritableSheet sheet;

	public XlsManager(File file) throws IOException
	{
		workbook = Workbook.createWorkbook(file);
	}

	/** Adds a sheet that the next cells go to. */
	public void createNewPage(String title)
	{
		sheet = workbook.createSheet(title, workbook.getNumberOfSheets());
	}

	public void setLabel(int x, int y, String text)
	{
		add(new Label(x, y, text));
	}

	public void setNumber(int x, int y, double value)
	{
		add(new Number(x, y, value));
	}

	private void add(WritableCell cell)
	{
		try
		{
			sheet.addCell(cell);
		} catch (WriteException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public void SaveAndClose() throws IOException
	{
		workbook.write();
		try
		{
			workbook.close();
		} catch (WriteException e)
		{
			throw new IOException(e);
		}
	}
}
