/*
 * Shop menu variant that extends ShopStub and is built from a game view and a menu type.
 */
package com.app.game.purchase;

import com.a.a.shop.ShopStub;

import zenmeRix.main.GameView;

public class ShopSubMenu extends ShopStub {

    public ShopSubMenu(GameView gameView, int menuType) {
    }
}
