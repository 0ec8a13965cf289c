/*
 * Serializes a report, made of a Header that describes column groups and their styles and a
 * GridData that holds cell text, per-cell styles and links, into either delimited text or an Excel
 * XML spreadsheet, written straight to the given stream. Both overloads make a header pass, then a
 * pass over the data rows that skips blank rows, with periodic flushes. The XML overload first
 * builds every style as a layered Style object and emits it under a short ID. Each later element
 * refers to a style by that ID, so the style section must be complete before the table is written.
 * During that style pass, per-cell styles are deduplicated and the chosen name is stored back on
 * the grid's own Style objects, which the data loop reads afterwards.
 */
package net.fenronex.util.vgw;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * The writer translates the given report data to CSV or XML.
 * Another way to think of the writer service is that it is a serializer.
 * </p>
 */
public class Writer
{
 	
	/**
	 * <p>
	 * Serializes the given report as comma-separated values (CSV).
	 * The intermediate data between each column is defined by the configuration.
	 * </p>
	 * <p>
	 * NOTE: CSV does not support group headers and will not write them.
	 * </p>
	 * 
	 * @param configuration
	 * @param header
	 * @param gridData
	 * @param outputStream
	 * @throws IOException
	 */
	public static void write(ConfigurationCsv configuration, Header header, GridData gridData, OutputStream outputStream) throws IOException
	{
		// The width of the table is the minimum of
		// - Total number of columns set by the user
		// - Total number of columns the given grid data has (which has no upper bound)
		int totalColumns = gridData.getTotalNumberOfColumns();
		// Example: grid data with 12 columns and a header defining 8 gives 8, so any grid columns
		// past the header's width are dropped from every data line.
		if (totalColumns > header.getTotalNumberOfColumns())
			totalColumns = header.getTotalNumberOfColumns();
		
		// Write header row
		for (int grpIndex=0; grpIndex<header.getTotalNumberOfGroups(); grpIndex++)
		{
			// Only group-level machine names are combined into each header cell. Every cell,
			// including a group's last one, is followed by the separator, so each header line ends
			// with a separator before the line break.
			for (int colIndex=0; colIndex<header.getGroupTotalNumbersOfColumns(grpIndex); colIndex++)
			{
				// The header cell is the group name and column name joined by an underscore, for
				// example group "addr" and column "zip" give "addr_zip", and it is passed through
				// the same content conversion as data cells.
				outputStream.write( configuration.convertCellContent(header.getGroupM2mName(grpIndex) + "_" + header.getColumnM2mName(grpIndex, colIndex)).getBytes(StandardCharsets.UTF_8));
				// A null separator means cells are written back to back with nothing between them.
				if (configuration.getColumnSeparator()!= null)
					outputStream.write( configuration.getColumnSeparator().getBytes(StandardCharsets.UTF_8));
			}	
		}
		 
		// A null line separator puts the header and all data rows on a single line.
		if (configuration.getLineSeparator()!=null)
			outputStream.write(configuration.getLineSeparator().getBytes(StandardCharsets.UTF_8));
		// Flushing here pushes the header out before the possibly long data loop starts.
		outputStream.flush();
		
		// Write data rows, skipping blank rows
		for (int rowIndex=0; rowIndex<gridData.getTotalNumberOfRows()+1; rowIndex++)
		{
			// The bound is getTotalNumberOfRows()+1, so row indices run from 0 up to and including
			// getTotalNumberOfRows(); blank rows produce no output at all, not even a line
			// separator.
			if (gridData.isBlankRow(rowIndex))
				continue;
			
			// The column count is fixed for the whole file, so every written row has the same
			// number of cells and separators.
			for (int colIndex=0; colIndex<totalColumns; colIndex++)
			{
				outputStream.write( configuration.convertCellContent(gridData.getCell(rowIndex, colIndex)).getBytes(StandardCharsets.UTF_8));
				if (configuration.getColumnSeparator()!= null)
					outputStream.write( configuration.getColumnSeparator().getBytes(StandardCharsets.UTF_8));	
			}
			
			if (configuration.getLineSeparator()!=null)
				outputStream.write(configuration.getLineSeparator().getBytes(StandardCharsets.UTF_8));

			// The test counts row indices, not written rows, and sits after the blank-row check,
			// so when index 9999, 19999 and so on is blank that flush is skipped.
			if (rowIndex%10000==9999){ // Flush every 10,000 rows
				outputStream.flush();
			}
		}
		// The final flush covers the rows written since the last periodic flush.
		outputStream.flush();
	}
	
	
	
