import java.io.IOException;
import java.util.Vector;

/**
 * The network client (despite its name it plays no sound). play(code) sends
 * request `code` with the fields its caller staged just before; a worker thread posts it to the
 * game server over HTTP, so the 120 ms game loop never waits; update(), once per frame from
 * GameMain.run, applies each reply through one dispatcher (apply) to the fields and states the
 * screens read. A network fault is thrown from update() into GameMain.run's "网络故障" path.
 *
 * Request: short code, int session, then the code's fields (stage). Reply: short code, byte
 * result (0 = ok), String message, then the code's data when ok (apply). Pushed news (chat,
 * invitations, other players) comes with the heartbeat (10) reply: byte count, then per item
 * byte kind, short length, that many bytes (readNews).
 */
public final class SoundPlayer implements Runnable
{
	/** One request: its code, body, the url it goes to, and the reply once it is there. */
	private static final class Request
	{
		int code;
		byte[] body;
		String url;
		int generation;
		int frame;
		byte[] reply;
	}

	private static SoundPlayer instance;

	/** Avatar part codes of the role list, in reply order (the parts GameMain.loadPlayer copies). */
	private static final short[] PARTS = {17, 1, 2, 3, 8, 9, 10, 11, 12, 13, 15};

	/** The session the login reply gave (0 = not logged in). */
	int session;

	private final Vector outbox = new Vector(4, 2);

	private final Vector inbox = new Vector(4, 2);

	private Request current;

	private IOException failure;

	/** The frame of the request whose fault is in failure. */
	private int failedFrame;

	/** Bumped by reset: replies of older requests are thrown away. */
	private int generation;

	private int frame;

	private Thread worker;

	private SoundPlayer()
	{
	}

	public static void init()
	{
		if (instance == null)
		{
			instance = new SoundPlayer();
		}
	}

	public static SoundPlayer getInstance()
	{
		init();
		return instance;
	}

	/** Sends request `code` with the fields its caller staged (see stage). A heartbeat already waiting is not sent twice. */
	public final void play(int code)
	{
		DataReader out = new DataReader();
		out.writeShort(code);
		out.writeInt(session);
		stage(code, out);
		Request r = new Request();
		r.code = code;
		r.body = out.toByteArray();
		// Account requests go to the login server, everything else to the chosen game server.
		r.url = code == 1 || code == 12 || code == 13 ? GameConfig.activeServer : GameConfig.serverUrl;
		if (r.url == null)
		{
			r.url = GameConfig.defaultServerUrl;
		}
		synchronized (this)
		{
			if (code == 10 && (current != null && current.code == 10 || waiting(10)))
			{
				return;
			}
			r.generation = generation;
			r.frame = frame;
			outbox.addElement(r);
			if (worker == null)
			{
				worker = new Thread(this);
				worker.start();
			}
			notifyAll();
		}
	}

	/** Applies the replies that are in, one loading step, and throws a network fault. Once per frame. */
	public final void update() throws IOException
	{
		IOException fault = null;
		synchronized (this)
		{
			frame++;
			// a fault waits two frames as a reply does (nextReply): the caller enters 15 after play()
			if (frame - failedFrame >= 2)
			{
				fault = failure;
				failure = null;
			}
		}
		if (fault != null)
		{
			throw fault;
		}
		Request r;
		while ((r = nextReply()) != null)
		{
			apply(r.code, new DataReader(r.reply));
		}
		LoadingTask.getInstance().update();
	}

	/** Forgets queued requests, the one under way and replies not yet applied (before a login, a server choice, a logout; NetClient.close). */
	public final synchronized void reset()
	{
		outbox.removeAllElements();
		inbox.removeAllElements();
		failure = null;
		generation++;
	}

	/** Leaving the role list for the server list: the same as reset. */
	public final void stop()
	{
		reset();
	}

	/** The worker: posts the requests one after another; ends when idle for 5 s. */
	public final void run()
	{
		while (true)
		{
			Request r;
			synchronized (this)
			{
				if (outbox.isEmpty())
				{
					try
					{
						wait(5000);
					}
					catch (InterruptedException e)
					{
					}
				}
				if (outbox.isEmpty())
				{
					worker = null;
					return;
				}
				r = (Request) outbox.elementAt(0);
				outbox.removeElementAt(0);
				current = r;
			}
			byte[] reply = null;
			IOException fault = null;
			try
			{
				reply = NetClient.post(r.url, r.body);
			}
			catch (IOException e)
			{
				fault = e;
			}
			catch (RuntimeException e)
			{
				fault = new IOException(e.toString());
			}
			synchronized (this)
			{
				current = null;
				if (r.generation == generation)
				{
					if (fault != null)
					{
						failure = fault;
						failedFrame = r.frame;
						outbox.removeAllElements();
					}
					else
					{
						r.reply = reply;
						inbox.addElement(r);
					}
				}
			}
		}
	}

