/*
 * Sets up and runs eight maps on top of the inherited MapView. loadScene picks a loader by
 * mapIndex, and each loader calls loadMap and then places exits, save points, chests, monsters,
 * animations or NPCs. handleTrigger routes to the matching event method, which reads the index of
 * the "shijian" area that was entered and usually calls changeMap. Several loaders choose a
 * loadMap layout by mapStage, and some events depend on Settings.storyProgress, which finishStage
 * increments. Shared state such as mapIndex, mapStage, stageEvent, stageScene, allyLayer and
 * gameView comes from MapView.
 */
package com.a.a.scene;

import com.game.engine.map.MapView;
import com.game.engine.data.Settings;
import com.game.engine.graphics.Canvas;
import com.game.story.StageEvent;
import com.game.story.StageScene;
import zenmeRix.main.GameView;
import zenmeRix.main.SceneListener;

public class MapScene extends MapView implements SceneListener {
	/**
	 * These id constants are not referenced anywhere.
	 */
	final int sceneIdZero=0;
	final int sceneIdOne=1;
	final int sceneIdTwo=2;
	final int sceneIdThree=3;
	final int sceneIdFour=4;
	final int sceneIdFive=5;
	final int sceneIdSix=6;
	final int sceneIdSeven=7;

	public MapScene(GameView gv) {
		super(gv);
		// Registers this object as the scene listener, so the SceneListener methods it implements
		// are the ones handed to the parent.
		setSceneListener(this);
	}

	/**
	 * Map 1 has one layout and ignores mapStage. Each chest call gives, at the same index, a
	 * position, a two-int entry and one extra int. Across all maps those extra ints run 0 to 16
	 * with no repeats.
	 */
	private void loadHsScene() {
		// In every loader the eighth loadMap argument equals mapIndex minus one: 0 here, up to 7
		// in loadLhunkuScene.
		loadMap(mapIndex, "hs", "wuti02", 0, -600, 240, 308, 7, 0,"shanlu");
		addExits(new int[][] { { 195, 880 } }, "/other/exit");
		addSavePoints(new int[][] { { 307, 250 } }, "/other/save");
		addNormalBoxes(new int[][] { { 336, 274} }, new int[][] { { 1, 8 } }, new int[] { 0 }, "/other/box1");
		addRareBoxes(new int[][] { { 403, 58 } }, new int[][] { { 1, 15 } }, new int[] { 1 }, "/other/box2");
		addMonsters(new int[][] { { 249, 287 }, { 353, 433 }, { 218, 484 }, { 309, 590 }, { 339, 730 }, { 320, 851 } },"/other/guai");
	}

	private void runHsEvents() {
		// The case number is the index of the event area (the map's "shijian" layer) the party
		// walked into, so reordering the areas in the map file changes where each one leads.
		switch (getTriggerIndex("shijian")) {
		// Area 0 passes 4 and 1 to changeMap, and 4 is the mapIndex that loadYtjScene handles.
		case 0:
			changeMap(4,1);
			break;
		default:
			break;
		}
	}

	/**
	 * Map 2 also has one layout. Its two normal chests and two rare chests take extra ints 2–3 and
	 * 4–5.
	 */
	private void loadDysScene() {
		loadMap(mapIndex, "dys", "wuti02", 0, 0, 304, 153, 4, 1,"shanlu");
		addExits(new int[][] { { 300, 97 } }, "/other/exit");

		addSavePoints(new int[][] { { 449, 92 } }, "/other/save");

		addNormalBoxes(new int[][] {
								{ 192, 378 }, { 497, 103 } }, new int[][] { { 1, 9 }, { 2, 10 } }, new int[] { 2, 3 }, "/other/box1");

		addRareBoxes(new int[][] { { 66, 103 },
								{ 552, 314 }
						}, new int[][] { { 1, 23 }, { 1, 40 } }, new int[] { 4, 5 }, "/other/box2");

		addMonsters(new int[][] {
								{ 59, 305 },
								{ 141, 198 },
								{ 124, 499 },
								{ 294, 394 },
								{ 547, 420 },
								{ 486, 157 }
						}, "/other/guai");
	}

	private void runDysEvents() {
		switch (getTriggerIndex("shijian")) {
		case 0:
			// Every changeMap call whose first argument is 3 uses 1, 2 or 3 as its second
			// argument, and these are the three mapStage values that loadJycScene handles.
			changeMap(3,1);
			break;
		default:
			break;
		}
	}

