package com.quanelia.zenolib.provider;

/**
 * Ordinals are stored in the file_mode column, so keep the declaration order.
 */
public enum ZenoContract$MicroClassEntry$FileMode
    {
        SinglePage,
        MultiplePages;
        /**
         * Any value without a matching ordinal maps to SinglePage.
         */
        public static ZenoContract$MicroClassEntry$FileMode fromValue(int value)
        {
            ZenoContract$MicroClassEntry$FileMode _return = ZenoContract$MicroClassEntry$FileMode.SinglePage;
            for (ZenoContract$MicroClassEntry$FileMode mode : values())
                if (mode.ordinal() == value)
                {
                    _return = mode;
                    break;
                }
            return _return;
        }
    }
