/*
 * Runs a full-screen game canvas as a state machine. A thread started by startThread loops in run:
 * it draws the current integer state through renderFrame, or the pause screen, and then passes the
 * queued input to the screen object that owns that state. The platform callbacks (keyPressed,
 * pointerPressed and the rest) only store the latest key or point in pending fields. The loop
 * consumes those once per frame and resets them to -999, so all handling happens on the loop
 * thread. While inModal is set, a modal overlay blocks input; when it reports loaded it runs the
 * transition for the current state, such as capturing the map and party before a battle or
 * restoring them afterwards. Subclasses provide the concrete screens and battle behaviour through
 * the abstract create, draw and event methods, and the saved fields carry map, unit, party and
 * money snapshots between captureGameState, restoreGameState and startNewGame.
 */
package zenmeRix.main;

import com.game.engine.ui.UiDraw;
import com.game.core.util.MathUtil;
import com.game.engine.license.LicenseCheck;
import com.game.core.screen.BaseScreen;
import com.game.engine.graphics.Canvas;
import com.midp.api.game.GameCanvas;
import com.a.a.shop.ItemDetailScreen;
import com.a.a.shop.ItemShopScreen;
import com.game.engine.config.GameConfig;
import com.game.app.battle.BattleScreen;
import com.game.engine.data.Console;
import com.game.engine.data.Engine;
import com.game.engine.data.GameData;
import com.game.engine.data.Settings;
import com.game.engine.data.Table;
import com.game.engine.data.TileMap;
import com.game.engine.map.CharSelectScreen;
import com.game.engine.map.MiniMap;
import com.game.engine.map.MapView;
import com.game.engine.world.World;

import javax.microedition.media.MediaException;

public abstract class GameView extends GameCanvas implements Runnable {
	/**
	 * World map view. It is null while a battle or character selection replaces it, so most paths
	 * check it before painting or dispatching.
	 */
	public MapView mapView;
	private boolean running;// 游戏线程运行标志
	public GameMidlet midlet;

	/**
	 * The switch statements mostly use these codes as literal numbers, not through these names, so
	 * a change here must be matched in renderFrame, the dispatch methods and handlePointerPress.
	 */
	public final int STATE_MAIN = 0;// 逛地图状态
	public final int STATE_CHARACTER = 1;// 角色选择
	public final int STATE_MAP = 2;// 地图加载
	public final int STATE_MENU = 3;// 打开菜单后的状态
	public final int STATE_LOAD = 4;// 载入游戏加载过程中的状态
	public final int STATE_BATTLE = 5;// 战斗状态
	public final int STATE_SCORE = 14;// 破关得分
	public final int STATE_TUTORIAL = 6;// 开场白
	public final int STATE_ENDING = 7;// 关卡结尾
	public final int STATE_UNUSED8 = 8;// 未使用的状态
	public final int STATE_SPLASH = 9;// 闪屏
	public final int STATE_RESTART = 10;// 重新开始游戏
	public final int STATE_CONTINUE = 11;// 退出游戏
	public final int STATE_CREDITS = 12;// 游戏制作者列表
	public final int STATE_NEW_GAME = 13;// 新游戏
	public final int STATE_DIALOG = 20;// 对话状态
	public final int STATE_HELP = 21;// 游戏操作帮助界面
	/**
	 * Entered only from hideNotify; the first key or touch afterwards restores stateBeforePause.
	 */
	public final int STATE_PAUSED = -99;

	public int state;// 当前场景状态
	/**
	 * hideNotify records this only on the first pause, guarded by isPaused, so repeated hide
	 * events keep the state the game really had.
	 */
	int stateBeforePause;
	public boolean needsFullRefresh;// 从暂停恢复后重绘背景
	boolean isPointerDown;
	/**
	 * In mixed input mode, decides whether the loop runs the pointer handlers (true) or the key
	 * handlers (false); handlePointerPress and dispatchKeyPressed recompute it each time they run.
	 */
	boolean isPointerHeld;
	public int mapIndex;
	public int mapStage;
	private boolean finished;
	public BattleScreen menuScreen;
	/**
	 * Latest key code stored by keyPressed and consumed by dispatchKeyPressed, which resets it to
	 * -999 meaning no key.
	 */
	private int pendingKeyPress;
	private int pendingKeyRelease;
	/**
	 * Latest press point from pointerPressed; handlePointerPress forwards it and resets both
	 * coordinates to -999.
	 */
	int pendingPointerX;
	int pendingPointerY;
	int pendingDragX;
	int pendingDragY;
	/**
	 * Counts loop iterations after an overlay closes; when the increment reaches 4, isFlashing
	 * ends and the count returns to 0.
	 */
	byte flashFrame;
	/**
	 * Drawing target for every frame; run passes it to the draw methods and then shows it with
	 * flushGraphics.
	 */
	private Canvas screenBuffer;
	/**
	 * Frames drawn in the current one-second window; run resets it to 0 each time a second has
	 * passed.
	 */
	private int frameCounter;
	public boolean needsRepaint;// 需要重绘
	/**
	 * When set while the dialog screen shows, renderFrame closes the dialog on that frame.
	 */
	public boolean hasPendingDialog;
	/**
	 * Filled by startDialog for createDialog to read: pendingDialogX receives startDialog's param
	 * argument and pendingDialogY its x argument.
	 */
	public int pendingDialogType;
	public int pendingDialogX;
	public int pendingDialogY;
	/**
	 * Value inModal takes when the dialog closes.
	 */
	public boolean pendingDialogFlag;
	/**
	 * After the ending or tutorial screen finishes, true sends the game to the map state 0 instead
	 * of the battle state.
	 */
	public boolean returnToMenu;

	// 记录上一状态人物坐标
	// 上一状态人物属性,方便读取
	public int[] savedUnit1Data = new int[3];
	/**
	 * Each of the three arrays holds x, y and direction, in that order, for role1, role2 and
	 * role3, as captureGameState reads them and restoreGameState and startNewGame write them back.
	 */
	public int[] savedUnit2Data = new int[3];
	public int[] savedUnit3Data = new int[3];
	public int savedMoney;
	public int savedMapX;// 坐标
	public int savedMapY;
	/**
	 * These hold world.member1Id to member3Id, which are passed back to World.addMember when the
	 * party is rebuilt.
	 */
	public int savedUnit1Count;
	public int savedUnit2Count;
	public int savedUnit3Count;
	/**
	 * Taken from world.getMemberCount(); members 2 and 3 are re-added only when it is above 1 and
	 * above 2.
	 */
	public int playerCount;// 上一状态游戏时队员人数

	// 战斗地图
	// 敌人信息
	public int[][] savedUnitPositions;// 己方
	/**
	 * One x, y pair per monster. savedUnitFlags and savedUnitValues are parallel arrays holding
	 * the same monster's active flag and value at the same index.
	 */
	public int[][] savedPositions;// 布怪
	public boolean[] savedUnitFlags;
	public int[] savedUnitValues;

