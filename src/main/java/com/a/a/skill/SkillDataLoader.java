/*
 * Fills the static battle tables in BattleTables through three private loaders that init calls.
 * These are: skill rows plus groups of skill row indices, move rows, and frame rows. Skill and
 * move rows each come in two lengths, set by the MathUtil.dp value in the first cell. In every row
 * of both tables the last cell is a number from 0 to 23. That is the same range as the first
 * column of the frame table.
 */
package com.a.a.skill;

import com.game.core.util.MathUtil;
import com.game.engine.data.BattleTables;

public class SkillDataLoader {
    private void loadSkillTable() {
        // There are 18 rows. Rows starting with dp(2) or dp(4) have six cells and a
        // slash-separated list of three numbers. Rows starting with dp(1) have nine cells and a
        // list of five numbers, plus a second dp value.
        BattleTables.setSkillTable(new String[][]{
                {MathUtil.dp(2), "落星击", "/3/100/50/",   "10", "0", "12"},
                {MathUtil.dp(1), "碎玉棍法", "/1/200/20/2/100/",     "20", "5", "0", MathUtil.dp(102), "0", "18"},
                {MathUtil.dp(2), "幽冥炎", "/2/150/150/",      "15", "0", "13"},
                {MathUtil.dp(1), "玄火龙卷", "/1/250/20/3/200/",    "25", "5", "0", MathUtil.dp(103), "1", "17"},
                {MathUtil.dp(1), "万剑穿心", "/2/200/20/2/250/",    "20", "5", "0", MathUtil.dp(101), "2", "22"},
                {MathUtil.dp(2), "灭世净魂", "/1/300/300/",      "30", "0", "10"},
                {MathUtil.dp(2), "引天雷", "/1/150/50/",       "15", "0", "11"},
                {MathUtil.dp(2), "燎原式", "/3/100/100/",      "10", "0", "14"},
                {MathUtil.dp(1), "阴阳式", "/2/150/20/3/150/",      "15", "5", "0", MathUtil.dp(102), "4", "8"},
                {MathUtil.dp(2), "破魂式", "/2/200/200/",      "20", "0", "3"},
                {MathUtil.dp(1), "千刃断魂", "/3/250/20/2/250/",   "25", "5", "0", MathUtil.dp(103), "5", "21"},
                {MathUtil.dp(2), "创世灵光", "/1/300/300/",      "30", "0", "6"},
                {MathUtil.dp(2), "爆炎术", "/2/150/50/",       "15", "0", "4"},
                {MathUtil.dp(4), "回春心法", "/1/500/100/",      "50", "0", "0"},
                {MathUtil.dp(2), "玄冥杀", "/3/200/150/",      "20", "0", "16"},
                {MathUtil.dp(1), "烈风咒", "/1/250/20/2/200/",  "25", "5", "0", MathUtil.dp(102), "3", "9"},
                {MathUtil.dp(4), "春回万物", "/3/1500/250/",    "300", "0", "0"},
                {MathUtil.dp(1), "一瞬天惊", "/3/300/20/3/300/",   "30", "5", "0", MathUtil.dp(101), "2", "15"},

        });
        // The three groups of six list row indices 0 to 17 of the skill table, each exactly once.
        // A newly added skill row is in no group until its index is added here.
        BattleTables.setSkillGroups(new int[][]{
                {0, 1, 2, 3, 4, 5},
                {6, 7, 8, 9, 10, 11},
                {12, 13, 14, 15, 16, 17},
        });
    }
    private void loadMoveTable() {
        // There are 40 rows. dp(2) rows have seven cells, and dp(1) rows have twelve, with a
        // second dp value. Names are not unique: for example, 风雷刀法 sits at zero-based rows 12 and
        // 33, so rows differ by position and by their other cells.
        BattleTables.setMoveTable(new String[][]{
                {MathUtil.dp(2), "月牙劫", "1", "1", "130", "0", "3"},
                {MathUtil.dp(2), "狂风刀法", "1", "2", "120", "0", "4"},
                {MathUtil.dp(2), "天火杀", "1", "3", "110", "0", "6"},
                {MathUtil.dp(2), "爆空斩", "1", "2", "115", "0", "8"},
                {MathUtil.dp(2), "逆火斩", "1", "3", "125", "0", "9"},
                {MathUtil.dp(2), "碎骨锤", "1", "1", "130", "0", "10"},
                {MathUtil.dp(2), "轰山雷", "1", "2", "120", "0", "11"},
                {MathUtil.dp(2), "寒冰魔气", "1", "3", "110", "0", "13"},
                {MathUtil.dp(1), "裂地拳", "1", "2", "115", "50", "0", "0", MathUtil.dp(102), "2", "0", "14"},
                {MathUtil.dp(2), "野蛮践踏", "1", "3", "125", "0", "15"},
                {MathUtil.dp(1), "大刀斩", "1", "1", "130", "50", "0", "0", MathUtil.dp(101), "1", "6", "16"},
                {MathUtil.dp(2), "黑虎出山", "1", "2", "120", "0", "17"},
                {MathUtil.dp(2), "风雷刀法", "1", "3", "110", "0", "18"},
                {MathUtil.dp(2), "暴风刀", "1", "2", "115", "0", "19"},
                {MathUtil.dp(1), "斩铁怒", "1", "3", "125", "50", "0", "0", MathUtil.dp(101), "2", "2", "20"},
                {MathUtil.dp(1), "血屠斩", "1", "1", "130", "50", "0", "0", MathUtil.dp(101), "3", "6", "21"},
                {MathUtil.dp(2), "木灵杀", "1", "2", "120", "0", "22"},
                {MathUtil.dp(2), "地狱炎", "1", "3", "110", "0", "23"},
                {MathUtil.dp(2), "破空拳击", "1", "2", "115", "0", "3"},
                {MathUtil.dp(1), "怨灵还阳", "1", "3", "125", "50", "0", "0", MathUtil.dp(101), "1", "2", "4"},
                {MathUtil.dp(2), "勾魂咒", "1", "1", "130", "0", "6"},
                {MathUtil.dp(2), "新月刺", "1", "2", "120", "0", "8"},
                {MathUtil.dp(2), "不净之火", "1", "3", "110", "0", "9"},
                {MathUtil.dp(2), "猛力击", "1", "2", "115", "0", "10"},
                {MathUtil.dp(2), "寒雷破", "1", "3", "125", "0", "11"},
                {MathUtil.dp(2), "邪光眼", "1", "1", "130", "0", "13"},
                {MathUtil.dp(2), "黄泉火", "1", "2", "120", "0", "14"},
                {MathUtil.dp(2), "两仪雷咒", "1", "3", "110", "0", "15"},
                {MathUtil.dp(2), "蛮力击", "1", "2", "115", "0", "16"},
                {MathUtil.dp(2), "业火术", "1", "3", "125", "0", "17"},
                {MathUtil.dp(2), "新月斩", "1", "1", "130", "0", "18"},
                {MathUtil.dp(2), "落马式", "1", "2", "120", "0", "19"},
                {MathUtil.dp(2), "罪人火", "1", "3", "110", "0", "20"},
                {MathUtil.dp(2), "风雷刀法", "1", "2", "115", "0", "21"},
                {MathUtil.dp(2), "冰雷刺", "1", "3", "125", "0", "22"},
                {MathUtil.dp(2), "地狱炎", "1", "1", "130", "0", "23"},
                {MathUtil.dp(2), "斩铁怒", "1", "2", "120", "0", "3"},
                {MathUtil.dp(2), "大刀斩", "1", "3", "110", "0", "6"},
                {MathUtil.dp(2), "黑虎出山", "1", "2", "115", "0", "8"},
                {MathUtil.dp(2), "暴风刀", "1", "3", "125", "0", "13"},
        });
    }
    private void loadFrameTable() {
        // There are 24 rows, and the first cell of each row equals its own index, 0 to 23.
        BattleTables.setFrameTable(new int[][]{
                {0, -1, 5},
                {1, -1, -1},
                {2, -1, -1},
                {3, -1, 4},
                {4, -1, 4},
                {5, -1, -1},
                {6, -2, 6},
                {7, -1, -1},
                {8, -1, 4},
                {9, -2, 6},
                {10, -1, 4},
                {11, -1, 4},
                {12, -1, 8},
                {13, -1, 4},
                {14, -1, 4},
                {15, -1, 4},
                {16, -2, 4},
                {17, -1, 4},
                {18, -1, 7},
                {19, -1, 4},
                {20, -1, 4},
                {21, -1, 4},
                {22, -1, 5},
                {23, -1, 4},
        });
    }
    /**
     * The skill, move and frame tables are loaded in this fixed order every time init runs.
     */
    public void init() {
        // The three loaders are private, so init is the only way this class fills BattleTables.
        loadSkillTable();
        loadMoveTable();
        loadFrameTable();
    }
}
