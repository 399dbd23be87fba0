package com.zenteto.forfree.module;

import java.util.Date;

/**
 * A call log entry: the caller's cached name (or the number where there is none), the number and
 * the time of the call.
 */
public class CallClass extends SimpleContact {

    private Date date;

    public CallClass(String name, String number, Date date) {
        super(name, number);
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
