package net.fenronex.util.vgw;

import java.awt.Color;

/**
 * Holds the document properties, sheet name and replacement text used for XML spreadsheet output,
 * and builds the escaped cell text and the style tags for it.
 */
public class ConfigurationXml {

    /**
     * @see #setGenerateGroupHeaderBorderOnly(boolean) for more info
     */
    private boolean flagGenerateGroupHeaderBorderOnly = false;

    /**
     * All document properties start as null, meaning the property is not set.
     */
    private String documentPropertiesTitle        = null;
    private String documentPropertiesSubject      = null;
    private String documentPropertiesAuthor       = null;
    private String documentPropertiesTags         = null;
    private String documentPropertiesComment      = null;
    private String documentPropertiesCategory     = null;
    private String documentPropertiesManager      = null;
    private String documentPropertiesCompany      = null;
    private String documentPropertiesStatus       = null;

    private String sheetName = null;

    /**
     * Determines which style definition will be generated for group headers in the export.
     *
     * @param generateGroupHeaderBorderOnly true if only the border will be generated for group headers,
     *                                      false (default) otherwise.
     */
    public void setGenerateGroupHeaderBorderOnly(boolean generateGroupHeaderBorderOnly) {
        flagGenerateGroupHeaderBorderOnly = generateGroupHeaderBorderOnly;
    }

    /**
     * Determines which style definition will be generated for group headers in the export.
     *
     * @return true if only the border will be generated for group headers, false (default) otherwise.
     */
    public boolean isGenerateGroupHeaderBorderOnly() {
        return flagGenerateGroupHeaderBorderOnly;
    }

    /**
     * Adds a title document property to the resulting XML file.
     *
     * @param theDocumentPropertiesTitle the title document property value, null to remove previously added property.
     */
    public void setDocumentPropertiesTitle(String theDocumentPropertiesTitle) {
        documentPropertiesTitle = theDocumentPropertiesTitle;
    }

    /**
     * Get the value for the previously added title document property.
     *
     * @return the (previously added) value for the title document property, null if
     *         property has not been set with a value.
     */
    public String getDocumentPropertiesTitle() {
        return documentPropertiesTitle;
    }

    /**
     * Adds a subject document property to the resulting XML file.
     *
     * @param theDocumentPropertiesSubject the subject document property value, null to remove previously added property.
     */
    public void setDocumentPropertiesSubject(String theDocumentPropertiesSubject) {
        documentPropertiesSubject = theDocumentPropertiesSubject;
    }

    /**
     * Get the value for the previously added subject document property.
     *
     * @return the (previously added) value for the subject document property, null if
     *         property has not been set with a value.
     */
    public String getDocumentPropertiesSubject() {
        return documentPropertiesSubject;
    }

    /**
     * Adds a author document property to the resulting XML file.
     *
     * @param theDocumentPropertiesAuthor the author document property value, null to remove previously added property.
     */
    public void setDocumentPropertiesAuthor(String theDocumentPropertiesAuthor) {
        documentPropertiesAuthor = theDocumentPropertiesAuthor;
    }

    /**
     * Get the value for the previously added author document property.
     *
     * @return the (previously added) value for the author document property, null if
     *         property has not been set with a value.
     */
    public String getDocumentPropertiesAuthor() {
        return documentPropertiesAuthor;
    }

    /**
     * Adds a tags document property to the resulting XML file.
     *
     * @param theDocumentPropertiesTags the tags document property value, null to remove previously added property.
     */
    public void setDocumentPropertiesTags(String theDocumentPropertiesTags) {
        documentPropertiesTags = theDocumentPropertiesTags;
    }

    /**
     * Get the value for the previously added tags document property.
     *
     * @return the (previously added) value for the tags document property, null if
     *         property has not been set with a value.
     */
    public String getDocumentPropertiesTags() {
        return documentPropertiesTags;
    }

