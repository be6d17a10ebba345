/*
 * Runs a quest system from a static table where each row is one task and each column holds a
 * status, type, trigger or reward value. updateTasks walks every row on each call. It first lets
 * tryStartTask start or advance the row, then turns in accepted rows when the game state,
 * Game.phase and the player's nearness to an NPC match the row. progressTasks is the event side:
 * it counts escort, collect and kill events against a target and promotes rows once the target is
 * met. Finished rows pass control to the row named in column 23 through chainTask, and claimReward
 * and the two text builders read the same table to pay out rewards and describe progress.
 */
import java.util.Vector;

public class TaskManager {

   public static  final byte ACTION_NULL = 0;
   public static  final byte ACTION_1 = 1;
   public static  final byte ACTION_2 = 2;
   public static  final byte ACTION_3 = 3;
   public static  final byte ACTION_4 = 4;  
   public static  final byte ACTION_5 = 5;
   public static  final byte ACTION_6 = 6;  
   public static  final byte ACTION_7 = 7;  
   public static  final byte ACTION_8 = 8;  
   public static  final byte ACTION_9 = 9;
   
   public static  final byte ACTION_10 = 10; 
   public static  final byte ACTION_11 = 11;  
   public static  final byte ACTION_12 = 12; 
   public static  final byte ACTION_13 = 13; 
   public static  final byte ACTION_14 = 14; 
   public static  final byte ACTION_15 = 15; 
   public static  final byte ACTION_16 = 16;
   
   public static  final byte ACTION_17 = 17;
   public static  final byte ACTION_18 = 18;  
   public static  final byte ACTION_19 = 19; 
   public static  final byte ACTION_20 = 20; 
   public static  final byte ACTION_21 = 21; 
   public static  final byte ACTION_22 = 22; 
   public static  final byte ACTION_23 = 23;
   
   public static  final byte ACTION_24 = 24;
   public static  final byte ACTION_25 = 25;  
   public static  final byte ACTION_26 = 26; 

    /**
     * Holds Integer row indices of tasks whose status is 2 or 3. It is filled by
     * rebuildPendingTasks and does not follow later status changes on its own.
     */
    Vector pendingTaskIndices = new Vector();

    public void rebuildPendingTasks()
    {
        // A new Vector replaces the old one, so indices from an earlier call are dropped rather
        // than added twice.
        this.pendingTaskIndices = new Vector();

        for(int i = 0; i < tasks.length; i++)
        if((tasks[i][0] == 2) || (tasks[i][0] == 3))
        this.pendingTaskIndices.addElement(new Integer(i));
    }

