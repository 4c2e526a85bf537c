import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * 游戏主画布，处理菜单、登录和角色界面的输入
 */
public final class GameMain extends Canvas implements Runnable, CommandListener, ItemStateListener {

    public Image logoImage = ResourceLoader.loadImage("/M.png");
    public static byte mode = 2;
    private static int timeoutMs = 300;
    public static int[] itemIds = new int[20];
    public static String[] itemNames = new String[20];
    private static long lastTime = 0L;
    public static byte screenState = 0;
    public static byte pendingState = 0;
    public static byte focusIndex = 1;
    public static int selectedIndex = 0;
    public static int lineHeight = 30;
    public static int screenWidth = 176;
    private static boolean isLoading = false;
    private static byte previousState = 0;
    public static GameMain instance;
    private byte menuState = 0;
    public MessageMenu midlet = null;
    private byte cursorIndex = 0;
    private byte barWidth = 3;
    public Form form = null;
    public TextField inputField = null;
    private int scrollY = 0;
    /** 角色列表光标索引：0或1 */
    public byte selectedSlot = 0;
    private byte currentSlot = 0;
    private int rowHeight = 20;
    public int counter = 0;
    private int pageSize = 1;
    public long lastPing = 0L;
    public GameState[] players = null;
    String accountName = null;
    String roleNameInput = "";
    String hintText = "";
    String passwordInput = "";
    String errorText = null;
    public ItemMenu gameState = new ItemMenu();
    private boolean awaitingConfirm = false;
    private boolean pendingClear = false;
    public boolean busy = false;
    public boolean paused = false;
    public boolean isDown = true;
    private int gridOffset = 0;
    private boolean chatMode2 = false;
    private CharButton[] charButtons;
    private CharacterSlot[] cacheC;
    public int mapWidth;
    public int mapHeight;
    public boolean[][] mapFlags;
    private boolean isHidden;
    private boolean autoLogin;
    private int inputFocus;
    private byte[] attrValues;
    public short[][] mapTable;
    private Dialog activeDialog;
    public short nextMapId;
    public String accountName3;
    public String password2;
    public String footerText;
    public String nextMapName;
    public String[] hintTexts;
    String localeTag;
    private InputField[] inputFields;
    /** 各显示开关的状态 */
    private byte[] flagData;
    /** 画质级别 */
    private byte errorState;
    Image gridImage;
    Image highlightImage;
    Image arrowImage;
    private String[] aboutLines;
    private byte aboutScrollIndex;

	/** 处理密码认证屏幕的按键输入 */
    private void handlePasswordKey(int key) {
        if (key == 6 || key == 5) {
            switch (verifyAccountFields(inputFields[0].getText(),
                inputFields[1].getText(), inputFields[2].getText(),
                inputFields[3].getText())) {
            case 1:
                setStatusText(true, "密码不一样");
                return;
            case 2:
                setStatusText(true, "不能有空项");
                return;
            default:
                return;
            }
        }
        if (key == 7) {
            if (activeDialog.getPopup() != null) {
                activeDialog.setPopup((Dialog)null);
                setState((byte)13, false);
                return;
            }
            setState((byte)6, false);
        }
    }

	/** 滚动滚动列表 */
    private void scrollList(int key) {
        if (key == 6 || key == 5) {
            setState((byte)6, false);
        } else if (key == 7) {
            setState((byte)6, false);
        } else if (key == 1) {
            if (aboutScrollIndex > 0) {
                aboutScrollIndex--;
            }
        } else if (key == 2 &&
        aboutScrollIndex + 8 < aboutLines.length) {
            aboutScrollIndex++;
        }
    }

	/** 处理确认和对话框的按键输入 */
    private void handleConfirmKey(int key) {
        if (key != 6 && key != 5) {
            if (key != 7) {
                return;
            }
            if (chatMode2) {
                setState((byte)30, false);
                releasePanelImages();
                return;
            }
            setState((byte)6, false);
            return;
        }
        if (chatMode2) {
            setState((byte)30, false);
            releasePanelImages();
            return;
        }
        setState((byte)6, false);
    }

