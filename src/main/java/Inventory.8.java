/**
 * Runs a settings menu with five focusable rows, a paged help list and confirm dialogs, plus a pet
 * team screen with per-slot details, equip and discard steps, and a static HUD strip for quick-use
 * consumables and skills. The key handlers only change the flags and indexes held in fields, and
 * the draw methods read those same fields, so the next draw shows each change. Modal flags are
 * tested in a fixed priority order. The team array is kept packed at the front, with -1 marking an
 * empty slot. All drawing is queued through RenderUtil with explicit depth values, where higher
 * depths layer dialogs over the panels beneath them.
 */
public class Inventory {

    static Game game;

    /**
     * Drawn as the number on the detail screen's bottom button; nothing in these methods changes
     * it.
     */
    public static int activeSlot = 0;

    static short[] drawOrder;

    public static final byte codeP = 14;
    public static final byte ANCHOR_CENTER = 18;
    public static final byte ANCHOR_RIGHT = 45;
    public static final byte ENTRY_Y = 63;

    public static boolean exitRequested = false;

    /**
     * Four RGB colours held per instance; 16777215 is 0xFFFFFF, the white used for all text drawn
     * here.
     */
    int[] colors = {16777215, 6514420, 16515327, 16776192};

    static final int SLOT_COUNT = 4;

    static java.util.Vector tempList = null;

    static boolean[] equippedFlags = {false, false, false, false, false,};

    boolean detailMode = false;

    java.util.Vector petListCache = null;
    java.util.Vector infoLines = null;
    boolean confirmDelete = false;
    String dialogText2 = "";

    /**
     * Row 0 is indexed by a skill id in clearEmptySlots, and a zero there means the skill is
     * unavailable, so its command slot is cleared.
     */
    public static int[][] skillLevels = {{0, 0, 0, 0, 0,},
            {0, 0, 0, 0, 0,},};

    static java.util.Vector cache = null;
    static int selectedIndex = -1;

    static int counter = 0;

    /**
     * Each element is an int[] whose element 0 is the item id; the counting and consuming methods
     * scan it in order and match on that id.
     */
    static java.util.Vector armors = new java.util.Vector();
    String selectedName = "";
    /**
     * Quick-use ids: entries 0 and 1 are consumable item ids that are counted and used from
     * armors, and entries 2 to 5 are skill ids passed to equipItem. A value of -1 means the slot
     * is empty.
     */
    static int[] commandSlots = {44, 48, 0, 1, 2, 3};
    int cursorRow = 0;

    /**
     * Only the length of row 5 is read, which gives the three rows of the pet action menu.
     */
    int[][] adjacency = {{0, 1, 2, 3, 4},
            {0, 5, 6, 3,},
            {0, 3,},
            {0, 3,},
            {2, 6, 7,},
            {0, 1, 3,},
            {2, 7,},};

    java.util.Vector descLines = new java.util.Vector();

    /**
     * Offsets from the menu origin for the five focusable rows of the settings panel, top to
     * bottom.
     */
    int[][] menuPositions = {{87, 64},
            {87, 96},
            {87, 128},
            {87, 177},
            {87, 226},};

    /**
     * Entries 0 and 1 are the pair of buttons for tabState, and entries 2 and 3 are the pair for
     * score. The highlight is indexed by the state value, or by the value plus 2 for the second
     * pair.
     */
    int[][] bottomButtonPos = {{110, 160},
            {168, 160},
            {110, 209},
            {168, 209},};

    /**
     * Maps each row to its label sprite pair: the focused frame is order[i]*2 and the unfocused
     * frame is order[i]*2+1.
     */
    int[] order = {0, 1, 2, 3, 4};

    /**
     * Starts at -1, so no row is focused. The down key moves it to 0 first, and leaving the panel
     * resets it to -1.
     */
    int focusIndex = -1;

    /**
     * 0 means sound is on and 1 means sound is off; the key handler keeps GameCanvas.soundEnabled
     * and the music in step with this value.
     */
    int score = 0;

    int tabState = 0;
    boolean confirmed = false;

    boolean showingDetail = false;
    boolean inBattle = false;

    /**
     * Rebuilt on every drawSkillList call; maxSlots lines fit on one page.
     */
    java.util.Vector pageEntries = new java.util.Vector();
    int maxSlots = 8;

    int pageIndex = 0;
    int pageCount = 0;

    /**
     * Source rectangles {x, y, w, h} in image 116: frame 4 is the focused row background and frame
     * 0 the unfocused one.
     */
    int[][] hudRects = {{0, 0, 107, 30,},
            {112, 4, 7, 12,},
            {131, 1, 5, 38,},
            {0, 32, 131, 30,},
            {0, 64, 131, 30,},};

