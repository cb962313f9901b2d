/*
 * Runs a purchase dialog in which the player confirms one of nine item rows, an SMS is sent for
 * that row, and on success an in-game reward is granted and a scrolling success message is shown.
 * The int field state drives everything. Input handlers move it between the prompt, cancelled,
 * failed and success screens, and render both draws each screen and advances the sending and
 * counting steps. Per-item send counts persist in a record store, are loaded by the constructor
 * and are rewritten after every counted send. The dialog closes by setting host.returnMode and
 * host.dialogDone, with one mode for backing out of the prompt and another for leaving the success
 * screen.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * State values are 0 prompt, 1 sending, 2 counting a success, 3 cancelled, 4 failed and 5 success
 * screen; 2, 3 and 4 are also the codes sendSms returns, which render stores straight into state.
 */
public final class PriceDialog extends PopupDialog {
    public int state;
    /**
     * Number of successful sends needed before the reward is granted; init sets it to 1, so one
     * success completes the purchase.
     */
    public int requiredCount;
    public String smsNumber;
    public String smsContent;
    public String promptText;
    /**
     * Successful sends counted so far for the current row, restored from sendCounts[itemIndex] by
     * loadData.
     */
    public int sendCount;
    /**
     * One row per purchasable item, indexed by itemIndex: column 1 is the prompt text, column 2
     * the success text and column 3 the SMS body.
     */
    public String[][] items;
    public String storeName;
	private int itemIndex;
    private int doneMode;
    private int cancelMode;
    /**
     * Ten slots for the nine rows of items; the whole array is what saveData writes.
     */
    public int[] sendCounts;
    public ScrollTextBox textBox;
	
    @Override
    public final void release() {
    	// Drops the dialog's references to its table, strings, text box and host, emptying each
    	// row of items before the table itself.
    	if (items != null) {
            for (int i = 0; i < items.length; i++) {
                for (int j = 0; j < items[i].length; j++)
                    items[i][j] = null;
                items[i] = null;
            }
            items = null;
        }
        if (smsNumber != null)
            smsNumber = null;
        if (smsContent != null)
            smsContent = null;
        if (textBox != null)
            textBox = null;
        if (sendCounts != null)
            sendCounts = null;
        if (promptText != null)
            promptText = null;
        if (storeName != null)
            storeName = null;
        if (host != null)
            host = null;
    }
	
    @Override
    public final void onSelect(int keyCode) {
        // Key input per state: confirm on the prompt starts sending, back on the prompt closes
        // with cancelMode, back on the cancelled or failed screen returns to the prompt, and back
        // on the success screen closes with doneMode. States 1 and 2 ignore keys while render
        // advances them.
        switch (state) {
        case 0:
            if(keyCode == Config.keyConfirm) {
            	state=1;
            }else if(keyCode ==Config.keyBack) {
            	host.returnMode = cancelMode;
    			host.dialogDone = true;
            }
            break;

        case 3:
        case 4:
        	if(keyCode ==Config.keyBack) {
        		state=0;
            }
            break;

        case 5:
        	// The text box sees every key release on the success screen before the back key is
        	// checked.
        	textBox.onKeyReleased(keyCode);
            if(keyCode ==Config.keyBack) {
            	host.returnMode = doneMode;
            	host.dialogDone = true;
            }
            break;

        case 1:
        case 2:
        default:
            break;
        }
    }

    @Override
    public final void onPointer(int x, int y) {
        // Pointer counterpart of onSelect, with the same transitions driven by hits on the confirm
        // and back soft keys.
        switch (state) {
        case 0:
            if(DrawUtil.isSoftKey(x,y,Config.buttonConfirm)) {
            	state=1;
            }else if(DrawUtil.isSoftKey(x,y,Config.buttonBack)) {
            	host.returnMode = cancelMode;
    			host.dialogDone = true;
            }
            break;

        case 3:
        case 4:
        	if(DrawUtil.isSoftKey(x,y,Config.buttonBack)) {
        		state=0;
            }
            break;

        case 5:
        	textBox.onPointerPressed(x, y);
            if(DrawUtil.isSoftKey(x,y,Config.buttonBack)) {
            	host.returnMode = doneMode;
            	host.dialogDone = true;
            }
            break;

        case 1:
        case 2:
        default:
            break;
        }
    }

