/*
 * Lets the player sell owned items from one of two bags chosen by tab: tab 0 reads Console.itemBag
 * and tab 1 reads Console.equipBag, each a pair of parallel vectors holding ids and counts. The
 * int state moves from 0 (tab choice) to 1 (list) to 2 (quantity panel) to 3, where the next paint
 * removes the chosen units. It then moves to 4, where a sellTexts message is shown; when that
 * message finishes, money is credited and state returns to 1. The ready flag ties each list
 * confirm to a completed paintPanel, and input is dropped while state is 3.
 */
package com.a.a.shop;

import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;
import com.game.core.sprite.Sprite;
import zenmeRix.main.GameView;

public class ItemShopScreen {
    /**
     * State codes. Transitions assign the literals directly, so these values must match them.
     */
    final int stateTab = 0;
    final int stateList = 1;
    final int stateBuy = 2;
    final int stateSelling = 3;
    final int stateSold = 4;
    GameView game;
    private com.game.engine.ui.GridMenu itemMenu;
    private com.game.core.ui.QuantityPanel buyPanel;
    private com.game.engine.ui.MessageBox dialog;
    private ImageSprite wordSprite;
    private ImageSprite numSprite3;
    private ImageSprite numSprite2;
    private ImageSprite monSprite;
    /**
     * Character sprite whose animation index follows the current tab.
     */
    Sprite chSprite;
    /**
     * 0 selects the item bag and 1 the equipment bag; every toggle flips between exactly these two
     * values.
     */
    int tab;
    int state;
    /**
     * Cleared at the start of paintPanel and set at its end. A list confirm moves to state 2 only
     * while this is true, and it clears the flag again, so one full panel paint must complete
     * before each entry into the quantity panel.
     */
    boolean ready;

    /**
     * Grid and sprite positions depend on layoutMode. In both layouts the grid sits 26 px to the
     * right of the sprite (49 against 23, and 29 against 3).
     */
    public ItemShopScreen(GameView game) {
        this.game = game;
        if (com.game.engine.config.GameConfig.layoutMode == 1) {
            this.itemMenu = new com.game.engine.ui.GridMenu(com.game.engine.config.GameConfig.offsetX + 49,
                com.game.engine.config.GameConfig.offsetY + 64, 7, 4);
        }
        else {
            this.itemMenu = new com.game.engine.ui.GridMenu(com.game.engine.config.GameConfig.offsetX + 29, com.game.engine.config.GameConfig.offsetY, 6, 3);
        }
        this.buyPanel = new com.game.core.ui.QuantityPanel();
        this.dialog = new com.game.engine.ui.MessageBox();
        this.wordSprite = com.game.core.util.MathUtil.loadImage("/ui/word");
        this.numSprite3 = com.game.core.util.MathUtil.loadImage("/ui/num3");
        this.numSprite2 = com.game.core.util.MathUtil.loadImage("/ui/num2");
        this.monSprite = com.game.core.util.MathUtil.loadImage("/ui/mon");
        chSprite = new com.game.core.sprite.Sprite("/ui/ch1.sprite", "/ui/ch1.png");
        if (com.game.engine.config.GameConfig.layoutMode == 1) {
            chSprite.setPosition(com.game.engine.config.GameConfig.offsetX + 23, com.game.engine.config.GameConfig.offsetY + 64);
        }
        else {
            chSprite.setPosition(com.game.engine.config.GameConfig.offsetX + 3, com.game.engine.config.GameConfig.offsetY);
        }
    }

