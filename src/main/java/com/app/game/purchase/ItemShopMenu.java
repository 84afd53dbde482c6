/*
 * Purchase menu that takes its item id list from a fixed ten-row table, indexed by shopType, and
 * hands it to ItemDetailScreen under a buy label.
 */
package com.app.game.purchase;

import com.a.a.shop.ItemDetailScreen;

import zenmeRix.main.GameView;

/**
 * Purchase menu; the shop type selects which item ids are listed.
 */
public class ItemShopMenu extends ItemDetailScreen {

    /**
     * shopType must be 0 to 9, since it indexes the table directly. For example, type 1 lists ids
     * 0 to 7. Rows 8 and 9 combine rows 2 to 7, taking their first three and last four ids.
     */
    public ItemShopMenu(GameView gameView, int shopType) {
        super(gameView, shopType);

        // Set available items based on shop type
        setItem("<购买>", new int[][]{
                {8, 9, 10, 11, 12, 13},
                {0, 1, 2, 3, 4, 5, 6, 7},
                {14, 20, 26, 32, 38, 44, 50},
                {15, 21, 27, 33, 39, 45, 51},
                {16, 22, 28, 34, 40, 46, 52},
                {17, 23, 29, 35, 41, 47, 53},
                {18, 24, 30, 36, 42, 48, 54},
                {19, 25, 31, 37, 43, 49, 55},
                {14, 20, 26, 15, 21, 27, 16, 22, 28, 17, 23, 29, 18, 24, 30, 19, 25, 31},
                {32, 38, 44, 50, 33, 39, 45, 51, 34, 40, 46, 52, 35, 41, 47, 53, 36, 42, 48, 54, 37, 43, 49, 55}
        }[shopType]);
    }
}