	// 开局时是否读取过设定
	// 是否继续游戏
	public boolean hasSavedSetting;
	/**
	 * In startNewGame, true leads to character selection at savedStage; false rebuilds the saved
	 * map from the snapshot.
	 */
	public boolean resumeFromSave;
	public int savedStage;

	public boolean[] savedFlags = new boolean[GameConfig.flagCount];
	public boolean flagW;
	public boolean flagX;
	public boolean flagY;
	public boolean flagZ;

	public int counterB;
	public int counterC;

	/**
	 * Overlay drawn instead of the state screen while inModal is set; if it is null, renderFrame
	 * calls releaseResources and then renders it at once, so that call must leave it non-null.
	 */
	public Dialog overlayScreen;
	public boolean inModal;// 弹窗显示中
	public boolean showDebugOverlay;// 调试信息显示
	boolean isPaused;// 暂停状态
	/**
	 * While set, the input callbacks drop events and the loop skips input dispatch and screen
	 * flushes.
	 */
	public boolean isFlashing;// 关闭弹窗后跳过若干帧

	// 返回上一状态
	public int returnState;
	public BaseScreen splashScreen;
	public BaseScreen creditsScreen;
	public CharSelectScreen charSelectScreen;
	/**
	 * Set to close the help screen; renderFrame releases it on the next frame and switches to
	 * state 0.
	 */
	public boolean helpClosed;
	public MiniMap helpScreen;
	public BaseScreen dialogScreen;
	public BaseScreen scoreScreen;
	/**
	 * Finish signals for the score, tutorial and ending screens; renderFrame checks each one after
	 * painting that screen and clears it.
	 */
	public boolean scoreFinished;
	/**
	 * Screen for state 6, created lazily by createTutorial.
	 */
	public ItemDetailScreen buyScreen;
	public boolean cutsceneFinished;
	public boolean endingFinished;
	/**
	 * Screen for state 7, created lazily by createEnding.
	 */
	public ItemShopScreen sellScreen;
	/**
	 * Shown in the debug overlay.
	 */
	public int price;

	public boolean flagA;
	public boolean flagB;
	public boolean flagC;
	public boolean flagD;
	public boolean flagG;
	public boolean flagI;
	/**
	 * Party and money holder. startNewGame and restartLevel rebuild it, restoreGameState rebuilds
	 * it when it is null, and captureGameState and release free it.
	 */
	public World world;

	/** The level cap is lifted (levelCap instead of Engine.trialLevelCap), and the level pack is not offered. */
	public boolean isTransitioning;
	public boolean isLoading;
	/** The scene view asks to be closed. */
	public boolean closeRequested;
	/** The shop the buy screen (state 6) opens. */
	public int shopType;
	/** The double experience pack is active. */
	public boolean doubleExp;
	/** The full story pack is bought. */
	public boolean needsRedraw;
	/** Purchase offers may show in battle. */
	public boolean chargeAvailable = true;
	public int subState;

	/**
	 * Takes the off-screen graphics once and keeps them in screenBuffer for every frame, sets the
	 * normal frame delay, and applies the license check only when it reports available.
	 */
	public GameView(GameMidlet parent, boolean option) {
		super(false);
		this.midlet = parent;
		setFullScreenMode(true);
		screenBuffer = getGraphics();
		screenBuffer.setFont(GameConfig.font);
		GameConfig.frameDelay = GameConfig.normalFrameDelay;
		LicenseCheck licenseCheck = new LicenseCheck(this);
		if (licenseCheck.isAvailable()) {
			licenseCheck.apply();
		}
		System.gc();
	}

	// 暂停画面
	private void drawPauseScreen(Canvas g) {
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		UiDraw.drawBackground(g);

		// Example: in mode 1 with a 16-pixel font, the frame starts at y 120 and is 64 high, text
		// 1 is at y 125 and text 2 is at 16 * 2 + 130 = 162.
		if (GameConfig.layoutMode == 1) {
			MathUtil.drawText(g, GameConfig.pauseTexts[0], GameConfig.offsetX + 153,
					GameConfig.offsetY + 17, 17, 16777215, 0);
			UiDraw.drawFrame(g, GameConfig.offsetX + 23, 120, 194, GameConfig.font.getHeight() * 4, true);
			MathUtil.drawText(g, GameConfig.pauseTexts[1], GameConfig.screenWidth >> 1, 125, 17, 16777215, 0);
			MathUtil.drawText(g, GameConfig.pauseTexts[2], GameConfig.screenWidth >> 1, GameConfig.font
					.getHeight()
					* 2 + 130, 17, 16777215, 0);
		} else if (GameConfig.layoutMode == 2) {
			UiDraw.drawFrame(g, GameConfig.offsetX + 0, GameConfig.offsetY + 35, 176, GameConfig.font.getHeight() * 4, true);
			MathUtil.drawText(g, GameConfig.pauseTexts[1], GameConfig.screenWidth >> 1, GameConfig.offsetY + 40,
					17, 16777215, 0);
			MathUtil.drawText(g, GameConfig.pauseTexts[2], GameConfig.screenWidth >> 1,
					GameConfig.offsetY + (GameConfig.font.getHeight() * 2 + 45),
					17, 16777215, 0);
		}
	}