    /** 处理第二次密码输入屏幕的按键输入 */
    private void handleSecondPassword(int key) {
        if (key == 6 || key == 5) {
            switch (checkFieldsAndEnter(inputFields[0].getText(),
                inputFields[1].getText(), inputFields[2].getText(),
                inputFields[3].getText())) {
            case 1:
                setStatusText(true, "不能有空项");
                return;
            case 2:
                setStatusText(true, "二次输入不一样");
                return;
            default:
                return;
            }
        }
        if (key == 7) {
            if (activeDialog.getPopup() != null) {
                activeDialog.setPopup((Dialog)null);
                return;
            }
            setState((byte)7, false);
        }
    }

    /** 处理单输入对话框的按键输入 */
    private void handleSingleInput(int key) {
        if (key == 6 || key == 5) {
            switch (validateAndEnter(inputFields[0].getText(),
                inputFields[1].getText())) {
            case 1:
                setStatusText(true, "不能有空项");
                return;
            default:
                return;
            }
        }
        if (key == 7) {
            if (activeDialog.getPopup() != null) {
                activeDialog.setPopup((Dialog)null);
                setState((byte)13, false);
                return;
            }
            setState((byte)7, false);
        }
    }

    /** 处理菜单动作和子菜单操作 */
    private void handleMenuAction(AppAssets menu, int key) {
        if (awaitingConfirm) {
            awaitingConfirm = false;
            scrollY = 0;
            setState( (byte) 10, false);
        }

        if (menu == null) {
            return;
        }

        if (key == 7) {
            awaitingConfirm = false;
            scrollY = 0;
            pendingClear = false;
            inputFocus = 0;
            gridOffset = 0;
            SoundPlayer.getInstance().stop();
            setState( (byte) 9, false);
            releaseItems();
            return;
        }

        int menuId = menu.getSelectedIndex();
        if (menuId < 0) {
            return;
        }

        switch (menuId) {
            case 0:
                if (key == 4) {
                    selectedSlot = 1;
                    cacheC[0].setSelected(false);
                    cacheC[1].setSelected(true);
                    return;
                }
                if (isKeyDown(13) ) {
                    cacheC[0].setSelected(true);
                    cacheC[1].setSelected(false);
                    return;
                }

                if (key == 6 || key == 5) {
                    if (cacheC[0].hasRole) {
                        setState( (byte) 15, true);
                        SoundPlayer.getInstance().play(6);
                        setViewport(0, 10);
                        return;
                    }
                    setState( (byte) 11, false);
                }
                return;

            case 1:
                if (key == 3) {
                    selectedSlot = 0;
                    cacheC[0].setSelected(true);
                    cacheC[1].setSelected(false);
                    return;
                }
                if (key == 2) {
                    cacheC[0].setSelected(false);
                    cacheC[1].setSelected(true);
                    return;
                }

                if (key == 6 || key == 5) {
                    if (cacheC[1].hasRole) {
                        setState( (byte) 15, true);
                        SoundPlayer.getInstance().play(6);
                        setViewport(0, 10);
                        return;
                    }
                    setState( (byte) 11, false);
                }
                return;

            case 2:
                if (key == 6 || key == 5) {
                    if (cacheC[selectedSlot].hasRole) {
                        setState( (byte) 15, true);
                        SoundPlayer.getInstance().play(6);
                        setViewport(0, 10);
                    } else {
                        setStatusText(true, "没有选中角色");
                    }
                    return;
                }
                if (key == 1) {
                    cacheC[0].setSelected(true);
                    cacheC[1].setSelected(false);
                    selectedSlot = 0;
                }
                return;

            case 3:
                if (key == 6 || key == 5) {
                    if (cacheC[selectedSlot].hasRole) {
                        setStatusText(true, "角色已创建");
                    } else {
                        setState( (byte) 11, true);
                    }
                }
                return;

            case 4:
                if (key == 6 || key == 5) {
                    if (cacheC[selectedSlot].hasRole) {
                        Dialog tempDialog = new Dialog(16, 150, 0, 0, (byte) 1,
                                                       false, false);

                        Label tempLabel = new Label(16, 150, 208, 25,
                                                    "输入你的手机号码", 0,
                                                    (byte) 0, (byte) 3,
                                                    true);

                        inputFields[9] = new InputField(16, 175, 208, 25, 11,
                                (byte) 0, "");
                        Dialog.focusField(inputFields[9]);
                        tempDialog.addItem(tempLabel);
                        tempDialog.addItem(inputFields[9]);

                        Dialog.registerFields(inputFields, 6);
                        activeDialog.setPopup(tempDialog);
                    } else {
                        setStatusText(true, "无可删除角色");
                    }
                    return;
                }
                if (key == 7) {
                    activeDialog.setPopup( (Dialog) null);
                }
                return;

            case 5:
                if (key == 6 || key == 5) {
                    setState( (byte) 6, false);
                    releaseItems();
                    clearGameState();
                }
                return;

            case 6:
                if (key == 6 || key == 5) {
                    if (activeDialog != null &&
                        activeDialog.getPopup() != null) {
                        localeTag = inputFields[9].getText();
                        handleTextConfirm(localeTag);
                    }
                    return;
                }
                if (key == 7) {
                    awaitingConfirm = false;
                    scrollY = 0;
                }
                return;
        }
    }

