/*
 * Runs the player's command turn on a battle screen. Each frame it draws the party's HP and MP
 * panels, and key or touch input moves the screen between states held in the integer subState.
 * drawUnits is called every frame and dispatches on subState. The input handlers only change
 * subState; the drawing methods then carry out the chosen command (skill panel, item grid, attack,
 * shop, escape check) and set subState back to 0 or to the panel's own state. Units, texts and
 * tables all come from the BattleMenu held in resources, so loadAssets must create it before any
 * method that reads it. drawScene paints the backdrop, with optional shake, flash and
 * scrolling-sky layers.
 */
package com.garnovan.fight;

import com.game.engine.ui.GridMenu;
import com.game.engine.ui.MessageBox;
import com.game.engine.ui.TouchMenu;
import com.game.engine.ui.UiDraw;
import com.game.core.util.MathUtil;
import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;
import com.game.engine.data.BattleTables;
import com.game.engine.data.GameDataLoader;
import com.game.engine.config.GameConfig;
import com.game.app.battle.BattleScreen;
import com.game.engine.data.Console;
import com.game.engine.data.Engine;
import com.game.engine.data.Settings;
import com.game.engine.data.TileMap;
import com.game.core.sprite.Sprite;
import com.game.battle.BattleMenu;
import com.game.battle.BossBattle;
import com.game.battle.StageBattle;
import zenmeRix.main.GameView;

/**
 * subState values as used in the code: 0 command bar, 1 openShop, 2 skill list, 3 attack, 4 item
 * grid, 5 escape check, 6 skill confirm pending, 7 not-enough-MP notice, 8 item use pending, 9
 * item-not-usable notice. The next draw settles states 1, 3, 6 and 8, so the input routers ignore
 * them.
 */
public class FightScreen extends BattleScreen {
    /**
     * Horizontal slide-in offset shared by all party panels. drawHeadPanel sets it to -15 when it
     * builds the portrait and adds 3 per frame, so it reaches 0 after five frames. Input and the
     * press prompt wait until it is 0.
     */
    int slideX;
    /**
     * Swings between -2 and 2 by one step per command-bar frame and turns around at each end as
     * bobDown flips.
     */
    int bobStep;
    int skyScroll;
    /**
     * Frame counter for drawFlash that runs 0 to 8 and then wraps: three frames each of red, white
     * and black.
     */
    byte flashStep;
    /**
     * Inset in pixels of the pulsing selection box, 0 to 2, stepped once per call to
     * drawSelectionBox.
     */
    byte pulseStep;
    boolean pulseUp;
    /**
     * Highlighted command for key input. On confirm subState becomes menuIndex + 1, so the default
     * 2 picks subState 3, the attack.
     */
    int menuIndex;
    /**
     * Highlighted row of the active unit's skill list, 0 to 5. It is also the column index into
     * BattleTables.skillIds for that unit.
     */
    int skillRow;
    /**
     * Created in loadAssets. It supplies the texts, slot positions and lookup tables read by the
     * loaders and panels, and releaseResources releases it with gc.
     */
    BattleMenu resources;
    /**
     * Backdrop y offset during a shake, toggled between 0 and 4 each frame.
     */
    int shakeOffset;
    /**
     * Counts the frames of the current shake and is reset to 0 when the shake ends.
     */
    int shakeTimer;
    boolean bobDown;
    /**
     * Portrait of the active player, built lazily by drawHeadPanel. onBattleStart drops it, so
     * each battle rebuilds it and replays the slide-in.
     */
    Sprite headSprite;
    /**
     * Computed once at construction: the screen height less 44, less the bottom bar image's height
     * plus 2.
     */
    int panelY = GameConfig.screenHeight - 44 - (GameConfig.bottomBarImage.getHeight() + 2);
    int subState = 0;
    final int stateIdle2 = 0;
    final int stateMenu = 1;
    final int stateFight = 2;
    final int stateConfirm = 3;
    final int stateTeam = 4;
    final int stateItems = 5;
    final int stateWait = 6;
    final int stateEnd = 7;
    final int stateResult = 8;
    final int stateExit = 9;
    final int maxLevel = 50;
    ImageSprite panelImage1;
    ImageSprite panelImage2;
    ImageSprite tickImage;
    ImageSprite heImage;
    ImageSprite pointerImage;
    ImageSprite skyImage;
    ImageSprite pressImage;
    ImageSprite numberFont;
    ImageSprite wordImage;
    ImageSprite digit3Image;
    ImageSprite digit2Image;
    ImageSprite monsterImage;
    ImageSprite wordsImage;
    ImageSprite statIcon;
    ImageSprite wordsImage1;
    TouchMenu separatorParser;
    MessageBox confirmPanel;
    /**
     * Item grid. Its selected index addresses both itemBag vectors at once.
     */
    GridMenu gridMenu;

    /**
     * Loads every image this screen draws. Only this constructor loads them, and releaseResources
     * nulls them, so a released instance has no images left.
     */
    public FightScreen(GameView view) {
        super(view);
        this.panelImage1 = MathUtil.loadImage("/fight/ui1");
        this.panelImage2 = MathUtil.loadImage("/fight/ui2");
        this.tickImage = MathUtil.loadImage("/fight/t");
        this.heImage = MathUtil.loadImage("/fight/he");
        this.pointerImage = MathUtil.loadImage("/fight/fj");
        this.skyImage = MathUtil.loadImage("/fight/sd");
        this.pressImage = MathUtil.loadImage("/fight/press1");
        this.numberFont = MathUtil.loadImage("/fight/numf");
        this.wordImage = MathUtil.loadImage("/ui/word");
        this.digit3Image = MathUtil.loadImage("/ui/num3");
        this.digit2Image = MathUtil.loadImage("/ui/num2");
        this.monsterImage = MathUtil.loadImage("/ui/mon");
        this.wordsImage = MathUtil.loadImage("/ui/words");
        this.statIcon = MathUtil.loadImage("/ui/sicon");
        this.wordsImage1 = MathUtil.loadImage("/ui/words1");
        this.separatorParser = new TouchMenu('/', '+', '#');
        this.confirmPanel = new MessageBox();
        this.gridMenu = new GridMenu(GameConfig.offsetX + 36, GameConfig.offsetY + 64, 7, 4);
        this.retryThreshold = 5;
    }