	/**
	 * <p>
	 * Translates the given data to the XML spreadsheet variant which is designed to be
	 * interpreted by Excel. (It may also work in other applications, too.)
	 * </p>
	 * 
	 * @param configuration
	 * @param header
	 * @param gridData
	 * @param outputStream Always use buffer
	 * @throws IOException
	 */
	public static void write(ConfigurationXml configuration, Header header, GridData gridData, OutputStream outputStream) throws IOException
	{
		// CRLF is written between XML elements only for readability of the output file; it carries
		// no meaning in the spreadsheet format.
		byte[] nl = "\r\n".getBytes(StandardCharsets.UTF_8);

		// The width of the table is the maximum of
		// - Total number of columns set by the user
		// - Total number of columns the given grid data has (which has no upper bound) 
		int totalColumns = gridData.getTotalNumberOfColumns();
		// Taking the larger width here matters for the merged title cell: with a header of 8
		// columns and grid data of 12, the title is merged across 12 cells.
		if (totalColumns < header.getTotalNumberOfColumns())
			totalColumns = header.getTotalNumberOfColumns();

		// Header
		outputStream.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		outputStream.write("<?mso-application progid=\"Excel.Sheet\"?>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		// These namespace declarations let the unprefixed elements and the ss: and x: attributes
		// below resolve to the spreadsheet schema.
		outputStream.write("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:x=\"urn:schemas-microsoft-com:office:excel\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:html=\"https://www.w3.org/TR/html401/\">".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		// Properties inside this element are written without line breaks until the closing tag.
		outputStream.write("<DocumentProperties xmlns=\"urn:schemas-microsoft-com:office:office\">".getBytes(StandardCharsets.UTF_8));
		
		// Each optional document property is emitted only when its configuration value is
		// non-null, and its text is written as given.
		if (configuration.getDocumentPropertiesTitle()!=null){
			outputStream.write("<Title>".getBytes(StandardCharsets.UTF_8));
			outputStream.write(configuration.getDocumentPropertiesTitle().getBytes(StandardCharsets.UTF_8));
			outputStream.write("</Title>".getBytes(StandardCharsets.UTF_8));
		}
		if (configuration.getDocumentPropertiesSubject()!=null){
			outputStream.write("<Subject>".getBytes(StandardCharsets.UTF_8));
			outputStream.write(configuration.getDocumentPropertiesSubject().getBytes(StandardCharsets.UTF_8));
			outputStream.write("</Subject>".getBytes(StandardCharsets.UTF_8));
		}
		if (configuration.getDocumentPropertiesAuthor()!=null){
			outputStream.write("<Author>".getBytes(StandardCharsets.UTF_8));
			outputStream.write(configuration.getDocumentPropertiesAuthor().getBytes(StandardCharsets.UTF_8));
			outputStream.write("</Author>".getBytes(StandardCharsets.UTF_8));
		}
		if (configuration.getDocumentPropertiesTags()!=null){
			outputStream.write("<Keywords>".getBytes(StandardCharsets.UTF_8));
			outputStream.write(configuration.getDocumentPropertiesTags().getBytes(StandardCharsets.UTF_8));
			outputStream.write("</Keywords>".getBytes(StandardCharsets.UTF_8));
		}
		if (configuration.getDocumentPropertiesComment()!=null){
			outputStream.write("<Description>".getBytes(StandardCharsets.UTF_8));
			outputStream.write(configuration.getDocumentPropertiesComment().getBytes(StandardCharsets.UTF_8));
			outputStream.write("</Description>".getBytes(StandardCharsets.UTF_8));
		}
		else {
			outputStream.write("<Description>".getBytes(StandardCharsets.UTF_8));
			outputStream.write("Autogenerated report".getBytes(StandardCharsets.UTF_8));
			outputStream.write("</Description>".getBytes(StandardCharsets.UTF_8));
		}
		if (configuration.getDocumentPropertiesCategory()!=null){
			outputStream.write("<Category>".getBytes(StandardCharsets.UTF_8));
			outputStream.write(configuration.getDocumentPropertiesCategory().getBytes(StandardCharsets.UTF_8));
			outputStream.write("</Category>".getBytes(StandardCharsets.UTF_8));
		}
		if (configuration.getDocumentPropertiesManager()!=null){
			outputStream.write("<Manager>".getBytes(StandardCharsets.UTF_8));
			outputStream.write(configuration.getDocumentPropertiesManager().getBytes(StandardCharsets.UTF_8));
			outputStream.write("</Manager>".getBytes(StandardCharsets.UTF_8));
		}
		if (configuration.getDocumentPropertiesCompany()!=null){
			outputStream.write("<Company>".getBytes(StandardCharsets.UTF_8));
			outputStream.write(configuration.getDocumentPropertiesCompany().getBytes(StandardCharsets.UTF_8));
			outputStream.write("</Company>".getBytes(StandardCharsets.UTF_8));
		}
		// The status value is written into the Lines element.
		if (configuration.getDocumentPropertiesStatus()!=null){
			outputStream.write("<Lines>".getBytes(StandardCharsets.UTF_8));
			outputStream.write(configuration.getDocumentPropertiesStatus().getBytes(StandardCharsets.UTF_8));
			outputStream.write("</Lines>".getBytes(StandardCharsets.UTF_8));
		}
		
		outputStream.write("</DocumentProperties>".getBytes(StandardCharsets.UTF_8));
		outputStream.write(nl);
		outputStream.write("<Styles>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		
		// Define styles: st = title, sg = group header, sh = column header, sc = column data
		Style effectiveStyle = new Style();
		// Styles are layered by applying the parent style first and the more specific one after
		// it; the title style gets the ID "st", which the title cell refers to.
		effectiveStyle.overwriteWithStyle(header.getTitleHeaderParentStyle());
		effectiveStyle.overwriteWithStyle(header.getTitleStyle());
		outputStream.write(configuration.generateStyleTag(effectiveStyle, "st", "\r\n").getBytes(StandardCharsets.UTF_8));
		// Each group gets its own header style, named "sg" plus the group index, for example
		// "sg0", "sg1".
		for (int grpIndex=0; grpIndex<header.getTotalNumberOfGroups(); grpIndex++)
		{
			effectiveStyle = new Style();
			effectiveStyle.overwriteWithStyle(header.getGroupHeaderParentStyle());
			effectiveStyle.overwriteWithStyle(header.getGroupHeaderStyle(grpIndex));
			// With the border-only option, a right border is layered on last so it is present
			// whatever the group styles set.
			if (configuration.isGenerateGroupHeaderBorderOnly())
			{
				Style border = new Style();
				border.setBorderRight(true);
				effectiveStyle.overwriteWithStyle(border);
			}
			outputStream.write(configuration.generateStyleTag(effectiveStyle, "sg"+grpIndex, "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		for (int grpIndex=0; grpIndex<header.getTotalNumberOfGroups(); grpIndex++)
		{
			// Column header styles layer the group header style, then the shared column header
			// parent, then the column's own header style.
			for (int colIndex=0; colIndex<header.getGroupTotalNumbersOfColumns(grpIndex); colIndex++)
			{
				effectiveStyle = new Style();
				effectiveStyle.overwriteWithStyle(header.getGroupHeaderStyle(grpIndex));
				effectiveStyle.overwriteWithStyle(header.getColumnHeaderParentStyle());
				effectiveStyle.overwriteWithStyle(header.getColumnHeaderStyle(grpIndex, colIndex));
				// Only the last column of each group gets the right border, so borders mark group
				// boundaries rather than every column.
				if (configuration.isGenerateGroupHeaderBorderOnly() && colIndex==header.getGroupTotalNumbersOfColumns(grpIndex)-1)
				{
					Style border = new Style();
					border.setBorderRight(true);
					effectiveStyle.overwriteWithStyle(border);
				}
				// The ID uses the absolute column index across all groups, for example "sh5",
				// which is how the column header cells reference it later.
				outputStream.write(configuration.generateStyleTag(effectiveStyle, "sh"+header.getColumnAbsoluteColumnIndex(grpIndex, colIndex), "\r\n").getBytes(StandardCharsets.UTF_8));
			}
		}
		// Data column styles layer the group data parent, group column, column data parent and
		// column styles in that order; the "sc" IDs made here are referenced by the Column
		// elements written further down.
		for (int grpIndex=0; grpIndex<header.getTotalNumberOfGroups(); grpIndex++)
		{
			for (int colIndex=0; colIndex<header.getGroupTotalNumbersOfColumns(grpIndex); colIndex++)
			{
				effectiveStyle = new Style();
				effectiveStyle.overwriteWithStyle(header.getGroupDataParentStyle());
				effectiveStyle.overwriteWithStyle(header.getGroupColumnStyle(grpIndex));
				effectiveStyle.overwriteWithStyle(header.getColumnDataParentStyle());
				effectiveStyle.overwriteWithStyle(header.getColumnStyle(grpIndex, colIndex));
				if (configuration.isGenerateGroupHeaderBorderOnly() && colIndex==header.getGroupTotalNumbersOfColumns(grpIndex)-1)
				{
					Style border = new Style();
					border.setBorderRight(true);
					effectiveStyle.overwriteWithStyle(border);
				}
				outputStream.write( configuration.generateStyleTag(effectiveStyle, "sc"+header.getColumnAbsoluteColumnIndex(grpIndex, colIndex), "\r\n").getBytes(StandardCharsets.UTF_8) );
			}
		}

		// Cell styles
		// For cells with custom styles generate new styles
		int uniqueCellStyleId = 0;
		// Keys are the sequential IDs, and the values are the distinct effective styles created so
		// far.
		Map<Integer, Style> uniqueCellStyles = new HashMap<>();
		// This pass must finish before the table is written, because it assigns the style names
		// that the data cells read.
		for (int rowIndex=0; rowIndex<gridData.getTotalNumberOfRows()+1; rowIndex++)
		{
			// Rows without any cell styling are skipped entirely, so only rows flagged here can
			// receive a "zs" style name.
			if (!gridData.isCellStyle(rowIndex))
				continue;
			
			for (int grpIndex=0; grpIndex<header.getTotalNumberOfGroups(); grpIndex++)
			{
				for (int colIndex=0; colIndex<header.getGroupTotalNumbersOfColumns(grpIndex); colIndex++)
				{
					// The grid is addressed by absolute column index, so only columns defined in
					// the header are visited by this pass.
					Style cellStyle = gridData.getCellStyle(rowIndex, header.getColumnAbsoluteColumnIndex(grpIndex, colIndex));
					if (cellStyle==null)
						continue;
					
					Style effectiveCellStyle = new Style();
					effectiveCellStyle.overwriteWithStyle(header.getGroupDataParentStyle());
					effectiveCellStyle.overwriteWithStyle(header.getGroupColumnStyle(grpIndex));
					effectiveCellStyle.overwriteWithStyle(header.getColumnDataParentStyle());
					effectiveCellStyle.overwriteWithStyle(header.getColumnStyle(grpIndex, colIndex));
					if (configuration.isGenerateGroupHeaderBorderOnly() && colIndex==header.getGroupTotalNumbersOfColumns(grpIndex)-1)
					{
						Style border = new Style();
						border.setBorderRight(true);
						effectiveCellStyle.overwriteWithStyle(border);
					}
					
					// The cell's own style is layered last, on top of the full column style stack
					// including any group border.
					effectiveCellStyle.overwriteWithStyle(cellStyle);
					
					// Does such a style exist?
					Style foundStyle = null;
					// Each lookup compares against every distinct style created so far, so
					// identical effective styles share one tag.
					for (Style style : uniqueCellStyles.values())
					{
						if (effectiveCellStyle.isEqualTo(style))
						{
							foundStyle = style;
							break;
						}
					}
					
					// Example: if two cells end up with equal effective styles, the first gets
					// "zs0" and a tag is written, and the second finds it and reuses "zs0" without
					// writing another tag.
					if (foundStyle==null)
					{
						// No, style does not exist - create it
						effectiveCellStyle.uniqueCellStyleName = "zs" + uniqueCellStyleId; // Offset of zero is okay
						uniqueCellStyles.put(uniqueCellStyleId, effectiveCellStyle);
						// The name is stored on the grid's own Style object, which is the link the
						// data loop uses when it writes ss:StyleID for this cell.
						cellStyle.uniqueCellStyleName = effectiveCellStyle.uniqueCellStyleName;
						uniqueCellStyleId++;
						outputStream.write(configuration.generateStyleTag(effectiveCellStyle, effectiveCellStyle.uniqueCellStyleName, "\r\n"
						).getBytes(StandardCharsets.UTF_8));
					}
					else
					{
						// Yes, style exists -> reference existing
						cellStyle.uniqueCellStyleName = foundStyle.uniqueCellStyleName;
					}
				}
			}
		}
		
		// The styles section closes here; no style tags can be added after this point.
		outputStream.write("</Styles>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		
		// Write page metadata
		outputStream.write("<Worksheet ss:Name=\"".getBytes(StandardCharsets.UTF_8));outputStream.write(configuration.getSheetName().getBytes(StandardCharsets.UTF_8));outputStream.write("\">".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		outputStream.write("<Names>".getBytes(StandardCharsets.UTF_8));
		// The hidden filter range covers row 3, the column title row, from column 1 to the
		// header's column count; for 8 columns it is R3C1:R3C8.
		outputStream.write("<NamedRange ss:Name=\"_FilterDatabase\" ss:RefersTo=\"='".getBytes(StandardCharsets.UTF_8));
		outputStream.write(configuration.getSheetName().getBytes(StandardCharsets.UTF_8));
		outputStream.write("'!R3C1:R3C".getBytes(StandardCharsets.UTF_8));
		// This uses the header's column count, not the computed table width, and the same string
		// is reused for the selection and the AutoFilter range below.
		String namedRangeMaxColString = Integer.toString(header.getTotalNumberOfColumns());
		outputStream.write(namedRangeMaxColString.getBytes(StandardCharsets.UTF_8));
		outputStream.write("\" ss:Hidden=\"1\"/>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("</Names>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		
		// Write table
		outputStream.write("<Table>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		// One Column element is written per header column, which binds that column's "sc" data
		// style and its width.
		for (int grpIndex=0; grpIndex<header.getTotalNumberOfGroups(); grpIndex++)
		{
			for (int colIndex=0; colIndex<header.getGroupTotalNumbersOfColumns(grpIndex); colIndex++)
			{
				int absColIndex = header.getColumnAbsoluteColumnIndex(grpIndex, colIndex);
				String absColIndexString = ""+absColIndex;
				// Spreadsheet column indexes start at 1 while the absolute index starts at 0, so
				// absolute column 0 is written as ss:Index="1".
				String xmlColIndexString = ""+(absColIndex+1);
				// -1 marks that no fixed width was found yet.
				int colWidth = -1;
				
				// Manual settings take priority
				Style groupColumnStyle = header.getGroupColumnStyle(grpIndex);
				Style columnStyle = header.getColumnStyle(grpIndex, colIndex);
				if (groupColumnStyle.hasFixedWidth()) colWidth=groupColumnStyle.getFixedWidth();
				// The column's own fixed width is checked after the group's, so it wins when both
				// are set.
				if (columnStyle.hasFixedWidth()) colWidth=columnStyle.getFixedWidth();
				
				// If no manual settings then calculate estimate
				if (colWidth==-1){
					// The estimate is six units per character plus ten. Example: 5 characters give
					// 40, raised to the minimum 60; 100 characters give 610, capped at 400.
					colWidth = gridData.getTotalCharacterLengthOfColumn(absColIndex);
					colWidth = (colWidth*6)+10;
					// A result of exactly 10 means the column held no characters, so it gets a
					// narrow width of 8 instead of the 60 minimum.
					if (colWidth==10) {
						colWidth = 8; // Narrow width for empty columns
					}
					else {
						if (colWidth<60 ) colWidth = 60; // Set minimum column width
						if (colWidth>400) colWidth = 400; // Set maximum column width
					}
				}
				String colWidthString = ""+colWidth;
				
				outputStream.write( "<Column ss:Index=\"".getBytes(StandardCharsets.UTF_8));
				outputStream.write( xmlColIndexString.getBytes(StandardCharsets.UTF_8));
				outputStream.write( "\" ss:AutoFitWidth=\"0\" ss:Width=\"".getBytes(StandardCharsets.UTF_8));
				outputStream.write( colWidthString.getBytes(StandardCharsets.UTF_8));
				outputStream.write( "\" ss:StyleID=\"sc".getBytes(StandardCharsets.UTF_8));
				outputStream.write( absColIndexString.getBytes(StandardCharsets.UTF_8));
				outputStream.write( "\"/>".getBytes(StandardCharsets.UTF_8));
				outputStream.write( nl);
			}
		}
		
		// Write title row, merged across all columns
		outputStream.write("<Row ss:Height=\"30\">".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		// MergeAcross counts extra cells beyond the first, so a table width of 5 writes 4 and the
		// title spans 5 cells.
		outputStream.write("<Cell ss:StyleID=\"st\" ss:MergeAcross=\"".getBytes(StandardCharsets.UTF_8));
		int numberToWrap = totalColumns-1;
		String numberToWrapString = "" +  numberToWrap;
		outputStream.write(numberToWrapString.getBytes(StandardCharsets.UTF_8));
		outputStream.write("\">".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<Data ss:Type=\"String\">".getBytes(StandardCharsets.UTF_8));
		outputStream.write(configuration.convertCellContent(header.getTitelText()).getBytes(StandardCharsets.UTF_8));
		outputStream.write("</Data></Cell>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		outputStream.write("</Row>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		
		// Write group title row
		outputStream.write("<Row ss:Height=\"25\">".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		for (int grpIndex=0; grpIndex<header.getTotalNumberOfGroups(); grpIndex++)
		{
			// Each group title spans only its own columns, for example a group of 3 columns gets
			// MergeAcross 2, so the group cells line up with the column titles below them.
			numberToWrap = header.getGroupTotalNumbersOfColumns(grpIndex)-1;
			numberToWrapString = "" +  numberToWrap;
			String grpIndexString = "" + grpIndex;
			outputStream.write("<Cell".getBytes(StandardCharsets.UTF_8));
			outputStream.write( " ss:StyleID=\"sg".getBytes(StandardCharsets.UTF_8));
			outputStream.write( grpIndexString.getBytes(StandardCharsets.UTF_8));
			outputStream.write( "\"".getBytes(StandardCharsets.UTF_8));
			outputStream.write( " ss:MergeAcross=\"".getBytes(StandardCharsets.UTF_8));
			outputStream.write( numberToWrapString.getBytes(StandardCharsets.UTF_8));
			outputStream.write( "\"".getBytes(StandardCharsets.UTF_8));
			outputStream.write( ">".getBytes(StandardCharsets.UTF_8));
			
			outputStream.write("<Data ss:Type=\"String\">".getBytes(StandardCharsets.UTF_8));
			// The group title goes through the same content conversion as data cells before being
			// written.
			outputStream.write(configuration.convertCellContent(header.getGroupHumanTitle(grpIndex)).getBytes(StandardCharsets.UTF_8));
			outputStream.write("</Data></Cell>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		}
		outputStream.write("</Row>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		
		// Write columns
		outputStream.write("<Row ss:Height=\"25\">".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		// The column title row is the third row of the sheet, which is the row the filter range
		// and AutoFilter point at.
		for (int grpIndex=0; grpIndex<header.getTotalNumberOfGroups(); grpIndex++)
		{
			for (int colIndex=0; colIndex<header.getGroupTotalNumbersOfColumns(grpIndex); colIndex++)
			{
				int absColIndex = header.getColumnAbsoluteColumnIndex(grpIndex, colIndex);
				String absColIndexString = "" + absColIndex;
				
				outputStream.write("<Cell".getBytes(StandardCharsets.UTF_8));
				outputStream.write( " ss:StyleID=\"sh".getBytes(StandardCharsets.UTF_8));
				outputStream.write( absColIndexString.getBytes(StandardCharsets.UTF_8));
				outputStream.write( "\"".getBytes(StandardCharsets.UTF_8));
				outputStream.write( ">".getBytes(StandardCharsets.UTF_8));
				
				outputStream.write("<Data ss:Type=\"String\">".getBytes(StandardCharsets.UTF_8));
				outputStream.write(configuration.convertCellContent(header.getColumnHumanTitle(grpIndex, colIndex)).getBytes(StandardCharsets.UTF_8));
				outputStream.write("</Data></Cell>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
			}
		}
		outputStream.write("</Row>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		// Flushing here sends the full sheet header before the data loop begins.
		outputStream.flush();

		// Write grid data
		for (int rowIndex=0; rowIndex<gridData.getTotalNumberOfRows()+1; rowIndex++)
		{
			// As in the CSV writer, row indices run through getTotalNumberOfRows() inclusive and
			// blank rows are omitted entirely.
			if (gridData.isBlankRow(rowIndex))
				continue;
			
			outputStream.write("<Row>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
			// This loop uses the grid's column count, not the header's and not totalColumns, so
			// every grid column is written for each row.
			for (int colIndex=0; colIndex<gridData.getTotalNumberOfColumns(); colIndex++)
			{
				// The converted text is both the number test input and the text written into the
				// Data element.
				String cellData = configuration.convertCellContent(gridData.getCell(rowIndex, colIndex));
				boolean isCellDataANumber = false;
				// A value counts as a number only if it parses as a whole long: "42" and "-7"
				// become Number, while "3.5", "1,000" and an empty string stay String.
				try{
					Long.parseLong(cellData);
					isCellDataANumber = true;
				}
				catch(Exception e){
					isCellDataANumber = false;
				}
					
				outputStream.write("<Cell".getBytes(StandardCharsets.UTF_8));
				
				// Add href
				String cellHref = gridData.getCellHref(rowIndex, colIndex);
				// The link is escaped for use inside a double-quoted attribute before it is
				// written.
				if (cellHref!=null){
					outputStream.write(" ss:HRef=\"".getBytes(StandardCharsets.UTF_8));
					outputStream.write( escapeXmlAttribute(cellHref).getBytes(StandardCharsets.UTF_8));
					outputStream.write( "\"".getBytes(StandardCharsets.UTF_8));
				}
				
				// Add style
				Style cellStyle = gridData.getCellStyle(rowIndex, colIndex);
				// The name read here was assigned during the style pass; cells without a style get
				// no StyleID attribute.
				if (cellStyle!=null){
					outputStream.write(" ss:StyleID=\"".getBytes(StandardCharsets.UTF_8));
					outputStream.write(cellStyle.uniqueCellStyleName.getBytes(StandardCharsets.UTF_8));
					outputStream.write("\"".getBytes(StandardCharsets.UTF_8));
				}
				outputStream.write( ">".getBytes(StandardCharsets.UTF_8));
				
				// Write data
				if (isCellDataANumber)
					outputStream.write("<Data ss:Type=\"Number\">".getBytes(StandardCharsets.UTF_8));
				else
					outputStream.write("<Data ss:Type=\"String\">".getBytes(StandardCharsets.UTF_8));
				outputStream.write(cellData.getBytes(StandardCharsets.UTF_8));
				outputStream.write("</Data>".getBytes(StandardCharsets.UTF_8));
				outputStream.write("</Cell>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
			}
			outputStream.write("</Row>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
			// As in the CSV writer, the flush test uses the row index and is skipped when that
			// index is a blank row.
			if (rowIndex%10000==9999){ // Flush every 10,000 rows
				outputStream.flush();
			}
		}
		// Worksheet options follow the table, as the workbook layout requires, and they refer back
		// to the header rows written above.
		outputStream.write("</Table>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		
		// Write document and worksheet settings
		//pane.number 0 is lower right
		//pane.number 1 is upper right
		//pane.number 2 is lower left
		//pane.number 3 is upper left
		outputStream.write("<WorksheetOptions xmlns=\"urn:schemas-microsoft-com:office:excel\">".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		// These settings freeze the view at row 3 and column 1, keeping the three header rows and
		// the first column in view while the data scrolls.
		outputStream.write("<Selected/>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<FreezePanes/>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<FrozenNoSplit/>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<SplitHorizontal>3</SplitHorizontal>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<TopRowBottomPane>3</TopRowBottomPane>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<SplitVertical>1</SplitVertical>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<LeftColumnRightPane>1</LeftColumnRightPane>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<ActivePane>0</ActivePane>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		outputStream.write("<Panes>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<Pane>".getBytes(StandardCharsets.UTF_8));
		// All four panes are listed, and only pane 0, the active lower-right one, carries the
		// cursor and selection.
		outputStream.write("<Number>3</Number>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("</Pane>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<Pane>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<Number>1</Number>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("</Pane>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<Pane>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<Number>2</Number>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("</Pane>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<Pane>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<Number>0</Number>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<ActiveRow>0</ActiveRow>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("<ActiveCol>0</ActiveCol>".getBytes(StandardCharsets.UTF_8));
		// The selection covers the first row across the header's column count.
		outputStream.write("<RangeSelection>R1C1:R1C".getBytes(StandardCharsets.UTF_8));
		outputStream.write(namedRangeMaxColString.getBytes(StandardCharsets.UTF_8));
		outputStream.write("</RangeSelection>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("</Pane>".getBytes(StandardCharsets.UTF_8));
		outputStream.write("</Panes>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		outputStream.write("</WorksheetOptions>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		// The AutoFilter row is the column title row, matching the hidden filter range in the
		// Names section.
		outputStream.write("<AutoFilter x:Range=\"R3C1:R3C".getBytes(StandardCharsets.UTF_8));
		outputStream.write(namedRangeMaxColString.getBytes(StandardCharsets.UTF_8));
		outputStream.write("\" xmlns=\"urn:schemas-microsoft-com:office:excel\">".getBytes(StandardCharsets.UTF_8));
		outputStream.write("</AutoFilter>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		outputStream.write("</Worksheet>".getBytes(StandardCharsets.UTF_8));outputStream.write(nl);
		
		// Finish
		outputStream.write("</Workbook>".getBytes(StandardCharsets.UTF_8));
		// The closing line break mirrors the line breaks written after the other top-level
		// elements.
		outputStream.write(nl);
		// The final flush pushes out the trailing elements and any rows since the last periodic
		// flush.
		outputStream.flush();
	}
	
	// Escapes characters that are not allowed verbatim inside a double-quoted XML attribute
	private static String escapeXmlAttribute(String value)
	{
		// The ampersand must be replaced first. Otherwise the "&" inside the "&quot;", "&lt;" and
		// "&gt;" produced by the later replacements would itself become "&amp;".
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
}
