import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Main game canvas: paints the server picker, the map view, the full-screen overview map and the
 * pop-up menu, and also runs the chat form's commands. Most state is in instance fields, but the
 * screen size and the selection bytes are static, and other code reaches the object through the
 * static instance.
 */
public final class GameMain extends Canvas implements Runnable, CommandListener, ItemStateListener {

    /**
     * Runs as a field initializer, so the image is loaded when the canvas is constructed, before
     * any constructor body.
     */
    public Image logoImage = ResourceLoader.loadImage("/M.png");

    public final void setNotice(final boolean paramBoolean, String paramString) {
        this.isLocked = true;
        this.chatLine = paramString;
    }

    public static byte mode = (byte) 2;
    public static int[] itemIds = new int[20];
    public static String[] itemNames = new String[20];

    private static long lastTime = 0;

    public static byte screenState = 0;
    public static byte pendingState = 0;
    public static byte focusIndex = 1;

    public static int lineHeight = 30;
    /**
     * Default layout size. The fixed pixel offsets in the drawing code below are laid out for 176
     * by 208.
     */
    public static int screenWidth = 176;
    public static int screenHeight = 208;

    private static int frameCounter = 0;

    public static GameMain instance;

    private void drawServerSelect(Graphics paramGraphics) {
        paramGraphics.setColor(15723229);
        paramGraphics.fillRect(0, 0, screenWidth, screenHeight);
        paramGraphics.drawImage(this.backgroundUpImage, 0, 0, 0);
        paramGraphics.drawImage(this.backgroundDownImage, 0, screenHeight - this.backgroundDownImage.getHeight(), 0);
        paramGraphics.setColor(0);
        paramGraphics.drawString("\u8bf7\u9009\u62e9\u670d\u52a1\u5668", 4, 7, 20);

        // Centers the 160-wide frame horizontally; at width 176 its left edge is (176 - 160) / 2 =
        // 8.
        ItemMenu.drawTabFrame(paramGraphics, (screenWidth - 160) / 2, 30, 160, 140, 8280145, 10457197);
        ItemMenu.drawTabFrame(paramGraphics, (screenWidth - 160) / 2 + 3, 33, 154, 134, 8280145, 12629402);
        paramGraphics.setColor(15392964);
        paramGraphics.fillRect((screenWidth - 160) / 2 + 5, 40, 150, 120);

        // When set, the second column for the highlighted server is shown. serverLoad[i] must be
        // at least as long as chatTabs[i], or the load lookup goes out of bounds.
        if (this.pendingClear) {
            for (int i = 0; i < this.serverNames.length; ++i) {
                ItemMenu.drawTabFrame(paramGraphics, 17, 43 + i * 25, 58, 22, 10849635, 13809284);
                paramGraphics.setColor(0);
                paramGraphics.drawString(this.serverNames[i], 27, 46 + i * 25, 20);
                if (this.dragOffset == i) {
                    for (int j = 0; j < this.chatTabs[i].length; ++j) {
                        ItemMenu.drawTabFrame(paramGraphics, 78, 43 + j * 25, 78, 22, 10849635, 13809284);
                        paramGraphics.setColor(0);
                        paramGraphics.drawString(this.chatTabs[i][j], 88, 46 + j * 25, 20);
                        // getLoadColor sets levelBars to 3 as a side effect. It must run before
                        // the bar loop below; otherwise levelBars is still 0 on the first call and
                        // no bars are drawn.
                        paramGraphics.setColor(getLoadColor(this.serverLoad[i][j]));
                        // Bars sit on a 4-pixel pitch and are 3 pixels wide, leaving a 1-pixel
                        // gap: x = 140, 144, 148.
                        for (int k = 0; k < this.levelBars; ++k)
                            paramGraphics.fillRect(140 + (k << 2), 50 + j * 25, barWidth, barHeight);
                    }
                }
            }

            // The selected row is drawn again after the loop so its highlight covers the plain
            // frame drawn under it.
            ItemMenu.drawTabFrame(paramGraphics, 17, 43 + this.dragOffset * 25, 58, 22, 16777215, 12815876);
            paramGraphics.setColor(255, 255, 255);
            paramGraphics.drawString(this.serverNames[this.dragOffset], 27, 46 + this.dragOffset * 25, 20);
            if (this.columnCount == 1) {
                ItemMenu.drawTabFrame(paramGraphics, 78, 43 + this.gridOffset * 25, 78, 22, 16777215, 12815876);
                paramGraphics.setColor(255, 255, 255);
                paramGraphics.drawString(this.chatTabs[this.dragOffset][this.gridOffset], 88, 46 + this.gridOffset * 25, 20);
            }
            paramGraphics.setColor(getLoadColor(this.serverLoad[this.dragOffset][this.gridOffset]));
            for (int k = 0; k < this.levelBars; ++k)
                paramGraphics.fillRect(140 + (k << 2), 50 + this.gridOffset * 25, barWidth, barHeight);
        } else {

            for (int i = 0; i < this.serverNames.length; ++i) {
                ItemMenu.drawTabFrame(paramGraphics, 17, 43 + i * 25, 58, 22, 10849635, 13809284);
                paramGraphics.setColor(0);
                paramGraphics.drawString(this.serverNames[i], 27, 46 + i * 25, 20);
            }

            ItemMenu.drawTabFrame(paramGraphics, 17, 43 + this.dragOffset * 25, 58, 22, 16777215, 12815876);
            paramGraphics.setColor(255, 255, 255);
            paramGraphics.drawString(this.serverNames[this.dragOffset], 27, 46 + this.dragOffset * 25, 20);
            ItemMenu.drawTabFrame(paramGraphics, 80, 43, 78, 113, 10849635, 13809284);
            paramGraphics.setColor(0);
            paramGraphics.drawString("\u8bf7\u9009\u62e9\u4f60\u8981\u767b", 84, 47, 0);
            paramGraphics.drawString("\u9646\u7684\u670d\u52a1\u5668\u3002", 84, 65, 0);
            paramGraphics.drawString("\u670d\u52a1\u5668\u5f7c\u6b64\u72ec", 84, 83, 0);
            paramGraphics.drawString("\u7acb\uff0c\u6e38\u620f\u4eba\u7269", 84, 101, 0);
            paramGraphics.drawString("\u65e0\u6cd5\u5171\u7528\uff0c\u8bf7", 84, 119, 0);
            paramGraphics.drawString("\u614e\u91cd\u9009\u62e9\u3002", 84, 137, 0);
        }

        for (int j = 0; j < 3; ++j)
            ItemMenu.drawTabFrame(paramGraphics, 22 + j * 50, 171, 40, 15, 10849635, 12629402);
        paramGraphics.setColor(0);
        paramGraphics.drawString("\u826f\u597d", 26, 170, 0);
        paramGraphics.drawString("\u7e41\u5fd9", 76, 170, 0);
        paramGraphics.drawString("\u7206\u6ee1", 126, 170, 0);

        paramGraphics.setColor(0, 255, 0);
        // Legend bars step by 3, the same as the bar width, so each pair touches with no gap.
        for (int j = 0; j < 2; ++j)
            paramGraphics.fillRect(52 + (j * 3), 175, barWidth, barHeight);

        paramGraphics.setColor(255, 255, 0);
        for (int j = 0; j < 2; ++j)
            paramGraphics.fillRect(102 + (j * 3), 175, barWidth, barHeight);

        paramGraphics.setColor(255, 0, 0);
        for (int j = 0; j < 2; ++j)
            paramGraphics.fillRect(152 + (j * 3), 175, barWidth, barHeight);

        paramGraphics.setColor(0);
        paramGraphics.drawString("\u786e\u5b9a", 10, screenHeight - 22, 20);
        paramGraphics.drawString("\u53d6\u6d88", 140, screenHeight - 22, 20);
    }

