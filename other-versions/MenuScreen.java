/*
 * Runs an in-game pause menu and keeps the save slots in a record store. Key presses go through
 * keyPress to ProgHub, which changes the selection, the two-way toggle t1, the help pager or the
 * confirm dialog. drawHubMenu then draws that state on each frame through Draw. Save and Load
 * share the static slotDat headers and gameTemp slot contents, and write and read the same field
 * order in record num + 1. The static chareNum charges feed both the item-use methods and the
 * counters drawn by dPanelInfo.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MenuScreen {
   EnemyManager game;
   /**
    * Written into every save and restored by Load.
    */
   public static int SaveNUM = 0;
   String SaveName = "kbz";
   public static final byte MenuMODE_NONE = 0;
   public static final byte MenuMODE_SAVE = 1;
   public static final byte MenuMODE_LOAD = 2;
   static int Hmoney;
   public static final int SLOT_COUNT = 3;
   public static boolean ISRUNITEM = false;
   int drawHubInt = 0;
   boolean isPause;
   String strMsg = "";
   static int mText11 = 0;
   /**
    * One seven-byte header per slot: year modulo 100, month plus one, day, hour, minute, second,
    * and the low byte of player.xxx.
    */
   static byte[][] slotDat = new byte[4][7];
   Calendar cl;
   RecordStore store;
   boolean isLoaded = false;
   boolean isDownLoad = false;
   int selectIdx = 0;
   int lastIdx = -1;
   public static int SimFrameW = 15;
   static String[] Mflags = {"\u751f\u547d\u836f\u5242","\u6c14\u529b\u836f\u5242"};
   static int Mcarannum = 0;
   static int isChoose = -1;
   static int nIntWait = 0;
   public static final int SlotEnd = 5;
   String strMsgT = "";
   int nHScrollTextX = 0;
   int PANEL_POS = 0;
   int ITEMS_MAX = -1;
   /**
    * Contents of the three item slots; a negative value hides a slot in dPanelInfo and makes
    * UseMed do nothing.
    */
   static int[] gameTemp =  {
        0, 1, 2
    };

    public static final int[] SLOTS_INI =  {
        0, 1, 2
    };
    // sprite frames of image 8: x, y, w, h
    static int[][] r_Spr = {
        {0, 0, 18, 18}, {4, 20, 2, 2}, {19, 0, 27, 15}, {19, 18, 27, 15}
    };
    int posTextX = 0;
    int posTextY = 0;
   /**
    * Top-left offsets of the three menu entries, in the same order as m_nMenuLay.
    */
   int[][] r_M = {
            {
                87, 96
            }, {
                87, 128
            },
            {
                87, 177
            }
        };
   /**
    * Offsets of the two toggle boxes; t1 picks which one is highlighted.
    */
   int[][] r_bTB =  {
           {
               110, 160
           }, {
               168, 160
           }
       };
   /**
    * Each entry e uses image 13 frame e*2 when selected and e*2+1 otherwise, so entry 1 uses frame
    * 4 or 5.
    */
   int[] m_nMenuLay =  {
        0, 2, 3
    };
    static int Selectbt = -1;
 
    static boolean leatherb = false;
    boolean isHelp = false;
    Vector vHelp = new Vector();
    int iLineMax = 4;
    int iStartLine = 0;
    int iNumW = 0;
    // frames of image 13: x, y, w, h
    int[][] r_Num={
        {0,0,69,15},
        {71,0,49,15},
        {0,16,69,15},
        {71,16,49,15},
        {0,32,69,15},
        {71,32,49,15},
        {0,48,69,15},
        {71,48,49,15},
        {0,64,15,11},
        {15,64,15,11},
        {30,64,15,11},
        {45,64,15,11}
    };
    static String[] HelpStr={"1键施放技能",
    "方向上键或2号按键向上移动",
    "方向左键或4号按键向左移动",
    "中间键或5号按键攻击",
    "方向右键或6号按键向右移动",
    "方向下键或8号按键向下移动",
    "*键生命药剂","#键气力药剂",
    "左软键：进入菜单/确定",
    "右软键：返回"};
