/*
 * Holds three item bags and reads item properties from ArrayTable rows indexed by item id. Each
 * bag is a pair of parallel Vectors of strings, ids in [0] and counts in [1], and column 0 of an
 * item's text row (1, 2 or 3) picks its bag. reset creates the Vectors, so it must run before any
 * bag is touched. Column 3 of the text row is a kind code read by applyItem, calcEffectAmount,
 * getTierOf, hasOwner and the card drawing; parsedValues holds the numbers these use, and intTable
 * holds display values such as color, frame style, badge and icon.
 */
package unnamed;

import java.util.Vector;

// 物品数据工具
public final class ItemData
{
	// 各类物品背包：[0] 物品编号，[1] 数量
	public static Vector[] itemsKind1;
	/**
	 * Bag for items whose column 0 is 2; isSlotBlocked applies the size limit to this bag only.
	 */
	public static Vector[] itemsKind2;
	/**
	 * Bag for items whose column 0 is 3.
	 */
	public static Vector[] itemsKind3;

	private static int getIconIndex(int index)
	{
		return ArrayTable.intTable[index][3];
	}

	// 附加效果：[类型, 数值]
	private static int[][] getSubEffects(int index)
	{
		// Each column after the first five names one effect type, and its value comes from
		// parsedValues one index higher than its position, since index 0 holds the base value. A
		// row of 7 strings gives 2 entries: types from columns 5 and 6, values from
		// parsedValues[1] and [2]. A type outside 0 to 13 leaves its entry as {0, 0}.
		int subCount = ArrayTable.texts[index].length - 5;
		int[][] result = new int[subCount][2];
		int i = 0;
		while (i < subCount)
		{
			switch (Integer.parseInt(ArrayTable.texts[index][i + 5]))
			{
				case 0:
				{
					result[i][0] = 0;
					result[i][1] = ArrayTable.parsedValues[index][i + 1];
					break;
				}
				case 1:
				{
					result[i][0] = 1;
					result[i][1] = ArrayTable.parsedValues[index][i + 1];
					break;
				}
				case 2:
				{
					result[i][0] = 2;
					result[i][1] = ArrayTable.parsedValues[index][i + 1];
					break;
				}
				case 3:
				{
					result[i][0] = 3;
					result[i][1] = ArrayTable.parsedValues[index][i + 1];
					break;
				}
				case 4:
				{
					result[i][0] = 4;
					result[i][1] = ArrayTable.parsedValues[index][i + 1];
					break;
				}
				case 5:
				{
					result[i][0] = 5;
					result[i][1] = ArrayTable.parsedValues[index][i + 1];
					break;
				}
				case 6:
				{
					result[i][0] = 6;
					result[i][1] = ArrayTable.parsedValues[index][i + 1];
					break;
				}
				case 7:
				{
					result[i][0] = 7;
					result[i][1] = ArrayTable.parsedValues[index][i + 1];
					break;
				}
				case 8:
				{
					result[i][0] = 8;
					result[i][1] = ArrayTable.parsedValues[index][i + 1];
					break;
				}
				case 9:
				{
					result[i][0] = 9;
					result[i][1] = ArrayTable.parsedValues[index][i + 1];
					break;
				}
				case 10:
				{
					result[i][0] = 10;
					result[i][1] = ArrayTable.parsedValues[index][i + 1];
					break;
				}
				case 11:
				{
					result[i][0] = 11;
					result[i][1] = ArrayTable.parsedValues[index][i + 1];
					break;
				}
				case 12:
				{
					result[i][0] = 12;
					result[i][1] = ArrayTable.parsedValues[index][i + 1];
					break;
				}
				case 13:
				{
					result[i][0] = 13;
					result[i][1] = ArrayTable.parsedValues[index][i + 1];
					break;
				}
				default:
				{
					break;
				}
			}
			i++;
		}
		return result;
	}

	public static int getOwner(int index)
	{
		return Integer.parseInt(ArrayTable.texts[index][3]);
	}

