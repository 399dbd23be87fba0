package com.zenteto.forfree.module;

/**
 * A saved chat contact, one row of the database's contacts table.
 */
public class Contact extends SimpleContact {

    private int id;

    public Contact(int id, String name, String number) {
        super(name, number);
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
