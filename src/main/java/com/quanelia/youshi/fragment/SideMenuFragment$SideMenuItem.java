/*
 * Defines the side-menu entries in display order and maps an ordinal number back to its entry; a
 * number that matches no entry yields CONTACTS.
 */
package com.quanelia.youshi.fragment;

public enum SideMenuFragment$SideMenuItem
    {
        QUESTIONBAR, MICROCLASS, CHAT, CONTACTS, DISCOVERIES, URSERSCHOOL, SETTING;
        public static SideMenuFragment$SideMenuItem fromOrdinal(int order)
        {
            // Fallback for numbers outside 0..6; for example, fromOrdinal(9) or fromOrdinal(-1)
            // returns CONTACTS.
            SideMenuFragment$SideMenuItem result = CONTACTS;
            SideMenuFragment$SideMenuItem[] items = values();
            for (int i=0; i < items.length; i++)
            {
                if (order == items[i].ordinal()){
                    result = items[i];
                    break;
                }
            }
            return result;
        }

    }
