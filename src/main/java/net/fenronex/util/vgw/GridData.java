package net.fenronex.util.vgw;

import java.util.HashMap;
import java.util.Map;

/**
 * A sparse grid of cells that is filled row by row through a cursor. Only cells that were added
 * take up map entries, and lookups for missing cells return defaults.
 */
public class GridData {

    /**
     * Contains the data of one column in a row.
     */
    private static class ColData {

        /**
         * Row index of the column.
         */
        int rowIndex;

        /**
         * Column index of this column.
         */
        int colIndex;

        /**
         * The cell data, null if no data has been defined.
         */
        String data;

        /**
         * The style, null if no style has been defined.
         */
        Style style;

        /**
         * The HyperRef as its XML string representation.
         */
        String href;

        ColData() {
            rowIndex = 0;
            colIndex = 0;
            data = null;
            style = null;
            href = null;
        }
    }

    /**
     * Row position of the cursor, starting with 0.
     */
    private int cursorRowIndex = 0;

    /**
     * Column position of the cursor within a excel row, starting with 0.
     */
    private int cursorColIndex = 0;

    /**
     * Maximum column index within the whole grid.
     */
    private int maxColIndex = 0;

    /**
     * Maximum row index within the whole grid.
     */
    private int maxRowIndex = 0;

    /**
     * One entry of data of one row.
     */
    private static class RowData {
        /**
         * The row index of this row.
         */
        int rowIndex;

        /**
         * flag whether this row has any cells with data, will be true until the first cell has
         * been added.
         */
        boolean flagBlank = true;

        /**
         * flag whether this row has cells with style information.
         */
        boolean flagHasCellStyles = false;

        /**
         * Data for the columns within this row.
         */
        final Map<Integer, ColData> colData = new HashMap<>();

        /**
         * Creates a row with no data at all.
         */
        RowData() {
            // A new row is blank until addCell sets flagBlank to false.
            rowIndex = 0;
            flagBlank = true;
            flagHasCellStyles = false;
        }
    }

    /**
     * Cache for the row last read by the getCell methods.
     */
    private RowData getCacheRowData = null;
    /**
     * The value -1 marks the read cache as empty, because no real row has that index.
     */
    private int     getCacheRowIndex = -1;

    /**
     * One cache entry for the currently created row, avoid map access
     * for the same row.
     */
    private RowData currentRowData = null;

    /**
     * The row index for which the current cached row data has been created for.
     * -1 means no data has been created at all.
     */
    private int currentRowIndex = -1;

    /**
     * Contains all rows, map with key= rowIndex and value=RowData.
     */
    private final Map<Integer, RowData> rowData = new HashMap<>();

    /**
     * Container which holds the length in characters (String#length())
     * of the longest cell within each column.
     */
    private final Map<Integer, Integer> cellDataStringLengthPerColumn = new HashMap<>();

    /**
     * (Re)Sets all data.
     */
    public void reset() {
        // Every cache has to be cleared along with the maps. A stale currentRowData would
        // otherwise send new cells into a row that is no longer in the map.
        rowData.forEach((rowIndex, data) -> data.colData.clear());
        rowData.clear();
        cellDataStringLengthPerColumn.clear();
        cursorRowIndex = 0;
        cursorColIndex = 0;
        currentRowData = null;
        currentRowIndex = -1;
        getCacheRowData = null;
        getCacheRowIndex = -1;
        maxColIndex = 0;
        maxRowIndex = 0;
    }

    /**
     * Returns reference for the given colIndex form the given rowData. If column is not yet defined (CellData=empty),
     * it will be created and added to the given rowData as well.
     *
     * @param rowData the row data from which the col data shall be retrieved.
     * @param colIndex the col index of the col to get.
     *
     * @return column data, the same object for the rowData and colIndex for successive calls.
     */
    private ColData getColData(RowData rowData, int colIndex) {

        if (rowData == null) {
            return null;
        }

        // Check if we already have data
        ColData theColData = rowData.colData.get(colIndex);
        if (theColData != null) {
            return theColData;
        }

        // Create data
        theColData = new ColData();
        theColData.rowIndex = rowData.rowIndex;
        theColData.colIndex = colIndex;
        rowData.colData.put(colIndex, theColData);

        return theColData;
    }

    /**
     * Returns reference for the given rowIndex. If row is not yet defined,
     * it will be created and added.
     *
     * @param rowIndex the row index for which data shall be get.
     *
     * @return row data.
     */
    private RowData getRowData(int rowIndex) {

        // Use cached values, avoid map access
        if (currentRowIndex == rowIndex) {
            // This cache stays valid because rows are never removed from the map except in reset,
            // which also clears the cache.
            return currentRowData;
        }

        // Get this rows data from map
        RowData theRowData = rowData.get(rowIndex);
        if (theRowData == null) {
            theRowData = new RowData();
            theRowData.rowIndex = rowIndex;
            // Even a read through this method creates and stores the row, so only call it for rows
            // that are being written.
            rowData.put(rowIndex, theRowData);
            // The read cache may hold this row as missing, so it has to be read again.
            getCacheRowIndex = -1;
        }

        // Cache values for next retrieval
        currentRowIndex = rowIndex;
        currentRowData = theRowData;
        return theRowData;
    }