    byte reserved[] = new byte[20];
    /**
     * Shared by all instances and by the static isInRange, so it must be set by constructing a
     * TaskManager before any NPC check runs.
     */
    public static Game game;
    public static  final byte COLUMN_COUNT = 47;
    /**
     * Values for column 1, which choose the branch that progressTasks and updateTasks take for a
     * row. ESCORT has no turn-in branch in updateTasks because progressTasks completes it
     * directly, and FIND has a branch in neither method.
     */
    public static  final byte TASK_TALK = 0;
    public static  final byte TASK_COLLECT = 1;
    public static  final byte TASK_KILL = 2;
    public static  final byte TASK_FIND = 3;
    public static  final byte TASK_ESCORT = 4;
    public static  final byte TASK_DELIVER = 5;
    /**
     * Values for column 0. In the literal table row 0 starts at 2 and the rest start at 0.
     * chainTask moves a follow-on row to 2 or straight to 3, progressTasks moves counted rows from
     * 2 to 3, and completion sets 4.
     */
    public static  final byte STATE_IDLE = 0;
    public static  final byte STATE_WAITING = 1;
    public static  final byte STATE_ACTIVE = 2;
    public static  final byte STATE_ACCEPTED = 3;
    public static  final byte STATE_DONE = 4;
    //[0]状态 [1]类型 [18]经验 [19]金钱 [20]物品 [21]物品数量 [23]后续任务 [25]阶段
    static short tasks[][] = {
      {2, TASK_ESCORT, 0, 0, 1, 0, 0, 0, 0, 10, 17, 1, 0, 0, 0, 0, 15, 10, 100, 0, 0, 3, 0, 1, 1, 0, 17},
      {0, TASK_TALK, 0, 0, 10, 0, 0, 0, 0, 0, 10, 2, 0, 0, 0, 0, 15, 0, 110, 0, 0, 3, 0, 2, 1, 0, 17},
      {0, TASK_TALK, 0, 4, 11, 0, 0, 0, 4, 0, 11, 2, 0, 0, 0, 0, 15, 0, 120, 0, 0, 3, 0, 3, 1, 0, 17},
      {0, TASK_DELIVER, 0, 4, 11, 0, 0, 0, 4, 15, 12, 2, 0, 0, 0, 0, 15, 0, 130, 0, 0, 3, 0, 4, 1, 0, 17},
      {0, TASK_TALK, 0, 0, 10, 0, 0, 0, 0, 0, 13, 2, 0, 0, 0, 0, 15, 0, 140, 0, 0, 3, 0, 5, 1, 0, 17},
      {0, TASK_TALK, 0, 4, 17, 0, 0, 0, 4, 0, 17, 2, 0, 0, 0, 0, 15, 0, 160, 0, 0, 3, 0, 7, 1, 0, 17},
      {0, TASK_DELIVER, 0, 4, 17, 0, 0, 0, 4, 5, 18, 2, 0, 0, 0, 0, 15, 0, 170, 0, 0, 3, 0, 8, 1, 0, 17},
    };
    /**
     * Row n gives the name, description and reward text for task row n. The reward text is only
     * for display, because claimReward pays from the numeric columns.
     */
    public static final   String[][] taskTexts = {
  {"英雄救美", "去老君观教训恶鬼救回村长的女儿。", "经验100"},
  //{任务名, 任务描述, 任务奖励}
   {"世事难料", "返回桃源村，告诉村长所发生的一切。", "经验110"},
   {"询问村民", "向村民打听下，说不定会有所收获。", "经验120" },
   {"寻找救兵", "去花果山找齐天大圣帮忙。", "经验130"},
   {"大事不妙", "事情发展始料未及，回村找村长想办法。", "经验140"},
   {"报仇", "去乱葬岗为寻找蚩尤报仇", "经验150"},
   {"走为上策", "返回桃源村想办法。", "经验160"},
   {"第三只眼", "去灌江口找二郎神询问轩辕剑的下落。", "经验170"},
   {"消灭蚩尤", "最后的决战，打败蚩尤。", "经验180"},
 };

   public  static byte currentPhase;
   public static short flags[][] = new short[5][COLUMN_COUNT ];



  public static int counter;

    /**
     * Because the field is static, the last TaskManager built decides which Game every instance
     * uses.
     */
    public TaskManager(Game game0)
    {
       TaskManager.game = game0;
    }


    /**
     * Returns false when there is no NPC array or no NPC at id. Otherwise it returns
     * GameUtil.collidesFacing for the player and that NPC's position with the sizes 20 and 40. An
     * id outside the array throws.
     */
    public static boolean isInRange(int id) {
        boolean isin = true;

        if (game.npcs == null) {
            return false;
        }
        if (game.npcs[ id] == null) {
            return false;
        }


            if (GameUtil.collidesFacing(Game.player,
                    game.npcs[ id].posX, game.npcs[ id].posY,
                    20, 40)) {
                return isin;
            }

        return false;
    }

    /**
     * Column 25 is a stage counter: 0 not started, 1 started and waiting for its start effect, 2
     * and 3 toggled by the repeatable dialog in updateTasks, 4 just finished, 5 after play
     * resumes.
     */
    public void tryStartTask( int taskId) {
        // Finished rows are left alone, so their stage is never touched here again.
        if (tasks[taskId][0] == 4) {
            return;
        }

     // This runs before the status test, so a row that chainTask set to stage 1 with status 2 or 3
     // still shows effect 13. It does so once, on the first call made in the play state, and then
     // moves to stage 2.
     if (tasks[taskId][25] == 1) {
         if (GameCanvas.currentState == GameCanvas.STATE_GAME) {
             game.spawnEffect(  0,  0, (byte) 13, 0,  taskId, 3);
             tasks[taskId][25] = 2;

                }

        }

     // Only status 1 rows can be started here. A start needs the dialog state, Game.phase equal to
     // column 2, and the player near the NPC in column 3.
     if (tasks[taskId][0] != 1) {
         return;
     }
    if (GameCanvas.currentState== GameCanvas.STATE_DIALOG) {
            if (Game.phase == tasks[taskId][2]
                    && isInRange(tasks[taskId][3])) {
              // Stage 0 blocks a second start. The start sets status 2, passes column 4 to
              // resetState and sets stage 1, which the block above turns into stage 2 on a later
              // play-state call.
              if( tasks[taskId][25]  == 0   )
                
                   {
                setStatus( taskId, STATE_ACTIVE);
                game.resetState(tasks[taskId][4]);
                tasks[taskId][25] = 1;
            }}
        }
    }

