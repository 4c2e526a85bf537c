import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game data the screens share, and the parts of the screen they all paint. One object
 * (getInstance). It holds the NPCs of the current map and the one being talked to, the NPC shop
 * (itemDefs, itemCounts and the running total gold), the mail being written or read, the
 * mailbox page, the task ids, and the images of the world screen. It paints the top and bottom
 * bars (drawHud), the chat line, small numbers, the loading screen of state 15 and the NPCs,
 * portals and prompts of the world screen (state 30).
 *
 * The bars: the top one (rows 0 to 22) shows the player, the bottom one (the last 22 rows) shows
 * the shortcut slots (mode 0), the four menu tabs with selectedIndex highlighted (mode 1) or only
 * the soft-key labels (mode 2). Screens paint between them.
 */
public final class GameScreen
{
	private static GameScreen instance;

	/** Menu tab 0..3 of the world screen: 0 commands, 1 people, 2 system, 3 mall. */
	public static byte selectedIndex = 0;

	/** Region digit of the player's area code (areaCode / 1000 % 10), set at login. */
	public static int currentRegionId;

	/** The portal image ("mapChangPoint.png" of /baseGX.ddt, loaded with the game's images): square frames side by side. */
	public static Image mcpImage;

	/** Height of the top bar and of the bottom bar. */
	private static final int TOP_BAR = 23;

	private static final int BOTTOM_BAR = 22;

	/** Bag size; the shop shows used slots out of it. */
	private static final int BAG_SIZE = 24;

	/** The loading bar is full at this progress (setLoadingProgress(30, 33) is the last step). */
	private static final int LOADING_FULL = 33;

	/** Largest amount of one shop row when buying (the amount keys wrap after it). */
	private static final int MAX_BUY_COUNT = 99;

	private static final int MAX_NPCS = 20;

	private static final int FRAME_COLOR = 1050113;

	private static final int HEADER_COLOR = 11966568;

	private static final int BACKGROUND_COLOR = 6183764;

	private static final int LIGHT_COLOR = 15723229;

	private static final int HIGHLIGHT_COLOR = 12815876;

	private static final String[] TAB_LABELS = { "功能", "社交", "系统", "商城" };

	/** 3x5 digit glyphs, one row of three bits per entry, top row first; index 10 is '-'. */
	private static final int[][] DIGITS = {
		{ 7, 5, 5, 5, 7 }, { 2, 6, 2, 2, 7 }, { 7, 1, 7, 4, 7 }, { 7, 1, 7, 1, 7 }, { 5, 5, 7, 1, 1 },
		{ 7, 4, 7, 1, 7 }, { 7, 4, 7, 5, 7 }, { 7, 1, 1, 1, 1 }, { 7, 5, 7, 5, 7 }, { 7, 5, 7, 1, 7 },
		{ 0, 0, 7, 0, 0 } };

	// ---- NPC shop (states 50, 51, 54) ----

	/** Rows of the shop: the NPC's goods when buying, the player's sellable items when selling. */
	public Item[] itemDefs;

	/** Amount chosen on each row of itemDefs. */
	public short[] itemCounts;

	/** Running total: the sum of amount times price over the rows. */
	public int gold;

	/** Items in the bag when the buy list was asked for; the number of sellable items when selling. */
	public int storeNum;

	/** Used bag slots shown in the shop. */
	public int backpackCount;

	// ---- mail being written (state -2, request 110) ----

	/** Money sent with the mail; below 0 the receiver pays that much to collect it. */
	public int attachMoney;

	public int attachItemId;

	public long attachItemUid;

	public int attachCount;

	public int attachKind;

	/** 1 when the To field holds a role id, otherwise it holds a name. */
	public int receiverType;

	public long receiverId;

	public String receiverName = "";

	public String title = "";

	public String content = "";

	// ---- mail being read (state -4, reply to 112) ----

	public String senderName = "";

	public long senderId;

	public String mailTitle = "";

	public String mailBody = "";

	public int mailMoney;

	/** Icon of the attached item, 0 for none. */
	public int attachmentIconId;

	// ---- mailbox page (state -1, request and reply 111) ----

	/** Titles of the mails on the page. */
	public String[] mailSubjects = new String[0];