	/**
	 * mapStage selects one of three origins and sizes. For any other mapStage no loadMap call
	 * runs, but the NPCs, exits and chests below are still added.
	 */
	private void loadJycScene() {
		if (mapStage == 1) {
			loadMap(mapIndex, "jyc", "wuti02", -80, -280, 544, 309, 5, 2,"chengshi");
		} else if (mapStage == 2) {
			loadMap(mapIndex, "jyc", "wuti02", 0, 0, 304, 105, 4, 2,"chengshi");
		} else if (mapStage == 3) {
			loadMap(mapIndex, "jyc", "wuti02", 0, -280, 292, 285, 4, 2,"chengshi");
		}
		addNpcs(new int[][] { { 1, 601, 274, 7, 537, 207, 145, 135, 0, 0, 2 },
								{ 8, 416, 170, 0, 0, 0, 0, 0, 1, 0, 0 },
								{ 9, 264, 330, 0, 0, 0, 0, 0, 1, 0, 0 },
								{ 10, 184, 370, 0, 0, 0, 0, 0, 1, 0, 0 },
								{ 6, 656, 193, 0, 0, 0, 0, 0, 1, 0, 0 }
								});
		// Each loader that adds NPCs calls initNpcs right after addNpcs, and that call replaces
		// npcDialog with a new NpcDialog.
		initNpcs();
		addExits(new int[][] { { 296, 27 }, { 280, 489 }, { 616, 579 } }, "/other/exit");
		addSavePoints(new int[][] { { 551, 147 } }, "/other/save");
		addNormalBoxes(new int[][] { { 128, 78 }, { 321, 532 } }, new int[][] { { 1, 12 }, { 1, 11 } }, new int[] { 6, 7 }, "/other/box1");
		addRareBoxes(new int[][] { { 50, 104 }, { 45, 468 } }, new int[][] { { 1, 53 }, { 1, 43 } }, new int[] { 8, 9 }, "/other/box2");
	}

	/**
	 * The three areas lead to map 4 with 3, map 2 with 0, and map 6 with 1.
	 */
	private void runJycEvents() {
		switch (getTriggerIndex("shijian")) {
		case 0:
			changeMap(4,3);
			break;
		case 1:
			changeMap(2,0);
			break;
		case 2:
			changeMap(6,1);
			break;
		default:
			break;
		}
	}

	/**
	 * Like loadJycScene, this loader handles mapStage 1, 2 and 3. Those are the second arguments
	 * that hs, xynt and jyc pass when they call changeMap with 4.
	 */
	private void loadYtjScene() {
		if (mapStage == 1) {
			loadMap(mapIndex, "ytj", "wuti02", 0, -60, 567, 178, 6, 3,"chengshi");
		} else if (mapStage == 2) {
			loadMap(mapIndex, "ytj", "wuti02", 0, -16, 303, 178, 4, 3,"chengshi");
		} else if (mapStage == 3) {
			loadMap(mapIndex, "ytj", "wuti02", 0, -280, 383, 262, 5, 3,"chengshi");
		}
		addNpcs(new int[][] {
								{ 6, 228, 178, 0, 0, 0, 0, 0, 1, 0, 0 },
								{ 7, 228, 506, 0, 0,0, 0, 0, 1, 0, 0 },
								{ 11, 430, 346, 0, 0, 0, 0, 0, 1, 0, 0 },
								});
		initNpcs();
		addExits(new int[][] {
								{ 295, 138 },
								{ 577, 210 },
								{ 373, 575 }
								}, "/other/exit");
		addNormalBoxes(new int[][] {
								{ 146, 154 } }, new int[][] { { 1, 12 } }, new int[] { 10 }, "/other/box1");
		addRareBoxes(new int[][] { { 408, 156 } }, new int[][] { { 1, 56 } }, new int[] { 11 }, "/other/box2");
	}

	private void runYtjEvents() {
		switch (getTriggerIndex("shijian")) {
		case 0:
			changeMap(5,0);
			break;
		case 1:
			changeMap(3,2);
			break;
		case 2:
			// The dialog branch runs only when storyProgress is exactly 12 and needsRedraw is
			// false. In that branch it starts dialog 4, stops the world and moves each of the
			// three roles by -16 on x, and no map change happens. Every other case leads to map 1
			// with 0.
			if (Settings.storyProgress==12&&!gameView.needsRedraw) {
				gameView.startDialog(4,0,0,false);
				gameView.world.stop();
				gameView.world.role1.move(-16, 0);
				gameView.world.role2.move(-16, 0);
				gameView.world.role3.move(-16, 0);
			} else
				changeMap(1,0);
			break;
		default:
			break;
		}
	}

