package unnamed;

import com.a.a.e.Font;
import com.a.a.e.p;

/**
 * The game's settings, all static: screen layout, the N97's key codes, indexes into the touch
 * areas, feature switches, and the tables that GameInit fills at start-up, directly or through the
 * setters at the end.
 */
public final class Config {
	/** The small system font: list rows are its height plus 3, under 21-pixel highlight bars. */
	public static Font font = Font.getFont(0, 0, 8);

	// Screen and panel layout. The N97's screen, which the code tests for, is 640x360. The menu
	// panel of layout 1 is 240 wide and centred (200 + 120 = 320), from the top of the screen.
	public static int screenWidth = 640, screenHeight = 360;
	public static int originX = 200, originY = 0;
	/** Layout 1: 240-wide panel, 7x4 grids, 220-wide messages; layout 2: 176, 6x3 and 170. */
	public static int layoutType = 1;
	/** Drop of a panel's money row below its usual 293. */
	public static int bottomOffset;
	/** The titled text box inside the panel: under the title, above the money row. */
	public static int panelX = 223, panelY = 40, panelWidth = 194, panelHeight = 250;
	/** Position of the 25x13 label cell inside a soft-key button. */
	public static int padX, padY;
	/**
	 * Equals the 220-wide messages of layout 1 named at layoutType; layout 2 lists 170.
	 */
	public static int fixedDialogWidth = 220;
	public static int messageTop;
	public static int menuBaseY, menuOffsetY;
	public static boolean wideLayout;

	// Key codes, the N97's: up -1, down -2, left -3, right -4, centre -5, left soft -6, right soft
	// -7, digits 48-57. The readers give one key different names from file to file.
	public static int keyUp = -1, keyDown = -2, keyLeft = -3, keyRight = -4;
	/**
	 * Digit keys 2, 8, 4 and 6 (48 plus the digit) stand in for up, down, left and right, the same
	 * codes as keyNum2 to keyNum8.
	 */
	public static int keyUpAlt = 50, keyDownAlt = 56, keyLeftAlt = 52, keyRightAlt = 54;
	public static int keyNum2 = 50, keyNum4 = 52, keyNum5 = 53, keyNum6 = 54, keyNum8 = 56;
	/**
	 * Every name here is a separate field holding the centre key, -5. Remapping the key means
	 * changing each alias, because readers may use any of them.
	 */
	public static int keyFire = -5, keyCenter = -5, keyAction = -5, keyPause = -5, keySelectAlt = -5;
	/**
	 * The left soft key, -6, under six names. It confirms, as keyAction3 shows.
	 */
	public static int keyOk = -6, keyConfirm = -6, keySoftLeft = -6, keyLeftSoft = -6, keyBackAlt = -6, keySelectAlt2 = -6;
	/**
	 * The right soft key, -7, under the names used for back, close and exit.
	 */
	public static int keyBack = -7, keySoftRight = -7, keyRightSoft = -7, closeKey = -7, keyExit = -7, keyCancel = -8;
	/**
	 * Digit 5 (53) under five names. It confirms like the centre key.
	 */
	public static int keySelect = 53, keyOkAlt = 53, keyConfirmAlt = 53, keyFireAlt = 53, actionKey = 53;
	/**
	 * Next is the right arrow or 6; previous is the left arrow or 4.
	 */
	public static int keyNext = -4, keyNextAlt = 54, keyPrev = -3, keyPrevAlt = 52;
	/** Three keys that confirm: centre, 5 and left soft. */
	public static int keyAction1 = -5, keyAction2 = 53, keyAction3 = -6;
	/**
	 * The same three confirming keys as keyAction1 to keyAction3, under other names.
	 */
	public static int actionKeyA = -5, actionKeyB = 53, actionKeyC = -6;
	public static int confirmKeyA = -5, confirmKeyB = 53, confirmKeyC = -6;
	/**
	 * Digit 0 (48) both closes and acts as the debug key. Digits 1 (49) and 3 (51) open status and
	 * inventory.
	 */
	public static int keyClose = 48, keyDebug = 48, keyStatus = 49, keyInventory = 51;

