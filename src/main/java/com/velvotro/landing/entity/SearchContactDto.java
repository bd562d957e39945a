/*
 * Pairs an AddressBook entry with the word to highlight for contact search. It extends the SDK
 * base class directly, not the app's BaseMenuDto of the same simple name.
 */
package com.velvotro.landing.entity;

/**
 * 通讯搜索使用
 *
 */
public class SearchContactDto extends com.selmelia.jyt.sdk.entity.BaseMenuDto {
    private String highLightWord;
    private AddressBook addressBook;

    public String getHighLightWord() {
        return highLightWord;
    }

    public void setHighLightWord(String highLightWord) {
        this.highLightWord = highLightWord;
    }

    public AddressBook getAddressBook() {
        return addressBook;
    }

    public void setAddressBook(AddressBook addressBook) {
        this.addressBook = addressBook;
    }
}
