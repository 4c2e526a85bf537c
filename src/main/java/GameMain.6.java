import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

/**
 * Canvas that runs the frame loop, tracks held keys as a bit mask, draws rising notices and
 * handles the chat form.
 */
public final class GameMain extends Canvas implements Runnable, CommandListener, ItemStateListener {

    public static GameMain instance;

    /** Bit mask of the keys currently held down. */
    public static int selectedIndex = 0;

    private static int cursorPos = 0;

    private static boolean isLoading = false;

    public static int currentCharId = 0;

    private byte menuState = 0;

    public MessageMenu midlet = null;

    private byte cursorIndex = (byte)0;

    public ChoiceGroup choiceGroup = null;

    private Command backCommand = null;
    private static long lastTime = 0L;

    public Form form = null;

    private Command backCommand2 = null;

    public TextField inputField = null;

    public int goldCount = 0;
    public int counter2 = 0;

    public int menuIndex = 4;

    private int aboutScroll = 0;

    private Image[] iconImages = null;

    public GameState player = null;

    private byte field = -1;

    public String chatInput = "";

    private String[] currentNotice = null;

    public ItemMenu gameState = new ItemMenu();

    public TextField inputField2 = null;

    private int blinkLimit = 0;

    /** Queue of notices; each entry is a caption followed by icon names. */
    public Vector noticeQueue = new Vector(1, 1);

    public boolean hasError = false;

    private boolean busyFlag = false;

