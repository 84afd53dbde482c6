package com.game.engine.data;

import java.util.Vector;

import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;

/**
 * The inventory: two bags, potions and equipment, each {ids, counts} as two parallel Vectors of
 * decimal Strings. Potion kinds: 0 adds 精元, 1 restores HP, 2 MP, 4 and 5 the same in % of the
 * maximum; rows marked "x" give the hero its turn again.
 */
public final class Console {
	private Console() {
	}

	/** The equipment bag holds this many different pieces (the 7 x 4 grid). */
	public static final int EQUIP_CAPACITY = 28;
	private static final String[] USE_TEXT = { "增加精元", "恢复生命", "恢复真气", "", "恢复生命", "恢复真气" };
	private static final String[] STAT_TEXT = { "生命", "真气", "攻击", "防御", "", "闪避", "暴击", "", "", "", "身法" };

	/**
	 * Each bag holds ids in [0] and counts in [1] at the same index. Every change touches both,
	 * which keeps them parallel.
	 */
	public static Vector[] itemBag = bag(), equipBag = bag();

	private static Vector[] bag() {
		return new Vector[] { new Vector(), new Vector() };
	}

	/** Empties both bags. */
	public static void reset() {
		itemBag = bag();
		equipBag = bag();
	}

	/** 1 potion, 2 equipment. */
	public static int getItemType(int itemId) {
		return Integer.parseInt(GameDataLoader.items[itemId][0]);
	}

	/** A potion's kind (see the class note). */
	public static int getItemKind(int itemId) {
		return Integer.parseInt(GameDataLoader.items[itemId][3]);
	}

	public static int getPrice(int itemId) {
		int[] values = GameDataLoader.values[itemId];
		// The price is the last number of the item's values row.
		return values[values.length - 1];
	}

	/** Adds one of the item to its bag. */
	public static void addItem(String itemId) {
		Vector[] bag = getItemType(Integer.parseInt(itemId)) == 2 ? equipBag : itemBag;
		// indexOf compares Strings with equals, so the id must be the same decimal text each time:
		// "7" and "07" would make two stacks.
		int i = bag[0].indexOf(itemId);
		if (i < 0) {
			bag[0].addElement(itemId);
			bag[1].addElement("1");
		} else {
			bag[1].setElementAt(String.valueOf(count(bag, i) + 1), i);
		}
	}

	/** Takes one of the item out of the bag, or the whole stack when all is set. */
	public static void removeItem(Vector[] bag, String itemId, boolean all) {
		int i = bag[0].indexOf(itemId);
		// An id that is not in the bag is ignored.
		if (i < 0) {
			return;
		}
		if (all || count(bag, i) <= 1) {
			bag[0].removeElementAt(i);
			bag[1].removeElementAt(i);
		} else {
			bag[1].setElementAt(String.valueOf(count(bag, i) - 1), i);
		}
	}

	private static int count(Vector[] bag, int i) {
		return Integer.parseInt(bag[1].elementAt(i).toString());
	}

	/**
	 * True when the piece cannot be added: the equipment bag is full and holds none of it.
	 */
	public static boolean noRoomFor(int itemId) {
		// A piece already held only raises its count, so it fits even in a full bag.
		return equipBag[0].size() >= EQUIP_CAPACITY && equipBag[0].indexOf(String.valueOf(itemId)) < 0;
	}

	/**
	 * Takes a potion out of the bag for the hero and returns what it will restore; applyItem
	 * applies it when the battle shows it.
	 */
	public static int useItem(int unit, int itemId) {
		// The potion leaves the bag here, before the battle applies it.
		removeItem(itemBag, String.valueOf(itemId), false);
		return amount(unit, itemId);
	}

	/** Applies the potion to the hero, up to its maximum. */
	public static void applyItem(int unit, int itemId) {
		int kind = getItemKind(itemId);
		int amount = amount(unit, itemId);
		if (kind == 1 || kind == 4) {
			Engine.heal(unit, amount);
		} else if (kind == 2 || kind == 5) {
			Engine.mp[unit] = Math.min(Engine.mp[unit] + amount, Engine.getMaxMp(unit));
		} else {
			Engine.gold[unit] += amount;
		}
	}

	private static int amount(int unit, int itemId) {
		int value = GameDataLoader.values[itemId][0];
		int kind = getItemKind(itemId);
		if (kind == 4) {
			// Percent kinds round down: 30% of 500 HP is 150, and 30% of 333 is 99.
			return Engine.getMaxHp(unit) * value / 100;
		}
		return kind == 5 ? Engine.getMaxMp(unit) * value / 100 : value;
	}

	/** The number row a potion's amount is shown in: 1 HP, 2 MP, 3 other. */
	public static int getRestoreType(int itemId) {
		int kind = getItemKind(itemId);
		return kind == 1 || kind == 4 ? 1 : kind == 2 || kind == 5 ? 2 : 3;
	}

	public static boolean hasMoreTurns(int itemId) {
		// The "x" mark is a fifth field; only the row's length is checked, not its text.
		return GameDataLoader.items[itemId].length > 4;
	}

	/**
	 * Draws the item's card from (x, y), 188 wide: its name in its colour and the count, then
	 * what it does, one line each, and its price.
	 */
	public static void drawItemInfo(Canvas g, int x, int y, ImageSprite words, ImageSprite digits, int itemId,
			int count) {
		String[] row = GameDataLoader.items[itemId];
		int[] values = GameDataLoader.values[itemId];
		g.setColor(GameDataLoader.styles[itemId][0]);
		g.drawString(row[1], x + 4, y + 2, Canvas.TOP | Canvas.LEFT);
		g.setColor(0xffffff);
		if (count > 0) {
			g.drawString("x" + count, x + 184, y + 2, Canvas.TOP | Canvas.RIGHT);
		}
		Vector lines = new Vector();
		if (getItemType(itemId) == 1) {
			int kind = getItemKind(itemId);
			// Kinds 4 and 5 are percentages, which is why kinds above 3 get '%'.
			lines.addElement(USE_TEXT[kind] + " " + values[0] + (kind > 3 ? "%" : ""));
		} else {
			lines.addElement("等级 " + values[0]);
			// Equipment fields from 5 on are stat kinds. Field c pairs with values[c - 4], so
			// row[5] goes with values[1].
			for (int c = 5; c < row.length; c++) {
				int kind = Integer.parseInt(row[c]);
				lines.addElement(STAT_TEXT[kind] + " +" + values[c - 4]
						+ (kind == Table.DODGE || kind == Table.CRIT ? "%" : ""));
			}
		}
		lines.addElement("价格 " + getPrice(itemId));
		for (int i = 0; i < lines.size(); i++) {
			// The lines are 20 pixels apart, the first one 26 below y.
			g.drawString((String) lines.elementAt(i), x + 4, y + 26 + i * 20, Canvas.TOP | Canvas.LEFT);
		}
	}
}