    public static int cursorIndex = 0;
    /**
     * Pet id held by each of the five team slots, or -1 if the slot is empty. removePetAt keeps
     * the filled slots contiguous from index 0.
     */
    public static int[] cooldowns = {-1, -1, -1, -1, -1,};
    public static int slotCursor = 0;

    /**
     * Per-slot level index, reset to 0 when a pet is deployed; it selects the column in delayTable
     * and descriptions2.
     */
    public static int[] rewardCounts = {0, 0, 0, 0, 0,};

    public static int[] levelCounts = {0, 0, 0, 0, 0,};

    public static int equippedValue = 0;

    public static int[] indexes = {0, 1, 2, 3, 4,};

    /**
     * X offsets of the five team icons on the detail screen, spaced roughly 29 to 30 pixels apart.
     */
    int[] lineOffsets = {0, 29, 59, 88, 118,};

    /**
     * Current x offset of the scrolling description; it starts from computeTextOffset and
     * decreases while busy is set.
     */
    int lineIndex = 0;

    /**
     * Animation frames for pet 0 in image 43, with flags giving an extra x shift for each frame of
     * the same index.
     */
    public static int[][] doorRects = {{0, 0, 28, 30,},
            {28, 0, 33, 30,},
            {61, 0, 29, 30,},
            {90, 0, 31, 30,},};

    public static byte[] flags = {2, 0, 1, 2,};

    public static int[][] slotRects = {{0, 0, 23, 23},
            {23, 0, 23, 23},
            {46, 0, 23, 23},
    };

    /**
     * Frames for pets 2 and 6 in image 45, with dirCodes giving an x shift for each frame.
     */
    public static int[][] rectTable = {{0, 0, 27, 33,},
            {27, 0, 26, 33,},
            {53, 0, 25, 33,},
            {78, 0, 27, 33,},};

    public static byte[] dirCodes = {0, 1, 2, 0,};

    public static int[][] layoutA = {{0, 0, 28, 34,},
            {28, 0, 28, 34,},
            {56, 0, 28, 34,},};

    public static int[][] layoutB = {{0, 0, 22, 24,},
            {22, 0, 22, 24,},
            {44, 0, 22, 24,},};

    int animFrame = 0;
    boolean busy = false;
    boolean inDetailPanel = false;
    boolean flagX = false;
    int actionIndex = 0;
    boolean deleteConfirmed = false;

    static java.util.Vector savedList = null;

    /**
     * Item ids that count as a match for each group in consumeGroupItem; any id in the row will
     * do.
     */
    int[][] slotPetGroups = {{44, 45, 46, 47},
            {48, 49, 50, 51},
            {52},
            {53},
            {54}};

    /**
     * Fallback ids tried in order by ensureSlotItem for consumable slots 0 and 1. The trailing -1
     * is left in place when no candidate is in stock.
     */
    static int[][] petGroupsDefaults = {{44, 45, 46, 47, -1},
            {48, 49, 50, 51, -1},};


