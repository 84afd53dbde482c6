package com.game.core.world;

/**
 * The story of the maps: where story actors stand and markers show at each story progress, and
 * when the next story stage (a cutscene) starts. MapView runs setupStage when a map loads and after
 * each cutscene; MapScene.updateEvents runs checkEvents every frame the party walks.
 */
public abstract class StageScript {
	/** Places the story actors and markers of the current map and progress. */
	public abstract void setupStage();

	/** Starts the story stage when the party stands in its event area. */
	public abstract void checkEvents();
}
