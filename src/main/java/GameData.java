/*
 * Holds literal byte sequence tables and loads binary tables from classpath resources under /dat/.
 * The frameSeq* and motionSeq* arrays are fixed ragged byte tables, while loadAllTables fills the
 * static e*, b* and npc* field triplets by calling loadFile once per resource. loadFile parses a
 * three-section big-endian format with the readShorts, readShortArray and readByteArray helpers.
 * The read*Data methods are separate readers for simpler row-based formats. Every reader catches
 * its own exceptions, prints them and returns whatever it had built, so callers must cope with
 * null or partly filled results.
 */
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Extends ActionCodes. Every member shown is static except init and readFrameData3, so most of the
 * class is reached without an instance.
 */
public class GameData extends ActionCodes {

	/**
	 * Ragged rows: each row has two leading bytes followed by a run of varying length. In this
	 * table many runs step in doubled values such as 0,0,1,1,2,2,1,1.
	 */
	static byte[][] frameSeqA = {
			{ 21, 21, 3, 4, 5, 6, 7, 8 },
			{ 9,9, 0, 0,1,1,2,2,1,1},                 //children
			{ 6,  7,16,17,17,17,17},    //h_gun h_doublegun
			{ 7,9,18,18,18,18,19},
			{ 8,19,0,9,10,11,12,13,13,13,13,13,13,13,13},           //doublegun
			{17,9,0,9,10,10,10,10,},                  //rocket ngle snipegun
	    	
			{10,9,50,51,52,53,65,65,54,55,56,57,66,66,58,59,60,61,67,67,21,21,21,21,62,63,63,63,64,68,68,},
			{24,9,24,20,23,20,23,20,23,20},             //building
			{12,9,0,0,1,1,2,2,1,1,0,0,1,1,2,2,1,1,0,0,1,1,2,2,1,1,0,0,1,1,2,2,1,1,0,0,0,0,1,1,2,2,1,1,0,0,0,0,1,1,2,2,1,1,0,0,0,0,1,1,2,2,1,1,0,0,0,0,1,1,2,2,1,1,0,0,0,0,1,1,2,2,1,1,0,0,0,0,1,1,2,2,1,1,0,0},           //dog
			{13,13,20,23},                                                                                              //monster 4
			{11,9,0,0,1,1,2,2,1,1,0,0,1,1,2,2,1,1,0,0,1,1,2,2,1,1},                                              //wolf
			{20,9,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22},    //car
			{14,9,24,20,23,20,23,20,23,20 },                                                
			
			{58,9,0,0,1,1,2,2,1,1,0,0,1,1,2,2,1,1,0,0,1,1,2,2,1,1,0,0,1,1,2,2,1,1},                 //car_wolf
			{59,9,0,0,1,1,2,2,1,1,},
			{60,9,0,0,1,1,},
			{61,9,0,0,1,1,2,2,1,1,0,0,1,1,2,2,1,1,0,0,1,1,2,2,1,1,0,0,1,1,2,2,1,1,0,0,1,1,2,2,1,1,},
			{62,9,0,0,1,1,2,2,1,1,},
			{18,9,0,0,1,1,0,0,1,1,0,0,1,1,0,0,1,1,0,0,1,1,0,0,1,1,0,0,1,1,0,0,1,1,},
			
	};
	
	/**
	 * frameSeqB through frameSeqL share this layout and largely the same leading pairs, such as
	 * 24,10 and 46,42. The rows are not in the same order from table to table (B has 21,21 second
	 * and 63,63 third, while C has them the other way round), so a row's index alone does not line
	 * up across tables.
	 */
	static byte[][] frameSeqB = {
	    {9,21,0,0,1,1,},
	    {21,21,2,2,3,3,4,4,5,5,6,6,7,7,},             //child
	    {63,63,0,0,1,1,},                 
	    {24,10,13,13,13,13,},                         //room
	    {10,42,8,8,9,9,10,10,11,11,12,12,},
	    {17,42,14,15,15,15,15,15,},
	    {40,42,14,15,15,15},
	    {43,44,15,15,15,15,15,15,15,},
	    
	    {44,45,19,19,19,19,19,19,19,19,19,19,},    
	    
	    {45,46,15,15,15,19,19,19,19},
	    {46,42,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20,20},                 //car
	    {15,15,2,2},
	    {42,42,0,0,1,1},                            //object
	    {8,19,20,20,20,20},
	    {56,9,2,2},
	}; 
	
	/**
	 * Same leading pairs as frameSeqB except that 12,42 appears here, with shorter runs for most
	 * rows.
	 */
	static byte[][] frameSeqC = {
		{9,21,0,0,1,1,},
		{63,63,0,0,1,1,},
		{21,21,5,5,4,4,3,3,2,2},                        //child
		{24,10,6,7,7,7,7,7},                            //room
		{10,42,6,6,7,7,8,8,9,9},                      
		{12,42,6,6,7,7,8,8,9,9},
		{17,42,13,13,13,13,13,13,},
		{40,42,13,13,13,13},
		{43,44,14,14,14,14,14,14,14},
    
	    {44,45,15,15,15,15,15,15,15,15,15,15,},    
	    {45,46,14,14,14,14,15,15,15},
	    {46,42,19,19,19,19,19,19,19,19,19,19,19,19,19,19,19,19,19,19,19,19},                //car
	    {15,15,2,2},
	    {42,42,0,0,1,1},                             //object
	    {8,19,19,19,19,19},
	    {56,9,2,2},
	};