    /**
     * Draws the five rows, with the focused one on a wider background and shifted 12 pixels left.
     * It then draws the two toggle pairs, lighting one button of each pair, and finally at most
     * one overlay: the exit confirm, the detail dialog or the help list, in that priority. For
     * example, with tabState 1, button 1 gets image frame 3 and sprites 10 and 13 go on the pair.
     */
    void drawMainPanel(int menuX, int menuY, int depth) {
        for (int i = 0; i < order.length; i++) {
            if (focusIndex == i) {
                drawHudRect(menuX + menuPositions[i][0], menuY + menuPositions[i][1], 4, depth + 1);
                drawSprite(menuX + menuPositions[i][0] + 31, menuY + menuPositions[i][1] + 7, order[i] * 2, depth + 2);
            } else {
                drawHudRect(menuX + menuPositions[i][0] + 12, menuY + menuPositions[i][1], 0, depth + 1);
                drawSprite(menuX + menuPositions[i][0] + 31 + 10, menuY + menuPositions[i][1] + 8, order[i] * 2 + 1, depth + 2);
            }
        }
        for (int i = 0; i < bottomButtonPos.length; i++) {
            drawButtonImage(menuX + bottomButtonPos[i][0], menuY + bottomButtonPos[i][1], 2, 20, (byte) 0, depth + 2);
        }
        if (tabState == 0) {
            drawButtonImage(menuX + bottomButtonPos[0][0], menuY + bottomButtonPos[0][1], 3, 20, (byte) 0, depth + 2);
            drawSprite(menuX + bottomButtonPos[0][0] + 6, menuY + bottomButtonPos[0][1] + 2, 12, depth + 3);
            drawSprite(menuX + bottomButtonPos[1][0] + 6, menuY + bottomButtonPos[1][1] + 2, 11, depth + 3);
        } else {
            drawButtonImage(menuX + bottomButtonPos[1][0], menuY + bottomButtonPos[1][1], 3, 20, (byte) 0, depth + 2);
            drawSprite(menuX + bottomButtonPos[0][0] + 6, menuY + bottomButtonPos[0][1] + 2, 10, depth + 3);
            drawSprite(menuX + bottomButtonPos[1][0] + 6, menuY + bottomButtonPos[1][1] + 2, 13, depth + 3);
        }
        if (score == 0) {
            drawButtonImage(menuX + bottomButtonPos[2][0], menuY + bottomButtonPos[2][1], 3, 20, (byte) 0, depth + 2);
            drawSprite(menuX + bottomButtonPos[2][0] + 6, menuY + bottomButtonPos[2][1] + 2, 12, depth + 3);
            drawSprite(menuX + bottomButtonPos[3][0] + 6, menuY + bottomButtonPos[3][1] + 2, 11, depth + 3);
        } else {
            drawButtonImage(menuX + bottomButtonPos[3][0], menuY + bottomButtonPos[3][1], 3, 20, (byte) 0, depth + 2);
            drawSprite(menuX + bottomButtonPos[2][0] + 6, menuY + bottomButtonPos[2][1] + 2, 10, depth + 3);
            drawSprite(menuX + bottomButtonPos[3][0] + 6, menuY + bottomButtonPos[3][1] + 2, 13, depth + 3);
        }

        // The same priority as in handleKey2, so the overlay that is drawn is always the one that
        // is receiving keys.
        if (confirmed) {
            drawDialog(menuX + 153, menuY + 80, 8, 1, 1, depth + 10);
        } else if (showingDetail) {
            // The dialog id depends on the game phase, and the -6 handler also tests phase >= 10
            // before calling onSelect.
            if (Game.phase >= 10) {
                drawDialog(menuX + 153, menuY + 80, 11, 1, 1, depth + 10);
            } else {
                drawDialog(menuX + 153, menuY + 80, 12, 1, 1, depth + 10);
            }
        } else if (inBattle) {
            // While the help list is open, an unfocused copy of row 0 with sprite 1 is drawn over
            // it at depth 11 and 12.
            drawSkillList(menuX + 75, menuY + 45, depth + 10);
            drawHudRect(menuX + menuPositions[0][0] + 12, menuY + 50, 0, depth + 11);
            drawSprite(menuX + menuPositions[0][0] + 31 + 10, menuY + 50 + 8, 1, depth + 12);
        }
        // The blinking marker sits on the active button of the focused pair, 25 pixels right of it
        // and 12 pixels down.
        if (focusIndex == 2) {
            drawBlink(menuX + bottomButtonPos[tabState][0] + 25, menuY + bottomButtonPos[tabState][1] + 12, depth + 10);
        } else if (focusIndex == 3) {
            drawBlink(menuX + bottomButtonPos[score + 2][0] + 25, menuY + bottomButtonPos[score + 2][1] + 12, depth + 10);
        }
    }

    /**
     * Rebuilds the help lines on each call, splitting every helpText into pieces of 11, then draws
     * the page selected by pageIndex with a "page/total" footer. Because pageCount is only
     * recomputed here, page keys use the value from the last draw.
     */
    void drawSkillList(int panelX, int panelY, int z) {
        pageEntries.removeAllElements();
        drawBox(panelX + 80, panelY, 150, 230, -1, 1, false, z);
        drawBorder(panelX + 10, panelY + 40, 140, 170, z + 1);
        for (int i = 0; i < helpTexts.length; i++) {
            String[] tits = splitText(helpTexts[i], 11);
            for (int j = 0; j < tits.length; j++) {
                pageEntries.addElement(tits[j]);
            }
        }
        // Ceiling division: 17 lines with maxSlots 8 gives 2 + 1 = 3 pages, while 16 lines gives
        // exactly 2.
        pageCount = pageEntries.size() / maxSlots + (pageEntries.size() % maxSlots == 0 ? 0 : 1);
        int start = pageIndex * maxSlots;
        // Draws at most maxSlots lines starting at pageIndex*maxSlots, 20 pixels apart; the last
        // page stops early at the end of the list.
        for (int i = start; (i - start) < maxSlots; i++) {
            if (i >= pageEntries.size()) {
                break;
            }
            Game.gameCore.drawGlyphsAt((String) pageEntries.elementAt(i), panelX + 15, panelY + 44 + (i - start) * 20, 20, 0xFFFFFF, z + 3);
        }

        Game.gameCore.drawGlyphsAt("" + (pageIndex + 1) + "/" + pageCount, panelX + 80, panelY + 210, 17, 0xFFFFFF, z + 3);
    }


