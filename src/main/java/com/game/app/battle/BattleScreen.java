/*
 * Runs a turn-based battle between a party of heroes (players) and a group of monsters, as an
 * abstract base whose subclasses supply content, layout and menus through hooks. The constructor
 * and init() call those hooks in a fixed order, then build a speed-sorted turn order and total the
 * rewards. Each paint() call draws the scene, applies any pending round change through
 * updateBattleState, and then runs the step chosen by the state field: command menu (1), monster
 * target picker (2), hero target picker (4), reward result (6), escape prompt (7) or the defeat
 * flow (8). Key and touch handlers only set flags such as keyUp, confirmPressed and cancelPressed,
 * and the drawing step running in the next frame reads and clears them. A front dialog set through
 * setFrontDialog is drawn ahead of everything else and holds back round changes until it finishes.
 */
package com.game.app.battle;

import com.game.engine.ui.MessageBox;
import com.game.engine.ui.UiDraw;
import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;
import com.game.engine.data.BattleTables;
import com.game.engine.data.GameDataLoader;
import com.game.core.util.MathUtil;
import com.game.engine.config.GameConfig;
import com.game.engine.data.Console;
import com.game.engine.data.Engine;
import com.game.engine.data.Settings;
import com.game.engine.data.TileMap;
import com.game.core.sprite.Sprite;
import zenmeRix.main.GameView;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

public abstract class BattleScreen {

    /**
     * Set in init() when getIntroFlags() contains the current story progress. It chooses the
     * script file in loadScript, turns target names red and completes the story step once rewards
     * are paid.
     */
    public boolean bossBattle;
    /** Set by the clear-all-enemies pack, which also ends the monsters; nothing reads it. */
    public boolean enemiesCleared;

    /**
     * How many frames drawDialog waits before it loads a dialog head sprite. The load happens on
     * the first frame on which headLoadTicks, counted before its increment, is above this value.
     */
    public int retryThreshold;

    /**
     * Index into players of the hero whose turn it is. It also picks which saved unit count serves
     * as heroId in refreshHeroId and buildOptions.
     */
    protected int activePlayer;

    /**
     * Index into monsters of the monster that is acting or was chosen as the single target of a
     * plain attack.
     */
    int activeMonster;

    /**
     * One row per unit in acting order, as [side, index], where side 0 indexes players and side 1
     * indexes monsters. buildTurnOrder sorts the rows by speed.
     */
    int[][] turnOrder;

    /** The next frame checks victory and defeat and hands the turn on. */
    public boolean roundPending;

    /**
     * Display labels of the active hero's skills, parallel to optionHints and optionIds. Each
     * label is the skill name with its level in brackets.
     */
    protected String[] optionLabels;

    /**
     * MP cost of each listed skill as text, at the same positions as optionLabels.
     */
    protected String[] optionHints;

    /**
     * Skill slot indexes as strings ("0", "1", ...). selectSkill and loadSkillData parse them to
     * reach the hero's skill list.
     */
    protected String[] optionIds;

    /**
     * Saved unit value of the active hero slot. It indexes TileMap skill lists, Engine attack and
     * Engine MP.
     */
    protected int heroId;

    /**
     * Outcome code of the last menu action: startItemUse and a successful selectSkill set 0, and
     * selectSkill sets 4 when the hero lacks the MP.
     */
    protected int actionResult;

    /**
     * Power of the chosen skill as loadSkillData derives it, or the value Console.useItem returns
     * for an item.
     */
    int damageAmount;

    /**
     * Skill kind from TileMap.getSkillKind. Kinds 1 and 2 scale with attack, and kind 4 is a flat
     * value whose targets are heroes rather than monsters.
     */
    int skillType;

    /**
     * MP cost that selectSkill recorded for the chosen skill. It is not deducted here.
     */
    int mpCost;

    /**
     * Chance value for the skill's status effect, read only for skill kind 1.
     */
    int statusChance;

    /**
     * Status label, code and duration from the skill tables, filled only for skill kind 1 and
     * otherwise left from an earlier skill.
     */
    int statusLabel;

    int statusCode;

    int statusTurns;

    /**
     * Effect sprite of the current skill or item. loadSkillSprite and loadEffectSprite replace it
     * after dropping the old image.
     */
    Sprite effectSprite;

    int effectId;

    /**
     * How many units the target picker selects at once, from 1 to 5. The picker lowers it to the
     * number of living units it finds.
     */
    protected int targetCount;

    int stepCounter;

    /**
     * True after selectSkill and false after startItemUse. It decides whether confirming targets
     * casts a skill or uses an item or a plain attack.
     */
    protected boolean skillMode;

    /**
     * Slot index of the chosen skill, passed to TileMap.useSkill once targets are confirmed.
     */
    int skillLevel;

    boolean cameraLocked;

    String skillName;

    /**
     * Deep copy of the table given to setUnitTable.
     */
    public int[][] battleStats;

    /**
     * Passed as the size argument to readTextFile for the boss script. viewHeight plays the same
     * part for the regular script.
     */
    private int viewWidth;

    private int viewHeight;

    AiController aiController;

    /**
     * Hero units, indexed by activePlayer and by side-0 rows of turnOrder.
     */
    public Role[] players;

    /**
     * Monster units, indexed by activeMonster and by side-1 rows of turnOrder. The target pickers
     * skip entries whose finished flag is set.
     */
    public BattleUnit[] monsters;

    public ImageSprite battleBackdrop;

    public ImageSprite battleBackdropAlt;

    public ImageSprite numberSprite;

    /**
     * Marker image drawn over targeted units and beside HP bars. It bobs by blinkOffset.
     */
    ImageSprite charSprite;

    public ImageSprite woSprite;

    ImageSprite num1Sprite;

    ImageSprite num2Sprite;

    ImageSprite critSprite;

    /**
     * Shared message box for the item refusal, escape and defeat texts. Its show() returns true
     * once the message is dismissed, and init() readies it for the next text.
     */
    protected MessageBox menuPanel;

    /**
     * Hit animation whose frame count times monsterAnimating and playerAnimating. It is reset to
     * frame 0 when they end.
     */
    Sprite winEffect;

    /**
     * Sword animation played while effectPlaying is set. It stops one frame before its last.
     */
    Sprite swordEffect;

    /**
     * While set, drawBattleField draws hit effects on monsters and advances winEffect. The flag
     * clears itself together with playerAnimating.
     */
    boolean monsterAnimating;

    boolean playerAnimating;

    /**
     * Plays swordEffect until its second-to-last frame.
     */
    boolean effectPlaying;

    /**
     * Header caption shown when menuStep is 3, set by selectSkill with the skill name and level.
     */
    private String statusText;

    /**
     * 0 until drawResult has applied the rewards and built the message lines. It then stays 1, so
     * rewards are paid once.
     */
    int rewardShown;

    /**
     * Direction, confirm and cancel flags set by the input handlers and cleared by whichever
     * drawing step reads them.
     */
    public boolean keyUp;

    public boolean keyDown;

    public boolean keyLeft;

    public boolean keyRight;

    public boolean confirmPressed;

    public boolean cancelPressed;

    /**
     * Defeat message shown in phase 2 of updateWinState.
     */
    String introText;

    /**
     * Escape prompt messages: [0] success, [1] failure and [2] the retry notice.
     */
    String[] introLines;

    /**
     * Reward line prefixes: [0] experience, [1] points, [2] money and [3] dropped item.
     */
    String[] rewardLabels;

    String[] extraLines;

    protected String[] resultLines;

    /**
     * Skill level plus one, set by selectSkill.
     */
    int actionCounter;

    /**
     * Confirmed target indexes of the action about to play. They point into monsters for attacks
     * and into players for hero skills and items.
     */
    protected int[] selectedIndices;

    /**
     * Totals from accumulateRewards, paid out once by drawResult.
     */
    int expReward;

    int pointsReward;

    int moneyReward;

    /**
     * Set on victory. paint() then moves living heroes to state 10 and waits for every hero to
     * finish before showing the result.
     */
    public boolean battleEnding;

    /**
     * While set, paint() blacks out the screen and draws only the active hero and monster.
     */
    boolean enterAnimating;

    Sprite enterSprite;

    /**
     * When set, monsters sharing a depth row are painted before heroes, so heroes overlap them.
     * When clear, the order is reversed.
     */
    boolean monsterOnTop;

    /** Step of the defeat flow (updateWinState); 0 starts it with the revive offer. */
    public int phase;

    /**
     * From isBossStage(). In the defeat flow it skips the defeat message and restores the party
     * instead.
     */
    boolean retryAllowed;

    /**
     * Copies bossBattle. When set, the escape prompt always shows the retry notice instead of
     * rolling an escape.
     */
    protected boolean retryEnabled;

    /**
     * Step of the escape prompt: 0 picks the outcome, 1 is success, 2 is failure and 3 is the
     * retry notice.
     */
    int menuPhase;

    /**
     * Vertical bob of target markers, stepped one pixel per frame between -2 and 2, with
     * blinkDirection as the current direction.
     */
    int blinkOffset;

    boolean blinkDirection;

    /**
     * Item chosen through startItemUse. It indexes GameDataLoader.items for the header and is
     * passed to Console.
     */
    int itemId;

    /**
     * Current selection of the target pickers. Setting it to null makes the next picker call start
     * again from the first indexes.
     */
    protected int[] activeIndices;

    public int skipCounter;

    /**
     * Selects the header caption drawn by drawHeader. setPhase sets it.
     */
    public int menuStep;

    /**
     * Row of the active dialog script, shared by the front and back dialogs. resetDialog returns
     * it to 0 when a dialog ends.
     */
    int dialogIndex;

    /**
     * Index of the first character of the page drawTextBox shows, advanced by two lines' worth per
     * confirm.
     */
    private int dialogOffset;

    /**
     * Set once the last character of the current line has been reached, so the next confirm moves
     * on to the next row.
     */
    private boolean dialogEnd;

    /**
     * True while a dialog page is on screen. Only then do taps and fire keys count as confirm.
     */
    boolean dialogActive;

    /**
     * Set by drawTextBox when confirm arrives on the last page. drawDialog then moves to the next
     * row.
     */
    boolean dialogAdvance;

    /**
     * Pen position inside the dialog box, rewound at the start of each drawTextBox call.
     */
    private int textX;

    private int textY;

    /**
     * Portrait of the current dialog speaker. It is loaded after a delay and released whenever the
     * row advances.
     */
    Sprite headSprite;

    /**
     * Texts appended to unit names in the header: [0] to [4] action names, [5] the victory caption
     * and [6] the defeat caption.
     */
    String[] menuTexts;

    /**
     * Lines of the reward panel built once by drawResult.
     */
    Vector messageLines;

    /**
     * Animated confirm marker drawn by the dialog and reward panels.
     */
    Sprite confirmButton;

    /**
     * Item ids grouped in rows. drawResult picks a random row and then a random item in it.
     */
    private int[][] dropTable;

    /**
     * Set after the first victory frame has moved every hero into its end state.
     */
    boolean introFinished;

    public boolean screenShaking;

    public boolean screenFlashing;

    public boolean skyScrolling;

    /**
     * When set, the next round change goes straight to the victory caption without checking units
     * or handing on the turn.
     */
    public boolean reloadPending;

    /**
     * Separators used in labels: [0] goes between a hero name and a new level, and [1] follows a
     * level.
     */
    public String[] separators;

    public String battleTitle;

    /** The command step shows a full-screen panel, over which GameView draws the touch keys. */
    public boolean hasHint;

    /**
     * True while the item-refusal message is shown. Confirm and cancel are ignored until it is
     * dismissed.
     */
    boolean optionPending;

    /**
     * Item refusal messages: [0] when HP is already full and [1] when MP is full.
     */
    String[] promptTexts;

    /**
     * Set when a living hero gains no level although still below the level cap. After the result
     * it can lead to the charge dialog.
     */
    boolean lostRound;

    /**
     * Position in the option arrays of the skill chosen through selectSkill.
     */
    int selectedOption;

    /**
     * On-screen order of hero indexes. A single hero target moves along it, and focusOrder[0] is
     * its starting point.
     */
    int[] focusOrder;

    /**
     * Rows of five strings: speaker name, text, side flag ("0" marks a monster speaker in the back
     * dialog), head id (-1 for none) and pose, where poses of 10 and above place the head on the
     * right.
     */
    String[][] frontDialog;

    /**
     * While set, the front dialog takes all input and paint() skips round changes and the header.
     */
    boolean frontDialogActive;

    /**
     * Dialog played in the defeat step before updateWinState runs. It has the same row layout as
     * frontDialog.
     */
    String[][] backDialog;

    boolean backDialogActive;

    int headLoadTicks;

    /**
     * Ensures the dead-speaker replacement in drawDialog runs once per dialog rather than every
     * frame.
     */
    boolean optionListed;

    /**
     * Current step of the battle screen: 0 while actions play with input ignored, 1 command menu,
     * 2 monster targets, 4 hero targets, 5 skips scene drawing, 6 result, 7 escape prompt, 8
     * defeat.
     */
    public int state;

    final int stateIdle;

    final int stateMove;

    final int stateAttack;

    final int stateSkill;

    final int stateDefend;

    /**
     * Three [x, y] pairs filled through setSpriteOffset.
     */
    public int[][] spriteOffsets;

    /**
     * Five [x, y] pairs filled through setSpriteBox.
     */
    public int[][] spriteBoxes;

    /**
     * Position in turnOrder of the last unit to act. Starting at -1 makes the first advance land
     * on row 0.
     */
    int turnIndex;

    public final int timeout;

    public final int typeSummon;

    public final int typeAura;

    public final int SUCCESS;

    final int typeShield;

    protected final int typeRevive;

    protected final int typeCurse;

    public final int typeNone;

    public final int typeHero;

    public final int typeMonster;

    public final int typeBoss;

    /**
     * Header codes matching drawHeader's menuStep cases: 30 shows the item name, 4 and 5 append
     * menuTexts[3] and [4] to the hero name, 6, 7, 8 and 10 append menuTexts[2], [3], [4] and [0]
     * to the monster name, and 11 and 12 show the victory and defeat captions.
     */
    public final int headerItem;

    public final int headerHeroText3;

    public final int headerHeroText4;

    public final int headerMonsterText2;

    public final int headerMonsterText3;

    public final int headerMonsterText0;

    public final int headerMonsterText4;

    public final int headerVictory;

    public final int headerDefeat;

    public GameView game;

    /**
     * Why the chosen item was refused: 0 none, 1 HP already full, 2 MP already full.
     */
    byte pendingKind;

    // number of characters that fit on one dialog line
    final int lineCapacity;