	private boolean waiting(int code)
	{
		for (int i = 0; i < outbox.size(); i++)
		{
			if (((Request) outbox.elementAt(i)).code == code)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The oldest reply, once two frames have passed since its request: the caller switches to the
	 * loading screen (state 15) right after play(), and the reply must find it there.
	 */
	private synchronized Request nextReply()
	{
		if (inbox.isEmpty())
		{
			return null;
		}
		Request r = (Request) inbox.elementAt(0);
		if (frame - r.frame < 2)
		{
			return null;
		}
		inbox.removeElementAt(0);
		return r;
	}

	/** Writes the fields the caller of play(code) staged. Codes not listed carry no fields. */
	private void stage(int code, DataReader out)
	{
		GameMain gm = GameMain.instance;
		switch (code)
		{
			case 1:
				out.writeString(gm.loginAccount);
				out.writeString(gm.loginPassword);
				out.writeString(gm.registerPhone);
				break;
			case 2:
				out.writeString(gm.loginAccount);
				out.writeString(gm.loginPassword);
				break;
			case 4:
				// The create screen keeps job, gender and hair (part 17's style, from 1) on the new role.
				out.writeByte(gm.selectedSlot);
				out.writeString(gm.players[gm.selectedSlot].name);
				out.writeByte(gm.players[gm.selectedSlot].job);
				out.writeByte(gm.players[gm.selectedSlot].gender);
				out.writeByte(gm.players[gm.selectedSlot].partStyles[17] - 1);
				break;
			case 5:
				out.writeByte(gm.selectedSlot);
				out.writeString(gm.deletePhone);
				break;
			case 6:
				out.writeByte(gm.selectedSlot);
				break;
			case 10:
				out.writeInt(gm.player == null ? -1 : gm.player.getX());
				out.writeInt(gm.player == null ? -1 : gm.player.getY());
				break;
			case 12:
				out.writeString(gm.changeAccount);
				out.writeString(gm.oldPassword);
				out.writeString(gm.newPassword);
				break;
			case 13:
				out.writeString(gm.recoverAccount);
				out.writeString(gm.recoverPhone);
				break;
			case 11:
				// revive in town: where the player died (ItemMenu.enterGameWorld)
				out.writeShort(gm.nextMapId);
				out.writeInt(gm.nextMapX);
				out.writeInt(gm.nextMapY);
				break;
			case 32:
			case 38:
			{
				// answer to the head invitation ("name:id" team invite, "name;id" join application); accept = invitationAccepted
				String head = (String) gm.itemMenu.invitations.elementAt(0);
				int cut = head.indexOf(code == 32 ? ':' : ';');
				out.writeString(head.substring(0, cut));
				out.writeLong(Long.parseLong(head.substring(cut + 1)));
				out.writeBoolean(gm.invitationAccepted);
				break;
			}
			case 31:
			case 37:
				// invite the player into my team / ask to join the player's team (set just for the send)
				out.writeString(gm.itemMenu.teamRequestName);
				out.writeLong(gm.itemMenu.teamRequestId);
				break;
			case 36:
			case 39:
				// remove the team member / make it the leader: the member under the cursor of the team screen (39)
				out.writeString(gm.itemMenu.entries[gm.itemMenu.cursor].name);
				out.writeLong(gm.itemMenu.entries[gm.itemMenu.cursor].id);
				break;
			case 53:
				// look at a player: otherPlayerSource 1 the team member picked in 39 (otherPlayerName, otherPlayerId), 0 the player picked in 47
				out.writeByte(gm.otherPlayerSource);
				out.writeString(gm.otherPlayerSource == 1 ? gm.otherPlayerName : gm.itemMenu.chosenPlayer.name);
				out.writeLong(gm.otherPlayerSource == 1 ? gm.otherPlayerId : gm.selectedId);
				break;
			case 48:
				// an item's details (46); menuMode says whose: 0 a worn item of the player looked at (52)
				out.writeByte(gm.menuMode);
				if (gm.menuMode == 0)
				{
					out.writeString(gm.viewMode == 0 ? gm.itemMenu.chosenPlayer.name : gm.playerName);
					out.writeByte(gm.itemMenu.activeTab);
					out.writeByte(gm.itemMenu.columnIndex);
				}
				else if (gm.menuMode == 1)
				{
					// trade: 1 a good of the stall looked at (view 2): the owner, the item uid
					out.writeLong(gm.selectedId);
					out.writeLong(gm.itemMenu.selectedItem.itemId);
				}
				break;
			case 51:
				// chat: text, channel (0 世界 1 区域 2 队伍 3 私聊), private target
				out.writeString(GameMain.inputText);
				out.writeByte(gm.chatChannel);
				out.writeString(gm.messageField == null ? "" : gm.messageField.getString().trim());
				break;
			case 60:
				out.writeShort(gm.player.respawnMapId);
				out.writeInt(gm.player.respawnX);
				out.writeInt(gm.player.respawnY);
				break;
			case 25:
				// The bag and equipment as the inventory screen left them (its moves are local).
				for (int i = 0; i < gm.player.bagItems.length; i++)
				{
					Item item = gm.player.bagItems[i];
					out.writeLong(item == null ? 0 : item.itemId);
					out.writeShort(item == null ? 0 : item.count);
				}
				for (int i = 0; i < gm.player.equipment.length; i++)
				{
					out.writeLong(gm.player.equipment[i] == null ? 0 : gm.player.equipment[i].itemId);
				}
				break;
			case 30:
				// The drop-count form stages dropType and a negated dropCount; the drop confirm
				// box (transferMode 1) drops the chosen item itself, not the first of its kind
				// (dropItemId is its kind). Count and mode are used up here.
				if (gm.player.transferMode != 1)
				{
					out.writeByte(0);
					out.writeInt(gm.player.dropType);
					out.writeShort(-gm.player.dropCount);
					gm.player.dropCount = 0;
				}
				else
				{
					out.writeByte(gm.player.transferMode);
					out.writeLong(gm.itemMenu.selectedItem.itemId);
					gm.player.transferMode = 0;
				}
				break;
			case 34:
				for (int i = 0; i < 6; i++)
				{
					out.writeByte(gm.player.shortcutKind[i]);
					out.writeByte(gm.player.shortcutIndex[i]);
				}
				break;
			case 47:
				out.writeInt(GameScreen.getInstance().currentNpc() == null ? 0 : GameScreen.getInstance().currentNpc().id);
				break;
			case 43:
			case 44:
			case 46:
			case 52:
				// the task asked about, offered, abandoned or handed in (set by the list or the NPC menu)
				out.writeInt(GameScreen.getInstance().missionId);
				break;
			case 151:
			case 152:
			case 155:
				// the bag or warehouse item chosen in the warehouse screen
				out.writeLong(gm.itemMenu.selectedItem.itemId);
				break;
			case 153:
				out.writeByte(gm.player.warehouseIndex);
				break;
			case 133:
				// crafting: the production skill of the world menu's row (targets[0] or [1])
				out.writeInt(gm.itemMenu.craftId);
				break;
			case 134:
				// crafting: the recipe of the detail (105), its row in the skill's list
				out.writeInt(gm.itemMenu.craftId);
				out.writeByte(gm.itemMenu.recipeRow + gm.itemMenu.recipeTop);
				break;
			case 135:
				// the smith (ItemMenu 115-125): the item, the step (pendingAction), the stones added in form 121/123
				out.writeLong(gm.itemMenu.targetItemId);
				out.writeByte(gm.itemMenu.pendingAction);
				out.writeByte(gm.itemMenu.stoneCount);
				break;
			case 61:
			{
				// the profile page: name, age (as its list shows it: 保密, 10..29, 30岁以上), constellation, region, signature
				String age = gm.itemMenu.placeholders[1];
				out.writeString(gm.itemMenu.placeholders[0]);
				out.writeByte(age.startsWith("30") ? 30 : age.length() > 0 && Character.isDigit(age.charAt(0)) ? Integer.parseInt(age) : 0);
				out.writeString(gm.itemMenu.placeholders[2]);
				out.writeString(gm.itemMenu.placeholders[3]);
				out.writeString(gm.itemMenu.ownSignature);
				break;
			}
			case 49:
			case 50:
			{
				// the rows of the shop list with an amount: buy by kind, sell by the very item
				GameScreen shop = GameScreen.getInstance();
				int rows = 0;
				for (int i = 0; i < shop.itemDefs.length; i++)
				{
					rows += shop.itemCounts[i] > 0 ? 1 : 0;
				}
				out.writeByte(rows);
				for (int i = 0; i < shop.itemDefs.length; i++)
				{
					if (shop.itemCounts[i] > 0)
					{
						out.writeLong(code == 49 ? shop.itemDefs[i].id : shop.itemDefs[i].itemId);
						out.writeShort(shop.itemCounts[i]);
					}
				}
				break;
			}
			// ---- trade: mall (72-77) ----
			case 73:
			{
				// From the rental screen (82) the row picks the price; from the amount form (84) the count.
				int row = GameMain.screenState == 82 ? gm.itemMenu.getCurrentPage() : -1;
				out.writeLong(gm.itemMenu.selectedItem2.itemId);
				out.writeByte(row);
				out.writeInt(row < 0 ? Integer.parseInt(GameMain.inputText) : 1);
				break;
			}
			case 75:
			case 76:
			case 77:
				out.writeLong(gm.itemMenu.selectedItem2.itemId);
				break;
			// ---- trade: stall (63, 64) ----
			case 63:
			{
				// the shop sign, the greeting, the password (empty = none), then the goods 摆摊 gathered
				ItemMenu stall = gm.itemMenu;
				out.writeString(stall.defaultStallName);
				out.writeString(stall.welcomeText);
				out.writeString(stall.stallName);
				out.writeByte(stall.items.size());
				for (int i = 0; i < stall.items.size(); i++)
				{
					Item item = (Item) stall.items.elementAt(i);
					out.writeLong(item.itemId);
					out.writeShort(item.saleCount);
					out.writeInt(item.price);
				}
				break;
			}
			case 65:
				// the stall chosen in the world (GameState: FIRE at it), the password of form 72 or ""
				out.writeLong(gm.selectedId);
				out.writeString(GameMain.inputText);
				break;
			case 66:
				// the good being bought in view 2: its uid, the count (1, or the amount of form 71), its price
				out.writeLong(gm.selectedId);
				out.writeLong(gm.itemMenu.selectedItem.itemId);
				out.writeShort(gm.itemMenu.selectedItem.saleCount);
				out.writeInt(gm.itemMenu.selectedItem.price);
				break;
			case 7:
				// through a portal: its target map and position (GameMain.applyNextMap)
				out.writeShort(gm.nextMapId);
				out.writeInt(gm.nextMapX);
				out.writeInt(gm.nextMapY);
				break;
			// ---- trade: mail (110-118) ----
			case 110:
			{
				GameScreen mail = GameScreen.getInstance();
				out.writeByte(mail.receiverType);
				out.writeLong(mail.receiverId);
				out.writeString(mail.receiverName);
				out.writeString(mail.title == null ? "" : mail.title);
				out.writeString(mail.content == null ? "" : mail.content);
				out.writeInt(mail.attachMoney);
				out.writeLong(mail.attachItemUid);
				out.writeInt(mail.attachCount);
				break;
			}
			case 111:
				out.writeInt(GameScreen.getInstance().page);
				break;
			case 112:
			case 113:
			case 114:
			case 117:
			case 118:
				out.writeLong(GameScreen.getInstance().selectedMailId);
				break;
			// ---- social: friends, strangers, blacklist (103-105, 120, 121), short messages (106-108) ----
			case 103:
				out.writeString(gm.itemMenu.addFriendName);
				out.writeLong(gm.itemMenu.addFriendId);
				break;
			case 104:
				// the tap on 确定 stages pendingName, the key addedName; both pendingId
				out.writeString(gm.itemMenu.pendingName != null ? gm.itemMenu.pendingName : gm.itemMenu.addedName);
				out.writeLong(gm.itemMenu.pendingId);
				break;
			case 105:
				// the team screen (39) stages targetPlayerName/targetPlayerId, the lists and the player menu playerName/blockPlayerId
				out.writeString(GameMain.screenState == 39 ? gm.itemMenu.targetPlayerName : gm.itemMenu.playerName);
				out.writeLong(GameMain.screenState == 39 ? gm.itemMenu.targetPlayerId : gm.itemMenu.blockPlayerId);
				break;
			case 120:
			case 121:
				out.writeString(gm.itemMenu.addedName);
				out.writeLong(gm.itemMenu.pendingId);
				break;
			case 106:
				// the 短信发送 form: to otherPlayerName (id otherPlayerId), its text
				out.writeString(gm.otherPlayerName);
				out.writeLong(gm.otherPlayerId);
				out.writeString(gm.inputField.getString().trim());
				break;
			case 107:
			case 108:
			{
				// the row of the list (tab 0 friends, 1 strangers); `#` in the world asks before the list is in: ""
				ItemMenu m = gm.itemMenu;
				int row = m.friendListRow + m.friendListTop;
				boolean listed = GameMain.screenState == 103 || GameMain.screenState == -10;
				String[][] names = m.friendListTab == 0 ? m.friendNames : m.strangerNames;
				long[] ids = m.friendListTab == 0 ? m.friendIds : m.strangerIds;
				out.writeString(listed && names != null ? names[row][0] : "");
				out.writeLong(listed && ids != null ? ids[row] : 0);
				if (code == 108)
				{
					// the pages read (bonusCount counts the steps forward); the row keeps how many stay unread
					out.writeByte(m.bonusCount + 1);
					m.updateRemainingTime(row);
				}
				break;
			}
			default:
				break;
		}
	}

	/** The dispatcher: applies the reply to request `code`. A code without a case only shows a refusal. */
	private void apply(int code, DataReader in)
	{
		GameMain gm = GameMain.instance;
		LoadingTask loading = LoadingTask.getInstance();
		in.readShort();
		int result = in.readByte();
		String message = in.readString();
		boolean ok = result == 0;
		switch (code)
		{
			case 1:
				gm.hideBusy();
				if (ok)
				{
					loading.finish((byte) 7);
				}
				break;
			case 2:
				if (ok)
				{
					session = in.readInt();
					readServers(gm, in);
					gm.saveAccount();
					loading.finish((byte) 9);
				}
				else
				{
					loading.finish((byte) 7);
				}
				break;
			case 3:
			case 5:
				if (ok)
				{
					readRoles(gm, in);
				}
				loading.finish(ok || code == 5 ? (byte) 10 : (byte) 9);
				break;
			case 4:
				if (!ok)
				{
					gm.showAlert("错误", message, 2000, gm.form);
					return;
				}
				readRoles(gm, in);
				if (gm.midlet != null)
				{
					gm.midlet.display.setCurrent(gm);
				}
				gm.clearUiFields();
				loading.finish((byte) 10);
				break;
			case 6:
				if (!ok)
				{
					loading.finish((byte) 10);
					break;
				}
				enterWorld(gm, in);
				break;
			case 10:
				if (ok)
				{
					for (int n = in.readUnsignedByte(); n > 0; n--)
					{
						int kind = in.readUnsignedByte();
						byte[] data = new byte[in.readShort() & 0xffff];
						for (int i = 0; i < data.length; i++)
						{
							data[i] = in.readByte();
						}
						readNews(gm, kind, new DataReader(data));
					}
				}
				break;
			case 12:
				loading.finish(ok ? (byte) 7 : (byte) 14);
				break;
			case 13:
				gm.accountStatus = (short) result;
				if (ok)
				{
					gm.recoveredAccount = in.readString();
					gm.recoveredPassword = in.readString();
				}
				gm.recoveryShown = true;
				loading.finish((byte) 7);
				return;
			case 7:
			case 11:
				if (!ok)
				{
					loading.finish(code == 11 ? (byte) 53 : (byte) 30);
					break;
				}
				// revived at the revive point with full hp/mp (11), or through a portal (7): load the
				// map as on entering the world
				gm.player.areaCode = in.readShort();
				gm.player.mapId = gm.player.areaCode;
				gm.player.setMapX(in.readInt());
				gm.player.setMapY(in.readInt());
				if (code == 11)
				{
					gm.player.hp = gm.player.maxHp;
					gm.player.mp = gm.player.maxMp;
				}
				readArea(in);
				break;
			case 254:
				if (ok)
				{
					gm.resetToState(1);
				}
				break;
			case 26:
				if (ok)
				{
					readBag(gm.player, in);
				}
				break;
			case 47:
				if (ok)
				{
					// the NPC's goods: the buy list of the shop (state 50, buy mode)
					GameScreen shop = GameScreen.getInstance();
					shop.itemDefs = new Item[in.readUnsignedByte()];
					for (int i = 0; i < shop.itemDefs.length; i++)
					{
						shop.itemDefs[i] = readItem(in);
					}
					shop.itemCounts = new short[shop.itemDefs.length];
					shop.gold = 0;
					gm.itemMenu.selectedIndex = 0;
					gm.itemMenu.sellState = 0;
					gm.setState((byte) 50, false);
				}
				break;
			case 45:
			case 46:
				gm.hideBusy();
				if (ok)
				{
					readTasks(gm, in);
				}
				break;
			case 43:
				gm.hideBusy();
				if (ok && gm.taskPanel != null)
				{
					// the task's page (TaskPanel): 42 (NPC offer) -> 55, 43 (my list) -> 44
					gm.taskPanel.parse(in);
					gm.handleBackKey();
				}
				break;
			case 44:
			case 52:
				gm.hideBusy();
				if (ok)
				{
					if (code == 52)
					{
						gm.player.money = in.readInt();
						gm.player.exp = in.readInt();
						readBag(gm.player, in);
					}
					Mission npc = GameScreen.getInstance().currentNpc();
					if (npc != null)
					{
						npc.entries = readTaskRows(in);
						npc.tasks = npc.entries;
					}
					gm.itemMenu.scrollOffset = 0;
					gm.setState((byte) 41, false);
				}
				break;
			case 153:
			case 154:
				gm.hideBusy();
				if (ok)
				{
					// the warehouse in use and how many there are, its items -> the warehouse screen
					gm.player.warehouseIndex = in.readByte();
					gm.player.warehouseCount = in.readByte();
					Item[] store = gm.player.storageItems;
					for (int i = 0; i < store.length; i++)
					{
						store[i] = null;
					}
					gm.player.storageCount = 0;
					for (int n = in.readUnsignedByte(); n > 0; n--)
					{
						store[in.readUnsignedByte()] = readItem(in);
						gm.player.storageCount++;
					}
					gm.setState((byte) -5, false);
				}
				break;
			case 151:
			case 152:
				gm.hideBusy();
				if (ok)
				{
					int slot = in.readUnsignedByte();
					Item item = readItem(in);
					if (code == 151)
					{
						gm.itemMenu.removeItem(0, gm.itemMenu.selectedItem.itemId);
						gm.player.storageItems[slot] = item;
						gm.player.storageCount++;
					}
					else
					{
						gm.itemMenu.removeItem(1, gm.itemMenu.selectedItem.itemId);
						gm.player.bagItems[slot] = item;
						item.bagIndex = (byte) slot;
					}
					item.loadIcon();
				}
				break;
			case 155:
				gm.hideBusy();
				if (ok)
				{
					gm.itemMenu.selectedItem = readItem(in);
					gm.setState((byte) 46, false);
				}
				break;
			case 133:
				gm.hideBusy();
				if (ok)
				{
					readRecipes(gm.itemMenu, in);
					gm.setState((byte) 104, false);
				}
				break;
			case 134:
				// the result popup over the detail (105): 2 what was made, 3 why not
				if (!ok)
				{
					gm.itemMenu.craftFailText = message;
					gm.itemMenu.craftPopup = 3;
					return;
				}
				gm.itemMenu.craftedIconId = in.readShort();
				gm.itemMenu.craftedText = in.readString();
				gm.itemMenu.craftPopup = 2;
				readRecipes(gm.itemMenu, in);
				break;
			case 150:
				gm.hideBusy();
				if (ok)
				{
					gm.player.warehouseCount = in.readByte();
					gm.player.money = in.readInt();
				}
				break;
			case 135:
				if (ok)
				{
					ItemMenu smith = gm.itemMenu;
					smith.inSubMenu = false;
					int step = smith.pendingAction;
					if (step == 1 || step == 3 || step == 5 || step == 7)
					{
						// what the step needs: materials (name, owned, needed, icon), the stone's icon,
						// the gold, the item's level, the stones owned -> 116 upgrade .. 119 partial reforge
						smith.materialCount = in.readByte();
						smith.smithMaterialNames = new String[smith.materialCount];
						smith.smithMaterialAmounts = new short[smith.materialCount][2];
						smith.smithMaterialIconIds = new short[smith.materialCount];
						for (int i = 0; i < smith.materialCount; i++)
						{
							smith.smithMaterialNames[i] = in.readString();
							smith.smithMaterialAmounts[i][0] = in.readShort();
							smith.smithMaterialAmounts[i][1] = in.readShort();
							smith.smithMaterialIconIds[i] = in.readShort();
						}
						smith.stoneIconId = in.readShort();
						smith.smithGoldCost = in.readInt();
						smith.itemLevel = in.readByte();
						smith.ownedStones = in.readShort();
						smith.stoneCount = 0;
						smith.scrollOffset = 0;
						gm.setState((byte) (115 + (step + 1) / 2), false);
					}
					else
					{
						// done (2, 4, 6, 8 or the exchange 9): the purse and the bag as they are now
						gm.player.money = in.readInt();
						readBag(gm.player, in);
					}
				}
				break;
			case 49:
			case 50:
				gm.hideBusy();
				if (ok)
				{
					gm.player.money = in.readInt();
					readBag(gm.player, in);
					if (code == 49)
					{
						gm.itemMenu.refreshStock();
					}
					else
					{
						rebuildSellList(gm);
					}
				}
				break;
			case 30:
				gm.hideBusy();
				if (ok)
				{
					long uid = in.readLong();
					short left = in.readShort();
					for (int i = 0; i < gm.player.bagItems.length; i++)
					{
						Item item = gm.player.bagItems[i];
						if (item != null && item.itemId == uid)
						{
							if (left > 0)
							{
								item.count = left;
							}
							else
							{
								gm.itemMenu.removeItem(0, uid);
							}
						}
					}
				}
				break;
			// ---- team (31-39), looking at a player (53, 48), team mates on the overview map (62) ----
			case 31:
			case 37:
				gm.hideBusy();
				if (result == 3 || result == 4)
				{
					// the invite result box: 3 not online, 4 on the player's blacklist
					gm.itemMenu.inviteResult = (byte) result;
					gm.itemMenu.showInviteResult = true;
					return;
				}
				break;
			case 32:
			case 33:
			case 36:
			case 38:
			case 39:
				gm.hideBusy();
				if (ok)
				{
					readTeam(gm, in);
				}
				break;
			case 53:
				gm.hideBusy();
				if (ok)
				{
					readPlayer(gm, in);
					gm.showLoading((byte) 3);
				}
				break;
			case 48:
				gm.hideBusy();
				if (ok)
				{
					if (gm.menuMode == 0)
					{
						// trade: the back key goes by menuMode (0: screen 52) only with no stall view in focus (view 2 keeps 2)
						gm.itemMenu.focusIndex = -1;
					}
					gm.itemMenu.selectedItem = readItem(in);
					gm.setState((byte) 46, false);
				}
				break;
			case 62:
				if (ok)
				{
					int mates = in.readUnsignedByte();
					int[][] at = new int[mates][2];
					for (int i = 0; i < mates; i++)
					{
						at[i][0] = in.readInt();
						at[i][1] = in.readInt();
					}
					gm.teammatePositions = at;
					gm.teammateCount = mates;
				}
				break;
			// ---- trade: mall (72-77) ----
			case 72:
				if (ok)
				{
					gm.player.rmb = in.readInt();
					Menu[][] shelves = new Menu[6][];
					for (int i = 0; i < shelves.length; i++)
					{
						shelves[i] = readGoods(in);
					}
					gm.itemMenu.setMallGoods(shelves);
					gm.setState((byte) 80, false);
				}
				break;
			case 73:
				if (ok)
				{
					gm.player.rmb = in.readInt();
					if (GameMain.screenState == 82)
					{
						gm.setState((byte) 80, false);
					}
				}
				break;
			case 74:
			case 75:
			case 76:
			case 77:
				gm.hideBusy();
				if (ok)
				{
					if (code == 76 || code == 77)
					{
						gm.player.setAvatarPart(in.readShort(), in.readShort());
						gm.player.refreshLook();
					}
					Vector groups = new Vector(5, 1);
					for (int n = in.readUnsignedByte(); n > 0; n--)
					{
						groups.addElement(readGoods(in));
					}
					gm.itemMenu.setOwnedItems(groups, GameMain.screenState == 81);
					if (code == 74)
					{
						gm.setState((byte) 81, false);
					}
				}
				break;
			// ---- trade: stall (63, 64) ----
			case 63:
				if (ok)
				{
					// the own stall (view 1) with the goods just listed; the menu's 摆摊 opens it again (showNames off)
					gm.itemMenu.isStalling = true;
					gm.showNames = false;
					gm.itemMenu.focusIndex = 1;
					gm.itemMenu.restoreFromGame = false;
					gm.setState((byte) 62, false);
				}
				break;
			case 64:
				if (ok)
				{
					// what was sold is gone from the bag, the rest is back unlisted
					gm.player.money = in.readInt();
					readBag(gm.player, in);
					gm.itemMenu.isStalling = false;
					gm.showNames = true;
					gm.itemMenu.items.removeAllElements();
					gm.itemMenu.messages.removeAllElements();
					// into the world with the menu closed, as the own stall's RSK leaves it
					gm.setState((byte) 30, false);
					gm.menuOpen = false;
					gm.resetMenuIndex();
					GameMain.resetState();
				}
				break;
			case 65:
			case 66:
				if (ok)
				{
					if (code == 66)
					{
						gm.player.money = in.readInt();
						readBag(gm.player, in);
					}
					// another player's stall (view 2): its owner, sign, greeting and goods
					ItemMenu stall = gm.itemMenu;
					gm.player.alternateName = in.readString();
					stall.defaultStallName = in.readString();
					stall.welcomeText = in.readString();
					stall.items.removeAllElements();
					for (int n = in.readUnsignedByte(); n > 0; n--)
					{
						Item item = readItem(in);
						item.count = in.readShort();
						item.saleCount = item.count;
						item.price = in.readInt();
						stall.items.addElement(item);
					}
					if (code == 65)
					{
						stall.cursor = 0;
						stall.pageIndex3 = 0;
						stall.mode = 0;
					}
					stall.inSubMenu = false;
					stall.focusIndex = 2;
					stall.restoreFromGame = false;
					gm.setState((byte) 62, false);
				}
				else if (result == 5)
				{
					// the stall has a password: ask for it (form 72 sends 65 again)
					gm.setState((byte) 72, false);
				}
				break;
			// ---- trade: mail (110-118) ----
			case 110:
			case 113:
				gm.hideBusy();
				if (ok)
				{
					// what the mail took from or gave to the purse and the bag
					gm.player.money = in.readInt();
					readBag(gm.player, in);
					GameScreen mail = GameScreen.getInstance();
					if (code == 110)
					{
						mail.resetMailDraft();
						gm.itemMenu.clearFieldTexts();
						gm.itemMenu.tipText = null;
						gm.itemMenu.initCompose();
					}
					else
					{
						mail.attachMoney = 0;
						mail.mailMoney = 0;
						mail.attachItemId = 0;
						mail.attachItemUid = 0L;
						mail.attachmentIconId = 0;
						gm.itemMenu.fieldTexts[3] = null;
						gm.itemMenu.showItemTip = false;
						gm.itemMenu.initReadMail();
					}
				}
				if (message.length() > 0)
				{
					gm.itemMenu.showMessage(message);
				}
				return;
			case 111:
			case 114:
			case 117:
				gm.hideBusy();
				if (ok)
				{
					readMailbox(in);
					gm.setState((byte) -1, false);
				}
				break;
			case 112:
				gm.hideBusy();
				if (ok)
				{
					GameScreen mail = GameScreen.getInstance();
					mail.senderName = in.readString();
					mail.senderId = in.readLong();
					// 回复 writes the sender back into the To field from receiverId
					mail.receiverId = mail.senderId;
					mail.mailTitle = in.readString();
					mail.mailBody = in.readString();
					mail.mailMoney = in.readInt();
					mail.attachMoney = mail.mailMoney;
					mail.attachmentIconId = in.readShort();
					mail.attachItemId = in.readInt();
					mail.attachItemUid = in.readLong();
					gm.setState((byte) -4, false);
				}
				break;
			case 118:
				gm.hideBusy();
				if (ok)
				{
					// the detail's back key goes by menuMode (4: the mailbox) only with no stall view in focus
					gm.itemMenu.focusIndex = -1;
					gm.itemMenu.selectedItem = readItem(in);
					gm.setState((byte) 46, false);
				}
				break;
			// ---- social: the lists of 103 (100-102), their result boxes (103-105, 120, 121), short messages (106, 107) ----
			case 100:
			case 101:
			case 102:
				gm.hideBusy();
				if (ok)
				{
					readContacts(gm.itemMenu, code, in);
				}
				break;
			case 103:
				// 您成功把 / 您已经把 name 加为好友 (1 / 2), or 网络错误 (3)
				gm.itemMenu.friendAddResult = ok ? in.readByte() : 3;
				gm.itemMenu.addedName = ok ? in.readString() : null;
				gm.itemMenu.dialogType = 1;
				gm.itemMenu.showAddFriendDialog = true;
				return;
			case 104:
				// 删除成功 / 网络错误
				gm.itemMenu.deleteFriendResult = ok ? (byte) 1 : 2;
				gm.itemMenu.showDeleteFriendResult = true;
				return;
			case 105:
				// 添加黑名单成功 (1) / name是您的好友 (2) / 网络错误 (3)
				gm.itemMenu.blockResult = ok ? in.readByte() : 3;
				gm.itemMenu.playerName = ok ? in.readString() : null;
				gm.itemMenu.showBlockResult = true;
				return;
			case 120:
				// the list opened the 删除 box with the request; the reply gives its text
				gm.itemMenu.deleteStrangerResult = ok ? (byte) 1 : 2;
				return;
			case 121:
				gm.itemMenu.deleteBlacklistResult = ok ? (byte) 1 : 2;
				return;
			case 106:
				// told on the 短信发送 form while it is shown
				if (gm.form != null && GameMain.screenState == -11 && message.length() > 0)
				{
					gm.showAlert(ok ? "短信" : "错误", message, 2000, gm.form);
					return;
				}
				break;
			case 107:
				GameState.quickMenuMode = 0;
				if (ok)
				{
					readPages(gm, in);
				}
				else if (GameMain.screenState == -10 && gm.itemMenu.pageLines == null)
				{
					// `#` showed the page before the answer: with nothing to read, back to the world
					gm.isEditing = false;
					gm.setState((byte) 30, false);
				}
				break;
			default:
				if (!ok)
				{
					gm.hideBusy();
				}
				break;
		}
		if (message.length() > 0 && (code != 10 || !ok))
		{
			gm.setStatusText(true, message);
		}
	}

	/**
	 * Trade: a list of mall goods (replies 72, 74-77): byte n, then per entry long id, String
	 * name, String description, byte type, byte category, short icon, short model, byte part,
	 * byte gender, byte job, int price, discount, altPrice, altDiscount, amount, maxQuantity,
	 * duration, baseAmount, ratePercent, percent, bonusRate, bonusPercent, byte rarity, byte flag,
	 * byte equipped.
	 */
	private static Menu[] readGoods(DataReader in)
	{
		Menu[] goods = new Menu[in.readUnsignedByte()];
		for (int i = 0; i < goods.length; i++)
		{
			Menu m = new Menu();
			m.itemId = in.readLong();
			m.name = in.readString();
			m.description = in.readString();
			m.type = in.readByte();
			m.category = in.readByte();
			m.iconId = in.readShort();
			m.modelId = in.readShort();
			m.partIndex = in.readByte();
			m.gender = in.readByte();
			m.jobClass = in.readByte();
			m.price = in.readInt();
			m.discount = in.readInt();
			m.altPrice = in.readInt();
			m.altDiscount = in.readInt();
			m.amount = in.readInt();
			m.maxQuantity = in.readInt();
			m.duration = in.readInt();
			m.baseAmount = in.readInt();
			m.ratePercent = in.readInt();
			m.percent = in.readInt();
			m.bonusRate = in.readInt();
			m.bonusPercent = in.readInt();
			m.rarity = in.readByte();
			m.flag = in.readByte();
			m.equipped = in.readByte();
			goods[i] = m;
		}
		return goods;
	}

	/**
	 * Trade: a mailbox page (replies 111, 114, 117): int page, int pages, byte n, then per mail
	 * long id, String title, byte read (1), String sender, int time left (days, or -hours); then
	 * long the player's own id.
	 */
	private static void readMailbox(DataReader in)
	{
		GameScreen box = GameScreen.getInstance();
		box.currentPage = in.readInt();
		box.page = box.currentPage;
		box.mailPageCount = in.readInt();
		box.lastPage = box.mailPageCount - 1;
		int n = in.readUnsignedByte();
		box.mailSubjects = new String[n];
		box.readStates = new int[n];
		box.senderNames = new String[n];
		box.remainTimes = new int[n];
		box.mailIds = new long[n];
		box.iconImages3ByEntry = new int[n];
		box.entrySenders = new String[n];
		for (int i = 0; i < n; i++)
		{
			box.mailIds[i] = in.readLong();
			box.mailSubjects[i] = in.readString();
			box.readStates[i] = in.readByte();
			box.senderNames[i] = in.readString();
			box.remainTimes[i] = in.readInt();
			box.entrySenders[i] = box.senderNames[i];
		}
		// the player's own id: the send check refuses mail to it
		GameMain.instance.player.playerId = in.readLong();
	}

	/** Login reply: groups (serverNames) with their servers' names (serverEntryNames), urls, load 0-100 and info. */
	private static void readServers(GameMain gm, DataReader in)
	{
		GameMain.clearGameState();
		int groups = in.readUnsignedByte();
		gm.serverNames = new String[groups];
		gm.serverEntryNames = new String[groups][];
		gm.serverUrls = new String[groups][];
		gm.serverLoad = new byte[groups][];
		gm.infoRows = new String[groups][];
		for (int g = 0; g < groups; g++)
		{
			gm.serverNames[g] = in.readString();
			int n = in.readUnsignedByte();
			gm.serverEntryNames[g] = new String[n];
			gm.serverUrls[g] = new String[n];
			gm.serverLoad[g] = new byte[n];
			gm.infoRows[g] = new String[n];
			for (int s = 0; s < n; s++)
			{
				gm.serverEntryNames[g][s] = in.readString();
				gm.serverUrls[g][s] = in.readString();
				gm.serverLoad[g][s] = in.readByte();
				gm.infoRows[g][s] = in.readString();
			}
		}
	}

	/** Role list (replies 3, 4, 5): two slots, an empty one is null. */
	private static void readRoles(GameMain gm, DataReader in)
	{
		if (gm.players == null || gm.players.length < 2)
		{
			gm.players = new GameState[2];
		}
		for (int i = 0; i < 2; i++)
		{
			GameState role = null;
			if (in.readBoolean())
			{
				role = new GameState();
				role.name = in.readString();
				role.job = in.readByte();
				role.gender = in.readByte();
				byte hair = in.readByte();
				role.level = in.readShort();
				// The look is built the way the create screen builds it, then the parts are set.
				GameState.resetShared();
				role.resetParts();
				for (int p = 0; p < PARTS.length; p++)
				{
					role.setAvatarPart(PARTS[p], in.readShort());
				}
				role.setPartStyle((short) 17, (byte) (hair + 1));
				role.refreshLook();
			}
			gm.players[i] = role;
		}
	}

	/** Enter-world reply: the player record (GameMain.loadPlayer), then the map's teleport data; LoadingTask loads the map. */
	private static void enterWorld(GameMain gm, DataReader in)
	{
		gm.player = gm.players[gm.selectedSlot];
		gm.loadPlayer(in);
		gm.player.mapId = gm.player.areaCode;
		readArea(in);
		// then what the role owns: bag and equipment, skills, shortcut bar
		readBag(gm.player, in);
		readSkills(gm.player, in);
		for (int i = 0; i < 6; i++)
		{
			gm.player.shortcutKind[i] = in.readByte();
			gm.player.shortcutIndex[i] = in.readByte();
		}
		// the production skills (制作): 0-2 rows of the world menu (craftNames) and what 133 asks for (craftIds)
		ItemMenu menu = gm.itemMenu;
		menu.craftCount = in.readUnsignedByte();
		menu.menuShift = menu.craftCount;
		menu.craftNames = new String[2];
		for (int i = 0; i < menu.craftCount; i++)
		{
			menu.craftIds[i] = in.readInt();
			menu.craftNames[i] = in.readString();
		}
	}

	/**
	 * Crafting (replies 133, 134): a production skill's recipes for the list (104) and the detail
	 * (105), as server.Belongings.recipes writes them. A recipe's product name heads both screens.
	 */
	private static void readRecipes(ItemMenu menu, DataReader in)
	{
		menu.craftName = in.readString();
		menu.proficiencyLabel = in.readString();
		menu.proficiency = in.readByte();
		menu.roleType = in.readByte();
		menu.craftIcon = icon(in.readShort());
		int n = in.readUnsignedByte();
		menu.recipeCount = (byte) n;
		menu.itemLabels = new String[n][];
		menu.itemCounts = new byte[n][7];
		menu.statNames = new String[n][];
		menu.statRanges = new byte[n][][];
		menu.effectTypes = new int[n][];
		menu.attackIconIds = new short[n][3];
		menu.materialIcons = new javax.microedition.lcdui.Image[n][];
		menu.materialNames = new String[n][];
		menu.materialCounts = new byte[n][][];
		for (int i = 0; i < n; i++)
		{
			// itemCounts: 0 can be made now, 1 how many, 2 level needed, 3 stats, 4 materials, 6 the product's level
			String name = in.readString();
			menu.itemLabels[i] = new String[] {name, name, in.readString(), in.readString()};
			byte[] counts = menu.itemCounts[i];
			counts[0] = in.readByte();
			counts[1] = in.readByte();
			counts[2] = in.readByte();
			counts[6] = in.readByte();
			counts[3] = in.readByte();
			menu.statNames[i] = new String[counts[3]];
			menu.statRanges[i] = new byte[counts[3]][2];
			for (int k = 0; k < counts[3]; k++)
			{
				menu.statNames[i][k] = in.readString();
				menu.statRanges[i][k][0] = in.readByte();
				menu.statRanges[i][k][1] = in.readByte();
			}
			// effectTypes: slot 0 the count of the array, the effect codes after it
			menu.effectTypes[i] = new int[in.readUnsignedByte() + 1];
			menu.effectTypes[i][0] = menu.effectTypes[i].length;
			for (int k = 1; k < menu.effectTypes[i].length; k++)
			{
				menu.effectTypes[i][k] = in.readByte();
			}
			menu.attackIconIds[i][2] = in.readShort();
			counts[4] = in.readByte();
			menu.materialIcons[i] = new javax.microedition.lcdui.Image[counts[4]];
			menu.materialNames[i] = new String[counts[4]];
			menu.materialCounts[i] = new byte[counts[4]][2];
			for (int k = 0; k < counts[4]; k++)
			{
				menu.materialIcons[i][k] = icon(in.readShort());
				menu.materialNames[i][k] = in.readString();
				menu.materialCounts[i][k][0] = in.readByte();
				menu.materialCounts[i][k][1] = in.readByte();
			}
		}
	}

	/** An icon of /iconIS.ddt. */
	private static javax.microedition.lcdui.Image icon(int id)
	{
		return ResourceLoader.createImage(ResourceLoader.loadResource("/iconIS.ddt", new StringBuffer().append(id).append(".png").toString()));
	}

	/** Teleport data of the map to load (short length + bytes for MapRenderer.loadAreaData), then String the map's name; LoadingTask loads the map. */
	private static void readArea(DataReader in)
	{
		byte[] area = new byte[in.readShort() & 0xffff];
		for (int i = 0; i < area.length; i++)
		{
			area[i] = in.readByte();
		}
		// then the map's name: the overview map's title, the revive-point message
		GameMain.instance.player.mapName = in.readString();
		LoadingTask.getInstance().loadWorld(area);
	}

	/** One item (bag, equipment, shop row, stored item): the stand-in's item layout (server.Belongings). */
	static Item readItem(DataReader in)
	{
		Item item = new Item();
		item.id = in.readLong();
		item.templateId = (int) item.id;
		item.itemId = in.readLong();
		item.type = in.readInt();
		item.subType = in.readByte();
		item.category = in.readByte();
		// the smith's screens (ItemMenu 115-125) work only items of grade 1: equipment
		item.grade = item.category == 1 ? 1 : 0;
		item.name = in.readString();
		item.description = in.readString();
		item.iconId = in.readShort();
		item.equipSlot = in.readShort();
		item.appearanceId = in.readShort();
		item.level = in.readShort();
		item.job = in.readByte();
		item.gender = in.readByte();
		item.count = in.readShort();
		item.stock = item.count;
		item.attack = in.readInt();
		item.magicAttack = in.readInt();
		item.defense = in.readInt();
		item.magicDefense = in.readInt();
		item.buyPrice = in.readInt();
		item.sellPrice = in.readInt();
		item.price = item.sellPrice;
		item.shortcutSlot = in.readByte();
		item.attributes = new short[in.readUnsignedByte()][];
		for (int i = 0; i < item.attributes.length; i++)
		{
			item.attributes[i] = new short[] {in.readShort(), in.readShort()};
		}
		return item;
	}

	/**
	 * The player's tasks (replies 45, 46): byte n, n x (int id, String name). Column 0 of
	 * GameScreen.taskRows is the id as text, the list (state 43) shows the names; without tasks
	 * the world stays (after abandoning the last one the list is left).
	 */
	private static void readTasks(GameMain gm, DataReader in)
	{
		int n = in.readUnsignedByte();
		String[][] tasks = new String[n][2];
		String[] names = new String[n];
		for (int i = 0; i < n; i++)
		{
			tasks[i][0] = String.valueOf(in.readInt());
			tasks[i][1] = in.readString();
			names[i] = tasks[i][1];
		}
		GameScreen.getInstance().taskRows = tasks;
		gm.itemMenu.taskNames = names;
		gm.itemMenu.resetCursor();
		gm.itemMenu.pageIndex3 = 0;
		if (n == 0)
		{
			gm.setStatusText(true, "你目前没有任务");
			gm.setState((byte) 30, false);
			return;
		}
		gm.setState((byte) 43, false);
	}

	/** An NPC's task rows (replies 44, 52): byte n, n x (byte type, int id, byte status, String[3]). */
	private static DataTable readTaskRows(DataReader in)
	{
		int n = in.readUnsignedByte();
		DataTable rows = new DataTable(n, 3);
		for (int j = 0; j < n; j++)
		{
			rows.types[j] = in.readByte();
			rows.ids[j] = in.readInt();
			rows.statuses[j] = in.readByte();
			for (int c = 0; c < 3; c++)
			{
				rows.cells[j][c] = in.readString();
			}
		}
		return rows;
	}

	/**
	 * After a sale: the sell list again from the bag as the NPC's 出售 builds it (items not of
	 * category 6, fewest bonus attributes first), no amounts chosen, back in the list (state 50).
	 */
	private static void rebuildSellList(GameMain gm)
	{
		Vector rows = new Vector(24, 1);
		for (int a = 0; a <= 16; a++)
		{
			for (int i = 0; i < gm.player.bagItems.length; i++)
			{
				Item item = gm.player.bagItems[i];
				if (item != null && item.category != 6 && Math.min(item.attributes.length, 16) == a)
				{
					rows.addElement(item);
				}
			}
		}
		GameScreen shop = GameScreen.getInstance();
		shop.itemDefs = new Item[rows.size()];
		rows.copyInto(shop.itemDefs);
		shop.itemCounts = new short[rows.size()];
		shop.storeNum = rows.size();
		shop.gold = 0;
		// back from 54 screen 50 puts its old row back (GameMain.setState): the list may be shorter now
		gm.setState((byte) 50, false);
		gm.itemMenu.sellState = 0;
		gm.itemMenu.resetCursor();
		gm.itemMenu.pageIndex3 = 0;
		gm.itemMenu.initMenu();
	}

	/** Bag and equipment (enter world, reply 26): byte n, n x (byte slot, item), for the bag and then the equipment columns. */
	private static void readBag(GameState player, DataReader in)
	{
		Item[][] places = {player.bagItems, player.equipment};
		for (int p = 0; p < places.length; p++)
		{
			for (int i = 0; i < places[p].length; i++)
			{
				places[p][i] = null;
			}
			for (int n = in.readUnsignedByte(); n > 0; n--)
			{
				int slot = in.readUnsignedByte();
				Item item = readItem(in);
				places[p][slot] = item;
				item.bagIndex = (byte) slot;
			}
		}
		for (int i = 0; i < player.equipment.length; i++)
		{
			if (player.equipment[i] != null)
			{
				player.updateSlot(player.equipment[i].equipSlot, player.equipment[i].appearanceId);
			}
		}
		player.refreshLook();
		// trade: the bag as the server has it, which the stall screen (62) restores the bag from
		player.stallGoods = new Item[player.bagItems.length];
		System.arraycopy(player.bagItems, 0, player.stallGoods, 0, player.bagItems.length);
	}

	/** The skill list: byte n, n x (int id, name, text, byte level, short mp cost, short level needed, short practice, short practice needed, short icon). */
	private static void readSkills(GameState player, DataReader in)
	{
		player.skills = new PopupDialog[in.readUnsignedByte()];
		for (int i = 0; i < player.skills.length; i++)
		{
			PopupDialog skill = new PopupDialog();
			skill.id = in.readInt();
			skill.name = in.readString();
			skill.message = in.readString();
			skill.level = in.readByte();
			skill.cost = in.readShort();
			skill.requiredLevel = in.readShort();
			skill.currentValue = in.readShort();
			skill.maxValue = in.readShort();
			skill.iconId = in.readShort();
			player.skills[i] = skill;
		}
	}

	/** One item of pushed news from the heartbeat reply; unknown kinds are skipped. */
	private static void readNews(GameMain gm, int kind, DataReader in)
	{
		switch (kind)
		{
			case 1:
			{
				// chat line: byte channel (0 世界 1 区域 2 队伍 3 私聊), String speaker, String text;
				// dropped when its channel is set to 屏蔽 in the chat settings (85: 区域, 私聊, 队伍, 全体, 同城)
				int channel = in.readByte();
				String line = new StringBuffer().append('[').append(CHANNELS[channel]).append(']')
						.append(in.readString()).append(':').append(in.readString()).toString();
				if (gm.checkboxStates[CHANNEL_SETTING[channel]] == 1)
				{
					break;
				}
				String[] lines = GameMain.chatLines;
				int free = 0;
				while (free < lines.length && !"".equals(lines[free]))
				{
					free++;
				}
				if (free == lines.length)
				{
					System.arraycopy(lines, 1, lines, 0, lines.length - 1);
					free = lines.length - 1;
				}
				lines[free] = line;
				GameScreen screen = GameScreen.getInstance();
				if (screen.chatLog == null)
				{
					screen.chatLog = new Vector(4, 2);
				}
				screen.chatLog.addElement(line);
				if (screen.chatLog.size() > lines.length)
				{
					screen.chatLog.removeElementAt(0);
				}
				gm.setNotice(true, line);
				break;
			}
			case 2:
				readNpcs(in);
				break;
			case 3:
				// marquee text
				gm.marqueeQueue.addElement(in.readString());
				break;
			case 4:
				// invitation: "name:id" asks me into a team (answer 32), "name;id" asks to join mine (answer 38)
				if (gm.isFlagSet(29))
				{
					// 组队邀请 拒绝 (settings 59): no box, answered as the box's 拒绝 (RSK) does
					gm.itemMenu.invitations.addElement(in.readString());
					gm.processMessage(7);
				}
				else
				{
					gm.itemMenu.showInvitation(in.readString());
				}
				break;
			case 5:
			{
				// the other players on the map (GameMain.teamList, the nearby list of state 47, and
				// GameMain.sprites, their figures): byte n; per player long id, String name, byte
				// job, short level, byte gender, byte rank (1 friend, 3 blacklisted, 0 none),
				// boolean in a team, int x, int y (feet, pixels)
				gm.teamList.removeAllElements();
				Vector figures = new Vector(4, 2);
				for (int n = in.readUnsignedByte(); n > 0; n--)
				{
					GameState2 p = new GameState2();
					p.id = in.readLong();
					p.name = in.readString();
					p.career = in.readByte();
					p.job = GameState.careerName(p.career);
					p.level = in.readShort();
					p.gender = in.readByte();
					p.rank = in.readByte();
					p.inTeam = in.readBoolean();
					p.online = 1;
					p.guild = "";
					gm.teamList.addElement(p);
					// a figure already on the map walks from where it is
					MapSprite figure = null;
					for (int i = 0; gm.sprites != null && i < gm.sprites.size(); i++)
					{
						if (((MapSprite) gm.sprites.elementAt(i)).id == p.id)
						{
							figure = (MapSprite) gm.sprites.elementAt(i);
						}
					}
					int x = in.readInt();
					int y = in.readInt();
					if (figure == null)
					{
						figure = new MapSprite();
						figure.id = p.id;
						figure.x = x;
						figure.y = y;
					}
					figure.name = p.name;
					figure.targetX = x;
					figure.targetY = y;
					figures.addElement(figure);
				}
				gm.sprites = figures;
				break;
			}
			case 7:
				readTeam(gm, in);
				break;
			case 20:
				// social: a friend's short message has come (String sender): `#` now opens the short messages
				in.readString();
				GameState.quickMenuMode = 1;
				break;
			case 21:
				// social: someone put me on the friend list: byte 1 (add back?) / 2 (already my friend), String name, long id
				gm.itemMenu.friendAddResult = in.readByte();
				gm.itemMenu.requesterName = in.readString();
				gm.itemMenu.requesterId = in.readLong();
				gm.itemMenu.dialogType = 2;
				gm.itemMenu.showAddFriendDialog = true;
				break;
			case 16:
				// trade: the other players' stalls on the map (GameMain.effects, which findTokenAt
				// searches): byte n; per stall long owner id, int x, int y
				if (gm.effects != null)
				{
					gm.effects.removeAllElements();
					for (int n = in.readUnsignedByte(); n > 0; n--)
					{
						Effect stall = new Effect();
						stall.tokenId = in.readLong();
						stall.posX = in.readInt();
						stall.posY = in.readInt();
						stall.targetX = stall.posX;
						stall.targetY = stall.posY;
						gm.effects.addElement(stall);
					}
				}
				break;
			case 17:
				// trade: a line for the own stall's messages (state 65), e.g. a sale
				gm.itemMenu.messages.addElement(in.readString());
				break;
			default:
				break;
		}
	}

	/**
	 * The team (news 7; replies 32, 33, 36, 38, 39): byte n (0 = none); per member long id, String
	 * name, byte job, short level, byte gender, boolean leader. The team screen (39) follows it;
	 * without a team it is left for the world.
	 */
	private static void readTeam(GameMain gm, DataReader in)
	{
		int n = in.readUnsignedByte();
		ListEntry[] team = new ListEntry[n];
		for (int i = 0; i < n; i++)
		{
			ListEntry m = new ListEntry();
			m.id = in.readLong();
			m.name = in.readString();
			m.jobId = String.valueOf(in.readByte());
			m.level = in.readShort();
			m.gender = in.readByte();
			m.leader = in.readBoolean();
			m.detail = "";
			m.status = "";
			team[i] = m;
		}
		ItemMenu menu = gm.itemMenu;
		if (n == 0)
		{
			if (GameMain.screenState == 39)
			{
				// left as its RSK leaves it
				gm.setState((byte) 30, false);
				gm.resetMenuIndex();
				GameMain.resetState();
			}
			menu.entries = null;
			return;
		}
		menu.entries = team;
		if (GameMain.screenState == 39)
		{
			menu.cursor = Math.min(menu.cursor, n - 1);
			menu.loadTeamMenu2();
		}
	}

	/**
	 * Reply 53, the player looked at: String name, int money, short level, byte job, byte gender,
	 * String signature; 10 equipment then 10 costume columns of short icon (0 empty), String name,
	 * byte bonus attributes. From the team (otherPlayerSource 1) the screen (52, viewMode 1) reads the
	 * player from GameMain's fields, from the nearby list from the picked entry.
	 */
	private static void readPlayer(GameMain gm, DataReader in)
	{
		ItemMenu menu = gm.itemMenu;
		GameState2 p = menu.chosenPlayer;
		if (gm.otherPlayerSource == 1 || p == null)
		{
			p = new GameState2();
			p.guild = "";
			p.online = 1;
			menu.chosenPlayer = p;
		}
		p.name = in.readString();
		p.coins = in.readInt();
		p.level = in.readShort();
		p.career = in.readByte();
		p.job = GameState.careerName(p.career);
		p.gender = in.readByte();
		gm.viewMode = gm.otherPlayerSource;
		gm.playerName = p.name;
		gm.coins = p.coins;
		gm.playerLevel = p.level;
		gm.careerText = String.valueOf(p.career);
		menu.signature = in.readString();
		menu.tab1IconIds = new short[10];
		menu.tab1Labels = new String[10];
		menu.tab1Qualities = new short[10];
		menu.tab2IconIds = new short[10];
		menu.tab2Labels = new String[10];
		menu.tab2Qualities = new short[10];
		short[][] icons = {menu.tab1IconIds, menu.tab2IconIds};
		String[][] names = {menu.tab1Labels, menu.tab2Labels};
		short[][] grades = {menu.tab1Qualities, menu.tab2Qualities};
		for (int t = 0; t < 2; t++)
		{
			for (int i = 0; i < 10; i++)
			{
				icons[t][i] = in.readShort();
				names[t][i] = in.readString();
				grades[t][i] = in.readByte();
			}
		}
	}

	/**
	 * Social: a list of the friends screen (103; replies 100 friends, 101 strangers, 102
	 * blacklist): String the own status; byte n; per entry String name, String status ("" =
	 * offline), long id, byte 1 online / 2 offline, byte unread short messages, byte job, short
	 * level, boolean in a team. A tab's badge shows while someone in it has unread messages.
	 */
	private static void readContacts(ItemMenu m, int code, DataReader in)
	{
		m.selfName = in.readString();
		int n = in.readUnsignedByte();
		String[][] names = new String[n][2];
		long[] ids = new long[n];
		byte[] online = new byte[n];
		byte[][] columns = new byte[n][];
		byte[] inTeam = new byte[n];
		byte badge = 0;
		for (int i = 0; i < n; i++)
		{
			names[i][0] = in.readString();
			String status = in.readString();
			names[i][1] = status.length() == 0 ? null : status;
			ids[i] = in.readLong();
			online[i] = in.readByte();
			byte unread = in.readByte();
			byte job = in.readByte();
			byte level = (byte) in.readShort();
			inTeam[i] = in.readBoolean() ? (byte) 1 : 0;
			badge = unread > 0 ? 1 : badge;
			// friends: relation (40 普通朋友), colour, unread, job, level, the number in brackets; strangers: job, colour, unread, level
			columns[i] = code == 100 ? new byte[] {40, online[i], unread, job, level, 0} : new byte[] {job, online[i], unread, level};
		}
		if (code == 100)
		{
			m.friendCount = (byte) n;
			m.friendNames = names;
			m.friendIds = ids;
			m.friendColumns = columns;
			m.friendInTeam = inTeam;
			m.friendBadge = badge;
		}
		else if (code == 101)
		{
			m.strangerCount = (byte) n;
			m.strangerNames = names;
			m.strangerIds = ids;
			m.strangerColumns = columns;
			m.strangerInTeam = inTeam;
			m.strangerBadge = badge;
		}
		else
		{
			m.blacklistCount = (byte) n;
			m.blacklistNames = names;
			m.blacklistIds = ids;
			m.blacklistOnline = online;
		}
	}

	/**
	 * Social: short messages from one player (reply 107): short how many are unread, byte n, per
	 * message String time, String text. One message a page (-10), wrapped to the 144 pixels the
	 * message box wraps to; the page opens unless it is already shown.
	 */
	private static void readPages(GameMain gm, DataReader in)
	{
		ItemMenu m = gm.itemMenu;
		if (GameMain.screenState != -10)
		{
			gm.setState((byte) -10, false);
		}
		m.pageTotal = in.readShort();
		m.roleType = (byte) in.readUnsignedByte();
		String[] titles = new String[m.roleType];
		String[][] pages = new String[m.roleType][];
		for (int i = 0; i < m.roleType; i++)
		{
			titles[i] = in.readString();
			pages[i] = ResourceLoader.wrapText(AppAssets.font.stringWidth("啦"), in.readString(), 144);
		}
		m.pageTitles = titles;
		m.pageLines = pages;
	}

	private static final String[] CHANNELS = {"世界", "区域", "队伍", "私聊"};

	/** Row of GameMain.checkboxStates (the chat settings) for each chat channel. */
	private static final int[] CHANNEL_SETTING = {3, 0, 2, 1};

	/**
	 * The NPCs of the map (news kind 2): byte n; per NPC String name, int x, int y (feet, map
	 * pixels), byte mark (-1 none), int id, String title, String text, byte labels + labels (the
	 * services of state 41), byte tasks; per task byte type, int id, byte status (badge) and
	 * String[3]: column 0 the name in the list, the task text is column 1, 2, 0 for type 1, 2, 3.
	 */
	private static void readNpcs(DataReader in)
	{
		GameScreen screen = GameScreen.getInstance();
		screen.clearNpcLists();
		int n = in.readUnsignedByte();
		for (int i = 0; i < n && i < screen.npcNames.length; i++)
		{
			screen.npcNames[i] = in.readString();
			screen.npcX[i] = in.readInt();
			screen.npcY[i] = in.readInt();
			screen.npcMarks[i] = in.readByte();
			Mission m = new Mission();
			m.id = in.readInt();
			m.title = in.readString();
			m.text = in.readString();
			m.actionLabels = new String[in.readUnsignedByte()];
			for (int j = 0; j < m.actionLabels.length; j++)
			{
				m.actionLabels[j] = in.readString();
			}
			int tasks = in.readUnsignedByte();
			m.entries = new DataTable(tasks, 3);
			m.tasks = m.entries;
			for (int j = 0; j < tasks; j++)
			{
				m.entries.types[j] = in.readByte();
				m.entries.ids[j] = in.readInt();
				m.entries.statuses[j] = in.readByte();
				for (int c = 0; c < 3; c++)
				{
					m.entries.cells[j][c] = in.readString();
				}
			}
			screen.npcMissions[i] = m;
			screen.npcCount = i + 1;
		}
	}
}