    /**
     * Draws both state 0 and state 1. The grid contents come from drawItems or drawSecondTab
     * depending on tab, but the cursor and item info appear only in state 1; in state 0 the
     * message sellTexts[3] is shown instead.
     */
    private void paintPanel(Canvas grphc) {
        ready = false;
        com.game.engine.ui.UiDraw.drawBackground(grphc);
        if (com.game.engine.config.GameConfig.layoutMode == 1) {
            com.game.engine.ui.UiDraw.drawFrame(grphc, com.game.engine.config.GameConfig.offsetX + 23,
                com.game.engine.config.GameConfig.offsetY + 163, 194, 131, true);
        }
        else {
            com.game.engine.ui.UiDraw.drawFrame(grphc, com.game.engine.config.GameConfig.offsetX,
                com.game.engine.config.GameConfig.offsetY + 72, 176, 136, true);
        }
        // translucent black bar where alpha is supported, white otherwise
        if (com.game.engine.config.GameConfig.layoutMode == 1) {
            if (com.game.engine.config.GameConfig.alphaSupported) {
                com.game.core.util.MathUtil.fillRect(grphc, com.game.engine.config.GameConfig.offsetX + 23 + 3,
                    com.game.engine.config.GameConfig.offsetY + 163 + 3, 188, 21, 1677721600);
            }
            else {
                com.game.core.util.MathUtil.fillRect(grphc, com.game.engine.config.GameConfig.offsetX + 23 + 3,
                    com.game.engine.config.GameConfig.offsetY + 163 + 3, 188, 21, -1);
            }
        }
        else {
            if (com.game.engine.config.GameConfig.alphaSupported) {
                com.game.core.util.MathUtil.fillRect(grphc, com.game.engine.config.GameConfig.offsetX + 3, com.game.engine.config.GameConfig.offsetY + 72 + 3, 170, 21, 1677721600);
            }
            else {
                com.game.core.util.MathUtil.fillRect(grphc, com.game.engine.config.GameConfig.offsetX + 3, com.game.engine.config.GameConfig.offsetY + 72 + 3, 170, 21, -1);
            }
        }
        if (com.game.engine.config.GameConfig.layoutMode == 1) {
            com.game.core.util.MathUtil.drawText(grphc, com.game.engine.config.GameConfig.sellTexts[0], com.game.engine.config.GameConfig.offsetX + 153,
                com.game.engine.config.GameConfig.offsetY + 17, 17, 16777215, 0);
        }
        this.itemMenu.drawBackground(grphc);
        if (tab == 0) {
            this.itemMenu.drawItems(grphc);
        }
        else {
            this.itemMenu.drawSecondTab(grphc);
        }
        if (state == 1) {
            this.itemMenu.drawCursor(grphc);
            if (tab == 0) {
                // With an empty bag no element is read, which keeps elementAt from failing on an
                // empty vector; sellTexts[1] is drawn instead.
                if (com.game.engine.data.Console.itemBag[0].size() != 0) {
                    // Row 0 of the bag holds ids and row 1 holds counts at the same index. Both
                    // are stored as objects and parsed from their string form.
                    int itemId = Integer.parseInt(com.game.engine.data.Console.itemBag[0].elementAt(this.itemMenu.getSelectedIndex()).toString());
                    int count = Integer.parseInt(com.game.engine.data.Console.itemBag[1].elementAt(this.itemMenu.getSelectedIndex()).toString());
                    if (com.game.engine.config.GameConfig.layoutMode == 1) {
                        com.game.engine.data.Console.drawItemInfo(grphc, com.game.engine.config.GameConfig.offsetX + 30,
                            com.game.engine.config.GameConfig.offsetY + 167, this.wordSprite,
                            this.numSprite3, itemId, count);
                    }
                    else {
                        com.game.engine.data.Console.drawItemInfo(grphc, com.game.engine.config.GameConfig.offsetX + 4, com.game.engine.config.GameConfig.offsetY + 76,
                            this.wordSprite, this.numSprite3, itemId, count);
                    }
                }
                else if (com.game.engine.config.GameConfig.layoutMode == 1) {
                    // The text is placed at half the screen width, e.g. x = 120 on a 240 px wide
                    // screen.
                    com.game.core.util.MathUtil.drawText(grphc, com.game.engine.config.GameConfig.sellTexts[1],
                        com.game.engine.config.GameConfig.screenWidth >> 1, com.game.engine.config.GameConfig.offsetY + 210, 17, 16711680, 0);
                }
                else {
                    com.game.core.util.MathUtil.drawText(grphc, com.game.engine.config.GameConfig.sellTexts[1],
                        com.game.engine.config.GameConfig.screenWidth >> 1, com.game.engine.config.GameConfig.offsetY + 120, 17, 16711680, 0);
                }
            }
            else if (com.game.engine.data.Console.equipBag[0].size() != 0) {
                int itemId = Integer.parseInt(com.game.engine.data.Console.equipBag[0].elementAt(this.itemMenu.getSelectedIndex()).toString());
                int count = Integer.parseInt(com.game.engine.data.Console.equipBag[1].elementAt(this.itemMenu.getSelectedIndex()).toString());
                if (com.game.engine.config.GameConfig.layoutMode == 1) {
                    com.game.engine.data.Console.drawItemInfo(grphc, com.game.engine.config.GameConfig.offsetX + 30,
                        com.game.engine.config.GameConfig.offsetY + 167, this.wordSprite,
                        this.numSprite3, itemId, count);
                }
                else {
                    com.game.engine.data.Console.drawItemInfo(grphc, com.game.engine.config.GameConfig.offsetX + 4, com.game.engine.config.GameConfig.offsetY + 76,
                        this.wordSprite, this.numSprite3, itemId, count);
                }
            }
            else if (com.game.engine.config.GameConfig.layoutMode == 1) {
                com.game.core.util.MathUtil.drawText(grphc, com.game.engine.config.GameConfig.sellTexts[2],
                    com.game.engine.config.GameConfig.screenWidth >> 1, com.game.engine.config.GameConfig.offsetY + 210, 17, 16711680, 0);
            }
            else {
                com.game.core.util.MathUtil.drawText(grphc, com.game.engine.config.GameConfig.sellTexts[2],
                    com.game.engine.config.GameConfig.screenWidth >> 1, com.game.engine.config.GameConfig.offsetY + 120, 17, 16711680, 0);
            }
        }
        else if (com.game.engine.config.GameConfig.layoutMode == 1) {
            com.game.core.util.MathUtil.drawText(grphc, com.game.engine.config.GameConfig.sellTexts[3],
                com.game.engine.config.GameConfig.screenWidth >> 1, com.game.engine.config.GameConfig.offsetY + 210, 17, 16711680, 0);
        }
        else {
            com.game.core.util.MathUtil.drawText(grphc, com.game.engine.config.GameConfig.sellTexts[3],
                com.game.engine.config.GameConfig.screenWidth >> 1, com.game.engine.config.GameConfig.offsetY + 120, 17, 16711680, 0);
        }
        if (com.game.engine.config.GameConfig.layoutMode == 1) {
            com.game.engine.ui.UiDraw.drawFrame(grphc, com.game.engine.config.GameConfig.offsetX + 23,
                com.game.engine.config.GameConfig.offsetY + 163, 194, 131, false);
        }
        else {
            com.game.engine.ui.UiDraw.drawFrame(grphc, com.game.engine.config.GameConfig.offsetX,
                com.game.engine.config.GameConfig.offsetY + 72, 176, 136, false);
        }
        if (com.game.engine.config.GameConfig.layoutMode == 1) {
            grphc.drawImage(this.monSprite, com.game.engine.config.GameConfig.offsetX + 66,
                com.game.engine.config.GameConfig.offsetY + 293 + com.game.engine.config.GameConfig.footerOffsetY, 20);
            com.game.core.util.MathUtil.drawNumber(this.numSprite2, grphc, com.game.engine.data.Engine.money,
                com.game.engine.config.GameConfig.offsetX + 118,
                com.game.engine.config.GameConfig.offsetY + 302 + com.game.engine.config.GameConfig.footerOffsetY, 7, 10, true, false, 0);
        }
        else {
            grphc.drawImage(this.monSprite, com.game.engine.config.GameConfig.offsetX + 41,
                com.game.engine.config.GameConfig.offsetY + 193 + com.game.engine.config.GameConfig.footerOffsetY, 20);
            com.game.core.util.MathUtil.drawNumber(this.numSprite2, grphc, com.game.engine.data.Engine.money,
                com.game.engine.config.GameConfig.offsetX + 86,
                com.game.engine.config.GameConfig.offsetY + 196 + com.game.engine.config.GameConfig.footerOffsetY, 7, 10, true, false, 0);
        }
        com.game.engine.ui.UiDraw.drawTitle(grphc, 6);
        com.game.engine.ui.UiDraw.drawSoftKeys(grphc, 0);
        // setAnimation is called only when the tab differs from the current animation, and frames
        // advance only on the tab stage.
        if (this.chSprite.getAnimation() != tab) {
            this.chSprite.setAnimation(tab);
        }
        if (state == 0) {
            this.chSprite.nextFrame();
        }
        this.chSprite.draw(grphc);
        ready = true;
    }