    /** 处理新角色外观属性的编辑 */
    private void handleAttributeEdit(int key) {
        byte attrIndex = currentSlot;
        if (attrIndex < 0) {
            return;
        }
        boolean changed = false;
        if (key == 6 || key == 5) {
            setState( (byte) 12, false);
            return;
        }
        if (key == 7) {
            attrValues = null;
            players[selectedSlot] = null;
            setState( (byte) 10, false);
            currentSlot = 0;
            return;
        }

        switch (attrIndex) {
            case 0:
                if (key == 3) {
                    attrValues[0] = --attrValues[0] < 1 ? (byte) 3 :
                        attrValues[0];
                    changed = true;
                } else if (key == 4) {
                    attrValues[0] = ++attrValues[0] > 3 ? (byte) 1 :
                        attrValues[0];
                    changed = true;
                } else if (key == 2) {
                    currentSlot = 1;
                }
                else if (key == 1) {
                    currentSlot = 4;
                }
                if (changed) {
                    players[selectedSlot].roleType = attrValues[0];
                }
                break;

            case 1:
                if (key == 3) {
                    attrValues[1] = --attrValues[1] < 1 ? (byte) 2 :
                        attrValues[1];
                    changed = true;
                } else if (key == 4) {
                    attrValues[1] = ++attrValues[1] > 2 ? (byte) 1 :
                        attrValues[1];
                    changed = true;
                } else if (key == 2) {
                    currentSlot = 2;
                }
                else if (key == 1) {
                    currentSlot = 0;
                }
                if (changed) {
                    GameState player = players[selectedSlot];
                    if (player.gender != attrValues[1] || player.gender == -1) {
                        player.gender = attrValues[1];
                    }
                    players[selectedSlot].setPart((short) 17, (short) 0);
                    players[selectedSlot].setPartStyle((short) 17, (byte) (attrValues[2] + 1));
                    players[selectedSlot].refreshLook();
                }
                break;

            case 2:
                if (key == 3) {
                    attrValues[2] = --attrValues[2] < 0 ? (byte) 2 :
                        attrValues[2];
                    changed = true;
                } else if (key == 4) {
                    attrValues[2] = ++attrValues[2] > 2 ? (byte) 0 :
                        attrValues[2];
                    changed = true;
                } else if (key == 2) {
                    currentSlot = 3;
                }
                else if (key == 1) {
                    currentSlot = 1;
                }
                if (changed) {
                    players[selectedSlot].setPart((short) 17, (short) 0);
                    players[selectedSlot].setPartStyle((short) 17, (byte) (attrValues[2] + 1));
                    players[selectedSlot].refreshLook();
                }
                break;

            case 3:
                if (key == 3) {
                    attrValues[3] = --attrValues[3] < 0 ? (byte) 0 :
                        attrValues[3];
                } else if (key == 4) {
                    attrValues[3] = ++attrValues[3] > 0 ? (byte) 0 :
                        attrValues[3];
                } else if (key == 1) {
                    currentSlot = 2;
                }
                else if (key == 2) {
                    currentSlot = 4;
                }
                break;

            case 4:
                if (key == 6 || key == 5) {
                    setState( (byte) 12, false);
                    currentSlot = 0;
                    return;
                } else if (key == 1) {
                    currentSlot = 3;
                }
                else if (key == 2) {
                    currentSlot = 0;
                }
                break;
        }
        // 每行属性由左右两个按钮组成，只点亮当前行
        for (int i = 0; i < 4; i++) {
            boolean slotActive = (i == (int) currentSlot);
            charButtons[ (i << 1)].setActive(slotActive);
            charButtons[ (i << 1) + 1].setActive(slotActive);
        }
    }


