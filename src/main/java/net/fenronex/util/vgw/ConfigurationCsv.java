package net.fenronex.util.vgw;

/**
 * Holds the separators and the replacement text used for CSV output, and strips cell content of
 * anything that would split a cell or a line.
 */
public class ConfigurationCsv {

    /**
     * The character sequence that is used to replace otherwise not allowed characters such
     * as column and line separators.
     */
    private String escapeSequence = "_";

    /**
     * Column separator.
     */
    private String columnSeparator = ";";

    /**
     * Line separator.
     */
    private String lineSeparator = "\r\n";

    /**
     * Sets the character sequence that is used for escaping values such as
     * line and column separators. See definition of escapeSequence as well.
     *
     * @param theEscapeSequence the escape character sequence.
     */
    public void setEscapeSequence(String theEscapeSequence) {
        escapeSequence = theEscapeSequence;
    }

    /**
     * Get escape character or character sequence used for escaping
     * such as line and column separators.
     *
     * @return character or character sequence.
     */
    public String getEscapeSequence(){ return escapeSequence; }

    /**
     * Set column separator character or character sequence which will
     * be written between columns.
     *
     * @param theColumnSeparator the column separator sequence.
     */
    public void setColumnSeparator(String theColumnSeparator){
        columnSeparator = theColumnSeparator;
    }

    /**
     * Get column separator character or character sequence which will
     * be written between columns.
     *
     * @return the column separator sequence.
     */
    public String getColumnSeparator(){
        return columnSeparator;
    }

    /**
     * Set line separator character or character sequence which will
     * be written between lines.
     *
     * @param theLineSeparator the line separator sequence.
     */
    public void setLineSeparator(String theLineSeparator){lineSeparator = theLineSeparator;}

    /**
     * Get line separator character or character sequence which will
     * be written between lines.
     *
     * @return line separator sequence.
     */
    public String getLineSeparator(){ return lineSeparator; }

    /**
     * Replaces all character which may appear in a cell's data which may destroy the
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
        // A null input throws a NullPointerException, and an empty input returns an empty string.
        for (char c : inputCellContent.toCharArray()) {
            // Every UTF-16 unit up to 0x1f, tab, CR and LF included, becomes the escape sequence,
            // so a cell can never hold a raw line break whatever the line separator is set to.
            if (c <= 0x1f) {
                // Control characters must be replaced by the character sequence
                result.append(escapeSequence);
            } else if (c == 0x7f) {
                // DEL's are replaced by character sequence
                result.append(escapeSequence);
            } else if (c == '\\') {
                // Backslashes are replaced by a forward slash
                result.append('/');
            } else {
                result.append(c);
            }
        }

        // Remove column separator, not allowed within content
        String output = result.toString().replace(columnSeparator, escapeSequence);

        // Remove line separator, not allowed within content
        output = output.replace(lineSeparator, escapeSequence);

        return output;
    }
}
