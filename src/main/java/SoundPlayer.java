import java.io.IOException;
import java.util.Vector;

/**
 * The network client (the name is the decompiled one; it plays no sound). play(code) sends
 * request `code` with the fields its caller staged just before; a worker thread posts it to the
 * game server over HTTP, so the 120 ms game loop never waits; update(), once per frame from
 * GameMain.run, applies each reply through one dispatcher (apply) to the fields and states the
 * screens read. A network fault is thrown from update() into GameMain.run's "网络故障" path.
 *
 * Request: short code, int session, then the code's fields (stage). Reply: short code, byte
 * result (0 = ok), String message, then the code's data when ok (apply). Pushed news (chat,
 * invitations, other players) comes with the heartbeat (10) reply: byte count, then per item
 * byte kind, short length, that many bytes (news).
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
		IOException fault;
		synchronized (this)
		{
			frame++;
			fault = failure;
			failure = null;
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
				out.writeString(gm.accountName3);
				out.writeString(gm.password2);
				out.writeString(gm.footerText);
				break;
			case 2:
				out.writeString(gm.accountName3);
				out.writeString(gm.password2);
				break;
			case 4:
				// The create screen keeps job and gender on the new role, the hair choice in pendingBytes[2].
				out.writeByte(gm.selectedSlot);
				out.writeString(gm.players[gm.selectedSlot].name);
				out.writeByte(gm.players[gm.selectedSlot].job);
				out.writeByte(gm.players[gm.selectedSlot].gender);
				out.writeByte(gm.pendingBytes == null ? 0 : gm.pendingBytes[2]);
				break;
			case 5:
				out.writeByte(gm.selectedSlot);
				out.writeString(gm.localeTag);
				break;
			case 6:
				out.writeByte(gm.selectedSlot);
				break;
			case 10:
				out.writeInt(gm.player == null ? -1 : gm.player.getX());
				out.writeInt(gm.player == null ? -1 : gm.player.getY());
				break;
			case 12:
				out.writeString(gm.roleNameInput);
				out.writeString(gm.hintText);
				out.writeString(gm.passwordInput);
				break;
			case 13:
				out.writeString(gm.accountName);
				out.writeString(gm.errorText);
				break;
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
						news(gm, kind, new DataReader(data));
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
					gm.accountName2 = in.readString();
					gm.password = in.readString();
				}
				gm.autoFight = true;
				loading.finish((byte) 7);
				return;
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

	/** Login reply: groups (serverNames) with their servers' names (chatTabs), urls, load 0-100 and info. */
	private static void readServers(GameMain gm, DataReader in)
	{
		GameMain.clearGameState();
		int groups = in.readUnsignedByte();
		gm.serverNames = new String[groups];
		gm.chatTabs = new String[groups][];
		gm.serverUrls = new String[groups][];
		gm.serverLoad = new byte[groups][];
		gm.infoRows = new String[groups][];
		for (int g = 0; g < groups; g++)
		{
			gm.serverNames[g] = in.readString();
			int n = in.readUnsignedByte();
			gm.chatTabs[g] = new String[n];
			gm.serverUrls[g] = new String[n];
			gm.serverLoad[g] = new byte[n];
			gm.infoRows[g] = new String[n];
			for (int s = 0; s < n; s++)
			{
				gm.chatTabs[g][s] = in.readString();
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
		byte[] area = new byte[in.readShort() & 0xffff];
		for (int i = 0; i < area.length; i++)
		{
			area[i] = in.readByte();
		}
		LoadingTask.getInstance().loadWorld(area);
	}

	/** One item of pushed news from the heartbeat reply. No kind is defined yet; unknown kinds are skipped. */
	private static void news(GameMain gm, int kind, DataReader in)
	{
		switch (kind)
		{
			default:
				break;
		}
	}
}
