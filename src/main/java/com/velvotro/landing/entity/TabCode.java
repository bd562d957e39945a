/*
 * Maps tab code strings to the fragment class shown for each tab, filled once when the class
 * loads.
 */
package com.velvotro.landing.entity;

import com.velvotro.landing.activity.fragment.FragmentAddressBook;
import com.velvotro.landing.activity.fragment.FragmentDocument;
import com.velvotro.landing.activity.fragment.FragmentMsg;
import com.velvotro.landing.activity.fragment.FragmentWeb;
import com.velvotro.landing.enums.TabCodeEnum;

import java.util.HashMap;
import java.util.Map;

public class TabCode {
    /**
     * The map is public and mutable; a lookup for a code not put here returns null.
     */
    public static final Map<String, Class<?>> tabMap = new HashMap<String, Class<?>>();

    static {
        tabMap.put(TabCodeEnum.WANG_YE.getCode(), FragmentWeb.class);
        tabMap.put(TabCodeEnum.XIAO_XI.getCode(), FragmentMsg.class);
        tabMap.put(TabCodeEnum.ADDRESS_BOOK.getCode(), FragmentAddressBook.class);
        tabMap.put(TabCodeEnum.DOCUMENT.getCode(), FragmentDocument.class);
        // The meet tab reuses FragmentWeb, so two codes resolve to the same class.
        tabMap.put(TabCodeEnum.MEET.getCode(), FragmentWeb.class);
    }
}