    /**
     * Draws the command bar: advances the bob counter, draws the party panels, shows the press
     * prompt once the slide has finished, and overlays the escape check while subState is 5.
     * drawUnits calls it only for subState 0 and 5.
     */
    private void drawFightScene(Canvas canvas) {
        // Starting from 0 with bobDown false, the count runs -1, -2, then climbs to 2 and comes
        // back down, a cycle of eight frames.
        if(this.bobDown) {
            ++this.bobStep;
            if(this.bobStep == 2) {
                this.bobDown = false;
            }
        } else {
            --this.bobStep;
            if(this.bobStep == -2) {
                this.bobDown = true;
            }
        }

        this.drawHeadPanel(canvas);
        // The prompt needs the same condition that unblocks input, so it appears exactly when the
        // player can act.
        if(this.slideX == 0) {
            canvas.drawImage(this.pressImage, GameConfig.screenWidth >> 1, 60, 17);
        }

        if(this.subState == 5) {
            this.drawConfirmExit(canvas);
        }

    }

    /**
     * Draws the item grid and the details of the selected entry, then handles a pending use.
     * Because subState 8 is settled inside this draw, the use runs once per confirm and subState
     * leaves 8 in the same frame.
     */
    private void drawItemPanel(Canvas canvas) {
        UiDraw.drawBackground(canvas);
        MathUtil.drawText(canvas, this.resources.shopTips[0], GameConfig.offsetX + 153, GameConfig.offsetY + 17, 17, 16777215, 0);
        UiDraw.drawFrame(canvas, GameConfig.offsetX + 23, GameConfig.offsetY + 163, 194, 131, true);
        // 'd' << 24 is black with alpha 100, laid behind the header strip inside the frame.
        MathUtil.fillRect(canvas, GameConfig.offsetX + 23 + 3, GameConfig.offsetY + 163 + 3, 188, 21, 'd' << 24);
        this.gridMenu.drawBackground(canvas);
        this.gridMenu.drawItems(canvas);
        this.gridMenu.drawCursor(canvas);
        // Stays 0 when the bag is empty. Both input handlers set subState 8 only when the bag has
        // entries, so this 0 does not reach startItemUse through them.
        int itemId = 0;
        if(Console.itemBag[0].size() != 0) {
            // itemBag[0] holds ids and itemBag[1] holds counts, in parallel at the same index.
            // Both are parsed back to int from their string form.
            itemId = Integer.parseInt(Console.itemBag[0].elementAt(this.gridMenu.getSelectedIndex()).toString());
            int itemCount = Integer.parseInt(Console.itemBag[1].elementAt(this.gridMenu.getSelectedIndex()).toString());
            Console.drawItemInfo(canvas, GameConfig.offsetX + 30, GameConfig.offsetY + 167, this.wordImage, this.digit3Image, itemId, itemCount);
        } else {
            // With an empty bag, a red notice centred on the screen replaces the item details.
            MathUtil.drawText(canvas, this.resources.shopTips[1], GameConfig.screenWidth >> 1, GameConfig.offsetY + 210, 17, 16711680, 0);
        }

        // This second drawFrame call, passing false, comes after the grid and the details, so
        // whatever it draws lies on top of them.
        UiDraw.drawFrame(canvas, GameConfig.offsetX + 23, GameConfig.offsetY + 163, 194, 131, false);
        canvas.drawImage(this.monsterImage, GameConfig.offsetX + 66, GameConfig.offsetY + 293 + GameConfig.footerOffsetY, 20);
        ImageSprite moneyDigits = this.digit2Image;
        int money = Engine.money;
        int moneyX = GameConfig.offsetX + 118;
        int moneyY = GameConfig.offsetY + 302;
        // Draws Engine.money with the digit2 strip beside the monster icon. footerOffsetY shifts
        // the icon and the number together.
        MathUtil.drawNumber(moneyDigits, canvas, money, moneyX, moneyY + GameConfig.footerOffsetY, 7, 10, true, false, 0);
        UiDraw.drawLeftSoftKey(canvas, 8);
        UiDraw.drawRightSoftKey(canvas, 0);
        if(this.subState == 8) {
            // the last entry of the item table cannot be used here
            if(itemId != GameDataLoader.items.length - 1) {
                this.startItemUse(itemId);
                this.subState = 4;
            } else {
                this.subState = 9;
            }
        } else if(this.subState == 9 && this.confirmPanel.show(this.resources.shopTips[2], canvas, false)) {
            this.confirmPanel.init();
            this.subState = 4;
        }

    }

    /**
     * Escape check. When game.needsRedraw is false, or this is a boss stage, a notice stays up
     * until it is dismissed. Otherwise startDialog runs at once. onTouchConfirm and onKeyConfirm
     * test the same two conditions, so input reaches confirmPanel only while one of these notices
     * is showing.
     */
    private void drawConfirmExit(Canvas canvas) {
        if(!this.game.needsRedraw) {
            if(this.confirmPanel.show(this.resources.timeLockedMessage, canvas, true)) {
                this.confirmPanel.init();
                this.subState = 0;
            }
        } else if(this.isBossStage()) {
            if(this.confirmPanel.show(this.resources.inFightMessage, canvas, true)) {
                this.confirmPanel.init();
                this.subState = 0;
            }
        } else {
            // The dialog starts and subState drops back to 0 in the same frame, so this branch
            // runs once per escape request.
            this.game.startDialog(GameConfig.dialogId, 3, 3, false);
            this.subState = 0;
        }

    }

