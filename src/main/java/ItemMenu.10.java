import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenu {

	/**
	 * This is static, so every ItemMenu shares it.
	 */
	public static int menuState = 0;
	public String title;
	public int visibleRows = 7;
	public int lightColor = 15723229;
	public int headerColor = 11966568;
	public int backgroundColor = 6183764;
	public int frameColor = 1050113;
	private int accentColor = 11642765;
	MenuEntry currentEntry = null;
	public MenuContent content = null;
	private int offsetX = 0;
	private int offsetY = 0;
	private int boxWidth = 100;
	private int boxHeight = 20;
	private int frameCounter = 0;
	private Image backgroundImage = null;
	private Image frameImage = null;
	/**
	 * This is the width of one full-width character in the default font, fixed when the menu is
	 * created.
	 */
	private int charWidth = Font.getDefaultFont().charWidth('宽');
	private String[] nameList = null;
	private String[] valueList = null;
	private String[] descList = null;
	private String[] infoList = null;
	public String[] textLines = null;
	private int flagA;
	public int rowOffset;
	public byte[][] counts;
	public int baseIndex;
	public byte[][] flagsTable;
	private Image arrowImage;
	public byte morePages;
	private int typeIndex;
	private int actionIndex2;
	private int typeIndex1;
	public int curPage2;
	public short totalPages;

	public boolean showAddFriendDialog;
	public byte dialogType;
	public byte addFriendResult;
	public boolean equipOpen;
	public byte blacklistResult;
	public boolean flagB;
	public byte deleteFriendResult;

	public String targetName;
	public String friendName;
	public String addedName;
	public boolean showDeleteAllDialog;
	public byte deleteAllResult;

	public boolean dropOpen;
	public byte mailDeleteResult;
	private int detailIndex;

	private boolean confirmOpen;
	private int confirmChoice;

	public byte inviteResult;
	public boolean showClose;

	// 好友、黑名单、删除与邀请的结果对话框
	public final void paintDialogs(Graphics g) {
		// Each flag draws into the same box at 10,70, so if several are set, later ones cover
		// earlier ones. A result code with no matching branch leaves an empty box.
		if (showAddFriendDialog) {
			drawRoundRect(g, 10, 70, 156, 57, 0, 0x00EFEADD);
			if (dialogType == 1) {
				if (addFriendResult == (byte) 1) {
					g.drawString("您成功把" + addedName, 35, 75, 0);
					g.drawString("加为好友", 35, 90, 0);
					drawRoundRect(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
					g.setColor(0);
					g.drawString("确定", 75, 107, 0);
				}
				if (addFriendResult == (byte) 2) {
					g.drawString("您已经把" + addedName, 35, 75, 0);
					g.drawString("加为好友", 35, 90, 0);
					drawRoundRect(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
					g.setColor(0);
					g.drawString("确定", 75, 107, 0);
				}
				if (addFriendResult == (byte) 3) {
					g.drawString("网络错误", 35, 75, 0);
					drawRoundRect(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
					g.setColor(0);
					g.drawString("确定", 75, 107, 0);
				}
			}
			if (dialogType == 2) {
				if (addFriendResult == (byte) 1) {
					g.drawString(targetName + "把您加为好友", 15, 75, 0);
					g.drawString("是否添加对方为好友？", 15, 90, 0);
					for (int i = 0; i < 1; i++) {
						if (flagA == 0)
							drawRoundRect(g, 22, 107, 61, 18, 0x00ffffff, 0x00C38E04);
						drawRoundRect(g, 22, 107, 61, 18, 0x00EFEADD, 0x00C9BC99);
					}

					if (flagA == 0) {
						g.setColor(0x00ffffff);
						g.drawString("确定", 39, 107, 0);
						g.setColor(0);
						g.drawString("取消", 106, 107, 0);
					}
					if (flagA == 1) {
						g.setColor(0);
						g.drawString("确定", 39, 107, 0);
						g.setColor(0x00ffffff);
						g.drawString("取消", 106, 107, 0);
					}
				}
				if (addFriendResult == (byte) 2) {
					g.drawString(targetName + "将您列入", 35, 75, 0);
					g.drawString("好友名单", 35, 90, 0);
					drawRoundRect(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
					g.setColor(0);
					g.drawString("确定", 75, 107, 0);
				}
			}
		}

		if (equipOpen) {
			drawRoundRect(g, 10, 70, 156, 57, 0, 0x00EFEADD);
			if (blacklistResult == (byte) 1) {
				g.drawString("添加黑名单成功", 35, 75, 0);
				drawRoundRect(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}

			if (blacklistResult == (byte) 2) {
				g.drawString(friendName + "是您的好友", 35, 75, 0);
				g.drawString("请先从好友里删除", 35, 90, 0);
				drawRoundRect(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}

			if (blacklistResult == (byte) 3) {
				g.drawString("网络错误", 35, 75, 0);
				drawRoundRect(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
		}
		if (flagB) {
			drawRoundRect(g, 10, 70, 156, 57, 0, 0x00EFEADD);
			if (deleteFriendResult == (byte) 1) {
				g.drawString("删除成功", 35, 75, 0);
				drawRoundRect(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
			if (deleteFriendResult == (byte) 2) {
				g.drawString("网络错误", 35, 75, 0);
				drawRoundRect(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
		}
		if (showDeleteAllDialog) {
			drawRoundRect(g, 10, 70, 156, 57, 0, 0x00EFEADD);
			if (deleteAllResult == (byte) 1) {
				g.drawString("删除成功", 35, 75, 0);
				drawRoundRect(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
			if (deleteAllResult == (byte) 2) {
				g.drawString("网络错误", 35, 75, 0);
				drawRoundRect(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
		}
		if (dropOpen) {
			drawRoundRect(g, 10, 70, 156, 57, 0, 0x00EFEADD);
			if (mailDeleteResult == (byte) 1) {
				g.drawString("删除成功", 35, 75, 0);
				drawRoundRect(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
			if (mailDeleteResult == (byte) 2) {
				g.drawString("网络错误", 35, 75, 0);
				drawRoundRect(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
		}
		if (confirmOpen) {
			drawRoundRect(g, 10, 70, 156, 57, 0, 0x00EFEADD);
			g.drawString("确定要删除吗？", 15, 75, 0);
			drawRoundRect(g, 22, 107, 61, 18, 0x00C9BC99, 0x00C9BC99);
			drawRoundRect(g, 88, 107, 61, 18, 0x00C9BC99, 0x00C9BC99);
			// The two buttons sit 66 pixels apart, at x 22 and 88. The gray base is drawn first,
			// and only the chosen one is redrawn highlighted over it.
			for (int i = 0; i < 2; i++)
				if (confirmChoice == i)
					drawRoundRect(g, 22 + i * 66, 107, 61, 18, 0x00ffffff, 0x00C38E04);

			// The selected label is drawn in white. Any confirmChoice other than 0 or 1 leaves
			// both labels undrawn.
			if (confirmChoice == 0) {
				g.setColor(0x00ffffff);
				g.drawString("确定", 39, 107, 0);
				g.setColor(0);
				g.drawString("取消", 106, 107, 0);
			}
			if (confirmChoice == 1) {
				g.setColor(0);
				g.drawString("确定", 39, 107, 0);
				g.setColor(0x00ffffff);
				g.drawString("取消", 106, 107, 0);
			}
		}
		// Only invite results 3 and 4 draw anything. Other values draw no box at all.
		if (showClose) {
			if (inviteResult == 3) {
				drawRoundRect(g, 10, 70, 156, 57, 0, 0x00EFEADD);
				g.drawString("对方不在线，无法邀请。", 15, 75, 0);
				drawRoundRect(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
			if (inviteResult == 4) {
				drawRoundRect(g, 10, 70, 156, 57, 0, 0x00EFEADD);
				g.drawString("您在对方的黑名单里，", 15, 75, 0);
				g.drawString("无法邀请。", 35, 90, 0);
				drawRoundRect(g, 57, 107, 61, 18, 0x00ffffff, 0x00C38E04);
				g.setColor(0);
				g.drawString("确定", 75, 107, 0);
			}
		}
	}

	public int scrollOffset = 0;

	private int menuX2;
	private int menuY2;

	private int curPage;
	public byte pageTotal;
	private int pageCapacity;
	public String[][] pages;
	public String[] pageTitles;

	public final void enterPage() {
		curPage2 = 0;
		curPage = 0;
		pageCapacity = 5;
		scrollOffset = 0;
		arrowImage = ResourceLoader.createImage(ResourceLoader.readResource("/ui.ddt", "LoginMenu_03.png"));
	}

	/**
	 * Clears the page data and drops the arrow image. enterPage must run again before the list is
	 * painted.
	 */
	public final void leavePage() {
		curPage2 = 0;
		curPage = 0;
		totalPages = 0;
		pageTotal = 0;
		pages = null;
		pageTitles = null;
		pageCapacity = 5;
		scrollOffset = 0;
		arrowImage = null;
	}

	/**
	 * Needs enterPage to have loaded arrowImage, and needs pages and pageTitles filled for
	 * curPage. After leavePage these are null and painting throws.
	 */
	public final void paintFriendList(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, GameData.SCREEN_WIDTH, GameData.SCREEN_HEIGHT);
		int w = GameData.SCREEN_WIDTH - 4;
		// The frame runs from y 26 down to 47 pixels above the bottom. For example, a 208-pixel
		// screen gives a height of 161.
		int h1 = GameData.SCREEN_HEIGHT - 45 - 2;
		drawRoundRect(g, 2, 26, w, h1, frameColor, lightColor);
		drawRoundRect(g, 2, 26, w, 19, frameColor, headerColor);
		drawRoundRect(g, 5, 48, 158, GameData.SCREEN_HEIGHT - 111, 0x00D7CBAB,
				0x00D7CBAB);
		g.setColor(0);
		int sepY = GameData.SCREEN_HEIGHT - 20 - 40;
		g.drawLine(2, sepY, GameData.SCREEN_WIDTH - 2, sepY);
		drawRoundRect(g, 4, GameData.SCREEN_HEIGHT - 20 - 38,
				GameData.SCREEN_WIDTH - 8, 16, frameColor, 0x00D7CBAB);
		int btnY = GameData.SCREEN_HEIGHT - 20 - 20;

		drawRoundRect(g, 22, btnY, 50, 16, frameColor, 0x00C9BC99);
		drawRoundRect(g, 104, btnY, 50, 16, frameColor, 0x00C9BC99);
		g.setColor(0);
		// Modes other than 0 and 1 draw no header name. A null status in column 1 shows the fixed
		// placeholder instead.
		switch (GameData.keyHandler.gameData.mode) {
			case 0 :
				g.drawString(GameData.keyHandler.gameData.friendEntries[baseIndex + rowOffset][0], 13, 30,
						0);
				g.drawString(GameData.keyHandler.gameData.friendEntries[baseIndex + rowOffset][1] == null ? "(\u79bb\u7ebf)"
						: GameData.keyHandler.gameData.friendEntries[baseIndex + rowOffset][1], GameData.SCREEN_WIDTH - 84,
						30, 0);
				break;
			case 1 :
				g.drawString(GameData.keyHandler.gameData.friendEntriesAlt[baseIndex + rowOffset][0], 13, 30,
						0);
				g.drawString(GameData.keyHandler.gameData.friendEntriesAlt[baseIndex + rowOffset][1] == null ? "(\u79bb\u7ebf)"
						: GameData.keyHandler.gameData.friendEntriesAlt[baseIndex + rowOffset][1],
						GameData.SCREEN_WIDTH - 84, 30, 0);
				break;
		}
		int rowY = 51;
		// Shows at most pageCapacity lines, starting at scrollOffset and stopping at the end of
		// the page. Lines are 14 pixels apart from y 51.
		for (int i = scrollOffset; i < scrollOffset + pageCapacity
				&& i < pages[curPage].length; i++) {
			g.drawString(pages[curPage][i], 11, rowY, 0);
			rowY += 14;
		}
		g.drawString(pageTitles[curPage], 7, GameData.SCREEN_HEIGHT - 78,
				0);
		int cy = GameData.SCREEN_HEIGHT - 20 - 37;
		g.drawString("第 " + (curPage + 1) + " 页/共 " + totalPages + "页",
				GameData.SCREEN_WIDTH >> 1, cy, Graphics.TOP | Graphics.HCENTER);
		int iy = GameData.SCREEN_HEIGHT - 20 - 35;
		g.drawImage(arrowImage, 8, iy, 0);
		// Transform 2 is the MIDP mirror transform, so the same arrow image points the other way
		// at the right edge.
		g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, GameData.SCREEN_WIDTH - 8,
				iy, Graphics.TOP | Graphics.RIGHT);
		int ty2 = GameData.SCREEN_HEIGHT - 20 - 18;
		g.drawString("回复", 47, ty2, Graphics.TOP | Graphics.HCENTER);
		g.drawString("返回", GameData.SCREEN_WIDTH - 47, ty2, Graphics.TOP | Graphics.HCENTER);
		// The scroll range is length minus capacity, which is negative for short pages. For those
		// pages the hide flag is true.
		drawScrollBar(g, GameData.SCREEN_WIDTH - 11, 44, GameData.SCREEN_HEIGHT - 127,
				pages[curPage].length - pageCapacity, pages[curPage].length <= pageCapacity, 1);
		GameScreen.getInstance().drawHud(g, (byte) 2);
	}

	/**
	 * Reads the remaining-page count written by updateRemainingTime, from column 2 of row i. The
	 * table depends on the mode: counts for 0, flagsTable for 1. Mode 2 and any other mode always
	 * report false.
	 */
	private boolean hasRemainingTime(int i) {
		switch (GameData.keyHandler.gameData.mode) {
			case 0 :
				if (counts[i][2] > 0)
					return true;

				return false;
			case 1 :
				if (flagsTable[i][2] > 0)
					return true;

				return false;
			case 2 :
				return false;
		}
		return false;
	}

	// 记录当前页之后还剩余的页数
	public final void updateRemainingTime(int i) {
		switch (GameData.keyHandler.gameData.mode) {
			case 0 :
				// Stores how many pages remain after the current one, clamped at 0. For example,
				// totalPages 5 and curPage2 1 give 3. The result is cast to byte, so counts above
				// 127 wrap. Modes other than 0 and 1 change neither the table nor morePages.
				counts[i][2] = (byte) (curPage2 + 1 < totalPages ? totalPages - curPage2 - 1 : 0);
				morePages = counts[i][2] > 0 ? (byte) 1 : 0;
				break;
			case 1 :
				flagsTable[i][2] = (byte) (curPage2 + 1 < totalPages ? totalPages - curPage2 - 1 : 0);
				morePages = flagsTable[i][2] > 0 ? (byte) 1 : 0;
				break;
		}
	}

	private int itemTotal;
	private TextLabel[] txt_show_item;
	private TextLabel[] txt_show_item_sub;
	private TextLabel[] txt_remain_time;
	private TextLabel[] txt_remain_time_sub;
	private TextLabel[] txt_title;
	private TextLabel txt_show_page;
	private boolean flag2;
	boolean flagMail;
	private Image mailArrowImage;

	/**
	 * Resets all mail focus indices and builds one set of labels per mail. This must run before
	 * paintMailList.
	 */
	public final void initMailList() {
		flagMail = false;
		actionIndex2 = 0;
		typeIndex1 = 0;
		typeIndex = 0;
		detailIndex = 0;
		GameScreen.getInstance().mailTitle = new String(GameData.keyHandler.player.name + "的邮箱");
		itemTotal = GameScreen.getInstance().itemNames.length;
		txt_show_item = new TextLabel[itemTotal];
		txt_show_item_sub = new TextLabel[itemTotal];
		txt_remain_time = new TextLabel[itemTotal];
		txt_remain_time_sub = new TextLabel[itemTotal];
		// Assumes readStates, npcSpeakers and remainTimes are at least as long as itemNames, or
		// this throws.
		for (int i = 0; i < itemTotal; i++) {
			String name = GameScreen.getInstance().itemNames[i];
			int state = GameScreen.getInstance().readStates[i];
			String sender = GameScreen.getInstance().npcSpeakers[i];
			int time = GameScreen.getInstance().remainTimes[i];
			String stateStr = state == 1 ? "(已读)" : "(未读)";
			// 正数为天，负数为小时
			String timeUnit = time > 0 ? "天" : "小时";
			int timeVal = time > 0 ? time : -time;
			txt_show_item[i] = new TextLabel(name + stateStr, 0, 0, 123, 16, false, 1);
			txt_show_item_sub[i] = new TextLabel("来自:" + sender, 0, 0, 123, 16, false, 1);
			txt_remain_time[i] = new TextLabel("剩余", 0, 0, 42, 16, false, 2);
			txt_remain_time_sub[i] = new TextLabel(timeVal + timeUnit, 0, 0, 42, 16, false, 2);
		}
		txt_title = new TextLabel[2];
		txt_title[0] = new TextLabel("写新邮件", 0, 0, 60, 16, false, 2);
		txt_title[1] = new TextLabel("关闭邮箱", 0, 0, 60, 16, false, 2);
		String pageStr = "第" + (GameScreen.getInstance().currentPage + 1) + "页/共"
				+ GameScreen.getInstance().screenWidth + "页";
		txt_show_page = new TextLabel(pageStr, 0, 0, 168, 16, false, 2);
		mailArrowImage = ResourceLoader.createImage(ResourceLoader.readResource("/ui.ddt", "LoginMenu_03.png"));

		// Holds the popup entries. Their count sets how many 17-pixel rows drawStatefulButton
		// stacks.
		txt_show_des = new TextLabel[1];
		String[] widget = { "打开邮件" };
		for (int i = 0; i < widget.length; i++) {
			txt_show_des[i] = new TextLabel(widget[i], 0, 0, 58, 16, false, 1);
		}
	}

	public final void paintMailList(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, GameData.SCREEN_WIDTH, GameData.SCREEN_HEIGHT);
		drawRoundRect(g, 2, 25, 172, 161, frameColor, 0x008B7E61);
		drawRoundRect(g, 2, 25, 172, 18, frameColor, headerColor);
		ResourceLoader.drawTextWithPalette(g, GameScreen.getInstance().mailTitle, 14, 28, 0, 0x0089724D, 0);
		drawPanel(g, 2, 41, 171, 105, frameColor, lightColor);

		for (int i = 0; i < itemTotal; i++) {
			// Each mail takes two 16-pixel rows, so rows start 32 pixels apart. For example, i = 2
			// gives 46 + 64 + 1 = 111. All itemTotal mails are drawn with no scrolling.
			int rowY = 46 + (i << 5) + 1;
			int rowX = 5;
			boolean selected = false;
			// Only typeIndex 0 highlights a mail row. typeIndex 1 moves the highlight to the
			// bottom buttons.
			if (typeIndex == 0 && actionIndex2 == i)
				selected = true;
			boolean rowFocused = selected;
			int yy = rowY;
			Graphics gg = g;
			int xx = rowX;
			if (rowFocused) {
				drawRoundRect(gg, 5, yy, 123, 16, 0x00ffffff, 0x00C38E04);
				drawRoundRect(gg, xx, rowY + 16, 123, 16, 0x00ffffff, 0x00C38E04);
				drawRoundRect(gg, 128, yy, 54, 33, 0x00ffffff, 0x00C38E04);
			} else {
				drawRoundRect(gg, 5, yy, 123, 16, lightColor, 0x00C9BC99);
				drawRoundRect(gg, xx, rowY + 16, 123, 16, lightColor, 0x00D7CBAB);
				drawRoundRect(gg, 128, yy, 54, 33, lightColor, 0x00D7CBAB);
			}
			txt_show_item[i].setHighlighted(selected);
			txt_show_item[i].setX(5);
			txt_show_item[i].setY(rowY);
			txt_show_item_sub[i].setHighlighted(selected);
			txt_show_item_sub[i].setX(5);
			txt_show_item_sub[i].setY(rowY + 16);
			txt_remain_time[i].setHighlighted(selected);
			txt_remain_time[i].setX(128);
			txt_remain_time[i].setY(rowY);
			txt_remain_time_sub[i].setHighlighted(selected);
			txt_remain_time_sub[i].setX(128);
			txt_remain_time_sub[i].setY(rowY + 16);
			txt_show_item[i].paint(g);
			txt_show_item_sub[i].paint(g);
			txt_remain_time[i].paint(g);
			txt_remain_time_sub[i].paint(g);
		}
		drawRoundRect(g, 5, 148, 168, 18, 0, 0x00D7CBAB);
		txt_show_page.setX(5);
		txt_show_page.setY(148);
		txt_show_page.paint(g);
		g.drawImage(mailArrowImage, 7, 155, 0);
		ResourceLoader.drawImageRegion(g, mailArrowImage, 0, 0, mailArrowImage.getWidth(), mailArrowImage.getHeight(), 155,
				155, ResourceLoader.mirrorTransform);
		g.setClip(0, 0, GameData.SCREEN_WIDTH, GameData.SCREEN_HEIGHT);
		for (int i = 0; i < txt_title.length; i++) {
			boolean selected = false;
			if (typeIndex == 1 && typeIndex1 == i)
				selected = true;
			// The two bottom buttons sit 82 pixels apart, at x 20 and 102.
			drawButton(g, 20 + i * 82, 167, 60, 18, txt_title[i], selected);
		}
		if (flagMail)
			drawStatefulButton(g, menuX2, menuY2, 60, 16, txt_show_des);
		GameScreen.getInstance().drawHud(g, (byte) 1);
		if (flag2)
			drawCloseDialog(g);
	}

	private TextLabel[] txt_show_des;

	/**
	 * Drops the labels and arrow image but keeps itemTotal. initMailList must run again before the
	 * next paint.
	 */
	public final void releaseMailList() {
		txt_show_item = null;
		txt_show_item_sub = null;
		txt_remain_time = null;
		txt_remain_time_sub = null;
		txt_title = null;
		txt_show_page = null;
		txt_show_des = null;
		typeIndex = 0;
		actionIndex2 = 0;
		typeIndex1 = 0;
		flagMail = false;
		detailIndex = 0;
		mailArrowImage = null;
	}

	/**
	 * A null label draws nothing, not even the box.
	 */
	private void drawButton(Graphics g, int x, int y, int w, int h, TextLabel label, boolean isCurrent) {
		if (label == null)
			return;
		label.setX(x);
		label.setY(y);
		label.setHighlighted(isCurrent);
		if (isCurrent)
			drawRoundRect(g, x, y, w, h, lightColor, 0x00C38E04);
		else
			drawRoundRect(g, x, y, w, h, lightColor, 0x00C9BC99);

		label.paint(g);
	}

	// 弹出菜单，各项纵向间隔 17 像素
	private void drawStatefulButton(Graphics g, int x, int y, int w, int h, TextLabel[] labels) {
		for (int i = 0; i < labels.length; i++) {
			labels[i].setX(menuX2);
			labels[i].setY(menuY2);
			boolean selected = false;
			if (detailIndex == i)
				selected = true;
			drawButton(g, x, y + i * 17, w, 16, labels[i], selected);
		}
	}

	/**
	 * Unlike drawButton, this has no null check, so the label must be non-null. The current state
	 * wins over the inactive state.
	 */
	private void drawFlatButton(Graphics g, int x, int y, int w, int h, TextLabel label, boolean isCurrent) {
		label.setX(x);
		label.setY(y);
		label.setHighlighted(isCurrent);
		if (isCurrent)
			drawRoundRect(g, x, y, w, h, 0x00C38E04, 0x00C38E04);
		else if (!label.isActive())
			drawRoundRect(g, x, y, w, h, 0x00C9BC99, 0x00C9BC99);
		else
			drawRoundRect(g, x, y, w, h, 0x00EFEADD, 0x00EFEADD);
		label.paint(g);
	}

	// 固定位置与尺寸的标题框，只取用 x 坐标
	private void drawHeaderBox(Graphics g, int x, int y, int w, int h, int color, String text) {
		drawLabeledBox(g, x, 51, 85, 20, 0, lightColor, text);
	}

	private void drawLabeledBox(Graphics g, int x, int y, int w, int h, int textColor, int fillColor, String text) {
		drawRoundRect(g, x, y, w, h, frameColor, fillColor);
		if (text == null)
			return;
		g.setColor(textColor);
		Font font = g.getFont();
		// Centers the text horizontally. It moves the top up by half the font height to center it
		// vertically. For example, y 51, h 20 and a 12-pixel font put the top at 55. A null text
		// draws only the box.
		g.drawString(text, x + w / 2, y + h / 2 - font.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
	}
}
