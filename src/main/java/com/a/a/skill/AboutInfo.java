package com.a.a.skill;

import com.game.engine.data.DrawConstants;
import com.game.engine.config.GameConfig;

/**
 * Sets up the about and help texts.
 */
public class AboutInfo {

    /**
     * Sets the about text based on the carrier (CMCC or other) and the help pages.
     */
    public void init() {
        // Check carrier type and set appropriate info text
        if (GameConfig.carrier.equals("CMCC")) {
            // China Mobile version
            DrawConstants.aboutText = "本产品android版本由*示例工作室*提供开发技术支持*并代理发行,*客服邮箱:*support@mail.example，*客服电话：*000-0000001";
        } else {
            // Other carriers
            DrawConstants.aboutText = "游戏名称：*血雨深情-颠覆风云*本产品android版本*由样例工作室*提供开发技术支持*代理发行*客服电话：*000-0000002*客服邮箱：*service@studio.example";
        }

        // Set up menu text display
        DrawConstants.setPages(new String[][]{
                {"游戏简介", "使用规则", "操作说明"},
                {"异族入侵，中原告急，更有妖魔现世，生灵涂炭！剑龙院弟子临危受命前往两军争夺之要地，一战定乾坤。然而等待他们的不仅是激烈残酷的大战，更有家国恩仇的纠缠。身处时代漩涡的中心，他们该何去何从……", "玩家需要操纵主角，与游戏中各色人物进行互动，击退敌人挑战，同时做出各种抉择，推动剧情发展，最终通关。", "上方向键：上移*下方向键：下移*左方向键：左移*右方向键：右移*○键：确认*×键：返回*提示键：剧情提示*地图键：小地图*属性键：属性选单"}
        });
    }
}
