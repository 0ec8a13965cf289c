/*
 * Holds the layout of a table header: an optional title, numbered groups, and numbered columns
 * inside each group, each with names and Style objects. Callers add groups first with addGroup,
 * then use the returned index to add columns to that group. Each column gets a position within its
 * group and a position counted across all groups. Lookups go by group index and relative column
 * index and return an empty string, a fresh default Style or 0 when nothing is found, so none of
 * them returns null. Five parent styles and the title are kept alongside for callers, and reset
 * clears all of it.
 */
package net.fenronex.util.vgw;

import java.util.HashMap;
import java.util.Map;

public class Header {
	/**
	 * Per-column record. relativeColIndex is its key in the owning group's columnData map, and
	 * absoluteColIndex is its position among all columns of the header.
	 */
	private static class ColumnData {
		int relativeColIndex = 0;
		int absoluteColIndex = 0;
		String m2mName = null;
		String humanTitle = null;
		Style headerStyle = null;
		Style columnStyle = null;
	
	}
	/**
	 * Per-group record. localColIndex is both the number of columns added to this group and the
	 * relative index the next column will get.
	 */
	private static class GroupData {
		
		int groupIndex = 0;
		int localColIndex = 0;
		String m2mName = null;
		String humanTitle = null;
		Style headerStyle = null;
		Style columnStyle = null;
		
		/**
		 * Keyed by relative column index, so the keys run from 0 to localColIndex - 1 without
		 * gaps.
		 */
		final Map<Integer, ColumnData > columnData = new HashMap<>();
		
	}
	
	
	/**
	 * Keyed by group index. Since addGroup hands out maxGrpIndex and then increments it, the keys
	 * run from 0 to maxGrpIndex - 1 until reset.
	 */
	private final Map<Integer, GroupData> groupData = new HashMap<>();
	
	private String titleText = null;
	private Style titleStyle = new Style();
	/**
	 * maxGrpIndex and maxColIndex are the next index to hand out, so they are also the number of
	 * groups and the number of columns across all groups.
	 */
	private int maxGrpIndex = 0;
	private int maxColIndex = 0;
	
	
	/**
	 * Stored for callers and returned by the getters below; nothing in this class merges them into
	 * the group or column styles.
	 */
	private Style titleHeaderParentStyle = new Style();
	private Style groupHeaderParentStyle = new Style();
	private Style groupDataParentStyle = new Style();
	private Style columnHeaderParentStyle = new Style();
	private Style columnDataParentStyle = new Style();

	
	/**
	 * Returns the header to its freshly constructed state, so indices handed out afterwards start
	 * at 0 again. Indices obtained before the reset find nothing until groups are added anew.
	 * Styles are replaced with new instances rather than changed, so Style objects passed in
	 * earlier are left as they were.
	 */
	public void reset() {
		groupData.forEach(
			(i,o) -> o.columnData.clear()
		);
		groupData.clear();
		maxGrpIndex = 0;
		maxColIndex = 0;
		
		titleHeaderParentStyle = new Style();
		groupHeaderParentStyle = new Style();
		groupDataParentStyle = new Style();
		columnHeaderParentStyle = new Style();	
		columnDataParentStyle = new Style();
		
		titleText = null;
		titleStyle = new Style();
	} 
	
	
	public int getTotalNumberOfGroups() {
		return maxGrpIndex;		
	}
	
	public int getTotalNumberOfColumns() {
		return maxColIndex;
	}
	
	
	
	/**
	 * Accepts null; each parent style getter then hands out a new default Style on every call
	 * instead. A non-null style is kept by reference, so later changes the caller makes to it show
	 * up here.
	 */
	public void setTitleHeaderParentStyle(Style theStyle) {
		titleHeaderParentStyle = theStyle;
	}	
	
	public Style getTitleHeaderParentStyle() {
		if(titleHeaderParentStyle == null) {return new Style();}
		return titleHeaderParentStyle;
	}	
	
	
	