	/** 显示添加材料表单 */
    private void showAddMaterialForm() {
        form = new Form("添加材料");

        Command okCommand = new Command("确定", Command.OK, 0);
        Command cancelCommand = new Command("取消", Command.CANCEL, 1);
        inputField = new TextField("请输入要添加的"+this.gameState.actionLabel+"的数量：","",10,TextField.NUMERIC);

        form.append(inputField);
        form.addCommand(okCommand);
        form.addCommand(cancelCommand);
        form.setCommandListener(this);
        this.midlet.display.setCurrent(form);
    }

    /** 获取当前画质级别对应的提示文本 */
    private String getGraphicsQualityText() {
        switch (this.errorState) {
            case 0:
                return "已切换为高画质";
            case 1:
                return "已切换为中画质";
            case 2:
                return "已切换为低画质";
            case 3:
                return "仅显示NPC 按7键切换";
            default:
                return "按7键切换";
        }
    }

    /** 设置画质级别，并套用该级别预设的显示开关（-1 表示保留原值） */
    private void setGraphicsQuality(byte quality) {
        this.errorState = quality;
        if (flagData == null) {
            flagData = new byte[30];
        }
        for (int i = 0; i < flagData.length; i++) {
            if (GameConfig.qualityPresets[this.errorState][i] != -1) {
                flagData[i] = GameConfig.qualityPresets[this.errorState][i];
            }
        }
    }

    /**
     * 写入画质级别和显示开关
     * @param reader 数据流
     */
    public final void writeCharacterData(DataReader reader) {
        byte scaleType = (byte) (this.errorState + 1);
        byte[] savedSettings = this.flagData;
        reader.writeByte(scaleType);
        for (int i = 0; i < savedSettings.length; i++) {
            reader.writeByte(savedSettings[i]);
        }
    }

    /**
     * 读取画质级别和显示开关
     * @param reader 数据流
     */
    public final void readCharacterData(DataReader reader) {
        this.errorState = (byte) (reader.readByte() - 1);
        byte[] loadSettings = this.flagData;
        for (int i = 0; i < loadSettings.length; i++) {
            loadSettings[i] = reader.readByte();
        }
    }

    /** 获取指定显示开关的状态，越界时视为开启 */
    public final boolean isFlagSet(int index) {
        if (index >= 0 && index < 30) {
            return flagData[index] == 1;
        }
        return true;
    }

    /** 设置指定显示开关的状态 */
    private void setFlag(int index, byte value) {
        if (index >= 0 && index < 30) {
            byte[] temp = flagData;
            temp[index] = value;
        }
    }

    /** 切换指定显示开关的状态 */
    public final void toggleFlag(int index) {
        if (index >= 0 && index < 30) {
            byte[] flags = flagData;
            flags[index] = (byte) (flags[index] == 0 ? 1 : 0);
        }
    }

    /**
     * 读取指定传送点对应的下一张地图数据
     * @param targetMapIndex 传送点序号
     */
    public final void applyNextMap(int targetMapIndex) {
        nextMapId = instance.mapTable[targetMapIndex][0];
        mapWidth = mapTable[targetMapIndex][1] * 12;
        mapHeight = mapTable[targetMapIndex][2] * 12;

        paused = mapFlags[targetMapIndex][0];

        busy = mapFlags[targetMapIndex][1];

        isDown = mapFlags[targetMapIndex][2];

        nextMapName = hintTexts[targetMapIndex];
        // 调试信息，拼接后未输出
        ("Next Map Id:"+nextMapId).toString();
        ("Next Map changeX:"+mapWidth).toString();
        ("Next Map changeY:"+mapHeight).toString();
        ("switch:"+paused).toString();
        ("though:"+busy).toString();
        ("down:"+isDown).toString();
    }

    /** 保存账号设置到记录存储 */
    public final void saveAccount() {
        byte[] data = new byte[2];
        data[0] = this.isHidden ? (byte)1 : 0;
        data[1] = this.autoLogin ? (byte)1 : 0;

        try {
            byte[] accountData = this.accountName3.getBytes("UTF-8");
            byte[] passwordData = this.password2.getBytes("UTF-8");
            RmsStore.delete("acount");
            RmsStore.open("acount");
            RmsStore.prepare("acount");

            RmsStore.addRecord("acount", data);
            RmsStore.addRecord("acount", accountData);
            RmsStore.addRecord("acount", passwordData);
            return;

        } catch (Exception e) {}
        finally {
            RmsStore.close("acount");
        }
    }

