/*
 * A battle participant whose behaviour runs as a state machine held in state and advanced once per
 * paint call: paint first calls updateState, then steps and draws the sprite and adds any overlay
 * the current state needs. The numbered states lead to helper methods for combo attacks on
 * battle.monsters[activeMonster], for being hit, for group attacks and group heals over
 * battle.selectedIndices, for status effects, and for AI attacks on allies. Control passes between
 * states through flags shared with BattleScreen, such as playerAnimating, roundPending and
 * screenShaking, and through Engine arrays indexed by roleId that hold hp and mp. Floating numbers
 * and labels come from drawStatus and drawSlide, which use five parallel per-slot arrays.
 */
package com.game.app.battle;

import com.game.engine.graphics.Canvas;
import com.game.engine.graphics.ImageSprite;
import com.game.engine.data.BattleTables;
import com.game.engine.config.GameConfig;
import com.game.engine.data.Console;
import com.game.engine.data.Engine;
import com.game.core.sprite.Sprite;
import com.game.core.util.MathUtil;

import java.util.Vector;

/**
 * Subclasses supply drawFrame and onRelease; everything else here is shared by all roles.
 */
public abstract class Role {
   /**
    * Step counter for group sequences: updateGroupAttack uses -2, -1, 0 and 1 upward, and
    * updateGroupSkill uses 0 to 3.
    */
   int phase;
   /**
    * Frame counter used only in state 10, where finished is set once it passes 18.
    */
   int timer;
   public int moveX;
   public int moveY;
   public int hitOffsetX;
   public int hitOffsetY;
   /**
    * Row of the five-row num1Sprite that drawSlide uses for plain numbers, from 0 to 4.
    */
   int attackType;
   /**
    * Hits landed in the current chain; paint shows it as text only when it is above 1.
    */
   int comboCount;
   int subState;
   /**
    * In the hurt sequence it stays 0 until the entry effect has been drawn, then becomes 1.
    */
   int stepCounter;
   int savedState;
   /**
    * While set, paint stops stepping the sprite's frames but still draws it.
    */
   boolean skipFlag;
   public boolean waitFlag;
   public int statusCode;
   public int statusTurns;
   public int statusLabel;
   /**
    * Set when the status step of a turn has been taken or when an item grants another turn, so the
    * next pass through state 1 goes to a command instead of the status step.
    */
   boolean pendingFlag;
   /**
    * Set by status 103; on the next state 1 the role attacks a target chosen by pickTarget instead
    * of waiting for a command.
    */
   boolean commandQueued;
   public boolean dead;
   /**
    * Gates drawHitEffect, which draws the shared battle.winEffect only when this is true.
    */
   boolean hasEffect;
   public int targetX;
   public int targetY;
   /**
    * The value from pickTarget: below 100 it indexes battle.players, otherwise 100 is taken off
    * and it indexes battle.monsters.
    */
   int targetIndex;
   /**
    * When true, updateAttackAnim leaves the sprite where it is, and updateBlockAnim never takes
    * the retreat branch.
    */
   public boolean controlledByAi;
   /**
    * Set at the end of state 10 after the hold timer has run out; other roles poll this flag.
    */
   boolean finished;
   /**
    * Dispatch key for both updateState and paint; values that neither switch handles, such as -1,
    * leave the role idle until other code assigns a new state.
    */
   public int state;
   /**
    * These constants are instance fields, not static, so every Role holds its own copy of them.
    */
   public final int ANIM_STAND = 0;
   public final int ANIM_WALK = 1;
   public final int ANIM_ATTACK = 2;
   public final int ANIM_HURT = 6;
   public final int ANIM_GUARD = 4;
   public final int ANIM_DEFEND = 7;
   public final int ANIM_SPECIAL = 3;
   public final int ANIM_SKILL = 8;
   public final int ANIM_WIN = 9;
   public final int ANIM_LOSE = 10;
   public final int ANIM_CAST = 11;
   public final int ANIM_CHARGE = 12;
   public final int ANIM_JUMP = 13;
   public final int ANIM_FALL = 14;
   public final int ANIM_REST = 15;
   public final int ANIM_BLOCK = 16;
   public final int ANIM_DODGE = 17;
   public final int ANIM_TAUNT = 18;
   public final int ANIM_RUN = 19;
   public final int DIR_LEFT = 0;
   public final int DIR_RIGHT = 1;
   public final int DIR_UP = 2;
   public final int DIR_DOWN = 3;
   public final int FRAME_IDLE = 7;
   public final int FRAME_HIT = 5;
   public final int FRAME_ATTACK = 6;
   public final int FRAME_GUARD = 7;
   public final int FRAME_SKILL = 8;
   public final int FRAME_SPECIAL = 9;
   public final int FRAME_DEAD = 10;
   /**
    * Damage per floating-label slot; a slot is chosen by currentSlot or fixed (0 for ally hits, 1
    * for status damage).
    */
   int[] damageValues = new int[5];
   /**
    * Starts at -1 so the first increment in performAttack picks slot 0; it must be set back to -1
    * at the end of a turn, or later hits index past the five slots.
    */
   public int currentSlot = -1;
   /**
    * Kind of floating label per slot: 0 none, 1 damage number, 2 and 3 word rows 3 and 4, 4
    * critical number, 5 battle.damageAmount, 6 status word, 7 word row 5. drawStatus sets a slot
    * back to 0 when its slide ends, and several states wait for that 0.
    */
   int[] actionTypes = new int[5];
   /**
    * The slide arrays hold per-slot animation state for drawSlide; a slideStartX of 0 means the
    * slot has not started yet.
    */
   int[] slideOffsetY = new int[5];
   int[] slideOffsetX = new int[5];
   boolean[] slideReturning = new boolean[5];
   int[] slideStep = new int[5];
   int[] slideStartX = new int[5];
   int[] slideStartY = new int[5];
   public BattleScreen battle;
   /**
    * Home position; updateSprite and state 10 move the sprite back here.
    */
   private int posX;
   private int posY;
   public int roleId;
   Sprite sprite;

   /**
    * Loads the sprite sheet and image named after roleId under /fightrole/, then calls
    * updateSprite so the sprite starts at its home position with the animation that matches its
    * hp.
    */
   public Role(BattleScreen battle, int roleId, int posX, int posY) {
      this.battle = battle;
      this.posX = posX;
      this.posY = posY;
      this.roleId = roleId;
      this.sprite = new Sprite("/fightrole/" + roleId + ".sprite", "/fightrole/" + roleId + ".png");
      this.updateSprite();
   }

   /**
    * True only when Engine marks this role's skill as unlocked and a roll from
    * MathUtil.randomInt(1, 100) is not above getChainRate; it decides whether a combo or effect
    * chain goes on.
    */
   private boolean canCrit() {
      return Engine.skillUnlocked[this.roleId] && MathUtil.randomInt(1, 100) <= Engine.getChainRate(this.roleId);
   }

