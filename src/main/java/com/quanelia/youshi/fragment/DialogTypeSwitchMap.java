/*
 * Lookup table from each AppDialogFragment.AppDialogType constant's ordinal to a fixed case number
 * from 1 to 11, filled once when the class loads; constants not listed keep 0.
 */
package com.quanelia.youshi.fragment;

class DialogTypeSwitchMap {

    /**
     * Sized by the enum's constant count at load time, so every ordinal of that enum is a valid
     * index.
     */
    static final int[] ordinalMap = new int[AppDialogFragment.AppDialogType.values().length];
    static {
        // Each entry sits in its own try, so a constant missing from the enum at run time raises
        // NoSuchFieldError, which is ignored; only that entry stays 0 while the rest are still
        // filled.
        try {
            ordinalMap[AppDialogFragment.AppDialogType.INVITENOWIFIINFO.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {}

        try {
            ordinalMap[AppDialogFragment.AppDialogType.EXITWEIKERECORD.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {}

        try {
            ordinalMap[AppDialogFragment.AppDialogType.CLOSEP2P.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {}

        try {
            ordinalMap[AppDialogFragment.AppDialogType.APPEXIT.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) {}

        try {
            ordinalMap[AppDialogFragment.AppDialogType.INTERACTIVIEEXIT.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignored) {}

        try {
            ordinalMap[AppDialogFragment.AppDialogType.MEMBERLEAVE.ordinal()] = 6;
        }
        catch (NoSuchFieldError ignored) {}

        try {
            ordinalMap[AppDialogFragment.AppDialogType.CLEAR_ALL_PAINT.ordinal()] = 7;
        }
        catch (NoSuchFieldError ignored) {}

        try {
            ordinalMap[AppDialogFragment.AppDialogType.P2PEXIT.ordinal()] = 8;
        }
        catch (NoSuchFieldError ignored) {}

        try {
            ordinalMap[AppDialogFragment.AppDialogType.STOPANDSAVEWEIKERECORD.ordinal()] = 9;
        }
        catch (NoSuchFieldError ignored) {}

        try {
            ordinalMap[AppDialogFragment.AppDialogType.STOPWEIKERECORD.ordinal()] = 10;
        }
        catch (NoSuchFieldError ignored) {}

        try {
            ordinalMap[AppDialogFragment.AppDialogType.WEIKERECORD_ALLOWCHANGEBG.ordinal()] = 11;
        }
        catch (NoSuchFieldError ignored) {}

    }

}
