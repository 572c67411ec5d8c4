/*
 * Shared constants: Integer codes named for single, group and transfer packets, and String keys
 * for a target's icon, id and name.
 */
package com.garnonex.chat.rong.extension.jrmf;

public class ConstantUtil {


    public static final Integer RED_SINGLE = 52;
    public static final Integer RED_GROUP = 51;

    public static final Integer TRANSFER = 53;

    public static final String RY_TATGET_ICON = "TargetIcon";
    public static final String RY_TATGET_ID = "TargetId";
    public static final String RY_TATGET_NAME = "TargetName";
}