   /**
    * Chooses animation 3 when dead, 2 when hp is below a quarter of max hp, and 0 otherwise.
    * Integer division sets the threshold: max hp 90 gives 22, so hp 21 shows 2 and hp 22 shows 0.
    * setAnimation is called only on a change, so calling this every frame leaves a running
    * animation alone.
    */
   private void updateSprite() {
      this.sprite.setPosition(this.posX, this.posY);
      if(this.dead) {
         if(this.sprite.getAnimation() != 3) {
            this.sprite.setAnimation(3);
         }
      } else if(Engine.currentHp[this.roleId] < Engine.getMaxHp(this.roleId) / 4) {
         if(this.sprite.getAnimation() != 2) {
            this.sprite.setAnimation(2);
         }
      } else if(this.sprite.getAnimation() != 0) {
         this.sprite.setAnimation(0);
      }

   }

   /**
    * Runs a combo against the active monster: subStates 0 to 4 are hits using animations 6 to 10,
    * and subState 5 ends the chain, returns to animation 0 and hands over to state 6.
    */
   private void updateAttackAnim() {
      if(this.subState == 0) {
         // A role the player controls is moved onto the active monster, using that monster's
         // offset for this roleId.
         if(!this.controlledByAi) {
            int x = this.battle.monsters[this.battle.activeMonster].sprite.getX() + this.battle.monsters[this.battle.activeMonster].offsets[0][this.roleId];
            int y = this.battle.monsters[this.battle.activeMonster].sprite.getY();
            this.sprite.setPosition(x, y);
         }

         // Only the first entry into hit 0 changes animation, so the battle phase and monsterOnTop
         // are set once per chain.
         if(this.sprite.getAnimation() != 6) {
            this.battle.setPhase(2);
            this.battle.monsterOnTop = true;
            this.sprite.setAnimation(6);
         }
      } else if(this.subState == 1) {
         if(this.sprite.getAnimation() != 7) {
            this.sprite.setAnimation(7);
         }
      } else if(this.subState == 2) {
         if(this.sprite.getAnimation() != 8) {
            this.sprite.setAnimation(8);
         }
      } else if(this.subState == 3) {
         if(this.sprite.getAnimation() != 9) {
            this.sprite.setAnimation(9);
         }
      } else if(this.subState == 4) {
         if(this.sprite.getAnimation() != 10) {
            this.sprite.setAnimation(10);
         }
      } else if(this.subState == 5) {
         if(this.sprite.getAnimation() != 0) {
            this.sprite.setAnimation(0);
         }

         this.subState = 0;
         this.state = 6;
      }

      // On the role's configured hit frame for this hit, damage is attack plus a quarter of attack
      // for each earlier hit, minus defense, and never below 1. Example: attack 40, subState 2,
      // defense 25 gives 40 + 10*2 - 25 = 35; defense 90 gives -30, which is clamped to 1.
      if(this.sprite.getFrame() == GameConfig.hitFrames[this.roleId][this.subState]) {
         ++this.comboCount;
         this.battle.monsters[this.battle.activeMonster].state = 5;
         this.battle.monsters[this.battle.activeMonster].actionValues[this.subState] = Engine.getAttack(this.roleId) + (Engine.getAttack(this.roleId) >> 2) * this.subState - this.battle.monsters[this.battle.activeMonster].defense;
         if(this.battle.monsters[this.battle.activeMonster].actionValues[this.subState] <= 0) {
            this.battle.monsters[this.battle.activeMonster].actionValues[this.subState] = 1;
         }
      }

      // Two frames before the end of a hit, the chain goes on only if canCrit passes and the
      // monster is alive. From subState 4 the increment also reaches 5, so a chain has at most
      // five hits.
      if(this.sprite.getFrame() == this.sprite.getFrameCount() - 2) {
         if(this.canCrit() && !this.battle.monsters[this.battle.activeMonster].dead) {
            ++this.subState;
         } else {
            this.subState = 5;
         }
      }

   }

   /**
    * State 6 waits until the monster's label in its current action slot has finished, then clears
    * the combo and ends the exchange in one of three ways: a retreat phase, a wait for the dead
    * monster to finish, or a plain end of turn.
    */
   private void updateBlockAnim() {
      if(this.battle.monsters[this.battle.activeMonster].actionStates[this.battle.monsters[this.battle.activeMonster].actionSlot] == 0) {
         this.comboCount = 0;
         // The retreat branch needs the monster to allow it, to be alive and to face a role the
         // player controls; it hands over to battle phase 7 and leaves this role at state -1.
         if(this.battle.monsters[this.battle.activeMonster].canRetreat() && !this.battle.monsters[this.battle.activeMonster].dead && !this.controlledByAi) {
            this.battle.setPhase(7);
            this.savedState = 0;
            this.battle.monsters[this.battle.activeMonster].state = 3;
            this.state = -1;
         } else if(this.battle.monsters[this.battle.activeMonster].dead) {
            this.battle.monsters[this.battle.activeMonster].state = 4;
            // A dead monster is put in state 4, and the turn ends only after its finished flag is
            // set, so this branch runs again on later frames until then.
            if(this.battle.monsters[this.battle.activeMonster].finished) {
               this.battle.roundPending = true;
               this.battle.monsters[this.battle.activeMonster].actionSlot = -1;
               this.state = 0;
            }
         } else {
            this.battle.monsters[this.battle.activeMonster].state = 0;
            this.battle.roundPending = true;
            this.battle.monsters[this.battle.activeMonster].actionSlot = -1;
            this.state = 0;
         }
      }

   }

   /**
    * State 4 is a single hit: the first pass sets skipFlag so the frames stay frozen until paint
    * sees the entry effect end, then damage is attack minus defense with a floor of 1. Two frames
    * before the end it moves to state 7 and resets stepCounter for the next time.
    */
   private void updateHurtAnim() {
      if(this.sprite.getAnimation() != 6) {
         this.sprite.setAnimation(6);
         this.battle.monsterOnTop = true;
      }

      if(this.stepCounter == 0) {
         this.skipFlag = true;
      }

      if(this.sprite.getFrame() == GameConfig.hitFrames[this.roleId][0]) {
         this.battle.monsters[this.battle.activeMonster].state = 5;
         this.battle.monsters[this.battle.activeMonster].actionValues[0] = Engine.getAttack(this.roleId) - this.battle.monsters[this.battle.activeMonster].defense;
         if(this.battle.monsters[this.battle.activeMonster].actionValues[0] <= 0) {
            this.battle.monsters[this.battle.activeMonster].actionValues[0] = 1;
         }
      }

      if(this.sprite.getFrame() == this.sprite.getFrameCount() - 2) {
         this.state = 7;
         this.stepCounter = 0;
      }

   }