	public int[] readStates = new int[0];

	/** Senders of the mails on the page. */
	public String[] senderNames = new String[0];

	/** Time left of each mail: days when above 0, hours when below. */
	public int[] remainTimes = new int[0];

	/** Page shown (from the reply) and number of pages. */
	public int currentPage;

	public int mailPageCount;

	/** Page asked for by request 111, and the last page there is. */
	public int page;

	public int lastPage;

	/** Mail chosen on the page, and what request 112 sends of it. */
	public int selectedEntry;

	public long[] mailIds = new long[0];

	public long selectedMailId;

	public int[] iconImages3ByEntry = new int[0];

	public int iconImages3;

	public String[] entrySenders = new String[0];

	public String selectedMailSender;

	public String selectedMailSubject;

	// ---- tasks ----

	/** Task asked for by request 43 (also the task of the NPC being talked to). */
	public int missionId;

	/** The player's task list (reply to 45): column 0 is the task id as decimal text. */
	public String[][] taskRows;

	// ---- NPCs of the current map ----

	/** NPCs on the map: npcCount entries of the arrays below, positions in map pixels (feet). */
	public int npcCount;

	public String[] npcNames = new String[MAX_NPCS];

	public int[] npcX = new int[MAX_NPCS];

	public int[] npcY = new int[MAX_NPCS];

	/** Mark above each NPC: an index into askIcons, -1 for none. */
	public byte[] npcMarks = new byte[MAX_NPCS];

	/** What talking to each NPC shows (states 41, 42). */
	public Mission[] npcMissions = new Mission[MAX_NPCS];

	/** NPC being talked to, -1 none. */
	public int selectedNpcIndex = -1;

	/** NPC the player stands next to, -1 none; worked out every frame by updateNearNpc. */
	public int nearNpcIndex = -1;

	/** Frame of each portal's animation (one per path that MapRenderer.loadAreaData reads). */
	public byte[] mcpFrames;

	public int regionId;

	// ---- images and texts of the world screen ----

	/** Marks over NPCs: 0 ask2.png, 1 ask.png, 2 sigh.png. */
	public Image[] askIcons;

	/** Talk prompt and enter prompt. */
	public Image talkPromptImage;

	public Image enterPromptImage;

	public Image[] npcLevelImages;

	public Image[] bubbleFrames;

	public Image pendingImage;

	public String tipText;

	/** Chat lines (Strings), newest last; drawChatLog shows the newest. */
	public Vector chatLog;

	/** Counts painted frames; drives the small animations. */
	private int tick;

	private GameScreen()
	{
		clearNpcLists();
	}

	public static GameScreen getInstance()
	{
		if (instance == null)
		{
			instance = new GameScreen();
		}
		return instance;
	}

	// ======================================================================================
	// NPCs
	// ======================================================================================

	/** Fresh, empty NPC lists (the canvas makes them when it is built). */
	public final void newNpcLists()
	{
		npcNames = new String[MAX_NPCS];
		npcX = new int[MAX_NPCS];
		npcY = new int[MAX_NPCS];
		npcMarks = new byte[MAX_NPCS];
		npcMissions = new Mission[MAX_NPCS];
		clearNpcLists();
	}

	/** Forgets the NPCs of the map that is left. */
	public final void clearNpcLists()
	{
		for (int i = 0; i < npcNames.length; i++)
		{
			npcNames[i] = null;
			npcMissions[i] = null;
			npcMarks[i] = -1;
		}
		npcCount = 0;
		selectedNpcIndex = -1;
		nearNpcIndex = -1;
	}

	/** The NPC being talked to, or null. */
	public final Mission currentNpc()
	{
		if (npcMissions == null || selectedNpcIndex < 0 || selectedNpcIndex >= npcCount)
		{
			return null;
		}
		return npcMissions[selectedNpcIndex];
	}