    /**
     * Reads the selected id and owned count from the active bag and shows the quantity panel. The
     * unit price passed is a quarter of getPrice using integer division, e.g. 30 gives 7, and the
     * owned count goes where the buy screen passes 10.
     */
    private void paintPrice(Canvas grphc) {
        int itemId;
        int count;
        if (tab == 0) {
            itemId = Integer.parseInt(com.game.engine.data.Console.itemBag[0].elementAt(this.itemMenu.getSelectedIndex()).toString());
            count = Integer.parseInt(com.game.engine.data.Console.itemBag[1].elementAt(this.itemMenu.getSelectedIndex()).toString());
        }
        else {
            itemId = Integer.parseInt(com.game.engine.data.Console.equipBag[0].elementAt(this.itemMenu.getSelectedIndex()).toString());
            count = Integer.parseInt(com.game.engine.data.Console.equipBag[1].elementAt(this.itemMenu.getSelectedIndex()).toString());
        }
        this.buyPanel.paint(grphc, com.game.engine.data.GameDataLoader.items[itemId][1],
            com.game.engine.data.Console.getPrice(itemId) / 4, count);
    }

    /**
     * Runs once from paint in state 3. It calls removeItem once per chosen unit, re-reading the id
     * at the selected index on each pass, then moves to state 4. Money is not changed here;
     * updateDialog credits it later.
     */
    private void sellItems(Canvas grphc) {
        for (int i = 0; i < buyPanel.getQuantity(); i++) {
            if (tab == 0) {
                com.game.engine.data.Console.removeItem(com.game.engine.data.Console.itemBag,
                    com.game.engine.data.Console.itemBag[0].elementAt(this.itemMenu.getSelectedIndex()).toString(), false);
            }
            else {
                com.game.engine.data.Console.removeItem(com.game.engine.data.Console.equipBag,
                    com.game.engine.data.Console.equipBag[0].elementAt(this.itemMenu.getSelectedIndex()).toString(), false);
            }
        }
        state = 4;
    }

