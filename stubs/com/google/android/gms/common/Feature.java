// Stand-in for Play services' Feature: names an API feature a call requires.
package com.google.android.gms.common;

public final class Feature {
    public final String name;

    public Feature(String name) {
        this.name = name;
    }
}