    /**
     * Adds a comment document property to the resulting XML file.
     *
     * @param theDocumentPropertiesComment the comment document property value, null to remove previously added property.
     */
    public void setDocumentPropertiesComment(String theDocumentPropertiesComment) {
        documentPropertiesComment = theDocumentPropertiesComment;
    }

    /**
     * Get the value for the previously added comment document property.
     *
     * @return the (previously added) value for the comment document property, null if
     *         property has not been set with a value.
     */
    public String getDocumentPropertiesComment() {
        return documentPropertiesComment;
    }

    /**
     * Adds a category document property to the resulting XML file.
     *
     * @param theDocumentPropertiesCategory the category document property value, null to remove previously added property.
     */
    public void setDocumentPropertiesCategory(String theDocumentPropertiesCategory) {
        documentPropertiesCategory = theDocumentPropertiesCategory;
    }

    /**
     * Get the value for the previously added category document property.
     *
     * @return the (previously added) value for the category document property, null if
     *         property has not been set with a value.
     */
    public String getDocumentPropertiesCategory() {
        return documentPropertiesCategory;
    }

    /**
     * Adds a manager document property to the resulting XML file.
     *
     * @param theDocumentPropertiesManager the manager document property value, null to remove previously added property.
     */
    public void setDocumentPropertiesManager(String theDocumentPropertiesManager) {
        documentPropertiesManager = theDocumentPropertiesManager;
    }

    /**
     * Get the value for the previously added manager document property.
     *
     * @return the (previously added) value for the manager document property, null if
     *         property has not been set with a value.
     */
    public String getDocumentPropertiesManager() {
        return documentPropertiesManager;
    }

    /**
     * Adds a company document property to the resulting XML file.
     *
     * @param theDocumentPropertiesCompany the company document property value, null to remove previously added property.
     */
    public void setDocumentPropertiesCompany(String theDocumentPropertiesCompany) {
        documentPropertiesCompany = theDocumentPropertiesCompany;
    }

    /**
     * Get the value for the previously added company document property.
     *
     * @return the (previously added) value for the company document property, null if
     *         property has not been set with a value.
     */
    public String getDocumentPropertiesCompany() {
        return documentPropertiesCompany;
    }

    /**
     * Adds a status document property to the resulting XML file.
     *
     * @param theDocumentPropertiesStatus the status document property value, null to remove previously added property.
     */
    public void setDocumentPropertiesStatus(String theDocumentPropertiesStatus) {
        documentPropertiesStatus = theDocumentPropertiesStatus;
    }

    /**
     * Get the value for the previously added status document property.
     *
     * @return the (previously added) value for the status document property, null if
     *         property has not been set with a value.
     */
    public String getDocumentPropertiesStatus() {
        return documentPropertiesStatus;
    }

    /**
     * The character sequence that is used to replace otherwise not allowed characters such
     * as control characters.
     */
    private String escapeSequence = "_";


    /**
     * Sets the character sequence that is used for replacing control characters
     * within cell content. See definition of escapeSequence as well.
     *
     * @param theEscapeSequence the escape character sequence.
     */
    public void setEscapeSequence(String theEscapeSequence) {
        escapeSequence = theEscapeSequence;
    }

    /**
     * Get escape character or character sequence used for replacing
     * control characters within cell content.
     *
     * @return character or character sequence.
     */
    public String getEscapeSequence(){ return escapeSequence; }

