package unnamed;

// Equipment slots of the units and the stat bonuses of the equipped items
public final class Equipment {
	/**
	 * Equipped item id per unit and slot (6 slots), -1 when the slot is empty.
	 */
	public static int[][] slots;

	//reset item slots
	public static void reset() {
		// On the first call slots is null and only the allocation below runs. Dropping the old
		// grid takes no bonuses back and returns no items to the bag.
		if(slots != null) {
			for(int i = 0; i < slots.length; i++) {
				slots[i] = null;
			}
			slots = null;
		}
		// Each row holds 6 slots; the row count follows Config.unitTable, so this must run after the
		// unit list is set and again if it changes size.
		slots = new int[Config.unitTable.length][6];
		// Every slot starts at -1, the empty marker that equip and unequip test, since 0 is a
		// valid item id.
		for(int i = 0; i < slots.length; i++) {
			slots[i][0] = -1;
			slots[i][1] = -1;
			slots[i][2] = -1;
			slots[i][3] = -1;
			slots[i][4] = -1;
			slots[i][5] = -1;
		}
	}

	/**
	 * Equip an item to a given slot for a given unit.
	 * Returns false if the unit's level is below the item's required level.
	 */
	public static boolean equip(int unit, int slot, int itemId) {
		// Column 0 of an item's parsedValues row is its required level; bonus values start at
		// column 1.
		if(UnitStats.getLevel(unit) >= ArrayTable.parsedValues[itemId][0]) {
			// The level test passes when the level equals the required level: a level 5 unit may
			// equip an item whose column 0 is 5.
			if(slots[unit][slot] == -1) {
				slots[unit][slot] = itemId;
				// The item is taken from itemsKind2, the same list that ItemScreen shows as list
				// B.
				ItemData.removeFromBag(ItemData.itemsKind2,
						String.valueOf(itemId), false);
			} else {
				// The old item is taken off first so its bonuses are subtracted and it goes back
				// to the bag before the new one is applied.
				unequip(unit, slot);
				slots[unit][slot] = itemId;
				ItemData.removeFromBag(ItemData.itemsKind2,
						String.valueOf(itemId), false);
			}
			//apply the item bonus
			int total = ArrayTable.texts[itemId].length - 5;
			// Texts from index 5 on give the stat kind of each bonus; kind k pairs with
			// parsedValues column k + 1. An item with 5 texts has no bonuses and the loop does
			// nothing.
			for(int k = 0; k < total; k++) {
				// Stat kinds outside 0 to 13 match no case and are ignored.
				switch(Integer.parseInt(ArrayTable.texts[itemId][k + 5])) {
					// Each kind text must parse as an integer, or parseInt throws before later
					// bonuses apply. Example: 7 texts give total 2, so texts[5] and texts[6] pick
					// the stats, with their values in columns 1 and 2.
					case 0:
						// Max HP and MP change through UnitStats methods; the other stats are
						// added straight to their arrays.
						UnitStats.addMaxHp(unit, ArrayTable.parsedValues[itemId][k + 1]);
						break;

					case 1:
						UnitStats.addMaxMp(unit, ArrayTable.parsedValues[itemId][k + 1]);
						break;

					case 2:
						UnitStats.bonusSpeed[unit] += ArrayTable.parsedValues[itemId][k + 1];
						break;

					case 3:
						UnitStats.bonusStrength[unit] += ArrayTable.parsedValues[itemId][k + 1];
						break;

					case 4:
						UnitStats.baseAttack[unit] += ArrayTable.parsedValues[itemId][k + 1];
						break;

					case 5:
						UnitStats.baseDefense[unit] += ArrayTable.parsedValues[itemId][k + 1];
						break;

					case 6:
						UnitStats.baseMagicDefense[unit] += ArrayTable.parsedValues[itemId][k + 1];
						break;

					case 7:
						UnitStats.baseCritical[unit] += ArrayTable.parsedValues[itemId][k + 1];
						break;

					case 8:
						UnitStats.baseHitRate[unit] += ArrayTable.parsedValues[itemId][k + 1];
						break;

					case 9:
						UnitStats.baseAgility[unit] += ArrayTable.parsedValues[itemId][k + 1];
						break;

					case 10:
						UnitStats.skillPoints[unit] += ArrayTable.parsedValues[itemId][k + 1];
						break;

					case 11:
						UnitStats.baseMagic[unit] += ArrayTable.parsedValues[itemId][k + 1];
						break;

					case 12:
						UnitStats.baseLuck[unit] += ArrayTable.parsedValues[itemId][k + 1];
						break;

					case 13:
						UnitStats.baseEvasion[unit] += ArrayTable.parsedValues[itemId][k + 1];
						break;
				}
			}
			// Returns true once the level test passes, even if no bonus matched a case.
			return true;
		} else {
			// A refused equip changes nothing: the slot, the bag and the stats stay as they were.
			return false;
		}
	}

