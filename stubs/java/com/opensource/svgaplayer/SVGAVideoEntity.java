// Stand-in for SVGAPlayer (com.opensource.svgaplayer): a parsed SVGA animation. This stand-in has no
// SVGA decoder, so it holds no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    SVGAVideoEntity() {
    }
}
