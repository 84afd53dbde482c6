package com.game.core.scene;

import com.game.core.sprite.Sprite;
import com.game.core.util.MathUtil;
import com.game.engine.config.GameConfig;
import com.game.engine.data.Settings;
import com.game.engine.graphics.Canvas;
import com.game.engine.license.LicenseCheck;
import com.game.engine.map.MapView;
import com.game.engine.ui.MessageBox;
import com.game.engine.ui.UiDraw;
import com.game.engine.world.World;

import com.game.engine.graphics.ImageSprite;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.microedition.enhance.MIDPHelper;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * A cutscene on the map: a step machine (step) that the subclass runs in update once a frame, with
 * the helpers below to move the party and the story's actors, play effects and talk. MapView runs
 * it through run while it plays, and ends it when the subclass sets view.finished.
 * <p>
 * Ids: a party member is 1-3 (role1-role3 of the world), or -1..-3 where an id may also be a map
 * actor; a map actor (0 and up) is a row of view.actors (StageEvent.placeActors); an effect (0 and
 * up) is one of this cutscene's placeMarkers sprites, in actors. Positions are map points.
 * <p>
 * The chapter's talk (setSpawnSet) shows at triggered(g, n), an entry a tap with its speaker's face,
 * over the cutscene's backdrop band (backgroundFor). Taps are FIRE, 5, the left soft key or a touch;
 * the right soft key and the back button answer no.
 */
public abstract class ScriptScene {
	/** Pixels an actor moves, and the camera scrolls, a frame. */
	static final int SPEED = 4;
	/** Frames of the opening fade and of a bubble. */
	static final int FADE_FRAMES = 16, BUBBLE_FRAMES = 30;
	public MapView view;
	/** The step of the subclass's step machine. */
	public int step;
	/** Frames the cutscene waits before its first step. */
	public int delay;
	/** The effects placed by placeMarkers. */
	public Sprite[] actors;
	private boolean[] shown, startShown;
	private ImageSprite background;
	/**
	 * One timer serves both ready and timeUp; page -1 means the narration has not begun, and track
	 * -1 means nothing has played.
	 */
	private int timer, clicked, fade, page = -1, narrationTop, track = -1;
	private boolean tapped, cancelled, saved;
	private int tapX, tapY;
	private Sprite vanish;
	private Sprite[] targets;
	private Sprite[] faces;
	/** The chapter's talk, {speaker, text} an entry, and the first entry not yet shown. */
	private String[][] talk;
	private int entry;
	private int bubble, bubbleX, bubbleY, bubbleTime;
	private String[] pages;
	private Player player;
	private MessageBox box;

	public ScriptScene(MapView view) {
		this.view = view;
	}

	/** Sets the cutscene up when it starts. */
	public abstract void init();

	/** One frame of the step machine, drawing on g over the map. */
	public abstract void update(Canvas g);

	/** Frees what the subclass holds when the cutscene ends. */
	public abstract void dispose();

	/** Once a frame before update. */
	public abstract void handleInput(Canvas g);

	/**
	 * A frame of the cutscene, after the map is drawn (MapView.paint). A tap counts in this frame
	 * only.
	 */
	public void run(Canvas g) {
		if (delay > 0) {
			delay--;
			// Taps during the delay are dropped so they cannot act on the first step.
			tapped = cancelled = false;
			return;
		}
		if (background != null) {
			g.drawImage(background, 0, 0, Canvas.TOP | Canvas.LEFT);
		}
		handleInput(g);
		update(g);
		// Cleared after update, so an unused tap does not carry into the next frame.
		tapped = cancelled = false;
		if (bubbleTime > 0) {
			bubbleTime--;
			// Bubble points are map points; adding the camera scroll gives screen points.
			int x = bubbleX + view.camera.x, y = bubbleY + view.camera.y;
			g.setColor(0xffffff);
			g.fillRect(x - 10, y - 22, 20, 20);
			g.setColor(0);
			// An even type draws "!", an odd one "?".
			g.drawString("!?".substring(bubble % 2, bubble % 2 + 1), x, y - 20, Canvas.TOP | Canvas.HCENTER);
		}
	}

