/*
 * Runs Writer.write end to end into memory. The CSV test compares the exact text. The XML tests
 * parse the output with a namespace-aware DOM parser and inspect Cell, Column and Style elements
 * in document order. The helpers build a shared two-group header, run the XML writer with default
 * settings and read attributes in the spreadsheet namespace.
 */
package net.fenronex.util.vgw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class WriterTest {

	/**
	 * Namespace of the spreadsheet elements and attributes. Every lookup must pass it because the
	 * parser is namespace aware.
	 */
	private static final String SS = "urn:schemas-microsoft-com:office:spreadsheet";

	@Test
	void writesCsvWithHeaderRowAndEscapedCells() throws Exception {
		Header header = twoGroupsOfThreeColumns();

		GridData gridData = new GridData();
		gridData.addCell("x;y");
		gridData.addCell(1);
		gridData.addCell("z\r\nw");
		// This fourth cell has no header column and must not appear in the output.
		gridData.addCell("beyond the header");
		gridData.nextLine();
		// The second nextLine leaves a blank row, which the expected output leaves out.
		gridData.nextLine();
		gridData.addCell("p");
		gridData.addCell("q");

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Writer.write(new ConfigurationCsv(), header, gridData, out);

		// Header cells join the group and column names with '_'. Every cell, the last one
		// included, ends in ';', and lines end in CRLF. The last row's missing third cell is
		// written empty.
		assertEquals("g_a;g_b;h_c;\r\n" + "x_y;1;z__w;\r\n" + "p;q;;\r\n", out.toString(StandardCharsets.UTF_8));
	}

	@Test
	void writesXmlSpreadsheetWithMergedHeadersTypesLinksAndCellStyles() throws Exception {
		Header header = twoGroupsOfThreeColumns();
		header.setTitle("Report", null);

		Style red = new Style();
		red.setBackgroundColor(0.0, 1.0, 1.0);

		GridData gridData = new GridData();
		gridData.addCell(12);
		gridData.addCell("a<b");
		gridData.addCellWithHref("http://x/?a=1&b=2", "link");
		gridData.nextLine();
		gridData.addCell("last", red);

		Document document = writeXml(header, gridData);
		NodeList cells = document.getElementsByTagNameNS(SS, "Cell");

		// In document order, the title is merged across the two other columns, group G across one
		// more and group H across none. The three column headers follow, then the data cells.
		assertEquals("2", cell(cells, 0).getAttributeNS(SS, "MergeAcross"));
		assertEquals("Report", cell(cells, 0).getTextContent());
		assertEquals("1", cell(cells, 1).getAttributeNS(SS, "MergeAcross"));
		assertEquals("0", cell(cells, 2).getAttributeNS(SS, "MergeAcross"));
		// Column header style IDs end in the column's absolute index, here 0 and 2.
		assertEquals("sh0", cell(cells, 3).getAttributeNS(SS, "StyleID"));
		assertEquals("sh2", cell(cells, 5).getAttributeNS(SS, "StyleID"));

		assertEquals("Number", dataType(cell(cells, 6)));
		assertEquals("String", dataType(cell(cells, 7)));
		// The parser resolves the entities, so the original text comes back.
		assertEquals("a<b", cell(cells, 7).getTextContent());
		assertEquals("http://x/?a=1&b=2", cell(cells, 8).getAttributeNS(SS, "HRef"));

		Element styled = cell(cells, 9);
		assertEquals("last", styled.getTextContent());
		// A single cell's style gets its own ID, and its definition is the last Style element in
		// the document.
		assertEquals("zs0", styled.getAttributeNS(SS, "StyleID"));
		NodeList styles = document.getElementsByTagNameNS(SS, "Style");
		Element zs0 = (Element) styles.item(styles.getLength() - 1);
		assertEquals("zs0", zs0.getAttributeNS(SS, "ID"));
		Element interior = (Element) zs0.getElementsByTagNameNS(SS, "Interior").item(0);
		assertEquals("#ff0000", interior.getAttributeNS(SS, "Color"));
	}

	@Test
	void estimatesXmlColumnWidthsUnlessAFixedWidthIsSet() throws Exception {
		Style groupWidth = new Style();
		groupWidth.setFixedWidth(200);
		Style columnWidth = new Style();
		columnWidth.setFixedWidth(90);

		Header header = new Header();
		int fixed = header.addGroup("fixed", "Fixed", null, groupWidth);
		header.addColumn(fixed, "own", "Own", null, columnWidth);
		header.addColumn(fixed, "group", "Group", null, null);
		int estimated = header.addGroup("estimated", "Estimated", null, null);
		header.addColumn(estimated, "short", "Short", null, null);
		header.addColumn(estimated, "medium", "Medium", null, null);
		header.addColumn(estimated, "long", "Long", null, null);
		header.addColumn(estimated, "empty", "Empty", null, null);

		GridData gridData = new GridData();
		gridData.addCell("x".repeat(50));
		gridData.addCell("x".repeat(50));
		gridData.addCell("abc");
		gridData.addCell("x".repeat(20));
		gridData.addCell("x".repeat(100));
		gridData.addCell("");

		NodeList columns = writeXml(header, gridData).getElementsByTagNameNS(SS, "Column");
		// The column's own width of 90 beats its group's 200, and a column without its own width
		// takes the group's 200. The rest are estimated and grow with the longest text (3, 20 and
		// 100 characters give 60, 130 and 400), while an empty column gets 8.
		String[] expected = {"90", "200", "60", "130", "400", "8"};
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], cell(columns, i).getAttributeNS(SS, "Width"), "column " + i);
		}
	}

	private static Header twoGroupsOfThreeColumns() {
		Header header = new Header();
		int g = header.addGroup("g", "G", null, null);
		header.addColumn(g, "a", "A", null, null);
		header.addColumn(g, "b", "B", null, null);
		int h = header.addGroup("h", "H", null, null);
		header.addColumn(h, "c", "C", null, null);
		return header;
	}

	/**
	 * Parsing the bytes means malformed XML fails the test here, before any assertion.
	 */
	private static Document writeXml(Header header, GridData gridData) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Writer.write(new ConfigurationXml(), header, gridData, out);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
	}

	private static Element cell(NodeList nodes, int index) {
		return (Element) nodes.item(index);
	}

	private static String dataType(Element cell) {
		// Reads the Type attribute of the cell's first Data child.
		return ((Element) cell.getElementsByTagNameNS(SS, "Data").item(0)).getAttributeNS(SS, "Type");
	}

}
