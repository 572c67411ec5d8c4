// Stand-in for RongCloud IM 2.x statistics UserData: the app keeps the path of a picked picture here.
package io.rong.imlib.statistics;

public class UserData {
    public static String picturePath;
}
