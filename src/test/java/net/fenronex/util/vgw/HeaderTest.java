/*
 * Checks Header, which keeps groups of columns addressed by group index and by position within a
 * group. Every column also gets an absolute index across the whole sheet. Lookups with unknown
 * indices return empty strings, 0 or a fresh default Style instead of failing. reset clears the
 * groups, the title and the parent styles, and restarts group numbering.
 */
package net.fenronex.util.vgw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import org.junit.jupiter.api.Test;

class HeaderTest {

	@Test
	void absoluteColumnIndexCountsAcrossGroupsInCallOrder() {
		Header header = new Header();
		int first = header.addGroup("first", "First", null, null);
		int second = header.addGroup("second", "Second", null, null);
		header.addColumn(first, "a", "A", null, null);
		header.addColumn(second, "b", "B", null, null);
		header.addColumn(first, "c", "C", null, null);

		// Absolute indices follow the order of the addColumn calls, not of the groups: a, b and c
		// get 0, 1 and 2, so c, first's second column, is 2.
		assertEquals(0, header.getColumnAbsoluteColumnIndex(first, 0));
		assertEquals(2, header.getColumnAbsoluteColumnIndex(first, 1));
		assertEquals(1, header.getColumnAbsoluteColumnIndex(second, 0));
		assertEquals(2, header.getGroupTotalNumbersOfColumns(first));
		assertEquals("c", header.getColumnM2mName(first, 1));
		assertEquals(3, header.getTotalNumberOfColumns());
	}

	@Test
	void unknownIndicesGiveDefaults() {
		Header header = new Header();
		int group = header.addGroup(null, null, null, null);
		// Group 7 does not exist, so this column is dropped and the column count stays 0.
		header.addColumn(7, "lost", "Lost", null, null);

		assertEquals(0, header.getTotalNumberOfColumns());
		assertEquals("", header.getGroupM2mName(group));
		assertEquals("", header.getColumnHumanTitle(group, 0));
		assertEquals("", header.getGroupHumanTitle(7));
		assertEquals(0, header.getColumnAbsoluteColumnIndex(7, 0));
		assertEquals(0, header.getGroupTotalNumbersOfColumns(7));
		// Unknown indices yield a usable default Style, so callers can query it directly.
		assertFalse(header.getColumnStyle(7, 0).hasFixedWidth());
		assertFalse(header.getGroupHeaderStyle(group).hasFontBold());
	}

	@Test
	void resetForgetsGroupsTitleAndParentStyles() {
		Header header = new Header();
		Style bold = new Style();
		bold.setFontBold(true);
		header.setTitle("Title", bold);
		header.setColumnHeaderParentStyle(bold);
		header.addColumn(header.addGroup("g", "G", null, null), "a", "A", null, null);

		header.reset();

		assertEquals(0, header.getTotalNumberOfGroups());
		assertEquals(0, header.getTotalNumberOfColumns());
		assertEquals("", header.getTitelText());
		assertEquals("", header.getGroupM2mName(0));
		assertFalse(header.getTitleStyle().hasFontBold());
		assertNotSame(bold, header.getColumnHeaderParentStyle());
		// Group indices restart at 0 after reset.
		assertEquals(0, header.addGroup("h", "H", null, null));
	}

}