    /**
     * Replaces all character which may appear in a cell's data which may destroy the xml
     * file readability or cell content by a replacement character sequence.
     *
     * See definition of escapeSequence as well.
     *
     * @param inputCellContent the cell content to be converted to avoid problems.
     *
     * @return the cell content.
     */
    public String convertCellContent(String inputCellContent) {
        StringBuilder result = new StringBuilder();
        for (char c : inputCellContent.toCharArray()) {
            // Control characters up to 0x1f and DEL are not written out as character references,
            // so cell text never carries a raw control character into the XML.
            if (c <= 0x1f) {
                // Control characters must be replaced by the character sequence
                result.append(escapeSequence);

            } else if (c == 0x7f) {
                // DEL's are replaced by character sequence
                result.append(escapeSequence);

            } else if (c == '\\') {
                // Backslashes are replaced by a forward slash
                result.append('/');

            } else if (c == '<') {
                // Characters not allowed within XML
                result.append("&lt;");

            } else if (c == '>') {
                // Characters not allowed within XML
                result.append("&gt;");

            } else if (c == '"') {
                // Characters not allowed within XML
                result.append("&quot;");

            } else if (c == '&') {
                // Characters not allowed within XML
                result.append("&amp;");

            } else if (c == '\'') {
                // Characters not allowed within XML
                result.append("&apos;");

            } else {
                result.append(c);
            }
        }

        // No column or line separator handling is done here, unlike the CSV variant. A null input
        // throws a NullPointerException.
        return result.toString();
    }