   /**
    * State 7 waits for the monster's current label to finish. A dead monster is set to state 4 and
    * subState 1 then waits for its finished flag; a live one gets back its savedState.
    * roundPending is set only when the monster's resulting state is 0, and the monster's
    * actionSlot is always cleared.
    */
   private void updateGuardAnim() {
      if(this.subState == 0) {
         this.updateSprite();
         if(this.battle.monsters[this.battle.activeMonster].actionStates[this.battle.monsters[this.battle.activeMonster].actionSlot] == 0) {
            if(this.battle.monsters[this.battle.activeMonster].dead) {
               this.battle.monsters[this.battle.activeMonster].state = 4;
               this.subState = 1;
            } else {
               this.battle.monsters[this.battle.activeMonster].state = this.battle.monsters[this.battle.activeMonster].savedState;
            }

            if(this.subState == 0) {
               this.state = 0;
               this.currentSlot = -1;
               int monsterState = this.battle.monsters[this.battle.activeMonster].state;
               if(monsterState == 0) {
                  this.battle.roundPending = true;
               }

               this.battle.monsters[this.battle.activeMonster].actionSlot = -1;
            }
         }
      } else if(this.subState == 1 && this.battle.monsters[this.battle.activeMonster].finished) {
         this.state = 0;
         this.currentSlot = -1;
         int monsterState = this.battle.monsters[this.battle.activeMonster].state;
         if(monsterState == 0) {
            this.battle.roundPending = true;
         }

         this.battle.monsters[this.battle.activeMonster].actionSlot = -1;
         this.subState = 0;
      }

   }

   /**
    * State 3 is this role taking a hit from the active monster. The animation check makes the body
    * run once per hit, because a hit that lands switches to animation 1 and a miss leaves state 3.
    */
   private void performAttack() {
      if(this.sprite.getAnimation() != 1) {
         ++this.currentSlot;
         // A miss, a dodge, a critical or a plain hit, in that order; rollPercent misses when a
         // roll exceeds the monster's hit rate, which is 100 here.
         if(this.battle.aiController.rollPercent(100)) {
            this.actionTypes[this.currentSlot] = 2;
         } else if(this.rollSkillHit()) {
            this.actionTypes[this.currentSlot] = 3;
         } else if(this.battle.aiController.rollAgainst(this.battle.monsters[this.battle.activeMonster].targetIndex)) {
            this.battle.playerAnimating = true;
            this.hasEffect = true;
            this.actionTypes[this.currentSlot] = 4;
            // A critical doubles the damage already stored in this slot, for example 14 becomes
            // 28.
            this.damageValues[this.currentSlot] *= 2;
         } else {
            this.battle.playerAnimating = true;
            this.hasEffect = true;
            this.actionTypes[this.currentSlot] = 1;
            this.attackType = 0;
         }

         // Hp is taken off at once only for hits (1 and 4), is clamped at 0 and marks the role
         // dead; a miss or dodge goes straight to state -1, and paint then waits on checkHit only
         // for real hits.
         if(this.actionTypes[this.currentSlot] != 2 && this.actionTypes[this.currentSlot] != 3) {
            Engine.currentHp[this.roleId] -= this.damageValues[this.currentSlot];
            if(Engine.currentHp[this.roleId] <= 0) {
               Engine.currentHp[this.roleId] = 0;
               this.dead = true;
            }

            if(!this.battle.screenShaking) {
               this.battle.screenShaking = true;
            }

            this.sprite.setAnimation(1);
         } else {
            this.state = -1;
         }
      }

   }

