/*
 * Builds one of eight fixed minimap layouts on top of the inherited MiniMap, chosen by the number
 * passed to the constructor. The constructor fills two inherited legend slots and then calls one
 * private builder. Each builder makes a single setupMap call with literal data. In every builder
 * the five arrays are parallel, with one entry per named element. The two trailing integers match
 * the extent of the coordinate pairs: the largest first coordinate plus one, then the largest
 * second coordinate plus one.
 */
package com.a.a.scene;

import com.game.engine.map.MiniMap;
import zenmeRix.main.GameView;

public class MapLayout extends MiniMap
{

    /**
     * The number i goes to the superclass and also selects the layout. Values outside 1 to 8 fall
     * to the default branch, so the map gets only the legend text.
     */
    public MapLayout(GameView gameview, int i)
    {
        super(gameview, i);
        // The legend is written before the switch, so every layout, the default case included,
        // gets the same two entries. This needs the inherited legend array to exist with at least
        // two slots once super returns.
        legend[0] = "\u9EC4\u8272\uFF1A\u76EE\u7684\u5730";
        legend[1] = "\u7EA2\u8272\uFF1A\u5F53\u524D\u4F4D\u7F6E";
        switch(i)
        {
        // Although it is listed first, the default branch runs only when i matches none of the
        // cases below, because case order does not affect matching.
        default:
            return;

        case 1:
            buildLayout1();
            return;

        case 2:
            buildLayout2();
            return;

        case 3:
            buildLayout3();
            return;

        case 4:
            buildLayout4();
            return;

        case 5:
            buildLayout5();
            return;

        case 6:
            buildLayout6();
            return;

        case 7:
            buildLayout7();
            return;

        // The last case uses break instead of return, which ends the constructor the same way
        // because nothing follows the switch.
        case 8:
            buildLayout8();
            break;
        }
    }

    /**
     * Two elements side by side at (0,0) and (1,0) span two columns and one row, which is why the
     * trailing arguments are 2 and 1.
     */
    private void buildLayout1()
    {
        // The third array gives each element a number that stays the same for the same name in
        // every layout. The first name here gets 4, as it does again in layouts 3 and 4.
        setupMap(new String[] {
            "\u5185\u57CE", "\u5C71\u8170\u5730"
        }, new int[][] {
            new int[] {
                0, 0
            }, new int[] {
                1, 0
            }
        }, new int[] {
            4, 1
        }, new int[][] {
            new int[] {
                16
            }, new int[] {
                12
            }
        }, (new int[][] {
            new int[] {
                -1
            }, new int[] {
                2
            }
        }), 2, 1);
    }

    /**
     * Two elements stacked at (0,0) and (0,1) give an extent of one column by two rows.
     */
    private void buildLayout2()
    {
        setupMap(new String[] {
            "\u6D2A\u6E90\u57CE", "\u767D\u749C\u5C71"
        }, new int[][] {
            new int[] {
                0, 0
            }, new int[] {
                0, 1
            }
        }, new int[] {
            3, 2
        }, new int[][] {
            new int[] {
                8
            }, new int[] {
                4
            }
        }, new int[][] {
            new int[] {
                -1
            }, new int[] {
                0
            }
        }, 1, 2);
    }

    /**
     * Four elements sit on a two-by-three grid, and no pair covers cell (0,0). The last two names
     * have -1 in the fourth array.
     */
    private void buildLayout3()
    {
        setupMap(new String[] {
            "\u5185\u57CE", "\u70BC\u9635\u623F", "\u6D2A\u6E90\u57CE", "\u767D\u749C\u5C71"
        }, new int[][] {
            new int[] {
                1, 0
            }, new int[] {
                0, 1
            }, new int[] {
                1, 1
            }, new int[] {
                1, 2
            }
        }, new int[] {
            4, 6, 3, 2
        }, new int[][] {
            new int[] {
                8
            }, new int[] {
                18
            }, new int[] {
                -1
            }, new int[] {
                -1
            }
        }, new int[][] {
            new int[] {
                -1
            }, new int[] {
                3
            }, new int[] {
                0
            }, new int[] {
                0
            }
        }, 2, 3);
    }

