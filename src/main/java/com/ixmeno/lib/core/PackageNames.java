/*
 * Maps a package name to the short name, vendor and platform strings that AppConfig.loadAppInfo
 * stores; shortNameFor matches package suffixes against a fixed table rebuilt on each call.
 */
package com.ixmeno.lib.core;

import android.util.Pair;

import java.util.ArrayList;

class PackageNames {

    /**
     * Returns the value of the first table entry whose key ends the package name, e.g.
     * "com.example.flashlight" gives "flashlight"; with no match, or a null name whose exception
     * is swallowed, it returns "", which makes loadAppInfo throw.
     */
    protected static String shortNameFor(String packageName) {
        ArrayList<Pair<String, String>> nameTable = buildNameTable();
        String ret = "";
        try {
            for (Pair<String, String> pair : nameTable) {
                if (packageName.endsWith(pair.first)) {
                    ret = pair.second;
                    break;
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Order matters because the first match wins; several keys share a value, so ".wifil" and
     * ".wifis" both give "wifi", and ".customers" and ".shopper" both give "shopper".
     */
    private static ArrayList<Pair<String, String>> buildNameTable() {
        ArrayList<Pair<String, String>> ret = new ArrayList<Pair<String, String>>();
        ret.add(new Pair<String, String>(".apps", "apps"));
        ret.add(new Pair<String, String>(".day", "day"));
        ret.add(new Pair<String, String>(".portal", "portal"));
        ret.add(new Pair<String, String>(".wifilight", "wifilight"));
        ret.add(new Pair<String, String>(".wifil", "wifi"));
        ret.add(new Pair<String, String>(".wifis", "wifi"));
        ret.add(new Pair<String, String>(".wifipassgen", "passgen"));
        ret.add(new Pair<String, String>(".wifispot", "wifispot"));
        ret.add(new Pair<String, String>(".browser", "browser"));
        ret.add(new Pair<String, String>(".trading.lists", "trlist"));
        ret.add(new Pair<String, String>(".flashlight", "flashlight"));
        ret.add(new Pair<String, String>(".news", "news"));
        ret.add(new Pair<String, String>(".wifilist", "wifilist"));
        ret.add(new Pair<String, String>(".trafmeter", "trafmeter"));
        ret.add(new Pair<String, String>(".wifimaps", "wifimaps"));
        ret.add(new Pair<String, String>(".applocker", "applocker"));
        ret.add(new Pair<String, String>(".reminder", "reminder"));
        ret.add(new Pair<String, String>(".appstore", "appstore"));
        ret.add(new Pair<String, String>(".advmoder", "advmoder"));
        ret.add(new Pair<String, String>(".customers", "shopper"));
        ret.add(new Pair<String, String>(".checkin", "wifilogin"));
        ret.add(new Pair<String, String>(".shopper", "shopper"));
        return ret;
    }

    public static String vendorFor(String packageName) {
        // Matches anywhere in the name: any package containing ".wada." gives "wada", all others
        // give "ixmeno".
        return (packageName.contains(".wada.")) ? "wada" : "ixmeno";
    }

    public static String platformName() {
        // всегда android
        return "android";
    }
}