	/**
	 * Runs once per frame in the world: advances the animations and finds the NPC the player
	 * stands next to (within 24 pixels on each axis).
	 */
	public final void updateNearNpc()
	{
		tick++;
		nearNpcIndex = -1;
		GameState player = GameMain.instance == null ? null : GameMain.instance.player;
		if (player == null || npcX == null)
		{
			return;
		}
		int best = Integer.MAX_VALUE;
		for (int i = 0; i < npcCount; i++)
		{
			int dx = Math.abs(npcX[i] - player.getX());
			int dy = Math.abs(npcY[i] - player.getY());
			if (dx <= 24 && dy <= 24 && dx + dy < best)
			{
				best = dx + dy;
				nearNpcIndex = i;
			}
		}
	}

	/** Paints the NPCs of the map: a figure, the name and the mark above it. */
	public final void drawNpcs(Graphics g)
	{
		if (npcX == null)
		{
			return;
		}
		MapRenderer view = MapRenderer.getInstance();
		for (int i = 0; i < npcCount; i++)
		{
			int x = npcX[i] - view.posX;
			int y = npcY[i] - view.posY;
			if (x < -20 || x > GameMain.screenWidth + 20 || y < -10 || y > GameMain.screenHeight + 40)
			{
				continue;
			}
			drawNpcFigure(g, x, y);
			int top = y - 24;
			// NPC名称 (settings 59): flag 12 set is 关闭
			if (npcNames[i] != null && !GameMain.instance.isFlagSet(12))
			{
				g.setColor(0);
				g.drawString(npcNames[i], x + 1, top + 1, Graphics.HCENTER | Graphics.BOTTOM);
				g.setColor(0xffff00);
				g.drawString(npcNames[i], x, top, Graphics.HCENTER | Graphics.BOTTOM);
				top -= g.getFont().getHeight();
			}
			int mark = npcMarks[i];
			if (mark >= 0)
			{
				// The mark bobs up and down by two pixels.
				int bob = (tick >> 2) % 2 * 2;
				Image icon = askIcons != null && mark < askIcons.length ? askIcons[mark] : null;
				if (icon != null)
				{
					g.drawImage(icon, x, top - bob, Graphics.HCENTER | Graphics.BOTTOM);
				}
				else
				{
					g.setColor(mark == 2 ? 0xff4040 : 0xffe000);
					g.drawString(mark == 2 ? "!" : "?", x, top - bob, Graphics.HCENTER | Graphics.BOTTOM);
				}
			}
		}
	}

	private static void drawNpcFigure(Graphics g, int x, int y)
	{
		g.setColor(0x3a2a1a);
		g.fillRect(x - 4, y - 6, 3, 6);
		g.fillRect(x + 1, y - 6, 3, 6);
		g.setColor(0x2f8a4a);
		g.fillRect(x - 5, y - 15, 10, 10);
		g.setColor(0xf2d0a8);
		g.fillArc(x - 4, y - 22, 8, 8, 0, 360);
	}

	/** The talk prompt over the NPC the player stands next to. */
	public final void drawNpcPrompt(Graphics g)
	{
		if (nearNpcIndex < 0 || nearNpcIndex >= npcCount || npcX == null)
		{
			return;
		}
		MapRenderer view = MapRenderer.getInstance();
		int x = npcX[nearNpcIndex] - view.posX;
		int y = npcY[nearNpcIndex] - view.posY - 24 - 2 * g.getFont().getHeight();
		if (talkPromptImage != null)
		{
			g.drawImage(talkPromptImage, x, y, Graphics.HCENTER | Graphics.BOTTOM);
		}
		else
		{
			drawBubble(g, "对话", x, y);
		}
	}

	/** The enter prompt of the portal the player stands on (its name from GameMain.portalNames). */
	public final void drawEnterPrompt(Graphics g, int portalIndex)
	{
		GameMain game = GameMain.instance;
		String name = game != null && game.portalNames != null && portalIndex >= 0 && portalIndex < game.portalNames.length
				? game.portalNames[portalIndex] : null;
		int x = GameMain.screenWidth >> 1;
		int y = TOP_BAR + 4;
		if (enterPromptImage != null)
		{
			g.drawImage(enterPromptImage, x, y, Graphics.HCENTER | Graphics.TOP);
			y += enterPromptImage.getHeight() + 2;
			if (name != null)
			{
				drawBubble(g, name, x, y + g.getFont().getHeight() + 4);
			}
		}
		else
		{
			drawBubble(g, name == null ? "进入" : "进入 " + name, x, y + g.getFont().getHeight() + 4);
		}
	}