	/**
	 * Draws one frame and moves the state machine forward; only run calls it. With a modal set, it
	 * renders the overlay and runs the transition for the current state on the frame the overlay
	 * reports loaded. Otherwise it paints the screen for the state, creates a missing screen on
	 * the first frame, and closes it when its finish flag is set. States without a case here, such
	 * as 2, 4, 10 and 13, draw nothing outside the modal.
	 */
	private void renderFrame(Canvas g) {
		if (inModal) {
			// 关闭指针
			isPointerDown = false;
			GameConfig.touchKey = -1;
			// A modal set with no overlay opens the loading screen (releaseResources, which
			// GameScene implements, creates it) and stops the music.
			if (overlayScreen == null) {
				GameConfig.frameDelay = GameConfig.normalFrameDelay;
				releaseResources();
				if (this.midlet.musicLevel != 0) {
					try {
						this.midlet.musicPlayer.stop();
						this.midlet.musicPlayer.setMediaTime(0L);
					} catch (MediaException ex) {
						ex.printStackTrace();
					}
				}
			}
			overlayScreen.render(g);
			// loaded is cleared at once so the transition runs once per overlay. Example: state 3
			// captures the map and party so a battle can replace them, and state 4 restores them
			// and returns to the map state 0.
			if (overlayScreen.loaded) {
				overlayScreen.loaded = false;
				switch (this.state) {
					case 0 : // 世界地图
						this.mapView.load();
						break;
					case 1 : // 选择角色
						loadMap();
						break;
					case 2 : // 返回
						openWorld();
						this.state = 0;
						break;
					case 3 : // 手动存档
						captureGameState();
						break;
					case 4 : // 读取存档
						restoreGameState();
						this.state = 0;
						break;
					case 10 : // 重新读取
						restartLevel();
						this.state = 0;
						break;
					case 11 : // 退出游戏
						// Leaving the game frees every screen and the snapshot arrays before the
						// midlet builds its menu.
						release();
						System.gc();
						this.midlet.createMenu(false);
						break;
					case 12 : // 制作组名单
						this.release();
						System.gc();
						this.createCredits();
						break;
					case 13 : // 新游戏
						this.startNewGame();
						break;
				}
			}
			// Closing the overlay sets isFlashing so the next frames skip input and flushes. The
			// menu state then runs at menuFrameDelay and every other state at normalFrameDelay.
			if (overlayScreen.finished) {
				isFlashing = true;
				if (this.state == STATE_MENU) {
					GameConfig.frameDelay = GameConfig.menuFrameDelay;
				} else {
					GameConfig.frameDelay = GameConfig.normalFrameDelay;
				}
				overlayScreen.dispose();
				overlayScreen = null;
				System.gc();
				inModal = false;
				this.midlet.applyMusicLevel();
			}
		} else {
			switch (this.state) {
				case 0 : // 地图
					mapView.paint(g);
					break;

				case 1 : // 选择角色
					charSelectScreen.paint(g);
					drawHud(g);
					break;

				case 3 : // 菜单
					// The flag is only cleared in this state.
					if (needsRepaint) {
						needsRepaint = false;
					}
					menuScreen.paint(g);
					// The HUD goes over the menu only in menu sub-states 2 and 4, or in sub-state
					// 1 when the menu has a hint.
					if (menuScreen.state == 2
							|| menuScreen.state == 4
							|| ((menuScreen.state == 1) && menuScreen.hasHint)) {
						drawHud(g);
					}
					break;

				case 5 : // 战斗
					// After a pause, the background under the battle is repainted once: the map if
					// it exists, otherwise the character screen with its HUD. drawWorld then draws
					// the battle over it.
					if (needsFullRefresh) {
						if (mapView != null) {
							mapView.paint(g);
						} else {
							charSelectScreen.paint(g);
							drawHud(g);
						}
						needsFullRefresh = false;
					}
					if (needsRepaint) {
						needsRepaint = false;
						if (mapView != null) {
							mapView.paint(g);
						}
					}
					drawWorld(g);
					break;
				case 7 : // 关卡结尾
					// The first frame in this state only creates the screen; painting starts on
					// the next frame.
					if (sellScreen == null) {
						createEnding();
					} else {
						sellScreen.paint(g);
						if (endingFinished) {
							endingFinished = false;
							sellScreen.dispose();
							sellScreen = null;
							System.gc();
							if (returnToMenu) {
								this.state = 0;
							} else {
								this.state = STATE_BATTLE;
							}
						}
					}
					break;

				case 6 : // 开场白
					if (buyScreen == null) {
						createTutorial();
					} else {
						// On request, the map and the menu with its HUD are repainted under the
						// screen first.
						if (needsRepaint) {
							if (mapView != null) {
								mapView.paint(g);
							}
							if (menuScreen != null) {
								menuScreen.paint(g);
								drawHud(g);
							}
							needsRepaint = false;
							this.state = STATE_TUTORIAL;
						}
						buyScreen.paint(g);

						// The next state depends on what exists: a character screen leads to
						// battle (5); otherwise a map leads to battle unless returnToMenu is set,
						// in which case it leads to the map (0); with neither, it leads to the
						// menu (3) at the menu frame delay.
						if (cutsceneFinished) {
							cutsceneFinished = false;
							buyScreen.dispose();
							buyScreen = null;
							System.gc();
							if (charSelectScreen != null) {
								this.state = 5;
							} else if (mapView != null
									&& !returnToMenu) {
								this.state = STATE_BATTLE;
							} else if (mapView != null) {
								this.state = 0;
							} else {
								GameConfig.frameDelay = GameConfig.menuFrameDelay;
								this.state = 3;// 世界地图还没创建
							}
						}
					}
					break;
				case 14 : // 得分
					if (scoreScreen == null) {
						createScore();
					} else {
						if (needsRepaint) {
							needsRepaint = false;
							if (mapView != null) {
								mapView.paint(g);
							}
						}
						scoreScreen.paint(g);
						// Closing the score screen clears the map's storeShown flag and returns to
						// returnState.
						if (scoreFinished) {
							scoreFinished = false;
							if (mapView != null) {
								mapView.storeShown = false;
							}
							scoreScreen.release();// 得分管理
							scoreScreen = null;
							System.gc();
							this.state = returnState;
						}
					}
					break;

				case 20 : // 对话框
					if (dialogScreen == null) {
						createDialog();
					} else {
						dialogScreen.paint(g);
						// The dialog is released and inModal takes pendingDialogFlag. When that
						// flag was true and no overlay is set, the next frame reaches the
						// releaseResources path; the previous state is repainted either way.
						if (hasPendingDialog) {
							hasPendingDialog = false;
							dialogScreen.release();
							dialogScreen = null;
							System.gc();
							inModal = pendingDialogFlag;
							this.state = returnState;
							this.needsRepaint = true;
						}
					}
					break;

				case 21 : // 帮助
					// The help screen is created on the first frame. On the frame it closes
					// nothing is painted and the state becomes 0.
					if (helpScreen == null) {
						createHelp();
					} else if (helpClosed) {
						helpClosed = false;
						helpScreen.release();
						helpScreen = null;
						System.gc();
						this.state = 0;
					} else {
						helpScreen.paint(g);
						drawHud(g);
					}
					break;

				// States 9 and 12 paint without a null check, so whoever sets them must create the
				// screen first; state 12 under the modal does this through createCredits.
				case 9 : // 闪屏
					splashScreen.paint(g);
					break;
				case 12 : // 感谢信息
					creditsScreen.paint(g);
					break;
				case 11 : // 退出
					// run sees the flag on its next iteration, drops the overlay and shows the
					// midlet menu.
					finished = true;
					break;
			}
		}
	}

