/*
 * Sets up and checks the scripted story content of the current map, keyed by scene.mapIndex and
 * the step reported by Settings.isAtStep. setupStage runs one updateStage method per map. That
 * method may place a batch of actors, hide some of them by index, switch the script on and add
 * markers at fixed points. checkEvents covers maps 1, 2, 7 and 8, switching the script off when a
 * given trigger index meets a given step. On each of those four maps, the step tested is the one
 * at which setupStage places actors but leaves the script off.
 */
package com.game.story;

import com.game.engine.data.Settings;
import com.game.engine.map.MapView;
import com.game.core.world.StageScript;

public class StageEvent extends StageScript
{

    /**
     * This is assigned once in the constructor, and every method reads the map index, triggers and
     * actors through it, so it must not be null.
     */
    public MapView scene;

    public StageEvent(MapView scene)
    {
        this.scene = scene;
    }

    /**
     * On map 1, trigger 1 at step 12 turns the script off. Any other trigger value or step leaves
     * it unchanged.
     */
    private void checkAreaEvent1()
    {
        switch(scene.getTriggerIndex("shijian"))
        {
        default:
            break;

        case 1:
            if(Settings.isAtStep(12))
                scene.setScriptActive(false);
            break;
        }
    }

    /**
     * This follows the same pattern as the map 1 check, for trigger 1 at step 4.
     */
    private void checkAreaEvent2()
    {
        switch(scene.getTriggerIndex("shijian"))
        {
        default:
            break;

        case 1:
            if(Settings.isAtStep(4))
                scene.setScriptActive(false);
            break;
        }
    }

    /**
     * Here the trigger value is 2 rather than 1, paired with step 20.
     */
    private void checkAreaEvent3()
    {
        switch(scene.getTriggerIndex("shijian"))
        {
        default:
            break;

        case 2:
            if(Settings.isAtStep(20))
                scene.setScriptActive(false);
            break;
        }
    }

    /**
     * This switches off on trigger 1 at step 24, the step at which updateStage8 places actors
     * without starting the script.
     */
    private void checkAreaEvent4()
    {
        switch(scene.getTriggerIndex("shijian"))
        {
        default:
            break;

        case 1:
            if(Settings.isAtStep(24))
                scene.setScriptActive(false);
            break;
        }
    }

    /**
     * Maps other than 1, 2, 7 and 8 have no event check and return at once.
     */
    @Override
    public void checkEvents()
    {
        switch(scene.mapIndex)
        {
        default:
            return;

        case 1:
            checkAreaEvent1();
            return;

        case 2:
            checkAreaEvent2();
            return;

        case 7:
            checkAreaEvent3();
            return;

        case 8:
            checkAreaEvent4();
            break;
        }
    }

    /**
     * Each of maps 1 to 8 has its own setup, and any other index does nothing.
     */
    @Override
    public void setupStage()
    {
        switch(scene.mapIndex)
        {
        default:
            return;

        case 1:
            updateStage1();
            return;

        case 2:
            updateStage2();
            return;

        case 3:
            updateStage3();
            return;

        case 4:
            updateStage4();
            return;

        case 5:
            updateStage5();
            return;

        case 6:
            updateStage6();
            return;

        case 7:
            updateStage7();
            return;

        case 8:
            updateStage8();
            break;
        }
    }

    /**
     * The three step tests form an else-if chain, so at most one actor batch is placed. The marker
     * at the end is added at every step.
     */
    private void updateStage1()
    {
        if(Settings.isAtStep(0))
        {
            int sprites[][] = {
                new int[] {
                    4, 279, 89, 4
                }, new int[] {
                    4, 329, 89, 4
                }, new int[] {
                    4, 252, 80, 9
                }, new int[] {
                    4, 354, 70, 11
                }, new int[] {
                    3, 304, 94, 8
                }, new int[] {
                    1, 304, 144, 5
                }, new int[] {
                    2, 279, 154, 5, 0, 7
                }, new int[] {
                    2, 254, 144, 5
                }, new int[] {
                    2, 329, 154, 5, 0, 7
                }, new int[] {
                    2, 354, 144, 5
                }, new int[] {
                    5, 304, 127, 0, 0, 8
                }, new int[] {
                    -4, 341, 151, 3
                }
            };
            scene.placeActors(sprites);
            // Counting from zero, 10 and 11 are the positions of the last two of the twelve rows
            // above.
            scene.actors.setActive(10, false);
            scene.actors.setActive(11, false);
            scene.setScriptActive(true);
        } else
        if(Settings.isAtStep(12))
        {
            int sprites[][] = {
                new int[] {
                    3, 303, 91, 4
                }, new int[] {
                    20, 303, 46, 0
                }, new int[] {
                    21, 263, 69, 0
                }, new int[] {
                    -1, 262, 162, 0, 20, 5
                }
            };
            scene.placeActors(sprites);
            // In the same way, 1, 2 and 3 are the positions of the last three of the four rows
            // just placed.
            scene.actors.setActive(1, false);
            scene.actors.setActive(2, false);
            scene.actors.setActive(3, false);
        } else
        if(Settings.isAtStep(14))
        {
            int sprites[][] = {
                new int[] {
                    21, 263, 69, 1
                }, new int[] {
                    -1, 262, 162, 0, 20, 5
                }
            };
            scene.placeActors(sprites);
            scene.setScriptActive(true);
        }
        // Marker ids and positions are parallel arrays, so they must have the same length.
        int markerIds[] = {
            12
        };
        int markerPositions[][] = {
            new int[] {
                290, 100
            }
        };
        scene.addMarkers(markerPositions, markerIds, "/other/tan");
    }

