/*
 * Plays the start-up logo sequence and then serves the title menu. drawSplash is called every
 * frame and advances a stage counter each time GameMain timer 0 reports ready for 2000. Each
 * advance replaces the images it draws, and after the last stage it switches the game to state 6.
 * In state 6, handleKey and handlePointer both pass a row index to runMenuAction, so keys and taps
 * reach the same actions. handleKey also serves states 30, 80, 81 and 82 using menu state held by
 * GameMain.instance.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends BaseScreen
{
	private Image[] images;
	private byte stage;

	public final void initMenus(byte state)
	{
		switch (state)
		{
		case 6:
			// The six labels line up with runMenuAction cases 0 to 5.
			GameMain.instance.setOptionLabels(new String[]
			{ "登录游戏", "注册账号", "游戏帮助", "官方网站", "关于游戏", "退出游戏" });
			GameMain.instance.setOptionValues(new String[]
			{ "商城介绍", "在线充值", "进入商城" });
			break;
		}
	}

	public final void handleKey(byte state)
	{
		switch (state)
		{
		case 6:
			runMenuAction(GameMain.instance.getMenuRow());
			break;

		case 30:
			// Acts only when the overview map is not shown, getMenuState() is 1 and
			// isMenuPopupOpen() holds. Only selectedIndex 3 has sub-mode actions.
			if (!GameMain.instance.isOverviewShown())
			{
				switch (GameMain.instance.getMenuState())
				{
				case 1:
					if (GameMain.instance.isMenuPopupOpen())
					{
						switch (GameScreen.selectedIndex)
						{
						case 0:
							break;

						case 1:
							break;

						case 2:
							break;

						case 3:
							switch (GameMain.instance.getMenuIndex())
							{
							case 0:
								GameMain.instance.setStatusText(true, "此功能即将开放");
								break;

							case 1:
								GameMain.exitApp();
								break;

							case 2:
								SoundPlayer.getInstance().play(72);
								break;
							}
							break;
						}
					}
					break;
				}
			}
			break;

		case 80:
			// Mode 1 of the item menu moves to state 84, and mode 2 exits the application.
			switch (GameMain.instance.itemMenu.getMode())
			{
			case 1:
				GameMain.instance.setState((byte) 84, false);
				break;

			case 2:
				GameMain.exitApp();
				break;
			}
			break;

		case 81:
			// Exits only when both conditions hold: mode 2 and page 1.
			if (GameMain.instance.itemMenu.getMode() == 2 && GameMain.instance.itemMenu.getCurrentPage() == 1)
			{
				GameMain.exitApp();
			}
			break;

		case 82:
			// *** 购买按钮响应 ***->
			Menu m;
			if ((m = GameMain.instance.itemMenu.selectedItem2) != null)
			{
				int j;
				// The cost formula depends on the page. For example, on page 1, price 10,
				// ratePercent 50 and percent 120 give 10*50*120/100 = 600.
				switch (GameMain.instance.itemMenu.getCurrentPage())
				{
				default:
					j = m.price * m.bonusRate * m.bonusPercent / 100;
					break;

				case 0:
					j = m.price * m.baseAmount;
					break;

				case 1:
					j = m.price * m.ratePercent * m.percent / 100;
					break;
				}
				// rmb is compared to the computed cost, and only an affordable purchase plays
				// sound 73.
				if (GameMain.instance.player.rmb < j)
				{
					GameMain.instance.setStatusText(true, "梦想币不足！");
				}
				else
				{
					SoundPlayer.getInstance().play(73);
				}
			}
			break;
		}
	}

	public final void drawSplash(Graphics g, byte state)
	{
		handleKey((byte) 3);
		if (images != null)
		{
			if (stage == 2)
			{
				g.setColor(0xffffff);
				g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
				// The shift binds looser than the minus, so y is (screenHeight - imageHeight) / 2.
				// For example, 208 and 60 give 74.
				g.drawImage(images[0], GameMain.screenWidth >> 1, GameMain.screenHeight - images[0].getHeight() >> 1,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			else
			{
				// The two-image stage centres the first image in the height above a 40-pixel band,
				// where the second image sits 20 pixels above the bottom.
				g.drawImage(images[0], GameMain.screenWidth >> 1, GameMain.screenHeight - 40 >> 1, Graphics.HCENTER
						| Graphics.VCENTER);
				g.drawImage(images[1], GameMain.screenWidth >> 1, GameMain.screenHeight - 20, Graphics.HCENTER
						| Graphics.BOTTOM);
			}
		}
		// Stage trace: 0 loads two images and becomes 1, 1 loads a single image and becomes 2, and
		// 2 releases the images, resets to 0 and enters state 6.
		if (GameMain.instance.isReady(2000, (byte) 0))
		{
			if (stage < 2)
			{
				GameMain.instance.restartTimer((byte) 0);
				if (stage == 1)
				{
					// The old array is dropped before the new images are loaded, so the two sets
					// need not be held at once.
					images = null;
					images = new Image[1];
					images[0] = ResourceLoader.loadImage("/downjoy.png");
				}
				else
				{
					images = null;
					images = new Image[2];
					images[0] = ResourceLoader.loadImage("/logo0.png");
					images[1] = ResourceLoader.loadImage("/logo1.png");
				}
				stage++;
			}
			else
			{
				images = null;
				// Resetting stage to 0 lets a later call replay the sequence from the start.
				stage = 0;
				GameMain.instance.setState((byte) 6, false);
				System.gc();
			}
		}
	}

	public final void handlePointer(int x, int y, byte state)
	{
		// x must lie strictly between 44 and 133, the highlight box paint draws.
		if (x > 44 && x < 133)
		{
			int idx;
			// menu rows start at y = 74 and are 19 pixels apart, as paint draws them
			if ((idx = (y - 74) / 19) >= 0)
			{
				// Integer division truncates toward zero, so y from 56 to 92 all give row 0. Rows
				// above 5 match no case.
				runMenuAction(idx);
				return;
			}
		}
	}

	/**
	 * Indices outside 0 to 5 fall through the switch and do nothing.
	 */
	private static void runMenuAction(int idx)
	{
		switch (idx)
		{
		case 0:
			GameMain.instance.showLoading((byte) 1);
			break;

		case 1:
			GameMain.instance.setState((byte) 13, false);
			break;

		case 2:
			GameMain.instance.setHelpFromGame(false);
			GameMain.instance.setState((byte) 19, false);
			break;

		case 3:
			GameMain.instance.midlet.gotoUrl("http://wap.portal.example");
			break;

		case 4:
			GameMain.instance.setState((byte) 18, false);
			break;

		case 5:
			// Images are released before the MIDlet exits.
			GameMain.instance.releaseImages();
			GameMain.instance.midlet.exitMIDlet();
			break;
		}
	}
}
