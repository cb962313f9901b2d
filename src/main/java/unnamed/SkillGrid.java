/*
 * Records which skills each group has learned and at what level, derives level-scaled numbers from
 * the DataTables rows, and paints a skill list and a detail panel. resetLearned must build
 * learnedSkills before any other method here uses it. Each group holds three parallel Vectors of
 * strings: learn appends one entry to each, and index i means the same skill in all three. Values
 * grow linearly: a base from parsedInts plus a per-level step from parsedStrings times (level -
 * 1), with the columns chosen by the skill's type 1, 2 or 4.
 */
package unnamed;

import com.a.a.e.o;
import com.a.a.e.p;

import java.util.Vector;

public final class SkillGrid {

    // ------------------------------------------------------------------
    // 字段
    // ------------------------------------------------------------------

    /** 已学习 skill 记录：[group][0=skillId, 1=level, 2=初始为 0 的附加字段] */
    public static Vector[][] learnedSkills;

    // ------------------------------------------------------------------
    // 静态辅助
    // ------------------------------------------------------------------

    /**
     * 获取 skill 的加成值（仅 type=1 时有效，其他返回 0）
     */
    public static int getStatBonus(int skillIndex) {
        // Only type 1 has a bonus, read from column 3 of the parsed ints; it does not change with
        // level.
        return getType(skillIndex) == 1
                ? DataTables.parsedInts[skillIndex][3]
                : 0;
    }

    /**
     * 获取 skill 类型（parsedStrings[i][0] 解析为 int）
     */
    public static int getType(int skillIndex) {
        // The type is stored as text in column 0 and parsed on every call. A non-numeric entry
        // throws NumberFormatException, which every type-dependent method here passes on.
        return Integer.parseInt(DataTables.parsedStrings[skillIndex][0]);
    }