	public void setGroupHeaderParentStyle(Style theStyle) {
		groupHeaderParentStyle = theStyle;
	}
		
	public Style getGroupHeaderParentStyle() {
		if(groupHeaderParentStyle == null) {return new Style();}
		return groupHeaderParentStyle;
	}	
	
	
	
	public void setGroupDataParentStyle(Style theStyle) {
		groupDataParentStyle = theStyle;
	}
	
	public Style getGroupDataParentStyle() {
		if(groupDataParentStyle == null) {return new Style();}
		return groupDataParentStyle;
	}	
	
	
	
	public void setColumnHeaderParentStyle(Style theStyle) {
		columnHeaderParentStyle = theStyle;
	}
	
	public Style getColumnHeaderParentStyle() {
		if(columnHeaderParentStyle == null) {return new Style();}
		return columnHeaderParentStyle;
	}	
	
	
	public void setColumnDataParentStyle(Style theStyle) {
		columnDataParentStyle = theStyle;
	}
	
	public Style getColumnDataParentStyle() {
		if(columnDataParentStyle == null) {return new Style();}
		return columnDataParentStyle;
	}		
	
	
	
	
	
	
	/**
	 * Either argument may be null. getTitelText then yields an empty string and getTitleStyle a
	 * new default Style.
	 */
	public void setTitle(String theTitleText, Style theTitleStyle) {
		titleText = theTitleText;
		titleStyle = theTitleStyle;
	}
	
	public String getTitelText() {
		if(titleText == null) {return "";}
		return titleText;
	}
	
	public Style getTitleStyle() {
		if(titleStyle == null) {return new Style();}
		return titleStyle;
	}
	
	
	
	/**
	 * Stores the group under the current maxGrpIndex and returns that index: the first call
	 * returns 0, the second 1. Names are not checked for duplicates, so two groups with the same
	 * name get separate indices.
	 */
	public int addGroup(String m2mName, String humanTitle, Style groupHeaderStyle, Style columnStyle) {
		GroupData theGroupData = new GroupData();
		theGroupData.m2mName = m2mName;
		theGroupData.humanTitle = humanTitle;
		theGroupData.headerStyle = groupHeaderStyle;
		theGroupData.columnStyle = columnStyle;
		
		theGroupData.groupIndex = maxGrpIndex;
		++maxGrpIndex;
		
		groupData.put(theGroupData.groupIndex, theGroupData);
		return theGroupData.groupIndex;
	}	
	

	
	/**
	 * Returns an empty string both when the group index is unknown and when the group was added
	 * with a null name.
	 */
	public String getGroupM2mName(int groupIndex) {
		GroupData theGroupData = groupData.get(groupIndex);
		if(theGroupData == null) {return "";}
		if(theGroupData.m2mName == null) {return "";}
		return theGroupData.m2mName;
	}

	public String getGroupHumanTitle(int groupIndex) {
		GroupData theGroupData = groupData.get(groupIndex);
		if(theGroupData == null) {return "";}
		if(theGroupData.humanTitle == null) {return "";}
		return theGroupData.humanTitle;
	}
	
	/**
	 * When nothing is stored, a fresh default Style is returned and changing it has no effect on
	 * the header. Changing a returned stored style does affect the header.
	 */
	public Style getGroupHeaderStyle(int groupIndex) {
		GroupData theGroupData = groupData.get(groupIndex);
		if(theGroupData == null) {return new Style();}
		if(theGroupData.headerStyle == null) {return new Style();}
		return theGroupData.headerStyle;
	}
	
	public Style getGroupColumnStyle(int groupIndex) {
		GroupData theGroupData = groupData.get(groupIndex);
		if(theGroupData == null) {return new Style();}
		if(theGroupData.columnStyle == null) {return new Style();}
		return theGroupData.columnStyle;
	}	
	
	
	