    void drawSprite(int x, int y, int frame, int z) {
        // Frames come from the panelRects table and are drawn from image 115.
        RenderUtil.enqueueIntBox(115, x, y, panelRects[frame], 20, (byte) 0, z);
    }

    void drawHudRect(int x, int y, int frame, int z) {
        RenderUtil.enqueueIntBox(116, x, y, hudRects[frame], 20, (byte) 0, z);
    }


    /**
     * Only acts when tabState is 0, using at most one item from group 0 and one from group 1 when
     * the compared stat is below half of its maximum.
     */
    void refillConsumables() {
        if (tabState == 0) {
            if (Game.player.health < Game.player.maxEnergy / 2) {
                consumeGroupItem(0);
            }
            if (Game.player.energy < Game.player.maxHealth / 2) {
                consumeGroupItem(1);
            }
        }
    }


    /**
     * Keys go only to the topmost open state: the exit confirm first, then the detail dialog, then
     * the help list, then the row list. Opening an overlay only sets its flag, so later keys go to
     * it until it is closed.
     */
    void handleKey2(int keyCode) {
        if (confirmed) {
            switch (keyCode) {
                case -7:
                    confirmed = false;
                    break;
                case -6:
                    confirmed = false;
                    focusIndex = -1;
                    exitRequested = false;
                    // Accepting the exit confirm clears the focus and exitRequested before
                    // switching to scene 2.
                    GameCanvas.setScene((byte) 2);
                    break;
            }
        } else if (showingDetail) {
            switch (keyCode) {
                case -7:
                    showingDetail = false;
                    break;
                case -6:
                    if (Game.phase >= 10) {
                        Game.screen.onSelect();
                    }
                    showingDetail = false;
                    break;
            }
        } else if (inBattle) {
            switch (keyCode) {
                case -7:
                    inBattle = false;
                    break;
                case -4:
                case 54:
                    // Stays within 0 to pageCount-1; on one page, or with no lines at all, the
                    // keys do nothing.
                    if (pageIndex < pageCount - 1) {
                        pageIndex++;
                    }
                    break;
                case -3:
                case 52:
                    if (pageIndex > 0) {
                        pageIndex--;
                    }
                    break;
            }
        } else {
            switch (keyCode) {
                case -7: {
                    exitRequested = true;
                    focusIndex = -1;
                    break;
                }
                case -6:
                case -5:
                // What the action does depends on the focused row; with focusIndex -1 no case
                // matches and nothing happens.
                case 53: {
                    switch (focusIndex) {
                        case 0: {
                            inBattle = true;
                            pageIndex = 0;
                            break;
                        }
                        case 1: {
                            showingDetail = true;
                            break;
                        }
                        case 2: {
                            if (tabState == 0) {
                                tabState = 1;
                            } else {
                                tabState = 0;
                            }
                            break;
                        }
                        case 3: {
                            if (score == 0) {
                                score = 1;
                                // Going from score 0 to 1 turns the sound off, and back to 0 turns
                                // it on again.
                                GameCanvas.soundEnabled = false;
                                GameCanvas.stopMusic();
                            } else {
                                score = 0;
                                GameCanvas.soundEnabled = true;
                                GameCanvas.playMusic();
                            }
                            break;
                        }
                        case 4: {
                            confirmed = true;
                            break;
                        }
                    }
                    break;
                }
                case -4:
                case 54: {
                    // Left and right set a value directly instead of toggling it. Music is only
                    // stopped or started when the value actually changes, so repeated presses do
                    // not restart the music.
                    if (focusIndex == 2) {
                        tabState = 1;
                    } else if (focusIndex == 3) {
                        if (score == 0) {
                            GameCanvas.soundEnabled = false;
                            GameCanvas.stopMusic();
                        }
                        score = 1;
                    }
                    break;
                }
                case -3:
                case 52: {
                    if (focusIndex == 2) {
                        tabState = 0;
                    } else if (focusIndex == 3) {
                        if (score == 1) {
                            GameCanvas.soundEnabled = true;
                            GameCanvas.playMusic();
                        }
                        score = 0;
                    }
                    break;
                }
                case -2:
                case 56: {
                    // Clamped to the last row, so pressing down on row 4 stays on row 4.
                    focusIndex++;
                    if (focusIndex >= order.length) {
                        focusIndex = order.length - 1;
                    }
                    break;
                }
                case -1:
                case 50: {
                    focusIndex--;
                    // Clamped at 0, so pressing up from -1 or from 0 lands on row 0.
                    if (focusIndex <= 0) {
                        focusIndex = 0;
                    }
                    break;
                }
            }
        }
    }