    private int getLoadColor(int paramInt) {
        // Load 0..50 and 51..79 get their own colors. Everything else, including negative values
        // and 80 or more, gets the third color.
        int i = 0;
        if ((paramInt >= 0) && (paramInt <= 50))
            i = 5032518;
        else if ((paramInt > 50) && (paramInt < 80))
            i = 14272301;
        else
            i = 15148058;
        this.levelBars = 3;
        return i;
    }

    public final void openChat() {

        if (this.backCommand2 == null) {
            // Type 4 is Command.OK and type 2 is Command.BACK, both at priority 2. The commands
            // are created only once and shared by the form.
            this.backCommand2 = new Command("\u53d1\u9001", 4, 2);
            this.backCommand = new Command("\u8fd4\u56de", 2, 2);
        }
        // At most 28 characters; constraint 0 is TextField.ANY.
        inputField = new TextField("\u5185\u5bb9 :", "", 28, 0);
        // The form and its items are built only on the first call. Later calls reuse them, so the
        // entry list reflects itemNames as it was at that first open.
        if (form == null) {
            this.form = new Form("\u804a\u5929");
            this.form.addCommand(this.backCommand2);
            this.form.addCommand(this.backCommand);
            this.form.append(this.inputField);
            // Type 4 is Choice.POPUP, with four channels at indices 0 to 3.
            this.choiceGroup = new ChoiceGroup("\u804a\u5929\u9891\u9053", 4);
            this.choiceGroup.append("\u4e16\u754c", null);
            this.choiceGroup.append("\u533a\u57df", null);
            this.choiceGroup.append("\u961f\u4f0d", null);
            this.choiceGroup.append("\u79c1\u804a", null);
            // counter must be in 0..3 here, or setSelectedIndex throws IndexOutOfBoundsException.
            if (this.counter != -1)
                this.choiceGroup.setSelectedIndex(this.counter, true);
            this.form.append(this.choiceGroup);
            this.form.setItemStateListener(this);
            this.form.setCommandListener(this);
            // The list ends at the first empty name. Every slot before it must be non-null,
            // because the array starts out full of nulls and equals would throw on one.
            for (int i = 0; i < itemNames.length; ++i) {
                if (itemNames[i].equals(""))
                    break;
                ChatEntry chatEntry = new ChatEntry(itemNames[i], 0L);
                chatEntry.load();
                this.form.append(chatEntry);
            }
        }
        // The state change comes before the display switch, so the canvas is already in state 32
        // when the form appears.
        setState((byte) 32, false);
        this.midlet.display.setCurrent(this.form);
        instance.player.nextState = 1;
        SoundPlayer.getInstance().play(10);
    }

