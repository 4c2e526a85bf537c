/*
 * Reads one task's details from a DataReader and shows them as a scrollable detail page with two
 * buttons. parse fills the arrays first. reset then copies their lengths into the row counters
 * that paint and handleKey use, so reset needs a successful parse before it. paint stacks the
 * description, conditions and rewards downward, shifting every y by 20 pixels for each scrollPos
 * step. handleKey moves the scroll, picks a button, and acts according to game state 44 or 55.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TaskPanel
{
	private String title;

	private byte type;

	private int selectedButton, scrollOffset, scrollPos, selectedRow;

	private int conditionCount, descLineCount, rewardRowCount;

	private String[] conditionNames, rewardNames, rewardDescs, descLines;

	private byte[][] conditionValues;

	private int[][] rewardCounts;

	private int result;

	private Image rewardIcons[];

	private int id;

	public TaskPanel(int id)
	{
		this.id = id;
	}

	/**
	 * Fields are read in a fixed order: title, type, conditions, reward items, reward texts, then
	 * description. The return is 0 on any exception, 1 when the task is incomplete and 2 when it
	 * is complete.
	 */
	public final int parse(DataReader input)
	{
		try
		{
			title = input.readString();
			type = input.readByte();
			switch (type)
			{
			case 1:
				conditionNames = new String[1];
				conditionNames[0] = input.readString();
				result = 1;
				break;

			default:
				byte tc;
				// Types other than 1 read a count, then a name and two progress bytes for each
				// condition.
				conditionNames = new String[tc = input.readByte()];
				conditionValues = new byte[tc][2];
				byte b2 = 0;

				for (; b2 < tc; b2++)
				{
					conditionNames[b2] = input.readString();
					conditionValues[b2][0] = input.readByte();
					conditionValues[b2][1] = input.readByte();
				}

				if (type != 1)
				{
					int i3 = 0;
					int i4;

					// The loop stops at the first condition whose two values differ. For example,
					// {3,3},{1,2} stops at 1 and gives 1, while {3,3},{2,2} runs to 2 and gives 2.
					// With no conditions it also gives 2.
					for (i4 = conditionValues.length; i3 < i4; i3++)
					{
						if (conditionValues[i3][0] != conditionValues[i3][1]) break;
					}

					result = i3 < conditionValues.length ? 1 : 2;
				}
				break;
			}

			byte rewardCount;
			// Each reward row holds an int, a byte and an icon id. The icon id also names the PNG
			// loaded from the icon archive just below.
			rewardCounts = new int[rewardCount = input.readByte()][3];
			rewardNames = new String[rewardCount];
			rewardIcons = new Image[rewardCount];

			for (byte i = 0; i < rewardCount; i++)
			{
				rewardCounts[i][0] = input.readInt();
				rewardNames[i] = input.readString();
				rewardCounts[i][1] = input.readByte();
				rewardCounts[i][2] = input.readInt();
				rewardIcons[i] = ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt", rewardCounts[i][2] + ".png"));
			}
			byte rewardTextCount;
			rewardDescs = new String[rewardTextCount = input.readByte()];
			for (byte i = 0; i < rewardTextCount; i++)
			{
				rewardDescs[i] = GameMain.formatRewardText(input.readString());
			}

			descLines = ResourceLoader.wrapText(16, input.readString(), 176);
			return result;
		}
		catch (Exception e)
		{
			// On failure the fields read so far stay filled, and callers see 0.
			return 0;
		}
	}

	public final int getId()
	{
		return id;
	}

	public final String getTitle()
	{
		if (title == null) return "";
		return title;
	}

	public final void reset()
	{
		selectedButton = 0;
		descLineCount = descLines.length;
		conditionCount = conditionNames.length;
		// Reward rows count both item lines and text lines, and paint places the buttons below all
		// of them.
		rewardRowCount = rewardNames.length + rewardDescs.length;
		scrollPos = 0;
		selectedRow = 0;
		scrollOffset = 0;
	}

	/** 任务详情 */
	public final void paint(Graphics g)
	{
		g.setColor(GameMain.instance.itemMenu.backgroundColor);
		g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		ItemMenu.drawTabFrame(g, 1, 25, 173, 162, GameMain.instance.itemMenu.frameColor, GameMain.instance.itemMenu.lightColor);
		int totalRows;
		// totalRows counts content rows plus 4. For example, 3 description lines, 2 conditions and 3
		// reward rows give 12, a scroll range of 4. The bar is hidden when everything fits in 8
		// rows.
		GameMain.instance.itemMenu.drawScrollBar(g, 163, 43, 124, (totalRows = descLineCount + conditionCount + rewardRowCount + 3 + 1) - 8, totalRows <= 8, 1);
		ItemMenu.drawTabFrame(g, 5, 44 + scrollPos * -20, 70, 16, 13221017, 13221017);
		g.setColor(0);
		g.drawString("任务描述", 17, 45 + scrollPos * -20, 20);
		for (int r = 0; r < descLineCount; r++)
		{
			g.setColor(0);
			g.drawString(descLines[r], 4, 42 + scrollPos * -20 + 20 + (r << 4), 20);
		}
		ItemMenu.drawTabFrame(g, 5, 58 + scrollPos * -20 + descLineCount * 18, 70, 16, 13221017, 13221017);
		g.setColor(0);
		g.drawString("完成条件", 17, 59 + scrollPos * -20 + descLineCount * 18, 20);

		for (int r = 0; r < conditionCount; r++)
		{
			if (type == 1)
				g.drawString(conditionNames[r], 11, 71 + scrollPos * -20 + descLineCount * 20 + r * 18 + 1, 20);
			else
				g.drawString(conditionNames[r] + "　" + conditionValues[r][0] + "/" + conditionValues[r][1], 11, 71 + scrollPos * -20 + descLineCount * 20 + r * 18 + 1, 20);
		}
		ItemMenu.drawTabFrame(g, 5, 79 + scrollPos * -20 + descLineCount * 18 + (conditionCount << 4), 70, 16, 13221017, 13221017);
		g.setColor(0);
		g.drawString("任务奖励", 11, 78 + scrollPos * -20 + descLineCount * 18 + conditionCount * 18 + 1, 20);
		int length = rewardNames.length;
		for (int r = 0; r < length; ++r)
		{
			g.drawImage(rewardIcons[r], 6, 97 + scrollPos * -20 + descLineCount * 18 + conditionCount * 18 + r * 18, 20);
			g.setColor(0);
			g.drawString(rewardNames[r], 36, 97 + scrollPos * -20 + descLineCount * 18 + conditionCount * 18 + r * 18, 20);
		}
		int length2 = rewardDescs.length;
		for (int r = 0; r < length2; ++r)
		{
			g.setColor(0);
			g.drawString(rewardDescs[r], 36, 96 + scrollPos * -20 + length * 18 + descLineCount * 18 + conditionCount * 18 + r * 18, 20);
		}
		// Both buttons are drawn plain first, and then the selected one is redrawn with the
		// highlight color.
		drawButton(g, 6, 96 + scrollPos * -20 - 2 + descLineCount * 18 + conditionCount * 18 + rewardRowCount * 18, 1);
		drawButton(g, 102, 96 + scrollPos * -20 - 2 + descLineCount * 18 + conditionCount * 18 + rewardRowCount * 18, 1);
		g.setColor(0);
		if (selectedButton == 0)
			drawButton(g, 6, 96 + scrollPos * -20 - 2 + descLineCount * 18 + conditionCount * 18 + rewardRowCount * 18, 0);
		else
			drawButton(g, 102, 96 + scrollPos * -20 - 2 + descLineCount * 18 + conditionCount * 18 + rewardRowCount * 18, 0);
		g.setColor(0);
		// The labels depend on the state: accept and cancel in state 55, and abandon and back
		// otherwise.
		g.drawString(GameMain.getGameState() == 55 ? "接受" : "放弃", 19, 95 + scrollPos * -20 + descLineCount * 18 + conditionCount * 18 + rewardRowCount * 18, 20);
		g.drawString(GameMain.getGameState() == 55 ? "取消" : "返回", 115, 95 + scrollPos * -20 + descLineCount * 18 + conditionCount * 18 + rewardRowCount * 18, 20);
		// The header is drawn last so it covers any content that has scrolled up past y 43.
		ItemMenu.drawTabFrame(g, 1, 25, 173, 18, GameMain.instance.itemMenu.frameColor, GameMain.instance.itemMenu.headerColor);
		ItemMenu.drawOutlinedText(g, title, 17, 27, 16777215, 9007693);
		g.setColor(GameMain.instance.itemMenu.backgroundColor);
		GameScreen.getInstance().drawHud(g, (byte) 0);
	}

	private static void drawButton(Graphics g, int x, int y, int state)
	{
		if (state == 1)
		{
			ItemMenu.drawTabFrame(g, x, y, 49, 16, GameMain.instance.itemMenu.borderColor2, GameMain.instance.itemMenu.borderColor2);
		}
		else if (state == 0) ItemMenu.drawTabFrame(g, x, y, 49, 16, GameMain.instance.itemMenu.highlightColor, GameMain.instance.itemMenu.highlightColor);
	}

	/**
	 * Keys 5 and 6 press the selected button, 1 and 2 scroll, 3 and 4 pick the left or right
	 * button, and 7 goes back.
	 */
	public final void handleKey(int key)
	{
		int totalRows;
		totalRows = descLineCount + conditionCount + rewardRowCount + 3 + 1;

		if (key == 6 || key == 5)
		{
			switch (GameMain.getGameState())
			{
			// In state 44 the left button asks to confirm abandoning the titled task, and the
			// right button returns to state 43.
			case 44:
				if (selectedButton == 0)
				{
					GameMain.instance.showConfirm(true, "你要放弃" + title + "吗？", 1);
				}
				else if (selectedButton == 1)
				{
					GameMain.instance.setState((byte) 43, false);
				}
				break;

			// In state 55 the left button plays sound 44 and shows the busy indicator, and the
			// right button returns to state 41.
			case 55:
				if (selectedButton == 0)
				{
					SoundPlayer.getInstance().play(44);
					GameMain.instance.showBusy();
				}
				else if (selectedButton == 1)
				{
					GameMain.instance.setState((byte) 41, false);
				}
				break;
			}
		}
		else if (key == 1)
		{
			// scrollPos moves only when content exceeds 8 rows and stays within 0 to totalRows - 8.
			if (totalRows > 8)
			{
				scrollPos--;
				if (scrollPos < 0) scrollPos = 0;
			}

			if (selectedRow > 0)
				selectedRow--;
			else if (scrollOffset < 0) scrollOffset += 20;
		}
		else if (key == 2)
		{
			if (totalRows > 8)
			{
				scrollPos++;
				// For example, 12 total rows cap scrollPos at 4.
				if (scrollPos > totalRows - 8) scrollPos = totalRows - 8;
			}

			if (selectedRow < 8 && (selectedRow < totalRows - 1))
				selectedRow++;
			else if (scrollOffset < totalRows - 9) scrollOffset -= 20;

			if (scrollOffset <= (-20 * (totalRows - 9)))
			{
				scrollOffset = -20 * (totalRows - 8);
			}
		}
		else if (key == 4)
		{
			selectedButton = 1;
		}
		else if (key == 3)
		{
			selectedButton = 0;
		}
		else if (key == 7)
		{
			switch (GameMain.getGameState())
			{
			case 44:
				GameMain.instance.setState((byte) 43, false);
				break;

			case 55:
				GameMain.instance.setState((byte) 41, false);
				// Leaving state 55 also resets the shared scrollOffset in itemMenu.
				GameMain.instance.itemMenu.scrollOffset = 0;
				break;
			}
		}
		return;
	}

}
