/*
 * Runs the in-game pause menu: a bar of five tabs that slides up from the screen bottom, and the
 * five pages those tabs open. The state field chooses the mode: 0 draws and navigates the tab bar,
 * 1 to 5 pass input and painting to one page each, and 10 frees every page and returns to the bar.
 * paint builds each page the first time its state is painted, and the page is kept until state 10
 * or destroy. Key and pointer presses are ignored until the slide-in ends, and closing the menu
 * gives the game back the mode saved at construction.
 */
package unnamed;

import com.a.a.e.o;
import com.a.a.e.p;

public final class MainMenu extends BaseScreen {
	
	/**
	 * Highlighted tab, kept in 0 to 4 by wrapping; choosing it sets state to selectedIndex + 1.
	 */
	public int selectedIndex;
	
	/**
	 * 0 is the tab bar, 1 to 5 the page for tab state - 1, and 10 a one-paint teardown back to 0.
	 */
	public int state;
	
	/**
	 * Pixels the bar sits below its rest position; drawMenu lowers it by 10 per paint, so starting
	 * at 50 it reaches 0 after five state-0 paints, and only then is input accepted.
	 */
	public int slideOffset = 50;
	
	public GameView game;
	
	public p menuImage, selectorImage;
	
	/**
	 * The game's returnMode when the menu was built, written back when the menu closes.
	 */
	public int previousState;
	
	/**
	 * The selected tab bobs by bobOffset, which swings between -2 and 2 one step per paint; bobUp
	 * gives the direction.
	 */
	public boolean bobUp;
	public int bobOffset;
	
	public UpgradeTable costs;
	
	/**
	 * The pages' texts. titles are the five tabs' titles. Pages 0 to 3 each read messages from 0
	 * with their own meaning, so paint hands each page its row of pageMessages. The system page
	 * reads labels 3 to 8 (labels 0 to 2 it takes from Config), its rows in the order of GameMenu's
	 * row state tables, and the buy categories; statNames name the figures that cultivation raises, in
	 * the order of UpgradeTable's upgradeGains columns.
	 */
	public String[] titles = { "状态", "技能", "物品", "修炼", "系统" };
	public String[] messages;
	public String[][] pageMessages = {
			{ "大侠~您的等级不够,无法装备!", "大侠~您的装备栏已满,无法卸下!", "更换", "卸下", "返回", "<未装备>",
					"<选择装备>", "<没有可装备的物品>" },
			{ "需要等级:", "需要元神:", "是否学习?", "<学习技能>", "当前等级:", "级", "下一等级:", "需要元神:", "点",
					"是否升级?", "<技能升级>", "大侠~您的等级不够,无法学习!", "大侠~您的元神不够哦!", "(∩_∩)学习成功!",
					"大侠~您的元神不够哦!", "(∩_∩)升级成功!", "元神不够,可在物品中使用周天丸!" },
			{ "<请选择物品种类>", "<当前药品栏为空>", "<当前装备栏为空>", "使用", "出售", "返回",
					"大侠~您的等级不够,无法装备!", "队伍中没有能装备它的人物!", "大侠~您的装备栏已满,无法卸下!",
					"(∩_∩)出售成功!", "生命已满,无需使用!", "真气已满,无需使用!" },
			{ "大侠~您的元神不够哦!", "(∩_∩)修炼成功!", "元神不够,可在物品中使用周天丸!" } };
	public String[] labels = { "", "", "", "当前没有存档!", "音乐", "<按方向键调节>", "是否返回主菜单?", "是否保存进度?",
			"是否读取进度?" };
	public String[] statNames = { "攻击", "防御", "暴击", "闪避" };
	public String[] listItemsWide = { "商店", "保存进度", "读取进度", "更多游戏", "游戏关于", "游戏设置", "游戏帮助",
			"返回主菜单" };
	public String[] listItemsNarrow = { "商店", "保存进度", "读取进度", "游戏设置", "游戏帮助", "返回主菜单" };
	/** The buy categories; picking row i opens ShopMenu's list i + 1, of which there are nine. */
	public String[] menuItems = { "药品", "10级装备", "20级装备", "30级装备", "40级装备", "50级装备", "60级装备", "武器",
			"防具" };
	public String errorText = "修炼尚未开启!";
	
