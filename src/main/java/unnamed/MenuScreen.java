/*
 * A menu front end that runs its own frame loop thread and moves through an integer state machine.
 * Input callbacks only record the latest key or pointer position, under this screen's lock. Each
 * frame, run() paints the current state into the buffer, then dispatches the recorded input by
 * state and clears it to -999. drawMainMenu turns the chosen item's kind into a new state.
 * Subclasses provide the data through initMenu and the setters, the hand-over transition through
 * createTransition, and extra drawing through drawOverlay. The screen is left through the
 * transition, which calls startGame and then enterGameScreen, or through pendingReturn, which may
 * open a scene URL and then exits the midlet.
 */
package unnamed;

import javax.microedition.media.MediaException;

import zenmeRix.main.GameMidlet;

public abstract class MenuScreen extends com.a.a.f.a implements Runnable {
	public GameMidlet midlet;

	public boolean hasPreview;

	public boolean paused;

	/**
	 * Loop flag for run(). start() sets it; the hand-over in drawGame or drawContinue and the
	 * return path in paintCurrentState clear it. aw() ignores a hide while it is false.
	 */
	private boolean running;

	public String mainScene;

	public String backScene;

	/**
	 * When set, the pendingReturn path opens mainScene or backScene before exiting. The exit
	 * confirmations clear it, so they quit without opening a scene.
	 */
	public boolean returnToScene;

	public int idleTicks;

	public int animTicks;

	/**
	 * The state to resume when the pause (state 11) ends. It is written only on the first hide of
	 * a pause.
	 */
	public int pausedState;

	/**
	 * Built by createTransition(). Once thresholdReached it triggers startGame once, and
	 * capReached ends this screen.
	 */
	public TimedEntity transition;

	public boolean introActive;

	/**
	 * Progress, 0 to 5, through the digit sequence in handleMenuKey that sets Config.debug;
	 * cheatStep2 does the same for Config.free.
	 */
	public int cheatStep1;

	public int cheatStep2;

	private ScrollTextBox textBox;

	/**
	 * drawMainMenu paints the label red when selectedIndex equals this. The default -1 matches no
	 * index.
	 */
	public int selectedItem = -1;

	private int normalColor;

	private int highlightX;

	private int highlightY;

	/**
	 * Frame counter for the guide-mode prompt blink. The text is drawn while the counter is 1 to
	 * 14 after its increment, hidden from 15 to 30, and reset at 31, giving a 31-frame cycle.
	 */
	public byte blinkCounter;

	public boolean menuHidden;

	/**
	 * While set, key and pointer presses are neither handled nor cleared, so the last one stays
	 * recorded until unlocking. Releases are still consumed.
	 */
	public boolean inputLocked;

	private String[] itemLabels;

	private String[] settingLabels;

	public String[] confirmLabels;

	private ListMenu cursor;

	/**
	 * Kind of each menu entry, parallel to itemLabels. The fire key turns the selected kind into
	 * pendingAction. Kind 1 is stepped over while allowLocked is false.
	 */
	public int[] itemKinds;

	private int[] colors;

	public boolean hideHighlight;

	private int frameCount;

	/**
	 * pointerX and pointerY hold the last press; -999 marks "none" after handlePointerPress
	 * consumes them.
	 */
	public int pointerY;

	public int pointerX;

	/**
	 * Counts frames in the current one-second window of run(); it restarts at 0 each second.
	 */
	private int fpsCounter;

	/**
	 * Per-logo offset from the screen centre, filled by setPositions.
	 */
	public int[][] positions;

	/**
	 * Frames each intro logo stays up. See drawLogo for the exact count.
	 */
	public int[] timings;

	public int selectedIndex;

	public com.a.a.e.p previewImage;

	/**
	 * Checked before anything else in paintCurrentState. Once set, the next frame exits instead of
	 * painting.
	 */
	public boolean pendingReturn;

	/**
	 * Outside guide mode, it chooses backScene over mainScene on return. State 16 clears it.
	 */
	public boolean pendingGame;

	/**
	 * In guide mode, it chooses backScene (true) over mainScene (false) on return.
	 */
	private boolean pendingFlag;

	private String[] exitPrompt;

	private String[] soundPrompt;

	public int releaseX;

	public int releaseY;

	/**
	 * Menu action recorded by fire or left soft, equal to the selected entry's kind. drawMainMenu
	 * maps it to a state after painting and resets it to -1 = none.
	 */
	public int pendingAction = -1;

	/**
	 * Drawing target taken at construction. Every frame paints into it, and dispose() drops it.
	 */
	private com.a.a.e.o buffer;

	public com.a.a.e.p exitImage;

	public com.a.a.e.p buttonImage;

	public com.a.a.e.p xsImage;

	public com.a.a.e.p showImage;

	public com.a.a.e.p endImage;

	public com.a.a.e.p yesImage;

	public com.a.a.e.p fingerImage;

	public com.a.a.e.p g4Image;

	public com.a.a.e.p g3Image;

	public com.a.a.e.p g5Image;

	public com.a.a.e.p g6Image;

	public com.a.a.e.p buttonImages[];

	/**
	 * Per-button step counters that drawFadeStep advances once per call.
	 */
	public int[] buttonStep = new int[3];

	/**
	 * The last pressed and released keys, written by the callbacks and consumed once per frame.
	 * -999 means already consumed.
	 */
	private int pressedKey;

	private int releasedKey;

	/**
	 * Step at which each guide button's fade in drawFadeStep ends; a button is drawn only while
	 * its step is below this value.
	 */
	public int[] buttonDelays = { 47, 37, 53 };

	public int buttonFrame[] = new int[3];

	public com.a.a.e.p menuImage;

	/**
	 * Screen state. -3 help page, -1 overwrite confirm, 0 main menu, 1 new-game hand-over, 2
	 * continue hand-over, 3 help list, 4 volume, 5 about, 6 exit confirm, 9 intro logos or guide
	 * animation, 10 sound prompt, 11 paused, 12 and 13 scene prompts, 16 opens mainScene.
	 */
	public int state;

	/**
	 * The pendingAction switch in drawMainMenu compares against literals, so these constants and
	 * its cases 0 to 5 are kept equal by hand.
	 */
	public final int kindNewGame = 0;

	public final int kindContinue = 1;

	public final int kindHelp = 2;

	public final int kindSettings = 3;

	public final int kindAbout = 4;

	public final int kindExit = 5;

	/**
	 * True when an autosave exists. It unlocks kind-1 entries and sends "new game" through the
	 * overwrite confirmation (state -1).
	 */
	private boolean allowLocked;

	private com.a.a.e.p[] logoImages;

	private int logoIndex;

	private int logoCount;