    /**
     * Each argument becomes column n of the new row after a cast to short, so values outside the
     * short range wrap. The new row gets index tasks.length and existing rows keep theirs.
     * taskTexts is not extended, so the text methods need a matching entry before they are used
     * for that row.
     */
    public void defineTask(
            int col0, int col1, int col2, int col3, int col4, int col5, int col6, int col7, int col8,
            int col9, int col10, int col11, int col12, int col13, int col14, int col15, int col16, int col17,
            int col18, int col19, int col20, int col21, int col22, int col23, int col24, int col25,
            int col26) {
        // Adds the task as a new last row of the table.
        short[][] grown = new short[tasks.length + 1][];
        System.arraycopy(tasks, 0, grown, 0, tasks.length);
        grown[tasks.length] = new short[] {
                (short) col0, (short) col1, (short) col2, (short) col3, (short) col4, (short) col5, (short) col6,
                (short) col7, (short) col8, (short) col9, (short) col10, (short) col11, (short) col12, (short) col13,
                (short) col14, (short) col15, (short) col16, (short) col17, (short) col18, (short) col19, (short) col20,
                (short) col21, (short) col22, (short) col23, (short) col24, (short) col25, (short) col26};
        tasks = grown;
}
      /**
   * 恢复任务系统状态,恢复为新游戏自动产生的状态
   */
  public static void  resetTaskTable() {
      // Fresh arrays are built instead of clearing the old rows, so counts, stages and statuses
      // all return to the literal values and rows added by defineTask are dropped.
      // pendingTaskIndices is left as it was.
      tasks = new short[][] {

      {2, TASK_ESCORT, 0, 0, 1, 0, 0, 0, 0, 10, 17, 1, 0, 0, 0, 0, 15, 10, 100, 0, 0, 3, 0, 1, 1, 0, 17},
      {0, TASK_TALK, 0, 0, 10, 0, 0, 0, 0, 0, 10, 2, 0, 0, 0, 0, 15, 0, 110, 0, 0, 3, 0, 2, 1, 0, 17},
      {0, TASK_TALK, 0, 4, 11, 0, 0, 0, 4, 0, 11, 2, 0, 0, 0, 0, 15, 0, 120, 0, 0, 3, 0, 3, 1, 0, 17},
      {0, TASK_DELIVER, 0, 4, 11, 0, 0, 0, 4, 15, 12, 2, 0, 0, 0, 0, 15, 0, 130, 0, 0, 3, 0, 4, 1, 0, 17},
      {0, TASK_TALK, 0, 0, 10, 0, 0, 0, 0, 0, 13, 2, 0, 0, 0, 0, 15, 0, 140, 0, 0, 3, 0, 5, 1, 0, 17},
      {0, TASK_TALK, 0, 4, 17, 0, 0, 0, 4, 0, 17, 2, 0, 0, 0, 0, 15, 0, 160, 0, 0, 3, 0, 7, 1, 0, 17},
      {0, TASK_DELIVER, 0, 4, 17, 0, 0, 0, 4, 5, 18, 2, 0, 0, 0, 0, 15, 0, 170, 0, 0, 3, 0, 8, 1, 0, 17},
}  ;

  }