   /**
    * State 8, a group attack with the battle's effect sprite over every selected monster. Phase 0
    * casts, and each phase from 1 up is one effect animation and one hit. Phase -1 waits for the
    * hit labels and may apply a status; phase -2 waits for the status labels and ends the turn.
    */
   private void updateGroupAttack() {
      if(this.phase == -2) {
         boolean allClear = true;

         // Phase -2 checks slot 0 of every target and ends the turn only when none of them still
         // shows a label.
         for(int i = 0; i < this.battle.selectedIndices.length; ++i) {
            if(this.battle.monsters[this.battle.selectedIndices[i]].actionStates[0] != 0) {
               allClear = false;
            }
         }

         if(allClear) {
            this.state = 0;
            this.phase = 0;
            this.battle.roundPending = true;
            this.battle.skillType = 0;
         }

      } else {
         int i;
         boolean allMatch;
         if(this.phase == -1) {
            allMatch = true;

            // Phase -1 waits until every target's label in its own actionSlot has finished.
            for(i = 0; i < this.battle.selectedIndices.length; ++i) {
               if(this.battle.monsters[this.battle.selectedIndices[i]].actionStates[this.battle.monsters[this.battle.selectedIndices[i]].actionSlot] != 0) {
                  allMatch = false;
               }
            }

            if(allMatch) {
               int deadIndex = 0;
               boolean anyDead = false;

               // deadIndex ends up at the last dead target in selectedIndices order, and only that
               // target's finished flag is checked before the turn ends.
               for(i = 0; i < this.battle.selectedIndices.length; ++i) {
                  if(this.battle.monsters[this.battle.selectedIndices[i]].dead) {
                     this.battle.monsters[this.battle.selectedIndices[i]].state = 4;
                     deadIndex = i;
                     anyDead = true;
                  }
               }

               if(anyDead) {
                  if(this.battle.monsters[this.battle.selectedIndices[deadIndex]].finished) {
                     for(i = 0; i < this.battle.selectedIndices.length; ++i) {
                        this.battle.monsters[this.battle.selectedIndices[i]].actionSlot = -1;
                     }

                     this.state = 0;
                     this.phase = 0;
                     this.battle.roundPending = true;
                     this.battle.skillType = 0;
                  }
               } else {
                  for(i = 0; i < this.battle.selectedIndices.length; ++i) {
                     this.battle.monsters[this.battle.selectedIndices[i]].actionSlot = -1;
                  }

                  // For skillType 1 every target gets state 12. A guarding target never takes the
                  // status; any other takes battle.statusCode, statusTurns and statusLabel when
                  // MathUtil.randomInt(0, 100) is below battle.statusChance, and hasCounter
                  // records the outcome.
                  if(this.battle.skillType == 1) {
                     for(i = 0; i < this.battle.selectedIndices.length; ++i) {
                        this.battle.monsters[this.battle.selectedIndices[i]].state = 12;
                        if(this.battle.monsters[this.battle.selectedIndices[i]].isGuarding) {
                           this.battle.monsters[this.battle.selectedIndices[i]].hasCounter = false;
                        } else if(MathUtil.randomInt(0, 100) < this.battle.statusChance) {
                           this.battle.monsters[this.battle.selectedIndices[i]].statusCode = this.battle.statusCode;
                           this.battle.monsters[this.battle.selectedIndices[i]].statusTurns = this.battle.statusTurns;
                           this.battle.monsters[this.battle.selectedIndices[i]].statusLabel = this.battle.statusLabel;
                           this.battle.monsters[this.battle.selectedIndices[i]].hasCounter = true;
                        } else {
                           this.battle.monsters[this.battle.selectedIndices[i]].hasCounter = false;
                        }
                     }

                     this.phase = -2;
                  } else {
                     this.state = 0;
                     this.phase = 0;
                     this.battle.roundPending = true;
                     this.battle.skillType = 0;
                  }
               }
            }

         } else if(this.phase == 0) {
            // Phase 0 turns on sky scrolling and plays the cast animation 7; two frames before its
            // end the role switches to animation 8, moves to phase 1 and pays battle.mpCost.
            if(this.sprite.getAnimation() != 7) {
               if(!this.battle.skyScrolling) {
                  this.battle.skyScrolling = true;
               }

               this.sprite.setAnimation(7);
            }

            if(this.sprite.getFrame() == this.sprite.getFrameCount() - 2) {
               this.sprite.setAnimation(8);
               this.phase = 1;
               Engine.mp[this.roleId] -= this.battle.mpCost;
            }

         } else {
            // The hit frame for each effect animation comes from
            // BattleTables.frameTable[effectId][phase + 1]. Damage is damageAmount plus a quarter
            // of it for each earlier hit, minus each target's defense, with a floor of 1. Example:
            // damageAmount 60, phase 2, defense 20 gives 60 + 15 - 20 = 55.
            if(this.battle.effectSprite.getFrame() == BattleTables.frameTable[this.battle.effectId][this.phase + 1]) {
               for(i = 0; i < this.battle.selectedIndices.length; ++i) {
                  if(!this.battle.monsters[this.battle.selectedIndices[i]].dead) {
                     this.battle.monsters[this.battle.selectedIndices[i]].actionValues[this.phase - 1] = this.battle.damageAmount + (this.battle.damageAmount >> 2) * (this.phase - 1) - this.battle.monsters[this.battle.selectedIndices[i]].defense;
                     if(this.battle.monsters[this.battle.selectedIndices[i]].actionValues[this.phase - 1] <= 0) {
                        this.battle.monsters[this.battle.selectedIndices[i]].actionValues[this.phase - 1] = 1;
                     }
                  }

                  if(!this.battle.monsters[this.battle.selectedIndices[i]].dead) {
                     this.battle.monsters[this.battle.selectedIndices[i]].state = 5;
                  }
               }

               ++this.comboCount;
            }

            // On the effect's last frame there are four cases: all targets dead (hide the effect,
            // wait until all have finished, then phase -2), last effect animation used (phase -1),
            // chain roll failed (phase -1), or a further effect animation and hit.
            if(this.battle.effectSprite.getFrame() == this.battle.effectSprite.getFrameCount() - 1) {
               if(this.battle.skyScrolling) {
                  this.battle.skyScrolling = false;
               }

               this.updateSprite();
               allMatch = true;

               for(i = 0; i < this.battle.selectedIndices.length; ++i) {
                  if(!this.battle.monsters[this.battle.selectedIndices[i]].dead) {
                     allMatch = false;
                  }
               }

               if(allMatch) {
                  this.battle.effectSprite.setVisible(false);

                  for(i = 0; i < this.battle.selectedIndices.length; ++i) {
                     if(this.battle.monsters[this.battle.selectedIndices[i]].dead) {
                        this.battle.monsters[this.battle.selectedIndices[i]].state = 4;
                     }
                  }

                  this.comboCount = 0;
                  allMatch = true;

                  for(i = 0; i < this.battle.selectedIndices.length; ++i) {
                     if(!this.battle.monsters[this.battle.selectedIndices[i]].finished) {
                        allMatch = false;
                     }
                  }

                  if(allMatch) {
                     this.phase = -2;
                  }
               } else if(this.battle.effectSprite.getAnimation() == this.battle.effectSprite.getAnimationCount() - 1) {
                  this.comboCount = 0;

                  for(i = 0; i < this.battle.selectedIndices.length; ++i) {
                     if(this.battle.monsters[this.battle.selectedIndices[i]].dead) {
                        this.battle.monsters[this.battle.selectedIndices[i]].state = 4;
                     }
                  }

                  this.phase = -1;
               } else if(!this.canCrit()) {
                  for(i = 0; i < this.battle.selectedIndices.length; ++i) {
                     if(this.battle.monsters[this.battle.selectedIndices[i]].dead) {
                        this.battle.monsters[this.battle.selectedIndices[i]].state = 4;
                     }
                  }

                  this.comboCount = 0;
                  this.phase = -1;
               } else {
                  this.battle.effectSprite.setAnimation(this.battle.effectSprite.getAnimation() + 1);
                  ++this.phase;
               }
            }

         }
      }
   }

   /**
    * State 9 applies a group heal or item to the selected players: phase 0 casts, phase 1 waits
    * for the effect to reach two frames before its end, phase 2 applies to all targets at once,
    * and phase 3 waits for the first target's label before ending.
    */
   private void updateGroupSkill() {
      if(this.phase == 0) {
         if(this.sprite.getAnimation() != 7) {
            this.sprite.setAnimation(7);
         }

         if(this.sprite.getFrame() == this.sprite.getFrameCount() - 2) {
            this.sprite.setAnimation(8);
            this.phase = 1;
            // Mp is paid only in skill mode; an item costs none here.
            if(this.battle.skillMode) {
               Engine.mp[this.roleId] -= this.battle.mpCost;
            }
         }
      } else if(this.phase == 1) {
         if(this.battle.effectSprite.getFrame() == this.battle.effectSprite.getFrameCount() - 2) {
            this.phase = 2;
         }
      } else if(this.phase == 2) {
         for(int i = 0; i < this.battle.selectedIndices.length; ++i) {
            // Label 5 shows battle.damageAmount over every target, in both skill and item mode.
            this.battle.players[this.battle.selectedIndices[i]].actionTypes[0] = 5;
            if(this.battle.skillMode) {
               this.battle.players[this.battle.selectedIndices[i]].attackType = 3;
               Engine.heal(this.battle.players[this.battle.selectedIndices[i]].roleId, this.battle.damageAmount);
               this.battle.players[this.battle.selectedIndices[i]].updateSprite();
            } else {
               // The restore type of the item picks the number row: 1 gives row 3, 2 gives row 2
               // and 3 gives row 4; other types keep the target's previous row.
               if(Console.getRestoreType(this.battle.itemId) == 1) {
                  this.battle.players[this.battle.selectedIndices[i]].attackType = 3;
               } else if(Console.getRestoreType(this.battle.itemId) == 2) {
                  this.battle.players[this.battle.selectedIndices[i]].attackType = 2;
               } else if(Console.getRestoreType(this.battle.itemId) == 3) {
                  this.battle.players[this.battle.selectedIndices[i]].attackType = 4;
               }

               Console.applyItem(this.battle.players[this.battle.selectedIndices[i]].roleId, this.battle.itemId);
               this.battle.players[this.battle.selectedIndices[i]].updateSprite();
            }
         }

         this.updateSprite();
         this.phase = 3;
      } else if(this.phase == 3 && this.battle.players[this.battle.selectedIndices[0]].actionTypes[0] == 0) {
         this.state = 0;
         this.phase = 0;
         this.battle.skillType = 0;
         if(this.battle.skillMode) {
            this.battle.roundPending = true;
         } else if(Console.hasMoreTurns(this.battle.itemId)) {
            this.pendingFlag = true;
            this.state = 1;
         } else {
            this.battle.roundPending = true;
         }
      }

   }