	/**
	 * This map has one fixed layout and no chests or monsters. Its seven NPC rows are added before
	 * initNpcs, as in the other loaders.
	 */
	private void loadXyntScene() {
		loadMap(mapIndex, "xynt", "wuti02",  0, -24, 320, 321, 5, 4,"chengshi");
		addExits(new int[][] { { 312, 321 } }, "/other/exit");
		addNpcs(new int[][] { { 1, 319, 143, 4, 0, 0, 0, 0, 1, 0, 2 },
												{ 2, 289, 133, 4, 0, 0, 0, 0, 1, 0, 5 },
												{ 2, 349, 133, 4, 0, 0, 0, 0, 1, 0, 5 },
												{ 2, 259, 193, 7, 0, 0, 0, 0, 1, 0, 9 },
												{ 2, 259, 263, 7, 0, 0, 0, 0, 1, 0, 9 },
												{ 2, 379, 193, 6, 0, 0, 0, 0, 1, 0, 9 },
												{ 2, 379, 263, 6, 0, 0, 0, 0, 1, 0, 9 }
										});
		initNpcs();
	}

	private void runXyntEvents() {
		switch (getTriggerIndex("shijian")) {
		case 0:
			changeMap(4,2);
			break;
		default:
			break;
		}
	}

	/**
	 * Only mapStage 1 and 2 lead to a loadMap call. They match changeMap(6,1) from jyc and
	 * changeMap(6,2) from lhk.
	 */
	private void loadXfScene() {		
		if(mapStage==1){
			loadMap(mapIndex, "xf", "wuti02", 0, -24, 320,  313, 5, 5,"chengshi");
		}else if(mapStage==2){
			loadMap(mapIndex, "xf", "wuti02", 0, -24, 320,  193, 4, 5,"chengshi");
		}
		addExits(new int[][] { { 311, 319 } }, "/other/exit");
		addAnimations(new int[][]{{280,116}},"/map/bagua",80,64,1);
		// The NPC is only added from story progress 18 on; before that, allyLayer has no NPC 0
		// for this map.
		if(Settings.storyProgress>=18){
			addNpcs(new int[][]{
					{23,319,150,0, 0,0,0, 0, 1,-999,-999}});
			
			initNpcs();
			// 剧情进度为18时先隐藏该物件
			if(Settings.storyProgress==18){
				// This relies on the NPC added above being NPC 0 of allyLayer.
				allyLayer.allies[0].sprite.setVisible(false);
			}
		}
	}
	
	private void runXfEvents() {
		switch (getTriggerIndex("shijian")) {
		case 0:
			changeMap(3,3);
			break;
		case 1:
				// Before story progress 18 this area does nothing, so the party stays on this map.
				if(Settings.storyProgress>=18){
					changeMap(7,1);
				}
			break;
		default:
			break;
		}
	}

	/**
	 * Reached with 1 from xf and with 2 from lhunku; any other mapStage skips loadMap.
	 */
	private void loadLhkScene() {
		if (mapStage == 1) {		
			loadMap(mapIndex, "lhk", "wuti02",  0, -24, 388,  313, 5, 6,"dongxue");
		} else if (mapStage == 2) {
			loadMap(mapIndex, "lhk", "wuti02", 0, 0, 320, 145, 4, 6,"dongxue");
		}
		addExits(new int[][] {
										{ 314, 80 },
										 { 376, 337  } 
										}
						, "/other/exit");
		
		addAnimations(new int[][] { { 177, 214 }, { 177, 69 }, { 369, 53 }, { 433, 132 }, { 337, 292 } }, "/other/hy",16,19,4);
		
		addRareBoxes(new int[][] { { 209, 71 } }, new int[][] { { 1, 55 } }, new int[] { 12 }, "/other/box2");
		addMonsters(new int[][] { { 250, 293 }, { 380, 169 }, { 412, 253 } }, "/other/guai");
	}

	private void runLhkEvents() {
		switch (getTriggerIndex("shijian")) {
		case 0:
			// When the second argument is 0, as here and in the calls to maps 1, 2 and 5, the
			// target loader ignores mapStage.
			changeMap(8,0);
			break;
		case 1:
			changeMap(6,2);
			break;
		default:
			break;
		}
	}