    /**
     * 加载主菜单界面图片
     */
    public final void loadUiImages(int uiGroup) {
        gridImage = null;
        highlightImage = null;
        arrowImage = null;

        if (uiGroup == 0) {
            gridImage = ResourceLoader.createImage(ResourceLoader.readEntry("/ui.ddt",
                "MainMenu_07.png"));
            highlightImage = ResourceLoader.createImage(ResourceLoader.readEntry("/ui.ddt",
                "MainMenu_06.png"));
            arrowImage = ResourceLoader.createImage(ResourceLoader.readEntry("/ui.ddt",
                "MainMenu_10.png"));
        } else {
            gridImage = ResourceLoader.createImage(ResourceLoader.readEntry("/ui.ddt",
                "MainMenu_14.png"));
            highlightImage = ResourceLoader.createImage(ResourceLoader.readEntry("/ui.ddt",
                "MainMenu_15.png"));
            arrowImage = ResourceLoader.createImage(ResourceLoader.readEntry("/ui.ddt",
                "MainMenu_13.png"));
        }
        menuState = (byte) uiGroup;
    }

    /** 验证账号密码字段 */
    private int verifyAccountFields(String p1, String p2, String p3,
                                    String p4) {
        int resultCode = 0;
        this.accountName3 = p1;
        this.password2 = p2;
        String tempReConfirmPassword = p3;
        this.footerText = p4;

        if (!this.password2.equals(tempReConfirmPassword)) {
            resultCode = 1;
        }
        else if (!this.accountName3.equals("") && !this.password2.equals("") && !tempReConfirmPassword.equals("") &&
                 !this.footerText.equals("")) {
            GameConfig.activeServer = GameConfig.loginServer;
            instance.showBusy();
            SoundPlayer.getInstance().play(1);
            resultCode = 0;
        }
        else {
            resultCode = 2;
        }

        if (resultCode != 0) {

            this.footerText = "";
            this.password2 = "";
            this.accountName3 = "";
        }

        return resultCode;
    }

    /** 检查输入字段并进入下一步 */
    private int checkFieldsAndEnter(String p1, String p2, String p3,
                                    String p4) {
        int resultCode = 0;
        this.roleNameInput = p1;
        this.hintText = p2;
        this.passwordInput = p3;
        String tempReConfirmPassword = p4;

        if (!this.roleNameInput.equals("") && !this.passwordInput.equals("") && !tempReConfirmPassword.equals("") &&
            !this.hintText.equals("")) {
            if (!this.passwordInput.equals(tempReConfirmPassword)) {
                resultCode = 2;
            }
            else {
                GameConfig.activeServer = GameConfig.loginServer;

                SoundPlayer.getInstance().play(12);

                this.midlet.display.setCurrent(this);

                this.setState( (byte) 15, true);

                this.setViewport(0, 20);
            }
        }
        else {
            resultCode = 1;
        }

        if (resultCode != 0) {

            this.passwordInput = "";
            this.hintText = "";
            this.roleNameInput = "";
        }

        return resultCode;
    }

    /** 验证账号并进入游戏 */
    private int validateAndEnter(String p1, String p2) {
        int resultCode = 0;
        this.accountName = p1;
        this.errorText = p2;

        if (this.accountName.equals("") || this.errorText.equals("")) {
            resultCode = 1;
        }
        else {
            GameConfig.activeServer = GameConfig.loginServer;

            SoundPlayer.getInstance().play(13);

            this.midlet.display.setCurrent(this);

            this.setState( (byte) 15, true);

            this.setViewport(0, 20);
        }

        return resultCode;
    }

    /** 处理Dialog的回调 */
    private void handleTextConfirm(String confirmedText) {
        this.localeTag = confirmedText;
        this.activeDialog.setPopup( (Dialog) null);
        awaitingConfirm = true;
        scrollY = 0;

        if (screenState == 126) {
            screenState = previousState;
            this.midlet.display.setCurrent(this);

            this.clearUiFields();
        }
    }

}