    /**
     * Runs the subclass hooks loadAssets, loadLayout, loadBattleParams and loadConfig, then
     * init(). These calls happen inside this constructor, so subclass fields with initializers are
     * not yet assigned when the hooks run.
     */
    public BattleScreen(GameView game){
        this.stateIdle = 0;
        this.stateMove = 1;
        this.stateAttack = 2;
        this.stateSkill = 3;
        this.stateDefend = 4;
        this.spriteOffsets = new int[3][2];
        this.spriteBoxes = new int[5][2];
        this.turnIndex = -1;
        this.timeout = 1;
        this.typeSummon = 2;
        this.typeAura = 4;
        this.SUCCESS = 6;
        this.typeShield = 8;
        this.typeRevive = 5;
        this.typeCurse = 7;
        this.typeNone = 0;
        this.typeHero = 1;
        this.typeMonster = 2;
        this.typeBoss = 3;
        this.headerItem = 30;
        this.headerHeroText3 = 4;
        this.headerHeroText4 = 5;
        this.headerMonsterText2 = 6;
        this.headerMonsterText3 = 7;
        this.headerMonsterText0 = 10;
        this.headerMonsterText4 = 8;
        this.headerVictory = 11;
        this.headerDefeat = 12;
        this.messageLines = new Vector();
        this.pendingKind = 0;
        this.lostRound = false;
        // Measured with one wide reference character: screen width minus two characters and 10
        // pixels, in whole characters. With a width of 240 and characters 12 wide this gives (240
        // - 24 - 10) / 12 = 17.
        this.lineCapacity = (GameConfig.screenWidth - GameConfig.font.charWidth('\u56fd') * 2 - 10) / GameConfig.font.charWidth('\u56fd');
        this.textX = 0;
        this.textY = 0;
        this.game = game;
        this.loadAssets();
        this.loadLayout();
        this.loadBattleParams();
        this.loadConfig();
        this.init();
    }

    /**
     * Any tap at positive coordinates while a dialog page is shown acts as confirm. drawTextBox
     * reads the flag on its next call.
     */
    private void markSkipRequested(final int x, final int y){
        if (dialogActive && x > 0 && y > 0 && !confirmPressed){
            confirmPressed = true;
        }
    }

    /**
     * Draws the target marker beside the unit and a 50-pixel HP bar just above its sprite. The bar
     * is made of a 52 by 5 dark frame and three one-pixel colored rows whose width is the HP
     * share.
     */
    private void drawHpBar(final Canvas canvas, final BattleUnit unit){
        final int offsetX = unit.offsetX;
        final int offsetY = unit.offsetY;
        canvas.drawImage(this.charSprite, offsetX + unit.sprite.getX(), offsetY + unit.sprite.getY() + this.blinkOffset, 20);
        canvas.setColor(0);
        // HP as a share of 50 pixels: with maxHp 1000, 500 HP fills 25 pixels.
        int hpWidth = unit.hp * 50 / unit.maxHp;
        // An HP value above maxHp is clamped so the fill never leaves the 50-pixel bar.
        if (hpWidth > 50){
            hpWidth = 50;
        }
        // The frame spans 26 pixels each side of the sprite x and the 5 pixels above its y. The
        // fill rows start one pixel inside it.
        canvas.fillRect(unit.sprite.getX() - 26, unit.sprite.getY() - 5, 52, 5);
        canvas.setColor(11861946);
        canvas.fillRect(unit.sprite.getX() - 26 + 1, unit.sprite.getY() + 1 - 5, hpWidth, 1);
        canvas.setColor(65280);
        canvas.fillRect(unit.sprite.getX() - 26 + 1, unit.sprite.getY() + 2 - 5, hpWidth, 1);
        canvas.setColor(26112);
        canvas.fillRect(unit.sprite.getX() - 26 + 1, unit.sprite.getY() + 3 - 5, hpWidth, 1);
    }

    private void drawEffectAt(final Canvas canvas, final Sprite sprite, final int x, final int y){
        // Anchor 20 is TOP|LEFT in MIDP, so the marker's top-left corner sits at the sprite
        // position plus the given offset and the current blink bob.
        canvas.drawImage(this.charSprite, sprite.getX() + x, sprite.getY() + y + this.blinkOffset, 20);
    }

    /**
     * Draws one page of a dialog line, up to two rows of lineCapacity characters starting at
     * dialogOffset. It also turns a pending confirm into a page turn or, on the last page, into
     * dialogAdvance for drawDialog.
     */
    private void drawTextBox(final StringBuffer buffer, final int x, final int y, final Canvas canvas){
        this.textX = 0;
        this.textY = 0;
        this.dialogActive = false;
        int j = 0;
        final Vector highlightPos = new Vector();
        final Vector markPos = new Vector();
        int highlightFlag = 0;
        // '+' starts a highlighted run and '#' ends it; both markers are removed from the text
        while (j < buffer.length()){
            if (buffer.charAt(j) == '+'){
                buffer.deleteCharAt(j);
                highlightFlag = 1;
            }
            if (buffer.charAt(j) == '#'){
                markPos.addElement(new StringBuffer(String.valueOf(j)).toString());
                buffer.deleteCharAt(j);
                highlightFlag = 0;
            }
            if (highlightFlag != 0){
                highlightPos.addElement(new StringBuffer(String.valueOf(j)).toString());
            }
            ++j;
        }
        int i2 = 0;
        // Walks both rows of the page. At i2 equal to lineCapacity the pen returns to the left and
        // drops one font height plus 2 pixels.
        while (i2 < this.lineCapacity << 1){
            if (i2 == this.lineCapacity){
                this.textX = 0;
                this.textY += GameConfig.font.getHeight() + 2;
            }
            int n3 = 0;
            while (n3 < highlightPos.size()){
                // Switching color only at recorded indexes keeps the color in effect for the
                // following characters until a reset index is reached.
                if (this.dialogOffset + i2 == Integer.parseInt(highlightPos.elementAt(n3).toString())){
                    canvas.setColor(GameConfig.highlightColor);
                }
                ++n3;
            }
            int k = 0;
            while (k < markPos.size()){
                if (this.dialogOffset + i2 == Integer.parseInt(markPos.elementAt(k).toString())){
                    canvas.setColor(GameConfig.textColor);
                }
                ++k;
            }
            // Positions past the end of the text draw nothing and mark the line as finished, so a
            // short last page still ends the row.
            if (this.dialogOffset + i2 < buffer.length()){
                canvas.drawChar(buffer.charAt(this.dialogOffset + i2), this.textX + x, this.textY + y, 20);
                this.textX += GameConfig.font.charWidth(buffer.charAt(this.dialogOffset + i2));
            } else {
                this.dialogEnd = true;
            }
            // Also marks the end when the page's last drawn character is the final one of the
            // text. With a page of 34 characters and a 50-character text, the second page (offset
            // 34) reaches index 49 and sets dialogEnd.
            if (this.dialogOffset + i2 + 1 == buffer.length()){
                this.dialogEnd = true;
            }
            ++i2;
        }
        if (GameConfig.buttonSkin != null){
            // With a button skin the built-in marker is moved off-screen at -999 but still
            // animated.
            this.confirmButton.setPosition(-999, -999);
        } else {
            this.confirmButton.setPosition(GameConfig.screenWidth - 3, GameConfig.font.getHeight() + y + 2 + GameConfig.font.getHeight() + 3);
        }
        this.confirmButton.draw(canvas);
        this.confirmButton.nextFrame();
        // Set only after the page is drawn, so taps and fire keys count as confirm only while a
        // page is visible.
        this.dialogActive = true;
        if (this.confirmPressed){
            // On the last page confirm requests the next row. Otherwise the offset moves two lines
            // on, for example from 0 to 34 when lineCapacity is 17.
            if (this.dialogEnd){
                this.dialogAdvance = true;
            } else {
                this.dialogOffset += this.lineCapacity << 1;
            }
            this.dialogActive = false;
        }
        if (this.confirmPressed){
            this.confirmPressed = false;
        }
    }

    /**
     * Draws the current row of the front or back dialog and returns true once dialogIndex has
     * passed the last row. The caller then calls resetDialog and clears its active flag.
     */
    private boolean drawDialog(final Canvas canvas, final boolean isFront){
        boolean b = false;
        if (this.frontDialog != null && this.dialogIndex == this.frontDialog.length && isFront){
            b = true;
        } else if (this.backDialog != null && this.dialogIndex == this.backDialog.length && !isFront){
            b = true;
        } else {
            // Box height: two font heights plus 14 pixels of padding. The head sprite sits on the
            // box top and the text starts 6 pixels inside.
            final int dialogHeight = GameConfig.font.getHeight() + 6 + 2 + GameConfig.font.getHeight() + 3 + 3;
            if (isFront){
                final int isLoadHead = Integer.parseInt(this.frontDialog[this.dialogIndex][3]);
                final int pose = Integer.parseInt(this.frontDialog[this.dialogIndex][4]);
                if (isLoadHead != -1){
                    if (this.headSprite == null){
                        // The head sprite is loaded lazily. With retryThreshold 2, frames one to
                        // three only count (0, 1, 2 are not above 2), the fourth loads the sprite,
                        // and each of these frames returns before drawing any text.
                        if (this.headLoadTicks++ > this.retryThreshold){
                            this.headSprite = new Sprite(new StringBuffer("/head/").append(isLoadHead).append(".sprite").toString(), new StringBuffer("/head/").append(isLoadHead).append(".png").toString());
                            this.headLoadTicks = 0;
                        }
                        return b;
                    }
                    // A pose of 10 or more puts the head on the right edge and plays animation
                    // pose - 10. Lower poses put it on the left and play the pose itself.
                    if (pose >= 10){
                        this.headSprite.setPosition(GameConfig.screenWidth, GameConfig.screenHeight - dialogHeight);
                    } else {
                        this.headSprite.setPosition(0, GameConfig.screenHeight - dialogHeight);
                    }
                    if (pose >= 10){
                        if (this.headSprite.getAnimation() != pose - 10){
                            this.headSprite.setAnimation(pose - 10);
                        }
                    } else if (this.headSprite.getAnimation() != pose){
                        this.headSprite.setAnimation(pose);
                    }
                    this.headSprite.draw(canvas);
                    this.headSprite.nextFrame();
                    if (pose >= 10){
                        UiDraw.drawNameBox(canvas, this.frontDialog[this.dialogIndex][0], true);
                    } else {
                        UiDraw.drawNameBox(canvas, this.frontDialog[this.dialogIndex][0], false);
                    }
                } else if (this.frontDialog[this.dialogIndex][2].equals("0")){
                    UiDraw.drawNameBox(canvas, this.frontDialog[this.dialogIndex][0], true);
                } else {
                    UiDraw.drawNameBox(canvas, this.frontDialog[this.dialogIndex][0], false);
                }
                UiDraw.drawDialogBox(canvas, 0);
                canvas.setColor(GameConfig.textColor);
                this.drawTextBox(new StringBuffer(this.frontDialog[this.dialogIndex][1]), 6, GameConfig.screenHeight - dialogHeight + 6, canvas);
            } else {
                final int isLoadHead2 = Integer.parseInt(this.backDialog[this.dialogIndex][3]);
                final int pose2 = Integer.parseInt(this.backDialog[this.dialogIndex][4]);
                if (isLoadHead2 != -1){
                    if (this.headSprite == null){
                        if (this.headLoadTicks++ > this.retryThreshold){
                            this.headSprite = new Sprite(new StringBuffer("/head/").append(isLoadHead2).append(".sprite").toString(), new StringBuffer("/head/").append(isLoadHead2).append(".png").toString());
                            this.headLoadTicks = 0;
                        }
                        return b;
                    }
                    if (pose2 >= 10){
                        this.headSprite.setPosition(GameConfig.screenWidth, GameConfig.screenHeight - dialogHeight);
                    } else {
                        this.headSprite.setPosition(0, GameConfig.screenHeight - dialogHeight);
                    }
                    if (pose2 >= 10){
                        if (this.headSprite.getAnimation() != pose2 - 10){
                            this.headSprite.setAnimation(pose2 - 10);
                        }
                    } else if (this.headSprite.getAnimation() != pose2){
                        this.headSprite.setAnimation(pose2);
                    }
                    this.headSprite.draw(canvas);
                    this.headSprite.nextFrame();
                }
                // A side flag of "0" marks a monster speaker, whose name may need replacing. Any
                // other value keeps the name as written.
                if (this.backDialog[this.dialogIndex][2].equals("0")){
                    if (!this.optionListed){
                        this.optionListed = true;
                        boolean b2 = false;
                        for (int i = 0; i < this.monsters.length; ++i){
                            if (this.backDialog[this.dialogIndex][0].equals(this.monsters[i].name) && this.monsters[i].finished){
                                b2 = true;
                            }
                        }
                        // the named speaker is already dead: let the first living monster speak instead
                        if (b2){
                            for (int j = 0; j < this.monsters.length; ++j){
                                if (!this.monsters[j].finished){
                                    this.backDialog[this.dialogIndex][0] = this.monsters[j].name;
                                    break;
                                }
                            }
                        }
                    }
                    // With a head image the name box follows the pose side. Without one it uses
                    // the right-hand layout.
                    if (Integer.parseInt(this.backDialog[this.dialogIndex][3]) != -1){
                        if (pose2 >= 10){
                            UiDraw.drawNameBox(canvas, this.backDialog[this.dialogIndex][0], true);
                        } else {
                            UiDraw.drawNameBox(canvas, this.backDialog[this.dialogIndex][0], false);
                        }
                    } else {
                        UiDraw.drawNameBox(canvas, this.backDialog[this.dialogIndex][0], true);
                    }
                } else {
                    UiDraw.drawNameBox(canvas, this.backDialog[this.dialogIndex][0], false);
                }
                UiDraw.drawDialogBox(canvas, 0);
                canvas.setColor(GameConfig.textColor);
                this.drawTextBox(new StringBuffer(this.backDialog[this.dialogIndex][1]), 6, GameConfig.screenHeight - dialogHeight + 6, canvas);
            }
            // Moving to the next row restarts paging at offset 0 and drops the portrait, so the
            // next row loads its own head after the same delay.
            if (this.dialogAdvance){
                this.dialogAdvance = false;
                ++this.dialogIndex;
                this.dialogOffset = 0;
                this.dialogEnd = false;
                if (this.headSprite != null){
                    this.headSprite.image = null;
                    this.headSprite = null;
                }
            }
        }
        return b;
    }

    /**
     * Splits one script line into ten fields at '/', ',' and ':', dropping carriage returns so
     * CRLF files read the same. "a,b:c" yields "a", "b", "c" and seven empty strings, and an
     * eleventh field would index past the array and throw.
     */
    private String[] splitFields(final StringBuffer buffer){
        int i = 0;
        final StringBuffer[] fields = new StringBuffer[10];
        int j = 0;
        while (j < fields.length){
            fields[j] = new StringBuffer();
            ++j;
        }
        int fieldIndex = 0;
        int k = 0;
        while (k < buffer.length()){
            if (buffer.charAt(k) != '\r'){
                if (buffer.charAt(k) != '/' && buffer.charAt(k) != ',' && buffer.charAt(k) != ':'){
                    fields[fieldIndex].append(buffer.charAt(k));
                } else {
                    ++fieldIndex;
                }
            }
            ++k;
        }
        final String[] result = new String[10];
        while (i < result.length){
            result[i] = fields[i].toString();
            ++i;
        }
        return result;
    }

    /**
     * Records effectId and replaces the effect sprite with the files named by
     * frameTable[effectId][0] under /xg/. The old image is dropped first so both are not held at
     * once.
     */
    private void loadSkillSprite(final int effectId){
        this.effectId = effectId;
        if (this.effectSprite != null){
            this.effectSprite.image = null;
            this.effectSprite = null;
        }
        this.effectSprite = new Sprite(new StringBuffer("/xg/").append(BattleTables.frameTable[this.effectId][0]).append(".sprite").toString(), new StringBuffer("/xg/").append(BattleTables.frameTable[this.effectId][0]).append(".png").toString());
    }