/**
 * Remaining charges of the two potions; ResetC sets both to 3 and useAdd spends them.
 */
static int[] chareNum ={0,0};
    public MenuScreen(EnemyManager game) {
        this.game = game;

    }

    public void resetMscreen() {
        ResetC();
    }

    /**
     * Leaves the menu with the first entry selected, the confirm dialog closed and the choose
     * state at 0, after sending event 23 to GameCanvas.
     */
    public static void ResetMenu() {
GameCanvas.handleKey((byte)23);
        ISRUNITEM=true;
        isChoose=-1;
        mText11=170;
        ISRUNITEM=false;
      ResetC1();
        isChoose=0;
        Selectbt=0;
        leatherb=false;
    }

    /**
     * Makes the arrow bob by one pixel: drawHubInt/3 % 2 is 0 for counts 0 to 2, 1 for 3 to 5, and
     * so on. The counter wraps past 1000 so it cannot overflow.
     */
    void animArrow(int X, int Y, int shl) {
        drawHubInt++;
        if(drawHubInt>1000)
            drawHubInt=0;
        Draw.a(16, X,
               Y +
               (((drawHubInt /
                  3 % 2 == 0) ? 1 : 0)), 0x14,(byte) 0, shl);
    }

    public void drawHubMenu(int x,int y) {
        Draw.a(15, x, y, 0x14, (byte)0, 1);

// The help pager draws its own back button, so the hub button is drawn only when help is closed.
if(!isHelp)
    draw_BT(x+176-30,y+204-16,1,1000);
     drawHubMenuN(x-65, y - 60, 5);
    }

    public void keyPress(int key) {

     ProgHub(key);
    }
    /**
     * Draws three nested rectangles, each inset one more pixel, as an outline, a border band and a
     * filled centre.
     */
    public void drawFrame(int x,int y,int w,int h,int shl)
    {
        Draw.a((byte)0,x, y,w,h,4,4,true,0x14,0,shl);
        Draw.a((byte)0,x+1, y+1,w-2,h-2,4,4,true,0x14,0x756FA9,shl);
        Draw.a((byte)1,x+2, y+2,w-4,h-4,true,0x14,0x013369,shl);
    }
    public void drawPanel(int x,int y,int w,int h,int co,int shl) {
        int gco;
        // Codes 0 and 1 pick preset colours; any other value is used directly as an RGB colour.
        switch(co)
        {
            case 0:gco=0xF25;break;
            case 1:gco=0x765371;break;
            default:gco=co;
        }
      Draw.a((byte)0,x, y,w,h,4,4,true,0x14,gco,shl);
    }
  static void ResetC1()
{
    Mcarannum = 0;
    isChoose = -1;
    nIntWait = 0;
        
}

public void refreshPlayer()
{
    game.player.updateStats(game.player.xxx);
}
/**
 * Gives 10 percent of baseStat for the case hj true with x 0, so a baseStat of 250 gives 25; every
 * other input gives 0.
 */