	/** Draws the effects shown, a frame further each (MapView.render, under the map's upper layers). */
	public void drawEffects(Canvas g, int offsetX, int offsetY) {
		for (int i = 0; actors != null && i < actors.length; i++) {
			if (shown[i]) {
				// Effects advance only while they are shown and drawn.
				actors[i].nextFrame();
				MapView.drawSprite(g, actors[i], offsetX, offsetY);
			}
		}
	}

	public void keyPressed(int key) {
		if (key == GameConfig.KEY_FIRE || key == GameConfig.KEY_NUM5 || key == GameConfig.keyLeftSoft) {
			tapped = true;
			// NONE marks a key tap, and clickBox takes it wherever the target is.
			tapX = MapView.NONE;
		} else if (key == GameConfig.keyRightSoft) {
			cancelled = true;
		}
	}

	public void pointerPressed(int x, int y) {
		// A touch on the back area cancels and does not count as a tap.
		if (MathUtil.hitTest(x, y, GameConfig.touchBack, false)) {
			cancelled = true;
		} else {
			tapped = true;
			tapX = x;
			tapY = y;
		}
	}

	/** Frees the sound, after dispose. */
	public void release() {
		if (player != null) {
			player.close();
			player = null;
		}
	}

	/** True once frames + 1 frames have passed: what changed this frame is on the screen first. */
	public boolean ready(int frames) {
		return timeUp(frames + 1);
	}

	/** Counts the calls; true on the frames-th, and counting starts again. */
	public boolean timeUp(int frames) {
		// One counter for all callers, so two waits in one frame advance it twice. E.g. timeUp(3)
		// is true on calls 3, 6 and 9; frames of 1 or less is true on every call.
		if (++timer < frames) {
			return false;
		}
		timer = 0;
		return true;
	}

	/**
	 * The talk from the first entry not yet shown through entry last, an entry a tap in the talk box
	 * with the speaker's face over its left end; true once entry last has been tapped away.
	 */
	public boolean triggered(Canvas g, int last) {
		if (entry <= last) {
			// The speaker indexes faces, so setSpawnSet must run first. The entry index persists,
			// so a later call with a higher last continues from here.
			Sprite face = faces[Integer.parseInt(talk[entry][0])];
			face.setPosition(0, GameConfig.screenHeight - UiDraw.dialogHeight());
			face.draw(g);
			MapView.drawTalk(g, null, talk[entry][1]);
			if (isTapped(g)) {
				entry++;
			}
		}
		return entry > last;
	}

	/** A tap while effects show skips them to their last frame. */
	public void processInput(Canvas g) {
		boolean skipped = false;
		for (int i = 0; tapped && actors != null && i < actors.length; i++) {
			if (shown[i]) {
				actors[i].setFrame(actors[i].getFrameCount() - 1);
				skipped = true;
			}
		}
		// A tap that skipped effects is used up; otherwise it is left for isTapped.
		tapped &= !skipped;
	}

	/** Plays sound /music/track.mid once, unless it is the one already played (channel: always 0). */
	public void playTrack(int channel, int track) {
		if (track == this.track) {
			return;
		}
		// Set before loading, so a track that fails to load is not tried again.
		this.track = track;
		release();
		InputStream in = MIDPHelper.getResourceAsStream(ScriptScene.class, "/music/" + track + ".mid");
		try {
			player = Manager.createPlayer(in, "audio/midi");
			player.realize();
			// With music off, the player is realized but never started.
			if (view.gameView.midlet.musicLevel != 0) {
				player.start();
			}
		} catch (IOException e) {
			System.out.println(e.getMessage());
		} catch (MediaException e) {
			System.out.println(e.getMessage());
		}
	}

	/** Map actor id plays action. */
	public void setFrame(int id, int action) {
		view.actors.sprites[id].setAnimation(action);
	}

	public void setPosition(int id, int x, int y) {
		view.actors.sprites[id].setPosition(x, y);
	}

	/** Map actor id moves a step towards y; true when there. */
	public boolean moveY(int id, int y) {
		return stepTo(view.actors.sprites[id], 0, y - view.actors.sprites[id].getY());
	}

	/** Party member party walks a step towards x; true when there. */
	public boolean slideX(int party, int x) {
		return walk(hero(party), x - hero(party).getX(), 0);
	}

	public boolean slideY(int party, int y) {
		return walk(hero(party), 0, y - hero(party).getY());
	}