   /**
    * A roll from MathUtil.randomInt(1, 230) set against getDodgeRate; callers read true as a dodge
    * and show label 3.
    */
   private boolean rollSkillHit() {
      return MathUtil.randomInt(1, 230) <= Engine.getDodgeRate(this.roleId);
   }

   public void setOffset(int moveX, int moveY) {
      this.moveX = moveX;
      this.moveY = moveY;
   }

   public void setTargetPos(int targetX, int targetY) {
      this.targetX = targetX;
      this.targetY = targetY;
   }

   /**
    * These offsets place the shared winEffect relative to the target in checkHit.
    */
   public void setFootOffset(int hitOffsetX, int hitOffsetY) {
      this.hitOffsetX = hitOffsetX;
      this.hitOffsetY = hitOffsetY;
   }

   /**
    * Draws the shared effect sprite on each selected monster whose sprite y equals rowY, so a
    * caller that goes through rows in depth order gets correct overlap. When
    * frameTable[effectId][1] is -1 the effect sits at the monster's position; otherwise it is
    * raised by half the monster's height.
    */
   public void drawSkillAt(int rowY, Canvas canvas) {
      for(int i = 0; i < this.battle.selectedIndices.length; ++i) {
         if(rowY == this.battle.monsters[this.battle.selectedIndices[i]].sprite.getY()) {
            if(BattleTables.frameTable[this.battle.effectId][1] == -1) {
               this.battle.effectSprite.setPosition(this.battle.monsters[this.battle.selectedIndices[i]].sprite.getX(), this.battle.monsters[this.battle.selectedIndices[i]].sprite.getY());
            } else {
               this.battle.effectSprite.setPosition(this.battle.monsters[this.battle.selectedIndices[i]].sprite.getX(), this.battle.monsters[this.battle.selectedIndices[i]].sprite.getY() - (this.battle.monsters[this.battle.selectedIndices[i]].sprite.getHeight() >> 1));
            }

            this.battle.effectSprite.draw(canvas);
         }
      }

   }

   /**
    * updateState runs before the frame step and the draw, so a state change made this call is
    * drawn straight away; the switch after the draw adds overlays and finishes states that depend
    * on drawn effects.
    */
   public void paint(Canvas canvas) {
      this.updateState();
      if(!this.skipFlag) {
         if(this.state == 10) {
            // State 10 holds the sprite two frames before the end of its animation, without
            // wrapping.
            if(this.sprite.getFrame() < this.sprite.getFrameCount() - 2) {
               this.sprite.nextFrame();
            }
         } else {
            this.sprite.nextFrame();
         }
      }

      this.sprite.draw(canvas);
      switch(this.state) {
      case 2:
      case 6:
      case 8:
         // The combo count is drawn at the right edge under the header image in red (0xFF0000), as
         // the count followed by battleTitle and "!".
         if(this.comboCount > 1) {
            MathUtil.drawText(canvas, this.comboCount + this.battle.battleTitle + "!", GameConfig.screenWidth - 1, GameConfig.headerImage.getHeight() + 3 + 6, 24, 16711680, 0);
         }
         break;
      case 3:
         // After performAttack has started a hit, this waits for checkHit; a dead role switches to
         // animation 3, and a live one at its home x takes the animation that matches its hp,
         // otherwise animation 0.
         if((this.actionTypes[this.currentSlot] == 1 || this.actionTypes[this.currentSlot] == 4) && this.checkHit(canvas, this.sprite)) {
            if(this.dead) {
               this.state = -1;
               if(this.sprite.getAnimation() != 3) {
                  this.sprite.setAnimation(3);
               }
            } else {
               this.state = -1;
               if(this.sprite.getX() == this.posX) {
                  if(Engine.currentHp[this.roleId] < Engine.getMaxHp(this.roleId) / 4) {
                     if(this.sprite.getAnimation() != 2) {
                        this.sprite.setAnimation(2);
                     }
                  } else if(this.sprite.getAnimation() != 0) {
                     this.sprite.setAnimation(0);
                  }
               } else if(this.sprite.getAnimation() != 0) {
                  this.sprite.setAnimation(0);
               }
            }
         }
         break;
      case 4:
         // The animation stays frozen through skipFlag until the entry effect reports that it is
         // done, and stepCounter keeps that from happening twice.
         if(this.stepCounter == 0 && this.battle.drawEnterEffect(canvas, this.sprite)) {
            this.stepCounter = 1;
            this.skipFlag = false;
         }
         break;
      case 11:
         // Status 102 skips the hit flash and moves straight to its follow-up.
         if(this.sprite.getAnimation() != 1 && this.statusCode != 102) {
            // Label 6 in slot 0 shows the status word while the hurt animation plays.
            this.actionTypes[0] = 6;
            this.battle.playerAnimating = true;
            this.hasEffect = true;
            if(!this.battle.screenShaking) {
               this.battle.screenShaking = true;
            }

            this.sprite.setAnimation(1);
         }

         if(this.statusCode == 102) {
            this.actionTypes[0] = 6;
            this.state = 12;
         } else if(this.checkHit(canvas, this.sprite)) {
            this.state = 12;
            if(Engine.currentHp[this.roleId] < Engine.getMaxHp(this.roleId) / 4) {
               if(this.sprite.getAnimation() != 2) {
                  this.sprite.setAnimation(2);
               }
            } else if(this.sprite.getAnimation() != 0) {
               this.sprite.setAnimation(0);
            }
         }
         break;
      case 12:
         if(this.actionTypes[0] == 0) {
            // The status turns drop by one per use and never go below 0.
            --this.statusTurns;
            if(this.statusTurns < 0) {
               this.statusTurns = 0;
            }

            // Code 101 ends the turn, 102 deals damage and goes to state 13, and 103 returns to
            // state 1 with commandQueued so the role attacks a target that pickTarget chooses.
            switch(this.statusCode) {
            case 101:
               this.state = 0;
               this.battle.roundPending = true;
               this.currentSlot = -1;
               this.pendingFlag = false;
               break;
            case 102:
               // loses a tenth of the maximum hp
               this.attackType = 1;
               // Example: max hp 250 takes 25 away; this damage is shown in slot 1, which state 13
               // marks for display.
               this.damageValues[1] = Engine.getMaxHp(this.roleId) / 10;
               Engine.currentHp[this.roleId] -= this.damageValues[1];
               if(Engine.currentHp[this.roleId] <= 0) {
                  Engine.currentHp[this.roleId] = 0;
                  this.dead = true;
               }

               this.state = 13;
               break;
            case 103:
               this.state = 1;
               this.commandQueued = true;
               break;
            default:
               break;
            }
         }
         break;
      case 13:
         // Waits for the status damage hit to resolve, then refreshes the hp-based animation.
         if(this.checkHit(canvas, this.sprite)) {
            this.state = 14;
            this.updateSprite();
         }
         break;
      case 14:
         // Once the slot 1 label is gone, a live role goes back to state 1 (pendingFlag is still
         // set, so a normal command follows) and a dead one ends the round.
         if(this.actionTypes[1] == 0) {
            this.currentSlot = -1;
            if(!this.dead) {
               this.state = 1;
            } else {
               this.state = 0;
               this.battle.roundPending = true;
            }
         }
         break;
      case 17:
         // State 17 is this role being hit by an ally; unlike performAttack, hp falls only after
         // the hit effect has finished.
         if((this.actionTypes[0] == 1 || this.actionTypes[0] == 4) && this.checkHit(canvas, this.sprite)) {
            Engine.currentHp[this.roleId] -= this.damageValues[0];
            if(Engine.currentHp[this.roleId] <= 0) {
               Engine.currentHp[this.roleId] = 0;
               this.dead = true;
               this.state = -1;
               if(this.sprite.getAnimation() != 3) {
                  this.sprite.setAnimation(3);
               }
            } else {
               this.state = -1;
               this.updateSprite();
            }
         }
         break;
      case 18:
         // With waitFlag the role waits for the hit effect; without it, it goes straight to state
         // 19.
         if(this.waitFlag) {
            if(this.checkHit(canvas, this.sprite)) {
               this.state = 19;
               if(Engine.currentHp[this.roleId] < Engine.getMaxHp(this.roleId) / 4) {
                  if(this.sprite.getAnimation() != 2) {
                     this.sprite.setAnimation(2);
                  }
               } else if(this.sprite.getAnimation() != 0) {
                  this.sprite.setAnimation(0);
               }
            }
         } else {
            this.state = 19;
         }
         break;
      default:
         break;
      }

   }

