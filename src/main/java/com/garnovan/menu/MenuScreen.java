/*
 * Drives a game's front-end menu on a MIDP GameCanvas. A thread started by startLoop repeats three
 * steps about every 32 ms: render, dispatch input, then flushGraphics. The integer status picks
 * both the screen drawn and the handler that receives input. The key and pointer callbacks only
 * latch events, and the loop consumes them, with -999 marking an empty latch. Subclasses supply
 * data through init, configure, setTexts, setMenuActions and setLogoOffsets, and they draw or
 * handle the game-specific screens through the abstract methods. The menu shares the music level
 * and player with the midlet, and leaving it goes through disposeScreen and releaseAssets.
 */
package com.garnovan.menu;

import com.game.engine.config.GameConfig;
import com.game.engine.data.DrawConstants;
import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;
import com.game.engine.license.LicenseCheck;
import com.midp.api.game.GameCanvas;
import com.game.engine.ui.KeyMenu;
import com.game.engine.ui.TouchMenu;
import com.game.engine.ui.UiDraw;
import com.game.core.util.MathUtil;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VolumeControl;

import zenmeRix.main.Dialog;
import zenmeRix.main.GameMidlet;

/**
 * Abstract menu canvas that also serves as the Runnable for its own frame loop, so a single thread
 * does all drawing and input handling.
 */
public abstract class MenuScreen extends GameCanvas implements Runnable
{
	/**
	 * Owning midlet, used for music, URLs, the game scene and shutdown; releaseAssets sets it to
	 * null once the game screen is shown.
	 */
	public GameMidlet midlet;
	/**
	 * Graphics of the GameCanvas off-screen buffer from getGraphics; every screen draws into it
	 * and flushGraphics in run shows it.
	 */
	private Canvas offscreen;
	/**
	 * Screen selector read by renderFrame, handleKeyPress and dispatchPointer: 0 main menu, -1
	 * continue prompt, -3 help topic, 1 and 2 loading dialog, 3 help list, 4 options, 5 about, 6
	 * exit panel, 8 ending, 9 splash or intro, 10 sound prompt, 11 pause, 12 and 13 exit
	 * confirmations, 14 and 15 subclass screens, 16 a one-frame transition.
	 */
	public int status;
	public final int codeZero = 0;
	/**
	 * Named constants whose values are their own numbers; they stand in the code where plain
	 * literals would otherwise appear.
	 */
	private final int codeOne = 1, codeMinusOne = -1, codeTwo = 2, codeThree = 3, codeMinusThree = -3,
			codeFour = 4, codeFive = 5, codeSix = 6, codeEight = 8, codeNine = 9, codeTen = 10,
			codeTwelve = 12, codeThirteen = 13, codeFourteen = 14, codeFifteen = 15, codeSixteen = 16;
	public final int codeEleven = 11;
	public final int itemZero = 0, itemOne = 1, itemTwo = 2, itemThree = 3, itemFour = 4, itemFive = 5,
			itemSix = 6, itemSeven = 7, itemEight = 8, itemNine = 9, itemTen = 10;
	/**
	 * highlightIndex draws the matching entry in red, and -1 matches no entry. selectedIndex
	 * indexes both menuItems and menuActions.
	 */
	public int highlightIndex = -1, selectedIndex;
	/**
	 * Splash images loaded as /menu/logo1 up to /menu/logo<logoCount>, shown in order with one
	 * background colour and delay each.
	 */
	private ImageSprite[] logoImages;
	private int[] logoColors;
	public int[] logoDelays;
	private int logoIndex, logoCount;
	public int menuX;
	private int menuY, menuColor;
	private TouchMenu touchMenu;
	private KeyMenu keyMenu;
	private String[] menuItems;
	/**
	 * Link opened for several exit paths; disposeScreen sets it to null, so it must be read before
	 * that call.
	 */
	public String nextUrl;
	private String[] extraTexts;
	private String[] soundPromptTexts;
	private String[] exitPromptTexts;
	public Dialog dialog;
	public ImageSprite previewImage;
	private boolean running, hasSave;
	/**
	 * Latched pointer coordinates; dispatchPointer and dispatchPointerRelease reset them to -999
	 * once handled.
	 */
	int pointerX, pointerY, releaseX, releaseY;
	private int fpsCounter;
	/**
	 * frameTimer counts splash frames; pressedKey and releasedKey hold the last key latched by
	 * keyPressed and keyReleased until a frame consumes it.
	 */
	private int frameTimer, pressedKey, releasedKey;
	/**
	 * introFrames and introHoldFrames time the animated intro; cheatStep1 and cheatStep2 track the
	 * progress of the two digit sequences in handleKeyMain.
	 */
	int introFrames, introHoldFrames, spareCounter, cheatStep1, cheatStep2;
	/**
	 * Status to restore when leaving pause (status 11), saved by hideNotify.
	 */
	public int savedStatus;
	private int menuMargin;
	/**
	 * When paused is true, handleKeyPress and dispatchPointer return at once; pointerDown follows
	 * the last press or release.
	 */
	boolean keyLocked, pointerDown, paused;
	/**
	 * A true returnToMain makes the next renderFrame open a URL if hasSubmenu is set, mute the
	 * music, free the screen and destroy the app. With menuHidden set, drawMainMenu leaves the
	 * entries to drawMenuItems.
	 */
	public boolean returnToMain, menuHidden;
	public boolean gameStarting;
	public boolean hasSubmenu;
	/**
	 * Chooses gameUrl over nextUrl when returnToMain fires in the special edition; the status 12
	 * and 13 handlers set it.
	 */
	private boolean useGameUrl;
	/**
	 * Byte counter for the blinking intro prompt; it cycles from 0 to 31.
	 */
	byte blinkTimer;
	public String gameUrl;
	/**
	 * True while the special-edition main menu shows only its prompt; any key or
	 * positive-coordinate touch clears it.
	 */
	boolean introActive;
	ImageSprite fingerImage, handImage, showImage, titleImage, promoImage, exitImage, xsImage, buttonImage,
			bodyImage, kickImage, ballImage;
	ImageSprite[] waitFrames;
	String[] statusTexts;
	public ImageSprite menuBackground;
	public boolean hasPreview, showMoreGames, resumePending, hideBar;
	/**
	 * Action code for each menu entry, applied by the pendingAction switch in drawMainMenu; its
	 * length sets where selection wraps.
	 */
	int[] menuActions;
	/**
	 * Per-logo x and y offsets from the screen centre, filled by setLogoOffsets.
	 */
	int[][] logoOffsets;
	/**
	 * Per-button state for drawAnimatedButton: the frame counter, the current waiting-frame index
	 * and the counter value at which the button counts as shown.
	 */
	int[] frameCounters = new int[3];
	int[] frameIndexes = new int[3];
	int[] frameTotals = new int[] { 47, 37, 53 };
	/**
	 * Action chosen this frame from menuActions; drawMainMenu applies it after drawing and resets
	 * it to -1 so it fires only once.
	 */
	int pendingAction = -1;

	public MenuScreen(GameMidlet parent, boolean initial)
	{
		// GameCanvas(false) keeps key events flowing to keyPressed and keyReleased instead of
		// suppressing them.
		super(false);
		midlet = parent;
		setFullScreenMode(true);
		offscreen = getGraphics();
		offscreen.setFont(GameConfig.font);
		// Subclass setup runs first because the checks below read hasPreview, and the logo loop
		// reads logoCount from configure.
		init();
		if (hasPreview)
		{
			previewImage = MathUtil.loadImage("/menu/pre");
		}
		if (GameConfig.specialEdition)
		{
			exitImage = MathUtil.loadImage("/g/exit");
			buttonImage = MathUtil.loadImage("/g/button");
		}
		// A first launch starts with a splash or intro; otherwise the menu opens directly at
		// status 0 with looping music.
		if (initial)
		{
			if (!GameConfig.specialEdition)
			{
				// logoCount comes from configure, so with no earlier call this array is empty and
				// the splash ends at once.
				logoImages = new ImageSprite[logoCount];
				for (int index = 0; index < logoImages.length; index++)
				{
					logoImages[index] = MathUtil.loadImage("/menu/logo" + (index + 1));
				}
				midlet.playMusic("bei", true);
				// Non-special flow: splash (9), then the sound prompt (10) or, for one carrier
				// value, the main menu.
				status = 9;
			} else
			{
				introActive = true;
				showImage = MathUtil.loadImage("/g/show");
				titleImage = MathUtil.loadImage("/g/G_9");
				promoImage = MathUtil.loadImage("/g/G_7");
				fingerImage = MathUtil.loadImage("/g/finger");
				handImage = MathUtil.loadImage("/g/G_4");
				bodyImage = MathUtil.loadImage("/g/G_3");
				kickImage = MathUtil.loadImage("/g/G_5");
				ballImage = MathUtil.loadImage("/g/G_6");
				waitFrames = new ImageSprite[3];
				waitFrames[0] = MathUtil.loadImage("/g/G_0");
				waitFrames[1] = MathUtil.loadImage("/g/G_1");
				waitFrames[2] = MathUtil.loadImage("/g/G_2");
				xsImage = MathUtil.loadImage("/g/xs");
				midlet.playMusic("G_M", false);
				// Special flow runs the other way: the sound prompt (10) leads to the animated
				// intro (9), which ends on the main menu.
				status = 10;
			}
		} else
		{
			midlet.playMusic("bei", true);
			status = codeZero;
		}
		// Menu helpers: touchMenu scrolls text pages for help topics and about, and keyMenu lists
		// help topics.
		touchMenu = new TouchMenu('*', '+', '#');
		keyMenu = new KeyMenu();
		loadMenu();
		// The background loads after loadMenu, so a subclass's loadMenu cannot rely on
		// menuBackground.
		menuBackground = MathUtil.loadImage("/menu/menu");
		// With a saved game, the selection starts on item 1 (continue) instead of item 0.
		hasSave = new LicenseCheck().isAvailable();
		if (hasSave)
		{
			selectedIndex = itemOne;
		}
	}

