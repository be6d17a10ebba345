import java.util.Vector;

public class Inventory {
    static Game game;
    static String[] itemNames2;
    public static final byte ICON_Y = 12;
    public static final byte ANCHOR_CENTER = 18;
    public static final byte ANCHOR_RIGHT = 45;
    /**
     * One 30-int item array per equip category, filled by equipItem from the item it equips;
     * category comes from categoryOf[item[8]].
     */
    static int[][] slotData = new int[5][30];
    // 装备栏状态
    static boolean[] equippedFlags = {false, false, false, false, false};
    boolean detailMode = false;
    boolean pendingClose = false;
    int pendingState = -1;
    String dialogText2 = "";
    /**
     * Row 0 is read by handleSkillKey; a value above 0 at a skill's index lets that skill be put
     * in a shortcut slot.
     */
    public static int[][] skillLevels = {{0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}};
    /**
     * Clamped downward by handleInput and removeItem when an item leaves a list, so it keeps
     * pointing inside the shorter list.
     */
    static int selectedIndex = -1;
    static int counter = 0;
    static Vector bagItems = new Vector();
    static Vector armors = new Vector();
    static Vector clickables = new Vector();
    static Vector activeList = new Vector();
    boolean inEquipMode = true;
    int cursor2 = 0;
    int emptySlotValue = -1;
    /**
     * Shortcut slots. cursor2 moves over indices 2 to 5 in equip mode, and handleSkillKey checks
     * only those indices for duplicates.
     */
    static int[] commandSlots = {44, 48, 0, 1, 2, 3};
    /**
     * Result state of the equip and upgrade dialogs: 0 means asking, and higher values pick the
     * outcome message that handleInput sets.
     */
    int hoverIndex = 0;
    boolean itemChosen = false;
    boolean dirty = false;
    public static int detailType = 0;
    public static int borderColor = 0;
    int cursorRow = 0;
    /**
     * Each row lists the sprite rows drawn by drawSkillGroup for one group, so the row length sets
     * the box height.
     */
    int[][] adjacency = {{0, 1, 2, 3, 4}, {0, 5, 6, 3}, {0, 3}, {0, 3}, {2, 6, 7}, {0, 1, 3}, {2, 7}};
    /**
     * Indexed by item[8] to label the item's type in buildItemInfo.
     */
    String[] categoryNames = {"武器", "配饰", "武器", "盔甲", "鞋子", "手套", "药品", "特殊", "任务"};
    /**
     * Maps item[8] to the slotData and equippedFlags row used by equipItem; for example type 3
     * maps to category 1.
     */
    int[] categoryOf = {0, 3, 0, 1, 2, 4, 5, 5, 5};
    Vector descLines = new Vector();
    /**
     * In the upgrade dialog, rowValues[0][0] is the point cost and rowValues[2][0] is the success
     * percent given to Game.chancePercent.
     */
    int[][] rowValues = {{0}, {0, 0}, {0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}};
    boolean canAffordSkill = true;
    int effectStep = 0;
    int effectCounter = 0;
    String[] dialogText = {"", ""};
    boolean effectActive = false;
    /**
     * Cost in Game.bonusPoints to open socket 0 to 3, indexed by effectCounter; opening socket 1
     * costs 2000.
     */
    int[] priceTable = {500, 2000, 3000, 4000};
    /**
     * gemScroll and gemCursor track the gem picker over the clickables list; the cursor is an
     * absolute index, not an index relative to the scroll.
     */
    int gemScroll;
    int gemCursor;
    int[] buttonAnchors = {60, 0, 6, 7};
    int maxSlots = 8;

