/*
 * Holds each unit's level, experience, HP, MP, combat stats and status flags as static state
 * shared across the game, along with money and a timer. resetAll must run first to size the
 * arrays; initUnit then fills one unit's base values and refills its HP and MP. Several getters
 * add a base array and a bonus array, and the healing methods clamp current values at the maximum.
 * addExp drives levelUp, which raises the maximums, refills the unit and advances the timer.
 */
package unnamed;

/**
 * Per-unit stats stored as parallel static arrays. Index i is one entry of Config.unitTable, and
 * every array is that long.
 */
public final class UnitStats {
	
	/**
	 * These are global, not per unit; resetAll clears only money and leaves timer, the level caps
	 * and retryCount as they were.
	 */
	public static int money, timer, levelCap, alternateLevelCap, retryCount;
	
	public static int[] level;
	
	/**
	 * expGained counts toward expToNext from 0; levelUp sets it back to 0 and raises the
	 * threshold.
	 */
	public static int[] expGained;
	public static int[] expToNext;
	
	public static int[] currentHp;
	public static int[] maxHp;
	public static int[] currentMp;
	public static int[] maxMp;
	
	public static int[] baseSpeed;
	public static int[] baseStrength;
	public static int[] baseAgility; 
	public static int[] skillPoints;
	
	public static int[] baseMagic;
	public static int[] baseLuck;
	public static int[] baseEvasion;
	public static int[] baseAttack;
	public static int[] baseDefense;
	public static int[] baseMagicDefense;
	public static int[] baseCritical;
	public static int[] baseHitRate;
	public static int[] spiritPoints;
	
	/**
	 * The getters add these bonus arrays to the base values; in this class only resetAll writes
	 * them.
	 */
	public static int[] bonusSpeed;
	public static int[] bonusStrength;
	public static int[] baseIntelligence; 
	public static int[] baseWisdom;
	public static int[] baseVitality;
	public static int[] bonusVitality;
	public static int[] bonusAttack;
	public static int[] bonusDefense;
	public static int[] bonusMagicDefense;
	public static int[] baseCharisma;
	public static int[] bonusHitRate;
	
	/**
	 * Status flags, all false after resetAll; no method here changes them.
	 */
	public static boolean[] statusImmune;
	public static boolean[] isPoisoned;
	public static boolean[] isParalyzed;
	public static boolean[] isSilenced;
	
	public static int[] turnOrder;
	
	/**
	 * Effective strength; the other base-plus-bonus getters work the same way.
	 */
	public static int getStrength(int i) {
		return baseStrength[i] + bonusStrength[i];
	}
	
	public static int getDefense(int i) {
		return baseDefense[i] + bonusDefense[i];
	}
	
	public static int getMaxMp(int i) {
		return maxMp[i];
	}
	
	public static int getAttack(int i) {
		return baseAttack[i] + bonusAttack[i];
	}
	
	public static int getMagicDefense(int i) {
		return baseMagicDefense[i] + bonusMagicDefense[i];
	}
	