	private void drawPausePanel(Canvas canvas)
	{
		// The clip is reset to the full screen because drawButton and other calls leave a narrower
		// clip behind.
		canvas.setClip(codeZero, codeZero, GameConfig.screenWidth, GameConfig.screenHeight);
		UiDraw.drawBackground(canvas);
		// Layout 1 and layout 2 place the frame and the two text lines at fixed coordinates; any
		// other layoutMode draws only the background.
		if (GameConfig.layoutMode == itemOne)
		{
			MathUtil.drawText(canvas, GameConfig.pauseTexts[codeZero], GameConfig.offsetX +
					153, GameConfig.offsetY + 17, 17, 0xffffff, codeZero);
			UiDraw.drawFrame(canvas, GameConfig.offsetX +
					23, 120, 194, GameConfig.font.getHeight() * 4, true);
			MathUtil.drawText(canvas, GameConfig.pauseTexts[itemOne], GameConfig.screenWidth >> 1, 125, 17, 0xffffff, codeZero);
			MathUtil.drawText(canvas, GameConfig.pauseTexts[2], GameConfig.screenWidth >> 1, GameConfig.font.getHeight() *
					2 + 130, 17, 0xffffff, codeZero);
		} else if (GameConfig.layoutMode == 2)
		{
			UiDraw.drawFrame(canvas, GameConfig.offsetX +
					codeZero, GameConfig.offsetY +
							35, 176, GameConfig.font.getHeight() * 4, true);
			MathUtil.drawText(canvas, GameConfig.pauseTexts[itemOne], GameConfig.screenWidth >> 1, GameConfig.offsetY + 40, 17, 0xffffff, codeZero);
			MathUtil.drawText(canvas, GameConfig.pauseTexts[2], GameConfig.screenWidth >> 1, GameConfig.font.getHeight() *
					2 + 45 + GameConfig.offsetY, 17, 0xffffff, codeZero);
		}
	}

	/**
	 * Continue prompt (status -1) with three lines from statusTexts; soft-key labels 0 and 4 match
	 * handleKeyPlay, where left starts a new game and right goes back.
	 */
	private void drawStatusPanel(Canvas canvas)
	{
		UiDraw.drawBackground(canvas);
		if (GameConfig.layoutMode == itemOne)
		{
			MathUtil.drawText(canvas, statusTexts[codeZero], GameConfig.offsetX + 153, GameConfig.offsetY +
					17, 17, 0xffffff, codeZero);
			UiDraw.drawFrame(canvas, GameConfig.offsetX +
					23, 120, 194, GameConfig.font.getHeight() * 4, true);
			MathUtil.drawText(canvas, statusTexts[itemOne], GameConfig.screenWidth >> 1, 125, 17, 0xffffff, codeZero);
			MathUtil.drawText(canvas, statusTexts[2], GameConfig.screenWidth >> 1, GameConfig.font.getHeight() *
					2 + 130, 17, 0xffffff, codeZero);
		} else if (GameConfig.layoutMode == 2)
		{
			UiDraw.drawFrame(canvas, GameConfig.offsetX +
					codeZero, GameConfig.offsetY +
							35, 176, GameConfig.font.getHeight() * 4, true);
			MathUtil.drawText(canvas, statusTexts[itemOne], GameConfig.screenWidth >> 1, 40 +
					GameConfig.offsetY, 17, 0xffffff, codeZero);
			MathUtil.drawText(canvas, statusTexts[2], GameConfig.screenWidth >> 1, GameConfig.font.getHeight() *
					2 + 45 + GameConfig.offsetY, 17, 0xffffff, codeZero);
		}
		UiDraw.drawLeftSoftKey(canvas, 0);
		UiDraw.drawRightSoftKey(canvas, 4);
	}

	/**
	 * Splash or intro for status 9, advanced by one step on every call, so its timings are counted
	 * in frames.
	 */
	private void drawLogoSplash(Canvas canvas)
	{
		if (GameConfig.specialEdition)
		{
			// Centres a 176x208 layout and shifts it by -32 and -50. On a 240x320 screen, startX =
			// -32 + 32 = 0 and startY = -50 + 56 = 6.
			int startX = -32 + (GameConfig.screenWidth - 176 >> 1);
			int startY = -50 + (GameConfig.screenHeight - 208 >> 1);
			canvas.setColor(codeZero);
			canvas.fillRect(codeZero, codeZero, GameConfig.screenWidth, GameConfig.screenHeight);
			canvas.drawImage(promoImage, startX + codeZero, startY + 50, 20);
			boolean allShown = false;
			// For the first 20 frames the three static images are drawn; afterwards each button
			// plays its waiting animation until drawAnimatedButton reports it done.
			if (++introFrames > 20)
			{
				if (drawAnimatedButton(canvas, startX + 42, startY + 121, codeZero))
				{
					canvas.drawImage(kickImage, startX + 42, startY + 131, 20);
				}
				if (drawAnimatedButton(canvas, startX + 94, startY + 121, itemOne))
				{
					canvas.drawImage(fingerImage, startX + 95, startY +
							128, 20);
				}
				// Button 2 finishes last (its counter starts at 0 against a total of 53), so its
				// completion marks that the whole intro has been shown.
				if (drawAnimatedButton(canvas, startX + 146, startY + 121, 2))
				{
					canvas.drawImage(ballImage, startX +
							148, startY +
									131, 20);
					allShown = true;
				}
			} else
			{
				canvas.drawImage(fingerImage, startX + 43, startY +
						128, 20);
				canvas.drawImage(handImage, startX + 95, startY +
						136, 20);
				canvas.drawImage(bodyImage, startX +
						147, startY +
								136, 20);
			}
			if (allShown)
			{
				// The post-increment compares the old value, so the switch to the menu comes on
				// the 32nd frame after all buttons are shown.
				if (introHoldFrames++ > 30)
				{
					status = codeZero;
					midlet.playMusic("bei", true);
					midlet.applyMusicLevel();
				}
			}
		} else
		{
			// Post-increment again: a logo with delay 30 stays for 32 frames, because old values 0
			// to 31 fail the test and 32 passes on the next frame.
			if (frameTimer++ > logoDelays[logoIndex])
			{
				frameTimer = codeZero;
				logoIndex++;
			}
			// Past the last logo, one carrier value skips the sound prompt and takes the device's
			// mute state instead: unmuted gives the default level, muted gives 0. If the player
			// cannot be made, muteFlag stays false.
			if (logoIndex >= logoCount)
			{
				if (GameConfig.carrier.equals("CMCC"))
				{
					boolean muteFlag = false;
					try
					{
						VolumeControl volumeControl = (VolumeControl) (Manager.createPlayer("http://abc.wav")).getControl("VolumeControl");
						muteFlag = volumeControl.isMuted();
					} catch (IOException e)
					{
						e.printStackTrace();
					} catch (MediaException e)
					{
						e.printStackTrace();
					}
					if (!muteFlag)
					{
						if (GameConfig.twoLevelSound)
						{
							midlet.musicLevel = itemOne;
						} else
						{
							midlet.musicLevel = 2;
						}
						midlet.applyMusicLevel();
					} else
					{
						midlet.musicLevel = codeZero;
					}
					status = codeZero;
				} else
				{
					status = 10;
				}
			} else
			{
				// Each logo fills the screen with its own colour, then is drawn at the centre plus
				// its offset.
				canvas.setColor(logoColors[logoIndex]);
				canvas.fillRect(codeZero, codeZero, GameConfig.screenWidth, GameConfig.screenHeight);
				canvas.drawImage(logoImages[logoIndex], (GameConfig.screenWidth >> 1) + logoOffsets[logoIndex][codeZero],
						(GameConfig.screenHeight >> 1) + logoOffsets[logoIndex][itemOne],
						3);
			}
		}
	}