	static byte[][] frameSeqD = {
		{9,21,0,0,1,0,0,1,},
		{21,21,2,2,3,3,},                            //child
		{63,63,0,0,1,1,},                            //child_dog
		{24,10,11,11,12,12,},                        //room
		{10,21,4,4,5,5,6,6,},
		{17,42,7,7,8,8,},
		{40,42,7,7,8,8},
		{43,44,8,8,8,8,8,8,8,},
    	
	    {44,45,9,9,9,9,9,9,9,9,9,9,},    
		
	    {45,46,9,9,9,9,9,9,9,},
	    {46,42,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,},           //car
	    {15,15,2,2},
	    {42,42,0,0,1,1},                             //object
	    {8,19,10,10,10,10},
	    {56,9,2,2},
		
	};
	/**
	 * Several runs here step by one value per entry (13,14,15) instead of in doubled steps.
	 */
	static byte[][] frameSeqE = {
		{9,21,13,14,15,},                             //child  normal
		{21,21,13,14,15,},                            //child_old
		{63,63,13,14,15,},                            //child_up
		{24,10,7,7,8,8,},                             //room
		
		{10,21,8,8,9,10,11,12,},
		{12,42,0,1,1,1,2,2,3,3,},                      //tree
		{17,42,4,4,5,5,},
		{40,42,4,4,5,5},
		{43,44,4,4,4,4,4,4,4,},
    
	    {44,45,5,5,5,5,5,5,5,5,5,5,},    
		
	    {45,46,5,5,5,5,5,5,5,},
	    {46,42,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,6,},                   //car
	    {15,15,4,4},
	    {42,42,13,14,15},                           //object
	    {8,19,6,6,6,6},
	    {56,9,2,2},
	};

	static byte[][] frameSeqF = {
		{9,21,11,11,12,12,},                     //child
		{21,21,0,0,1,1,2,2,3,3,},                //child_gun      
		{63,63,11,11,12,12,},                    //child_dog
		{24,10,8,8,8,8,},                        //room
		{10,42,6,6,5,5,7,7,8,8,},    
		{17,42,13,14,15,15,15,15,},
		{40,42,13,14,15,15},
		{43,44,15,15,15,15,15,15,15},
		
	    {44,45,4,4,4,4,4,4,4,4,4,4,},    
    
	    {45,46,13,9,10,10,10,10,10,},
		{46,42,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,10,}, //car
	    {15,15,0,0},
	    {42,42,11,11,12,12},                     //object
	    {8,19,10,10,10,10},
	    {56,9,0,0},
	};

	static byte[][] frameSeqG = {
		{9,21,3,4,5,},                                    //child
		{63,63,3,4,5,},                                   //child_dog
		{21,21,6,6,7,7,},                                 //child_sniper                 
		{24,10,6,7,7,7,7,7,},                             //room
		{10,42,8,9,10,11,12,},
		{17,42,0,0,1,1,2,2,},
		{40,42,1,1,1,1},
		{43,44, 2,2,2,2,2,2,2},
    
	    {44,45, 2,2,2,2,2,2,2,2,2,2,},    
    
	    {45,46, 2,2,2,2,2,2,2},
	    {46,42, 0,0,0,0,1,1,1,1,2,2,2,2,2,2,2,2,2,2,2,2},   //car
	    {15,15, 2,2},
	    {42,42, 3,3,4,4},                                    //object
	    {8,19, 2,2,2,2},
	    {56,9,3,4},
	};

	/**
	 * The 12,19 row here pairs a different second leading byte with 12 than the 12,42 rows in the
	 * C, E, J and L tables do.
	 */
	static byte[][] frameSeqH = {
	    {9,21,0,0,6,6,7,7},
	    {63,63,0,0,6,6,7,7},                             //child_dog
	    {21,21,0,0,6,6,7,7},		
	    {24,10,0,1,2,3,4},                                 //room
	    {10,42,8,8,9,9,},
	    {12,19,0,0,1,1,2,2,3,3,4,4,8,8,9,9},             //tree
	    {17,42,0,0,0,0,0,0,},
	    {40,42,0,0,0,0},
	    {43,44, 0,0,0,0,0,0,0},
    
	    {44,45, 5,5,5,5,5,5,5,5,5,5,},    
	    {45,46, 5,5,5,5,5,5,5,},
	    {46,42, 5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5,5},
	    {15,15, 7,7},
	    {42,42, 0,0,6,6},                                    //object
	    {8,19, 5,5,5,5},
	    {56,9,0,0},
	};