	// 记录世界地图 保存战斗地图状态
	public void saveWorldState() {
		this.mapIndex = this.mapView.mapIndex;
		this.mapStage = this.mapView.mapStage;
		this.savedMapX = this.mapView.camera.x;
		this.savedMapY = this.mapView.camera.y;

		if (this.mapView.allyLayer != null) {
			// 释放先前的记录
			if (savedUnitPositions != null) {
				// Rows are nulled before the outer array is dropped; a new array replaces it
				// either way.
				for (int i = 0; i < savedUnitPositions.length; i++) {
					savedUnitPositions[i] = null;
				}
				savedUnitPositions = null;
			}
			savedUnitPositions = new int[this.mapView.allyLayer.allies.length][2];
			for (int i = 0; i < this.mapView.allyLayer.allies.length; i++) {
				savedUnitPositions[i][0] = this.mapView.allyLayer.allies[i].sprite
						.getX();
				savedUnitPositions[i][1] = this.mapView.allyLayer.allies[i].sprite
						.getY();
			}
		}
		if (this.mapView.monsterLayer != null) {
			// 释放先前的记录
			if (savedPositions != null) {
				for (int i = 0; i < savedPositions.length; i++) {
					savedPositions[i] = null;
				}
				savedPositions = null;
			}
			if (savedUnitFlags != null) {
				savedUnitFlags = null;
			}
			if (savedUnitValues != null) {
				savedUnitValues = null;
			}
			savedPositions = new int[this.mapView.monsterLayer.monsters.length][2];
			savedUnitFlags = new boolean[this.mapView.monsterLayer.monsters.length];
			savedUnitValues = new int[this.mapView.monsterLayer.monsters.length];

			for (int i = 0; i < this.mapView.monsterLayer.monsters.length; i++) {
				savedPositions[i][0] = this.mapView.monsterLayer.monsters[i].x;
				savedPositions[i][1] = this.mapView.monsterLayer.monsters[i].y;
				savedUnitFlags[i] = this.mapView.monsterLayer.monsters[i].active;
				savedUnitValues[i] = this.mapView.monsterLayer.monsters[i].value;
			}
		}
	}

	public abstract void drawScene(Canvas g);

	// 按键功能
	@Override
	public void keyPressed(int key) {
		// On a 640-wide configuration, input is accepted only when the canvas height is 360;
		// otherwise run draws the rotate hint instead of the game.
		if (GameConfig.screenWidth == 640 && this.getHeight() != 360) {
			return;
		}
		// Debug keys act in addition to normal handling; the key is still queued below.
		if (GameConfig.debugMode) {
			handleDebugKey(key);
		}

		if (this.state == STATE_PAUSED) {
			// Any key except -999 ends the pause and is not queued. Going back to battle sets
			// needsFullRefresh so renderFrame redraws the background once.
			if (key != -999) {
				this.midlet.applyMusicLevel();
				// 从暂停中恢复
				this.state = this.stateBeforePause;
				if (this.state == STATE_BATTLE) {
					this.needsFullRefresh = true;
				}
				this.isPaused = false;
			}
		} else if (!this.inModal && !this.isFlashing) {
			// Only the last key before the next frame is kept; an earlier key that was not yet
			// processed is overwritten.
			pendingKeyPress = key;
		}

	}

	@Override
	public void keyReleased(int key) {
		// Unlike keyPressed, a release is stored even in the pause state.
		if (inModal || isFlashing) {
			return;
		}
		if (GameConfig.screenWidth == 640 && this.getHeight() != 360) {
			return;
		}
		pendingKeyRelease = key;
	}

	// 战斗画面绘制
	public abstract void drawWorld(Canvas g);

	public abstract void drawOverlay(Canvas g);

	public abstract void drawHud(Canvas g);

	// 调试显示信息
	public void drawDebugInfo(Canvas g) {
		int lineHeight = GameConfig.font.getHeight() + 2;
		if (GameConfig.alphaSupported) {
			MathUtil.fillRect(g, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight, 1811939328);
		} else {
			MathUtil.fillRect(g, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight, -1);
		}
		MathUtil.drawText(g, "(1)速度:" + GameConfig.frameDelay, 6, 10, 20, 16777215, 0);
		MathUtil.drawText(g, "(2)地图:" + GameConfig.debugMap, (GameConfig.screenWidth >> 1) + 5, 10, 20,
				16777215, 0);
		MathUtil.drawText(g, "(3)敌人:" + GameConfig.debugEnemies, 6, lineHeight + 10, 20, 16777215, 0);
		MathUtil.drawText(g, "(4)剧情:" + GameConfig.debugStory, (GameConfig.screenWidth >> 1) + 5,
				lineHeight + 10, 20, 16777215, 0);
		MathUtil.drawText(g, "(6)宝箱&敌人编号:" + GameConfig.debugShowIds, 6, lineHeight * 2 + 10,
				20, 16777215, 0);

		// Row 4: 游戏数据状态
		MathUtil.drawText(g, "Mission:" + Settings.storyProgress, 6, lineHeight * 4 + 10, 20, 16777215,
				0);
		MathUtil.drawText(g, "Score:" + Engine.score, (GameConfig.screenWidth >> 1) + 5, lineHeight
				* 4 + 10, 20, 16777215, 0);
		if (mapView != null) {
			MathUtil.drawText(g, "Map:" + this.mapView.camera.x + "," + this.mapView.camera.y, 6,
					lineHeight * 5 + 10, 20, 16777215, 0);
		}
		if (this.world != null && this.world.role1 != null) {
			MathUtil.drawText(g, "Role:" + this.world.role1.getX() + "," + this.world.role1.getY(),
					(GameConfig.screenWidth >> 1) + 5, lineHeight * 5 + 10, 20, 16777215, 0);
		}
		if (Engine.counters != null) {
			// Counters start at row 7 in the left column, one row each, so counterNames needs at
			// least as many entries as Engine.counters.
			for (int i = 0; i < Engine.counters.length; i++) {
				MathUtil.drawText(g, GameConfig.counterNames[i] + ":"
						+ Engine.counters[i], 6, lineHeight * 7 + i * lineHeight + 10,
						20, 16777215, 0);
			}
		}

		MathUtil.drawText(g, "Price:" + this.price, (GameConfig.screenWidth >> 1) + 5,
				lineHeight * 7 + 10, 20, 16777215, 0);
		// Box counts and the map number fill rows 8 to 10 of the right column, under the price at
		// row 7.
		if (mapView != null) {
			int boxCount = 0;
			if (mapView.boxLayer != null) {
				boxCount += mapView.boxLayer.boxes.length;
			}
			int extraBoxCount = 0;
			if (mapView.extraBoxLayer != null) {
				extraBoxCount += mapView.extraBoxLayer.boxes.length;
			}
			MathUtil.drawText(g, "Box1:" + boxCount, (GameConfig.screenWidth >> 1) + 5, lineHeight
					* 8 + 10, 20, 16777215, 0);
			MathUtil.drawText(g, "Box2:" + extraBoxCount, (GameConfig.screenWidth >> 1) + 5, lineHeight
					* 9 + 10, 20, 16777215, 0);
			MathUtil.drawText(g, "MapNum:" + mapView.mapIndex, (GameConfig.screenWidth >> 1) + 5,
					lineHeight * 10 + 10, 20, 16777215, 0);
		}

	}

