/*
 * Drives the scripted story scenes of a chapter-based campaign. The shared static
 * Settings.storyProgress selects both the level setup that init runs once and the step machine
 * that update runs on each call, and only the odd values from 1 to 27 have a branch. Each step
 * machine is a switch over the inherited step field: a case waits on a condition (an input check,
 * a timer, an animation end or a movement result) and then moves step on, so one case runs per
 * call. Most negative step values are holding states that lead to the positive step of the same
 * magnitude. A chapter ends by setting view.finished, by calling view.changeMap or runEnding, or,
 * in chapter 27, by handing control to view.gameView.
 */
package com.game.story;

import com.game.engine.config.GameConfig;
import com.game.engine.data.Settings;
import com.game.engine.graphics.Canvas;
import com.game.core.scene.ScriptScene;
import com.game.core.util.MathUtil;
import com.game.engine.map.MapView;

/**
 * Declares no fields of its own, so all state it reads or writes (step, actors, view, delay) and
 * every spawn, move and input helper come from ScriptScene.
 */
public class StageScene extends ScriptScene {

    public StageScene(MapView view) {
        super(view);
    }

    @Override
    public void init() {
        // Set before any level loader runs, for every chapter value, including values that have no
        // branch below.
        delay = 20;
        // storyProgress is read here and again in update, and both switches list the same fourteen
        // odd values. A chapter's loader and its step machine therefore pair up only while the
        // value stays unchanged between init and the update calls.
        switch (Settings.storyProgress) {
            case 1:
                loadLevel1();
                break;
            case 3:
                loadLevel3();
                break;
            case 5:
                loadLevel5();
                break;
            case 7:
                loadLevel7();
                break;
            case 9:
                loadLevel9();
                break;
            case 11:
                loadLevel11();
                break;
            case 13:
                loadLevel13();
                break;
            case 15:
                loadLevel15();
                break;
            case 17:
                loadLevel17();
                break;
            case 19:
                loadLevel19();
                break;
            case 21:
                loadLevel21();
                break;
            case 23:
                loadLevel23();
                break;
            case 25:
                loadLevel25();
                break;
            case 27:
                loadLevel27();
                break;
            // Even values and values outside 1 to 27 load nothing, but the three initActor calls
            // below still run.
            default:
                break;
        }
        // Runs after the loader, so it sees actors 1 to 3 as the loader left them, including the
        // setEnabled(false) calls made in chapters 1, 3, 5 and 23.
        initActor(1);
        initActor(2);
        initActor(3);
    }

