package unnamed;

import java.util.Vector;

/**
 * Holds the text and integer data tables.
 *
 * The numbers embedded in the third column of each text row are extracted into parsedValues.
 */
public final class ArrayTable {
    public static String[][] texts;
    public static int[][] parsedValues;
    public static int[][] intTable;

    /**
     * Extracts the numbers found in the third column of a text row into parsedValues
     * (at most one per free slot of the row).
     *
     * @param entryIdx    Index of the row in the table.
     * @param textEntries Table of text rows.
     */
    private static void parseRow(int entryIdx, String[][] textEntries) {
        // parsedStrings is rebuilt on every call but not stored anywhere.
        Vector parsedStrings;
        //parse data from given string
        char[] charTable = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        StringBuffer buf = new StringBuffer();
        Vector charStartPos = new Vector();
        charStartPos.addElement("0");
        // A run of consecutive digits ends where the next character is not a digit; for "ab12c3",
        // the runs 12 and 3 are stored.
        for (int i = 0; i < textEntries[entryIdx][2].length(); i++) {
            boolean isCharFound = false;
            boolean isCharFoundInNextStep = false;
            for (int j = 0; j < charTable.length; j++) {
                if (textEntries[entryIdx][2].charAt(i) == charTable[j]) {
                    buf.append(textEntries[entryIdx][2].charAt(i));
                    isCharFound = true;
                }
                // The bound check keeps charAt(i + 1) inside the string on the last character.
                if (i != (textEntries[entryIdx][2].length() - 1) &&  // 避免出界
                    textEntries[entryIdx][2].charAt(i + 1) == charTable[j]) {
                    isCharFoundInNextStep = true;
                }
            }
            if (!(isCharFoundInNextStep) && isCharFound) {
                //range of the numeric string end
                charStartPos.addElement(String.valueOf(i + 1));
                // store to parseddata array
                for (int j = 0; j < parsedValues[entryIdx].length; j++) {
                    // A number goes into the first slot still holding 0, and setting j ends the
                    // scan after one store; a parsed 0 leaves its slot looking free, and numbers
                    // past the 8 slots are dropped.
                    if (parsedValues[entryIdx][j] == 0) {
                        parsedValues[entryIdx][j] = Integer.parseInt(buf.toString());
                        j = parsedValues[entryIdx].length - 1;
                    }
                }
                //clear data in buffer for the next string
                buf.delete(0, buf.length());
            }
        }
        // The text length is added as the last boundary, so the final piece runs to the end of the
        // string.
        charStartPos.addElement(String.valueOf(textEntries[entryIdx][2].length()));        //range when numeric string end to the end line of text
        // covert range data to int array for generate parsed text
        int[] textPositions = new int[charStartPos.size()];
        for (int x = 0; x < textPositions.length; x++) {
            textPositions[x] = Integer.parseInt(charStartPos.elementAt(x).toString());
        }
        //generate parsed text
        parsedStrings = new Vector();
        for (int i = 0; i < textPositions.length; i++) {
            buf = new StringBuffer();
            // The last boundary starts no piece and adds an empty string.
            if (!(i == textPositions.length - 1)) {
                for (int j = textPositions[i]; j < textPositions[i + 1]; j++) {
                    buf.append(textEntries[entryIdx][2].charAt(j));
                }
            }
            parsedStrings.addElement(buf.toString());
        }
    }

    /**
     * Copies the given tables and parses the numbers of each text row.
     *
     * @param textEntries String data fields for the table.
     * @param intEntries  Value parameter fields for the table.
     */
    public static void load(String[][] textEntries, int[][] intEntries) {
        int rowIdx = 0;
        // The rows are copied one by one, so later changes to the caller's arrays do not reach the
        // tables.
        String[][] tempTextEntries = new String[textEntries.length][];
        int row = 0;
        while (row < textEntries.length) {
            tempTextEntries[row] = new String[textEntries[row].length];
            for (int col = 0; col < textEntries[row].length; col++) {
                tempTextEntries[row][col] = textEntries[row][col];
            }
            row++;
        }
        texts = tempTextEntries;
        int[][] tempIntEntries = new int[intEntries.length][];
        row = 0;
        while (row < intEntries.length) {
            tempIntEntries[row] = new int[intEntries[row].length];
            for (int col = 0; col < intEntries[row].length; col++) {
                tempIntEntries[row][col] = intEntries[row][col];
            }
            row++;
        }
        intTable = tempIntEntries;
        // parsedValues holds 8 zeroed slots per text row and must exist before parseRow, which
        // fills it; every text row needs a third column.
        parsedValues = new int[texts.length][8];
        while (rowIdx < texts.length) {
            parseRow(rowIdx, texts);
            rowIdx++;
        }
    }
}
