/*
 * Shows a service menu whose entries depend on the owner's state, and when an entry is confirmed
 * it asks the owner for the scene named by that entry's value. The input handlers only move the
 * ListMenu and set flags. render does the work: it rebuilds the menu when flagged, draws, then
 * turns a pending action into requestScene and flags a rebuild, so the entries reflect any change
 * on the next frame. buildMenu fills menuLabels and menuValues together as parallel arrays.
 */
package unnamed;

import java.util.Vector;

// 服务菜单
public final class ServiceMenu extends ShopScreen
{
    // 成员变量
    public ListMenu menu;
    /**
     * Set by confirm input and cleared by render once the scene request is made.
     */
    public boolean actionPending;
    public int[] menuValues;
    public String[] menuLabels;
    public boolean needsRebuild;

    // 构造函数
    public ServiceMenu(GameView owner)
    {
	super(owner);
	buildMenu();
    }

    // 菜单构建
    private void buildMenu()
    {
	// 释放旧菜单
	if (this.menuValues != null)
	{
	    this.menuValues = null;
	}
	if (this.menu != null)
	{
	    this.menu = null;
	}
	if (this.menuLabels != null)
	{
	    int i = 0;
	    while (i < this.menuLabels.length)
	    {
		this.menuLabels[i] = null; i++;
	    }
	    this.menuLabels = null;
	}
	this.menu = new ListMenu();
	Vector labelList = new Vector();
	Vector valueList = new Vector();
	// The value-0 entry appears only while owner.needsRedraw is false, so list positions don't
	// equal values; the chosen value is always read through menuValues.
	if (!this.owner.needsRedraw)
	{
	    labelList.addElement("\u53cc\u500d\u7ecf\u9a8c");
	    valueList.addElement("0");
	}
	labelList.addElement("\u5151\u6362\u94f6\u4e24");
	valueList.addElement("1");
	labelList.addElement("*\u5468\u5929\u4e38*");
	valueList.addElement("2");
	// 判断是否全员满级
	int allMaxed = 0;
	if (this.owner.squad.unitCount() == 1)
	{
	    if (UnitStats.getLevel(this.owner.squad.leadIndex) >= UnitStats.levelCap) allMaxed = 1;
	}
	else if (this.owner.squad.unitCount() == 2)
	{
	    if (!(UnitStats.getLevel(this.owner.squad.leadIndex) >= UnitStats.levelCap)) allMaxed = 0;
	    else if (UnitStats.getLevel(this.owner.squad.secondIndex) >= UnitStats.levelCap) allMaxed = 1;
	}
	else if (this.owner.squad.unitCount() == 3)
	{
	    if (!(UnitStats.getLevel(this.owner.squad.leadIndex) >= UnitStats.levelCap)) allMaxed = 0;
	    else if (!(UnitStats.getLevel(this.owner.squad.secondIndex) >= UnitStats.levelCap)) allMaxed = 0;
	    else if (UnitStats.getLevel(this.owner.squad.thirdIndex) >= UnitStats.levelCap) allMaxed = 1;
	}
	if (allMaxed == 0)
	{
	    labelList.addElement("\u8fde\u5347\u4e94\u7ea7");
	    valueList.addElement("3");
	}
	this.menuLabels = new String[labelList.size()];
	this.menuValues = new int[labelList.size()];
	int i = 0;
	while (i < this.menuLabels.length)
	{
	    this.menuLabels[i] = labelList.elementAt(i).toString();
	    this.menuValues[i] = Integer.parseInt(valueList.elementAt(i).toString());
	    i++;
	}
    }

    // 资源释放
    @Override
    public final void release()
    {
	if (this.menu != null)
	{
	    this.menu = null;
	}
	if (this.menuLabels != null)
	{
	    int i = 0;
	    while (i < this.menuLabels.length)
	    {
		this.menuLabels[i] = null; i++;
	    }
	    this.menuLabels = null;
	}
	if (this.menuValues != null)
	{
	    this.menuValues = null;
	}
    }

    // 键盘输入处理
    @Override
    public final void onKey(int keyCode)
    {
	// ListMenu gets every key before it is checked for close or confirm.
	this.menu.handleKey(keyCode);
	if (keyCode == Config.closeKey)
	{
	    // Closing sets the mode to return to and a flag on the owner; nothing is released here.
	    this.owner.returnMode = this.owner.STATE_WORLD;
	    this.owner.shopClosing = true;
	}
	else if (keyCode == Config.actionKeyA || keyCode == Config.actionKeyB || keyCode == Config.actionKeyC)
	{
	    // Confirm is deferred: render performs it after drawing the current frame.
	    this.actionPending = true;
	}
    }

    // 触屏输入处理
    @Override
    public final void onPointer(int x, int y)
    {
	this.menu.handleTouch(x, y);
	if (DrawUtil.inButton(x, y, Config.backButton, true))
	{
	    this.owner.returnMode = this.owner.STATE_WORLD;
	    this.owner.shopClosing = true;
	}
	else if (DrawUtil.inButton(x, y, Config.actionButton, true))
	{
	    this.actionPending = true;
	}
    }

    // 渲染
    @Override
    public final void render(com.a.a.e.o g)
    {
	int ox = Config.originX;
	int oy = Config.originY;
	// 重建菜单
	if (this.needsRebuild)
	{
	    // Rebuilding before drawing makes the list match any change caused by the last action.
	    buildMenu();
	    this.needsRebuild = false;
	}
	// 面板绘制
	UiPainter.drawPanel(g);
	// 标题
	DrawUtil.drawOutlinedText(g, "<\u670d\u52a1>", ox + 153, oy + 17, 17, 16777215, 0);
	// 菜单列表
	this.menu.drawScrollList(g, this.menuLabels, ox + 23, oy + 100, 194, this.menuLabels.length);
	UiPainter.drawRightBar(g, 0);
	// 导航栏
	UiPainter.drawMenuBar(g, 1);
	// 处理执行动作
	if (this.actionPending)
	{
	    // The selected entry's value is passed as the scene id, with the shop state for both state
	    // arguments; the rebuild flag then refreshes the entries on the next render.
	    this.owner.requestScene(this.menuValues[this.menu.getSelectedIndex()], this.owner.STATE_SHOP, this.owner.STATE_SHOP, false);
	    this.actionPending = false;
	    this.needsRebuild = true;
	}
    }
}
