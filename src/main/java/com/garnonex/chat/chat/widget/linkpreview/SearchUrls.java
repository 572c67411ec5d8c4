/*
 * Collects the words of a message, split on single spaces, that java.net.URL accepts, in message
 * order.
 */
package com.garnonex.chat.chat.widget.linkpreview;

import java.net.URL;
import java.util.ArrayList;

public class SearchUrls {

    public final static int ALL = 0;
    public final static int FIRST = 1;

    public static ArrayList<String> matches(String message) {
        return matches(message, ALL);
    }

    public static ArrayList<String> matches(String message, int mode) {
        ArrayList<String> urls = new ArrayList<>();
        for (String w : message.split(" ")) {
            try {
                // A word with no recognised protocol throws here and is silently skipped.
                URL url = new URL(w);
                urls.add(url.toString());
            } catch (Exception e) {
            }
            // In FIRST mode the loop stops after the first hit, leaving at most one entry.
            if (mode == FIRST && urls.size() > 0)
                break;
        }
        return urls;
    }
}