    /**
     * The first element is the only one in any layout whose fourth-array entry holds two numbers,
     * 8 and 16, so those inner arrays can differ in length.
     */
    private void buildLayout4()
    {
        setupMap(new String[] {
            "\u6307\u6325\u5904", "\u5185\u57CE", "\u5C71\u8170\u5730", "\u6D2A\u6E90\u57CE"
        }, new int[][] {
            new int[] {
                0, 0
            }, new int[] {
                0, 1
            }, new int[] {
                1, 1
            }, new int[] {
                0, 2
            }
        }, new int[] {
            5, 4, 1, 3
        }, new int[][] {
            new int[] {
                8, 16
            }, new int[] {
                -1
            }, new int[] {
                12
            }, new int[] {
                18
            }
        }, new int[][] {
            new int[] {
                -1
            }, new int[] {
                0
            }, new int[] {
                2
            }, new int[] {
                0
            }
        }, 2, 3);
    }

    /**
     * The shape is the same one-by-two column as layout 2, holding a different pair of elements.
     */
    private void buildLayout5()
    {
        setupMap(new String[] {
            "\u6307\u6325\u5904", "\u5185\u57CE"
        }, new int[][] {
            new int[] {
                0, 0
            }, new int[] {
                0, 1
            }
        }, new int[] {
            5, 4
        }, new int[][] {
            new int[] {
                -1
            }, new int[] {
                18
            }
        }, new int[][] {
            new int[] {
                -1
            }, new int[] {
                0
            }
        }, 1, 2);
    }

    /**
     * Three elements in one column, (0,0) to (0,2), give a one-by-three extent. Its first two
     * elements both carry -1 in the fifth array, while every other layout has -1 there only for
     * its first element.
     */
    private void buildLayout6()
    {
        setupMap(new String[] {
            "\u9547\u5143\u6D1E", "\u70BC\u9635\u623F", "\u6D2A\u6E90\u57CE"
        }, new int[][] {
            new int[] {
                0, 0
            }, new int[] {
                0, 1
            }, new int[] {
                0, 2
            }
        }, new int[] {
            7, 6, 3
        }, new int[][] {
            new int[] {
                20
            }, new int[] {
                -1
            }, new int[] {
                -1
            }
        }, new int[][] {
            new int[] {
                -1
            }, new int[] {
                -1
            }, new int[] {
                0
            }
        }, 1, 3);
    }

    /**
     * This is also a single column of three. The names it shares with layout 6 keep the same
     * third-array numbers, 7 and 6.
     */
    private void buildLayout7()
    {
        setupMap(new String[] {
            "\u751F\u6B7B\u7A9F", "\u9547\u5143\u6D1E", "\u70BC\u9635\u623F"
        }, new int[][] {
            new int[] {
                0, 0
            }, new int[] {
                0, 1
            }, new int[] {
                0, 2
            }
        }, new int[] {
            8, 7, 6
        }, new int[][] {
            new int[] {
                24
            }, new int[] {
                20
            }, new int[] {
                -1
            }
        }, new int[][] {
            new int[] {
                -1
            }, new int[] {
                0
            }, new int[] {
                0
            }
        }, 1, 3);
    }

    /**
     * These are the first two elements of layout 7 with the same third-array numbers. The second
     * element has -1 in the fourth array, where layout 7 gives it 20.
     */
    private void buildLayout8()
    {
        setupMap(new String[] {
            "\u751F\u6B7B\u7A9F", "\u9547\u5143\u6D1E"
        }, new int[][] {
            new int[] {
                0, 0
            }, new int[] {
                0, 1
            }
        }, new int[] {
            8, 7
        }, new int[][] {
            new int[] {
                24
            }, new int[] {
                -1
            }
        }, new int[][] {
            new int[] {
                -1
            }, new int[] {
                0
            }
        }, 1, 2);
    }
}