    @Override
    public final void render(com.a.a.e.o g) {
        // Besides drawing, states 1 and 2 perform their step here, so sending and counting happen
        // on successive renders rather than in the input handlers.
        switch (state) {
        case 0:
            drawPrompt(g);
            break;
        case 1:
        	clearScreen(g);
        	drawMessage(g, "发送中...");
            // In free mode no SMS is sent and the flow goes straight to counting a success.
            // Otherwise the status from sendSms becomes the next state: 2 counts the success, 3
            // shows the cancelled screen and 4 the failure screen.
            if (Config.freeMode) {
            	state = 2;
            } else {
                state = sendSms(smsNumber, smsContent);
            }
            break;
        case 2:
        	sendCount++;
            // With requiredCount at 1 and a stored count of 0, the first success makes sendCount
            // 1, which is not below 1, so the reward branch runs. A count still below the
            // requirement is saved and the prompt shown again for another send.
            if (sendCount < requiredCount) {
                sendCounts[itemIndex] = sendCount;
                saveData();
                state = 0;
            } else {
                // The stored count goes back to 0 before the reward, so a later purchase of the
                // same row starts from zero again.
                sendCounts[itemIndex] = 0;
                saveData();
                applyReward();
                sendCount = 0;
                state = 5;
            }
            break;
        case 3:
        	clearScreen(g);
            drawMessage(g, "发送已取消！");
            UiPainter.drawCornerBar(g, 0);
            g.setColor(0xffffff);
            g.a("返回", Config.screenWidth - 2, Config.screenHeight - 2,
					40);
            break;
        case 4:
        	clearScreen(g);
            drawMessage(g, "发送失败！");
            UiPainter.drawCornerBar(g, 0);
            g.setColor(0xffffff);
            g.a("返回", Config.screenWidth - 2, Config.screenHeight - 2,
					40);
            break;
        case 5:
        	// Column 2 of the item row is the success text. The '*', '+' and '#' characters here
        	// are the markers passed to the ScrollTextBox constructor.
        	textBox.draw(g, "发送成功！*" + items[itemIndex][2] + "*+请您及时存档，以免发生丢失。#");
            UiPainter.drawCornerBar(g, 0);
            g.setColor(0xffffff);
            g.a("返回", Config.screenWidth - 2, Config.screenHeight - 2,
					40);
            break;
        default:
            break;
        }
    }

    @Override
    public final void onKey(int i) {
        switch (state) {
        default:
            break;

        case 5:
        	// Only the success screen forwards key presses, to the text box.
        	textBox.onKeyPressed(i);
            break;
        }
    }

    @Override
    public final void onTap(int x, int y) {
        switch (state) {
        default:
            break;

        case 5:
        	// Only the success screen handles taps, passing x to the text box scroll.
        	textBox.onScroll(x);
            break;
        }
    }

