/*
 * Runs an in-game shop screen and a prerequisite-gated unlock grid that share static selection and
 * dialog state. A three-entry tab menu (onKeyTab, drawTabs2) enters buy or sell mode. onKeyMain
 * then routes keys to onKeyList for the vector picked by buying and category, and onKeyList hands
 * keys to onKeyDeal while the confirm dialog is open. drawShopPanel redraws the same state every
 * frame, so cursor, scrollTop and category must always index the current vector. The unlock grid
 * is driven by onKeyUnlock over statTable rows; canUnlock and showRequirements fill menuLabels,
 * which both drawPopup and the shop dialog display.
 */
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public class Inventory {
    
    static Game game;
    /**
     * Second currency for unlocking, spent against column 28 of an itemData row alongside
     * Game.bonusPoints against column 27.
     */
    public static int spiritPower = 0;
    
    /**
     * Lines of text shown in the shop confirm dialog and in the unlock popup; each key handler
     * replaces the whole array rather than editing it.
     */
    static String[] menuLabels;
    /**
     * Reset to 0 whenever a new message is set; drawPopup draws nothing while it is below 10.
     */
    static int messageTimer = 0;
    /**
     * True once a buy or sell has been attempted in the open dialog; further confirm presses are
     * ignored until the cancel key (-7) clears it.
     */
    static boolean dealDone = false;

    /**
     * True while an unlock is awaiting its second confirm press; direction keys are ignored while
     * it is set. canUnlock clears it as a side effect.
     */
    static boolean confirming = false;

/**
 * Index of the current statTable row in the unlock grid.
 */
public static int selected = 0;
/**
 * When set, the next key press in onKeyUnlock only dismisses the message and does nothing else.
 */
static boolean hasMessage = false;
static Vector subItems = new Vector();


/**
 * One int row per item. Rows added to the lists are read with [0] as the item index into itemData
 * and itemNames2, [27] as price and [28] as spirit cost.
 */
static int[][] itemData;
 static String[] itemNames2;
 public final static byte longCode = 7; 

public final static byte ICON_SIZE2 = 16; 
public final static byte ANCHOR_CENTER = 18;
int clickCount = 0;




/**
 * itemData row indices listed for sale in each buy category; loadLists turns them into buyWeapons,
 * buyArmor and buyAccessories.
 */
int [] weaponIds ={0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18};
int [] armorIds ={44,45,46,47,48,49,50,51,52,53,54};
int [] accessoryIds ={55,56,57,58,59,60,61,62,63,64,65,66,67,68,69,70};
static Vector buyWeapons = new Vector();
static Vector buyArmor = new Vector();
static Vector buyAccessories = new Vector();

/**
 * Highlighted entry (0 buy, 1 sell, 2 back) of the tab menu shown while inShop is false.
 */
static int shopTab = 0;
static boolean buying = true; 
static boolean inShop = false;
/**
 * Selected list tab 0..2; with buying it picks which of the six vectors is listed, drawn and
 * traded.
 */
static int category = 0; 
/**
 * Absolute index of the highlighted item in the current vector, not relative to scrollTop.
 */
static int cursor = 0;
static boolean confirmOpen = false; 

/**
 * Index of the first visible row; onKeyList keeps cursor inside
 * scrollTop..scrollTop+visibleRows-1.
 */
int scrollTop = 0; 
int visibleRows = 6;
/**
 * Ticker text built by refreshDetail; scrollX is its horizontal offset, moved by drawShopPanel.
 */
String description = "";
int scrollX = 0;


    /**
     * For row i, drawCraftPanel uses buttonRects2[i][1] when that row is mainTab and
     * buttonRects2[i][0] otherwise.
     */
    int[][][] buttonRects2 = {
        {{0,0,88,17},{89,0,88,17}},
        {{0,18,88,17},{89,18,88,17}},
        {{0,36,88,17},{89,36,88,17}}
    }; 

public static int mainTab = 0;
RecordStore recordStore;
public static final int DEFAULT_COUNT = 4;
Vector cachedList = null;
static int counter = 0;
/**
 * Sell-mode vectors for categories 0, 1 and 2 respectively; items are removed from them in place
 * when sold.
 */
static Vector bagItems = new Vector();
static Vector armors = new Vector();
static Vector clickables = new Vector();
Vector infoLines = new Vector();

/**
 * Rebuilds the three buy vectors from scratch, so repeated entries into buy mode never duplicate
 * rows. itemData must already be loaded.
 */
void loadLists() {
    
        buyWeapons.removeAllElements();
        for (int i = 0; i < weaponIds.length; i++) {
            fillValues(itemData[weaponIds[i]],buyWeapons);
        }
    
        buyArmor.removeAllElements();
        for (int i = 0; i < armorIds.length; i++) {
            fillValues(itemData[armorIds[i]],buyArmor);
        }
    
        buyAccessories.removeAllElements();
        for (int i = 0; i < accessoryIds.length; i++) {
            fillValues(itemData[accessoryIds[i]],buyAccessories);
        }
    
    }
public void drawTabs2(int centerX, int centerY, int depth) {
        String[] tabNames = {"购买", "出售", "返回"};
        // Places an 80x90 box centred on (centerX+120, centerY+160), i.e. the middle of a 240x320
        // area; each tab is 30 px below the last.
        int panelX = centerX + 120 - 40;
        int panelY = centerY + 160 - 40;
        int panelW = 80;
        
        drawBorder(panelX, panelY, panelW, 90, depth + 2);
        for (int i = 0; i < 3; i++) {
            drawPanel(panelX + 2, panelY + i * 30 + 3, panelW - 4, 24, shopTab == i ? 1 : 0, depth + 3);
            // The text colour switches to 65280 for the tab equal to shopTab.
            RenderUtil.enqueueText((byte) 4, tabNames[i], panelX + 40, panelY + i * 30 + 5, 17, shopTab == i ? 65280 : 16777215, depth + 4);
        }
}


public void onResume() {
}

public void drawShopPanel(int centerX, int centerY, int depth) {

        RenderUtil.enqueueImageAt(123, centerX, centerY, 20, (byte)0, depth);
        String[] tabNames = {"购买", "出售"};
        drawBorder(centerX+120-50, centerY+3, 100, 30, depth);
        if (buying) {
            RenderUtil.enqueueText((byte)4, tabNames[0], centerX+120, centerY+5, 17, 0xFFFFFF, depth+1);
        } else {
            RenderUtil.enqueueText((byte)4, tabNames[1], centerX+120, centerY+2, 17, 0xFFFFFF, depth+1);
        }
        RenderUtil.enqueueImageAt(118, centerX+120, centerY+160, 3, (byte)0, depth+1);


        int moneyX = centerX+120-50;
        int moneyY = centerY+320-30;
        drawBorder(moneyX, moneyY, 100, 25, depth+2);
        drawPanel(moneyX+10, moneyY + 5, 5, 20, (byte) 0, depth + 3);
        // Shows Game.bonusPoints inside the money box at the bottom of the panel.
        drawButton(1, Game.bonusPoints, moneyX+40, moneyY + 8, depth + 3, 20, true);






        if (buying) {
            drawBuyList(centerX+120-88, centerY+40, depth+10);
        } else {
            drawSellList(centerX+120-88, centerY+40, depth+10);
        }
        
        // The mode button at the bottom left appears only inside a list; button 5 at the bottom
        // right is drawn in both states.
        if (inShop) {
            if (buying) {
                drawTabButton(centerX+2, centerY+320-16, 6, true, true, depth+2);
            } else {
                drawTabButton(centerX+2, centerY+320-16, 7, true, true, depth+2);
            }

        }

                    drawTabButton(centerX+240-30, centerY+320-16, 5, true, true, depth+2);
            

        // Scrolling description ticker; wraps around once it has left the clip area.
        int w = UI.smallFont.stringWidth(description);
        // Moves 2 px left per frame and wraps once the right edge passes x=40, e.g. w=100 and
        // scrollX=-62 gives 38<40, so scrollX becomes 200.
        scrollX -= 2;
        if (scrollX + w < 40) {
            scrollX = 200;
        }

        Game.gameCore.drawGlyphsWithShadow(description, centerX+scrollX, centerY+250, centerX+42, centerY+245, 163, 30, 20, 0xFFFFFF, depth+100);

        // dealDone switches the dialog box variant, so the result message is drawn in a different
        // box from the question.
        if (confirmOpen) {
            int ox = centerX+120-80;
            int oy = centerY+160-40;
            if(!dealDone)
                drawBox(ox+80, oy, 160, 80, 1, 1, true, depth+20);

            else
                drawBox(ox+80, oy, 160, 80, -1, 1, true, depth+20);


for (int i = 0; i < menuLabels.length; i++) {

    
    // Dialog lines are 23 px apart, starting 5 px inside the box.
    Game.gameCore.drawGlyphsAt(menuLabels[i], ox+5, oy+5 + i * 23, 20,  0xFFFFFF, depth+22);
}
        }

    }

/**
 * Buy mode lists the sale catalogues; an out-of-range category draws nothing.
 */
void drawBuyList(int x, int y, int depth) {
        switch (category) {
            case 0:
                drawListPanel(x, y, depth, buyWeapons);
                break;
            case 1:
                drawListPanel(x, y, depth, buyArmor);
                break;
            case 2:
                drawListPanel(x, y, depth, buyAccessories);
                break;
        }
}
/**
 * Sell mode lists the player's own vectors, which can be empty or shrink after a sale.
 */
void drawSellList(int x, int y, int depth) {
        switch (category) {
            case 0:
                drawListPanel(x, y, depth, bagItems);
                break;
            case 1:
                drawListPanel(x, y, depth, armors);
                break;
            case 2:
                drawListPanel(x, y, depth, clickables);
                break;
        }
}
void drawListPanel(int x, int y, int depth, Vector items) {

        drawBorder(x+18, y+15, 140, 30, depth+1);
        for (int i = 0; i < 3; i++) {
            // Draws the three category tabs 30 px apart; only the one equal to category is drawn
            // active.
            if (i == category) {
                drawTabButton(x+45+i*30, y+50, i, true, true, depth+1);
            } else {
                drawTabButton(x+45+i*30, y+50, i, false, false, depth+1);
            }
        }

        drawBorder(x+18, y+70, 140, 130, depth+1);

        drawRows(x+20, y+72, depth, items);
        if (items.size() > 0) {

        // Requires cursor < items.size(); onKeyList and onKeyDeal keep it in range after moves and
        // sales.
        int[] it = (int[]) items.elementAt(cursor);
            if (buying) {

        Game.gameCore.drawGlyphsAt("价钱："+it[27], x + 25, y + 21, 20, 0xFFFFFF, depth + 1);        
        } else {
        // The sell price is half the buy price with integer division, matching what onKeyDeal pays
        // out (e.g. 75 shows 37).
        Game.gameCore.drawGlyphsAt("价钱："+(it[27]/2), x + 25, y + 21, 20, 0xFFFFFF, depth + 1);
        }
    }

}
void drawRows(int x, int y, int depth, Vector items) {

        // Draws at most visibleRows rows starting at scrollTop, each 21 px tall, and stops early
        // at the end of a short vector.
        for (int i = scrollTop; i < scrollTop + visibleRows; i++) {
            if (i >= items.size()) break;
            
            int[] it = (int[]) items.elementAt(i);
            int itemID = it[0];
            int row = i - scrollTop;

            
            // The highlight goes on the row whose absolute index equals cursor.
            if (row == cursor - scrollTop) {
                
                drawPanel(x, y + row * 21, 124, 20, 1, depth + 1);
            }
            else {
                drawPanel(x, y + row * 21, 124, 20, 0, depth + 1);
            }
            drawIconSlot(x+5, y + 1 + row * 21, it[0], depth + 3, true);
            Game.gameCore.drawGlyphsAt(itemNames2[itemID], x + 25, y + 21*row, 20, 0xFFFFFF, depth + 2);
            
            
        }

        // The scroll thumb is drawn only when the list overflows, so size-1 is at least
        // visibleRows and never zero. With 11 items and cursor 5, it sits 5*110/10=55 px down.
        if (items.size() > visibleRows) {
            RenderUtil.enqueueImageAt(128, x+127, y + 3 + (cursor < 0 ? 0 : cursor)*110/(items.size()-1), 20, (byte)0, depth + 2);
        }

}

    void drawPopup(int i, int depth) {
        if (messageTimer < 10) {
            return;
        }

        // Width is the widest label (at least 10) plus 10 px padding; height leaves one 23 px line
        // for the title row.
        int MaxLen = 10;
        int h = (menuLabels.length + 1) * 23 + 5;
        for (int j = 0; j < menuLabels.length; j++) {
            int nameW = UI.smallFont.stringWidth(menuLabels[j]);
            if (nameW > MaxLen) MaxLen = nameW;
        }

        int w = MaxLen + 10;

        // Centres the popup on the entry's position in columns 1 and 2, clamps it to x 10..230,
        // and flips it above the entry when it would reach y 310.
        int px = statTable[i][1] - w / 2;
        if (px < 10) px = 10;
        if (px + w > 230) px = 230 - w;
        int py = statTable[i][2] + 30;
        if(py+h>=310){
            py = statTable[i][2] - h - 10;
        }

        drawBorder(px, py, w, h, depth);

        drawIconSlot(px+5, py+5, i+19, depth+2, true);
        Game.gameCore.drawGlyphsAt(statNames[i], px+30, py+3, 20, 0xFFFFFF, depth+2);


        for (int j = 0; j < menuLabels.length; j++) {
         Game.gameCore.drawGlyphsAt(menuLabels[j], px+5, py+26 + j * 23, 20, 0xFFFFFF, depth+2);
        }
    }

public void onKeyUnlock(int keyCode) {
        // Any key first dismisses a pending message; the key itself is then consumed.
        clickCount = 0;
        if (hasMessage) {
            hasMessage = false;
            return;
        }
        switch (keyCode) {
            case -7:
                // Cancel backs out of a pending unlock and restores the requirement text;
                // otherwise it leaves the screen.
                if (confirming) {
                    confirming = false;
                    showRequirements(selected);
                    break;
                }
                UI.setScene(UI.returnState);
                break;
            case -6:
            case -5:
            case 53:
                {
                    // Column 0 of the entry offsets into itemData from row 19; that row gives the
                    // unlock costs.
                    int idx = 19 + statTable[selected][0];
                    if (!confirming) {
                        // canUnlock clears confirming, so confirming = true must be set after the
                        // call or the confirm state would be lost.
                        if (statTable[selected][3] != 1 && canUnlock(selected)) {
                            confirming = true;
                            subItems.removeAllElements();
                            fillValues(itemData[idx], subItems);
                            buildItemInfo(0, subItems, true);
                        }
                        break;
                    }
                    if (canUnlock(selected)) {
                        confirming = false;
                        // Second press: both costs must be covered. Otherwise confirming and
                        // hasMessage are set, so the next key clears the message and a later
                        // confirm retries.
                        if (Game.bonusPoints >= itemData[idx][27] && spiritPower >= itemData[idx][28]) {
                            statTable[selected][3] = 1;
                            Game.bonusPoints -= itemData[idx][27];
                            spiritPower -= itemData[idx][28];
                            loadSlot(idx, 0);
                            break;
                        }
                        // Not enough money and/or spirit power: show a message instead.
                        confirming = true;
                        hasMessage = true;
                        messageTimer = 0;
                        menuLabels = new String[1];
                        // Picks the message: both short, money short, or only spirit short. With
                        // 50 money against a price of 100 and 10 spirit against a need of 5, money
                        // is short.
                        if (Game.bonusPoints < itemData[idx][27] && spiritPower < itemData[idx][28]) {
                            menuLabels[0] = "金钱和灵力不够";
                            break;
                        }
                        if (Game.bonusPoints < itemData[idx][27]) {
                            menuLabels[0] = "金钱不够";
                            break;
                        }
                        menuLabels[0] = "灵力不够";
                    }
                    break;
                }
            case -4:
            case 54:
                {
                    if (confirming) {
                        return;
                    }
                    // Columns 12..15 hold the neighbour index for each direction; -1 means no
                    // neighbour, so selection stays put but the requirements text is refreshed.
                    int next = statTable[selected][15];
                    if (next != -1) {
                        selected = next;
                    }
                    showRequirements(selected);
                    break;
                }
            case -3:
            case 52:
                {
                    if (confirming) {
                        return;
                    }
                    int next = statTable[selected][14];
                    if (next != -1) {
                        selected = next;
                    }
                    showRequirements(selected);
                    break;
                }
            case -2:
            case 56:
                {
                    if (confirming) {
                        return;
                    }
                    int next = statTable[selected][13];
                    if (next != -1) {
                        selected = next;
                    }
                    showRequirements(selected);
                    break;
                }
            case -1:
            case 50:
                {
                    if (confirming) {
                        return;
                    }
                    int next = statTable[selected][12];
                    if (next != -1) {
                        selected = next;
                    }
                    showRequirements(selected);
                    break;
                }
            default:
                break;
        }
}

 

public void onKeyMain(int key) {
        // Outside a list, keys drive the tab menu; inside, they drive the vector for the current
        // mode and category.
        if (!inShop) { 
            onKeyTab(key);
        } else {
            if (buying) {
                switch (category) {
                    case 0:
                        onKeyList(key, buyWeapons);
                        break;
                    case 1:
                        onKeyList(key, buyArmor);
                        break;
                    case 2:
                        onKeyList(key, buyAccessories);
                        break;
                }
            } else {
                switch (category) {
                    case 0:
                        onKeyList(key, bagItems);
                        break;
                    case 1:
                        onKeyList(key, armors);
                        break;
                    case 2:
                        onKeyList(key, clickables);
                        break;
                }
            }
        }
}

/**
 * Refreshes the ticker for the current list. The buy branch switches on index, the sell branch on
 * the category field; all shown callers pass category.
 */
void setItemList(boolean isBuying, int index) {
        if (isBuying) {
            switch (index) {
                case 0:
                    refreshDetail(buyWeapons);
                    break;
                case 1:
                    refreshDetail(buyArmor);
                    break;
                case 2:
                    refreshDetail(buyAccessories);
                    break;
            }
        } else {
            switch (category) {
                case 0:
                    refreshDetail(bagItems);
                    break;
                case 1:
                    refreshDetail(armors);
                    break;
                case 2:
                    refreshDetail(clickables);
                    break;
            }
        }
}

public void onKeyTab(int keyCode) {
        switch (keyCode) {
            case 50:
            case -1:
            // Up and down move shopTab within 0..2 without wrapping.
            if (shopTab > 0) shopTab--;
            break;
            case 56:
            case -2:
            if (shopTab < 2) shopTab++;
                break;
            case 53:
            case -5:
            case -6:
                switch(shopTab){
                case 0:
                    inShop = true;
                    // Entering a list resets the cursor and scroll so they index valid rows of the
                    // new vector.
                    scrollTop = 0;
                    cursor = 0;

                    buying = true;
                    loadLists();


        // The ticker is primed from buyWeapons, which matches category 0; the list's cancel key
        // resets category to 0.
        refreshDetail(buyWeapons);
                    return;
                case 1:
                    inShop = true;
                    scrollTop = 0;
                    cursor = 0;
                    buying = false;
        // Sell mode shows the existing player vectors without reloading them.
        refreshDetail(bagItems);
                    return;

                case 2:
                    UI.setScene(UI.returnState);

                    return;
                }
            return;
            case -7:
            UI.setScene(UI.returnState);
            break;

        }
}

public void onKeyList(int keyCode, Vector items) {
        // While the dialog is open, every key goes to the deal handler instead of moving the list.
        if (confirmOpen) {
            onKeyDeal(keyCode, items);
            return;
        }

        int itemCount = items.size();

        switch (keyCode) {
            case 50:
            case -1:
            // Scrolls up only when the cursor is at the top visible row; at index 0 both values
            // are pinned to 0.
            if (scrollTop > 0) {
                if (cursor <= scrollTop) {
                    scrollTop--;
                }
            }
            if (cursor > 0) {
                cursor--;
            } else {
                scrollTop = 0;
                cursor = 0;
            }
        setItemList(buying, category);
            break;
            case 56:
            case -2:

            if (cursor < itemCount-1) {
                cursor++;
                // Scrolls when the cursor passes the bottom visible row, e.g. scrollTop 0 and
                // cursor 6 gives 6-6>=0, so scrollTop becomes 1.
                if (cursor >= visibleRows) {
                    if (cursor - visibleRows >= scrollTop) {
                        scrollTop++;
                    }
                }
            }
        setItemList(buying, category);
                break;
            case 52:
            case -3:
            // Changing category resets the cursor and scroll, because the new vector may be
            // shorter.
            if (category > 0) {
                scrollTop = 0;
                cursor = 0;
                category--;
            }
        setItemList(buying, category);
                break;
            case 54:
            case -4:
                if (category < 2) {
                    category++;
                    scrollTop = 0;
                    cursor = 0;
                }
        setItemList(buying, category);

                break;
            case 53:
            case -5:
            case -6:
            // The dialog opens only for a non-empty list, which guarantees onKeyDeal a valid
            // element at cursor.
            if(items.size() > 0){
                confirmOpen = true;
                if (buying) {



                    menuLabels = splitText("是否确认购买该物品？", 8);
                } else {
                    menuLabels = splitText("是否确认出售该物品？", 8);
                }
            }
                break;
            case -7:
            UI.setScene(UI.returnState);
            // Leaving from a list resets the category so the next entry starts on the first tab.
            category = 0;
                break;
        }
}

public void onKeyDeal(int keyCode, Vector items) {
        switch (keyCode) {
            case -5:
            case -6:
            case 53:

                // Once a result is shown, further confirm presses do nothing until cancel closes
                // the dialog.
                if (dealDone) {
                    return;
                }
                int[] it = (int[]) items.elementAt(cursor);
                int price = it[27];

                if (buying) {
                    // Buying needs bonusPoints >= price. On success the item goes to
                    // loadSlot(it[0], 0) before the money is deducted; the buy catalogue is
                    // unchanged.
                    if (Game.bonusPoints < price) {

                        String mess = "购买失败，金币不足！";
                        dealDone = true;
                        menuLabels = splitText(mess, 8);
                    } else {

                        String mess = "购买成功！";
                        dealDone = true;
                        menuLabels = splitText(mess, 8);
                        loadSlot(it[0], 0);
                        Game.bonusPoints -= price;
                    }
                } else {
                                            String mess = "出售成功！";
                        dealDone = true;
                        menuLabels = splitText(mess, 8);
                        // Pays half price, then removes the sold row, so the vector shrinks while
                        // the dialog is still open.
                        Game.bonusPoints += price / 2;
                        items.removeElementAt(cursor);

                        // If the removed row was last, moves cursor and scrollTop back one, e.g. 3
                        // items with cursor 2 become 2 items with cursor 1.
                        if (cursor >= items.size()) {
                            if (scrollTop > 0) scrollTop--;
                            if (cursor > 0) cursor--;
                        }
                        refreshDetail(items);
                }
                break;
                case -7:
                // Cancel is the only key that closes the dialog and clears the result state.
                confirmOpen = false;
                dealDone = false;
                break;
        }
}

void refreshDetail(Vector items) {
description = "";
// Restarts the ticker from x offset 120 whenever the selection or list changes.
scrollX = 120;
        if(items.size()>0){
            int[] it = (int[])(items.elementAt(cursor));
            subItems.removeAllElements();
            fillValues(itemData[it[0]], subItems);

            buildItemInfo(0, subItems ,false);
            // Reads infoLines after buildItemInfo, skipping its first entry and joining the rest
            // with three spaces. An empty list leaves the ticker blank.
            for (int i = 1; i < infoLines.size(); i++) {
                description = description + (String) (infoLines.elementAt(i)) + "   ";
            }
                

        }
}

public void drawCraftPanel(int centerX, int centerY, int depth) {
        int panelX = centerX + 120 - 50;
        int panelY = centerY + 160 - 40;
        int panelW = 100;
        
        drawBorder(panelX, panelY, panelW, 90, depth + 2);
        for (int i = 0; i < 3; i++) {
            drawPanel(panelX + 2, panelY + i * 30 + 3, panelW - 4, 24, mainTab == i ? 1 : 0, depth + 3);
            RenderUtil.enqueueIntBox(48, panelX + 50, panelY + i * 30 + 5, buttonRects2[i][mainTab == i ? 1 : 0], 17, (byte)0, depth + 5);
        }
}

/**
 * Same navigation as onKeyTab but over mainTab: entries 0 and 1 open menuHandler options and entry
 * 2 leaves the screen.
 */
public void onKeyCraft(int keyCode) {
        switch (keyCode) {
            case 50:
            case -1:
                if (mainTab > 0) mainTab--;
                break;
            case 56:
            case -2:
                if (mainTab < 2) mainTab++;
                break;
            case 53:
            case -5:
            case -6:
                switch (mainTab) {
                    case 0:
                        Game.menuHandler.openFirstOption();
                        return;
                    case 1:
                        Game.menuHandler.openSecondOption();
                        return;
                    case 2:
                        UI.setScene(UI.returnState);
                        return;
                }
                return;
            case -7:
                UI.setScene(UI.returnState);
                break;
            default:
                break;
        }
}

 // Columns 4..11 of an entry hold up to four (prerequisite index, flag) pairs.
 static boolean canUnlock(int i) {
// Owned entries (column 3 > 0) always count as unlockable. A flag of 1 in column 5 makes the
// default result false, so the any-of group must find an owned prerequisite.
confirming = false;
        if (statTable[i][3] > 0) {
            return true;
        }

        boolean has = true;
        if (statTable[i][5] == 1) {
            has = false;
        }
        for (int j = 0; j < 4; j++) {
            int preIndex = statTable[i][4 + j * 2];
            if (preIndex == -1) {
                continue;
            }
            // A pair with flag > 0 returns true as soon as its prerequisite is owned. A pair with
            // flag <= 0 returns false as soon as its prerequisite is unowned. Pairs (3,0),(7,0)
            // with 7 unowned give false.
            int needHave = statTable[i][5 + j * 2];
            if (needHave > 0) {
                if (statTable[preIndex][3] > 0) {
                    return true;
                }
            } else {
                if (statTable[preIndex][3] <= 0) {
                    return false;
                }
            }
        }
        
        System.out.println(has ? " 能够开启" : " 不能开启");
        return has;
}

static void showRequirements(int i) {
messageTimer = 0;

        if (statTable[i][3] > 0) {
            menuLabels = new String[1];
            menuLabels[0] = "已获得该武器";

            return;
        }
        if (canUnlock(i)) {
            menuLabels = new String[2];
            // Costs are read from the row for selected, not i; every shown caller passes selected.
            int idx = 19 + statTable[selected][0];
            menuLabels[0] = "需要金钱：" + itemData[idx][27];
            menuLabels[1] = "需要灵力：" + itemData[idx][28];
            return;
            
        }

        String mess = "";
        String prefix = "需要开启上级武器：";
        String stubName = "";
        String content = "";
        String desc = "";

// The suffix depends on columns 5 and 6. A single any-of prerequisite ends with a full stop,
// several any-of ones say one of them, and all-of groups say every one must be opened.
if (statTable[i][5] > 0) {
  if(statTable[i][6]==-1){
    desc = "。";
}
else{
    desc = "，其中一种。";
}
}
else{
    desc = "，全部开启。";
}

        for (int j = 0; j < 4; j++) {
            int preIndex = statTable[i][4 + j * 2];

            if (preIndex == -1) {
                continue;
            }
            if (j == 0) {
                content = content + statNames[preIndex];
            }
            else{
                content = content + "，" + statNames[preIndex];
            }
        }

        mess = prefix + content + desc;

        // The finished text is wrapped into menuLabels by splitText.
        menuLabels = splitText(mess, 8);
    }

    private void openStore() {
        try {
            // Opens the record store named "kbz", creating it if absent. On failure the trace is
            // printed and recordStore keeps its previous value.
            recordStore = RecordStore.openRecordStore("kbz", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
