/*
 * Builds a fixed item table and passes it to GameDataLoader in a single call, as an array of
 * string rows paired with an array of four-int rows. Each string row begins with MathUtil.dp(1) or
 * MathUtil.dp(2), followed by a name, a slash-separated string of numbers and a tail of further
 * MathUtil.dp values. Fourteen MathUtil.dp(1) rows come first, six of them ending in an extra "x",
 * and a single MathUtil.dp(1) row closes the table. Between them, the 42 MathUtil.dp(2) rows fall
 * into seven groups of six, and within each group the slash strings open with 10, 20, 30, 40, 50
 * and 60 in turn. No state is kept between calls, because the arrays exist only as arguments to
 * the load.
 */
package com.a.a.skill;

import com.game.engine.data.GameDataLoader;
import com.game.core.util.MathUtil;

/**
 * Declares no fields and no constructor, so init is the only entry point, and each time it runs it
 * builds both arrays afresh, including every MathUtil.dp call.
 */
public class ItemCatalog {

    // Registers every catalog entry together with a matching row of display values.
    public void init() {
        // Both arrays hold 57 rows in the same order and grouping, so adding or removing an entry
        // in one needs a row at the same index in the other. Every int row has four values. The
        // third is -1 for each row whose entry starts with MathUtil.dp(1), and 6 to 9 for the
        // rest, running 6,7,7,8,8,9 in each six-row group alongside first values 0x00FF00,
        // 0x0099FF, 0x0099FF, 0xCC00FF, 0xCC00FF, 0xFF6600. In MathUtil.dp(2) entries the slash
        // string has as many fields as there are dp values after it, as in "10/90/400" with three
        // and "30/320/3/7000" with four.
        GameDataLoader.load(new String[][]{
            {MathUtil.dp(1),"小还丹",           "400/80",           MathUtil.dp(1)},
            {MathUtil.dp(1),"益气丸",           "300/80",           MathUtil.dp(2)},
            {MathUtil.dp(1),"金创散",           "800/150",          MathUtil.dp(1)},
            {MathUtil.dp(1),"仙灵水",           "500/150",          MathUtil.dp(2)},
            {MathUtil.dp(1),"补中膏",           "1500/320",         MathUtil.dp(1)},
            {MathUtil.dp(1),"活心草",           "1000/320",         MathUtil.dp(2)},
            {MathUtil.dp(1),"回阳方",           "3500/500",         MathUtil.dp(1)},
            {MathUtil.dp(1),"地灵子",           "2500/500",         MathUtil.dp(2)},
            {MathUtil.dp(1),"红锦丸",           "30/600",           MathUtil.dp(4), "x"},
            {MathUtil.dp(1),"三青散",           "30/600",           MathUtil.dp(5), "x"},
            {MathUtil.dp(1),"振脉方",           "60/800",           MathUtil.dp(4), "x"},
            {MathUtil.dp(1),"天生珠",           "60/800",           MathUtil.dp(5), "x"},
            {MathUtil.dp(1),"百炼参",           "90/1000",          MathUtil.dp(4), "x"},
            {MathUtil.dp(1),"千蛇胆",           "90/1000",          MathUtil.dp(5), "x"},

            {MathUtil.dp(2),"铁棍",            "10/90/400",          MathUtil.dp(0), MathUtil.dp(0),MathUtil.dp(2)},
            {MathUtil.dp(2),"打妖棍",          "20/160/1600",        MathUtil.dp(0), MathUtil.dp(0),MathUtil.dp(2)},
            {MathUtil.dp(2),"镇魂杵",          "30/320/3/7000",       MathUtil.dp(0), MathUtil.dp(0),MathUtil.dp(2), MathUtil.dp(6)},
            {MathUtil.dp(2),"霸道柱",          "40/530/5/10000",      MathUtil.dp(0), MathUtil.dp(0),MathUtil.dp(2), MathUtil.dp(6)},
            {MathUtil.dp(2),"十方魔煞",        "50/840/8/15000",      MathUtil.dp(0), MathUtil.dp(0),MathUtil.dp(2), MathUtil.dp(6)},
            {MathUtil.dp(2),"无上天灵",        "60/5300/10/30000",    MathUtil.dp(0), MathUtil.dp(0),MathUtil.dp(2), MathUtil.dp(6)},
            {MathUtil.dp(2),"战戟",            "10/70/400",           MathUtil.dp(1), MathUtil.dp(0),MathUtil.dp(2)},
            {MathUtil.dp(2),"圆斧",           "20/130/1600",       MathUtil.dp(1), MathUtil.dp(0),MathUtil.dp(2)},
            {MathUtil.dp(2),"礼正",           "30/280/3/7000",       MathUtil.dp(1), MathUtil.dp(0),MathUtil.dp(2), MathUtil.dp(6)},
            {MathUtil.dp(2),"邪意退散",       "40/470/5/10000",      MathUtil.dp(1), MathUtil.dp(0),MathUtil.dp(2), MathUtil.dp(6)},
            {MathUtil.dp(2),"灵归来",         "50/760/8/15000",      MathUtil.dp(1), MathUtil.dp(0),MathUtil.dp(2), MathUtil.dp(6)},
            {MathUtil.dp(2),"琉璃月光",         "60/5100/10/30000",    MathUtil.dp(1), MathUtil.dp(0),MathUtil.dp(2), MathUtil.dp(6)},
            {MathUtil.dp(2),"咒轮",            "10/80/400",            MathUtil.dp(2), MathUtil.dp(0),MathUtil.dp(2)},
            {MathUtil.dp(2),"伏魔心",            "20/150/1600",       MathUtil.dp(2), MathUtil.dp(0),MathUtil.dp(2)},
            {MathUtil.dp(2),"羽飞仙",            "30/300/3/7000",       MathUtil.dp(2), MathUtil.dp(0),MathUtil.dp(2), MathUtil.dp(6)},
            {MathUtil.dp(2),"太阳法",            "40/500/5/10000",      MathUtil.dp(2), MathUtil.dp(0),MathUtil.dp(2), MathUtil.dp(6)},
            {MathUtil.dp(2),"紫微静心",           "50/800/8/15000",      MathUtil.dp(2), MathUtil.dp(0),MathUtil.dp(2), MathUtil.dp(6)},
            {MathUtil.dp(2),"七曜太乙",          "60/5200/10/30000",     MathUtil.dp(2), MathUtil.dp(0),MathUtil.dp(2), MathUtil.dp(6)},

            {MathUtil.dp(2),"纶巾",          "10/200/100/250",   MathUtil.dp(6), MathUtil.dp(1), MathUtil.dp(0),MathUtil.dp(1)},
            {MathUtil.dp(2),"战盔",          "20/500/250/1000",   MathUtil.dp(6), MathUtil.dp(1), MathUtil.dp(0),MathUtil.dp(1)},
            {MathUtil.dp(2),"精锐战盔",          "30/800/400/5000",   MathUtil.dp(6), MathUtil.dp(1), MathUtil.dp(0),MathUtil.dp(1)},
            {MathUtil.dp(2),"骁骑顶",          "40/1200/600/7000",  MathUtil.dp(6), MathUtil.dp(1), MathUtil.dp(0),MathUtil.dp(1)},
            {MathUtil.dp(2),"虎贲头",           "50/2000/1000/9000", MathUtil.dp(6), MathUtil.dp(1), MathUtil.dp(0),MathUtil.dp(1)},
            {MathUtil.dp(2),"麒麟",          "60/5000/3500/15000",MathUtil.dp(6), MathUtil.dp(1), MathUtil.dp(0),MathUtil.dp(1)},
            {MathUtil.dp(2),"布衣",           "10/40/350",        MathUtil.dp(6), MathUtil.dp(2), MathUtil.dp(3)},
            {MathUtil.dp(2),"护心甲",        "20/80/1400",       MathUtil.dp(6), MathUtil.dp(2), MathUtil.dp(3)},
            {MathUtil.dp(2),"百战衣",        "30/150/6000",      MathUtil.dp(6), MathUtil.dp(2), MathUtil.dp(3)},
            {MathUtil.dp(2),"金丝铠",        "40/250/500/8000",  MathUtil.dp(6), MathUtil.dp(2), MathUtil.dp(3),MathUtil.dp(0)},
            {MathUtil.dp(2),"仁王袍",        "50/400/1000/10000",MathUtil.dp(6), MathUtil.dp(2), MathUtil.dp(3),MathUtil.dp(0)},
            {MathUtil.dp(2),"玄冥真甲",          "60/800/1500/25000",MathUtil.dp(6), MathUtil.dp(2), MathUtil.dp(3),MathUtil.dp(0)},

            {MathUtil.dp(2),"短鞋",      "10/10/200",     MathUtil.dp(6), MathUtil.dp(3), MathUtil.dp(10)},
            {MathUtil.dp(2),"步履",      "20/25/800",      MathUtil.dp(6), MathUtil.dp(3), MathUtil.dp(10)},
            {MathUtil.dp(2),"铁靴",      "30/35/3/4500",    MathUtil.dp(6), MathUtil.dp(3), MathUtil.dp(10),MathUtil.dp(5)},
            {MathUtil.dp(2),"精钢腿",      "40/50/5/6500",      MathUtil.dp(6), MathUtil.dp(3), MathUtil.dp(10),MathUtil.dp(5)},
            {MathUtil.dp(2),"踏云靴",      "50/70/8/8500",    MathUtil.dp(6), MathUtil.dp(3), MathUtil.dp(10),MathUtil.dp(5)},
            {MathUtil.dp(2),"真意靴",          "60/120/10/10000",    MathUtil.dp(6), MathUtil.dp(3), MathUtil.dp(10),MathUtil.dp(5)},

            {MathUtil.dp(2),"翡翠戒指",    "10/50/300",    MathUtil.dp(6), MathUtil.dp(4), MathUtil.dp(2)},
            {MathUtil.dp(2),"玄铁指环",    "20/100/1200",   MathUtil.dp(6), MathUtil.dp(4), MathUtil.dp(2)},
            {MathUtil.dp(2),"金护身",     "30/150/50/5500", MathUtil.dp(6), MathUtil.dp(4), MathUtil.dp(2),MathUtil.dp(3)},
            {MathUtil.dp(2),"相思佩",     "40/200/100/7500",MathUtil.dp(6), MathUtil.dp(4), MathUtil.dp(2),MathUtil.dp(3)},
            {MathUtil.dp(2),"玉玲珑",      "50/400/200/9500",MathUtil.dp(6), MathUtil.dp(4), MathUtil.dp(2),MathUtil.dp(3)},
            {MathUtil.dp(2),"风水盘",      "60/650/350/20000",MathUtil.dp(6),MathUtil.dp(4), MathUtil.dp(2),MathUtil.dp(3)},

            {MathUtil.dp(1),"莲华丹",        "50000/100",               MathUtil.dp(0)}},
        new int[][]{
            {0x00FF00, 10, -1, 1}, {0x00FF00, 10, -1, 1}, {0x00FF00, 10, -1, 1}, {0x00FF00, 10, -1, 1},
            {0x00FF00, 10, -1, 1}, {0x00FF00, 10, -1, 1}, {0x00FF00, 10, -1, 1}, {0x00FF00, 10, -1, 1},
            {0x0099FF, 10, -1, 1}, {0x0099FF, 10, -1, 1}, {0x0099FF, 10, -1, 1}, {0x0099FF, 10, -1, 1},
            {0x0099FF, 10, -1, 1}, {0x0099FF, 10, -1, 1},

            {0x00FF00, 0, 6, 2}, {0x0099FF, 0, 7, 2}, {0x0099FF, 0, 7, 2},
            {0xCC00FF, 0, 8, 2}, {0xCC00FF, 0, 8, 2}, {0xFF6600, 0, 9, 2},
            {0x00FF00, 1, 6, 2}, {0x0099FF, 1, 7, 2}, {0x0099FF, 1, 7, 2},
            {0xCC00FF, 1, 8, 2}, {0xCC00FF, 1, 8, 2}, {0xFF6600, 1, 9, 2},
            {0x00FF00, 2, 6, 2}, {0x0099FF, 2, 7, 2}, {0x0099FF, 2, 7, 2},
            {0xCC00FF, 2, 8, 2}, {0xCC00FF, 2, 8, 2}, {0xFF6600, 2, 9, 2},

            {0x00FF00, 6, 6, 2}, {0x0099FF, 6, 7, 2}, {0x0099FF, 6, 7, 2},
            {0xCC00FF, 6, 8, 2}, {0xCC00FF, 6, 8, 2}, {0xFF6600, 6, 9, 2},
            {0x00FF00, 7, 6, 2}, {0x0099FF, 7, 7, 2}, {0x0099FF, 7, 7, 2},
            {0xCC00FF, 7, 8, 2}, {0xCC00FF, 7, 8, 2}, {0xFF6600, 7, 9, 2},

            {0x00FF00, 8, 6, 2}, {0x0099FF, 8, 7, 2}, {0x0099FF, 8, 7, 2},
            {0xCC00FF, 8, 8, 2}, {0xCC00FF, 8, 8, 2}, {0xFF6600, 8, 9, 2},

            {0x00FF00, 9, 6, 2}, {0x0099FF, 9, 7, 2}, {0x0099FF, 9, 7, 2},
            {0xCC00FF, 9, 8, 2}, {0xCC00FF, 9, 8, 2}, {0xFF6600, 9, 9, 2},

            {0xFF6600, 10, -1, 11}});
    }
}
