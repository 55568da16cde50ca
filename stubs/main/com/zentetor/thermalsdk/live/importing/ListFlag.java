package com.zentetor.thermalsdk.live.importing;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public enum ListFlag {
    RECURSIVE,
    SHOW_HIDDEN;

    public static boolean isRecursive(ListFlag... flags) {
        return contains(flags, RECURSIVE);
    }

    public static boolean isShowHidden(ListFlag... flags) {
        return contains(flags, SHOW_HIDDEN);
    }

    private static boolean contains(ListFlag[] flags, ListFlag flag) {
        if (flags != null) {
            for (ListFlag f : flags) {
                if (f == flag) {
                    return true;
                }
            }
        }
        return false;
    }
}
