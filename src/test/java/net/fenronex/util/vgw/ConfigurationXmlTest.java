/*
 * Checks the XML configuration in isolation. generateStyleTag turns a Style and an ID into a Style
 * element, and convertCellContent escapes markup and replaces control characters.
 */
package net.fenronex.util.vgw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ConfigurationXmlTest {

	@Test
	void generateStyleTagIsEmptyWithoutStyleOrId() {
		ConfigurationXml configuration = new ConfigurationXml();
		assertEquals("", configuration.generateStyleTag(null, "s", null));
		assertEquals("", configuration.generateStyleTag(new Style(), null, null));
		// An empty ID is treated like a null one, and both give no tag.
		assertEquals("", configuration.generateStyleTag(new Style(), "", null));
	}

	@Test
	void generateStyleTagWritesAlignmentColourBordersAndFont() {
		Style style = new Style();
		style.setHorizontalAlignment(Style.HORIZONTAL_ALIGNMENT.RIGHT);
		style.setVerticalAlignment(Style.VERTICAL_ALIGNMENT.MIDDLE);
		style.setBackgroundColor(0.0, 1.0, 1.0);
		style.setBorderLeft(true);
		style.setBorderBottom(true);
		style.setFontName(Style.FONT_NAME.ARIAL);
		style.setFontSize(9);
		style.setFontBold(true);

		// The third argument is appended after every element. MIDDLE is written as Center, and hue
		// 0, saturation 1, value 1 comes out as #ff0000.
		assertEquals("<Style ss:ID=\"x\">|"
				+ "<Alignment ss:Horizontal=\"Right\" ss:Vertical=\"Center\" />|"
				+ "<Interior ss:Color=\"#ff0000\" ss:Pattern=\"Solid\" />|"
				+ "<Borders>|"
				+ "<Border ss:Position=\"Left\" ss:Color=\"#000000\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\" />|"
				+ "<Border ss:Position=\"Bottom\" ss:Color=\"#000000\" ss:LineStyle=\"Continuous\" ss:Weight=\"1\" />|"
				+ "</Borders>|"
				+ "<Font ss:FontName=\"Arial\" ss:Size=\"9\" ss:Bold=\"1\" />|"
				+ "</Style>|",
				new ConfigurationXml().generateStyleTag(style, "x", "|"));
	}

	@Test
	void convertCellContentEscapesXmlAndReplacesControlCharacters() {
		ConfigurationXml configuration = new ConfigurationXml();
		// The five markup characters become entities, the newline and DEL become '_', the
		// backslash becomes '/', and ';' stays as it is.
		assertEquals("&lt;a href=&apos;x&apos;&gt;&quot;&amp;&quot;_/_;",
				configuration.convertCellContent("<a href='x'>\"&\"\n\\\u007f;"));
	}

}
