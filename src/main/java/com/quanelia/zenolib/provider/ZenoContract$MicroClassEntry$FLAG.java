package com.quanelia.zenolib.provider;

/**
 * Ordinals are stored in the microclass_flag column, so reordering the constants changes the
 * meaning of saved rows.
 */
public enum ZenoContract$MicroClassEntry$FLAG
    {
        RECOMMEND,//0推荐
        MINE,//1 我的
        UPLOADED;//2上传

        /**
         * Any value without a matching ordinal maps to RECOMMEND.
         */
        public static ZenoContract$MicroClassEntry$FLAG fromValue(int value)
        {
            ZenoContract$MicroClassEntry$FLAG _return = ZenoContract$MicroClassEntry$FLAG.RECOMMEND;
            for (ZenoContract$MicroClassEntry$FLAG mode : values())
                if (mode.ordinal() == value)
                {
                    _return = mode;
                    break;
                }
            return _return;
        }
    }
