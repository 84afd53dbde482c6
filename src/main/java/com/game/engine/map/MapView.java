package com.game.engine.map;

import com.game.core.scene.ScriptScene;
import com.game.core.sprite.Sprite;
import com.game.core.util.MathUtil;
import com.game.core.world.NpcHandler;
import com.game.core.world.StageScript;
import com.game.engine.config.GameConfig;
import com.game.engine.data.Console;
import com.game.engine.data.Engine;
import com.game.engine.data.GameDataLoader;
import com.game.engine.data.Settings;
import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;
import com.game.engine.license.LicenseCheck;
import com.game.engine.ui.MessageBox;
import com.game.engine.ui.UiDraw;
import com.game.engine.world.World;
import com.velroZa.GameMap.GameMap;
import com.velroZa.GameMap.MapRender;
import com.velroZa.lGame.lLayer;

import zenmeRix.main.GameView;
import zenmeRix.main.SceneListener;

/**
 * A map scene: the map (camera, a GameMap whose x, y are the scroll, at most 0), the party of
 * GameView.world walking on it, and the layers of things on it: exits, save points, chests (opened
 * once, remembered in GameView.savedFlags by chest id), wandering monsters (touching one starts a
 * battle), NPCs to talk to, animations, the story's actors and markers, and the story's cutscene
 * (a ScriptScene) while one plays. The SceneListener (MapScene) says what each map holds.
 * <p>
 * GameView paints it every frame of its state 0; each such frame moves the party and the monsters,
 * fires the event area the party walks into ("shijian" layer: SceneListener.handleTrigger) and runs
 * the story. FIRE (or the confirm button) talks to the NPC, opens the chest or uses the save point
 * the leader faces; the left soft key (or the status button) opens the status screen (state 5), '#'
 * (map button) the mini-map (state 21), '*' (hint button) the quest hint, '0' (extra button) the
 * store (state 14). Sprites of exits, save points, chests and markers have their top-left corner at
 * their position, those of NPCs and monsters their feet (as the heroes').
 */
public abstract class MapView implements MapRender {
	/** GameView's "no input" key and pointer value. */
	public static final int NONE = -999;
	/** The data layer of event areas. */
	public static final String EVENT_LAYER = "shijian";
	/** How far a monster wanders from its place; silver a level that a full heal costs. */
	static final int ROAM = 48, HEAL_PRICE = 10;
	/**
	 * These are compared with key codes, since J2ME gives '*', '#' and '0' their character codes.
	 */
	static final int KEY_HINT = '*', KEY_MAP = '#', KEY_STORE = '0';
	/**
	 * Indexed by Item.value: 0 moves y + 1, 1 moves y - 1, 2 moves x - 1, 3 moves x + 1, and 4
	 * does not move.
	 */
	static final int[] DX = { 0, 0, -1, 1, 0 }, DY = { 1, -1, 0, 0, 0 };

	/** A thing on the map and its state. */
	public static class Item {
		public Sprite sprite;
		/** Monsters: where they stand (the sprite follows). */
		public int x, y;
		/** Monsters and wandering NPCs: the direction they walk (World.DOWN..RIGHT), 4 standing. */
		public int value = 4;
		/** Monsters: not yet fought; markers: shown at this story progress. */
		public boolean active = true;
		/** Chests: the chest id; markers: the story progress they show at. */
		public int id;
		/** Chests {count, item id}; NPCs their addNpcs row; monsters {home x, home y}. */
		int[] data;
		boolean feet;
		ImageSprite image;

		Item(Sprite sprite, int x, int y, boolean feet) {
			this.sprite = sprite;
			this.x = x;
			this.y = y;
			this.feet = feet;
			// Animations have no sprite and draw from image instead.
			if (sprite != null) {
				sprite.setPosition(x, y);
			}
		}

		/** The area its sprite takes on the map {x, y, w, h}. */
		int[] box() {
			int w = sprite.getWidth(), h = sprite.getHeight();
			// Feet items are anchored at their bottom middle: a 16 x 24 NPC at (100, 200) takes
			// {92, 176, 16, 24}.
			return feet ? new int[] { sprite.getX() - w / 2, sprite.getY() - h, w, h }
					: new int[] { sprite.getX(), sprite.getY(), w, h };
		}
	}

	/** The NPCs, in addNpcs order. */
	public static class AllyLayer {
		public Item[] allies;
	}

	public static class MonsterLayer {
		public Item[] monsters;
	}

	public static class BoxLayer {
		public Item[] boxes;
	}

	/** The story's actors, by placeActors row. */
	public static class ActorLayer {
		public Sprite[] sprites;

		public void setActive(int index, boolean active) {
			sprites[index].setVisible(active);
		}
	}