  /**
   * Rows are visited in index order. If chainTask activates a follow-on row with a higher index
   * during this pass, that row is reached later in the same call and can already advance.
   */
  public void updateTasks() {
    for (int i = 0; i < tasks.length; i++) {
      tryStartTask(i);
      // Idle rows are skipped, but only after tryStartTask has had the chance to start them.
      if (tasks[i][0] == 0 || tasks[i][0] == 4) {
        continue;
      }
      // Stage 4 lasts through the completing dialog and becomes 5 once the play state returns.
      if (tasks[i][25]   == 4
              && GameCanvas.currentState== GameCanvas.STATE_GAME) {
          tasks[i][25] =5;
      }


      // At stage 2, talking to the NPC in column 8 while Game.phase equals column 9 passes column
      // 26 to resetState and sets stage 3. The next block returns the row to 2 in the play state,
      // so the same dialog can run again on a later visit.
      if (GameCanvas.currentState == GameCanvas.STATE_DIALOG)
          if (Game.phase == tasks[i][9])
              if (isInRange(tasks[i][8])) {
                  
                    if( tasks[i][25]  == 2)
                  
                   {
                  game.resetState(tasks[i][26]);
                  tasks[i][25]=3;
              }}
      if (  GameCanvas.currentState == GameCanvas.STATE_GAME
              && ( tasks[i][25]   == 3))
          {
              tasks[i][25]=2; 
          }


      // Only accepted rows, status 3, are turned in here. Status 2 rows wait for progressTasks or
      // chainTask to raise them.
      switch (tasks[i][0]) {
        case STATE_ACCEPTED:
          switch (tasks[i][1]) {
            // Collect and kill rows need the count in column 12 to reach the target in column 11,
            // plus the dialog state, the phase in column 9 and the NPC in column 8. Completion
            // then passes column 10 to resetState, shows effect 31, sets stage 4 and chains to
            // column 23.
            case TASK_COLLECT:
              if (tasks[i][12] >=
                      tasks[i][11] &&
                      GameCanvas.currentState
                      == GameCanvas.STATE_DIALOG) {
                if (Game.phase ==
                        tasks[i][9]) {
                  if (isInRange(tasks[i][8]) ) {
                    setStatus(i, STATE_DONE);
                    game.resetState(tasks[i][10]);
                    game.spawnEffect(0, 0,(byte) 31,  0, i, 0);
                     tasks[i][25]=4;
                    this.chainTask(i, tasks[i][23]);
                  }
                }
              }
              break;
            case TASK_KILL:
              if (tasks[i][12] >=
                      tasks[i][11] &&
                      GameCanvas.currentState
                      == GameCanvas.STATE_DIALOG) {
                if (Game.phase ==
                        tasks[i][9]) {
                  if (isInRange(tasks[i][8]) ) {
                    setStatus(i, STATE_DONE);
                    game.resetState(tasks[i][10]);
                    game.spawnEffect(0, 0,(byte) 31,  0, i, 0);
                     tasks[i][25]=4;
                    this.chainTask(i, tasks[i][23]);
                  }
                }
              }
              break;
            // Talk rows finish on a dialog near the column 8 NPC alone, with no phase test.
            case TASK_TALK:
              if (GameCanvas.currentState
                      == GameCanvas.STATE_DIALOG) {
                if (isInRange(tasks[i][8])) {
                  setStatus(i, STATE_DONE);
                  game.resetState(tasks[i][10]);
                  game.spawnEffect(0, 0,(byte) 31, 0, i, 0);
                    tasks[i][25]=4;
                  this.chainTask(i, tasks[i][23]);
                }
              }
              break;
            // Deliver rows finish as soon as the play state and the phase in column 9 match, with
            // no NPC check and no effect 31.
            case TASK_DELIVER:
              if (GameCanvas.currentState
                      == GameCanvas.STATE_GAME) {
                if (Game.phase ==
                        tasks[i][9]) {
                  setStatus(i,
                      STATE_DONE);
                  game.resetState(tasks[i][10]);
                    tasks[i][25]=4;
                  this.chainTask(i, tasks[i][23]);
                }
              }
              break;
          }
          break;

      }
    }
  }
  
