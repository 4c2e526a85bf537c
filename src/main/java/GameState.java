import javax.microedition.lcdui.Graphics;

/**
 * The player (GameMain.player) and the roles of the role list (GameMain.players): the values
 * GameMain.loadPlayer reads, the avatar parts, the bag, equipment, warehouse and skill lists, the
 * shortcut bar, and the position on the map.
 *
 * The map is seen from the side. x is the horizontal centre and y the foot pixel, both in map
 * pixels. The player walks with LEFT/RIGHT (or 4/6) while the key is held, jumps with UP (or 2),
 * falls until it stands on a solid cell or on a moving platform, and is stopped by MapRenderer's
 * collision: solid cells, side-block flags and the map edges.
 */
public final class GameState {
    /** Avatar part codes (setAvatarPart), as GameMain.loadPlayer uses them. */
    private static final short PART_HAIR = 17;
    private static final int PART_COUNT = 18;
    /** Body half-width and height in pixels, as MapRenderer's side probes assume (x +- 7). */
    private static final int HALF_WIDTH = 7;
    private static final int HEIGHT = 22;
    private static final int WALK_SPEED = 3;
    private static final int JUMP_SPEED = 8;
    private static final int MAX_FALL = 8;
    /** actionState values. */
    private static final int STANDING = 0;
    private static final int WALKING = 1;
    private static final int ACTING = 2;
    private static final int SITTING = 6;

    /** 0: # opens the friend list; 1: # opens the short messages. */
    public static int quickMenuMode = 0;
    /** Part ids a new look starts from (resetParts). */
    private static short[] defaultParts = new short[PART_COUNT];
    private static final int[] HAIR_COLORS = {0x2b1a10, 0x5a3414, 0x1c1c1c, 0x8a6d3b};

    public String name;
    public long playerId;
    /** 1 male, 2 female. */
    public byte gender;
    /** 1 战士, 2 法师, 3 弓箭手. */
    public byte job;
    public short level;
    public String title;
    public int exp;
    public int nextLevelExp;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public short strength;
    public short agility;
    public short intellect;
    public short stamina;
    public short luck;
    public short minAttack;
    public short maxAttack;
    public short defense;
    public short minMagicAttack;
    public short maxMagicAttack;
    public short maxMagicDefense;
    public short hitRate;
    public short dodgeRate;
    public short critRate;
    public short attackSpeed;
    public short moveSpeed;
    public short hpRegen;
    public short mpRegen;
    public short reputation;
    public int popularity;
    public int money;
    public int storedMoney;
    /** 梦想币, the mall currency. */
    public int rmb;
    public short bonusPoints;
    public short skillPoints;
    public short pkValue;
    public short honor;
    public short vipLevel;

    /** Map, area code (branch/quest/dungeon digits) and position. */
    public short mapId;
    public String mapName;
    public short areaCode;
    public int x;
    public int y;
    public short markAreaCode;
    public int markX;
    public int markY;
    public short reviveAreaCode;
    public int reviveX;
    public int reviveY;
    public short respawnMapId;
    public int respawnX;
    public int respawnY;

    /** Avatar parts by code: 17 hair, 1-3 head, 8 body, 9/10 arms, 11 leg, 12 foot, 13 back, 15/14 hands. */
    public short avatarHair;
    public short avatarHeadUp;
    public short avatarHeadMid;
    public short avatarHeadDown;
    public short avatarBody;
    public short avatarLeftArm;
    public short avatarRightArm;
    public short avatarLeg;
    public short avatarFoot;
    public short avatarBack;
    public short avatarRightHand;
    public short avatarLeftHand;
    public short appearance;
    /** Look worn per equipment slot code (updateSlot); a try-on saves them and puts them back. */
    public short bodyLook;
    public short headLook;
    public short legLook;
    public short footLook;
    public short handLook;
    public short weaponLook;
    public short shieldLook;
    public short neckLook;
    public short backLook;
    public short mountLook;
    public short wingLook;
    private short[] parts = new short[PART_COUNT];
    byte[] partStyles = new byte[PART_COUNT];
    private int clothColor;
    private int hairColor;