    /**
     * Returns the total number of columns used within this grid table. Columns
     * are counted by first column=0 to the last available column which contains
     * at least one cell (data might be empty).
     *
     * @return the total number of columns.
     */
    public int getTotalNumberOfColumns(){
        // This is the highest cursor column reached, which is one past the last column added.
        // After three cells in one row it is 3, so it acts as a count. A row ended with nextLine
        // without cells still counts toward the row total.
        return maxColIndex;
    }

    /**
     * Returns the total number of rows used within this grid table. Rows
     * are counted by first row=0 to the last available row which contains
     * at least one cell (data might be empty).
     *
     * @return the total number of rows.
     */
    public int getTotalNumberOfRows(){
        // This is the number of nextLine calls made, not the number of rows that hold cells. A row
        // that gets cells but no later nextLine is therefore not counted.
        return maxRowIndex;
    }

    /**
     * Check if the given row is blank or contains any data.
     *
     * @param rowIndex the row index, starting with 0.
     *
     * @return true if row contains no data, false if at least one cell contains data.
     */
    public boolean isBlankRow(int rowIndex) {
        final RowData row = rowData.get(rowIndex);
        if (row == null) {
            return true;
        }
        return row.flagBlank;
    }

    /**
     * Check whether the given row contains any cells with style information.
     *
     * @param rowIndex the row index, starting with 0.
     *
     * @return true if row contains cells with style information, false if no cell in the row has a style defined.
     */
    public boolean isCellStyle(int rowIndex) {
        final RowData row = rowData.get(rowIndex);
        if (row == null) {
            return false;
        }
        return row.flagHasCellStyles;
    }

    /**
     * Get the current content of the requested cell.
     *
     * @param rowIndex rowIndex of the cell, <b>starting with 0</b>. I.e. if row index 2 is requested
     *                 the <b>3rd</b> row from the top is displayed.
     * @param colIndex colIndex of the cell, <b>starting with 0</b>. I.e. if col index 2 is requested
     *                 the <b>3rd</b> column is displayed.
     *
     * @return Content of the requested cell, never null. If the cell is empty, an empty string is returned.
     */
    public String getCell(final int rowIndex, final int colIndex) {

        // Check bounds
        if (rowIndex < 0 || rowIndex > maxRowIndex ) {
            return "";
        }
        if (colIndex < 0 || colIndex > maxColIndex) {
            return "";
        }

        // Use cache to enhance vast access performance
        if (getCacheRowIndex != rowIndex) {
            getCacheRowData  = rowData.get(rowIndex);
            getCacheRowIndex = rowIndex;
        }

        if (getCacheRowData == null) {
            return "";
        }

        final ColData colData = getCacheRowData.colData.get(colIndex);
        if (colData == null) {
            return "";
        }

        if (colData.data == null) {
            return "";
        }

        return colData.data;
    }

    /**
     * Gets the defined style of the specified cell. Both rowIndex and colIndex
     * start by value 0 (first row = row 0 and first column = column 0). Row and column
     * indices specify the same cell as obtained by the getCell() method.
     *
     * @param rowIndex the row index of the cell to get the style for, must be between 0 and {@link #getTotalNumberOfRows()}.
     * @param colIndex the col index of the cell to get the style for, must be between 0 and {@link #getTotalNumberOfColumns()}.
     * @return the defined style info or null if no style info has been set.
     */
    public Style getCellStyle(int rowIndex, int colIndex) {

        // Check bounds
        if (rowIndex < 0 || rowIndex > maxRowIndex ) {
            return null;
        }
        if (colIndex < 0 || colIndex > maxColIndex) {
            return null;
        }

        // Use cache to enhance vast access performance
        if (getCacheRowIndex != rowIndex) {
            getCacheRowData  = rowData.get(rowIndex);
            getCacheRowIndex = rowIndex;
        }

        if (getCacheRowData == null) {
            return null;
        }

        final ColData colData = getCacheRowData.colData.get(colIndex);
        if (colData == null) {
            return null;
        }

        return colData.style;
    }

    /**
     * Gets the defined href content of the specified cell. Both rowIndex and colIndex start by value 0 (first row = row 0
     * and first column = column 0). Row and column indices specify the same cell as obtained by the getCell() method.
     *
     * @param rowIndex the row index of the cell to get the hRef for, must be between 0 and {@link #getTotalNumberOfRows()}.
     * @param colIndex the col index of the cell to get the hRef for, must be between 0 and {@link #getTotalNumberOfColumns()}.
     *
     * @return the defined  href content (as string) or null if no value has been set.
     */
    public String getCellHref(int rowIndex, int colIndex) {

        // Check bounds
        if (rowIndex < 0 || rowIndex > maxRowIndex) {
            return null;
        }
        if (colIndex < 0 || colIndex > maxColIndex) {
            return null;
        }

        // Use cache to enhance vast access performance
        if (getCacheRowIndex != rowIndex) {
            getCacheRowData = rowData.get(rowIndex);
            getCacheRowIndex = rowIndex;
        }

        if (getCacheRowData == null) {
            return null;
        }

        final ColData colData = getCacheRowData.colData.get(colIndex);
        if (colData == null) {
            return null;
        }

        return colData.href;
    }