   //通知已完成一个任务
  public Vector claimReward(int id, boolean flag) {//获得
    // Builds the message lines for finishing row id. When flag is false it only lists the rewards;
    // when true it also applies them. A zero in column 18, 19 or 20 means no reward of that kind,
    // so row 0 yields 任务完成 and 得到经验100, and item id 0 can never be handed out.
    Vector result = null;
    result = new Vector();
    result.addElement("任务完成");
    
   
    if (tasks[id][18] != 0) {//exp
      if (flag) {
      // Experience is added to soulExp before addExperience runs, so addExperience sees the
      // new total.
      Game.player.soulExp      += tasks[id][18]; //经验值
      Game.player.addExperience(Game.player);
       
      }
      result.addElement("得到经验" + tasks[id][18]);
    }
    if (tasks[id][19] != 0) {//金钱
        if (flag) {
        // Money from column 19 is added to Game.bonusPoints.
        Game.bonusPoints += tasks[id][19];
      }
      result.addElement("得到金钱" + tasks[id][19]);
    }
    //mission Item
    if (tasks[id][20] != 0) {
    		if(flag){
    		// The item from column 20, with the amount from column 21, goes to the bag at the
    		// index returned by Inventory.countUsed. Both values are cast to byte, so values above
    		// 127 wrap.
    		Inventory.markSlot(Inventory.countUsed(Inventory.bagSlots),Inventory.bagSlots,(byte)
    				tasks[id][20],(byte) tasks[id][21]);}
    		
        result.addElement("得到物品" + Inventory.itemNames[tasks[id][20]]);
    }

    return result;
  }


  /**
   * Reports one event, value i, to every active row. A row counts it only when column 16 equals i
   * and Game.phase equals column 9. j and k are used only as the position of the floating text for
   * kill rows.
   */
  public void progressTasks(int i, int j, int k) {
    for (int id = 0; id < tasks.length; id++) {
        
      // Rows in any other status ignore events, so a row this method moves to status 3 stops
      // counting and its target effect fires once.
      if (tasks[id][0] != STATE_ACTIVE) {
        continue;
      }
      switch (tasks[id][1]) {
        case TASK_ESCORT: //escort
            if (Game.phase ==
                    tasks[id][9]
                    && tasks[id][16]
                    == i) {
              tasks[id][12]++;
            }
          // Escort rows finish here instead of in updateTasks. For row 0 (phase 10, event 15,
          // target 1), progressTasks(15, …) during phase 10 raises the count to 1 and finishes the
          // row. chainTask(0, 1) then makes row 1 active at stage 2 and, since it is a talk row,
          // accepted.
          if (tasks[id][12 ] >=
                  tasks[id][ 11]) {
            setStatus(id,  STATE_DONE);
            tasks[id][25]=4;
            this.chainTask(id, tasks[id][23]);
          }
          break;
        case TASK_COLLECT:
          // Counting stops at the target, so later events never push column 12 past column 11.
          if (tasks[id][12 ] <
                  tasks[id][ 11]) {
            if (Game.phase ==
                    tasks[id][9]
                    && tasks[id][16]
                    == i) {
              tasks[id][12]++;
            }

          }
          if (tasks[id][12 ] >=
                  tasks[id][ 11]) {
             // Reaching the target shows effect 13 and marks the row accepted; the turn-in then
             // happens in updateTasks.
             game.spawnEffect(  0,  0, (byte) 13, 0,  0, 4);
           
            setStatus(id, STATE_ACCEPTED);
          }
          break;
        case TASK_KILL:

          if (tasks[id][12 ] <
                  tasks[id][ 11]) {
            if (Game.phase ==
                    tasks[id][9]
                    && tasks[id][16]
                    == i) {
              // The floating text at (j, k) takes columns 13 and 14 as its two byte values.
              game.spawnFloatingText(j, k,
                  (byte) tasks[id][13],
                  (byte) tasks[id][14]);

              tasks[id][12]++;
            }
          }
          if (tasks[id][12 ] >=
                  tasks[id][ 11]) {
             game.spawnEffect(  0,  0, (byte) 13, 0,  0, 4);
           
            setStatus(id, STATE_ACCEPTED);
          }
          break;

      }

    }
  }

  //j为-1时没有后续任务
  public void chainTask(int id, int j) {
    // j must also be below tasks.length. Any other value, such as -1, leaves the table unchanged.
    // id is read only for its type.
    if (j != -1 && j < tasks.length) {
      setStatus(j, STATE_ACTIVE);
          // A successor of an escort row starts at stage 2 and so skips the start effect in
          // tryStartTask. Any other source gives stage 1, which shows the effect on the next
          // play-state update.
          switch( tasks[id][1]){
       case    TASK_ESCORT:
                tasks[j][25] = 2;
              break;
       default:
                tasks[j][25] = 1;
            break;
        } 
      // Talk and deliver successors have nothing to count, so they go straight to accepted and
      // updateTasks can turn them in.
      if (tasks[j][1] == TASK_TALK || tasks[j][1] == TASK_DELIVER) {
        tasks[j][0] = 3;
      }
    }
  }
  
