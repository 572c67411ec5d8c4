// Stand-in for SVGAPlayer (com.opensource.svgaplayer): loads an SVGA animation from the assets.
// There is no SVGA decoder here, so every parse reports onError (as a missing asset does).
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public SVGAParser(Context context) {
    }

    public void parse(String assetName, ParseCompletion callback) {
        callback.onError();
    }
}
