// Stand-in for SVGAPlayer (com.opensource.svgaplayer): a parsed SVGA animation. This stand-in has no
// SVGA decoder, so SVGAParser never produces one.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private SVGAVideoEntity() {
    }
}
