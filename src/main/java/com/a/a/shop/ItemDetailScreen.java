/*
 * Shows a fixed list of item ids for purchase, lets the player pick a quantity, and charges
 * Engine.money when the purchase is confirmed. The int status drives everything: paint draws or
 * acts according to it, and the key and pointer handlers move it from 0 (list) to 1 (quantity
 * panel) to 2 (purchase attempt). Paint resolves 2 into 3, 4 or 5, each shown in a MessageBox that
 * returns to 0 when it finishes. setItem must supply the ids before the first paint, because the
 * list view indexes itemIds by the menu selection. Input is ignored until one paint has run, and
 * also while status is 2.
 */
package com.a.a.shop;

import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;
import zenmeRix.main.GameView;

public class ItemDetailScreen {
    /**
     * Current step, one of the six values named below. Transitions assign the literals directly
     * while the switches use the named constants, so the two sets of values must stay equal.
     */
    private int status;
    final private int stateIdle = 0;
    final private int stateSelected = 1;
    final private int stateBuying = 2;
    final private int stateBought = 3;
    final private int stateBagFull = 4;
    final private int stateNoFunds = 5;
    private GameView game;
    /**
     * Grid of the items on sale. Its selected index picks the entry of itemIds used by the info
     * panel, the quantity panel and the purchase.
     */
    private com.game.engine.ui.GridMenu itemMenu;
    /**
     * Holds the quantity being chosen. getQuantity and getTotalPrice are read at purchase time,
     * and init runs each time status 1 is entered from the list.
     */
    private com.game.core.ui.QuantityPanel buyPanel;
    /**
     * A single message box is reused for all three result messages; resetToIdle calls init on it
     * before the next one is shown.
     */
    private com.game.engine.ui.MessageBox dialog;
    private ImageSprite wordSprite;
    private ImageSprite numSprite3;
    private ImageSprite numSprite2;
    private ImageSprite monSprite;
    private String name;
    /**
     * Copy of the array passed to setItem; null until setItem is called.
     */
    private int[] itemIds;
    /**
     * False until the first paint, so input that arrives before anything has been drawn is
     * dropped.
     */
    boolean ready;

    /**
     * Picks the grid position and size from layoutMode. Mode 1 places the grid 36 px right of
     * offsetX and 64 px below offsetY with the arguments 7 and 4; any other mode uses 16, 0, 6 and
     * 3. The four sprites are loaded once from fixed resource paths and shared by every paint.
     */
    public ItemDetailScreen(GameView game, int shopType) {
        this.game = game;
        if (com.game.engine.config.GameConfig.layoutMode == 1) {
            this.itemMenu = new com.game.engine.ui.GridMenu(com.game.engine.config.GameConfig.offsetX + 36, com.game.engine.config.GameConfig.offsetY + 64, 7, 4);
        } else {
            this.itemMenu = new com.game.engine.ui.GridMenu(com.game.engine.config.GameConfig.offsetX + 16, com.game.engine.config.GameConfig.offsetY, 6, 3);
        }
        this.buyPanel = new com.game.core.ui.QuantityPanel();
        this.dialog = new com.game.engine.ui.MessageBox();
        this.wordSprite = com.game.core.util.MathUtil.loadImage("/ui/word");
        this.numSprite3 = com.game.core.util.MathUtil.loadImage("/ui/num3");
        this.numSprite2 = com.game.core.util.MathUtil.loadImage("/ui/num2");
        this.monSprite = com.game.core.util.MathUtil.loadImage("/ui/mon");
    }

    /**
     * The grid gets the press first, so a tap on a cell moves the selection before the confirm and
     * back areas are tested. Confirm opens the quantity panel with a fresh init. Back sets
     * game.cutsceneFinished and leaves status at 0.
     */
    private void onTouchList(int touchX, int touchY) {
        this.itemMenu.onPointerPressed(touchX, touchY);
        if (com.game.core.util.MathUtil.hitTest(touchX, touchY, com.game.engine.config.GameConfig.touchConfirm, true)) {
            status = 1;
            this.buyPanel.init();
        } else if (com.game.core.util.MathUtil.hitTest(touchX, touchY, com.game.engine.config.GameConfig.touchBack, true)) {
            game.cutsceneFinished = true;
        }
    }

