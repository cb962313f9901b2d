/*
 * Draws a loading screen: a black background, a randomly picked NPC sprite near the bottom right,
 * one randomly picked tip centred near the top, and a percentage that rises on each render.
 */
package unnamed;

public final class LoadingTipScreen extends TimedEntity implements Renderable {
	public AnimatedSprite sprite;
	public int tipIndex;
	public String separator = " ";
	public String[][] tips = new String[][]
      {
         new String[]
         {
            "按提示键查看剧情提示"
         },
         new String[]
         {
            "按地图键打开小地图"
         },
         new String[]
         {
            "触发剧情自动加满", "人物生命与真气"
         },
         new String[]
         {
            "关闭音乐提高", "游戏运行速度"
         },
         new String[]
         {
            "身法影响", "战斗出手顺序"
         },
         new String[]
         {
            "技能等级越高越给力"
         },
         new String[]
         {
            "及时更换装备", "避免被敌人虐待"
         },
         new String[]
         {
            "勤练洗髓 功力倍增"
         },
         new String[]
         {
            "神器拥有最强属性"
         },
         new String[]
         {
            "适度游戏益脑", "过度游戏伤身"
         }
      };

	public LoadingTipScreen() {
		init(this);
		// For example, randomRange returning 2 loads /npc/102.sprite and /npc/102.png.
		int npcId = DrawUtil.randomRange(0, 3) + 100;
		this.sprite = new AnimatedSprite("/npc/" + npcId + ".sprite", "/npc/" + npcId + ".png");
		this.sprite.setAction(3);
		// render indexes tips with this value, so it must stay below tips.length.
		this.tipIndex = DrawUtil.randomRange(0, this.tips.length);
	}

	/**
	 * Nulls tips, separator and sprite, so render must not run after release.
	 */
	@Override
	public final void release() {
		int i;
		if(this.handler != null) {
			this.handler = null;
		}

		if(this.tips != null) {
			for(i = 0; i < this.tips.length; ++i) {
				this.tips[i] = null;
			}

			this.tips = null;
		}

		if(this.separator != null) {
			this.separator = null;
		}

		if(this.sprite != null) {
			this.sprite.image = null;
			this.sprite = null;
		}

	}

	@Override
	public final void render(com.a.a.e.o g) {
		g.setColor(0);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		// With a 240 by 320 screen and a 16-pixel font, the sprite sits at (190, 287), above the
		// percentage text drawn at screenHeight - 8.
		this.sprite.setPosition(Config.screenWidth - 50, Config.screenHeight - 8 - Config.font.getHeight() - 5 - 2 - 2);
		this.sprite.update();
		this.sprite.draw(g);
		g.setColor(16777215);
		// Two-line tips start at y 70, with the second line one font height plus 5 below;
		// single-line tips sit at y 100.
		if(this.tips[this.tipIndex].length > 1) {
			g.a(this.tips[this.tipIndex][0], Config.screenWidth >> 1, 70, 17);
			g.a(this.tips[this.tipIndex][1], Config.screenWidth >> 1, 70 + Config.font.getHeight() + 5, 17);
		} else {
			g.a(this.tips[this.tipIndex][0], Config.screenWidth >> 1, 100, 17);
		}

		// Loading progress grows by 3% per frame, capped at 100%.
		this.level += 3;
		if(this.level > 100) {
			this.level = 100;
		}

		g.a("加载中..." + this.level + "%", Config.screenWidth - 8, Config.screenHeight - 8, 40);
	}
}