	/**
	 * Rebuilds every array at the current Config.unitTable length with all values zero or false,
	 * discarding all progress. It must run before initUnit or any accessor, or those throw on null
	 * arrays.
	 */
	public static void resetAll() {
		money = 0;
		
		if (level != null) {
			level = null;
		}
		
		if (expGained != null) {
			expGained = null;
		}
		
		if (expToNext != null) {
			expToNext = null;
		}
		
		if (currentHp != null) {
			currentHp = null;
		}
		
		if (maxHp != null) {
			maxHp = null;
		}
		
		if (currentMp != null) {
			currentMp = null;
		}
		
		if (maxMp != null) {
			maxMp = null;
		}
		
		// Arrays are sized from Config.unitTable when resetAll is called, so resetAll must run
		// again if that table changes length.
		level = new int[Config.unitTable.length];
		expGained = new int[Config.unitTable.length];
		expToNext = new int[Config.unitTable.length];
		
		currentHp = new int[Config.unitTable.length];
		maxHp = new int[Config.unitTable.length];
		currentMp = new int[Config.unitTable.length];
		maxMp = new int[Config.unitTable.length];
		
		if (baseSpeed != null) {
			baseSpeed = null;
		}
		
		if (baseStrength != null) {
			baseStrength = null;
		}
		
		if (baseAgility != null) {
			baseAgility = null;
		}
		
		if (skillPoints != null) {
			skillPoints = null;
		}
		
		if (baseMagic != null) {
			baseMagic = null;
		}
		
		if (baseLuck != null) {
			baseLuck = null;
		}
		
		if (baseEvasion != null) {
			baseEvasion = null;
		}
		
		if (baseAttack != null) {
			baseAttack = null;
		}
		
		if (baseDefense != null) {
			baseDefense = null;
		}
		
		if (baseMagicDefense != null) {
			baseMagicDefense = null;
		}
		
		if (baseCritical != null) {
			baseCritical = null;
		}
		
		if (baseHitRate != null) {
			baseHitRate = null;
		}
		
		if (spiritPoints != null) {
			spiritPoints = null;
		}
		
		baseSpeed = new int[Config.unitTable.length];
		baseStrength = new int[Config.unitTable.length];
		baseAgility = new int[Config.unitTable.length];
		skillPoints = new int[Config.unitTable.length];
		
		baseMagic = new int[Config.unitTable.length];
		baseLuck = new int[Config.unitTable.length];
		baseEvasion = new int[Config.unitTable.length];
		
		baseAttack = new int[Config.unitTable.length];
		baseDefense = new int[Config.unitTable.length];
		baseMagicDefense = new int[Config.unitTable.length];
		
		baseCritical = new int[Config.unitTable.length];
		baseHitRate = new int[Config.unitTable.length];
		spiritPoints = new int[Config.unitTable.length];
		
		if (bonusSpeed != null) {
			bonusSpeed = null;
		}
		
		if (bonusStrength != null) {
			bonusStrength = null;
		}
		
		bonusSpeed = new int[Config.unitTable.length];
		bonusStrength = new int[Config.unitTable.length];
		
		if (baseIntelligence != null) {
			baseIntelligence = null;
		}
		
		if (baseWisdom != null) {
			baseWisdom = null;
		}
		
		if (baseVitality != null) {
			baseVitality = null;
		}
		
		if (bonusVitality != null) {
			bonusVitality = null;
		}
		
		if (bonusAttack != null) {
			bonusAttack = null;
		}
		
		if (bonusDefense != null) {
			bonusDefense = null;
		}
		
		if (bonusMagicDefense != null) {
			bonusMagicDefense = null;
		}
		
		if (baseCharisma != null) {
			baseCharisma = null;
		}
		
		if (bonusHitRate != null) {
			bonusHitRate = null;
		}
		
		baseIntelligence = new int[Config.unitTable.length];
		baseWisdom = new int[Config.unitTable.length];
		baseVitality = new int[Config.unitTable.length];
		bonusVitality = new int[Config.unitTable.length];
		bonusAttack = new int[Config.unitTable.length];
		bonusDefense = new int[Config.unitTable.length];
		bonusMagicDefense = new int[Config.unitTable.length];
		baseCharisma = new int[Config.unitTable.length];
		bonusHitRate = new int[Config.unitTable.length];
		
		if (statusImmune != null) {
			statusImmune = null;
		}
		
		if (isPoisoned != null) {
			isPoisoned = null;
		}
		
		if (isParalyzed != null) {
			isParalyzed = null;
		}
		
		if (isSilenced != null) {
			isSilenced = null;
		}
		
		statusImmune = new boolean[Config.unitTable.length];
		isPoisoned = new boolean[Config.unitTable.length];
		isParalyzed = new boolean[Config.unitTable.length];
		isSilenced = new boolean[Config.unitTable.length];
		
		if (turnOrder != null) {
			turnOrder = null;
		}
		
		turnOrder = new int[Config.unitTable.length];
	}
	
	public static void addTime(int time) {
		// Accumulates with no cap; levelUp adds Config.levelUpTicks through this method.
		timer += time;
	}
	
	public static void healHp(int i, int amount) {
		// Only the upper bound is enforced; a negative amount lowers HP with no floor.
		currentHp[i] += amount;
		if (currentHp[i] > getMaxHp(i)) {
			currentHp[i] = getMaxHp(i);
		}
	}
	
	public static void initUnit(int i, int level, int expToLevel, int speed, int strength, int maxHp,
			int maxMp, int agility, int skillPoints, int magic, int luck, int evasion, int attack, int defense, 
			int magicDefense, int critical, int hitRate, int spirit) {
		UnitStats.level[i] = level;
		expGained[i] = 0;
		expToNext[i] = expToLevel;
		baseSpeed[i] = speed;
		baseStrength[i] = strength;
		UnitStats.maxHp[i] = maxHp;
		UnitStats.maxMp[i] = maxMp;
		baseAgility[i] = agility;
		UnitStats.skillPoints[i] = skillPoints;
		baseMagic[i] = magic;
		baseLuck[i] = luck;
		baseEvasion[i] = evasion;
		baseAttack[i] = attack;
		baseDefense[i] = defense;
		baseMagicDefense[i] = magicDefense;
		baseCritical[i] = critical;
		baseHitRate[i] = hitRate;
		spiritPoints[i] = spirit;
		// Current HP and MP start full, so the maximums must be written before these two lines.
		currentHp[i] = getMaxHp(i);
		currentMp[i] = getMaxMp(i);
	}
	