    /**
     * Draws the active player's large bottom panel (portrait, HP and MP numbers and bars, status
     * icon) and one small right-hand panel for each other living unit, then advances the slide by
     * one step.
     */
    private void drawHeadPanel(Canvas canvas) {
        // First frame after a battle starts: loads /head/<roleId>.sprite and .png for the active
        // player, resets menuIndex to 2, and starts the slide at -15 at the screen's bottom edge.
        if(this.headSprite == null) {
            this.menuIndex = 2;
            this.headSprite = new Sprite(
                    (new StringBuffer()).append("/head/").append(this.players[this.activePlayer].roleId).append(".sprite").toString(),
                    (new StringBuffer()).append("/head/").append(this.players[this.activePlayer].roleId).append(".png").toString());
            this.headSprite.setFrame(0);
            this.slideX = -15;
            this.headSprite.setPosition(this.slideX, GameConfig.screenHeight);
            this.clearOptions();
        }

        canvas.drawImage(this.panelImage1, this.slideX - 5, GameConfig.screenHeight - this.panelImage1.getHeight(), 20);
        this.headSprite.draw(canvas);

        // number of side panels drawn so far, used for their vertical position
        int drawnCount = 0;
        // Units are visited in array order. drawnCount rises only when a side panel is drawn.
        for(int index = 0; index < this.players.length; ++index) {
            // The active player is matched by roleId, not by index, so every entry sharing that
            // roleId takes the big bottom panel.
            if(this.players[index].roleId == this.players[this.activePlayer].roleId) {
                MathUtil.drawNumber(this.numberFont, canvas, Engine.currentHp[this.players[this.activePlayer].roleId], this.slideX + 255, 315, 8, 13, false, false, 0);
                MathUtil.drawNumber(this.numberFont, canvas, Engine.getMaxHp(this.players[this.activePlayer].roleId), this.slideX + 269, 315, 8, 13, true, false, 0);
                MathUtil.drawNumber(this.numberFont, canvas, Engine.mp[this.players[this.activePlayer].roleId], this.slideX + 255, 337, 8, 13, false, false, 0);
                MathUtil.drawNumber(this.numberFont, canvas, Engine.getMaxMp(this.players[this.activePlayer].roleId), this.slideX + 269, 337, 8, 13, true, false, 0);
                // Bar width is hp * 87 / maxHp, giving up to 87 pixels. For example, hp 435 of
                // maxHp 870 clips the bar to 43 pixels.
                canvas.setClip(this.slideX + 222, 328, Engine.currentHp[this.players[this.activePlayer].roleId] * 87 / Engine.getMaxHp(this.players[this.activePlayer].roleId), 6);
                canvas.drawImage(this.tickImage, this.slideX + 222, 328, 20);
                // The MP clip starts at y 350 but tickImage is drawn from y 344, so the image's
                // second six-pixel band shows. The HP bar above shows its first band.
                canvas.setClip(this.slideX + 222, 350, Engine.mp[this.players[this.activePlayer].roleId] * 87 / Engine.getMaxMp(this.players[this.activePlayer].roleId), 6);
                canvas.drawImage(this.tickImage, this.slideX + 222, 344, 20);
                // The status icon is drawn only while statusTurns is non-zero.
                if(this.players[this.activePlayer].statusTurns != 0) {
                    canvas.setClip(this.slideX + 180, 295, 13, 13);
                    // pointerImage is a vertical strip of 13-pixel frames. Shifting it up by
                    // statusLabel * 13 inside a 13x13 clip shows a single frame.
                    canvas.drawImage(this.pointerImage, this.slideX + 180, 295 - this.players[this.activePlayer].statusLabel * 13, 20);
                    // The clip is widened again right after the icon, so later draws are not cut
                    // to 13x13.
                    canvas.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                }
            } else if(!this.players[index].dead) {
                // Panels sit 75 pixels apart starting at y 60: the first at 60, the second at 135.
                int rowY = drawnCount * 75 + 60;
                canvas.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                int panelX = GameConfig.screenWidth - this.panelImage2.getWidth();
                // Subtracting slideX moves the side panels the opposite way to the bottom panel.
                // At slideX -15 they start 15 pixels right of rest and glide left as slideX rises.
                canvas.drawImage(this.panelImage2, panelX - this.slideX, rowY, 20);
                canvas.setClip(500 - this.slideX, rowY + 7, 41, 47);
                // heImage holds 41-pixel-wide portraits side by side. Shifting left by roleId * 41
                // under a 41x47 clip shows the portrait for this unit.
                canvas.drawImage(this.heImage, 500 - this.players[index].roleId * 41 - this.slideX, rowY + 7, 20);
                // The side panels use fixed x positions from 500 to 590, each reduced by slideX,
                // so everything in a panel slides together.
                MathUtil.drawNumber(this.numberFont, canvas, Engine.currentHp[this.players[index].roleId], 576 - this.slideX, rowY + 9, 8, 13, false, false, 0);
                MathUtil.drawNumber(this.numberFont, canvas, Engine.getMaxHp(this.players[index].roleId), 590 - this.slideX, rowY + 9, 8, 13, true, false, 0);
                MathUtil.drawNumber(this.numberFont, canvas, Engine.mp[this.players[index].roleId], 576 - this.slideX, rowY + 9 + 22, 8, 13, false, false, 0);
                MathUtil.drawNumber(this.numberFont, canvas, Engine.getMaxMp(this.players[index].roleId), 590 - this.slideX, rowY + 9 + 22, 8, 13, true, false, 0);
                canvas.setClip(543 - this.slideX, rowY + 22, Engine.currentHp[this.players[index].roleId] * 87 / Engine.getMaxHp(this.players[index].roleId), 6);
                canvas.drawImage(this.tickImage, 543 - this.slideX, rowY + 22, 20);
                canvas.setClip(543 - this.slideX, rowY + 44, Engine.mp[this.players[index].roleId] * 87 / Engine.getMaxMp(this.players[index].roleId), 6);
                // Same two-band use as in the bottom panel: the MP clip is at rowY + 44 while the
                // image starts 6 pixels higher.
                canvas.drawImage(this.tickImage, 543 - this.slideX, rowY + 44 - 6, 20);
                ++drawnCount;
                if(this.players[index].statusTurns != 0) {
                    canvas.setClip(panelX - this.slideX, rowY + 48, 13, 13);
                    canvas.drawImage(this.pointerImage, panelX - this.slideX, rowY + 48 - this.players[index].statusLabel * 13, 20);
                    canvas.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                }
            }
        }

        // The full clip is restored before the slide step, so the next drawing is not limited to
        // the last bar.
        canvas.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // slide the panels in until they reach their resting position
        if(this.slideX < 0) {
            // -15 plus five steps of 3 lands exactly on 0, and the portrait moves by the same 3
            // pixels each step. The else branch keeps the value pinned at 0.
            this.slideX += 3;
            this.headSprite.move(3, 0);
        } else {
            this.slideX = 0;
        }

    }