	static byte[][] frameSeqI = {
	    {9,21,0,0,1,1,2,2,},                                       //child
	    {63,63,0,0,1,1,2,2,},                                      //child_dog
	    {21,21,0,0,1,1,2,2,},                                      //child_sniper
			
		{24,10,3,4,5,6,7,8,9},                                     //room
	    {10,42,0,0,1,1},                                
	    {17,42,10,10,11,11,12,12,},
	    {40,42,12,12,13,13},
	    {43,44,11,11,11,11,11,11,11,},
	    
	    {44,45,12,12,12,12,12,12,12,},
	    {45,46,13,13,13,13,13,13,13,},
		{46,42,13,13,13,13,13,13,13,13,13,13,13,13,13,13,13,13,13,13,13,13,},    //car
		{15,15,2,2},
		{42,42,0,0,1,1,},                                           //object
		{8,19,13,13,13,13},
		{56,9,2,2},                          
	};

	static byte[][] frameSeqJ = {
		{9,21,0,0,1,1,},
		{63,63,0,0,1,1,},
		{21,21,2,2,4,4,5,5,6,6,7,7},              //child
	    {24,10,18,18,19,19,},
	    {10,42,20,21,22,23,24,24,},               //room
	    {12,42,18,19,20,21,22,25,26,27,28,29,30},
	    {17,42,8,8,9,9,10,10,11,11,},
	    {40,42,10,10,10,10},
	    {43,44,13,13,13,14,14,14,14},
    
	    {44,45,14,14,14,14,15,15,15,15,15,15,},    
    		
	    {45,46,15,15,15,17,17,17,17,},
	    {46,42,17,17,17,17,17,17,17,17,17,17,},   //car
	    {15,15,1,1},
	    {42,42,0,0,1,1},                         //object
	    {8,19,17,17,17,17},
	    {56,9,2,2},                          
	};

	/**
	 * Only this frameSeq table has a row led by 66,66.
	 */
	static byte[][] frameSeqK = {
		{9,21,0,0,1,1,},                                       //child
		{63,63,0,0,1,1,},	 	                                   //child_dog
		{21,21,2,3,4,5,6,7},                                   //child_sniper
	    {24,10,14,14,14,15,15,15},
	    {10,42,16,16,17,17,18,18,19,19,20,20},     //room
	    {66,66,16,16,17,17,18,18,19,19,20,20,0,0,1,1,0,0,1,1,0,0,1,1,},
	    {17,42,1,1,21,21,22,22,},  
	    {40,42,22,22,22,22},
	    {43,44, 22,22,22,23,23,23,23},
    
	    {44,45, 23,23,23,23,24,24,24,24,24,24,},    
	    {45,46, 25,25,25,26,26,26,26,},
	    {46,42, 26,26,26,26,26,26,26,26,26,26,26,26,26,26,26,26,26,26,26,26,},  
	    {15,15, 2,2},
	    {42,42,0,0,1,1},                             //object
	    {8,19, 26,26,26,26},
	    {56,9,2,2},
	};

	static byte[][] frameSeqL = {{9,21,0,0,1,1,},
		                         {63,63,0,0,1,1,},
		                         {21,21,2,2,3,3,4,4,5,5,6,6},   //child
	                             {24,10,0,0,0,7,7,7},
		                         {10,42,8,8,9,9,},              //room
		
	                             {12,42,0,0,10,10,10,10,10,10,10,10,10,10,10,11,12,13,14,10,15,},  //tree
	                             {17,42,16,16,16,17,17,17,},                  
	                             {40,42,17,17,17,17},	
	                             
	                             {43,44,18,18,18,21,21,21,21},	                             
	                             {44,45,21,21,21,21,21,21,21,21,21,21,}, 
	                             {45,46,22,22,23,23,23,24,24,},
	                             {46,42,19,19,19,19,19,19,19,19,20,20,20,20,20,20,20,20,20,20,20,20,},   //car
	                             {15,15,2,2},
	                             {42,42,0,0,1,1},             //object
	                             {8,19,20,20,20,20},
	                             {56,9,2,2},
	                             };

	/**
	 * The motionSeq tables use the same two-leading-byte layout. The run lengths for a given
	 * leading pair vary widely between tables, so nothing can assume a fixed row length.
	 */
	static byte[][] motionSeqA = {
	    {9,9,0,0,0,0,0,0,0,0,20,20,20,20,21,21,21,21,22,22,22,22,},        //mouse
	    {63,63,0,0,0,0,0,0,0,0,20,20,20,20,21,21,21,21,22,22,22,22,},      //child_dog
		{24,10,0,0,1,1,2,2},                                                //room
	    {10,9,22,22,23,23,24,24,25,25,26,26,26,34,34,33,33,31,31,32,32,27,27,28,28,28,28,29,29,29,29,30,30,30,30,},                //hand_sniper
	    {12,9,0,2,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,3,4,4,5,5,6,6,7,7,8,8,9,9,10,10,11,11,},   //h_gun
	    {13,9,18,12,12,13,13,14,14,15,15,16,16,17,17,18,18,18,18,18,18,18,18,18,18,18,18,19,19,18,18,},     //h_doublegun
		{17,45,16,17,18},                                                    //dog
	    {8,19,16,17,18,19,20,21}, 
		{35,19,21,21},
		{45,9,0,0,1,1,2,2,},
		{43,9,0,0,0,0,0,0,0,},
		
	};