    /**
     * The quantity panel gets the press first. Confirm then moves to status 2 so that the next
     * paint attempts the purchase, and back returns to the list without reinitialising the panel.
     */
    private void onTouchBuy(int touchX, int touchY) {
        this.buyPanel.onPointerPressed(touchX, touchY);
        if (com.game.core.util.MathUtil.hitTest(touchX, touchY, com.game.engine.config.GameConfig.touchConfirm, true)) {
            status = 2;
        } else if (com.game.core.util.MathUtil.hitTest(touchX, touchY, com.game.engine.config.GameConfig.touchBack, true)) {
            status = 0;
        }
    }

    /**
     * Draws the list view in layers: background, frame, header bar, title text (layout mode 1
     * only), grid, info for the selected item, the frame call again, then the money readout and
     * the title and soft-key strips. drawFrame runs with true before the content and with false
     * after it, bracketing the grid and the info.
     */
    private void paintDetail(Canvas grphc) {
        com.game.engine.ui.UiDraw.drawBackground(grphc);
        if (com.game.engine.config.GameConfig.layoutMode == 1) {
            com.game.engine.ui.UiDraw.drawFrame(grphc, com.game.engine.config.GameConfig.offsetX + 23, com.game.engine.config.GameConfig.offsetY + 163, 194, 131, true);
        } else {
            com.game.engine.ui.UiDraw.drawFrame(grphc, com.game.engine.config.GameConfig.offsetX, com.game.engine.config.GameConfig.offsetY + 72, 176, 136, true);
        }
        // translucent black bar where alpha is supported, white otherwise
        if (com.game.engine.config.GameConfig.layoutMode == 1) {
            if (com.game.engine.config.GameConfig.alphaSupported) {
                com.game.core.util.MathUtil.fillRect(grphc, com.game.engine.config.GameConfig.offsetX + 23 + 3, com.game.engine.config.GameConfig.offsetY + 163 + 3, 188, 21, 1677721600);
            } else {
                com.game.core.util.MathUtil.fillRect(grphc, com.game.engine.config.GameConfig.offsetX + 23 + 3, com.game.engine.config.GameConfig.offsetY + 163 + 3, 188, 21, -1);
            }
        } else {
            if (com.game.engine.config.GameConfig.alphaSupported) {
                com.game.core.util.MathUtil.fillRect(grphc, com.game.engine.config.GameConfig.offsetX + 3, com.game.engine.config.GameConfig.offsetY + 72 + 3, 170, 21, 1677721600);
            } else {
                com.game.core.util.MathUtil.fillRect(grphc, com.game.engine.config.GameConfig.offsetX + 3, com.game.engine.config.GameConfig.offsetY + 72 + 3, 170, 21, -1);
            }
        }
        if (com.game.engine.config.GameConfig.layoutMode == 1) {
            com.game.core.util.MathUtil.drawText(grphc, name, com.game.engine.config.GameConfig.offsetX + 153, com.game.engine.config.GameConfig.offsetY + 17, 17, 16777215, 0);
        }
        this.itemMenu.drawBackground(grphc);
        this.itemMenu.drawItems(grphc, itemIds);
        this.itemMenu.drawCursor(grphc);
        if (com.game.engine.config.GameConfig.layoutMode == 1) {
            // Passes 0 as the last argument, where the sell screen passes the owned count.
            com.game.engine.data.Console.drawItemInfo(grphc, com.game.engine.config.GameConfig.offsetX + 30, com.game.engine.config.GameConfig.offsetY + 167, this.wordSprite, this.numSprite3, itemIds[this.itemMenu.getSelectedIndex()], 0);
        } else {
            com.game.engine.data.Console.drawItemInfo(grphc, com.game.engine.config.GameConfig.offsetX + 4, com.game.engine.config.GameConfig.offsetY + 76, this.wordSprite, this.numSprite3, itemIds[this.itemMenu.getSelectedIndex()], 0);
        }
        if (com.game.engine.config.GameConfig.layoutMode == 1) {
            com.game.engine.ui.UiDraw.drawFrame(grphc, com.game.engine.config.GameConfig.offsetX + 23, com.game.engine.config.GameConfig.offsetY + 163, 194, 131, false);
        } else {
            com.game.engine.ui.UiDraw.drawFrame(grphc, com.game.engine.config.GameConfig.offsetX, com.game.engine.config.GameConfig.offsetY + 72, 176, 136, false);
        }
        if (com.game.engine.config.GameConfig.layoutMode == 1) {
            // The money readout sits in the footer, shifted down by footerOffsetY, and its digits
            // come from numSprite2 rather than numSprite3.
            grphc.drawImage(this.monSprite, com.game.engine.config.GameConfig.offsetX + 66, com.game.engine.config.GameConfig.offsetY + 293 + com.game.engine.config.GameConfig.footerOffsetY, 20);
            com.game.core.util.MathUtil.drawNumber(this.numSprite2, grphc, com.game.engine.data.Engine.money, com.game.engine.config.GameConfig.offsetX + 118, com.game.engine.config.GameConfig.offsetY + 302 + com.game.engine.config.GameConfig.footerOffsetY, 7, 10, true, false, 0);
        } else {
            grphc.drawImage(this.monSprite, com.game.engine.config.GameConfig.offsetX + 41, com.game.engine.config.GameConfig.offsetY + 193 + com.game.engine.config.GameConfig.footerOffsetY, 20);
            com.game.core.util.MathUtil.drawNumber(this.numSprite2, grphc, com.game.engine.data.Engine.money, com.game.engine.config.GameConfig.offsetX + 86, com.game.engine.config.GameConfig.offsetY + 196 + com.game.engine.config.GameConfig.footerOffsetY, 7, 10, true, false, 0);
        }

        com.game.engine.ui.UiDraw.drawTitle(grphc, 5);
        com.game.engine.ui.UiDraw.drawSoftKeys(grphc, 0);
    }

