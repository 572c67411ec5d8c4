package com.garnonex.chat.chat.picker.widget.configure;

/**
 * TIME : [HH] [mm] [ss].
 * DEFAULT : [yyyy] [-] [MM] [-] [dd]
 * ALL : [yyyy] [-] [MM] [-] [dd] <br/> [HH] [:] [mm] [:] [ss]
 */
public enum TimePickerType {
    /**
     * Flags are ordered year, month, day, hour, minute, second; DATE shows everything but seconds.
     */
    DEFAULT(new boolean[]{true, true, true, false, false, false}),
    ALL(new boolean[]{true, true, true, true, true, true}),
    TIME(new boolean[]{false, false, false, true, true, true}),
    DATE(new boolean[]{true, true, true, true, true, false});

    private final boolean[] mType;

    TimePickerType(boolean[] type) {
        mType = type;
    }

    /**
     * Returns the shared array itself, so writing to it changes this type for every caller.
     */
    public boolean[] getType() {
        return mType;
    }
}
