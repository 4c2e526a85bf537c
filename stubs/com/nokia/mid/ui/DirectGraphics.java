/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves: only what
 * MapRenderer calls, drawn with MIDP 2's Graphics.drawRegion transforms.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    int FLIP_HORIZONTAL = 8192;
    int FLIP_VERTICAL = 16384;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
