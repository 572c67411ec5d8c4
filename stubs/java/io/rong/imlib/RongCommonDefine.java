// Stand-in for RongCloud IM 2.x RongCommonDefine: shared enums of the client.
package io.rong.imlib;

public class RongCommonDefine {
    /** FRONT reads older messages than the base message, BEHIND newer ones. */
    public enum GetMessageDirection { FRONT, BEHIND }
}
