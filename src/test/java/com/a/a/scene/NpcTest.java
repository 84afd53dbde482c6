/*
 * Places the party beside two NPCs on ytj and reads each speaker's name from NpcHandler's private
 * rows field. Talking to either one must end with talk closed and the game back in map state 0;
 * for the seller, that happens through his menu's 返回.
 */
package com.a.a.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.game.core.world.NpcHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NpcTest {
	/** ytj (map 4): NPC 0 (小花) at (228, 178) talks, NPC 1 (药品商) at (228, 506) sells: his menu's 返回 leaves. */
	@Test
	public void npcsTalkAndTheSellersMenuLeaves() throws Exception {
		Explore e = new Explore();
		e.game.mapView.changeMap(4, 2);
		e.onMap(4);
		// The party is placed 28 pixels below 小花 at (228, 178), and walking up for 150 ms reaches
		// her; (228, 534) below the seller works the same way.
		e.at(228, 206);
		e.hold(KeyEvent.KEYCODE_DPAD_UP, 150);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		NpcHandler talk = e.game.mapView.npcDialog;
		assertTrue(talk.isTalking());
		// The test finds the NPC's name at index [0][1] of rows.
		assertEquals("小花", ((String[][]) Explore.get(talk, NpcHandler.class, "rows"))[0][1]);
		e.save("npc-talk");
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(talk.isTalking());
		assertEquals(0, e.game.state);

		e.at(228, 534);
		e.hold(KeyEvent.KEYCODE_DPAD_UP, 150);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("药品商", ((String[][]) Explore.get(talk, NpcHandler.class, "rows"))[0][1]);
		// This FIRE passes the seller's talk, but his menu follows, so talk is still active.
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// the seller's menu 购买 / 出售 / 返回 comes next; 返回 is two rows down
		assertTrue(talk.isTalking());
		e.key(KeyEvent.KEYCODE_DPAD_DOWN);
		e.key(KeyEvent.KEYCODE_DPAD_DOWN);
		e.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(talk.isTalking());
		assertEquals(0, e.game.state);
	}
}