    // True when the pet is not yet in the team.
    static boolean canAddPet(int petId) {
        for (int i = 0; i < cooldowns.length; i++) {
            if (cooldowns[i] == petId) {
                return false;
            }
        }
        return true;
    }

    /**
     * Puts the pet in the first empty team slot and resets that slot's counters. If all five slots
     * are full nothing changes, so check canAddPet or free space first.
     */
    static void deployPet(int slotNum) {
        for (int i = 0; i < cooldowns.length; i++) {
            if (cooldowns[i] == -1) {
                cooldowns[i] = slotNum;
                rewardCounts[i] = 0;
                levelCounts[i] = 0;
                // When cursorIndex equals the given id, equippedValue is reset from column 0 of
                // the delayTable row for the newly filled slot.
                if (cursorIndex == slotNum) {
                    equippedValue = delayTable[i][0];
                }
                return;
            }
        }
    }


    /**
     * Draws the selected pet's sprite and texts, a row of type icons for the filled slots with a
     * red frame around slotCursor, and a description that scrolls sideways. The action menu and
     * then the confirm or description overlay are layered on top according to inDetailPanel, flagX
     * and actionIndex.
     */
    void drawDetail(int panelX, int panelY, int depth) {
        drawButton(1, rewardCounts[slotCursor], panelX + 110, panelY + 57, depth, 20, true);

        drawPetSprite(cooldowns[slotCursor], panelX + 90, panelY + 90, depth);

        Game.gameCore.drawGlyphsAt(skillTexts[cooldowns[slotCursor]][0], panelX + 180, panelY + 85, 20, 0xFFFFFF, depth);
        Game.gameCore.drawGlyphsAt(skillTexts[cooldowns[slotCursor]][1], panelX + 180, panelY + 118, 20, 0xFFFFFF, depth);

        drawButton(6, activeSlot, panelX + 135, panelY + 253, depth + 2, 20, true);
        for (int i = 0; i < cooldowns.length; i++) {
            if (cooldowns[i] >= 0) {
                // The icon x is panelX + 83 + lineOffsets[i]; slot 2, for example, is at panelX +
                // 142.
                drawTypeIcon(indexes[cooldowns[i]], panelX + 180 - 97 + lineOffsets[i], panelY + 83 + 130, depth);
            }
            if (slotCursor == i) {
                // The frame is 25x25 and starts one pixel up and left, so it surrounds the 23x23
                // icon.
                RenderUtil.enqueueFlaggedSprite((byte) 1, panelX + 180 - 97 + lineOffsets[i] - 1, panelY + 83 + 130 - 1, 25, 25, false, 20, 0xff0000, depth);
            }
        }
        // Each draw moves the text 2 pixels left while scrolling. Once the whole string has passed
        // the left edge (offset + width < 0), it restarts at offset 155.
        if (busy) {
            lineIndex -= 2;
        }
        int strWidth = GameCanvas.smallFont.stringWidth(skillTexts[slotCursor][2]);
        if (lineIndex + strWidth < 0) {
            lineIndex = 155;
        }

        Game.gameCore.drawGlyphsWithShadow(skillTexts[slotCursor][2], panelX + lineIndex + 80, panelY + 150, panelX - 2 + 80, panelY - 4 + 150, 150, 30, 20, 0xFFFFFF, depth + 3);

        if (inDetailPanel) {
            drawPetMenu(panelX + 180 - 97 + lineOffsets[slotCursor], panelY + 83 + 130, 5, depth + 6);
        }
        if (flagX) {
            switch (actionIndex) {
                case 1:
                case 2: {
                    drawInfoBox(panelX + 75, panelY + 150, depth + 11);
                    break;
                }
                case 0: {
                    drawDetailPanel(panelX + 75, panelY + 110, depth + 10);
                    break;
                }
            }
        }
    }