	/** The prompt of the player's pending action (player.pendingAction), over the player. */
	public final void drawActionPrompt(Graphics g)
	{
		GameState player = GameMain.instance == null ? null : GameMain.instance.player;
		if (player == null || player.pendingAction < 0)
		{
			return;
		}
		MapRenderer view = MapRenderer.getInstance();
		int x = player.getX() - view.posX;
		int y = player.getY() - view.posY - 26 - g.getFont().getHeight();
		int action = player.pendingAction;
		Image icon = askIcons != null && action < askIcons.length ? askIcons[action] : null;
		if (icon != null)
		{
			g.drawImage(icon, x, y, Graphics.HCENTER | Graphics.BOTTOM);
		}
		else
		{
			drawBubble(g, "!", x, y);
		}
	}

	/** A text on a light box with its bottom centre at x, y. */
	private static void drawBubble(Graphics g, String text, int x, int y)
	{
		int w = g.getFont().stringWidth(text) + 6;
		int h = g.getFont().getHeight() + 2;
		ItemMenu.drawTabFrame(g, x - w / 2, y - h, w, h, FRAME_COLOR, LIGHT_COLOR);
		g.setColor(0);
		g.drawString(text, x, y - 1, Graphics.HCENTER | Graphics.BOTTOM);
	}

	/**
	 * Paints portal `index` of the map at screen x, y and moves its animation on. target is the
	 * portal's target (-1 none): a portal without a target is drawn grey.
	 */
	public final void drawPortal(Graphics g, int x, int y, byte target, int index)
	{
		int frame = 0;
		if (mcpFrames != null && index >= 0 && index < mcpFrames.length)
		{
			frame = mcpFrames[index];
			mcpFrames[index] = (byte) ((frame + 1) % 8);
		}
		Image image = mcpImage;
		if (image != null && image.getHeight() > 0)
		{
			int size = image.getHeight();
			int frames = Math.max(1, image.getWidth() / size);
			ResourceLoader.drawImageRegion(g, image, frame % frames * size, 0, size, size, x - size / 2, y - size, 0);
			return;
		}
		// A ring that grows and shrinks with the frame.
		int r = 5 + (frame < 4 ? frame : 8 - frame);
		g.setColor(target < 0 ? 0x9a9a9a : 0x1ad0fd);
		g.drawArc(x - r, y - 2 * r, 2 * r, 2 * r, 0, 360);
		g.drawArc(x - r + 2, y - 2 * r + 2, 2 * r - 4, 2 * r - 4, 0, 360);
	}

	/**
	 * NPC markers on the overview map whose top left is x, y; map positions scale to 128 pixels
	 * like the other markers there (mapW and mapH are the map size in pixels).
	 */
	public final void drawNpcMarkers(Graphics g, int x, int y, int mapW, int mapH)
	{
		if (npcX == null || mapW <= 0 || mapH <= 0)
		{
			return;
		}
		for (int i = 0; i < npcCount; i++)
		{
			int mx = x + (npcX[i] << 7) / mapW;
			int my = y - 7 + (npcY[i] << 7) / mapH;
			g.setColor(0xffffff);
			g.fillRect(mx - 2, my, 4, 6);
			g.setColor(0);
			g.drawRect(mx - 2, my, 4, 6);
		}
	}

	// ======================================================================================
	// NPC shop
	// ======================================================================================

	/** Drops the shop lists (leaving an NPC whose clearFlag is 1). */
	public final void clearShop()
	{
		itemDefs = null;
		itemCounts = null;
		gold = 0;
		storeNum = 0;
		backpackCount = 0;
	}

	/**
	 * Checks the amounts chosen in the buy list. Returns 0 when the purchase can go to the server
	 * (request 49), 1 when the player's money is below the total, 2 when the bag lacks a free slot
	 * per chosen row, 3 when both, and -1 when no row has an amount.
	 */
	public final int buyItemAction()
	{
		GameState player = GameMain.instance == null ? null : GameMain.instance.player;
		int money = player == null ? 0 : player.money;
		int free = BAG_SIZE - storeNum;
		if (player != null && player.bagItems != null)
		{
			free = 0;
			for (int i = 0; i < player.bagItems.length; i++)
			{
				if (player.bagItems[i] == null)
				{
					free++;
				}
			}
		}
		return checkPurchase(money, free);
	}

