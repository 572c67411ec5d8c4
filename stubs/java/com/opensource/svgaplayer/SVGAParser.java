// Stand-in for SVGAPlayer (com.opensource.svgaplayer): loads an SVGA animation from the assets.
// There is no SVGA decoder here: an asset that opens is handed on undecoded (drawn as a plain
// shape), and a missing asset reports onError.
package com.opensource.svgaplayer;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context mContext;

    public SVGAParser(Context context) {
        mContext = context;
    }

    public void parse(String assetName, ParseCompletion callback) {
        try (InputStream in = mContext.getAssets().open(assetName)) {
            callback.onComplete(new SVGAVideoEntity());
        } catch (IOException e) {
            callback.onError();
        }
    }
}