	private static int getKindCode(int index)
	{
		return Integer.parseInt(ArrayTable.texts[index][3]);
	}

	// 背包已满且不含该物品时返回 true
	public static boolean isSlotBlocked(int itemId)
	{
		boolean blocked = false;
		// An id already in the bag never blocks, because buying it only raises its count. In
		// layout 1 with 28 distinct ids held, a new id is blocked but any of those 28 is not.
		int limit = Config.layoutType == 1 ? 28 : 18;
		boolean found = false;
		int i = 0;
		while (i < itemsKind2[0].size())
		{
			if (itemsKind2[0].elementAt(i).toString().equals(String.valueOf(itemId)))
			{
				// Moving i to the last index lets the following i++ end the scan at the first
				// match.
				i = itemsKind2[0].size() - 1;
				found = true;
			}
			i++;
		}
		if (!found && itemsKind2[0].size() >= limit)
		{
			blocked = true;
		}
		return blocked;
	}

	public static int getTierOf(int index)
	{
		int val;
		// Pairs codes 1 and 4, 2 and 5, 3 and 6, the flat and percentage forms that applyItem uses
		// for HP, MP and both. Any other code gives tier 0.
		switch (Integer.parseInt(ArrayTable.texts[index][3]))
		{
			case 1:
			case 4:
			{
				val = 1;
				break;
			}
			case 2:
			case 5:
			{
				val = 2;
				break;
			}
			case 3:
			case 6:
			{
				val = 3;
				break;
			}
			default:
			{
				val = 0;
				break;
			}
		}
		return val;
	}

	private static int getFirstValue(int index)
	{
		return ArrayTable.parsedValues[index][0];
	}

	public static boolean hasExtraRow(int index)
	{
		// True only for rows of exactly five strings, which are the rows for which getSubEffects
		// finds no extra columns.
		return ArrayTable.texts[index].length == 5;
	}

	public static void reset()
	{
		if (itemsKind1 != null)
		{
			itemsKind1[0] = null;
			itemsKind1[1] = null;
			itemsKind1 = null;
		}
		if (itemsKind2 != null)
		{
			itemsKind2[0] = null;
			itemsKind2[1] = null;
			itemsKind2 = null;
		}
		if (itemsKind3 != null)
		{
			itemsKind3[0] = null;
			itemsKind3[1] = null;
			itemsKind3 = null;
		}
		// Old vectors are dropped and six empty ones are created, so each call empties all three
		// bags.
		itemsKind1 = new Vector[2];
		itemsKind2 = new Vector[2];
		itemsKind3 = new Vector[2];
		itemsKind1[0] = new Vector();
		itemsKind1[1] = new Vector();
		itemsKind2[0] = new Vector();
		itemsKind2[1] = new Vector();
		itemsKind3[0] = new Vector();
		itemsKind3[1] = new Vector();
	}

	// 使用物品并从背包中扣除一个
	public static void applyItem(int unitSlot, int itemIndex)
	{
		// Codes 3 and 6 use a second value for MP. A code outside 0 to 6 applies nothing, yet one
		// unit is still removed from the first bag, the only bag this method changes.
		switch (Integer.parseInt(ArrayTable.texts[itemIndex][3]))
		{
			case 0:
			{
				UnitStats.spiritPoints[unitSlot] += ArrayTable.parsedValues[itemIndex][0];
				break;
			}
			case 1:
			{
				UnitStats.healHp(unitSlot, ArrayTable.parsedValues[itemIndex][0]);
				break;
			}
			case 2:
			{
				UnitStats.healMp(unitSlot, ArrayTable.parsedValues[itemIndex][0]);
				break;
			}
			case 3:
			{
				UnitStats.healHp(unitSlot, ArrayTable.parsedValues[itemIndex][0]);
				UnitStats.healMp(unitSlot, ArrayTable.parsedValues[itemIndex][1]);
				break;
			}
			case 4:
			{
				UnitStats.healHpPercent(unitSlot, ArrayTable.parsedValues[itemIndex][0]);
				break;
			}
			case 5:
			{
				UnitStats.healMpPercent(unitSlot, ArrayTable.parsedValues[itemIndex][0]);
				break;
			}
			case 6:
			{
				UnitStats.healHpPercent(unitSlot, ArrayTable.parsedValues[itemIndex][0]);
				UnitStats.healMpPercent(unitSlot, ArrayTable.parsedValues[itemIndex][1]);
				break;
			}
		}
		removeFromBag(itemsKind1, String.valueOf(itemIndex), false);
	}