	private static boolean walk(World.Hero hero, int dx, int dy) {
		if (dx == 0 && dy == 0) {
			hero.setFrame(0);
			return true;
		}
		// When both dx and dy are set, horizontal movement decides the facing.
		int d = dx < 0 ? World.LEFT : dx > 0 ? World.RIGHT : dy < 0 ? World.UP : World.DOWN;
		if (d != hero.getDirection()) {
			hero.setDirection(d);
		}
		hero.nextFrame();
		return stepTo(hero, dx, dy);
	}

	/** Moves the sprite up to SPEED pixels along (dx, dy); true when it has arrived. */
	private static boolean stepTo(Sprite sprite, int dx, int dy) {
		// E.g. dx 10 moves 4 and has not arrived; dx -3 moves -3 and arrives.
		int mx = Math.max(-SPEED, Math.min(SPEED, dx)), my = Math.max(-SPEED, Math.min(SPEED, dy));
		sprite.move(mx, my);
		return mx == dx && my == dy;
	}

	/** Scrolls the map a step towards (x, y), as setOrigin takes them; true when there. */
	public boolean slideTo(int x, int y) {
		int dx = Math.max(-SPEED, Math.min(SPEED, x - view.camera.x));
		int dy = Math.max(-SPEED, Math.min(SPEED, y - view.camera.y));
		if (dx != 0) {
			view.camera.scrollX(dx);
		}
		if (dy != 0) {
			view.camera.scrollY(dy);
		}
		// True only on an exact match; each axis moves at most SPEED a call.
		return view.camera.x == x && view.camera.y == y;
	}

	/** Plays the vanishing effect (loadScript) on the actors (negative: party members); then hides them. */
	public boolean touchedAll(Canvas g, int[] ids) {
		return vanish(g, ids, false);
	}

	/** Plays the effect on the actors; then shows them. */
	public boolean allReleased(Canvas g, int[] ids) {
		return vanish(g, ids, true);
	}

	public boolean touched(Canvas g, int id) {
		return vanish(g, new int[] { id }, false);
	}

	public boolean released(Canvas g, int id) {
		return vanish(g, new int[] { id }, true);
	}

	/** One frame of the effect over each actor; true on its last, when they are shown or hidden. */
	private boolean vanish(Canvas g, int[] ids, boolean show) {
		// All actors share the one vanish sprite and so show the same frame; loadScript must run
		// first.
		for (int i = 0; i < ids.length; i++) {
			Sprite actor = actor(ids[i]);
			vanish.setPosition(actor.getX(), actor.getY());
			MapView.drawSprite(g, vanish, view.camera.x, view.camera.y);
		}
		if (!vanish.isAnimationDone()) {
			vanish.nextFrame();
			return false;
		}
		// Rewound so the next use plays from the start.
		vanish.setFrame(0);
		for (int i = 0; i < ids.length; i++) {
			actor(ids[i]).setVisible(show);
		}
		return true;
	}

	private Sprite actor(int id) {
		// Negative ids are party members: -2 is role2.
		return id < 0 ? hero(-id) : view.actors.sprites[id];
	}

	private World.Hero hero(int party) {
		World world = view.gameView.world;
		// Any value other than 1 or 2 gives role3.
		return party == 1 ? world.role1 : party == 2 ? world.role2 : world.role3;
	}

	/**
	 * The player taps the count targets in turn: target i is preloaded sprite ids[i] at (xy[2i],
	 * xy[2i + 1]), shown until tapped (FIRE takes the next one). True when all are; the flag is not
	 * needed (the targets always go in turn).
	 */
	public boolean clickBox(Canvas g, int[] ids, int[] xy, boolean flag, int count) {
		// Targets already tapped are no longer drawn.
		for (int i = clicked; i < count; i++) {
			targets[ids[i]].setPosition(xy[2 * i], xy[2 * i + 1]);
			targets[ids[i]].nextFrame();
			MapView.drawSprite(g, targets[ids[i]], view.camera.x, view.camera.y);
		}
		if (tapped) {
			tapped = false;
			// Touches are screen points; subtracting the camera scroll gives map points, compared
			// within 24 px on each axis. A tap that misses is used up without counting.
			if (tapX == MapView.NONE || Math.abs(tapX - view.camera.x - xy[2 * clicked]) < 24
					&& Math.abs(tapY - view.camera.y - xy[2 * clicked + 1]) < 24) {
				clicked++;
			}
		}
		if (clicked < count) {
			return false;
		}
		// Reset so the next clickBox starts again at the first target.
		clicked = 0;
		return true;
	}

