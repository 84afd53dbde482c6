/*
 * Game-specific controller on top of GameView: the constructor either opens the intro splash or
 * calls startNewGame, and the overridden create and release methods build or drop the concrete
 * screens for each slot. Input and the world paint go to an optional SceneView held in activeView,
 * which drawWorld creates lazily and tears down once closeRequested is set. A new game adds three
 * party members, fills money, levels, tables, HP, MP and items in initGameData, then builds a
 * MapScene and loads map 1, stage 1. drawHud and drawScene copy fixed regions of one shared frame
 * image.
 */
package com.app.game.gameplay;

import com.game.core.intro.IntroScreen;
import com.game.core.gameover.GameOverScreen;
import com.app.game.loading.LoadingScreen;
import com.app.game.purchase.ItemShopMenu;
import com.game.core.store.SmsPurchaseView;
import com.game.core.store.StoreScreen;
import com.a.a.scene.BlankMapScene;
import com.a.a.scene.MapLayout;
import com.a.a.scene.MapScene;
import com.a.a.shop.ItemShopScreen;
import com.garnovan.fight.FightScreen;
import com.game.core.scene.SceneView;
import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;
import com.game.engine.data.Console;
import com.game.engine.data.Engine;
import com.game.engine.data.Settings;
import com.game.engine.data.Table;
import com.game.engine.data.TileMap;

import zenmeRix.main.GameView;

import sky.Cmidlet.KMidlet;

public class GameScene extends GameView {
    /**
     * Null means no scene view; drawWorld creates it, releaseExtra disposes it, and each input
     * handler does nothing while it is null.
     */
    public SceneView activeView;

    public GameScene(KMidlet midlet, boolean showIntro) {
        super(midlet, showIntro);
        // Both flags are set before the branch, so the intro path and the new-game path each start
        // with them true.
        isTransitioning = true;
        isLoading = true;

        if (showIntro) {
            // State 9 is set together with the IntroScreen that createMainMenu stores as
            // splashScreen.
            state = 9;
            createMainMenu();
        } else {
            startNewGame();
        }
    }

    /**
     * Sets up the starting data tables for a new game.
     */
    private void initGameData() {
        int repeatCount = 9;

        Engine.setMoney(1000);

        for (int i = 0; i < repeatCount; i++) {
            Engine.levelUp(0);
            Engine.levelUp(1);
            Engine.levelUp(2);
        }

        // Rows 0 to 2 match the three members; they differ only in column 0 (14, 20, 26). Every
        // value is in the id range ItemShopMenu lists, whose row 2 is exactly 14, 20, 26, 32, 38,
        // 44, 50.
        Table.set(0, 0, 14);
        Table.set(0, 1, 32);
        Table.set(0, 2, 38);
        Table.set(0, 3, 44);
        Table.set(0, 4, 50);

        Table.set(1, 0, 20);
        Table.set(1, 1, 32);
        Table.set(1, 2, 38);
        Table.set(1, 3, 44);
        Table.set(1, 4, 50);

        Table.set(2, 0, 26);
        Table.set(2, 1, 32);
        Table.set(2, 2, 38);
        Table.set(2, 3, 44);
        Table.set(2, 4, 50);

        // HP and MP are filled after the level-ups, so they match getMaxHp and getMaxMp as they
        // stand at the raised levels.
        Engine.currentHp[0] = Engine.getMaxHp(0);
        Engine.currentHp[1] = Engine.getMaxHp(1);
        Engine.currentHp[2] = Engine.getMaxHp(2);

        Engine.mp[0] = Engine.getMaxMp(0);
        Engine.mp[1] = Engine.getMaxMp(1);
        Engine.mp[2] = Engine.getMaxMp(2);

        // Each member gets two consecutive ids, offset by 6 per member: 0 and 1, 6 and 7, 12 and
        // 13.
        TileMap.register(0, 0);
        TileMap.register(0, 1);
        TileMap.register(1, 6);
        TileMap.register(1, 7);
        TileMap.register(2, 12);
        TileMap.register(2, 13);

        // Items "0" and "1" are added on all five passes, while "10" and "11" are added only for i
        // = 2, 3 and 4, giving 16 entries in all.
        for (int i = 0; i < 5; i++) {
            Console.addItem(String.valueOf(0));
            Console.addItem(String.valueOf(1));
            if (i > 1) {
                Console.addItem(String.valueOf(10));
                Console.addItem(String.valueOf(11));
            }
        }
    }

    @Override
    public void drawHud(Canvas canvas) {
        if (GameConfig.frameImage != null) {
            // Each setClip limits the next drawImage to one screen region. The last setClip
            // restores the full screen so later drawing is not cut.
            canvas.setClip(0, 0, 225, 55);
            canvas.drawImage(GameConfig.frameImage, 0, 0, 20);
            canvas.setClip(30, 192, 138, 138);
            canvas.drawImage(GameConfig.frameImage, 22, 134, 20);
            canvas.setClip(512, 231, 98, 99);
            canvas.drawImage(GameConfig.frameImage, 345, 148, 20);
            canvas.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        }
    }