    /**
     * 获取 skill 的显示标签（根据类型选择哪个字符串槽位）
     */
    public static String getLabel(int skillIndex) {
        // Type 1 uses string column 13, and types 2 and 4 use column 8. Any other type gives null,
        // so callers must handle null.
        switch (getType(skillIndex)) {
            case 1:
                return DataTables.parsedStrings[skillIndex][13];
            case 2:
            case 4:
                return DataTables.parsedStrings[skillIndex][8];
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------
    // 初始化已学习列表（重置所有已学 skill）
    // ------------------------------------------------------------------

    public static void resetLearned() {
        // Any previous table is dropped whole, so every learned skill and level is lost. The inner
        // nulling only releases references before the new arrays are built.
        if (learnedSkills != null) {
            for (int k = 0; k < learnedSkills.length; k++) {
                for (int l = 0; l < learnedSkills[k].length; l++) {
                    learnedSkills[k][l] = null;
                }
                learnedSkills[k] = null;
            }
            learnedSkills = null;
        }

        // 分配 [Config.unitTable.length][3] 的二维 Vector 数组
        // Each group gets three parallel Vectors of strings, where index i in column 0 (skill id),
        // column 1 (level) and column 2 (extra field) describe the same skill.
        learnedSkills = new Vector[Config.unitTable.length][3];
        // One group per entry of Config.unitTable, each starting with three empty Vectors.
        for (int k = 0; k < Config.unitTable.length; k++) {
            learnedSkills[k][0] = new Vector();
            learnedSkills[k][1] = new Vector();
            learnedSkills[k][2] = new Vector();
        }
    }

    // ------------------------------------------------------------------
    // Skill 技能槽绘制（skill 槽格子列表）
    // ------------------------------------------------------------------

    /**
     * 绘制整组 skill 槽（每行：图标 + 名称 + 标签 + 等级 + 类型标签）
     */
    public static void drawSkills(o g, int group,
            p specialSpr, p skillSpr,
            p labelSpr, p numSpr,
            int baseX, int baseY) {

        // One row per skill id in spellGrid[group], 21 px apart, so row idx starts at baseY +
        // 21*idx.
        for (int idx = 0; idx < DataTables.spellGrid[group].length; idx++) {
            int skillId = DataTables.spellGrid[group][idx];
            int yPos = baseY + idx * 21;

            if (isLearned(group, skillId)) {
                // 已学习 skill：显示图标 + 名称 + 类型标签 + 等级数字
                drawIcon(g, skillSpr, baseX, yPos, 0, skillId);
                drawWideLabel(g, specialSpr, baseX + 21, yPos + 3, 0, skillId);
                drawLabel(g, labelSpr, baseX + 21 + 50, yPos + 3, 1);

                int level = getLevelOf(group, skillId);
                DrawUtil.drawNumberOptional(numSpr, g, level, baseX + 21 + 50 + 5, yPos + 5, 7, 10, true, false, 0);

                // Level 10 is the only two-digit level incrementLevel allows, so the next label
                // moves 7 px right to clear the extra digit.
                if (level == 10) {
                    drawLabel(g, labelSpr, baseX + 21 + 50 + 11 + 7, yPos + 3, 2);
                } else {
                    drawLabel(g, labelSpr, baseX + 21 + 50 + 11, yPos + 3, 2);
                }
            } else {
                // 未学习 skill：图标与名称取第 1 列 + 未学标签
                drawIcon(g, skillSpr, baseX, yPos, 1, skillId);
                drawWideLabel(g, specialSpr, baseX + 21, yPos + 3, 1, skillId);
                drawLabel(g, labelSpr, baseX + 21 + 50, yPos + 3, 0);
                drawLabel(g, labelSpr, baseX + 21 + 50 + 3, yPos + 3, 3);
                drawLabel(g, labelSpr, baseX + 21 + 50 + 3 + 24, yPos + 3, 4);
            }
        }
    }

    /**
     * 绘制标签 frame（从 labelSpr 的第 frame 帧裁剪绘制）
     */
    private static void drawLabel(o g, p spr,
            int x, int y,
            int frame) {
        // The clip is a 25x13 window at (x, y), while the y argument is offset by frame*13; for
        // example, frame 2 offsets it by 26 px. Afterwards the clip is reset to the full screen,
        // discarding any clip the caller had set.
        g.setClip(x, y, 25, 13);
        g.a(spr, x, y - frame * 13, 20);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * 绘制宽标签（49x13）
     */
    private static void drawWideLabel(o g, p spr,
            int x, int y,
            int frameCol, int frameRow) {
        // Same technique with a 49x13 window: the column offsets x by 49 px and the row offsets y
        // by 13 px.
        g.setClip(x, y, 49, 13);
        g.a(spr, x - frameCol * 49, y - frameRow * 13, 20);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    // ------------------------------------------------------------------
    // Skill 详情绘制（展开/折叠面板）
    // ------------------------------------------------------------------

    /**
     * 绘制选中 skill 的详情面板
     * group: 分组; skillIndex: 分组内序号; baseX/baseY: 面板左上角; rowHeight: 行间距
     */
    public static void drawSkillDetails(o g, p labelSpr, p numSpr,
            int group, int skillIndex,
            int baseX, int baseY, int rowHeight) {
        // skillIndex is a position within spellGrid[group], converted here to a skill id for the
        // table lookups.
        int skillId = DataTables.spellGrid[group][skillIndex];

        drawLabel(g, labelSpr, baseX, baseY, 5);

        // Types other than 1, 2 and 4 get only the frame-5 label and nothing else.
        int type = getType(skillId);

        if (type == 1) {
            // Type 1：显示消耗、数值、加成三行
            drawLabel(g, labelSpr, baseX + 12, baseY, 6);
            drawLabel(g, labelSpr, baseX + 12 + 12, baseY, 8);
            DrawUtil.drawNumberOptional(numSpr, g, getBaseIndex(skillId),
                    baseX + 12 + 12 + 12, baseY + 2, 7, 10, true, false, 0);
            drawLabel(g, labelSpr, baseX + 12 + 12 + 12 + 6, baseY, 9);
            drawLabel(g, labelSpr, baseX + 12 + 12 + 12 + 6 + 12, baseY, 10);

            int cost, value, bonus;

            // Learned skills show level-scaled values. Unlearned ones read table columns 1, 2 and
            // 4 directly, which equal what getCost, getSecondaryValue and getEffectValue return at
            // level 1.
            if (isLearned(group, skillId)) {
                // indexOfSkill returns 0 when nothing matches, so it is only called after
                // isLearned has confirmed the skill.
                int idx = indexOfSkill(group, skillId);
                cost = getCost(skillId, group, idx);
                value = getSecondaryValue(skillId, group, idx);
                bonus = getEffectValue(skillId, group, idx);
            } else {
                cost = DataTables.parsedInts[skillId][1];
                value = DataTables.parsedInts[skillId][2];
                bonus = DataTables.parsedInts[skillId][4];
            }

            // Costs under 100 are drawn 3 px further right: cost 45 starts 3 px right of where
            // cost 120 would.
            if (cost < 100) {
                DrawUtil.drawNumberOptional(numSpr, g, cost,
                        baseX + 12 + 12 + 12 + 6 + 12 + 24 + 1 + 3,
                        baseY + 2, 7, 10, true, true, 0);
            } else {
                DrawUtil.drawNumberOptional(numSpr, g, cost,
                        baseX + 12 + 12 + 12 + 6 + 12 + 24 + 1,
                        baseY + 2, 7, 10, true, true, 0);
            }

            drawLabel(g, labelSpr, baseX + 12 + 12 + 12 + 6 + 12 + 24 + 6 + 6 + 6 + 7, baseY, 11);

            drawLabel(g, labelSpr, baseX + 12 + 12 + 12 + 6 + 12 + 24 + 6 + 6 + 6 + 7 + 24, baseY, 20);
            // Second row; each detail row sits 12 + rowHeight below the previous one.
            DrawUtil.drawNumberOptional(numSpr, g, value, baseX, baseY + 2 + rowHeight + 12, 7, 10, true, true, 0);
            drawLabel(g, labelSpr, baseX + 20, baseY + 12 + rowHeight, 12);
            drawLabel(g, labelSpr, baseX + 20 + 24, baseY + 12 + rowHeight, 10);
            // The frame is 21 plus the type-1 level offset from string column 12, so an offset of
            // 2 shows frame 23.
            drawLabel(g, labelSpr, baseX + 20 + 24 + 24, baseY + 12 + rowHeight, (getLevelOffset(skillId) + 20) + 1);
            drawLabel(g, labelSpr, baseX + 20 + 24 + 24 + 24, baseY + 12 + rowHeight, 20);
            drawLabel(g, labelSpr, baseX, baseY + 12 + rowHeight + 12 + rowHeight, 13);
            drawLabel(g, labelSpr, baseX + 24, baseY + 12 + rowHeight + 12 + rowHeight, 14);
            // Third row prints the fixed type-1 stat bonus, which does not depend on level.
            DrawUtil.drawNumberOptional(numSpr, g, getStatBonus(skillId),
                    baseX + 24 + 24, baseY + 12 + rowHeight + 12 + rowHeight + 2, 7, 10, true, false, 0);
            drawLabel(g, labelSpr, baseX + 24 + 24 + 6, baseY + 12 + rowHeight + 12 + rowHeight, 15);
            drawLabel(g, labelSpr, baseX + 24 + 24 + 6 + 24, baseY + 12 + rowHeight + 12 + rowHeight, 20);
            // Fourth row, labelled with frame 16, holds the level-scaled bonus.
            drawLabel(g, labelSpr, baseX, baseY + 12 + rowHeight + 12 + rowHeight + 12 + rowHeight, 16);

            // The label after the bonus moves with the digit count: 12 px for up to two digits, 18
            // px for three, and 24 px for four or more.
            int effectVal = 0;
            if (bonus < 100) {
                effectVal = 12;
            } else if (bonus >= 100 && bonus < 1000) {
                effectVal = 18;
            } else if (bonus >= 1000) {
                effectVal = 24;
            }

            DrawUtil.drawNumberOptional(numSpr, g, bonus,
                    baseX + 24 + 1,
                    baseY + 12 + rowHeight + 12 + rowHeight + 12 + rowHeight + 2, 7, 10, true, false, 0);
            drawLabel(g, labelSpr, baseX + 24 + 1 + effectVal,
                    baseY + 12 + rowHeight + 12 + rowHeight + 12 + rowHeight, 17);
            drawLabel(g, labelSpr, baseX + 24 + 1 + effectVal + 24,
                    baseY + 12 + rowHeight + 12 + rowHeight + 12 + rowHeight, 20);
        } else if (type == 2) {
            // Type 2 shares type 1's header and cost layout but has only two rows; its second row
            // shows the effect value.
            drawLabel(g, labelSpr, baseX + 12, baseY, 6);
            drawLabel(g, labelSpr, baseX + 12 + 12, baseY, 8);
            DrawUtil.drawNumberOptional(numSpr, g, getBaseIndex(skillId),
                    baseX + 12 + 12 + 12, baseY + 2, 7, 10, true, false, 0);
            drawLabel(g, labelSpr, baseX + 12 + 12 + 12 + 6, baseY, 9);
            drawLabel(g, labelSpr, baseX + 12 + 12 + 12 + 6 + 12, baseY, 10);

            int cost;
            int effectVal;

            if (isLearned(group, skillId)) {
                int idx = indexOfSkill(group, skillId);
                cost = getCost(skillId, group, idx);
                effectVal = getEffectValue(skillId, group, idx);
            } else {
                cost = DataTables.parsedInts[skillId][1];
                effectVal = DataTables.parsedInts[skillId][2];
            }

            // Same 3-px right shift for costs under 100 as in type 1.
            if (cost < 100) {
                DrawUtil.drawNumberOptional(numSpr, g, cost,
                        baseX + 12 + 12 + 12 + 6 + 12 + 24 + 1 + 3,
                        baseY + 2, 7, 10, true, true, 0);
            } else {
                DrawUtil.drawNumberOptional(numSpr, g, cost,
                        baseX + 12 + 12 + 12 + 6 + 12 + 24 + 1,
                        baseY + 2, 7, 10, true, true, 0);
            }

            drawLabel(g, labelSpr, baseX + 12 + 12 + 12 + 6 + 12 + 24 + 6 + 6 + 6 + 7, baseY, 11);
            drawLabel(g, labelSpr, baseX + 12 + 12 + 12 + 6 + 12 + 24 + 6 + 6 + 6 + 7 + 24, baseY, 20);

            // For type 2, the effect uses base column 2 plus the column-7 step, via getEffectValue
            // when learned.
            drawLabel(g, labelSpr, baseX, baseY + 12 + rowHeight, 16);

            DrawUtil.drawNumberOptional(numSpr, g, effectVal,
                    baseX + 24 + 1, baseY + 12 + rowHeight + 2, 7, 10, true, false, 0);

            int effectOffset = 0;
            // Thresholds match type 1: an effect of 250 moves the following labels 18 px.
            if (effectVal < 100) {
                effectOffset = 12;
            } else if (effectVal >= 100 && effectVal < 1000) {
                effectOffset = 18;
            } else if (effectVal >= 1000) {
                effectOffset = 24;
            }

            drawLabel(g, labelSpr, baseX + 24 + 1 + effectOffset, baseY + 12 + rowHeight, 17);
            drawLabel(g, labelSpr, baseX + 24 + 1 + effectOffset + 24, baseY + 12 + rowHeight, 20);
        } else if (type == 4) {
            // Type 4 swaps in frames 7 and 18 and places the cost with no 3-px shift.
            drawLabel(g, labelSpr, baseX + 12, baseY, 7);
            drawLabel(g, labelSpr, baseX + 12 + 12, baseY, 8);
            DrawUtil.drawNumberOptional(numSpr, g, getBaseIndex(skillId),
                    baseX + 12 + 12 + 12, baseY + 2, 7, 10, true, false, 0);
            drawLabel(g, labelSpr, baseX + 12 + 12 + 12 + 6, baseY, 9);
            drawLabel(g, labelSpr, baseX + 12 + 12 + 12 + 6 + 12, baseY, 18);

            int cost;
            int effectVal;

            if (isLearned(group, skillId)) {
                int idx = indexOfSkill(group, skillId);
                cost = getCost(skillId, group, idx);
                effectVal = getEffectValue(skillId, group, idx);
            } else {
                cost = DataTables.parsedInts[skillId][1];
                effectVal = DataTables.parsedInts[skillId][2];
            }

            DrawUtil.drawNumberOptional(numSpr, g, cost,
                    baseX + 12 + 12 + 12 + 6 + 12 + 24,
                    baseY + 2, 7, 10, true, false, 0);

            int costOffset = 0;
            // Costs below 1000 pull the next labels 6 px left: frame 19 goes to baseX + 97 instead
            // of baseX + 103.
            if (cost < 1000) {
                costOffset = -6;
            }

            drawLabel(g, labelSpr, baseX + 12 + 12 + 12 + 6 + 12 + 24 + 24 + 1 + costOffset, baseY, 19);
            drawLabel(g, labelSpr, baseX + 12 + 12 + 12 + 6 + 12 + 24 + 24 + 1 + costOffset + 24, baseY, 20);

            drawLabel(g, labelSpr, baseX, baseY + 12 + rowHeight, 16);

            DrawUtil.drawNumberOptional(numSpr, g, effectVal,
                    baseX + 24 + 1, baseY + 12 + rowHeight + 2, 7, 10, true, false, 0);

            int effectOffset = 0;
            // An effect of 50 gives 12 px and one of 1500 gives 24 px, as in the other types.
            if (effectVal < 100) {
                effectOffset = 12;
            } else if (effectVal >= 100 && effectVal < 1000) {
                effectOffset = 18;
            } else if (effectVal >= 1000) {
                effectOffset = 24;
            }

            drawLabel(g, labelSpr, baseX + 24 + 1 + effectOffset, baseY + 12 + rowHeight, 17);
            drawLabel(g, labelSpr, baseX + 24 + 1 + effectOffset + 24, baseY + 12 + rowHeight, 20);
        }
    }

    // ------------------------------------------------------------------
    // Skill 槽列表绘制
    // ------------------------------------------------------------------

    /**
     * 绘制单个 skill 槽图标（从 spr 裁剪 20x20 绘制）
     */
    private static void drawIcon(o g, p spr,
            int x, int y,
            int frameCol, int frameRow) {
        // Icons are 20x20 cells; the column offsets x and the row offsets y, each by 20 px.
        g.setClip(x, y, 20, 20);
        g.a(spr, x - frameCol * 20, y - frameRow * 20, 20);
        g.setClip(0, 0, Config.screenWidth, Config.screenHeight);
    }

    // ------------------------------------------------------------------
    // 数值计算辅助
    // ------------------------------------------------------------------

    /**
     * 计算技能消耗值（根据类型和等级）
     */
    public static int getCost(int skillId, int group, int idx) {
        // With base 20 in column 1, a step of 5 and level 3, the cost is 20 + 5*2 = 30; level 1
        // always gives the base. Type 1 reads the step from string column 8 and types 2 and 4 from
        // column 6; other types return 0. idx must be the entry's position in
        // learnedSkills[group].
        int cost = 0;

        switch (getType(skillId)) {
            case 1:
                cost = DataTables.parsedInts[skillId][1]
                        + Integer.parseInt(DataTables.parsedStrings[skillId][8])
                        * (Integer.parseInt(learnedSkills[group][1].elementAt(idx).toString()) - 1);
                break;
            case 2:
                cost = DataTables.parsedInts[skillId][1]
                        + Integer.parseInt(DataTables.parsedStrings[skillId][6])
                        * (Integer.parseInt(learnedSkills[group][1].elementAt(idx).toString()) - 1);
                break;
            case 4:
                cost = DataTables.parsedInts[skillId][1]
                        + Integer.parseInt(DataTables.parsedStrings[skillId][6])
                        * (Integer.parseInt(learnedSkills[group][1].elementAt(idx).toString()) - 1);
                break;
            default:
                break;
        }

        return cost;
    }

    /**
     * 计算技能次要数值（仅 Type 1 有效，其他返回 0）
     */
    public static int getSecondaryValue(int skillId, int group, int idx) {
        // Type 1 only: base column 2 plus the string column-9 step times (level - 1). Other types
        // return 0.
        int value = 0;
        switch (getType(skillId)) {
            case 1:
                value = DataTables.parsedInts[skillId][2]
                        + Integer.parseInt(DataTables.parsedStrings[skillId][9])
                        * (Integer.parseInt(learnedSkills[group][1].elementAt(idx).toString()) - 1);
                break;
            default:
                break;
        }

        return value;
    }

    public static boolean isLearned(int group, int skillId) {
        boolean learned = false;

        // Scans every entry without stopping at a match, parsing each stored id as an int.
        for (int i = 0; i < learnedSkills[group][0].size(); i++) {
            if (Integer.parseInt(learnedSkills[group][0].elementAt(i).toString()) == skillId) {
                learned = true;
            }
        }

        return learned;
    }

    public static int getEffectValue(int skillId, int group, int idx) {
        int value = 0;

        // Type 1 uses base column 4 with the column-10 step; types 2 and 4 use base column 2 with
        // the column-7 step. Other types return 0.
        switch (getType(skillId)) {
            case 1:
                value = DataTables.parsedInts[skillId][4]
                        + Integer.parseInt(DataTables.parsedStrings[skillId][10])
                        * (Integer.parseInt(learnedSkills[group][1].elementAt(idx).toString()) - 1);
                break;
            case 2:
                value = DataTables.parsedInts[skillId][2]
                        + Integer.parseInt(DataTables.parsedStrings[skillId][7])
                        * (Integer.parseInt(learnedSkills[group][1].elementAt(idx).toString()) - 1);
                break;
            case 4:
                value = DataTables.parsedInts[skillId][2]
                        + Integer.parseInt(DataTables.parsedStrings[skillId][7])
                        * (Integer.parseInt(learnedSkills[group][1].elementAt(idx).toString()) - 1);
                break;
            default:
                break;
        }

        return value;
    }

    public static void incrementLevel(int group, int idx) {
        // Levels cap at 10: 9 becomes 10, and 10 stays 10. Both branches store the same capped
        // value.
        int level = Integer.parseInt(learnedSkills[group][1].elementAt(idx).toString()) + 1;

        if (level > 10) {
            level = 10;
        }

        if (level < 10) {
            learnedSkills[group][1].setElementAt(String.valueOf(level), idx);
        } else if (level == 10) {
            learnedSkills[group][1].setElementAt(String.valueOf(level), idx);
        }
    }

    public static void learn(int group, int skillId) {
        // No duplicate check: learning a skill twice adds a second entry, and getLevelOf and
        // indexOfSkill then report the later one because they keep the last match.
        learnedSkills[group][0].addElement(String.valueOf(skillId));
        learnedSkills[group][1].addElement("1");
        learnedSkills[group][2].addElement("0");
    }

    public static int getLevelOf(int group, int skillId) {
        int level = 0;

        // Returns 0 for a skill that is not learned; drawSkills checks isLearned before calling
        // it.
        for (int i = 0; i < learnedSkills[group][0].size(); i++) {
            if (Integer.parseInt(learnedSkills[group][0].elementAt(i).toString()) == skillId) {
                level = Integer.parseInt(learnedSkills[group][1].elementAt(i).toString());
            }
        }

        return level;
    }

    public static int indexOfSkill(int group, int skillId) {
        // Returns 0 both when nothing matches and for the first entry, so callers need isLearned
        // to tell these apart.
        int index = 0;

        for (int i = 0; i < learnedSkills[group][0].size(); i++) {
            if (Integer.parseInt(learnedSkills[group][0].elementAt(i).toString()) == skillId) {
                index = i;
            }
        }

        return index;
    }

    public static String getNameOf(int group, int idx) {
        // idx is an entry position in the group, not a skill id; the stored id selects the row,
        // and column 1 supplies the name.
        return DataTables.parsedStrings[Integer.parseInt(learnedSkills[group][0].elementAt(idx).toString())][1];
    }

    public static String getLevelText(int group, int idx) {
        // Returns the stored string unparsed, e.g. "1" straight after learn.
        return learnedSkills[group][1].elementAt(idx).toString();
    }

    public static int getLevelStep(int skillId) {
        int step = 0;
        switch (getType(skillId)) {
            case 1:
                // Type-1 step from string column 11; every other type returns 0.
                step = Integer.parseInt(DataTables.parsedStrings[skillId][11]);
                break;
            default:
                break;
        }

        return step;
    }

    public static int getLevelOffset(int skillId) {
        int offset = 0;
        switch (getType(skillId)) {
            case 1:
                // Type-1 value from string column 12, which drawSkillDetails adds to 21 to pick a
                // label frame; other types return 0.
                offset = Integer.parseInt(DataTables.parsedStrings[skillId][12]);
                break;
            default:
                break;
        }

        return offset;
    }

    public static int getBaseIndex(int skillId) {
        // Column 0 of the parsed ints for any type, shown in the detail header.
        return DataTables.parsedInts[skillId][0];
    }
}