	public GameView gameView;
	/** The map (1-8) and its entry (which loader and start point MapScene uses). */
	public int mapIndex, mapStage;
	/** False: the map takes no input until its next frame (GameScene sets it after the status screen). */
	public boolean enabled = true;
	/** The store opened from the map shows (GameView clears it). */
	public boolean storeShown;
	/** The cutscene sets it when it is over. */
	public boolean finished;
	/** Frames the loading text shows after a load. */
	public int loadingCount;
	public GameMap camera;
	public AllyLayer allyLayer;
	public MonsterLayer monsterLayer;
	public BoxLayer boxLayer, extraBoxLayer;
	public ActorLayer actors;
	public NpcHandler npcDialog;
	public StageScript stageEvent;
	/** The cutscene playing, or null. */
	public ScriptScene stageScene;
	private SceneListener listener;
	private Item[] exits, savePoints, markers, animations;
	private String[] loadingText;
	private String[][] questHints;
	private int lastTrigger = NONE;
	private boolean storyStart, paused;
	private int nextMap = NONE, nextStage;
	private final MessageBox messageBox = new MessageBox();
	private String message, question;
	private int menu = -1, healCost;

	public MapView(GameView gameView) {
		this.gameView = gameView;
	}

	public void setSceneListener(SceneListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads map mapIndex at entry mapStage: the listener's map and layers, then the story of the
	 * current progress (unless GameConfig.debugStory) and the quest hints.
	 */
	public void load() {
		// release comes first, so no layer or cutscene of the previous map is left. loadScene then
		// builds what setupStory and the later calls use.
		release();
		listener.loadScene();
		setupStory();
		listener.initQuestHints();
		listener.onSceneEvent();
	}

	/** The story's actors and markers for the current progress; it may start the next stage. */
	private void setupStory() {
		// Cleared on each call, so actors and markers belong only to the current progress.
		actors = null;
		markers = null;
		storyStart = false;
		lastTrigger = NONE;
		if (!GameConfig.debugStory) {
			listener.initStageEvent();
			// stageEvent is used right after initStageEvent, so that call must leave it set.
			stageEvent.setupStage();
		}
	}

	/**
	 * Loads /map/name.map, drawing the sprites over the layers up to splitLayer; scrolls to
	 * (originX, originY) and puts the party at the screen point (startX, startY), facing
	 * direction % 4 (4-7: down, up, left, right). area (mapIndex - 1) is not needed here. music is
	 * the map's /music/music.mid, started when the loading overlay closes.
	 */
	public void loadMap(int mapIndex, String name, String splitLayer, int originX, int originY, int startX,
			int startY, int direction, int area, String music) {
		this.mapIndex = mapIndex;
		camera = new GameMap(true, splitLayer);
		try {
			camera.load("/map", name + ".map");
		} catch (Exception e) {
			// A failed load is rethrown unchecked, keeping its cause.
			throw new IllegalStateException(e.getMessage(), e);
		}
		camera.setRenderer(this);
		camera.setShowAllLayers(GameConfig.debugMap);
		camera.scrollTo(originX, originY);
		World world = gameView.world;
		World.Hero[] heroes = { world.role1, world.role2, world.role3 };
		for (int i = 0; i < heroes.length; i++) {
			if (heroes[i] != null) {
				// Heroes stand at map points. With a scroll of at most 0, startX - originX turns a
				// screen point into a map point: screen 120 at scroll -200 is map x 320.
				heroes[i].setPosition(startX - originX, startY - originY);
				// Directions 4-7 give the same facings as 0-3.
				heroes[i].setDirection(direction % 4);
				heroes[i].setVisible(true);
			}
		}
		world.stop();
		gameView.midlet.playMusic(music, true);
	}

	/** One sprite per position, sharing the sheet loaded from path (.sprite and .png). */
	private static Item[] items(int[][] positions, String path, boolean feet) {
		Item[] items = new Item[positions.length];
		Sprite first = new Sprite(path + ".sprite", path + ".png");
		for (int i = 0; i < items.length; i++) {
			// Only the first sprite reads the files, and the others copy it.
			items[i] = new Item(i == 0 ? first : new Sprite(first), positions[i][0], positions[i][1], feet);
		}
		return items;
	}

	public void addExits(int[][] positions, String path) {
		exits = items(positions, path, false);
	}

	public void addSavePoints(int[][] positions, String path) {
		savePoints = items(positions, path, false);
	}

	/** Chests: contents[i] = {count, item id}, ids[i] the chest's id among all maps. */
	public void addNormalBoxes(int[][] positions, int[][] contents, int[] ids, String path) {
		boxLayer = new BoxLayer();
		boxLayer.boxes = boxes(positions, contents, ids, path);
	}

	/** Chests named 乾坤箱 instead of 宝箱. */
	public void addRareBoxes(int[][] positions, int[][] contents, int[] ids, String path) {
		extraBoxLayer = new BoxLayer();
		extraBoxLayer.boxes = boxes(positions, contents, ids, path);
	}

	/** A chest's sprite shows its first frame closed, its last open. */
	private Item[] boxes(int[][] positions, int[][] contents, int[] ids, String path) {
		Item[] boxes = items(positions, path, false);
		for (int i = 0; i < boxes.length; i++) {
			boxes[i].data = contents[i];
			boxes[i].id = ids[i];
			// A chest opened on any earlier visit shows its last frame. Every chest id must be a
			// valid index into savedFlags.
			boxes[i].sprite.setFrame(gameView.savedFlags[ids[i]] ? boxes[i].sprite.getFrameCount() - 1 : 0);
		}
		return boxes;
	}

	public void addMonsters(int[][] positions, String path) {
		monsterLayer = new MonsterLayer();
		monsterLayer.monsters = items(positions, path, true);
		for (int i = 0; i < positions.length; i++) {
			// The two-number row becomes the monster's home. Rows of exactly two numbers make
			// wander use ROAM, while longer rows are read as an NPC area.
			monsterLayer.monsters[i].data = positions[i];
		}
	}

	/**
	 * NPCs, one row each: {sprite (/npc/n), x, y, action, area x, y, w, h, wanders (0: within that
	 * area; else stands), -, -}.
	 */
	public void addNpcs(int[][] rows) {
		allyLayer = new AllyLayer();
		allyLayer.allies = new Item[rows.length];
		for (int i = 0; i < rows.length; i++) {
			Item npc = new Item(new Sprite("/npc/" + rows[i][0] + ".sprite", "/npc/" + rows[i][0] + ".png"),
					rows[i][1], rows[i][2], true);
			npc.sprite.setAnimation(rows[i][3]);
			npc.data = rows[i];
			allyLayer.allies[i] = npc;
		}
	}

	/** Looping animations from an image strip (path.png) of frames frameWidth x frameHeight. */
	public void addAnimations(int[][] positions, String path, int frameWidth, int frameHeight, int frames) {
		ImageSprite image = MathUtil.loadImage(path);
		animations = new Item[positions.length];
		for (int i = 0; i < positions.length; i++) {
			animations[i] = new Item(null, positions[i][0], positions[i][1], false);
			animations[i].image = image;
			animations[i].data = new int[] { frameWidth, frameHeight, frames };
		}
	}

	/** Story markers: marker i shows while the story progress is ids[i]. */
	public void addMarkers(int[][] positions, int[] ids, String path) {
		markers = items(positions, path, false);
		for (int i = 0; i < ids.length; i++) {
			markers[i].id = ids[i];
			// Each marker's active is set only here, from the progress at the moment of this call.
			markers[i].active = ids[i] == Settings.storyProgress;
		}
	}

	/**
	 * The story's actors, one row each: {type, x, y, action[, -, -]}, of sprite /npc/n for type n or
	 * -n (the sign and the last two numbers are not needed here).
	 */
	public void placeActors(int[][] rows) {
		actors = new ActorLayer();
		actors.sprites = new Sprite[rows.length];
		for (int i = 0; i < rows.length; i++) {
			String path = "/npc/" + Math.abs(rows[i][0]);
			Sprite actor = new Sprite(path + ".sprite", path + ".png");
			actor.setPosition(rows[i][1], rows[i][2]);
			actor.setAnimation(rows[i][3]);
			actors.sprites[i] = actor;
		}
	}

	/** The index of the area of data layer layer that the leader stands in, or -1. */
	public int getTriggerIndex(String layer) {
		World.Hero leader = gameView.world.role1;
		int[] body = GameConfig.bodyRects[0];
		// The leader's body rectangle (bodyRects[0], relative to the hero's position) is tested
		// against the layer.
		return camera.getDataValue(layer, leader.getX() + body[0], leader.getY() + body[1], body[2], body[3]);
	}

	/**
	 * Leaves for map map at entry stage at the end of this frame, through GameView's loading overlay
	 * (which calls load). A cutscene playing ends with it.
	 */
	public void changeMap(int map, int stage) {
		// The move is only recorded here. paint switches maps after this frame is drawn, so the
		// rest of the frame still runs on the old map.
		nextMap = map;
		nextStage = stage;
	}

	/** The lines shown while loadingCount counts down after a load ("null" lines are left out). */
	public void setLoadingText(String[] lines) {
		loadingText = lines;
	}

	/** Rows {story progress, hint}: the hint key shows the last row at or below the progress. */
	public void setQuestHints(String[][] rows) {
		questHints = rows;
	}

	/**
	 * Starts the story stage of the current progress on the next frame (SceneListener.finishStage).
	 * StageEvent calls it with true when a map loads and with false in the stage's event area; both
	 * start the stage.
	 */
	public void setScriptActive(boolean onLoad) {
		storyStart = true;
	}

	/** A paused map (while a cutscene plays) neither moves the party nor fires events. */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/** True while input is not the party's: a box, menu, cutscene or loading text shows. */
	public boolean busy() {
		return !enabled || loadingCount > 0 || paused || stageScene != null || message != null || question != null
				|| menu >= 0 || npcDialog != null && npcDialog.isTalking();
	}

	/** True on one of the map's touch buttons (confirm, back, hint, map, status, extra). */
	public boolean onButton(int x, int y) {
		int[][] buttons = { GameConfig.touchConfirm, GameConfig.touchBack, GameConfig.touchHint, GameConfig.touchMap,
				GameConfig.touchStatus, GameConfig.touchExtra };
		for (int i = 0; i < buttons.length; i++) {
			if (MathUtil.hitTest(x, y, buttons[i], false)) {
				return true;
			}
		}
		return false;
	}

	/** Runs a frame of the map (only in GameView's state 0) and draws it. */
	public void paint(Canvas g) {
		// The clip is reset first, so a clip left by another screen cannot cut the frame.
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		if (loadingCount > 0) {
			// It counts down one per painted frame, and until it reaches 0 the map neither updates
			// nor draws.
			loadingCount--;
			g.setColor(0);
			g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			g.setColor(GameConfig.textColor);
			g.setFont(GameConfig.font);
			for (int i = 0; loadingText != null && i < loadingText.length; i++) {
				// A literal "null" line is skipped but keeps its row, so the lines after it stay
				// in place.
				if (!"null".equals(loadingText[i])) {
					g.drawString(loadingText[i], GameConfig.screenWidth / 2,
							GameConfig.screenHeight / 2 + i * (GameConfig.font.getHeight() + 4), Canvas.TOP | Canvas.HCENTER);
				}
			}
			return;
		}
		// update runs only in the main state outside a modal. In other states the map is still
		// drawn, but frozen.
		boolean live = gameView.state == gameView.STATE_MAIN && !gameView.inModal;
		if (live) {
			update();
		}
		camera.draw(g);
		// camera.draw calls render, which sets its own clip, so the clip is reset again.
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		// The cutscene runs after the map is drawn, so its drawing sits on top. When run sets
		// finished, the cutscene ends in the same frame.
		if (stageScene != null && live) {
			stageScene.run(g);
			if (finished) {
				endStage();
			}
		}
		listener.drawScene(g);
		if (npcDialog != null) {
			npcDialog.paint(g);
		}
		drawBoxes(g);
		gameView.drawHud(g);
		if (nextMap != NONE) {
			// closeStage comes first, so a cutscene still playing counts as done and the story
			// moves on. inModal then hands over to GameView's loading overlay, which loads
			// mapIndex at mapStage.
			closeStage();
			gameView.world.stop();
			mapIndex = nextMap;
			mapStage = nextStage;
			nextMap = NONE;
			gameView.inModal = true;
		}
	}

	private void update() {
		// This is set back each live frame, so enabled = false blocks input only until the next
		// update.
		enabled = true;
		if (busy()) {
			return;
		}
		// The stage starts on the frame after the request, and that frame does nothing else. If
		// finishStage returns true and a scene is set, the map pauses and the cutscene starts.
		if (storyStart) {
			storyStart = false;
			if (listener.finishStage() && stageScene != null) {
				paused = true;
				gameView.world.stop();
				stageScene.init();
			}
			return;
		}
		World world = gameView.world;
		world.update(camera);
		follow(world.role1);
		if (allyLayer != null) {
			for (int i = 0; i < allyLayer.allies.length; i++) {
				Item npc = allyLayer.allies[i];
				// data[8] == 0 marks a wandering NPC. On a turn its animation follows the new
				// direction, or goes back to the row's action while it stands.
				if (npc.data[8] == 0 && wander(npc, npc.sprite.getX(), npc.sprite.getY())) {
					npc.sprite.setAnimation(npc.value < 4 ? npc.value : npc.data[3]);
				}
			}
		}
		// Once a battle starts, the frame ends before events, so an event area never fires in the
		// same frame as a battle.
		if (monsterLayer != null && moveMonsters(world)) {
			return;
		}
		int trigger = getTriggerIndex(EVENT_LAYER);
		// It fires only on entering a new area: never on the first frame after a load or story
		// setup (lastTrigger NONE), never while staying in one area, and never when stepping out
		// into none (-1).
		if (lastTrigger != NONE && trigger >= 0 && trigger != lastTrigger) {
			listener.handleTrigger();
		}
		lastTrigger = trigger;
		listener.updateEvents();
	}

	/** Keeps the leader in the middle of the screen, as far as the map reaches. */
	private void follow(Sprite leader) {
		// The scroll is clamped to [screenWidth - map width, 0], so no map edge enters the screen.
		// With a 240 screen and a 640 map, a leader at 500 gives 120 - 500 = -380, and at 600 the
		// scroll stops at -400.
		int x = Math.max(GameConfig.screenWidth - camera.width, Math.min(0, GameConfig.screenWidth / 2 - leader.getX()));
		int y = Math.max(GameConfig.screenHeight - camera.height, Math.min(0, GameConfig.screenHeight / 2 - leader.getY()));
		// A jump of more than one tile scrolls at once, and smaller changes go through scrollX and
		// scrollY.
		if (Math.abs(x - camera.x) > camera.tileWidth || Math.abs(y - camera.y) > camera.tileHeight) {
			camera.scrollTo(x, y);
			return;
		}
		if (x != camera.x) {
			camera.scrollX(x - camera.x);
		}
		if (y != camera.y) {
			camera.scrollY(y - camera.y);
		}
	}

	/**
	 * Now and then picks a new direction for the walker (or none); steps a pixel that way unless it
	 * meets a wall or leaves its area (NPCs: their row's area; monsters: ROAM around home). True
	 * when the direction changed.
	 */
	private boolean wander(Item walker, int x, int y) {
		boolean turned = MathUtil.randomInt(0, 20) == 0;
		if (turned) {
			walker.value = MathUtil.randomInt(0, 5);
		}
		int nx = x + DX[walker.value], ny = y + DY[walker.value];
		int[] d = walker.data;
		// Rows longer than 2 are NPC rows with an area {x, y, w, h} at 4-7, edges included.
		// Two-number rows are monster homes, and the monster may roam ROAM pixels each way.
		boolean inside = d.length > 2 ? nx >= d[4] && nx <= d[4] + d[6] && ny >= d[5] && ny <= d[5] + d[7]
				: Math.abs(nx - d[0]) <= ROAM && Math.abs(ny - d[1]) <= ROAM;
		// The 16 x 8 box reaching 8 pixels left of and above the new point must not meet a wall,
		// or the walker stays put.
		if (inside && !camera.collidesRect(nx - 8, ny - 8, 16, 8)) {
			walker.sprite.setPosition(nx, ny);
		}
		return turned;
	}

	/** Moves the monsters; true when one touches the leader and its battle starts. */
	private boolean moveMonsters(World world) {
		for (int i = 0; i < monsterLayer.monsters.length; i++) {
			Item monster = monsterLayer.monsters[i];
			if (!monster.active) {
				continue;
			}
			// x and y are the monster's true place. The sprite is put there before wander and read
			// back after it.
			monster.sprite.setPosition(monster.x, monster.y);
			wander(monster, monster.x, monster.y);
			monster.x = monster.sprite.getX();
			monster.y = monster.sprite.getY();
			// Monsters are touched with bodyRects[1], while event areas use bodyRects[0].
			if (!GameConfig.debugEnemies && touches(world.role1, GameConfig.bodyRects[1], monster.box())) {
				// GameView's modal in state 3 saves the map (captureGameState) and opens the battle.
				monster.active = false;
				Engine.counters[0]++;
				world.stop();
				gameView.state = gameView.STATE_MENU;
				gameView.inModal = true;
				return true;
			}
		}
		return false;
	}

	static boolean touches(Sprite hero, int[] rect, int[] box) {
		return lLayer.overlaps(hero.getX() + rect[0], hero.getY() + rect[1], rect[2], rect[3], box[0], box[1], box[2], box[3]);
	}

	/** Ends the cutscene: the story moves on and the map's story is set up for the new progress. */
	private void endStage() {
		closeStage();
		World world = gameView.world;
		World.Hero[] heroes = { world.role1, world.role2, world.role3 };
		for (int i = 0; i < heroes.length; i++) {
			if (heroes[i] != null) {
				heroes[i].setVisible(true);
			}
		}
		setupStory();
	}

	/** Drops the cutscene, if one plays, and moves the story on. */
	private void closeStage() {
		if (stageScene != null) {
			stageScene.dispose();
			stageScene.release();
			stageScene = null;
			// Progress rises one step for each cutscene closed, whether it finished or the map
			// changed while it played.
			Settings.storyProgress++;
		}
		finished = false;
		paused = false;
	}

	/** Draws the sprites between the map's lower and upper layers (GameMap's renderer). */
	public void render(Canvas g, int offsetX, int offsetY) {
		g.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		drawItems(g, exits, offsetX, offsetY, true);
		drawItems(g, savePoints, offsetX, offsetY, true);
		if (boxLayer != null) {
			drawItems(g, boxLayer.boxes, offsetX, offsetY, false);
		}
		if (extraBoxLayer != null) {
			drawItems(g, extraBoxLayer.boxes, offsetX, offsetY, false);
		}
		for (int i = 0; animations != null && i < animations.length; i++) {
			Item a = animations[i];
			// The animation advances one frame per render. Frames sit left to right in the strip,
			// with frame k at x = k * frameWidth.
			a.value = (a.value + 1) % a.data[2];
			g.drawRegion(a.image, a.value * a.data[0], 0, a.data[0], a.data[1], 0, a.x + offsetX, a.y + offsetY,
					Canvas.TOP | Canvas.LEFT);
		}
		drawItems(g, markers, offsetX, offsetY, true);
		if (allyLayer != null) {
			drawItems(g, allyLayer.allies, offsetX, offsetY, true);
		}
		if (monsterLayer != null) {
			drawItems(g, monsterLayer.monsters, offsetX, offsetY, true);
		}
		for (int i = 0; actors != null && i < actors.sprites.length; i++) {
			// Actors animate every frame, even while they are hidden.
			actors.sprites[i].nextFrame();
			drawSprite(g, actors.sprites[i], offsetX, offsetY);
		}
		if (stageScene != null) {
			stageScene.drawEffects(g, offsetX, offsetY);
		}
		World world = gameView.world;
		// role3 is drawn first, so the leader ends up on top.
		Sprite[] heroes = { world.role3, world.role2, world.role1 };
		for (int i = 0; i < heroes.length; i++) {
			if (heroes[i] != null) {
				drawSprite(g, heroes[i], offsetX, offsetY);
			}
		}
	}

	private static void drawItems(Canvas g, Item[] items, int offsetX, int offsetY, boolean animate) {
		for (int i = 0; items != null && i < items.length; i++) {
			if (items[i].active) {
				if (animate) {
					items[i].sprite.nextFrame();
				}
				drawSprite(g, items[i].sprite, offsetX, offsetY);
				if (GameConfig.debugShowIds) {
					g.setColor(0xffffff);
					g.drawString(String.valueOf(items[i].id), items[i].sprite.getX() + offsetX,
							items[i].sprite.getY() + offsetY, Canvas.BOTTOM | Canvas.LEFT);
				}
			}
		}
	}

	/** Draws a sprite whose position is a map point, with the map scrolled by (offsetX, offsetY). */
	public static void drawSprite(Canvas g, Sprite sprite, int offsetX, int offsetY) {
		// The sprite's position stays a map point. It is shifted by the scroll only while drawing
		// and then shifted back.
		sprite.move(offsetX, offsetY);
		sprite.draw(g);
		sprite.move(-offsetX, -offsetY);
	}

	/** The talk box across the bottom of the screen, with the speaker's name box when there is one. */
	public static void drawTalk(Canvas g, String name, String text) {
		g.setFont(GameConfig.font);
		UiDraw.drawDialogBox(g, 0);
		if (name != null && name.length() > 0) {
			UiDraw.drawNameBox(g, name, false);
		}
		drawMarkedText(g, text, 6, GameConfig.screenHeight - UiDraw.dialogHeight() + 6, GameConfig.screenWidth - 12);
	}

	/** Text from (x, y), wrapped at width: '+' turns it red, '#' back, '/' starts a new line. */
	public static void drawMarkedText(Canvas g, String text, int x, int y, int width) {
		int cx = x, lineHeight = GameConfig.font.getHeight() + 2;
		g.setColor(GameConfig.textColor);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Colour marks are never drawn. '/' only breaks the line.
			if (c == '+') {
				g.setColor(0xff0000);
			} else if (c == '#') {
				g.setColor(GameConfig.textColor);
			} else {
				// The text wraps before any character that would pass the right edge.
				if (c == '/' || cx + GameConfig.font.charWidth(c) > x + width) {
					cx = x;
					y += lineHeight;
				}
				if (c != '/') {
					g.drawChar(c, cx, y, Canvas.TOP | Canvas.LEFT);
					cx += GameConfig.font.charWidth(c);
				}
			}
		}
	}