    /** Bag (24), worn equipment (10 slots) and the costume layer over it, warehouse. */
    public Item[] bagItems = new Item[24];
    public Item[] equipment = new Item[10];
    public Item[] secondaryItems = new Item[10];
    public Item[] storageItems = new Item[16];
    /** Items in the warehouse, number of warehouses, the warehouse shown. */
    public int storageCount;
    public int warehouseCount;
    public int warehouseIndex;
    /** Skills. */
    public PopupDialog[] skills = new PopupDialog[0];
    /** Buffs shown above the bottom edge. */
    public StatusIcon[] statusIcons = new StatusIcon[6];
    /** Shortcut bar: kind 0 bag item, 1 skill, -1 empty; index into bagItems or skills. */
    public byte[] shortcutKind = {-1, -1, -1, -1, -1, -1};
    public int[] shortcutIndex = new int[6];

    /** Stall: saved goods, level (1-3), sold/total counts, the other stall's owner name. */
    public Item[] stallGoods;
    public int stallLevel = 1;
    public int usedCount;
    public int totalCount;
    public String alternateName;
    /** 1 while the NPC sell list is open. */
    public int sellMode;
    /** Pending drop (request 30). */
    public long dropItemId;
    public int transferMode;
    public int dropType;
    public int dropCount;
    public int scrollOffset;

    /** 0 standing, 1 walking, 2 using a shortcut, 6 sitting. */
    public int actionState = STANDING;
    /** Key handling: 0 walking, 1 sitting, 2 busy with an action. */
    public int inputMode;
    public int nextState;
    /** Index of the action prompt to show, -1 none. */
    public int pendingAction = -1;
    /** Portal (GameMain.portalTiles) the player stands on, -1 none. */
    public int portalIndex = -1;
    /** 1 while carried by a moving platform (MapRenderer.update moves it then). */
    public int onPlatform;
    public MapRenderer mapRenderer;
    /** 1 faces right, -1 left. */
    private int facing = 1;
    private int velocityY;
    private int actionTimer;
    private boolean paused;

    public static String careerName(int job) {
        switch (job) {
            case 1:
                return "战士";
            case 2:
                return "法师";
            case 3:
                return "弓箭手";
            default:
                return "";
        }
    }