    /**
     * Maps each button straight to its subState and leaves menuIndex untouched: attack 3, skill 2,
     * item 4, system 1, escape 5.
     */
    private void onTouchMain(int x, int y) {
        if(MathUtil.hitTest(x, y, GameConfig.attackButtonArea, true)) {
            this.subState = 3;
        } else if(MathUtil.hitTest(x, y, GameConfig.skillButtonArea, true)) {
            this.subState = 2;
        } else if(MathUtil.hitTest(x, y, GameConfig.itemButtonArea, true)) {
            this.subState = 4;
        } else if(MathUtil.hitTest(x, y, GameConfig.systemButtonArea, true)) {
            this.subState = 1;
        } else if(MathUtil.hitTest(x, y, GameConfig.escapeButtonArea, true)) {
            this.subState = 5;
        }

    }

    /**
     * The grid gets the touch first, so a tap can move the selection before confirm and back are
     * tested. Confirm does nothing while the bag is empty.
     */
    private void onTouchItems(int x, int y) {
        this.gridMenu.onPointerPressed(x, y);
        if(MathUtil.hitTest(x, y, GameConfig.touchConfirm, true)) {
            if(Console.itemBag[0].size() != 0) {
                this.subState = 8;
            }
        } else if(MathUtil.hitTest(x, y, GameConfig.touchBack, true)) {
            this.subState = 0;
        }

    }

    /**
     * Right and left step through the six rows. Confirm sets 6, which drawSkillPanel settles on
     * the next draw.
     */
    private void onTouchSkills(int x, int y) {
        if(MathUtil.hitTest(x, y, GameConfig.touchRight, true)) {
            // skillRow wraps within 0 to 5, the six rows of the skill list.
            ++this.skillRow;
            if(this.skillRow > 5) {
                this.skillRow = 0;
            }
        } else if(MathUtil.hitTest(x, y, GameConfig.touchLeft, true)) {
            --this.skillRow;
            if(this.skillRow < 0) {
                this.skillRow = 5;
            }
        } else if(MathUtil.hitTest(x, y, GameConfig.touchConfirm, true)) {
            this.subState = 6;
        } else if(MathUtil.hitTest(x, y, GameConfig.touchBack, true)) {
            this.subState = 0;
        }

    }

    /**
     * Forwards a touch only under the conditions in which drawConfirmExit is showing a notice. In
     * the dialog case there is no panel to press.
     */
    private void onTouchConfirm(int x, int y) {
        if(!this.game.needsRedraw) {
            this.confirmPanel.onPointerPressed(x, y);
        } else if(this.isBossStage()) {
            this.confirmPanel.onPointerPressed(x, y);
        }

    }

    /**
     * Red outline that pulses inward. pulseStep cycles 1, 2, 1, 0, 0 over five frames, because the
     * frame that finds 0 only flips pulseUp. Each step insets the box by one pixel on every side.
     */
    private void drawSelectionBox(Canvas canvas, int x, int y, int width, int height) {
        if(this.pulseUp) {
            ++this.pulseStep;
            if(this.pulseStep == 2) {
                this.pulseUp = false;
            }
        } else if(this.pulseStep == 0) {
            this.pulseUp = true;
        } else {
            --this.pulseStep;
        }

        canvas.setColor(16711680);
        // At pulseStep 0 the box is width - 1 by height + 1 and starts one pixel above y. At 2 it
        // is shifted 2 pixels right and down and is 4 pixels narrower and shorter.
        canvas.drawRect(x + this.pulseStep, y - 1 + this.pulseStep, width - 1 - (this.pulseStep << 1), height + 1 - (this.pulseStep << 1));
    }

