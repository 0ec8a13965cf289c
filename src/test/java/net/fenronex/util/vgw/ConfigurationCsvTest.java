/*
 * Checks CSV cell sanitising: by default tab, DEL and ';' become '_' and a backslash becomes '/'.
 * After reconfiguring, the new column and line separators become the escape sequence, and ';' is
 * kept.
 */
package net.fenronex.util.vgw;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ConfigurationCsvTest {

	@Test
	void convertCellContentReplacesControlCharactersBackslashAndSeparators() {
		ConfigurationCsv configuration = new ConfigurationCsv();
		assertEquals("a_b/c_d_", configuration.convertCellContent("a\tb\\c;d\u007f"));

		configuration.setEscapeSequence("~");
		configuration.setColumnSeparator(",");
		configuration.setLineSeparator("##");
		assertEquals("a~b~c;", configuration.convertCellContent("a,b##c;"));
	}

}
