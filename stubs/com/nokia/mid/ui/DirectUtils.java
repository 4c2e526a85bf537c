/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no registry serves: only what
 * MapRenderer calls, drawn with MIDP 2's Graphics.drawRegion transforms.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Maps flip bits onto drawRegion transforms; unlike Nokia's API, rotation bits in manipulation are
 * ignored.
 */
public final class DirectUtils {
    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                int flips = manipulation & (FLIP_HORIZONTAL | FLIP_VERTICAL);
                int transform = Sprite.TRANS_NONE;
                if (flips == FLIP_HORIZONTAL) {
                    transform = Sprite.TRANS_MIRROR;
                } else if (flips == FLIP_VERTICAL) {
                    transform = Sprite.TRANS_MIRROR_ROT180;
                } else if (flips != 0) {
                    transform = Sprite.TRANS_ROT180;
                }
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
            }
        };
    }
}