    private void handleSkipKey(final int key){
        // Fire or the 5 key acts as confirm while a dialog page is visible. A second press before
        // drawTextBox reads the first is ignored.
        if (this.dialogActive && (key == GameConfig.KEY_FIRE || key == GameConfig.KEY_NUM5) && !this.confirmPressed){
            this.confirmPressed = true;
        }
    }

    /**
     * Reads a UTF-8 resource into a buffer of size + 1 kilobytes, so size 3 gives 4096 bytes. It
     * returns an empty string if any step throws. The unread tail of the buffer stays zero and
     * decodes as NUL characters, which is why loadScript stops at its '*' marker.
     */
    private String readTextFile(String path, int size){
        byte[] bytes;
        String text;
        bytes = new byte[(size + 1) * 1024];
        try{
            final InputStream stream = MIDPHelper.getResourceAsStream(this.getClass(), path);
            // skip the UTF-8 byte order mark
            stream.skip(3L);
            // A single read call fills the buffer, so content beyond its size is not read.
            stream.read(bytes);
            stream.close();
            text = new String(bytes, "UTF-8");
        } catch (Exception ex){
            System.out.println(new StringBuffer("readUTF Error:").append(ex.toString()).toString());
            text = "";
        }
        return text;
    }

    /**
     * Paints every unit and effect in depth order. It collects the sprite y of all units plus
     * extra depths from the active hero's or monster's skill animation, keeps each distinct row
     * once, and then draws the rows in ascending order.
     */
    private void drawBattleField(final Canvas canvas){
        final Vector positions = new Vector();
        int i = 0;
        while (i < this.monsters.length){
            positions.addElement(new StringBuffer(String.valueOf(this.monsters[i].sprite.getY())).toString());
            ++i;
        }
        i = 0;
        while (i < this.players.length){
            positions.addElement(new StringBuffer(String.valueOf(this.players[i].sprite.getY())).toString());
            ++i;
        }
        // Hero state 8 (an attack skill) adds its effect rows except during phases 0, -1 and -2,
        // and state 9 (a hero-side skill or item) adds them in phase 1. The same tests decide
        // below which effect is drawn per row.
        if (this.players[this.activePlayer].state == 8){
            if (this.players[this.activePlayer].phase != 0 && this.players[this.activePlayer].phase != -1 && this.players[this.activePlayer].phase != -2){
                this.players[this.activePlayer].addSkillDepths(positions);
            }
        } else if (this.players[this.activePlayer].state == 9){
            if (this.players[this.activePlayer].phase == 1){
                this.players[this.activePlayer].addSupportDepths(positions);
            }
        }
        // Monster state 2 adds its skill rows from phase 2 on, and state 18 adds its special rows
        // in phase 2 only.
        if (this.monsters[this.activeMonster].state == 2){
            if (this.monsters[this.activeMonster].phase > 1){
                this.monsters[this.activeMonster].addSkillDepths(positions);
            }
        } else if (this.monsters[this.activeMonster].state == 18
                && this.monsters[this.activeMonster].phase == 2){
            this.monsters[this.activeMonster].addSpecialDepths(positions);
        }
        final int[] values = new int[positions.size()];
        i = 0;
        while (i < values.length){
            values[i] = Integer.parseInt(positions.elementAt(i).toString());
            ++i;
        }
        // Duplicate rows become -1 so a row shared by several units is drawn once. For rows [120,
        // 80, 120] this gives [120, 80, -1], which sorts to -1, 80, 120.
        for (i = 0; i < values.length; ++i){
            for (int j = 0; j < values.length; ++j){
                if (values[i] == values[j]){
                    if (j != i){
                        values[j] = -1;
                    }
                }
            }
        }
        // draw rows from top to bottom so lower units overlap higher ones
        for (i = 0; i < values.length; ++i){
            // A selection sort done in place while drawing: this inner loop brings the smallest
            // remaining row to position i just before that row is drawn.
            for (int j = i + 1; j < values.length; ++j){
                if (values[j] < values[i]){
                    final int swap = values[j];
                    values[j] = values[i];
                    values[i] = swap;
                }
            }
            if (this.monsterOnTop){
                for (int m = 0; m < this.monsters.length; ++m){
                    if (values[i] == this.monsters[m].sprite.getY()){
                        this.monsters[m].paint(canvas);
                    }
                }
                for (int m = 0; m < this.players.length; ++m){
                    if (values[i] == this.players[m].sprite.getY()){
                        this.players[m].paint(canvas);
                    }
                }
                if (this.monsterAnimating){
                    for (int n = 0; n < this.monsters.length; ++n){
                        if (values[i] == this.monsters[n].sprite.getY()){
                            this.monsters[n].drawHitEffect(canvas);
                        }
                    }
                }
                if (this.playerAnimating){
                    for (int n2 = 0; n2 < this.players.length; ++n2){
                        if (values[i] == this.players[n2].sprite.getY()){
                            this.players[n2].drawHitEffect(canvas);
                        }
                    }
                }
            } else {
                for (int m = 0; m < this.players.length; ++m){
                    if (values[i] == this.players[m].sprite.getY()){
                        this.players[m].paint(canvas);
                    }
                }
                for (int m = 0; m < this.monsters.length; ++m){
                    if (values[i] == this.monsters[m].sprite.getY()){
                        this.monsters[m].paint(canvas);
                    }
                }
                if (this.monsterAnimating){
                    for (int m = 0; m < this.monsters.length; ++m){
                        if (values[i] == this.monsters[m].sprite.getY()){
                            this.monsters[m].drawHitEffect(canvas);
                        }
                    }
                }
                if (this.playerAnimating){
                    for (int m = 0; m < this.players.length; ++m){
                        if (values[i] == this.players[m].sprite.getY()){
                            this.players[m].drawHitEffect(canvas);
                        }
                    }
                }
            }
            // Skill effects are drawn row by row too, so each part overlaps or hides behind units
            // according to its own depth.
            if (this.players[this.activePlayer].state == 8){
                if (this.players[this.activePlayer].phase != 0 && this.players[this.activePlayer].phase != -1 && this.players[this.activePlayer].phase != -2){
                    this.players[this.activePlayer].drawSkillAt(values[i], canvas);
                }
            } else if (this.players[this.activePlayer].state == 9){
                if (this.players[this.activePlayer].phase == 1){
                    this.players[this.activePlayer].drawSupportAt(values[i], canvas);
                }
            }
            if (this.monsters[this.activeMonster].state == 2){
                if (this.monsters[this.activeMonster].phase > 1){
                    this.monsters[this.activeMonster].drawSkillAt(values[i], canvas);
                }
            } else if (this.monsters[this.activeMonster].state == 18
                    && this.monsters[this.activeMonster].phase == 2){
                this.monsters[this.activeMonster].drawSpecialAt(values[i], canvas);
            }
        }
        // Status displays go on after all rows, over every unit.
        i = 0;
        while (i < this.monsters.length){
            this.monsters[i].drawStatus(canvas);
            ++i;
        }
        i = 0;
        while (i < this.players.length){
            this.players[i].drawStatus(canvas);
            ++i;
        }
        if (this.effectPlaying){
            // The sword effect stops on its second-to-last frame and rewinds to 0 for the next
            // use.
            if (this.swordEffect.getFrame() == this.swordEffect.getFrameCount() - 2){
                this.swordEffect.setFrame(0);
                this.effectPlaying = false;
            } else {
                this.swordEffect.nextFrame();
            }
        }
        // A single winEffect timer serves both sides. When it reaches its second-to-last frame,
        // every hero's hasEffect and every monster's showIcon flag is cleared and both animating
        // flags end together.
        if (this.monsterAnimating || this.playerAnimating){
            this.winEffect.nextFrame();
            if (this.winEffect.getFrame() == this.winEffect.getFrameCount() - 2){
                if (this.playerAnimating){
                    for (int k = 0; k < this.players.length; ++k){
                        if (this.players[k].hasEffect){
                            this.players[k].hasEffect = false;
                        }
                    }
                }
                if (this.monsterAnimating){
                    for (int k = 0; k < this.monsters.length; ++k){
                        if (this.monsters[k].showIcon){
                            this.monsters[k].showIcon = false;
                        }
                    }
                }
                this.winEffect.setFrame(0);
                this.monsterAnimating = (this.playerAnimating = false);
            }
        }
    }

    /**
     * Sums experience, points and money over all monsters once per battle. init() calls it after the
     * units are loaded.
     */
    private void accumulateRewards(){
        int i = 0;
        while (i < this.monsters.length){
            if (!GameConfig.chargeEnabled){
                boolean b = false;
                for (int j = 0; j < this.players.length; ++j){
                    // Experience counts only if at least one hero is below the level cap. Otherwise
                    // the whole running experience total is set to 0, including experience added
                    // for earlier monsters.
                    if (Engine.heroLevels[this.players[j].roleId] < GameConfig.maxLevel){
                        b = true;
                    }
                }
                if (b){
                    this.expReward += this.monsters[i].expValue;
                } else {
                    this.expReward = 0;
                }
            } else {
                boolean b = false;
                // With charging enabled, the cap is levelCap during a transition and trialLevelCap
                // otherwise. doubleExp doubles each monster's experience.
                if (this.game.isTransitioning){
                    for (int j = 0; j < this.players.length; ++j){
                        if (Engine.heroLevels[this.players[j].roleId] < GameConfig.maxLevel){
                            b = true;
                        }
                    }
                } else {
                    for (int j = 0; j < this.players.length; ++j){
                        if (Engine.heroLevels[this.players[j].roleId] < Engine.trialLevelCap){
                            b = true;
                        }
                    }
                }
                if (b){
                    if (this.game.doubleExp){
                        // For example, monsters worth 30 and 50 experience give 160 with doubleExp
                        // and 80 without.
                        this.expReward += this.monsters[i].expValue * 2;
                    } else {
                        this.expReward += this.monsters[i].expValue;
                    }
                } else {
                    this.expReward = 0;
                }
            }
            // Points and money are summed for every monster whatever the level cap says.
            this.pointsReward += this.monsters[i].pointsValue;
            this.moneyReward += this.monsters[i].moneyValue;
            ++i;
        }
    }

    /**
     * Loads the effect and numbers for the skill chosen through selectedOption. It must run after
     * optionIds is built for the current heroId.
     */
    private void loadSkillData(){
        // The chosen option's slot index picks the skill id from the hero's skill list, and that
        // id drives every table lookup below.
        final int skillId = Integer.parseInt(TileMap.skillLists[this.heroId][0].elementAt(Integer.parseInt(this.optionIds[this.selectedOption])).toString());
        this.loadSkillSprite(Integer.parseInt(TileMap.getEffectId(skillId)));
        this.skillType = TileMap.getSkillKind(skillId);
        switch (this.skillType){
            case 1:{
                // Kinds 1 and 2 use the skill value as a percentage of attack: attack 80 with
                // value 150 gives 80 * 150 / 100 = 120. Kind 4 uses the value directly. Any other
                // kind leaves damageAmount as it was.
                this.damageAmount = Engine.getAttack(this.heroId) * TileMap.getSkillValue(skillId, this.heroId, Integer.parseInt(this.optionIds[this.selectedOption])) / 100;
                this.statusLabel = TileMap.getStatusLabel(skillId);
                this.statusCode = TileMap.getStatusCode(skillId);
                this.statusTurns = TileMap.getStatusTurns(skillId);
                this.statusChance = TileMap.getSkillChance(skillId, this.heroId, Integer.parseInt(this.optionIds[this.selectedOption]));
                break;
            }
            case 2:{
                this.damageAmount = Engine.getAttack(this.heroId) * TileMap.getSkillValue(skillId, this.heroId, Integer.parseInt(this.optionIds[this.selectedOption])) / 100;
                break;
            }
            case 4:{
                this.damageAmount = TileMap.getSkillValue(skillId, this.heroId, Integer.parseInt(this.optionIds[this.selectedOption]));
                break;
            }
        }
        // Clearing the selection makes the next target picker call start from the first indexes
        // with the skill's target count.
        this.activeIndices = null;
        this.targetCount = TileMap.getTargetCount(skillId);
        this.skillLevel = Integer.parseInt(this.optionIds[this.selectedOption]);
    }