    /**
     * Right/6 and left/4 cycle menuIndex over four commands, or over five when
     * GameConfig.escapeEnabled is set. Fire, 5 or the left soft key turn it into subState
     * menuIndex + 1; for example, menuIndex 3 opens the item grid (subState 4).
     */
    private void onKeyMain(int keyCode) {
        if(keyCode == GameConfig.KEY_RIGHT || keyCode == GameConfig.KEY_NUM6) {
            if(!GameConfig.escapeEnabled) {
                ++this.menuIndex;
                if(this.menuIndex > 3) {
                    this.menuIndex = 0;
                }
            } else {
                ++this.menuIndex;
                if(this.menuIndex > 4) {
                    this.menuIndex = 0;
                }
            }
        } else if(keyCode != GameConfig.KEY_LEFT && keyCode != GameConfig.KEY_NUM4) {
            if(keyCode == GameConfig.KEY_FIRE || keyCode == GameConfig.KEY_NUM5 || keyCode == GameConfig.keyLeftSoft) {
                this.subState = this.menuIndex + 1;
            }
        } else if(!GameConfig.escapeEnabled) {
            --this.menuIndex;
            if(this.menuIndex < 0) {
                this.menuIndex = 3;
            }
        } else {
            --this.menuIndex;
            if(this.menuIndex < 0) {
                this.menuIndex = 4;
            }
        }

    }

    /**
     * Every key goes to the grid first, so arrows move the selection. The right soft key returns
     * to the command bar, and confirm with items present sets the pending use.
     */
    private void onKeyItems(int keyCode) {
        this.gridMenu.onKeyPressed(keyCode);
        if(keyCode == GameConfig.keyRightSoft) {
            this.subState = 0;
        } else if((keyCode == GameConfig.KEY_FIRE || keyCode == GameConfig.KEY_NUM5 || keyCode == GameConfig.keyLeftSoft) && Console.itemBag[0].size() != 0) {
            this.subState = 8;
        }

    }

    /**
     * Down/8 and up/2 step skillRow with wraparound. Confirm keys set 6 for drawSkillPanel to
     * settle, and the right soft key returns to the command bar.
     */
    private void onKeySkills(int keyCode) {
        if(keyCode != GameConfig.KEY_DOWN && keyCode != GameConfig.KEY_NUM8) {
            if(keyCode != GameConfig.KEY_UP && keyCode != GameConfig.KEY_NUM2) {
                if(keyCode != GameConfig.keyLeftSoft && keyCode != GameConfig.KEY_NUM5 && keyCode != GameConfig.KEY_FIRE) {
                    if(keyCode == GameConfig.keyRightSoft) {
                        this.subState = 0;
                    }
                } else {
                    this.subState = 6;
                }
            } else {
                --this.skillRow;
                if(this.skillRow < 0) {
                    this.skillRow = 5;
                }
            }
        } else {
            ++this.skillRow;
            if(this.skillRow > 5) {
                this.skillRow = 0;
            }
        }

    }

    /**
     * Same gate as onTouchConfirm: keys reach confirmPanel only while a notice is showing.
     */
    private void onKeyConfirm(int keyCode) {
        if(!this.game.needsRedraw) {
            this.confirmPanel.onKeyPressed(keyCode);
        } else if(this.isBossStage()) {
            this.confirmPanel.onKeyPressed(keyCode);
        }

    }

    /**
     * Draws the active unit's six skill rows, the selection box and the detail box for skillRow,
     * then settles a pending confirm. A learned skill whose MP cost fits calls selectSkill and
     * returns to 2. A learned skill that costs too much shows the MP notice (7). An unlearned
     * skill returns to 2 without a message.
     */
    private void drawSkillPanel(Canvas canvas, int x, int y) {
        int unitId = this.players[this.activePlayer].roleId;
        UiDraw.drawBackground(canvas);
        MathUtil.drawText(canvas, this.resources.skillTips[0], GameConfig.offsetX + 153, GameConfig.offsetY + 17, 17, 16777215, 0);
        UiDraw.drawFrame(canvas, x + 55, y + 64, 123, 131, true);

        for(int row = 0; row < 6; ++row) {
            // Six translucent rows, 21 pixels apart and 20 tall, match the six skillRow values.
            // 'l' << 24 is alpha 108 over black.
            MathUtil.fillRect(canvas, x + 58, row * 21 + (y + 67), 117, 20, 'l' << 24);
        }

        TileMap.drawSkillList(canvas, unitId, this.wordsImage, this.statIcon, this.wordsImage1, this.digit3Image, x + 58, y + 67);
        // The highlight follows skillRow with the same 21-pixel row pitch as the fills above.
        this.drawSelectionBox(canvas, x + 58, y + 67 + this.skillRow * 21, 117, 20);
        UiDraw.drawFrame(canvas, x + 55, y + 64, 123, 131, false);
        UiDraw.drawFrame(canvas, x + 23, y + 198, 194, 96, true);
        TileMap.drawSkillInfo(canvas, this.wordsImage1, this.digit3Image, unitId, this.skillRow, x + 33, y + 207, 5);
        // The confirm soft key is shown only for a learned skill, which matches the check applied
        // when subState is 6.
        if(TileMap.isSkillLearned(unitId, BattleTables.skillIds[unitId][this.skillRow])) {
            UiDraw.drawLeftSoftKey(canvas, 8);
        }

        UiDraw.drawRightSoftKey(canvas, 0);
        if(this.subState == 6) {
            int skillId = BattleTables.skillIds[unitId][this.skillRow];
            // This value feeds both the MP cost lookup and selectSkill.
            int skillLevel = TileMap.getSkillIndex(unitId, skillId);
            if(TileMap.isSkillLearned(unitId, skillId)) {
                int cost = TileMap.getMpCost(skillId, unitId, skillLevel);
                // not enough MP for the skill
                if(cost > Engine.mp[unitId]) {
                    this.subState = 7;
                } else {
                    this.selectSkill(skillLevel);
                    this.subState = 2;
                }
            } else {
                this.subState = 2;
            }
        } else if(this.subState == 7 && this.confirmPanel.show(this.resources.skillTips[1], canvas, false)) {
            this.confirmPanel.init();
            this.subState = 2;
        }

    }