	// Returns 1 on level-up, 2 when experience was added, otherwise 0.
	public static int addExp(int i, int amount, boolean potentialCap) {
		int result = 0;
		// In hard mode the caller picks the cap: potentialCap tests levelCap, otherwise
		// alternateLevelCap applies; in normal mode levelCap always applies, and a unit at or
		// above its cap gains nothing.
		if (Config.hardMode) {
			if (potentialCap) {
				if (level[i] < levelCap) {
					expGained[i] += amount;
					result = 2;
					
				}
			}
			else if (level[i] < alternateLevelCap) {
				expGained[i] += amount;
				result = 2;
			}
		}
		else {
			if (level[i] < levelCap) {
				expGained[i] += amount;
				result = 2;
			}
		}
		
		// The check runs even when nothing was added, and it levels the unit at most once per
		// call; with expToNext 100, expGained 90 and amount 25, the total reaches 115, the unit
		// levels up, and levelUp zeroes expGained, so the extra 15 is not kept.
		if (expGained[i] >= expToNext[i]) {
			result = 1;
			levelUp(i);
		}
		
		return result;
	}
	
	public static void setMoney(int amount) {
		money = amount;
	}
	
	public static void healHpPercent(int i, int percent) {
		// The heal is a percentage of the maximum, truncated: maxHp 33 at 10 percent heals 3.
		currentHp[i] += getMaxHp(i) * percent / 100;
		if (currentHp[i] > getMaxHp(i)) {
			currentHp[i] = getMaxHp(i);
		}
	}
	
	public static void healMp(int i, int amount) {
		currentMp[i] += amount;
		if (currentMp[i] > getMaxMp(i)) {
			currentMp[i] = getMaxMp(i);
		}
	}
	
	public static void levelUp(int i) {
		skillPoints[i] += 2;
		// The threshold grows by the old level times 30 before the level increments: level 5 with
		// expToNext 100 becomes level 6 with 250.
		expToNext[i] += level[i] * 30;
		level[i]++;
		expGained[i] = 0;
		// The maximums grow by the new level: reaching level 6 adds 12 HP and 6 MP.
		maxHp[i] += level[i] << 1;
		maxMp[i] += level[i];
		// Speed and strength gain one twentieth, truncated, so values below 20 never grow; for
		// example, 45 becomes 47.
		baseSpeed[i] += baseSpeed[i] / 20;
		baseStrength[i] += baseStrength[i] / 20;
		// The unit is fully refilled after its maximums rise.
		currentHp[i] = getMaxHp(i);
		currentMp[i] = getMaxMp(i);
		addTime(Config.levelUpTicks);
	}
	
	public static void healMpPercent(int i, int percent) {
		currentMp[i] += getMaxMp(i) * percent / 100;
		if (currentMp[i] > getMaxMp(i)) {
			currentMp[i] = getMaxMp(i);
		}
	}
	
	public static void addMaxHp(int target, int amount) {
		// Current HP is not raised along with the maximum.
		maxHp[target] += amount;
	}
	
	public static void reduceMaxHp(int target, int amount) {
		// Current HP is clamped to the lowered maximum; maxHp 100 cut by 30 with 90 current leaves
		// 70 of 70.
		maxHp[target] -= amount;
		if (currentHp[target] > getMaxHp(target)) {
			currentHp[target] = getMaxHp(target);
		}
	}
	
	public static void addMaxMp(int target, int amount) {
		maxMp[target] += amount;
	}
	
	public static void reduceMaxMp(int target, int amount) {
		// MP is clamped the same way as HP in reduceMaxHp.
		maxMp[target] -= amount;
		if (currentMp[target] > getMaxMp(target)) {
			currentMp[target] = getMaxMp(target);
		}
	}
	
	/**
	 * Returns the stored maximum only; unlike strength or speed, no bonus array is added.
	 */
	public static int getMaxHp(int i) {
		return maxHp[i];
	}
	
	public static int getHitRate(int i) {
		return baseHitRate[i] + bonusHitRate[i];
	}
	
	public static int getLevel(int i) {
		return level[i];
	}
	
	public static int getSpeed(int i) {
		return baseSpeed[i] + bonusSpeed[i];
	}
}