    /**
     * Returns the indexes of the monsters currently selected as targets and moves the selection on
     * any pending direction flag, clearing it. drawMonsterTargets calls it several times per
     * frame, and only the first call sees the flags.
     */
    private int[] getMonsterTargets(){
        int n = 0;
        for (int i = 0; i < this.monsters.length; ++i){
            if (!this.monsters[i].finished){
                ++n;
            }
        }
        // never select more targets than there are living monsters
        switch (this.targetCount){
            case 2:{
                if (n < 2){
                    this.targetCount = 1;
                    break;
                }
                break;
            }
            case 3:{
                if (n == 2){
                    this.targetCount = 2;
                } else if (n == 1){
                    this.targetCount = 1;
                }
                break;
            }
            case 4:{
                if (n == 3){
                    this.targetCount = 3;
                } else if (n == 2){
                    this.targetCount = 2;
                } else if (n == 1){
                    this.targetCount = 1;
                }
                break;
            }
            case 5:{
                if (n == 4){
                    this.targetCount = 4;
                } else if (n == 3){
                    this.targetCount = 3;
                } else if (n == 2){
                    this.targetCount = 2;
                } else if (n == 1){
                    this.targetCount = 1;
                }
                break;
            }
        }
        // A fresh selection takes the first targetCount indexes, for example 0, 1 and 2 for three
        // targets.
        if (this.activeIndices == null){
            this.activeIndices = new int[this.targetCount];
            for (int l = 0; l < this.activeIndices.length; ++l){
                this.activeIndices[l] = l;
            }
        }
        // A single target first steps forward past finished monsters, wrapping from the last index
        // to 0. Up or left then moves backward and down or right moves forward, skipping finished
        // monsters in either direction.
        if (this.targetCount == 1){
            while (this.monsters[this.activeIndices[0]].finished){
                if (++this.activeIndices[0] > this.monsters.length - 1){
                    this.activeIndices[0] = 0;
                }
            }
            if (this.keyUp || this.keyLeft){
                if (--this.activeIndices[0] < 0){
                    this.activeIndices[0] = this.monsters.length - 1;
                }
                while (this.monsters[this.activeIndices[0]].finished){
                    if (--this.activeIndices[0] < 0){
                        this.activeIndices[0] = this.monsters.length - 1;
                    }
                }
                this.keyLeft = (this.keyUp = false);
            }
            if (this.keyDown || this.keyRight){
                if (++this.activeIndices[0] > this.monsters.length - 1){
                    this.activeIndices[0] = 0;
                }
                while (this.monsters[this.activeIndices[0]].finished){
                    if (++this.activeIndices[0] > this.monsters.length - 1){
                        this.activeIndices[0] = 0;
                    }
                }
                this.keyDown = false;
                this.keyRight = false;
            }
            return this.activeIndices;
        } else if (this.targetCount == 2){
            // Two or more targets are kept in ascending order and advanced like an odometer: the
            // last index counts up and on overflow carries into the one before it. With four
            // monsters, two targets run (0,1), (0,2), (0,3), (1,2), (1,3), (2,3) and then back to
            // (0,1).
            while (this.monsters[this.activeIndices[0]].finished || this.monsters[this.activeIndices[1]].finished){
                if (++this.activeIndices[1] == this.monsters.length){
                    if (++this.activeIndices[0] == this.monsters.length - 1){
                        this.activeIndices[0] = 0;
                        this.activeIndices[1] = 1;
                        continue;
                    }
                    this.activeIndices[1] = this.activeIndices[0] + 1;
                }
            }
            if (this.keyDown || this.keyRight){
                this.keyDown = false;
                this.keyRight = false;
                if (++this.activeIndices[1] == this.monsters.length){
                    if (++this.activeIndices[0] == this.monsters.length - 1){
                        this.activeIndices[0] = 0;
                        this.activeIndices[1] = 1;
                    } else {
                        this.activeIndices[1] = this.activeIndices[0] + 1;
                    }
                }
                while (this.monsters[this.activeIndices[0]].finished || this.monsters[this.activeIndices[1]].finished){
                    if (++this.activeIndices[1] == this.monsters.length){
                        if (++this.activeIndices[0] == this.monsters.length - 1){
                            this.activeIndices[0] = 0;
                            this.activeIndices[1] = 1;
                            continue;
                        }
                        this.activeIndices[1] = this.activeIndices[0] + 1;
                    }
                }
            } else if (this.keyUp || this.keyLeft){
                this.keyUp = false;
                this.keyLeft = false;
                // Moving backward undoes the odometer: from (1,2) the second index falls onto the
                // first, so the first drops to 0 and the second jumps to the last index, giving
                // (0,3). From (0,1) both wrap to (2,3) with four monsters.
                if (--this.activeIndices[1] == this.activeIndices[0]){
                    if (--this.activeIndices[0] == -1){
                        this.activeIndices[0] = this.monsters.length - 2;
                        this.activeIndices[1] = this.monsters.length - 1;
                    } else {
                        this.activeIndices[1] = this.monsters.length - 1;
                    }
                }
                while (this.monsters[this.activeIndices[0]].finished || this.monsters[this.activeIndices[1]].finished){
                    if (--this.activeIndices[1] == this.activeIndices[0]){
                        if (--this.activeIndices[0] == -1){
                            this.activeIndices[0] = this.monsters.length - 2;
                            this.activeIndices[1] = this.monsters.length - 1;
                            continue;
                        }
                        this.activeIndices[1] = this.monsters.length - 1;
                    }
                }
            }
        } else if (this.targetCount == 3){
            // The same odometer over three indexes. Each loop repeats the step until none of the
            // three selected monsters is finished.
            while (this.monsters[this.activeIndices[0]].finished || this.monsters[this.activeIndices[1]].finished || this.monsters[this.activeIndices[2]].finished){
                if (++this.activeIndices[2] == this.monsters.length){
                    if (++this.activeIndices[1] == this.monsters.length - 1){
                        if (++this.activeIndices[0] == this.monsters.length - 2){
                            this.activeIndices[0] = 0;
                            this.activeIndices[1] = 1;
                            this.activeIndices[2] = 2;
                            continue;
                        }
                        this.activeIndices[1] = this.activeIndices[0] + 1;
                        this.activeIndices[2] = this.activeIndices[1] + 1;
                        continue;
                    }
                    this.activeIndices[2] = this.activeIndices[1] + 1;
                }
            }
            if (this.keyDown || this.keyRight){
                this.keyRight = false;
                this.keyDown = false;
                if (++this.activeIndices[2] == this.monsters.length){
                    if (++this.activeIndices[1] == this.monsters.length - 1){
                        if (++this.activeIndices[0] == this.monsters.length - 2){
                            this.activeIndices[0] = 0;
                            this.activeIndices[1] = 1;
                            this.activeIndices[2] = 2;
                        } else {
                            this.activeIndices[1] = this.activeIndices[0] + 1;
                            this.activeIndices[2] = this.activeIndices[1] + 1;
                        }
                    } else {
                        this.activeIndices[2] = this.activeIndices[1] + 1;
                    }
                }
                while (this.monsters[this.activeIndices[0]].finished || this.monsters[this.activeIndices[1]].finished || this.monsters[this.activeIndices[2]].finished){
                    if (++this.activeIndices[2] == this.monsters.length){
                        if (++this.activeIndices[1] == this.monsters.length - 1){
                            if (++this.activeIndices[0] == this.monsters.length - 2){
                                this.activeIndices[0] = 0;
                                this.activeIndices[1] = 1;
                                this.activeIndices[2] = 2;
                                continue;
                            }
                            this.activeIndices[1] = this.activeIndices[0] + 1;
                            this.activeIndices[2] = this.activeIndices[1] + 1;
                            continue;
                        }
                        this.activeIndices[2] = this.activeIndices[1] + 1;
                    }
                }
            } else if (this.keyUp || this.keyLeft){
                this.keyUp = (this.keyLeft = false);
                if (--this.activeIndices[2] == this.activeIndices[1]){
                    if (--this.activeIndices[1] == this.activeIndices[0]){
                        if (--this.activeIndices[0] == -1){
                            this.activeIndices[0] = this.monsters.length - 3;
                            this.activeIndices[1] = this.monsters.length - 2;
                            this.activeIndices[2] = this.monsters.length - 1;
                        } else {
                            this.activeIndices[1] = this.monsters.length - 2;
                            this.activeIndices[2] = this.monsters.length - 1;
                        }
                    } else {
                        this.activeIndices[2] = this.monsters.length - 1;
                    }
                }
                while (this.monsters[this.activeIndices[0]].finished || this.monsters[this.activeIndices[1]].finished || this.monsters[this.activeIndices[2]].finished){
                    if (--this.activeIndices[2] == this.activeIndices[1]){
                        if (--this.activeIndices[1] == this.activeIndices[0]){
                            if (--this.activeIndices[0] == -1){
                                this.activeIndices[0] = this.monsters.length - 3;
                                this.activeIndices[1] = this.monsters.length - 2;
                                this.activeIndices[2] = this.monsters.length - 1;
                                continue;
                            }
                            this.activeIndices[1] = this.monsters.length - 2;
                            this.activeIndices[2] = this.monsters.length - 1;
                            continue;
                        }
                        this.activeIndices[2] = this.monsters.length - 1;
                    }
                }
            }
        } else if (this.targetCount == 4){
            // Four indexes advance the same way, each carry resetting the later indexes to
            // consecutive values after the one that moved.
            while (this.monsters[this.activeIndices[0]].finished || this.monsters[this.activeIndices[1]].finished || this.monsters[this.activeIndices[2]].finished || this.monsters[this.activeIndices[3]].finished){
                if (++this.activeIndices[3] == this.monsters.length){
                    if (++this.activeIndices[2] == this.monsters.length - 1){
                        if (++this.activeIndices[1] == this.monsters.length - 2){
                            if (++this.activeIndices[0] == this.monsters.length - 3){
                                this.activeIndices[0] = 0;
                                this.activeIndices[1] = 1;
                                this.activeIndices[2] = 2;
                                this.activeIndices[3] = 3;
                                continue;
                            }
                            this.activeIndices[1] = this.activeIndices[0] + 1;
                            this.activeIndices[2] = this.activeIndices[1] + 1;
                            this.activeIndices[3] = this.activeIndices[2] + 1;
                            continue;
                        }
                        this.activeIndices[2] = this.activeIndices[1] + 1;
                        this.activeIndices[3] = this.activeIndices[2] + 1;
                        continue;
                    }
                    this.activeIndices[3] = this.activeIndices[2] + 1;
                }
            }
            if (this.keyDown || this.keyRight){
                this.keyDown = false;
                this.keyRight = false;
                if (++this.activeIndices[3] == this.monsters.length){
                    if (++this.activeIndices[2] == this.monsters.length - 1){
                        if (++this.activeIndices[1] == this.monsters.length - 2){
                            if (++this.activeIndices[0] == this.monsters.length - 3){
                                this.activeIndices[0] = 0;
                                this.activeIndices[1] = 1;
                                this.activeIndices[2] = 2;
                                this.activeIndices[3] = 3;
                            } else {
                                this.activeIndices[1] = this.activeIndices[0] + 1;
                                this.activeIndices[2] = this.activeIndices[1] + 1;
                                this.activeIndices[3] = this.activeIndices[2] + 1;
                            }
                        } else {
                            this.activeIndices[2] = this.activeIndices[1] + 1;
                            this.activeIndices[3] = this.activeIndices[2] + 1;
                        }
                    } else {
                        this.activeIndices[3] = this.activeIndices[2] + 1;
                    }
                }
                while (this.monsters[this.activeIndices[0]].finished || this.monsters[this.activeIndices[1]].finished || this.monsters[this.activeIndices[2]].finished || this.monsters[this.activeIndices[3]].finished){
                    if (++this.activeIndices[3] == this.monsters.length){
                        if (++this.activeIndices[2] == this.monsters.length - 1){
                            if (++this.activeIndices[1] == this.monsters.length - 2){
                                if (++this.activeIndices[0] == this.monsters.length - 3){
                                    this.activeIndices[0] = 0;
                                    this.activeIndices[1] = 1;
                                    this.activeIndices[2] = 2;
                                    this.activeIndices[3] = 3;
                                    continue;
                                }
                                this.activeIndices[1] = this.activeIndices[0] + 1;
                                this.activeIndices[2] = this.activeIndices[1] + 1;
                                this.activeIndices[3] = this.activeIndices[2] + 1;
                                continue;
                            }
                            this.activeIndices[2] = this.activeIndices[1] + 1;
                            this.activeIndices[3] = this.activeIndices[2] + 1;
                            continue;
                        }
                        this.activeIndices[3] = this.activeIndices[2] + 1;
                    }
                }
            } else if (this.keyUp || this.keyLeft){
                this.keyUp = (this.keyLeft = false);
                if (--this.activeIndices[3] == this.activeIndices[2]){
                    if (--this.activeIndices[2] == this.activeIndices[1]){
                        if (--this.activeIndices[1] == this.activeIndices[0]){
                            if (--this.activeIndices[0] == -1){
                                this.activeIndices[0] = this.monsters.length - 4;
                                this.activeIndices[1] = this.monsters.length - 3;
                                this.activeIndices[2] = this.monsters.length - 2;
                                this.activeIndices[3] = this.monsters.length - 1;
                            } else {
                                this.activeIndices[1] = this.monsters.length - 3;
                                this.activeIndices[2] = this.monsters.length - 2;
                                this.activeIndices[3] = this.monsters.length - 1;
                            }
                        } else {
                            this.activeIndices[2] = this.monsters.length - 2;
                            this.activeIndices[3] = this.monsters.length - 1;
                        }
                    } else {
                        this.activeIndices[3] = this.monsters.length - 1;
                    }
                }
                while (this.monsters[this.activeIndices[0]].finished || this.monsters[this.activeIndices[1]].finished || this.monsters[this.activeIndices[2]].finished || this.monsters[this.activeIndices[3]].finished){
                    if (--this.activeIndices[3] == this.activeIndices[2]){
                        if (--this.activeIndices[2] == this.activeIndices[1]){
                            if (--this.activeIndices[1] == this.activeIndices[0]){
                                if (--this.activeIndices[0] == -1){
                                    this.activeIndices[0] = this.monsters.length - 4;
                                    this.activeIndices[1] = this.monsters.length - 3;
                                    this.activeIndices[2] = this.monsters.length - 2;
                                    this.activeIndices[3] = this.monsters.length - 1;
                                    continue;
                                }
                                this.activeIndices[1] = this.monsters.length - 3;
                                this.activeIndices[2] = this.monsters.length - 2;
                                this.activeIndices[3] = this.monsters.length - 1;
                                continue;
                            }
                            this.activeIndices[2] = this.monsters.length - 2;
                            this.activeIndices[3] = this.monsters.length - 1;
                            continue;
                        }
                        this.activeIndices[3] = this.monsters.length - 1;
                    }
                }
            }
        } else if (this.targetCount == 5){
            // Five targets keep a fixed selection. Direction keys are only consumed here.
            if (this.keyUp || this.keyLeft){
                this.keyUp = false;
                this.keyLeft = false;
            } else if (this.keyDown || this.keyRight){
                this.keyDown = false;
                this.keyRight = false;
            }
        }
        return this.activeIndices;
    }