	/**
	 * Does nothing when dialogs are disabled. Otherwise it stores the arguments for createDialog
	 * and switches to state 20; returnState is not set here, so the caller sets the state the
	 * dialog goes back to.
	 */
	public void startDialog(int dialogType, int param, int x, boolean flag) {
		if (!GameConfig.dialogEnabled) {
			return;
		}
		this.pendingDialogType = dialogType;
		this.pendingDialogX = param;
		this.pendingDialogY = x;
		this.pendingDialogFlag = flag;
		this.state = STATE_DIALOG;
	}

	// 暂停与恢复
	@Override
	protected void hideNotify() {
		if (!GameConfig.pauseDisabled && !GameConfig.pauseBlocked && this.running) {
			if (this.world != null) {
				this.world.pointerDown = false;
				this.world.paused = true;
			}
			// 音乐
			if (this.midlet.musicLevel != 0) {
				try {
					this.midlet.musicPlayer.stop();
					this.midlet.musicPlayer.setMediaTime(0L);
				} catch (MediaException ex) {
					ex.printStackTrace();
				}
			}
			if (!this.isPaused) {
				this.stateBeforePause = this.state;
				this.isPaused = true;
			}
			this.state = this.STATE_PAUSED;
		}
	}

	@Override
	protected void showNotify() {
	}

	// 点击与放开
	public abstract void onPointerPressed(int x, int y);

	public abstract void onPointerDragged(int x, int y);

	/**
	 * openWorld, startNewGame and restoreGameState load the map given by these two values.
	 */
	public void setMapIndex(int index, int stage) {
		mapIndex = index;
		mapStage = stage;
	}

	public abstract void onKeyPressed(int key);

	public abstract void onKeyReleased(int key);

	/**
	 * Key 1 switches frameDelay between 3 and normalFrameDelay. Each of keys 2 to 6 flips one
	 * flag, and key 2 also tells the camera to show all layers when a map exists.
	 */
	public void handleDebugKey(int keyCode) {
		// Key 1: 切换游戏循环速度
		if (keyCode == 49) {
			if (GameConfig.frameDelay != 3) {

				GameConfig.frameDelay = 3;
			} else {
				GameConfig.frameDelay = GameConfig.normalFrameDelay;
			}
		}
		// Key 2: 地图层
		else if (keyCode == GameConfig.KEY_NUM2) {
			if (!GameConfig.debugMap) {
				GameConfig.debugMap = true;

			} else {
				GameConfig.debugMap = false;
			}
			if (this.mapView != null) {
				mapView.camera.setShowAllLayers(GameConfig.debugMap);
			}
		}
		// Key 3: 敌兵
		else if (keyCode == 51) {
			if (!GameConfig.debugEnemies) {
				GameConfig.debugEnemies = true;
			} else {
				GameConfig.debugEnemies = false;
			}
		}
		// Key 4: 剧情
		else if (keyCode == GameConfig.KEY_NUM4) {
			if (!GameConfig.debugStory) {
				GameConfig.debugStory = true;
			} else {
				GameConfig.debugStory = false;
			}
		}
		// Key 5: 切换显示/隐藏调试信息
		else if (keyCode == GameConfig.KEY_NUM5) {
			if (!this.showDebugOverlay) {
				this.showDebugOverlay = true;
			} else {
				this.showDebugOverlay = false;
			}
		}
		// Key 6: 宝箱&敌人编号
		else if (keyCode == GameConfig.KEY_NUM6) {
			if (!GameConfig.debugShowIds) {
				GameConfig.debugShowIds = true;
			} else {
				GameConfig.debugShowIds = false;
			}
		}
	}

	/**
	 * Drops the character screen, creates the map view only if it is missing, and loads the stored
	 * mapIndex and mapStage into it. The world and party are left as they are.
	 */
	public void openWorld() {
		// 清除此项释放资源
		if (charSelectScreen != null) {
			charSelectScreen.release();
			charSelectScreen = null;
		}
		System.gc();
		if (this.mapView == null) {
			createMap();
		}
		this.mapView.mapIndex = this.mapIndex;
		this.mapView.mapStage = this.mapStage;
		this.mapView.load();
	}

	public abstract void onSaveComplete();

	public abstract void releaseResources();

	// 触摸事件处理

	public void handlePointerPress() {
		if (this.inModal) {
			return;
		}
		if (pendingPointerX != -999 && pendingPointerY != -999
				&& pendingKeyPress == -999) {
			isPointerHeld = true;
		} else {
			isPointerHeld = false;
		}

		switch (this.state) {
			case 0 : // STATE_MAIN: //逛地图状态
				if (this.mapView != null) {
					this.mapView.onPointerPressed(pendingPointerX,
							pendingPointerY);
				}
				if (this.world != null) {
					this.world.onPointerPressed(pendingPointerX, pendingPointerY);
				}
				break;

			case 5 : // STATE_BATTLE:
				onPointerPressed(pendingPointerX, pendingPointerY);
				break;
			case 7 : // STATE_ENDING:
				if (sellScreen != null) {
					sellScreen.onPointerPressed(pendingPointerX, pendingPointerY);
				}
				break;
			case 1 : // STATE_CHARACTER:
				if (charSelectScreen != null) {
					charSelectScreen.onPointerPressed(pendingPointerX, pendingPointerY);
				}
				break;

			case 3 : // STATE_MENU:
				if (menuScreen != null) {
					menuScreen.onPointerPressed(pendingPointerX, pendingPointerY);
				}
				break;

			case 6 : // STATE_TUTORIAL:
				if (buyScreen != null) {
					buyScreen.onPointerPressed(pendingPointerX, pendingPointerY);
				}
				break;
			case 9 : // STATE_SPLASH
				if (splashScreen != null) {
					splashScreen.onPointerPressed(pendingPointerX, pendingPointerY);
				}
				break;
			case 12 : // STATE_CREDITS
				if (creditsScreen != null) {
					creditsScreen.onPointerPressed(pendingPointerX, pendingPointerY);
				}
				break;
			case 14 : // STATE_SCORE:
				if (scoreScreen != null) {
					scoreScreen.onPointerPressed(pendingPointerX, pendingPointerY);
				}
				break;
			case 20 : // STATE_DIALOG:
				if (dialogScreen != null) {
					dialogScreen.onPointerPressed(pendingPointerX, pendingPointerY);
				}
				break;
			case 21 : // 游戏帮助
				if (helpScreen != null) {
					helpScreen.onPointerPressed(pendingPointerX, pendingPointerY);
				}
				break;

		}
		pendingPointerX = -999;
		pendingPointerY = -999;
	}

