import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public final class GameMain extends Canvas implements Runnable, CommandListener, ItemStateListener {
	public Image logoImage = ResourceLoader.loadImage("/M.png");

	public static byte mode = 2;

	private static int timeoutMs = 300;

	public static int[] itemIds = new int[20];
	public static String[] itemNames = new String[20];
	private static int maxLines = 100;

	private static long lastTime = 0L;

	public static byte gameState = 0;

	public static byte subState = 1;

	private static int pendingCount = 0;

	/**
	 * 按键状态位
	 */
	public static int status = 0;

	private static int cursorPos = 0;
	public static int totalPages = 0;

	static GameData gameData = null;

	private static boolean isLoading = false;

	private static byte previousState = 0;

	public static String statusText;

	public static GameMain instance;

	private byte lane = 0;

	private byte direction = 0;

	Alert alertBox = null;

	public int directionCount = -1;

	private byte length = 3;

	public ChoiceGroup choiceGroup = null;
	/**
	 * 表示一个包含五个元素的整数数组
	 */
	public int[] locationList = { 0, 0, 0, 0, 0 };

	private Command backCommand = null;

	public Form form = null;

	private int timestamp = 0;

	private int dx1 = 0;
	/**
	 * 当前选中的角色槽位
	 */
	public byte selectedSlot = 0;

	public int expValue = 0;

	private long[] timestamps = new long[1];

	private byte slotNumber = 0;

	private int rowHeight = 20;

	public int counter = 0;

	public int menuCount = 4;

	private int firstOpenCount = 0;

	private int dx2 = 1;

	private int waitTicks = 0;

	private byte pendingAction = -1;

	private int dy1 = 0;

	private int dy2 = 0;

	public GameState[] gameInfo = null;
	/**
	 * 表示玩家的状态信息
	 */
	public GameState playerInfo = null;

	private int cellHeight = 0;

	private int cellWidth = 0;

	private int height = 0;

	public int selectedIndex2 = 0;

	String user = null;

	String errorMsg = null;

	public short spriteId = -1;

	public ItemMenu gameAttributes = new ItemMenu();

	private byte horizontalOffset = 0;

	public TextField nameField2 = null;

	private int inputCounter = 0;

	public boolean isActive = false;

	public boolean isLdDown = true;

	public boolean isAutomatic = true;

	public boolean isPlanningMove = true;

	public boolean loaded = false;

	public boolean isError = false;

	private boolean busyStatus = false;

	private boolean holdUntilTimeout = false;
	/**
	 * 存储了10个整数值，每个值分别为0、1、2、3、4、5、6、7、8、9
	 */
	private int[] colorArray = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	boolean flag = true;

	public String accountHandle;

	private byte state3;

	public byte state2;

	public byte state;

	private byte state4;

	public TaskPanel audio;

	private Image sidebarImage;

	private byte[] playerAttributes;

	public byte counter2;

	private long currentTime;

	private Dialog dialog;

	private int fieldIndex;

	public String RoleInfo;

	public String ServerInfo2;

	public String ServerInfo;

	public String infoText;

	private String[] strings;

	String Val;

	private long duration;

	private byte errorState;

	private Image WarImage;

	private Image closeImage;

	private Image borderImage;

	private Image progressBarImage;

	private TextField textField = null;

	/**
	 * 获取游戏状态
	 */
	public static byte getGameState() {
		return gameState;
	}

	public final boolean isReady(int index, byte pairIndex) {
		// Readiness means at least 2000 ms have passed since start() stamped the timer. Both
		// arguments are ignored, and all callers share the one slot in timestamps. For example,
		// after start() at 10000 this returns false until currentTime reaches 12000.
		if (timestamps[0] + 2000 > currentTime) {
			return false;
		} else {
			// A successful check clears the stamp to 0, so later calls return true at once until
			// start() is called again.
			timestamps[0] = 0L;
			return true;
		}
	}

	/**
	 * 重置一个计时器
	 * 
	 * @param timerIndex 计时器的索引 (未被使用)
	 */
	public final void start(byte timerIndex) {
		// Only slot 0 exists, so every timerIndex restarts the same 2000 ms wait that isReady
		// checks.
		timestamps[0] = currentTime;
	}

	/**
	 * 键盘按下的事件
	 */
	public final void keyPressed(int keyCode) {
		// While busy, keys never reach the bit mapping below. Without holdUntilTimeout, the first
		// key just clears the busy flag and is swallowed.
		if (busyStatus) {
			if (!holdUntilTimeout) {
				busyStatus = false;
				return;
			}
			// With holdUntilTimeout set, keys are ignored until waitTicks reaches timeoutMs (300).
			// Only then does a key trigger handleTimeout.
			if (waitTicks >= timeoutMs) {
				handleTimeout();
			}
			return;
		}

		// ------------记录键值组合
		// 清空
		if (keyCode == -8) {
			// Bits are only ORed in here, so earlier presses stay set until something resets
			// status, as case 7 does.
			status = status | 0x100000;
		}
		// 功能2
		if (keyCode == -7) {
			status = status | 0x40000;
		}
		// 功能1
		if (keyCode == -6) {
			status = status | 0x20000;
		}
		// ＃－[#]
		if (keyCode == 35) {
			status = status | 0x10000;
		}
		// ＊－[*]
		if (keyCode == 42) {
			status = status | 0x8000;
		}
		// 0－数字0
		if (keyCode == 48) {
			// Digit n sets bit 1 << n. For example, '7' (code 55) sets 0x80.
			status = status | 0x01;
		}
		// 1－数字1
		if (keyCode == 49) {
			status = status | 0x02;
		}
		// 2－数字2
		if (keyCode == 50) {
			status = status | 0x04;
		}
		// 3－数字3
		if (keyCode == 51) {
			status = status | 0x08;
		}
		// 4－数字4
		if (keyCode == 52) {
			status = status | 0x10;
		}
		// 5－数字5
		if (keyCode == 53) {
			status = status | 0x20;
		}
		// 6－数字6
		if (keyCode == 54) {
			status = status | 0x40;
		}
		// 7－数字7
		if (keyCode == 55) {
			status = status | 0x80;
		}
		// 8－数字8
		if (keyCode == 56) {
			status = status | 0x100;
		}
		// 9－数字9
		if (keyCode == 57) {
			status = status | 0x200;
		}

		// 数字键2、4、5、6、8不再按方向键处理
		if (keyCode != 50 && keyCode != 52 && keyCode != 54 && keyCode != 56 && keyCode != 53) {
			// 上
			if (getGameAction(keyCode) == UP) {
				status = status | 0x800;
			}
			// 左
			if (getGameAction(keyCode) == LEFT) {
				status = status | 0x400;
			}
			// 右
			if (getGameAction(keyCode) == RIGHT) {
				status = status | 0x1000;
			}
			// 下
			if (getGameAction(keyCode) == DOWN) {
				status = status | 0x2000;
			}
			// 确定
			if (getGameAction(keyCode) == FIRE) {
				status = status | 0x4000;
			}
		}

		// 将按键状态位映射为动作编号
		int action = isKeyDown(17) ? 6
				: isKeyDown(18) ? 7
				: isKeyDown(11) ? 1
				: isKeyDown(13) ? 2
				: isKeyDown(10) ? 3
				: isKeyDown(12) ? 4
				: isKeyDown(14) ? 5
				: isKeyDown(2) ? 8
				: isKeyDown(8) ? 9
				: isKeyDown(4) ? 10
				: isKeyDown(6) ? 11
				: isKeyDown(5) ? 12 : 0;

		// A visible confirm box takes every key, and no state handler runs while it is shown.
		if (gameAttributes.confirmVisible) {
			if (isKeyDown(17)) {
				processMessage(6);
				return;
			} else if (isKeyDown(7)) {
				processMessage(7);
			}
			return;
		}

		//对话框
		if (this.isError) {
			// In the error dialog, bits 10 and 12 only move the selection in menuCount between 0
			// and 1. Bits 17 and 14 confirm, and bit 18 cancels.
			if (isKeyDown(17) || isKeyDown(14)) {
				handleSelectAction(6);
			} else if (isKeyDown(10)) {
				this.menuCount = 0;
			} else if (isKeyDown(12)) {
				this.menuCount = 1;
			} else if (isKeyDown(18)) {
				handleSelectAction(7);
			}
			return;
		}

		// Any open popup consumes the key before the gameState dispatch, so state handlers never
		// see keys while one is up.
		if (GameMain.instance.gameAttributes.messageBoxShown || GameMain.instance.gameAttributes.isKeyPressHandled || GameMain.instance.gameAttributes.tipShown || GameMain.instance.gameAttributes.noticeShown || GameMain.instance.gameAttributes.promptShown || GameMain.instance.gameAttributes.waitingShown) {
			GameMain.instance.gameAttributes.handlePopupKey();
			return;
		}

		// gameState also takes negative values. States with no case fall through to the default
		// and ignore the key, but the status snapshot and the dialog step below still run.
		switch (gameState) {
		case 118:
		case 119: {
			this.gameAttributes.handleKeyForStates118And119(action);
			break;
		}
		case 54: 
		{
			this.gameAttributes.handleKeyForState54(action);
			break;
		}
		case 37: 
		{
			ItemMenu.handleKeyForState37(action);
			break;
		}
		case 38: 
		{
			ItemMenu.handleKeyForState38(action);
			break;
		}
		case 44: 
		case 55:
		{
			instance.audio.handleKey(action);
			break;
		}
		case 41: 
		{
			this.gameAttributes.handleKeyForState41(action);
			break;
		}
		case 43: 
		{
			this.gameAttributes.handleKeyForState43(action);
			break;
		}
		case 42: 
		{
			this.gameAttributes.handleKeyForState42(action);
			break;
		}
		case 46: 
		{
			this.gameAttributes.handleKeyForState46(action);
			break;
		}
		case 48: 
		{
			this.gameAttributes.handleKeyForState48(action);
			break;
		}
		case 45: 
		{
			this.gameAttributes.handleKeyForState45(action);
			break;
		}
		case 47: 
		{
			this.gameAttributes.handleKeyForState47(action);
			break;
		}
		case 50: 
		{
			this.gameAttributes.handleKeyForState50(action);
			break;
		}
		case 53: 
		{
			this.gameAttributes.handleKeyForState53(action);
			break;
		}
		case 52: 
		{
			this.gameAttributes.handleKeyForState52(action);
			break;
		}
		case 83: 
		{
			this.gameAttributes.handleKeyForState83();
			break;
		}
		case 81: 
		{
			this.gameAttributes.handleKeyForState81();
			break;
		}
		case 82: 
		{
			this.gameAttributes.handleKeyForState82();
			break;
		}
		case 80: 
		{
			this.gameAttributes.handleKeyForState80();
			break;
		}
		case 60: 
		{
			this.gameAttributes.handleKeyForState60();
			break;
		}
		case 59: 
		{
			this.gameAttributes.handleKeyForState59();
			break;
		}
		case 104: 
		{
			this.gameAttributes.handleKeyForState104();
			break;
		}
		case 105: 
		{
			this.gameAttributes.handleKeyForState105();
			break;
		}
		case 62: 
		{
			this.gameAttributes.handleKeyForState62(action);
			break;
		}
		case 35: 
		{
			this.gameAttributes.handleKeyForState35(action);
			break;
		}
		case 36: 
		{
			this.gameAttributes.handleKeyForState36(action);
			break;
		}
		case 65: 
		{
			this.gameAttributes.handleKeyForState65(action);
			break;
		}
		case 103: {
			instance.gameAttributes.handleKeyForState103();
			break;
		}
		case 85: {
			this.gameAttributes.handleKeyForState85();
			break;
		}
		case 117: {
			this.gameAttributes.handleKeyForStates116And117(action);
			break;
		}
		case 116: {
			this.gameAttributes.handleKeyForStates116And117(action);
			break;
		}
		case 125:
		{
			this.gameAttributes.handleKeyForListStates(action);
			break;
			
		}
		
		case 124:
		{
			this.gameAttributes.handleKeyForListStates(action);
			break;
			
		}
		
		case 122:
		{
			this.gameAttributes.handleKeyForListStates(action);
			break;
			
		}	
		case 120:
		{
			this.gameAttributes.handleKeyForListStates(action);
			break;
			
		}	
		case 115:
		{
			this.gameAttributes.handleKeyForListStates(action);
			break;
			
		}
		case 30:
		{
			handleKey(action);
			break;
		}
		case -1:
		{
			this.gameAttributes.handleKeyForStateMinus1(action);
			break;
			
		}
		case -10:
		{
			this.gameAttributes.handleKeyForStateMinus10(action);
			break;
			
		}
		case -6:
		{

			this.gameAttributes.handleKeyForStateMinus6(action);
			break;
			
		}
		case -2:		
		{
			this.gameAttributes.handleKeyForStateMinus2(action);
			break;
			
		}
		case -5:		
		{
			this.gameAttributes.handleKeyForStateMinus5(action);
			break;
			
		}
		case -4:
		{
			this.gameAttributes.handleKeyForStateMinus4(action);
			break;
			
		}
		case 9:	
		{
			handleServerKey(action);
			break;
		}
		case 13:
		{
			handlePasswordKey(action);
			break;
			
		}
		case 10: {
			handleMenuAction(Dialog.assets, action);
			break;
		}
		case 33:
		{
			gameAttributes.handleKeyForState33();
			break;
		}
		case 6:
		{
			if (isKeyDown(5) || isKeyDown(14) || isKeyDown(17)) {
				BaseScreen.getInstance().setScreen((byte) 6);
			} else if (isKeyDown(11)) {
				// The selection wraps in both directions. With three strings, moving back from 0
				// goes to 2 and moving forward from 2 goes to 0. The case assumes strings is set
				// and not empty.
				this.state3--;
				if (this.state3 < 0) {
					this.state3 = (byte) (strings.length - 1);
				}
			} else if (isKeyDown(13)) {
				this.state3++;
				if (this.state3 > strings.length - 1) {
					this.state3 = 0;
				}
			}
			break;
		}
		case 19:
		{
			handleConfirmKey(action);
			break;
		}
		case 16:
		{
			handleSingleInput(action);
			break;
		}
		case 11:
		{
			handleAttributeEdit(action);
			break;
		}
		case 14:
		{
			handleSecondPassword(action);
			break;
		}
		case 18:
		{
			scrollList(action);
			break;
		}
		case 7:
		{
			AppAssets assets = Dialog.assets;

			if (assets != null) {
				// Action 7 always returns to state 6 before the loaded and option checks are made.
				if (action == 7) {
					setState((byte) 6, false);
				} else {
					// While loaded is set, one key press only clears it and resets spriteId, and
					// no option is handled.
					if (loaded) {
						loaded = false;
						spriteId = -1;
					} else {
						int option;

						// Only options 0..6 are acted on, and only for action 6 or 5. status is
						// then cleared so the held bits do not fire the option again.
						if ((option = assets.getSelectedIndex()) >= 0 && option <= 6 && (action == 6 || action == 5)) {
							handleOption(option);
							status = 0;
						}
					}
				}
			}
			break;
		}
		case 39: {
			this.gameAttributes.handleKeyForState39(action);
			break;
		}
		default :
		{ // 默认页面
			break;
		}
		}

		// The key-bit snapshot in cursorPos is frozen while loading, so it keeps the last value
		// taken before loading began.
		if (isLoading == false) {
			cursorPos = status;
		}

		// The dialog gets the key after the state handler, and its input is read from
		// Dialog.assets after the refresh.
		if (dialog != null) {
			dialog.handleInput();
			Dialog.refresh();
			dispatchKeys(Dialog.assets);
		}
	}

	/**
	 * 往GameMain中放入数据
	 * 
	 * @param reader 读取数据
	 */
	public final void loadPlayer(DataReader reader) {
		// Every field is read in a fixed order. Any change must match the sender byte for byte, or
		// every later field shifts.
		String text;
		playerInfo.name = reader.readString();
		text = reader.readString();
		// Gender and profession arrive as text, and Byte.parseByte throws NumberFormatException
		// for anything outside -128..127 or not numeric.
		playerInfo.gender = Byte.parseByte(text);
		text = reader.readString();
		playerInfo.profession = Byte.parseByte(text);
		playerInfo.areaCode = reader.readShort();
		playerInfo.setMapX(reader.readInt());
		playerInfo.setMapY(reader.readInt());
		gameAttributes.profileFields[0] = reader.readString();
		// The value is an unsigned byte (0..255). Exactly 30 is shown with the suffix 以上, while
		// other values are shown as they are.
		int number = reader.readUnsignedByte();
		text = String.valueOf(number);
		if (text.equals("30")) {
			gameAttributes.profileFields[1] = text + "以上";
		} else {
			gameAttributes.profileFields[1] = text;
		}
		gameAttributes.profileFields[2] = reader.readString();
		gameAttributes.profileFields[3] = reader.readString();
		gameAttributes.profileNote = reader.readString();
		playerInfo.extraState = reader.readShort();
		playerInfo.markX = reader.readInt();
		playerInfo.markY = reader.readInt();
		playerInfo.reviveAreaCode = reader.readShort();
		playerInfo.familyX = reader.readInt();
		playerInfo.familyY = reader.readInt();
		playerInfo.title = reader.readString();
		// An empty title is replaced by the default 初学者, so later code sees a non-empty title
		// unless the reader returns null.
		if (playerInfo.title.equals("")) {
			playerInfo.title = "初学者";
		}
		playerInfo.reputation = reader.readShort();
		number = reader.readUnsignedByte();
		// Level is one unsigned byte, so it stays within 0..255.
		playerInfo.level = (short) number;
		playerInfo.exp = reader.readInt();
		playerInfo.nextLevelExp = reader.readInt();
		playerInfo.hp = reader.readInt();
		playerInfo.maxHp = reader.readInt();
		playerInfo.mp = reader.readInt();
		playerInfo.maxMp = reader.readInt();
		playerInfo.minAttack = reader.readShort();
		playerInfo.maxAttack = reader.readShort();
		playerInfo.defense = reader.readShort(); // 防御
		playerInfo.minMagicAttack = reader.readShort();
		playerInfo.maxMagicAttack = reader.readShort();
		playerInfo.maxMagicDefense = reader.readShort(); // 最大魔防
		playerInfo.hitRate = reader.readShort();
		playerInfo.dodgeRate = reader.readShort();
		playerInfo.critRate = reader.readShort();
		playerInfo.attackSpeed = reader.readShort();
		playerInfo.moveSpeed = reader.readShort();
		// The stream sends regen values scaled by 10. Integer division truncates, so 25 becomes 2
		// and -25 becomes -2.
		playerInfo.hpRegen = (short) (reader.readShort() / 10);
		playerInfo.mpRegen = (short) (reader.readShort() / 10);
		playerInfo.money = reader.readInt();
		playerInfo.storedMoney = reader.readInt();
		playerInfo.rmb = reader.readInt();
		playerInfo.popularity = reader.readInt();
		playerInfo.bonusPoints = reader.readShort();
		playerInfo.skillPoints = reader.readShort();
		playerInfo.pkValue = reader.readShort();
		playerInfo.honor = reader.readShort();
		playerInfo.vipLevel = reader.readShort();
		// Avatar parts and appearance come from the character in gameInfo[selectedSlot], not from
		// this stream. gameInfo must be filled and selectedSlot must be a valid index before this
		// runs.
		playerInfo.setAvatarPart((short) 17, gameInfo[selectedSlot].avatarHair);
		playerInfo.setAvatarPart((short) 1, gameInfo[selectedSlot].avatarHeadUp);
		playerInfo.setAvatarPart((short) 2, gameInfo[selectedSlot].avatarHeadMid);
		playerInfo.setAvatarPart((short) 3, gameInfo[selectedSlot].avatarHeadDown);
		playerInfo.setAvatarPart((short) 8, gameInfo[selectedSlot].avatarBody);
		playerInfo.setAvatarPart((short) 9, gameInfo[selectedSlot].avatarLeftArm);
		playerInfo.setAvatarPart((short) 10, gameInfo[selectedSlot].avatarRightArm);
		playerInfo.setAvatarPart((short) 11, gameInfo[selectedSlot].avatarLeg);
		playerInfo.setAvatarPart((short) 12, gameInfo[selectedSlot].avatarFoot);
		playerInfo.setAvatarPart((short) 13, gameInfo[selectedSlot].avatarBack);
		playerInfo.setAvatarPart((short) 15, gameInfo[selectedSlot].avatarRightHand);
		playerInfo.appearance = gameInfo[selectedSlot].appearance;
		releaseItems();

		// 调试信息，拼接结果未被使用
		new StringBuffer().append("玩家姓名：").append(playerInfo.name).toString();
		new StringBuffer().append("玩家性别：").append(playerInfo.gender).toString();
		new StringBuffer().append("玩家职业：").append(playerInfo.profession).toString();
		new StringBuffer().append("区域代码：").append(playerInfo.areaCode).toString();
		new StringBuffer().append("玩家坐标X：").append(playerInfo.getMapX()).toString();
		new StringBuffer().append("玩家坐标Y：").append(playerInfo.getMapY()).toString();
		new StringBuffer().append("复活区域代码：").append(playerInfo.reviveAreaCode).toString();
		new StringBuffer().append("iFamilyX 复活区域X：").append(playerInfo.familyX).toString();
		new StringBuffer().append("iFamilyY 复活区域Y：").append(playerInfo.familyY).toString();
		new StringBuffer().append("玩家称号：").append(playerInfo.title).toString();
		new StringBuffer().append("玩家声望").append(playerInfo.reputation).toString();
		new StringBuffer().append("玩家等级").append(playerInfo.level).toString();
		new StringBuffer().append("玩家当前经验").append(playerInfo.exp).toString();
		new StringBuffer().append("玩家下一等级需要的经验").append(playerInfo.nextLevelExp).toString();
		new StringBuffer().append("当前HP：").append(playerInfo.hp).toString();
		new StringBuffer().append("最大HP：").append(playerInfo.maxHp).toString();
		new StringBuffer().append("当前MP：").append(playerInfo.mp).toString();
		new StringBuffer().append("最大MP：").append(playerInfo.maxMp).toString();
		new StringBuffer().append("最小攻击：").append(playerInfo.minAttack).toString();
		new StringBuffer().append("最大攻击：").append(playerInfo.maxAttack).toString();
		new StringBuffer().append("防御：").append(playerInfo.defense).toString();
		new StringBuffer().append("最小魔攻：").append(playerInfo.minMagicAttack).toString();
		new StringBuffer().append("最大魔攻：").append(playerInfo.maxMagicAttack).toString();
		new StringBuffer().append("最大魔防：").append(playerInfo.maxMagicDefense).toString();
		new StringBuffer().append("命中率：").append(playerInfo.hitRate).toString();
		new StringBuffer().append("闪避率：").append(playerInfo.dodgeRate).toString();
		new StringBuffer().append("暴击率：").append(playerInfo.critRate).toString();
		new StringBuffer().append("攻击速度：").append(playerInfo.attackSpeed).toString();
		new StringBuffer().append("移动速度：").append(playerInfo.moveSpeed).toString();
		new StringBuffer().append("生命回复速度：").append(playerInfo.hpRegen).toString();
		new StringBuffer().append("魔法回复速度：").append(playerInfo.mpRegen).toString();
		new StringBuffer().append("玩家金钱：").append(playerInfo.money).toString();
		new StringBuffer().append("玩家存储金钱：").append(playerInfo.storedMoney).toString();
		new StringBuffer().append("玩家人民币：").append(playerInfo.rmb).toString();
		new StringBuffer().append("玩家人气值：").append(playerInfo.popularity).toString();
		new StringBuffer().append("bAvatar_Hair:").append(playerInfo.avatarHair).toString();
		new StringBuffer().append("bAvatar_HeadUp:").append(playerInfo.avatarHeadUp).toString();
		new StringBuffer().append("bAvatar_HeadMid:").append(playerInfo.avatarHeadMid).toString();
		new StringBuffer().append("bAvatar_HeadDown:").append(playerInfo.avatarHeadDown).toString();
		new StringBuffer().append("bAvatar_Body:").append(playerInfo.avatarBody).toString();
		new StringBuffer().append("bAvatar_LeftArm:").append(playerInfo.avatarLeftArm).toString();
		new StringBuffer().append("bAvatar_RightArm:").append(playerInfo.avatarRightArm).toString();
		new StringBuffer().append("bAvatar_Leg:").append(playerInfo.avatarLeg).toString();
		new StringBuffer().append("bAvatar_Foot:").append(playerInfo.avatarFoot).toString();
		new StringBuffer().append("bAvatar_Back:").append(playerInfo.avatarBack).toString();
		new StringBuffer().append("bAvatar_RightHand:").append(playerInfo.avatarRightHand).toString();
		new StringBuffer().append("bAvatar_LeftHand:").append(playerInfo.avatarLeftHand).toString();

		// The region is the thousands digit of areaCode. For example, 12345 / 1000 = 12 and 12 %
		// 10 = 2. A negative areaCode gives a negative region.
		GameScreen.currentRegionId = instance.playerInfo.areaCode / 1000 % 10;
		GameScreen.getInstance().regionId = instance.playerInfo.areaCode / 1000 % 10;
	}
}
