/*
 * Describes a two-group, four-column report and writes the same Header and GridData twice through
 * Writer.write: once with default CSV settings and once with XML settings that carry a sheet name
 * and a document title. Style objects are set up first and then passed by reference to the title,
 * the column header row, single columns or single cells.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.fenronex.util.vgw.ConfigurationCsv;
import net.fenronex.util.vgw.ConfigurationXml;
import net.fenronex.util.vgw.GridData;
import net.fenronex.util.vgw.Header;
import net.fenronex.util.vgw.Style;
import net.fenronex.util.vgw.Writer;

/**
 * Describes a small report and writes it to report.csv and report.xml in the current folder.
 */
public class WriteReport {

	public static void main(String[] args) throws IOException {
		Style titleStyle = new Style();
		titleStyle.setFontSize(16);
		titleStyle.setFontBold(true);

		Header header = new Header();
		header.setTitle("Orders in December", titleStyle);

		Style boldHeader = new Style();
		boldHeader.setFontBold(true);
		header.setColumnHeaderParentStyle(boldHeader);

		Style wide = new Style();
		wide.setFixedWidth(150);

		// addGroup returns the index that addColumn needs, so a group must exist before its
		// columns; the order of the addColumn calls sets each column's position.
		int customer = header.addGroup("customer", "Customer", null, null);
		header.addColumn(customer, "name", "Name", null, wide);
		header.addColumn(customer, "site", "Web site", null, null);
		int order = header.addGroup("order", "Order", null, null);
		header.addColumn(order, "items", "Items", null, null);
		header.addColumn(order, "paid", "Paid", null, null);

		Style highlight = new Style();
		highlight.setBackgroundColor(0.15, 0.5, 1.0);

		GridData gridData = new GridData();
		gridData.addCell("Miller & Sons");
		// The href keeps its raw ampersands; the XML writer escapes them, so a parser reads the
		// link back unchanged, as WriterTest shows.
		gridData.addCellWithHref("https://example.com/?a=1&b=2", "example.com");
		gridData.addCell(12);
		gridData.addCell(true);
		gridData.nextLine();
		gridData.addCell("Smith Ltd");
		// An empty string still takes a cell, so the following cells stay under Items and Paid.
		gridData.addCell("");
		gridData.addCell(3, highlight);
		gridData.addCell(false);

		ConfigurationXml configurationXml = new ConfigurationXml();
		configurationXml.setSheetName("Orders");
		configurationXml.setDocumentPropertiesTitle("Orders in December");

		// try-with-resources closes each stream even when write throws; the IOException then
		// leaves main.
		try (OutputStream out = new FileOutputStream("report.csv")) {
			Writer.write(new ConfigurationCsv(), header, gridData, out);
		}
		try (OutputStream out = new FileOutputStream("report.xml")) {
			Writer.write(configurationXml, header, gridData, out);
		}
		System.out.println("report.csv");
		System.out.println("report.xml");
	}

}