	/** 初始化，showIntro=true时先播放开场画面 */
	@SuppressWarnings("deprecation")
	public MenuScreen(GameMidlet midlet, boolean showIntro) {
		super(false);
		this.midlet = midlet;
		o(true);
		this.buffer = cV();
		this.buffer.a(Config.font);
		// The subclass hook runs before hasPreview is read below, so the override must set it and
		// the setup data there.
		initMenu();
		if (this.hasPreview) {
			this.previewImage = DrawUtil.loadImage("/menu/pre");
		}
		// In guide mode these strips are loaded up front, because states 10 and 13 draw buttons
		// from buttonImage.
		if (Config.guideMode) {
			this.exitImage = DrawUtil.loadImage("/g/exit");
			this.buttonImage = DrawUtil.loadImage("/g/button");
		}
		// Start state: without guide mode the intro shows logos (9) and then the sound prompt
		// (10). In guide mode the sound prompt comes first and then leads to the guide animation
		// (9). Without an intro, the screen opens on the menu (0).
		if (showIntro) {
			if (!Config.guideMode) {
				// The logo arrays have logoCount entries, which setup() supplies through
				// initMenu(), run above; createTransition() has not run yet.
				this.logoImages = new com.a.a.e.p[this.logoCount];
				for (int j = 0; j < this.logoImages.length; j++) {
					this.logoImages[j] = DrawUtil.loadImage("/menu/logo"
							+ (j + 1));
				}
				midlet.playMusic("bei", true);
				this.state = 9;
			} else {
				// While set, the main menu shows only a blinking prompt until a key or touch
				// clears it.
				introActive = true;
				this.showImage = DrawUtil.loadImage("/g/show");
				this.endImage = DrawUtil.loadImage("/g/G_9");
				this.yesImage = DrawUtil.loadImage("/g/G_7");
				this.fingerImage = DrawUtil.loadImage("/g/finger");
				this.g4Image = DrawUtil.loadImage("/g/G_4");
				this.g3Image = DrawUtil.loadImage("/g/G_3");
				this.g5Image = DrawUtil.loadImage("/g/G_5");
				this.g6Image = DrawUtil.loadImage("/g/G_6");
				// Three animation frames for the guide buttons, picked by buttonFrame in
				// drawFadeStep.
				this.buttonImages = new com.a.a.e.p[3];
				this.buttonImages[0] = DrawUtil.loadImage("/g/G_0");
				this.buttonImages[1] = DrawUtil.loadImage("/g/G_1");
				this.buttonImages[2] = DrawUtil.loadImage("/g/G_2");
				this.xsImage = DrawUtil.loadImage("/g/xs");
				midlet.playMusic("G_M", false);
				this.state = 10;

			}
		} else {
			midlet.playMusic("bei", true);
			this.state = 0;
		}
		// textBox, cursor and the transition are created after the state branch above but before the
		// loop starts, so the first paint finds them set.
		textBox = new ScrollTextBox('*', '+', '#');
		cursor = new ListMenu();
		createTransition();
		menuImage = DrawUtil.loadImage("/menu/menu");
		// 标记存档
		new GameSaver();
		// With an autosave, continue becomes selectable and the cursor starts at index 1 rather
		// than 0.
		allowLocked = GameSaver.hasAutoSave();
		if (allowLocked) {
			selectedIndex = 1;
		}
	}