	static byte[][] motionSeqB = {
		{9,9,0,1,2,3,4,4,5,6,7,8,},                         //child
		{21,9,0,1,2,3,4,4,5,6,7,8,},                        //child_doggun
		{63,63,0,1,2,3,4,4,5,6,7,8,},                       //child_dog	
		{43,9,0,0,1,1,2,2,2,},

		{10,9,9,10,11,12,12,12,12,13,14,15,16,13,14,15,16,13,14,15,16,13,14,15,16,13,14,15,16,13,14,15,16,13,14,15,16,13,14,15,16,13,14,15,16,13,14,15,16,13,14,15,16,},   //hand ANGLE_90
	    {12,9,19,19,20,20,21,21,22,22,23,23,},                         //h_sniper   
	    {13,9,19,19,20,20,20,20,24,24,21,21,22,22,22,22,22,22,22,22,22,22,22,22,22,22,22,},  //h_gun
		{14,9,16,17,18,18,17,16},
		{8,19,0,0,1,1,2,2},
		{17,45,1,2,0},	
		{45,9,0,0,1,1,2,2},
	};

	static byte[][] motionSeqC = {
	    {9,21,0,0,1,1,2,2},
	    {63,63,0,0,1,1,2,2},
	    {21,21,0,0,1,1,2,2},
	    {42,42,0,0,1,1,2,2},
	    {24,10,0,0,1,1,2,2},
		{10,42,3,4,5,6,7,8,6,7,8,6,7,8,6,7,8,6,7,9,10,11,12,10,11,12,10,11,12,10,13,},  //hand  down
		{13,42,0,1,14,15,16,17,18,19,20,16,17,18,19,20,16,17,18,19},
		{11,42,21,22,23,24,25,26,27,28,29,30,31,32,33,34},
        {12,42,35,36,37,38,39,40,41,42,43,44,40,41,42,43,44,45,46,47,48,},                //h_gun
		{17,42,1,2,0,0,0,0},
		{43,44,0,0,1,1,2,2},                      //mouse
		{8,19,0,0,1,1,2,2},
	    {45,9,0,0,1,1,2,2},
	    {43,9,0,0,1,1,2,2,2},
	    {40,42,0,0,1,1},	
	    {44,45,0,0,1,1,2,2,0,0,1,1},    
	    {45,46,0,0,1,1,2,2,2},
	    {46,42,0,0,1,1,2,2,0,0,1,1,2,2,0,0,1,1,2,2,0,0},
	    {15,15, 2,2},
	    {42,42,0,0,1,1},                                        //object
	    {56,9,2,2},
		
	};

	static byte[][] motionSeqD = {
		{9,9,6,6,7,7,8,8,9,9},                         //child
		{63,63,6,6,7,7,8,8,9,9},                        //child_dog	
	    {10,9,33,33,34,34,34,34,35,35,35,35,36,36,37,37,38,38,39,39,40,40,41,41,42,42},  //hand_sword
	    {12,9,20,20,21,21,22,22,23,23,24,24,25,25},           //h_sword
	    {13,9,26,27,28,29,30,30,30,30,30,30,30,30,31,31,32,32,32,32,32,32,32},
		{17,45,0,1,2,3,4,5},
		{8,19,6,6,7,7,8,8},
		{45,9,5,5,6,6,7,7},
		{43,9,6,6,7,7,8,8,9},                        //mouse
	};


	static byte[][] motionSeqE = {
		{9,21,0,0,1,1,2,2,0,0,1,1,2,2},
		{10,42,19,20,21,22,23,25,24,24,25,26,25,24,25,26,26,25,24,24,25,26,26,27,28,28,28,28,28,28,28,28},                  //drop
		{24,10,19,19,20,20,20,20},	
	    {63,63,0,0,1,1,2,2},	 
	    {12,42,9,10,11,13,13,13,12,14,15,15,15,15,15,15,16,17,18},
	    {13,42,30,30,31,31,31,31,31,31,31,31,31,30,29,29,29,29,29,29,29,29,29,29,29},
	    {11,9,0,0,0,0,1,1,1,1,2,2,2,2},  
	    {40,42,0, 0,1,1,2,2},
	    {17,42,0,0,0,1,1,1},
	    {45,9,0,0,1,1,2,2,},
	    {8,19,0,0,1,1,2,2,},
		{21,21,3,3,4,4,5,5,6,6,7,7,8,8},
		{43,44,0,0,1,1,2,2,2},                              //mouse
	    {44,45,0,0,0,0,0,1,1,1,1,1},    
	    {45,46,0,0,1,1,2,2,2},
	    {46,42,0,0,0,0,1,1,1,1,2,2,2,2,0,0,0,1,1,1,2,2},
	    {15,15, 2,2},
	    {42,42,0,0,1,1},                                     //object
	    {56,9,2,2},
	};
	