	/** buyItemAction for a given amount of money and free bag slots; keeps gold at the total. */
	final int checkPurchase(int money, int freeSlots)
	{
		int rows = chosenRows();
		if (rows == 0)
		{
			return -1;
		}
		gold = tradeTotal(true);
		boolean noMoney = gold > money;
		boolean noRoom = rows > freeSlots;
		if (noMoney && noRoom)
		{
			return 3;
		}
		if (noMoney)
		{
			return 1;
		}
		return noRoom ? 2 : 0;
	}

	/**
	 * Sells the amounts chosen in the sell list. Items with bonus attributes are listed for a
	 * confirmation first (state 54, whose fire key sends request 50); otherwise request 50 goes
	 * at once.
	 */
	public final void sellItemAction()
	{
		GameMain game = GameMain.instance;
		if (chosenRows() == 0)
		{
			game.setStatusText(true, "出售数量有误！");
			return;
		}
		gold = tradeTotal(false);
		Vector valuable = new Vector(1, 1);
		for (int i = 0; i < itemDefs.length; i++)
		{
			Item item = itemDefs[i];
			if (item != null && itemCounts[i] > 0 && item.attributes != null && item.attributes.length > 0)
			{
				valuable.addElement(item);
			}
		}
		if (valuable.size() > 0)
		{
			Item[] rows = new Item[valuable.size()];
			valuable.copyInto(rows);
			game.itemMenu.shopItems = rows;
			game.sellList = valuable;
			game.setState((byte) 54, false);
			return;
		}
		SoundPlayer.getInstance().play(50);
		game.setStatusText(true, "正在出售物品请稍候.");
	}

	/**
	 * Amount typed in the quantity form (state 51) for the current row of the buy list. Returns 1
	 * when it is taken (the form then closes) and 0 when it is above 99.
	 */
	public final int setBuyCount(int qty)
	{
		return setRowCount(currentRow(), qty, MAX_BUY_COUNT, 0);
	}

	/**
	 * Amount typed in the quantity form for the current row of the sell list. Returns 1 when it is
	 * taken and 2 when the row has fewer items than that (the amount then stays as it was).
	 */
	public final int setSellCount(int qty)
	{
		int row = currentRow();
		int limit = itemDefs != null && row >= 0 && row < itemDefs.length && itemDefs[row] != null ? itemDefs[row].count : 0;
		return setRowCount(row, qty, limit, 2);
	}

	/**
	 * Sets the amount of one row to qty and moves gold by the difference times the row's price
	 * (the buy price when the shop is in buy mode). Returns 1 when set, overLimit when qty is
	 * above limit, 0 when there is no such row.
	 */
	final int setRowCount(int row, int qty, int limit, int overLimit)
	{
		if (itemDefs == null || itemCounts == null || row < 0 || row >= itemDefs.length || row >= itemCounts.length
				|| itemDefs[row] == null)
		{
			return 0;
		}
		if (qty > limit)
		{
			return overLimit;
		}
		int price = buying() ? itemDefs[row].buyPrice : itemDefs[row].sellPrice;
		gold += (qty - itemCounts[row]) * price;
		itemCounts[row] = (short) qty;
		return 1;
	}

	/** Sum of amount times price over the rows, with the buy or the sell price. */
	final int tradeTotal(boolean buy)
	{
		int total = 0;
		if (itemDefs == null || itemCounts == null)
		{
			return 0;
		}
		for (int i = 0; i < itemDefs.length && i < itemCounts.length; i++)
		{
			if (itemDefs[i] != null)
			{
				total += itemCounts[i] * (buy ? itemDefs[i].buyPrice : itemDefs[i].sellPrice);
			}
		}
		return total;
	}

	private int chosenRows()
	{
		int rows = 0;
		if (itemDefs == null || itemCounts == null)
		{
			return 0;
		}
		for (int i = 0; i < itemDefs.length && i < itemCounts.length; i++)
		{
			if (itemDefs[i] != null && itemCounts[i] > 0)
			{
				rows++;
			}
		}
		return rows;
	}

