import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Trading-stall screens. paintStall draws the stall: stallType 0 is the player's own shelf, 1 and
 * 2 are lists held in items. paintInfo draws the stall message log. Both read shared state from
 * GameCanvas.keyHandler.extraState.
 */
public final class ItemMenu {
	public static int menuState = 0;
	
	public String titleText;
	public int pageSize = 7;
	
	private Image bg = null;
	public int panelColor = 15723229;
	private int borderColor = 14142379;
	public int menuColor = 11642765;
	public int highlightColor = 12815876;
	public int headerColor = 11966568;
	public int backgroundColor = 6183764;
	public int outlineColor = 1050113;
	public int freeShelves = 3;
	private int cellSize = 20;
	public int cursor = 0;
	private int subCursor = 0;
	public int buttonIndex = 0;
	public int page = 0;
	public int mode = 0;
	public int stallType = -1;
    private Image iconImage = null;
    private Image dealMenu01Image = null;
    private Image categoryIcon = null;
    private Image dealMenu03Image = null;
    private Image backgroundImage = null;
    private Image buttonIcon = null;

	private int goldCount = 0;
    private int lastIndex = 0;
	
	private String noteText = "";
	public int[][] slotPositions = null;
	private int[][] buttonPositions = null;
	private int dialogAreaHeight = 208;
	private int dialogAreaWidth = 176;
	/**
	 * Width of one wide CJK glyph in the default font.
	 */
	private int charWidth = Font.getDefaultFont().charWidth('宽');
	private boolean subMenuOpen = false;
	private String[] descriptionLines2 = null;
    public String stallName = "杂货摊位";
    private String[] lines = null;
    private String[] extraLabels = null;
    private String[] buttonLabels = null;
    private String[] actionLabels2 = null;
    private String[] actionLabels3 = null;
    public Vector messages;
    public Vector items;

    private boolean showTaxTip;
    public boolean showFittingRoom;
    private boolean showShelfTip;
    private boolean showLevelTip;
    public boolean extraButtonVisible;

