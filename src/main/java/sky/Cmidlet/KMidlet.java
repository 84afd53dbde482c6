package sky.Cmidlet;

import com.a.setup.GameSetup;
import com.game.core.mainmenu.MainMenuScreen;
import com.app.game.gameplay.GameScene;
import com.a.a.skill.AboutInfo;
import com.a.a.skill.ItemCatalog;
import com.a.a.skill.SkillDataLoader;

import zenmeRix.main.GameMidlet;

/**
 * Entry class for the game: configures option labels, builds the main menu and loads resources at
 * construction, and supplies the scene and data setup that GameMidlet calls.
 */
public class KMidlet extends GameMidlet {

	public KMidlet() {

		setOptionLabels(new String[] { "关", "小", "中", "大" });

		createMenu(true);
		showMenuScreen();
	}

	// Only reports an error when the scene already exists; an existing scene is kept
	@Override
	public void createGameScene(boolean initial) {
		if (gameScreen != null)
			try {
				throw new Exception("MAIN加载出错！！！");
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (gameScreen == null)
			gameScreen = new GameScene(this, initial);
	}

	@Override
	public void createMenu(boolean initial) {
		// Like createGameScene, a second call only logs a stack trace; the existing menu is kept,
		// not rebuilt.
		if (menuScreen != null)
			try {
				throw new Exception("MENU加载出错！！！");
			} catch (Exception e) {
				e.printStackTrace();
			}
		if (menuScreen == null)
			menuScreen = new MainMenuScreen(this, initial);
	}

	@Override
	public void initGame() {
		// GameSetup runs first, then the three loaders in fixed order; keep this sequence
		// when adding loaders.
		new GameSetup().init();
		AboutInfo about = new AboutInfo();
		ItemCatalog itemCatalog = new ItemCatalog();
		SkillDataLoader skillLoader = new SkillDataLoader();
		about.init();
		itemCatalog.init();
		skillLoader.init();
	}

	// Nothing in the game pauses or mutes through these.
	@Override
	public void setPaused(boolean paused) {
	}

	@Override
	public void onAudioChanged(boolean enabled) {
	}
}