	/**
	 * One layout only. Its chests take extra ints 13 to 16, the last ones in the 0-to-16 run.
	 */
	private void loadLhunkuScene() {
		loadMap(mapIndex, "lhunku", "wuti02", 0, -280, 408, 313, 5, 7,"dongxue");
		addExits(new int[][] { { 403, 576 } }, "/other/exit");
		
		addAnimations(new int[][] { { 273, 54 }, { 465, 4 }, { 481, 212 }, { 16, 308 }, { 224, 452 }, { 497, 532 } }, "/other/hy",16,19,4);
		addSavePoints(new int[][] { { 398, 277 } }, "/other/save");
		addNormalBoxes(new int[][] { { 128, 277 }, { 210, 504 } }, new int[][] { { 1, 12 }, { 1, 1 } }, new int[] { 13, 14 }, "/other/box1");
		addRareBoxes(new int[][] { { 162, 41 }, { 466, 281 } }, new int[][] { { 1, 31 }, { 1, 46 } }, new int[] { 15, 16 }, "/other/box2");
		addMonsters(new int[][] { { 102, 135 }, { 259, 168 }, { 97, 363 }, { 227, 545 }, { 461, 359 }, { 283, 306 } }, "/other/guai");
	}

	private void runLhunkuEvents() {
		switch (getTriggerIndex("shijian")) {
		case 0:
			changeMap(7,2);
			break;
		default:
			break;
		}
	}

	@Override
	public void drawScene(Canvas g) {
	}

	// 按地图编号加载场景
	@Override
	public void loadScene() {
		// loadingCount and the loading text are set even when mapIndex is outside 1 to 8, in which
		// case the switch loads nothing.
		loadingCount = 15;
		setLoadingText(new String[] { "加载中,请稍后...", "null", "null" });
		switch (mapIndex) {
		case 1:
			loadHsScene();
			break;
		case 2:
			loadDysScene();
			break;
		case 3:
			loadJycScene();
			break;
		case 4:
			loadYtjScene();
			break;
		case 5:
			loadXyntScene();
			break;
		case 6:
			loadXfScene();
			break;
		case 7:
			loadLhkScene();
			break;
		case 8:
			loadLhunkuScene();
			break;
		default:
			break;
		}
	}

	// 按地图编号处理触发事件
	@Override
	public void handleTrigger() {
		// Uses the same mapIndex numbering as loadScene, so a new map needs a case in both
		// switches.
		switch (mapIndex) {
		case 1:
			runHsEvents();
			break;
		case 2:
			runDysEvents();
			break;
		case 3:
			runJycEvents();
			break;
		case 4:
			runYtjEvents();
			break;
		case 5:
			runXyntEvents();
			break;
		case 6:
			runXfEvents();
			break;
		case 7:
			runLhkEvents();
			break;
		case 8:
			runLhunkuEvents();
			break;
		default:
			break;
		}
	}

	@Override
	public void updateEvents() {
		// stageEvent stays null until initStageEvent has run, and until then this does nothing.
		if (stageEvent != null)
			stageEvent.checkEvents();
	}

	@Override
	public void onSceneEvent() {
	}

	/**
	 * A saved world setting is applied first. storyProgress is then incremented only while
	 * stageScene is null, so only the first call that creates the StageScene raises it. For
	 * example, 12 becomes 13 and stays 13 on later calls. The result is always true.
	 */
	@Override
	public boolean finishStage() {
		if(gameView.world.hasSavedSetting){
			gameView.world.applySetting(false);
		}
		
		if (stageScene == null) {
			Settings.storyProgress++;
			stageScene = new StageScene(this);
		} 
		return true;
	}

	@Override
	public void initNpcs() {
		// Each call discards the previous NpcDialog and builds a new one bound to this scene.
		npcDialog = new NpcDialog(this);
	}

	@Override
	public void initStageEvent() {
		stageEvent = new StageEvent(this);
	}

	@Override
	public void initQuestHints() {
		// Each row pairs a story progress value, written as text and rising from 4 to 24, with its
		// hint string.
		setQuestHints(new String[][]{
				{"4","寻找呼救声来源."},
				{"8","进入洪源城找守城统领."},
				{"12","前往山腰地."},
				{"16","返回洪源城的指挥处."},
				{"18","前往炼阵房."},
				{"20","前往镇元洞."},
				{"24","前往生死窟."},
				});
	}
}