    private void onTouchTab(int touchX, int touchY) {
        // any of the four arrow areas switches between the two tabs
        if (com.game.core.util.MathUtil.hitTest(touchX, touchY, com.game.engine.config.GameConfig.touchUp, true)
                || com.game.core.util.MathUtil.hitTest(touchX, touchY, com.game.engine.config.GameConfig.touchDown, true)
                || com.game.core.util.MathUtil.hitTest(touchX, touchY, com.game.engine.config.GameConfig.touchLeft, true)
                || com.game.core.util.MathUtil.hitTest(touchX, touchY, com.game.engine.config.GameConfig.touchRight, true)) {
            if (tab == 0) {
                tab = 1;
            }
            else {
                tab = 0;
            }
        }
        else if (com.game.core.util.MathUtil.hitTest(touchX, touchY, com.game.engine.config.GameConfig.touchConfirm, true)) {
            state = 1;
        }
        else if (com.game.core.util.MathUtil.hitTest(touchX, touchY, com.game.engine.config.GameConfig.touchBack, true)) {
            game.endingFinished = true;
        }
    }

    /**
     * The grid gets the press before the back and confirm tests, so a tap on a cell moves the
     * selection first. Back returns to tab choice and reinitialises the grid. Confirm does nothing
     * when the active bag is empty or ready is false.
     */
    private void onTouchList(int touchX, int touchY) {
        this.itemMenu.onPointerPressed(touchX, touchY);
        if (com.game.core.util.MathUtil.hitTest(touchX, touchY, com.game.engine.config.GameConfig.touchBack, true)) {
            state = 0;
            this.itemMenu.init();
        }
        else if (com.game.core.util.MathUtil.hitTest(touchX, touchY, com.game.engine.config.GameConfig.touchConfirm, true)) {
            if (tab == 0) {
                if (com.game.engine.data.Console.itemBag[0].size() != 0) {
                    if (ready) {
                        state = 2;
                        ready = false;
                    }
                }
            }
            else if (com.game.engine.data.Console.equipBag[0].size() != 0) {
                if (ready) {
                    state = 2;
                    ready = false;
                }
            }
        }
    }