    /**
     * Adds a certain cell style information to the current row. All three parameters may be
     * null to indicate that no value has been set by the user. After updated the cell content,
     * it will be the current row's next column within the current row.
     *
     * @param cellData the cell data as string, must not be null but maybe empty string.
     * @param style style information, may be null which will result in default style properties.
     * @param hRef reference url to other files, may be null.
     */
    public void addCell(String cellData, Style style, String hRef){

        // Set data
        final ColData theCellData = getColData(getRowData(cursorRowIndex), cursorColIndex);
        theCellData.data  = cellData;
        theCellData.style = style;
        theCellData.href = hRef;

        final RowData theRowData = getRowData(cursorRowIndex);
        theRowData.flagBlank = false;
        if (style != null) {
            theRowData.flagHasCellStyles = true;
        }

        // The width recorded for a column only grows, and overwriting a cell never shrinks it. A
        // null cellData throws a NullPointerException here, after the cell has already been
        // stored.
        final Integer len = cellDataStringLengthPerColumn.get(cursorColIndex);
        if (len == null) {
            // This is the first cell in the current col
            cellDataStringLengthPerColumn.put(cursorColIndex, cellData.length());

        } else if (cellData.length() > len) {
            // The cell has a higher amount of chars
            cellDataStringLengthPerColumn.put(cursorColIndex, cellData.length());
        }

        // Move cursor to next column within the current row
        cursorColIndex++;
        // The column maximum is updated from the cursor after it moves, so it counts columns
        // rather than giving the last index.
        if (cursorColIndex > maxColIndex) {
            maxColIndex = cursorColIndex;
        }
    }

    /**
     * Adds the given string to the current row. After updated the cell content, it will be
     * the current row's next column within the current row.
     *
     * @param cellData the cell data as string, must not be null but maybe empty string.
     */
    public void addCell(String cellData) {
        addCell(cellData, null, null);
    }

    /**
     * Adds the given string with the style information to the current row. After updated the cell
     * content, it will be the current row's next column within the current row.
     *
     * @param cellData the cell data as string, must not be null but maybe empty string.
     * @param style style information, may be null which will result in default style properties.
     */
    public void addCell(String cellData, Style style){
        addCell(cellData, style, null);
    }

    /**
     * Adds the given string with the href information to the current row. The contents
     * will be formated as link. After updated the cell content, it will be the current row's
     * next column within the current row.
     *
     * @param hRef reference url to other files, not allowed to be null.
     * @param cellData the cell data as string, must not be null but maybe empty string.

     * @see #addCell(String, Style, String)
     */
    public void addCellWithHref(String hRef, String cellData) {
        addCell(cellData, null, hRef);
    }

    /**
     * Just converts the long to a string and then calls {@link #addCell(String)}.
     *
     * @param cellData the cell's value.
     */
    public void addCell(long cellData) {
        addCell(Long.toString(cellData), null, null);
    }

    /**
     * Just converts the long to a string and then calls {@link #addCell(String, Style)}.
     *
     * @param cellData the cell's value.
     * @param style style information, may be null which will result in default style properties.
     */
    public void addCell(long cellData, Style style) {
        addCell(Long.toString(cellData), style, null);
    }

    /**
     * Just converts the boolean to a string ("TRUE" or "false") and then calls {@link #addCell(String)}.
     *
     * @param cellData the cell's value.
     */
    public void addCell(boolean cellData) {
        // The true and false cases are written in different letter case on purpose. The output has
        // to stay exactly "TRUE" or "false".
        addCell((cellData ? "TRUE" : "false"), null, null);
    }

    /**
     * Just converts the boolean to a string ("TRUE" or "false") and then calls {@link #addCell(String, Style)}.
     *
     * @param cellData the cell's value.
     * @param style style information, may be null which will result in default style properties.
     */
    public void addCell(boolean cellData, Style style) {
        addCell((cellData ? "TRUE" : "false"), style, null);
    }

    /**
     * Go to next line, the next call to {@link GridData#addCell(String, Style, String)} and all
     * its clones will add the content to the current row's first column.
     */
    public void nextLine() {
        // Rows are only ever appended. The cursor cannot move back to an earlier row.
        cursorColIndex = 0;
        cursorRowIndex++;
        if (cursorRowIndex > maxRowIndex) {
            maxRowIndex = cursorRowIndex;
        }
    }

    /**
     * Obtains the character length of the longest cell within the specified column using String#length().
     *
     * @param colIndex the column index to obtain the character length of.
     *
     * @return 0 (= no length, empty table) or the total character length of the longest cell within the
     *         specified column.
     */
    public int getTotalCharacterLengthOfColumn(int colIndex) {
        final Integer length = cellDataStringLengthPerColumn.get(colIndex);
        if (length == null) {
            return 0;
        }
        return length;
    }
}