    @Override
    public void update(Canvas g) {
        // Dispatches to one step machine per call; for a value with no branch the call does
        // nothing at all.
        switch (Settings.storyProgress) {
            case 1:
                stepOpening(g);
                break;
            case 3:
                stepSkirmish(g);
                break;
            case 5:
                stepEpilogue(g);
                break;
            case 7:
                stepRetreat(g);
                break;
            case 9:
                stepSupplyCheck(g);
                break;
            case 11:
                stepWait(g);
                break;
            case 13:
                stepSaveDialogue(g);
                break;
            case 15:
                stepPatrol(g);
                break;
            case 17:
                stepRegroup(g);
                break;
            case 19:
                stepCrossing(g);
                break;
            case 21:
                stepCamp(g);
                break;
            case 23:
                stepAssault(g);
                break;
            case 25:
                stepFortify(g);
                break;
            case 27:
                stepFinale(g);
                break;
            default:
                break;
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public void handleInput(Canvas g) {
    }

    /**
     * Step machine for chapter 1 and the longest in the class. It walks steps 0 to 17 with five
     * holding steps (-16, -14, -12, -9, -7), and it ends by re-enabling actors 1 to 3 and
     * switching the map.
     */
    private void stepOpening(Canvas g) {
        switch (step) {
            // Entered from step 15 once spawned slot 8 is done; it then passes through step 16,
            // which adds a timeUp(10) wait before the screen transition.
            case -16:
                if (ready(0)) {
                    step = 16;
                }
                break;
            // The only holding step in this method that waits on timeUp(20) rather than on
            // ready(0).
            case -14:
                if (timeUp(20)) {
                    step = 14;
                }
                break;
            case -12:
                if (ready(0)) {
                    step = 12;
                }
                break;
            case -9:
                if (ready(0)) {
                    step = 9;
                }
                break;
            // Rewrites the frame and the positions of actors 5 to 9 on every call until ready(0)
            // holds, which keeps them pinned in a row. Sorted by x the row is 254, 279, 304, 329,
            // 354, a step of 25, and y alternates 184, 194, 184, 194, 184.
            case -7:
                setFrame(5, 5);
                setPosition(5, 304, 184);
                setPosition(6, 279, 194);
                setPosition(7, 254, 184);
                setPosition(8, 329, 194);
                setPosition(9, 354, 184);
                if (ready(0)) {
                    step = 7;
                }
                break;
            case 0:
                if (triggered(g, 3)) {
                    step = 1;
                }
                break;
            // All five actors move on each call, but only actor 9's result decides the advance, so
            // the others may still be moving when step 2 begins. Actors 5, 7 and 9 head to y 132
            // and actors 6 and 8 to y 142, a 10-pixel stagger.
            case 1:
                moveY(5, 132);
                moveY(6, 142);
                moveY(7, 132);
                moveY(8, 142);
                if (moveY(9, 132)) {
                    step = 2;
                }
                break;
            case 2:
                if (triggered(g, 4)) {
                    step = 3;
                }
                break;
            // processInput keeps input handled during the six-tick wait. Frame 4 is set on actor 5
            // only once, on the call that ends the wait.
            case 3:
                processInput(g);
                if (timeUp(6)) {
                    setFrame(5, 4);
                    step = 4;
                }
                break;
            case 4:
                if (triggered(g, 5)) {
                    step = 5;
                }
                break;
            case 5:
                // Leaves only when touchedAll reports every one of actors 5 to 9 from the row
                // moved in step 1.
                if (touchedAll(g, new int[]{5, 6, 7, 8, 9})) {
                    step = 6;
                }
                break;
            case 6:
                processInput(g);
                // playTrack is called on every call of this step, not once. The step leaves only
                // when clickBox returns true for ids 0 to 2 with the six values given, and it
                // moves to holding step -7.
                playTrack(0, GameConfig.musicId);
                if (clickBox(g, new int[]{0, 1, 2},
                        new int[]{300, 151, 246, 201, 344, 212},
                        false, 3)) {
                    step = -7;
                }
                break;
            case 7:
                // Three slots start together here, but step 8 tracks only slot 0. Slots 1 and 2
                // are therefore hidden when slot 0 finishes, whatever state they are in.
                if (allReleased(g, new int[]{5, 6, 7, 8, 9})) {
                    spawn(0, 0);
                    setActive(0, true);
                    spawn(1, 0);
                    setActive(1, true);
                    spawn(2, 0);
                    setActive(2, true);
                    step = 8;
                }
                break;
            case 8:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                if (isDone(0)) {
                    setActive(0, false);
                    setActive(1, false);
                    setActive(2, false);
                    setMarker(10, true);
                    setMarker(11, true);
                    step = -9;
                }
                break;
            case 9:
                // From here on, slots 3 and 4 alternate: slot 3 is spawned here and again in step
                // 12, while slot 4 is spawned only in step 10.
                if (triggered(g, 9)) {
                    spawn(3, 0);
                    setActive(3, true);
                    step = 10;
                }
                break;
            case 10:
                processInput(g);
                // The result of moveY is ignored, so actor 5 may still be short of y 164 when slot
                // 3 ends and the step moves on.
                moveY(5, 164);
                if (isDone(3)) {
                    setActive(3, false);
                    setFrame(5, 5);
                    spawn(4, 0);
                    setActive(4, true);
                    step = 11;
                }
                break;
            case 11:
                playTrack(0, GameConfig.musicId);
                if (isDone(4)) {
                    setActive(4, false);
                    setFrame(5, 8);
                    step = -12;
                }
                break;
            case 12:
                if (triggered(g, 13)) {
                    // step is set before the spawn calls, but both happen within the same call, so
                    // the order changes nothing in this method.
                    step = 13;
                    spawn(3, 0);
                    setActive(3, true);
                }
                break;
            case 13:
                processInput(g);
                if (isDone(3)) {
                    setActive(3, false);
                    spawn(5, 0);
                    setActive(5, true);
                    spawn(6, 0);
                    setActive(6, true);
                    spawn(7, 0);
                    setActive(7, true);
                    step = -14;
                }
                break;
            case 14:
                if (triggered(g, 14)) {
                    step = 15;
                    setActive(5, false);
                    setActive(6, false);
                    setActive(7, false);
                    spawn(8, 1);
                    setActive(8, true);
                }
                break;
            case 15:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                // Reads the frame straight from the actors array. The four addEnemy calls run on
                // any call in which actors[8] shows frame 6.
                if (actors[8].getFrame() == 6) {
                    addEnemy(6, 254, 184, 8);
                    addEnemy(7, 323, 204, 8);
                    addEnemy(8, 283, 204, 11);
                    addEnemy(9, 355, 180, 10);
                }
                if (isDone(8)) {
                    setActive(8, false);
                    step = -16;
                }
                break;
            case 16:
                if (timeUp(10)) {
                    step = 17;
                }
                break;
            case 17:
                // Re-enables actors 1 to 3, which loadLevel1 disabled, before changeMap(2, 1), so
                // they are enabled by the time the map changes.
                if (MathUtil.transitionDone(g)) {
                    setEnabled(1, true);
                    setEnabled(2, true);
                    setEnabled(3, true);
                    view.changeMap(2, 1);
                }
                break;
        }
    }

    /**
     * Step machine for chapter 15. After dialogue trigger 8 it plays slot 2 and clears two
     * markers, then lines up three actors and ends on a tap.
     */
    private void stepPatrol(Canvas g) {
        switch (step) {
            case 0:
                if (triggered(g, 8)) {
                    step = -1;
                }
                break;
            case -1:
                // Input is still processed during the six-tick pause before slot 2 starts.
                processInput(g);
                if (timeUp(6)) {
                    setActive(2, true);
                    spawn(2, 1);
                    step = 1;
                }
                break;
            case 1:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                if (isDone(2)) {
                    setActive(2, false);
                    setActive(0, false);
                    setActive(1, false);
                    // Markers 0 and 1 are the two that loadLevel15 places with true; marker 2 is
                    // left as it is.
                    setMarker(1, false);
                    setMarker(0, false);
                    step = 2;
                }
                break;
            case 2:
                if (ready(0)) {
                    step = -3;
                }
                break;
            case -3:
                if (timeUp(6)) {
                    step = 3;
                }
                break;
            case 3:
                // Only actor 1's result decides the advance, so actors 2 and 3 may still be
                // sliding when step 4 starts. The targets sit 20 pixels apart on x: 306, 326 and
                // 346.
                slideX(2, 326);
                slideX(3, 346);
                if (slideX(1, 306)) {
                    setAnim(1, 7);
                    setAnim(2, 4);
                    step = 4;
                }
                break;
            case 4:
                if (isTapped(g)) {
                    step = 5;
                }
                break;
            case 5:
                if (MathUtil.transitionDone(g)) {
                    // finished is set before setAnim(1, 4), and both run again on each call for as
                    // long as transitionDone holds.
                    view.finished = true;
                    setAnim(1, 4);
                }
                break;
        }
    }

    /**
     * Step machine for chapter 3. The three actors walk up, three dialogue triggers switch actor
     * 1's animation, and the view then slides from the loader's origin to (0, 0) and back before
     * the chapter finishes.
     */
    private void stepSkirmish(Canvas g) {
        switch (step) {
            case 0:
                // The same id set {-1, -2, -3} recurs in chapters 5, 13, 23 and 25; chapter 19
                // uses {-2, -3} and chapter 27 uses -1 alone.
                if (allReleased(g, new int[]{-1, -2, -3})) {
                    step = 1;
                }
                break;
            case 1:
                // Each target is 12 less than the y that loadLevel3 gives the actor with the same
                // index: 457 becomes 445 for actor 1, and 477 becomes 465 for actors 2 and 3.
                slideY(2, 465);
                slideY(3, 465);
                if (slideY(1, 445)) {
                    step = 2;
                }
                break;
            case 2:
                if (triggered(g, 2)) {
                    step = 3;
                    setAnim(1, 4);
                }
                break;
            case 3:
                if (triggered(g, 5)) {
                    step = 4;
                    setAnim(1, 5);
                }
                break;
            case 4:
                if (triggered(g, 6)) {
                    step = 5;
                }
                break;
            case 5:
                // (0, 0) lies 236 pixels from the origin that loadLevel3 sets, and step 7 slides
                // back to (0, -236).
                slideTo(0, 0);
                if (slideTo(0, 0)) {
                    step = 6;
                }
                break;
            case 6:
                if (triggered(g, 7)) {
                    step = 7;
                }
                break;
            case 7:
                slideTo(0, -236);
                if (slideTo(0, -236)) {
                    step = 8;
                }
                break;
            case 8:
                if (isTapped(g)) {
                    step = 9;
                }
                break;
            case 9:
                if (MathUtil.transitionDone(g)) {
                    // Actor 1 is re-added at (224, 445) with 7 as its last argument before
                    // finished is set, and this repeats on each call while transitionDone holds.
                    addNpc(1, 224, 445, 7);
                    view.finished = true;
                }
                break;
        }
    }

    /**
     * Step machine for chapter 5: two dialogue triggers around a release check, frame 4 set on
     * actors 1 to 3, then a tap that hands over to runEnding.
     */
    private void stepEpilogue(Canvas g) {
        switch (step) {
            case 0:
                if (triggered(g, 4)) {
                    step = 1;
                }
                break;
            case 1:
                if (allReleased(g, new int[]{-1, -2, -3})) {
                    step = 2;
                }
                break;
            case 2:
                if (triggered(g, 5)) {
                    setFrame(1, 4);
                    setFrame(2, 4);
                    setFrame(3, 4);
                    step = 3;
                }
                break;
            case 3:
                if (isTapped(g)) {
                    step = 4;
                }
                break;
            case 4:
                // runEnding is called on every call from here on, because this method never moves
                // step away from 4.
                runEnding(g);
                break;
        }
    }

    /**
     * Step machine for chapter 7: one dialogue trigger, an animation switch, a tap and the screen
     * transition.
     */
    private void stepRetreat(Canvas g) {
        switch (step) {
            case 0:
                if (triggered(g, 3)) {
                    step = 1;
                }
                break;
            case 1:
                // This step takes a single call with no wait: animation 4 is set, and step 2
                // begins on the next call.
                setAnim(1, 4);
                step = 2;
                break;
            case 2:
                if (isTapped(g)) {
                    step = 3;
                }
                break;
            case 3:
                if (MathUtil.transitionDone(g)) {
                    setAnim(1, 5);
                    view.finished = true;
                }
                break;
        }
    }

    /**
     * Step machine for chapter 9. The actors from loadLevel9 slide up in two stages around trigger
     * 3, then a tap leads to changeMap.
     */
    private void stepSupplyCheck(Canvas g) {
        switch (step) {
            case 0:
                // Both stages keep the loader's 20-pixel gap between actor 1 and actors 2 and 3.
                // The loader's 468 and 488 become 228 and 248 here, and 188 and 208 in step 2.
                slideY(2, 248);
                slideY(3, 248);
                if (slideY(1, 228)) {
                    step = 1;
                }
                break;
            case 1:
                if (triggered(g, 3)) {
                    step = 2;
                }
                break;
            case 2:
                slideY(2, 208);
                slideY(3, 208);
                if (slideY(1, 188)) {
                    step = 3;
                }
                break;
            case 3:
                if (isTapped(g)) {
                    step = 4;
                }
                break;
            case 4:
                if (MathUtil.transitionDone(g)) {
                    // changeMap(4, 1) is called again on every frame while transitionDone holds;
                    // chapter 1 passes 2 for the first argument at the same point.
                    view.changeMap(4, 1);
                }
                break;
        }
    }

    /**
     * Step machine for chapter 11. It holds only a tap and the screen transition, with no dialogue
     * trigger.
     */
    private void stepWait(Canvas g) {
        switch (step) {
            case 0:
                if (isTapped(g)) {
                    step = 1;
                }
                break;
            case 1:
                if (MathUtil.transitionDone(g)) {
                    view.finished = true;
                }
                break;
        }
    }

    /**
     * Step machine for chapter 13: a save prompt, two spawned slots, three actors placed at
     * chapter 15's starting spots and an animated sprite, followed by runEnding.
     */
    private void stepSaveDialogue(Canvas g) {
        switch (step) {
            case 0:
                // The three strings are a battle warning, a save offer and a save confirmation.
                // Nothing in this case assigns step, so leaving step 0 depends on askChoice or
                // other code outside this switch, and the call repeats on every update until then.
                askChoice(g, new String[]{"即将进入强力战斗!", "安全第一,存个档吧?", "保存成功!"},
                        new int[]{5, 3, 0, 1, 2, 276, 184, 5},
                        new int[]{0, -68});
                break;
            case 1:
                if (triggered(g, 3)) {
                    spawn(0, 0);
                    setActive(0, true);
                    step = -1;
                }
                break;
            case -1:
                // Unlike the other holding steps in the class, this one moves to step 2 rather
                // than to step 1.
                processInput(g);
                if (isDone(0)) {
                    setActive(0, false);
                    setMarker(1, true);
                    step = 2;
                }
                break;
            case 2:
                if (timeUp(5)) {
                    spawn(1, 0);
                    setActive(1, true);
                    step = 3;
                }
                break;
            case 3:
                processInput(g);
                if (isDone(1)) {
                    setActive(1, false);
                    setMarker(0, false);
                    setMarker(1, false);
                    step = 4;
                }
                break;
            case 4:
                if (touchedAll(g, new int[]{-1, -2, -3})) {
                    // The coordinates and last argument match those in loadLevel15, so the actors
                    // stand where chapter 15 begins. Actor 2 sits 20 pixels above actors 1 and 3
                    // and between them.
                    addNpc(1, 333, 162, 6);
                    addNpc(2, 353, 142, 6);
                    addNpc(3, 373, 162, 6);
                    step = 5;
                }
                break;
            case 5:
                if (allReleased(g, new int[]{-1, -2, -3})) {
                    setMarker(2, true);
                    setFrame(2, 0);
                    step = 6;
                }
                break;
            case 6:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                // Waits for sprite 2 to reach its last frame, index getFrameCount() - 1, so with 8
                // frames it fires on frame 7. setFrame(2, 1) then moves the sprite off that frame.
                if (view.actors.sprites[2].getFrame() == view.actors.sprites[2].getFrameCount() - 1) {
                    setFrame(2, 1);
                    showBubble(1, 266, 174);
                    spawn(1, 0);
                    setActive(1, true);
                    step = 7;
                }
                break;
            case 7:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                if (isDone(1)) {
                    setActive(1, false);
                    setMarker(3, true);
                    setActive(2, true);
                    setActive(3, true);
                    step = 8;
                }
                break;
            case 8:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                if (timeUp(12)) {
                    step = 9;
                }
                break;
            case 9:
                if (isTapped(g)) {
                    step = 10;
                }
                break;
            case 10:
                runEnding(g);
                break;
        }
    }

    /**
     * Step machine for chapter 17. The actors slide up, two triggers switch actor 1 between
     * animations 4 and 5, and a tap finishes the chapter with animation 4 set again.
     */
    private void stepRegroup(Canvas g) {
        switch (step) {
            case 0:
                // loadLevel17 uses the same actor spots as loadLevel9. Here they slide in one
                // stage straight to the 188 and 208 that chapter 9 reaches only after two stages.
                slideY(2, 208);
                slideY(3, 208);
                if (slideY(1, 188)) {
                    step = 1;
                }
                break;
            case 1:
                if (triggered(g, 9)) {
                    setAnim(1, 4);
                    step = 2;
                }
                break;
            case 2:
                if (triggered(g, 12)) {
                    setAnim(1, 5);
                    step = 3;
                }
                break;
            case 3:
                if (isTapped(g)) {
                    step = 4;
                }
                break;
            case 4:
                if (MathUtil.transitionDone(g)) {
                    view.finished = true;
                    setAnim(1, 4);
                }
                break;
        }
    }

    /**
     * Step machine for chapter 19. The actors slide up, two of them are re-placed beside the
     * loader's markers, and two slots play. Marker 0 and ally 0's sprite then each mark a 20-tick
     * pause, and a tap finishes the chapter.
     */
    private void stepCrossing(Canvas g) {
        switch (step) {
            case 0:
                // The targets 212 and 232 are each 236 less than the loader's 448 and 468.
                slideY(2, 232);
                slideY(3, 232);
                if (slideY(1, 212)) {
                    step = 1;
                }
                break;
            case 1:
                if (triggered(g, 2)) {
                    setAnim(1, 4);
                    step = 2;
                }
                break;
            case 2:
                if (triggered(g, 16)) {
                    step = 3;
                }
                break;
            case 3:
                // Only actors 2 and 3 are checked. Each is re-added 20 pixels above one of
                // loadLevel19's two markers, so (369, 172) and (269, 172) become (369, 152) and
                // (269, 152).
                if (touchedAll(g, new int[]{-2, -3})) {
                    step = 4;
                    addNpc(2, 369, 152, 6);
                    addNpc(3, 269, 152, 7);
                    setAnim(1, 5);
                }
                break;
            case 4:
                if (allReleased(g, new int[]{-2, -3})) {
                    step = -5;
                }
                break;
            case -5:
                if (timeUp(5)) {
                    spawn(0, 0);
                    setActive(0, true);
                    spawn(1, 0);
                    setActive(1, true);
                    step = 5;
                }
                break;
            case 5:
                processInput(g);
                // Only slot 0 is checked, and slot 1 is hidden together with it.
                if (isDone(0)) {
                    setActive(0, false);
                    setActive(1, false);
                    setMarker(0, true);
                    step = 6;
                }
                break;
            case 6:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                if (timeUp(20)) {
                    setMarker(0, false);
                    // Reaches the ally sprite through view.allyLayer directly, so index 0 of
                    // allies must already exist when this step ends.
                    view.allyLayer.allies[0].sprite.setVisible(true);
                    step = 7;
                }
                break;
            case 7:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                if (timeUp(20)) {
                    setAnim(2, 4);
                    setAnim(3, 4);
                    step = 8;
                }
                break;
            case 8:
                if (isTapped(g)) {
                    step = 9;
                }
                break;
            case 9:
                if (MathUtil.transitionDone(g)) {
                    view.finished = true;
                }
                break;
        }
    }

    /**
     * Step machine for chapter 21. Slot 0 plays after trigger 3, slots 1 to 3 are then switched on
     * for a 20-tick stretch, and a tap leads to runEnding.
     */
    private void stepCamp(Canvas g) {
        switch (step) {
            case 0:
                if (triggered(g, 3)) {
                    setActive(0, true);
                    spawn(0, 0);
                    step = 1;
                }
                break;
            case 1:
                processInput(g);
                if (isDone(0)) {
                    setActive(0, false);
                    setActive(1, true);
                    setActive(2, true);
                    setActive(3, true);
                    step = 2;
                }
                break;
            case 2:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                if (timeUp(20)) {
                    step = 3;
                }
                break;
            case 3:
                if (isTapped(g)) {
                    step = 4;
                }
                break;
            case 4:
                runEnding(g);
                break;
        }
    }

    /**
     * Step machine for chapter 23. It waits on isStarted and then on a clickBox like the one in
     * chapter 1's step 6. It plays slots 3 to 5, keeps slots 0 to 2 on until a touch, and finishes
     * after trigger 24.
     */
    private void stepAssault(Canvas g) {
        switch (step) {
            case 0:
                if (isStarted(g)) {
                    step = 1;
                }
                break;
            case 1:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                // The six values are chapter 1's values plus 5 on the first, third and fifth and
                // plus 10 on the others, so 300 and 151 become 305 and 161.
                if (clickBox(g, new int[]{0, 1, 2},
                        new int[]{305, 161, 251, 211, 349, 222},
                        false, 3)) {
                    step = 2;
                }
                break;
            case 2:
                if (allReleased(g, new int[]{-1, -2, -3})) {
                    step = 3;
                    setActive(3, true);
                    spawn(3, 0);
                    setActive(4, true);
                    spawn(4, 0);
                    setActive(5, true);
                    spawn(5, 0);
                }
                break;
            case 3:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                // Only slot 3 is checked, and slots 4 and 5 are hidden together with it. Slots 0
                // to 2, switched on here, stay active until step 6 sees touched(g, 0).
                if (isDone(3)) {
                    setActive(3, false);
                    setActive(4, false);
                    setActive(5, false);
                    setMarker(0, true);
                    
                    setActive(0, true);
                    setActive(1, true);
                    setActive(2, true);
                    step = 4;
                }
                break;
            case 4:
                if (ready(0)) {
                    step = 5;
                }
                break;
            case 5:
                if (triggered(g, 21)) {
                    step = 6;
                }
                break;
            case 6:
                if (touched(g, 0)) {
                    setActive(0, false);
                    setActive(1, false);
                    setActive(2, false);
                    step = 7;
                }
                break;
            case 7:
                if (triggered(g, 24)) {
                    setAnim(1, 4);
                    step = 8;
                }
                break;
            case 8:
                if (isTapped(g)) {
                    step = 9;
                }
                break;
            case 9:
                if (MathUtil.transitionDone(g)) {
                    view.finished = true;
                    setAnim(1, 5);
                }
                break;
        }
    }

    /**
     * Step machine for chapter 25, following chapter 13's order with other indices. It plays slot
     * 0, shows marker 1 and plays slot 1, then places three actors at chapter 27's starting spots.
     * An animated sprite 3 and slots 3 to 7 follow, then a 30-tick stretch before runEnding.
     */
    private void stepFortify(Canvas g) {
        switch (step) {
            case 0:
                if (triggered(g, 3)) {
                    setActive(0, true);
                    spawn(0, 0);
                    step = 1;
                }
                break;
            case 1:
                processInput(g);
                if (isDone(0)) {
                    setActive(0, false);
                    setMarker(1, true);
                    step = 2;
                }
                break;
            case 2:
                if (timeUp(20)) {
                    setActive(1, true);
                    spawn(1, 0);
                    step = 3;
                }
                break;
            case 3:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                if (isDone(1)) {
                    setActive(1, false);
                    setMarker(0, false);
                    setMarker(1, false);
                    step = 4;
                }
                break;
            case 4:
                if (ready(0)) {
                    step = 5;
                }
                break;
            case 5:
                if (touchedAll(g, new int[]{-1, -2, -3})) {
                    // Uses the same coordinates and last argument as the actors in loadLevel27.
                    addNpc(1, 418, 173, 6);
                    addNpc(2, 438, 153, 6);
                    addNpc(3, 458, 173, 6);
                    step = 6;
                }
                break;
            case 6:
                if (allReleased(g, new int[]{-1, -2, -3})) {
                    setMarker(3, true);
                    setFrame(3, 0);
                    step = 7;
                }
                break;
            case 7:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                // The same last-frame wait as in chapter 13, applied to sprite 3 instead of sprite
                // 2; with 5 frames it fires on frame 4.
                if (view.actors.sprites[3].getFrame() == view.actors.sprites[3].getFrameCount() - 1) {
                    setFrame(3, 1);
                    spawn(2, 0);
                    setActive(2, true);
                    step = 8;
                }
                break;
            case 8:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                if (isDone(2)) {
                    setActive(2, false);
                    setMarker(2, true);
                    setActive(3, true);
                    setActive(4, true);
                    setActive(5, true);
                    setActive(6, true);
                    setActive(7, true);
                    step = 9;
                }
                break;
            case 9:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                // timeUp(30) is the longest wait in the class; every other wait uses 20 or less.
                if (timeUp(30)) {
                    step = 10;
                }
                break;
            case 10:
                if (isTapped(g)) {
                    step = 11;
                }
                break;
            case 11:
                runEnding(g);
                break;
        }
    }

    /**
     * Step machine for chapter 27, the final one. Steps 6, 7 and 8 each wait for effect 7, spawned
     * in step 5, to reach its last frame, so it plays three times before it is hidden.
     */
    private void stepFinale(Canvas g) {
        switch (step) {
            case 0:
                if (triggered(g, 5)) {
                    setActive(0, true);
                    spawn(0, 0);
                    step = 1;
                }
                break;
            case 1:
                processInput(g);
                if (isDone(0)) {
                    setActive(0, false);
                    step = 2;
                }
                break;
            case 2:
                // Checks -1 alone, unlike the id sets in earlier chapters, and step 4 later waits
                // for the matching released(g, -1).
                if (touched(g, -1)) {
                    setActive(6, true);
                    spawn(6, 0);
                    step = 3;
                }
                break;
            case 3:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                if (isDone(6)) {
                    setActive(6, false);
                    step = -4;
                }
                break;
            case -4:
                if (ready(0)) {
                    step = 4;
                }
                break;
            case 4:
                if (released(g, -1)) {
                    step = -5;
                }
                break;
            case -5:
                if (timeUp(5)) {
                    step = 5;
                }
                break;
            case 5:
                if (isTapped(g)) {
                    setActive(7, true);
                    // Passes 1 as its second argument, as do spawn(8, 1) in chapter 1 and spawn(2,
                    // 1) in chapter 15; every other spawn call in the class passes 0.
                    spawn(7, 1);
                    step = 6;
                }
                break;
            case 6:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                if (isDone(7)) {
                    step = 7;
                }
                break;
            case 7:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                if (isDone(7)) {
                    step = 8;
                }
                break;
            case 8:
                processInput(g);
                playTrack(0, GameConfig.musicId);
                if (isDone(7)) {
                    // Hides slot 7, slots 1 to 5 and markers 2 and 3 in a single call.
                    setActive(7, false);
                    setActive(1, false);
                    setActive(2, false);
                    setActive(3, false);
                    setActive(4, false);
                    setActive(5, false);
                    setMarker(2, false);
                    setMarker(3, false);
                    step = 9;
                }
                break;
            case 9:
                if (ready(0)) {
                    step = 10;
                }
                break;
            case 10:
                if (MathUtil.transitionDone(g)) {
                    step = 11;
                }
                break;
            case 11:
                if (isConfirmed(g)) {
                    // All three assignments run on each call while isConfirmed holds. step stays
                    // at 11, so nothing later in this method ever runs.
                    view.setPaused(false);
                    view.gameView.inModal = true;
                    view.gameView.state = 12;
                }
                break;
        }
    }

    /**
     * Chapter 1 setup. Actors 1 to 3 start disabled and stay so until step 17 of stepOpening.
     * placeMarkers takes three parallel arrays of equal length, here nine paths, nine points and
     * nine flags.
     */
    private void loadLevel1() {
        setOrigin(0, 0);
        // The first argument of backgroundFor is (storyProgress + 1) / 2 in every loader, so
        // chapter 1 gives 1 and chapter 27 gives 14; the second argument is 1 everywhere except
        // chapter 23.
        setBackground(backgroundFor(1, 1));
        setSpawnSet(new int[]{3});
        setEnabled(1, false);
        setEnabled(2, false);
        setEnabled(3, false);
        // Receives three copies of the same path, as in loadLevel23, where preload comes after
        // placeMarkers instead of before it.
        preload(new String[]{"/xg/2", "/xg/2", "/xg/2"});
        placeMarkers(new String[]{"/xg/3", "/xg/3", "/xg/3", "/xg/1", "/xg/4", "/xg/5", "/xg/5", "/xg/5", "/xg/6"},
                new int[][]{
                    {304, 117},
                    {274, 147},
                    {334, 147},
                    {304, 137},
                    {304, 168},
                    {304, 168},
                    {264, 198},
                    {344, 198},
                    {310, 235}
                },
                new boolean[]{false, false, false, false, false, false, false, false, false});
        // refresh follows placeMarkers in each loader that places markers, and it comes before
        // loadScript wherever both appear.
        refresh();
        loadScript("cx");
    }

    /**
     * Chapter 3 setup, starting the view at origin (0, -236), the point stepSkirmish's step 7
     * slides back to. Actor 1 stands at (284, 457), with actors 2 and 3 placed 20 pixels lower and
     * 20 to either side, the wedge that most loaders use.
     */
    private void loadLevel3() {
        setOrigin(0, -236);
        setBackground(backgroundFor(2, 1));
        setSpawnSet(new int[]{0, 1, 2});
        addNpc(1, 284, 457, 5);
        addNpc(2, 304, 477, 5);
        addNpc(3, 264, 477, 5);
        setEnabled(1, false);
        setEnabled(2, false);
        setEnabled(3, false);
        loadScript("cx");
    }

    /**
     * Chapter 5 setup: origin (0, -26) and the wedge at (421, 236), with actors 1 to 3 disabled.
     */
    private void loadLevel5() {
        setOrigin(0, -26);
        setBackground(backgroundFor(3, 1));
        setSpawnSet(new int[]{0, 1, 2});
        addNpc(1, 421, 236, 5);
        addNpc(2, 441, 256, 5);
        addNpc(3, 401, 256, 5);
        setEnabled(1, false);
        setEnabled(2, false);
        setEnabled(3, false);
        loadScript("cx");
    }

    /**
     * Chapter 7 setup: the same x values as loadLevel5, with each y 42 less.
     */
    private void loadLevel7() {
        setOrigin(0, 0);
        setBackground(backgroundFor(4, 1));
        setSpawnSet(new int[]{0, 1, 2});
        addNpc(1, 421, 194, 5);
        addNpc(2, 441, 214, 5);
        addNpc(3, 401, 214, 5);
    }

    /**
     * Chapter 9 setup. loadLevel17 uses the identical origin, spawn set and actor spots and
     * differs only in the background.
     */
    private void loadLevel9() {
        setOrigin(0, 0);
        setBackground(backgroundFor(5, 1));
        setSpawnSet(new int[]{0, 1, 2});
        addNpc(1, 319, 468, 5);
        addNpc(2, 339, 488, 5);
        addNpc(3, 299, 488, 5);
    }

    /**
     * Chapter 11 setup. Actor 1 gets 4 as its last argument, the only 4 among all the addNpc calls
     * in the class.
     */
    private void loadLevel11() {
        setOrigin(0, 0);
        setBackground(backgroundFor(6, 1));
        setSpawnSet(new int[]{0, 1, 2});
        addNpc(1, 299, 206, 4);
        addNpc(2, 319, 226, 5);
        addNpc(3, 279, 226, 5);
    }

    /**
     * Chapter 13 setup. The two /xg/8 markers share the points (236, 154) and (280, 154) with the
     * first two markers of loadLevel15, which that loader flags true.
     */
    private void loadLevel13() {
        setOrigin(0, 0);
        setBackground(backgroundFor(7, 1));
        setSpawnSet(new int[]{0, 1, 4});
        addNpc(1, 303, 151, 5);
        addNpc(2, 323, 171, 5);
        addNpc(3, 283, 171, 5);
        placeMarkers(
                new String[]{"/xg/1", "/xg/7", "/xg/8", "/xg/8"},
                new int[][]{
                    {303, 113},
                    {303, 126},
                    {236, 154},
                    {280, 154}
                },
                new boolean[]{false, false, false, false});
        refresh();
        loadScript("cx");
    }

    /**
     * Chapter 15 setup. Actor 2 stands 20 pixels above actors 1 and 3 and between them, the same
     * spots that stepSaveDialogue's step 4 uses.
     */
    private void loadLevel15() {
        setOrigin(0, 0);
        setBackground(backgroundFor(8, 1));
        setSpawnSet(new int[]{0, 1, 2, 4});
        addNpc(1, 333, 162, 6);
        addNpc(2, 353, 142, 6);
        addNpc(3, 373, 162, 6);
        placeMarkers(
                new String[]{"/xg/8", "/xg/8", "/xg/9"},
                new int[][]{
                    {236, 154},
                    {280, 154},
                    {262, 188}
                },
                new boolean[]{true, true, false});
        refresh();
    }

    private void loadLevel17() {
        setOrigin(0, 0);
        setBackground(backgroundFor(9, 1));
        setSpawnSet(new int[]{0, 1, 2});
        addNpc(1, 319, 468, 5);
        addNpc(2, 339, 488, 5);
        addNpc(3, 299, 488, 5);
    }

    /**
     * Chapter 19 setup. The two markers at y 172 are the points that stepCrossing's step 3 places
     * actors 2 and 3 20 pixels above.
     */
    private void loadLevel19() {
        setOrigin(0, 0);
        setBackground(backgroundFor(10, 1));
        setSpawnSet(new int[]{0, 1, 2});
        addNpc(1, 319, 448, 5);
        addNpc(2, 339, 468, 5);
        addNpc(3, 299, 468, 5);
        placeMarkers(
                new String[]{"/xg/1", "/xg/1"},
                new int[][]{
                    {369, 172},
                    {269, 172}
                },
                new boolean[]{false, false});
        refresh();
        loadScript("cx");
    }

    /**
     * Chapter 21 setup. loadLevel23 repeats its actor spots and its three /xg/10 marker points.
     */
    private void loadLevel21() {
        setOrigin(0, 0);
        setBackground(backgroundFor(11, 1));
        setSpawnSet(new int[]{0, 3});
        addNpc(1, 308, 181, 5);
        addNpc(2, 328, 201, 5);
        addNpc(3, 288, 201, 5);
        placeMarkers(
                new String[]{"/xg/1", "/xg/10", "/xg/10", "/xg/10"},
                new int[][]{
                    {308, 144},
                    {308, 123},
                    {248, 163},
                    {368, 163}
                },
                new boolean[]{false, false, false, false});
        refresh();
    }

    private void loadLevel23() {
        setOrigin(0, 0);
        // The only loader that passes 2 as the second argument of backgroundFor.
        setBackground(backgroundFor(12, 2));
        setSpawnSet(new int[]{0, 1, 2, 3});
        addNpc(1, 308, 181, 5);
        addNpc(2, 328, 201, 5);
        addNpc(3, 288, 201, 5);
        setEnabled(1, false);
        setEnabled(2, false);
        setEnabled(3, false);
        placeMarkers(
                new String[]{"/xg/10", "/xg/10", "/xg/10", "/xg/3", "/xg/3", "/xg/3"},
                new int[][]{
                    {308, 123},
                    {248, 163},
                    {368, 163},
                    {308, 131},
                    {258, 161},
                    {358, 161}
                },
                new boolean[]{false, false, false, false, false, false});
        preload(new String[]{"/xg/2", "/xg/2", "/xg/2"});
        refresh();
        loadScript("cx");
    }

    /**
     * Chapter 25 setup. Its five /xg/11 points recur in loadLevel27, flagged false here and true
     * there.
     */
    private void loadLevel25() {
        setOrigin(0, 0);
        setBackground(backgroundFor(13, 1));
        setSpawnSet(new int[]{0, 2, 3, 5});
        addNpc(1, 397, 155, 5);
        addNpc(2, 417, 175, 5);
        addNpc(3, 377, 175, 5);
        placeMarkers(
                new String[]{"/xg/1", "/xg/10", "/xg/3", "/xg/11", "/xg/11", "/xg/11", "/xg/11", "/xg/11"},
                new int[][]{
                    {397, 121},
                    {397, 112},
                    {345, 173},
                    {345, 93},
                    {285, 143},
                    {405, 143},
                    {295, 191},
                    {395, 191}
                },
                new boolean[]{false, false, false, false, false, false, false, false});
        refresh();
        loadScript("cx");
    }

    /**
     * Chapter 27 setup. The actors use the same raised-middle arrangement as chapter 15, here at
     * (418, 173), (438, 153) and (458, 173), matching stepFortify's step 5.
     */
    private void loadLevel27() {
        setOrigin(0, 0);
        setBackground(backgroundFor(14, 1));
        setSpawnSet(new int[]{0, 5});
        addNpc(1, 418, 173, 6);
        addNpc(2, 438, 153, 6);
        addNpc(3, 458, 173, 6);
        placeMarkers(
                new String[]{"/xg/1", "/xg/11", "/xg/11", "/xg/11", "/xg/11", "/xg/11", "/xg/12", "/xg/6"},
                new int[][]{
                    {418, 193},
                    {345, 93},
                    {285, 143},
                    {405, 143},
                    {295, 191},
                    {395, 191},
                    {345, 173},
                    {353, 180}
                },
                new boolean[]{false, true, true, true, true, true, false, false});
        refresh();
        loadScript("cx");
        // Narration is the last call, after loadScript, and it gets five lines and the value 120.
        showNarration(new String[]{
            "那一天……/白\u749c山方圆百里都见到那冲天的火焰……",
            "与此同时，/异族的军队也退了。/站在洪源城头，独孤星百感交集……",
            "背负着这样的血脉，/独孤星不知自己将何去何从……",
            "但唯一能够确定的是……",
            "星河长流转，/苍生大义留！"
        }, 120);
    }
}