	/** The message, the heal question or the save point's menu, whichever shows. */
	private void drawBoxes(Canvas g) {
		if (message != null) {
			if (messageBox.show(message, g, false)) {
				message = null;
				// The box is reset, so the next message starts from its beginning.
				messageBox.init();
			}
		} else if (question != null) {
			messageBox.show(question, g, false);
			g.setColor(GameConfig.textColor);
			g.drawString(GameConfig.savePointTexts[3], 4, GameConfig.screenHeight - 4, Canvas.BOTTOM | Canvas.LEFT);
			g.drawString(GameConfig.savePointTexts[4], GameConfig.screenWidth - 4, GameConfig.screenHeight - 4,
					Canvas.BOTTOM | Canvas.RIGHT);
		} else if (menu >= 0) {
			String[] texts = GameConfig.savePointTexts;
			// menu 0 and 1 show as rows 1 and 2. Row 0 is the title in angle brackets.
			drawMenu(g, new String[] { "<" + texts[0] + ">", texts[1], texts[2] }, menu + 1);
		}
	}

	/** Three rows in a box at the middle of the screen, row selected highlighted. */
	public static void drawMenu(Canvas g, String[] rows, int selected) {
		int lineHeight = GameConfig.font.getHeight() + 6, w = 200, h = 3 * lineHeight + 12;
		int x = (GameConfig.screenWidth - w) / 2, y = (GameConfig.screenHeight - h) / 2;
		g.setColor(GameConfig.colors[0]);
		g.fillRect(x, y, w, h);
		UiDraw.drawFrame(g, x, y, w, h, false);
		for (int i = 0; i < 3; i++) {
			g.setColor(i == selected ? GameConfig.highlightColor : GameConfig.textColor);
			g.drawString(rows[i], GameConfig.screenWidth / 2, y + 6 + i * lineHeight, Canvas.TOP | Canvas.HCENTER);
		}
	}

