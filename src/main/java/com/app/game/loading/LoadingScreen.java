/*
 * Loading screen that acts as its own painter. The constructor picks one random NPC sprite and one
 * random tip. Each paint clears the screen, advances and draws the sprite, draws the tip, and
 * raises the percentage by 3, stopping at 100. dispose drops the tips, the name and the sprite.
 */
package com.app.game.loading;

import com.game.engine.config.GameConfig;
import com.game.engine.graphics.Canvas;
import com.game.core.sprite.Sprite;
import com.game.core.util.MathUtil;

import zenmeRix.main.Dialog;
import zenmeRix.main.Painter;

public class LoadingScreen extends Dialog implements Painter {
    String name = " ";
    /**
     * A row holds one or two lines, and paint chooses its layout from the row length.
     */
    String[][] tips = {
            {"按提示键查看剧情提示"},
            {"按地图键打开小地图"},
            {"触发剧情自动加满", "人物生命与真气"},
            {"关闭音乐提高", "游戏运行速度"},
            {"身法影响", "战斗出手顺序"},
            {"技能等级越高越强力"},
            {"及时更换装备", "避免被敌人虐待"},
            {"修炼经脉 天下无敌"},
            {"神器拥有最强属性"},
            {"适度游戏益脑", "过度游戏伤身"},
    };
    Sprite npcSprite;

    int tipIndex;

    public LoadingScreen() {
        setPainter(this);
        // The random value is offset by 100 to form the npc file number, which is shared by the
        // sprite path and the image path.
        int npcId = MathUtil.randomInt(0, 3) + 100;
        npcSprite = new Sprite("/npc/" + npcId + ".sprite", "/npc/" + npcId + ".png");
        npcSprite.setAnimation(3);
        tipIndex = MathUtil.randomInt(0, tips.length);
    }

    @Override
    public void paint(Canvas graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        // The sprite sits above the progress text: down from the bottom by the 8-pixel text
        // margin, the font height and 9 more pixels.
        npcSprite.setPosition(GameConfig.screenWidth - 50, GameConfig.screenHeight - 8 - GameConfig.font.getHeight() - 5 - 2 - 2);
        npcSprite.nextFrame();
        npcSprite.draw(graphics);

        graphics.setColor(0xFFFFFF);
        if (tips[tipIndex].length > 1) {
            // A two-line tip starts at y 70, with its second line one font height plus 5 pixels
            // lower. A one-line tip is drawn at y 100.
            graphics.drawString(tips[tipIndex][0], GameConfig.screenWidth >> 1, 70, 17);
            graphics.drawString(tips[tipIndex][1], GameConfig.screenWidth >> 1, 70 + GameConfig.font.getHeight() + 5, 17);
        } else {
            graphics.drawString(tips[tipIndex][0], GameConfig.screenWidth >> 1, 100, 17);
        }

        // The counter rises on every paint rather than with real work: 33 paints reach 99, and the
        // 34th gives 102, which is clamped to 100.
        progress += 3;
        if (progress > 100) {
            progress = 100;
        }
        graphics.drawString("加载中..." + progress + "%", GameConfig.screenWidth - 8, GameConfig.screenHeight - 8, 40);
    }

    @Override
    public void dispose() {
        // After dispose() the tips and sprite are null, so paint must not run again.
        if (painter != null) {
            painter = null;
        }
        if (tips != null) {
            for (int i = 0; i < tips.length; i++) {
                tips[i] = null;
            }
            tips = null;
        }

        if (name != null) {
            name = null;
        }
        if (npcSprite != null) {
            // The image reference is cleared before the sprite reference is dropped.
            npcSprite.image = null;
            npcSprite = null;
        }
    }
}
