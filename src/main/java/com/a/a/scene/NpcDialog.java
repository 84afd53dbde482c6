/*
 * Picks and shows a line of dialogue when the player talks to a non-player character, keyed by map
 * index and character index. talk sends maps 3, 4 and 5 to one private handler each. Each handler
 * picks one of two lines with MathUtil.randomInt and passes a single six-field row to the
 * inherited showTalk. For some characters it then calls openShop. Any other map or character index
 * produces nothing.
 */
package com.a.a.scene;

import com.game.core.util.MathUtil;
import com.game.core.world.NpcHandler;
import com.game.engine.map.MapView;

public class NpcDialog extends NpcHandler
{

    public NpcDialog(MapView mapView)
    {
        super(mapView);
    }

    // Each NPC says one of its two lines, picked at random.
    private void commanderDialog(int i)
    {
        switch(i)
        {
        default:
            break;

        case 0:
            // randomInt(0, 2) must return only 0 or 1 here, because the result indexes a
            // two-element array. Any other value would throw ArrayIndexOutOfBoundsException.
            int commanderIndex = MathUtil.randomInt(0, 2);
            String commanderLines[] = {
                "\u4E8B\u5173\u91CD\u5927\uFF0C\u4E00\u5207\u4EF0\u4ED7\u5404\u4F4D\u5927\u5E08\u4E86\u3002", "\u4FDD\u5BB6\u536B\u56FD\uFF0C\u4E43\u662F\u6211\u7B49\u7684\u4F7F\u547D\u3002"
            };
            // Each row has six fields: the chosen line, the speaker's name, two nulls, a numeric
            // string and the constant "6". In every handler the numeric string is 100 plus the
            // character index, so character 0 gives "100".
            showTalk((new String[][] {
                new String[] {
                    commanderLines[commanderIndex], "\u7EDF\u9886", null, null, "100", "6"
                }
            }));
            return;

        case 1:
        // Characters 1 through 6 share one pair of lines and one speaker name. Only the fifth
        // field differs, built from i, so character 4 gets "104".
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
            int soldierIndex = MathUtil.randomInt(0, 2);
            String soldierLines[] = {
                "\u4E00\u5207\u6B63\u5E38\uFF01", "\u2026\u2026\u2026\u2026"
            };
            showTalk((new String[][] {
                new String[] {
                    soldierLines[soldierIndex], "\u58EB\u5175", null, null, String.valueOf(i + 100), "6"
                }
            }));
            return;
        }
    }

    /**
     * Town characters 1 and 2 are the only ones here that open a shop after speaking. Indices
     * above 4 fall to the default branch.
     */
    private void townDialog(int i)
    {
        switch(i)
        {
        default:
            break;

        case 0:
            int guardIndex = MathUtil.randomInt(0, 2);
            String guardLines[] = {
                "\u6CA1\u6709\u53D1\u73B0\u53EF\u7591\u4EBA\u7269\u3002", "\u8A93\u4E0E\u57CE\u6C60\u5171\u5B58\u4EA1\uFF01"
            };
            showTalk((new String[][] {
                new String[] {
                    guardLines[guardIndex], "\u57CE\u7BA1", null, null, "100", "6"
                }
            }));
            return;

        case 1:
            int weaponIndex = MathUtil.randomInt(0, 2);
            String weaponLines[] = {
                "\u60A8\u770B\u8FD9\u5203\u53E3\uFF0C\u59A5\u59A5\u513F\u7684\uFF01", "\u8981\u4EC0\u4E48\u5175\u5668\uFF1F"
            };
            showTalk((new String[][] {
                new String[] {
                    weaponLines[weaponIndex], "\u6B66\u5668\u5546", null, null, "101", "6"
                }
            }));
            // openShop runs right after showTalk, with shop 8 for this character. The other shop
            // characters use 9 and 1.
            openShop(8);
            return;

        case 2:
            int armorIndex = MathUtil.randomInt(0, 2);
            String armorLines[] = {
                "\u7956\u4F20\u7684\u624B\u827A\u554A\uFF0C\u770B\u770B\u6709\u5408\u8EAB\u7684\u6CA1\uFF1F", "\u5927\u4FA0\u5957\u88C5\uFF0C\u53EA\u8981\u4E5D\u767E\u4E5D\u5341\u516B\uFF01"
            };
            showTalk((new String[][] {
                new String[] {
                    armorLines[armorIndex], "\u88C5\u5907\u5546", null, null, "102", "6"
                }
            }));
            openShop(9);
            return;

        case 3:
            int ladyIndex = MathUtil.randomInt(0, 2);
            String ladyLines[] = {
                "\u6D2A\u6E90\u662F\u4E2A\u597D\u5730\u65B9\u3002", "\u8FD9\u91CC\u7684\u623F\u4EF7\u6BD4\u4F60\u4EEC\u90A3\u4F4E\u7684\u591A\u5427\uFF1F"
            };
            showTalk((new String[][] {
                new String[] {
                    ladyLines[ladyIndex], "\u7F8E\u5973", null, null, "103", "6"
                }
            }));
            return;

        case 4:
            int childIndex = MathUtil.randomInt(0, 2);
            String childLines[] = {
                "\u5927\u4FA0\u7B2C\u4E00\u8981\u52A1\uFF0C\u968F\u65F6\u8BB0\u5F97\u5B58\u6863\uFF01", "\u6211\u957F\u5927\u4E86\u4E5F\u8981\u5F53\u5927\u4FA0\uFF01"
            };
            showTalk((new String[][] {
                new String[] {
                    childLines[childIndex], "\u5C0F\u5B69", null, null, "104", "6"
                }
            }));
            return;
        }
    }