	/** Touch areas {x, y, w, h}, set by setTouchAreas; the names below index them. */
	public static int[][] buttonRects;
	/** Direction pad at the bottom left: up 0, down 1, left 2, right 3. */
	public static int buttonUp = 0, btnUp = 0, upButton = 0, upArea = 0, upArrowButton = 0;
	public static int buttonDown = 1, btnDown = 1, downButton = 1, downArea = 1, downArrowButton = 1;
	public static int buttonLeft = 2, btnLeft = 2, leftButton = 2, leftArea = 2, buttonPrev = 2, buttonPrevTab = 2, prevButton = 2;
	public static int buttonRight = 3, btnRight = 3, rightButton = 3, rightArea = 3, buttonNext = 3, buttonNextTab = 3, nextButton = 3;
	/** Confirm button 4 at the right; back button 5 in the bottom right corner. */
	public static int buttonOk = 4, okButton = 4, btnOk = 4, buttonConfirm = 4, btnConfirm = 4, actionButton = 4, buttonArea = 4, confirmArea = 4,
			selectButton = 4, leftSoftArea = 4, softKeyLeft = 4;
	public static int buttonBack = 5, backButton = 5, btnBack = 5, cancelButton = 5, btnCancel = 5, rightSoftArea = 5, softKeyRight = 5;
	/** Top row 6, 7, 8, 10 (9 is unused), the right edge 11, the five battle commands 12-16. */
	public static int menuKey = 6, statusKey = 7, itemKey = 8, cancelKey = 10;
	public static int buttonAction = 11, previewArea = 11;
	/**
	 * These indexes reach 16, so buttonRects needs at least 17 rows for every named area to exist.
	 */
	public static int skillButton = 12, itemButton = 13, autoButton = 14, fleeButton = 15, attackButton = 16;

	/** Input modes; both keys and touch are read. */
	public static int keyInput = 0, touchInput = 1, mixedInput = 2, inputMode = 2;

	// Purchase and trial checks, all in force.
	public static boolean purchaseEnabled = true, dialogEnabled = true, shopEnabled = true, checkDirty = true,
			actionEnabled = true, jr = true, allowPause = true;
	/** Without the unlock, experience stops at the lower level cap. */
	public static boolean hardMode = true;
	public static boolean freeMode = false;
	/** Set by the title screen's cheat. */
	public static boolean free = false;
	/** Offers of PriceDialog's rows: 4 opens the story, 5 revives, 7 buys silver. */
	public static int upgradeOfferId = 4, purchaseDialog = 4, reviveOfferId = 5;
	/**
	 * All four names hold 7, the silver offer.
	 */
	public static int shopScene = 7, sceneId = 7, jF = 7, noMoneyAction = 7;
	/** Kinds that are let through without the unlock: none. */
	public static int allowedKind1 = -1, allowedKind2 = -1, allowedKind3 = -1, allowedKind4 = -1;
	public static int upgradeUnlock;
	public static boolean retryEnabled, practiceMode;

	// Debug switches, off.
	public static boolean debug, debugEnabled, debugFlag, debugMode, debugEnemies, debugShowIds, debugShowMap,
			debugStory, debugTranslucent, showEnemyIds, testMode;
	public static int debugThreshold;

	// Other switches.
	public static boolean supportsAlpha = true, darkBox = true, highlightFocus = true, alwaysBox;
	public static boolean collisionEnabled = true, fleeEnabled = true;
	public static boolean pauseEnabled = true, pauseLocked, pauseSuppressed, volumeDisabled;
	public static boolean paused, inModal, guideMode, simpleSound, skipText, toggleMode, useScrollBuffer, drawAllLayers,
			externalTables, updatesLocked;
	public static Object softMenu, savedGame, saveRecord;
	public static p softKeyImage, backgroundImage;

	// Speeds, timing and counts.
	public static int step = 4, scrollSpeed = 4, moveSpeed = 4, scrollStep = 4, walkSpeed = 4, carrySpeed = 4;
	public static int currentSpeed, carryOffset;
	/** Followers keep within one body width of the unit ahead. */
	public static int alignTolerance = 16;
	public static int[] edgeMargins = new int[4];
	public static int frameDelay, defaultFrameDelay = 60, battleFrameDelay = 60;
	/** One opened flag per chest; the chests are numbered 1 to 13. */
	public static int flagCount = 14;
	public static int learnTime, upgradeTime, sfxLoot, levelUpTicks, nextStoryStep;
	public static int freeHealLevel, healPriceFactor;
	/** Offer of PriceDialog's row 6, the battle special. */
	public static int returnScene = 6;
	/**
	 * RGB values: white text and a red highlight.
	 */
	public static int textColor = 0xFFFFFF, highlightColor = 0xFF0000;
	public static String[] itemNames;

