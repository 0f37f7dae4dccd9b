/*
 * Writes every note to a new .xls workbook in a Gnote folder on external storage using the jxl
 * library. It returns that file, or null after an IOException or WriteException. exportNotes runs
 * the steps: createWorkbook picks the path and keeps it in the field that getFile returns,
 * addSheet adds the sheet, and writeCell places each formatted cell. The sheet has a bold header
 * row, then one row per note with the tag name, the note text without HTML markup, and the
 * creation date.
 */
package ir.ralvetec.gnote.calendar;

import android.os.Environment;
import android.text.Html;

import ir.ralvetec.gnote.database.AppDatabaseHelper;
import ir.ralvetec.gnote.model.Date;
import ir.ralvetec.gnote.model.Note;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jxl.write.WriteException;
import jxl.write.WritableWorkbook;

public class ExcelExporter {
	private File file;
	private String name = "ExcelExporter";

	public static File exportNotes(AppDatabaseHelper database) {
		try {
			ExcelExporter exporter = new ExcelExporter();
			List<Note> notes = database.getSchema().getNoteTable().findAll();
			// The name uses seconds since the epoch, so two exports within the same second get the
			// same file name.
			long currentTime = System.currentTimeMillis() / 1000L;
			String filename = "Gnote_" + String.valueOf(currentTime) + ".xls";

			WritableWorkbook workbook = exporter.createWorkbook(filename);
			jxl.write.WritableSheet sheet = exporter.addSheet(workbook, "یادداشت ها", 1);
			exporter.writeCell(0, 0, "نام برچسب", true, sheet);
			exporter.writeCell(1, 0, "متن یادداشت", true, sheet);
			exporter.writeCell(2, 0, "تاریخ", true, sheet);

			for (int i = 0; i < notes.size(); i++) {
				Note note = notes.get(i);
				Date date = DateConverter.fromMillis(note.getCreatedAt());
				// A fixed label stands in for the tag name when a note has no tag.
				String tag = note.getTag() != null ? note.getTag().getName() : "بدون برچسب";

				// row 0 holds the header
				int row = i + 1;
				exporter.writeCell(0, row, tag, false, sheet);
				// Html.fromHtml turns the stored markup into styled text, and String.valueOf keeps
				// only its characters.
				exporter.writeCell(1, row, String.valueOf(Html.fromHtml(note.getBody())), false, sheet);
				exporter.writeCell(2, row, date.getFullDate(), false, sheet);
			}
			// write() puts the cells into the file; close() must follow it to finish and release
			// the workbook.
			workbook.write();
			workbook.close();
			return exporter.getFile();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();

		}
		// This line is reached only after one of the caught exceptions.
		return null;
	}

	public File getFile() {
		return file;
	}

	private WritableWorkbook createWorkbook(String name) throws IOException {
		jxl.WorkbookSettings workbookSettings = new jxl.WorkbookSettings();
		// Writing through a temporary file keeps jxl from holding the whole workbook in memory.
		workbookSettings.setUseTemporaryFileDuringWrite(true);
		workbookSettings.setSuppressWarnings(true);
		File sdCard = Environment.getExternalStorageDirectory();
		File gnoteDirectory = new File(sdCard.getAbsolutePath() + "/Gnote");
		if (!gnoteDirectory.exists())
			gnoteDirectory.mkdirs();
		// This sets the field that getFile returns; the field stays null until createWorkbook
		// runs.
		file = new File(gnoteDirectory, name);
		return jxl.Workbook.createWorkbook(file, workbookSettings);
	}

	private jxl.write.WritableSheet addSheet(WritableWorkbook workbook, String name, int index) {
		return workbook.createSheet(name, index);
	}

	/**
	 * Callers pass the column index first and the row second, as in writeCell(0, row, ...).
	 * header is true only for the header row and picks a separate format.
	 */
	private void writeCell(int column, int row, String data, boolean header, jxl.write.WritableSheet sheet) throws WriteException {
		jxl.write.Label label = new jxl.write.Label(column, row, data);
		if (header) {
			// A new font and cell format is built for every cell written.
			jxl.write.WritableFont format_bold = new jxl.write.WritableFont(jxl.write.WritableFont.ARIAL, 10, jxl.write.WritableFont.BOLD);
			format_bold.setColour(jxl.format.Colour.BLACK);
			jxl.write.WritableCellFormat cellFormat_bold = new jxl.write.WritableCellFormat(format_bold);
			cellFormat_bold.setAlignment(jxl.format.Alignment.CENTRE);
			label.setCellFormat(cellFormat_bold);
		} else {
			jxl.write.WritableFont format_normal = new jxl.write.WritableFont(jxl.write.WritableFont.ARIAL, 10, jxl.write.WritableFont.NO_BOLD);
			jxl.write.WritableCellFormat cellFormat_normal = new jxl.write.WritableCellFormat(format_normal);
			cellFormat_normal.setAlignment(jxl.format.Alignment.CENTRE);
			label.setCellFormat(cellFormat_normal);
		}
		sheet.addCell(label);
	}

}