    /**
     * price selects both the row of items and the reward branch, and it must be a row index from 0
     * to 8 because init reads that row. m1 is the return mode after success and m2 the one after
     * backing out of the prompt.
     */
    public PriceDialog(GameScreen hostFrame, int price, int m1, int m2) {
        super(hostFrame);
        items = new String[][] {
	            {
	                "3", "\u53cc\u500d\u7ecf\u9a8c\u8ba9\u4f60\u4f53\u9a8c\u7a81\u98de\u731b\u8fdb\u7684\u723d\u5feb\uff01\u6ee1\u7ea7\u4ece\u6b64\u4e0d\u9065\u8fdc\uff01\u53ea\u9700\u652f\u4ed86\u5143\uff0c\u5373\u53ef\u9a6c\u4e0a\u62e5\u6709\u3002", "+\u53cc\u500d\u7ecf\u9a8c#\u5f00\u542f\u6210\u529f\uff01*\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u6b64\u529f\u80fd\u9ed8\u8ba4\u5f00\u901a\uff0c\u4e0d\u518d\u9700\u8981\u4ed8\u8d39\u3002", "600"
	            }, {
	                "2", "\u7f3a\u94b1\u82b1\uff1f\u592a\u6ca1\u6709\u5927\u4fa0\u7684\u6837\u5b50\u4e86\uff01\u518d\u7ed9\u4f60\u4e00\u6b21\u673a\u4f1a\uff0c\u8ba9\u4f60\u77ac\u95f4\u66b4\u5bcc\uff01\u53ea\u9700\u652f\u4ed84\u5143\uff0c\u5373\u53ef\u9a6c\u4e0a\u5151\u636210\u4e07\u94f6\u4e24\u3002", "\u83b7\u5f9710\u4e07\u94f6\u4e24\u3002", "400"
	            }, {
	                "1", "\u670d\u7528\u540e\u589e\u52a0\u4e94\u4e07\u5143\u795e\uff0c\u4ece\u6b64\u4f60\u5c31\u662f\u5929\u4e0b\u7b2c\u4e00\uff01\u53ea\u9700\u652f\u4ed85\u5143\uff0c\u5373\u53ef\u7acb\u5373\u83b7\u5f973\u4e2a+\u5468\u5929\u4e38#\u3002", "\u83b7\u5f973\u4e2a+\u5468\u5929\u4e38#\u3002", "500"
	        	}, {
	                "3", "\u60a8\u53ea\u9700\u652f\u4ed83\u5143\uff0c\u5373\u53ef\u77ac\u95f4\u63d0\u5347\u4e94\u7ea7\uff0c\u7acb\u9a6c\u78be\u538b\u4f60\u7684\u654c\u4eba\uff01", "\u8fde\u5347\u4e94\u7ea7\u6210\u529f\uff01", "300"
	            }, {
	                "4", "\u6c5f\u6e56\u4e8b\uff0c\u4ed9\u51e1\u7f18\u3002\u8fd8\u6709\u591a\u5c11\u6545\u4e8b\u7b49\u4f60\u6316\u6398\uff1f\u60ca\u5fc3\u4e4b\u65c5\u624d\u521a\u521a\u5f00\u59cb\uff0c\u7b49\u5f85\u4f60\u7684\u8fd8\u6709\u2026\u2026\u53ea\u9700\u652f\u4ed82.9\u5143\uff0c\u7acb\u5373\u5f00\u542f\u540e\u7eed\u5168\u90e8\u5267\u60c5\u3002", "\u5267\u60c5\u5f00\u542f\u6210\u529f\uff01*+\u706d\u9b42\u4e5d\u5929#\u529f\u80fd\u5f00\u653e\uff01*\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u6b64\u529f\u80fd\u9ed8\u8ba4\u5f00\u901a\uff0c\u4e0d\u518d\u9700\u8981\u4ed8\u8d39\u3002", "290"
	            }, {
	                "3", "\u60a8\u53ea\u9700\u652f\u4ed82\u5143\uff0c\u5373\u53ef\u8ba9\u6240\u6709\u4eba\u7269\u5373\u523b\u590d\u6d3b\uff0c\u518d\u6218\u4e00\u573a\uff01\u8a93\u8981\u5c06\u654c\u4eba\u65a9\u843d\u9a6c\u4e0b\uff01", "\u539f\u5730\u590d\u6d3b\u6210\u529f\uff01", "200"
	            }, {
	                "3", "\u60a8\u53ea\u9700\u652f\u4ed81\u5143\uff0c\u5373\u53ef\u50ac\u52a8\u7075\u53f0\u4e2d\u6700\u795e\u79d8\u7684\u529b\u91cf\uff0c\u4e00\u4e3e\u706d\u6740\u773c\u524d\u7684\u6e23\u6ed3\uff01", "+\u706d\u9b42\u4e5d\u5929#\u4f7f\u7528\u6210\u529f\uff01", "100"
	            }, {
	                "2", "\u7f3a\u94b1\u82b1\uff1f\u592a\u6ca1\u6709\u5927\u4fa0\u7684\u6837\u5b50\u4e86\uff01\u518d\u7ed9\u4f60\u4e00\u6b21\u673a\u4f1a\uff0c\u8ba9\u4f60\u77ac\u95f4\u66b4\u5bcc\uff01\u53ea\u9700\u652f\u4ed84\u5143\uff0c\u5373\u53ef\u9a6c\u4e0a\u5151\u636210\u4e07\u94f6\u4e24\u3002", "\u83b7\u5f97\u5341\u4e07\u94f6\u4e24\u3002", "400"
	            }, {
	                "1", "\u670d\u7528\u540e\u589e\u52a0\u4e94\u4e07\u5143\u795e\uff0c\u4ece\u6b64\u4f60\u5c31\u662f\u5929\u4e0b\u7b2c\u4e00\uff01\u53ea\u9700\u652f\u4ed85\u5143\uff0c\u5373\u53ef\u7acb\u5373\u83b7\u5f973\u4e2a+\u5468\u5929\u4e38#\u3002", "\u83b7\u5f973\u4e2a+\u5468\u5929\u4e38#\u3002", "500"
	            }
	        };
        storeName = "smsData103";
        itemIndex = price;
        doneMode = m1;
        cancelMode = m2;
        sendCounts = new int[10];
        textBox = new ScrollTextBox('*', '+', '#');
        // init needs items and itemIndex already set. loadData runs after it so that the saved
        // count for this row replaces the starting sendCount.
        init();
        if (hasSavedData()) {
            loadData();
        }
    }

