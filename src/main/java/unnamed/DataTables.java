/*
 * Turns rows of raw string data into two parallel tables, parsedStrings and parsedInts, and keeps
 * copies of three other tables passed in by callers. load drops any earlier tables, allocates
 * fresh ones sized to the input and runs parseRow on each row in order. parseRow relies on the new
 * parsedInts rows starting as all zeros. Column 2 of each row is split at the end of every digit
 * run: the runs are stored as numbers and the text pieces are stored with their digits removed.
 * Column 0 then selects which string slots receive the remaining source columns.
 */
package unnamed;

import java.util.Vector;

public final class DataTables {
    public static String[][] parsedStrings;
    public static int[][] parsedInts;
    public static String[][] magicTable;
    public static int[][] effectTable;
    public static int[][] spellGrid;

    /**
     * Example for column 2 "abc12de3f": runs end at indices 4 and 7, giving split points 0, 5, 8,
     * 9 and fields "abc12", "de3", "f" plus a trailing empty one, so slots 2 to 4 become "abc",
     * "de", "f" and parsedInts gets 12 then 3.
     */
    private static void parseRow(int rowIndex, String[][] src) {
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        StringBuffer numBuf = new StringBuffer();
        Vector splitPoints = new Vector();
        splitPoints.addElement("0");

        // column 2 is cut after every run of digits; each run is also stored as a number
        for (int i = 0; i < src[rowIndex][2].length(); i++) {
            boolean isDigit = false;
            boolean hasMore = false;
            for (int j = 0; j < digits.length; j++) {
                if (src[rowIndex][2].charAt(i) == digits[j]) {
                    isDigit = true;
                    numBuf.append(src[rowIndex][2].charAt(i));
                }
                // Looking one character ahead means a run is closed only on its last digit; at the
                // final character there is nothing ahead, so a digit there always ends its run.
                if (i != src[rowIndex][2].length() - 1 && src[rowIndex][2].charAt(i + 1) == digits[j]) {
                    hasMore = true;
                }
            }
            if (!hasMore && isDigit) {
                splitPoints.addElement(String.valueOf(i + 1));
                // Each number goes into the first slot still holding 0, so a parsed 0 leaves its
                // slot free for the next number, and numbers beyond the sixth slot are dropped.
                for (int k = 0; k < parsedInts[rowIndex].length; k++) {
                    if (parsedInts[rowIndex][k] == 0) {
                        parsedInts[rowIndex][k] = Integer.parseInt(numBuf.toString());
                        k = parsedInts[rowIndex].length - 1;
                    }
                }
                numBuf.delete(0, numBuf.length());
            }
        }
        // This closing point lets the text after the last digit run become a field; when the
        // string ends in a digit it repeats the previous point and yields an empty field.
        splitPoints.addElement(String.valueOf(src[rowIndex][2].length()));

        int[] splitIndices = new int[splitPoints.size()];
        for (int i = 0; i < splitIndices.length; i++) {
            splitIndices[i] = Integer.parseInt(splitPoints.elementAt(i).toString());
        }

        Vector fields = new Vector();
        for (int i = 0; i < splitIndices.length; i++) {
            StringBuffer field = new StringBuffer();
            if (i != splitIndices.length - 1) {
                for (int j = splitIndices[i]; j < splitIndices[i + 1]; j++) {
                    field.append(src[rowIndex][2].charAt(j));
                }
            }
            fields.addElement(field.toString());
        }

        parsedStrings[rowIndex][0] = src[rowIndex][0];
        parsedStrings[rowIndex][1] = src[rowIndex][1];
        // The final empty field is skipped; fields fill slots 2 onward, so with 14 slots more than
        // eleven digit runs in column 2 throws an index exception.
        for (int i = 0; i < fields.size() - 1; i++) {
            parsedStrings[rowIndex][i + 2] = stripDigits(fields.elementAt(i).toString());
        }

        // Column 0 must parse as an integer; types 1 to 6 copy source columns from 3 onward into
        // later slots, and any other type copies nothing more.
        switch (Integer.parseInt(parsedStrings[rowIndex][0])) {
            case 1:
                parsedStrings[rowIndex][8] = src[rowIndex][3];
                parsedStrings[rowIndex][9] = src[rowIndex][4];
                parsedStrings[rowIndex][10] = src[rowIndex][5];
                parsedStrings[rowIndex][11] = src[rowIndex][6];
                parsedStrings[rowIndex][12] = src[rowIndex][7];
                parsedStrings[rowIndex][13] = src[rowIndex][8];
                break;
            case 2:
                parsedStrings[rowIndex][6] = src[rowIndex][3];
                parsedStrings[rowIndex][7] = src[rowIndex][4];
                parsedStrings[rowIndex][8] = src[rowIndex][5];
                break;
            case 3:
                parsedStrings[rowIndex][7] = src[rowIndex][3];
                parsedStrings[rowIndex][8] = src[rowIndex][4];
                parsedStrings[rowIndex][9] = src[rowIndex][5];
                parsedStrings[rowIndex][10] = src[rowIndex][6];
                parsedStrings[rowIndex][11] = src[rowIndex][7];
                break;
            case 4:
                parsedStrings[rowIndex][6] = src[rowIndex][3];
                parsedStrings[rowIndex][7] = src[rowIndex][4];
                parsedStrings[rowIndex][8] = src[rowIndex][5];
                break;
            case 5:
                parsedStrings[rowIndex][5] = src[rowIndex][3];
                break;
            case 6:
                parsedStrings[rowIndex][4] = src[rowIndex][3];
                break;
        }
    }

