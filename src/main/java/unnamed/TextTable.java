/*
 * copyTable replaces helpTable with a new 2 by 3 array copied from the first two rows and three
 * columns of source.
 */
package unnamed;

public final class TextTable
{
	public static String[][] helpTable;
	public static String aboutText;

	public static void copyTable(String[][] source)
	{
		helpTable = new String[2][3];
		for(int row=0; row<helpTable.length; row++)
		{
			for(int col=0; col<helpTable[row].length; col++)
			{
				helpTable[row][col] = source[row][col];
			}
		}
	}

}