	/** Effect effect plays action from its first frame. */
	public void spawn(int effect, int action) {
		actors[effect].setAnimation(action);
	}

	public void setActive(int effect, boolean active) {
		shown[effect] = active;
	}

	/** True on the last frame of the effect's action. */
	public boolean isDone(int effect) {
		return actors[effect].isAnimationDone();
	}

	/** Shows or hides map actor id. */
	public void setMarker(int id, boolean visible) {
		view.actors.setActive(id, visible);
	}

	/** Map actor id comes to (x, y), shown, playing action. */
	public void addEnemy(int id, int x, int y, int action) {
		Sprite actor = view.actors.sprites[id];
		actor.setPosition(x, y);
		actor.setAnimation(action);
		actor.setVisible(true);
	}

	/** Party member party stands at (x, y) facing action % 4 (4-7: down, up, left, right). */
	public void addNpc(int party, int x, int y, int action) {
		hero(party).setPosition(x, y);
		// E.g. action 6 gives direction 2, left.
		hero(party).setDirection(action % 4);
	}

	public void setEnabled(int party, boolean enabled) {
		hero(party).setVisible(enabled);
	}

	/** Party member party turns to action % 4 (4-7: down, up, left, right). */
	public void setAnim(int party, int action) {
		hero(party).setDirection(action % 4);
	}

	/** Party member party stands still for the cutscene. */
	public void initActor(int party) {
		hero(party).setFrame(0);
	}

	/** True once the player taps. */
	public boolean isTapped(Canvas g) {
		if (!tapped) {
			return false;
		}
		tapped = false;
		return true;
	}

	/**
	 * The narration (showNarration) on a black screen, a page a tap; true after the last page, and
	 * on every call after it.
	 */
	public boolean isConfirmed(Canvas g) {
		if (page < 0) {
			page = 0;
			// Drops a tap left over from before the narration.
			tapped = false;
		}
		g.setColor(0);
		g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
		if (page < pages.length) {
			g.setColor(GameConfig.textColor);
			g.setFont(GameConfig.font);
			String text = pages[page];
			// start runs up to the length inclusive, so the text after the last '/' is drawn, even
			// when empty. E.g. "a/b" draws "a", then "b".
			for (int y = narrationTop, start = 0; start <= text.length(); y += GameConfig.font.getHeight() + 6) {
				int end = text.indexOf('/', start) < 0 ? text.length() : text.indexOf('/', start);
				g.drawString(text.substring(start, end), GameConfig.screenWidth / 2, y, Canvas.TOP | Canvas.HCENTER);
				start = end + 1;
			}
			if (isTapped(g)) {
				page++;
			}
		}
		// page stays at the end, so later calls keep returning true.
		return page >= pages.length;
	}

	/** The cutscene fades in from black; true once it has. */
	public boolean isStarted(Canvas g) {
		if (fade >= FADE_FRAMES) {
			return true;
		}
		MathUtil.fillRect(g, 0, 0, GameConfig.screenWidth, GameConfig.screenHeight,
				(255 - 255 * fade / FADE_FRAMES) << 24);
		fade++;
		return false;
	}

	/**
	 * The screen closes and the story goes on to the boss battle of the next progress (GameView's
	 * state 3 through its modal), ending the cutscene.
	 */
	public void runEnding(Canvas g) {
		// Nothing changes until the transition ends; setting finished then lets MapView end the
		// cutscene.
		if (MathUtil.transitionDone(g)) {
			view.finished = true;
			view.gameView.state = view.gameView.STATE_MENU;
			view.gameView.inModal = true;
		}
	}

	/**
	 * The save prompt: texts {notice, question, done}. Yes saves the game and shows done until a tap;
	 * either way step becomes 1. The layout numbers are not needed.
	 */
	public void askChoice(Canvas g, String[] texts, int[] layout, int[] offset) {
		if (box == null) {
			box = new MessageBox();
			// A new prompt drops taps from before it.
			tapped = cancelled = false;
		}
		box.show(saved ? texts[2] : texts[0] + "\n" + texts[1], g, true);
		if (!saved) {
			g.setColor(GameConfig.textColor);
			g.drawString(GameConfig.savePointTexts[3], 4, GameConfig.screenHeight - 4, Canvas.BOTTOM | Canvas.LEFT);
			g.drawString(GameConfig.savePointTexts[4], GameConfig.screenWidth - 4, GameConfig.screenHeight - 4,
					Canvas.BOTTOM | Canvas.RIGHT);
		}
		if (tapped && !saved) {
			tapped = false;
			new LicenseCheck(view.gameView).save();
			saved = true;
		} else if (saved ? tapped : cancelled) {
			tapped = cancelled = saved = false;
			box = null;
			step = 1;
		}
	}