    public final void paintGame(Graphics paramGraphics) {
        GameMain gameMain;
        if (GameMain.screenState != 39 || GameMain.screenState != 15)
            if ((gameMain = this).midlet.isStart()) {
                if (GameMain.frameCounter % 20 == 0)
                    SoundPlayer.getInstance().play(10);
                if (gameMain.paused2 && gameMain.gameState.entries != null && GameMain.frameCounter % 20 == 0)
                    SoundPlayer.getInstance().play(62);
                // The player updates on the frame the counter drops to 1, not at 0. For example, 3
                // becomes 2 and then 1, which triggers the update, and the next frame it is 0. A
                // counter that starts at 1 falls straight to 0 and never triggers it.
                if (gameMain.gameState.phase == 2) {
                    // count down to zero, then update the player once
                    if ((gameMain).delayCounter > 0) {
                        gameMain.delayCounter--;
                    } else {
                        gameMain.delayCounter = 0;
                    }
                    if (gameMain.delayCounter == 1) {
                        gameMain.player.update();
                    }
                }
            }
        Graphics localGraphics = paramGraphics;
        if (this.paused2) {
            // full-screen map with legend, markers and player position
            int i = screenWidth;
            int j = screenHeight - 43;
            localGraphics.setColor(6183764);
            localGraphics.fillRect(0, 23, i, j);
            // The map area is 43 pixels shorter than the screen and starts at y = 23. That leaves
            // the top and bottom bands for the HUD drawn last.
            ResourceLoader.drawPanel(localGraphics, 2, 25, i - 4, j - 4, 0, 9211020);
            ResourceLoader.drawPanel(localGraphics, 2, 25, i - 4, 20, 0, 11966568);
            localGraphics.setColor(0);
            localGraphics.drawString(this.player.playerName, screenWidth >> 1, 28, 17);

            ResourceLoader.drawPanel(localGraphics, 5, 47, 68, 70, 0, 8352876);
            int k = 0;
            int m = 0;

            paramGraphics.setColor(45565);
            paramGraphics.fillRect(8, 50, 10, 10);
            paramGraphics.drawString("\u4f20\u9001\u70b9", 23, 47, 20);
            paramGraphics.setColor(9883468);
            paramGraphics.fillRect(8, 67, 10, 10);

            paramGraphics.drawString("\u81ea\u5df2", 23, 64, 20);
            paramGraphics.setColor(15501567);
            paramGraphics.fillRect(8, 84, 10, 10);
            paramGraphics.drawString("\u961f\u53cb", 23, 81, 20);
            paramGraphics.setColor(16777215);
            paramGraphics.fillRect(8, 101, 10, 10);
            paramGraphics.drawString("NPC", 23, 98, 20);

            int n = 0 + this.cameraX;
            int i1 = 23 + this.cameraY;
            ResourceLoader.drawPanel(paramGraphics, n, i1, this.bestScore, this.bestTime, 0, 10399406);
            MapRenderer.getInstance().drawCollisionOverlay(paramGraphics, n, i1, this.mapPixelW,
                    this.mapPixelH, this.cellWidth,
                    this.cellHeight);

            paramGraphics.setColor(0);
            paramGraphics.drawRect(n, i1, this.bestScore, this.bestTime);
            int i2 = this.mapPixelW;
            int i3 = this.mapPixelH;
            int i4 = 0;
            int i5 = 0;
            for (int i6 = 0; i6 < this.layerIds.length; ++i6) {
                // Converts a tile coordinate to overview pixels: (tile + 1) * 12 gives map pixels,
                // and << 7 / mapPixelW scales them to a 128-pixel-wide map. For example, tile 9 on
                // a 480-pixel map gives (10 * 12 * 128) / 480 = 32. mapPixelW and mapPixelH must
                // be non-zero.
                int i7 = ((this.layerIds[i6][0][0] + 1) * 12 << 7) / i2;
                int i8 = ((this.layerIds[i6][0][1] + 1) * 12 << 7) / i3;
                int i9 = i7;
                // Anchor 36 is LEFT|BOTTOM, 40 is RIGHT|BOTTOM and 33 is HCENTER|BOTTOM. Labels
                // near the left or right edge are anchored inward so they stay on the map. The
                // marker is shifted by its full 7-pixel width or by 3 so it lines up with the
                // chosen anchor.
                if (this.layerIds[i6][0][0] <= 2) {
                    drawWrappedText(paramGraphics, GameMain.instance.hintTexts[i6], n + i7, i1 - 17 + i8, 36);
                } else {
                    if (this.layerIds[i6][0][0] >= MapRenderer.cols - 3) {
                        drawWrappedText(paramGraphics, GameMain.instance.hintTexts[i6], n + i7, i1 - 17 + i8, 40);
                        i9 -= 7;
                    } else {
                        drawWrappedText(paramGraphics, GameMain.instance.hintTexts[i6], n + i7, i1 - 17 + i8, 33);
                        i9 -= 3;
                    }
                }
                paramGraphics.setColor(1757437);
                paramGraphics.fillRect(n + i9, i1 - 7 - 2 + i8, 7, 7);
                paramGraphics.setColor(16777215);
                paramGraphics.drawRect(n + i9, i1 - 7 - 2 + i8, 7, 7);
            }

            GameScreen.getInstance().drawNpcHpBars(paramGraphics, n, i1, this.mapPixelW, this.mapPixelH);
            if (this.gameState.entries != null && this.exp > 0 && this.listData != null) {
                for (int i6 = 0; i6 < this.exp; ++i6) {
                    paramGraphics.setColor(15501567);
                    // Uses the same << 7 scaling as the markers. exp must not exceed the number of
                    // rows in listData.
                    int n2 = n + ((this.listData[i6][0] << 7) / this.mapPixelW);
                    int i8 = i1 - 7 + ((this.listData[i6][1] << 7) / this.mapPixelH);
                    paramGraphics.fillRect(n2 - 2, i8, 4, 6);
                    paramGraphics.setColor(0);
                    paramGraphics.drawRect(n2 - 2, i8, 4, 6);
                }
            }

            paramGraphics.setColor(8582682);
            int i6 = n + ((this.player.getPosX() << 7) / this.mapPixelW);
            int i7 = i1 - 9 + ((this.player.getPosX() << 7) / this.mapPixelH);
            paramGraphics.fillRect(i6 - 3, i7, 5, 8);
            paramGraphics.setColor(0);
            paramGraphics.drawRect(i6 - 3, i7, 5, 8);
        } else {
            MapRenderer.getInstance().render(paramGraphics);

            if (instance.isFlagSet(22)) {
                int i = 0;
                int j = 0;
                for (i = 0; i < this.layerIds.length; ++i) {
                    // Same tile-to-pixel conversion as the overview, made relative to the
                    // renderer's camera.
                    int k = (this.layerIds[i][0][0] + 1) * 12 - MapRenderer.getInstance().posX + 8;
                    int m = (this.layerIds[i][0][1] + 1) * 12 - MapRenderer.getInstance().posY - 4;
                    // Skips sprites more than 20 pixels outside the screen.
                    if (ResourceLoader.isInRect(k, m, -20, -20, GameMain.screenWidth + 20, GameMain.screenHeight + 20))
                        GameScreen.getInstance().drawMonsterSprite(paramGraphics, k, m, this.mapData[i], i);
                }
            }

            if (this.sprites != null) {
                for (int i = 0; i < this.sprites.size(); ++i)
                    ((ScreenObject) this.sprites.elementAt(i)).render(paramGraphics);
            }
            GameScreen.getInstance().drawNpcs(paramGraphics);
            if (this.effects != null) {
                for (int i = 0; i < this.effects.size(); ++i) {
                    // Effects advance inside paint, so their speed follows the repaint rate.
                    GameState2 gameState2 = (GameState2) this.effects.elementAt(i);

                    gameState2.update();
                    gameState2.render(paramGraphics);
                }
            }
            player.draw(paramGraphics);
            GameScreen.getInstance().drawNpcPrompt(paramGraphics);
            if (player.targetIndex >= 0)
                GameScreen.getInstance().drawEnterPrompt(paramGraphics, player.targetIndex);
            if (GameMain.instance.player.pendingAction >= 0)
                GameScreen.getInstance().drawActionPrompt(paramGraphics);
            if (this.errorState == 3) {
                localGraphics.setColor(16711680);
                localGraphics.drawString(this.getGraphicsQualityText(), screenWidth >> 1, 32, 17);
            }

        }

        if (this.busy2) {
            // pop-up menu column chosen by the bottom bar selection
            gameMain = this;
            // Rebuilt on every paint while the menu is open. A tabMode outside 0..2 keeps whatever
            // array was there before.
            if (gameMain.gameState.tabMode == 0)
                gameMain.commandNames = new String[]{"\u5730\u56fe", "\u4efb\u52a1", "\u72b6\u6001", "\u6280\u80fd",
                        "\u9053\u5177"};
            if (gameMain.gameState.tabMode == 1)
                gameMain.commandNames = new String[]{"\u5730\u56fe", "\u4efb\u52a1", "\u72b6\u6001",
                        gameMain.gameState.tabNames[0], "\u6280\u80fd", "\u9053\u5177"};
            if (gameMain.gameState.tabMode == 2)
                gameMain.commandNames = new String[]{"\u5730\u56fe", "\u4efb\u52a1", "\u72b6\u6001",
                        gameMain.gameState.tabNames[1], gameMain.gameState.tabNames[0], "\u6280\u80fd", "\u9053\u5177"};
            // Each bottom-bar column sits 50 pixels apart. Column 3 is pinned at 150 instead of
            // 153 so its buttons fit on screen.
            int i = 3 + GameScreen.selectedIndex * 50;
            if (GameScreen.selectedIndex == 3)
                i = 150;
            int j = screenHeight - 42;
            int k = 0;
            switch (GameScreen.selectedIndex) {
                case 0:
                    // Buttons stack upward 20 pixels apart from screenHeight - 42. menuIndex must
                    // be below the length of the array for the selected column in each case.
                    for (k = 0; k < gameMain.commandNames.length; ++k) {
                        gameMain.drawButton(paramGraphics, i - 3, j - k * 20, false);
                        paramGraphics.setColor(0);
                        paramGraphics.drawString("    " + gameMain.commandNames[k], i - 3, j + 1 + 2 - k * 20, 20);
                    }
                    // The highlighted button is drawn after the plain ones so it covers them.
                    gameMain.drawButton(paramGraphics, i - 3, j - gameMain.menuIndex * 20, true);
                    paramGraphics.setColor(16777215);
                    paramGraphics.drawString("    " + gameMain.commandNames[gameMain.menuIndex], i - 3, j + 1 + 2 - gameMain.menuIndex * 20, 20);
                    break;
                case 1:
                    for (k = 0; k < gameMain.listH.length; ++k) {
                        gameMain.drawButton(paramGraphics, i - 20, j - k * 20, false);
                        paramGraphics.setColor(0);
                        paramGraphics.drawString("  " + gameMain.listH[k], i - 20 - 3, j + 1 + 2 - k * 20, 20);
                    }
                    gameMain.drawButton(paramGraphics, i - 20, j - gameMain.menuIndex * 20, true);
                    paramGraphics.setColor(16777215);
                    paramGraphics.drawString("  " + gameMain.listH[gameMain.menuIndex], i - 20 - 3, j + 1 + 2 - gameMain.menuIndex * 20, 20);
                    break;
                case 2:
                    for (k = 0; k < gameMain.equipNames.length; ++k) {
                        gameMain.drawButton(paramGraphics, i - 40, j - k * 20, false);
                        paramGraphics.setColor(0);
                        paramGraphics.drawString(" " + gameMain.equipNames[k], i - 40, j + 1 + 2 - k * 20, 20);
                    }
                    gameMain.drawButton(paramGraphics, i - 40, j - gameMain.menuIndex * 20, true);
                    paramGraphics.setColor(16777215);
                    paramGraphics.drawString(" " + gameMain.equipNames[gameMain.menuIndex], i - 40, j + 1 + 2 - gameMain.menuIndex * 20, 20);
                    break;
                case 3:
                    for (k = 0; k < gameMain.herbNames.length; ++k) {
                        gameMain.drawButton(paramGraphics, i - 55, j - k * 20, false);
                        paramGraphics.setColor(0);
                        paramGraphics.drawString(" " + gameMain.herbNames[k], i - 55, j + 1 + 2 - k * 20, 20);
                    }
                    gameMain.drawButton(paramGraphics, i - 55, j - gameMain.menuIndex * 20, true);
                    paramGraphics.setColor(16777215);
                    paramGraphics.drawString(" " + gameMain.herbNames[gameMain.menuIndex], i - 55, j + 1 + 2 - gameMain.menuIndex * 20, 20);
                    break;
                default:
                    break;
            }
        }

        GameScreen.getInstance().drawHud(paramGraphics, this.menuState);
    }

