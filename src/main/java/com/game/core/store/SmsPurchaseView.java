/*
 * Shows a screen that buys one of nine items by sending a text message, then applies that item to
 * the running game. The constructor picks the item by index and chooses the message address and
 * body from the configured carrier. It also restores per-item send counts from a record store. A
 * status code drives the screen: paint and the key and pointer handlers each switch on it. Paint
 * in status 1 performs the blocking send, and the result code becomes the next status; status 2
 * updates the saved counts and, once enough sends have gone out, grants the reward and shows the
 * success text.
 */
package com.game.core.store;

import com.game.engine.license.LicenseCheck;
import com.game.core.screen.BaseScreen;
import com.game.core.util.MathUtil;
import com.game.engine.ui.TouchMenu;
import com.game.engine.ui.UiDraw;
import com.app.game.gameplay.GameScene;
import com.a.a.c.ConnectionFactory;
import com.game.engine.graphics.Canvas;
import com.a.a.l.RecordCursor;
import com.a.a.l.SaveStore;
import com.a.a.q.MessageChannel;
import com.a.a.q.SmsMessage;
import com.game.engine.data.GameDataLoader;
import com.game.engine.config.GameConfig;
import com.game.app.battle.BattleUnit;
import com.game.engine.data.Console;
import com.game.engine.data.Engine;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SmsPurchaseView extends BaseScreen {
    /**
     * Indexed by item index 0 to 8. On the special-carrier path, each entry here is joined with
     * the entry at the same index in flagCodes to form the message body. For example, index 2
     * gives "true:::true:::003".
     */
    static String[] flagTexts = new String[]{"false", "true", "true", "true", "false", "true", "true", "true", "true"};
    static String[] flagCodes = new String[]{"001", "002", "003", "004", "005", "006", "007", "005", "005"};
    String smsAddress;
    String smsContent;
    /**
     * Number of successful sends needed before the reward. loadPurchaseInfo sets it to 1, so the
     * first success grants the reward.
     */
    int maxSends;
    /**
     * Successful sends so far for the current item. It is restored from sendCounts when saved data
     * exists.
     */
    int sendCount;
    String confirmText;
    /**
     * Screen state: 0 waits for confirmation, 1 sends, 2 handles a sent message, 3 means the send
     * was refused, 4 means the send failed, and 5 shows the success text. Values 2 to 4 are
     * assigned directly from sendSms.
     */
    int status;
    final String code1 = "1";
    final String code2 = "2";
    final String code3 = "3";
    final String code4 = "4";
    final int kind0 = 0;
    final int kind1 = 1;
    final int kind2 = 2;
    final int kind3 = 3;
    final int kind4 = 4;
    final int kind5 = 5;
    final int kind6 = 6;
    final int kind7 = 7;
    final int kind8 = 8;
    /**
     * One row per item index, each holding four strings. Slot 1 is the confirmation text, slot 2
     * is the success text shown in status 5, and slot 3 is the message body used when the carrier
     * is not the special one.
     */
    String[][] packs;
    final int slot0 = 0;
    final int slot1 = 1;
    final int slot2 = 2;
    final int slot3 = 3;
    final int slot4 = 4;
    final int slot5 = 5;
    /**
     * Record-store name used when loading, checking and saving the send counts.
     */
    String name = "smsData103";
    private int itemIndex;
    /**
     * Written to gameView.returnState when leaving from statuses 3 to 5.
     */
    private int exitTarget;
    /**
     * Written to gameView.returnState when the purchase is declined in status 0.
     */
    private int cancelTarget;
    /**
     * Send counts per item index, persisted as one record of ten ints.
     */
    int[] sendCounts;
    TouchMenu textRenderer;

    /**
     * smsType must be 0 to 8, because it indexes flagTexts, flagCodes and packs. itemIndex is set
     * before loadPurchaseInfo and loadSendCounts run, since both read it.
     */
    public SmsPurchaseView(GameScene gameScene, int smsType, int exitState, int cancelState) {
        super(gameScene);
        String[] doubleExpPack = new String[4];
        doubleExpPack[0] = "3";
        doubleExpPack[1] = "\u6210\u957f\u603b\u662f\u4ee4\u4eba\u7126\u6025\u2026\u2026\u4e0d\u8010\u70e6\u7b49\u5f85\uff1f\u5373\u523b\u6253\u901a\u7ecf\u8109\uff0c\u53ef\u6536\u4e8b\u534a\u529f\u500d\u4e4b\u5947\u6548\uff01\u53ea\u9700\u652f\u4ed86\u5143\uff0c\u7acb\u5373\u5f00\u542f\u53cc\u500d\u7ecf\u9a8c\u3002";
        doubleExpPack[2] = "+\u53cc\u500d\u7ecf\u9a8c#\u5f00\u542f\u6210\u529f\uff01*\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u6b64\u529f\u80fd\u9ed8\u8ba4\u5f00\u901a\uff0c\u4e0d\u518d\u9700\u8981\u4ed8\u8d39\u3002";
        doubleExpPack[3] = "PAYCODE_01";
        String[] silverPack = new String[]{"2", "\u4e3a\u6df1\u7231\u4e4b\u4eba\uff0c\u4e0d\u60dc\u6d12\u5c3d\u5343\u91d1\uff01\u91d1\u4ece\u4f55\u6765\uff1f\u6b64\u4e43\u5927\u4fa0\u4e4b\u79d8\uff01\u53ea\u9700\u652f\u4ed84\u5143\uff0c\u7acb\u5373\u5151\u636210\u4e07\u94f6\u4e24\u3002", "\u83b7\u5f9710\u4e07\u94f6\u4e24\u3002", "PAYCODE_02"};
        String[] pillPack = new String[4];
        pillPack[0] = "1";
        pillPack[1] = "\u670d\u7528\u4e4b\u540e\u5373\u523b\u589e\u52a05\u4e07\u7cbe\u5143\uff0c\u8840\u6c14\u5145\u76c8\u529b\u6218\u4e0d\u7aed\uff01\u53ea\u9700\u652f\u4ed85\u5143\uff0c\u5c31\u53ef1\u6b21\u6027\u8d2d\u4e70\u83b7\u5f973\u4e2a\u3002";
        pillPack[2] = "\u83b7\u5f973\u4e2a+\u83b2\u534e\u4e39#\u3002";
        pillPack[3] = "PAYCODE_03";
        String[] levelUpPack = new String[4];
        levelUpPack[0] = "3";
        levelUpPack[1] = "\u7ec3\u529f\u67af\u71e5\uff0c\u8fdb\u6b65\u7f13\u6162\uff0c\u4e0d\u5982\u8d70\u8bbf\u5929\u6daf\uff0c\u904d\u5bfb\u5947\u9047\uff01\u4e00\u6b65\u5343\u91cc\u4e0d\u662f\u68a6\uff0c\u8dc3\u5347\u4e94\u7ea7\u53e6\u4e00\u91cd\uff01\u53ea\u9700\u652f\u4ed83\u5143\uff0c\u5c31\u53ef\u8ba9\u6240\u6709\u4eba\u7269\u8fde\u5347\u4e94\u7ea7\u3002";
        levelUpPack[2] = "\u8fde\u5347\u4e94\u7ea7\u6210\u529f\uff01";
        levelUpPack[3] = "PAYCODE_04";
        String[] storyPack = new String[4];
        storyPack[0] = "4";
        storyPack[1] = "\u4e2d\u539f\u6b7b\u5730\uff0c\u6218\u706b\u7ef5\u5ef6\uff0c\u53ae\u6740\u4e0d\u606f\uff0c\u5927\u5730\u4e0a\u98de\u626c\u8840\u4e0e\u706b\u7684\u54c0\u53f9\uff01\u4e3a\u82cd\u751f\u9ece\u6c11\uff0c\u4f60\u5373\u5c06\u8e0f\u4e0a\u8270\u9669\u5f81\u7a0b\uff01\u524d\u8def\u5982\u4f55\uff1f\u4e14\u770b\u4f60\u5927\u6740\u56db\u65b9\uff01\u53ea\u9700\u652f\u4ed82\u5143\uff0c\u7acb\u5373\u5f00\u542f\u5168\u90e8\u5267\u60c5\u3002";
        storyPack[2] = "\u5267\u60c5\u5f00\u542f\u6210\u529f\uff01*+\u706d\u9b42\u4e5d\u5929#\u529f\u80fd\u5f00\u653e\uff01*\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u6b64\u529f\u80fd\u9ed8\u8ba4\u5f00\u901a\uff0c\u4e0d\u518d\u9700\u8981\u4ed8\u8d39\u3002";
        storyPack[3] = "PAYCODE_05";
        String[] revivePack = new String[]{"3", "\u8fd9\u91cc\u8fdc\u975e\u6218\u6597\u7684\u7ec8\u70b9\uff01\u7ad9\u8d77\u6765\uff0c\u8fce\u63a5\u5c5e\u4e8e\u4f60\u7684\u6311\u6218\uff01\u53ea\u9700\u652f\u4ed82\u5143\uff0c\u5c31\u53ef\u8ba9\u6240\u6709\u4eba\u7269\u539f\u5730\u590d\u6d3b\u3002", "\u539f\u5730\u590d\u6d3b\u6210\u529f\uff01", "PAYCODE_06"};
        String[] clearPack = new String[]{"3", "\u5929\u795e\u964d\u4e16\u6a2a\u626b\u4e00\u5207\uff01\u53ea\u9700\u652f\u4ed81\u5143\uff01\u8361\u9664\u9762\u524d\u6240\u6709\u654c\u4eba\uff01", "+\u706d\u9b42\u4e5d\u5929#\u4f7f\u7528\u6210\u529f\uff01", "PAYCODE_07"};
        // Rows 7 and 8 repeat rows 1 and 2 except for the message body in slot 3. grantReward
        // treats index 7 like 1 and index 8 like 2.
        String[] silverPackAlt = new String[]{"2", "\u4e3a\u6df1\u7231\u4e4b\u4eba\uff0c\u4e0d\u60dc\u6d12\u5c3d\u5343\u91d1\uff01\u91d1\u4ece\u4f55\u6765\uff1f\u6b64\u4e43\u5927\u4fa0\u4e4b\u79d8\uff01\u53ea\u9700\u652f\u4ed84\u5143\uff0c\u7acb\u5373\u5151\u636210\u4e07\u94f6\u4e24\u3002", "\u83b7\u5f9710\u4e07\u94f6\u4e24\u3002", "400"};
        String[] pillPackAlt = new String[4];
        pillPackAlt[0] = "1";
        pillPackAlt[1] = "\u670d\u7528\u4e4b\u540e\u5373\u523b\u589e\u52a05\u4e07\u7cbe\u5143\uff0c\u8840\u6c14\u5145\u76c8\u529b\u6218\u4e0d\u7aed\uff01\u53ea\u9700\u652f\u4ed85\u5143\uff0c\u5c31\u53ef1\u6b21\u6027\u8d2d\u4e70\u83b7\u5f973\u4e2a\u3002";
        pillPackAlt[2] = "\u83b7\u5f973\u4e2a+\u83b2\u534e\u4e39#\u3002";
        pillPackAlt[3] = "500";
        this.packs = new String[][]{doubleExpPack, silverPack, pillPack, levelUpPack, storyPack, revivePack, clearPack, silverPackAlt, pillPackAlt};
        this.itemIndex = smsType;
        this.exitTarget = exitState;
        this.cancelTarget = cancelState;
        this.sendCounts = new int[10];
        // The same three characters appear inside the pack and success strings that are later
        // handed to drawText.
        this.textRenderer = new TouchMenu('*', '+', '#');
        this.loadPurchaseInfo();
        // Counts are loaded only when the store reports a record; otherwise sendCount stays at 0.
        if (this.hasSaveData()) {
            this.loadSendCounts();
        }
    }

    private void fillBackground(Canvas canvas) {
        canvas.setColor(0);
        canvas.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    private void drawCenterText(Canvas canvas, String text) {
        canvas.setColor(0xFFFFFF);
        // Drawn horizontally centred, 20 pixels above the middle of the screen.
        canvas.drawString(text, GameConfig.screenWidth >> 1, (GameConfig.screenHeight >> 1) - 20, 17);
    }

    private void drawConfirmButtons(Canvas canvas, int offsetX, int offsetY) {
        // Draws the item's confirmation text through the TouchMenu, then the two labels at the
        // bottom-left and bottom-right corners, 2 pixels in from the edges.
        this.textRenderer.drawText(canvas, this.confirmText);
        canvas.setColor(0xFFFFFF);
        canvas.drawString("\u786E\u8BA4", 2, GameConfig.screenHeight - 2, 36);
        canvas.drawString("\u8FD4\u56DE", GameConfig.screenWidth - 2, GameConfig.screenHeight - 2, 8 | 0x20);
    }

    private void returnToGame() {
        // Runs once for each granted reward, after the game state has been changed.
        new LicenseCheck(this.gameView).save();
    }

    /**
     * With the special carrier string, the body is built from the flag tables, sent to one fixed
     * address, and status starts at 1, so sending begins on the first paint without a confirmation
     * step. Any other carrier uses packs[item][3] as the body, sends to another fixed address, and
     * starts at status 0 to wait for confirmation.
     */
    private void loadPurchaseInfo() {
        this.maxSends = 1;
        if(GameConfig.carrier.equals("CMCC")) {
            this.smsContent = "true" + ":::" + SmsPurchaseView.flagTexts[this.itemIndex] + ":::" + SmsPurchaseView.flagCodes[this.itemIndex];
            this.smsAddress = "110";
        }
        else if(GameConfig.carrier.equals("CMCC")) {
            this.smsContent = "true" + ":::" + SmsPurchaseView.flagTexts[this.itemIndex] + ":::" + SmsPurchaseView.flagCodes[this.itemIndex];
            this.smsAddress = "110";
        }
        else {
            this.smsContent = this.packs[this.itemIndex][3];
            this.smsAddress = "10086";
        }
        // confirmText is set on every path, so drawConfirmButtons always has text to draw.
        this.confirmText = this.packs[this.itemIndex][1];
        if(GameConfig.carrier.equals("CMCC")) {
            this.status = 1;
        }
        else {
            this.status = 0;
        }
    }

    /**
     * Applies the reward for itemIndex to the game state. An index with no matching case changes
     * nothing, but still gets the price increment and the returnToGame call.
     */
    private void grantReward() {
        int i;
        switch(this.itemIndex) {
            case 0: {
                this.gameView.doubleExp = true;
                break;
            }
            case 1: 
            case 7: {
                Engine.money += 100000;
                break;
            }
            case 2: 
            case 8: {
                // Adds the last entry of the item table, passed as its index in string form, three
                // times.
                Console.addItem(GameDataLoader.items.length - 1 + "");
                Console.addItem(GameDataLoader.items.length - 1 + "");
                Console.addItem(GameDataLoader.items.length - 1 + "");
                break;
            }
            case 3: {
                // Five rounds, each raising every present member by one level while that member is
                // below maxLevel. For example, a member two levels below the cap reaches the cap
                // after two rounds and gains nothing in the remaining three.
                for(i = 0; i < 5; ++i) {
                    if(Engine.getLevel(this.gameView.world.member1Id) < GameConfig.maxLevel) {
                        Engine.levelUp(this.gameView.world.member1Id);
                    }

                    // The second member is levelled only when the party has more than one member;
                    // the third only when it has more than two.
                    if(this.gameView.world.getMemberCount() > 1 && Engine.getLevel(this.gameView.world.member2Id) < GameConfig.maxLevel) {
                        Engine.levelUp(this.gameView.world.member2Id);
                    }

                    if(this.gameView.world.getMemberCount() > 2 && Engine.getLevel(this.gameView.world.member3Id) < GameConfig.maxLevel) {
                        Engine.levelUp(this.gameView.world.member3Id);
                    }
                }

                break;
            }
            case 4: {
                this.gameView.needsRedraw = true;
                break;
            }
            case 5: {
                // Resets the menu screen's phase and state and every player, then flags a pending
                // round.
                this.gameView.menuScreen.phase = 0;
                this.gameView.menuScreen.state = 0;
                for(i = 0; i < this.gameView.menuScreen.players.length; ++i) {
                    this.gameView.menuScreen.players[i].reset();
                }

                this.gameView.menuScreen.roundPending = true;
                break;
            }
            case 6: {
                this.gameView.menuScreen.enemiesCleared = true;
                this.gameView.menuScreen.state = 0;
                // Every monster is given unit state 4 and marked finished before the pending round
                // is flagged.
                for(i = 0; i < this.gameView.menuScreen.monsters.length; ++i) {
                    BattleUnit unit = this.gameView.menuScreen.monsters[i];
                    unit.state = 4;
                    this.gameView.menuScreen.monsters[i].finished = true;
                }

                this.gameView.menuScreen.roundPending = true;
                break;
            }
        }

        // Runs after every case, including an index that matched none.
        this.gameView.price += 2;
        this.returnToGame();
    }

    // Returns 2 when sent, 3 when sending is not permitted, 4 on any other failure.
    private byte sendSms(String address, String text) {
        MessageChannel channel = null;
        byte result;
        try {
            String url = "sms://" + address;
            channel = (MessageChannel) ConnectionFactory.open(url);
            SmsMessage message = (SmsMessage) channel.newMessage("text");
            message.setAddress(url);
            message.setText(text);
            channel.send(message);
            result = 2;
        }
        catch(SecurityException e) {
            result = 3;
        }
        catch(Exception e) {
            result = 4;
        }
        finally {
            if(channel != null) {
                try {
                    channel.close();
                }
                catch(IOException e) {
                    // A failed close is only printed; the result chosen in the try or catch is
                    // still returned.
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    @Override
    public void onPointerPressed(int x, int y) {
        switch(this.status) {
            case 0: {
                if(MathUtil.hitTest(x, y, GameConfig.touchConfirm, true)) {
                    this.status = 1;
                }
                else if(MathUtil.hitTest(x, y, GameConfig.touchBack, true)) {
                    this.gameView.returnState = this.cancelTarget;
                    this.gameView.hasPendingDialog = true;
                }

                break;
            }
            case 5: {
                // The success text receives the press first; the same press can then also hit the
                // back area.
                this.textRenderer.pointerPressed(x, y);
                // falls through to the back-button check
            }
            case 3: 
            case 4: {
                if(MathUtil.hitTest(x, y, GameConfig.touchBack, true)) {
                    this.gameView.returnState = this.exitTarget;
                    this.gameView.hasPendingDialog = true;
                }

                break;
            }
        }
    }

    @Override
    public void onPointerDragged(int x, int y) {
        // Dragging is passed on only while the success text is shown.
        switch(this.status) {
            case 5: {
                this.textRenderer.pointerDragged(x, y);
            }
        }
    }

    @Override
    public void paint(Canvas canvas) {
        int offsetX = GameConfig.offsetX;
        int offsetY = GameConfig.offsetY;
        switch(this.status) {
            case 0: {
                this.fillBackground(canvas);
                if(GameConfig.carrier.equals("CMCC")) {
                    // With the special carrier, a wait message is drawn instead of the
                    // confirmation text and buttons.
                    this.drawCenterText(canvas, "\u8BF7\u7A0D\u5019...");
                    break;
                }
                this.drawConfirmButtons(canvas, offsetX, offsetY);
                break;
            }
            case 1: {
                this.fillBackground(canvas);
                if(GameConfig.carrier.equals("CMCC")) {
                    this.drawCenterText(canvas, "\u8BF7\u7A0D\u5019...");
                }
                else {
                    this.drawCenterText(canvas, "\u53D1\u9001\u4E2D...");
                }

                // When skipSms is set, nothing is sent and the flow moves to status 2 as if the
                // message had gone out.
                if(GameConfig.skipSms) {
                    this.status = 2;
                    break;
                }

                // The waiting text is drawn before this call, which blocks the frame until the
                // send returns.
                this.status = this.sendSms(this.smsAddress, this.smsContent);
                break;
            }
            case 2: {
                // Example with maxSends 1: sendCount goes from 0 to 1, the check 1 < 1 fails, the
                // stored count resets to 0, the reward is granted and status becomes 5.
                ++this.sendCount;
                // Below the target, the partial count is saved and the screen returns to status 0
                // for another send.
                if(this.sendCount < this.maxSends) {
                    this.sendCounts[this.itemIndex] = this.sendCount;
                    this.saveSendCounts();
                    this.status = 0;
                    break;
                }

                // The count is cleared and saved before the reward is applied, so the record no
                // longer shows a pending send.
                this.sendCounts[this.itemIndex] = 0;
                this.saveSendCounts();
                this.grantReward();
                this.sendCount = 0;
                this.status = 5;
                break;
            }
            case 3: {
                this.fillBackground(canvas);
                this.drawCenterText(canvas, "\u53D1\u9001\u5DF2\u53D6\u6D88\uFF01");
                UiDraw.drawSoftKeyBar(canvas, 0);
                canvas.setColor(0xFFFFFF);
                canvas.drawString("\u8FD4\u56DE", GameConfig.screenWidth - 2, GameConfig.screenHeight - 2, 8 | 0x20);
                break;
            }
            case 4: {
                this.fillBackground(canvas);
                this.drawCenterText(canvas, "\u53D1\u9001\u5931\u8D25\uFF01");
                UiDraw.drawSoftKeyBar(canvas, 0);
                canvas.setColor(0xFFFFFF);
                canvas.drawString("\u8FD4\u56DE", GameConfig.screenWidth - 2, GameConfig.screenHeight - 2, 8 | 0x20);
                break;
            }
            case 5: {
                // The success text joins a fixed prefix, the item's success string from
                // packs[item][2] and a fixed suffix, separated by '*' characters.
                this.textRenderer.drawText(canvas, "\u53D1\u9001\u6210\u529F\uFF01*" + this.packs[this.itemIndex][2] + "*+\u8BF7\u60A8\u53CA\u65F6\u5B58\u6863\uFF0C\u4EE5\u514D\u53D1\u751F\u4E22\u5931\u3002#");
                UiDraw.drawSoftKeyBar(canvas, 0);
                canvas.setColor(0xFFFFFF);
                canvas.drawString("\u8FD4\u56DE", GameConfig.screenWidth - 2, GameConfig.screenHeight - 2, 8 | 0x20);
                break;
            }
        }
    }

    @Override
    public void onKeyPressed(int keyCode) {
        switch(this.status) {
            case 0: {
                if(GameConfig.carrier.equals("CMCC")) {
                    this.status = 1;
                }
                else if(keyCode == GameConfig.keyLeftSoft) {
                    this.status = 1;
                }
                else if(keyCode == GameConfig.keyRightSoft) {
                    this.gameView.returnState = this.cancelTarget;
                    this.gameView.hasPendingDialog = true;
                }

                break;
            }
            case 5: {
                // The success text receives the key first, then the right soft key check below
                // also runs.
                this.textRenderer.keyPressed(keyCode);
                // falls through to the back-key check
            }
            case 3: 
            case 4: {
                if(keyCode == GameConfig.keyRightSoft) {
                    this.gameView.returnState = this.exitTarget;
                    this.gameView.hasPendingDialog = true;
                }

                break;
            }
        }
    }

    @Override
    public void onKeyReleased(int keyCode) {
        switch(this.status) {
            // Key releases are passed on only while the success text is shown.
            case 5: {
                this.textRenderer.keyReleased(keyCode);
            }
        }
    }

    @Override
    public void release() {
        // Drops the references held by the screen, including every pack row and gameView. The
        // other methods read these fields, so none of them can run after this.
        int i;
        if(this.packs != null) {
            for(i = 0; i < this.packs.length; ++i) {
                int j;
                for(j = 0; j < this.packs[i].length; ++j) {
                    this.packs[i][j] = null;
                }

                this.packs[i] = null;
            }

            this.packs = null;
        }

        if(this.smsAddress != null) {
            this.smsAddress = null;
        }

        if(this.smsContent != null) {
            this.smsContent = null;
        }

        if(this.textRenderer != null) {
            this.textRenderer = null;
        }

        if(this.sendCounts != null) {
            this.sendCounts = null;
        }

        if(this.confirmText != null) {
            this.confirmText = null;
        }

        if(this.name != null) {
            this.name = null;
        }

        if(this.gameView != null) {
            this.gameView = null;
        }
    }

    /**
     * Reads the first record of the store: an int count, then that many ints into sendCounts. It
     * then takes this item's entry as sendCount. Any exception, such as a stored count above ten,
     * is printed, and entries already read stay in place.
     */
    public void loadSendCounts() {
        try {
            SaveStore store = SaveStore.open(this.name, true);
            RecordCursor cursor = store.enumerate(null, null, false);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(cursor.nextRecordId()));
            DataInputStream dataStream = new DataInputStream(byteStream);
            int count = dataStream.readInt();
            int i;
            for(i = 0; i < count; ++i) {
                this.sendCounts[i] = dataStream.readInt();
            }

            this.sendCount = this.sendCounts[this.itemIndex];
            byteStream.close();
            dataStream.close();
            store.close();
            return;
        }
        catch(Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public boolean hasSaveData() {
        // Returns false only when the store opens and holds no records. If opening throws, the
        // result stays true and loadSendCounts then reports its own error.
        boolean hasData = true;
        try {
            SaveStore store = SaveStore.open(this.name, true);
            if(store.getRecordCount() == 0) {
                hasData = false;
            }

            store.close();
        }
        catch(Exception e) {
        }

        return hasData;
    }

    /**
     * Writes the array length and then every entry, which is ten ints for the array built in the
     * constructor. The first save adds a record; later saves overwrite record id 1, so that id
     * must be the one the first save received.
     */
    public void saveSendCounts() {
        try {
            SaveStore store = SaveStore.open(this.name, true);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            dataStream.writeInt(this.sendCounts.length);
            int i;
            for(i = 0; i < this.sendCounts.length; ++i) {
                dataStream.writeInt(this.sendCounts[i]);
            }

            byte[] data = byteStream.toByteArray();
            if(store.getRecordCount() == 0) {
                store.addRecord(data, 0, data.length);
            }
            else {
                store.setRecord(1, data, 0, data.length);
            }

            byteStream.close();
            dataStream.close();
            store.close();
            return;
        }
        catch(Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