	/**
	 * The leading pairs here differ most from the other tables, for example 6,7 and 7,7, and rows
	 * led by 51 through 56.
	 */
	static byte[][] motionSeqF = {
		{9,9,30,30,30,30,31,31,31,31,},                                          //child
		{21,21,35,36,37,38,39,},                                                 //child_gun  
		{10,9,55,56,57,58,},                                                     //child_drop
		{12,51,59,59,60,60,61,61,62,62,},                                        //tree
		{13,51,59,59,60,60,61,61,62,62,},
	    {11,51,59,59,60,60,61,61,62,62,},  
		{20,51,59,59,60,60,61,61,62,62,},
		{6,7,40,41,42,43,44,45,},                                                //room
		{7,7,44,45},
		{25,7,46,47,48,46,47,48},
		{31,31,35,36,37,38,39},		
		{32,9,55,56,57,58},
		{18,9,30,30,31,30,30,31},
		{8,19,49,50,51},
		{17,9,49,49,49,},
		{15,15,44,45},
		{51,9,30,30,30,31,31,31,0,1,2,3,5,3,5},
		{52,9,6,4,8,9},
		{53,53,65,66,67},
	    {54,9,26,27,28,29},
	    {55,9,7,10,11,12,13,14,15,16,15,16,15,16,15,16},                    //siren
	    {56,9,17,18,19,20,21,22,23,24,25,24,25,24,25,24,25,},
	};
	
	
	static short[][] spareShortPairsA;
	static short[]   spareShortsA;
	static byte[]    spareBytesA;
	
	static short[][] spareShortPairsB;
	static short[]   spareShortsB;
	static byte[]    spareBytesB;
	
	static byte[][]spareTableA ;
	static byte[][] spareTableB ;
	
	/**
	 * Does nothing; the static tables are set up by loadAllTables instead.
	 */
	public void init(){
		// nothing to set up
	}
	
	/**
	 * Must run before any e*, b* or npc* field is read, since they start out null. Each block
	 * unpacks loadFile's three slots: 0 is the short table, 1 the short row table, 2 the byte
	 * table.
	 */
	public static void loadAllTables() {

		// The casts cannot fail, because loadFile fills its slots with these exact types or leaves
		// them null. A null slot is stored as null.
		Object args[] = loadFile("e0.dat");
		e0Shorts = (short[]) args[0];
		e0Pairs = (short[][]) args[1];
		e0Bytes = (byte[]) args[2];

		args = loadFile("e2.dat");
		e2Shorts = (short[]) args[0];
		e2Pairs = (short[][]) args[1];
		e2Bytes = (byte[]) args[2];

		args = loadFile("e4.dat");
		e4Shorts = (short[]) args[0];
		e4Pairs = (short[][]) args[1];
		e4Bytes = (byte[]) args[2];

		args = loadFile("e5.dat");
		e5Shorts = (short[]) args[0];
		e5Pairs = (short[][]) args[1];
		e5Bytes = (byte[]) args[2];

		args = loadFile("e7.dat");
		e7Shorts = (short[]) args[0];
		e7Pairs = (short[][]) args[1];
		e7Bytes = (byte[]) args[2];

		args = loadFile("e8.dat");
		e8Shorts = (short[]) args[0];
		e8Pairs = (short[][]) args[1];
		e8Bytes = (byte[]) args[2];

		args = loadFile("e11.dat");
		e11Shorts = (short[]) args[0];
		e11Pairs = (short[][]) args[1];
		e11Bytes = (byte[]) args[2];

		// Each loadFile call opens and closes its own stream, so the order of these blocks does
		// not change any result.
		args = loadFile("e6.dat");
		e6Shorts = (short[]) args[0];
		e6Pairs = (short[][]) args[1];
		e6Bytes = (byte[]) args[2];

		args = loadFile("e9.dat");
		e9Shorts = (short[]) args[0];
		e9Pairs = (short[][]) args[1];
		e9Bytes = (byte[]) args[2];

		args = loadFile("e10.dat");
		e10Shorts = (short[]) args[0];
		e10Pairs = (short[][]) args[1];
		e10Bytes = (byte[]) args[2];

		args = loadFile("b0.dat");
		b0Shorts = (short[]) args[0];
		b0Pairs = (short[][]) args[1];
		b0Bytes = (byte[]) args[2];

		args = loadFile("b2.dat");
		b2Shorts = (short[]) args[0];
		b2Pairs = (short[][]) args[1];
		b2Bytes = (byte[]) args[2];

		args = loadFile("b3.dat");
		b3Shorts = (short[]) args[0];
		b3Pairs = (short[][]) args[1];
		b3Bytes = (byte[]) args[2];

		args = loadFile("b3eff2.dat");
		b3eff2Shorts = (short[]) args[0];
		b3eff2Pairs = (short[][]) args[1];
		b3eff2Bytes = (byte[]) args[2];

		args = loadFile("b4.dat");
		b4Shorts = (short[]) args[0];
		b4Pairs = (short[][]) args[1];
		b4Bytes = (byte[]) args[2];

		args = loadFile("b4eff5.dat");
		b4eff5Shorts = (short[]) args[0];
		b4eff5Pairs = (short[][]) args[1];
		b4eff5Bytes = (byte[]) args[2];

		args = loadFile("b5.dat");
		b5Shorts = (short[]) args[0];
		b5Pairs = (short[][]) args[1];
		b5Bytes = (byte[]) args[2];

		args = loadFile("npc0.dat");
		npc0Shorts = (short[]) args[0];
		npc0Pairs = (short[][]) args[1];
		npc0Bytes = (byte[]) args[2];

		args = loadFile("npc1.dat");
		npc1Shorts = (short[]) args[0];
		npc1Pairs = (short[][]) args[1];
		npc1Bytes = (byte[]) args[2];

		args = loadFile("npc2.dat");
		npc2Shorts = (short[]) args[0];
		npc2Pairs = (short[][]) args[1];
		npc2Bytes = (byte[]) args[2];

		args = loadFile("npc3.dat");
		npc3Shorts = (short[]) args[0];
		npc3Pairs = (short[][]) args[1];
		npc3Bytes = (byte[]) args[2];

		args = loadFile("npc4.dat");
		npc4Shorts = (short[]) args[0];
		npc4Pairs = (short[][]) args[1];
		npc4Bytes = (byte[]) args[2];

		args = loadFile("npc5.dat");
		npc5Shorts = (short[]) args[0];
		npc5Pairs = (short[][]) args[1];
		npc5Bytes = (byte[]) args[2];

		args = loadFile("npc6.dat");
		npc6Shorts = (short[]) args[0];
		npc6Pairs = (short[][]) args[1];
		npc6Bytes = (byte[]) args[2];

		args = loadFile("npc7.dat");
		npc7Shorts = (short[]) args[0];
		npc7Pairs = (short[][]) args[1];
		npc7Bytes = (byte[]) args[2];

	}


	
	/**
	 * Each prefix owns one triplet filled from loadFile's slots 0, 1 and 2. The triplet stays null
	 * if its file failed to parse, because loadFile fills the slots only after the whole file has
	 * been read.
	 */
	static short[]   e0Shorts;
	static short[][] e0Pairs;
	static byte[]    e0Bytes;            
	
