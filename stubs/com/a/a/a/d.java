package com.a.a.a;

/**
 * Stand-in for the licence types of the licence-list library.
 */
public enum d {
    MIT_LICENSE("MIT License"),
    APACHE_LICENSE_20("Apache License 2.0");

    final String licenseName;

    d(String licenseName) {
        this.licenseName = licenseName;
    }
}