	/** The row of drawMenu's box at screen height y. */
	public static int menuRow(int y) {
		int lineHeight = GameConfig.font.getHeight() + 6;
		// This is drawMenu's layout in reverse. Integer division truncates toward zero, so a tap
		// just above row 0 still counts as row 0, and only rows 1 and 2 act.
		return (y - (GameConfig.screenHeight - 3 * lineHeight - 12) / 2 - 6) / lineHeight;
	}

	public void onKeyPressed(int key) {
		if (key == NONE || !enabled || loadingCount > 0) {
			return;
		}
		// The left soft key confirms inside boxes and menus, but on the free map it opens the
		// status screen.
		boolean confirm = key == GameConfig.KEY_FIRE || key == GameConfig.KEY_NUM5 || key == GameConfig.keyLeftSoft;
		// Only the topmost of cutscene, message, question, menu and talk gets the key, in that
		// order.
		if (stageScene != null) {
			stageScene.keyPressed(key);
		} else if (message != null) {
			messageBox.onKeyPressed(key);
		} else if (question != null) {
			if (confirm || key == GameConfig.keyRightSoft) {
				answer(confirm);
			}
		} else if (menu >= 0) {
			if (key == GameConfig.KEY_UP || key == GameConfig.KEY_NUM2 || key == GameConfig.KEY_DOWN
					|| key == GameConfig.KEY_NUM8) {
				// With two entries, up and down both switch between 0 and 1.
				menu = 1 - menu;
			} else if (confirm) {
				choose(menu);
			} else if (key == GameConfig.keyRightSoft) {
				menu = -1;
			}
		} else if (npcDialog != null && npcDialog.isTalking()) {
			npcDialog.keyPressed(key, confirm);
		} else if (!paused) {
			if (key == GameConfig.KEY_FIRE || key == GameConfig.KEY_NUM5) {
				interact();
			} else if (key == GameConfig.keyLeftSoft) {
				open(gameView.STATE_BATTLE);
			} else if (key == KEY_HINT) {
				showHint();
			} else if (key == KEY_MAP) {
				open(gameView.STATE_HELP);
			} else if (key == KEY_STORE) {
				open(gameView.STATE_SCORE);
			}
		}
	}