	static short[]   e2Shorts;
	static short[][] e2Pairs;
	static byte[]    e2Bytes;
	
	static short[]   e4Shorts;
	static short[][] e4Pairs;
	static byte[]    e4Bytes;	
	                     
	static short[]   e5Shorts;
	static short[][] e5Pairs;
	static byte[]    e5Bytes;	
	
	static short[]   e7Shorts;
	static short[][] e7Pairs;
	static byte[]    e7Bytes;
	
	static short[]   e8Shorts;
	static short[][] e8Pairs;
	static byte[]    e8Bytes;
	
	static short[]   e11Shorts;
	static short[][] e11Pairs;
	static byte[]    e11Bytes;
	
	static short[]   e6Shorts;
	static short[][] e6Pairs;
	static byte[]    e6Bytes;
	
	static short[]   e9Shorts;
	static short[][] e9Pairs;
	static byte[]    e9Bytes;
	
	static short[]   e10Shorts;
	static short[][] e10Pairs;
	static byte[]    e10Bytes;
	
	
	static short[]   b0Shorts;
	static short[][] b0Pairs;
	static byte[]    b0Bytes;
	
	static short[]   b2Shorts;
	static short[][] b2Pairs;
	static byte[]    b2Bytes;
	
	static short[]   b3Shorts;
	static short[][] b3Pairs;
	static byte[]    b3Bytes;
	
	static short[]   b3eff2Shorts;
	static short[][] b3eff2Pairs;
	static byte[]    b3eff2Bytes;
	
	static short[]   b4Shorts;
	static short[][] b4Pairs;
	static byte[]    b4Bytes;
	
	static short[]   b4eff5Shorts;
	static short[][] b4eff5Pairs;
	static byte[]    b4eff5Bytes;
	
	static short[]   b5Shorts;
	static short[][] b5Pairs;
	static byte[]    b5Bytes;
	
	static short[]   npc0Shorts;
	static short[][] npc0Pairs;
	static byte[]    npc0Bytes;
	
	static short[]   npc1Shorts;
	static short[][] npc1Pairs;
	static byte[]    npc1Bytes;
	
	static short[]   npc2Shorts;
	static short[][] npc2Pairs;
	static byte[]    npc2Bytes;
	
	static short[]   npc3Shorts;
	static short[][] npc3Pairs;
	static byte[]    npc3Bytes;
	
	static short[]   npc4Shorts;
	static short[][] npc4Pairs;
	static byte[]    npc4Bytes;
	             
    static short[]   npc5Shorts;
    static short[][] npc5Pairs;
    static byte[]    npc5Bytes;	
    
    static short[]   npc6Shorts;
    static short[][] npc6Pairs;
    static byte[]    npc6Bytes;
    
    static short[]   npc7Shorts;
    static short[][] npc7Pairs;
    static byte[]    npc7Bytes;
	