   public abstract void drawFrame(Canvas canvas, int x, int y, int frame, ImageSprite effect);

   /**
    * Adds the y of every selected monster as a string, the values drawSkillAt compares against;
    * two targets on the same row add the same value twice. Each call also steps the shared effect
    * sprite by one frame.
    */
   public void addSkillDepths(Vector positions) {
      for(int i = 0; i < this.battle.selectedIndices.length; ++i) {
         positions.addElement(this.battle.monsters[this.battle.selectedIndices[i]].sprite.getY() + "");
      }

      this.battle.effectSprite.nextFrame();
   }

   // Floats a number or label above the target in small hops; returns false once the animation is over.
   public boolean drawSlide(Canvas canvas, int value, Sprite target, int slot, boolean numeric, boolean critical, boolean centered) {
      // The first hop turns round once it rises past 12 pixels and the second past 4; after the
      // second landing the slot is cleared.
      int[] hopHeights = new int[]{12, 4};
      // The start point is taken once per slide; the reset below sets it back to 0 so the next
      // slide in this slot starts again over the target.
      if(this.slideStartX[slot] == 0) {
         if(centered) {
            this.slideStartX[slot] = target.getX() - (target.getWidth() >> 1);
         } else {
            this.slideStartX[slot] = target.getX();
         }

         this.slideStartY[slot] = target.getY() - target.getHeight() - 5;
      }

      int baseX = this.slideStartX[slot];
      int baseY = this.slideStartY[slot];
      // Each call moves 4 pixels down or up and 4 right when centered, else 1 left. Trace: up to
      // -16 (past -12), down to 4, which lands hop 0; up to -8 (past -4), down to 4, which ends
      // the slide and returns false.
      if(this.slideReturning[slot]) {
         if(centered) {
            this.slideOffsetX[slot] += 4;
         } else {
            --this.slideOffsetX[slot];
         }

         this.slideOffsetY[slot] += 4;
         if(this.slideOffsetY[slot] > 0) {
            this.slideReturning[slot] = false;
            if(this.slideStep[slot] >= hopHeights.length - 1) {
               this.slideOffsetX[slot] = 0;
               this.slideOffsetY[slot] = 0;
               this.slideReturning[slot] = false;
               this.slideStep[slot] = 0;
               this.slideStartX[slot] = 0;
               this.slideStartY[slot] = 0;
               return false;
            }

            ++this.slideStep[slot];
         }
      } else {
         if(centered) {
            this.slideOffsetX[slot] += 4;
         } else {
            --this.slideOffsetX[slot];
         }

         this.slideOffsetY[slot] -= 4;
         if(this.slideOffsetY[slot] < -hopHeights[this.slideStep[slot]]) {
            this.slideReturning[slot] = true;
         }
      }

      // Glyph width is image width / 11. Critical numbers use num2Sprite with critSprite drawn
      // above them; plain numbers use num1Sprite, whose five rows are chosen by attackType, so
      // attackType 3 reads from a y offset of 3 * height / 5.
      if(numeric) {
         if(critical) {
            canvas.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
            canvas.drawImage(this.battle.critSprite, this.slideOffsetX[slot] + baseX, this.slideOffsetY[slot] + baseY - this.battle.critSprite.getHeight() - 2, 20);
            MathUtil.drawFrame(this.battle.num2Sprite, canvas, value, this.slideOffsetX[slot] + baseX, baseY + this.slideOffsetY[slot], this.battle.num2Sprite.getWidth() / 11, this.battle.num2Sprite.getHeight(), 0);
         } else {
            MathUtil.drawFrame(this.battle.num1Sprite, canvas, value, this.slideOffsetX[slot] + baseX, baseY + this.slideOffsetY[slot], this.battle.num1Sprite.getWidth() / 11, this.battle.num1Sprite.getHeight() / 5, this.attackType * (this.battle.num1Sprite.getHeight() / 5));
         }
      } else {
         // Words come from woSprite, a column of 13-pixel rows seen through a 31 by 13 clip; value
         // 4 shifts the image up 52 pixels to show row 4. The clip is then set back to the full
         // screen.
         canvas.setClip(this.slideOffsetX[slot] + baseX, this.slideOffsetY[slot] + baseY, 31, 13);
         canvas.drawImage(this.battle.woSprite, baseX + this.slideOffsetX[slot], baseY + this.slideOffsetY[slot] - value * 13, 20);
         canvas.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      }

      return true;
   }

