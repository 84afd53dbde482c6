/*
 * Base MIDlet that owns the display, a single music player, and either a menu screen or a game
 * screen. Subclasses build their content in initGame, createMenu and createGameScene, while
 * showMenuScreen and showGameScreen drop the other screen before switching. playMusic loads a MIDI
 * track, and applyMusicLevel sets its volume and then starts or stops it according to musicLevel.
 * pauseApp stops the music and parks each live screen in a pause state, keeping its earlier state
 * for resuming.
 */
package zenmeRix.main;

import com.game.engine.config.GameConfig;
import com.app.base.io.RequestException;
import com.garnovan.menu.MenuScreen;
import com.a.a.ui.DisplayManager;

import java.io.IOException;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet {
	private VolumeControl volumeControl;
	public String[] launchArgs;
	public Player musicPlayer;
	/**
	 * Level 0 means off; applyMusicLevel maps each step to 30 volume units, so level 3 gives 90.
	 */
	public int musicLevel;
	public MenuScreen menuScreen;
	public GameView gameScreen;
	
	/**
	 * initGame runs before display is assigned, so subclasses cannot use display inside initGame.
	 */
	public GameMidlet() {
		initGame();
		System.gc();
		display = DisplayManager.init(this);
	}

	public abstract void setPaused(boolean paused);

	public void openUrl(String url) {
		try {
			platformRequest(url);
		} catch (RequestException e) {
			e.printStackTrace();
		}
	}
	
	public abstract void onAudioChanged(boolean enabled);

	public void playMusic(String musicName,boolean isLoop) {
		// The previous player is closed before /music/<name>.mid is loaded; the new player is only
		// realized here, and applyMusicLevel starts it.
		if (musicPlayer != null)
			musicPlayer.close();

		try {
			musicPlayer = Manager.createPlayer(MIDPHelper.getResourceAsStream(getClass(),
					"/music/" + musicName + ".mid"), "audio/midi");

			musicPlayer.realize();
			
			if(isLoop){
				// A loop count of -1 repeats the track indefinitely.
				musicPlayer.setLoopCount(-1);
			}else{
				musicPlayer.setLoopCount(1);
			}
			
		} catch (IOException e) {
			System.out.println(e.getMessage());
		} catch (MediaException e) {
			System.out.println(e.getMessage());
		}
	}

	@Override
	public void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}

	@Override
	public void pauseApp() {
		if (GameConfig.handleInterrupt && !GameConfig.ignoreInterrupt) {

			// musicPlayer must already exist whenever musicLevel is nonzero.
			if (this.musicLevel != 0) {	
				try {
					musicPlayer.stop();
					musicPlayer.setMediaTime(0L);
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}
			
			if (menuScreen != null) {
				// The resumePending guard keeps the pre-pause status if pauseApp runs twice, so
				// status 11 is never saved as the status to restore.
				if (menuScreen.resumePending == false) {
					menuScreen.savedStatus = menuScreen.status;
					menuScreen.resumePending = true;
				}
				menuScreen.status = 11;
			}

			if (gameScreen != null) {
				if (gameScreen.isPaused == false) {
					gameScreen.stateBeforePause = gameScreen.state;
					gameScreen.isPaused = true;
				}
				// The game screen follows the same pattern, with -99 as its pause state.
				gameScreen.state = -99;
			}

		}
	}

	@Override
	public void startApp() {
	}

	public void setLaunchArgs(java.lang.String[] args) {
	// Copies only the first four arguments, so args needs at least four entries.
	launchArgs = new String[4];
	for (int i=0; i<launchArgs.length; i++) {
	launchArgs[i] = args[i];
	}
	}

	public DisplayManager display;

	public abstract void initGame();

	/** Builds the game screen: initial for a new game, else to continue the saved one. */
	public abstract void createGameScene(boolean initial);

	/** Builds the menu screen, with its logos when initial. */
	public abstract void createMenu(boolean initial);

	/** The names of the music levels, 0 (off) to 3. */
	public String[] soundNames;

	public void setOptionLabels(String[] labels) {
		soundNames = labels;
	}

	public void showMenuScreen() {
		// Dropping the reference before System.gc lets the old screen be collected before the new
		// one starts.
		if (gameScreen != null)
			gameScreen = null;
		System.gc();
		this.display.setCurrent(menuScreen);
		menuScreen.startLoop();
	}

	public void showGameScreen() {
		if (menuScreen != null)
			menuScreen = null;
		System.gc();
		this.display.setCurrent(gameScreen);
		gameScreen.startThread();
	}

	public void applyMusicLevel() {

		if (!GameConfig.noVolumeControl) {
			// On devices flagged noVolumeControl the volume lookup is skipped, and only starting
			// or stopping applies.
			volumeControl = (VolumeControl) musicPlayer
					.getControl("VolumeControl");
			volumeControl.setLevel(musicLevel * 30);
		}

		if (musicLevel != 0) {
			try {
				
				musicPlayer.start();
			} catch (MediaException e) {
				
				e.printStackTrace();
			}
		} else {
			try {
				musicPlayer.stop();
				// Rewinding to 0 makes the next start play the track from the beginning.
				musicPlayer.setMediaTime(0L);
			} catch (MediaException e) {
				e.printStackTrace();
			}
		}
	}
}