public int GetPer(boolean hj,int x)
{
    if(hj)
    {
        switch(x)
        {
            case 0:return (game.player.baseStat*10)/100;
            default:break;
        }
    }
    return 0;
}
    /**
     * Cuts td into pieces of at most size characters, so "abcdefghij" with size 7 gives "abcdefg"
     * and "hij". An empty string gives an empty array. size must be positive, because with 0 each
     * pass adds "" and td never shrinks.
     */
    public static String[] splitone(String td,int size)
{
    String d="";
    Vector vd=new Vector();
 while(!td.equals(""))
     {
         if(td.length()>size)
         {
              d=td.substring(0, size);
              vd.addElement(d);
              td=td.substring(size, td.length());
         }else
         {
             vd.addElement(td);
             td="";
         }
     }
  String[] lstring=new String[vd.size()];
    for(int i=0;i<vd.size();i++)
    {
        lstring[i]=(String) vd.elementAt(i);
    }
    return lstring;
}
    private void startRecord() {
        try {
            // The second argument creates the store on first use, so a fresh install gets an empty
            // store.
            store = RecordStore.openRecordStore(SaveName, true);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

   public void Save(int num) {
startRecord();
        byte[] byd = null;
        cl = Calendar.getInstance();
        ByteArrayOutputStream bas = null;
        DataOutputStream opt = null;
        try {
            bas = new ByteArrayOutputStream();
            opt = new DataOutputStream(bas);
            // The month is stored plus one, so a real save never has 0 in byte 1. Load relies on
            // that byte being 0 to detect an unused slot.
            slotDat[num][0] = (byte) (cl.get(Calendar.YEAR) % 100);
            slotDat[num][1] = (byte) (cl.get(Calendar.MONTH) + 1);
            slotDat[num][2] = (byte) (cl.get(Calendar.DATE));
            slotDat[num][3] = (byte) (cl.get(Calendar.HOUR_OF_DAY));
            slotDat[num][4] = (byte) (cl.get(Calendar.MINUTE));
            slotDat[num][5] = (byte) (cl.get(Calendar.SECOND));
            slotDat[num][6] = (byte) (game.player.xxx);
            // Load reads fields back in exactly this order and with these widths, so any change
            // here must be mirrored there.
            opt.write(slotDat[num]);
            opt.writeInt(game.player.xxx);
             opt.writeByte(game.stage);
            opt.writeInt(game.player.invulnTimer);
            opt.writeInt(game.player.armor);
            opt.writeInt(game.player.rank);
            opt.writeInt(game.score);
            opt.writeInt(SaveNUM);
            for (int i = 0; i < gameTemp.length; i++) {
                opt.writeInt(gameTemp[i]);
            }
            byd = bas.toByteArray();
            bas.close();
            opt.close();

            try {
                // Record ids in a record store start at 1, so slot num lives in record num + 1.
                store.setRecord(num + 1, byd, 0, byd.length);
            } catch (Exception ex1) {
                // When setRecord fails, four records are appended. On an empty store this creates
                // ids 1 to 4; only slot num gets the data, the others get a zeroed header.
                byte[] empty = new byte[slotDat[num].length];
                for (int i = 0; i < 4; i++) {
                    if (i == num) store.addRecord(byd, 0, byd.length);
                    else store.addRecord(empty, 0, empty.length);
                }
            }
            store.closeRecordStore();
        } catch (Exception es2) {
            es2.printStackTrace();
            try {
                if (store != null) store.closeRecordStore();
            } catch (RecordStoreException ex3) {
            }
        }

    }

    /**
     * With lx false only the slot header is read into slotDat[num], for listing slots. With lx
     * true the whole game state is restored as well. An empty store starts a new game and still
     * returns true, and any store error returns false.
     */
    public boolean Load(int num, boolean lx) {
        startRecord();
        try {
            if (store.getNumRecords() < 1) {
                game.app.startNewGame();
                System.out.println("getNumRecords()=" + store.getNumRecords());
                store.closeRecordStore();
                return true;
            }
        } catch (Exception r) {
            try {
                if (store != null) store.closeRecordStore();
            } catch (RecordStoreException ex2) {
            }
            return false;
        }

        try {
            ByteArrayInputStream oby = new ByteArrayInputStream(store.getRecord(num + 1));
            DataInputStream het = new DataInputStream(oby);
            // The zeroed placeholder records written by Save fill this header with zeros, so their
            // month byte is 0.
            het.read(slotDat[num]);
            if (lx) {
                if (slotDat[num][1] == 0) {
                    oby.close();
                    het.close();
                    store.closeRecordStore();
                    return true;
                }	game.player.xxx = het.readInt();		
                game.stage = het.readByte();
                game.player.invulnTimer = het.readInt();
                game.player.armor = het.readInt();
                game.player.rank = het.readInt();
                // Recomputed from the player's stats instead of being stored in the record.
                game.player.targetIndex = game.player.statFor(6);
                game.score = het.readInt();
                SaveNUM = het.readInt();
                for (int i = 0; i < gameTemp.length; i++) {
                    gameTemp[i] = het.readInt();
                }
                game.app.hud.useItem();
                // These lines run only when lx is true. They refill armor to ammo and rank to kills,
                // which overrides the armor and rank values just read from the record.
                game.player.armor = game.player.ammo;
                game.player.rank = game.player.kills;
            }

            oby.close();
            het.close();
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                store.closeRecordStore();
            } catch (RecordStoreException ex3) {
            }
            return false;
        }
        return true;
    }

    void ResetC()
    {
        chareNum[0]=3;
        chareNum[1] =3;
    }
    static void AddChare(int i,int o)
    {
        chareNum[i]+=o;
    }
   /**
    * Draws the button background sprite, then a 23x12 label cut from image 10 at row p*12, so p 0
    * and 1 select the two labels.
    */
   void draw_BT(int x,int y,int p,int l)
   {

        DSpr(x, y,3,20,(byte)0,l);
        Draw.a(10, x+2, y+2,0, p*12, 23, 12,20,(byte)0,l+1);
   }
   /**
    * Restores the three item slots to the defaults in SLOTS_INI.
    */
   void ResetM()
   {
       for(int i=0;i<SLOTS_INI.length;i++)
   {
       gameTemp[i]=SLOTS_INI[i];
   }
   }
 
   /**
    * The box is 120 wide and 40 high, or 70 high when either button is shown. The buttons sit in
    * the bottom-left and bottom-right corners, at depths above the frame and panel.
    */
   public void dDialog(int x,int y,int ct,int left,int right,int shl)
    {
       int w=120;
       int h=40;
       if(left>0||right>0)
           h=70;
       drawFrame(x-w/2, y, w, h, shl);
       drawPanel(x-w/2+5, y+5, w-10, h-10, 0, shl+1);
       Draw.a(9, x, y+8, 17, (byte)0, shl+2);
       if(left>0)
           draw_BT(x-w/2+5, y+h-20, 0, shl+2);
       if(right>0)
           draw_BT(x+w/2-30, y+h-20, 1, shl+2);
   
    }
   static void DSpr(int x, int y,int i,int c,byte db,int shl)
{
    Draw.a(8, x, y, r_Spr[i],c,db,shl);
}
/**
 * The highlight sprite is drawn one layer below the icon only when ison is true.
 */
static void dSlot(int x,int y,int f,int l,boolean ison)
   {
        if(ison)     { DSpr(x, y,0,20,(byte)0,l+1); }
                        dSlotIcon(x,y,f,l+2);
   }
static void dSlotIcon(int x,int y,int s,int l)
   {
// Icons sit side by side in image 7 at 19-pixel steps, so icon s starts at x = s*19.
Draw.a(7, x, y,s*19, 0, 18, 18,20,(byte)0,l);
   }

   public void dPanelB(int x,int y,int w,int h,int ct,int type,boolean anm,int shl)
   {
        drawFrame(x-w/2, y, w, h, shl);
if(type>0)
{
   draw_BT(x+w/2-30, y+h-20, 1, shl+2);
}
   }
   static void dString(int c,int x,int y,int ani,int type,boolean bT)
   {
      Draw.if_(18, c, x, y,6,0,  type, ani,7,0,bT);
   }
   /**
    * Each entry's label is shifted 10 pixels right and one pixel down when it is not selected. The
    * arrow appears under the chosen toggle box only while entry 1 is selected.
    */
   void drawHubMenuN(int x,int y,int shl) {
       for(int i=0; i<m_nMenuLay.length; i++)
               {
 if(Selectbt==i)
       DNum(x+r_M[i][0]+31, y+r_M[i][1]+7, m_nMenuLay[i]*2, shl+2);
   else DNum(x+r_M[i][0]+31+10, y+r_M[i][1]+8, m_nMenuLay[i]*2+1, shl+2);
               }
       for(int i=0; i<r_bTB.length; i++)
               {
       DSpr(x+r_bTB[i][0], y+r_bTB[i][1],2,20,(byte)0,shl+2);
               }
// The highlight sprite and the label frames change with t1: frames 10 and 9 when t1 is 0, and 8
// and 11 otherwise.
if(t1==0)
{
    DSpr(x+r_bTB[0][0], y+r_bTB[0][1],3,20,(byte)0,shl+2);
    DNum(x+r_bTB[0][0]+6, y+r_bTB[0][1]+2, 10, shl+3);
    DNum(x+r_bTB[1][0]+6, y+r_bTB[1][1]+2, 9, shl+3);
}else
{
    DSpr(x+r_bTB[1][0], y+r_bTB[1][1],3,20,(byte)0,shl+2);
    DNum(x+r_bTB[0][0]+6, y+r_bTB[0][1]+2, 8, shl+3);
    DNum(x+r_bTB[1][0]+6, y+r_bTB[1][1]+2, 11, shl+3);
}
// The confirm dialog takes priority over the help pager, matching the key handling order in
// ProgHub.
if(leatherb)
       dDialog(x+153 ,y+80+30, 8,1, 1, shl+10);
else if(isHelp)
   {
           dInf(x+75 ,y+70+20, shl+10);
  DNum(x+r_M[0][0]+31+10, y+50+8+25+20, 1,shl+12);
   }
         if(Selectbt==1)
             animArrow(x+r_bTB[t1][0]+25,y+r_bTB[t1][1]+12,shl+10);

   }
   /**
    * With t1 at 0, each potion is used automatically once its stat drops below half its maximum.
    * For example, with ammo 100 and armor 40, useAdd(0) raises armor to 140, clamps it to 100 and
    * spends one charge.
    */
   void HpUp()
   {
       if(t1==0)
           {
           if(game.player.armor<(game.player.ammo/2))useAdd(0);
           if(game.player.rank<(game.player.kills/2))useAdd(1);
           }
   }
   /**
    * vHelp is rebuilt on every draw by splitting each help string into lines of at most seven
    * characters. The lines are shown four per page, 20 pixels apart.
    */
   void dInf(int x,int y,int shl)
   {
       vHelp.removeAllElements();
            dPanelB(x+80, y, 150, 160, -1, 1, false, shl);
            drawFrame(x+10, y+40, 140, 100, shl+1);
       for(int i=0;i<HelpStr.length;i++)
       {
             String[] lstring = splitone(HelpStr[i], 7);
             for(int p=0;p<lstring.length;p++)
             vHelp.addElement(lstring[p]);
       }
           // The page count is the ceiling of lines over four, so 10 lines give 2 + 1 = 3 pages.
           // ProgHub uses iNumW to clamp paging, so it is only valid after the pager has been
           // drawn once.
           iNumW = (vHelp.size() / iLineMax) + (vHelp.size() % iLineMax == 0 ? 0 : 1);
        int HelpY = y + 42;
            int iCT = iStartLine * iLineMax;
            for (int i = iCT; i - iCT < iLineMax; i++) {
                if (i < vHelp.size()) {

                    Draw.a((byte)4, (String) vHelp.elementAt(i), x+15, HelpY + ((i - iCT) * 20), 20, 0xFFFFFF, shl + 3);
                } else {
                    break;
                }
            }
            Draw.a((byte)4, "" + (iStartLine + 1) + " / " + iNumW, x+80, y+210-40-30, 17, 0xFFFFFF, shl + 3);
  
   }

   void DNum(int x, int y,int i,int shl)
{
    Draw.a(13, x, y, r_Num[i],20,(byte)0,shl);
}

int t1=0;
 /**
  * Keys are handled in three exclusive modes checked in order: confirm dialog, help pager, then
  * the main menu.
  */
 void ProgHub(int key) {
if(leatherb)
{
 switch (key) {
                  case -22:
                 leatherb=false;
                        break;
 // Confirming the dialog clears the selection and the item-use flag before sending event 2 to
 // GameCanvas.
 case -21:leatherb=false;Selectbt=-1;ISRUNITEM=false;
GameCanvas.handleKey((byte)2);
                        break;
 default:

                        break;
  }
    }
else if(isHelp)
    {
         switch (key) {

                case -22:
                 isHelp=false;
                        break;
                case '4':
                           if(iStartLine>0)iStartLine--;
                           break;
                case '6':
                           if(iStartLine<iNumW-1)iStartLine++;
                           break;

                default:

                        break;
            }
    }
  else
  {
switch (key) {
                  case -22:
                  ISRUNITEM=true;
                  Selectbt=-1;
GameCanvas.handleKey((byte)7);
                        break;

                case -21:
                    // Key code 53 is the character '5', so the centre key acts like the -21 key
                    // here.
                    case 53:
    if(Selectbt==0)
        {
            isHelp=true;iStartLine=0;
        }
    else if(Selectbt==1)
        {
           if(t1==0)t1=1;else t1=0;
        }
    else if(Selectbt==2)
        {
           leatherb=true;
        }
                        break;
                case '2':
// Selectbt starts at -1, so pressing '2' from there lands on 0 because of the clamp, the same as
// from 0.
Selectbt--;
if(Selectbt<=0)Selectbt=0;
                           break;
                case '4':
                           if(Selectbt==1)t1=0;
                           break;
                case '6':
                           if(Selectbt==1)t1=1;
                           break;
                case '8':
Selectbt++;
if(Selectbt>=m_nMenuLay.length)
    Selectbt=m_nMenuLay.length-1;
                           break;

                default:

                        break;
            }
  }
 }
    /**
     * Slots 0 and 1 fall through to the potion path; slot 2 casts the skill.
     */
    void UseMed(int i)
    {
        if(gameTemp[i]<0) return;
        switch(i)
        {
            case 0:;
            case 1:useMed(i);
            break;
            case 2:game.player.castSkill(0);
            break;
        }
    }
    void useMed(int i)
    {
        if(i==0||i==1)
        {
            useAdd(i);
        }
    }
    /**
     * Each use spends one charge and adds the full maximum, then clamps, so the stat always ends
     * at its maximum. With no charges left nothing changes.
     */
    void useAdd(int i)
    {
        if (chareNum[i] > 0)
        {
            if (i == 0)
            {
                chareNum[i]--;
                game.player.armor += game.player.ammo;

                if (game.player.armor > game.player.ammo)
                    game.player.armor = game.player.ammo;
            }
            if (i == 1)
            {
                chareNum[i] --;
                game.player.rank += game.player.kills;
                if (game.player.rank > game.player.kills)
                   game.player.rank = game.player.kills;
            }

        }
    }
    public static void dPanelInfo(int x,int y, int shl)
    {
        Draw.a(14,x, y, 0x14,(byte)0,shl+1);
        for(int i=0;i<gameTemp.length;i++)
            if(gameTemp[i]>=0)
            {
                if(i<2)
                {
                // The charge count drawn under the icon comes from chareNum through getMedY.
                int no = getMedY(i);
                dSlot(x+22*i+2,y+7, gameTemp[i],shl+2,false);
                dString(no,x+22*i+2+6,y+7+12,shl + 5,20,true);
                }else
                {
                    dSlot(x+22*i+3, y+7,gameTemp[i],shl+2,false);
                    int cd = EnemyManager.COOLDOWN;
                    if(cd >0)
                        {
                        // cooldown overlay grows over the 18px slot
                        int ch=cd*18/150;
        Draw.a((byte)1,x+22*i+3, y+7+(18-ch)-1,16, ch,true,0x14,0x230000,shl+10);

                    }
                }

            }
    }
    /**
     * Returns 0 for any index other than the two potions.
     */
    static int getMedY(int i)
    {
        if(i==0||i==1)
        {
            return chareNum[i];
        }
        return 0;
    }

}