    /**
     * The hero-side version of getMonsterTargets. Single targets move along focusOrder, which gives
     * the on-screen order of heroes. Multiple targets use the same odometer scheme as monsters,
     * and a count of 3 only consumes the keys.
     */
    private int[] getHeroTargets(){
        // Counts living heroes so the target count never asks for more heroes than are alive.
        int heroCount = 0;
        int i = 0;
        while (i < this.players.length){
            if (!this.players[i].dead){
                ++heroCount;
            }
            ++i;
        }
        switch (this.targetCount){
            case 2:{
                if (heroCount < 2){
                    this.targetCount = 1;
                    break;
                }
                break;
            }
            case 3:{
                if (heroCount == 2){
                    this.targetCount = 2;
                    break;
                } else if (heroCount == 1){
                    this.targetCount = 1;
                    break;
                }
                break;
            }
        }
        if (this.activeIndices == null){
            this.activeIndices = new int[this.targetCount];
            for (int j = 0; j < this.activeIndices.length; ++j){
                this.activeIndices[j] = j;
            }
            // A single hero target starts on the first hero in on-screen order rather than on
            // index 0.
            if (this.activeIndices.length == 1){
                this.activeIndices[0] = this.focusOrder[0];
            }
        }
        if (this.targetCount == 1){
            // a single hero target moves along the on-screen order in focusOrder
            if (this.players.length == 2){
                // With two heroes any direction key toggles between the two focus entries. The
                // move is undone if the other hero is dead.
                while (this.players[this.activeIndices[0]].dead){
                    if (this.activeIndices[0] == this.focusOrder[0]){
                        this.activeIndices[0] = this.focusOrder[1];
                    } else if (this.activeIndices[0] == this.focusOrder[1]){
                        this.activeIndices[0] = this.focusOrder[0];
                    }
                }
                if (this.keyUp || this.keyLeft || this.keyDown || this.keyRight){
                    if (this.activeIndices[0] == this.focusOrder[0]){
                        if (this.players[this.activeIndices[0] = this.focusOrder[1]].dead){
                            this.activeIndices[0] = this.focusOrder[0];
                        }
                    } else if (this.activeIndices[0] == this.focusOrder[1]){
                        if (this.players[this.activeIndices[0] = this.focusOrder[0]].dead){
                            this.activeIndices[0] = this.focusOrder[1];
                        }
                    }
                    this.keyDown = (this.keyUp = (this.keyRight = (this.keyLeft = false)));
                }
            } else if (this.players.length == 3){
                // With three heroes, up or left steps backward through focusOrder (first to third
                // to second) and down or right steps forward. Dead heroes are skipped, and the
                // choice falls back to the start when both others are dead. With focusOrder {1, 0,
                // 2} and hero 1 selected, pressing down selects 0, or 2 if 0 is dead, or stays on
                // 1 if both are dead.
                while (this.players[this.activeIndices[0]].dead){
                    if (this.activeIndices[0] == this.focusOrder[0]){
                        this.activeIndices[0] = this.focusOrder[1];
                    } else if (this.activeIndices[0] == this.focusOrder[1]){
                        this.activeIndices[0] = this.focusOrder[2];
                    } else if (this.activeIndices[0] == this.focusOrder[2]){
                        this.activeIndices[0] = this.focusOrder[0];
                    }
                }
                if (this.keyUp || this.keyLeft){
                    if (this.activeIndices[0] == this.focusOrder[0]){
                        if (this.players[this.activeIndices[0] = this.focusOrder[2]].dead){
                            this.activeIndices[0] = this.focusOrder[1];
                        }
                        if (this.players[this.activeIndices[0]].dead){
                            this.activeIndices[0] = this.focusOrder[0];
                        }
                    } else if (this.activeIndices[0] == this.focusOrder[1]){
                        if (this.players[this.activeIndices[0] = this.focusOrder[0]].dead){
                            this.activeIndices[0] = this.focusOrder[2];
                        }
                        if (this.players[this.activeIndices[0]].dead){
                            this.activeIndices[0] = this.focusOrder[1];
                        }
                    } else if (this.activeIndices[0] == this.focusOrder[2]){
                        if (this.players[this.activeIndices[0] = this.focusOrder[1]].dead){
                            this.activeIndices[0] = this.focusOrder[0];
                        }
                        if (this.players[this.activeIndices[0]].dead){
                            this.activeIndices[0] = this.focusOrder[2];
                        }
                    }
                    this.keyUp = (this.keyLeft = false);
                }
                if (this.keyDown || this.keyRight){
                    if (this.activeIndices[0] == this.focusOrder[0]){
                        if (this.players[this.activeIndices[0] = this.focusOrder[1]].dead){
                            this.activeIndices[0] = this.focusOrder[2];
                        }
                        if (this.players[this.activeIndices[0]].dead){
                            this.activeIndices[0] = this.focusOrder[0];
                        }
                    } else if (this.activeIndices[0] == this.focusOrder[1]){
                        if (this.players[this.activeIndices[0] = this.focusOrder[2]].dead){
                            this.activeIndices[0] = this.focusOrder[0];
                        }
                        if (this.players[this.activeIndices[0]].dead){
                            this.activeIndices[0] = this.focusOrder[1];
                        }
                    } else if (this.activeIndices[0] == this.focusOrder[2]){
                        if (this.players[this.activeIndices[0] = this.focusOrder[0]].dead){
                            this.activeIndices[0] = this.focusOrder[1];
                        }
                        if (this.players[this.activeIndices[0]].dead){
                            this.activeIndices[0] = this.focusOrder[2];
                        }
                    }
                    this.keyDown = (this.keyRight = false);
                }
            }
            // A party of one hero matches neither branch, so the selection stays on focusOrder[0].
            return this.activeIndices;
        } else if (this.targetCount == 2){
            // Two hero targets use the same ascending odometer as the monster picker, over the
            // players array.
            while (this.players[this.activeIndices[0]].dead || this.players[this.activeIndices[1]].dead){
                if (++this.activeIndices[1] == this.players.length){
                    if (++this.activeIndices[0] == this.players.length - 1){
                        this.activeIndices[0] = 0;
                        this.activeIndices[1] = 1;
                        continue;
                    }
                    this.activeIndices[1] = this.activeIndices[0] + 1;
                }
            }
            if (this.keyDown || this.keyRight){
                this.keyDown = false;
                this.keyRight = false;
                if (++this.activeIndices[1] == this.players.length){
                    if (++this.activeIndices[0] == this.players.length - 1){
                        this.activeIndices[0] = 0;
                        this.activeIndices[1] = 1;
                    } else {
                        this.activeIndices[1] = this.activeIndices[0] + 1;
                    }
                }
                while (this.players[this.activeIndices[0]].dead || this.players[this.activeIndices[1]].dead){
                    if (++this.activeIndices[1] == this.players.length){
                        if (++this.activeIndices[0] == this.players.length - 1){
                            this.activeIndices[0] = 0;
                            this.activeIndices[1] = 1;
                            continue;
                        }
                        this.activeIndices[1] = this.activeIndices[0] + 1;
                    }
                }
            } else if (this.keyUp || this.keyLeft){
                this.keyUp = false;
                this.keyLeft = false;
                if (--this.activeIndices[1] == this.activeIndices[0]){
                    if (--this.activeIndices[0] == -1){
                        this.activeIndices[0] = this.players.length - 2;
                        this.activeIndices[1] = this.players.length - 1;
                    } else {
                        this.activeIndices[1] = this.players.length - 1;
                    }
                }
                while (this.players[this.activeIndices[0]].dead || this.players[this.activeIndices[1]].dead){
                    if (--this.activeIndices[1] == this.activeIndices[0]){
                        if (--this.activeIndices[0] == -1){
                            this.activeIndices[0] = this.players.length - 2;
                            this.activeIndices[1] = this.players.length - 1;
                            continue;
                        }
                        this.activeIndices[1] = this.players.length - 1;
                    }
                }
            }
        } else if (this.targetCount == 3){
            // Three hero targets keep the selection covering the whole party, and keys are only
            // consumed.
            if (this.keyUp || this.keyLeft){
                this.keyLeft = false;
                this.keyUp = false;
            } else if (this.keyDown || this.keyRight){
                this.keyRight = false;
                this.keyDown = false;
            }
        }
        return this.activeIndices;
    }

    /**
     * Rewinds paging and the dialog row so the next dialog starts at its first row. The portrait
     * is left for drawDialog to release.
     */
    private void resetDialog(){
        this.dialogOffset = 0;
        this.dialogEnd = false;
        this.dialogIndex = 0;
        this.optionListed = false;
    }

    private void loadSprites(){
        // Backdrop images are named after getBattleId(), and the alternate one adds an "a" suffix.
        this.battleBackdrop = MathUtil.loadImage(new StringBuffer("/fight/bei").append(this.getBattleId()).toString());
        this.battleBackdropAlt = MathUtil.loadImage(new StringBuffer("/fight/bei").append(this.getBattleId()).append("a").toString());
        this.numberSprite = MathUtil.loadImage("/ui/num");
        this.charSprite = MathUtil.loadImage("/fight/ch");
        this.num1Sprite = MathUtil.loadImage("/fight/num1");
        this.num2Sprite = MathUtil.loadImage("/fight/num2");
        this.critSprite = MathUtil.loadImage("/fight/bj");
        this.woSprite = MathUtil.loadImage("/fight/wo");
        // Only the battle reads the header and bottom bars (their heights place the hero combo
        // banner and FightScreen's panel), so the first battle loads them.
        if (GameConfig.headerImage == null){
            GameConfig.headerImage = MathUtil.loadImage("/ui/top");
            GameConfig.bottomBarImage = MathUtil.loadImage("/ui/bottom");
        }
    }

    /**
     * Acts once per request: when roundPending is set it checks the outcome and hands the turn to
     * the next unit able to act. Monsters are checked first, so when both sides are wiped out at
     * once the battle counts as won.
     */
    private void updateBattleState(){
        if (this.roundPending){
            if (!this.reloadPending){
                this.roundPending = false;
                boolean monsterAlive = false;
                int i = 0;
                while (i < this.monsters.length){
                    if (!this.monsters[i].finished){
                        monsterAlive = true;
                    }
                    ++i;
                }
                // Victory shows caption 11, sets battleEnding for paint() and plays the victory
                // tune without looping.
                if (!monsterAlive){
                    this.setPhase(11);
                    this.battleEnding = true;
                    this.game.midlet.playMusic("sl", false);
                    this.game.midlet.applyMusicLevel();
                } else {
                    boolean heroAlive = false;
                    int j = 0;
                    while (j < this.players.length){
                        if (!this.players[j].dead){
                            heroAlive = true;
                        }
                        ++j;
                    }
                    // Defeat shows caption 12 and enters the defeat step, where any back dialog
                    // plays before updateWinState.
                    if (!heroAlive){
                        this.setPhase(12);
                        this.state = 8;
                    } else {
                        // advance to the next living unit in turn order
                        if (this.turnIndex++ == this.turnOrder.length - 1){
                            this.turnIndex = 0;
                        }
                        while (this.turnOrder[this.turnIndex][0] == 0 && this.players[this.turnOrder[this.turnIndex][1]].dead || this.turnOrder[this.turnIndex][0] == 1 && this.monsters[this.turnOrder[this.turnIndex][1]].finished){
                            if (this.turnIndex++ == this.turnOrder.length - 1){
                                this.turnIndex = 0;
                            }
                        }
                        // The chosen unit is put into its ready state, hero state 1 or monster
                        // state 7, and becomes the active one on its side.
                        if (this.turnOrder[this.turnIndex][0] == 0){
                            this.players[this.turnOrder[this.turnIndex][1]].state = 1;
                            this.activePlayer = this.turnOrder[this.turnIndex][1];
                        } else {
                            this.monsters[this.turnOrder[this.turnIndex][1]].state = 7;
                            this.activeMonster = this.turnOrder[this.turnIndex][1];
                        }
                    }
                }
            } else {
                // With reloadPending the round ends on caption 11 with no unit checks and without
                // setting battleEnding.
                this.setPhase(11);
                this.reloadPending = false;
                this.roundPending = false;
            }
        }
    }

    /**
     * Fills the three option arrays for the active hero. The saved unit of the slot is picked here
     * in the same way as refreshHeroId.
     */
    private void buildOptions(){
        int heroIndex;
        if (this.activePlayer == 0){
            heroIndex = this.game.savedUnit1Count;
        } else if (this.activePlayer == 1){
            heroIndex = this.game.savedUnit2Count;
        } else {
            heroIndex = this.game.savedUnit3Count;
        }
        final Vector ids = new Vector();
        int i = 0;
        while (i < TileMap.skillLists[heroIndex][0].size()){
            ids.addElement(new StringBuffer(String.valueOf(i)).toString());
            ++i;
        }
        this.optionLabels = new String[ids.size()];
        this.optionIds = new String[ids.size()];
        this.optionHints = new String[ids.size()];
        i = 0;
        while (i < ids.size()){
            this.optionIds[i] = ids.elementAt(i).toString();
            // A label reads as the skill name, then the level followed by separators[1] in
            // brackets.
            this.optionLabels[i] = new StringBuffer(String.valueOf(TileMap.getSkillName(heroIndex, Integer.parseInt(this.optionIds[i])))).append("(").append(TileMap.getSkillLevel(heroIndex, Integer.parseInt(this.optionIds[i]))).append(this.separators[1]).append(")").toString();
            final int skillId = Integer.parseInt(TileMap.skillLists[heroIndex][0].elementAt(Integer.parseInt(this.optionIds[i])).toString());
            this.optionHints[i] = new StringBuffer(String.valueOf(TileMap.getMpCost(skillId, heroIndex, Integer.parseInt(this.optionIds[i])))).toString();
            ++i;
        }
    }

    /**
     * Draws the hero target markers and handles confirm and cancel for skills and items aimed at
     * heroes.
     */
    private void drawHeroTargets(final Canvas canvas){
        int k = 0;
        for (k = 0; k < this.getHeroTargets().length; ++k){
            if (this.players[this.getHeroTargets()[k]].sprite.getAnimation() == 2){
                // Heroes whose sprite plays animation 2 take the marker at targetX and targetY.
                // Others use moveX and moveY.
                this.drawEffectAt(canvas, this.players[this.getHeroTargets()[k]].sprite, this.players[this.getHeroTargets()[k]].targetX, this.players[this.getHeroTargets()[k]].targetY);
            } else {
                this.drawEffectAt(canvas, this.players[this.getHeroTargets()[k]].sprite, this.players[this.getHeroTargets()[k]].moveX, this.players[this.getHeroTargets()[k]].moveY);
            }
        }
        // The bob runs 0, 1, 2, then turns and runs 1, 0, -1, -2 before turning again, one step
        // per frame.
        if (this.blinkDirection){
            if (++this.blinkOffset == 2){
                this.blinkDirection = false;
            }
        } else if (--this.blinkOffset == -2){
            this.blinkDirection = true;
        }
        // While the refusal message is up, confirm and cancel wait. Dismissing it clears
        // pendingKind so the next confirm checks again.
        if (this.optionPending){
            final String opText = (this.pendingKind == 1) ? this.promptTexts[0] : this.promptTexts[1];
            if (this.menuPanel.show(opText, canvas, true)){
                this.menuPanel.init();
                this.optionPending = false;
                this.pendingKind = 0;
            }
        } else if (this.cancelPressed){
            // Cancel returns to the command menu with the hero's caption.
            this.setPhase(0);
            this.state = 1;
            this.cancelPressed = false;
        } else if (this.confirmPressed){
            this.skipCounter = 0;
            if (this.skillMode){
                // The use counts towards the skill's level as soon as targets are confirmed; the MP
                // is paid when the cast plays (Role).
                TileMap.useSkill(this.heroId, this.skillLevel);
                // Confirming copies the selection, sets the hero to state 9 and hands control to
                // onBattleStart with input ignored (state 0).
                this.selectedIndices = new int[this.getHeroTargets().length];
                for (int l = 0; l < this.selectedIndices.length; ++l){
                    this.selectedIndices[l] = this.getHeroTargets()[l];
                }
                this.players[this.activePlayer].state = 9;
                this.state = 0;
                this.onBattleStart();
            } else {
                final int roleIndex = this.players[this.getHeroTargets()[0]].roleId;
                // Item kinds 1 and 4 restore HP and 2 and 5 restore MP. A hero already at the
                // maximum value is refused with the matching message.
                final int itemKind = Console.getItemKind(this.itemId);
                // refuse the item when the value it restores is already full
                if (itemKind == 1 || itemKind == 4){
                    if (Engine.currentHp[roleIndex] >= Engine.getMaxHp(roleIndex)){
                        this.pendingKind = 1;
                    }
                } else if ((itemKind == 2 || itemKind == 5) && Engine.mp[roleIndex] >= Engine.getMaxMp(roleIndex)){
                    this.pendingKind = 2;
                }
                if (this.pendingKind != 0){
                    this.optionPending = true;
                } else {
                    // Console applies the item to the first selected hero's role, and the returned
                    // amount is kept for the action display.
                    this.damageAmount = Console.useItem(roleIndex, this.itemId);
                    (this.selectedIndices = new int[1])[this.selectedIndices.length - 1] = this.getHeroTargets()[0];
                    this.players[this.activePlayer].state = 9;
                    this.state = 0;
                    this.onBattleStart();
                }
            }
            this.confirmPressed = false;
        }
    }