    /**
     * Only the quantity panel is drawn in status 1; the list is not repainted beneath it. The
     * panel receives column 1 of the item's GameDataLoader.items row, the unit price from
     * getPrice, and the constant 10.
     */
    private void paintQuantity(Canvas grphc) {
        buyPanel.paint(grphc, com.game.engine.data.GameDataLoader.items[this.itemIds[this.itemMenu.getSelectedIndex()]][1], com.game.engine.data.Console.getPrice(this.itemIds[this.itemMenu.getSelectedIndex()]), 10);
    }

    /**
     * Runs from paint during status 2. Equipment with the bag full goes to status 4 with no charge.
     * Otherwise money is taken only if it covers the whole total, then one addItem call is made
     * per unit. If it does not cover it, status becomes 5.
     */
    private void tryBuy(Canvas grphc) {
        // The bag check applies only when getItemType returns 2; any other type skips it and goes
        // straight to the money check.
        if (com.game.engine.data.Console.getItemType(this.itemIds[this.itemMenu.getSelectedIndex()]) == 2 && com.game.engine.data.Console.noRoomFor(this.itemIds[this.itemMenu.getSelectedIndex()])) {
            status = 4;
        } else {
            // Example: with money 100 and a total of 90, money becomes 10 and status becomes 3.
            // With money 80 against the same total, nothing is charged and status becomes 5.
            if (com.game.engine.data.Engine.money >= buyPanel.getTotalPrice()) {
                com.game.engine.data.Engine.money -= buyPanel.getTotalPrice();
                for (int i = 0; i < buyPanel.getQuantity(); i++) {
                    // The id is turned into its decimal string form by concatenation before it is
                    // handed to addItem.
                    com.game.engine.data.Console.addItem(this.itemIds[this.itemMenu.getSelectedIndex()] + "");
                }
                status = 3;
                return;
            }
            status = 5;
        }
    }

    /**
     * Called on every paint while status is 3; the screen returns to the list only on the call
     * where show returns true.
     */
    private void showBought(Canvas grphc) {
        if (dialog.show(com.game.engine.config.GameConfig.buyTexts[0], grphc, false)) {
            resetToIdle();
        }
    }

    private void showBagFull(Canvas grphc) {
        if (dialog.show(com.game.engine.config.GameConfig.buyTexts[1], grphc, false)) {
            resetToIdle();
        }
    }

    /**
     * When the no-funds message finishes, the screen first returns to status 0. Then, if both
     * rechargeEnabled and game.needsRedraw are set, it asks the game to start the dialog
     * identified by rechargeId.
     */
    private void showNoFunds(Canvas grphc) {
        if (dialog.show(com.game.engine.config.GameConfig.buyTexts[2], grphc, false)) {
            resetToIdle();
            if (com.game.engine.config.GameConfig.rechargeEnabled && game.needsRedraw) {
                game.startDialog(com.game.engine.config.GameConfig.rechargeId, 6, 6, false);
            }
        }
    }