    /**
     * Back returns to the list and resets the panel; confirm moves to state 3 so that the next
     * paint performs the sale.
     */
    private void onTouchBuy(int touchX, int touchY) {
        this.buyPanel.onPointerPressed(touchX, touchY);
        if (com.game.core.util.MathUtil.hitTest(touchX, touchY, com.game.engine.config.GameConfig.touchBack, true)) {
            state = 1;
            this.buyPanel.init();
        }
        else if (com.game.core.util.MathUtil.hitTest(touchX, touchY, com.game.engine.config.GameConfig.touchConfirm, true)) {
            state = 3;
        }
    }

    private void onTouchDialog(int touchX, int touchY) {
        this.dialog.onPointerPressed(touchX, touchY);
    }

    /**
     * Money is credited here from the panel's total. Only after that is the panel reinitialised
     * and state set back to 1.
     */
    private void updateDialog(Canvas grphc) {
        if (this.dialog.show(com.game.engine.config.GameConfig.sellTexts[4], grphc, false)) {
            com.game.engine.data.Engine.money += buyPanel.getTotalPrice();
            this.dialog.init();
            state = 1;
            this.buyPanel.init();
        }
    }

    /**
     * Only up, down, 2 and 8 toggle the tab. Unlike the touch handler, left and right do nothing
     * here.
     */
    private void onKeyTab(int keyCode) {
        if (keyCode == com.game.engine.config.GameConfig.KEY_UP || keyCode == com.game.engine.config.GameConfig.KEY_NUM2 || keyCode == com.game.engine.config.GameConfig.KEY_DOWN
                || keyCode == com.game.engine.config.GameConfig.KEY_NUM8) {
            if (tab == 0) {
                tab = 1;
            }
            else {
                tab = 0;
            }
        }
        else if (keyCode == com.game.engine.config.GameConfig.KEY_FIRE || keyCode == com.game.engine.config.GameConfig.KEY_NUM5
                || keyCode == com.game.engine.config.GameConfig.keyLeftSoft) {
            state = 1;
        }
        else if (keyCode == com.game.engine.config.GameConfig.keyRightSoft) {
            game.endingFinished = true;
        }
    }

