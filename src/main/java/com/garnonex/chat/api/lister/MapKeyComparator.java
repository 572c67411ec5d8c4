/*
 * Orders string keys lexicographically, giving the sorted order used for request signing.
 */
package com.garnonex.chat.api.lister;

import java.util.Comparator;

class MapKeyComparator implements Comparator<String> {

    @Override

    public int compare(String str1, String str2) {

        return str1.compareTo(str2);

    }

}
