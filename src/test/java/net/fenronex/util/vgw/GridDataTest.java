/*
 * Checks GridData, a cursor-based store of cell text, styles and hrefs. addCell fills the next
 * column of the current row and nextLine moves to the start of the next row. Readers ask by row
 * and column and get empty defaults outside the filled area. reset returns both the contents and
 * the cursor to row 0, column 0.
 */
package net.fenronex.util.vgw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GridDataTest {

	@Test
	void countsRowsAndColumnsAndKeepsBlankRows() {
		Style style = new Style();
		GridData gridData = new GridData();
		gridData.addCell(true);
		gridData.addCell(false, style);
		gridData.addCell("longest");
		gridData.nextLine();
		// Two nextLine calls in a row leave row 1 without cells, which isBlankRow reports.
		gridData.nextLine();
		gridData.addCell("xy");

		assertEquals(2, gridData.getTotalNumberOfRows());
		assertEquals(3, gridData.getTotalNumberOfColumns());
		assertFalse(gridData.isBlankRow(0));
		assertTrue(gridData.isBlankRow(1));
		assertFalse(gridData.isBlankRow(2));
		assertTrue(gridData.isCellStyle(0));
		assertFalse(gridData.isCellStyle(2));
		assertEquals("TRUE", gridData.getCell(0, 0));
		assertEquals("false", gridData.getCell(0, 1));
		assertSame(style, gridData.getCellStyle(0, 1));
		assertEquals("xy", gridData.getCell(2, 0));
		assertEquals("", gridData.getCell(2, 1));
		// Reads past the filled area return empty text or null rather than failing.
		assertEquals("", gridData.getCell(5, 0));
		assertNull(gridData.getCellHref(0, 9));
		// The length is that of the longest text in the column: 'TRUE' has 4 characters and 'xy'
		// only 2, while column 2 holds 'longest' with 7.
		assertEquals(4, gridData.getTotalCharacterLengthOfColumn(0));
		assertEquals(7, gridData.getTotalCharacterLengthOfColumn(2));
		assertEquals(0, gridData.getTotalCharacterLengthOfColumn(3));
	}

	@Test
	void resetEmptiesTheGridAndMovesTheCursorHome() {
		GridData gridData = new GridData();
		gridData.addCell("old");
		gridData.addCell("old");
		gridData.nextLine();
		gridData.addCell("old");

		gridData.reset();

		assertEquals(0, gridData.getTotalNumberOfRows());
		assertEquals(0, gridData.getTotalNumberOfColumns());
		assertTrue(gridData.isBlankRow(0));
		assertEquals(0, gridData.getTotalCharacterLengthOfColumn(0));
		// Because reset also moves the cursor home, this cell lands at row 0, column 0.
		gridData.addCell("new");
		assertEquals("new", gridData.getCell(0, 0));
		assertEquals("", gridData.getCell(0, 1));
		assertEquals(1, gridData.getTotalNumberOfColumns());
	}

	@Test
	void readsCellsAddedAfterTheirRowWasReadEmpty() {
		Style style = new Style();
		GridData gridData = new GridData();
		// Reading a cell before it exists must not get in the way of a later addCell at the same
		// spot.
		assertEquals("", gridData.getCell(0, 0));

		gridData.addCell("a", style, "link");

		assertEquals("a", gridData.getCell(0, 0));
		assertSame(style, gridData.getCellStyle(0, 0));
		assertEquals("link", gridData.getCellHref(0, 0));
	}

}