    /**
     * The grid sees every key first. The right soft key returns to tab choice and resets the grid,
     * while fire, 5 or the left soft key enters the quantity panel under the same bag and ready
     * conditions as onTouchList.
     */
    private void onKeyList(int keyCode) {
        this.itemMenu.onKeyPressed(keyCode);
        if (keyCode == com.game.engine.config.GameConfig.keyRightSoft) {
            state = 0;
            this.itemMenu.init();
        }
        else if (keyCode == com.game.engine.config.GameConfig.KEY_FIRE || keyCode == com.game.engine.config.GameConfig.KEY_NUM5
                || keyCode == com.game.engine.config.GameConfig.keyLeftSoft) {
            if (tab == 0) {
                if (com.game.engine.data.Console.itemBag[0].size() != 0) {
                    if (ready) {
                        state = 2;
                        ready = false;
                    }
                }
            }
            else if (com.game.engine.data.Console.equipBag[0].size() != 0) {
                if (ready) {
                    state = 2;
                    ready = false;
                }
            }
        }
    }

    /**
     * Key counterpart of onTouchBuy, with the same transitions.
     */
    private void onKeyBuy(int keyCode) {
        this.buyPanel.onKeyPressed(keyCode);
        if (keyCode == com.game.engine.config.GameConfig.keyRightSoft) {
            state = 1;
            this.buyPanel.init();
        }
        else if (keyCode == com.game.engine.config.GameConfig.KEY_FIRE || keyCode == com.game.engine.config.GameConfig.KEY_NUM5
                || keyCode == com.game.engine.config.GameConfig.keyLeftSoft) {
            state = 3;
        }
    }

    private void onKeyDialog(int keyCode) {
        this.dialog.onKeyPressed(keyCode);
    }

    /**
     * Input is ignored in state 3, so nothing can change between the confirm and the paint that
     * removes the items.
     */
    public void onPointerPressed(int x, int y) {
        if (state != 3) {
            switch (state) {
                case stateTab:
                    onTouchTab(x, y);
                    break;
                case stateList:
                    onTouchList(x, y);
                    break;
                case stateBuy:
                    onTouchBuy(x, y);
                    break;
                case stateSold:
                    onTouchDialog(x, y);
                    break;
            }
        }
    }

    public void onPointerDragged(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    /**
     * States 3 and 4 have side effects in paint: sellItems removes the items and updateDialog
     * credits the money. Paint must therefore keep running for a sale to complete. The overlay is
     * drawn only over the panel.
     */
    public void paint(Canvas grphc) {
        switch (state) {
            case stateTab:
            case stateList:
                paintPanel(grphc);
                game.drawOverlay(grphc);
                break;
            case stateBuy:
                paintPrice(grphc);
                break;
            case stateSelling:
                sellItems(grphc);
                break;
            case stateSold:
                updateDialog(grphc);
                break;
        }
    }

    /**
     * Same dispatch and state 3 gating as onPointerPressed.
     */
    public void onKeyPressed(int keyCode) {
        if (state != 3) {
            switch (state) {
                case stateTab:
                    onKeyTab(keyCode);
                    break;
                case stateList:
                    onKeyList(keyCode);
                    break;
                case stateBuy:
                    onKeyBuy(keyCode);
                    break;
                case stateSold:
                    onKeyDialog(keyCode);
                    break;
            }
        }
    }

    public void onKeyReleased(int keyCode) {
    }

    /**
     * Releases references; the grid gets a dispose call, and the character sprite has its image
     * field cleared before it is dropped. tab and state are left as they are.
     */
    public void dispose() {
        if (game != null) {
            game = null;
        }
        if (itemMenu != null) {
            itemMenu.dispose();
            itemMenu = null;
        }

        if (buyPanel != null) {
            buyPanel = null;
        }

        if (dialog != null) {
            dialog = null;
        }

        if (wordSprite != null) {
            wordSprite = null;
        }

        if (numSprite3 != null) {
            numSprite3 = null;
        }

        if (numSprite2 != null) {
            numSprite2 = null;
        }

        if (monSprite != null) {
            monSprite = null;
        }

        if (chSprite != null) {
            chSprite.image = null;
            chSprite = null;
        }
    }
}