    /**
     * Translates the given style object to an XML string. If null objects or empty strings
     * are provided, a empty string will be returned.
     *
     * @param style the style object to get the properties from, must not be null.
     * @param styleID the name of the style, must not be null or empty string.
     * @param nl new line, if not null after every created XML tag a new line will be added.
     * @return the XML style tag as string, never null but maybe empty.
     */
    public String generateStyleTag(final Style style, final String styleID, final String nl) {

        // A missing style or an empty style ID gives an empty string, so no Style element is
        // written that has no ID.
        if (style == null) {
            return "";
        }

        if (styleID == null) {
            return "";
        }

        if (styleID.isEmpty()) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        // The style ID is inserted without escaping, so it has to be a valid attribute value
        // already.
        result.append("<Style ss:ID=\"").append(styleID).append("\">");
        if (nl != null) { result.append(nl); }

        // <Alignment /> definition
        if (style.hasHorizontalAlignment() || style.hasVerticalAlignment() || style.hasIndent()) {
            result.append("<Alignment");

            // Horizontal alignment
            if (style.hasHorizontalAlignment()) {
                result.append(" ss:Horizontal=\"");
                // A value outside the cases listed leaves an empty Horizontal attribute, because
                // the opening and closing quotes are written regardless.
                switch (style.getHorizontalAlignment()) {
                    case LEFT:
                        result.append("Left");
                        break;
                    case CENTER:
                        result.append("Center");
                        break;
                    case RIGHT:
                        result.append("Right");
                        break;
                }
                result.append("\"");
            }

            // Vertical alignment
            if (style.hasVerticalAlignment()) {
                result.append(" ss:Vertical=\"");
                switch (style.getVerticalAlignment()) {
                    case TOP:
                        result.append("Top");
                        break;
                    case MIDDLE:
                        // The MIDDLE value maps to the format's "Center" keyword.
                        result.append("Center");
                        break;
                    case BOTTOM:
                        result.append("Bottom");
                        break;
                }
                result.append("\"");
            }

            // Indent
            if (style.hasIndent()) {
                result.append(" ss:Indent=\"").append(style.getIndent()).append("\"");
            }

            result.append(" />");
            if (nl != null) { result.append(nl); }
        }

        // <Interior /> definition
        if (style.hasBackgroundColor()) {
            result.append("<Interior");

            // Cell color
            if (style.hasBackgroundColor()) {
                result.append(" ss:Color=\"");
                // The style keeps the colour as HSB components in the range 0..1, and the AWT
                // conversion turns them into 8-bit RGB. For example, hue 0, saturation 1 and value
                // 1 give red 255, green 0 and blue 0, which is written as "#ff0000".
                Color color = Color.getHSBColor((float)style.getBackgroundColor_Hue_01(), (float) style.getBackgroundColor_Saturation_01(), (float) style.getBackgroundColor_Value_01());
                result.append("#");
                // Each channel is written as two lowercase hex digits, so the colour is always six
                // digits long.
                result.append(String.format("%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue()));
                result.append("\"");

                // Solid background fill
                result.append(" ss:Pattern=\"");
                // Without a Solid pattern, the interior colour would not be drawn as a fill.
                result.append("Solid");
                result.append("\"");
            }

            result.append(" />");
            if (nl != null) { result.append(nl); }
        }

        // <Borders /> definition
        if (style.getBorderLeftDraw()
            || style.getBorderRightDraw()
            || style.getBorderTopDraw()
            || style.getBorderBottomDraw()) {
            result.append("<Borders>");
            if (nl != null) { result.append(nl); }

            if (style.getBorderLeftDraw()) {
                result.append("<Border");
                result.append(" ss:Position=\"Left\"");
                result.append(" ss:Color=\"#000000\"");           // black
                result.append(" ss:LineStyle=\"Continuous\"");    // solid line
                result.append(" ss:Weight=\"1\"");
                result.append(" />");
                if (nl != null) { result.append(nl); }
            }

            if (style.getBorderRightDraw()) {
                result.append("<Border");
                result.append(" ss:Position=\"Right\"");
                result.append(" ss:Color=\"#000000\"");           // black
                result.append(" ss:LineStyle=\"Continuous\"");    // solid line
                result.append(" ss:Weight=\"1\"");
                result.append(" />");
                if (nl != null) { result.append(nl); }
            }

            if (style.getBorderTopDraw()) {
                result.append("<Border");
                result.append(" ss:Position=\"Top\"");
                result.append(" ss:Color=\"#000000\"");           // black
                result.append(" ss:LineStyle=\"Continuous\"");    // solid line
                result.append(" ss:Weight=\"1\"");
                result.append(" />");
                if (nl != null) { result.append(nl); }
            }

            if (style.getBorderBottomDraw()) {
                result.append("<Border");
                result.append(" ss:Position=\"Bottom\"");
                result.append(" ss:Color=\"#000000\"");           // black
                result.append(" ss:LineStyle=\"Continuous\"");    // solid line
                result.append(" ss:Weight=\"1\"");
                result.append(" />");
                if (nl != null) { result.append(nl); }
            }

            result.append("</Borders>");
            if (nl != null) { result.append(nl); }
        }

        // <Font /> definition
        if (style.hasFontName() || style.hasFontSize() || style.hasFontBold()) {
            result.append("<Font");

            // Font name
            switch (style.getFontName()) {
                case ARIAL:
                    result.append(" ss:FontName=\"Arial\"");
                    break;
                case CALIBRI:
                    result.append(" ss:FontName=\"Calibri\"");
                    break;
                case CONSOLAS:
                    result.append(" ss:FontName=\"Consolas\"");
                    break;
            }

            // Font size
            if (style.hasFontSize()) {
                result.append(" ss:Size=\"").append(style.getFontSize()).append("\"");
            }

            // Bold
            if (style.getFontBold()) {
                result.append(" ss:Bold=\"").append(style.getFontBold() ? "1" : "0").append("\"");
            }

            result.append(" />");
            if (nl != null) { result.append(nl); }
        }


        // The result is always a complete Style element, even when no child element was written.
        result.append("</Style>");
        if (nl != null) { result.append(nl); }

        return result.toString();
    }

    /**
     * The sheetname for the newly created excel file.
     *
     * @param theSheetName the sheetName, null to set default sheet name of "SheetName".
     */
    public void setSheetName(String theSheetName) {
        sheetName = theSheetName;
    }

    /**
     * The sheetname for the newly created excel file.
     *
     * @return the sheetName, never null.
     */
    public String getSheetName() {
        // A null sheet name falls back to the fixed default, so callers never receive null.
        if (sheetName == null) {
            return "SheetName";
        }
        return sheetName;
    }
}