	public void onPointerPressed(int x, int y) {
		if (x == NONE || !enabled || loadingCount > 0) {
			return;
		}
		boolean back = MathUtil.hitTest(x, y, GameConfig.touchBack, false);
		if (stageScene != null) {
			stageScene.pointerPressed(x, y);
		} else if (message != null) {
			messageBox.onPointerPressed(x, y);
		} else if (question != null) {
			if (back || MathUtil.hitTest(x, y, GameConfig.touchConfirm, false)) {
				// Back answers no, and confirm answers yes.
				answer(!back);
			}
		} else if (menu >= 0) {
			int row = menuRow(y);
			if (back) {
				menu = -1;
			} else if (row == 1 || row == 2) {
				choose(row - 1);
			}
		} else if (npcDialog != null && npcDialog.isTalking()) {
			npcDialog.pointerPressed(x, y, back);
		} else if (!paused) {
			if (MathUtil.hitTest(x, y, GameConfig.touchConfirm, false)) {
				interact();
			} else if (MathUtil.hitTest(x, y, GameConfig.touchStatus, false)) {
				open(gameView.STATE_BATTLE);
			} else if (MathUtil.hitTest(x, y, GameConfig.touchHint, false)) {
				showHint();
			} else if (MathUtil.hitTest(x, y, GameConfig.touchMap, false)) {
				open(gameView.STATE_HELP);
			} else if (MathUtil.hitTest(x, y, GameConfig.touchExtra, false)) {
				open(gameView.STATE_SCORE);
			}
		}
	}