  //设置任务状态
  public void setStatus(int id, short s) {
    // Writes only column 0. The byte constants callers pass widen to short, and an id outside the
    // table throws.
    tasks[id][0] = s;
  }
    /**
   * 获得未完成任务的详细情况
   * @return 相应任务的文字描述,其中包括已杀等描述
   */
  public static Vector getTaskDetail(int taskId,int detailWidth) {
    // taskId must be a row of both taskTexts and tasks.
    Vector taskRow = null;
    taskRow = new Vector();
    StringBuffer sb = new StringBuffer();
    String s;
    int rows=0;
    String taskString = taskTexts[taskId][1];
    taskRow.addElement("任务描述:");
    // Cuts the description into pieces of detailWidth characters; with width 6, the 16-character
    // text of row 0 becomes pieces of 6, 6 and 4. detailWidth must be at least 1, since a width of
    // 0 never shortens the text and the loop does not end. An empty description adds no lines.
    while (!taskString.equals("")) {
      if(taskString.length()>detailWidth){
      sb = new StringBuffer(taskString.substring( 0,detailWidth));
      taskString = taskString.substring(detailWidth);
      s = sb.toString();
      taskRow.addElement(s);
           }
    else{
    taskRow.addElement(taskString);
    taskString="";
           }
    }

    taskRow.addElement("任务完成情况:");
    String message="";
    // Only collect and kill rows show a count, column 12 over column 11, such as 1/2; every other
    // type shows 未完成.
    if (tasks[taskId][1] == TaskManager.TASK_COLLECT) {
    message = "已消灭: " +
              tasks[taskId][12] +
              "/" +
              tasks[taskId][11];
    } else if (tasks[taskId][1] == TaskManager.TASK_KILL) {
        message = "已获得: " +
                  tasks[taskId][12] +
                  "/" +
                 tasks[taskId][11];
    } else {
            message = "未完成";
    }
            taskRow.addElement(message );

    return taskRow;
  }

  /**
   * Builds the same kind of line list as getTaskDetail, but wraps the reward text from column 2 of
   * taskTexts instead of the description.
   */
  public static Vector getTaskSummary(int taskId, int detailWidth) {
            Vector taskRow = null;
            taskRow = new Vector();
            StringBuffer sb = new StringBuffer();
            String s;
            int rows = 0;
            String taskName=taskTexts[taskId][0];
            String taskDetail=taskTexts[taskId][1];
           String taskString = taskTexts[taskId][2];
            taskRow.addElement("任务奖励:");
    while (!taskString.equals("")) {
      if(taskString.length()>detailWidth){
      sb = new StringBuffer(taskString.substring( 0,detailWidth));
      taskString = taskString.substring(detailWidth);
      s = sb.toString();
      taskRow.addElement(s);
           }
    else{
    taskRow.addElement(taskString);
    taskString="";
           }
    }
            taskRow.addElement("任务完成情况:");
            String message;
            if (tasks[taskId][1] == TaskManager.TASK_COLLECT) {
                message = "已消灭: " +
                                  tasks[taskId][12] +
                                  "/" +
                                  tasks[taskId][11];
            } else if (tasks[taskId][1] == TaskManager.TASK_KILL) {
                 message = "已获得: " +
                                  tasks[taskId][12] +
                                  "/" +
                                  tasks[taskId][ 11];
            } else {
            // The fallback line adds rows, which stays 0, and the status from column 0. A row with
            // status 2 therefore reads 未完成0, three spaces, 2, then four spaces.
            message = "未完成"+rows+"   "+tasks[taskId][0]+"    ";
                            }
            taskRow.addElement(message );

    return taskRow;
  }

   //返回第一个未完成的任务
   public int firstUnfinishedTask() {
    // Returns 0 when row 0 is unfinished, and also when every row is done or the table is empty. A
    // result of 0 alone does not show that an open task exists.
    int id = 0;

    for (int i = 0; i < tasks.length; i++) {

      if (tasks[i][0] == STATE_DONE) {
        continue;
      }
      id = i;
      break;
    }
    return id;
  }
}
