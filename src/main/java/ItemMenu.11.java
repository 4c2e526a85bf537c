import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenu {
	
	/**
	 * Static, so the value is shared by every instance.
	 */
	public static int globalState = 0;
	private int messageBoxWidth = 144;
	public int panelColor = 15723229;
	private int buttonColor = 14142379;
	public int titleBarColor = 11966568;
	public int backgroundColor = 6183764;
	public int borderColor = 1050113;
	private int selectedButtonColor = 13408797;
	private int messageBoxColor = 11642765;
	private int postage = 100;
	public int mode = 0;
	private int offsetX = 0;
	private int offsetY = 0;
	private int rowStart = 0;
	private int rowEnd = 0;
	private int frameCount = 0;
	public int selectedItem = 0;
	private int step = 1;
	private int currentPage = 0;
	private int lastKey = 0;
	private Image frameImage = null;
	private Image[] iconFrames = null;
	private int popupWidth = 60;
	/**
	 * Measured once, from the default font, when the menu is created.
	 */
	private int charWidth = Font.getDefaultFont().charWidth('宽');
	private int textX = 0;
	private int textY = 0;
	private int textLine = 0;
	private String[] senderLines = null;
	private String[] titleLines = null;
	private String[] bodyLines = null;
	private String[] itemLines = null;
	public int itemCount4;
	public int activeTab2;
	public long[] itemIds2;
	public String[][] itemNames;
	public int itemOffset;
	public long[] secondTabIds;
	public String[][] secondTabNames;
	public String[][] entryNames;
	public byte[][] entryFlags;
	public int cursorRow;
	private boolean[] fieldSelected;
	private int arrowX;
	private int arrowY;
	private Image previewImage;
	private Image attachmentIcon;
	boolean inputActive;
	private boolean messageShown;
	private boolean attachmentSelected;
	boolean popupShown;
	private int focusArea;
	private int focusIndex;
	public int scrollOffset;
	public byte pageTotal;
	public String headerLeft;
	public byte entryCount;
	public String headerRight;
	public byte pageCurrent;
	private int screenMode;
	private String[] messageLines;
	String paymentAmount;
	String[] fieldTexts;
	private int popupX;
	private int popupY;
	private int attachPopupX;
	private int attachPopupY;
	private TextLabel[] actionButtons;
	private TextLabel paymentLabel;
	private TextLabel attachmentLabel;
	private TextLabel nameLabel;
	private TextLabel[] fieldLabels;
	private TextLabel[] popupOptions;
	private TextLabel titleLabel;
	private TextLabel[] attachmentOptions;
	private TextLabel postageLabel;
	
	// The button is always drawn 22 pixels high; the height argument is ignored.
	private void drawButton(Graphics g, int x, int y, int width, int height, boolean selected, String text) {
		if (selected) {
			fillBorderedRect(g, x, y, width, 22, 16777215, this.selectedButtonColor);
			// The selection arrow goes 8 pixels in from the bottom-right corner, e.g. x 10, width
			// 50, y 100 gives 52, 114.
			this.arrowX = x + width - 8;
			this.arrowY = y + 22 - 8;
		} else {
			fillBorderedRect(g, x, y, width, 22, 15723229, this.buttonColor);
		}
		if (text == null) {
			return;
		}
		g.setColor(16777215);
		Font font = g.getFont();
		g.drawString(text, x + width / 2, y + 11 - font.getHeight() / 2, 17);
	}
	
	public final void initCompose() {
		// An existing fieldTexts array is reused so draft text survives re-entry; clearFieldTexts
		// drops it.
		if (this.fieldTexts == null) {
			this.fieldTexts = new String[4];
		}
		this.screenMode = 0;
		this.inputActive = false;
		this.fieldSelected = new boolean[4];
		this.focusArea = 0;
		this.focusIndex = 0;
		this.nameLabel = new TextLabel("收件人", 0, 0, 46, 18, false, 2);
		this.titleLabel = new TextLabel("标题", 0, 0, 46, 18, false, 2);
		if (this.fieldLabels == null) {
			this.fieldLabels = new TextLabel[4];
		}
		this.fieldLabels[0] = new TextLabel(this.fieldTexts[0], 0, 0, 117, 18, false, 1);		
		this.fieldLabels[1] = new TextLabel(this.fieldTexts[1], 0, 0, 117, 18, false, 1);
		this.fieldLabels[2] = new TextLabel(this.fieldTexts[2], 0, 0, 170, 54, false, true);
		this.fieldLabels[3] = new TextLabel(this.fieldTexts[3], 0, 0, 75, 16, false, 3);
		this.attachmentLabel = new TextLabel("附件", 0, 0, 34, 16, false, 2);
		this.postageLabel = new TextLabel("邮费" + this.postage, 0, 0, 57, 16, false, 2);
		this.paymentLabel = new TextLabel("付费取信金额：" + this.paymentAmount, 0, 0, 166, 16, false, 1);
		this.actionButtons = new TextLabel[2];
		this.actionButtons[0] = new TextLabel("发送", 0, 0, 50, 16, false, 2);
		this.actionButtons[1] = new TextLabel("返回", 0, 0, 50, 16, false, 2);
		// Icon id 0 loads the default menu image; any other id loads "<id>.png" from the icon
		// pack.
		if (GameScreen.getInstance().attachmentIconId == 0) {
			this.attachmentIcon = ResourceLoader.createImage(ResourceLoader.loadData("/dl.ddt", "ResMenu_1.png"));
		} else {
			this.attachmentIcon = ResourceLoader.createImage(ResourceLoader.loadData("/iconIS.ddt", GameScreen.getInstance().attachmentIconId + ".png"));
		}
		this.attachmentOptions = new TextLabel[3];
		String[] options = new String[] { "添加物品", "发送金币", "删除附件" };
		for (int i = 0; i < options.length; i++) {
			this.attachmentOptions[i] = new TextLabel(options[i], 0, 0, 60, 16, false, 1);
		}
	}
	
	/**
	 * screenMode 1 draws the sub-screen and its popup instead of the form; every mode still ends
	 * with the top bar, the chat log and any message box drawn over it.
	 */
	public final void drawCompose(Graphics g) {
		if (this.screenMode == 1) {
			drawSubScreen(g);
			if (this.popupShown) {
				drawPopupMenu(g, this.popupX, this.popupY, 60, 16, this.popupOptions);
			}
		} else if (this.screenMode == 0) {
			g.setColor(this.backgroundColor);
			g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
			fillBorderedRect(g, 2, 25, 172, 161, this.borderColor, 9141857);
			fillBorderedRect(g, 2, 25, 172, 161, this.borderColor, this.panelColor);
			fillBorderedRect(g, 2, 25, 172, 18, this.borderColor, this.titleBarColor);
			ResourceLoader.drawOutlinedString(g, "发邮件", 16, 28, 0, 9007693, 0);
			drawFrame(g, 2, 41, 171, 33, this.borderColor, this.panelColor);
			drawFrame(g, 2, 73, 171, 60, this.borderColor, this.panelColor);
			drawFrame(g, 2, 133, 171, 33, this.borderColor, this.panelColor);
			// Selection flags are rebuilt each frame from focusArea and focusIndex: focusArea 0
			// points into the four fields, focusArea 1 points into actionButtons.
			for (int i = 0; i < this.fieldSelected.length; i++) {
				this.fieldSelected[i] = false;
				if (this.focusArea == 0 && this.focusIndex == i) {
					this.fieldSelected[i] = true;
				}
			}
			drawLabel(g, 5, 44, 46, 14, this.nameLabel, false);
			drawLabel(g, 5, 59, 46, 14, this.titleLabel, false);
			drawLabel(g, 52, 44, 117, 14, this.fieldLabels[0], this.fieldSelected[0]);
			drawLabel(g, 52, 59, 117, 14, this.fieldLabels[1], this.fieldSelected[1]);
			drawLabel(g, 3, 75, 172, 58, this.fieldLabels[2], this.fieldSelected[2]);
			drawLabel(g, 5, 136, 34, 14, this.attachmentLabel, false);
			drawLabel(g, 47, 136, 73, 14, this.fieldLabels[3], this.fieldSelected[3]);
			drawLabel(g, 120, 136, 57, 14, this.postageLabel, false);			
			drawLabel(g, 5, 151, 166, 14, this.paymentLabel, false);
			int column = 0;
			for (int i = 0; i < this.actionButtons.length; i++) {
				boolean flag2 = false;
				if (this.focusArea == 1 && this.focusIndex == i) {
					flag2 = true;
				}
				// Buttons sit 82 pixels apart, so the two compose buttons start at x 22 and x 104.
				drawActionButton(g, 22 + i * 82, 167, 50, 18, this.actionButtons[i], flag2);				
			}
			g.drawImage(this.attachmentIcon, 44, 136, 20);
			if (this.popupShown) {
				drawPopupMenu(g, this.attachPopupX, this.attachPopupY, 60, 16, this.attachmentOptions);
			}
		}
		GameScreen.getInstance().drawTopBar(g, (byte) 1);
		GameScreen.getInstance().drawChatLog(g);
		if (this.messageShown) {
			drawMessageBox(g);
		}
	}
	
	// Places the attachment popup at the centre of the attachment field, kept inside the screen.
	private void updateAttachmentPopupPosition() {
		// Example: field at x 47, width 75 on a 176-wide screen gives x 84, and 84 + 60 fits. Only
		// the right edge is clamped; y is not.
		int x = this.fieldLabels[3].getX();
		int y = this.fieldLabels[3].getY();
		int width = this.fieldLabels[3].getWidth();
		int height = this.fieldLabels[3].getHeight();
		this.attachPopupX = x + (width / 2);
		if (this.attachPopupX + this.popupWidth > GameMain.screenWidth) {
			this.attachPopupX = GameMain.screenWidth - this.popupWidth;
		}
		this.attachPopupY = y + (height / 2);
	}
	
	/**
	 * fieldTexts is kept here, so the draft outlives the screen's labels and images.
	 */
	public final void releaseCompose() {
		this.screenMode = 0;
		this.inputActive = false;
		this.fieldSelected = null;
		this.focusArea = 0;
		this.focusIndex = 0;
		this.nameLabel = null;
		this.titleLabel = null;
		this.fieldLabels = null;
		this.previewImage = null;
		this.attachmentLabel = null;
		this.postageLabel = null;
		this.paymentLabel = null;
		this.actionButtons = null;
		this.attachmentIcon = null;
		this.attachmentOptions = null;
		this.paymentAmount = null;
	}
	
	public final void clearFieldTexts() {
		this.fieldTexts = null;
		GameScreen.getInstance().attachmentIconId = 0;
	}

	public final void initReadMail() {
		if (this.fieldTexts == null) {
			this.fieldTexts = new String[4];
		}
		this.attachmentSelected = false;
		this.screenMode = 0;
		this.inputActive = false;
		this.fieldSelected = new boolean[4];
		this.focusArea = 0;
		this.focusIndex = 0;
		this.nameLabel = new TextLabel("发件人", 0, 0, 46, 14, false, 2);
		this.titleLabel = new TextLabel("标题", 0, 0, 46, 14, false, 2);
		if (this.fieldLabels == null) {
			this.fieldLabels = new TextLabel[4];
		}
		this.fieldTexts[0] = GameScreen.getInstance().senderName + "(" + GameScreen.getInstance().senderId + ")";
		this.fieldTexts[1] = GameScreen.getInstance().mailTitle;
		this.fieldTexts[2] = GameScreen.getInstance().mailBody;
        // A positive mailMoney is shown as the attachment text; zero or less becomes the
        // pay-to-collect amount with its sign flipped, e.g. -30 gives "30".
        if (GameScreen.getInstance().mailMoney > 0) {
            this.fieldTexts[3] = new StringBuffer().append("").append(GameScreen.getInstance().mailMoney).toString();
        } else {
            this.paymentAmount = String.valueOf(-GameScreen.getInstance().mailMoney);
        }
		this.fieldLabels[0] = new TextLabel(this.fieldTexts[0], 0, 0, 117, 14, false, 1);		
		this.fieldLabels[1] = new TextLabel(this.fieldTexts[1], 0, 0, 117, 14, false, 1);
		this.fieldLabels[2] = new TextLabel(this.fieldTexts[2], 0, 0, 170, 58, false, true);
		this.fieldLabels[3] = new TextLabel(this.fieldTexts[3], 0, 0, 74, 24, this.attachmentSelected, 3);
		this.attachmentLabel = new TextLabel("附件", 0, 0, 133, 14, false, 2);
		this.paymentLabel = new TextLabel("付费取信金额：" + this.paymentAmount, 0, 0, 220, 20, false, 1);
		this.actionButtons = null;
		this.actionButtons = new TextLabel[3];
		this.actionButtons[0] = new TextLabel("回复", 0, 0, 50, 14, false, 2);
		this.actionButtons[1] = new TextLabel("退信", 0, 0, 50, 14, false, 2);
		// The third button is created only when mailMoney is zero or more.
		if (GameScreen.getInstance().mailMoney >= 0) {
			this.actionButtons[2] = new TextLabel("删除", 0, 0, 65, 20, false, 2);
		}
		if (GameScreen.getInstance().attachmentIconId == 0) {
			this.attachmentIcon = ResourceLoader.createImage(ResourceLoader.loadData("/dl.ddt", "ResMenu_1.png"));
		} else {
			this.attachmentIcon = ResourceLoader.createImage(ResourceLoader.loadData("/iconIS.ddt", GameScreen.getInstance().attachmentIconId + ".png"));
		}
		this.attachmentOptions = new TextLabel[2];
		String[] options = new String[] { "收取附件", "查看物品" };
		for (int i = 0; i < options.length; i++) {
			this.attachmentOptions[i] = new TextLabel(options[i], 0, 0, 61, 16, false, 1);
		}
		// Focus is reset to 0 above and moved to the action buttons only here, so reading opens
		// with the buttons focused.
		this.focusArea = 1;
	}

	public final void drawReadMail(Graphics g) {
		g.setColor(this.backgroundColor);
		g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		fillBorderedRect(g, 2, 25, 172, 161, this.borderColor, 9141857);
		fillBorderedRect(g, 2, 25, 172, 161, this.borderColor, this.panelColor);
		fillBorderedRect(g, 2, 25, 172, 19, this.borderColor, this.titleBarColor);
		ResourceLoader.drawOutlinedString(g, "收邮件", 16, 28, 0, 9007693, 0);
		drawFrame(g, 2, 42, 171, 33, this.borderColor, this.panelColor);
		drawFrame(g, 2, 74, 171, 60, this.borderColor, this.panelColor);
		drawFrame(g, 2, 134, 171, 32, this.borderColor, this.panelColor);
		drawLabel(g, 6, 45, 46, 14, this.nameLabel, false);
		drawLabel(g, 6, 60, 46, 14, this.titleLabel, false);
		drawLabel(g, 53, 45, 117, 14, this.fieldLabels[0], false);
		drawLabel(g, 53, 60, 117, 14, this.fieldLabels[1], false);
		drawLabel(g, 3, 77, 169, 56, this.fieldLabels[2], false);
		drawLabel(g, 6, 136, 34, 14, this.attachmentLabel, false);
		drawLabel(g, 40, 136, 133, 14, this.fieldLabels[3], this.attachmentSelected);
		drawLabel(g, 6, 151, 166, 14, this.paymentLabel, false);
		int column = 0;
		for (int i = 0; i < this.actionButtons.length; i++) {
			boolean flag2 = false;
			if (this.focusArea == 1 && this.focusIndex == i) {
				flag2 = true;
			}
			drawActionButton(g, 10 + i * 53, 167, 50, 16, this.actionButtons[i], flag2);
		}
		g.drawImage(this.attachmentIcon, 44, 136, 20);
		if (this.popupShown) {
			drawPopupMenu(g, this.attachPopupX, this.attachPopupY, 50, 16, this.attachmentOptions);
		}
		GameScreen.getInstance().drawTopBar(g, (byte) 1);
		GameScreen.getInstance().drawChatLog(g);
		if (this.messageShown) {
			drawMessageBox(g);
		}
	}
	
	public final void releaseReadMail() {
		this.attachmentSelected = false;
		this.previewImage = null;
		this.screenMode = 0;
		this.inputActive = false;
		this.fieldSelected = null;
		this.focusArea = 0;
		this.focusIndex = 0;
		this.nameLabel = null;
		this.titleLabel = null;
		this.fieldLabels = null;
		this.attachmentLabel = null;
		this.paymentLabel = null;
		this.actionButtons = null;
		this.attachmentIcon = null;
		this.attachmentOptions = null;
	}
	
	private void requestSelectedItem() {
		int slot = 0;
		long itemId = 0L;
		String itemName = null;
		switch (this.activeTab2) {
		case 0:
			// The list index is itemOffset + itemCount4 on both tabs. Any other tab value sends
			// item id 0 with a null name.
			slot = this.itemOffset + this.itemCount4;
			itemId = this.itemIds2[slot];
			itemName = this.itemNames[slot][0];
			break;
		case 1:
			slot = this.itemOffset + this.itemCount4;
			itemId = this.secondTabIds[slot];
			itemName = this.secondTabNames[slot][0];
			break;
		default:
			break;
		}
		GameMain.keyHandler.requestItem(GameMain.canvas, itemId, itemName, 1);
	}
	
	public final void showMessage(String text) {
		this.messageShown = true;
		// Lines are wrapped to messageBoxWidth, the same 144 pixels drawMessageBox uses for the
		// box.
		this.messageLines = ResourceLoader.wrapText(AppAssets.font.stringWidth("啦"), text, this.messageBoxWidth);
	}
	
	private void hideMessage() {
		this.messageShown = false;
		this.messageLines = null;
	}
	
	private void drawMessageBox(Graphics g) {
		int lineHeight = AppAssets.font.getHeight();
		// Height is sized from GameMain.keyHandler.lines, not from messageLines. Example: font
		// height 12 and 3 lines give (12 + 4) * 5 = 80.
		int boxHeight = (lineHeight + 4) * (GameMain.keyHandler.lines.length + 2);
		// On a 176-wide screen the box starts at x 16.
		int boxX = (GameMain.screenWidth - 144) / 2;
		int boxY = (GameMain.screenHeight - boxHeight) / 2;
		fillBorderedRect(g, boxX, boxY, 144, boxHeight, 0, 11642765);
		g.setColor(0);
		// Lines advance by the bare font height, without the 4 pixels of padding used for the box
		// height.
		for (int i = 0; i < this.messageLines.length; i++) {
			g.drawString(this.messageLines[i], boxX + 4, boxY + i * lineHeight + 2, 20);
		}
	}
	
	public final int getCurrentPage() {
		return this.currentPage;
	}
	
	public final int getMode() {
		return this.mode;
	}
	
	public final void drawMailList(Graphics g) {
		GameScreen.getInstance().drawTopBar(g, (byte) 1);
		GameScreen.getInstance().drawChatLog(g);
		g.setColor(6183764);
		g.fillRect(0, 23, 176, 165);
		fillBorderedRect(g, 2, 25, 172, 22, 0, 11966568);
		fillBorderedRect(g, 2, 47, 164, 140, 0, 15723229);
		for (int i = 0; i < 7; i++) {
			fillBorderedRect(g, 5, 49 + i * 20, 158, 20, 15723229, 14142379);
		}
		if (this.entryCount > 0) {
			int visibleRows = 0;
			// At most 7 rows are drawn; row i shows entry i + scrollOffset.
			if (7 > this.entryCount) {
				visibleRows = this.entryCount;
			} else {
				visibleRows = 7;
			}
			for (int i = 0; i < visibleRows; i++) {
				if (i == this.cursorRow) {
					fillBorderedRect(g, 5, 49 + i * 20, 158, 20, 16777215, 12885303);
					g.setColor(16777215);
				} else if (this.entryFlags[i + this.scrollOffset][0] > 0) {
					g.setColor(1284609);
				} else {
					g.setColor(9075800);
				}
				g.drawString(this.entryNames[i + this.scrollOffset][0], 12, 52 + i * 20, 0);
				g.drawString("(", 126, 51 + i * 20, 0);
				g.drawString(")", 140, 51 + i * 20, 0);
				GameScreen.getInstance().drawNumber(g, this.entryFlags[i + this.scrollOffset][1], 132, 57 + i * 20, 0, 5, 5, 0);				
			}
			drawScrollBar(g, 165, 46, 122, this.entryCount, false, 1);
		} else {
			drawScrollBar(g, 165, 46, 122, 0, false, 1);
		}
		// Any exception while drawing the header is swallowed, so an unset header string does not
		// stop the frame.
		try {
			g.setColor(0);
			g.drawString(this.headerLeft, 7, 27, 0);
			g.drawString(this.headerRight, 55, 27, 0);
			GameScreen.getInstance().drawNumber(g, this.pageCurrent, 120, 35, 0, 5, 5, 0);
			GameScreen.getInstance().drawNumber(g, this.pageTotal, 145, 35, 0, 5, 5, 0);
			g.drawString("/", 136, 29, 0);
			drawScrollBar(g, 165, 46, 122, this.entryCount, false, 1);
		} catch (Exception e) {
		}
	}
	
	public final void handleMailListKeys() {
		// Leaving the list sends command 30 and resets cursor, scroll and selection so the next
		// visit starts at the top.
		if (GameMain.isKeyPressed(18)) {
			this.mode = 0;
			GameMain.keyHandler.sendCommand((byte) 30, false);
			this.scrollOffset = 0;
			this.cursorRow = 0;
			this.selectedItem = 0;
		}
		if (GameMain.isKeyPressed(14) || GameMain.isKeyPressed(17)) {
			// The open command is sent only when the list has entries.
			if (this.entryCount > 0) {
				GameMain.keyHandler.sendCommand((byte) 105, false);
			}
		}
		// At the top row the list scrolls up while scrollOffset is above 0; otherwise only the
		// cursor moves. selectedItem never goes below 0.
		if (GameMain.isKeyPressed(11)) {
			if (this.scrollOffset <= 0) {
				if (this.cursorRow == 0) {
					this.cursorRow = 0;
				} else {
					this.cursorRow--;
				}
			} else if (this.cursorRow == 0) {
				this.cursorRow = 0;
				this.scrollOffset--;
			} else {
				this.cursorRow--;
			}
			if (this.selectedItem == 0) {
				this.selectedItem = 0;
			} else {
				this.selectedItem--;
			}
		}
		// With 8 or fewer entries the cursor stops on the last entry. With more, it stops at row 7
		// and the list scrolls while cursorRow + scrollOffset < entryCount.
		if (GameMain.isKeyPressed(13)) {
			if (this.entryCount <= 8) {
				if (this.cursorRow == this.entryCount - 1) {
					this.cursorRow = this.entryCount - 1;
				} else {
					this.cursorRow++;
				}
			} else if (this.cursorRow + this.scrollOffset < this.entryCount) {
				if (this.cursorRow == 7) {
					this.cursorRow = 7;
					this.scrollOffset++;
				} else {
					this.cursorRow++;
				}
			}
			// selectedItem tracks the absolute entry and stops at entryCount - 1.
			if (this.selectedItem < this.entryCount - 1) {
				this.selectedItem++;
			}
		}
	}
	
}
