import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

/**
 * Screens are driven by the static screenState. The same Command object can therefore mean
 * something different on each screen, and commandAction dispatches on the state first.
 */
public final class GameMain extends Canvas implements Runnable, CommandListener, ItemStateListener {
    public Image logoImage = ResourceLoader.loadImage("/M.png");
    public static byte mode = 2;
    private static int timeoutMs = 300;
    public static int[] itemIds = new int[20];
    public static String[] itemNames = new String[20];
    private static int maxLines = 100;
    public static String inputText = "";
    /**
     * Time of the last accepted send on screen 32. It starts at 0, so the first send always passes
     * the five-second check. Because it is static, it survives a new form being built.
     */
    private static long lastTime = 0;
    public static byte screenState = 0;
    public static byte pendingState = 0;
    public static byte focusIndex = 1;
    public static int currentCharId = 0;
    public static int lineHeight = 30;
    public static String versionText = "2.0.0";
    private static boolean isLoading = false;
    private static byte previousState = 0;
    /**
     * This ticker is shared by every send form. It is attached only while sends are being refused
     * and is detached on the next accepted send.
     */
    private static Ticker hintTicker = new Ticker("\u60a8\u7684\u53d1\u8a00\u592a\u9891\u7e41");

    public static String statusText;
    public static GameMain instance;
    private byte menuState = 0;
    public MessageMenu midlet = null;
    private byte cursorIndex = 0;
    Alert alertBox = null;
    private byte barWidth = 3;
    public ChoiceGroup choiceGroup = null;
    private Command backCommand = null;
    public Form form = null;
    private Command backCommand2 = null;
    public TextField inputField = null;
    public byte selectedSlot = 0;
    public int counter = 0;
    private int animFrame = 0;
    public long lastPing = 0;
    private Image[] iconImages = null;
    private byte iconState = -1;
    public GameState[] players = null;
    public GameState player = null;
    private short buyCount = 0;
    public int listIndex = 0;
    public ItemMenu gameState = new ItemMenu();
    private byte lastState = 0;
    public TextField inputField2 = null;
    public boolean autoMode = true;
    private int[] colorIndices = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9
    };

    private boolean awaitingInput = false;
    private byte[] attrValues;
    public byte dirtyFlag;
    private int fieldIndex;
    public String[] itemList;
    public long accountCode;
    public String accountName3;
    public String password2;
    public String nextMapName;
    public String[] hintTexts;
    private Image cursorImage3;
    private TextField chatField = null;
    private TextField nameField = null;
    private String lastInput = "";
    private int dialogType;
    /**
     * Most branches match commands by label text rather than identity, so any command carrying the
     * same label takes the same branch. Returning before setState leaves the current screen and
     * form in place, so the user can correct the input.
     */
    public final void commandAction(Command command, Displayable displayable) {
        String fieldText;
        switch (screenState) {
            case -11:
                if (command == backCommand2) {
                    fieldText = inputField.getString().trim();
                    // Only while awaitingInput is set does a non-empty entry fire request 106.
                    // Clearing the flag makes further presses of the same command do nothing until
                    // it is set again.
                    if (awaitingInput) {
                        if (fieldText == null || fieldText.equals("")) {
                            return;
                        }
                        SoundPlayer.getInstance().request(106);
                        instance.gameState.active = true;
                        instance.gameState.listStart = 0;
                        awaitingInput = false;
                        return;
                    }
                } else if (command == backCommand) {
                    // The state saved in dirtyFlag is restored before the canvas is shown again,
                    // and the list is reactivated from its first row.
                    instance.setState(this.dirtyFlag, false);
                    resetMessageState();
                    midlet.display.setCurrent(instance);
                    instance.gameState.active = true;
                    instance.gameState.listStart = 0;
                }
                break;

            case 12:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    inputText = inputField.getString().trim();
                    // The name is written into players[selectedSlot] before the emptiness check.
                    // selectedSlot must therefore index a populated entry even when the name is
                    // rejected.
                    players[selectedSlot].roleName = inputText;
                    if (inputText.equals("")) {
                        showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                        attrValues = null;
                    } else {
                        SoundPlayer.getInstance().request(4);
                        // The screen state is left unchanged here. The alert closes itself after
                        // 5000 ms.
                        alertBox = new Alert("");
                        alertBox.setString("\u7f51\u7edc\u8fde\u63a5\u4e2d...");
                        alertBox.setTimeout(5000);
                        midlet.display.setCurrent(alertBox);
                        attrValues = null;
                    }
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    setState((byte) 11, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case -2:
                // This screen reacts only while attachFlag is set. Both labels clear the flag and
                // release the form fields, so a second press is ignored.
                if (gameState.attachFlag) {
                    if (command.getLabel().equals("\u786e\u5b9a")) {
                        // fieldIndex selects the fieldTexts slot being edited.
                        switch (this.fieldIndex) {
                            case 0:
                                gameState.inDetail = false;
                                if (choiceGroup != null) {
                                    GameScreen.getInstance().optionIndex = choiceGroup.getSelectedIndex();
                                }
                                gameState.fieldTexts[fieldIndex] = inputField.getString().trim();
                                gameState.initComposeScreen();
                                break;
                            case 1:
                            case 2:
                                gameState.inDetail = false;
                                gameState.fieldTexts[fieldIndex] = inputField.getString().trim();
                                gameState.initComposeScreen();
                                break;
                            case 3:
                                gameState.inDetail = false;
                                gameState.fieldTexts[fieldIndex] = inputField.getString().trim();
                                // The field must hold a decimal integer, otherwise parseInt
                                // throws. Typing an amount clears itemId and amountText, so a
                                // plain amount and an attached item never coexist.
                                GameScreen.getInstance().amount = Integer.parseInt(gameState.fieldTexts[fieldIndex]);
                                GameScreen.getInstance().itemId = 0;
                                gameState.amountText = "";
                                gameState.initComposeScreen();
                                break;
                            case 4:
                                if (gameState.selectedItem != null) {
                                    GameScreen.getInstance().itemId = gameState.selectedItem.id;
                                    GameScreen.getInstance().itemType = gameState.selectedItem.type;
                                    GameScreen.getInstance().quantityMode = 1;
                                    GameScreen.getInstance().sellMode = 1;
                                }
                                // Attaching an item clears the plain amount in fieldTexts[3].
                                gameState.fieldTexts[3] = "";
                                gameState.amountText = inputField.getString().trim();
                                int quantityValue;
                                if ((quantityValue = Integer.parseInt(gameState.amountText)) != 0) {
                                    // The attached quantity is stored negated, e.g. entering 5
                                    // gives amount -5. Entering 0 leaves amount as it was.
                                    GameScreen.getInstance().amount = -quantityValue;
                                }
                                gameState.initComposeScreen();
                                break;
                        }
                        gameState.attachFlag = false;
                        midlet.display.setCurrent(this);
                        releaseFormFields();
                    }
                    // This is a separate if rather than an else. After a confirm the label cannot
                    // match, so only one branch runs.
                    if (command.getLabel().equals("\u53d6\u6d88")) {
                        gameState.attachFlag = false;
                        midlet.display.setCurrent(this);
                        releaseFormFields();
                    }
                }
                break;

            case 32: {
                if (command == backCommand2) {
                    // While counter is 4 and placeholders[3] still holds that exact text, sending
                    // is refused before any input is read.
                    if (instance.counter == 4 && gameState.placeholders[3].equals("\u4fdd\u5bc6")) {
                        showAlert("\u9519\u8bef", "\u8fd8\u6ca1\u6709\u8bbe\u7f6e\u57ce\u5e02!", 2000, form);
                        return;
                    }
                    inputText = inputField.getString().trim();
                    if ("".equals(inputText.trim())) {
                        break;
                    }
                    // When a second field exists, it must also be non-empty.
                    if (inputField2 != null && "".equals(inputField2.getString())) {
                        return;
                    }
                    // at most one message every five seconds; the ticker warns about it
                    long currentTime = System.currentTimeMillis();
                    // Example: last send at 10000 ms and a press at 13000 ms gives a gap of 3000,
                    // which is under 5000, so the press is refused. Only the first refusal
                    // attaches the ticker.
                    if (currentTime - lastTime < 5000L) {
                        if (form.getTicker() == null) {
                            form.setTicker(hintTicker);
                            return;
                        }
                        return;
                    } else {
                        SoundPlayer.getInstance().request(51);
                        inputField.setString("");
                        // The clock is read again rather than reusing currentTime, so the window
                        // counts from after the request was issued.
                        lastTime = System.currentTimeMillis();
                        if (form.getTicker() != null) {
                            form.setTicker(null);
                            return;
                        }
                        return;
                    }
                }
                if (command == backCommand) {
                    // stage picks the screen to return to. Stages 3 and 4 only issue request 72
                    // and keep the current state.
                    if (instance.gameState.stage == 0) {
                        setState((byte) 30, false);
                    } else if (instance.gameState.stage == 1) {
                        instance.gameState.focusIndex = 2;
                        instance.gameState.restoreFromGame = false;
                        instance.setState((byte) 62, false);
                    } else if (instance.gameState.stage == 2) {
                        setState((byte) 65, false);
                    } else if (instance.gameState.stage == 3) {
                        SoundPlayer.getInstance().request(72);
                    } else if (instance.gameState.stage == 4) {
                        SoundPlayer.getInstance().request(72);
                    }
                    instance.updateMaxIndex();
                    resetState();
                    midlet.display.setCurrent(this);
                    clearUiFields();
                    // The scroll offset is reset so the list reopens at the top.
                    instance.player.scrollOffset = 0;
                    break;
                }
                break;
            }

            case 51:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    int quantityValue;
                    // Accepted quantities are 1 to 65535. Anything else does nothing and leaves
                    // the form open.
                    if ((quantityValue = Integer.parseInt(inputField.getString().trim())) > 0 && quantityValue < 65536) {
                        int result = -1;
                        boolean showError = false;
                        // Index 0 treats result 1 as an error. Index 1 treats results 1 and 2 as
                        // errors. Index 2 calls nothing, so result stays -1 and no error is
                        // raised.
                        switch (instance.gameState.selectedIndex) {
                            case 0:
                                switch (result = GameScreen.getInstance().setItemCount(quantityValue)) {
                                    case 0:
                                        showError = false;
                                        break;
                                    case 1:
                                        showError = true;
                                        break;
                                }
                                break;
                            case 1:
                                switch (result = GameScreen.getInstance().setItemCountLimited(quantityValue)) {
                                    case 0:
                                        showError = false;
                                        break;
                                    case 1:
                                        showError = true;
                                        break;
                                    case 2:
                                        showError = true;
                                }
                                break;
                            case 2:
                        }
                        // On error the screen returns to state 50. With result 0 this handler does
                        // not change the screen.
                        if (showError) {
                            setState((byte) 50, false);
                            midlet.display.setCurrent(this);
                            clearUiFields();
                        }
                        // Result 2 from the limited setter also posts a status message after
                        // returning to state 50.
                        if (instance.gameState.selectedIndex == 1 && result == 2) {
                            setStatusText(true, "\u6ca1\u6709\u90a3\u4e48\u591a\u53ef\u9500\u552e\u7684\u7269\u54c1");
                        }
                    }
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    setState((byte) 50, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;
            case 58:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    if ((inputText = inputField.getString().trim()).equals("")) {
                        showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                        attrValues = null;
                        return;
                    }
                    int quantityValue;
                    // The quantity may not exceed the selected item's count.
                    if ((quantityValue = Integer.parseInt(inputText)) <= gameState.selectedItem.count) {
                        player.itemType = gameState.selectedItem.type;
                        player.itemCount = quantityValue;
                        player.updateItem(player.itemType, player.itemCount);
                        // updateItem receives the positive count, and the stored count is then
                        // negated, e.g. 3 gives updateItem(type, 3) and then itemCount -3.
                        player.itemCount = -quantityValue;
                        SoundPlayer.getInstance().request(30);
                        instance.showLoading((byte) 2);
                        midlet.display.setCurrent(this);
                        clearUiFields();
                    } else {
                        showAlert("\u9519\u8bef", "\u6570\u91cf\u4e0d\u591f\uff01", 2000, form);
                    }
                    attrValues = null;
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    instance.showLoading((byte) 2);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            // In cases 61 to 69 only the first label stores the text. The second label's branch is
            // empty, so both labels, and any other label, fall through to the same return path.
            case 61:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    gameState.placeholders[0] = inputField.getString().trim();
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                }

                setState((byte) 60, false);
                midlet.display.setCurrent(this);
                clearUiFields();
                break;

            case 66:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    gameState.maskedText = inputField2.getString().trim();
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                }

                setState((byte) 60, false);
                midlet.display.setCurrent(this);
                clearUiFields();
                break;

            case 67:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    gameState.defaultStallName = inputField.getString().trim();
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                }

                instance.gameState.focusIndex = 0;
                instance.gameState.restoreFromGame = false;
                setState((byte) 62, false);
                // mode 1 with columnIndex 0, 1 or 3 returns to screen 62 with the column just
                // edited in focus.
                instance.gameState.mode = 1;
                instance.gameState.columnIndex = 0;
                midlet.display.setCurrent(this);
                clearUiFields();
                break;

            case 68:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    gameState.welcomeText = inputField.getString().trim();
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                }

                instance.gameState.focusIndex = 0;
                instance.gameState.restoreFromGame = false;
                setState((byte) 62, false);
                instance.gameState.mode = 1;
                instance.gameState.columnIndex = 1;
                break;

            case 69:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    // Both entries must match after trimming. A mismatch keeps the form open and
                    // stores nothing.
                    if (!inputField.getString().trim().equals(inputField2.getString().trim())) {
                        showAlert("\u9519\u8bef", "\u4e8c\u6b21\u8f93\u5165\u7684\u4e0d\u4e00\u6837!", 2000, form);
                        return;
                    }
                    gameState.stallName = inputField.getString().trim();
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    ;
                }

                instance.gameState.focusIndex = 0;
                instance.gameState.restoreFromGame = false;
                setState((byte) 62, false);
                midlet.display.setCurrent(this);
                clearUiFields();
                instance.gameState.mode = 1;
                instance.gameState.columnIndex = 3;
                break;

            // The first field is the price and the second is the count.
            case 70:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    inputText = inputField.getString().trim();
                    fieldText = inputField2.getString().trim();
                    if (inputText.equals("") || fieldText.equals("")) {
                        showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                        break;
                    }
                    int price = Integer.parseInt(inputText);
                    int priceValue = Integer.parseInt(fieldText);
                    if (price == 0) {
                        showAlert("\u9519\u8bef", "\u7269\u54c1\u51fa\u552e\u4ef7\u683c\u4e0d\u80fd\u4e3a0\uff01\uff01", 2000, form);
                        break;
                    } else if (priceValue <= gameState.selectedItem.count && price <= 99999999 && priceValue > 0 && price >= 0) {
                        gameState.selectedItem.price = price;
                        gameState.selectedItem.saleCount = (short) priceValue;
                        instance.gameState.focusIndex = 0;
                        instance.gameState.restoreFromGame = false;
                        instance.setState((byte) 62, false);
                        midlet.display.setCurrent(this);
                        clearUiFields();
                        return;
                    } else {
                        showAlert("\u9519\u8bef", "\u8f93\u5165\u6709\u8bef\uff01", 2000, form);
                        break;
                    }
                } else {
                    if (command.getLabel().equals("\u53d6\u6d88")) {
                        instance.gameState.focusIndex = 0;
                        // Cancel also unselects the stall slot at listIndex.
                        instance.player.stallSlots[listIndex].selected = false;
                        instance.setState((byte) 62, false);
                        midlet.display.setCurrent(this);
                        clearUiFields();
                    }
                    break;
                }

            case 71:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    // Both an empty entry and the literal text "0" are rejected before parsing.
                    if ((inputText = inputField.getString().trim()).equals("") || inputText.equals("0")) {
                        showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879\u6216\u6570\u91cf\u4e3a0", 2000, form);
                        return;
                    }
                    int quantityValue;
                    if ((quantityValue = Integer.parseInt(inputText)) <= gameState.selectedItem.saleCount) {
                        // buyCount keeps the previous saleCount before it is overwritten with the
                        // requested quantity.
                        this.buyCount = gameState.selectedItem.saleCount;
                        gameState.selectedItem.saleCount = (short) quantityValue;
                        instance.gameState.focusIndex = 2;
                        instance.setState((byte) 62, false);
                        midlet.display.setCurrent(this);
                        clearUiFields();
                        // The pending fields snapshot the requested count and price for the
                        // confirmation prompt, which is of kind 6.
                        gameState.selectedItem.pendingCount = gameState.selectedItem.saleCount;
                        gameState.selectedItem.pendingPrice = gameState.selectedItem.price;
                        // Example: 3 items at 200 each cost 600, which is compared with the
                        // player's gold.
                        long totalCost = gameState.selectedItem.saleCount * gameState.selectedItem.price;
                        if (player.gold >= totalCost) {
                            showPrompt(true, "\u60a8\u786e\u5b9a\u8981\u82b1\u8d39" + gameState.selectedItem.saleCount * gameState.selectedItem.price + "\u91d1\u5e01\u8d2d\u4e70" + instance.player.name + "\u7684" + gameState.selectedItem.name + "\u5417\uff1f", 6);
                            break;
                        } else {
                            // The state has already moved to 62 and the canvas is current, so this
                            // alert returns to the canvas rather than the form.
                            showAlert("\u9519\u8bef", "\u91d1\u94b1\u4e0d\u8db3", 2000, this);
                            break;
                        }
                    } else {
                        showAlert("\u9519\u8bef", "\u6570\u91cf\u4e0d\u591f\uff01", 2000, form);
                        break;
                    }
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    instance.gameState.focusIndex = 2;
                    instance.setState((byte) 62, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case 72:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    // Both labels return to state 30. Only the first label stores the text and
                    // issues request 65.
                    inputText = inputField.getString().trim();
                    instance.setState((byte) 30, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                    SoundPlayer.getInstance().request(65);
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    instance.setState((byte) 30, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case 84:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    if ((inputText = inputField.getString().trim()).equals("")) {
                        showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                        attrValues = null;
                    } else {
                        int quantityValue;
                        // Any non-zero value passes, including negatives. Only 0 is refused.
                        if ((quantityValue = Integer.parseInt(inputText)) != 0) {
                            instance.setState((byte) 80, false);
                            midlet.display.setCurrent(this);
                            clearUiFields();
                            SoundPlayer.getInstance().request(73);
                        } else {
                            showAlert("\u9519\u8bef", "\u6570\u91cf\u4e3a0\uff01", 2000, form);
                        }
                        attrValues = null;
                    }
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    instance.setState((byte) 80, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case 110:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    inputText = inputField.getString().trim();
                    // statusText holds the second field here.
                    statusText = inputField2.getString().trim();
                    if (inputText.equals("") || statusText.equals("")) {
                        showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                        attrValues = null;
                    } else {
                        setState((byte) 7, false);
                        midlet.display.setCurrent(this);
                        clearUiFields();
                        // Both fields must be non-empty on confirm.
                        accountName3 = inputText;
                        password2 = statusText;
                        attrValues = null;
                    }
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    inputText = inputField.getString().trim();
                    statusText = inputField2.getString().trim();
                    setState((byte) 7, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                    // Cancel still copies whatever was typed, possibly empty, before returning to
                    // state 7.
                    accountName3 = inputText == null ? "" : inputText;
                    password2 = statusText == null ? "" : statusText;
                }
                break;

            case 111:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    inputText = inputField.getString().trim();
                    statusText = inputField2.getString().trim();
                    String inputText2 = chatField.getString().trim();
                    String nameText = nameField.getString().trim();
                    int validationResult;
                    // Result 2 means an empty field and 1 means the passwords differ. For result 0
                    // this handler shows nothing and does not change the screen.
                    switch (validationResult = verifyAccountFields(inputText, statusText, inputText2, nameText)) {
                        case 2:
                            showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                            break;
                        case 1:
                            showAlert("\u9519\u8bef", "\u5bc6\u7801\u4e0d\u4e00\u6837", 2000, form);
                            break;
                        case 0:
                            break;
                    }
                    attrValues = null;
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    setState((byte) 13, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case 112:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    inputText = inputField.getString().trim();
                    statusText = inputField2.getString().trim();
                    String accountField = chatField.getString().trim();
                    String passwordField = nameField.getString().trim();
                    int enterResult;
                    // The codes differ from verifyAccountFields: here 2 means the two entries
                    // differ and 1 means an empty field.
                    switch (enterResult = checkFieldsAndEnter(inputText, statusText, accountField, passwordField)) {
                        case 2:
                            showAlert("\u9519\u8bef", "\u4e8c\u6b21\u8f93\u5165\u4e0d\u4e00\u6837", 2000, form);
                            break;
                        case 1:
                            showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                            break;
                        case 0:
                            break;
                    }
                    attrValues = null;
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    setState((byte) 14, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case 113:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    inputText = inputField.getString().trim();
                    statusText = inputField2.getString().trim();
                    int enterResult;
                    // Result 1 means an empty field. Result 0 leaves the screen to
                    // validateAndEnter.
                    switch (enterResult = validateAndEnter(inputText, statusText)) {
                        case 1:
                            showAlert("\u9519\u8bef", "\u4e0d\u80fd\u6709\u7a7a\u9879", 2000, form);
                            break;
                        case 0:
                            break;
                    }
                    attrValues = null;
                } else if (command.getLabel().equals("\u53d6\u6d88")) {
                    setState((byte) 7, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case 121:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    // Only the exact text "0" is caught here. Other inputs go to parseInt.
                    if ((inputText = inputField.getString().trim()).equals("0")) {
                        showAlert("\u9519\u8bef", "\u8f93\u5165\u7684\u6570\u91cf\u4e0d\u80fd\u4e3a0", 2000, form);
                    } else {
                        // The value is narrowed to a byte, so entries above 127 wrap, e.g. 200
                        // becomes -56 before the comparison.
                        gameState.materialId = (byte) Integer.parseInt(inputText);

                        if (gameState.materialId > gameState.countValue) {
                            showAlert("\u9519\u8bef", gameState.actionLabel + "\u6570\u91cf\u4e0d\u8db3", 2000, form);
                            // An excess amount resets materialId to 0 and keeps the form open.
                            gameState.materialId = 0;
                        } else {
                            instance.setState((byte) 116, false);
                            midlet.display.setCurrent(this);
                            clearUiFields();
                        }
                    }
                }
                // This is a separate if. On success the screen moves to 116, and otherwise it
                // stays on the form.
                if (command.getLabel().equals("\u53d6\u6d88")) {
                    instance.setState((byte) 116, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;

            case 123:
                if (command.getLabel().equals("\u786e\u5b9a")) {
                    if ((inputText = inputField.getString().trim()).equals("0")) {
                        showAlert("\u9519\u8bef", "\u8f93\u5165\u7684\u6570\u91cf\u4e0d\u80fd\u4e3a0", 2000, form);
                    } else {
                        gameState.materialId = (byte) Integer.parseInt(inputText);

                        if (gameState.materialId > gameState.countValue) {
                            showAlert("\u9519\u8bef", gameState.actionLabel + "\u6570\u91cf\u4e0d\u8db3", 2000, form);
                            gameState.materialId = 0;
                        } else {
                            instance.setState((byte) 117, false);
                            midlet.display.setCurrent(this);
                            clearUiFields();
                        }
                    }
                }
                // This is a separate if. On success the screen moves to 117, and otherwise it
                // stays on the form.
                if (command.getLabel().equals("\u53d6\u6d88")) {
                    instance.setState((byte) 117, false);
                    midlet.display.setCurrent(this);
                    clearUiFields();
                }
                break;
            case 126: {
                Command command2 = command;
                GameMain gameMain = this;
                if (command2.getLabel().equals("\u786e\u5b9a")) {
                    gameMain.lastInput = gameMain.inputField.getString().trim();
                    // Only dialogType 1 acts on the stored text. Other types keep lastInput and
                    // leave the form open.
                    switch (gameMain.dialogType) {
                        case 1:
                            gameMain.handleTextConfirm(gameMain.lastInput);
                            break;
                    }
                } else if (command2.getLabel().equals("\u53d6\u6d88")) {
                    // Cancel restores previousState by direct assignment and does not go through
                    // setState.
                    screenState = previousState;
                    gameMain.midlet.display.setCurrent(gameMain);
                    gameMain.clearUiFields();
                }
                break;
            }
        }
    }

}