   /**
    * Places the shared winEffect at the target plus the hit offsets and reports true once
    * battle.playerAnimating has been cleared; nothing is drawn here.
    */
   public boolean checkHit(Canvas canvas, Sprite target) {
      this.battle.winEffect.setPosition(target.getX() + this.hitOffsetX, target.getY() + this.hitOffsetY);
      return !this.battle.playerAnimating;
   }

   /**
    * The same row-matched effect drawing as drawSkillAt, but for the selected players.
    */
   public void drawSupportAt(int rowY, Canvas canvas) {
      for(int i = 0; i < this.battle.selectedIndices.length; ++i) {
         if(rowY == this.battle.players[this.battle.selectedIndices[i]].sprite.getY()) {
            if(BattleTables.frameTable[this.battle.effectId][1] == -1) {
               this.battle.effectSprite.setPosition(this.battle.players[this.battle.selectedIndices[i]].sprite.getX(), this.battle.players[this.battle.selectedIndices[i]].sprite.getY());
            } else {
               this.battle.effectSprite.setPosition(this.battle.players[this.battle.selectedIndices[i]].sprite.getX(), this.battle.players[this.battle.selectedIndices[i]].sprite.getY() - (this.battle.players[this.battle.selectedIndices[i]].sprite.getHeight() >> 1));
            }

            this.battle.effectSprite.draw(canvas);
         }
      }

   }

   /**
    * Like addSkillDepths, but gathers the rows of the selected players for drawSupportAt.
    */
   public void addSupportDepths(Vector positions) {
      for(int i = 0; i < this.battle.selectedIndices.length; ++i) {
         positions.addElement(this.battle.players[this.battle.selectedIndices[i]].sprite.getY() + "");
      }

      this.battle.effectSprite.nextFrame();
   }

   // Picks a random living target; values of 100 and above refer to monsters.
   public int pickTarget() {
      // Candidates are stored as strings: living players other than battle.activePlayer as their
      // index, and monsters not yet finished as index plus 100, so monster 2 becomes "102".
      Vector candidates = new Vector();

      for(int i = 0; i < this.battle.players.length; ++i) {
         if(!this.battle.players[i].dead && i != this.battle.activePlayer) {
            candidates.addElement(i + "");
         }
      }

      for(int i = 0; i < this.battle.monsters.length; ++i) {
         if(!this.battle.monsters[i].finished) {
            candidates.addElement(i + 100 + "");
         }
      }

      return Integer.parseInt(candidates.elementAt(MathUtil.randomInt(0, candidates.size())).toString());
   }

   /**
    * Advances the current state by one step; states that wait on labels or effects simply return
    * until their condition holds.
    */
   public void updateState() {
      switch(this.state) {
      case 0:
         this.updateSprite();
         break;
      case 1:
         // With no status step and no queued command, the role sets battle.state to 1 and waits in
         // state 15, which neither switch handles, until other code gives it a new state.
         this.battle.setPhase(0);
         // A role with status turns left first takes its status, and pendingFlag makes the next
         // entry into state 1 go on to a normal command.
         if(this.statusTurns != 0 && !this.pendingFlag) {
            this.pendingFlag = true;
            this.state = 11;
            this.waitFlag = true;
         } else {
            this.pendingFlag = false;
            if(this.commandQueued) {
               this.commandQueued = false;
               this.targetIndex = this.pickTarget();
               // A player target leads to state 16, an ally attack; a monster target becomes the
               // active monster and leads to state 2, a combo.
               if(this.targetIndex < 100) {
                  this.state = 16;
               } else {
                  this.targetIndex -= 100;
                  this.battle.activeMonster = this.targetIndex;
                  this.state = 2;
               }
            } else {
               this.battle.state = 1;
               this.state = 15;
            }
         }
         break;
      case 2:
         this.updateAttackAnim();
         break;
      case 3:
         this.performAttack();
         break;
      case 4:
         this.updateHurtAnim();
         break;
      case 6:
         this.updateBlockAnim();
         break;
      case 7:
         this.updateGuardAnim();
         break;
      case 8:
         this.updateGroupAttack();
         break;
      case 9:
         this.updateGroupSkill();
         break;
      case 10:
         // State 10 pins the sprite at home and plays animation 5 once, then counts: timer++ > 18
         // first holds when timer is 19, so finished is set on the 20th count and the timer is set
         // back to 0.
         this.sprite.setPosition(this.posX, this.posY);
         if(this.sprite.getAnimation() != 5) {
            this.subState = 0;
            this.sprite.setAnimation(5);
         }

         if(this.subState == 0) {
            if(this.sprite.getFrame() == this.sprite.getFrameCount() - 2) {
               this.subState = 1;
            }
         } else if(this.subState == 1 && this.timer++ > 18) {
            this.timer = 0;
            this.finished = true;
            this.subState = 2;
         }
         break;
      case 13:
         // Starts the status damage hit once and marks slot 1 so drawStatus shows the damage that
         // paint state 12 stored.
         if(this.sprite.getAnimation() != 1) {
            this.battle.playerAnimating = true;
            this.hasEffect = true;
            if(!this.battle.screenShaking) {
               this.battle.screenShaking = true;
            }

            this.sprite.setAnimation(1);
            this.actionTypes[1] = 1;
         }
         break;
      case 16:
         if(this.subState == 0) {
            if(this.sprite.getAnimation() != 6) {
               this.sprite.setAnimation(6);
            }

            // On the hit frame the target enters state 17 with damage equal to attack minus its
            // defense; when that is 0 or less, a random amount from MathUtil.randomInt(1, 12) is
            // used.
            if(this.sprite.getFrame() == GameConfig.hitFrames[this.roleId][0]) {
               this.battle.players[this.targetIndex].state = 17;
               this.battle.players[this.targetIndex].damageValues[0] = Engine.getAttack(this.roleId) - Engine.getUnitDefense(this.battle.players[this.targetIndex].roleId);
               if(this.battle.players[this.targetIndex].damageValues[0] <= 0) {
                  this.battle.players[this.targetIndex].damageValues[0] = MathUtil.randomInt(1, 12);
               }
            } else if(this.sprite.getFrame() == this.sprite.getFrameCount() - 2) {
               this.subState = 1;
            }
         } else if(this.subState == 1) {
            this.updateSprite();
            // The attacker waits until the target's slot 0 label has finished, then resets the
            // target's slot and ends the round.
            if(this.battle.players[this.targetIndex].actionTypes[0] == 0) {
               this.battle.players[this.targetIndex].currentSlot = -1;
               this.subState = 0;
               this.state = 0;
               this.battle.roundPending = true;
            }
         }
         break;
      case 17:
         if(this.sprite.getAnimation() != 1) {
            this.attackType = 0;
            this.actionTypes[0] = 1;
            // The checks run in order: this role's dodge roll, then battle.activePlayer's avoid
            // roll, then that player's counter roll for a critical, and a plain hit otherwise.
            if(this.rollSkillHit()) {
               this.actionTypes[0] = 3;
            } else if(this.battle.players[this.battle.activePlayer].rollAvoid()) {
               this.actionTypes[0] = 2;
            } else if(this.battle.players[this.battle.activePlayer].rollCounter()) {
               this.actionTypes[0] = 4;
            } else {
               this.actionTypes[0] = 1;
            }

            if(this.actionTypes[0] != 2 && this.actionTypes[0] != 3) {
               this.battle.playerAnimating = true;
               this.hasEffect = true;
               if(!this.battle.screenShaking) {
                  this.battle.screenShaking = true;
               }

               this.sprite.setAnimation(1);
            } else {
               this.state = -1;
            }
         }
         break;
      case 18:
         if(this.sprite.getAnimation() != 1) {
            // An immune role shows label 7 and skips the hit; otherwise it shows label 6, and the
            // hurt animation and shake play only when waitFlag is set.
            if(Engine.immune[this.roleId]) {
               this.state = 19;
               this.actionTypes[0] = 7;
            } else {
               if(this.waitFlag) {
                  this.battle.playerAnimating = true;
                  this.hasEffect = true;
                  if(!this.battle.screenShaking) {
                     this.battle.screenShaking = true;
                  }

                  this.sprite.setAnimation(1);
               }

               this.actionTypes[0] = 6;
            }
         }
         break;
      case 19:
         // Once the status label has finished, the role goes idle and waitFlag is set again for
         // the next status.
         if(this.actionTypes[0] == 0) {
            this.state = 0;
            this.waitFlag = true;
         }
         break;
      default:
         break;
      }

   }