	/**
	 * Created by paint and nulled by releaseSubScreens; while a page is null its input is dropped.
	 */
	public UnitInfoScreen firstPage;
	public SkillScreen secondPage;
	public ItemScreen thirdPage;
	public UpgradeMenu fourthPage; 
	public GameMenu fifthPage;
	
	/**
	 * returnMode is captured here, so the value restored on close is the one in force when the
	 * menu opened.
	 */
	public MainMenu(GameView core) {
		game = core;
		menuImage = DrawUtil.loadImage("/ui/menu");
		selectorImage = DrawUtil.loadImage("/ui/mi");
		previousState = game.returnMode;
		costs = new UpgradeTable();
	}
	
	private void drawMenu(o g, int xStart) {
		
		// Starting from 0 the offset runs -1, -2, then up to 2 and back, an eight-paint cycle.
		if (bobUp) {
			if (++bobOffset == 2) {
				bobUp = false;
			}
		}
		else {
			if (--bobOffset == -2) {
				bobUp = true;
			}
		}
		
		int screenOffset = Config.screenHeight - 65;
		int subOffset = Config.screenHeight - 37;
		
		// The bar is drawn at its current slide position before slideOffset is lowered, so each
		// paint shows the previous step.
		g.a(menuImage, Config.screenWidth >> 1, screenOffset + slideOffset, 17);
		
		if (slideOffset > 0) 
			slideOffset -= 10;
		else
			slideOffset = 0;
		
		// Tabs sit 43 pixels apart starting at xStart + 12, and only the selected tab adds
		// bobOffset to its y; for example, selectedIndex 2 bobs the tab at xStart + 98.
		if (selectedIndex == 0) {
		
			drawTab(g, xStart + 12 + 0, bobOffset + subOffset + slideOffset, 0);
			drawTab(g, xStart + 12 + 43, subOffset + slideOffset, 1);
			drawTab(g, xStart + 12 + 86, subOffset + slideOffset, 2);
			drawTab(g, xStart + 12 + 129, subOffset + slideOffset, 3);
			drawTab(g, xStart + 12 + 172, subOffset + slideOffset, 4);
		}
		else if (selectedIndex == 1) {
			drawTab(g, xStart + 12 + 0, subOffset + slideOffset, 0);
			drawTab(g, xStart + 12 + 43, bobOffset + subOffset + slideOffset, 1);
			drawTab(g, xStart + 12 + 86, subOffset + slideOffset, 2);
			drawTab(g, xStart + 12 + 129, subOffset + slideOffset, 3);
			drawTab(g, xStart + 12 + 172, subOffset + slideOffset, 4);
		}
		else if (selectedIndex == 2) {
			drawTab(g, xStart + 12 + 0, subOffset + slideOffset, 0);
			drawTab(g, xStart + 12 + 43, subOffset + slideOffset, 1);
			drawTab(g, xStart + 12 + 86, bobOffset + subOffset + slideOffset, 2);
			drawTab(g, xStart + 12 + 129, subOffset + slideOffset, 3);
			drawTab(g, xStart + 12 + 172, subOffset + slideOffset, 4);
		}
		else if (selectedIndex == 3) {
			drawTab(g, xStart + 12 + 0, subOffset + slideOffset, 0);
			drawTab(g, xStart + 12 + 43, subOffset + slideOffset, 1);
			drawTab(g, xStart + 12 + 86, subOffset + slideOffset, 2);
			drawTab(g, xStart + 12 + 129, bobOffset + subOffset + slideOffset, 3);
			drawTab(g, xStart + 12 + 172, subOffset + slideOffset, 4);
		}
		else if (selectedIndex == 4) {
			drawTab(g, xStart + 12 + 0, subOffset + slideOffset, 0);
			drawTab(g, xStart + 12 + 43, subOffset + slideOffset, 1);
			drawTab(g, xStart + 12 + 86, subOffset + slideOffset, 2);
			drawTab(g, xStart + 12 + 129, subOffset + slideOffset, 3);
			drawTab(g, xStart + 12 + 172, subOffset + bobOffset + slideOffset, 4);
		}
	}
	