    /**
     * Draws HP bars and names of the selected monsters, and turns confirm into an attack skill or
     * a plain attack.
     */
    private void drawMonsterTargets(final Canvas canvas){
        // Resets the clip to the whole screen, since earlier drawing this frame may have narrowed
        // it.
        canvas.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        for (int i = 0; i < this.getMonsterTargets().length; ++i){
            this.drawHpBar(canvas, this.monsters[this.getMonsterTargets()[i]]);
            // Boss battles list names in red and other battles in white. Debug mode adds unitId to
            // each name.
            if (this.bossBattle){
                if (GameConfig.debugMode){
                    final String label = new StringBuffer(String.valueOf(this.monsters[this.getMonsterTargets()[i]].name)).append(this.monsters[this.getMonsterTargets()[i]].unitId).toString();
                    final int x = GameConfig.screenWidth - 2;
                    final int y = GameConfig.font.getHeight() + 3 + 8;
                    // Anchor 24 is TOP|RIGHT in MIDP, so names are right-aligned 2 pixels from the
                    // edge. They are stacked one font height plus 2 pixels apart, starting below
                    // the header strip.
                    MathUtil.drawText(canvas, label, x, (GameConfig.font.getHeight() + 2) * i + y, 24, 16711680, 0);
                } else {
                    final String label = this.monsters[this.getMonsterTargets()[i]].name;
                    final int x = GameConfig.screenWidth - 2;
                    final int y = GameConfig.font.getHeight() + 3 + 8;
                    MathUtil.drawText(canvas, label, x, (GameConfig.font.getHeight() + 2) * i + y, 24, 16711680, 0);
                }
            } else if (GameConfig.debugMode){
                final String label = new StringBuffer(String.valueOf(this.monsters[this.getMonsterTargets()[i]].name)).append(this.monsters[this.getMonsterTargets()[i]].unitId).toString();
                final int x = GameConfig.screenWidth - 2;
                final int y = GameConfig.font.getHeight() + 3 + 8;
                MathUtil.drawText(canvas, label, x, (GameConfig.font.getHeight() + 2) * i + y, 24, 16777215, 0);
            } else {
                final String label = this.monsters[this.getMonsterTargets()[i]].name;
                final int x = GameConfig.screenWidth - 2;
                final int y = GameConfig.font.getHeight() + 3 + 8;
                MathUtil.drawText(canvas, label, x, (GameConfig.font.getHeight() + 2) * i + y, 24, 16777215, 0);
            }
        }
        if (this.blinkDirection){
            if (++this.blinkOffset == 2){
                this.blinkDirection = false;
            }
        } else if (--this.blinkOffset == -2){
            this.blinkDirection = true;
        }
        if (this.cancelPressed){
            this.setPhase(0);
            this.state = 1;
            this.cancelPressed = false;
        } else if (this.confirmPressed){
            this.skipCounter = 0;
            if (this.skillMode){
                // A skill on monsters counts its use too, as one on heroes does; before, only
                // healing skills ever rose a level.
                TileMap.useSkill(this.heroId, this.skillLevel);
                this.selectedIndices = new int[this.getMonsterTargets().length];
                for (int j = 0; j < this.selectedIndices.length; ++j){
                    this.selectedIndices[j] = this.getMonsterTargets()[j];
                }
                // A skill sends the hero to state 8 with every selected monster as a target.
                this.players[this.activePlayer].state = 8;
            } else {
                // A plain attack needs only one target, so the first selected monster becomes
                // activeMonster and the hero enters state 2.
                this.activeMonster = this.getMonsterTargets()[0];
                this.players[this.activePlayer].state = 2;
            }
            this.state = 0;
            this.onBattleStart();
            this.confirmPressed = false;
        }
    }

    /**
     * True when any entry equals the current story progress value. An empty array gives false.
     */
    private boolean containsCurrentEvent(final int[] array){
        boolean b = false;
        for (int i = 0; i < array.length; ++i){
            if (array[i] == Settings.storyProgress){
                b = true;
            }
        }
        return b;
    }

    /**
     * Runs the defeat step after any back dialog, one phase per frame. The direction, confirm and
     * cancel flags are not used here, so at most one pending flag is dropped each frame. The
     * message box gets its input directly from the handlers.
     */
    private void updateWinState(final Canvas canvas){
        if (this.cancelPressed){
            this.cancelPressed = false;
        } else if (this.confirmPressed){
            this.confirmPressed = false;
        } else if (this.keyUp){
            this.keyUp = false;
        } else if (this.keyDown){
            this.keyDown = false;
        } else if (this.keyLeft){
            this.keyLeft = false;
        } else if (this.keyRight){
            this.keyRight = false;
        }
        switch (this.phase){
            case 0:{
                // Phase 0: with retryAllowed the party is restored. Otherwise the charge dialog is
                // opened when available and the defeat message follows either way.
                if (this.retryAllowed){
                    this.phase = 1;
                } else if (GameConfig.chargeEnabled && this.game.chargeAvailable){
                    this.game.startDialog(GameConfig.defeatChargeId, 3, 3, false);
                    this.phase = 2;
                } else {
                    this.phase = 2;
                }
                break;
            }
            case 1:{
                // Phase 1 restores full HP and MP for every hero and returns the game to state 4.
                for (int i = 0; i < this.players.length; ++i){
                    Engine.currentHp[this.players[i].roleId] = Engine.getMaxHp(this.players[i].roleId);
                    Engine.mp[this.players[i].roleId] = Engine.getMaxMp(this.players[i].roleId);
                }
                this.game.inModal = true;
                this.game.state = 4;
                break;
            }
            case 2:{
                if (this.menuPanel.show(this.introText, canvas, true)){
                    // Once the defeat message is dismissed, a remaining continue leads to the
                    // subclass overlay (phase 3). With none, the game moves to state 11.
                    if (GameConfig.continueEnabled && Engine.continueCount > 0){
                        this.phase = 3;
                    } else {
                        this.game.inModal = true;
                        this.game.state = 11;
                    }
                }
                break;
            }
            case 3:{
                this.drawOverlay(canvas);
                break;
            }
            case 4:{
                // Phase 4 blacks out the screen and moves the game to state 11.
                canvas.setColor(0);
                canvas.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                this.game.inModal = true;
                this.game.state = 11;
                break;
            }
        }
    }

    /**
     * Handles the escape prompt in state 7. Phase 0 picks one of three messages. retryEnabled
     * always takes precedence over the random pick.
     */
    private void drawEscapePrompt(final Canvas canvas){
        if (this.cancelPressed){
            this.cancelPressed = false;
        } else if (this.confirmPressed){
            this.confirmPressed = false;
        } else if (this.keyUp){
            this.keyUp = false;
        } else if (this.keyDown){
            this.keyDown = false;
        } else if (this.keyLeft){
            this.keyLeft = false;
        } else if (this.keyRight){
            this.keyRight = false;
        }
        switch (this.menuPhase){
            case 0:{
                // The random roll is made once per prompt. Success (1) shows the first message,
                // and failure (2) spends the turn.
                if (MathUtil.randomInt(0, 4) == 1){
                    this.menuPhase = 1;
                } else {
                    this.menuPhase = 2;
                }
                if (this.retryEnabled){
                    this.menuPhase = 3;
                }
                break;
            }
            case 1:{
                if (this.menuPanel.show(this.introLines[0], canvas, true)){
                    // After a successful escape every dead hero gets 1 HP and the game returns to
                    // state 4.
                    for (int i = 0; i < this.players.length; ++i){
                        if (this.players[i].dead){
                            Engine.currentHp[this.players[i].roleId] = 1;
                        }
                    }
                    this.game.inModal = true;
                    this.game.state = 4;
                }
                break;
            }
            case 2:{
                if (this.menuPanel.show(this.introLines[1], canvas, true)){
                    // A failed escape resets the box and prompt, then requests a round change so
                    // the next unit acts.
                    this.menuPanel.init();
                    this.menuPhase = 0;
                    this.roundPending = true;
                    this.state = 0;
                    this.skipCounter = 0;
                }
                break;
            }
            case 3:{
                if (this.menuPanel.show(this.introLines[2], canvas, true)){
                    // The retry notice returns to the command menu without spending the turn.
                    this.menuPanel.init();
                    this.menuPhase = 0;
                    this.state = 1;
                }
                break;
            }
        }
    }

    /**
     * Shows the reward panel. On its first call it also pays the rewards and builds the lines,
     * guarded by rewardShown.
     */
    private void drawResult(final Canvas canvas){
        if (this.rewardShown == 0){
            this.messageLines.addElement(new StringBuffer(String.valueOf(this.rewardLabels[0])).append(this.expReward).toString());
            this.messageLines.addElement(new StringBuffer(String.valueOf(this.rewardLabels[1])).append(this.pointsReward).toString());
            this.messageLines.addElement(new StringBuffer(String.valueOf(this.rewardLabels[2])).append(this.moneyReward).toString());
            // random item drop: one or two picks from the drop table
            if (MathUtil.randomInt(0, 4) == 0){
                final int randomCount = MathUtil.randomInt(1, 3);
                final int[] rewardItemIds = new int[randomCount];
                final int[] rewardItemCounts = new int[randomCount];
                for (int j = 0; j < randomCount; ++j){
                    final int row = MathUtil.randomInt(0, this.dropTable.length);
                    rewardItemIds[j] = this.dropTable[row][MathUtil.randomInt(0, this.dropTable[row].length)];
                    rewardItemCounts[j] = MathUtil.randomInt(1, 3);
                }
                for (int j = 0; j < rewardItemIds.length; ++j){
                    for (int k = 0; k < rewardItemCounts[j]; ++k){
                        Console.addItem(new StringBuffer(String.valueOf(rewardItemIds[j])).toString());
                    }
                    this.messageLines.addElement(new StringBuffer(String.valueOf(this.rewardLabels[3])).append("<").append(GameDataLoader.items[rewardItemIds[j]][1]).append(">").append(" x").append(rewardItemCounts[j]).toString());
                }
            }
            for (int j = 0; j < this.players.length; ++j){
                if (!this.players[j].dead){
                    // Only living heroes gain experience. Result 1 adds a level-up line such as
                    // name, separators[0], new level, separators[1] and "!".
                    final int result = Engine.addExp(this.players[j].roleId, this.expReward, this.game.isTransitioning);
                    if (result == 1){
                        this.messageLines.addElement(new StringBuffer(String.valueOf(GameConfig.heroNames[this.players[j].roleId])).append(this.separators[0]).append(Engine.heroLevels[this.players[j].roleId]).append(this.separators[1]).append("!").toString());
                    } else if (result == 0 && Engine.getLevel(this.players[j].roleId) < GameConfig.maxLevel){
                        this.lostRound = true;
                    }
                    final int[] points = Engine.gold;
                    final int roleId = this.players[j].roleId;
                    // pointsReward goes into the heroes' points and moneyReward into money. Only living
                    // heroes receive points.
                    points[roleId] += this.pointsReward;
                }
            }
            // Money is added once for the party, while points go to each living hero.
            Engine.money += this.moneyReward;
            this.rewardShown = 1;
            // Winning a story battle completes the configured story step.
            if (this.bossBattle){
                Engine.completeStory(GameConfig.storyStep);
            }
        }
        // The panel is eleven wide characters plus 5 pixels wide and centered. Its height is lines
        // times (font height + 3) plus 6. With a 12-pixel font, 4 lines and a 320-pixel screen
        // this is 66, so y = (320 - 66) >> 1 = 127 and the text top is 127 + (21 >> 1) = 137.
        final int width = GameConfig.font.charWidth('\u56fd') * 11 + 5;
        final int x = GameConfig.screenWidth - width >> 1;
        final int y = GameConfig.screenHeight - (this.messageLines.size() * (GameConfig.font.getHeight() + 3) + 6) >> 1;
        final int textY = (GameConfig.font.getHeight() + 3 + 6 >> 1) + y;
        UiDraw.drawFrame(canvas, x, textY, width, this.messageLines.size() * (GameConfig.font.getHeight() + 3) + 6, true);
        int i = 0;
        while (i < this.messageLines.size()){
            MathUtil.drawText(canvas, this.messageLines.elementAt(i).toString(), x + 10, (GameConfig.font.getHeight() + 3) * i + textY + 6, 20, 16777215, 0);
            ++i;
        }
        if (GameConfig.buttonSkin != null){
            final int k = this.messageLines.size() * (GameConfig.font.getHeight() + 3) + 6;
            // With a button skin the marker sits at the panel's bottom-right corner plus the
            // skin's offsets. Otherwise it sits 4 pixels inside that corner.
            this.confirmButton.setPosition(x + width + GameConfig.buttonOffsets[3][0], k + textY + GameConfig.buttonOffsets[3][1]);
        } else {
            this.confirmButton.setPosition(x + width - 8 + 4, textY + (this.messageLines.size() * (GameConfig.font.getHeight() + 3) + 6) - 8 + 4);
        }
        this.confirmButton.nextFrame();
        this.confirmButton.draw(canvas);
        if (this.cancelPressed || this.confirmPressed){
            // On leaving the result every dead hero is brought back to 1 HP.
            for (int p = 0; p < this.players.length; ++p){
                if (this.players[p].dead){
                    Engine.currentHp[this.players[p].roleId] = 1;
                }
            }
            // If a hero missed a level while below the cap and charging is possible, the charge
            // dialog opens first. Otherwise the game returns to state 4.
            if (this.lostRound && !this.game.isTransitioning && GameConfig.chargeEnabled && this.game.chargeAvailable){
                this.game.startDialog(GameConfig.levelChargeId, 4, 4, true);
            } else {
                this.game.inModal = true;
                this.game.state = 4;
                this.cancelPressed = false;
                this.confirmPressed = false;
            }
        }
    }

    /**
     * Routes a tap by screen step. The front dialog takes it first, state 0 ignores it, state 1
     * hands it to the subclass, and state 8 feeds the back dialog, the defeat message or the
     * continue overlay. Other states turn it into one key flag.
     */
    public void onPointerPressed(final int x, final int y){
        if (this.frontDialogActive){
            this.markSkipRequested(x, y);
        } else {
            if (this.state == 0){
                return;
            }
            if (this.state == 1){
                this.onDragAt(x, y);
            } else if (this.state == 8){
                if (this.backDialogActive){
                    this.markSkipRequested(x, y);
                } else if (this.phase == 2){
                    // The defeat message waits for its answer; nothing else fed it, so the defeat
                    // stopped there.
                    this.menuPanel.onPointerPressed(x, y);
                }
                if (GameConfig.continueEnabled && this.phase == 3){
                    this.onTapAt(x, y);
                }
            } else if (this.state == 6){
                // On the result panel any tap at positive coordinates confirms.
                if (x > 0 && y > 0){
                    this.confirmPressed = true;
                }
            } else if (this.state == 4 && this.optionPending){
                this.menuPanel.onPointerPressed(x, y);
            } else {
                // Only the first touch region hit sets a flag, in the order up, down, left, right,
                // confirm, back.
                if (MathUtil.hitTest(x, y, GameConfig.touchUp, true)){
                    this.keyUp = true;
                } else if (MathUtil.hitTest(x, y, GameConfig.touchDown, true)){
                    this.keyDown = true;
                } else if (MathUtil.hitTest(x, y, GameConfig.touchLeft, true)){
                    this.keyLeft = true;
                } else if (MathUtil.hitTest(x, y, GameConfig.touchRight, true)){
                    this.keyRight = true;
                } else if (MathUtil.hitTest(x, y, GameConfig.touchConfirm, true)){
                    this.confirmPressed = true;
                } else if (MathUtil.hitTest(x, y, GameConfig.touchBack, true)){
                    this.cancelPressed = true;
                }
                // The escape prompt's message box also gets the tap, besides any flag set above.
                if (this.state == 7){
                    this.menuPanel.onPointerPressed(x, y);
                }
            }
        }
    }