    //在屏幕中央绘制提示文字
    private static void drawMessage(com.a.a.e.o g, String w) {
        g.setColor(0xffffff);
        // The text is centred horizontally and lifted 20 pixels above the middle; for example, a
        // 240 by 320 screen anchors it at x 120, y 140.
        g.a(w, Config.screenWidth >> 1, (Config.screenHeight >> 1) - 20, 0x11);
    }

    private boolean hasSavedData() {
        // Starts true, so if opening the store throws, the constructor still calls loadData, which
        // then fails in its own try and prints the error.
        boolean flag = true;
        try {
        	com.a.a.l.f recordstore;
            recordstore = com.a.a.l.f.c(storeName, true);
               if (recordstore.fm() == 0)
                flag = false;
            recordstore.fl();
        } catch (Exception exception) {
        }
        return flag;
    }
    
    private void showResult() {
        GameSaver s = new GameSaver(host);
        s.saveSettings();
    }

    private void applyReward() {
        // Rows 1 and 7 share the money reward and rows 2 and 8 share the three-item reward. An
        // index with no case grants nothing but still gets the price increment and settings save
        // at the end.
        switch (itemIndex) {
        default:
            break;

        case 0:
            host.needsRedraw = true;
            break;

        case 1:
        case 7:
            UnitStats.money += 100000;
            break;

        case 2:
        case 8:
        	// Each call adds one copy of the item whose id is the last index of ArrayTable.texts,
        	// passed as a decimal string.
        	ItemData.addItem(String.valueOf(ArrayTable.texts.length - 1));
            ItemData.addItem(String.valueOf(ArrayTable.texts.length - 1));
            ItemData.addItem(String.valueOf(ArrayTable.texts.length - 1));
            break;

        case 3:
            // Five rounds of level checks. A member already at levelCap is skipped, so a unit that
            // is 2 levels short gains only 2. The second and third members are touched only when
            // the party is large enough to have them.
            for (int i = 0; i < 5; i++) {
                if (UnitStats.getLevel(host.squad.leadIndex) < UnitStats.levelCap)
                    UnitStats.levelUp(host.squad.leadIndex);
                if (host.squad.unitCount() > 1 && UnitStats.getLevel(host.squad.secondIndex) < UnitStats.levelCap)
                    UnitStats.levelUp(host.squad.secondIndex);
                if (host.squad.unitCount() > 2 && UnitStats.getLevel(host.squad.thirdIndex) < UnitStats.levelCap)
                    UnitStats.levelUp(host.squad.thirdIndex);
            }

            break;

        case 4:
            host.isDirty = true;
            break;

        case 5:
            // Resets the battle state and every hero's stats, then marks a turn as pending so the
            // battle carries on.
            host.battleScreen.state = 0;
            host.battleScreen.defeatStep = 0;
            for (int i = 0; i < host.battleScreen.heroes.length; i++) {
                host.battleScreen.heroes[i].resetStats();
            }
            host.battleScreen.turnPending = true;
            break;

        case 6:
            host.battleScreen.forceVictory = true;
            host.battleScreen.defeatStep = 0;
            for (int i = 0; i < host.battleScreen.enemies.length; i++) {
                // Each enemy is dealt its current hp as damage and falls as a unit killed outside an
                // attack does (death state 4 with needsRemove): the last death wakes the turn, which
                // then finds every enemy dead.
                host.battleScreen.enemies[i].hp = 0;
                host.battleScreen.enemies[i].isDead = true;
                host.battleScreen.enemies[i].needsRemove = true;
                host.battleScreen.enemies[i].state = 4;
            }
            host.battleScreen.turnPending = true;
            break;
        }
        // Runs after every branch, including the default one, before showResult hands the host to
        // GameSaver.saveSettings.
        host.price += 2;
        showResult();
    }