	/** Leaves the map for the status screen (5), the mini-map (21) or the store (14). */
	private void open(int state) {
		gameView.world.stop();
		// Only the store sets returnState to bring the game back to the map.
		if (state == gameView.STATE_SCORE) {
			storeShown = true;
			gameView.returnState = gameView.STATE_MAIN;
		}
		gameView.state = state;
	}

	private void showHint() {
		// The search runs from the last row down, so the first row at or below the progress wins,
		// and rows must rise in progress. With no match, nothing shows.
		for (int i = questHints == null ? -1 : questHints.length - 1; i >= 0; i--) {
			if (Integer.parseInt(questHints[i][0]) <= Settings.storyProgress) {
				message = questHints[i][1];
				return;
			}
		}
	}

	/** FIRE: talks to the NPC, opens the chest or uses the save point that the leader faces. */
	private void interact() {
		World.Hero leader = gameView.world.role1;
		int d = leader.getDirection();
		// The probe is the rectangle in front of the leader, entry [1] of the set for the way it
		// faces.
		int[] probe = (d == World.UP ? GameConfig.headRects : d == World.DOWN ? GameConfig.footRects
				: d == World.LEFT ? GameConfig.leftRects : GameConfig.rightRects)[1];
		// NPCs come before chests, and chests before save points. The first one touched ends the
		// search.
		for (int i = 0; allyLayer != null && i < allyLayer.allies.length; i++) {
			if (touches(leader, probe, allyLayer.allies[i].box())) {
				npcDialog.talk(mapIndex, i);
				return;
			}
		}
		BoxLayer[] layers = { boxLayer, extraBoxLayer };
		for (int k = 0; k < layers.length; k++) {
			for (int i = 0; layers[k] != null && i < layers[k].boxes.length; i++) {
				if (touches(leader, probe, layers[k].boxes[i].box())) {
					// chestTexts[2] names normal chests, and chestTexts[3] names rare ones.
					openBox(layers[k].boxes[i], GameConfig.chestTexts[2 + k]);
					return;
				}
			}
		}
		for (int i = 0; savePoints != null && i < savePoints.length; i++) {
			if (touches(leader, probe, savePoints[i].box())) {
				menu = 0;
				return;
			}
		}
	}