    @Override
    public void drawScene(Canvas canvas) {
        // Draws the same two lower regions as drawHud, without the top band.
        if (GameConfig.frameImage != null) {
            canvas.setClip(30, 192, 138, 138);
            canvas.drawImage(GameConfig.frameImage, 22, 134, 20);
            canvas.setClip(512, 231, 98, 99);
            canvas.drawImage(GameConfig.frameImage, 345, 148, 20);
            canvas.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        }
    }

    public void paintView(Canvas canvas) {
        if (activeView != null) {
            activeView.paint(canvas);
        }
    }

    @Override
    public void drawWorld(Canvas canvas) {
        // With no active view, the view is created; nothing is painted this frame.
        if (activeView == null) {
            createExtraTwo();
        } else {
            activeView.paint(canvas);

            // A close request is handled after the frame is painted: the map is disabled, the view
            // is released, and the game returns to the map (not to returnState, which the panel's
            // purchase dialog sets to this state).
            if (closeRequested) {
                if (mapView != null) {
                    mapView.enabled = false;
                }
                // This nulls activeView, so the next drawWorld builds a fresh SceneView through
                // createExtraTwo.
                releaseExtra();
                System.gc();

                // The flag is cleared so the release does not repeat on the next frame.
                closeRequested = false;
                state = STATE_MAIN;
            }
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {
    }

    @Override
    public void onPointerPressed(int x, int y) {
        if (activeView != null) {
            activeView.pointerPressed(x, y);
        }
    }

    @Override
    public void onPointerDragged(int x, int y) {
        if (activeView != null) {
            activeView.pointerDragged(x, y);
        }
    }

    @Override
    public void onKeyPressed(int keyCode) {
        if (activeView != null) {
            activeView.keyPressed(keyCode);
        }
    }

    @Override
    public void onKeyReleased(int key) {
        if (activeView != null) {
            activeView.keyReleased(key);
        }
    }

    @Override
    public void onSaveComplete() {
        menuScreen = new FightScreen(this);
    }

    @Override
    public void releaseResources() {
        // An existing overlay is kept, so repeated calls keep the same LoadingScreen and its
        // chosen tip.
        if (overlayScreen == null) {
            overlayScreen = new LoadingScreen();
        }
    }

    @Override
    public void onNewGame() {
        Settings.selectedIndex = 0;
        // Indices 0 to 2 here are the same ones initGameData levels up and fills.
        world.addMember(1, 0);
        world.addMember(2, 1);
        world.addMember(3, 2);

        // initGameData must run before the map exists, and mapIndex and mapStage must be set
        // before load().
        initGameData();
        Engine.currentIndex = 0;
        createMap();

        mapView.mapIndex = 1;
        mapView.mapStage = 1;
        mapView.load();
    }

    @Override
    public void createMap() {
        mapView = new MapScene(this);
    }

    @Override
    public void createCharSelect() {
        charSelectScreen = new BlankMapScene(this);
    }

    @Override
    public void createTutorial() {
        // While menuScreen exists, the shop is rebuilt with type 0 on every call. Otherwise a shop
        // of type shopType is built only if none exists yet.
        if (menuScreen != null) {
            buyScreen = new ItemShopMenu(this, 0);
        } else if (buyScreen == null) {
            buyScreen = new ItemShopMenu(this, shopType);
        }
    }

    @Override
    public void createEnding() {
        sellScreen = new ItemShopScreen(this);
    }

    @Override
    public void createExtra() {
    }

    @Override
    public void createCredits() {
        creditsScreen = new GameOverScreen(this);
    }

    @Override
    public void createExtraTwo() {
        if (activeView == null) {
            activeView = new SceneView(this);
        }
    }

    @Override
    public void createDialog() {
        // The pending type and position fields must be set before this call, because the dialog
        // reads them when it is built.
        dialogScreen = new SmsPurchaseView(this, pendingDialogType, pendingDialogX, pendingDialogY);
    }

    @Override
    public void createScore() {
        scoreScreen = new StoreScreen(this);
    }

    @Override
    public void releaseExtra() {
        if (activeView != null) {
            activeView.gc();
            activeView = null;
        }
    }

    @Override
    public void releaseExtraTwo() {
    }

    @Override
    public void initData() {
        // The three rows differ only in the first argument (the member index), the 4th to 7th
        // arguments and the 9th argument.
        Engine.configure(0, 1, 380, 130, 90, 500, 350, 0, 10, 0, 0, 0, 100, 5, 5, 0, 0, 5000);
        Engine.configure(1, 1, 380, 120, 80, 470, 340, 0, 8, 0, 0, 0, 100, 5, 5, 0, 0, 5000);
        Engine.configure(2, 1, 380, 125, 85, 480, 330, 0, 7, 0, 0, 0, 100, 5, 5, 0, 0, 5000);
    }

    @Override
    public void createHelp() {
        // mapView must already exist, because its current mapIndex picks the layout.
        helpScreen = new MapLayout(this, mapView.mapIndex);
    }

    public void createMainMenu() {
        splashScreen = new IntroScreen(this);
    }
}