	/**
	 * Draws the value block for items that aren't use type 2: a badge, a label frame chosen by
	 * kind code, then the base value. Codes 0, 1, 4, 2 and 5 get frames 14, 0, 0, 1 and 1, and any
	 * other code leaves the label spot empty.
	 */
	private static void drawSingleEffect(com.a.a.e.o g, int x, int y, com.a.a.e.p img, com.a.a.e.p numImg, int itemIndex)
	{
		UiPainter.drawSpriteFrame(g, img, x + 42, y + 22, 2, getBadgeType(itemIndex));
		switch (getKindCode(itemIndex))
		{
			case 0:
			{
				UiPainter.drawSpriteFrame(g, img, x, y + 36, 0, 14);
				break;
			}
			case 1:
			case 4:
			{
				UiPainter.drawSpriteFrame(g, img, x, y + 36, 0, 0);
				break;
			}
			case 2:
			case 5:
			{
				UiPainter.drawSpriteFrame(g, img, x, y + 36, 0, 1);
				break;
			}
		}
		UiPainter.drawSpriteFrame(g, img, x + 24, y + 36, 1, 12);
		// Codes above 3 are the percentage heals in applyItem, and only they draw the number with
		// the second flag set.
		if (getKindCode(itemIndex) > 3)
		{
			DrawUtil.drawNumberOptional(numImg, g, getFirstValue(itemIndex), x + 30, y + 36 + 2, 7, 10, true, true, 0);
		}
		else
		{
			DrawUtil.drawNumberOptional(numImg, g, getFirstValue(itemIndex), x + 30, y + 36 + 2, 7, 10, true, false, 0);
		}
		if (hasExtraRow(itemIndex))
		{
			UiPainter.drawSpriteFrame(g, img, x, y + 50, 0, 13);
		}
	}

	public static void drawItemCard(com.a.a.e.o g, int x, int y, com.a.a.e.p wordImage, com.a.a.e.p num3Image, int itemIndex, int count)
	{
		// The icon is loaded on every call from a path built with intTable column 3.
		g.a(DrawUtil.loadImage("/ui/eq" + getIconIndex(itemIndex)), x + 73, y + 22, 20);
		DrawUtil.drawOutlinedText(g, "<" + ArrayTable.texts[itemIndex][1] + ">", x + 1 + 12, y, 20, getTextColor(itemIndex), 0);
		if (count > 1)
		{
			// The offset moves past the name and its two angle brackets, measured in widths of one
			// wide character; a three-character name gives five widths.
			int textOffset = Config.font.charWidth('\u56fd') * (ArrayTable.texts[itemIndex][1].length() + 2);
			DrawUtil.drawOutlinedText(g, "x" + count, x + 1 + 12 + textOffset + 5, y + 1, 20, 16777215, 0);
		}
		UiPainter.drawSpriteFrame(g, wordImage, x, y + 22 + 5, 1, getFrameStyle(itemIndex));
		int effectY = y + 6 + 8;
		// Use type 2, the second-bag items, gets the multi-line block with sub-effects and owner;
		// other types get a single value line.
		if (getUseType(itemIndex) == 2)
		{
			drawMultiEffect(g, x, effectY, wordImage, num3Image, itemIndex);
		}
		else
		{
			drawSingleEffect(g, x, effectY, wordImage, num3Image, itemIndex);
		}
	}

