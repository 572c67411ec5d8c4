/*
 * Holds one phone-book entry, its display name and number, plus the sort letters that
 * AddInviteModel fills in before sorting. Every getter returns an empty string in place of null,
 * so callers can use the values without null checks.
 */
package com.garnonex.chat.chat.contact.bean;

import java.io.Serializable;

public class AddInviteBean implements Serializable {

    private String letters;
    private String name;
    private String phone;

    public AddInviteBean(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getLetters() {
        return letters==null ? "" : letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getName() {
        return name==null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone==null ? "" : phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