    /** Bit numbers of the digit keys 0 to 9. */
    private int[] colorIndices = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};

    private boolean reloadNoticeIcons = true;

    private Button[] buttons;
    private CharacterSlot[] cacheC;
    private Label[] cacheD;
    private long currentTime;
    private Dialog activeDialog;
    private Control[] cacheF;
    private InputField[] inputFields;
		
    public static byte pendingState = (byte)0;
	
	public final void refreshLayout() {
        player.resetLayout();
        player.rebuildLayout();
        player.applyLayout();
    }
	
	/** Passes a pressed digit to the input field, or confirms it on the confirm keys. */
	private void dispatchKeys(AppAssets assets) {
        // Only one action per call: the first held digit, or a confirm on bit 20 or 10.
        if(assets != null && assets instanceof InputField) {
            InputField field = (InputField)assets;

            for(int index = 0; index < this.colorIndices.length; ++index) {
                if(isKeyDown(this.colorIndices[index])) {
                    field.inputDigit(this.colorIndices[index]);
                    return;
                }

                if(isKeyDown(20) || isKeyDown(10)) {
                    field.confirm();
                    // Clearing the whole mask stops the same press from confirming again on the
                    // next frame.
                    selectedIndex = 0;
                    clearFlags();
                    return;
                }
            }
        }

    }
	
	/**
	 * Drops every cached control so the collector can reclaim it. The arrays keep their length,
	 * and each array must be non-null.
	 */
	private void releaseResources2() {
        this.activeDialog = null;

        int index;
        for(index = 0; index < this.cacheD.length; ++index) {
            this.cacheD[index] = null;
        }

        for(index = 0; index < this.cacheG.length; ++index) {
            this.cacheG[index] = null;
        }

        for(index = 0; index < this.inputFields.length; ++index) {
            this.inputFields[index] = null;
        }

        for(index = 0; index < this.cacheF.length; ++index) {
            this.cacheF[index] = null;
        }

        for(index = 0; index < this.checkBoxes.length; ++index) {
            this.checkBoxes[index] = null;
        }

        for(index = 0; index < this.buttons.length; ++index) {
            this.buttons[index] = null;
        }

        for(index = 0; index < this.cacheC.length; ++index) {
            this.cacheC[index] = null;
        }

        System.gc();
    }
	
	private void drawButton(Graphics graphics, int x, int y, boolean highlighted) {
        if(highlighted) {
            // Highlighting changes only the fill colour of the 80 by 21 frame.
            ItemMenu.drawFrame(graphics, x, y, 80, 21, 1050113, 12815876);
        } else {
            ItemMenu.drawFrame(graphics, x, y, 80, 21, 1050113, 11642765);
        }

    }
	
	public final void addMessage(String text) {
        gameState.messages.addElement(text);
    }
	
	/** Draws the first queued notice rising upwards and drops it once it has risen far enough. */
	private void drawNotice(Graphics graphics) {
        if (noticeQueue != null && noticeQueue.size() > 0) {
            int x = player.getViewWidth() - ViewPort.getInstance().offsetX;
            int y = player.getViewHeight() - 32 - ViewPort.getInstance().offsetY - 23;
            if (reloadNoticeIcons) {
                currentNotice = (String[]) noticeQueue.elementAt(0);
                // Entry 0 is the caption and the rest are icon names. Icons load once per notice
                // while reloadNoticeIcons is set.
                this.iconImages = new Image[currentNotice.length - 1];
                if (currentNotice.length > 1) {
                    for (int index = 0; index < currentNotice.length - 1; index++) {
                        Image[] icons = this.iconImages;
                        new IconLoader();
                        String name = currentNotice[index + 1];
                        icons[index] = ResourceLoader.createImage(ResourceLoader.readPackedFile("/iconIS.ddt", new StringBuffer().append(name).append(".png").toString()));
                    }
                    reloadNoticeIcons = false;
                }
            }
            if (this.iconImages != null) {
                for (int index = 0; index < this.iconImages.length; index++) {
                    // Icons sit 25 px apart, starting 10 px left of x per icon. With 3 icons they
                    // are at x-30, x-5 and x+20. Anchor 20 is TOP|LEFT.
                    graphics.drawImage(this.iconImages[index], x - (currentNotice.length - 1) * 10 + index * 25, y - goldCount - 10, 20);
                }
            }
            if (currentNotice[0] != null) {
                graphics.setColor(16777215);
                graphics.drawString(currentNotice[0], x - 25, y - goldCount - 30, 20);
            }
        }
        // goldCount is the rise offset, one pixel per frame. Past 25 it is held at 25 and the head
        // notice is dropped, so a notice shows for about 25 frames, about 3 seconds.
        goldCount++;
        if (goldCount > 25) {
            goldCount = 25;
            if (noticeQueue.size() > 0) {
                noticeQueue.removeElementAt(0);
                this.iconImages = null;
                reloadNoticeIcons = true;
            }
        }
    }
	
	/** Points the menu index at the last entry of the list of the current tab. */
	public final void resetMenuIndex() {
        // Tabs 0 to 3 each use their own list. A null list gives 0, an empty one gives -1, and any
        // other tab leaves menuIndex unchanged.
        if (TabState.currentTab == 0) {
            menuIndex = commandNames != null ? commandNames.length - 1 : 0;
            return;
        }
        if (TabState.currentTab == 1) {
            menuIndex = listH != null ? listH.length - 1 : 0;
            return;
        }
        if (TabState.currentTab == 2) {
            menuIndex = equipNames != null ? equipNames.length - 1 : 0;
            return;
        }
        if (TabState.currentTab == 3) {
            menuIndex = herbNames != null ? herbNames.length - 1 : 0;
        }
    }
	
	private static byte previousState = (byte)0;

	public Image logoImage = ResourceLoader.loadImage("/M.png");

	/** Number of frames a busy request may wait before it times out. */
	private static int timeoutMs = 300;

	public static String[] itemNames = new String[20];

	private long frameDuration;

	/** Frame period in milliseconds. */
	private static final int FPS = 120;

	private int hitCount = 0;
    private static int pendingCount = 0;
	
	private volatile Thread gameThread;

	public final void setPendingError(boolean show, String text, int limit) {
        this.hasError = true;
        this.alertText = text;
        this.blinkLimit = limit;
        this.menuIndex = 0;
    }

	private CheckBox[] checkBoxes;

	private String[] listH;

	private String[] commandNames;

	private String alertText = "";

	private String[] herbNames;

	private String[] equipNames;

	private ShopBox[] cacheG;

	public static void resetState() {
        instance.busy2 = false;
        instance.loadUiImages(0);
        TabState.currentTab = 0;
    }

	public static void exitApp() {
		String url = new StringBuffer().append(GameData.serviceUrl).append(instance.urlSuffix).toString();
		// A failed platform request is ignored so the app still releases images and exits.
		try {
			instance.midlet.platformRequest(url);
		} catch (Exception e) {
		}

		instance.releaseImages();

		instance.midlet.exitMIDlet();
	}

	/** Clears the bit of the released key in the key mask. */
	public final void keyReleased(int keyCode) {

        // Both switches run, so a key that is also a game action (such as 5 as FIRE) clears two
        // bits. Bits: digits 0-9, LEFT 10, UP 11, RIGHT 12, DOWN 13, FIRE 14, star 15, pound 16,
        // codes -6, -7 and -8 bits 17, 18 and 20.
        switch (keyCode)
        {
            case KEY_NUM0://48
                selectedIndex &= ~(1 << 0);
                break;
            case KEY_NUM1://49
                selectedIndex &= ~(1 << 1);
                break;
            case KEY_NUM2://50
                selectedIndex &= ~(1 << 2);
                break;
            case KEY_NUM3://51
                selectedIndex &= ~(1 << 3);
                break;
            case KEY_NUM4://52
                selectedIndex &= ~(1 << 4);
                break;
            case KEY_NUM5://53
                selectedIndex &= ~(1 << 5);
                hitCount = 0;
                break;
            case KEY_NUM6://54
                selectedIndex &= ~(1 << 6);
                break;
            case KEY_NUM7://55
                selectedIndex &= ~(1 << 7);
                break;
            case KEY_NUM8://56
                selectedIndex &= ~(1 << 8);
                break;
            case KEY_NUM9://57
                selectedIndex &= ~(1 << 9);
                break;
            case KEY_STAR://42
                selectedIndex &= ~(1 << 15);
                break;
            case KEY_POUND://35
                selectedIndex &= ~(1 << 16);
                break;
            case -6:
                selectedIndex &= ~(1 << 17);
                break;
            case -7:
                selectedIndex &= ~(1 << 18);
                break;
            case -8:
                selectedIndex &= ~(1 << 20);
                break;
        }

        switch (getGameAction(keyCode))
        {
            case FIRE://8
                selectedIndex &= ~(1 << 14); hitCount = 0;
                break;
            case UP://1
                selectedIndex &= ~(1 << 11);
                break;
            case DOWN://6
                selectedIndex &= ~(1 << 13);
                break;
            case LEFT://2
                selectedIndex &= ~(1 << 10);
                break;
            case RIGHT://5
                selectedIndex &= ~(1 << 12);
                break;
        }

    }

	public static boolean isKeyDown(int bit) {
        if ((selectedIndex >>> bit & 1) == 1) {
            return true;
        }
        return false;
    }
	
	private static boolean testFlagBit15(int bit) {
        // The argument is not read. Bit 15 (star) of cursorPos is tested, and a hit starts the
        // loading count in run.
        if ((cursorPos >>> 15 & 1) == 1) {
            isLoading = true;
            return true;
        }

        return false;
    }

    private static void clearFlags()
    {
        cursorPos = 0; isLoading = false; pendingCount = 0;
    }
	
	
	protected final void hideNotify() {
		// Releases that happen while hidden are not delivered, so the mask is cleared to avoid
		// stuck keys.
		selectedIndex = 0;
        clearFlags();
	}

	protected final void showNotify() {
	}
	
	public final void run() {
		Thread mythread = Thread.currentThread();
		new StringBuffer().append("main:").append(mythread).toString();
		// The loop ends once gameThread refers to another thread or to null.
		while (mythread == gameThread) {
			try {
                long startTime = 0;

                {
                    GameMain owner = this;

                    // Post-increment makes this true on the eleventh frame of loading, which then
                    // clears the loading flags and the key bits.
                    if(GameMain.isLoading && GameMain.pendingCount++ >= 10) {
                        clearFlags();
                    }

                    if(owner.busyFlag) {
                        ++owner.aboutScroll;
                        // At 300 frames of 120 ms, about 36 seconds, the timeout status is set and
                        // is set again on every later frame while busy.
                        if(owner.aboutScroll >= timeoutMs){
                            owner.setStatusText(true, "\u7f51\u7edc\u8d85\u65f6\u8bf7\u91cd\u8bd5");
                        }
                    }
                }

				startTime = System.currentTimeMillis();

				synchronized (this) {
					try {
                        SoundPlayer.getInstance().update();
                    } catch (Exception e) {
                        NetClient.close();
                        instance.hideBusy();
                        instance.setStatusText(true, "\u7f51\u7edc\u6545\u969c\uff0c\u8bf7\u91cd\u65b0\u767b\u9646\u6e38\u620f");
                    }
				}
				// Advances by the fixed period rather than by measured time.
				this.currentTime += FPS;
				repaint();
				// Waiting for the paint to finish makes frameDuration include painting, not just
				// the update.
				serviceRepaints();
				 
				frameDuration = System.currentTimeMillis() - startTime;
				
				if (frameDuration < FPS) {
					// Sleep for the rest of the frame period
					synchronized (this) {
						// Waiting on this monitor lets a notify end the pause early. For example,
						// a 40 ms frame waits 80 ms.
						this.wait(FPS - frameDuration);
					}

				} else {
					// An overlong frame only yields, and no time is made up later.
					Thread.yield();
				}

			} catch (Exception e) {
			}

		}
	}

	public final void clearUiFields() {
		this.form = null;
		this.backCommand2 = null;
		this.backCommand = null;
		this.inputField = null;
		this.inputField2 = null;
	}
	
	public final void showAlert(String title, String text, int timeout, Displayable next) {
        Alert alert = new Alert(title);
        alert.setString(text);
        alert.setTimeout(2000);
        // Without a next screen, the display returns to the previous screen when the alert ends.
        if(next == null) {
            this.midlet.display.setCurrent(alert);
        } else {
            this.midlet.display.setCurrent(alert, next);
        }

    }

    /** Shows the private chat target field only while the fourth channel is selected. */
    public final void itemStateChanged(Item item) {
        instance.gameState.pageIndex2 = 0;
        this.counter2 = this.choiceGroup.getSelectedIndex();

        // Channel index 3 adds the target field at form position 2, prefilled from chatInput and
        // limited to 10 characters. Other channels remove it from that position, so the form must
        // keep it there.
        if(this.counter2 == 3) {
            if(this.inputField2 == null) {
                this.inputField2 = new TextField("\u79c1\u804a\u5bf9\u8c61:", this.chatInput, 10, TextField.ANY);
                this.form.insert(2, this.inputField2);
                return;
            }
        } else if(this.inputField2 != null) {
            this.form.delete(2);
            this.inputField2 = null;
        }

    }
}