	/**
	 * An unknown group index is ignored silently and no counter moves. Otherwise the column takes
	 * the group's next relative index and the header-wide next absolute index. Example: two
	 * columns added to group 0 get absolute 0 and 1; one added to group 1 gets relative 0 and
	 * absolute 2; a third added to group 0 then gets relative 2 and absolute 3. A group's absolute
	 * indices therefore need not be consecutive.
	 */
	public void addColumn(int groupIndex, String m2mName, String humanTitle, Style headerStyle, Style columnStyle) {
		GroupData theGroupData = groupData.get(groupIndex);
		if(theGroupData == null) {return;}
		
		ColumnData theColumnData = new ColumnData();
		theColumnData.m2mName = m2mName;
		theColumnData.humanTitle = humanTitle;
		theColumnData.headerStyle = headerStyle;
		theColumnData.columnStyle = columnStyle;
		
		theColumnData.absoluteColIndex = maxColIndex;
		
		theColumnData.relativeColIndex = theGroupData.localColIndex;
		theGroupData.localColIndex++;
		
		maxColIndex++;
		
		theGroupData.columnData.put(theColumnData.relativeColIndex, theColumnData);	
	}
	
	/**
	 * Returns the number of columns in the group, which is also one past its highest relative
	 * index, or 0 for an unknown group.
	 */
	public int getGroupTotalNumbersOfColumns(int groupIndex) {
		GroupData theGroupData = groupData.get(groupIndex);
		if(theGroupData == null) {return 0;}
		return theGroupData.localColIndex;
	}
	
	
	
	
	/**
	 * Looks up the group first, then the column by its relative index, not its absolute one. A
	 * miss at either step yields an empty string.
	 */
	public String getColumnM2mName(int groupIndex, int relativeColumnIndex) {
		GroupData theGroupData = groupData.get(groupIndex);
		if(theGroupData == null) {return "";}
		
		ColumnData theColumnData = theGroupData.columnData.get(relativeColumnIndex);
		if(theColumnData == null) {return "";}
		
		if(theColumnData.m2mName == null) {return "";}
		return theColumnData.m2mName;
	}
	
	
	
	public String getColumnHumanTitle(int groupIndex, int relativeColumnIndex) {
		GroupData theGroupData = groupData.get(groupIndex);
		if(theGroupData == null) {return "";}
		
		ColumnData theColumnData = theGroupData.columnData.get(relativeColumnIndex);
		if(theColumnData == null) {return "";}
		
		if(theColumnData.humanTitle == null) {return "";}
		return theColumnData.humanTitle;		
	}
	

	
	
	public Style getColumnHeaderStyle(int groupIndex, int relativeColumnIndex) {
		GroupData theGroupData = groupData.get(groupIndex);
		if(theGroupData == null) {return new Style();}
		
		ColumnData theColumnData = theGroupData.columnData.get(relativeColumnIndex);
		if(theColumnData == null) {return new Style();}
		
		if(theColumnData.headerStyle == null) {return new Style();}
		return theColumnData.headerStyle;	
		
	}
	
	public Style getColumnStyle(int groupIndex, int relativeColumnIndex) {
		GroupData theGroupData = groupData.get(groupIndex);
		if(theGroupData == null) {return new Style();}
		
		ColumnData theColumnData = theGroupData.columnData.get(relativeColumnIndex);
		if(theColumnData == null) {return new Style();}
		
		if(theColumnData.columnStyle == null) {return new Style();}
		return theColumnData.columnStyle;	
		
	}	
	
	/**
	 * Returns 0 when the group or column is missing, which cannot be told apart from the first
	 * column added to the header.
	 */
	public int getColumnAbsoluteColumnIndex(int groupIndex, int relativeColumnIndex) {
		GroupData theGroupData = groupData.get(groupIndex);
		if(theGroupData == null) {return 0;}
		
		ColumnData theColumnData = theGroupData.columnData.get(relativeColumnIndex);
		if(theColumnData == null) {return 0;}
		
		return theColumnData.absoluteColIndex;
			
	}
	
}