    /**
     * Advances one shared animFrame on every call and wraps it to the length of the chosen pet's
     * frame table, so the frame rate is one frame per draw. Ids 5 to 8 reuse the sprite sheets of
     * 1 to 4, and ids outside 0 to 8 draw nothing but still advance the counter.
     */
    void drawPetSprite(int petId, int x, int y, int z) {
        animFrame++;
        switch (petId) {
            case 0: {
                // The counter is increased before this check, so a fresh counter shows frame 1
                // first, then 2 and 3, and then wraps to 0.
                if (animFrame >= doorRects.length) {
                    animFrame = 0;
                }
                RenderUtil.enqueueIntBox(43, x + flags[animFrame], y, doorRects[animFrame], 20, (byte) 0, z);
                break;
            }
            case 5:
            case 1: {
                if (animFrame >= slotRects.length) {
                    animFrame = 0;
                }
                RenderUtil.enqueueIntBox(44, x, y, slotRects[animFrame], 20, (byte) 0, z);
                break;
            }
            case 6:
            case 2: {
                if (animFrame >= rectTable.length) {
                    animFrame = 0;
                }
                RenderUtil.enqueueIntBox(45, x + dirCodes[animFrame], y, rectTable[animFrame], 20, (byte) 0, z);
                break;
            }
            case 7:
            case 3: {
                if (animFrame >= layoutA.length) {
                    animFrame = 0;
                }
                RenderUtil.enqueueIntBox(46, x, y, layoutA[animFrame], 20, (byte) 0, z);
                break;
            }
            case 8:
            case 4: {
                if (animFrame >= layoutB.length) {
                    animFrame = 0;
                }
                RenderUtil.enqueueIntBox(47, x, y, layoutB[animFrame], 20, (byte) 0, z);
                break;
            }
        }
    }


    void drawTypeIcon(int typen, int x, int y, int z) {
        // Icons are 23x23 cells laid out along one row of image 126; type 2, for example, is cut
        // from x = 46.
        RenderUtil.enqueueRectBox(126, x, y, 0 + 23 * typen, 0, 23, 23, 20, (byte) 0, z);
    }


    /**
     * Draws a framed description of the selected pet: its type icon and name at the top, then the
     * lines that setConfirmMessage stored in descLines.
     */
    void drawDetailPanel(int x, int y, int depth) {
        drawBorder(x, y, 160, 170, depth);
        drawPanel(x + 30, y + 3, 120, 23, 0, depth + 1);
        drawTypeIcon(indexes[cooldowns[slotCursor]], x + 5, y + 5, depth);
        Game.gameCore.drawGlyphsAt(skillTexts[cooldowns[slotCursor]][0], x + 32, y + 5, 20, 0xFFFFFF, depth + 2);

        drawPanel(x + 5, y + 30, 150, 115, 0, depth + 1);
        for (int i = 0; i < descLines.size(); i++) {
            Game.gameCore.drawGlyphsAt((String) descLines.elementAt(i), x + 10, y + 60 + 23 * (i - 1), 20, 0xFFFFFF, depth + 2);
        }
        drawTabButton(x + 130, y + 150, 5, true, true, depth + 2);
    }


    // Long descriptions scroll; short ones stay in place.
    int computeTextOffset() {
        // Text wider than 100 pixels starts at offset 100 and sets busy so drawDetail scrolls it;
        // shorter text starts at 0 and stays still.
        if (GameCanvas.smallFont.stringWidth(skillTexts[slotCursor][2]) <= 100) {
            busy = false;
            return 0;
        } else {
            busy = true;
            return 100;
        }
    }


    /**
     * Keys go to the confirm step when flagX is set, otherwise to the action menu when it is open,
     * otherwise to the team row.
     */
    void handleDetailKey(int key) {
        if (flagX) {
            handleConfirmKey(key);
        } else if (inDetailPanel) {
            handleDetailMenuKey(key);
        } else {
            switch (key) {
                case 52:
                case -3: {
                    if (slotCursor > 0) {
                        slotCursor--;
                        // The scroll position is reset whenever the selection changes, so the new
                        // text starts from its own offset.
                        lineIndex = computeTextOffset();
                    }

                    break;
                }
                case 54:
                case -4: {
                    // Moves right only onto a filled slot. Because the team is packed, the cursor
                    // stops before the first empty slot, and the check on 4 keeps slotCursor + 1
                    // inside the five-slot array.
                    if (slotCursor < 4 && cooldowns[slotCursor + 1] >= 0) {
                        slotCursor++;
                        lineIndex = computeTextOffset();
                    }

                    break;
                }
                case 53:
                case -5:
                case -6: {
                    inDetailPanel = true;
                    cursorRow = 0;
                    break;
                }
                case -7: {
                    exitRequested = true;
                    selectedIndex = -1;
                    break;
                }
            }
        }
    }