	/**
	 * Forwards the pending drag point each frame, -999 when there was none, and then resets it.
	 * States 1, 9, 12 and 14 receive no drags.
	 */
	public void handlePointerDrag() {
		if (this.inModal) {
			return;
		}
		switch (this.state) {
			case 0 : // STATE_MAIN:逛地图状态
				if(world != null) {
					this.world.onPointerDragged(pendingDragX, pendingDragY);
				}
				break;
			case 5 : // STATE_BATTLE:
				onPointerDragged(pendingDragX, pendingDragY);
				break;
			case 6 : // STATE_TUTORIAL:
				if (buyScreen != null) {
					buyScreen.onPointerDragged(this.pendingDragX,
							this.pendingDragY);
				}
				break;
			case 7 : // STATE_ENDING:
				if (sellScreen != null) {
					sellScreen.onPointerDragged(pendingDragX, pendingDragY);
				}
				break;
			case 3 : // STATE_MENU:
				if (menuScreen != null) {
					menuScreen.onDragAt(pendingDragX, pendingDragY);
				}
				break;
			case 20 : // STATE_DIALOG:
				if (dialogScreen != null) {
					dialogScreen.onPointerDragged(pendingDragX, pendingDragY);
				}
				break;
			case 21 : // 游戏帮助
				if (helpScreen != null) {
					helpScreen.onPointerDragged(pendingDragX, pendingDragY);
				}
				break;
		}
		pendingDragX = -999;
		pendingDragY = -999;
	}

	public void startThread() {
		// running is set before the thread starts, so the loop condition holds on entry; only run
		// clears it, once finished is set.
		running = true;
		new Thread(this).start();
	}

	// 释放资源
	public void release() {
		if (splashScreen != null) {
			splashScreen.release();
			splashScreen = null;
		}
		if (creditsScreen != null) {
			creditsScreen.release();
			creditsScreen = null;
		}
		if (charSelectScreen != null) {
			charSelectScreen.release();
			charSelectScreen = null;
		}
		if (mapView != null) {
			mapView.release();
			mapView = null;
		}
		if (world != null) {
			world.release();
			world = null;
		}

		releaseExtra();

		if (scoreScreen != null) {
			scoreScreen.release();// 得分管理
			scoreScreen = null;
		}
		if (menuScreen != null) {
			menuScreen.releaseMemory();// 战斗菜单管理
			menuScreen = null;
		}
		if (buyScreen != null) {
			buyScreen.dispose();
			buyScreen = null;
		}
		if (sellScreen != null) {
			sellScreen.dispose();
			sellScreen = null;
		}
		if (savedUnit1Data != null) {
			savedUnit1Data = null;
		}
		if (savedUnit2Data != null) {
			savedUnit2Data = null;
		}
		if (savedUnit3Data != null) {
			savedUnit3Data = null;
		}

		// 释放先前的记录
		if (savedUnitPositions != null) {
			for (int i = 0; i < savedUnitPositions.length; i++) {
				savedUnitPositions[i] = null;
			}
			savedUnitPositions = null;
		}
		if (savedPositions != null) {
			for (int i = 0; i < savedPositions.length; i++) {
				savedPositions[i] = null;
			}
			savedPositions = null;
		}

		if (savedUnitFlags != null) {
			savedUnitFlags = null;
		}
		if (savedUnitValues != null) {
			savedUnitValues = null;
		}
		if (savedFlags != null) {
			savedFlags = null;
		}
		if (dialogScreen != null) {
			dialogScreen.release();
			dialogScreen = null;
		}
		if (helpScreen != null) {
			helpScreen.release();
			helpScreen = null;
		}

	}

	/**
	 * Resets story progress and the static engine, tile, table, console and game data, with the
	 * subclass initData in between. The snapshot fields on this object are left intact, and
	 * startNewGame relies on that.
	 */
	public void resetGameData() {
		// 重置所有必要的游戏数据
		Settings.storyProgress = 0;
		Engine.init();
		this.initData();
		TileMap.init();
		Table.init();
		Console.reset();
		GameData.init();
	}

	public abstract void onNewGame();

	public abstract void createMap();

	public abstract void createCharSelect();

	// 开场白
	public abstract void createTutorial();

	public abstract void createEnding();

	public abstract void createExtra();

	public abstract void createCredits();

	public abstract void createExtraTwo();

	public abstract void createDialog();

	public abstract void createScore();

	public abstract void releaseExtra();

	public abstract void releaseExtraTwo();

	public abstract void initData();

	public abstract void createHelp();

	// 重新开始,释放掉所有东西
	public void startNewGame() {
		state = STATE_NEW_GAME;
		if (splashScreen != null) {
			splashScreen.release();
			splashScreen = null;
		}
		if (creditsScreen != null) {
			creditsScreen.release();
			creditsScreen = null;
		}
		if (charSelectScreen != null) {
			charSelectScreen.release();
			charSelectScreen = null;
		}
		if (mapView != null) {
			mapView.release();
			mapView = null;
		}
		if (world != null) {
			world.release();
			world = null;
		}
		releaseExtra();
		if (scoreScreen != null) {
			scoreScreen.release();// 得分管理
			scoreScreen = null;
		}
		if (menuScreen != null) {
			menuScreen.releaseMemory();// 战斗菜单管理
			menuScreen = null;
		}
		if (buyScreen != null) {
			buyScreen.dispose();
			buyScreen = null;
		}
		if (sellScreen != null) {
			sellScreen.dispose();
			sellScreen = null;
		}
		if (dialogScreen != null) {
			dialogScreen.release();
			dialogScreen = null;
		}
		if (helpScreen != null) {
			helpScreen.release();
			helpScreen = null;
		}
		System.gc();

		// 初始化系统
		resetGameData();
		LicenseCheck licenseCheck = new LicenseCheck(this);
		licenseCheck.apply();
		System.gc();
		this.world = new World(this);
		// Member 1 is added unconditionally here; members 2 and 3 only when playerCount shows the
		// party had them.
		world.addMember(1, savedUnit1Count);// 己方人员
		if (playerCount > 1) {
			world.addMember(2, savedUnit2Count);
		}
		if (playerCount > 2) {
			world.addMember(3, savedUnit3Count);
		}
		if (resumeFromSave) {
			if (charSelectScreen == null) {
				createCharSelect();
				charSelectScreen.stage = this.savedStage;
			}
			if (hasSavedSetting) {
				world.applySetting(hasSavedSetting);
			}
			state = STATE_CHARACTER;
		} else {
			this.createMap();
			mapView.mapIndex = mapIndex;
			mapView.mapStage = mapStage;
			mapView.load();
			mapView.camera.scrollTo(savedMapX, savedMapY);
			// The snapshot arrays must be non-null and at least as long as the reloaded layers;
			// they come from saveWorldState.
			if (mapView.allyLayer != null) {
				for (int i = 0; i < mapView.allyLayer.allies.length; i++) {
					mapView.allyLayer.allies[i].sprite.setPosition(
							savedUnitPositions[i][0],
							savedUnitPositions[i][1]);
				}
			}
			if (mapView.monsterLayer != null) {
				for (int j = 0; j < mapView.monsterLayer.monsters.length; j++) {
					mapView.monsterLayer.monsters[j].x = savedPositions[j][0];
					mapView.monsterLayer.monsters[j].y = savedPositions[j][1];
					mapView.monsterLayer.monsters[j].active = savedUnitFlags[j];
					mapView.monsterLayer.monsters[j].value = savedUnitValues[j];
				}
			}
			// The position snapshots are dropped after use, so another rebuild from the map path
			// needs a new capture first.
			if (savedUnitPositions != null) {

				for (int i = 0; i < savedUnitPositions.length; i++) {
					savedUnitPositions[i] = null;
				}
				savedUnitPositions = null;
			}
			if (savedPositions != null) {
				for (int i = 0; i < savedPositions.length; i++) {
					savedPositions[i] = null;
				}
				savedPositions = null;
			}
			savedUnitFlags = null;
			savedUnitValues = null;
			world.role1.setPosition(savedUnit1Data[0], savedUnit1Data[1]);
			world.role1.setDirection(savedUnit1Data[2]);
			if (playerCount > 1) {
				world.role2.setPosition(savedUnit2Data[0], savedUnit2Data[1]);
				world.role2.setDirection(savedUnit2Data[2]);
			}
			if (playerCount > 2) {
				world.role3.setPosition(savedUnit3Data[0], savedUnit3Data[1]);
				world.role3.setDirection(savedUnit3Data[2]);
			}
			world.money = savedMoney;
			if (hasSavedSetting) {
				world.applySetting(hasSavedSetting);
			}
			System.gc();
			state = STATE_MAIN;
		}
	}

