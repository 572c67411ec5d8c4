/*
 * Two hooks; onPos receives a SourceContent plus an isNull flag.
 */
package com.garnonex.chat.chat.widget.linkpreview;

public interface LinkPreviewCallback {
    void onPos(SourceContent sourceContent, boolean isNull);

    void onPre();
}