    // Dispatches a key press to the dialog selected by detailType.
    public void handleInput(int key, int index, Vector items) {
        // Key -7 closes or cancels every dialog here. Keys -6, -5 and 53 confirm in the socket and
        // shortcut dialogs, while the equip, upgrade and discard dialogs confirm on -6 only.
        switch (detailType) {
            case 0:
                switch (key) {
                    case -7:
                        this.dirty = false;
                        break;
                    default:
                        break;
                }
                break;
            // Equip dialog. Confirming with hoverIndex 0 equips if the item's level requirement
            // item[26] is at most the player's level; otherwise hoverIndex 2 shows the
            // too-low-level result, and the next confirm closes it.
            case 1:
                switch (key) {
                    case -7:
                        this.hoverIndex = 0;
                        this.dirty = false;
                        break;
                    case -6:
                        if (this.hoverIndex == 0) {
                            int level = ((int[]) items.elementAt(index))[26];
                            Game game2 = game;
                            if (level <= Game.player.level) {
                                equipItem(index, items);
                                this.itemChosen = false;
                                this.dirty = false;
                                this.cursorRow = 0;
                                // equipItem removed the item, so if the selection now sits one
                                // past the end it steps back, and the scroll counter follows if
                                // above 0.
                                if (selectedIndex >= items.size()) {
                                    selectedIndex--;
                                    if (counter > 0) {
                                        counter--;
                                        break;
                                    }
                                }
                            } else {
                                this.hoverIndex = 2;
                                break;
                            }
                        } else {
                            this.hoverIndex = 0;
                            this.dirty = false;
                            break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            // Upgrade dialog. The cost is taken before the chance roll, so a failed roll
            // (hoverIndex 2) still spends the points. Outcome 3 means too few points and 4 means
            // canAffordSkill is false.
            case 2:
                switch (key) {
                    case -7:
                        this.hoverIndex = 0;
                        this.dirty = false;
                        break;
                    case -6:
                        if (this.hoverIndex == 0) {
                            if (this.canAffordSkill) {
                                Game game3 = game;
                                if (Game.bonusPoints >= this.rowValues[0][0]) {
                                    Game game4 = game;
                                    Game.bonusPoints -= this.rowValues[0][0];
                                    if (Game.chancePercent(this.rowValues[2][0])) {
                                        commitValues(index, items);
                                        this.hoverIndex = 1;
                                    } else {
                                        this.hoverIndex = 2;
                                        break;
                                    }
                                } else {
                                    this.hoverIndex = 3;
                                    break;
                                }
                            } else {
                                this.hoverIndex = 4;
                                break;
                            }
                        } else {
                            this.hoverIndex = 0;
                            this.dirty = false;
                            break;
                        }
                        break;
                    default:
                        // Any key other than confirm or cancel also closes a result message
                        // (hoverIndex above 0) and returns the dialog to its closed state.
                        if (this.hoverIndex > 0) {
                            this.hoverIndex = 0;
                            this.dirty = false;
                            break;
                        }
                        break;
                }
                break;
            // Discard dialog: confirming deletes the item from the list and resets the chosen item
            // and row cursor.
            case 3:
                switch (key) {
                    case -7:
                        this.dirty = false;
                        break;
                    case -6:
                        removeItem(index, items);
                        this.itemChosen = false;
                        this.dirty = false;
                        this.cursorRow = 0;
                        break;
                    default:
                        break;
                }
                break;
            // Socket dialog driven by effectStep: 0 picks a socket (effectCounter 0 to 3), 1
            // confirms opening it, 2 picks a gem, 4 says there is not enough money, 5 says the gem
            // tier is wrong, and 3 leaves any step on a key press.
            case 4:
                int[] item = (int[]) items.elementAt(index);
                switch (this.effectStep) {
                    case 0:
                        switch (key) {
                            case -7:
                                this.dirty = false;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                // A socket that is already open or holds a gem goes straight to
                                // the gem picker; only a closed socket (0) leads to the
                                // open-socket prompt.
                                if (item[18 + this.effectCounter] > 0) {
                                    this.effectStep = 2;
                                    break;
                                } else {
                                    this.dialogText[0] = "";
                                    this.dialogText[1] = "";
                                    int freeSlot = 0;
                                    // Finds the first closed socket, since sockets must be opened
                                    // in order. With sockets {1,0,0,0} and the cursor on socket 2,
                                    // freeSlot is 1 and the message asks the player to open the
                                    // level-2 socket first.
                                    for (int i = 0; i < 4; i++) {
                                        if (item[18 + i] == 0) {
                                            freeSlot = i;
                                            break;
                                        }
                                    }
                                    if (item[18 + this.effectCounter] == 0 && freeSlot != this.effectCounter) {
                                        this.dialogText[0] = new StringBuffer().append("请先开启").append(freeSlot + 1).append("级镶嵌孔").toString();
                                        this.effectActive = false;
                                        this.effectStep = 1;
                                        break;
                                    } else {
                                        if (freeSlot == this.effectCounter) {
                                            // The prompt asks whether to spend
                                            // priceTable[effectCounter] money to open the level
                                            // effectCounter+1 socket; effectActive marks that a
                                            // confirm should charge.
                                            this.dialogText[0] = new StringBuffer().append("是否花费").append(this.priceTable[this.effectCounter]).append("金钱").toString();
                                            this.dialogText[1] = new StringBuffer().append("开启").append(this.effectCounter + 1).append("级镶嵌孔").toString();
                                            this.effectActive = true;
                                        }
                                        this.effectStep = 1;
                                    }
                                }
                                break;
                            case -4:
                            case 54:
                                // Left and right keys move the socket cursor and clamp it to 0 to
                                // 3.
                                this.effectCounter++;
                                if (this.effectCounter >= 3) {
                                    this.effectCounter = 3;
                                    break;
                                }
                                break;
                            case -3:
                            case 52:
                                this.effectCounter--;
                                if (this.effectCounter <= 0) {
                                    this.effectCounter = 0;
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        switch (key) {
                            case -7:
                                this.effectStep = 0;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                // When effectActive is false, step 1 was only showing the
                                // open-sockets-in-order message, so confirming just returns to
                                // step 0.
                                if (this.effectActive) {
                                    Game game5 = game;
                                    if (Game.bonusPoints < this.priceTable[this.effectCounter]) {
                                        this.effectStep = 4;
                                        break;
                                    } else {
                                        Game game6 = game;
                                        // Paying sets the socket to 1 (open, no gem). If
                                        // bonusPoints is below the price, nothing is charged and
                                        // step 4 is shown instead.
                                        Game.bonusPoints -= this.priceTable[this.effectCounter];
                                        item[18 + this.effectCounter] = 1;
                                        this.effectStep = 0;
                                        break;
                                    }
                                } else {
                                    this.effectStep = 0;
                                    break;
                                }
                        }
                        break;
                    case 2:
                        int size = clickables.size();
                        switch (key) {
                            case -7:
                                this.gemScroll = 0;
                                this.gemCursor = 0;
                                this.effectStep = 0;
                                break;
                            case -6:
                            case -5:
                            case 53:
                                int[] clickable = (int[]) clickables.elementAt(this.gemCursor);
                                // A gem fits only if its tier is at least the socket index. A
                                // tier-1 gem (code 56) in socket 2 is refused with the message
                                // asking for a level-3 gem. An unknown code has tier -1 and is
                                // always refused.
                                if (gemTier(clickable[0]) >= this.effectCounter) {
                                    // The gem code goes through gemIconIndex (55 to 70 become 11
                                    // to 14), which applyEnhance turns into socket values 2 to 5.
                                    // The gem is then used up and taken out of clickables.
                                    applyEnhance(index, items, gemIconIndex(clickable[0]));
                                    clickables.removeElementAt(this.gemCursor);
                                    this.effectStep = 0;
                                    break;
                                } else {
                                    this.dialogText[0] = new StringBuffer().append("请使用").append(this.effectCounter + 1).append("级宝石镶嵌").toString();
                                    this.effectStep = 5;
                                    break;
                                }
                            case -2:
                            case 56:
                                // Moving down stops at the last gem, and the scroll moves forward
                                // once the cursor reaches index 3 or beyond. Moving up pulls the
                                // scroll back along with the cursor until both reach 0.
                                if (this.gemCursor < size - 1) {
                                    this.gemCursor++;
                                    if (this.gemCursor >= 3) {
                                        this.gemScroll++;
                                        break;
                                    }
                                }
                                break;
                            case -1:
                            case 50:
                                if (this.gemScroll > 0) {
                                    this.gemScroll--;
                                }
                                if (this.gemCursor > 0) {
                                    this.gemCursor--;
                                    break;
                                } else {
                                    this.gemScroll = 0;
                                    this.gemCursor = 0;
                                    break;
                                }
                        }
                        break;
                    case 3:
                        this.effectStep = 0;
                        break;
                    case 4:
                        this.effectStep = 0;
                        break;
                    case 5:
                        this.effectStep = 2;
                        break;
                    default:
                }
                break;
            // Closes after an action on any key, and clamps selectedIndex in case the action
            // shortened the list.
            case 5:
                this.dirty = false;
                this.itemChosen = false;
                this.cursorRow = 0;
                if (selectedIndex >= items.size()) {
                    selectedIndex--;
                    if (counter > 0) {
                        counter--;
                    }
                }
                break;
            // Shortcut slot dialog: confirming clears the slot under cursor2. In equip mode the
            // cursor moves over 2 to 5; otherwise it moves between 0 and 1.
            case 6:
                switch (key) {
                    case -7:
                        this.dirty = false;
                        break;
                    case -6:
                    case -5:
                    case 53:
                        if (this.inEquipMode) {
                            commandSlots[this.cursor2] = 0;
                        } else {
                            commandSlots[this.cursor2] = this.emptySlotValue;
                        }
                        this.dirty = false;
                        break;
                    case -4:
                    case 54:
                        if (this.inEquipMode) {
                            if (this.cursor2 < 5) {
                                this.cursor2++;
                                break;
                            } else {
                                this.cursor2 = 5;
                                break;
                            }
                        } else {
                            this.cursor2 = 1;
                            break;
                        }
                    case -3:
                    case 52:
                        if (this.inEquipMode) {
                            if (this.cursor2 > 2) {
                                this.cursor2--;
                            } else {
                                this.cursor2 = 2;
                            }
                        } else {
                            this.cursor2 = 0;
                        }
                }
            default:
        }
    }

    /**
     * Puts the skill in pendingState into shortcut slot cursor2. A skill that is already in slots
     * 2 to 5 closes the dialog without changes, so the same skill never sits in two slots. A skill
     * with level 0 in skillLevels[0] sets a "skill not unlocked" message and pendingClose instead.
     */
    void handleSkillKey(int key) {
        switch (key) {
            case -7:
                this.dirty = false;
                this.detailMode = false;
                break;
            case -6:
            case -5:
            case 53:
                if (this.inEquipMode) {
                    if (skillLevels[0][this.pendingState] > 0) {
                        for (int i = 2; i < commandSlots.length; i++) {
                            if (commandSlots[i] == this.pendingState) {
                                this.dirty = false;
                                this.detailMode = false;
                                return;
                            }
                        }
                        commandSlots[this.cursor2] = this.pendingState;
                    } else {
                        this.dialogText2 = "技能未开启";
                        this.pendingClose = true;
                    }
                } else {
                    // Outside equip mode, confirming writes emptySlotValue into the slot under the
                    // cursor.
                    commandSlots[this.cursor2] = this.emptySlotValue;
                }
                this.dirty = false;
                this.detailMode = false;
                break;
            case -4:
            case 54:
                if (this.inEquipMode) {
                    if (this.cursor2 < 5) {
                        this.cursor2++;
                        break;
                    } else {
                        this.cursor2 = 5;
                        break;
                    }
                } else {
                    this.cursor2 = 1;
                    break;
                }
            case -3:
            case 52:
                if (this.inEquipMode) {
                    if (this.cursor2 > 2) {
                        this.cursor2--;
                    } else {
                        this.cursor2 = 2;
                    }
                } else {
                    this.cursor2 = 0;
                    break;
                }
                break;
        }
    }

    void checkNavKey(int index, Vector items) {
        int[] item = (int[]) items.elementAt(index);
        if (item[0] == 52 || item[0] == 53 || item[0] == 54) {
        }
    }

    // item[18..21] hold the socket states: 0 closed, 1 open, 2-5 gem type
    void applyEnhance(int index, Vector items, int code) {
        int[] item = (int[]) items.elementAt(index);
        switch (code) {
            case 11:
                item[18 + this.effectCounter] = 2;
                break;
            case 12:
                item[18 + this.effectCounter] = 3;
                break;
            case 13:
                item[18 + this.effectCounter] = 4;
                break;
            case 14:
                item[18 + this.effectCounter] = 5;
                break;
        }
        item[22] = 0;
        for (int i = 0; i < 4; i++) {
            switch (item[18]) {
                case 2:
                    item[22] = item[22] + this.effectCounter;
                    break;
                case 3:
                    item[23] = item[23] + this.effectCounter;
                    break;
                case 4:
                    item[24] = item[24] + this.effectCounter;
                    break;
                case 5:
                    item[25] = item[25] + this.effectCounter;
                    break;
            }
        }
    }

    /**
     * Gem codes come in four families of four, 55-58, 59-62, 63-66 and 67-70, and the tier is the
     * code's position within its family. For example 64 is tier 1 and 70 is tier 3. Any other code
     * returns -1.
     */
    int gemTier(int code) {
        switch (code) {
            case 55:
            case 59:
            case 63:
            case 67:
                return 0;
            case 56:
            case 60:
            case 64:
            case 68:
                return 1;
            case 57:
            case 61:
            case 65:
            case 69:
                return 2;
            case 58:
            case 62:
            case 66:
            case 70:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Maps an item code to an icon index in three ranges. Codes 0 to 18 give 25+code (0 gives 25,
     * 18 gives 43). Codes 19 to 43 give code-19. Codes 44 to 54 give code-44. Each gem family
     * shares one index from 11 to 14. For example 30 gives 11, 48 gives 4 and 66 gives 13. Unknown
     * codes give -1.
     */
    static int gemIconIndex(int code) {
        int index = 0;
        switch (code) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                index = 25 + code;
                break;
            case 19:
                index = 0;
                break;
            case 20:
                index = 1;
                break;
            case 21:
                index = 2;
                break;
            case 22:
                index = 3;
                break;
            case 23:
                index = 4;
                break;
            case 24:
                index = 5;
                break;
            case 25:
                index = 6;
                break;
            case 26:
                index = 7;
                break;
            case 27:
                index = 8;
                break;
            case 28:
                index = 9;
                break;
            case 29:
                index = 10;
                break;
            case 30:
                index = 11;
                break;
            case 31:
                index = 12;
                break;
            case 32:
                index = 13;
                break;
            case 33:
                index = 14;
                break;
            case 34:
                index = 15;
                break;
            case 35:
                index = 16;
                break;
            case 36:
                index = 17;
                break;
            case 37:
                index = 18;
                break;
            case 38:
                index = 19;
                break;
            case 39:
                index = 20;
                break;
            case 40:
                index = 21;
                break;
            case 41:
                index = 22;
                break;
            case 42:
                index = 23;
                break;
            case 43:
                index = 24;
                break;
            case 44:
                index = 0;
                break;
            case 45:
                index = 1;
                break;
            case 46:
                index = 2;
                break;
            case 47:
                index = 3;
                break;
            case 48:
                index = 4;
                break;
            case 49:
                index = 5;
                break;
            case 50:
                index = 6;
                break;
            case 51:
                index = 7;
                break;
            case 52:
                index = 8;
                break;
            case 53:
                index = 9;
                break;
            case 54:
                index = 10;
                break;
            case 55:
            case 56:
            case 57:
            case 58:
                index = 11;
                break;
            case 59:
            case 60:
            case 61:
            case 62:
                index = 12;
                break;
            case 63:
            case 64:
            case 65:
            case 66:
                index = 13;
                break;
            case 67:
            case 68:
            case 69:
            case 70:
                index = 14;
                break;
            default:
                return -1;
        }
        return index;
    }

    /**
     * Uses a consumable: it adds item[6] to hp and item[7] to energy, clamping each at its
     * maximum, so a 50-point potion at 90/100 hp leaves 100. Item types 52, 53 and 54 also zero
     * one Game timer each. The item is always removed from the list at the end.
     */
    public void applyItemEffect(int index, Vector items) {
        int[] item = (int[]) items.elementAt(index);
        int life = item[6];
        Game game2 = game;
        ActionCodes actionCodes = Game.player;
        Game game3 = game;
        actionCodes.hp = actionCodes.hp + life;
        Game game4 = game;
        int hpNow = Game.player.hp;
        Game game5 = game;
        if (hpNow > Game.player.maxHp) {
            Game game6 = game;
            ActionCodes actionCodes2 = Game.player;
            Game game7 = game;
            actionCodes2.hp = Game.player.maxHp;
        }
        int energy = item[7];
        Game game6 = game;
        ActionCodes actionCodes3 = Game.player;
        Game game7 = game;
        actionCodes3.energy = actionCodes3.energy + energy;
        Game game8 = game;
        int energyNow = Game.player.energy;
        Game game9 = game;
        if (energyNow > Game.player.maxEnergy) {
            Game game10 = game;
            ActionCodes actionCodes4 = Game.player;
            Game game11 = game;
            actionCodes4.energy = Game.player.maxEnergy;
        }
        if (item[0] == 52) {
            Game game12 = game;
            Game.cooldown2 = 0;
        }
        if (item[0] == 53) {
            Game game13 = game;
            Game.burnTimer = 0;
        }
        if (item[0] == 54) {
            Game game14 = game;
            Game.shieldTimer = 0;
        }
        removeItem(index, items);
    }

    /**
     * Draws a bordered column with one row per entry in adjacency[group], each row 15 pixels high;
     * group 2 has two rows, giving a box 38 pixels tall. The row equal to cursorRow uses slot
     * sprite 3 instead of 2.
     */
    void drawSkillGroup(int x, int y, int group, int depth) {
        int rowCount = this.adjacency[group].length;
        drawBorder(x, y, 35, (rowCount * 15) + 8, depth);
        for (int j = 0; j < rowCount; j++) {
            drawSlotIcon(x + 4, y + 4 + (j * 15), this.cursorRow == j ? 3 : 2, 20, (byte) 0, depth + 1);
            // Cuts a 23-by-11 strip from image 104, moving down the image by the row's adjacency
            // value times 11, so the value picks the row of the image.
            RenderUtil.enqueueRectBox(104, x + 6, (y + 4) + 2 + (j * 15), 0, this.adjacency[group][j] * 11, 23, 11, 20, (byte) 0, depth + 2);
        }
    }

    /**
     * List 0 is bagItems, 1 is armors, 2 is clickables and 3 is activeList; any other number
     * counts as empty.
     */
    int getListSize(int list) {
        switch (list) {
            case 0:
                return bagItems.size();
            case 1:
                return armors.size();
            case 2:
                return clickables.size();
            case 3:
                return activeList.size();
            default:
                return 0;
        }
    }

    void drawSlotIcon(int x, int y, int icon, int size, byte flag, int depth) {
        RenderUtil.enqueueIntBox(107, x, y, spriteRects[icon], size, flag, depth);
    }

    /**
     * Copies the first 30 ints into a new array, so later changes to the copy in the list do not
     * touch the source. The source must hold at least 30 values.
     */
    public static void addItemCopy(int[] source, Vector items) {
        int[] copy = new int[30];
        for (int i = 0; i < 30; i++) {
            copy[i] = source[i];
        }
        items.addElement(copy);
    }

    public void removeItem(int index, Vector items) {
        if (index >= items.size()) {
            if (counter > 0) {
                counter--;
            }
            if (selectedIndex > 0) {
                selectedIndex--;
            }
        }
        items.removeElementAt(index);
    }

    /**
     * Equips the item at the given index by copying its array into slotData for its category. The
     * list entry is removed first. If the category already held an item, a copy of the old
     * contents is added back to the end of the same list. Stats are then recomputed.
     */
    public void equipItem(int item, Vector items) {
        boolean wasEquipped;
        int[] eq = (int[]) items.elementAt(item);
        int category = this.categoryOf[eq[8]];
        // old holds a snapshot of the current slot contents, because the loop below overwrites
        // slotData in place.
        int[] old = new int[slotData[category].length];
        boolean equipped = equippedFlags[category];
        wasEquipped = equipped;
        removeItem(item, items);
        for (int i = 0; i < old.length; i++) {
            old[i] = slotData[category][i];
        }
        for (int i = 0; i < slotData[category].length; i++) {
            slotData[category][i] = eq[i];
        }
        equippedFlags[category] = true;
        if (wasEquipped) {
            addItemCopy(old, items);
        }
        applyEquipStats();
    }

    void buildItemInfo(int index, Vector items, boolean full) {
        this.descLines.removeAllElements();
        int[] item = (int[]) items.elementAt(index);
        this.descLines.addElement(itemNames2[item[0]]);
        this.descLines.addElement(new StringBuffer().append("类型：").append(this.categoryNames[item[8]]).toString());
        if (item[26] > 0) {
            this.descLines.addElement(new StringBuffer().append("装备等级：").append(item[26]).toString());
        }
        if (item[3] > 0) {
            this.descLines.addElement(new StringBuffer().append("攻击力 +").append(item[3]).toString());
        }
        if (item[5] > 0) {
            this.descLines.addElement(new StringBuffer().append("防御力 +").append(item[5]).toString());
        }
        if (item[6] > 0) {
            this.descLines.addElement(new StringBuffer().append("生命 +").append(item[6]).toString());
        }
        if (item[7] > 0) {
            this.descLines.addElement(new StringBuffer().append("气力 +").append(item[7]).toString());
        }
        if (item[14] > 0) {
            this.descLines.addElement(new StringBuffer().append("暴击 +").append(item[14]).append("%").toString());
        }
        if (item[15] > 0) {
            this.descLines.addElement("解除中毒伤害");
        }
        if (item[17] > 0) {
            this.descLines.addElement("解除烧灼伤害");
        }
        if (item[16] > 0) {
            this.descLines.addElement("解除混乱效果");
        }
        if (item[13] > 0) {
            this.descLines.addElement(new StringBuffer().append("速度 +").append(item[13]).toString());
        }
        if (item[22] > 0) {
            this.descLines.addElement(new StringBuffer().append("附加防御 +").append(item[22]).toString());
        }
        if (item[23] > 0) {
            this.descLines.addElement(new StringBuffer().append("附加暴击 +").append(item[23]).append("%").toString());
        }
        if (item[24] > 0) {
            this.descLines.addElement(new StringBuffer().append("附加速度 +").append(item[24]).toString());
        }
        if (item[25] > 0) {
            this.descLines.addElement(new StringBuffer().append("附加攻击 +").append(item[25]).toString());
        }
        // The full view adds the money cost item[27] and the spirit-power cost item[28], shown
        // only when they are above 0.
        if (full) {
            if (item[27] > 0) {
                this.descLines.addElement(new StringBuffer().append("需要金钱：").append(item[27]).toString());
            }
            if (item[28] > 0) {
                this.descLines.addElement(new StringBuffer().append("需要灵力：").append(item[28]).toString());
            }
        }
    }

    void drawItemPanel(int x, int y, boolean showActions, int depth) {
        drawBorder(x, y, 160, 170, depth);
        drawPanel(x + 28, y + 3, 125, 23, 0, depth + 1);
        drawSlotIcon(x + 5, y + 5, 0, 20, (byte) 0, depth + 1);
        drawIconSlot(x + 5, y + 5, borderColor, depth + 2, true);
        Game game2 = game;
        Game.gameCore.drawString((String) this.descLines.elementAt(0), x + 30, y + 5, 20, 16777215, depth + 2);
        drawPanel(x + 5, y + 30, 150, 115, 0, depth + 1);
        for (int i = 1; i < this.descLines.size(); i++) {
            Game game3 = game;
            Game.gameCore.drawString((String) this.descLines.elementAt(i), x + 10, y + 35 + ((i - 1) * 23), 20, 16777215, depth + 2);
        }
        drawTabButton(x + 130, y + 150, 5, true, true, depth + 2);
        if (showActions) {
            drawTabButton(x + 10, y + 150, 4, true, true, depth + 2);
        }
    }
}