	// 重新开始
	public void restartLevel() {
		if (splashScreen != null) {
			splashScreen.release();
			splashScreen = null;
		}
		System.gc();
		// 初始化系统
		resetGameData();
		System.gc();
		this.world = new World(this);
		this.onNewGame();
	}

	/**
	 * State 1 under the modal runs this: it frees the map and creates the character screen at
	 * savedStage if none exists.
	 */
	public void loadMap() {
		if (this.mapView != null) {
			this.mapView.release();
			this.mapView = null;
		}
		System.gc();

		if (this.charSelectScreen == null) {
			this.createCharSelect();
			this.charSelectScreen.stage = savedStage;
		}
	}

	// 记录角色数值与地图位置
	public void captureGameState() {
		if (world.role1 != null) {
			savedUnit1Data[0] = world.role1.getX();
			savedUnit1Data[1] = world.role1.getY();
			savedUnit1Data[2] = world.role1.getDirection();
		}
		if (world.role2 != null) {
			savedUnit2Data[0] = world.role2.getX();
			savedUnit2Data[1] = world.role2.getY();
			savedUnit2Data[2] = world.role2.getDirection();
		}
		if (world.role3 != null) {
			savedUnit3Data[0] = world.role3.getX();
			savedUnit3Data[1] = world.role3.getY();
			savedUnit3Data[2] = world.role3.getDirection();
		}
		savedMoney = world.money;
		saveWorldState();
		// The battle replaces the map; a save (LicenseCheck.save) takes the snapshot and keeps it.
		mapView.release();
		mapView = null;
		playerCount = world.getMemberCount();
		savedUnit1Count = world.member1Id;
		savedUnit2Count = world.member2Id;
		savedUnit3Count = world.member3Id;

		if (world != null) {
			world.release();
			world = null;
		}
		System.gc();
		this.onSaveComplete();
	}

	/**
	 * Undoes captureGameState. It drops the battle menu and rebuilds the world with the saved
	 * members if it is null, creates the map if needed, loads the saved map and camera, and writes
	 * back ally and monster data, role positions and directions, and money. Unlike startNewGame it
	 * keeps the snapshot arrays.
	 */
	public void restoreGameState() {
		if (menuScreen != null) {
			menuScreen.releaseMemory();
			menuScreen = null;
		}
		System.gc();

		// 重新创建角色
		if (world == null) {
			world = new World(this);
			// With playerCount 0 no member is added.
			if (playerCount > 0) {
				world.addMember(1, savedUnit1Count);// 己方人员
			}
			if (playerCount > 1) {
				world.addMember(2, savedUnit2Count);
			}
			if (playerCount > 2) {
				world.addMember(3, savedUnit3Count);
			}
		}
		// 恢复地图
		if (this.mapView == null) {
			this.createMap();
		}

		mapView.mapIndex = mapIndex;
		mapView.mapStage = mapStage;
		mapView.load();
		mapView.camera.scrollTo(savedMapX, savedMapY);
		if (mapView.allyLayer != null) {
			for (int j = 0; j < mapView.allyLayer.allies.length; j++) {
				mapView.allyLayer.allies[j].sprite.setPosition(
						savedUnitPositions[j][0],
						savedUnitPositions[j][1]);
			}
		}
		if (mapView.monsterLayer != null) {
			for (int j = 0; j < mapView.monsterLayer.monsters.length; j++) {
				mapView.monsterLayer.monsters[j].x = savedPositions[j][0];
				mapView.monsterLayer.monsters[j].y = savedPositions[j][1];
				mapView.monsterLayer.monsters[j].active = savedUnitFlags[j];
				mapView.monsterLayer.monsters[j].value = savedUnitValues[j];
			}
		}

		// 恢复角色数值
		if (world.role1 != null) {
			world.role1.setPosition(savedUnit1Data[0], savedUnit1Data[1]);
			world.role1.setDirection(savedUnit1Data[2]);
		}
		if (world.role2 != null) {
			world.role2.setPosition(savedUnit2Data[0], savedUnit2Data[1]);
			world.role2.setDirection(savedUnit2Data[2]);
		}
		if (world.role3 != null) {
			world.role3.setPosition(savedUnit3Data[0], savedUnit3Data[1]);
			world.role3.setDirection(savedUnit3Data[2]);
		}
		world.money = savedMoney;
	}

