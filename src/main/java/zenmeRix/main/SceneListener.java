package zenmeRix.main;

import com.game.engine.graphics.Canvas;

/**
 * The game's side of a map scene: what MapView calls back while it loads and runs a map. MapScene
 * implements it and registers itself with MapView.setSceneListener.
 */
public interface SceneListener {
	/** Loads the map of mapIndex/mapStage with loadMap and adds its exits, chests, monsters and NPCs. */
	void loadScene();

	/** The party has walked into an event area of the "shijian" layer. */
	void handleTrigger();

	/** Once a frame while the party walks the map. */
	void updateEvents();

	/** The map and all its layers are loaded. */
	void onSceneEvent();

	/** A story stage starts: creates its cutscene; true when one runs. */
	boolean finishStage();

	/** Creates the NPC talk handler; called by loadScene after the NPCs are added. */
	void initNpcs();

	/** Creates the map's story script. */
	void initStageEvent();

	/** Gives the quest hints with setQuestHints. */
	void initQuestHints();

	/** Draws over the map each frame, before the talk and message boxes. */
	void drawScene(Canvas g);
}