    private void drawBackdrop(Canvas canvas, int x, int y) {
        // drawScene passes the shake offset through x and y here.
        canvas.drawImage(this.battleBackdrop, x, y, 20);
    }

    /**
     * Sets up a plain attack in the base battle state: one target, no skill mode, no preset
     * indices, state 2 and phase 1. subState goes back to 0, so the command bar shows again when
     * control returns here.
     */
    private void chooseAttack() {
        this.activeIndices = null;
        this.targetCount = 1;
        this.state = 2;
        this.setPhase(1);
        this.skillMode = false;
        if(this.selectedIndices != null) {
            this.selectedIndices = null;
        }

        this.subState = 0;
    }

    /**
     * Stores the current scene id in lastSceneId before switching game.state to 6.
     */
    private void openShop() {
        GameConfig.lastSceneId = GameConfig.currentSceneId;
        this.game.state = 6;
        this.subState = 0;
    }

    /**
     * Enemy count is random, 1 to 3. Each enemy takes a random id from unitIds and its position
     * from the slot table for that count.
     */
    private void createRandomUnits(int[] unitIds) {
        // randomInt leaves out its upper bound: (1, 3) never gave the three-enemy slots below.
        int count = MathUtil.randomInt(1, 4);
        // Monster i is placed at row i of the slot table returned by buildSlots(count). The table
        // is copied into slots with one buildSlots call per cell.
        this.monsters = new StageBattle[count];
        int[][] slots = new int[this.resources.buildSlots(count).length][2];

        for(int i = 0; i < slots.length; ++i) {
            slots[i][0] = this.resources.buildSlots(count)[i][0];
            slots[i][1] = this.resources.buildSlots(count)[i][1];
        }

        // Each enemy draws its index independently, so two or three enemies can share an id.
        if(this.monsters.length == 1) {
            this.monsters[0] = new StageBattle(this, unitIds[MathUtil.randomInt(0, unitIds.length)], slots[0][0], slots[0][1]);
        } else if(this.monsters.length == 2) {
            this.monsters[0] = new StageBattle(this, unitIds[MathUtil.randomInt(0, unitIds.length)], slots[0][0], slots[0][1]);
            this.monsters[1] = new StageBattle(this, unitIds[MathUtil.randomInt(0, unitIds.length)], slots[1][0], slots[1][1]);
        } else if(this.monsters.length == 3) {
            this.monsters[0] = new StageBattle(this, unitIds[MathUtil.randomInt(0, unitIds.length)], slots[0][0], slots[0][1]);
            this.monsters[1] = new StageBattle(this, unitIds[MathUtil.randomInt(0, unitIds.length)], slots[1][0], slots[1][1]);
            this.monsters[2] = new StageBattle(this, unitIds[MathUtil.randomInt(0, unitIds.length)], slots[2][0], slots[2][1]);
        }

    }

    /**
     * Places enemies in list order at the slot table for the list's length. For example, {7, 9}
     * puts id 7 at slot 0 and id 9 at slot 1. Only lists of one to three ids are placed; any other
     * length leaves every entry null.
     */
    private void createUnitsFromList(int[] unitIds) {
        this.monsters = new StageBattle[unitIds.length];
        int[][] slots = new int[this.resources.buildSlots(unitIds.length).length][2];

        for(int i = 0; i < slots.length; ++i) {
            slots[i][0] = this.resources.buildSlots(unitIds.length)[i][0];
            slots[i][1] = this.resources.buildSlots(unitIds.length)[i][1];
        }

        if(this.monsters.length == 1) {
            this.monsters[0] = new StageBattle(this, unitIds[0], slots[0][0], slots[0][1]);
        } else if(this.monsters.length == 2) {
            this.monsters[0] = new StageBattle(this, unitIds[0], slots[0][0], slots[0][1]);
            this.monsters[1] = new StageBattle(this, unitIds[1], slots[1][0], slots[1][1]);
        } else if(this.monsters.length == 3) {
            this.monsters[0] = new StageBattle(this, unitIds[0], slots[0][0], slots[0][1]);
            this.monsters[1] = new StageBattle(this, unitIds[1], slots[1][0], slots[1][1]);
            this.monsters[2] = new StageBattle(this, unitIds[2], slots[2][0], slots[2][1]);
        }

    }

    @Override
    public void onTapAt(int x, int y) {
    }

    /**
     * Routes a drag to the handler for the current subState once the slide has finished. 6 and 8
     * are refused explicitly and 1 and 3 fall to default, because drawing settles all four. States
     * 7 and 9 only need the notice box.
     */
    @Override
    public void onDragAt(int x, int y) {
        if(this.slideX == 0 && this.subState != 6 && this.subState != 8) {
            switch(this.subState) {
                case 0:
                    this.onTouchMain(x, y);
                    return;
                case 1:
                case 3:
                case 6:
                default:
                    return;
                case 2:
                    this.onTouchSkills(x, y);
                    return;
                case 4:
                    this.onTouchItems(x, y);
                    return;
                case 5:
                    this.onTouchConfirm(x, y);
                    return;
                case 7:
                case 9:
                    this.confirmPanel.onPointerPressed(x, y);
                    return;
            }
        }
    }