	/**
	 * Forwards the pending key to the owner of the current state once per frame, -999 when none,
	 * and then clears it. States 2, 4, 10, 11 and 13 and the pause state have no receiver.
	 */
	public void dispatchKeyPressed() {
		if (inModal) {
			return;
		}
		// isPointerHeld stays false only when a key and no point is pending. In mixed mode, with
		// nothing pending, the loop therefore switches between the key and pointer paths every
		// frame.
		if (pendingKeyPress != -999 && pendingPointerX == -999
				&& pendingPointerY == -999) {
			isPointerHeld = false;
		} else {
			isPointerHeld = true;
		}
		switch (state) {
			case 0 : // STATE_MAIN: //地图状态
				if (mapView != null) {
					mapView.onKeyPressed(pendingKeyPress);
				}
				if (world != null) {
					world.onKeyPressed(pendingKeyPress);
				}
				break;
			case 5 : // STATE_BATTLE:
				onKeyPressed(pendingKeyPress);
				break;
			case 6 : // STATE_TUTORIAL:
				if (buyScreen != null) {
					buyScreen
							.onKeyPressed(pendingKeyPress);
				}
				break;
			case 7 : // STATE_ENDING:
				if (sellScreen != null) {
					sellScreen.onKeyPressed(pendingKeyPress);
				}
				break;
			case 1 : // STATE_CHARACTER:
				if (charSelectScreen != null) {
					charSelectScreen
							.onKeyPressed(pendingKeyPress);
				}
				break;
			case 3 : // STATE_MENU:
				if (menuScreen != null) {
					menuScreen.onKeyPressed(pendingKeyPress);
				}
				break;
			case 9 : // STATE_SPLASH
				if (splashScreen != null) {
					splashScreen.onKeyPressed(pendingKeyPress);
				}
				break;
			case 12 : // STATE_CREDITS:
				if (creditsScreen != null) {
					creditsScreen.onKeyPressed(pendingKeyPress);
				}
				break;
			case 20 : // STATE_DIALOG:
				if (dialogScreen != null) {
					dialogScreen.onKeyPressed(pendingKeyPress);
				}
				break;
			case 21 : // 游戏帮助
				if (helpScreen != null) {
					helpScreen.onKeyPressed(pendingKeyPress);
				}
				break;
			case 14 : // STATE_SCORE:
				if (scoreScreen != null) {
					scoreScreen.onKeyPressed(pendingKeyPress);
				}
				break;
		}
		pendingKeyPress = -999;
	}

	/**
	 * In the map state, releases go to the world only, not to the map view; states 1, 9, 12 and 14
	 * receive no releases.
	 */
	public void dispatchKeyReleased() {
		if (inModal) {
			return;
		}
		switch (state) {
			case 0 : // STATE_MAIN: //地图状态
				if (world != null) {
					world
							.onKeyReleased(pendingKeyRelease);
				}
				break;
			case 5 : // STATE_BATTLE:
				onKeyReleased(pendingKeyRelease);
				break;
			case 6 : // STATE_TUTORIAL:
				if (buyScreen != null) {
					buyScreen.onKeyReleased(pendingKeyRelease);
				}
				break;
			case 7 : // STATE_ENDING:
				if (sellScreen != null) {
					sellScreen.onKeyReleased(pendingKeyRelease);
				}
				break;
			case 3 : // STATE_MENU:
				if (menuScreen != null) {
					menuScreen
							.onKeyReleased(pendingKeyRelease);
				}
				break;
			case 20 : // STATE_DIALOG:
				if (dialogScreen != null) {
					dialogScreen.onKeyReleased(pendingKeyRelease);
				}
				break;
			case 21 : // 游戏帮助
				if (helpScreen != null) {
					helpScreen.onKeyReleased(pendingKeyRelease);
				}
				break;
		}
		pendingKeyRelease = -999;
	}

	// 点击与放开
	@Override
	public void pointerPressed(int x, int y) {
		if (GameConfig.screenWidth == 640 && this.getHeight() != 360) {
			return;
		}

		// A touch ends the pause unless x is -999, and it is not queued. Otherwise the point is
		// stored for handlePointerPress and the pointer is marked down.
		if (this.state == STATE_PAUSED) {
			if (x != -999) {
				this.midlet.applyMusicLevel();
				// 从暂停中恢复
				this.state = this.stateBeforePause;
				if (this.state == STATE_BATTLE) {
					this.needsFullRefresh = true;
				}
				this.isPaused = false;
			}
		} else if (!this.inModal && !this.isFlashing) {
			pendingPointerX = x;
			pendingPointerY = y;
			isPointerDown = true;
		}
	}

	@Override
	public void pointerDragged(int x, int y) {
		if (inModal || isFlashing) {
			return;
		}
		if (GameConfig.screenWidth == 640 && this.getHeight() != 360) {
			return;
		}
		pendingDragX = x;
		pendingDragY = y;
		isPointerDown = false;
		GameConfig.touchKey = -1;
	}

	// 游戏循环
	@Override
	public void run() {
		long lastFrameTime = System.currentTimeMillis();
		long loopStartTime = 0L;
		while (running) {
			// This is the only exit: it clears running, drops the buffer and the overlay, and
			// shows the midlet menu.
			if (finished) {
				running = false;
				if (screenBuffer != null) {
					screenBuffer = null;
				}
				if (overlayScreen != null) {
					overlayScreen.dispose();
					overlayScreen = null;
				}
				System.gc();
				this.midlet.showMenuScreen();
				break;
			}
			loopStartTime = System.currentTimeMillis();
			// The hint is drawn on a 360 by 640 area, with the text placed at (180, 320).
			if (GameConfig.screenWidth == 640 && this.getHeight() != 360) {
				screenBuffer.setClip(0, 0, 360, 640);
				screenBuffer.setColor(0);
				screenBuffer.fillRect(0, 0, 360, 640);
				screenBuffer.setColor(16777215);
				screenBuffer.drawString(GameConfig.landscapeHint, 180, 320, 17);
			} else {//正常渲染
				if (this.state == STATE_PAUSED) {
					this.drawPauseScreen(screenBuffer);
				} else {
					this.renderFrame(screenBuffer);
				}

				// Input is not dispatched on the four frames that count flashFrame from 1 to 4.
				// Flushing is skipped on the first three and resumes on the fourth, when
				// isFlashing clears.
				if (isFlashing) {
					flashFrame++;
					if (flashFrame > 3) {
						isFlashing = false;
						flashFrame = 0;
					}
				} else if (GameConfig.inputMode == GameConfig.keyInput) {
					dispatchKeyPressed();
					dispatchKeyReleased();
				} else if (GameConfig.inputMode == GameConfig.touchInput) {
					handlePointerPress();
					handlePointerDrag();
				} else if (GameConfig.inputMode == GameConfig.mixedInput) {
					if (isPointerHeld) {
						handlePointerPress();
						handlePointerDrag();
					} else {
						dispatchKeyPressed();
						dispatchKeyReleased();
					}
				}
			}
			// Drawn after input over any state except the splash, including the pause screen.
			if (GameConfig.debugMode
					&& this.state != STATE_SPLASH) {
				if (showDebugOverlay) {
					this.drawDebugInfo(screenBuffer);
				}
			}

			if (!isFlashing) {
				flushGraphics();
			}

			long endTime = System.currentTimeMillis();
			if (endTime - lastFrameTime < 1000) {
				frameCounter++;
			} else {
				// 1 second elapsed
				lastFrameTime = endTime;
				frameCounter = 0;
			}

			try {
				// Example: with frameDelay 50 and a 30 ms frame, the loop sleeps 20 ms; a frame of
				// 50 ms or more still sleeps 10 ms. An interrupt only cuts the sleep short.
				long durationMillis = endTime - loopStartTime;
				if (durationMillis < GameConfig.frameDelay) {
					Thread.sleep(GameConfig.frameDelay
							- durationMillis);
				} else {
					Thread.sleep(10L);
				}
			} catch (InterruptedException ex) {
			}

		}
	}

}