    /**
     * Draws the frame first, then the items, then the cursor or highlighted button, then any
     * sub-menu and tip dialog. Each later layer paints over the earlier ones, so this order must
     * be kept.
     */
    public final void paintStall(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

		drawTabFrame(g, 2, 25, 72, 16, outlineColor, panelColor);

		drawTabFrame(g, 74, 25, 66, 16, outlineColor, panelColor);
		
		g.drawImage(backgroundImage, 4, 27, 20);
		
		g.drawImage(GameCanvas.keyHandler.currencyIcon, 76, 27, 20);
		
		g.setColor(0);
		
		// Re-read on every paint, so both figures follow changes made elsewhere without a refresh
		// call.
		goldCount = GameCanvas.keyHandler.extraState.gold;
		lastIndex = GameCanvas.keyHandler.extraState.coins;
		
		// Anchor 20 is TOP|LEFT. Anchor 17, used for the button labels, is TOP|HCENTER.
		g.drawString(new StringBuffer().append(goldCount).append("").toString(), 19, 27, 20);
		
		g.drawString(new StringBuffer().append(lastIndex).append("").toString(), 91, 27, 20);

		drawTabFrame(g, 2, 42, 86, 19, outlineColor, 11966568);
		g.drawImage(dealMenu01Image, 4, 46, 20);
		g.setColor(0);
		
		if (stallType == 2) {  
			g.drawString(GameCanvas.keyHandler.extraState.alternateName, 19, 45, 20);
		} else {
			g.drawString(GameCanvas.keyHandler.extraState.displayName, 19, 45, 20); 
		}
			
		drawTabFrame(g, 2, 62, 86, 19, outlineColor, 14142379);
		
		g.drawImage(categoryIcon, 4, 66, 20);
		
		g.setColor(0);
		
		g.drawString(stallName, 19, 64, 20);
		
		drawTabFrame(g, 2, 81, 86, 68, outlineColor, 14142379);
		
		g.setColor(0);
		
		// Lines are 14 px apart inside a 68 px frame, so only about four lines fit before text
		// runs past the frame.
		for (int i = 0; i < descriptionLines2.length; i++) {
			g.drawString(descriptionLines2[i], 4, 82 + i * 14, 20);
		}

		drawTabFrame(g, 2, 149, 86, 37, outlineColor, 11642765);
		
		//两个按钮
		int x = 0;
		int y = 0;
		int xx = 0;
		// In stallType 1 with the extra button shown, both buttons shrink by 15 px to make room
		// for the icon frame at x 71. Their labels move left by 5 and 7 px to stay centred.
		if (extraButtonVisible && stallType == 1) {
			x = -15;
			y = -5;
			xx = -7;
			drawTabFrame(g, 71, 151, 16, 16, outlineColor, 11966568);
			g.drawImage(buttonIcon, 73, 154, 20);
		}
		
		drawTabFrame(g, 4, 151, x + 82, 16, outlineColor, 14142379);
		g.setColor(0);
		// With anchor 17 this x is the label's centre. For a 4-character label, x = 4 + (82 - 4) /
		// 2 = 43, near the middle of the frame spanning x 4 to 86.
		g.drawString(buttonLabels[0], y + 4 + (82 - buttonLabels[0].length()) / 2, 153, 17);
			
		drawTabFrame(g, 4, 168, x + 82, 16, outlineColor, 14142379);
		g.setColor(0);
		g.drawString(buttonLabels[1], xx + 4 + (82 - buttonLabels[0].length()) / 2, 170, 17);
		
		//显示物品数量
		drawTabFrame(g, 140, 25, 34, 17, outlineColor, borderColor);
		
		g.setColor(0);
		
		// The shelf capacity shown is fixed at 24.
		g.drawString(new StringBuffer().append(GameCanvas.keyHandler.extraState.getItemCount()).append("/").append(24).toString(),
				141, 28, 20);
		
		drawTabFrame(g, 89, 42, 85, 19, outlineColor, 11966568);
		
		g.setColor(0);
		
		g.drawString("摊位等级", 95, 45, 20);
		
		drawTabFrame(g, 156, 44, 16, 15, 14142379, 14142379);
		
		g.setColor(0);
		
		g.drawString(new StringBuffer().append("").append(GameCanvas.keyHandler.extraState.stallLevel).toString(), 161, 46, 20);
		
		drawTabFrame(g, 89, 61, 85, 19, outlineColor, 11642765);
		
		if (stallType == 0) {
			g.setColor(0);
			g.drawString("剩余货架: ", 95, 64, 20);
			drawTabFrame(g, 156, 63, 16, 15, 15723229, 15723229);
			g.setColor(0);
			g.drawString(new StringBuffer().append("").append(freeShelves).toString(), 161, 66, 20);
		} else if (stallType == 1) {
			g.drawString(new StringBuffer().append(GameCanvas.keyHandler.extraState.usedCount)
					.append(" / ").append(GameCanvas.keyHandler.extraState.totalCount).toString(), 92, 64, 20);
		}

		drawTabFrame(g, 89, 80, 85, 19, outlineColor, 11642765);
		
		drawTabFrame(g, 89, 99, 85, 19, outlineColor, 11642765);
		
		drawTabFrame(g, 89, 118, 85, 68, outlineColor, 9075800);
		
		g.drawImage(dealMenu03Image, 91, 103, 20);
		
		for (int i = 0; i < slotPositions.length; i++) {
			g.drawImage(iconImage, slotPositions[i][0], slotPositions[i][1], 20);
		}
		
		drawScrollBar(g, GameCanvas.screenWidth - 14, 119, 48, 2, false, 1);
		
		if (stallType == 0) {
			// Shelf slots are paged in groups of four: index = cursor + page * 4. For example,
			// page 2 with cursor 1 gives index 9.
			if (GameCanvas.keyHandler.extraState.shelfItems[cursor + (page << 2)] != null) {
				g.setColor(getRarityColor(GameCanvas.keyHandler.extraState.shelfItems[cursor + (page << 2)].affixes.length));
				g.drawString(GameCanvas.keyHandler.extraState.shelfItems[cursor + (page << 2)].name, 93, 82, 20);
			}
			
			if (GameCanvas.keyHandler.extraState.shelfItems[cursor + (page << 2)] != null) {
				g.setColor(getColorByValue(GameCanvas.keyHandler.extraState.shelfItems[cursor + (page << 2)].value));
				g.drawString(
						new StringBuffer().append(GameCanvas.keyHandler.extraState.shelfItems[cursor + (page << 2)].value)
								.append("").toString(), 105, 103, 20);
			}
			
			for (int i = 0; i < slotPositions.length; i++) {
				if (GameCanvas.keyHandler.extraState.shelfItems[i + (page << 2)] != null) {
					g.drawImage(GameCanvas.keyHandler.extraState.shelfItems[i + (page << 2)].getIcon(), slotPositions[i][0], slotPositions[i][1], 20);
					if (Item.isStackable(GameCanvas.keyHandler.extraState.shelfItems[i + (page << 2)])) {
						short amount = GameCanvas.keyHandler.extraState.shelfItems[i + (page << 2)].count;

						int pX = slotPositions[i][0] + cellSize + 1;
						int pY = slotPositions[i][1] + cellSize - 3;

						int extraX = 0;
						int extraY = 0;
						
						g.setColor(7153415);
						int textX;
						int textY;
						// Counts above 9 need two digits, so the badge is 11 px wide instead of 6.
						if (amount > 9) {
							textX = pX - 6 - 5;
							textY = pY - 7;
							g.fillRect(textX - 4, textY - 2, 11, 7);
						} else {
							textX = pX - 11;
							textY = pY - 7;
							g.fillRect(textX - 2, textY - 2, 6, 7);
						}

						TextUtil.drawNumber(g, GameCanvas.keyHandler.digitImages[6], 4, textX + 2, textY - 1, amount, 3,
								true, 1);
					}
				}
			}
			
			for (int i = 0; i < slotPositions.length; i++) {
				if (GameCanvas.keyHandler.extraState.shelfItems[i + (page << 2)] != null
						&& GameCanvas.keyHandler.extraState.shelfItems[i + (page << 2)].selected) {
					g.setColor(255);
					g.drawRect(slotPositions[i][0], slotPositions[i][1], 14, 14);
				}
			}

			// Mode 0 puts focus on the slot grid; any other mode puts focus on the button named by
			// buttonIndex. cursor is raised to 0 if negative, but it must also stay below
			// slotPositions.length.
			if (mode == 0) {
				if (cursor < 0)
					cursor = 0;
				g.setColor(16777215);
				g.drawRect(slotPositions[cursor][0], slotPositions[cursor][1], 14, 14);
			} else if (buttonIndex == 0) {//左上
				//高亮显示
				drawTabFrame(g, 2, 62, 84, 19, 16777215, highlightColor);
				g.drawImage(categoryIcon, 4, 66, 20);
				g.setColor(0);
				g.drawString(stallName, 19, 64, 20);
			} else if (buttonIndex == 1) {//中
				drawTabFrame(g, 2, 81, 84, 68, 16777215, highlightColor);
				g.setColor(0);
				for (int i = 0; i < descriptionLines2.length; i++)
					g.drawString(descriptionLines2[i], 4, 82 + i * 14, 20);
			} else if (buttonIndex == 2) {
				drawTabFrame(g, 4, 151, x + 82, 16, 16777215, highlightColor);
				g.setColor(0);
				g.drawString(buttonLabels[0], y + 4 + (82 - buttonLabels[0].length()) / 2, 153, 17);
			} else if (buttonIndex == 3) {
				drawTabFrame(g, 4, 168, x + 82, 16, 16777215, highlightColor);
				g.setColor(0);
				g.drawString(buttonLabels[1], xx + 4 + (82 - buttonLabels[0].length()) / 2, 170, 17);
			}
			
			// Options are stacked 16 px apart under the focused slot. When the item is selected
			// the labels come from actionLabels3, indexed by the same i, so actionLabels3 must be
			// at least as long as actionLabels2.
			if (subMenuOpen && mode == 0) {
				for (int i = 0; i < actionLabels2.length; i++) {
					drawTabFrame(g, buttonPositions[cursor][0], buttonPositions[cursor][1] + (i << 4), 43, 16, outlineColor, menuColor);
					g.setColor(0);
					if (GameCanvas.keyHandler.extraState.slotItems[getScrollOffset()] != null) {
						g.drawString(GameCanvas.keyHandler.extraState.slotItems[getScrollOffset()].selected
								? actionLabels3[i] : actionLabels2[i],
								buttonPositions[cursor][0] + 4, buttonPositions[cursor][1] + 1 + (i << 4), 20);
					}
				}
				drawTabFrame(g, buttonPositions[cursor][0], buttonPositions[cursor][1] + (subCursor << 4), 43, 16, outlineColor, highlightColor);
				g.setColor(16777215);
				if (GameCanvas.keyHandler.extraState.slotItems[getScrollOffset()] != null) {
					g.drawString(GameCanvas.keyHandler.extraState.slotItems[getScrollOffset()].selected
							? actionLabels3[subCursor] : actionLabels2[subCursor],
							buttonPositions[cursor][0] + 4, buttonPositions[cursor][1] + 1 + (subCursor << 4), 20);
				}
			}
		} else if (stallType == 1) {
			// Only an empty list is guarded here. Elements must be non-null, because the icon loop
			// below dereferences each one.
			int size = items.size();
			Item item = null;
			if (size != 0) {
				int index;
				// A cursor past the end of the list shows the last item instead of throwing.
				if ((index = cursor + (page << 2)) > items.size() - 1) {
					index = items.size() - 1;
				}
				if ((item = (Item) items.elementAt(index)) != null) {
					if (item.affixes != null)
						g.setColor(getRarityColor(item.affixes.length)); 
					g.drawString(item.name, 93, 82, 20);
					
					g.setColor(getColorByValue(item.value));
					g.drawString(
							new StringBuffer().append(item.value).append("")
									.toString(), 105, 101, 20);
				}
			} 
			//物品循环
			for (int i = 0; i < size; i++) {
				Item s = (Item) items.elementAt(i);
				g.drawImage(s.getIcon(), slotPositions[i][0], slotPositions[i][1], 20);
				if (Item.isStackable(s)) {
					short amount = s.count;

					// These offsets differ from the shelf branch. The extra -6 and -5 in the fill
					// and the number below bring the badge back near the slot's lower-right
					// corner.
					int pX = slotPositions[i][0] + cellSize + 7;
					int pY = slotPositions[i][1] + cellSize + 2;

					int extraX = 0;
					int extraY = 0;
					g.setColor(7153415);
					int textX;
					int textY;
					if (amount > 9) {
						textX = pX - 6 - 5;
						textY = pY - 7;
						g.fillRect(textX - 4 - 6, textY - 2 - 5, 11, 7);
					} else {
						textX = pX - 11;
						textY = pY - 7;
						g.fillRect(textX - 2 - 6, textY - 2 - 5, 6, 7);
					}
					TextUtil.drawNumber(g, GameCanvas.keyHandler.digitImages[6], 4, textX + 2 - 6, textY - 1 - 5, amount, 3,
							true, 1);
				}
			}
			//调焦
			if (mode == 0) {
				if (cursor < 0)
					cursor = 0;
				g.setColor(16777215);
				g.drawRect(slotPositions[cursor][0], slotPositions[cursor][1], 14, 14);
			} else if (buttonIndex == 0) {
				drawTabFrame(g, 4, 151, x + 82, 16, 16777215, highlightColor);
				g.setColor(0);
				g.drawString(buttonLabels[0], y + 4 + (82 - buttonLabels[0].length()) / 2, 153, 17);
			} else if (buttonIndex == 1) {
				drawTabFrame(g, 4, 168, x + 82, 16, 16777215, highlightColor);
				g.setColor(0);
				g.drawString(buttonLabels[1], xx + 4 + (82 - buttonLabels[0].length()) / 2, 170, 17);
			}
			
			if (subMenuOpen && mode == 0) {
				for (int i = 0; i < actionLabels2.length; i++) {
					drawTabFrame(g, buttonPositions[cursor][0], buttonPositions[cursor][1] + (i << 4), 43, 16, outlineColor, menuColor);
					g.setColor(0);
					if (item != null) {
						g.drawString(actionLabels2[i], buttonPositions[cursor][0] + 4, 
								buttonPositions[cursor][1] + 1 + (i << 4), 20);
					}
				}

				drawTabFrame(g, buttonPositions[cursor][0], buttonPositions[cursor][1]
								+ (subCursor << 4), 43, 16, outlineColor, highlightColor);
				g.setColor(16777215);
				if (item != null) {
					g.drawString(actionLabels2[subCursor], buttonPositions[cursor][0] + 4, 
							buttonPositions[cursor][1] + 1 + (subCursor << 4), 20);
				}
			}
        } else if (stallType == 2) {
			int size = items.size();
			Item item = null;
			if (size != 0) {
				int index;
				if ((index = cursor + (page << 2)) > items.size() - 1) {
					index = items.size() - 1;
				}
				if ((item = (Item) items.elementAt(index)) != null) {
					if (item.affixes != null) {
						g.setColor(getRarityColor(item.affixes.length));
					}
					g.drawString(item.name, 93, 82, 20);
					g.setColor(getColorByValue(item.value));
					g.drawString(new StringBuffer().append(item.value).append("").toString(), 105, 101, 20);
				}
			}
			for (int i = 0; i < size; i++) {
				Item s = (Item) items.elementAt(i);
				g.drawImage(s.getIcon(), slotPositions[i][0], slotPositions[i][1], 20);
				if (Item.isStackable(s)) {
					short amount = s.count;

					int pX = slotPositions[i][0] + cellSize + 7;
					int pY = slotPositions[i][1] + cellSize + 2;

					int extraX = 0;
					int extraY = 0;
					g.setColor(7153415);
					int textX;
					int textY;
					if (amount > 9) {
						textX = pX - 6 - 5;
						textY = pY - 7;
						g.fillRect(textX - 4 - 6, textY - 2 - 5, 11, 7);
					} else {
						textX = pX - 11;
						textY = pY - 7;
						g.fillRect(textX - 2 - 6, textY - 2 - 5, 6, 7);
					}
					TextUtil.drawNumber(g, GameCanvas.keyHandler.digitImages[6], 4, textX + 2 - 6, textY - 1 - 5, amount, 3, true, 1);
				}
			}
			if (mode == 0) {
				if (cursor < 0) {
					cursor = 0;
				}
				g.setColor(16777215);
				g.drawRect(slotPositions[cursor][0], slotPositions[cursor][1], 14, 14);
			} else if (buttonIndex == 0) {
				// In stallType 2 the buttons always have full width, since the shrink above
				// applies only to stallType 1.
				drawTabFrame(g, 4, 151, 82, 16, 16777215, highlightColor);
				g.setColor(0);
				g.drawString(buttonLabels[0], 4 + (82 - buttonLabels[0].length()) / 2, 153, 17);
			} else if (buttonIndex == 1) {
				drawTabFrame(g, 4, 168, 82, 16, 16777215, highlightColor);
				g.setColor(0);
				g.drawString(buttonLabels[1], 4 + (82 - buttonLabels[0].length()) / 2, 170, 17);
			}
			if (subMenuOpen && mode == 0) {
				for (int i = 0; i < actionLabels2.length; i++) {
					drawTabFrame(g, buttonPositions[cursor][0], buttonPositions[cursor][1] + (i << 4), 43, 16, outlineColor, menuColor);
					g.setColor(0);
					if (item != null) {
						g.drawString(actionLabels2[i], buttonPositions[cursor][0] + 4,
								buttonPositions[cursor][1] + 1 + (i << 4), 20);
					}
				}
				drawTabFrame(g, buttonPositions[cursor][0], buttonPositions[cursor][1] + (subCursor << 4), 43, 16, outlineColor, highlightColor);
				g.setColor(16777215);
				if (item != null) {
					g.drawString(actionLabels2[subCursor], buttonPositions[cursor][0] + 4,
							buttonPositions[cursor][1] + 1 + (subCursor << 4), 20);
				}
			}
		}
	     
		Hud.getInstance().drawHud(g, (byte) 2);
		
		// Several tips can be drawn on top of each other. Each is centred on screen.
		if (stallType == 0) {
			if (showTaxTip) {
				dialogAreaWidth = GameCanvas.screenWidth;
				dialogAreaHeight = GameCanvas.screenHeight;
				String[] tipLines = TextUtil.splitText(16,
						"摆摊成功，在成功出售物品时会收取您10%物品价格的交易税。",
						112);
				// Each tip line gets 20 px. For example, 3 lines give a height of 60, which on a
				// 176x208 screen places the box at x 18, y 74. The outer frame adds a 4 px margin
				// and the inner one 2 px.
				int boxHeight = 20 * tipLines.length;
				int boxX = (dialogAreaWidth - 140) / 2;
				int boxY = (dialogAreaHeight - boxHeight) / 2;
				drawTabFrame(g, boxX - 4, boxY - 4, 148, boxHeight + 8, 0, 9141857);
				drawTabFrame(g, boxX - 2, boxY - 2, 144, boxHeight + 4, 0, 15723229);
				g.setColor(0);
				for (int i = 0; i < tipLines.length; i++) {
					g.drawString(tipLines[i], boxX + 12, boxY + i * 20 + 2, 20);
				}
			}
			if (showLevelTip) {
				dialogAreaWidth = GameCanvas.screenWidth;
				dialogAreaHeight = GameCanvas.screenHeight;
				String[] tipLines = TextUtil.splitText(16,
						"您的摊位等级需达到4级后才可修改摊位简介。",
						112);
				int boxHeight = 20 * tipLines.length;
				int boxX = (dialogAreaWidth - 140) / 2;
				int boxY = (dialogAreaHeight - boxHeight) / 2;
				drawTabFrame(g, boxX - 4, boxY - 4, 148, boxHeight + 8, 0, 9141857);
				drawTabFrame(g, boxX - 2, boxY - 2, 144, boxHeight + 4, 0, 15723229);
				g.setColor(0);
				for (int i = 0; i < tipLines.length; i++) {
					g.drawString(tipLines[i], boxX + 12, boxY + i * 20 + 2, 20);
				}
			}
			if (showShelfTip) {
				dialogAreaWidth = GameCanvas.screenWidth;
				dialogAreaHeight = GameCanvas.screenHeight;
				String[] tipLines = TextUtil.splitText(16,
						"您的摊位货架不足，需升级摊位后才能获得更多的货架数量。",
						112);
				int boxHeight = 20 * tipLines.length;
				int boxX = (dialogAreaWidth - 140) / 2;
				int boxY = (dialogAreaHeight - boxHeight) / 2;
				drawTabFrame(g, boxX - 4, boxY - 4, 148, boxHeight + 8, 0, 9141857);
				drawTabFrame(g, boxX - 2, boxY - 2, 144, boxHeight + 4, 0, 15723229);
				g.setColor(0);
				for (int i = 0; i < tipLines.length; i++) {
					g.drawString(tipLines[i], boxX + 12, boxY + i * 20 + 2, 20);
				}
				return;
			}
		} else if (stallType == 2 && showFittingRoom) {
			// A 60x78 panel centred on screen, with a 22 px title strip. The avatar is drawn
			// inside it.
			drawTabFrame(g, GameCanvas.screenWidth / 2 - 30, GameCanvas.screenHeight / 2 - 39, 60, 78, outlineColor, 9141857);
			drawTabFrame(g, GameCanvas.screenWidth / 2 - 30 + 2, GameCanvas.screenHeight / 2 - 39 + 2, 56, 74, outlineColor, 11642765);
			drawTabFrame(g, GameCanvas.screenWidth / 2 - 30 + 2, GameCanvas.screenHeight / 2 - 39 + 2, 56, 22, outlineColor, 11966568);
			g.setColor(16777215);
			g.drawString("试衣间", GameCanvas.screenWidth / 2 - 30 + 2 + 3, GameCanvas.screenHeight / 2 - 39 + 2 + 3, 20);
			int pose = GameCanvas.keyHandler.extraState.bodyType == 2 ? 7 : 3;
			GameCanvas.keyHandler.extraState.drawAvatar(g, GameCanvas.screenWidth / 2 - 30 + 2 + 28, GameCanvas.screenHeight / 2 - 39 + 2 + 65, pose);
		}
	}