    //清空为黑屏
    private static void clearScreen(com.a.a.e.o g) {
        g.setColor(0);
        g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
    }

    private void saveData() {
        try {
        	com.a.a.l.f recordstore = com.a.a.l.f.c(storeName, true);
            int i = 0;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // Layout is the array length as an int, then each count as an int, which is the order
            // loadData reads back; ten slots give 4 + 40 = 44 bytes.
            dataOutputStream.writeInt(sendCounts.length);
            for (; i < sendCounts.length; i++) {
                dataOutputStream.writeInt(sendCounts[i]);
            }
            byte[] data = byteArrayOutputStream.toByteArray();

            // Which call stores the bytes depends on whether fm() returns 0; the other path passes
            // index 1 to a.
            if (recordstore.fm() == 0) {
                recordstore.f(data, 0, data.length);
            } else {
                recordstore.a(1, data, 0, data.length);
            }

            byteArrayOutputStream.close();
            dataOutputStream.close();
            recordstore.fl();
        } catch (Exception exception) {
            // Any failure while saving is printed and otherwise ignored, leaving the in-memory
            // counts unchanged.
            exception.printStackTrace();
        }
    }
    
    private void loadData() {
        try {
            int i = 0;
            DataInputStream dataInputStream;
            ByteArrayInputStream byteArrayInputStream;
            com.a.a.l.f recordstore = com.a.a.l.f.c(storeName, true);
            com.a.a.l.c recordenumeration = recordstore.a(null, null, false);
            byte[] data = recordstore.bG(recordenumeration.fa());
            byteArrayInputStream =  new ByteArrayInputStream(data);
            dataInputStream = new DataInputStream(byteArrayInputStream);
            // The stored length drives the loop. A stored length above 10 would throw once it
            // passes the end of sendCounts; the catch then keeps the slots already read, and
            // sendCount keeps its earlier value.
            for (int j = dataInputStream.readInt(); i < j; i++) {
                sendCounts[i] = dataInputStream.readInt();
            }
            // Only the count for this dialog's row is copied into sendCount.
            sendCount = sendCounts[itemIndex];
            byteArrayInputStream.close();
            dataInputStream.close();
            recordstore.fl();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    /**
     * 发送短信，返回状态码
     * <p>2 -发送成功
     * <p>3 -应用程序在发送短信时没有得到授权
     * <p>4 -其它原因发送失败
     * 
     * @param number 号码
     * @param s 短信内容
     * @return byte 状态码
     */
    private static byte sendSms(String number, String s) {
        // Starts at 4 so that any path which does not reach the end of the try reports failure.
        byte status = 4;
        com.a.a.q.c con = null;
        try {
             String address = "sms://" + number;
               con = (com.a.a.q.c)com.a.a.connection.Connector.openReadWrite(address);
               com.a.a.q.h t = (com.a.a.q.h) con.bb("text");
            t.setAddress(address);
            t.bj(s);
            con.a(t);
            // Reached only after the send call returns without throwing.
            status = 2;
        } catch (SecurityException _ex) {
            status = 3;
        } catch (IOException _ex) {
            status = 4;
        } catch (Exception _ex) {
            status = 4;
        } finally {
            // Once opened, the connection is closed on every path; an error while closing is
            // printed and does not change the returned status.
            if (con != null)
                try {
                    con.close();
                } catch (IOException e) {
					e.printStackTrace();
				}
        }
        return status;
    }

    private void init() {
        // Resets the dialog to the prompt screen with the current row's texts, fixing the
        // destination number and requiring a single send.
        requiredCount = 1;
        smsNumber = "10086";
        smsContent = items[itemIndex][3];
        promptText = items[itemIndex][1];
        state = 0;
    }

    private void drawPrompt(com.a.a.e.o g) {
        textBox.draw(g, promptText);
        g.setColor(0xffffff);
        // The confirm label sits 2 pixels in from the bottom-left corner and the back label 2
        // pixels in from the bottom-right, the same spot the other screens use for their back
        // label.
        g.a("确认", 2, Config.screenHeight - 2, 36);
        g.a("返回", Config.screenWidth - 2, Config.screenHeight - 2, 40);
    }
}