	/**
	 * Sound question for status 10; the handlers map the left soft key or confirm to sound on and
	 * the right soft key or back to sound off.
	 */
	private void drawSoundPrompt(Canvas canvas)
	{
		canvas.setColor(codeZero);
		canvas.fillRect(codeZero, codeZero, GameConfig.screenWidth, GameConfig.screenHeight);
		if (GameConfig.specialEdition)
		{
			canvas.drawImage(showImage, GameConfig.screenWidth >>
					itemOne, 30, 17);
			canvas.drawImage(xsImage, GameConfig.screenWidth >>
					itemOne, showImage.getHeight() + 30 + 5, 17);
			canvas.drawImage(titleImage, GameConfig.screenWidth >> 1,
					GameConfig.screenHeight - 50, 17);
			// Button sheet frames 0 and 1 are drawn 40 pixels wide in the two bottom corners.
			drawButton(canvas, codeZero, GameConfig.screenHeight - 18, codeZero);
			drawButton(canvas, GameConfig.screenWidth - 40, GameConfig.screenHeight - 18, itemOne);
		} else
		{
			MathUtil.drawText(canvas, soundPromptTexts[codeZero], GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) -
					30, 17, 0xffffff, codeZero);
			// Left and right soft-key labels sit 3 pixels above the bottom edge, in opposite
			// corners.
			MathUtil.drawText(canvas, soundPromptTexts[itemOne], 6, GameConfig.screenHeight - 3, 36, 0xffffff, codeZero);
			MathUtil.drawText(canvas, soundPromptTexts[2], GameConfig.screenWidth - 3, GameConfig.screenHeight - 3, 40, 0xffffff, codeZero);
		}
	}

	/**
	 * Main menu for status 0. It shows one entry at a time on a bar, then applies any
	 * pendingAction, so a new status is first drawn on the next frame.
	 */
	private void drawMainMenu(Canvas canvas)
	{
		canvas.setColor(codeZero);
		canvas.fillRect(codeZero, codeZero, GameConfig.screenWidth, GameConfig.screenHeight);
		if (!menuHidden)
		{
			canvas.drawImage(menuBackground, GameConfig.screenWidth >> 1,
					GameConfig.screenHeight >> 1, 3);
			drawOverlay(canvas);
			if (introActive && GameConfig.specialEdition)
			{
				// The prompt is visible for blinkTimer 1 to 14 and hidden for 15 to 30, and at 31
				// the timer resets, so it shows 14 of every 31 frames.
				blinkTimer++;
				if (blinkTimer < 15)
				{
					MathUtil.drawText(canvas, "按任意键进入游戏", GameConfig.screenWidth >> 1, GameConfig.screenHeight - 40, 17, 0xffffff, codeZero);
				} else if (blinkTimer > 30)
				{
					blinkTimer = 0;
				}
				// The early return also skips the pendingAction switch, which is harmless because
				// the intro handlers never set an action.
				return;
			}
			if (!hideBar)
			{
				if (GameConfig.translucentBar)
				{
					// Bar spans the screen minus menuMargin on each side and is one font height
					// plus 3 pixels tall.
					MathUtil.fillRect(canvas, menuMargin, menuY, GameConfig.screenWidth - (menuMargin <<
							1), GameConfig.font.getHeight() + 3, 0xc8000000);
				} else
				{
					MathUtil.fillRect(canvas, menuMargin, menuY, GameConfig.screenWidth - (menuMargin <<
							1), GameConfig.font.getHeight() + 3, 0xffffffff);
				}
			}
			// Entry colour: for one carrier value entry 2 is red; otherwise an entry with action 8
			// is red in the special edition. A match with highlightIndex overrides either choice.
			if (GameConfig.carrier.equals("CMCC"))
			{
				if (selectedIndex == 2)
				{
					canvas.setColor(0xff0000);
				} else
				{
					canvas.setColor(menuColor);
				}
			} else if ((menuActions[selectedIndex] == 8 && GameConfig.specialEdition))
			{
				canvas.setColor(0xff0000);
			} else
			{
				canvas.setColor(menuColor);
			}
			if (selectedIndex == highlightIndex)
			{
				canvas.setColor(0xff0000);
			}
			canvas.drawString(menuItems[selectedIndex], GameConfig.screenWidth >> 1, menuY + 1, 17);
			// Width of the item text plus three wide characters of padding.
			int cursorWidth = itemZero;
			for (int index = codeZero; index < 3; index++)
			{
				cursorWidth += GameConfig.font.charWidth('国');
			}
			for (int index = codeZero; index < menuItems[selectedIndex].length(); index++)
			{
				cursorWidth += GameConfig.font.charWidth(menuItems[selectedIndex].charAt(index));
			}
			// The cursor is centred on the screen and vertically on the bar. If every character is
			// 12 pixels wide, a 4-character entry gives 36 + 48 = 84, so the cursor starts 42
			// pixels left of centre.
			UiDraw.drawCursor(canvas, (GameConfig.screenWidth >> 1) - (cursorWidth >> 1),
					menuY +
							(GameConfig.font.getHeight() + 3 >> 1) -
							(UiDraw.getCursorHeight() >> 1), cursorWidth, true);
		} else
		{
			drawMenuItems(canvas);
		}
		if (hasPreview)
		{
			canvas.drawImage(previewImage, GameConfig.screenWidth, GameConfig.screenHeight, 40);
		}
		if (GameConfig.debugMode)
		{
			MathUtil.drawText(canvas, "DeBug", codeZero, codeZero, 20, 0xffffff, codeZero);
		}
		if (GameConfig.freeMode)
		{
			MathUtil.drawText(canvas, "Free", codeZero, 20, 20, 0xffffff, codeZero);
		}
		drawHud(canvas);
		// Action codes map to statuses here. Actions that enter a game scene stop the music and
		// rewind it to 0 when the level is not 0.
		switch (pendingAction)
		{
			case 0:
				// With a saved game the play action goes to status -1 first; otherwise it goes
				// straight to the start dialog (status 1).
				if (hasSave)
				{
					status = -1;
				} else
				{
					status = itemOne;
					if (midlet.musicLevel != codeZero)
					{
						try
						{
							midlet.musicPlayer.stop();
							midlet.musicPlayer.setMediaTime(0L);
						} catch (MediaException e)
						{
							e.printStackTrace();
						}
					}
				}
				break;
			case 1:
				status = 2;
				if (midlet.musicLevel != codeZero)
				{
					try
					{
						midlet.musicPlayer.stop();
						midlet.musicPlayer.setMediaTime(0L);
					} catch (MediaException e)
					{
						e.printStackTrace();
					}
				}
				break;
			case 2:
				status = 3;
				break;
			case 3:
				status = 4;
				break;
			case 4:
				status = 5;
				break;
			case 5:
				// For one carrier value, Exit quits at once without the confirmation panel.
				if (GameConfig.carrier.equals("CMCC"))
				{
					status = codeZero;
					midlet.destroyApp(true);
				} else
				{
					status = 6;
				}
				break;
			// Status 16 is resolved in renderFrame on the next frame.
			case 6:
				status = 16;
				break;
			case 7:
				gameStarting = true;
				status = 8;
				break;
			// For one carrier value the link opens directly; for others status 12 asks first.
			case 8:
				if (GameConfig.carrier.equals("CMCC"))
				{
					midlet.openUrl(nextUrl);
				} else
				{
					status = 12;
				}
				break;
			case 9:
				status = 15;
				break;
			case 10:
				status = 14;
				break;
			default:
				break;
		}
		pendingAction = -1;
	}

	/**
	 * The start dialog, a loading screen: once loaded it frees this screen and builds the game
	 * with true; once finished it stops the loop, shows the game and drops references.
	 */
	private void updateDialog(Canvas canvas)
	{
		dialog.render(canvas);
		if (dialog.loaded)
		{
			// The flag is cleared so createGameScene runs only once per load.
			dialog.loaded = false;
			// The menu's resources are dropped and collected before the game scene is built, which
			// leaves room for it in memory.
			disposeScreen();
			System.gc();
			midlet.createGameScene(true);
		} else if (dialog.finished)
		{
			// releaseAssets clears midlet, so it must run after midlet.showGameScreen.
			midlet.applyMusicLevel();
			// Ends the run loop after this frame's flush.
			running = false;
			midlet.showGameScreen();
			releaseAssets();
		}
	}

	/**
	 * Without a saved game this falls back to updateDialog; with one it starts the game with false.
	 */
	private void updateContinueDialog(Canvas canvas)
	{
		if (!hasSave)
		{
			updateDialog(canvas);
			return;
		}
		dialog.render(canvas);
		if (dialog.loaded)
		{
			dialog.loaded = false;
			disposeScreen();
			System.gc();
			midlet.createGameScene(false);
		} else if (dialog.finished)
		{
			midlet.applyMusicLevel();
			running = false;
			midlet.showGameScreen();
			releaseAssets();
		}
	}

	/**
	 * Help page (status -3) for the topic at keyMenu's selection: helpTopics[0] gives the titles
	 * and helpTopics[1] the matching bodies.
	 */
	private void drawHelpTopic(Canvas canvas)
	{
		UiDraw.drawBackground(canvas);
		if (GameConfig.layoutMode == itemOne)
		{
			MathUtil.drawText(canvas, "<" + menuItems[selectedIndex] + ">", GameConfig.offsetX +
					153, GameConfig.offsetY + 17, 17, 0xffffff, codeZero);
		}
		UiDraw.drawLeftSoftKey(canvas, 0);
		touchMenu.paint(canvas,
				DrawConstants.helpTopics[codeZero][keyMenu.getSelectedIndex()],
				DrawConstants.helpTopics[itemOne][keyMenu.getSelectedIndex()]);
	}

	private void drawAbout(Canvas canvas)
	{
		UiDraw.drawBackground(canvas);
		UiDraw.drawLeftSoftKey(canvas, 0);
		if (GameConfig.layoutMode == itemOne)
		{
			MathUtil.drawText(canvas, "<" + menuItems[selectedIndex] + ">", GameConfig.offsetX +
					153, GameConfig.offsetY + 17,
					17, 0xffffff,
					codeZero);
		}
		// The about screen takes its title from extraTexts[2], so setTexts must supply at least
		// three extra labels.
		touchMenu.paint(canvas, extraTexts[2],
				DrawConstants.aboutText);
	}

	/**
	 * The options screen shows the current sound level by name, so midlet.soundNames must have an
	 * entry for every level used: 0 to 3, or 0 to 1 with twoLevelSound.
	 */
	private void drawOptions(Canvas canvas)
	{
		UiDraw.drawBackground(canvas);
		if (GameConfig.layoutMode == itemOne)
		{
			MathUtil.drawText(canvas, "<" + menuItems[selectedIndex] + ">", GameConfig.offsetX +
					153, GameConfig.offsetY + 17, 17, 0xffffff, codeZero);
			UiDraw.drawFrame(canvas, GameConfig.offsetX +
					23, 120, 194, GameConfig.font.getHeight() * 4, true);
			MathUtil.drawText(canvas, extraTexts[codeZero] + "：< " +
					midlet.soundNames[midlet.musicLevel] + " >", GameConfig.screenWidth >>
							1, 125, 17, 0xffffff, codeZero);
			MathUtil.drawText(canvas, extraTexts[itemOne], GameConfig.screenWidth >> 1, GameConfig.font.getHeight() *
					2 + 130, 17, 0xffffff, codeZero);
		} else if (GameConfig.layoutMode == 2)
		{
			UiDraw.drawFrame(canvas, GameConfig.offsetX +
					codeZero, GameConfig.offsetY +
							35, 176, GameConfig.font.getHeight() * 4, true);
			MathUtil.drawText(canvas, extraTexts[codeZero] + "：< " +
					midlet.soundNames[midlet.musicLevel] + " >", GameConfig.screenWidth >>
							1, GameConfig.offsetY +
									40, 17, 0xffffff, codeZero);
			MathUtil.drawText(canvas, extraTexts[itemOne], GameConfig.screenWidth >> 1, GameConfig.font.getHeight() *
					2 + 45 +
							GameConfig.offsetY, 17, 0xffffff, codeZero);
		}
		UiDraw.drawLeftSoftKey(canvas, 0);
	}

	/**
	 * Exit confirmation for status 6. handleKeyExit treats the right soft key as exit and the left
	 * as back.
	 */
	private void drawExitPanel(Canvas canvas)
	{
		UiDraw.drawBackground(canvas);
		UiDraw.drawLeftSoftKey(canvas, 4);
		UiDraw.drawRightSoftKey(canvas, 0);
		if (GameConfig.layoutMode == itemOne)
		{
			// The frame is two font heights tall, centred near mid-screen. With font height 16 on
			// a 320-high screen, y = 8 + 160 - 16 = 152.
			UiDraw.drawFrame(canvas, GameConfig.offsetX +
					23, (GameConfig.font.getHeight() >> 1) + 0 +
							(GameConfig.screenHeight >> 1) -
							GameConfig.font.getHeight(), 194, GameConfig.font.getHeight() << 1, true);
			MathUtil.drawText(canvas, "<" + menuItems[selectedIndex] + ">", GameConfig.offsetX +
					153, GameConfig.offsetY + 17, 17, 0xffffff, codeZero);
			MathUtil.drawText(canvas, exitPromptTexts[codeZero], GameConfig.screenWidth >> 1, GameConfig.screenHeight >>
					1, 17, 0xffffff, codeZero);
		} else if (GameConfig.layoutMode == 2)
		{
			UiDraw.drawFrame(canvas, GameConfig.offsetX +
					codeZero, (GameConfig.screenHeight >>
							1) - GameConfig.font.getHeight() - 20, 176, GameConfig.font.getHeight() *
									3, true);
			MathUtil.drawText(canvas, exitPromptTexts[codeZero], GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) -
					20, 17, 0xffffff, codeZero);
		}
	}

	private void renderFrame(Canvas canvas)
	{
		// Teardown opens the URL before disposeScreen, because disposeScreen sets nextUrl and
		// gameUrl to null. Muting and stopping the loop come before destroyApp.
		if (returnToMain)
		{
			if (hasSubmenu)
			{
				// In the special edition useGameUrl picks the link; otherwise gameStarting does,
				// and the ending and preview paths set it.
				if (GameConfig.specialEdition)
				{
					if (useGameUrl)
					{
						midlet.openUrl(gameUrl);
					} else
					{
						midlet.openUrl(nextUrl);
					}
				} else if (gameStarting)
				{
					midlet.openUrl(gameUrl);
				} else
				{
					midlet.openUrl(nextUrl);
				}
			}
			midlet.musicLevel = codeZero;
			midlet.applyMusicLevel();
			disposeScreen();
			running = false;
			returnToMain = false;
			midlet.destroyApp(true);
			return;
		}
		switch (status)
		{
			case -3:
				drawHelpTopic(canvas);
				drawFooter(canvas);
				break;
			case -1:
				drawStatusPanel(canvas);
				drawFooter(canvas);
				break;
			case 0:
				drawMainMenu(canvas);
				break;
			case 1:
				updateDialog(canvas);
				break;
			case 2:
				updateContinueDialog(canvas);
				break;
			case 3:
				drawHelpList(canvas);
				drawFooter(canvas);
				break;
			case 4:
				drawOptions(canvas);
				drawFooter(canvas);
				break;
			case 5:
				drawAbout(canvas);
				drawFooter(canvas);
				break;
			case 6:
				drawExitPanel(canvas);
				drawFooter(canvas);
				break;
			case 8:
				drawEnding(canvas);
				break;
			case 9:
				drawLogoSplash(canvas);
				break;
			case 10:
				drawSoundPrompt(canvas);
				break;
			// Status 12 asks whether to leave for more games; its handlers take the left soft key
			// or confirm as yes and the right soft key or back as no.
			case 12:
				canvas.setColor(codeZero);
				canvas.fillRect(codeZero, codeZero, GameConfig.screenWidth, GameConfig.screenHeight);
				canvas.setColor(0xffffff);
				canvas.drawString("是否退出游戏", GameConfig.screenWidth >> 1, (GameConfig.screenHeight
						>> 1) - 30, 17);
				canvas.drawString("并进入更多游戏频道", GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 30 +
						(GameConfig.font.getHeight() + 3), 17);
				canvas.drawString("是", 2, GameConfig.screenHeight - 2, 36);
				canvas.drawString("否", GameConfig.screenWidth - 2, GameConfig.screenHeight - 2, 40);
				break;
			// Status 13 is the special-edition exit screen, with button sheet frames 2 and 3 as
			// its yes and no.
			case 13:
				canvas.setColor(codeZero);
				canvas.fillRect(codeZero, codeZero, GameConfig.screenWidth, GameConfig.screenHeight);
				canvas.drawImage(exitImage, GameConfig.screenWidth >> 1,
						GameConfig.screenHeight >> 1, 3);
				canvas.setColor(0xffffff);
				canvas.drawString("更多精彩游戏", GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 30, 17);
				canvas.drawString("尽在游戏频道", GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 30 +
						(GameConfig.font.getHeight() + 3), 17);
				canvas.drawString("wap.games.example", GameConfig.screenWidth >> 1,
						(GameConfig.screenHeight >>
								1) - 30 + (GameConfig.font.getHeight() + 3) + (GameConfig.font.getHeight() + 3), 17);
				drawButton(canvas, codeZero, GameConfig.screenHeight - 18, 2);
				drawButton(canvas, GameConfig.screenWidth - 40, GameConfig.screenHeight - 18, 3);
				break;
			case 14:
				drawLoading(canvas);
				break;
			case 15:
				drawPreview(canvas);
				break;
			// A transition state that draws nothing: it either requests teardown or opens nextUrl
			// and goes back to the main menu.
			case 16:
				gameStarting = false;
				if (hasSubmenu)
				{
					returnToMain = true;
				} else
				{
					status = codeZero;
					midlet.openUrl(nextUrl);
				}
				break;
			default:
				break;
		}
	}

	private void handlePointerHelpTopic(int pressX, int pressY)
	{
		// Presses reach touchMenu first for scrolling; the back region then returns to the help
		// list and resets the scroll.
		touchMenu.pointerPressed(pressX, pressY);
		if (MathUtil.hitTest(pressX, pressY, GameConfig.touchBack, true))
		{
			status = 3;
			touchMenu.init();
		}
	}

	private void handlePointerAbout(int pressX, int pressY)
	{
		touchMenu.pointerPressed(pressX, pressY);
		if (MathUtil.hitTest(pressX, pressY, GameConfig.touchBack, true))
		{
			status = codeZero;
			touchMenu.init();
		}
	}

	/**
	 * With twoLevelSound, left and right both toggle between 0 and 1; otherwise the level moves by
	 * one and is clamped to 0 to 3, so right at level 3 stays at 3.
	 */
	private void handlePointerOptions(int pressX, int pressY)
	{
		if (MathUtil.hitTest(pressX, pressY, GameConfig.touchLeft, true))
		{
			if (GameConfig.twoLevelSound)
			{
				if (midlet.musicLevel == codeZero)
				{
					midlet.musicLevel = itemOne;
				} else if (midlet.musicLevel == itemOne)
				{
					midlet.musicLevel = codeZero;
				}
			} else
			{
				midlet.musicLevel--;
				if (midlet.musicLevel < codeZero)
				{
					midlet.musicLevel = codeZero;
				}
			}
			midlet.applyMusicLevel();
		} else if (MathUtil.hitTest(pressX, pressY, GameConfig.touchRight, true))
		{
			if (GameConfig.twoLevelSound)
			{
				if (midlet.musicLevel == codeZero)
				{
					midlet.musicLevel = itemOne;
				} else if (midlet.musicLevel == itemOne)
				{
					midlet.musicLevel = codeZero;
				}
			} else
			{
				midlet.musicLevel++;
				if (midlet.musicLevel > 3)
				{
					midlet.musicLevel = 3;
				}
			}
			midlet.applyMusicLevel();
		} else if (MathUtil.hitTest(pressX, pressY, GameConfig.touchBack, true))
		{
			status = codeZero;
		}
	}

	/**
	 * The meaning of the regions depends on softKeyConfig. With it set, confirm exits and back
	 * returns; without it the two are swapped.
	 */
	private void handlePointerExit(int pressX, int pressY)
	{
		if (GameConfig.softKeyConfig != null)
		{
			if (MathUtil.hitTest(pressX, pressY, GameConfig.touchConfirm, true))
			{
				// Exit goes to the special exit screen, to the ending with more-games shown, or
				// straight to teardown with hasSubmenu false so that no URL opens.
				if (GameConfig.specialEdition)
				{
					status = 13;
				} else if (hasPreview)
				{
					showMoreGames = true;
					gameStarting = true;
					status = 8;
				} else
				{
					hasSubmenu = false;
					returnToMain = true;
				}
			} else if (MathUtil.hitTest(pressX, pressY, GameConfig.touchBack, true))
			{
				status = codeZero;
			}
		} else if (MathUtil.hitTest(pressX, pressY, GameConfig.touchBack, true))
		{
			if (GameConfig.specialEdition)
			{
				status = 13;
			} else if (hasPreview)
			{
				showMoreGames = true;
				gameStarting = true;
				status = 8;
			} else
			{
				hasSubmenu = false;
				returnToMain = true;
			}
		} else if (MathUtil.hitTest(pressX, pressY, GameConfig.touchConfirm, true))
		{
			status = codeZero;
		}
	}

	/**
	 * Confirm starts a new game (status 1) and silences the music first; back returns to the menu.
	 */
	private void handlePointerPlay(int pressX, int pressY)
	{
		if (MathUtil.hitTest(pressX, pressY, GameConfig.touchConfirm, true))
		{
			status = itemOne;
			if (midlet.musicLevel != codeZero)
			{
				try
				{
					midlet.musicPlayer.stop();
					midlet.musicPlayer.setMediaTime(0L);
				} catch (MediaException e)
				{
					e.printStackTrace();
				}
			}
		} else if (MathUtil.hitTest(pressX, pressY, GameConfig.touchBack, true))
		{
			status = codeZero;
		}
	}

	/**
	 * Confirm picks level 1 or 2, depending on twoLevelSound, and applies it. Back only sets level
	 * 0. Both lead to the intro in the special edition and to the menu otherwise.
	 */
	private void handlePointerSoundPrompt(int pressX, int pressY)
	{
		if (MathUtil.hitTest(pressX, pressY, GameConfig.touchConfirm, true))
		{
			if (GameConfig.twoLevelSound)
			{
				midlet.musicLevel = itemOne;
			} else
			{
				midlet.musicLevel = 2;
			}
			midlet.applyMusicLevel();
			if (GameConfig.specialEdition)
			{
				status = 9;
			} else
			{
				status = codeZero;
			}
		} else if (MathUtil.hitTest(pressX, pressY, GameConfig.touchBack, true))
		{
			midlet.musicLevel = codeZero;
			if (GameConfig.specialEdition)
			{
				status = 9;
			} else
			{
				status = codeZero;
			}
		}
	}

	private void handlePointerMain(int pressX, int pressY)
	{
		if (introActive && GameConfig.specialEdition)
		{
			// The -999 empty latch is negative, so frames with no touch do not end the intro.
			if (pressX > codeZero && pressY > codeZero)
			{
				introActive = false;
			}
			return;
		} else if (MathUtil.hitTest(pressX, pressY, GameConfig.touchLeft, true)
				|| MathUtil.hitTest(pressX, pressY, GameConfig.touchUp,
						true))
		{
			selectedIndex--;
			if (selectedIndex < codeZero)
			{
				selectedIndex = menuActions.length - codeOne;
			}
			// The step skips an entry with action 1 when there is no save. With actions {0,1,2,5}
			// and no save, down from 0 lands on 2 and up from 2 lands on 0.
			if (!hasSave && menuActions[selectedIndex] == itemOne)
			{
				selectedIndex--;
			}
		} else if (MathUtil.hitTest(pressX, pressY, GameConfig.touchRight, true)
				|| MathUtil.hitTest(pressX, pressY, GameConfig.touchDown,
						true))
		{
			selectedIndex++;
			if (selectedIndex > menuActions.length - itemOne)
			{
				selectedIndex = codeZero;
			}
			if (!hasSave && menuActions[selectedIndex] == itemOne)
			{
				selectedIndex++;
			}
		} else if (MathUtil.hitTest(pressX, pressY, GameConfig.touchConfirm, true))
		{
			pendingAction = menuActions[selectedIndex];
		} else if (MathUtil.hitTest(pressX, pressY, GameConfig.touchExtra, true))
		{
			if (hasPreview && GameConfig.softKeyConfig != null)
			{
				gameStarting = true;
				status = 8;
			}
		} else if (MathUtil.hitTest(pressX, pressY, GameConfig.touchBack, true))
		{
			if (hasPreview && GameConfig.softKeyConfig == null)
			{
				gameStarting = true;
				status = 8;
			}
		}
	}

	/**
	 * Touches reach keyMenu to move its selection; confirm opens the chosen topic (-3) and back
	 * returns to the menu.
	 */
	private void handlePointerHelp(int pressX, int pressY)
	{
		keyMenu.pointerPressed(pressX, pressY);
		if (MathUtil.hitTest(pressX, pressY, GameConfig.touchBack, true))
		{
			keyMenu.init();
			status = codeZero;
		} else if (MathUtil.hitTest(pressX, pressY, GameConfig.touchConfirm, true))
		{
			status = -3;
		}
	}

	/**
	 * The button sheet holds 40x17 frames stacked vertically. The clip shows one frame while the
	 * image is shifted up by frame * 17 (frame 2 is drawn at y - 34). The full-screen clip is then
	 * restored.
	 */
	private void drawButton(Canvas canvas, int x, int y, int frame)
	{
		canvas.setClip(x, y, 40, 17);
		canvas.drawImage(buttonImage, x, y - frame * 17, 20);
		canvas.setClip(codeZero, codeZero, GameConfig.screenWidth, GameConfig.screenHeight);
	}

	private void handleKeyPress(int keyCode)
	{
		// Returning here also skips clearing pressedKey, so a key pressed while paused is handled
		// once paused is false.
		if (paused)
		{
			return;
		}
		switch (status)
		{
			case -3:
				handleKeyHelpTopic(keyCode);
				break;
			case -1:
				handleKeyPlay(keyCode);
				break;
			case 0:
				handleKeyMain(keyCode);
				break;
			case 3:
				handleKeyHelp(keyCode);
				break;
			case 4:
				handleKeyOptions(keyCode);
				break;
			case 5:
				handleKeyAbout(keyCode);
				break;
			case 6:
				handleKeyExit(keyCode);
				break;
			case 8:
				handleKeyEnding(keyCode);
				break;
			case 10:
				handleKeySoundPrompt(keyCode);
				break;
			// Pause: any latched key resumes savedStatus and reapplies the music level.
			case 11:
				if (keyCode != -999)
				{
					status = savedStatus;
					midlet.applyMusicLevel();
					resumePending = false;
				}
				break;
			case 12:
				// Left soft confirms: with hasSubmenu it requests teardown toward nextUrl;
				// otherwise it opens nextUrl and stays on this screen.
				if (keyCode == GameConfig.keyLeftSoft)
				{
					if (hasSubmenu)
					{
						useGameUrl = false;
						returnToMain = true;
					} else
					{
						midlet.openUrl(nextUrl);
					}
				} else if (keyCode == GameConfig.keyRightSoft)
				{
					status = codeZero;
				}
				break;
			case 13:
				// Left soft requests teardown toward gameUrl, or opens it directly without
				// hasSubmenu. Right soft quits with no URL.
				if (keyCode == GameConfig.keyLeftSoft)
				{
					if (hasSubmenu)
					{
						useGameUrl = true;
						returnToMain = true;
					} else
					{
						midlet.openUrl(gameUrl);
					}
				} else if (keyCode == GameConfig.keyRightSoft)
				{
					hasSubmenu = false;
					returnToMain = true;
				}
				break;
			case 14:
				handleKeyExtra(keyCode);
				break;
			case 15:
				handleKeyExtraTwo(keyCode);
				break;
			default:
				break;
		}
		// Input is latched by keyPressed and consumed once per frame; -999 marks "no key" so the
		// same press is not handled twice. A key pressed meanwhile stays for the next frame.
		if (pressedKey == keyCode)
			pressedKey = -999;
	}

	/**
	 * Draws one waiting frame for a button and returns true once its counter reaches frameTotals;
	 * the counter keeps growing after that. Counters start at 2, 5 and 0, so buttons 0, 1 and 2
	 * finish on their 46th, 33rd and 54th calls.
	 */
	private boolean drawAnimatedButton(Canvas canvas, int x, int y, int buttonId)
	{
		boolean done = true;
		if (frameCounters[buttonId] == codeZero)
		{
			if (buttonId == itemOne)
			{
				frameCounters[buttonId] = 5;
			} else if (buttonId == codeZero)
			{
				frameCounters[buttonId] = 2;
			}
		}
		// The frame counter selects one of three waiting frames until its total is reached.
		switch (frameCounters[buttonId])
		{
			// Counter values run through frames 0, 1, 2 in steps of three values each, then two,
			// then one, so the waiting animation speeds up before it finishes.
			case 0:
			case 1:
			case 2:
			case 9:
			case 10:
			case 11:
			case 18:
			case 19:
			case 20:
			case 27:
			case 28:
			case 33:
			case 34:
			case 39:
			case 40:
			case 45:
			case 48:
			case 51:
				frameIndexes[buttonId] = codeZero;
				break;
			case 3:
			case 4:
			case 5:
			case 12:
			case 13:
			case 14:
			case 21:
			case 22:
			case 23:
			case 29:
			case 30:
			case 35:
			case 36:
			case 41:
			case 42:
			case 46:
			case 49:
			case 52:
				frameIndexes[buttonId] = itemOne;
				break;
			case 6:
			case 7:
			case 8:
			case 15:
			case 16:
			case 17:
			case 24:
			case 25:
			case 26:
			case 31:
			case 32:
			case 37:
			case 38:
			case 43:
			case 44:
			case 47:
			case 50:
			case 53:
				frameIndexes[buttonId] = 2;
				break;
			default:
				break;
		}
		if (frameCounters[buttonId] < frameTotals[buttonId])
		{
			done = false;
		}
		if (!done)
		{
			canvas.drawImage(waitFrames[frameIndexes[buttonId]], x, y, 20);
		}
		frameCounters[buttonId]++;
		return done;
	}

	/**
	 * Continue prompt by keys: the left soft key starts a new game (status 1) with the music
	 * stopped, and the right soft key returns to the menu.
	 */
	private void handleKeyPlay(int keyCode)
	{
		if (keyCode == GameConfig.keyLeftSoft)
		{
			status = itemOne;
			if (midlet.musicLevel != codeZero)
			{
				try
				{
					midlet.musicPlayer.stop();
					midlet.musicPlayer.setMediaTime(0L);
				} catch (MediaException e)
				{
					e.printStackTrace();
				}
			}
		} else if (keyCode == GameConfig.keyRightSoft)
		{
			status = codeZero;
		}
	}

	private void handleKeySoundPrompt(int keyCode)
	{
		if (keyCode == GameConfig.keyLeftSoft)
		{
			if (GameConfig.twoLevelSound)
			{
				midlet.musicLevel = itemOne;
			} else
			{
				midlet.musicLevel = 2;
			}
			midlet.applyMusicLevel();
			if (GameConfig.specialEdition)
			{
				status = 9;
			} else
			{
				status = codeZero;
			}
		} else if (keyCode == GameConfig.keyRightSoft)
		{
			midlet.musicLevel = codeZero;
			if (GameConfig.specialEdition)
			{
				status = 9;
			} else
			{
				status = codeZero;
			}
		}
	}

	private void handleKeyMain(int keyCode)
	{
		if (introActive && GameConfig.specialEdition)
		{
			// Any latched key (greater than -999) dismisses the intro prompt.
			if (keyCode > -999)
			{
				introActive = false;
			}
			return;
		}
		// Left/up and right/down move the selection with wrap-around; without a saved game an entry
		// whose action is 1 is skipped.
		if (keyCode == GameConfig.KEY_LEFT || keyCode == GameConfig.KEY_NUM4 || keyCode ==
				GameConfig.KEY_UP || keyCode == GameConfig.KEY_NUM2)
		{
			selectedIndex--;
			if (selectedIndex < codeZero)
			{
				selectedIndex = menuActions.length - codeOne;
			}
			if (!hasSave && menuActions[selectedIndex] == 1)
			{
				selectedIndex--;
			}
		} else if (keyCode == GameConfig.KEY_RIGHT || keyCode ==
				GameConfig.KEY_NUM6 || keyCode == GameConfig.KEY_DOWN || keyCode == GameConfig.KEY_NUM8)
		{
			selectedIndex++;
			if (selectedIndex > menuActions.length - itemOne)
			{
				selectedIndex = codeZero;
			}
			if (!hasSave && menuActions[selectedIndex] == 1)
			{
				selectedIndex++;
			}
		} else if (keyCode == GameConfig.KEY_FIRE || keyCode ==
				GameConfig.KEY_NUM5 || keyCode == GameConfig.keyLeftSoft)
		{
			// Fire, 5 or the left soft key queue the entry's action, which drawMainMenu applies
			// after drawing.
			pendingAction = menuActions[selectedIndex];
		} else if (keyCode == GameConfig.keyRightSoft)
		{
			if (hasPreview)
			{
				gameStarting = true;
				status = 8;
			}
		}
		// Key sequences 1-0-0-2-0-0 and 2-0-0-1-0-0 switch on debug and free mode.
		if (keyCode == 49)
		{
			if (cheatStep1 == codeZero)
			{
				cheatStep1 = itemOne;
			} else
			{
				cheatStep1 = codeZero;
			}
			if (cheatStep2 == 3)
			{
				cheatStep2 = 4;
			} else
			{
				cheatStep2 = codeZero;
			}
		} else if (keyCode == 50)
		{
			if (cheatStep1 == 3)
			{
				cheatStep1 = 4;
			} else
			{
				cheatStep1 = codeZero;
			}
			if (cheatStep2 == codeZero)
			{
				cheatStep2 = itemOne;
			} else
			{
				cheatStep2 = codeZero;
			}
		} else if (keyCode == 48)
		{
			if (cheatStep1 == itemOne)
			{
				cheatStep1 = 2;
			} else if (cheatStep1 == 2)
			{
				cheatStep1 = 3;
			} else if (cheatStep1 == 4)
			{
				cheatStep1 = 5;
			} else if (cheatStep1 == 5)
			{
				cheatStep1 = codeZero;
				GameConfig.debugMode = true;
			} else
			{
				cheatStep1 = codeZero;
			}
			if (cheatStep2 == itemOne)
			{
				cheatStep2 = 2;
			} else if (cheatStep2 == 2)
			{
				cheatStep2 = 3;
			} else if (cheatStep2 == 4)
			{
				cheatStep2 = 5;
			} else if (cheatStep2 == 5)
			{
				cheatStep2 = codeZero;
				GameConfig.freeMode = true;
			} else
			{
				cheatStep2 = codeZero;
			}
		}
	}

	private void handleKeyHelp(int keyCode)
	{
		// keyMenu handles navigation keys first; the right soft key resets it and returns to the
		// menu, and fire, 5 or the left soft key open the topic.
		keyMenu.keyPressed(keyCode);
		if (keyCode == GameConfig.keyRightSoft)
		{
			keyMenu.init();
			status = codeZero;
		} else if (keyCode == GameConfig.KEY_FIRE || keyCode ==
				GameConfig.KEY_NUM5 || keyCode == GameConfig.keyLeftSoft)
		{
			status = -3;
		}
	}

	private void handleKeyHelpTopic(int keyCode)
	{
		// The right soft key, fire or 5 go back to the help list and reset the text scroll.
		touchMenu.keyPressed(keyCode);
		if (keyCode == GameConfig.keyRightSoft || keyCode ==
				GameConfig.KEY_FIRE || keyCode == GameConfig.KEY_NUM5)
		{
			status = 3;
			touchMenu.init();
		}
	}

	private void handleKeyAbout(int keyCode)
	{
		touchMenu.keyPressed(keyCode);
		if (keyCode == GameConfig.keyRightSoft || keyCode ==
				GameConfig.KEY_FIRE || keyCode == GameConfig.KEY_NUM5)
		{
			status = codeZero;
			touchMenu.init();
		}
	}

	/**
	 * Same level rules as handlePointerOptions: toggle with twoLevelSound, otherwise clamp to 0 to
	 * 3. The right soft key returns to the menu.
	 */
	private void handleKeyOptions(int keyCode)
	{
		if (keyCode == GameConfig.KEY_LEFT || keyCode == GameConfig.KEY_NUM4 || keyCode ==
				GameConfig.KEY_UP || keyCode == GameConfig.KEY_NUM2)
		{
			if (GameConfig.twoLevelSound)
			{
				if (midlet.musicLevel == codeZero)
				{
					midlet.musicLevel = itemOne;
				} else if (midlet.musicLevel == itemOne)
				{
					midlet.musicLevel = codeZero;
				}
			} else
			{
				midlet.musicLevel--;
				if (midlet.musicLevel < codeZero)
				{
					midlet.musicLevel = codeZero;
				}
			}
			midlet.applyMusicLevel();
		} else if (keyCode == GameConfig.KEY_RIGHT || keyCode ==
				GameConfig.KEY_NUM6 || keyCode == GameConfig.KEY_DOWN || keyCode == GameConfig.KEY_NUM8)
		{
			if (GameConfig.twoLevelSound)
			{
				if (midlet.musicLevel == codeZero)
				{
					midlet.musicLevel = itemOne;
				} else if (midlet.musicLevel == itemOne)
				{
					midlet.musicLevel = codeZero;
				}
			} else
			{
				midlet.musicLevel++;
				if (midlet.musicLevel > 3)
				{
					midlet.musicLevel = 3;
				}
			}
			midlet.applyMusicLevel();
		} else if (keyCode == GameConfig.keyRightSoft)
		{
			status = codeZero;
		}
	}

	/**
	 * Same exit outcomes as handlePointerExit: special exit screen, the ending with more games, or
	 * teardown with no URL.
	 */
	private void handleKeyExit(int keyCode)
	{
		if (keyCode == GameConfig.keyRightSoft)
		{
			if (GameConfig.specialEdition)
			{
				status = 13;
			} else if (hasPreview)
			{
				showMoreGames = true;
				gameStarting = true;
				status = 8;
			} else
			{
				hasSubmenu = false;
				returnToMain = true;
			}
		} else if (keyCode == GameConfig.keyLeftSoft)
		{
			status = codeZero;
		}
	}

	/**
	 * Only the scrolling text screens (-3 and 5) need release events. The latch is cleared
	 * afterward so each release is handled once.
	 */
	private void handleKeyRelease(int keyCode)
	{
		switch (status)
		{
			case -3:
				touchMenu.keyReleased(keyCode);
				break;
			case 5:
				touchMenu.keyReleased(keyCode);
				break;
			default:
				break;
		}
		if (releasedKey == keyCode)
			releasedKey = -999;
	}

	/**
	 * Called last, after showGameScreen: it drops the midlet and the canvas graphics and disposes
	 * the dialog, so this screen can no longer reach them.
	 */
	private void releaseAssets()
	{
		if (offscreen != null)
		{
			offscreen = null;
		}
		if (midlet != null)
		{
			midlet = null;
		}
		if (dialog != null)
		{
			dialog.dispose();
			dialog = null;
		}
	}

	/**
	 * Frees the menu resources before the game scene is built or the app closes. Subclass
	 * resources go first, while base fields are still set; after this the menu screens can no
	 * longer be drawn.
	 */
	private void disposeScreen()
	{
		releaseSubclassAssets();
		if (touchMenu != null)
		{
			touchMenu = null;
		}
		if (menuBackground != null)
		{
			menuBackground = null;
		}
		if (logoImages != null)
		{
			for (int index = codeZero; index < logoImages.length; index++)
			{
				logoImages[index] = null;
			}
			logoImages = null;
		}
		if (menuItems != null)
		{
			for (int index = codeZero; index < menuItems.length; index++)
			{
				menuItems[index] = null;
			}
			menuItems = null;
		}
		if (nextUrl != null)
		{
			nextUrl = null;
		}
		if (gameUrl != null)
		{
			gameUrl = null;
		}
		if (soundPromptTexts != null)
		{
			for (int index = codeZero; index < soundPromptTexts.length; index++)
			{
				soundPromptTexts[index] = null;
			}
			soundPromptTexts = null;
		}
		if (exitPromptTexts != null)
		{
			for (int index = codeZero; index < exitPromptTexts.length; index++)
			{
				exitPromptTexts[index] = null;
			}
			exitPromptTexts = null;
		}
		if (keyMenu != null)
		{
			keyMenu = null;
		}
		if (logoColors != null)
		{
			logoColors = null;
		}
		if (statusTexts != null)
		{
			for (int index = codeZero; index < statusTexts.length; index++)
			{
				statusTexts[index] = null;
			}
			statusTexts = null;
		}
		if (extraTexts != null)
		{
			for (int index = codeZero; index < extraTexts.length; index++)
			{
				extraTexts[index] = null;
			}
			extraTexts = null;
		}
		if (logoDelays != null)
		{
			logoDelays = null;
		}
		if (waitFrames != null)
		{
			for (int index = codeZero; index < waitFrames.length; index++)
			{
				waitFrames[index] = null;
			}
			waitFrames = null;
		}
		if (fingerImage != null)
		{
			fingerImage = null;
		}
		if (handImage != null)
		{
			handImage = null;
		}
		if (bodyImage != null)
		{
			bodyImage = null;
		}
		if (kickImage != null)
		{
			kickImage = null;
		}
		if (ballImage != null)
		{
			ballImage = null;
		}
		if (showImage != null)
		{
			showImage = null;
		}
		if (titleImage != null)
		{
			titleImage = null;
		}
		if (promoImage != null)
		{
			promoImage = null;
		}
		if (exitImage != null)
		{
			exitImage = null;
		}
		if (buttonImage != null)
		{
			buttonImage = null;
		}
		if (xsImage != null)
		{
			xsImage = null;
		}
		if (frameCounters != null)
		{
			frameCounters = null;
		}
		if (frameIndexes != null)
		{
			frameIndexes = null;
		}
		if (frameTotals != null)
		{
			frameTotals = null;
		}
		if (previewImage != null)
		{
			previewImage = null;
		}
		if (logoOffsets != null)
		{
			for (int index = codeZero; index < logoOffsets.length; index++)
			{
				logoOffsets[index] = null;
			}
			logoOffsets = null;
		}
		if (menuActions != null)
		{
			menuActions = null;
		}
	}

	/**
	 * Help topic list for status 3; keyMenu lays the titles out in a box whose position and width
	 * depend on layoutMode.
	 */
	private void drawHelpList(Canvas canvas)
	{
		UiDraw.drawBackground(canvas);
		UiDraw.drawLeftSoftKey(canvas, 0);
		UiDraw.drawRightSoftKey(canvas, itemOne);
		if (GameConfig.layoutMode == itemOne)
		{
			MathUtil.drawText(canvas, "<" + menuItems[selectedIndex] + ">", GameConfig.offsetX +
					153, GameConfig.offsetY + 17, 17, 0xffffff, codeZero);
			keyMenu.paint(canvas, DrawConstants.helpTopics[codeZero], GameConfig.offsetX +
					23, GameConfig.offsetY +
							120, 194, 3);
		} else if (GameConfig.layoutMode == 2)
		{
			keyMenu.paint(canvas, DrawConstants.helpTopics[codeZero], GameConfig.offsetX +
					codeZero, GameConfig.offsetY +
							30, 176, 3);
		}
	}

	/**
	 * Draws status 8, entered from the preview key, the ending action and exit paths with
	 * gameStarting set.
	 */
	public abstract void drawEnding(Canvas canvas);

	/**
	 * Drawn over the menu background before the bar and the selected entry.
	 */
	public abstract void drawOverlay(Canvas canvas);

	/**
	 * Draws the entries instead of the single-entry bar when menuHidden is set.
	 */
	public abstract void drawMenuItems(Canvas canvas);

	/**
	 * Drawn on every main-menu frame, before pendingAction is applied.
	 */
	public abstract void drawHud(Canvas canvas);

	/**
	 * Drawn after the sub-screens for statuses -3, -1, 3, 4, 5 and 6.
	 */
	public abstract void drawFooter(Canvas canvas);

	@Override
	public void keyPressed(int keyCode)
	{
		// Only latches the key for the loop. On a 640-wide screen that is not 360 high the key is
		// dropped, while run shows the orientation notice. A second key before the next frame
		// replaces the first.
		if (GameConfig.screenWidth != 640 || getHeight() == 360)
		{
			pressedKey = keyCode;
		}
	}

	@Override
	public void keyReleased(int keyCode)
	{
		if (GameConfig.screenWidth != 640 || getHeight() == 360)
		{
			releasedKey = keyCode;
		}
	}

	/**
	 * Draws status 14, entered through action 10.
	 */
	public abstract void drawLoading(Canvas canvas);

	/**
	 * Draws status 15, entered through action 9.
	 */
	public abstract void drawPreview(Canvas canvas);

	/**
	 * Copies the caller's arrays element by element. logoCount is separate from their lengths, but
	 * logoDelays, logoColors, the logo offsets and the images are indexed from 0 to logoCount - 1,
	 * so each needs at least that many entries.
	 */
	public void configure(int totalLogos, int[] logoDelays,
			int[] logoColors,
			String[] menuLabels, int menuY, int menuX,
			int menuColor, int menuMargin, String nextUrl, String[] soundPrompt, String[] exitPrompt)
	{
		logoCount = totalLogos;
		this.logoColors = new int[logoColors.length];
		this.logoDelays = new int[logoDelays.length];
		for (int index = codeZero; index < logoDelays.length; index++)
		{
			this.logoDelays[index] = logoDelays[index];
		}
		for (int index = codeZero; index < this.logoColors.length; index++)
		{
			this.logoColors[index] = logoColors[index];
		}
		menuItems = new String[menuLabels.length];
		for (int index = codeZero; index < menuItems.length; index++)
		{
			menuItems[index] = menuLabels[index];
		}
		this.menuY = menuY;
		this.menuX = menuX;
		this.menuColor = menuColor;
		this.menuMargin = menuMargin;
		this.nextUrl = nextUrl;
		this.soundPromptTexts = new String[soundPrompt.length];
		for (int index = codeZero; index < this.soundPromptTexts.length; index++)
		{
			this.soundPromptTexts[index] = soundPrompt[index];
		}
		this.exitPromptTexts = new String[exitPrompt.length];
		for (int index = codeZero; index < this.exitPromptTexts.length; index++)
		{
			this.exitPromptTexts[index] = exitPrompt[index];
		}
	}

	/**
	 * Copies the labels. drawOptions and drawAbout read extraTexts[0] to [2], and drawStatusPanel
	 * reads statusTexts[0] to [2].
	 */
	public void setTexts(String[] extraLabels, String[] statusLabels)
	{
		extraTexts = new String[extraLabels.length];
		for (int index = codeZero; index < extraTexts.length; index++)
		{
			extraTexts[index] = extraLabels[index];
		}
		statusTexts = new String[statusLabels.length];
		for (int index = codeZero; index < statusTexts.length; index++)
		{
			statusTexts[index] = statusLabels[index];
		}
	}

	/**
	 * Pointer handler for status 14.
	 */
	public abstract void handlePointerSpecial(int pointerX, int pointerY);

	/**
	 * Pointer handler for status 15.
	 */
	public abstract void handlePointerDetail(int pointerX, int pointerY);

	/**
	 * Pointer handler for status 8.
	 */
	public abstract void handlePointerEnding(int pointerX, int pointerY);

	@Override
	protected void hideNotify()
	{
		// Does nothing when the global pause flags say so. Otherwise it stops and rewinds the
		// music, then shows the pause panel.
		if (GameConfig.systemPaused || GameConfig.pauseDisabled)
		{
			return;
		}
		if (running)
		{
			if (midlet.musicLevel != codeZero)
			{
				try
				{
					midlet.musicPlayer.stop();
					midlet.musicPlayer.setMediaTime(0L);
				} catch (MediaException e)
				{
					e.printStackTrace();
				}
			}
			// savedStatus is written only on the first hide before a resume, so a second hide does
			// not overwrite it with 11.
			if (!resumePending)
			{
				savedStatus = status;
				resumePending = true;
			}
			// Status 11 shows drawPausePanel until any key or touch restores savedStatus.
			status = 11;
		}
	}

	/**
	 * Left empty: resuming from pause waits for the next key or touch.
	 */
	@Override
	protected void showNotify()
	{
	}

	/**
	 * Key handler for status 8.
	 */
	public abstract void handleKeyEnding(int keyCode);

	/**
	 * Key handler for status 14.
	 */
	public abstract void handleKeyExtra(int keyCode);

	/**
	 * Key handler for status 15.
	 */
	public abstract void handleKeyExtraTwo(int keyCode);

	/**
	 * Called from the constructor after the menus are created and before the background image is
	 * loaded.
	 */
	public abstract void loadMenu();

	/**
	 * Runs the handler for the current status once per frame with the latched press; the
	 * coordinates are reset to -999 afterward so a touch is handled once.
	 */
	public void dispatchPointer()
	{
		if (paused)
		{
			return;
		}
		switch (status)
		{
			case -3:
				handlePointerHelpTopic(pointerX, pointerY);
				break;
			case -1:
				handlePointerPlay(pointerX, pointerY);
				break;
			case 0:
				handlePointerMain(pointerX, pointerY);
				break;
			case 3:
				handlePointerHelp(pointerX, pointerY);
				break;
			case 4:
				handlePointerOptions(pointerX, pointerY);
				break;
			case 5:
				handlePointerAbout(pointerX, pointerY);
				break;
			case 6:
				handlePointerExit(pointerX, pointerY);
				break;
			case 8:
				handlePointerEnding(pointerX, pointerY);
				break;
			case 10:
				handlePointerSoundPrompt(pointerX, pointerY);
				break;
			case 11:
				// Pause: any real touch (x other than -999) restores savedStatus and reapplies the
				// music level.
				if (pointerX != -999)
				{
					status = savedStatus;
					midlet.applyMusicLevel();
					resumePending = false;
				}
				break;
			case 12:
				if (MathUtil.hitTest(pointerX, pointerY, GameConfig.touchConfirm, true))
				{
					if (hasSubmenu)
					{
						useGameUrl = false;
						returnToMain = true;
					} else
					{
						midlet.openUrl(nextUrl);
					}
				} else if (MathUtil.hitTest(pointerX, pointerY, GameConfig.touchBack, true))
				{
					status = codeZero;
				}
				break;
			case 13:
				if (MathUtil.hitTest(pointerX, pointerY, GameConfig.touchConfirm, true))
				{
					if (hasSubmenu)
					{
						useGameUrl = true;
						returnToMain = true;
					} else
					{
						midlet.openUrl(gameUrl);
					}
				} else if (MathUtil.hitTest(pointerX, pointerY, GameConfig.touchBack, true))
				{
					hasSubmenu = false;
					returnToMain = true;
				}
				break;
			case 14:
				handlePointerSpecial(pointerX, pointerY);
				break;
			case 15:
				handlePointerDetail(pointerX, pointerY);
				break;
			default:
				break;
		}
		pointerX = -999;
		pointerY = -999;
	}

	/**
	 * Sends the latched release to the scrolling text screens. Unlike presses, it runs while
	 * paused as well.
	 */
	public void dispatchPointerRelease()
	{
		switch (status)
		{
			case -3:
				touchMenu.pointerReleased(releaseX, releaseY);
				break;
			case 5:
				touchMenu.pointerReleased(releaseX, releaseY);
				break;
			default:
				break;
		}
		releaseX = -999;
		releaseY = -999;
	}

	/**
	 * running is set before the thread starts, because run exits as soon as it sees it false.
	 */
	public void startLoop()
	{
		running = true;
		new Thread(this).start();
	}

	/**
	 * First call in the constructor; it must set hasPreview and the other flags the constructor
	 * reads.
	 */
	public abstract void init();

	/**
	 * Copies only the first two values of each row, the x and y offsets from the screen centre, so
	 * every row needs at least two.
	 */
	public void setLogoOffsets(int[][] offsets)
	{
		logoOffsets = new int[offsets.length][2];
		for (int index = codeZero; index < logoOffsets.length; index++)
		{
			logoOffsets[index][codeZero] = offsets[index][codeZero];
			logoOffsets[index][itemOne] = offsets[index][itemOne];
		}
	}

	@Override
	public void pointerPressed(int x, int y)
	{
		if (GameConfig.screenWidth != 640 || getHeight() == 360)
		{
			pointerX = x;
			pointerY = y;
			pointerDown = true;
		}
	}

	@Override
	public void pointerReleased(int x, int y)
	{
		if (GameConfig.screenWidth != 640 || getHeight() == 360)
		{
			releaseX = x;
			releaseY = y;
			pointerDown = false;
			// Clears the engine's shared pressed-region marker when the finger lifts.
			GameConfig.pressedRegion = -1;
		}
	}

	@Override
	public void run()
	{
		long lastFrameTime = System.currentTimeMillis();
		// Each pass draws, dispatches input, then flushes, so any status change made by input is
		// first drawn on the next pass.
		while (running)
		{
			long loopStartTime = System.currentTimeMillis();
			// A 640-wide screen must be held in portrait (360 high); otherwise only a notice is drawn.
			if (GameConfig.screenWidth == 640 && getHeight() != 360)
			{
				offscreen.setClip(codeZero, codeZero, 360, 640);
				offscreen.setColor(codeZero);
				offscreen.fillRect(codeZero, codeZero, 360, 640);
				offscreen.setColor(0xffffff);
				offscreen.drawString(GameConfig.landscapeHint, 180, 320, 17);
			} else
			{
				// Pause is drawn here because renderFrame has no case for status 11.
				if (status == 11)
				{
					drawPausePanel(offscreen);
				} else
				{
					renderFrame(offscreen);
				}
				// inputMode chooses whether keys, touches or both are dispatched; presses are
				// handled before releases.
				if (GameConfig.inputMode == GameConfig.keyInput)
				{
					handleKeyPress(pressedKey);
					handleKeyRelease(releasedKey);
				} else if (GameConfig.inputMode == GameConfig.touchInput)
				{
					dispatchPointer();
					dispatchPointerRelease();
				} else if (GameConfig.inputMode == GameConfig.mixedInput)
				{
					dispatchPointer();
					dispatchPointerRelease();
					handleKeyPress(pressedKey);
					handleKeyRelease(releasedKey);
				}
			}
			flushGraphics();
			long endTime = System.currentTimeMillis();
			// fpsCounter counts the frames in the current one-second window and restarts each time
			// a second has passed.
			if (endTime - lastFrameTime < 1000L)
			{
				fpsCounter++;
			} else
			{
				fpsCounter = codeZero;
				lastFrameTime = endTime;
			}
			long elapsed = endTime - loopStartTime;
			try
			{
				// Pads each frame to 32 ms: a frame that took 12 ms sleeps 20. A slower frame
				// still sleeps 10 ms, so other threads get time.
				if (elapsed < 32L)
				{
					Thread.sleep(32L - (endTime - loopStartTime));
					continue;
				}
				Thread.sleep(10L);
			} catch (InterruptedException e)
			{
			}
		}
	}

	/**
	 * First call in disposeScreen, where the subclass frees its own resources.
	 */
	public abstract void releaseSubclassAssets();

	/**
	 * Copies the action codes; the array must match menuItems in length, because both are indexed
	 * by selectedIndex.
	 */
	public void setMenuActions(int[] actions)
	{
		menuActions = new int[actions.length];
		for (int index = codeZero; index < menuActions.length; index++)
		{
			menuActions[index] = actions[index];
		}
	}
}
