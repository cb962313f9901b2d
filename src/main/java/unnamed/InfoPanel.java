/*
 * Builds the description of one upgrade level and draws it through the owning menu's text box:
 * four stat gains from the host's upgradeGains row for that level, the price, one extra line at
 * level 10 only, and a closing line, all under a title that embeds the level number.
 */
package unnamed;

public final class InfoPanel {
    public UpgradeMenu screen;
    public String[] infoLines = new String[]{"***第", "级***", "+", "需要", "元神", "并*免疫#所有负面状态!", "是否修炼呢?"};

    public InfoPanel(UpgradeMenu upgradeMenu) {
        this.screen = upgradeMenu;
    }

    public final void dispose() {
        if (screen != null) {
            screen = null;
        }
        if (infoLines != null) {
            for (int i = 0; i < infoLines.length; i++) {
                infoLines[i] = null;
            }
            infoLines = null;
        }
    }

    /**
     * level is 1-based and indexes upgradeGains[level - 1], so it must be at least 1.
     */
    public final void drawItemInfo(com.a.a.e.o g, int level, int price) {
        // Gains 2 and 3 get a % suffix, while the other two print as plain numbers. Each entry
        // ends in ';/' and has its value between '*' and '#'.
        String str = screen.host.statNames[0] + infoLines[2] + "*" + screen.host.costs.upgradeGains[level - 1][0] + "#;/"
                + screen.host.statNames[1] + infoLines[2] + "*" + screen.host.costs.upgradeGains[level - 1][1] + "#;/"
                + screen.host.statNames[2] + infoLines[2] + "*" + screen.host.costs.upgradeGains[level - 1][2] + "%#;/"
                + screen.host.statNames[3] + infoLines[2] + "*" + screen.host.costs.upgradeGains[level - 1][3] + "%#;/"
                + infoLines[3] + "*" + price + "#" + infoLines[4] + ";/";

        if (level == 10) {
            str = str + infoLines[5] + "/";
        }

        screen.textBox.drawTitledList(g,
                infoLines[0] + level + infoLines[1],
                str + infoLines[6]);
    }
}