    /**
     * Fills the whole screen with one colour per frame: red for flashStep 0 to 2, white for 3 to
     * 5, black for 6 to 8, then it wraps, so one cycle lasts nine frames.
     */
    public void drawFlash(Canvas canvas) {
        if(this.flashStep >= 0 && this.flashStep < 3) {
            canvas.setColor(16711680);
        }

        if(this.flashStep >= 3 && this.flashStep < 6) {
            canvas.setColor(16777215);
        }

        if(this.flashStep >= 6 && this.flashStep < 9) {
            canvas.setColor(0);
        }

        canvas.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        ++this.flashStep;
        if(this.flashStep == 9) {
            this.flashStep = 0;
        }

    }

    @Override
    public void onSkillKey(int keyCode) {
    }

    /**
     * Same gate and routing as onDragAt, using the key handlers.
     */
    @Override
    public void onMenuKey(int keyCode) {
        if(this.slideX == 0 && this.subState != 6 && this.subState != 8) {
            switch(this.subState) {
                case 0:
                    this.onKeyMain(keyCode);
                    return;
                case 1:
                case 3:
                case 6:
                default:
                    return;
                case 2:
                    this.onKeySkills(keyCode);
                    return;
                case 4:
                    this.onKeyItems(keyCode);
                    return;
                case 5:
                    this.onKeyConfirm(keyCode);
                    return;
                case 7:
                case 9:
                    this.confirmPanel.onKeyPressed(keyCode);
            }
        }
    }

    /**
     * Draws the backdrop, then the flash, then the sky, in that order, so the flash covers the
     * backdrop and the sky lies over both.
     */
    @Override
    public void drawScene(Canvas canvas) {
        // While screenShaking is set, the backdrop jumps between y = 4 and y = 0 each frame. After
        // about five frames shakeTimer passes 3 and the shake stops.
        if(this.screenShaking) {
            if(this.shakeTimer++ > 3) {
                this.shakeTimer = 0;
                this.screenShaking = false;
            }

            if(this.shakeOffset == 0) {
                this.shakeOffset = 4;
                this.drawBackdrop(canvas, 0, this.shakeOffset);
            } else {
                this.shakeOffset = 0;
                this.drawBackdrop(canvas, 0, -this.shakeOffset);
            }
        } else {
            this.drawBackdrop(canvas, 0, 0);
        }

        if(this.screenFlashing) {
            this.drawFlash(canvas);
        }

        // Two copies of the sky placed one screen width apart cover the view while skyScroll moves
        // 64 pixels left per frame. Once it reaches or passes -screenWidth it resets to 0, where
        // the second copy has taken the first one's place.
        if(this.skyScrolling) {
            canvas.drawImage(this.skyImage, this.skyScroll, 0, 20);
            canvas.drawImage(this.skyImage, this.skyScroll + GameConfig.screenWidth, 0, 20);
            this.skyScroll -= 64;
            if(this.skyScroll <= -GameConfig.screenWidth) {
                this.skyScroll = 0;
            }
        }

    }

    /**
     * Resets the per-battle UI. Dropping headSprite makes drawHeadPanel reload the portrait for
     * whichever player is active and restart the slide.
     */
    @Override
    public void onBattleStart() {
        this.gridMenu.init();
        this.skillRow = 0;
        this.menuIndex = 2;
        if(this.headSprite != null) {
            this.headSprite.image = null;
            this.headSprite = null;
        }

        this.skipCounter = 0;
        this.subState = 0;
    }

    /**
     * Gives the stage dialogs to the front slot and the final dialogs to the back slot, skipping
     * either one when the table returns null.
     */
    @Override
    public void onBattleEnd() {
        if(this.resources.getStageDialogs() != null) {
            this.setFrontDialog(this.resources.getStageDialogs());
        }

        if(this.resources.getFinalDialogs() != null) {
            this.setBackDialog(this.resources.getFinalDialogs());
        }

    }

    @Override
    public int[] getIntroFlags() {
        return this.resources.getSkillIds();
    }

    /**
     * True when Settings.storyProgress equals any entry of getNoneSlots. The loop checks every
     * entry without stopping early, and an empty table gives false.
     */
    @Override
    public boolean isBossStage() {
        boolean found = false;

        for(int i = 0; i < this.resources.getNoneSlots().length; ++i) {
            if(Settings.storyProgress == this.resources.getNoneSlots()[i]) {
                found = true;
            }
        }

        return found;
    }

    @Override
    public void loadLayout() {
        // Depends on resources, so loadAssets must have run first.
        this.resources.loadMonsterStats();
    }

    @Override
    public void loadBattleParams() {
        this.setViewSize(10, 20);
    }

    @Override
    public void loadAssets() {
        // Every other use of resources depends on this instance, and a later call replaces it.
        this.resources = new BattleMenu(this);
    }

    @Override
    public void drawOverlay(Canvas canvas) {
    }

    @Override
    public void loadConfig() {
        // Fills the texts that the panels and notices read from resources.
        this.resources.loadTexts();
    }

    @Override
    public int getBattleId() {
        // Derived from the game level through resources.slotSpan.
        return this.resources.slotSpan(this.getGameLevel());
    }

    @Override
    public void loadUnits() {
        // One unit per party member, up to three. Each takes the game's saved value for its slot
        // and a position from getSelectPositions in order. Other party sizes leave the entries
        // null.
        this.players = new BossBattle[this.game.playerCount];
        int[][] positions = new int[this.resources.getSelectPositions().length][2];

        for(int i = 0; i < positions.length; ++i) {
            positions[i][0] = this.resources.getSelectPositions()[i][0];
            positions[i][1] = this.resources.getSelectPositions()[i][1];
        }

        if(this.players.length == 1) {
            this.players[0] = new BossBattle(this, this.game.savedUnit1Count, positions[0][0], positions[0][1]);
        } else if(this.players.length == 2) {
            this.players[0] = new BossBattle(this, this.game.savedUnit1Count, positions[0][0], positions[0][1]);
            this.players[1] = new BossBattle(this, this.game.savedUnit2Count, positions[1][0], positions[1][1]);
        } else if(this.players.length == 3) {
            this.players[0] = new BossBattle(this, this.game.savedUnit1Count, positions[0][0], positions[0][1]);
            this.players[1] = new BossBattle(this, this.game.savedUnit2Count, positions[1][0], positions[1][1]);
            this.players[2] = new BossBattle(this, this.game.savedUnit3Count, positions[2][0], positions[2][1]);
        }

    }