    /**
     * Key counterpart of onTouchList. The grid sees every key first; then fire, 5 or the left soft
     * key opens the quantity panel, and the right soft key sets game.cutsceneFinished.
     */
    private void onKeyList(int keyCode) {
        this.itemMenu.onKeyPressed(keyCode);
        if (keyCode == com.game.engine.config.GameConfig.KEY_FIRE || keyCode == com.game.engine.config.GameConfig.KEY_NUM5 || keyCode == com.game.engine.config.GameConfig.keyLeftSoft) {
            status = 1;
            this.buyPanel.init();
        } else if (keyCode == com.game.engine.config.GameConfig.keyRightSoft) {
            game.cutsceneFinished = true;
        }
    }

    /**
     * Key counterpart of onTouchBuy, with the same transitions to status 2 and 0.
     */
    private void onKeyBuy(int keyCode) {
        this.buyPanel.onKeyPressed(keyCode);
        if (keyCode == com.game.engine.config.GameConfig.KEY_FIRE || keyCode == com.game.engine.config.GameConfig.KEY_NUM5 || keyCode == com.game.engine.config.GameConfig.keyLeftSoft) {
            status = 2;
        } else if (keyCode == com.game.engine.config.GameConfig.keyRightSoft) {
            status = 0;
        }
    }

    /**
     * Shared exit from all three result messages.
     */
    private void resetToIdle() {
        status = 0;
        this.dialog.init();
    }

    /**
     * Dropped before the first paint and during status 2, so a press cannot change state between
     * queuing a purchase and the paint that performs it.
     */
    public void onPointerPressed(int x, int y) {
        if (!ready) {
        } else if (status == 2) {
        } else {
            switch (status) {
                case stateIdle:
                    this.onTouchList(x, y);
                    break;
                case stateSelected:
                    this.onTouchBuy(x, y);
                    break;
                case stateBought:
                case stateBagFull:
                case stateNoFunds:
                    this.dialog.onPointerPressed(x, y);
                    break;
            }
        }
    }

    public void onPointerDragged(int x, int y) {
    }

    public void onPointerReleased(int x, int y) {
    }

    /**
     * Besides drawing, paint performs the purchase in status 2. tryBuy always moves status to 3, 4
     * or 5, so each entry into status 2 triggers exactly one attempt. game.drawOverlay runs only
     * over the list view.
     */
    public void paint(Canvas grphc) {
        switch (status) {
            case stateIdle:
                paintDetail(grphc);
                game.drawOverlay(grphc);
                break;
            case stateSelected:
                paintQuantity(grphc);
                break;
            case stateBuying:
                tryBuy(grphc);
                break;
            case stateBought:
                showBought(grphc);
                break;
            case stateBagFull:
                showBagFull(grphc);
                break;
            case stateNoFunds:
                showNoFunds(grphc);
                break;
        }
        // Set after every paint, including the first; this is what enables input handling.
        this.ready = true;
    }

    /**
     * Copies ids element by element, so later writes to the caller's array do not reach the list.
     * A null ids throws on the length read.
     */
    public void setItem(String name, int[] ids) {
        this.name = name;
        this.itemIds = new int[ids.length];
        for (int i = 0; i < this.itemIds.length; i++) {
            this.itemIds[i] = ids[i];
        }
    }

    /**
     * Uses the same gating as onPointerPressed: dropped before the first paint and during status
     * 2.
     */
    public void onKeyPressed(int keyCode) {
        if (!ready) {
        } else if (status == 2) {
        } else {
            switch (status) {
                case stateIdle:
                    this.onKeyList(keyCode);
                    break;
                case stateSelected:
                    this.onKeyBuy(keyCode);
                    break;
                case stateBought:
                case stateBagFull:
                case stateNoFunds:
                    this.dialog.onKeyPressed(keyCode);
                    break;
            }
        }
    }

    public void onKeyReleased(int keyCode) {
    }

    /**
     * Drops every reference, and only the grid gets a dispose call. Painting or input after this
     * would dereference the nulled fields, so neither may follow dispose.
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
        if (itemIds != null) {
            itemIds = null;
        }
        if (name != null) {
            name = null;
        }
    }
}