    /**
     * Only one option exists, so subCursor must stay 0 for the label lookups to stay in bounds.
     */
    public final void initOptionLabels() {
		actionLabels2 = (new String[] { "私聊" });
	}

	public final void paintInfo(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

		drawTabFrame(g, 2, 26, 171, 161, outlineColor, 11642765);

		drawTabFrame(g, 2, 26, 171, 18, outlineColor, headerColor);
		g.setColor(0);
		drawOutlinedText(g, "摆摊信息", 6, 28, 16777215, 9007693);

		// With no messages, neither slot is highlighted. Otherwise cursor 0 or 1 picks which of
		// the two visible slots is highlighted.
		if (messages.size() == 0) {
			drawHighlightFrame(g, 2, 43, false); 
			drawHighlightFrame(g, 2, 113, false);
		} else if (cursor == 0) {
			drawHighlightFrame(g, 2, 43, true);
			drawHighlightFrame(g, 2, 113, false);
		} else if (cursor == 1) { 
			drawHighlightFrame(g, 2, 43, false);
			drawHighlightFrame(g, 2, 113, true); 
		} 
		// At most two messages are visible, starting at index page. Each takes 76 px. When there
		// are more than two, page must not exceed size - 2.
		for (int i = 0; i < (messages.size() > 2 ? 2 : messages.size()); i++) {
			String[] buffers = TextUtil.splitText(16, (String) messages.elementAt(i + page), 144);
			for (int row = 0; row < buffers.length; row++) {
				// The first character of each message is a colour tag: "x" gives red and "s"
				// another colour. It is read from the first row only, so that colour applies to
				// all rows. An untagged message keeps whatever colour was last set. The tag is
				// stripped from row 0 when drawing.
				String s = buffers[0].substring(0, 1);
				if (s.equals("x"))
					g.setColor(16711680);
				else if (s.equals("s"))
					g.setColor(14550252);
				if (row == 0) {
					g.drawString(buffers[row].substring(1, buffers[row].length()),
							7, 50 + i * 76 + row * 14, 20);
					continue;
				}
				g.drawString(buffers[row], 7, 50 + i * 76 + row * 14, 20);
			}

		}

		// The scroll range is the number of messages beyond the two visible. The bar is flagged
		// hidden when two or fewer exist.
		drawScrollBar(g, 162, 45, 123, messages.size() - 2, messages.size() <= 2, 1);

		if (subMenuOpen) {
			drawTabFrame(g, GameCanvas.screenWidth / 2 - 10, 55 + cursor * 47, 43, 20, outlineColor, highlightColor);
			g.setColor(16777215);
			g.drawString(actionLabels2[subCursor], GameCanvas.screenWidth - 70 + 4, 92 + cursor * 65, 20);
		}
		
		Hud.getInstance().drawHud(g, (byte) 2);
	}
}