	private static int currentRow()
	{
		return GameMain.instance == null ? -1 : GameMain.instance.itemMenu.sellState;
	}

	/** The shop is in buy mode unless its menu says sell (1). */
	private static boolean buying()
	{
		return GameMain.instance == null || GameMain.instance.itemMenu.selectedIndex != 1;
	}

	/**
	 * Opens the item detail (state 46) for row `index` of the buy (0) or sell (1) list; its back
	 * key returns to the shop.
	 */
	public final void showItemDetail(int buyOrSell, byte index)
	{
		if (itemDefs == null || index < 0 || index >= itemDefs.length || itemDefs[index] == null)
		{
			return;
		}
		GameMain game = GameMain.instance;
		game.itemMenu.selectedItem = itemDefs[index];
		// Not 0, 1, 3, 4 or 5: the detail screen's back key then goes back to state 50.
		game.menuMode = 2;
		game.setState((byte) 46, false);
	}

	// ======================================================================================
	// Mail
	// ======================================================================================

	/** Clears the mail being written. */
	public final void resetMailDraft()
	{
		receiverType = 0;
		receiverId = 0L;
		receiverName = "";
		title = "";
		content = "";
		attachMoney = 0;
		attachItemId = 0;
		attachItemUid = 0L;
		attachCount = 0;
		attachKind = 0;
		attachmentIconId = 0;
	}

	/** Leaving the mailbox: back to its first page with nothing chosen. */
	public final void resetMailPage()
	{
		page = 0;
		selectedEntry = 0;
		selectedMailId = 0L;
		iconImages3 = 0;
		selectedMailSender = null;
		selectedMailSubject = null;
	}

	// ======================================================================================
	// Painting
	// ======================================================================================