	// Written by GameInit.
	public static int maxTitles, unitListStart, maxAttributePoints, aiLevelStart, aiLevelMiddle, aiLevelEnd, aiLevelMax,
			elementChargeTime, elementCoolTime, humanAttackAction, petAttackAction, humanDefendAction, petEscapeAction,
			textFadeDelay, actionSleepTime, maxMoney, menuTileWidth, menuTileHeight, idealCanvasHeight, maxTradeCount,
			maxKeepCount, maxPotions, maxGiveCount, maxExpGain;
	public static boolean showEventMessages, usePetSkills, savePrompt, usePaletting, useTouch, useKeypad, useSoftKeys;
	public static String rotateHint, saveStore, settingsStore;

	// Filled by the setters.
	public static int[][] upProbe, downProbe, leftProbe, rightProbe, heroBoxes, hitFrames, touchPad;
	public static String[][] unitTable;
	public static String[] characterNames, pauseTexts, messages, menuLabels, saveTexts, buyTexts, labels;
	public static String currencyLabel;
	public static int[] probeUp, probeDown, probeLeft, probeRight, enemyBox, enemySize;
	public static int[] savePointBox, saveIconOffset, spriteSize, hitOffsets, frameInfo;
	public static int[] downOffset, selectOffsetB, upOffset, selectOffset;
	public static int[] panelColors, listColors;

	/** Rows 0 walking and 1 carrying; maxDefense and maxStats have no reader. */
	public static void setNpcData(int[][] up, int[][] down, int[][] left, int[][] right, int[][] body, String[][] sprites,
			String[] names, int maxDefense, int[][] hitFrameRows, int[] maxStats) {
		// The arrays are stored as given, not copied, so later writes by the caller show through
		// these fields.
		upProbe = up;
		downProbe = down;
		leftProbe = left;
		rightProbe = right;
		heroBoxes = body;
		unitTable = sprites;
		characterNames = names;
		hitFrames = hitFrameRows;
	}

	/** The map enemies' edge probes, body box and {w, h, frames, rangeW, rangeH}. */
	public static void setEnemyData(int[] up, int[] down, int[] left, int[] right, int[] body, int[] size) {
		// Kept by reference like the other setters; none of these arrays is copied.
		probeUp = up;
		probeDown = down;
		probeLeft = left;
		probeRight = right;
		enemyBox = body;
		enemySize = size;
	}

	/**
	 * Map objects as {w, h, frames}: exits, save points (plus a hit box), the "!" marks and the
	 * icon cells of /map/tt1; the save icon's offset; the heal price factor and the level below
	 * which the heal is free (10, as saveTexts[6] says). The last value has no reader.
	 */
	public static void setMapObjectData(int[] exit, int[] save, int[] saveIcon, int[] mark, int[] icon, int price, int freeLevel,
			int unused) {
		// The parameters land in fields with unrelated names: exit goes to hitOffsets, mark to
		// frameInfo and icon to spriteSize.
		hitOffsets = exit;
		savePointBox = save;
		saveIconOffset = saveIcon;
		frameInfo = mark;
		spriteSize = icon;
		healPriceFactor = price;
		freeHealLevel = freeLevel;
	}

	/** The two chest kinds' {w, h, box} and icon offsets, and the chest texts. */
	public static void setChestData(int[] chest, int[] chestIcon, int[] box, int[] boxIcon, String[] texts) {
		// chest goes to downOffset, chestIcon to selectOffsetB, box to upOffset and boxIcon to
		// selectOffset. The texts become messages.
		downOffset = chest;
		selectOffsetB = chestIcon;
		upOffset = box;
		selectOffset = boxIcon;
		messages = texts;
	}

	/**
	 * sell is stored as labels and total as currencyLabel. All arrays are kept by reference.
	 */
	public static void setShopTexts(String[] menu, String[] save, String[] buy, String[] sell, String total) {
		menuLabels = menu;
		saveTexts = save;
		buyTexts = buy;
		labels = sell;
		currencyLabel = total;
	}

	/**
	 * Rows are {x, y, w, h}, looked up by the button index constants above, which run from 0 to
	 * 16.
	 */
	public static void setTouchAreas(int[][] areas) {
		buttonRects = areas;
	}

	/** Set on touch devices only: where the continue arrow goes. */
	public static void setAnchorPoints(int[][] points) {
		touchPad = points;
	}

	public static void setPrimaryColors(int[] colors) {
		panelColors = colors;
	}

	public static void setSecondaryColors(int[] colors) {
		listColors = colors;
	}

	public static void setPauseTexts(String[] texts) {
		pauseTexts = texts;
	}

	/** Nothing reads the model: the values above are the N97's. */
	public static void setDeviceModel(String model) {
	}
}
