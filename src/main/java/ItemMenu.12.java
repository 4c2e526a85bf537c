import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemMenu {
	public static int activeCount = 0;

	private static int cursorY;
	public int visibleRows = 7;
	private int rowHeight = 36;
	private int listWidth = 144;
	private String[] labels2 = null;
	private int borderColor = 14142379;
	public int borderColor2 = 11642765;
	public int highlightColor = 12815876;
	public int frameColor = 1050113;
	private int cellSize = 20;
	private int subCursor = 0;
	private int detailIndex = 0;
	public int pageIndex3 = 0;
	private int colIndex = 0;
	public int scrollOffset = 0;
	private int menuState = 0;
	private int colOffset = 0;
	private Image iconImage = null;
	private Image[] iconImages = null;
	private Image backgroundImage2 = null;
	public int[][] slotPositions = null;
	private int[][] buttonPositions = null;
	private int wideCharWidth = Font.getDefaultFont().charWidth('宽');
	private boolean inSubMenu = false;
	private int cellSpacingX = 20;
	private int cellStepX = 18;
	private int cellHeight = 20;
	private int cellStepY = 18;
	private int originX;
	private int originY;
	private String[] actionLabels2 = null;
	public boolean popupActive;
	public short extraState;
	Image headerIcon;
	public String message;
	public String detailText;
	public String[][] statNames;
	public byte[][][] statIcons;
	public String[][] itemLabels;
	public byte[][] itemCounts;
	public short[][] attackIconIds;
	public int[][] effectTypes;
	public int categoryIndex;
	public String[][] materialNames;
	public byte[][][] materialCounts;
	Image[][] materialIcons;
	public int progressWidth;
	public int popupState;
	public int itemOffset;
	public byte menuMode;

	/**
	 * Draws the detail page for the item at categoryIndex + itemOffset. Every y is shifted up by
	 * (visibleRows - 7) * 20, so each row scrolled past the initial 7 moves the content up 20 px.
	 * For example, visibleRows 9 shifts everything up 40 px.
	 */
	public final void paintItemInfo(Graphics graphics) {
		graphics.setColor(6183764);
		graphics.fillRect(0, 23, 176, 165);

		drawTabFrame(graphics, 2, 47, 164, 140, 0, 15723229);
		drawTabFrame(graphics, 5, 47, 159, 54, 16777215, 14142379);

		graphics.setColor(0);
		graphics.drawString("所需等级：Lv", 13, 49 - (visibleRows - 7) * 20, 0);
		graphics.drawString("所需职业：", 13, 66 - (visibleRows - 7) * 20, 0);
		graphics.drawString("所需性别：", 13, 83 - (visibleRows - 7) * 20, 0);

		Hud.getInstance().drawNumberTile(graphics, itemCounts[categoryIndex + itemOffset][2], 99, 54 - (visibleRows - 7) * 20, 0, 5, 5,
				0);
		graphics.drawString(itemLabels[categoryIndex + itemOffset][2], 92, 66 - (visibleRows - 7) * 20, 0);
		graphics.drawString(itemLabels[categoryIndex + itemOffset][3], 92, 83 - (visibleRows - 7) * 20, 0);

		// Slot 0 of effectTypes holds the count, and effect codes sit at 1..count-1, so this loop
		// draws count - 1 rows. A count of 0 or 1 draws no effect rows.
		for (int i = 0; i < effectTypes[categoryIndex + itemOffset][0] - 1; i++) {
			drawTabFrame(graphics, 5, 102 + i * 20 - (visibleRows - 7) * 20, 77, 20, 16777215, 14142379);

			if (effectTypes[categoryIndex + itemOffset][i + 1] == 0) {
				graphics.drawString("攻击力", 14, 104 + i * 20 - (visibleRows - 7) * 20, 0);
				graphics.drawString("+", 65, 105 + i * 20 - (visibleRows - 7) * 20, 0);

				Hud.getInstance().drawNumberTile(graphics, attackIconIds[categoryIndex + itemOffset][2], 71,
						110 + i * 20 - (visibleRows - 7) * 20, 0, 5, 5, 0);
			}

			if (effectTypes[categoryIndex + itemOffset][i + 1] == 1) {
				graphics.drawString("防御力", 14, 104 + i * 20 - (visibleRows - 7) * 20, 0);
				graphics.drawString("+", 65, 105 + i * 20 - (visibleRows - 7) * 20, 0);

				Hud.getInstance().drawNumberTile(graphics, attackIconIds[categoryIndex + itemOffset][2], 71,
						110 + i * 20 - (visibleRows - 7) * 20, 0, 5, 5, 0);
			}

			if (effectTypes[categoryIndex + itemOffset][i + 1] == 2) {
				graphics.drawString("魔法攻击力", 14, 104 + i * 20 - (visibleRows - 7) * 20, 0);
				graphics.drawString("+", 65, 105 + i * 20 - (visibleRows - 7) * 20, 0);

				Hud.getInstance().drawNumberTile(graphics, attackIconIds[categoryIndex + itemOffset][2], 71,
						110 + i * 20 - (visibleRows - 7) * 20, 0, 5, 5, 0);
			}

			if (effectTypes[categoryIndex + itemOffset][i + 1] == 3) {
				graphics.drawString("魔法防御力", 14, 104 + i * 20 - (visibleRows - 7) * 20, 0);
				graphics.drawString("+", 65, 105 + i * 20 - (visibleRows - 7) * 20, 0);

				Hud.getInstance().drawNumberTile(graphics, attackIconIds[categoryIndex + itemOffset][2], 71,
						110 + i * 20 - (visibleRows - 7) * 20, 0, 5, 5, 0);
			}

			if (effectTypes[categoryIndex + itemOffset][i + 1] == 4) {
				graphics.drawString("限制等级", 14, 104 + i * 20 - (visibleRows - 7) * 20, 0);
				graphics.drawString("Lv", 65, 105 + i * 20 - (visibleRows - 7) * 20, 0);

				Hud.getInstance().drawNumberTile(graphics, itemCounts[categoryIndex + itemOffset][6], 71,
						110 + i * 20 - (visibleRows - 7) * 20, 0, 5, 5, 0);
			}

		}

		// The materials header sits below the stat and effect blocks. With 2 stats and 3 effects
		// it lands at 102 + 40 + 60 + 5 = 207 before the scroll shift.
		graphics.drawString("所需材料：", 13,
				102 + itemCounts[categoryIndex + itemOffset][3] * 20 + effectTypes[categoryIndex + itemOffset][0] * 20 + 5
						- (visibleRows - 7) * 20,
				0);

		// Draws one row per material, as many as itemCounts[..][4]. materialIcons, materialNames
		// and materialCounts must each hold at least that many entries for this item.
		for (int i = 0; i < itemCounts[categoryIndex + itemOffset][4]; i++) {
			drawTabFrame(graphics, 5,
					102 + itemCounts[categoryIndex + itemOffset][3] * 20 + effectTypes[categoryIndex + itemOffset][0] * 20 + 21
							+ i * 20 - (visibleRows - 7) * 20,
					159, 20, 16777215, 14142379);

			graphics.drawImage(materialIcons[categoryIndex + itemOffset][i], 12,
					102 + itemCounts[categoryIndex + itemOffset][3] * 20 + effectTypes[categoryIndex + itemOffset][0] * 20 + 24
							+ i * 20 - (visibleRows - 7) * 20,
					0);

			graphics.drawString(materialNames[categoryIndex + itemOffset][i], 34,
					102 + itemCounts[categoryIndex + itemOffset][3] * 20 + effectTypes[categoryIndex + itemOffset][0] * 20 + 22
							+ i * 20 - (visibleRows - 7) * 20,
					0);

			Hud.getInstance().drawNumberTile(graphics, materialCounts[categoryIndex + itemOffset][i][0], 96,
					102 + itemCounts[categoryIndex + itemOffset][3] * 20 + effectTypes[categoryIndex + itemOffset][0] * 20 + 28
							+ i * 20 - (visibleRows - 7) * 20,
					0, 5, 5, 0);
			Hud.getInstance().drawNumberTile(graphics, materialCounts[categoryIndex + itemOffset][i][1], 120,
					102 + itemCounts[categoryIndex + itemOffset][3] * 20 + effectTypes[categoryIndex + itemOffset][0] * 20 + 28
							+ i * 20 - (visibleRows - 7) * 20,
					0, 5, 5, 0);

			graphics.drawString("/", 114,
					102 + itemCounts[categoryIndex + itemOffset][3] * 20 + effectTypes[categoryIndex + itemOffset][0] * 20 + 27
							+ i * 20 - (visibleRows - 7) * 20,
					0);
		}

		drawTabFrame(graphics, 2, 25, 172, 22, 0, 11966568);

		int color = 0;

		// The name colour follows the stat count from 1 to 4. Any other count leaves it black (0).
		if (itemCounts[categoryIndex + itemOffset][3] == 1)
			color = 3517952;

		if (itemCounts[categoryIndex + itemOffset][3] == 2)
			color = 2395106;

		if (itemCounts[categoryIndex + itemOffset][3] == 3)
			color = 12386766;

		if (itemCounts[categoryIndex + itemOffset][3] == 4) {
			color = 13632768;
		}

		graphics.setColor(color);
		drawOutlinedText(graphics, itemLabels[categoryIndex + itemOffset][1], 27, 28, color, 16777215);

		graphics.drawImage(headerIcon, 8, 29, 0);

		graphics.setColor(color);

		// Stat rows are placed after effectTypes[..][0] rows of 20 px, which matches the offset
		// used by the materials block above.
		for (int i = 0; i < itemCounts[categoryIndex + itemOffset][3]; i++) {
			drawTabFrame(graphics, 5, 102 + i * 20 + effectTypes[categoryIndex + itemOffset][0] * 20 - (visibleRows - 7) * 20, 77,
					20, 16777215, 14142379);

			graphics.drawString(statNames[categoryIndex + itemOffset][i], 13,
					102 + i * 20 + effectTypes[categoryIndex + itemOffset][0] * 20 + 1 - (visibleRows - 7) * 20, 0);

			Hud.getInstance().drawNumberTile(graphics, statIcons[categoryIndex + itemOffset][i][0], 65,
					102 + i * 20 + effectTypes[categoryIndex + itemOffset][0] * 20 + 7 - (visibleRows - 7) * 20, 0, 5, 5, 0);

			graphics.drawString("-", 71,
					97 + i * 20 + effectTypes[categoryIndex + itemOffset][0] * 20 + 5 - (visibleRows - 7) * 20, 0);

			Hud.getInstance().drawNumberTile(graphics, statIcons[categoryIndex + itemOffset][i][1], 78,
					102 + i * 20 + effectTypes[categoryIndex + itemOffset][0] * 20 + 7 - (visibleRows - 7) * 20, 0, 5, 5, 0);
		}

		Hud.getInstance().drawHud(graphics, (byte) 1);

		Hud.getInstance().drawChatLog(graphics);
		// The total row count here (effects + stats + materials + 4) must stay in step with the
		// scroll bound in handleInput2.
		drawPanelFrame(graphics, 165, 46, 122,
				effectTypes[categoryIndex + itemOffset][0] + itemCounts[categoryIndex + itemOffset][3]
						+ itemCounts[categoryIndex + itemOffset][4] + 4,
				false, 1);
	}

	/**
	 * Only popup states 2 and 3 can be dismissed with key 18. In any other state the key leaves
	 * the screen through state 104 and resets the scroll fields.
	 */
	public final void handleInput2() {
		if (GameCanvas.isKeyPressed(18)) {
			if (popupActive && (popupState == 2 || popupState == 3)) {
				popupActive = false;
				popupState = 0;

				SoundManager.getInstance().play(26);
			} else {
				GameCanvas.instance.setState((byte) 104, false);
				visibleRows = 8;
				itemOffset = 0;
				categoryIndex = 0;
				scrollOffset = 0;
			}
		}

		// Keys 14 and 17 both start the same progress popup (state 1).
		if (GameCanvas.isKeyPressed(14)) {
			SoundManager.getInstance().play(134);
			popupActive = true;
			popupState = 1;
		} else if (GameCanvas.isKeyPressed(17)) {
			SoundManager.getInstance().play(134);
			popupActive = true;
			popupState = 1;
		}

		// Scrolls up one row. visibleRows never drops below 7 and scrollOffset never below 0.
		if (GameCanvas.isKeyPressed(11)) {
			if (visibleRows == 7) {
				visibleRows = 7;
			} else {
				visibleRows--;
			}

			if (scrollOffset == 0) {
				scrollOffset = 0;
			} else {
				scrollOffset--;
			}
		}

		// Scrolls down one row. Both counters stop at the same row total that paintItemInfo passes
		// to drawPanelFrame.
		if (GameCanvas.isKeyPressed(13)) {
			if (visibleRows < effectTypes[categoryIndex + itemOffset][0] + itemCounts[categoryIndex + itemOffset][3]
					+ itemCounts[categoryIndex + itemOffset][4] + 4) {
				visibleRows++;
			}

			if (scrollOffset < effectTypes[categoryIndex + itemOffset][0] + itemCounts[categoryIndex + itemOffset][3]
					+ itemCounts[categoryIndex + itemOffset][4] + 4) {
				scrollOffset++;
			}
		}
	}

	public final void paintPopup(Graphics graphics) {
		if (popupActive) {
			drawTabFrame(graphics, (GameCanvas.screenWidth - 166) / 2, 81, 136, 59, 16777215, 11642765);
			drawTabFrame(graphics, (GameCanvas.screenWidth - 164) / 2, 82, 134, 57, 16777215, 11642765);

			if (popupState == 1) {
				graphics.drawString("制作中....", GameCanvas.screenWidth / 2, 11793, 17);

				graphics.setColor(4841479);
				// progressWidth is the filled length of the bar and is drawn as is, so the caller
				// keeps it within the frame.
				graphics.fillRect((GameCanvas.screenWidth - 150) / 2, 120, progressWidth, 7);

				drawTabFrame(graphics, (GameCanvas.screenWidth - 152) / 2, 119, 122, 9, 16777215, 0);
			}

			if (popupState == 2) {
				graphics.drawString("获得", GameCanvas.screenWidth / 2, 89, 17);

				drawTabFrame(graphics, (GameCanvas.screenWidth - 150) / 2, 109, 126, 26, 11642765, 14142379);

				// The reward icon is loaded from "/iconIS.ddt" on every paint, using extraState as
				// the file name.
				graphics.drawImage(Resources.createImage(Resources.loadData("/iconIS.ddt", new StringBuffer().append(extraState).append(".png").toString())),
						36, 115, 0);

				graphics.drawString(message, 60, 114, 0);
			}

			if (popupState == 3) {
				// Text longer than 10 characters is split after 9, with chars 0 to 8 on the first
				// line and the rest below. A string of exactly 10 characters stays on one line.
				if (detailText.length() > 10) {
					graphics.drawSubstring(detailText, 0, 9, GameCanvas.screenWidth / 2, 125, 17);
					graphics.drawSubstring(detailText, 9, detailText.length() - 9, GameCanvas.screenWidth / 2, 140, 17);
				} else {
					graphics.drawString(detailText, GameCanvas.screenWidth / 2, 125, 17);
				}
			}
		}
	}

	/**
	 * Must run before paintEquipMenu, which reads slotPositions, iconImage and actionLabels2.
	 */
	public final void initLayout() {
		originX = 52;
		originY = 111;

		iconImage = Resources.createImage(Resources.loadData("/dl.ddt", "ResMenu_000.png"));
		backgroundImage2 = Resources.createImage(Resources.loadData("/dl.ddt", "ResMenu_G.png"));

		// This is a 4x4 grid, row by row, with 18 px steps. Slot 5 is at (52 + 18, 111 + 18) =
		// (70, 129).
		slotPositions = (new int[][] { { this.originX, this.originY }, { this.originX + cellStepX, this.originY },
				{ this.originX + 2 * cellStepX, this.originY }, { this.originX + 3 * cellStepX, this.originY },
				{ this.originX, this.originY + cellStepY }, { this.originX + cellStepX, this.originY + cellStepY },
				{ this.originX + 2 * cellStepX, this.originY + 1 * cellStepY },
				{ this.originX + 3 * cellStepX, this.originY + 1 * cellStepY }, { this.originX, this.originY + 2 * cellStepY },
				{ this.originX + cellStepX, this.originY + 2 * cellStepY }, { this.originX + 2 * cellStepX, this.originY + 2 * cellStepY },
				{ this.originX + 3 * cellStepX, this.originY + 2 * cellStepY }, { this.originX, this.originY + 3 * cellStepY },
				{ this.originX + cellStepX, this.originY + 3 * cellStepY }, { this.originX + 2 * cellStepX, this.originY + 3 * cellStepY },
				{ this.originX + 3 * cellStepX, this.originY + 3 * cellStepY } });

		iconImages = new Image[10];

		for (int i = 0; i < 10; i++) {
			byte[] imageData = Resources.loadData("/dl.ddt", new StringBuffer().append("ResMenu_").append(i).append(".png").toString());

			iconImages[i] = Resources.createImage(imageData);
		}

		// Each non-null bag item is prepared here, before paintEquipMenu asks it for its icon.
		for (int i = 0; i < GameCanvas.instance.player.bagItems.length; i++)
			if (GameCanvas.instance.player.bagItems[i] != null)
				GameCanvas.instance.player.bagItems[i].prepare();

		buttonPositions = (new int[][] { { this.originX + 5, this.originY + 5 },
				{ this.originX + 5 + cellSpacingX, this.originY + 5 }, { this.originX + 5 + 2 * cellSpacingX, this.originY + 5 },
				{ this.originX + 5 + 2 * cellSpacingX, this.originY + 5 },
				{ this.originX + 5, this.originY + 5 + cellHeight },
				{ this.originX + 5 + cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5 + 2 * cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5 + 2 * cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5, this.originY + 5 + cellHeight },
				{ this.originX + 5 + cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5 + 2 * cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5 + 2 * cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5, this.originY + 5 + cellHeight },
				{ this.originX + 5 + cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5 + 2 * cellSpacingX, this.originY + 5 + cellHeight },
				{ this.originX + 5 + 2 * cellSpacingX, this.originY + 5 + cellHeight } });

		// The second action is always the view label. For a menuMode not listed here,
		// actionLabels2 stays null, so inSubMenu must only be set for the listed modes.
		switch (menuMode) {
		case 115:
			actionLabels2 = new String[] { "升级", "查看" };
			break;
		case 120:
			actionLabels2 = new String[] { "兑换", "查看" };
			break;
		case 122:
			actionLabels2 = new String[] { "强化", "查看" };
			break;
		case 124:
			actionLabels2 = new String[] { "重铸", "查看" };
			break;
		case 125:
			actionLabels2 = new String[] { "重铸", "查看" };
			break;
		}
	}

	public final void paintEquipMenu(Graphics graphics) {
		Hud.getInstance().drawHud(graphics, (byte) 0);

		Hud.getInstance().drawChatLog(graphics);

		drawTabFrame(graphics, (GameCanvas.screenWidth - 172) / 2, 25, 172, 161, 0, 15723229);

		drawTabFrame(graphics, (GameCanvas.screenWidth - 116) / 2, 84, 116, 21, frameColor, borderColor);

		// << binds looser than +, so the selected bag index is (detailIndex + pageIndex3) * 4 +
		// colIndex. Row 1 on page 2 at column 3 gives 15.
		if (GameCanvas.instance.player.bagItems[(detailIndex + pageIndex3 << 2) + colIndex] != null) {
			// The name colour is chosen by the number of attributes on the item.
			graphics.setColor(getRarityColor(GameCanvas.instance.player.bagItems[(detailIndex + pageIndex3 << 2) + colIndex].attributes.length));

			graphics.drawString(new StringBuffer().append(" ")
					.append(GameCanvas.instance.player.bagItems[(detailIndex + pageIndex3 << 2) + colIndex].name).toString(), GameCanvas.screenWidth / 2, 86, 17);
		}

		drawTabFrame(graphics, 30, 106, 108, 77, frameColor, 9075800);

		for (int i = 0; i < slotPositions.length; i++) {
			graphics.drawImage(iconImage, slotPositions[i][0], slotPositions[i][1] + 1, 20);
		}

		for (int i = 0; i < slotPositions.length; i++) {
			// Grid slot i shows bag entry i + pageIndex3 * 4, so each page step scrolls one row of
			// four. bagItems needs at least 16 + pageIndex3 * 4 entries.
			if (GameCanvas.instance.player.bagItems[i + (pageIndex3 << 2)] != null) {
				graphics.drawImage(GameCanvas.instance.player.bagItems[i + (pageIndex3 << 2)].getIcon(), slotPositions[i][0],
						slotPositions[i][1] + 1, 20);

				if (Item.showsLevel(GameCanvas.instance.player.bagItems[i + (pageIndex3 << 2)])) {
					short level = GameCanvas.instance.player.bagItems[i + (pageIndex3 << 2)].level;

					int badgeX = slotPositions[i][0] + cellSize + 7;
					int badgeY = slotPositions[i][1] + cellSize + 2;

					int offsetX = 0;
					int offsetY = 0;
					int textX, textY;

					graphics.setColor(7153415);

					// Two-digit levels get a 9 px backing box instead of 6 px to fit the wider
					// number.
					if (level > 9) {
						textX = badgeX - 6 - 5;
						textY = badgeY - 7;

						graphics.fillRect(textX - 4 - 3 - 3, textY - 2 - 4, 9, 7);
					} else {
						textX = badgeX - 10;
						textY = badgeY - 7;

						graphics.fillRect(textX - 2 - 4 - 3, textY - 2 - 4, 6, 7);
					}

					Resources.drawNumber(graphics, GameCanvas.instance.numberImages[6], 4, textX - 2 - 3, textY - 1 - 4, level, 3, true, 1);
				}

			}
		}

		drawScrollBar(graphics, 138, 105, 59, 2, false, 1);

		graphics.setColor(16777215);

		// The literals 52, 111 and 18 repeat originX, originY and cellStepX from initLayout.
		// Change them together or the cursor will not line up with the grid.
		graphics.drawRect(52 + this.colIndex * 18, 111 + this.detailIndex * 18, 14, 13);

		drawTabFrame(graphics, (GameCanvas.screenWidth - 166) / 2, 28, 166, 22, 0, 14142379);
		drawTabFrame(graphics, (GameCanvas.screenWidth - 164) / 2, 57, 164, 24, 0, 13221017);

		switch (menuMode) {
		case 115:
			graphics.drawString("升级装备可以提高品质 ", GameCanvas.screenWidth / 2, 32, 17);
			graphics.drawString("请选择您要升级的装备 ", GameCanvas.screenWidth / 2, 62, 17);
			break;
		case 120:
			graphics.drawString("有色装备可兑换道具 ", GameCanvas.screenWidth / 2, 32, 17);
			graphics.drawString("请选择您要兑换的装备 ", GameCanvas.screenWidth / 2, 62, 17);
			break;
		case 122:
			graphics.drawString("强化装备可提高属性 ", GameCanvas.screenWidth / 2, 32, 17);
			graphics.drawString("请选择您要强化的装备 ", GameCanvas.screenWidth / 2, 62, 17);
			break;
		case 124:
			graphics.drawString("完全重铸改附加属性 ", GameCanvas.screenWidth / 2, 32, 17);
			graphics.drawString("请选择您要重铸的装备 ", GameCanvas.screenWidth / 2, 62, 17);
			break;
		case 125:
			graphics.drawString("部分重铸改属性数值 ", GameCanvas.screenWidth / 2, 32, 17);
			graphics.drawString("请选择您要重铸的装备 ", GameCanvas.screenWidth / 2, 62, 17);
			break;
		}

		// The action buttons are drawn only when the selected slot holds an item. The entry at
		// subCursor uses highlightColor.
		if (inSubMenu)
			for (int i = 0; i < actionLabels2.length; i++) {
				if (GameCanvas.instance.player.bagItems[(detailIndex + pageIndex3 << 2) + colIndex] != null) {
					if (subCursor == i) {
						drawTabFrame(graphics, (GameCanvas.screenWidth - 44) / 2, 114 + i * 20, 44, 20, frameColor, highlightColor);
					} else {
						drawTabFrame(graphics, (GameCanvas.screenWidth - 44) / 2, 114 + i * 20, 44, 20, frameColor, borderColor2);
					}

					graphics.setColor(0);

					graphics.drawString(actionLabels2[i], GameCanvas.screenWidth / 2, 116 + i * 20, 17);
				}
			}
	}

}