    /**
     * Per-frame dispatcher. While game.needsRepaint is set the command bar is skipped, yet hasHint
     * is still cleared. hasHint is true for the panels and the shop and false for the command bar
     * and attack.
     */
    @Override
    public void drawUnits(Canvas canvas) {
        switch(this.subState) {
            case 0:
            case 5:
                if(!this.game.needsRepaint) {
                    this.drawFightScene(canvas);
                }

                this.hasHint = false;
                return;
            case 1:
                this.openShop();
                this.hasHint = true;
                return;
            case 2:
            case 6:
            case 7:
                this.drawSkillPanel(canvas, GameConfig.offsetX, GameConfig.offsetY);
                this.hasHint = true;
                return;
            case 3:
                this.chooseAttack();
                this.hasHint = false;
                return;
            case 4:
            case 8:
            case 9:
                this.drawItemPanel(canvas);
                this.hasHint = true;
                return;
            default:
        }
    }

    /**
     * Each table row is a key followed by ids. This finds the first row whose key equals
     * getGameLevel and returns the rest of that row; for example, row {5, 12, 14} at level 5
     * yields {12, 14}. An unmatched level falls back to row 0, so the table needs at least one
     * row.
     */
    public int[] getLevelMonsters() {
        int row;
        for(row = 0; row < this.resources.getTargetTable().length; ++row) {
            if(this.getGameLevel() == this.resources.getTargetTable()[row][0]) {
                break;
            }
        }

        // no matching entry: fall back to the first row
        if(row >= this.resources.getTargetTable().length) {
            row = 0;
        }

        int[] skills = new int[this.resources.getTargetTable()[row].length - 1];

        for(int i = 0; i < skills.length; ++i) {
            skills[i] = this.resources.getTargetTable()[row][i + 1];
        }

        return skills;
    }

    /**
     * Same row layout as getLevelMonsters, but keyed by the current map id and read from
     * getSkillTable.
     */
    public int[] getBossMonsters() {
        // Matched on Settings.storyProgress, the same value that isBossStage compares against
        // getNoneSlots.
        int row;
        for(row = 0; row < this.resources.getSkillTable().length; ++row) {
            if(Settings.storyProgress == this.resources.getSkillTable()[row][0]) {
                break;
            }
        }

        // no matching entry: fall back to the first row
        if(row >= this.resources.getSkillTable().length) {
            row = 0;
        }

        int[] skills = new int[this.resources.getSkillTable()[row].length - 1];

        for(int i = 0; i < skills.length; ++i) {
            skills[i] = this.resources.getSkillTable()[row][i + 1];
        }

        return skills;
    }

    @Override
    public String getMusicName() {
        // Returns one of two music names depending on bossBattle.
        return this.bossBattle ? "bszd" : "puzd";
    }

    @Override
    public void loadBackground() {
    }

    @Override
    public void loadExtras() {
    }

    /**
     * Drops every image, both menus, the portrait and the resources. gridMenu is disposed and
     * resources.gc is called before they are nulled, and the portrait's image is cleared before
     * the sprite. A second call finds everything null and does nothing.
     */
    @Override
    public void releaseResources() {
        if(this.separatorParser != null) {
            this.separatorParser = null;
        }

        if(this.confirmPanel != null) {
            this.confirmPanel = null;
        }

        if(this.gridMenu != null) {
            this.gridMenu.dispose();
            this.gridMenu = null;
        }

        if(this.panelImage1 != null) {
            this.panelImage1 = null;
        }

        if(this.panelImage2 != null) {
            this.panelImage2 = null;
        }

        if(this.tickImage != null) {
            this.tickImage = null;
        }

        if(this.heImage != null) {
            this.heImage = null;
        }

        if(this.headSprite != null) {
            this.headSprite.image = null;
            this.headSprite = null;
        }

        if(this.pointerImage != null) {
            this.pointerImage = null;
        }

        if(this.skyImage != null) {
            this.skyImage = null;
        }

        if(this.pressImage != null) {
            this.pressImage = null;
        }

        if(this.numberFont != null) {
            this.numberFont = null;
        }

        if(this.wordImage != null) {
            this.wordImage = null;
        }

        if(this.digit3Image != null) {
            this.digit3Image = null;
        }

        if(this.digit2Image != null) {
            this.digit2Image = null;
        }

        if(this.monsterImage != null) {
            this.monsterImage = null;
        }

        if(this.wordsImage != null) {
            this.wordsImage = null;
        }

        if(this.statIcon != null) {
            this.statIcon = null;
        }

        if(this.wordsImage1 != null) {
            this.wordsImage1 = null;
        }

        if(this.resources != null) {
            this.resources.gc();
            this.resources = null;
        }

    }

    /**
     * Boss battles take their enemies in fixed order from getBossMonsters. Other battles draw one
     * to three random enemies from the current level's id list.
     */
    @Override
    public void loadLevel() {
        if(this.bossBattle) {
            this.createUnitsFromList(this.getBossMonsters());
        } else {
            this.createRandomUnits(this.getLevelMonsters());
        }

    }

    @Override
    public void loadDropTable() {
        // The drop table comes straight from resources, so loadAssets must have run before this.
        this.setDropTable(this.resources.getDropTable());
    }
}
