package m3.shared;

/** Logical constants - things like actions, etc., may have one word ID's/names.
*		any visible string is defined in Messages.java
*		static things like resolutions and keystrokes go in Util.java
* @see m3.Messages
* @see m3.Util
*/

public class Const
{

/**	Actor directions */
public static final byte DIR_NONE = 0;

/**
 * Directions 1..8 run clockwise from north; DIR_NONE (0) means no direction.
 */
public static final byte DIR_N = 1;
public static final byte DIR_NE = 2;
public static final byte DIR_E = 3;
public static final byte DIR_SE = 4;

/**
 * Opposite directions are 4 apart: DIR_N (1) and DIR_S (5), DIR_E (3) and DIR_W (7).
 */
public static final byte DIR_S = 5;
public static final byte DIR_SW = 6;
public static final byte DIR_W = 7;
public static final byte DIR_NW = 8;




// ======== SPRITE LISTINGS =============

/** x location */
public static final byte SPRITE_X = 0;
/** y location */
public static final byte SPRITE_Y = 1;

/** quantity ( > 0 means it's a stack ) */
public static final byte SPRITE_QUANTITY = 2;
/** gfx sprite number */
public static final byte SPRITE_IMAGE = 3;
/** long description of stack */
public static final byte SPRITE_DESC = 4;

/** pluralize name of sprite */
public static final byte SPRITE_NAME = 5;
/** to determine when/if to add in "a|an" */
public static final byte SPRITE_NAMETYPE = 6;
/** to determine when/if to add in "He|She|It" */
public static final byte SPRITE_GENDER = 7;


// THE REST OF THESE CONTROL BEHAVIOUR OF MOVING THE SPRITES

/** type - const.TYPE_ */
public static final byte SPRITE_TYPE = 8;
/** id */
public static final byte SPRITE_ID = 9;


/** size ( < 0 ) */
public static final byte SPRITE_X_SIZE = 10;
/** size ( < 0 ) */
public static final byte SPRITE_Y_SIZE = 11;



// ======== SPRITE TYPE LISTINGS =============

public static final byte TYPE_ITEM = 0;
/**
 * Values for the field at index SPRITE_TYPE; each code must stay distinct.
 */
public static final byte TYPE_MOBILE = 1;
public static final byte TYPE_PIECE = 2;

}