    void handleDetailMenuKey(int key) {
        // Three rows: 0 shows the description, 1 equips the pet and 2 discards it. The cursor is
        // clamped to this range.
        int maxRow = adjacency[5].length;
        switch (key) {
            case 50:
            case -1: {
                if (cursorRow > 0) {
                    cursorRow--;
                } else {
                    cursorRow = 0;
                }
                break;
            }
            case 56:
            case -2: {
                if (cursorRow < maxRow - 1) {
                    cursorRow++;
                } else {
                    cursorRow = maxRow - 1;
                }
                break;
            }
            case 53:
            case -5:
            case -6: {
                flagX = true;
                // Clears the equipped-pet warning state from an earlier attempt before the confirm
                // step opens.
                deleteConfirmed = false;
                actionIndex = cursorRow;
                setConfirmMessage(cursorRow);

                break;
            }
            case -7: {
                inDetailPanel = false;
                cursorRow = 0;
                break;
            }
        }
    }

    /**
     * Confirming row 1 equips the selected slot and closes both panels. Confirming row 2 discards
     * the pet, unless it is the equipped one: the first confirm then only sets a warning message
     * and deleteConfirmed, and every confirm after that does nothing until -7 closes the step.
     */
    void handleConfirmKey(int key) {
        switch (key) {
            case 53:
            case -6:
            case -5: {
                if (cursorRow == 1) {
                    inDetailPanel = false;
                    flagX = false;
                    cursorIndex = slotCursor;
                    // The value is read from the new slot's delayTable row at the column given by
                    // that slot's level.
                    equippedValue = delayTable[cursorIndex][rewardCounts[cursorIndex]];
                } else if (cursorRow == 2) {
                    if (cursorIndex == slotCursor && !deleteConfirmed) {
                        dialogText2 = "装备宠物不能丢弃";
                        confirmDelete = false;
                        deleteConfirmed = true;
                        break;
                    }
                    if (deleteConfirmed) {
                        break;
                    }
                    inDetailPanel = false;
                    flagX = false;
                    removePetAt(slotCursor);
                    // After the slots are packed, the cursor goes back to slot 0, which keeps it
                    // on a filled slot as long as any pet remains.
                    slotCursor = 0;
                }
                break;
            }
            case -7: {
                flagX = false;
                break;
            }
        }
    }

    /**
     * Prepares the content for the chosen action. Row 0 splits the pet's description for its
     * current level into pieces of 11 and stores them in descLines; rows 1 and 2 set the dialog
     * message and the confirmDelete flag.
     */
    void setConfirmMessage(int action) {
        switch (action) {
            case 0: {
                String[] tits = splitText(descriptions2[cooldowns[slotCursor]][rewardCounts[slotCursor]], 11);
                descLines.removeAllElements();
                for (int i = 0; i < tits.length; i++) {
                    descLines.addElement(tits[i]);
                }
                break;
            }
            case 1: {
                dialogText2 = "是否装备该宠物";
                confirmDelete = false;
                break;
            }
            case 2: {
                dialogText2 = "是否丢弃该宠物";
                confirmDelete = true;
                break;
            }
        }
    }


    // Frees the slot and moves the following pets forward.
    void removePetAt(int index) {
        cooldowns[index] = -1;
        // Each later filled slot moves into the current gap, and the gap then moves to where that
        // pet was. For example, {3,7,9,-1,-1} with index 0 becomes {7,9,-1,-1,-1}.
        for (int i = index; i < cooldowns.length; i++) {
            if (cooldowns[i] >= 0 && i != index) {
                int tem = cooldowns[i];
                cooldowns[i] = -1;
                cooldowns[index] = tem;
                index = i;
            }
        }
    }


    /**
     * Cuts the text into pieces of at most len characters, so "abcdefg" with len 3 gives "abc",
     * "def", "g" and an empty text gives an empty Vector. len must be positive, because with 0 the
     * text never gets shorter. The result is also kept in savedList until the next call or
     * releaseLists.
     */
    public static java.util.Vector splitLines(String text, int len) {
        savedList = null;
        savedList = new java.util.Vector();
        while (!text.equals("")) {
            if (text.length() > len) {
                savedList.addElement(text.substring(0, len));
                text = text.substring(len);
            } else {
                savedList.addElement(text);
                text = "";
            }
        }
        return savedList;
    }

    /**
     * Uses the first stacked item whose id equals the id in quick slot 0 or 1. Other slot numbers,
     * or no matching item, do nothing.
     */
    void consumeItem(int slot) {
        if (slot == 0 || slot == 1) {
            for (int i = 0; i < armors.size(); i++) {
                int[] icon = (int[]) armors.elementAt(i);
                if (commandSlots[slot] == icon[0]) {
                    applyItemEffect(i, armors);
                    return;
                }
            }
        }
    }