	/** Opens a chest once: its items go to the bag, unless a piece of equipment finds the bag full. */
	private void openBox(Item box, String name) {
		int count = box.data[0], item = box.data[1];
		if (gameView.savedFlags[box.id]) {
			message = GameConfig.chestTexts[0];
		} else if (Console.getItemType(item) == 2 && Console.noRoomFor(item)) {
			message = GameConfig.chestTexts[4];
		} else {
			for (int i = 0; i < count; i++) {
				Console.addItem(String.valueOf(item));
			}
			// The flag is set only after the items are added, so a full bag leaves the chest
			// closed for later.
			gameView.savedFlags[box.id] = true;
			box.sprite.setFrame(box.sprite.getFrameCount() - 1);
			Engine.counters[1]++;
			message = name + "\n" + GameConfig.chestTexts[1] + GameDataLoader.items[item][1] + "x" + count;
		}
	}

	/**
	 * The save point's menu: 0 restores every hero's life and 真气 (free below an average level of
	 * 10, else HEAL_PRICE silver a level, asked first), 1 saves the game.
	 */
	private void choose(int option) {
		String[] texts = GameConfig.savePointTexts;
		menu = -1;
		if (option == 1) {
			new LicenseCheck(gameView).save();
			message = texts[11];
			return;
		}
		World world = gameView.world;
		int[] units = { world.member1Id, world.member2Id, world.member3Id };
		int count = world.getMemberCount(), levels = 0;
		boolean full = true;
		for (int i = 0; i < count; i++) {
			// full stays true only if every party member has both life and 真气 at their maximum.
			full &= Engine.currentHp[units[i]] >= Engine.getMaxHp(units[i]) && Engine.mp[units[i]] >= Engine.getMaxMp(units[i]);
			levels += Engine.getLevel(units[i]);
		}
		if (full) {
			message = texts[5];
		} else if (levels / count < 10) {
			restore();
			message = texts[6] + "\n" + texts[9];
		} else {
			// The cost is kept here, so answer charges the amount that was asked.
			healCost = levels / count * HEAL_PRICE;
			question = texts[7] + healCost + texts[8];
		}
	}

	private void answer(boolean yes) {
		question = null;
		// If money is short, the heal does not happen and a text says so. A "no" closes without
		// any message.
		if (yes && Engine.money >= healCost) {
			Engine.money -= healCost;
			restore();
			message = GameConfig.savePointTexts[9];
		} else if (yes) {
			message = GameConfig.savePointTexts[10];
		}
	}

	private void restore() {
		World world = gameView.world;
		int[] units = { world.member1Id, world.member2Id, world.member3Id };
		for (int i = 0; i < world.getMemberCount(); i++) {
			Engine.currentHp[units[i]] = Engine.getMaxHp(units[i]);
			Engine.mp[units[i]] = Engine.getMaxMp(units[i]);
		}
	}

	/** Frees the map and its layers. */
	public void release() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
		if (stageScene != null) {
			stageScene.release();
			stageScene = null;
		}
		// The listener's dialog, stage event and all layers are dropped, so load has to build them
		// again.
		finished = paused = false;
		allyLayer = null;
		monsterLayer = null;
		boxLayer = extraBoxLayer = null;
		actors = null;
		exits = savePoints = markers = animations = null;
		npcDialog = null;
		stageEvent = null;
		message = question = null;
		menu = -1;
	}
}