    private void updateStage2()
    {
        // Steps 2 and 4 place the same four actors, but only step 2 switches the script on. At
        // step 4, the map 2 check in checkEvents can switch it off on trigger 1.
        if(Settings.isAtStep(2) || Settings.isAtStep(4))
        {
            int sprites[][] = {
                new int[] {
                    10, 421, 146, 0
                }, new int[] {
                    4, 396, 166, 5
                }, new int[] {
                    4, 446, 166, 5
                }, new int[] {
                    3, 421, 186, 5
                }
            };
            scene.placeActors(sprites);
            if(Settings.isAtStep(2))
                scene.setScriptActive(true);
        } else
        if(Settings.isAtStep(6))
        {
            int sprites[][] = {
                new int[] {
                    10, 421, 146, 0
                }, new int[] {
                    4, 464, 171, 10
                }, new int[] {
                    4, 431, 257, 9
                }, new int[] {
                    3, 385, 170, 11
                }
            };
            scene.placeActors(sprites);
            scene.setScriptActive(true);
        }
        int markerIds[] = {
            3, 4
        };
        // Both markers share the point 421, 191, and only their ids differ.
        int markerPositions[][] = {
            new int[] {
                421, 191
            }, new int[] {
                421, 191
            }
        };
        scene.addMarkers(markerPositions, markerIds, "/other/tan");
    }

    private void updateStage3()
    {
        // Map 3 never places actors or touches the script; it only adds its marker.
        int markerIds[] = {
            18
        };
        int markerPositions[][] = {
            new int[] {
                280, 516
            }
        };
        scene.addMarkers(markerPositions, markerIds, "/other/tan");
    }

    private void updateStage4()
    {
        // Step 10 switches the script on without placing any actors.
        if(Settings.isAtStep(10))
            scene.setScriptActive(true);
        int markerIds[] = {
            8, 16
        };
        // The two marker ids, 8 and 16, again share a single point.
        int markerPositions[][] = {
            new int[] {
                298, 136
            }, new int[] {
                298, 136
            }
        };
        scene.addMarkers(markerPositions, markerIds, "/other/tan");
    }

    private void updateStage5()
    {
        // Map 5 neither places actors nor adds markers.
        if(Settings.isAtStep(8) || Settings.isAtStep(16))
            scene.setScriptActive(true);
    }

    private void updateStage6()
    {
        if(Settings.isAtStep(18))
        {
            int sprites[][] = {
                new int[] {
                    22, 319, 85, 0
                }
            };
            scene.placeActors(sprites);
            // Position 0 is the single row placed just above, so that actor is hidden as soon as
            // it is placed.
            scene.actors.setActive(0, false);
            scene.setScriptActive(true);
        }
    }

    private void updateStage7()
    {
        // Step 20 only places the actor. Step 22 places it, hides position 0 and switches the
        // script on. Step 20 is the one the map 7 check can end on trigger 2.
        if(Settings.isAtStep(20) || Settings.isAtStep(22))
        {
            int sprites[][] = {
                new int[] {
                    5, 308, 131, 0, 0, 8
                }
            };
            scene.placeActors(sprites);
            if(Settings.isAtStep(22))
            {
                scene.actors.setActive(0, false);
                scene.setScriptActive(true);
            }
        }
        int markerIds[] = {
            20
        };
        int markerPositions[][] = {
            new int[] {
                297, 145
            }
        };
        scene.addMarkers(markerPositions, markerIds, "/other/tan");
    }

    private void updateStage8()
    {
        if(Settings.isAtStep(24) || Settings.isAtStep(26))
        {
            int sprites[][] = {
                new int[] {
                    5, 397, 108, 0, 0, 8
                }, new int[] {
                    24, 397, 72, 0
                }, new int[] {
                    -2, 345, 173, 0, 8, 15
                }, new int[] {
                    21, 345, 78, 0
                }
            };
            scene.placeActors(sprites);
            // Positions 1 to 3 are hidden for both steps, and at step 24 the script stays off.
            scene.actors.setActive(1, false);
            scene.actors.setActive(2, false);
            scene.actors.setActive(3, false);
            // At step 26, position 0 is hidden and 2 and 3 are shown again, so position 1 is the
            // only one hidden at both steps. The hiding must come first for the re-enabling to
            // apply only to step 26.
            if(Settings.isAtStep(26))
            {
                scene.actors.setActive(0, false);
                scene.actors.setActive(2, true);
                scene.actors.setActive(3, true);
                scene.setScriptActive(true);
            }
        }
        // The marker is added whatever the step, even when no actors are placed.
        int markerIds[] = {
            24
        };
        int markerPositions[][] = {
            new int[] {
                385, 110
            }
        };
        scene.addMarkers(markerPositions, markerIds, "/other/tan");
    }
}