   /**
    * As written here both of these always return false.
    */
   public boolean rollEscape() {
      return false;
   }

   public boolean rollCanRetreat() {
      return false;
   }

   /**
    * Refills hp and mp in Engine to their maxima, clears status and turn flags, and returns the
    * role to idle with the matching animation.
    */
   public void reset() {
      Engine.currentHp[this.roleId] = Engine.getMaxHp(this.roleId);
      Engine.mp[this.roleId] = Engine.getMaxMp(this.roleId);
      this.statusCode = 0;
      this.statusTurns = 0;
      this.statusLabel = 0;
      this.commandQueued = false;
      this.waitFlag = false;
      this.subState = 0;
      this.dead = false;
      this.currentSlot = -1;
      this.updateSprite();
      this.state = 0;
   }

   public boolean rollAvoid() {
      // True when a roll from MathUtil.randomInt(1, 80) is above the hit rate, so a hit rate of 80
      // or more never avoids.
      return MathUtil.randomInt(1, 80) > Engine.getHitRate(this.roleId);
   }

   public boolean rollCounter() {
      // True when a roll from MathUtil.randomInt(1, 150) is not above getCritRate; state 17 shows
      // label 4 on success.
      return MathUtil.randomInt(1, 150) <= Engine.getCritRate(this.roleId);
   }

   /**
    * onRelease runs after battle and sprite have been set to null, so a subclass cannot reach them
    * through these fields there; after this, any call that touches battle, sprite or the arrays
    * throws NullPointerException.
    */
   public void release() {
      if(this.battle != null) {
         this.battle = null;
      }

      if(this.sprite != null) {
         this.sprite.image = null;
         this.sprite = null;
      }

      this.onRelease();
      if(this.damageValues != null) {
         this.damageValues = null;
      }

      if(this.actionTypes != null) {
         this.actionTypes = null;
      }

      if(this.slideOffsetY != null) {
         this.slideOffsetY = null;
      }

      if(this.slideOffsetX != null) {
         this.slideOffsetX = null;
      }

      if(this.slideReturning != null) {
         this.slideReturning = null;
      }

      if(this.slideStep != null) {
         this.slideStep = null;
      }

      if(this.slideStartX != null) {
         this.slideStartX = null;
      }

      if(this.slideStartY != null) {
         this.slideStartY = null;
      }

   }

   public void drawHitEffect(Canvas canvas) {
      if(this.hasEffect) {
         this.battle.winEffect.draw(canvas);
      }

   }

   public abstract void onRelease();

   /**
    * Moves each active slot's label one step through drawSlide and sets the slot to 0 when its
    * slide ends; that 0 is what the waiting states poll. Every label here is centered, so it
    * drifts 4 pixels right per call.
    */
   public void drawStatus(Canvas canvas) {
      for(int i = 0; i < this.actionTypes.length; ++i) {
         if(this.actionTypes[i] == 1) {
            if(!this.drawSlide(canvas, this.damageValues[i], this.sprite, i, true, false, true)) {
               this.actionTypes[i] = 0;
            }
         } else if(this.actionTypes[i] == 2) {
            if(!this.drawSlide(canvas, 3, this.sprite, i, false, false, true)) {
               this.actionTypes[i] = 0;
            }
         } else if(this.actionTypes[i] == 3) {
            if(!this.drawSlide(canvas, 4, this.sprite, i, false, false, true)) {
               this.actionTypes[i] = 0;
            }
         } else if(this.actionTypes[i] == 4) {
            if(!this.drawSlide(canvas, this.damageValues[i], this.sprite, i, true, true, true)) {
               this.actionTypes[i] = 0;
            }
         } else if(this.actionTypes[i] == 5) {
            if(!this.drawSlide(canvas, this.battle.damageAmount, this.sprite, i, true, false, true)) {
               this.actionTypes[i] = 0;
            }
         } else if(this.actionTypes[i] == 6) {
            if(this.waitFlag) {
               // While waitFlag is set the label row is picked by statusLabel plus 6.
               if(!this.drawSlide(canvas, this.statusLabel + 6, this.sprite, i, false, false, true)) {
                  this.actionTypes[i] = 0;
               }
            } else if(!this.drawSlide(canvas, 3, this.sprite, i, false, false, true)) {
               this.actionTypes[i] = 0;
            }
         } else if(this.actionTypes[i] == 7 && !this.drawSlide(canvas, 5, this.sprite, i, false, false, true)) {
            this.actionTypes[i] = 0;
         }
      }

   }
}
