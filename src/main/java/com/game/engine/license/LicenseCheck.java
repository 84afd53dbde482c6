/*
 * Saves and loads a whole game by reflection. The static fields named in TABLES and the public
 * GameView fields named in VIEW are written in list order with Java object serialization into one
 * byte record, and read back in the same order. Before writing, save copies the party's live map
 * position and members into GameView's snapshot fields while a map is shown. isAvailable only
 * checks whether a record exists.
 */
package com.game.engine.license;

import com.a.a.l.SaveStore;
import com.game.engine.config.GameConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;

import com.game.engine.world.World;

import zenmeRix.main.GameView;

/**
 * The saved game (not a licence): one record in the record store GameConfig.recordStoreName
 * holding the game's data tables and the GameView fields a continued game starts from, in the
 * order the two lists below give.
 */
public class LicenseCheck {
	/** The static fields saved, as "class:field". */
	private static final String[] TABLES = { "com.game.engine.data.Settings:storyProgress",
			"com.game.engine.data.Engine:money", "com.game.engine.data.Engine:score",
			"com.game.engine.data.Engine:continueCount", "com.game.engine.data.Engine:currentIndex",
			"com.game.engine.data.Engine:counters", "com.game.engine.data.Engine:heroLevels",
			"com.game.engine.data.Engine:attr1", "com.game.engine.data.Engine:attr1Max",
			"com.game.engine.data.Engine:currentHp", "com.game.engine.data.Engine:mp",
			"com.game.engine.data.Engine:gold", "com.game.engine.data.Engine:speed",
			"com.game.engine.data.Engine:bonusA", "com.game.engine.data.Engine:bonusB",
			"com.game.engine.data.Engine:bonusC", "com.game.engine.data.Engine:bonusD",
			"com.game.engine.data.Engine:immune", "com.game.engine.data.Engine:skillUnlocked",
			"com.game.engine.data.Engine:expBase", "com.game.engine.data.Engine:baseHp",
			"com.game.engine.data.Engine:baseMp", "com.game.engine.data.Engine:baseAttack",
			"com.game.engine.data.Engine:baseDefence", "com.game.engine.data.Engine:baseSpeed",
			"com.game.engine.data.Engine:hitRate", "com.game.engine.data.Engine:critRate",
			"com.game.engine.data.Engine:dodgeRate", "com.game.engine.data.Console:itemBag",
			"com.game.engine.data.Console:equipBag", "com.game.engine.data.TileMap:skillLists",
			"com.game.engine.data.Table:equipped", "com.game.core.data.UpgradeData:flags1",
			"com.game.core.data.UpgradeData:flags2", "com.game.core.data.UpgradeData:flags3",
			"com.game.core.data.UpgradeData:flags4" };
	/** The GameView fields saved. */
	private static final String[] VIEW = { "mapIndex", "mapStage", "savedMapX", "savedMapY", "savedUnitPositions",
			"savedPositions", "savedUnitFlags", "savedUnitValues", "savedUnit1Data", "savedUnit2Data",
			"savedUnit3Data", "savedMoney", "playerCount", "savedUnit1Count", "savedUnit2Count", "savedUnit3Count",
			"resumeFromSave", "hasSavedSetting", "savedStage", "savedFlags", "flagA", "flagB", "flagC", "flagD",
			"flagG", "flagI", "flagW", "flagX", "flagY", "flagZ", "counterB", "counterC", "price", "doubleExp",
			"needsRedraw" };

	private final GameView game;

	/**
	 * This form has no GameView, so it only suits isAvailable; save and apply both reach into the
	 * view.
	 */
	public LicenseCheck() {
		this(null);
	}

	public LicenseCheck(GameView game) {
		this.game = game;
	}

	/**
	 * Whether a saved game exists.
	 */
	public boolean isAvailable() {
		// Any failure to open or count the store reports that no saved game exists.
		try {
			SaveStore store = SaveStore.open(GameConfig.recordStoreName, true);
			int count = store.getRecordCount();
			store.close();
			return count > 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Loads the saved game into the tables and the GameView.
	 */
	public void apply() {
		try {
			SaveStore store = SaveStore.open(GameConfig.recordStoreName, true);
			// Only record 1 is read, the one record that save adds or replaces.
			byte[] data = store.getRecordCount() > 0 ? store.getRecord(1) : null;
			store.close();
			if (data == null)
				return;
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			// Each readObject pairs with the writeObject at the same position in save. Adding,
			// removing or reordering a name in TABLES or VIEW shifts every later value onto the
			// wrong field for older saves.
			for (String name : TABLES)
				staticField(name).set(null, in.readObject());
			for (String name : VIEW)
				GameView.class.getField(name).set(game, in.readObject());
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the game as it stands: the party and the map where they are now, or as the last
	 * snapshot left them while the map is not shown.
	 */
	public void save() {
		try {
			// Refreshes the snapshot from the live world only while a map is shown; otherwise the
			// values captured earlier are written as they stand.
			if (game.world != null && game.mapView != null) {
				game.saveWorldState();
				World.Hero[] roles = { game.world.role1, game.world.role2, game.world.role3 };
				int[][] data = { game.savedUnit1Data, game.savedUnit2Data, game.savedUnit3Data };
				// Each savedUnitNData row gets {x, y, direction}; a missing hero keeps its old
				// row.
				for (int i = 0; i < roles.length; i++) {
					if (roles[i] != null) {
						data[i][0] = roles[i].getX();
						data[i][1] = roles[i].getY();
						data[i][2] = roles[i].getDirection();
					}
				}
				game.savedMoney = game.world.money;
				game.playerCount = game.world.getMemberCount();
				game.savedUnit1Count = game.world.member1Id;
				game.savedUnit2Count = game.world.member2Id;
				game.savedUnit3Count = game.world.member3Id;
				game.resumeFromSave = false;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			for (String name : TABLES)
				out.writeObject(staticField(name).get(null));
			for (String name : VIEW)
				out.writeObject(GameView.class.getField(name).get(game));
			out.close();
			byte[] data = bytes.toByteArray();
			SaveStore store = SaveStore.open(GameConfig.recordStoreName, true);
			// The first save adds the record, and later saves overwrite record 1, so the store
			// holds a single save.
			if (store.getRecordCount() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Field staticField(String name) throws Exception {
		// Splits "class:field", e.g. "com.game.engine.data.Engine:money", at the colon; getField
		// finds only public fields.
		int p = name.indexOf(':');
		return Class.forName(name.substring(0, p)).getField(name.substring(p + 1));
	}
}
