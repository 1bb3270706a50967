package com.a.a.a;

import android.content.Context;

/**
 * Stand-in for a licence entry of the licence-list library.
 */
public class b {

    private final String title;
    private final d type;
    private final String year;
    private final String owner;

    public b(Context context, String title, d type, String year, String owner) {
        this.title = title;
        this.type = type;
        this.year = year;
        this.owner = owner;
    }

    @Override
    public String toString() {
        return title + "\nCopyright " + year + " " + owner + "\n" + type.licenseName;
    }
}