    /**
     * Scans armors in order and uses the first item whose id is anywhere in the slot's group, so
     * only one item is used per call.
     */
    void consumeGroupItem(int slot) {
        for (int i = 0; i < armors.size(); i++) {
            int[] icon = (int[]) armors.elementAt(i);
            for (int j = 0; j < slotPetGroups[slot].length; j++) {
                if (slotPetGroups[slot][j] == icon[0]) {
                    applyItemEffect(i, armors);
                    return;
                }
            }
        }
    }

    /**
     * An empty slot (-1) is ignored. Slots 0 and 1 use a consumable, and slots 2 to 5 pass the
     * skill id to the player with an index from 0 to 3.
     */
    void useSlotItem(int slot) {
        if (commandSlots[slot] < 0) {
            return;
        }
        switch (slot) {
            case 0:
            case 1: {
                consumeItem(slot);
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5: {
                Game.player.equipItem(commandSlots[slot], slot - 2);
                break;
            }
        }
    }


    /**
     * Draws the HUD background, then each filled quick slot 22 pixels apart (slot 1, for example,
     * at hudX + 24). Slots 0 and 1 show an item icon with a stock count when showPotions is set;
     * slots 2 to 5 show a skill with a cooldown overlay when showSkills is set.
     */
    public static void drawStatusBars(int hudX, int hudY, int depth, boolean showPotions, boolean showSkills) {
        RenderUtil.enqueueImageAt(117, hudX, hudY, 20, (byte) 0, depth + 1);
        // Runs before drawing so that skills whose level has become 0 disappear from the strip on
        // this draw.
        clearEmptySlots();
        for (int i = 0; i < commandSlots.length; i++) {
            if (commandSlots[i] >= 0) {
                if (i < 2) {
                    if (showPotions) {
                        int num = countItemsOfType(i);
                        drawIconSlot(hudX + 22 * i + 2, hudY + 7, commandSlots[i], depth + 2, true);
                        drawButton(2, num, hudX + 22 * i + 2 + 6, hudY + 7 + 12, depth + 5, 20, true);
                    }
                } else if (showSkills) {
                    drawSlot(hudX + 22 * i + 3, hudY + 7, commandSlots[i], 0, depth + 2);
                    int cool = Game.flashTimers[i - 2];
                    if (cool > 0) {
                        // cooldown overlay grows with the remaining time
                        int ch = cool * 18 / 150;
                        RenderUtil.enqueueFlaggedSprite((byte) 1, hudX + 22 * i + 3, hudY + 7 + (18 - ch) - 1, 16, ch, true, 20, 0x230000, depth + 10);
                    }
                }
            }
        }
    }

    /**
     * Counts the stacked entries that match the id in consumable slot 0 or 1; it returns 0 for
     * skill slots and when nothing matches.
     */
    static int countItemsOfType(int slotNum) {
        int count = 0;
        if (slotNum == 0 || slotNum == 1) {
            for (int i = 0; i < armors.size(); i++) {
                int[] icon = (int[]) armors.elementAt(i);
                if (commandSlots[slotNum] == icon[0]) {
                    count++;
                }
            }
            return count;
        }
        return count;
    }

    /**
     * Only valid for slots 0 and 1, the only rows in petGroupsDefaults. It fills an empty slot
     * with the first default, then moves through the defaults until one is in stock. For example,
     * with no 44 or 45 but some 46, it moves 44 to 45 to 46 and stops. If none is in stock it ends
     * on the trailing -1.
     */
    static void ensureSlotItem(int slotNum) {
        if (commandSlots[slotNum] == -1) {
            commandSlots[slotNum] = petGroupsDefaults[slotNum][0];
        }
        for (int i = 0; i < 4; i++) {
            if (countItemsOfType(slotNum) > 0) {
                break;
            }
            commandSlots[slotNum] = petGroupsDefaults[slotNum][i + 1];
        }
    }

    /**
     * Slots 0 and 1 hold item ids, not skill ids, so only slots 2 to 5 are checked against skill
     * row 0.
     */
    static void clearEmptySlots() {
        for (int i = 2; i < commandSlots.length; i++) {
            if (commandSlots[i] >= 0) {
                if (skillLevels[0][commandSlots[i]] == 0) {
                    commandSlots[i] = -1;
                }
            }
        }
    }

    /**
     * Drops the references to the cached Vectors. splitLines recreates savedList, and the other
     * caches must be rebuilt by whatever fills them before they are used again.
     */
    public void releaseLists() {
        savedList = null;
        cache = null;
        infoLines = null;
        petListCache = null;
        tempList = null;
    }
}
