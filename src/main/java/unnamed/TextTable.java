package unnamed;

public final class TextTable
{
	public static String[][] table;
	public static String label;

	/**
	 * Copies only the first 2 by 3 cells; source must be at least that large or this throws.
	 */
	public static void copyTable(String[][] source)
	{
		table = new String[2][3];
		for(int n=0; n<table.length; n++)
		{
			for(int n2=0; n2<table[n].length; n2++)
			{
				table[n][n2] = source[n][n2];
			}
		}
	}

}