    public void setViewSize(final int viewWidth, final int viewHeight){
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public abstract void onTapAt(final int x, final int y);

    public abstract void onDragAt(final int x, final int y);

    public void onPointerReleased(final int x, final int y){
    }

    /**
     * Draws one frame and runs the current step. Victory handling comes first, then scene and
     * field drawing (skipped in state 5), and finally either the front dialog or the state's own
     * step.
     */
    public void paint(final Canvas canvas){
        if (this.battleEnding){
            // The first victory frame moves living heroes to state 10 and marks dead ones
            // finished. Later frames wait until every hero reports finished, then show the result
            // (state 6).
            if (this.introFinished){
                boolean allFinished = true;
                int i = 0;
                while (i < this.players.length){
                    if (!this.players[i].finished){
                        allFinished = false;
                    }
                    ++i;
                }
                if (allFinished){
                    this.state = 6;
                    this.battleEnding = false;
                }
            } else {
                for (int i = 0; i < this.players.length; ++i){
                    if (!this.players[i].dead){
                        this.players[i].state = 10;
                    } else {
                        this.players[i].finished = true;
                    }
                }
                this.introFinished = true;
            }
        }
        if (this.state != 5){
            // The scene is drawn before the round change, so the frame that hands on the turn
            // still shows the previous header.
            this.drawScene(canvas);
            if (!this.frontDialogActive){
                this.updateBattleState();
            }
            // During the entry animation only the two active units are drawn on black, and nothing
            // else runs that frame.
            if (this.enterAnimating){
                canvas.setColor(0);
                canvas.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
                if (this.monsterOnTop){
                    this.monsters[this.activeMonster].paint(canvas);
                    this.players[this.activePlayer].paint(canvas);
                } else {
                    this.players[this.activePlayer].paint(canvas);
                    this.monsters[this.activeMonster].paint(canvas);
                }
                return;
            }
            if (!this.frontDialogActive){
                this.drawHeader(canvas);
            }
            this.drawBattleField(canvas);
            // In debug mode fixed labels show whether bossBattle, backDialogActive and
            // retryAllowed are set.
            if (GameConfig.debugMode){
                if (this.bossBattle){
                    MathUtil.drawText(canvas, "\u5267\u60c5\u6218\u6597", 2, 30, 20, 16777215, 0);
                }
                if (this.backDialogActive){
                    MathUtil.drawText(canvas, "\u5931\u8d25\u5bf9\u8bdd", 2, 50, 20, 16777215, 0);
                }
                if (this.retryAllowed){
                    MathUtil.drawText(canvas, "\u5141\u8bb8\u5931\u8d25", 2, 70, 20, 16777215, 0);
                }
            }
        }
        // The front dialog takes priority over every state. Finishing it resets the shared dialog
        // position.
        if (this.frontDialogActive){
            if (this.drawDialog(canvas, true)){
                this.resetDialog();
                this.frontDialogActive = false;
            }
        } else if (this.state >= 1){
            switch (this.state){
                case 1:{
                    this.drawFrame(canvas);
                    break;
                }
                case 2:{
                    this.drawMonsterTargets(canvas);
                    UiDraw.drawLeftSoftKey(canvas, 4);
                    UiDraw.drawRightSoftKey(canvas, 0);
                    break;
                }
                case 4:{
                    this.drawHeroTargets(canvas);
                    UiDraw.drawLeftSoftKey(canvas, 4);
                    UiDraw.drawRightSoftKey(canvas, 0);
                    break;
                }
                case 6:{
                    this.drawResult(canvas);
                    break;
                }
                case 7:{
                    this.drawEscapePrompt(canvas);
                    break;
                }
                case 8:{
                    // In the defeat step the back dialog plays first, and updateWinState runs only
                    // once it has finished.
                    if (this.backDialogActive){
                        if (this.drawDialog(canvas, false)){
                            this.resetDialog();
                            this.backDialogActive = false;
                        }
                    } else {
                        this.updateWinState(canvas);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Stores the battle texts as fresh arrays holding the same strings, so later changes to the
     * caller's arrays do not affect this screen. Only the first two prompt texts are kept.
     */
    public void setup(final String introText, final String[] introLines, final String[] rewardLabels, final String[] extraLines, final String[] resultLines, final String[] menuTexts, final String[] separators, final String battleTitle, final String[] promptTexts){
        this.introText = introText;
        this.introLines = new String[introLines.length];
        this.rewardLabels = new String[rewardLabels.length];
        this.extraLines = new String[extraLines.length];
        this.resultLines = new String[resultLines.length];
        this.menuTexts = new String[menuTexts.length];
        this.separators = new String[separators.length];
        for (int i = 0; i < introLines.length; ++i){
            this.introLines[i] = introLines[i];
        }
        for (int i = 0; i < rewardLabels.length; ++i){
            this.rewardLabels[i] = rewardLabels[i];
        }
        for (int i = 0; i < extraLines.length; ++i){
            this.extraLines[i] = extraLines[i];
        }
        for (int i = 0; i < resultLines.length; ++i){
            this.resultLines[i] = resultLines[i];
        }
        for (int i = 0; i < menuTexts.length; ++i){
            this.menuTexts[i] = menuTexts[i];
        }
        for (int i = 0; i < separators.length; ++i){
            this.separators[i] = separators[i];
        }
        this.battleTitle = battleTitle;
        this.setPromptTexts(promptTexts);
    }

    /**
     * Plays the entry effect over a sprite and returns true once it has finished. The first call
     * only creates the effect, centered half the sprite's height above it, and sets
     * enterAnimating. Later calls advance and draw it until its second-to-last frame, when it is
     * released. The caller keeps calling until true.
     */
    public boolean drawEnterEffect(final Canvas canvas, final Sprite sprite){
        boolean b = false;
        if (this.enterSprite == null){
            this.enterAnimating = true;
            this.enterSprite = new Sprite("/xg/bf.sprite", "/xg/bf.png");
            this.enterSprite.setPosition(sprite.getX(), sprite.getY() - (sprite.getHeight() >> 1));
        } else {
            this.enterSprite.nextFrame();
            this.enterSprite.draw(canvas);
            if (this.enterSprite.getFrame() == this.enterSprite.getFrameCount() - 2){
                this.enterAnimating = false;
                this.enterSprite.image = null;
                this.enterSprite = null;
                b = true;
            }
        }
        return b;
    }

    /**
     * Keeps the first two entries, the HP-full and MP-full refusal messages. The array must hold
     * at least two.
     */
    public void setPromptTexts(final String[] array){
        (this.promptTexts = new String[2])[0] = array[0];
        this.promptTexts[1] = array[1];
    }

    /**
     * Routes a key the same way onPointerPressed routes a tap. In the other states, up or 2, down
     * or 8, left or 4 and right or 6 set direction flags, the left soft key, fire or 5 confirm,
     * and the right soft key cancels.
     */
    public void onKeyPressed(final int key){
        if (this.frontDialogActive){
            this.handleSkipKey(key);
        } else {
            if (this.state == 0){
                return;
            }
            if (this.state == 1){
                this.onMenuKey(key);
            } else if (this.state == 8){
                if (this.backDialogActive){
                    this.handleSkipKey(key);
                } else if (this.phase == 2){
                    this.menuPanel.onKeyPressed(key);
                }
                if (GameConfig.continueEnabled && this.phase == 3){
                    this.onSkillKey(key);
                }
            } else if (this.state == 4 && this.optionPending){
                this.menuPanel.onKeyPressed(key);
            } else {
                if (key != GameConfig.KEY_UP && key != GameConfig.KEY_NUM2){
                    if (key == GameConfig.KEY_DOWN || key == GameConfig.KEY_NUM8){
                        this.keyDown = true;
                    } else if (key == GameConfig.KEY_LEFT || key == GameConfig.KEY_NUM4){
                        this.keyLeft = true;
                    } else if (key == GameConfig.KEY_RIGHT || key == GameConfig.KEY_NUM6){
                        this.keyRight = true;
                    } else if (key == GameConfig.keyLeftSoft || key == GameConfig.KEY_FIRE || key == GameConfig.KEY_NUM5){
                        this.confirmPressed = true;
                    } else if (key == GameConfig.keyRightSoft){
                        this.cancelPressed = true;
                    }
                } else {
                    this.keyUp = true;
                }
                if (this.state == 7){
                    this.menuPanel.onKeyPressed(key);
                }
            }
        }
    }

    public abstract void onSkillKey(final int key);

    /**
     * Starts targeting heroes for an item: one target, header 30 with the item's name, no previous
     * selection, effect 0 loaded and the target input mode on.
     */
    public void startItemUse(final int itemId){
        this.itemId = itemId;
        this.actionResult = 0;
        this.setPhase(30);
        this.skillMode = false;
        if (this.selectedIndices != null){
            this.selectedIndices = null;
        }
        this.state = 4;
        this.activeIndices = null;
        this.targetCount = 1;
        this.loadSkillSprite(0);
        GameConfig.inputMode = GameConfig.targetInputMode;
    }

    /**
     * Picks a skill from the option list when the hero has enough MP. It loads the skill's data,
     * sets the header to the skill name and opens the monster picker, or the hero picker for kind
     * 4. Without enough MP only actionResult changes, to 4.
     */
    public void selectSkill(final int n){
        this.selectedOption = n;
        final int cost = TileMap.getMpCost(Integer.parseInt(TileMap.skillLists[this.heroId][0].elementAt(Integer.parseInt(this.optionIds[this.selectedOption])).toString()), this.heroId, Integer.parseInt(this.optionIds[this.selectedOption]));
        if (Engine.mp[this.heroId] >= cost){
            this.setStatusText(new StringBuffer(String.valueOf(TileMap.getSkillName(this.heroId, Integer.parseInt(this.optionIds[this.selectedOption])))).append("(").append(TileMap.getSkillLevel(this.heroId, Integer.parseInt(this.optionIds[this.selectedOption]))).append(this.separators[1]).append(")").toString());
            if (this.skillName != null){
                this.skillName = null;
            }
            this.skillName = TileMap.getSkillName(this.heroId, Integer.parseInt(this.optionIds[this.selectedOption]));
            // The level string from TileMap is parsed as an integer, so a level of 3 gives an
            // action count of 4.
            this.actionCounter = Integer.parseInt(TileMap.getSkillLevel(this.heroId, Integer.parseInt(this.optionIds[this.selectedOption]))) + 1;
            // Must come after selectedOption is set, since loadSkillData reads the option through
            // it.
            this.loadSkillData();
            this.actionResult = 0;
            if (this.skillType != 4){
                this.state = 2;
            } else {
                this.state = 4;
            }
            this.skillMode = true;
            this.mpCost = cost;
            if (this.selectedIndices != null){
                this.selectedIndices = null;
            }
            GameConfig.inputMode = GameConfig.targetInputMode;
            this.setPhase(3);
        } else {
            this.actionResult = 4;
        }
    }

    /**
     * Replaces the effect sprite like loadSkillSprite but leaves effectId unchanged.
     */
    public void loadEffectSprite(final int index){
        if (this.effectSprite != null){
            this.effectSprite.image = null;
            this.effectSprite = null;
        }
        this.effectSprite = new Sprite(new StringBuffer("/xg/").append(BattleTables.frameTable[index][0]).append(".sprite").toString(), new StringBuffer("/xg/").append(BattleTables.frameTable[index][0]).append(".png").toString());
    }

    /**
     * Only chooses the header caption drawn by drawHeader.
     */
    public void setPhase(final int menuStep){
        this.menuStep = menuStep;
    }

    public abstract void onMenuKey(final int key);

    public void onKeyReleased(final int key){
    }

    /**
     * Copies the first five fields of each row and starts the front dialog on the next frame. Rows
     * with fewer than five fields throw. Playback starts from the shared dialogIndex, which
     * resetDialog returns to 0.
     */
    public void setFrontDialog(final String[][] array){
        this.frontDialog = new String[array.length][5];
        for (int i = 0; i < array.length; ++i){
            this.frontDialog[i][0] = array[i][0];
            this.frontDialog[i][1] = array[i][1];
            this.frontDialog[i][2] = array[i][2];
            this.frontDialog[i][3] = array[i][3];
            this.frontDialog[i][4] = array[i][4];
        }
        this.frontDialogActive = true;
    }

    public abstract void drawScene(final Canvas canvas);

    /**
     * Deep copy, so rows may differ in length and later changes by the caller are not seen.
     */
    public void setUnitTable(final int[][] array){
        this.battleStats = new int[array.length][];
        for (int i = 0; i < array.length; ++i){
            this.battleStats[i] = new int[array[i].length];
            for (int j = 0; j < array[i].length; ++j){
                this.battleStats[i][j] = array[i][j];
            }
        }
    }

    /**
     * Stores the defeat dialog like setFrontDialog. It plays only when the battle reaches state 8.
     */
    public void setBackDialog(final String[][] array){
        this.backDialog = new String[array.length][5];
        for (int i = 0; i < array.length; ++i){
            this.backDialog[i][0] = array[i][0];
            this.backDialog[i][1] = array[i][1];
            this.backDialog[i][2] = array[i][2];
            this.backDialog[i][3] = array[i][3];
            this.backDialog[i][4] = array[i][4];
        }
        this.backDialogActive = true;
    }

    /**
     * Allocates rows of matching lengths, then copies every entry.
     */
    public void setDropTable(final int[][] array){
        this.dropTable = new int[array.length][];
        for (int i = 0; i < array.length; ++i){
            this.dropTable[i] = new int[array[i].length];
        }
        for (int i = 0; i < array.length; ++i){
            for (int j = 0; j < array[i].length; ++j){
                this.dropTable[i][j] = array[i][j];
            }
        }
    }

    /**
     * Points heroId at the saved unit of the active hero slot. Any slot beyond 1 uses the third
     * one.
     */
    public void refreshHeroId(){
        if (this.activePlayer == 0){
            this.heroId = this.game.savedUnit1Count;
        } else if (this.activePlayer == 1){
            this.heroId = this.game.savedUnit2Count;
        } else {
            this.heroId = this.game.savedUnit3Count;
        }
    }

    public abstract void onBattleStart();

    public abstract void onBattleEnd();

    /**
     * Reads the boss or regular script and returns one ten-field row per newline in the file.
     * Lines end at '\n', and reading stops at '*', so every line before the '*' must end with a
     * newline. Newlines after the '*' still count, giving rows of ten empty strings.
     */
    public String[][] loadScript(){
        final StringBuffer buffer = new StringBuffer();
        try{
            if (this.bossBattle){
                buffer.append(this.readTextFile("/fight/va1.txt", this.viewWidth));
            } else {
                buffer.append(this.readTextFile("/fight/va2.txt", this.viewHeight));
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        int j;
        int lineCount = j = 0;
        while (j < buffer.length()){
            if (buffer.charAt(j) == '\n'){
                ++lineCount;
            }
            ++j;
        }
        final StringBuffer[] lines = new StringBuffer[lineCount];
        j = 0;
        while (j < lines.length){
            lines[j] = new StringBuffer();
            ++j;
        }
        int lineIndex = 0;
        j = 0;
        // '*' marks the end of the script
        while (j < buffer.length() && buffer.charAt(j) != '*'){
            if (buffer.charAt(j) == '\n'){
                ++lineIndex;
            } else {
                lines[lineIndex].append(buffer.charAt(j));
            }
            ++j;
        }
        final String[][] result = new String[lineCount][10];
        int k = 0;
        while (k < lines.length){
            int l = 0;
            while (l < result.length){
                result[k] = this.splitFields(lines[k]);
                ++l;
            }
            ++k;
        }
        return result;
    }

    public abstract int[] getIntroFlags();

    public abstract boolean isBossStage();

    public int getGameLevel(){
        return this.game.mapIndex;
    }

    /**
     * Orders heroes and monsters by speed, faster first, into turnOrder, then requests a round
     * change so the next frame picks the first unit.
     */
    public void buildTurnOrder(){
        final Vector scores = new Vector();
        final Vector indexes = new Vector();
        final Vector sides = new Vector();
        for (int i = 0; i < this.players.length; ++i){
            scores.addElement(new StringBuffer(String.valueOf(Engine.speed[this.players[i].roleId])).toString());
            indexes.addElement(new StringBuffer(String.valueOf(i)).toString());
            sides.addElement("0");
        }
        for (int i = 0; i < this.monsters.length; ++i){
            scores.addElement(new StringBuffer(String.valueOf(this.monsters[i].speed)).toString());
            indexes.addElement(new StringBuffer(String.valueOf(i)).toString());
            sides.addElement("1");
        }
        // make scores unique: equal speeds are ordered by list position
        for (int i = 0; i < scores.size(); ++i){
            scores.setElementAt(new StringBuffer(String.valueOf(Integer.parseInt(scores.elementAt(i).toString()) * 10 + (scores.size() - i))).toString(), i);
        }
        final int[][] rawOrder = new int[scores.size()][3];
        this.turnOrder = new int[scores.size()][2];
        int i = 0;
        while (i < rawOrder.length){
            rawOrder[i][0] = Integer.parseInt(scores.elementAt(i).toString());
            rawOrder[i][1] = Integer.parseInt(indexes.elementAt(i).toString());
            rawOrder[i][2] = Integer.parseInt(sides.elementAt(i).toString());
            ++i;
        }
        final Vector orderIds = new Vector();
        final int[] sorted = new int[rawOrder.length];
        i = 0;
        while (i < sorted.length){
            sorted[i] = rawOrder[i][0];
            ++i;
        }
        i = 0;
        // Selection sort in descending order. After each place is fixed, the unit holding that
        // score is looked up and appended to orderIds.
        while (i < sorted.length){
            int j = i + 1;
            while (j < sorted.length){
                if (sorted[j] > sorted[i]){
                    final int swap = sorted[j];
                    sorted[j] = sorted[i];
                    sorted[i] = swap;
                }
                ++j;
            }
            int k = 0;
            while (k < rawOrder.length){
                if (rawOrder[k][0] == sorted[i]){
                    orderIds.addElement(new StringBuffer(String.valueOf(k)).toString());
                }
                ++k;
            }
            ++i;
        }
        i = 0;
        // Each turnOrder row stores the side first and the index second.
        while (i < orderIds.size()){
            this.turnOrder[i][1] = rawOrder[Integer.parseInt(orderIds.elementAt(i).toString())][1];
            this.turnOrder[i][0] = rawOrder[Integer.parseInt(orderIds.elementAt(i).toString())][2];
            ++i;
        }
        this.roundPending = true;
    }

    /**
     * Rebuilds the option lists for the active hero, refreshing heroId first.
     */
    protected void clearOptions(){
        this.refreshHeroId();
        if (this.optionLabels != null){
            for (int k = 0; k < this.optionLabels.length; ++k){
                this.optionLabels[k] = null;
            }
            this.optionLabels = null;
        }
        if (this.optionHints != null){
            for (int k = 0; k < this.optionHints.length; ++k){
                this.optionHints[k] = null;
            }
            this.optionHints = null;
        }
        if (this.optionIds != null){
            int j = 0;
            while (j < this.optionIds.length){
                this.optionIds[j] = null;
                ++j;
            }
            this.optionIds = null;
        }
        this.buildOptions();
    }

    public abstract void loadLayout();

    /**
     * Drops references held by this screen. The subclass hook runs while game, units and sprites
     * are still set. After this call the screen cannot be used.
     */
    public void releaseMemory(){
        if (this.dropTable != null){
            for (int j = 0; j < this.dropTable.length; ++j){
                this.dropTable[j] = null;
            }
            this.dropTable = null;
        }
        this.releaseResources();
        if (this.game != null){
            this.game = null;
        }
        if (this.aiController != null){
            this.aiController = null;
        }
        if (this.monsters != null){
            for (int k = 0; k < this.monsters.length; ++k){
                this.monsters[k].dispose();
                this.monsters[k] = null;
            }
            this.monsters = null;
        }
        if (this.players != null){
            for (int l = 0; l < this.players.length; ++l){
                this.players[l].release();
                this.players[l] = null;
            }
            this.players = null;
        }
        if (this.battleBackdrop != null){
            this.battleBackdrop = null;
        }
        if (this.battleBackdropAlt != null){
            this.battleBackdropAlt = null;
        }
        if (this.numberSprite != null){
            this.numberSprite = null;
        }
        if (this.charSprite != null){
            this.charSprite = null;
        }
        if (this.woSprite != null){
            this.woSprite = null;
        }
        if (this.num1Sprite != null){
            this.num1Sprite = null;
        }
        if (this.num2Sprite != null){
            this.num2Sprite = null;
        }
        if (this.critSprite != null){
            this.critSprite = null;
        }
        if (this.menuPanel != null){
            this.menuPanel = null;
        }
        if (this.winEffect != null){
            this.winEffect.image = null;
            this.winEffect = null;
        }
        if (this.spriteOffsets != null){
            int n = 0;
            while (n < this.spriteOffsets.length){
                this.spriteOffsets[n] = null;
                ++n;
            }
            this.spriteOffsets = null;
        }
        if (this.spriteBoxes != null){
            int n2 = 0;
            while (n2 < this.spriteBoxes.length){
                this.spriteBoxes[n2] = null;
                ++n2;
            }
            this.spriteBoxes = null;
        }
        if (this.turnOrder != null){
            for (int k = 0; k < this.turnOrder.length; ++k){
                this.turnOrder[k] = null;
            }
            this.turnOrder = null;
        }
        if (this.optionLabels != null){
            for (int k = 0; k < this.optionLabels.length; ++k){
                this.optionLabels[k] = null;
            }
            this.optionLabels = null;
        }
        if (this.optionHints != null){
            for (int k = 0; k < this.optionHints.length; ++k){
                this.optionHints[k] = null;
            }
            this.optionHints = null;
        }
        if (this.optionIds != null){
            int n3 = 0;
            while (n3 < this.optionIds.length){
                this.optionIds[n3] = null;
                ++n3;
            }
            this.optionIds = null;
        }
        if (this.effectSprite != null){
            this.effectSprite.image = null;
            this.effectSprite = null;
        }
        if (this.skillName != null){
            this.skillName = null;
        }
        if (this.selectedIndices != null){
            this.selectedIndices = null;
        }
        if (this.enterSprite != null){
            this.enterSprite.image = null;
            this.enterSprite = null;
        }
        if (this.statusText != null){
            this.statusText = null;
        }
        if (this.activeIndices != null){
            this.activeIndices = null;
        }
        if (this.swordEffect != null){
            this.swordEffect.image = null;
            this.swordEffect = null;
        }
        if (this.introText != null){
            this.introText = null;
        }
        if (this.introLines != null){
            int n4 = 0;
            while (n4 < this.introLines.length){
                this.introLines[n4] = null;
                ++n4;
            }
            this.introLines = null;
        }
        if (this.rewardLabels != null){
            for (int k = 0; k < this.rewardLabels.length; ++k){
                this.rewardLabels[k] = null;
            }
            this.rewardLabels = null;
        }
        if (this.extraLines != null){
            for (int k = 0; k < this.extraLines.length; ++k){
                this.extraLines[k] = null;
            }
            this.extraLines = null;
        }
        if (this.resultLines != null){
            for (int k = 0; k < this.resultLines.length; ++k){
                this.resultLines[k] = null;
            }
            this.resultLines = null;
        }
        if (this.menuTexts != null){
            for (int k = 0; k < this.menuTexts.length; ++k){
                this.menuTexts[k] = null;
            }
            this.menuTexts = null;
        }
        if (this.messageLines != null){
            this.messageLines = null;
        }
        if (this.confirmButton != null){
            this.confirmButton.image = null;
            this.confirmButton = null;
        }
        if (this.separators != null){
            for (int k = 0; k < this.separators.length; ++k){
                this.separators[k] = null;
            }
            this.separators = null;
        }
        if (this.battleTitle != null){
            this.battleTitle = null;
        }
        if (this.frontDialog != null){
            for (int k = 0; k < this.frontDialog.length; ++k){
                for (int n5 = 0; n5 < this.frontDialog[k].length; ++n5){
                    this.frontDialog[k][n5] = null;
                }
                this.frontDialog[k] = null;
            }
            this.frontDialog = null;
        }
        if (this.backDialog != null){
            for (int k = 0; k < this.backDialog.length; ++k){
                for (int n6 = 0; n6 < this.backDialog[k].length; ++n6){
                    this.backDialog[k][n6] = null;
                }
                this.backDialog[k] = null;
            }
            this.backDialog = null;
        }
        if (this.battleStats != null){
            for (int k = 0; k < this.battleStats.length; ++k){
                this.battleStats[k] = null;
            }
            this.battleStats = null;
        }
        if (this.headSprite != null){
            this.headSprite.image = null;
            this.headSprite = null;
        }
        if (this.focusOrder != null){
            this.focusOrder = null;
        }
        if (this.promptTexts != null){
            int n7 = 0;
            while (n7 < this.promptTexts.length){
                this.promptTexts[n7] = null;
                ++n7;
            }
            this.promptTexts = null;
        }
    }

    public abstract void loadBattleParams();

    /**
     * Starts a looping track, unlike the victory tune in updateBattleState.
     */
    public void playMusic(final String name){
        this.game.midlet.playMusic(name, true);
    }

    /**
     * Used as the header caption while menuStep is 3.
     */
    public void setStatusText(final String statusText){
        if (this.statusText != null){
            this.statusText = null;
        }
        this.statusText = statusText;
    }

    /**
     * Copies the on-screen hero order. It must be set before a hero target picker starts, since
     * that reads focusOrder[0].
     */
    public void setOrder(final int[] array){
        if (this.focusOrder != null){
            this.focusOrder = null;
        }
        this.focusOrder = new int[array.length];
        for (int i = 0; i < this.focusOrder.length; ++i){
            this.focusOrder[i] = array[i];
        }
    }

    /**
     * Loads shared sprites, then the subclass content. bossBattle is decided before loadLevel and
     * loadDropTable, and retryEnabled copies it. Rewards and the turn order need the loaded monsters,
     * so they come after loadUnits.
     */
    public void init(){
        this.loadSprites();
        // Shared effect and button sprites are created before the subclass loads its background,
        // units and extras.
        this.winEffect = new Sprite("/xg/dj.sprite", "/xg/dj.png");
        this.swordEffect = new Sprite("/xg/sw.sprite", "/xg/sw.png");
        this.confirmButton = new Sprite("/other/al.sprite", "/other/al.png");
        this.menuPanel = new MessageBox();
        this.loadBackground();
        this.loadUnits();
        this.loadExtras();
        this.bossBattle = this.containsCurrentEvent(this.getIntroFlags());
        this.loadLevel();
        this.loadDropTable();
        this.retryEnabled = this.bossBattle;
        this.retryAllowed = this.isBossStage();
        // The AI controller receives this screen, so it must be created after the units exist.
        this.aiController = new AiController(this);
        this.accumulateRewards();
        this.buildTurnOrder();
        // The onBattleEnd hook runs only after rewards and the turn order are ready, just before
        // the battle music starts.
        this.onBattleEnd();
        this.game.midlet.playMusic(this.getMusicName(), true);
    }

    public abstract void loadAssets();

    /**
     * The index must be 0 to 2.
     */
    public void setSpriteOffset(final int index, final int x, final int y){
        this.spriteOffsets[index][0] = x;
        this.spriteOffsets[index][1] = y;
    }

    public abstract void drawOverlay(final Canvas canvas);

    public abstract void loadConfig();

    /**
     * The index must be 0 to 4.
     */
    public void setSpriteBox(final int index, final int x, final int y){
        this.spriteBoxes[index][0] = x;
        this.spriteBoxes[index][1] = y;
    }

    public abstract int getBattleId();

    public abstract void loadUnits();

    public abstract void drawUnits(final Canvas canvas);

    public abstract String getMusicName();

    /**
     * The command step delegates its drawing to the subclass.
     */
    public void drawFrame(final Canvas canvas){
        this.drawUnits(canvas);
    }

    public abstract void loadBackground();

    /**
     * Clears a strip of font height plus 4 pixels at the top and centers a caption chosen by
     * menuStep. Anchor 17 is TOP|HCENTER in MIDP. Values with no case, such as 9, leave the strip
     * blank.
     */
    public void drawHeader(final Canvas canvas){
        String str = null;
        canvas.setColor(0);
        canvas.fillRect(0, 0, GameConfig.screenWidth, GameConfig.font.getHeight() + 2 + 2);
        switch (this.menuStep){
            case 0:{
                // Hero steps append a menuTexts entry to the active hero's name, and monster steps
                // use the active monster's name.
                str = new StringBuffer(String.valueOf(GameConfig.heroNames[this.players[this.activePlayer].roleId])).append("-").append(this.menuTexts[0]).toString();
                break;
            }
            case 1:{
                str = new StringBuffer(String.valueOf(GameConfig.heroNames[this.players[this.activePlayer].roleId])).append("-").append(this.menuTexts[1]).toString();
                break;
            }
            case 2:{
                str = new StringBuffer(String.valueOf(GameConfig.heroNames[this.players[this.activePlayer].roleId])).append("-").append(this.menuTexts[2]).toString();
                break;
            }
            case 3:{
                str = this.statusText;
                break;
            }
            case 4:{
                str = new StringBuffer(String.valueOf(GameConfig.heroNames[this.players[this.activePlayer].roleId])).append("-").append(this.menuTexts[3]).toString();
                break;
            }
            case 5:{
                str = new StringBuffer(String.valueOf(GameConfig.heroNames[this.players[this.activePlayer].roleId])).append("-").append(this.menuTexts[4]).toString();
                break;
            }
            case 6:{
                str = new StringBuffer(String.valueOf(this.monsters[this.activeMonster].name)).append("-").append(this.menuTexts[2]).toString();
                break;
            }
            case 7:{
                str = new StringBuffer(String.valueOf(this.monsters[this.activeMonster].name)).append("-").append(this.menuTexts[3]).toString();
                break;
            }
            case 8:{
                str = new StringBuffer(String.valueOf(this.monsters[this.activeMonster].name)).append("-").append(this.menuTexts[4]).toString();
                break;
            }
            case 10:{
                str = new StringBuffer(String.valueOf(this.monsters[this.activeMonster].name)).append("-").append(this.menuTexts[0]).toString();
                break;
            }
            case 11:{
                str = this.menuTexts[5];
                break;
            }
            case 12:{
                str = this.menuTexts[6];
                break;
            }
            case 30:{
                str = GameDataLoader.items[this.itemId][1];
                break;
            }
        }
        if (str != null){
            canvas.setColor(16777215);
            canvas.drawString(str, GameConfig.screenWidth >> 1, 2, 17);
        }
    }

    public abstract void loadExtras();

    public abstract void releaseResources();

    public abstract void loadLevel();

    public abstract void loadDropTable();

}