	// 按物品类别放入对应背包
	public static void addItem(String itemId)
	{
		// A column-0 code other than 1, 2 or 3 adds nothing.
		if (Integer.parseInt(ArrayTable.texts[Integer.parseInt(itemId)][0]) == 1)
		{
			addToBag(itemsKind1, itemId);
		}
		else if (Integer.parseInt(ArrayTable.texts[Integer.parseInt(itemId)][0]) == 2)
		{
			addToBag(itemsKind2, itemId);
		}
		else if (Integer.parseInt(ArrayTable.texts[Integer.parseInt(itemId)][0]) == 3)
		{
			addToBag(itemsKind3, itemId);
		}
	}

	private static void addToBag(Vector[] itemsKind, String itemId)
	{
		boolean exists = false;
		int existingIndex = 0;
		int i = 0;
		while (i < itemsKind[0].size())
		{
			if (itemsKind[0].elementAt(i).toString().equals(itemId))
			{
				// Moving i to the last index stops the scan at the first match.
				int next = itemsKind[0].size() - 1;
				exists = true;
				existingIndex = i;
				i = next;
			}
			i++;
		}
		if (exists)
		{
			// Counts are stored as strings, so stacking parses, adds one and writes back ("2"
			// becomes "3"). A new id is appended to both vectors together so they stay aligned.
			int newCount = Integer.parseInt(itemsKind[1].elementAt(existingIndex).toString()) + 1;
			itemsKind[1].setElementAt(String.valueOf(newCount), existingIndex);
		}
		else
		{
			itemsKind[0].addElement(itemId);
			itemsKind[1].addElement("1");
		}
	}

	public static void removeFromBag(Vector[] itemsKind, String itemId, boolean forceRemove)
	{
		int i = 0;
		while (i < itemsKind[0].size())
		{
			if (itemsKind[0].elementAt(i).toString().equals(itemId))
			{
				// With forceRemove the whole stack goes in one call; otherwise only a count of 1
				// removes the entry. Only the first match is touched, and an id that isn't present
				// changes nothing.
				if (Integer.parseInt(itemsKind[1].elementAt(i).toString()) > 1 && !forceRemove)
				{
					int newCount = Integer.parseInt(itemsKind[1].elementAt(i).toString()) - 1;
					itemsKind[1].setElementAt(String.valueOf(newCount), i);
				}
				else
				{
					itemsKind[0].removeElementAt(i);
					itemsKind[1].removeElementAt(i);
				}
				break;
			}
			i++;
		}
	}

	/**
	 * Reports whether the first bag holds the id and, when doConsume is true, removes one unit.
	 * The scan runs to the end, so the last matching entry is used, and the result reflects
	 * presence before removal.
	 */
	public static boolean consumeItem(int itemId, boolean doConsume)
	{
		int foundIndex = -1;
		boolean found = false;
		int i = 0;
		while (i < itemsKind1[0].size())
		{
			if (Integer.parseInt(itemsKind1[0].elementAt(i).toString()) == itemId)
			{
				found = true;
				foundIndex = i;
			}
			i++;
		}
		if (foundIndex != -1 && doConsume)
		{
			removeFromBag(itemsKind1, itemsKind1[0].elementAt(foundIndex).toString(), false);
		}
		return found;
	}