    /**
     * Only village character 1 opens a shop, and indices above 2 do nothing.
     */
    private void villageDialog(int i)
    {
        switch(i)
        {
        default:
            break;

        case 0:
            int xiaohuaIndex = MathUtil.randomInt(0, 2);
            String xiaohuaLines[] = {
                "\u6253\u5996\u9B54\uFF0C\u4FDD\u5BB6\u4E61\uFF01", "\u4E0D\u4EC5\u662F+\u767D\u749C\u5C71#\uFF0C\u4E1C\u65B9\u5F88\u8FDC\u7684\u90A3\u4E2A+\u5C9B#\u4E5F\u662F\u54B1\u5BB6\u7684\uFF01"
            };
            showTalk((new String[][] {
                new String[] {
                    xiaohuaLines[xiaohuaIndex], "\u5C0F\u82B1", null, null, "100", "6"
                }
            }));
            return;

        case 1:
            int medicineIndex = MathUtil.randomInt(0, 2);
            String medicineLines[] = {
                "\u8FD9\u8FB9\u77A7\u8FD9\u8FB9\u770B\uFF0C\u5404\u79CD\u8DCC\u6253\u635F\u4F24\u826F\u836F\u554A\uFF5E", "\u5927\u4FA0\u5403\u4E86\u6211\u7684\u836F\uFF0C\u6253\u7684\u5996\u602A\u54C7\u54C7\u53EB\uFF01"
            };
            showTalk((new String[][] {
                new String[] {
                    medicineLines[medicineIndex], "\u836F\u54C1\u5546", null, null, "101", "6"
                }
            }));
            openShop(1);
            return;

        case 2:
            int cuihuaIndex = MathUtil.randomInt(0, 2);
            String cuihuaLines[] = {
                "\u4E00\u5207\u5C31\u4EF0\u4ED7\u51E0\u4F4D\u5927\u4FA0\u4E86\u3002", "\u81EA\u4ECE\u5F02\u65CF\u6765\u4E86\uFF0C\u54B1\u4EEC\u5C31\u6CA1\u8FC7\u4E0A\u4E00\u5929\u5B89\u9759\u65E5\u5B50\u3002"
            };
            showTalk((new String[][] {
                new String[] {
                    cuihuaLines[cuihuaIndex], "\u7FE0\u82B1", null, null, "102", "6"
                }
            }));
            return;
        }
    }

    /**
     * The npc index is passed through unchanged. Any map index other than 3, 4 or 5 gives no
     * dialogue.
     */
    @Override
    public void talk(int mapIndex, int npcIndex)
    {
        switch(mapIndex)
        {
        default:
            break;

        case 3:
            townDialog(npcIndex);
            return;

        case 4:
            villageDialog(npcIndex);
            return;

        case 5:
            commanderDialog(npcIndex);
            return;
        }
    }
}
