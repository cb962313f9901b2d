/*
 * Serializes game state into one byte record of a record store and restores it, and also keeps a
 * separate small settings record. save() pushes the parts through a chain of write helpers onto
 * one DataOutputStream, and load() pulls them back through read helpers in the matching order.
 * Apart from the counts written for lists, nothing is tagged or length-checked, so each reader
 * must consume exactly what its writer produced. Instance helpers work on the shared game field,
 * while the static ones move data directly between the stream and static tables such as UnitStats,
 * SkillGrid, Equipment, ItemData, FlagTable and Cursor. Every helper catches IOException itself
 * and prints it, so the next section still runs.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameSaver {
	/**
	 * Must be set before any instance method runs, because every instance helper dereferences it.
	 * The no-argument constructor leaves it null, and only the static helpers, hasSaveData and
	 * hasAutoSave work without it.
	 */
	public GameView game;

	public GameSaver() {
	}

	public GameSaver(GameView game) {
		this.game = game;
	}

	/**
	 * Reads the three booleans in the order writeFlags wrote them (isLocked, isHidden, isReady),
	 * one byte each.
	 */
	private void readFlags(DataInputStream in) {
		try {
			this.game.isLocked = in.readBoolean();
			this.game.isHidden = in.readBoolean();
			this.game.isReady = in.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void writeFlags(DataOutputStream out) {
		try {
			out.writeBoolean(this.game.isLocked);
			out.writeBoolean(this.game.isHidden);
			out.writeBoolean(this.game.isReady);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// A snapshot save stores the previous value first, followed by the current one.
	private static void writeProgress(DataOutputStream out, boolean fromSnapshot) {
		// With Cursor.current at 7, a snapshot writes 6 then 7 and a normal save writes 7 then 7.
		// readProgress keeps only the first int, so loading that snapshot sets Cursor.current to
		// 6.
		try {
			if (fromSnapshot) {
				out.writeInt(Cursor.current - 1);
			} else {
				out.writeInt(Cursor.current);
			}

			out.writeInt(Cursor.current);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the map block that readGridData reads back: level id, sub-level and a scroll pair,
	 * then an optional NPC list and an optional enemy list, each behind a presence boolean and a
	 * count. With fromSnapshot, offset[0] and offset[1] replace the live scroll and are added to
	 * the stored npcPositions and enemyLayer.positions. So offset needs two entries, and those
	 * position arrays need at least as many rows as npcs and slots.
	 */
	private void writeActors(DataOutputStream out, boolean fromSnapshot, int[] offset) {
		try {
			out.writeInt(this.game.gameWorld.levelId);
			out.writeInt(this.game.gameWorld.subLevel);
			if (fromSnapshot) {
				out.writeInt(offset[0]);
				out.writeInt(offset[1]);
			} else {
				out.writeInt(this.game.gameWorld.map.scrollX);
				out.writeInt(this.game.gameWorld.map.scrollY);
			}

			out.writeBoolean(this.game.gameWorld.npcManager != null);
			int i;
			if (this.game.gameWorld.npcManager != null) {
				out.writeInt(this.game.gameWorld.npcManager.npcs.length);

				for (i = 0; i < this.game.gameWorld.npcManager.npcs.length; ++i) {
					if (fromSnapshot) {
						// Example: offset {5, -3} with npcPositions[i] = {10, 20} writes 15 and
						// 17.
						out.writeInt(this.game.gameWorld.npcManager.npcPositions[i][0] + offset[0]);
						out.writeInt(this.game.gameWorld.npcManager.npcPositions[i][1] + offset[1]);
					} else {
						out.writeInt(this.game.gameWorld.npcManager.npcs[i].sprite.x);
						out.writeInt(this.game.gameWorld.npcManager.npcs[i].sprite.y);
					}
				}
			}

			out.writeBoolean(this.game.gameWorld.enemyLayer == null ? false : true);
			if (this.game.gameWorld.enemyLayer != null) {
				out.writeInt(this.game.gameWorld.enemyLayer.slots.length);

				for (i = 0; i < this.game.gameWorld.enemyLayer.slots.length; ++i) {
					if (fromSnapshot) {
						out.writeInt(this.game.gameWorld.enemyLayer.positions[i][0] + offset[0]);
						out.writeInt(this.game.gameWorld.enemyLayer.positions[i][1] + offset[1]);
					} else {
						out.writeInt(this.game.gameWorld.enemyLayer.slots[i].posX);
						out.writeInt(this.game.gameWorld.enemyLayer.slots[i].posY);
					}

					// The hidden flag and timer come from the live slot on both branches; only the
					// coordinates differ between snapshot and live saves.
					out.writeBoolean(this.game.gameWorld.enemyLayer.slots[i].hidden);
					out.writeInt(this.game.gameWorld.enemyLayer.slots[i].hideTimer);
				}
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes the same field layout as writeParty from a plain int array: counters[0] stands for
	 * facing, counters[2..4] for the three index fields and counters[5..7] for the lead unit's x,
	 * y and action.
	 */
	private static void writePartySnapshot(DataOutputStream out, int[] counters) {
		try {
			out.writeInt(counters[0]);
			out.writeInt(counters[1]);
			out.writeInt(counters[2]);
			out.writeInt(counters[3]);
			out.writeInt(counters[4]);
			out.writeInt(counters[5]);
			out.writeInt(counters[6]);
			out.writeInt(counters[7]);
			// Counters[1] plays the member count, matching writeParty. Unlike writeParty, the
			// second and third member slots repeat counters[5..7] instead of holding distinct
			// positions. The trailing boolean is always false where writeParty writes savedCarrying.
			if (counters[1] > 1) {
				out.writeInt(counters[5]);
				out.writeInt(counters[6]);
				out.writeInt(counters[7]);
			}

			if (counters[1] > 2) {
				out.writeInt(counters[5]);
				out.writeInt(counters[6]);
				out.writeInt(counters[7]);
			}

			out.writeBoolean(false);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The result is false only when fm() on the store opened from Config.settingsStore returns 0.
	 * hasAutoSave repeats this check on Config.saveStore.
	 */
	public static boolean hasSaveData() {
		boolean found = true;

		try {
			com.a.a.l.f store;
			if ((store = com.a.a.l.f.c(Config.settingsStore, true)).fm() == 0) {
				found = false;
			}

			store.fl();
		} catch (Exception e) {
			;
		}

		return found;
	}

	public static boolean hasAutoSave() {
		boolean found = true;

		try {
			com.a.a.l.f store;
			if ((store = com.a.a.l.f.c(Config.saveStore, true)).fm() == 0) {
				found = false;
			}

			store.fl();
		} catch (Exception e) {
			;
		}

		return found;
	}

	/**
	 * Fills the game's saved* fields and leaves the live gameWorld untouched. Each list is rebuilt
	 * to exactly the count read from the stream, but when its presence boolean is false the
	 * earlier array is kept as it was.
	 */
	private void readGridData(DataInputStream in) {
		try {
			this.game.savedLevelId = in.readInt();
			this.game.savedSubLevel = in.readInt();
			this.game.savedMapX = in.readInt();
			this.game.savedMapY = in.readInt();
			// This is the presence flag from writeActors; the count that follows must be read
			// before allocating, so that the array size matches the stream.
			if (in.readBoolean()) {
				int count = in.readInt();
				if (this.game.savedNpcPositions != null) {
					for (int i = 0; i < this.game.savedNpcPositions.length; ++i) {
						this.game.savedNpcPositions[i] = null;
					}

					this.game.savedNpcPositions = null;
				}

				this.game.savedNpcPositions = new int[count][2];

				for (int i = 0; i < count; ++i) {
					this.game.savedNpcPositions[i][0] = in.readInt();
					this.game.savedNpcPositions[i][1] = in.readInt();
				}
			}

			if (in.readBoolean()) {
				int count = in.readInt();
				int i;
				if (this.game.savedEnemyPositions != null) {
					for (i = 0; i < this.game.savedEnemyPositions.length; ++i) {
						this.game.savedEnemyPositions[i] = null;
					}

					this.game.savedEnemyPositions = null;
				}

				this.game.savedEnemyHidden = null;
				this.game.savedEnemyTimers = null;
				this.game.savedEnemyPositions = new int[count][2];
				this.game.savedEnemyHidden = new boolean[count];
				this.game.savedEnemyTimers = new int[count];

				// Each enemy record holds four fields in writeActors' order: x, y, hidden flag,
				// timer.
				for (i = 0; i < count; ++i) {
					this.game.savedEnemyPositions[i][0] = in.readInt();
					this.game.savedEnemyPositions[i][1] = in.readInt();
					this.game.savedEnemyHidden[i] = in.readBoolean();
					this.game.savedEnemyTimers[i] = in.readInt();
				}
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * No length is written, so savedFlags must be the same length when loading as when saving, or
	 * every later field shifts. Each flag takes one byte.
	 */
	private void writeBoolArray(DataOutputStream out) {
		try {
			for (int i = 0; i < this.game.savedFlags.length; ++i) {
				out.writeBoolean(this.game.savedFlags[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void readBoolArray(DataInputStream in) {
		try {
			for (int i = 0; i < this.game.savedFlags.length; ++i) {
				this.game.savedFlags[i] = in.readBoolean();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * unitCount() supplies both the count written second and the guards for the second and third
	 * triples, so the count always matches the number of triples readParty will consume. A count
	 * of 1 writes only the lead triple; a count of 3 writes all three.
	 */
	private void writeParty(DataOutputStream out) {
		try {
			out.writeInt(this.game.squad.facing);
			out.writeInt(this.game.squad.unitCount());
			out.writeInt(this.game.squad.leadIndex);
			out.writeInt(this.game.squad.secondIndex);
			out.writeInt(this.game.squad.thirdIndex);
			out.writeInt(this.game.squad.leadUnit.x);
			out.writeInt(this.game.squad.leadUnit.y);
			out.writeInt(this.game.squad.leadUnit.action);
			if (this.game.squad.unitCount() > 1) {
				out.writeInt(this.game.squad.secondUnit.x);
				out.writeInt(this.game.squad.secondUnit.y);
				out.writeInt(this.game.squad.secondUnit.action);
			}

			if (this.game.squad.unitCount() > 2) {
				out.writeInt(this.game.squad.thirdUnit.x);
				out.writeInt(this.game.squad.thirdUnit.y);
				out.writeInt(this.game.squad.thirdUnit.action);
			}

			out.writeBoolean(this.game.squad.carrying);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mirrors writeParty and writePartySnapshot. The count read second decides how many of the three
	 * position triples follow, so it must be read before them.
	 */
	private void readParty(DataInputStream in) {
		try {
			this.game.savedFacing = in.readInt();
			this.game.savedRoleCount = in.readInt();
			this.game.savedLeadIndex = in.readInt();
			this.game.savedSecondIndex = in.readInt();
			this.game.savedThirdIndex = in.readInt();
			this.game.savedLeadPos[0] = in.readInt();
			this.game.savedLeadPos[1] = in.readInt();
			this.game.savedLeadPos[2] = in.readInt();
			if (this.game.savedRoleCount > 1) {
				this.game.savedSecondPos[0] = in.readInt();
				this.game.savedSecondPos[1] = in.readInt();
				this.game.savedSecondPos[2] = in.readInt();
			}

			if (this.game.savedRoleCount > 2) {
				this.game.savedThirdPos[0] = in.readInt();
				this.game.savedThirdPos[1] = in.readInt();
				this.game.savedThirdPos[2] = in.readInt();
			}

			this.game.savedCarrying = in.readBoolean();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each unit gets 29 ints, 4 booleans and 3 more ints, 132 bytes, after 8 bytes for money and
	 * timer. With four entries in Config.unitTable, the block is 8 + 4 × 132 = 536 bytes.
	 * readUnitStats must list the same fields in this exact order.
	 */
	private static void writeUnitStats(DataOutputStream out) {
		try {
			out.writeInt(UnitStats.money);
			out.writeInt(UnitStats.timer);

			for (int i = 0; i < Config.unitTable.length; ++i) {
				out.writeInt(UnitStats.level[i]);
				out.writeInt(UnitStats.expGained[i]);
				out.writeInt(UnitStats.expToNext[i]);
				out.writeInt(UnitStats.currentHp[i]);
				out.writeInt(UnitStats.maxHp[i]);
				out.writeInt(UnitStats.currentMp[i]);
				out.writeInt(UnitStats.maxMp[i]);
				out.writeInt(UnitStats.baseSpeed[i]);
				out.writeInt(UnitStats.baseStrength[i]);
				out.writeInt(UnitStats.baseAgility[i]);
				out.writeInt(UnitStats.skillPoints[i]);
				out.writeInt(UnitStats.baseMagic[i]);
				out.writeInt(UnitStats.baseLuck[i]);
				out.writeInt(UnitStats.baseEvasion[i]);
				out.writeInt(UnitStats.baseAttack[i]);
				out.writeInt(UnitStats.baseDefense[i]);
				out.writeInt(UnitStats.baseMagicDefense[i]);
				out.writeInt(UnitStats.baseCritical[i]);
				out.writeInt(UnitStats.baseHitRate[i]);
				out.writeInt(UnitStats.spiritPoints[i]);
				out.writeInt(UnitStats.baseIntelligence[i]);
				out.writeInt(UnitStats.baseWisdom[i]);
				out.writeInt(UnitStats.baseVitality[i]);
				out.writeInt(UnitStats.bonusVitality[i]);
				out.writeInt(UnitStats.bonusAttack[i]);
				out.writeInt(UnitStats.bonusDefense[i]);
				out.writeInt(UnitStats.bonusMagicDefense[i]);
				out.writeInt(UnitStats.baseCharisma[i]);
				out.writeInt(UnitStats.bonusHitRate[i]);
				out.writeBoolean(UnitStats.statusImmune[i]);
				out.writeBoolean(UnitStats.isPoisoned[i]);
				out.writeBoolean(UnitStats.isParalyzed[i]);
				out.writeBoolean(UnitStats.isSilenced[i]);
				out.writeInt(UnitStats.bonusSpeed[i]);
				out.writeInt(UnitStats.bonusStrength[i]);
				out.writeInt(UnitStats.turnOrder[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The loop bound is Config.unitTable.length, so the unit count must match between save and load,
	 * and each UnitStats array must be at least that long.
	 */
	private static void readUnitStats(DataInputStream in) {
		try {
			UnitStats.money = in.readInt();
			UnitStats.timer = in.readInt();

			for (int i = 0; i < Config.unitTable.length; ++i) {
				UnitStats.level[i] = in.readInt();
				UnitStats.expGained[i] = in.readInt();
				UnitStats.expToNext[i] = in.readInt();
				UnitStats.currentHp[i] = in.readInt();
				UnitStats.maxHp[i] = in.readInt();
				UnitStats.currentMp[i] = in.readInt();
				UnitStats.maxMp[i] = in.readInt();
				UnitStats.baseSpeed[i] = in.readInt();
				UnitStats.baseStrength[i] = in.readInt();
				UnitStats.baseAgility[i] = in.readInt();
				UnitStats.skillPoints[i] = in.readInt();
				UnitStats.baseMagic[i] = in.readInt();
				UnitStats.baseLuck[i] = in.readInt();
				UnitStats.baseEvasion[i] = in.readInt();
				UnitStats.baseAttack[i] = in.readInt();
				UnitStats.baseDefense[i] = in.readInt();
				UnitStats.baseMagicDefense[i] = in.readInt();
				UnitStats.baseCritical[i] = in.readInt();
				UnitStats.baseHitRate[i] = in.readInt();
				UnitStats.spiritPoints[i] = in.readInt();
				UnitStats.baseIntelligence[i] = in.readInt();
				UnitStats.baseWisdom[i] = in.readInt();
				UnitStats.baseVitality[i] = in.readInt();
				UnitStats.bonusVitality[i] = in.readInt();
				UnitStats.bonusAttack[i] = in.readInt();
				UnitStats.bonusDefense[i] = in.readInt();
				UnitStats.bonusMagicDefense[i] = in.readInt();
				UnitStats.baseCharisma[i] = in.readInt();
				UnitStats.bonusHitRate[i] = in.readInt();
				UnitStats.statusImmune[i] = in.readBoolean();
				UnitStats.isPoisoned[i] = in.readBoolean();
				UnitStats.isParalyzed[i] = in.readBoolean();
				UnitStats.isSilenced[i] = in.readBoolean();
				UnitStats.bonusSpeed[i] = in.readInt();
				UnitStats.bonusStrength[i] = in.readInt();
				UnitStats.turnOrder[i] = in.readInt();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each inner list is written as its size followed by that many UTF strings. Nothing at all is
	 * written when SkillGrid.learnedSkills is null, so the reader sees the same null on load or the
	 * stream shifts.
	 */
	private static void writeSkills(DataOutputStream out) {
		try {
			if (SkillGrid.learnedSkills != null) {
				for (int i = 0; i < SkillGrid.learnedSkills.length; ++i) {
					for (int j = 0; j < SkillGrid.learnedSkills[i].length; ++j) {
						out.writeInt(SkillGrid.learnedSkills[i][j].size());

						for (int k = 0; k < SkillGrid.learnedSkills[i][j].size(); ++k) {
							out.writeUTF(SkillGrid.learnedSkills[i][j].elementAt(k).toString());
						}
					}
				}
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mirrors writeSkills: for each inner list it reads a size and then that many UTF strings, and
	 * it reads nothing when SkillGrid.learnedSkills is null. Elements come back as String,
	 * whatever type toString() was called on when saving.
	 */
	private static void readSkills(DataInputStream in) {
		try {
			if (SkillGrid.learnedSkills != null) {
				for (int i = 0; i < SkillGrid.learnedSkills.length; ++i) {
					for (int j = 0; j < SkillGrid.learnedSkills[i].length; ++j) {
						int count = in.readInt();

						for (int k = 0; k < count; ++k) {
							SkillGrid.learnedSkills[i][j].addElement(in.readUTF());
						}
					}
				}
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes every cell as an int with no dimensions stored, so readEquipment must fill a table of
	 * the same shape. When Equipment.slots is null nothing is written, and the reader must also
	 * see null.
	 */
	private static void writeEquipment(DataOutputStream out) {
		try {
			if (Equipment.slots != null) {
				for (int i = 0; i < Equipment.slots.length; ++i) {
					for (int j = 0; j < Equipment.slots[i].length; ++j) {
						out.writeInt(Equipment.slots[i][j]);
					}
				}
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private static void readEquipment(DataInputStream in) {
		try {
			// Cells are overwritten in place, so earlier values are replaced rather than added to.
			if (Equipment.slots != null) {
				for (int i = 0; i < Equipment.slots.length; ++i) {
					for (int j = 0; j < Equipment.slots[i].length; ++j) {
						Equipment.slots[i][j] = in.readInt();
					}
				}
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each list is written as its size followed by its elements as ints, first for itemsKind1 and
	 * then for itemsKind2; a null array writes nothing for that kind. Every element's toString()
	 * must parse as an int. A NumberFormatException is not caught here, so it reaches save(),
	 * which then stores nothing.
	 */
	private static void writeBags(DataOutputStream out) {
		try {
			int i;
			int j;
			if (ItemData.itemsKind1 != null) {
				for (i = 0; i < ItemData.itemsKind1.length; ++i) {
					out.writeInt(ItemData.itemsKind1[i].size());

					for (j = 0; j < ItemData.itemsKind1[i].size(); ++j) {
						out.writeInt(Integer.parseInt(ItemData.itemsKind1[i].elementAt(j).toString()));
					}
				}
			}

			if (ItemData.itemsKind2 != null) {
				for (i = 0; i < ItemData.itemsKind2.length; ++i) {
					out.writeInt(ItemData.itemsKind2[i].size());

					for (j = 0; j < ItemData.itemsKind2[i].size(); ++j) {
						out.writeInt(Integer.parseInt(ItemData.itemsKind2[i].elementAt(j).toString()));
					}
				}
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Values are stored back as decimal strings, matching the toString/parseInt round trip in
	 * writeBags. As with the skill lists, entries are appended to whatever the lists already
	 * hold.
	 */
	private static void readBags(DataInputStream in) {
		try {
			int i;
			int count;
			if (ItemData.itemsKind1 != null) {
				for (i = 0; i < ItemData.itemsKind1.length; ++i) {
					count = in.readInt();

					for (int j = 0; j < count; ++j) {
						ItemData.itemsKind1[i].addElement(String.valueOf(in.readInt()));
					}
				}
			}

			if (ItemData.itemsKind2 != null) {
				for (i = 0; i < ItemData.itemsKind2.length; ++i) {
					count = in.readInt();

					for (int j = 0; j < count; ++j) {
						ItemData.itemsKind2[i].addElement(String.valueOf(in.readInt()));
					}
				}
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the first 10 columns of each row are written, so every row needs at least 10 entries.
	 * Row counts are not stored, so readFlagGrids depends on the same row counts for all four
	 * grids. Each grid costs 10 bytes per row.
	 */
	private static void writeFlagGrids(DataOutputStream out) {
		try {
			int i;
			int j;
			for (i = 0; i < FlagTable.upgradeFlags.length; ++i) {
				for (j = 0; j < 10; ++j) {
					out.writeBoolean(FlagTable.upgradeFlags[i][j]);
				}
			}

			for (i = 0; i < FlagTable.secondFlags.length; ++i) {
				for (j = 0; j < 10; ++j) {
					out.writeBoolean(FlagTable.secondFlags[i][j]);
				}
			}

			for (i = 0; i < FlagTable.thirdFlags.length; ++i) {
				for (j = 0; j < 10; ++j) {
					out.writeBoolean(FlagTable.thirdFlags[i][j]);
				}
			}

			for (i = 0; i < FlagTable.fourthFlags.length; ++i) {
				for (j = 0; j < 10; ++j) {
					out.writeBoolean(FlagTable.fourthFlags[i][j]);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private static void readFlagGrids(DataInputStream in) {
		try {
			int i;
			int j;
			for (i = 0; i < FlagTable.upgradeFlags.length; ++i) {
				for (j = 0; j < 10; ++j) {
					FlagTable.upgradeFlags[i][j] = in.readBoolean();
				}
			}

			for (i = 0; i < FlagTable.secondFlags.length; ++i) {
				for (j = 0; j < 10; ++j) {
					FlagTable.secondFlags[i][j] = in.readBoolean();
				}
			}

			for (i = 0; i < FlagTable.thirdFlags.length; ++i) {
				for (j = 0; j < 10; ++j) {
					FlagTable.thirdFlags[i][j] = in.readBoolean();
				}
			}

			for (i = 0; i < FlagTable.fourthFlags.length; ++i) {
				for (j = 0; j < 10; ++j) {
					FlagTable.fourthFlags[i][j] = in.readBoolean();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the first of the two ints is kept; the second is read just to consume it. See
	 * writeProgress for how a snapshot makes the two differ.
	 */
	private void readProgress(DataInputStream in) {
		try {
			Cursor.current = in.readInt();
			in.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Writes one save record in a fixed field order that load() reads back in the same order:
	 * flags, flag array, role block, map block, skill lists, equipment table, item lists, flag
	 * grids, unit stats, version. Any field added or moved here must move identically in load(),
	 * or every later field is read misaligned.
	 */
	public final void save(boolean fromSnapshot, int[] counters, int[] offset) {
		try {
			com.a.a.l.f store = com.a.a.l.f.c(Config.saveStore, true);
			ByteArrayOutputStream bytes;
			// The record is assembled in memory and passed to the store as one byte array only
			// after every section has been written.
			DataOutputStream out = new DataOutputStream(bytes = new ByteArrayOutputStream());
			this.writeFlags(out);
			this.writeBoolArray(out);
			// With fromSnapshot, the role block comes from counters rather than live state, and
			// counters must hold at least eight entries. Either branch yields the layout
			// readParty expects.
			if (fromSnapshot) {
				writePartySnapshot(out, counters);
			} else {
				this.writeParty(out);
			}

			// load() reads this boolean into loadFromSave. True is followed by a single int from
			// mapScreen.order; false is followed by the map block from writeActors.
			if (this.game.gameWorld == null) {
				out.writeBoolean(true);
				out.writeInt(this.game.mapScreen.order);
			} else {
				out.writeBoolean(false);
				this.writeActors(out, fromSnapshot, offset);
			}

			writeSkills(out);
			writeEquipment(out);
			writeBags(out);
			writeFlagGrids(out);
			writeUnitStats(out);
			writeProgress(out, fromSnapshot);
			byte[] data = bytes.toByteArray();
			// An empty store gets a new record; otherwise record 1 is overwritten.
			if (store.fm() == 0) {
				store.f(data, 0, data.length);
			} else {
				store.a(1, data, 0, data.length);
			}

			bytes.close();
			out.close();
			store.fl();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the record that saveSettings writes: five booleans and then price, 9 bytes in all, in
	 * exactly that order.
	 */
	public final void loadSettings() {
		try {
			com.a.a.l.f store = com.a.a.l.f.c(Config.settingsStore, true);
			com.a.a.l.c records = store.a(null, null, false);
			ByteArrayInputStream bytes = new ByteArrayInputStream(store.bG(records.fa()));
			DataInputStream in = new DataInputStream(bytes);
			this.game.needsRedraw = in.readBoolean();
			this.game.exitRequested = in.readBoolean();
			this.game.isBusy = in.readBoolean();
			this.game.isDirty = in.readBoolean();
			this.game.isActive = in.readBoolean();
			this.game.price = in.readInt();
			bytes.close();
			in.close();
			store.fl();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike save(), this has no snapshot switch, because both layouts of the party and map blocks
	 * read back the same way. Party and map data land in the game's saved* fields, while skills,
	 * equipment, items, flag grids, unit stats and Cursor.current go straight into their static
	 * tables.
	 */
	public final void load() {
		try {
			com.a.a.l.f store = com.a.a.l.f.c(Config.saveStore, true);
			com.a.a.l.c records = store.a(null, null, false);
			ByteArrayInputStream bytes = new ByteArrayInputStream(store.bG(records.fa()));
			DataInputStream in = new DataInputStream(bytes);
			this.readFlags(in);
			this.readBoolArray(in);
			this.readParty(in);
			this.game.loadFromSave = in.readBoolean();
			if (this.game.loadFromSave) {
				// savedLevel receives the value that save() took from mapScreen.order.
				this.game.savedLevel = in.readInt();
			} else {
				this.readGridData(in);
			}

			readSkills(in);
			readEquipment(in);
			readBags(in);
			readFlagGrids(in);
			readUnitStats(in);
			this.readProgress(in);
			bytes.close();
			in.close();
			store.fl();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Field order must match loadSettings. Reordering either side swaps values between fields of
	 * the same type without any error.
	 */
	public final void saveSettings() {
		try {
			com.a.a.l.f store = com.a.a.l.f.c(Config.settingsStore, true);
			ByteArrayOutputStream bytes;
			DataOutputStream out = new DataOutputStream(bytes = new ByteArrayOutputStream());
			out.writeBoolean(this.game.needsRedraw);
			out.writeBoolean(this.game.exitRequested);
			out.writeBoolean(this.game.isBusy);
			out.writeBoolean(this.game.isDirty);
			out.writeBoolean(this.game.isActive);
			out.writeInt(this.game.price);
			byte[] data = bytes.toByteArray();
			if (store.fm() == 0) {
				store.f(data, 0, data.length);
			} else {
				store.a(1, data, 0, data.length);
			}

			bytes.close();
			out.close();
			store.fl();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