	private static void drawMultiEffect(com.a.a.e.o g, int x, int y, com.a.a.e.p img, com.a.a.e.p numImg, int itemIndex)
	{
		UiPainter.drawSpriteFrame(g, img, x + 42, y + 22, 2, getBadgeType(itemIndex));
		UiPainter.drawSpriteFrame(g, img, x, y + 36, 0, 7);
		UiPainter.drawSpriteFrame(g, img, x + 24, y + 36, 0, 8);
		UiPainter.drawSpriteFrame(g, img, x + 49, y + 36, 0, 12);
		// The fixed line shows the base value from parsedValues[0].
		DrawUtil.drawNumberOptional(numImg, g, getBaseValue(itemIndex), x + 54, y + 2 + 36, 7, 10, true, false, 0);
		// Sub-effect rows start at y+50 and are 14 pixels apart, and the owner row follows them;
		// with two sub-effects it lands at y+78. getSubEffects rebuilds its array on each call in
		// this loop.
		int effectCount = getSubEffects(itemIndex).length;
		int j = 0;
		while (j < effectCount)
		{
			UiPainter.drawSpriteFrame(g, img, x, y + 50 + j * 14, 0, getSubEffects(itemIndex)[j][0]);
			UiPainter.drawSpriteFrame(g, img, x + 24, y + 50 + j * 14, 1, 12);
			if (getSubEffects(itemIndex)[j][0] == 5 || getSubEffects(itemIndex)[j][0] == 6)
			{
				DrawUtil.drawNumberOptional(numImg, g, getSubEffects(itemIndex)[j][1], x + 30, y + 2 + 50 + j * 14, 7, 10, true, true, 0);
			}
			else
			{
				DrawUtil.drawNumberOptional(numImg, g, getSubEffects(itemIndex)[j][1], x + 30, y + 2 + 50 + j * 14, 7, 10, true, false, 0);
			}
			j++;
		}
		if (hasOwner(itemIndex))
		{
			UiPainter.drawSpriteFrame(g, img, x, y + 50 + effectCount * 14, 2, getOwner(itemIndex));
			UiPainter.drawSpriteFrame(g, img, x + 36, y + 50 + effectCount * 14, 0, 9);
			UiPainter.drawSpriteFrame(g, img, x + 61, y + 50 + effectCount * 14, 2, 12);
		}
	}

	// 计算效果数值，4/5 类按上限百分比
	public static int calcEffectAmount(int slot, int itemIndex)
	{
		int result = 0;
		int effectType = Integer.parseInt(ArrayTable.texts[itemIndex][3]);
		switch (effectType)
		{
			case 1:
			case 2:
			case 3:
			{
				result = ArrayTable.parsedValues[itemIndex][0];
				break;
			}
			case 4:
			{
				// Integer math drops fractions: a value of 30 with max HP 250 gives 30*250/100 =
				// 75. Codes 0, 6 and any others return 0.
				int maxHp = UnitStats.getMaxHp(slot);
				result = ArrayTable.parsedValues[itemIndex][0] * maxHp / 100;
				break;
			}
			case 5:
			{
				int maxMp = UnitStats.getMaxMp(slot);
				result = ArrayTable.parsedValues[itemIndex][0] * maxMp / 100;
				break;
			}
		}
		return result;
	}

	public static int getBaseValue(int index)
	{
		return ArrayTable.parsedValues[index][0];
	}

	// 取末尾值（末尾为 0 时取第一个 0 之前的值）
	public static int getLastValue(int index)
	{
		int result = 0;
		// Rows padded with trailing zeros are read up to the first zero: {50, 20, 0, 0} gives 20,
		// while {50, 20, 35} gives 35.
		if (ArrayTable.parsedValues[index][ArrayTable.parsedValues[index].length - 1] == 0)
		{
			int i = 0;
			while (i < ArrayTable.parsedValues[index].length)
			{
				if (ArrayTable.parsedValues[index][i] == 0)
				{
					result = ArrayTable.parsedValues[index][i - 1];
					return result;
				}
				i++;
			}
		}
		else
		{
			result = ArrayTable.parsedValues[index][ArrayTable.parsedValues[index].length - 1];
		}
		return result;
	}

	public static int getUseType(int index)
	{
		return Integer.parseInt(ArrayTable.texts[index][0]);
	}

	private static int getTextColor(int index)
	{
		return ArrayTable.intTable[index][0];
	}

	private static int getFrameStyle(int index)
	{
		return ArrayTable.intTable[index][1];
	}

	public static boolean hasOwner(int index)
	{
		// Column 3 of a wearable item names the one unit that can wear it; code 6 fits any unit.
		return Integer.parseInt(ArrayTable.texts[index][3]) != 6;
	}

	public static int getSlot(int index)
	{
		return Integer.parseInt(ArrayTable.texts[index][4]);
	}

	private static int getBadgeType(int index)
	{
		return ArrayTable.intTable[index][2];
	}
}