	/**
	 * State -1, shown for "new game" when an autosave exists. Left soft accepts and moves to the
	 * hand-over (1), stopping the player and rewinding it to 0 if sound is on. Right soft returns
	 * to the menu.
	 */
	private void handleOverwriteKey(int key) {
		if (key == Config.keyLeftSoft) {
			this.state = 1;
			if (midlet.musicVolume != 0) {
				try {
					midlet.player.stop();
					midlet.player.seek(0L);
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}

		} else if (key == Config.keyRightSoft) {
			this.state = 0;
		}

	}

	/**
	 * Touch counterpart of handleOverwriteKey with the same outcomes.
	 */
	private void handleOverwriteTouch(int x, int y) {
		if (DrawUtil.inButton(x, y, Config.leftSoftArea, true)) {// 左软键
			this.state = 1;
			// 停止播放声音
			if (midlet.musicVolume != 0) {
				try {
					midlet.player.stop();
					midlet.player.seek(0L);
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
		} else if (DrawUtil.inButton(x, y, Config.rightSoftArea, true)) {// 右软键
			this.state = 0;
		}
	}

	/**
	 * Resets the clip to the full screen first, so clipping left by an earlier draw cannot cut the
	 * panel. Layout 1 adds a title above a frame four font heights tall. Other layout values draw
	 * only the panel.
	 */
	public static void drawPauseScreen(com.a.a.e.o g) {
		g.setClip(
				0,
				0,
				Config.screenWidth,
				Config.screenHeight);
		UiPainter.drawPanel(g);
		if (Config.layoutType == 1) {
			DrawUtil.drawOutlinedText(g, Config.pauseTexts[0],
					Config.originX + 153, Config.originY + 17, 17, 0xffffff, 0);
			UiPainter.drawPanelFrame(g,
					Config.originX + 23, 120, 194,
					Config.font.getHeight() * 4, true);
			DrawUtil.drawOutlinedText(g, Config.pauseTexts[1],
					Config.screenWidth >> 1, 125, 17, 0xffffff, 0);
			DrawUtil.drawOutlinedText(g, Config.pauseTexts[2],
					Config.screenWidth >> 1, Config.font.getHeight() * 2 + 130,
					17, 0xffffff, 0);
		} else if (Config.layoutType == 2) {
			UiPainter.drawPanelFrame(g,
					Config.originX + 0,
					Config.originY + 35, 176,
					Config.font.getHeight() * 4, true);

			DrawUtil.drawOutlinedText(g, Config.pauseTexts[1],
					Config.screenWidth >> 1, Config.originY + 40, 17, 0xffffff, 0);

			DrawUtil.drawOutlinedText(g, Config.pauseTexts[2],
					Config.screenWidth >> 1, Config.font.getHeight() * 2 + 45
							+ Config.originY, 17, 0xffffff, 0);
		}

	}

	/**
	 * buttonImage is a strip of 40x17 cells stacked vertically. The clip shows one cell, and the
	 * image is shifted up by frame*17; frame 2, for example, draws the image at y-34, so rows 34
	 * to 50 show. The full clip is restored afterwards.
	 */
	private void drawButton(com.a.a.e.o g, int x, int y, int frame) {
		g.setClip(x, y, 40, 17);
		g.a(this.buttonImage, x, y - frame * 17, 20);
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}

	/**
	 * State 10. Left soft turns sound on, at volume 1 with simpleSound or 2 otherwise, and only
	 * this branch calls updateMusic. Right soft sets volume 0. Either way, guide mode then moves
	 * on to the guide animation (9) and other modes to the menu.
	 */
	private void handleSoundKey(int key) {
		if (key == Config.keyLeftSoft) {
			if (Config.simpleSound) {
				midlet.musicVolume = 1;
			} else {
				midlet.musicVolume = 2;
			}
			midlet.updateMusic();
			if (Config.guideMode) {
				this.state = 9;
			} else {
				this.state = 0;
			}
		} else if (key == Config.keyRightSoft) {
			midlet.musicVolume = 0;
			if (Config.guideMode) {
				this.state = 9;
			} else {
				this.state = 0;
			}
		}
	}

	/**
	 * Touch counterpart of handleSoundKey; hits are tested with isSoftKey rather than inButton.
	 */
	private void handleSoundTouch(int x, int y) {
		if (DrawUtil.isSoftKey(x, y, Config.leftSoftArea)) {// 左软键
			if (Config.simpleSound) {
				midlet.musicVolume = 1;
			} else {
				midlet.musicVolume = 2;
			}
			midlet.updateMusic();
			if (Config.guideMode) {
				this.state = 9;
			} else {
				this.state = 0;
			}
		} else if (DrawUtil.isSoftKey(x, y, Config.rightSoftArea)) {// 右软键
			midlet.musicVolume = 0;
			if (Config.guideMode) {
				this.state = 9;
			} else {
				this.state = 0;
			}
		}
	}

	/**
	 * Help titles in a three-row scroll list driven by cursor. Layout 1 also shows the chosen menu
	 * label in angle brackets as the heading.
	 */
	private void drawHelpList(com.a.a.e.o g) {

		UiPainter.drawPanel(g);
		UiPainter.drawRightBar(g, 0);
		UiPainter.drawMenuBar(g, 1);

		if (Config.layoutType == 1) {
			DrawUtil.drawOutlinedText(g,
					"<" + itemLabels[selectedIndex] + ">",
					(Config.originX + 153), (Config.originY + 17),
					17, 0xffffff, 0);
			cursor.drawScrollList(g, TextTable.helpTable[0],
					Config.originX + 23, (Config.originY + 120),
					194, 3);
		} else if (Config.layoutType == 2) {
			cursor.drawScrollList(g, TextTable.helpTable[0],
					Config.originX + 0, (Config.originY + 30), 176, 3);
		}

	}

	/**
	 * Advances one step for the given button and returns true once the step reaches its delay, so
	 * the button is no longer drawn. On the first call, buttons 0 and 1 jump to steps 2 and 5
	 * while button 2 stays at 0, so they finish on calls 46, 33 and 54. The switch maps steps to
	 * frames: runs of three steps per frame up to step 26, then runs of two up to 44, then one
	 * step per frame up to 53. Past 53, the last frame stays.
	 */
	private boolean drawFadeStep(com.a.a.e.o g, int x, int y, int button) {
		boolean done = true;
		if (this.buttonStep[button] == 0) {
			if (button == 1) {
				this.buttonStep[button] = 5;
			} else if (button == 0) {
				this.buttonStep[button] = 2;
			}
		}
		switch (this.buttonStep[button]) {
		case 0:
		case 1:
		case 2:
		case 9:
		case 10:
		case 11:
		case 18:
		case 19:
		case 20:
		case 27:
		case 28:
		case 33:
		case 34:
		case 39:
		case 40:
		case 45:
		case 48:
		case 51:
			this.buttonFrame[button] = 0;
			break;
		case 3:
		case 4:
		case 5:
		case 12:
		case 13:
		case 14:
		case 21:
		case 22:
		case 23:
		case 29:
		case 30:
		case 35:
		case 36:
		case 41:
		case 42:
		case 46:
		case 49:
		case 52:
			this.buttonFrame[button] = 1;
			break;
		case 6:
		case 7:
		case 8:
		case 15:
		case 16:
		case 17:
		case 24:
		case 25:
		case 26:
		case 31:
		case 32:
		case 37:
		case 38:
		case 43:
		case 44:
		case 47:
		case 50:
		case 53:
			this.buttonFrame[button] = 2;
			break;
		}
		// Done only when the step has reached the delay; the image below is drawn while this is
		// still false.
		if (this.buttonStep[button] < this.buttonDelays[button]) {
			done = false;
		}
		if (!done) {
			g.a(this.buttonImages[this.buttonFrame[button]],
					x, y, 20);
		}
		this.buttonStep[button]++;
		return done;
	}

	/**
	 * State 0 by touch. In a guide intro, any touch with positive coordinates dismisses the
	 * prompt; the cleared value -999 fails that test. Up or left areas fall through to the
	 * decrement at the end. Down or right advance with wrap. The preview area starts only when a
	 * save record exists, and right soft only when none does.
	 */
	private void handleSelectionTouch(int x, int y) {

		if (introActive && Config.guideMode) {
			if (x > 0 && y > 0)
				introActive = false;
		} else {
			if (!DrawUtil.inButton(x, y, Config.upArea, true)
					&& !DrawUtil.inButton(x, y, Config.leftArea, true)) {
				if (DrawUtil.inButton(x, y, Config.downArea, true)
						|| DrawUtil.inButton(x, y, Config.rightArea, true)) {
					selectedIndex++;
					if (selectedIndex > itemKinds.length - 1) {
						selectedIndex = 0;
					}
					// Without an autosave, a kind-1 entry is skipped by one extra step in the same
					// direction.
					if (!allowLocked) {
						if (itemKinds[selectedIndex] == 1) {
							selectedIndex++;
						}
					}
				} else if (DrawUtil.inButton(x, y, Config.leftSoftArea, true)) {
					pendingAction = itemKinds[selectedIndex];
				} else if (DrawUtil.inButton(x, y, Config.previewArea, true)) {
					if (hasPreview) {
						if (Config.saveRecord != null) {
							pendingGame = true;
							this.state = 8;
						}
					}
				}
				else if (DrawUtil.inButton(x, y, Config.rightSoftArea, true)) {
					if (hasPreview) {
						if (Config.saveRecord == null) {
							pendingGame = true;
							this.state = 8;
						}
					}
				}
				// Every branch except up and left leaves here, so the decrement below runs only
				// for those two areas.
				return;
			}
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = itemKinds.length - 1;
			}
			if (!allowLocked) {
				if (itemKinds[selectedIndex] == 1) {
					selectedIndex--;
				}
			}

		}
	}

	/**
	 * State 0. The screen is cleared to black, then the menu image is drawn centred, then the
	 * highlighted item. The guide intro returns early with only the blink prompt. pendingAction is
	 * acted on after painting, so its state change shows on the next frame.
	 */
	private void drawMainMenu(com.a.a.e.o g) {
		g.setColor(0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		if (!menuHidden) {
			g.a(menuImage, Config.screenWidth >> 1,
					Config.screenHeight >> 1, 3);
			if (introActive && Config.guideMode) {
				blinkCounter++;
				if (blinkCounter < 15) {
					DrawUtil.drawOutlinedText(g,
							"\u6309\u4efb\u610f\u952e\u8fdb\u5165\u6e38\u620f",
							Config.screenWidth >> 1, Config.screenHeight - 40,
							17, 0xffffff, 0);
					return;
				}
				if (blinkCounter > 30) {
					blinkCounter = 0;
				}
				return;
			}
			if (!hideHighlight) {
				// Devices with alpha support and those without get different fill values for the
				// highlight bar; its width leaves highlightX free on each side.
				if (Config.supportsAlpha) {
					DrawUtil.drawTiledBar(g, highlightX, highlightY,
							Config.screenWidth - (highlightX << 1),
							Config.font.getHeight() + 3, -939524096);
				} else {
					DrawUtil.drawTiledBar(g, highlightX, highlightY,
							Config.screenWidth - (highlightX << 1),
							Config.font.getHeight() + 3, -1);
				}
			}
			if (itemKinds[selectedIndex] == 8 && Config.guideMode) {
				g.setColor(0xff0000);
			} else {
				g.setColor(normalColor);
			}
			if (selectedIndex == selectedItem) {
				g.setColor(0xff0000);
			}
			g.a(itemLabels[selectedIndex], Config.screenWidth >> 1,
					highlightY + 1, 17);
			// 选中框宽度：文字宽度再加三个汉字宽
			int width = 0;
			for (int j = 0; j < 3; j++) {
				width += Config.font.charWidth('\u56fd');
			}
			for (int j = 0; j < itemLabels[selectedIndex].length(); j++) {
				width += Config.font.charWidth(itemLabels[selectedIndex].charAt(j));
			}
			// In the vertical position, + binds before >>, so the bar height (font height + 3) is
			// halved and the border is centred on it.
			UiPainter.drawAnimatedBorder(g,
					(Config.screenWidth >> 1) - (width >> 1),
					highlightY + (Config.font.getHeight() + 3 >> 1)
							- (UiPainter.getEdgeHeight() >> 1),
					width, true);
		}
		if (hasPreview) {
			g.a(previewImage, Config.screenWidth, Config.screenHeight, 40);
		}
		if (Config.debug) {
			DrawUtil.drawOutlinedText(g, "DeBug", 0, 0, 20, 0xffffff, 0);
		}
		if (Config.free) {
			DrawUtil.drawOutlinedText(g, "Free", 0, 20, 20, 0xffffff, 0);
		}
		// The subclass overlay is drawn after the standard elements, so it appears on top of them.
		drawOverlay(g);
		switch (pendingAction) {
		// Kind 0 (new game) goes to the overwrite confirmation when an autosave exists, and
		// otherwise straight to the hand-over with the player stopped.
		case 0:
			if (allowLocked) {
				this.state = -1;
				break;
			}
			this.state = 1;
			if (midlet.musicVolume != 0) {
				try {
					midlet.player.stop();
					midlet.player.seek(0L);
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
			break;
		case 1:
			this.state = 2;
			if (midlet.musicVolume != 0) {
				try {
					midlet.player.stop();
					midlet.player.seek(0L);
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
			break;
		case 2:
			this.state = 3;
			break;
		case 3:
			this.state = 4;
			break;
		case 4:
			this.state = 5;
			break;
		case 5:
			this.state = 6;
			break;
		case 6:
			this.state = 16;
			break;
		case 7:
			pendingGame = true;
			this.state = 8;
			break;
		case 8:
			this.state = 12;
			break;
		case 9:
			this.state = 15;
			break;
		case 10:
			this.state = 14;
			break;
		case 11:
			this.state = 17;
			break;
		case 12:
			this.state = 18;
			break;
		default:
			break;
		}
		// Cleared whether or not a case matched, so one press triggers one transition.
		pendingAction = -1;
	}

	/**
	 * Touch version of handleOptionKey. With simpleSound, volume toggles between 0 and 1.
	 * Otherwise it is clamped to 0..3, which must stay within midlet.volumeLabels for drawVolume.
	 */
	private void handleOptionTouch(int x, int y) {
		if (DrawUtil.inButton(x, y, Config.upArea, true)) {
			if (Config.simpleSound) {
				if (midlet.musicVolume == 0) {
					midlet.musicVolume = 1;
				} else if (midlet.musicVolume == 1) {
					midlet.musicVolume = 0;
				}
			} else if (--midlet.musicVolume < 0) {
				midlet.musicVolume = 0;
			}
			midlet.updateMusic();
		} else if (DrawUtil.inButton(x, y, Config.downArea, true)) {
			if (Config.simpleSound) {
				if (midlet.musicVolume == 0) {
					midlet.musicVolume = 1;
				} else if (midlet.musicVolume == 1) {
					midlet.musicVolume = 0;
				}
			} else if (++midlet.musicVolume > 3) {
				midlet.musicVolume = 3;
			}
			midlet.updateMusic();
		}
		else if (DrawUtil.inButton(x, y, Config.rightSoftArea, true)) {
			this.state = 0;
		}
	}

	/**
	 * State 0 by key. In a guide intro, any real key dismisses the prompt, since only the cleared
	 * value -999 fails key > -999. Navigation wraps like the touch version. Fire, 5 or left soft
	 * records the entry's kind, and right soft starts only when a preview is shown.
	 */
	private void handleMenuKey(int key) {

		if (introActive && Config.guideMode) {
			if (key > -999)
				introActive = false;
		} else {
			if (key == Config.keyUp || key == Config.keyLeft || key == Config.keyNum2 || key == Config.keyNum4) {
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = itemKinds.length - 1;
				}
				if (!allowLocked) {
					if (itemKinds[selectedIndex] == 1) {
						selectedIndex--;
					}
				}
			} else if (key == Config.keyDown || key == Config.keyRight || key == Config.keyNum8 || key == Config.keyNum6) {
				selectedIndex++;
				if (selectedIndex > itemKinds.length - 1) {
					selectedIndex = 0;
				}
				if (!allowLocked) {
					if (itemKinds[selectedIndex] == 1) {
						selectedIndex++;
					}
				}
			} else if (key == Config.keyFire || key == Config.keyNum5 || key == Config.keyLeftSoft){
				pendingAction = itemKinds[selectedIndex];
			}else if(key == Config.keyRightSoft){
				if(hasPreview){
					pendingGame = true;
					this.state = 8;
				}
			}
			// 按键序列 1-0-0-2-0-0 开启调试，2-0-0-1-0-0 开启全部关卡
			if (key == 49) {
				if (cheatStep1 == 0) {
					cheatStep1 = 1;
				} else {
					cheatStep1 = 0;
				}
				if (cheatStep2 == 3) {
					cheatStep2 = 4;
				} else {
					cheatStep2 = 0;
				}
			} else if (key == 50) {
				if (cheatStep1 == 3) {
					cheatStep1 = 4;
				} else {
					cheatStep1 = 0;
				}
				if (cheatStep2 == 0) {
					cheatStep2 = 1;
				} else {
					cheatStep2 = 0;
				}
			} else if (key == 48) {
				if (cheatStep1 == 1) {
					cheatStep1 = 2;
				} else if (cheatStep1 == 2) {
					cheatStep1 = 3;
				} else if (cheatStep1 == 4) {
					cheatStep1 = 5;
				} else if (cheatStep1 == 5) {
					cheatStep1 = 0;
					Config.debug = true;
				} else {
					cheatStep1 = 0;
				}

				if (cheatStep2 == 1) {
					cheatStep2 = 2;
				} else if (cheatStep2 == 2) {
					cheatStep2 = 3;
				} else if (cheatStep2 == 4) {
					cheatStep2 = 5;
				} else if (cheatStep2 == 5) {
					cheatStep2 = 0;
					Config.free = true;
				} else {
					cheatStep2 = 0;
				}
			}
		}

	}

	/**
	 * Which soft key confirms depends on whether a save record exists. With one, left confirms and
	 * right cancels; without one, the two are swapped. Confirming exits with no scene in guide
	 * mode or without a preview, and otherwise sets pendingGame and state 8.
	 */
	private void handleExitTouch(int x, int y) {
		if (Config.saveRecord != null) {
			if (DrawUtil.inButton(x, y, Config.leftSoftArea, true)) {
				if (Config.guideMode) {
					returnToScene = false;
					this.pendingReturn = true;
				} else {
					if (hasPreview) {
						pendingGame = true;
						this.state = 8;
					} else {
						returnToScene = false;
						this.pendingReturn = true;
					}
				}

			} else if (DrawUtil.inButton(x, y, Config.rightSoftArea, true)) {
				this.state = 0;
			}
		} else {
			if (DrawUtil.inButton(x, y, Config.rightSoftArea, true)) {
				if (Config.guideMode) {
					returnToScene = false;
					this.pendingReturn = true;
				} else {
					if (hasPreview) {
						pendingGame = true;
						this.state = 8;
					} else {
						returnToScene = false;
						this.pendingReturn = true;
					}
				}
			} else if (DrawUtil.inButton(x, y, Config.leftSoftArea, true)) {
				this.state = 0;
			}
		}
	}

	/**
	 * The cursor sees the key first, so fire opens the help page (-3) for the entry just selected.
	 * Right soft resets the list and returns to the menu.
	 */
	private void handleHelpListKey(int key) {
		cursor.handleKey(key);
		if (key == Config.keyRightSoft) {
			cursor.reset();
			this.state = 0;
		} else if (key == Config.keyFire || key == Config.keyNum5
				|| key == Config.keyLeftSoft) {
			this.state = -3;
		}
	}

	/**
	 * Leaving rewinds the text box scroll so the next page opened starts at the top.
	 */
	private void handleHelpPageKey(int key) {
		textBox.onKeyPressed(key);
		if (key == Config.keyRightSoft || key == Config.keyFire
				|| key == Config.keyNum5) {
			this.state = 3;
			textBox.resetScroll();
		}
	}

	private void handleAboutKey(int key) {
		textBox.onKeyPressed(key);
		if (key == Config.keyRightSoft || key == Config.keyFire
				|| key == Config.keyNum5) {
			this.state = 0;
			textBox.resetScroll();
		}

	}

	/**
	 * Key counterpart of handleOptionTouch; up, left, 2 or 4 lower the volume, and down, right, 8
	 * or 6 raise it.
	 */
	private void handleOptionKey(int key) {
		if (key == Config.keyUp || key == Config.keyLeft || key == Config.keyNum2 || key == Config.keyNum4) {
			if (Config.simpleSound) {
				if (midlet.musicVolume == 0) {
					midlet.musicVolume = 1;
				} else if (midlet.musicVolume == 1) {
					midlet.musicVolume = 0;
				}
			} else if (--midlet.musicVolume < 0) {
				midlet.musicVolume = 0;
			}
			midlet.updateMusic();
		} else if (key == Config.keyDown || key == Config.keyRight || key == Config.keyNum8 || key == Config.keyNum6) {
			if (Config.simpleSound) {
				if (midlet.musicVolume == 0) {
					midlet.musicVolume = 1;
				} else if (midlet.musicVolume == 1) {
					midlet.musicVolume = 0;
				}
			} else if (++midlet.musicVolume > 3) {
				midlet.musicVolume = 3;
			}
			midlet.updateMusic();
		} else if (key == Config.keyRightSoft) {
			this.state = 0;
		}
	}

	/**
	 * Keys always confirm with right soft and cancel with left, unlike handleExitTouch, whose
	 * sides depend on the save record.
	 */
	private void handleExitKey(int key) {
		if (key == Config.keyRightSoft) {
			if (Config.guideMode) {
				returnToScene = false;
				this.pendingReturn = true;
			} else if (hasPreview) {
				pendingGame = true;
				this.state = 8;
			} else {
				returnToScene = false;
				this.pendingReturn = true;
			}
		} else if (key == Config.keyLeftSoft) {
			this.state = 0;
		}
	}

	/**
	 * Overwrite confirmation in the same layout as drawPauseScreen, with confirmLabels.
	 * confirmLabels[0] is drawn only in layout 1.
	 */
	private void drawConfirm(com.a.a.e.o g) {
		UiPainter.drawPanel(g);
		if (Config.layoutType == 1) {
			DrawUtil.drawOutlinedText(g, confirmLabels[0],
					Config.originX + 153, Config.originY + 17, 17, 0xffffff, 0);
			UiPainter.drawPanelFrame(g, Config.originX + 23, 120, 194,
					Config.font.getHeight() * 4, true);
			DrawUtil.drawOutlinedText(g, confirmLabels[1],
					Config.screenWidth >> 1, 125, 17, 0xffffff, 0);
			DrawUtil.drawOutlinedText(g, confirmLabels[2],
					Config.screenWidth >> 1, Config.font.getHeight() * 2 + 130,
					17, 0xffffff, 0);
		} else if (Config.layoutType == 2) {
			UiPainter.drawPanelFrame(g, Config.originX + 0,
					Config.originY + 35, 176, Config.font.getHeight() * 4, true);
			DrawUtil.drawOutlinedText(g, confirmLabels[1],
					Config.screenWidth >> 1, Config.originY + 40, 17, 0xffffff, 0);
			DrawUtil.drawOutlinedText(g, confirmLabels[2],
					Config.screenWidth >> 1, Config.font.getHeight() * 2 + 45
							+ Config.originY, 17, 0xffffff, 0);
		}
		UiPainter.drawRightBar(g, 0);
		UiPainter.drawMenuBar(g, 4);
	}

	/**
	 * Dispatches one recorded key by state, then marks it consumed, so a press acts on one frame
	 * only. While inputLocked is set, nothing runs and the key stays recorded.
	 */
	private void handleKeyInput(int key) {
		if (!inputLocked) {
			switch (this.state) {
			case -3:
				handleHelpPageKey(key);
				break;
			case -1:
				handleOverwriteKey(key);
				break;
			case 0:
				handleMenuKey(key);
				break;
			case 3:
				handleHelpListKey(key);
				break;
			case 4:
				handleOptionKey(key);
				break;
			case 5:
				handleAboutKey(key);
				break;
			case 6:
				handleExitKey(key);
				break;
			case 10:
				handleSoundKey(key);
				break;
			// Any real key ends the pause: the saved state returns and updateMusic is called.
			case 11:
				if (key != -999) {
					this.state = pausedState;
					midlet.updateMusic();
					paused = false;
				}
				break;
			// Left soft either flags a return, with pendingFlag false choosing mainScene in guide
			// mode, or opens mainScene right away. Right soft goes back to the menu.
			case 12:
				if (key == Config.keyLeftSoft) {
					if (returnToScene) {
						pendingFlag = false;
						this.pendingReturn = true;
						break;
					}
					midlet.openUrl(mainScene);
					break;
				}
				if (key == Config.keyRightSoft) {
					this.state = 0;
				}
				break;
			// Left soft returns to backScene, by flag or directly. Right soft exits without
			// opening a scene.
			case 13:
				if (key == Config.keyLeftSoft) {
					if (returnToScene) {
						pendingFlag = true;
						this.pendingReturn = true;
						break;
					}
					midlet.openUrl(backScene);
					break;
				}
				if (key == Config.keyRightSoft) {
					returnToScene = false;
					this.pendingReturn = true;
				}
				break;
			default:
				break;
			}
			pressedKey = -999;
		}
	}

	/**
	 * State 9. The guide branch centres a 176x208 area with a fixed offset, shows static images
	 * for 20 frames, and then fades the three buttons. Only button 2 finishing sets done; 31
	 * further frames later it moves to state 19 and starts music. The other branch pages through
	 * the logos and then moves to the sound prompt.
	 */
	private void drawLogo(com.a.a.e.o g) {
		boolean done = false;
		if (Config.guideMode) {
			int x = (Config.screenWidth - 176 >> 1) - 32;
			int y = (Config.screenHeight - 208 >> 1) - 50;
			g.setColor(0);
			g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
			g.a(yesImage, x + 0, y + 50, 20);
			if (++idleTicks > 20) {
				if (drawFadeStep(g, x + 42, y + 121, 0)) {
					g.a(g5Image, x + 42, y + 131, 20);
				}
				if (drawFadeStep(g, x + 94, y + 121, 1)) {
					g.a(fingerImage, x + 95, y + 128, 20);
				}
				if (drawFadeStep(g, x + 146, y + 121, 2)) {
					g.a(g6Image, x + 148, y + 131, 20);
					done = true;
				}
			} else {
				g.a(fingerImage, x + 43, y + 128, 20);
				g.a(g4Image, x + 95, y + 136, 20);
				g.a(g3Image, x + 147, y + 136, 20);
			}
			if (done && animTicks++ > 30) {
				this.state = 19;
				midlet.playMusic("bei", true);
				midlet.updateMusic();
			}
		} else {
			// The comparison uses the count before increment. Logo 0 shows for timings[0]+1
			// frames; later logos also get the frame on which they were switched in, so
			// timings[i]+2. For example, timings[0]=3 shows logo 0 on four frames.
			if (frameCount++ > timings[logoIndex]) {
				frameCount = 0;
				logoIndex++;
			}
			// colors, positions, timings and logoImages need at least logoCount entries. Once the
			// index reaches logoCount, nothing is drawn and the state changes.
			if (logoIndex >= logoCount) {
				this.state = 10;
			} else {
				g.setColor(colors[logoIndex]);
				g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
				g.a(logoImages[logoIndex],
						positions[logoIndex][0] + (Config.screenWidth >> 1),
						positions[logoIndex][1] + (Config.screenHeight >> 1), 3);
			}
		}
	}

	/**
	 * Only the text box states use releases. The key is cleared even while input is locked.
	 */
	private void handleKeyRelease(int key) {
		switch (this.state) {
		case -3:
			textBox.onKeyReleased(key);
			break;
		case 5:
			textBox.onKeyReleased(key);
			break;
		default:
			break;
		}
		releasedKey = -999;
	}

	/**
	 * State 10. Guide mode stacks images and draws button cells 0 and 1 in the bottom corners.
	 * Otherwise soundPrompt[0] is the message and entries 1 and 2 are drawn in the left and right
	 * corners, so three entries are required.
	 */
	private void drawSoundPrompt(com.a.a.e.o g) {
		g.setColor(0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		if (Config.guideMode) {
			g.a(showImage, Config.screenWidth >> 1, 30, 17);
			g.a(xsImage, Config.screenWidth >> 1,
					showImage.getHeight() + 30 + 5, 17);
			g.a(endImage, Config.screenWidth >> 1,
					Config.screenHeight - 50, 17);
			drawButton(g, 0, Config.screenHeight - 18, 0);
			drawButton(g, Config.screenWidth - 40, Config.screenHeight - 18, 1);
		} else {
			DrawUtil.drawOutlinedText(g, soundPrompt[0],
					Config.screenWidth >> 1, (Config.screenHeight >> 1) - 30,
					17, 0xffffff, 0);
			DrawUtil.drawOutlinedText(g, soundPrompt[1], 6,
					Config.screenHeight - 3, 36, 0xffffff, 0);
			DrawUtil.drawOutlinedText(g, soundPrompt[2],
					Config.screenWidth - 3, Config.screenHeight - 3, 40,
					0xffffff, 0);
		}
	}

	/**
	 * State 2. Without an autosave this behaves as a new game. Otherwise it is the same hand-over
	 * as drawGame, but calls startGame(false).
	 */
	private void drawContinue(com.a.a.e.o g) {
		if (!allowLocked) {
			drawGame(g);
		} else {
			// thresholdReached is cleared at once so startGame runs only once. Menu resources are
			// dropped and gc is requested beforehand.
			transition.tick(g);
			if (transition.thresholdReached) {
				transition.thresholdReached = false;
				releaseResources();
				System.gc();
				midlet.startGame(false);
			} else if (transition.capReached) {
				midlet.updateMusic();
				this.running = false;
				midlet.enterGameScreen();
				dispose();
			}
		}
	}

	/**
	 * State 1. The transition is ticked every frame; at its threshold the game starts with true,
	 * and at its cap music is updated, the loop stops, the game screen takes over and references
	 * are dropped.
	 */
	private void drawGame(com.a.a.e.o g) {
		transition.tick(g);
		if (transition.thresholdReached) {
			transition.thresholdReached = false;
			releaseResources();
			System.gc();
			midlet.startGame(true);
		} else if (transition.capReached) {
			midlet.updateMusic();
			this.running = false;
			midlet.enterGameScreen();
			dispose();
		}
	}

	/**
	 * State 4. midlet.volumeLabels is indexed by the current volume, so it must cover every value
	 * the option handlers allow. settingLabels[0] is the label and settingLabels[1] a hint line.
	 */
	private void drawVolume(com.a.a.e.o g) {
		UiPainter.drawPanel(g);
		if (Config.layoutType == 1) {
			DrawUtil.drawOutlinedText(g,
					"<" + itemLabels[selectedIndex] + ">",
					(Config.originX + 153), (Config.originY + 17),
					17, 0xffffff, 0);
			UiPainter.drawPanelFrame(g, Config.originX + 23, 120, 194,
					Config.font.getHeight() * 4, true);
			DrawUtil.drawOutlinedText(g, settingLabels[0] + "\uff1a< "
					+ midlet.volumeLabels[midlet.musicVolume] + " >",
					Config.screenWidth >> 1, 125, 17, 0xffffff, 0);
			DrawUtil.drawOutlinedText(g, settingLabels[1],
					Config.screenWidth >> 1, Config.font.getHeight() * 2 + 130,
					17, 0xffffff, 0);
		} else if (Config.layoutType == 2) {
			UiPainter.drawPanelFrame(g, Config.originX + 0,
					Config.originY + 35, 176, Config.font.getHeight() * 4, true);
			DrawUtil.drawOutlinedText(g, settingLabels[0] + "\uff1a< "
					+ midlet.volumeLabels[midlet.musicVolume] + " >",
					Config.screenWidth >> 1, Config.originY + 40, 17, 0xffffff, 0);
			DrawUtil.drawOutlinedText(g, settingLabels[1],
					Config.screenWidth >> 1, Config.font.getHeight() * 2 + 45
							+ Config.originY, 17, 0xffffff, 0);
		}
		UiPainter.drawRightBar(g, 0);
	}

	/**
	 * Records a key release, ignored in the landscape case in which run() only shows the rotate
	 * hint; the same screen test guards every input callback.
	 */
	@Override
	public synchronized void P(int key) {
		if (Config.screenWidth != 640 || getHeight() == 360) {
			this.releasedKey = key;
		}
	}

	/**
	 * Must assign transition. The constructor calls it after the start state, textBox and cursor
	 * are set, and the hand-over states tick it each frame.
	 */
	public abstract void createTransition();

	/**
	 * Copies every array into a new one, so the caller's arrays can change later without effect.
	 * logoTimes and logoColors need at least logoCount entries, and labels sets the menu items.
	 */
	public final void setup(int logoCount, int[] logoTimes, int[] logoColors,
			String[] labels, int highlightY, int extra, int normalColor,
			int highlightX, String mainScene, String[] soundTexts,
			String[] exitTexts) {
		this.logoCount = logoCount;
		colors = new int[logoColors.length];
		timings = new int[logoTimes.length];
		for (int j = 0; j < logoTimes.length; j++) {
			timings[j] = logoTimes[j];
		}
		for (int j = 0; j < colors.length; j++) {
			colors[j] = logoColors[j];
		}
		itemLabels = new String[labels.length];
		for (int j = 0; j < itemLabels.length; j++) {
			itemLabels[j] = labels[j];
		}
		this.highlightY = highlightY;
		this.normalColor = normalColor;
		this.highlightX = highlightX;
		this.mainScene = mainScene;
		soundPrompt = new String[soundTexts.length];
		for (int j = 0; j < soundPrompt.length; j++) {
			soundPrompt[j] = soundTexts[j];
		}
		exitPrompt = new String[exitTexts.length];
		for (int j = 0; j < exitPrompt.length; j++) {
			exitPrompt[j] = exitTexts[j];
		}
	}

	/**
	 * settingLabels needs three entries, since volume uses 0 and 1 and the about page uses 2.
	 * confirm needs three, for title and two lines.
	 */
	public final void setLabels(String[] labels, String[] confirm) {
		settingLabels = new String[labels.length];
		for (int j = 0; j < settingLabels.length; j++) {
			settingLabels[j] = labels[j];
		}
		confirmLabels = new String[confirm.length];
		for (int j = 0; j < confirmLabels.length; j++) {
			confirmLabels[j] = confirm[j];
		}
	}

	/**
	 * Each row needs at least two values, x and y offsets from the centre; extra values are
	 * ignored.
	 */
	public final void setPositions(int[][] points) {
		positions = new int[points.length][2];
		for (int j = 0; j < positions.length; j++) {
			positions[j][0] = points[j][0];
			positions[j][1] = points[j][1];
		}
	}

	/**
	 * Hide callback: unless Config.pauseLocked or Config.pauseSuppressed is set, it stops the music and
	 * switches to paused state 11. pausedState is recorded only on the first hide, so a second
	 * hide while already paused does not overwrite it with 11.
	 */
	@Override
	public synchronized void aw() {
		if (!Config.pauseLocked && !Config.pauseSuppressed && running) {
			if (midlet.musicVolume != 0) {
				try {
					midlet.player.stop();
					midlet.player.seek(0L);
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
			if (!paused) {
				pausedState = this.state;
				paused = true;
			}
			// State 11 is painted by drawPauseScreen in run() and left on any key or touch, which
			// restores pausedState.
			this.state = 11;
		}
	}

	@Override
	public void ax() {
	}

	/**
	 * Feeds the release x to the text box scroll in states -3 and 5, then clears both coordinates
	 * each frame, even while input is locked.
	 */
	public final void handlePointerRelease() {
		switch (this.state) {
		case -3:
			textBox.onScroll(releaseX);
			break;
		case 5:
			textBox.onScroll(releaseX);
			break;
		default:
			break;
		}
		// 抬起清空
		this.releaseX = -999;
		this.releaseY = -999;
	}

	/**
	 * running is set before the thread starts, so run() does not find it false and return at once.
	 */
	public final void start() {
		running = true;
		new Thread(this).start();
	}

	/**
	 * Array length sets the menu wrap-around, so it must match the number of labels.
	 */
	public final void setItemKinds(int[] kinds) {
		itemKinds = new int[kinds.length];
		for (int j = 0; j < itemKinds.length; j++) {
			itemKinds[j] = kinds[j];
		}
	}

	/**
	 * Only the newest press per frame is kept; two presses within one 32 ms frame lose the first.
	 */
	@Override
	public synchronized void keyPressed(int key) {
		if (Config.screenWidth != 640 || getHeight() == 360) {
			this.pressedKey = key;
		}
	}

	/**
	 * Runs inside the constructor before textBox, cursor and the transition exist, so an override
	 * must not use them.
	 */
	public abstract void initMenu();

	/**
	 * Stores the press position that handlePointerPress consumes on the next frame.
	 */
	@Override
	public synchronized void n(int x, int y) {
		if (Config.screenWidth != 640 || getHeight() == 360) {
			pointerX = x;
			this.pointerY = y;
		}
	}

	/**
	 * Called from drawMainMenu after the standard menu elements and before pendingAction is acted
	 * on.
	 */
	public abstract void drawOverlay(com.a.a.e.o g);

	/**
	 * Touch dispatch mirroring handleKeyInput, state by state. The coordinates are reset to -999
	 * afterwards, which is why the pause case and the guide intro test against that value.
	 */
	public final void handlePointerPress() {
		if (!inputLocked) {
			switch (this.state) {
			case -3:
				handleHelpPageTouch(pointerX, pointerY);
				break;
			case -1:
				handleOverwriteTouch(pointerX, pointerY);
				break;
			case 0:
				handleSelectionTouch(pointerX, pointerY);
				break;
			case 3:
				handleHelpListTouch(pointerX, pointerY);
				break;
			case 4:
				handleOptionTouch(pointerX, pointerY);
				break;
			case 5:
				handleAboutTouch(pointerX, pointerY);
				break;
			case 6:
				handleExitTouch(pointerX, pointerY);
				break;
			case 10:
				handleSoundTouch(pointerX, pointerY);
				break;
			case 11:
				if (pointerX != -999) {
					this.state = pausedState;
					midlet.updateMusic();
					paused = false;
				}
				break;
			case 12:
				if (DrawUtil.isSoftKey(pointerX, pointerY, Config.leftSoftArea)) {
					if (returnToScene) {
						pendingFlag = false;
						this.pendingReturn = true;
						break;
					}
					midlet.openUrl(mainScene);
					break;
				}
				if (DrawUtil.isSoftKey(pointerX, pointerY, Config.rightSoftArea)) {
					this.state = 0;
				}
				break;
			case 13:
				if (DrawUtil.isSoftKey(pointerX, pointerY, Config.leftSoftArea)) {
					if (returnToScene) {
						pendingFlag = true;
						this.pendingReturn = true;
						break;
					}
					midlet.openUrl(backScene);
					break;
				}
				if (DrawUtil.isSoftKey(pointerX, pointerY, Config.rightSoftArea)) {
					returnToScene = false;
					this.pendingReturn = true;
				}
				break;
			default:
				break;
			}
			pointerX = -999;
			pointerY = -999;
		}
	}

	/**
	 * Stores the release position that handlePointerRelease consumes.
	 */
	@Override
	public synchronized void o(int x, int y) {
		if (Config.screenWidth != 640 || getHeight() == 360) {
			this.releaseX = x;
			this.releaseY = y;
		}
	}

	/**
	 * Frame loop: paint, then input, then the timing. Input is handled after painting, so its
	 * effect shows on the next frame. Frames aim at 32 ms; a frame taking 12 ms sleeps 20 ms and
	 * continues, while one taking 32 ms or more still sleeps 10 ms.
	 */
	@Override
	public void run() {
		long secondStart = System.currentTimeMillis();
		while (running) {
			long frameStart = System.currentTimeMillis();
			if (Config.screenWidth == 640 && getHeight() != 360) {
				// 横屏时只提示旋转屏幕
				buffer.setClip(0, 0, 360, 640);
				buffer.setColor(0);
				buffer.fillRect(0, 0, 360, 640);
				buffer.setColor(0xffffff);
				buffer.a(Config.rotateHint, 180, 320, 17);
			} else {
				// The frame holds this screen's lock, as the input and hide callbacks do, so a key
				// or a pause that arrives meanwhile is neither cleared unread nor overwritten.
				synchronized (this) {
					if (this.state == 11) {
						drawPauseScreen(buffer);
					} else {
						paintCurrentState(buffer);
					}
					if (Config.inputMode == Config.keyInput) {
						handleKeyInput(pressedKey);
						handleKeyRelease(releasedKey);
					} else if (Config.inputMode == Config.touchInput) {
						handlePointerPress();
						handlePointerRelease();
					} else if (Config.inputMode == Config.mixedInput) {
						handlePointerPress();
						handlePointerRelease();
						handleKeyInput(pressedKey);
						handleKeyRelease(releasedKey);
					}
				}
			}
			cu();
			long now = System.currentTimeMillis();
			if (now - secondStart < 1000L) {
				fpsCounter++;
			} else {
				fpsCounter = 0;
				secondStart = now;
			}
			long elapsed = now - frameStart;
			try {
				if (elapsed < 32L) {
					Thread.sleep(32L - (now - frameStart));
					continue;
				}
				Thread.sleep(10L);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * A pending return takes priority. The scene is chosen, music is muted, menu resources are
	 * released, the loop is stopped and the midlet exits. Otherwise it paints by state. State 16
	 * clears pendingGame and then either flags a return or goes back to the menu and opens
	 * mainScene.
	 */
	private void paintCurrentState(com.a.a.e.o g) {
		if (this.pendingReturn) {
			if (returnToScene) {
				if (Config.guideMode) {
					if (this.pendingFlag)
						midlet.openUrl(backScene);
					else
						midlet.openUrl(mainScene);
				} else {
					if (this.pendingGame)
						midlet.openUrl(backScene);
					else
						midlet.openUrl(mainScene);
				}
			}
			// 关闭音乐播放
			midlet.musicVolume = 0;
			midlet.updateMusic();

			releaseResources();
			this.running = false;
			this.pendingReturn = false;
			this.midlet.exitMidlet();
		} else {
			switch (this.state) {
			case -3:
				drawHelpPage(g);
				break;
			case -1:
				drawConfirm(g);
				break;
			case 0:
				drawMainMenu(g);
				break;
			case 1:
				drawGame(g);
				break;
			case 2:
				drawContinue(g);
				break;
			case 3:
				drawHelpList(g);
				break;
			case 4:
				drawVolume(g);
				break;
			case 5:
				drawAboutPage(g);
				break;
			case 6:
				drawExitConfirm(g);
				break;
			case 9:
				drawLogo(g);
				break;
			case 10:
				drawSoundPrompt(g);
				break;
			case 12:
				g.setColor(0);
				g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
				g.setColor(0xffffff);
				g.a("是否退出游戏", Config.screenWidth >> 1,
						(Config.screenHeight >> 1) - 30, 17);
				g.a("并进入更多游戏频道", Config.screenWidth >> 1,
						(Config.screenHeight >> 1) - 30
								+ (Config.font.getHeight() + 3), 17);
				g.a("是", 2, Config.screenHeight - 2, 36);
				g.a("否", Config.screenWidth - 2, Config.screenHeight - 2,
						40);
				break;
			case 13:
				g.setColor(0);
				g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
				g.a(this.exitImage, Config.screenWidth >> 1,
						Config.screenHeight >> 1, 3);
				g.setColor(0xffffff);
				g.a("更多精彩游戏", Config.screenWidth >> 1,
						(Config.screenHeight >> 1) - 30, 17);
				g.a("尽在游戏频道", Config.screenWidth >> 1,
						(Config.screenHeight >> 1) - 30
								+ (Config.font.getHeight() + 3), 17);
				g.a("wap.games.example", Config.screenWidth >> 1,
						(Config.screenHeight >> 1) - 30
								+ (Config.font.getHeight() + 3)
								+ (Config.font.getHeight() + 3), 17);
				drawButton(g, 0, Config.screenHeight - 18, 2);
				drawButton(g, Config.screenWidth - 40, Config.screenHeight - 18, 3);
				break;
			case 16:
				this.pendingGame = false;
				if (this.returnToScene) {
					pendingReturn = true;
					break;
				}
				this.state = 0;
				midlet.openUrl(mainScene);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Drops the menu's references before the game starts. After this, painting any menu state
	 * would dereference null, so only the hand-over, which ticks just the transition, and the exit
	 * path run afterwards.
	 */
	private void releaseResources() {
		if (textBox != null) {
			textBox = null;
		}
		if (menuImage != null) {
			menuImage = null;
		}
		if (logoImages != null) {
			for (int j = 0; j < logoImages.length; j++) {
				logoImages[j] = null;
			}
			logoImages = null;
		}
		if (itemLabels != null) {
			for (int j = 0; j < itemLabels.length; j++) {
				itemLabels[j] = null;
			}
			itemLabels = null;
		}
		if (mainScene != null) {
			mainScene = null;
		}
		if (backScene != null) {
			backScene = null;
		}
		if (soundPrompt != null) {
			for (int j = 0; j < soundPrompt.length; j++) {
				soundPrompt[j] = null;
			}
			soundPrompt = null;
		}
		if (exitPrompt != null) {
			for (int j = 0; j < exitPrompt.length; j++) {
				exitPrompt[j] = null;
			}
			exitPrompt = null;
		}
		if (cursor != null) {
			cursor = null;
		}
		if (colors != null) {
			colors = null;
		}
		if (confirmLabels != null) {
			for (int j = 0; j < confirmLabels.length; j++) {
				confirmLabels[j] = null;
			}
			confirmLabels = null;
		}
		if (settingLabels != null) {
			for (int j = 0; j < settingLabels.length; j++) {
				settingLabels[j] = null;
			}
			settingLabels = null;
		}
		if (timings != null) {
			timings = null;
		}
		if (buttonImages != null) {
			for (int j = 0; j < buttonImages.length; j++) {
				buttonImages[j] = null;
			}
			buttonImages = null;
		}
		if (fingerImage != null) {
			fingerImage = null;
		}
		if (g4Image != null) {
			g4Image = null;
		}
		if (g3Image != null) {
			g3Image = null;
		}
		if (g5Image != null) {
			g5Image = null;
		}
		if (g6Image != null) {
			g6Image = null;
		}
		if (showImage != null) {
			showImage = null;
		}
		if (endImage != null) {
			endImage = null;
		}
		if (yesImage != null) {
			yesImage = null;
		}
		if (exitImage != null) {
			exitImage = null;
		}
		if (buttonImage != null) {
			buttonImage = null;
		}
		if (xsImage != null) {
			xsImage = null;
		}
		if (buttonStep != null) {
			buttonStep = null;
		}
		if (buttonFrame != null) {
			buttonFrame = null;
		}
		if (buttonDelays != null) {
			buttonDelays = null;
		}
		if (previewImage != null) {
			previewImage = null;
		}
		if (positions != null) {
			for (int j = 0; j < positions.length; j++) {
				positions[j] = null;
			}
			positions = null;
		}
		if (itemKinds != null) {
			itemKinds = null;
		}
	}

	/**
	 * Drops the buffer, midlet and transition references; the transition's release() is run before
	 * its reference is cleared.
	 */
	private void dispose() {
		// Called only after running is cleared, so the loop ends once the current frame finishes.
		if (buffer != null) {
			buffer = null;
		}
		if (midlet != null) {
			midlet = null;
		}
		if (transition != null) {
			transition.release();
			transition = null;
		}
	}

	/**
	 * State 6. In layout 1 the frame is two font heights tall, centred vertically; with a 16-pixel
	 * font on a 320-pixel screen it starts at 160 + 8 - 16 = 152. It needs exitPrompt[0].
	 */
	private void drawExitConfirm(com.a.a.e.o g) {
		UiPainter.drawPanel(g);
		UiPainter.drawRightBar(g, 4);
		UiPainter.drawMenuBar(g, 0);
		if (Config.layoutType == 1) {
			UiPainter.drawPanelFrame(g,
					Config.originX + 23,
					(Config.font.getHeight() >> 1)
							+ (Config.screenHeight >> 1) + 0
							- Config.font.getHeight(),
					194, Config.font.getHeight() << 1, true);
			DrawUtil.drawOutlinedText(g,
					"<" + itemLabels[selectedIndex] + ">",
					(Config.originX + 153),
					(Config.originY + 17), 17, 0xffffff, 0);
			DrawUtil.drawOutlinedText(g, exitPrompt[0],
					Config.screenWidth >> 1, Config.screenHeight >> 1, 17, 0xffffff,
					0);
		} else if (Config.layoutType == 2) {
			UiPainter.drawPanelFrame(g,
					Config.originX + 0,
					(Config.screenHeight >> 1)
							- Config.font.getHeight() - 20, 176,
					Config.font.getHeight() * 3, true);
			DrawUtil.drawOutlinedText(g, exitPrompt[0],
					Config.screenWidth >> 1, (Config.screenHeight >> 1) - 20, 17,
					0xffffff, 0);
		}
	}

	/**
	 * The cursor handles the touch first, so left soft opens the page for the entry just touched.
	 */
	private void handleHelpListTouch(int x, int y) {
		cursor.handleTouch(x, y);
		if (DrawUtil.inButton(x, y, Config.rightSoftArea, true)) {
			cursor.reset();
			this.state = 0;
		} else if (DrawUtil.inButton(x, y, Config.leftSoftArea, true)) {
			this.state = -3;
		}
	}

	/**
	 * State 5. settingLabels[2] is the title and the about text the body, scrolled by textBox.
	 */
	private void drawAboutPage(com.a.a.e.o g) {
		UiPainter.drawPanel(g);
		UiPainter.drawRightBar(g, 0);

		if (Config.layoutType == 1) {
			DrawUtil.drawOutlinedText(g,
					"<" + itemLabels[selectedIndex] + ">",
					(Config.originX + 153), (Config.originY + 17),
					17, 0xffffff, 0);
		}
		textBox.drawTitledList(g, settingLabels[2],
				TextTable.aboutText);
	}

	/**
	 * State -3. Title and body come from rows 0 and 1 of helpTable at the cursor's index, so the
	 * page always matches the list selection.
	 */
	private void drawHelpPage(com.a.a.e.o g) {
		UiPainter.drawPanel(g);
		if (Config.layoutType == 1) {
			DrawUtil.drawOutlinedText(g,
					"<" + itemLabels[selectedIndex] + ">",
					(Config.originX + 153), (Config.originY + 17),
					17, 0xffffff, 0);
		}
		UiPainter.drawRightBar(g, 0);
		textBox.drawTitledList(g,
				TextTable.helpTable[0][cursor.getSelectedIndex()],
				TextTable.helpTable[1][cursor.getSelectedIndex()]);
	}

	/**
	 * Only right soft leaves; any other touch just goes to the text box.
	 */
	private void handleHelpPageTouch(int x, int y) {
		textBox.onPointerPressed(x, y);
		if (DrawUtil.inButton(x, y, Config.rightSoftArea, true)) {
			this.state = 3;
			textBox.resetScroll();
		}
	}

	/**
	 * Touch counterpart of handleAboutKey. Leaving rewinds the scroll and returns to the menu.
	 */
	private void handleAboutTouch(int x, int y) {
		textBox.onPointerPressed(x, y);
		if (DrawUtil.inButton(x, y, Config.rightSoftArea, true)) {

			this.state = 0;
			textBox.resetScroll();
		}
	}

}