	// The selector image holds five frames side by side; clip to the requested one.
	private void drawTab(o g, int x, int y, int frame) {
		// Each frame is one fifth of the width. Shifting the draw left by frame*w puts the chosen
		// frame inside the clip.
		int w = selectorImage.getWidth() / 5;
		// With a 215-pixel-wide image, w is 43 and frame 2 is drawn from x - 86, so image columns
		// 86 to 128 fall inside the clip.
		g.setClip(x, y, w, selectorImage.getHeight());
		g.a(selectorImage, x - (frame * w), y, 20);
		// Resetting the clip to the full screen keeps later drawing from being confined to this
		// tab.
		g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
	}
	
	/**
	 * Nulling each page makes paint build a fresh one the next time its state is entered.
	 */
	private void releaseSubScreens() {
		if (firstPage != null) {
			firstPage.dispose();
			firstPage = null;
		}

		if (secondPage != null) {
			secondPage.release();
			secondPage = null;
		}

		if (thirdPage != null) {
			thirdPage.dispose();
			thirdPage = null;
		}

		if (fourthPage != null) {
			fourthPage.dispose();
			fourthPage = null;
		}

		if (fifthPage != null) {
			fifthPage.release();
			fifthPage = null;
		}
	}
	
	public final void onKeyPressed(int keyCode) {
		// Only drawMenu lowers slideOffset and nothing here raises it, so this guard blocks input
		// only during the first state-0 paints.
		if (slideOffset != 0) {
			return;
		}
		
		switch (state) {
		case 0:
			if (keyCode == Config.keyDown || keyCode == Config.keyDownAlt) {
				selectedIndex++;
				if (selectedIndex > 4) {
					selectedIndex = 0;
				}
			}
			else if (keyCode == Config.keyUp || keyCode == Config.keyUpAlt) {
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = 4;
				}
			}
			else if (keyCode == Config.keyBack) {
				// Closing restores the saved mode and sets menuClosing for the game to act on; the
				// menu's own state is left unchanged.
				game.returnMode = previousState;
				game.menuClosing = true;
			}
			else if (keyCode == Config.keySelect || keyCode == Config.keySelectAlt || keyCode == Config.keySelectAlt2) {
				game.pendingRedraw = true;
				// Tab 0 leads to state 1 and tab 4 to state 5; the page is built on the next
				// paint, and until then its input is dropped.
				state = selectedIndex + 1;
			}
			break;

		case 1:
			if (firstPage != null) {
				firstPage.handleKeyPress(keyCode);
			}
			break;

		case 2:
			if (secondPage != null) {
				secondPage.onKey(keyCode);
			}
			break;

		case 3:
			if (thirdPage != null) {
				thirdPage.onKey(keyCode);
			}
			break;

		case 4:
			if (fourthPage != null) {
				fourthPage.handleKey(keyCode);
			}
			break;

		case 5:
			if (fifthPage != null) {
				fifthPage.keyPressed(keyCode);
			}
		}
	}
	
	public final void onPointerPressed(int mx, int my) {
		if (slideOffset != 0) {
			return;
		}
		
		switch (state) {
		case 0:
			// The same navigation as the keys, driven by the on-screen next, previous, back and
			// select buttons.
			if (DrawUtil.inButton(mx, my, Config.nextButton, true)) {
				selectedIndex++;
				if (selectedIndex > 4) {
					selectedIndex = 0;
				}
			}
			else if (DrawUtil.inButton(mx, my, Config.prevButton, true)) {
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = 4;
				}
			}
			else if (DrawUtil.inButton(mx, my, Config.backButton, true)) {
				game.returnMode = previousState;
				game.menuClosing = true;
			}
			else if (DrawUtil.inButton(mx, my, Config.selectButton, true)) {
				game.pendingRedraw = true;
				state = selectedIndex + 1;
			}
			break;

		case 1:
			if (firstPage != null) {
				firstPage.handlePointer(mx, my);
			}
			break;

		case 2:
			if (secondPage != null) {
				secondPage.onPointer(mx, my);
			}
			break;

		case 3:
			if (thirdPage != null) {
				thirdPage.onPointer(mx, my);
			}
			break;

		case 4:
			if (fourthPage != null) {
				fourthPage.handlePress(mx, my);
			}
			break;

		case 5:
			if (fifthPage != null) {
				fifthPage.pointerPressed(mx, my);
			}
		}
	}
	
	public final void paint(o g) {
		int x = Config.originX;
		int y = Config.originY;
		if (state >= 1 && state <= 4) {
			// In state 5 and on the bar, messages keeps whatever it held last.
			messages = pageMessages[state - 1];
		}
		
		switch (state) {
		case 0:
			drawMenu(g, x);
			break;

		case 1:
			// The paint that builds a page does not draw it; drawing starts on the following
			// paint.
			if (firstPage == null) {
				firstPage = new UnitInfoScreen(this);
			}
			else {
				firstPage.draw(g, x, y);
			}
			break;

		case 2:
			if (secondPage == null) {
				secondPage = new SkillScreen(this);
			}
			else {
				secondPage.render(g, x, y);
			}
			break;

		case 3:
			if (thirdPage == null) {
				thirdPage = new ItemScreen(this);
			}
			else {
				thirdPage.render(g, x, y);
			}
			break;

		case 4:
			if (fourthPage == null) {
				fourthPage = new UpgradeMenu(this);
			}
			else {
				fourthPage.render(g, x, y);
			}
			break;

		case 5:
			if (fifthPage == null) {
				fifthPage = new GameMenu(this);
			}
			else {
				fifthPage.paint(g, x, y);
			}
			break;

		case 10:
			// State 10 frees all pages, asks the collector to run, forces a redraw and shows the
			// tab bar again, leaving selectedIndex and slideOffset as they were.
			releaseSubScreens();
			System.gc();
			game.pendingRedraw = true;
			state = 0;
			break;
		}
	}
	
	/**
	 * Forwards to the pages' release handlers for states 2 and 5 only.
	 */
	public final void onKeyReleased(int keyCode) {
		switch (state) {
		case 2:
			if (secondPage != null) {
				secondPage.onKeyRelease(keyCode);
			}
			break;
		case 5:
			if (fifthPage != null) {
				fifthPage.keyReleased(keyCode);
			}
			break;
		}
	}
	
	public final void onPointerDragged(int mx, int my) {
		// Only the skill and system pages receive drags; the system page takes them through its
		// pointerReleased handler.
		switch (state) {
		case 2:
			if (secondPage != null) {
				secondPage.onPointerDrag(mx, my);
			}
			break;
		case 5:
			if (fifthPage != null) {
				fifthPage.pointerReleased(mx, my);
			}
			break;
		}
	}
	
	/**
	 * Frees the cost tables, then the base resources, then every sub-page, and drops the game reference.
	 * The screen must not be used afterwards.
	 */
	public final void destroy() {
		if (costs != null) {
			costs.release();
			costs = null;
		}
		
		// release is BaseScreen's empty hook, because MainMenu does not override it.
		release();
		
		if (menuImage != null) {
			menuImage = null;
		}
		
		if (selectorImage != null) {
			selectorImage = null;
		}
		
		releaseSubScreens();
		
		if (game != null) {
			game = null;
		}
	}
}