    private byte menuState = 0;

    public MessageMenu midlet = null;

    public int selectedIndex2 = -1;
    /**
     * Size of each load bar drawn in the server picker.
     */
    private byte barHeight = 7;
    private byte barWidth = 3;

    public ChoiceGroup choiceGroup = null;
    private Command backCommand = null;
    public Form form = null;
    private Command backCommand2 = null;
    public TextField inputField = null;
    private int dialogTimer = 0;
    public int exp = 0;
    public int counter = 0;
    public int menuIndex = 4;
    public long lastPing = 0;
    private Image backgroundDownImage = null;
    private Image backgroundUpImage = null;
    private byte iconState = -1;
    private int cameraX = 0;
    private int cameraY = 0;
    public GameState player = null;
    private int cellHeight = 0;
    private int cellWidth = 0;
    private int dragOffset = 0;
    private String chatLine = "";
    public ItemMenu gameState = new ItemMenu();
    private boolean pendingClear = false;
    private boolean paused2 = false;
    public boolean busy2 = false;
    private int columnCount = 1;
    private int gridOffset = 0;
    private boolean isLocked = false;
    /**
     * Stays 0 until getLoadColor first runs.
     */
    private byte levelBars;

    /**
     * Indexed [server][entry], parallel to chatTabs.
     */
    public byte[][] serverLoad;

    public int delayCounter;

    Image cacheImage;
    public short layerIds[][][];

    private int bestScore;
    private int bestTime;

    public int listData[][];
    public byte[] mapData;

    private int mapPixelW;
    private int mapPixelH;

    public String[] hintTexts;

    private String[] listH;
    private String[] commandNames;
    private String[] herbNames;
    private String[] equipNames;

    public String[] serverNames;
    private Image cursorImage2;

    public Vector sprites;
    public Vector effects;
    public String chatTabs[][];

    private byte[] flagData;
    private byte errorState = 0;

    private byte aboutScrollIndex = 0;
}