	/**
	 * Reads a short count followed by that many triples of shorts. For example, 0002 0001 0002
	 * 0003 0004 0005 0006 gives {{1,2,3},{4,5,6}}.
	 */
	public static short[][] readClipData(String path){
		
		 // The path is used as given, with no /dat/ prefix, and is looked up through String's
		 // Class object rather than GameData.class. A missing resource makes the first readShort
		 // throw NullPointerException, and the method then returns null.
		 DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream(path));
		 short points[][]=null;
		 try{
		    // A negative count makes the allocation throw NegativeArraySizeException, and the
		    // catch turns that into a null return.
		    short arraySize = dis.readShort();
		    points=new short[arraySize][3];
		    // If the stream ends mid-loop, EOFException skips to the catch and the already
		    // allocated array is returned. The rows not reached stay zero: a count of 2 followed
		    // by only three shorts a,b,c gives {{a,b,c},{0,0,0}}.
		    for(int i=0;i<arraySize;++i){
		        points[i][0]=dis.readShort();
		        points[i][1]=dis.readShort();
		        points[i][2]=dis.readShort();
		    }
		    dis.close();    

		 }
		 catch(Exception e){
			 e.printStackTrace();
			 System.out.println("readClipData2:"+path);
		 }
		 return points;
}	
	
	/**
	 * Reads a byte row count, then for each row a byte length and that many bytes. For example, 02
	 * 03 0A 0B 0C 01 0D gives {{10,11,12},{13}}.
	 */
	public static byte[][] readMotionData(String file){

		byte picData[][]=null; 
		 // Unlike readClipData, the name is prefixed with /dat/.
		 DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/dat/"+file));
		 int len=0;
		 
		 try {
			 // The count is a signed byte, so at most 127 rows can be described. A byte of 0x80 or
			 // above reads negative, the allocation throws, and null is returned.
			 picData=new byte[dis.readByte()][];
			for (int i = 0; i < picData.length; i++) {
				// The row length is also a signed byte, capping rows at 127 bytes. A negative
				// length throws and leaves this row and all later rows null.
				picData[i]=new byte[dis.readByte()];
				
				for (int j = 0; j < picData[i].length; ++j){
					picData[i][j]=dis.readByte();
				}   
			}
			dis.close();
			
			}
		 catch(Exception e){
			 System.out.println("readMotionData");
			 e.printStackTrace();
		 }
		
	
		
		// After a mid-file failure the outer array comes back with the rows not yet reached still
		// null.
		return picData;

		}
	
	/**
	 * Same layout as readMotionData except that each row length and each element is a big-endian
	 * short. For example, 01 0002 0005 FFFF gives {{5,-1}}.
	 */
	public static short[][] readFrameData2(String file) {

		short picData[][] = null;
		DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/dat/" + file));
		int len = 0;

		try {
			// The row count is still a single signed byte, even though the row contents are
			// shorts.
			picData = new short[dis.readByte()][];
			for (int i = 0; i < picData.length; i++) {
				picData[i] = new short[dis.readShort()];

				for (int j = 0; j < picData[i].length; ++j) {
					picData[i][j] = dis.readShort();
				}
			}

			dis.close();

		} catch (Exception e) {
			System.out.println("readFrameData_2:" + file);
			e.printStackTrace();
		}

		return picData;

	}

	/**
	 * An instance method, unlike the other readers, so it needs a GameData object to call it.
	 */
	public byte[][] readFrameData3(String file) {

		byte picData[][] = null;
		DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/dat/" + file));
		int len = 0;

		try {
			// The outer row count is still read as a signed byte.
			picData = new byte[dis.readByte()][];
			for (int i = 0; i < picData.length; i++) {
				// The row length goes through RenderUtil.toUnsigned before allocation, unlike
				// readMotionData which uses the raw signed byte.
				picData[i] = new byte[RenderUtil.toUnsigned(dis.readByte())];

				for (int j = 0; j < picData[i].length; ++j) {
					picData[i][j] = dis.readByte();
				}
			}

			dis.close();

		} catch (Exception e) {
			System.out.println("readFrameData_3");
			e.printStackTrace();
		}

		return picData;

	}

	/**
	 * Like readMotionData, but each length byte counts five-byte entries. A length of 3 allocates
	 * and reads 15 bytes, and a negative length throws and ends the read with later rows null.
	 */
	public static byte[][] readFrameData(String file){
				
		byte picData[][]=null; 
		 DataInputStream dis = new DataInputStream("".getClass().getResourceAsStream("/dat/"+file));
		 
		 try {
			 
			 int key = 0;
			 
			 
			 // Signed byte count: values of 0x80 or above make this allocation throw, and null is
			 // returned.
			 picData=new byte[dis.readByte()][];
				for (int i = 0; i < picData.length; i++) {
						// each frame entry is 5 bytes long
						picData[i]=new byte[dis.readByte()*5];
						for (int j = 0; j < picData[i].length; ++j){
							 picData[i][j]=dis.readByte();
						}
				}

			dis.close();
			
			}
		 catch(Exception e){
			 e.printStackTrace();
			 System.out.println("readFrameData:"+file);
		 }
		
	
		
		// Rows before a failure are complete, the failing row may be partly filled, and later rows
		// are null.
		return picData;

		}
	
	/**
	 * Parses three sections. First a short count N followed by 4N shorts. Then a byte row count R,
	 * each row having a byte size S, then 4S shorts, then 8 bytes. Then a byte count followed by
	 * rows of a byte size S and 2S bytes. Returns {shorts, short rows, bytes}.
	 */
	static final Object[] loadFile(String file){
		Object[] object=new Object[3];
		DataInputStream in=null;
		try{
		in=new DataInputStream(GameData.class.getResourceAsStream("/dat/"+file));
		int position=0;

		//read short[]
		
		
		int tableSize=(in.readShort()<<2);
		position+=2;
		// The count was shifted left by two, so a header of 3 gives 12 shorts. A negative header
		// makes this allocation throw, and the whole result stays empty.
		short ss[]=new short[tableSize];
		
		// readShorts uses raw InputStream.read, which gives -1 at end of stream instead of
		// throwing. A truncated first section therefore fills with -1 values (bytes 0xFF 0xFF) and
		// parsing goes on.
		position+=readShorts(in,ss,0,tableSize);
		//read short[][]
		int tableLen=in.readByte();
		position+=2;
		// Eight bytes per row, row i starting at offset i*8: with R = 2, row 0 fills bb[0..7] and
		// row 1 fills bb[8..15].
		byte bb[]=new byte[tableLen<<3];
		short ssa[][]=new short[tableLen][];
		for(int i=0;i<tableLen;++i){
		// This inner catch swallows per-row failures, such as a negative size or end of stream on
		// readByte. ssa[i] is left null and the loop moves on to the next row.
		try{
			tableSize=in.readByte();
			position+=2;
			// A size byte of 3 gives a row of 12 shorts, read as big-endian values by
			// DataInputStream.readShort.
			int k=tableSize<<2;
			int m=i<<3;
		   ssa[i]=new short[k];
		   position+=readShortArray(in,ssa[i],0,k);
           // The eight trailing bytes are read only after the row's shorts, so the stream order
           // must be shorts first, then bytes.
           position+=readByteArray(in,bb,m,8);
		}
		catch(Exception e){
		}
		}

		// The third section's count is a signed byte. A negative value skips the loop, because the
		// empty-length allocations succeed.
		tableLen=in.readByte();
		position+=2;
		
		
		byte byteTable[][]=new byte[tableLen][];
		short temp[]=new short[tableLen];
		for(int i=0;i<tableLen;++i){

			 tableSize=in.readByte();
			position+=2;
			// Each row holds two bytes per counted unit: a size of 5 reads 10 bytes.
			int byteLen=tableSize*2;
			
			position+=2;
			
			
			  // temp keeps each row's raw size byte alongside the row it sized.
			  temp[i]=(short)tableSize;
			  // Only ss, ssa and bb go into the result, but this section is still consumed. A
			  // failure here leaves all three slots null, because they are filled below.
			  byteTable[i]=new byte[byteLen];
			  position+=readByteArray(in,byteTable[i],0,byteLen);

		}
		// The slots are assigned only after all three sections parse, so any exception above
		// yields {null, null, null}.
		object[0]=ss;
		object[1]=ssa;
		object[2]=bb;
		
		}
		catch(Exception e){
			System.out.println("file:"+file);
			e.printStackTrace();
		}
		// The stream is closed whether or not parsing failed, and errors from close are ignored.
		if(in!=null){
			try{
				in.close();
			}
			catch(Exception e){
			}
		}
		in=null;
		
		// Always a three-element array, never null, so callers can index it without a check.
		return object;
	}
	
	   /**
	    * Combines two bytes big-endian into 0..65535: 0x12 then 0x34 gives 0x1234, which is 4660.
	    * At end of stream read returns -1, and the mask turns that into 0xFF rather than
	    * signalling an error.
	    */
	   public static int readUnsignedShort(InputStream in) throws Exception{
	  
		  int hi=(((int)in.read())&0xff)<<8;
		
	      int lo=(int)(((int)in.read())&0xff);
	      
	      return (hi|lo);
      }
	   
      /**
       * Fills length big-endian shorts from raw bytes. 0xFF 0xFE gives -2 after the cast. End of
       * stream is not detected, because -1 masks to 0xFF. Returns length, or -1 if storing fails,
       * for example when toIndex+length runs past the array.
       */
      public static int readShorts(InputStream in,short to[],int toIndex,int length){
    	int i=0;
      	try{
      	for(i=0;i<length;++i){

      		short value=(short)(((((int)in.read())&0xff)<<8)|(((int)in.read())&0xff));
      	    to[toIndex+i]=value;
      	   }
      	}
      	catch(Exception e){
      		return -1;
      	}
      	return i;
      }
      
      /**
       * Returns the count read, or -1 on any exception such as EOFException. Entries not reached
       * keep their previous values, which are zero in a freshly allocated array.
       */
      public static int readShortArray(DataInputStream in,short to[],int toIndex,int length){
    	int i=0;
      	try{
      	for(i=0;i<length;++i){
      	    to[toIndex+i]=in.readShort();
      	   }
      	}
      	catch(Exception e){
      		return -1;
      	}
      	return i;
      }
      
      /**
       * Same contract as readShortArray but byte by byte. loadFile calls it with an offset to pack
       * each row's 8 bytes into one shared array.
       */
      public static int readByteArray(DataInputStream in,byte to[],int toIndex,int length){
    	int i=0;
      	try{
      	for(i=0;i<length;++i){
      	    to[toIndex+i]=in.readByte();
      	   }
      	}
      	catch(Exception e){
      		return -1;
      	}
      	return i;
      }


}