	/** A bubble ("!" for type 0, "?" for 1) over the map point (x, y) for BUBBLE_FRAMES frames. */
	public void showBubble(int type, int x, int y) {
		bubble = type;
		bubbleX = x;
		bubbleY = y;
		bubbleTime = BUBBLE_FRAMES;
	}

	/** The pages isConfirmed shows ('/' breaks a line), their first line at top. */
	public void showNarration(String[] pages, int top) {
		this.pages = pages;
		narrationTop = top;
	}

	/** Scrolls the map to (x, y) (GameMap's scroll, at most 0). */
	public void setOrigin(int x, int y) {
		view.camera.scrollTo(x, y);
	}

	/** The backdrop band of cutscene scene (1-14) in its variant: the image /story/bgscene_variant.png. */
	public ImageSprite backgroundFor(int scene, int variant) {
		return MathUtil.loadImage("/story/bg" + scene + "_" + variant);
	}

	/** The band drawn at the top of the screen while the cutscene plays. */
	public void setBackground(ImageSprite image) {
		background = image;
	}

	/**
	 * The chapter's speakers: their faces, the head sprites /head/id, and their talk. The talk of
	 * every chapter is /story/talk.txt (UTF-8), a row an entry in order: chapter,speaker,text, where
	 * speaker is an index into ids and text is as drawTalk takes it.
	 */
	public void setSpawnSet(int[] ids) {
		faces = new Sprite[ids.length];
		for (int i = 0; i < ids.length; i++) {
			faces[i] = new Sprite("/head/" + ids[i] + ".sprite", "/head/" + ids[i] + ".png");
		}
		ArrayList<String[]> rows = new ArrayList<String[]>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					MIDPHelper.getResourceAsStream(ScriptScene.class, "/story/talk.txt"), "UTF-8"));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// The limit of 3 keeps commas inside the text.
				String[] row = line.split(",", 3);
				// Only the current chapter's rows are kept, in file order; triggered counts
				// entries over these alone.
				if (Integer.parseInt(row[0]) == Settings.storyProgress) {
					rows.add(new String[] { row[1], row[2] });
				}
			}
			in.close();
		} catch (IOException e) {
			System.out.println(e.getMessage());
		}
		// On a read error, the rows read so far are kept.
		talk = rows.toArray(new String[rows.size()][]);
	}

	/** Shows the placed effects marked shown, from the first frame of action 0, and hides the others. */
	public void refresh() {
		for (int i = 0; actors != null && i < actors.length; i++) {
			// shown is this cutscene's own array, so setActive never changes the marks given to
			// placeMarkers.
			shown[i] = startShown[i];
			actors[i].setAnimation(0);
		}
	}

	/** Loads the vanishing effect /xg/name that touchedAll and allReleased play. */
	public void loadScript(String name) {
		vanish = new Sprite("/xg/" + name + ".sprite", "/xg/" + name + ".png");
	}

	/** Loads the targets of clickBox. */
	public void preload(String[] paths) {
		targets = new Sprite[paths.length];
		for (int i = 0; i < paths.length; i++) {
			targets[i] = new Sprite(paths[i] + ".sprite", paths[i] + ".png");
		}
	}

	/** The effects: sprite paths[i] at positions[i], shown from refresh when shown[i]. */
	public void placeMarkers(String[] paths, int[][] positions, boolean[] shown) {
		actors = new Sprite[paths.length];
		// paths, positions and shown must be the same length; nothing shows until refresh.
		this.shown = new boolean[paths.length];
		startShown = shown;
		for (int i = 0; i < paths.length; i++) {
			actors[i] = new Sprite(paths[i] + ".sprite", paths[i] + ".png");
			actors[i].setPosition(positions[i][0], positions[i][1]);
		}
	}
}