    /** Clears the part ids new looks start from. */
    public static void resetShared() {
        defaultParts = new short[PART_COUNT];
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setMapX(int x) {
        this.x = x;
    }

    public final void setMapY(int y) {
        this.y = y;
    }

    // ---- look ----

    public final void resetParts() {
        for (short part = 0; part < PART_COUNT; part++) {
            setAvatarPart(part, defaultParts[part]);
            partStyles[part] = 0;
        }
    }

    /** Mall try-on: shows the goods' model on the avatar part it dresses. */
    public final void showPreview(int modelId, int partIndex) {
        setAvatarPart((short) partIndex, (short) modelId);
    }

    public final void setAvatarPart(short part, short id) {
        if (part < 0 || part >= PART_COUNT) {
            return;
        }
        parts[part] = id;
        switch (part) {
            case PART_HAIR:
                avatarHair = id;
                break;
            case 1:
                avatarHeadUp = id;
                break;
            case 2:
                avatarHeadMid = id;
                break;
            case 3:
                avatarHeadDown = id;
                break;
            case 8:
                avatarBody = id;
                break;
            case 9:
                avatarLeftArm = id;
                break;
            case 10:
                avatarRightArm = id;
                break;
            case 11:
                avatarLeg = id;
                break;
            case 12:
                avatarFoot = id;
                break;
            case 13:
                avatarBack = id;
                break;
            case 14:
                avatarLeftHand = id;
                break;
            case 15:
                avatarRightHand = id;
                break;
        }
    }

    public final void setPartStyle(short part, byte style) {
        if (part >= 0 && part < PART_COUNT) {
            partStyles[part] = style;
        }
    }

    /** The look worn in an equipment slot (slot codes as the try-on uses them). */
    public final void updateSlot(short slot, short look) {
        switch (slot) {
            case 1:
            case 4:
            case 5:
            case 6:
                bodyLook = look;
                break;
            case 2:
            case 7:
                headLook = look;
                break;
            case 3:
                legLook = look;
                break;
            case 8:
                footLook = look;
                break;
            case 9:
                handLook = look;
                break;
            case 11:
                weaponLook = look;
                break;
            case 12:
                shieldLook = look;
                break;
            case 13:
                neckLook = look;
                break;
            case 14:
                backLook = look;
                break;
            case 15:
            case 16:
                mountLook = look;
                break;
            case 17:
                wingLook = look;
                break;
        }
    }

    /** Derives the colours drawAvatar uses from the parts, styles and worn looks. */
    public final void refreshLook() {
        int body = bodyLook != 0 ? bodyLook : avatarBody;
        clothColor = gender == 2 ? 0xc0506e : 0x3f5fa0;
        clothColor ^= (body * 0x1f3b) & 0x3f3f3f;
        hairColor = HAIR_COLORS[(partStyles[PART_HAIR] + avatarHair) & 3];
    }

    /** The role's figure with its feet at x, y; frame 3/4 faces right, 7/2 left (by gender). */
    public final void drawAvatar(Graphics g, int x, int y, int frame) {
        if (clothColor == 0) {
            refreshLook();
        }
        drawFigure(g, x, y, frame, clothColor);
        g.setColor(hairColor);
        g.fillArc(x - 5, y - HEIGHT - 1, 10, 6, 0, 180);
    }

    /** The player in the world, relative to the camera. */
    public final void draw(Graphics g) {
        MapRenderer view = MapRenderer.getInstance();
        int sx = x - view.posX;
        int sy = y - view.posY;
        int frame = facing < 0 ? 7 : 3;
        if (actionState == SITTING) {
            sy += 6;
        }
        drawAvatar(g, sx, sy, frame);
        // 自己名称 (settings 59): flag 2 set is 关闭
        if (name != null && !GameMain.instance.isFlagSet(2)) {
            g.setColor(0xffffff);
            g.drawString(name, sx, sy - HEIGHT - 2, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    static int clothColor(int frame) {
        return frame == 2 || frame == 7 ? 0xc0506e : 0x3f5fa0;
    }

    /** A plain figure (no avatar art exists): legs, body and head, feet at x, y. */
    static void drawFigure(Graphics g, int x, int y, int frame, int cloth) {
        int face = frame == 2 || frame == 7 ? -1 : 1;
        g.setColor(0x3a2a1a);
        g.fillRect(x - 4, y - 6, 3, 6);
        g.fillRect(x + 1, y - 6, 3, 6);
        g.setColor(cloth);
        g.fillRect(x - 5, y - 15, 10, 10);
        g.setColor(0xf2d0a8);
        g.fillArc(x - 4, y - HEIGHT, 8, 8, 0, 360);
        g.setColor(0);
        g.fillRect(x + face * 2, y - HEIGHT + 3, 1, 2);
        if (frame == 3 || frame == 7) {
            g.setColor(0xffffff);
            g.drawRect(x - 6, y - HEIGHT - 1, 12, HEIGHT + 1);
        }
    }

    /** Drops the item icons when the player leaves the world. */
    public final void release() {
        for (int i = 0; i < bagItems.length; i++) {
            if (bagItems[i] != null) {
                bagItems[i].releaseIcon();
            }
        }
        for (int i = 0; i < equipment.length; i++) {
            if (equipment[i] != null) {
                equipment[i].releaseIcon();
            }
        }
    }

    // ---- bag and equipment ----

    /** Occupied bag slots. */
    public final int getItemCount() {
        int n = 0;
        for (int i = 0; i < bagItems.length; i++) {
            if (bagItems[i] != null) {
                n++;
            }
        }
        return n;
    }

    /** Units of the item id in the bag (a stack counts its count). */
    public final int getItemCount(long id) {
        int n = 0;
        for (int i = 0; i < bagItems.length; i++) {
            if (bagItems[i] != null && bagItems[i].id == id) {
                n += Item.isStackable(bagItems[i]) ? bagItems[i].count : 1;
            }
        }
        return n;
    }

    /** First empty bag slot, or -1 when the bag is full. */
    public final int getFreeSlot() {
        for (int i = 0; i < bagItems.length; i++) {
            if (bagItems[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /** An item just put into the bag: its bag index follows its slot and it is not on the stall. */
    public final void registerItem(Item item) {
        for (int i = 0; i < bagItems.length; i++) {
            if (bagItems[i] == item) {
                item.bagIndex = (byte) i;
            }
        }
        item.onStall = false;
    }

    /** Equipment column for an equipment slot code (the look groups of updateSlot). */
    static int equipColumn(short slot) {
        switch (slot) {
            case 2:
            case 7:
                return 0;
            case 13:
                return 1;
            case 14:
                return 2;
            case 1:
            case 4:
            case 5:
            case 6:
                return 3;
            case 9:
                return 4;
            case 11:
                return 5;
            case 12:
                return 6;
            case 3:
                return 7;
            case 8:
                return 8;
            default:
                return 9;
        }
    }

    /**
     * Wears the bag item at bagIndex. The item worn in that column, if any, takes the freed bag
     * slot. Fails for a stackable item or one the role may not wear (gender, job, level).
     */
    public final boolean equip(int bagIndex) {
        Item item = bagItems[bagIndex];
        if (item == null || Item.isStackable(item) || item.level > level
                || (item.gender > 0 && item.gender != gender) || (item.job > 0 && item.job != job)) {
            return false;
        }
        int column = equipColumn(item.equipSlot);
        Item worn = equipment[column];
        equipment[column] = item;
        bagItems[bagIndex] = worn;
        if (worn != null) {
            registerItem(worn);
        }
        if (secondaryItems[column] == null) {
            updateSlot(item.equipSlot, item.appearanceId);
        }
        refreshLook();
        return true;
    }

    /** Takes off the equipment in column into the first free bag slot; false when the bag is full. */
    public final boolean unequip(int column) {
        Item item = equipment[column];
        int free = getFreeSlot();
        if (item == null || free == -1) {
            return false;
        }
        bagItems[free] = item;
        equipment[column] = null;
        registerItem(item);
        if (secondaryItems[column] == null) {
            updateSlot(item.equipSlot, (short) 0);
        }
        refreshLook();
        return true;
    }

    /** Uses the bag item at index: equipment is worn, a stack loses one unit. */
    public final boolean useItem(int index) {
        Item item = bagItems[index];
        if (item == null) {
            return false;
        }
        if (!Item.isStackable(item)) {
            return equip(index);
        }
        item.count--;
        if (item.count <= 0) {
            bagItems[index] = null;
        }
        return true;
    }

    /** 装备/使用 on the bag slot selected in the inventory screen. */
    public final void useSelectedItem() {
        int index = GameMain.instance.itemMenu.getSelectedSlot();
        if (index < 0 || index >= bagItems.length || !useItem(index)) {
            GameMain.instance.setStatusText(true, "无法使用该物品");
        }
    }

    /** Records a pending drop of count units of an item type (the count is sent with request 30). */
    public final void setPendingDrop(int type, int count) {
        dropType = type;
        dropCount = count;
    }

    /** Records the item id and mode of a drop from the bag menu (request 30). */
    public final void setPendingDropItem(long id, int mode) {
        dropItemId = id;
        transferMode = mode;
    }

    // ---- shortcut bar ----

    /** Binds shortcut slot 0..5 to a bag index (kind 0) or a skill index (kind 1). */
    public final void assignShortcut(int slot, int index, int kind) {
        if (slot < 0 || slot >= shortcutKind.length) {
            return;
        }
        shortcutKind[slot] = (byte) kind;
        shortcutIndex[slot] = index;
    }

    /** Uses shortcut slot 0..5: a bag item as in the bag, a skill starts the action pose. */
    public final void useShortcut(int slot) {
        if (slot < 0 || slot >= shortcutKind.length || shortcutKind[slot] < 0) {
            return;
        }
        int index = shortcutIndex[slot];
        if (shortcutKind[slot] == 0) {
            if (index < 0 || index >= bagItems.length || !useItem(index)) {
                return;
            }
            // the bag as it is now reaches the server, as the bag's own 使用 does when it is left
            SoundPlayer.getInstance().play(25);
        } else if (index < 0 || index >= skills.length || skills[index] == null) {
            return;
        }
        actionState = ACTING;
        inputMode = 2;
        actionTimer = 4;
    }

    // ---- walking ----

    /** The world key handling for inputMode 0: turn, jump, sit down. Walking follows held keys in refresh. */
    public final void processWalkingInput() {
        if (paused) {
            return;
        }
        // FIRE (or 5) next to an NPC talks to it (state 41 shows GameScreen.currentNpc()).
        boolean fire = GameMain.isKeyDown(14) || GameMain.isKeyDown(5);
        GameScreen screen = GameScreen.getInstance();
        if (fire && screen.nearNpcIndex >= 0) {
            screen.selectedNpcIndex = screen.nearNpcIndex;
            GameMain.instance.setState((byte) 41, false);
            return;
        }
        // FIRE (or 5) at another player's stall (GameMain.findTokenAt, 里尔城 maps) asks to look at
        // it (request 65, no password yet); on a portal it goes through (request 7, applyNextMap).
        GameMain game = GameMain.instance;
        int stall = fire ? game.findTokenAt(x, y) : -1;
        if (stall >= 0) {
            game.selectedId = ((Effect) game.effects.elementAt(stall)).tokenId;
            GameMain.inputText = "";
            SoundPlayer.getInstance().play(65);
            return;
        }
        if (fire && portalIndex >= 0) {
            game.applyNextMap(portalIndex);
            game.setState((byte) 15, true);
            SoundPlayer.getInstance().play(7);
            return;
        }
        if (isLeft()) {
            facing = -1;
        } else if (isRight()) {
            facing = 1;
        }
        if ((GameMain.isKeyDown(11) || GameMain.isKeyDown(2)) && onGround()) {
            velocityY = -JUMP_SPEED;
        } else if ((GameMain.isKeyDown(13) || GameMain.isKeyDown(8)) && onGround()) {
            resetState((byte) SITTING);
        }
    }

    /** inputMode 1, sitting: an arrow key stands up. */
    public final void processSittingInput() {
        if (paused) {
            return;
        }
        if (isLeft() || isRight() || GameMain.isKeyDown(11) || GameMain.isKeyDown(2)) {
            actionState = STANDING;
            inputMode = 0;
        }
    }

    /** inputMode 2, busy with an action: keys only turn the player. */
    public final void processActingInput() {
        if (isLeft()) {
            facing = -1;
        } else if (isRight()) {
            facing = 1;
        }
    }

    private static boolean isLeft() {
        return GameMain.isKeyDown(10) || GameMain.isKeyDown(4);
    }

    private static boolean isRight() {
        return GameMain.isKeyDown(12) || GameMain.isKeyDown(6);
    }

    /** One frame of the world: action timer, walking while a key is held, jump and fall, camera, portal. */
    public final void refresh() {
        if (paused) {
            return;
        }
        if (actionTimer > 0 && --actionTimer == 0 && actionState == ACTING) {
            actionState = STANDING;
            inputMode = 0;
        }
        // Arrow keys walk only in the world itself, not in the screens over it (bag, shop, ...)
        // nor in its menu (menuState 1).
        if (inputMode == 0 && actionState != SITTING && GameMain.screenState == 30 && GameMain.instance.getMenuState() == 0) {
            int dir = isLeft() ? -1 : (isRight() ? 1 : 0);
            if (dir != 0) {
                facing = dir;
                walk(dir * WALK_SPEED);
                actionState = WALKING;
            } else if (actionState == WALKING) {
                actionState = STANDING;
            }
        }
        fall();
        centreCamera();
        portalIndex = findPortal();
    }

    /**
     * Moves dx pixels sideways, one pixel at a time, and stops before a solid cell at body
     * height, a side-block flag or the map edge. Returns whether the player moved.
     */
    public final boolean walk(int dx) {
        int step = dx > 0 ? 1 : -1;
        int side = dx > 0 ? 1 : 0;
        boolean moved = false;
        for (int i = dx > 0 ? dx : -dx; i > 0; i--) {
            int next = x + step;
            int edge = next + step * HALF_WIDTH;
            if (!MapRenderer.isInsideMap(next) || MapRenderer.getInstance().isSideBlocked(side, x, y)
                    || MapRenderer.isSolidAt(edge, y) || MapRenderer.isSolidAt(edge, y - HEIGHT / 2)) {
                break;
            }
            x = next;
            moved = true;
        }
        return moved;
    }

    /** Standing on a solid cell, or on a moving platform (then onPlatform is 1). */
    public final boolean onGround() {
        if (MapRenderer.isSolidAt(x, y + 1)) {
            onPlatform = 0;
            return true;
        }
        if (MapRenderer.findSpriteAt(x, y + 1)) {
            onPlatform = 1;
            return true;
        }
        onPlatform = 0;
        return false;
    }

    /** Jump and gravity: moves velocityY pixels, stopping at the ground and at a ceiling. */
    private void fall() {
        if (velocityY >= 0 && onGround()) {
            velocityY = 0;
            return;
        }
        int step = velocityY < 0 ? -1 : 1;
        for (int i = velocityY < 0 ? -velocityY : velocityY; i > 0; i--) {
            if (step < 0 ? MapRenderer.isSolidAt(x, y - HEIGHT - 1) : onGround()) {
                velocityY = 0;
                break;
            }
            y += step;
        }
        if (velocityY < MAX_FALL) {
            velocityY++;
        }
    }

    /** Carried sideways by a moving platform; walls still stop the player. */
    public final void moveX(int dx) {
        walk(dx);
    }

    /** Carried up or down by a moving platform; a ceiling stops the player. */
    public final void moveY(int dy) {
        if (dy < 0 && MapRenderer.isSolidAt(x, y - HEIGHT + dy)) {
            return;
        }
        y += dy;
    }

    private int findPortal() {
        GameMain game = GameMain.instance;
        if (game == null || game.portalTiles == null) {
            return -1;
        }
        int col = x / 12;
        int row = y / 12;
        for (int i = 0; i < game.portalTiles.length; i++) {
            for (int k = 0; k < game.portalTiles[i].length; k++) {
                if (game.portalTiles[i][k][0] == col && game.portalTiles[i][k][1] == row) {
                    return i;
                }
            }
        }
        return -1;
    }

    public final void stopAction() {
        velocityY = velocityY < 0 ? 0 : velocityY;
        if (actionState == WALKING || actionState == ACTING) {
            actionState = STANDING;
        }
        actionTimer = 0;
        if (inputMode == 2) {
            inputMode = 0;
        }
    }

    /** Sets the action state; 6 sits down (stall), anything else stands and walks again. */
    public final void resetState(byte state) {
        stopAction();
        actionState = state;
        inputMode = state == SITTING ? 1 : 0;
    }

    public final void pause() {
        stopAction();
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    /** Stops all motion. */
    public final void stopMotion() {
        velocityY = 0;
        actionTimer = 0;
        if (actionState != SITTING) {
            actionState = STANDING;
        }
    }

    /** Puts the player on the ground below its position. */
    public final void dropToGround() {
        int bottom = MapRenderer.rows * 12;
        while (y < bottom && !onGround()) {
            y++;
        }
    }

    /** Centres the camera on the player. */
    public final void centreCamera() {
        MapRenderer view = MapRenderer.getInstance();
        view.scrollTo(x - (view.getViewWidth() >> 1), y - HEIGHT - (view.getViewHeight() >> 1));
    }

    /** Places the player after a map change: still, on the ground, in view. */
    public final void update() {
        stopMotion();
        dropToGround();
        centreCamera();
    }
}