    public static void setSpellGrid(int[][] src) {
        // Every row is sized from src[0], so src must be non-empty and no row may be shorter than
        // the first; longer rows are cut to that width.
        spellGrid = new int[src.length][src[0].length];
        for (int i = 0; i < spellGrid.length; i++) {
            for (int j = 0; j < spellGrid[i].length; j++) {
                spellGrid[i][j] = src[i][j];
            }
        }
    }

    public static void load(String[][] src) {
        if (parsedStrings != null) {
            for (int i = 0; i < parsedStrings.length; i++) {
                for (int j = 0; j < parsedStrings[i].length; j++) {
                    parsedStrings[i][j] = null;
                }
                parsedStrings[i] = null;
            }
            parsedStrings = null;
        }
        if (parsedInts != null) {
            for (int i = 0; i < parsedInts.length; i++) {
                parsedInts[i] = null;
            }
            parsedInts = null;
        }

        // parseRow writes into these by index, so six number slots and fourteen string slots bound
        // what one row can hold.
        parsedInts = new int[src.length][6];
        parsedStrings = new String[src.length][14];

        for (int i = 0; i < src.length; i++) {
            parseRow(i, src);
        }
    }

    /**
     * Keeps every character except the digits 0 to 9, in order; "de3" becomes "de".
     */
    private static String stripDigits(String input) {
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            boolean keep = true;
            for (int j = 0; j < digits.length; j++) {
                if (input.charAt(i) == digits[j]) {
                    keep = false;
                }
            }
            if (keep) {
                out.append(input.charAt(i));
            }
        }
        return out.toString();
    }

    public static void setEffectTable(int[][] src) {
        // Each row keeps its own length, so ragged input is copied as it is; the arrays are new
        // but the values match src.
        effectTable = new int[src.length][];
        for (int i = 0; i < src.length; i++) {
            effectTable[i] = new int[src[i].length];
            for (int j = 0; j < src[i].length; j++) {
                effectTable[i][j] = src[i][j];
            }
        }
    }

    public static void setMagicTable(String[][] src) {
        // Same row-by-row copy as setEffectTable; the new rows hold the same String references as
        // src.
        magicTable = new String[src.length][];
        for (int i = 0; i < src.length; i++) {
            magicTable[i] = new String[src[i].length];
            for (int j = 0; j < src[i].length; j++) {
                magicTable[i][j] = src[i][j];
            }
        }
    }
}