	/**
	 * The top bar and the bottom bar. mode 0: the six shortcut slots, 1: the four menu tabs, 2:
	 * only the soft-key labels.
	 */
	public final void drawHud(Graphics g, byte mode)
	{
		int w = GameMain.screenWidth;
		int h = GameMain.screenHeight;
		drawTopBar(g, w);
		int y = h - BOTTOM_BAR;
		g.setColor(FRAME_COLOR);
		g.fillRect(0, y, w, BOTTOM_BAR);
		g.setColor(HEADER_COLOR);
		g.drawLine(0, y, w, y);
		boolean world = GameMain.screenState == 30;
		switch (mode)
		{
		case 0:
			drawShortcutBar(g, y);
			break;

		case 1:
			int tabW = (w - 8) / 4;
			for (int i = 0; i < 4; i++)
			{
				int x = 4 + i * tabW;
				boolean on = i == selectedIndex;
				ItemMenu.drawTabFrame(g, x, y + 2, tabW - 2, BOTTOM_BAR - 3, HEADER_COLOR, on ? HIGHLIGHT_COLOR : BACKGROUND_COLOR);
				g.setColor(on ? 0xffffff : LIGHT_COLOR);
				g.drawString(TAB_LABELS[i], x + (tabW - 2) / 2, y + 4, Graphics.HCENTER | Graphics.TOP);
			}
			break;

		default:
			g.setColor(LIGHT_COLOR);
			g.drawString(world ? "菜单" : "确定", 3, h - 2, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString(world ? "周围" : "返回", w - 3, h - 2, Graphics.RIGHT | Graphics.BOTTOM);
			break;
		}
	}

	/** Name, level, HP and MP of the player, or a plain bar before there is a player. */
	private static void drawTopBar(Graphics g, int w)
	{
		g.setColor(FRAME_COLOR);
		g.fillRect(0, 0, w, TOP_BAR);
		g.setColor(HEADER_COLOR);
		g.drawLine(0, TOP_BAR - 1, w, TOP_BAR - 1);
		GameState player = GameMain.instance == null ? null : GameMain.instance.player;
		if (player == null)
		{
			return;
		}
		g.setColor(0xffffff);
		g.drawString((player.name == null ? "" : player.name) + " Lv" + player.level, 3, 2, Graphics.LEFT | Graphics.TOP);
		int barW = 44;
		int x = w - barW - 3;
		drawBar(g, x, 4, barW, player.hp, player.maxHp, 0xd83030);
		drawBar(g, x, 13, barW, player.mp, player.maxMp, 0x3060e0);
	}

	private static void drawBar(Graphics g, int x, int y, int w, int value, int max, int color)
	{
		g.setColor(0x303030);
		g.fillRect(x, y, w, 6);
		if (max > 0 && value > 0)
		{
			g.setColor(color);
			g.fillRect(x + 1, y + 1, (w - 2) * Math.min(value, max) / max, 4);
		}
		g.setColor(LIGHT_COLOR);
		g.drawRect(x, y, w - 1, 5);
	}

	/**
	 * The six shortcut slots, 25 pixels apart from x 15 (the bag's slot cursor uses the same
	 * places), with the icon of what each holds and its number.
	 */
	private static void drawShortcutBar(Graphics g, int y)
	{
		int left = 15 + (GameMain.screenWidth - 176) / 2;
		GameState player = GameMain.instance == null ? null : GameMain.instance.player;
		for (int i = 0; i < 6; i++)
		{
			int x = left + 25 * i;
			ItemMenu.drawTabFrame(g, x, y + 2, 22, BOTTOM_BAR - 3, HEADER_COLOR, BACKGROUND_COLOR);
			Image icon = player == null ? null : shortcutIcon(player, i);
			if (icon != null)
			{
				g.drawImage(icon, x + 11, y + 3, Graphics.HCENTER | Graphics.TOP);
			}
			getInstance().drawNumber(g, i + 1, x + 2, y + BOTTOM_BAR - 7, 0, 5, 5, 0);
		}
		// Soft-key marks in the corners.
		g.setColor(LIGHT_COLOR);
		g.fillTriangle(3, y + 15, 10, y + 15, 3, y + 8);
		int w = GameMain.screenWidth;
		g.fillTriangle(w - 4, y + 15, w - 11, y + 15, w - 4, y + 8);
	}

	private static Image shortcutIcon(GameState player, int slot)
	{
		if (player.shortcutKind == null || slot >= player.shortcutKind.length)
		{
			return null;
		}
		int index = player.shortcutIndex[slot];
		switch (player.shortcutKind[slot])
		{
		case 0:
			return player.bagItems != null && index >= 0 && index < player.bagItems.length && player.bagItems[index] != null
					? player.bagItems[index].getIcon() : null;

		case 1:
			return player.skills != null && index >= 0 && index < player.skills.length && player.skills[index] != null
					? player.skills[index].getIcon() : null;

		default:
			return null;
		}
	}

	/** The area between the two bars: background with a border (full-screen menus, after drawHud). */
	public final void drawBorder(Graphics g)
	{
		ItemMenu.drawTabFrame(g, 0, TOP_BAR, GameMain.screenWidth, GameMain.screenHeight - TOP_BAR - BOTTOM_BAR, FRAME_COLOR,
				BACKGROUND_COLOR);
	}

	/** The newest chat line over the top bar, when there is one. */
	public final void drawChatLog(Graphics g)
	{
		if (chatLog == null || chatLog.size() == 0)
		{
			return;
		}
		Object line = chatLog.lastElement();
		if (line == null)
		{
			return;
		}
		g.setColor(FRAME_COLOR);
		g.fillRect(0, 0, GameMain.screenWidth, TOP_BAR - 1);
		g.setColor(0xffffff);
		g.drawString(line.toString(), 3, 4, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * A number in small w x h digit cells (callers use 5 x 5) at x, y; anchor as in Graphics (0 is
	 * the top left). style 0 is white, any other style yellow; both have a dark shadow.
	 */
	public final void drawNumber(Graphics g, int value, int x, int y, int anchor, int w, int h, int style)
	{
		String text = String.valueOf(value);
		int cellW = Math.max(w, 4);
		int scale = Math.max(1, h / 5);
		int width = text.length() * cellW;
		if ((anchor & Graphics.HCENTER) != 0)
		{
			x -= width / 2;
		}
		else if ((anchor & Graphics.RIGHT) != 0)
		{
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0)
		{
			y -= 5 * scale / 2;
		}
		else if ((anchor & Graphics.BOTTOM) != 0)
		{
			y -= 5 * scale;
		}
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			int[] glyph = DIGITS[c == '-' ? 10 : c - '0'];
			drawGlyph(g, glyph, x + i * cellW + 1, y + 1, scale, 0x202020);
			drawGlyph(g, glyph, x + i * cellW, y, scale, style == 0 ? 0xffffff : 0xffe000);
		}
	}

	private static void drawGlyph(Graphics g, int[] glyph, int x, int y, int scale, int color)
	{
		g.setColor(color);
		for (int row = 0; row < 5; row++)
		{
			for (int col = 0; col < 3; col++)
			{
				if ((glyph[row] & (4 >> col)) != 0)
				{
					g.fillRect(x + col * scale, y + row * scale, scale, scale);
				}
			}
		}
	}

	/** The number of a shortcut slot, framed, at x, y (the bag marks the slot its cursor is on). */
	public final void drawSlotNumber(Graphics g, int number, int x, int y, int style)
	{
		g.setColor(HIGHLIGHT_COLOR);
		g.fillRect(x - 1, y - 1, 7, 7);
		drawNumber(g, number, x, y, 0, 5, 5, style);
	}

	/**
	 * A small framed cell of w x h at x, y with an iconW x iconH icon area (the death mark of the
	 * revive menu: the sigh icon when it is loaded).
	 */
	public final void drawDeathMark(Graphics g, int x, int y, int w, int h, int iconW, int iconH)
	{
		ItemMenu.drawTabFrame(g, x, y, w, h, FRAME_COLOR, 0x8b2020);
		Image icon = askIcons != null && askIcons.length > 2 ? askIcons[2] : null;
		if (icon != null)
		{
			g.setClip(x + (w - iconW) / 2, y + (h - iconH) / 2, iconW, iconH);
			g.drawImage(icon, x + w / 2, y + h / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
		}
		else
		{
			g.setColor(0xffffff);
			g.fillRect(x + w / 2, y + 3, 1, h - 8);
			g.fillRect(x + w / 2, y + h - 4, 1, 1);
		}
	}

	/**
	 * State 15: the loading screen. The progress (GameMain.loadingProgress) creeps one step per
	 * frame up to the step reached so far (GameMain.loadingStep, set by setLoadingProgress).
	 */
	public final void drawLoadingScreen(Graphics g)
	{
		int w = GameMain.screenWidth;
		int h = GameMain.screenHeight;
		if (GameMain.loadingProgress < GameMain.loadingStep)
		{
			GameMain.loadingProgress++;
		}
		g.setColor(0);
		g.fillRect(0, 0, w, h);
		int barW = w - 40;
		int y = h >> 1;
		g.setColor(0xffffff);
		g.drawString("正在加载，请稍候" + ".....".substring(0, 1 + (tick++ >> 2) % 5), w >> 1, y - 6,
				Graphics.HCENTER | Graphics.BOTTOM);
		drawProgress(g, 20, y, barW, 8);
		g.setColor(0xffffff);
		g.drawString(percent() + "%", w >> 1, y + 12, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * The world screen's loading bar: the last steps of the bar after the world opens, above the
	 * bottom bar, until the progress reaches its step.
	 */
	public final void drawLoadingBar(Graphics g)
	{
		if (GameMain.loadingProgress <= 0 || GameMain.loadingProgress >= GameMain.loadingStep)
		{
			return;
		}
		GameMain.loadingProgress++;
		drawProgress(g, 20, GameMain.screenHeight - BOTTOM_BAR - 10, GameMain.screenWidth - 40, 6);
	}

	private static void drawProgress(Graphics g, int x, int y, int w, int h)
	{
		g.setColor(0x404040);
		g.fillRect(x, y, w, h);
		g.setColor(HIGHLIGHT_COLOR);
		g.fillRect(x + 1, y + 1, (w - 2) * percent() / 100, h - 2);
		g.setColor(LIGHT_COLOR);
		g.drawRect(x, y, w - 1, h - 1);
	}

	private static int percent()
	{
		int p = GameMain.loadingProgress * 100 / LOADING_FULL;
		return p < 0 ? 0 : p > 100 ? 100 : p;
	}
}