	/**
	 * remove an item from a specific unit slot and take back its bonus.
	 * Returns true if the slot was already empty.
	 */
	public static boolean unequip(int unit, int slot) {
		// The slot is empty here only as -1; any other value is taken as an item id.
		if(slots[unit][slot] != -1) {
			int itemId = slots[unit][slot];
			// Uses the same texts row as equip, so exactly the bonuses that equip added are taken
			// back.
			int total = ArrayTable.texts[itemId].length - 5;
			for(int j = 0; j < total; j++) {
				// This must mirror the switch in equip exactly, or equipping and unequipping
				// leaves stats changed.
				switch(Integer.parseInt(ArrayTable.texts[itemId][j + 5])) {
					case 0:
						UnitStats.reduceMaxHp(unit, ArrayTable.parsedValues[itemId][j + 1]);
						break;

					case 1:
						UnitStats.reduceMaxMp(unit, ArrayTable.parsedValues[itemId][j + 1]);
						break;

					case 2:
						UnitStats.bonusSpeed[unit] -= ArrayTable.parsedValues[itemId][j + 1];
						break;

					case 3:
						UnitStats.bonusStrength[unit] -= ArrayTable.parsedValues[itemId][j + 1];
						break;

					case 4:
						UnitStats.baseAttack[unit] -= ArrayTable.parsedValues[itemId][j + 1];
						break;

					case 5:
						UnitStats.baseDefense[unit] -= ArrayTable.parsedValues[itemId][j + 1];
						break;

					case 6:
						UnitStats.baseMagicDefense[unit] -= ArrayTable.parsedValues[itemId][j + 1];
						break;

					case 7:
						UnitStats.baseCritical[unit] -= ArrayTable.parsedValues[itemId][j + 1];
						break;

					case 8:
						UnitStats.baseHitRate[unit] -= ArrayTable.parsedValues[itemId][j + 1];
						break;

					case 9:
						UnitStats.baseAgility[unit] -= ArrayTable.parsedValues[itemId][j + 1];
						break;

					case 10:
						UnitStats.skillPoints[unit] -= ArrayTable.parsedValues[itemId][j + 1];
						break;

					case 11:
						UnitStats.baseMagic[unit] -= ArrayTable.parsedValues[itemId][j + 1];
						break;

					case 12:
						UnitStats.baseLuck[unit] -= ArrayTable.parsedValues[itemId][j + 1];
						break;

					case 13:
						UnitStats.baseEvasion[unit] -= ArrayTable.parsedValues[itemId][j + 1];
						break;
				}
			}

			// Reducing by 0 still runs reduceMaxHp and reduceMaxMp once after all the bonuses are
			// taken back.
			UnitStats.reduceMaxHp(unit, 0);
			UnitStats.reduceMaxMp(unit, 0);
			ItemData.addItem(String.valueOf(slots[unit][slot]));
			// The item goes back to the bag before the slot is cleared, since the id is read from
			// the slot.
			slots[unit][slot] = -1;
		} else {
			return true;
		}
		// False means an item was removed; true comes only from an already empty slot.
		return false;
	}
}
