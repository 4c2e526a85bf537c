package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Part of the stand-in game server (NOT the original server): what a role owns -- bag,
 * equipment, skills, shortcut bar, tasks -- kept in memory per role and changed only by the
 * requests below. A new role starts with a few items, two skills and a task so the screens have
 * something to show.
 *
 * Item layout (bag, equipment, shop rows): long template id, long item uid, int type, byte
 * subType, byte category (1 = equipment), String name, String description, short icon (0..200),
 * short equipment slot code (0 = stackable), short look, short level, byte job, byte gender,
 * short count, int attack, int magic attack, int defense, int magic defense, int buy price,
 * int sell price, byte shortcut (1 = may go on the shortcut bar), byte n, n x (short attribute,
 * short value).
 */
final class Belongings {

    static final int BAG = 24;
    static final int COLUMNS = 10;

    /** One item the server keeps. */
    static final class Thing implements Cloneable {
        long template;
        long uid;
        int type;
        int subType;
        int category;
        String name;
        String text;
        short icon;
        short slot;
        short look;
        short level;
        int job;
        int gender;
        short count = 1;
        int attack;
        int magicAttack;
        int defense;
        int magicDefense;
        int buy;
        int sell;
        int shortcut;
        short[][] attrs = new short[0][];

        Thing copy(long uid, int count) {
            try {
                Thing t = (Thing) clone();
                t.uid = uid;
                t.count = (short) count;
                return t;
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** What one role owns. */
    static final class Stock {
        final Thing[] bag = new Thing[BAG];
        final Thing[] worn = new Thing[COLUMNS];
        /** Shortcut bar: kind (-1 none, 0 bag index, 1 skill index) and index per slot. */
        final byte[] quickKind = {-1, -1, -1, -1, -1, -1};
        final byte[] quickIndex = new byte[6];
        /** Task ids the role has accepted and not yet handed in. */
        final java.util.List<Integer> tasks = new java.util.ArrayList<Integer>();
        /** Task ids handed in. */
        final java.util.Set<Integer> done = new java.util.HashSet<Integer>();
        /** The warehouses, STORE slots each (one at the start, more by 扩充仓库), and the one in use. */
        final java.util.List<Thing[]> stores = new java.util.ArrayList<Thing[]>();
        int store;
        /** Profile (request 61): name, age (0 = 保密, 30 = 30 and over), constellation, region, signature. */
        String realName = "保密";
        int age;
        String constellation = "保密";
        String region = "保密";
        String signature = "";
        /** Crafting: the proficiency in each production skill (CRAFT_IDS order), up to MAX_SKILL. */
        final int[] crafts = new int[CRAFT_IDS.length];
    }

    private static final Map<GameServer.Role, Stock> STOCKS = new IdentityHashMap<GameServer.Role, Stock>();
    private static long nextUid = 1;

    /** Goods any role may start with or buy: potions, a stone, a sword, a coat. */
    static final Thing RED = stackable(101, 20, "小红药", "恢复50点生命", 11, 10, 5);
    static final Thing BLUE = stackable(102, 21, "小蓝药", "恢复30点法力", 12, 12, 6);
    static final Thing STONE = stackable(103, 30, "强化石", "强化装备的材料", 40, 50, 20);
    /** The stones the smith (Forge) takes besides 强化石. */
    static final Thing RESTORE = stackable(104, 31, "还原石", "升级失败时减少变为白色的几率", 41, 80, 30);
    static final Thing LUCKY = stackable(105, 32, "幸运石", "提高强化的成功率", 42, 80, 30);
    static final Thing PEARL = stackable(106, 33, "混沌珠", "重铸装备的材料", 43, 150, 60);
    static final Thing SWORD = equipment(201, 5, "新手剑", 60, (short) 11, 1, 0, 120, 40);
    static final Thing COAT = equipment(202, 6, "布衣", 70, (short) 1, 0, 0, 100, 30);

    private Belongings() {
    }

    private static Thing stackable(long template, int type, String name, String text, int icon, int buy, int sell) {
        Thing t = new Thing();
        t.template = template;
        t.type = type;
        t.name = name;
        t.text = text;
        t.icon = (short) icon;
        t.buy = buy;
        t.sell = sell;
        t.shortcut = type >= 30 ? 0 : 1;
        return t;
    }

    private static Thing equipment(long template, int type, String name, int icon, short slot, int job, int level, int buy, int sell) {
        Thing t = new Thing();
        t.template = template;
        t.type = type;
        t.subType = 1;
        t.category = 1;
        t.name = name;
        t.text = "";
        t.icon = (short) icon;
        t.slot = slot;
        t.look = (short) (template - 200);
        t.level = (short) level;
        t.job = job;
        t.attack = slot == 11 ? 12 : 0;
        t.defense = slot == 11 ? 0 : 8;
        t.buy = buy;
        t.sell = sell;
        if (slot == 11) {
            t.attrs = new short[][] {{3, 2}};
        }
        return t;
    }

    static Thing make(Thing kind, int count) {
        return kind.copy(nextUid++, count);
    }

    /** The role's things; a new role gets its starting kit. */
    static Stock of(GameServer.Role role) {
        Stock s = STOCKS.get(role);
        if (s == null) {
            s = new Stock();
            s.bag[0] = make(RED, 5);
            s.bag[1] = make(BLUE, 3);
            s.bag[2] = make(SWORD, 1);
            s.bag[3] = make(STONE, 2);
            s.worn[3] = make(COAT, 1);
            s.quickKind[0] = 0;
            s.quickIndex[0] = 0;
            STOCKS.put(role, s);
        }
        return s;
    }

    /** Equipment column of a slot code, as the client's GameState.equipColumn. */
    static int column(short slot) {
        switch (slot) {
            case 2: case 7: return 0;
            case 13: return 1;
            case 14: return 2;
            case 1: case 4: case 5: case 6: return 3;
            case 9: return 4;
            case 11: return 5;
            case 12: return 6;
            case 3: return 7;
            case 8: return 8;
            default: return 9;
        }
    }

    static void write(DataOutputStream o, Thing t) throws IOException {
        o.writeLong(t.template);
        o.writeLong(t.uid);
        o.writeInt(t.type);
        o.writeByte(t.subType);
        o.writeByte(t.category);
        o.writeUTF(t.name);
        o.writeUTF(t.text);
        o.writeShort(t.icon);
        o.writeShort(t.slot);
        o.writeShort(t.look);
        o.writeShort(t.level);
        o.writeByte(t.job);
        o.writeByte(t.gender);
        o.writeShort(t.count);
        o.writeInt(t.attack);
        o.writeInt(t.magicAttack);
        o.writeInt(t.defense);
        o.writeInt(t.magicDefense);
        o.writeInt(t.buy);
        o.writeInt(t.sell);
        o.writeByte(t.shortcut);
        o.writeByte(t.attrs.length);
        for (int i = 0; i < t.attrs.length; i++) {
            o.writeShort(t.attrs[i][0]);
            o.writeShort(t.attrs[i][1]);
        }
    }

    /** Bag and equipment: byte n, n x (byte slot, item); byte n, n x (byte column, item). */
    static void writeBag(DataOutputStream o, Stock s) throws IOException {
        writeSlots(o, s.bag);
        writeSlots(o, s.worn);
    }

    private static void writeSlots(DataOutputStream o, Thing[] slots) throws IOException {
        int n = 0;
        for (int i = 0; i < slots.length; i++) {
            n += slots[i] != null ? 1 : 0;
        }
        o.writeByte(n);
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                o.writeByte(i);
                write(o, slots[i]);
            }
        }
    }

    /** The skills of a job: byte n, n x (int id, String name, String text, byte level, short mp cost, short level needed, short practice, short practice needed, short icon). */
    static void writeSkills(DataOutputStream o, GameServer.Role r) throws IOException {
        String[][] names = {{"重击", "旋风斩"}, {"火球术", "冰箭"}, {"连射", "穿云箭"}};
        String[] skills = names[Math.max(0, Math.min(2, r.job - 1))];
        o.writeByte(skills.length);
        for (int i = 0; i < skills.length; i++) {
            o.writeInt(r.job * 10 + i + 1);
            o.writeUTF(skills[i]);
            o.writeUTF(i == 0 ? "对单个目标造成伤害" : "对周围目标造成伤害");
            o.writeByte(1);
            o.writeShort(5 + i * 5);
            o.writeShort(2 + i * 3);
            o.writeShort(i == 0 ? 3 : 0);
            o.writeShort(10);
            o.writeShort(80 + r.job * 2 + i);
        }
    }

    /** Shortcut bar: 6 x (byte kind, byte index). */
    static void writeQuick(DataOutputStream o, Stock s) throws IOException {
        for (int i = 0; i < 6; i++) {
            o.writeByte(s.quickKind[i]);
            o.writeByte(s.quickIndex[i]);
        }
    }

    /** The profile part of the player record (enter world, 6): String name, byte age, String constellation, String region, String signature. */
    static void writeProfile(DataOutputStream o, GameServer.Role r) throws IOException {
        Stock s = of(r);
        o.writeUTF(s.realName);
        o.writeByte(s.age);
        o.writeUTF(s.constellation);
        o.writeUTF(s.region);
        o.writeUTF(s.signature);
    }

    /** What the enter-world reply (6) carries after the teleport data: bag, equipment, skills, shortcut bar, production skills. */
    static void writeAll(DataOutputStream o, GameServer.Role r) throws IOException {
        Stock s = of(r);
        writeBag(o, s);
        writeSkills(o, r);
        writeQuick(o, s);
        writeCrafts(o);
    }

    private static Thing find(Stock s, long uid) {
        for (int i = 0; i < BAG; i++) {
            if (s.bag[i] != null && s.bag[i].uid == uid) {
                return s.bag[i];
            }
        }
        for (int i = 0; i < COLUMNS; i++) {
            if (s.worn[i] != null && s.worn[i].uid == uid) {
                return s.worn[i];
            }
        }
        return null;
    }

    /** The requests of the bag, equipment, skills and shortcut bar; false when the code is not one of them. */
    static boolean answer(GameServer.Call c) throws IOException {
        GameServer.Role r = c.session.role;
        switch (c.code) {
            case 25: case 26: case 30: case 34: case 47: case 49: case 50:
            case 43: case 44: case 45: case 46: case 52:
            case 150: case 151: case 152: case 153: case 154: case 155:
            case 61:
            case 133: case 134:
                break;
            default:
                return false;
        }
        if (r == null) {
            c.fail(9, "请重新登陆游戏");
            return true;
        }
        Stock s = of(r);
        DataInputStream in = c.in;
        switch (c.code) {
            case 25:
                arrange(s, in);
                return true;
            case 26:
                writeBag(c.out, s);
                return true;
            case 30:
                drop(c, s);
                return true;
            case 34:
                for (int i = 0; i < 6; i++) {
                    s.quickKind[i] = in.readByte();
                    s.quickIndex[i] = in.readByte();
                }
                return true;
            case 47:
                in.readInt();
                c.out.writeByte(GOODS.length);
                for (int i = 0; i < GOODS.length; i++) {
                    write(c.out, GOODS[i]);
                }
                return true;
            case 49:
                buy(c, r, s);
                return true;
            case 50:
                sell(c, r, s);
                return true;
            case 45:
                writeTaskList(c.out, s);
                return true;
            case 43:
                taskDetail(c, s, in.readInt());
                return true;
            case 44:
                accept(c, r, s, in.readInt());
                return true;
            case 46:
                s.tasks.remove(Integer.valueOf(in.readInt()));
                c.message = "任务已放弃";
                writeTaskList(c.out, s);
                return true;
            case 52:
                handIn(c, r, s, in.readInt());
                return true;
            case 153:
                int which = in.readByte();
                if (which < 0 || which >= stores(s).size()) {
                    c.fail(1, "没有这个仓库");
                    return true;
                }
                s.store = which;
                writeStore(c.out, s);
                return true;
            case 154:
                writeStore(c.out, s);
                return true;
            case 61:
                s.realName = in.readUTF();
                s.age = in.readUnsignedByte();
                s.constellation = in.readUTF();
                s.region = in.readUTF();
                s.signature = in.readUTF();
                c.message = "个人资料已保存";
                return true;
            case 133:
                recipes(c, r, s, in.readInt());
                return true;
            case 134:
                craft(c, r, s, in.readInt(), in.readByte());
                return true;
            case 150:
                if (stores(s).size() >= MAX_STORES) {
                    c.fail(1, "仓库已达上限");
                } else if (r.money < STORE_PRICE) {
                    c.fail(2, "金币不足！");
                } else {
                    r.money -= STORE_PRICE;
                    s.stores.add(new Thing[STORE]);
                    c.message = "仓库已扩充";
                    c.out.writeByte(s.stores.size());
                    c.out.writeInt(r.money);
                }
                return true;
            case 151:
            case 152:
                move(c, s, in.readLong());
                return true;
            case 155:
                Thing t = null;
                long uid = in.readLong();
                for (Thing o : stores(s).get(s.store)) {
                    t = o != null && o.uid == uid ? o : t;
                }
                if (t == null) {
                    c.fail(1, "没有这个物品");
                } else {
                    write(c.out, t);
                }
                return true;
            default:
                return false;
        }
    }

    // ---- crafting (制作): every role has two production skills, each with its recipes ----

    static final Thing BIG_RED = stackable(121, 22, "大红药", "恢复150点生命", 13, 40, 20);
    static final Thing BIG_BLUE = stackable(122, 23, "大蓝药", "恢复90点法力", 14, 48, 24);
    static final Thing IRON_SWORD = equipment(203, 5, "铁剑", 61, (short) 11, 1, 5, 300, 100);
    static final Thing LEATHER = equipment(204, 6, "皮甲", 71, (short) 1, 0, 3, 260, 90);

    /** The production skills: id (the client's targets), name (its row in the world menu), icon. */
    static final int[] CRAFT_IDS = {1, 2};
    static final String[] CRAFT_NAMES = {"炼药", "锻造"};
    static final short[] CRAFT_ICONS = {90, 91};
    static final int MAX_SKILL = 100;

    /** A recipe: its skill, the level it needs, the product, the materials and how many of each. */
    static final class Recipe {
        final int craft;
        final int level;
        final Thing product;
        final Thing[] materials;
        final int[] counts;

        Recipe(int craft, int level, Thing product, Thing[] materials, int[] counts) {
            this.craft = craft;
            this.level = level;
            this.product = product;
            this.materials = materials;
            this.counts = counts;
        }
    }

    static final Recipe[] RECIPES = {
        new Recipe(1, 1, BIG_RED, new Thing[] {RED}, new int[] {3}),
        new Recipe(1, 1, BIG_BLUE, new Thing[] {BLUE}, new int[] {3}),
        new Recipe(2, 1, IRON_SWORD, new Thing[] {SWORD, STONE}, new int[] {1, 2}),
        new Recipe(2, 1, LEATHER, new Thing[] {COAT, STONE}, new int[] {1, 3}),
    };

    /** Enter world (6), last: byte n, n x (int skill id, String name). */
    static void writeCrafts(DataOutputStream o) throws IOException {
        o.writeByte(CRAFT_IDS.length);
        for (int i = 0; i < CRAFT_IDS.length; i++) {
            o.writeInt(CRAFT_IDS[i]);
            o.writeUTF(CRAFT_NAMES[i]);
        }
    }

    /** The recipes of a skill, in list order. */
    private static java.util.List<Recipe> recipesOf(int craft) {
        java.util.List<Recipe> list = new java.util.ArrayList<Recipe>();
        for (Recipe rc : RECIPES) {
            if (rc.craft == craft) {
                list.add(rc);
            }
        }
        return list;
    }

    /** How many times the bag's units make the recipe. */
    private static int makes(Stock s, Recipe rc) {
        int n = Integer.MAX_VALUE;
        for (int i = 0; i < rc.materials.length; i++) {
            n = Math.min(n, units(s, rc.materials[i].template) / rc.counts[i]);
        }
        return n;
    }

    /**
     * 133 recipe list: int skill id. Ok: String skill, String "熟练度", byte proficiency, byte its
     * maximum, short icon; byte n, per recipe String product, String job, String gender, byte can
     * be made now (1/0), byte how many the bag makes, byte level needed, byte the product's level;
     * byte n x (String stat, byte min, byte max); byte n x byte effect code (4 限制等级), short
     * effect value; byte n x (short icon, String material, byte owned, byte needed).
     */
    private static void recipes(GameServer.Call c, GameServer.Role r, Stock s, int craft) throws IOException {
        int k = 0;
        while (k < CRAFT_IDS.length && CRAFT_IDS[k] != craft) {
            k++;
        }
        if (k == CRAFT_IDS.length) {
            c.fail(1, "没有这个技能");
            return;
        }
        DataOutputStream o = c.out;
        o.writeUTF(CRAFT_NAMES[k]);
        o.writeUTF("熟练度");
        o.writeByte(s.crafts[k]);
        o.writeByte(MAX_SKILL);
        o.writeShort(CRAFT_ICONS[k]);
        java.util.List<Recipe> list = recipesOf(craft);
        o.writeByte(list.size());
        String[] jobs = {"通用", "战士", "法师", "弓箭手"};
        String[] genders = {"通用", "男", "女"};
        for (Recipe rc : list) {
            Thing p = rc.product;
            int n = Math.min(127, makes(s, rc));
            o.writeUTF(p.name);
            o.writeUTF(jobs[p.job]);
            o.writeUTF(genders[p.gender]);
            o.writeByte(n > 0 && r.level >= rc.level ? 1 : 0);
            o.writeByte(n);
            o.writeByte(rc.level);
            o.writeByte(p.level);
            o.writeByte((p.attack > 0 ? 1 : 0) + (p.defense > 0 ? 1 : 0));
            if (p.attack > 0) {
                o.writeUTF("攻击力");
                o.writeByte(p.attack);
                o.writeByte(p.attack);
            }
            if (p.defense > 0) {
                o.writeUTF("防御力");
                o.writeByte(p.defense);
                o.writeByte(p.defense);
            }
            o.writeByte(p.level > 0 ? 1 : 0);
            if (p.level > 0) {
                o.writeByte(4);
            }
            o.writeShort(0);
            o.writeByte(rc.materials.length);
            for (int i = 0; i < rc.materials.length; i++) {
                o.writeShort(rc.materials[i].icon);
                o.writeUTF(rc.materials[i].name);
                o.writeByte(Math.min(127, units(s, rc.materials[i].template)));
                o.writeByte(rc.counts[i]);
            }
        }
    }

    /**
     * 134 craft: int skill id, byte row of its list. Needs the level and the materials in the bag;
     * takes the materials, puts one product in the bag, proficiency + 1. Ok: short the product's
     * icon, String what was made, then the skill's recipe list as 133 (the bag comes with 26).
     */
    private static void craft(GameServer.Call c, GameServer.Role r, Stock s, int craft, int row) throws IOException {
        java.util.List<Recipe> list = recipesOf(craft);
        if (row < 0 || row >= list.size()) {
            c.fail(1, "没有这个配方");
            return;
        }
        Recipe rc = list.get(row);
        if (r.level < rc.level) {
            c.fail(2, "等级不够，无法制作");
            return;
        }
        if (makes(s, rc) < 1) {
            c.fail(3, "材料不足，无法制作");
            return;
        }
        Thing[] before = s.bag.clone();
        short[] counts = countsOf(before);
        for (int m = 0; m < rc.materials.length; m++) {
            int left = rc.counts[m];
            for (int i = 0; i < BAG && left > 0; i++) {
                Thing t = s.bag[i];
                if (t != null && t.template == rc.materials[m].template) {
                    int n = Math.min(left, t.count);
                    t.count -= n;
                    left -= n;
                    if (t.count <= 0) {
                        s.bag[i] = null;
                    }
                }
            }
        }
        if (!put(s, rc.product, 1)) {
            restore(s, before, counts);
            c.fail(4, "包裹空间不足！");
            return;
        }
        int k = craft == CRAFT_IDS[0] ? 0 : 1;
        s.crafts[k] = Math.min(MAX_SKILL, s.crafts[k] + 1);
        c.out.writeShort(rc.product.icon);
        c.out.writeUTF(rc.product.name + " x1");
        recipes(c, r, s, craft);
    }

    // ---- warehouse ----

    static final int STORE = 16;
    static final int MAX_STORES = 6;
    static final int STORE_PRICE = 200;

    static java.util.List<Thing[]> stores(Stock s) {
        if (s.stores.isEmpty()) {
            s.stores.add(new Thing[STORE]);
        }
        return s.stores;
    }

    /** 154, 153: byte warehouse in use, byte warehouses, byte n, n x (byte slot, item). */
    private static void writeStore(DataOutputStream o, Stock s) throws IOException {
        o.writeByte(s.store);
        o.writeByte(stores(s).size());
        writeSlots(o, stores(s).get(s.store));
    }

    /**
     * 151 deposit (bag -> warehouse in use) / 152 withdraw: long item uid. The whole item moves,
     * into the first free slot. Ok: byte slot it went to, the item.
     */
    private static void move(GameServer.Call c, Stock s, long uid) throws IOException {
        Thing[] from = c.code == 151 ? s.bag : stores(s).get(s.store);
        Thing[] to = c.code == 151 ? stores(s).get(s.store) : s.bag;
        int at = -1;
        for (int i = 0; i < from.length && at < 0; i++) {
            if (from[i] != null && from[i].uid == uid) {
                at = i;
            }
        }
        if (at < 0) {
            c.fail(1, "没有这个物品");
            return;
        }
        int free = -1;
        for (int i = 0; i < to.length && free < 0; i++) {
            if (to[i] == null) {
                free = i;
            }
        }
        if (free < 0) {
            c.fail(2, c.code == 151 ? "仓库已满" : "背包已满");
            return;
        }
        to[free] = from[at];
        from[at] = null;
        c.out.writeByte(free);
        write(c.out, to[free]);
    }

    // ---- tasks: the stand-in has one, given by the 商人 ----

    static final int TASK = 11;
    static final String TASK_NAME = "收集药水";
    /** Units of 小红药 the task asks the player to carry. */
    static final int TASK_NEED = 5;
    static final int TASK_MONEY = 100;
    static final int TASK_EXP = 50;

    /** Units of a kind in the bag. */
    static int units(Stock s, long template) {
        int n = 0;
        for (int i = 0; i < BAG; i++) {
            n += s.bag[i] != null && s.bag[i].template == template ? s.bag[i].count : 0;
        }
        return n;
    }

    /** 45 (and 46): byte n, n x (int id, String name) of the accepted tasks. */
    static void writeTaskList(DataOutputStream o, Stock s) throws IOException {
        o.writeByte(s.tasks.size());
        for (int id : s.tasks) {
            o.writeInt(id);
            o.writeUTF(TASK_NAME);
        }
    }

    /**
     * The 商人's task rows, as the NPC list (news 2) and the replies to 44 and 52 carry them: byte
     * n, n x (byte type, int id, byte status, String[3]): type 3 offered, 2 to hand in, none once done.
     */
    static void writeNpcTasks(DataOutputStream o, GameServer.Role r) throws IOException {
        Stock s = of(r);
        if (s.done.contains(TASK)) {
            o.writeByte(0);
            return;
        }
        boolean taken = s.tasks.contains(TASK);
        o.writeByte(1);
        o.writeByte(taken ? 2 : 3);
        o.writeInt(TASK);
        o.writeByte(taken ? 2 : 1);
        o.writeUTF(TASK_NAME);
        o.writeUTF("");
        o.writeUTF(units(s, RED.template) >= TASK_NEED ? "药水带来了吗？辛苦你了。" : "还差一些小红药。");
    }

    /** 43 task detail in TaskPanel.parse's order. */
    private static void taskDetail(GameServer.Call c, Stock s, int id) throws IOException {
        if (id != TASK) {
            c.fail(1, "没有这个任务");
            return;
        }
        DataOutputStream o = c.out;
        o.writeUTF(TASK_NAME);
        o.writeByte(2);
        o.writeByte(1);
        o.writeUTF(RED.name);
        o.writeByte(Math.min(TASK_NEED, units(s, RED.template)));
        o.writeByte(TASK_NEED);
        o.writeByte(1);
        o.writeInt((int) BLUE.template);
        o.writeUTF(BLUE.name);
        o.writeByte(2);
        o.writeInt(BLUE.icon);
        o.writeByte(2);
        o.writeUTF("1:" + TASK_EXP);
        o.writeUTF("2:" + TASK_MONEY);
        o.writeUTF("商人需要" + TASK_NEED + "瓶小红药，带着它们回来找他。");
    }

    /** 44 accept: int id. Ok: the 商人's task rows. */
    private static void accept(GameServer.Call c, GameServer.Role r, Stock s, int id) throws IOException {
        if (id != TASK || s.tasks.contains(id) || s.done.contains(id)) {
            c.fail(1, "不能接受这个任务");
            return;
        }
        s.tasks.add(id);
        c.message = "接受任务：" + TASK_NAME;
        writeNpcTasks(c.out, r);
    }

    /** 52 hand in: int id. Needs the task taken and its condition met; rewards money, exp, 2 小蓝药. Ok: int money, int exp, the bag, the 商人's task rows. */
    private static void handIn(GameServer.Call c, GameServer.Role r, Stock s, int id) throws IOException {
        if (id != TASK || !s.tasks.contains(id)) {
            c.fail(1, "没有接受这个任务");
            return;
        }
        if (units(s, RED.template) < TASK_NEED) {
            c.fail(2, "任务条件未达成");
            return;
        }
        if (!put(s, BLUE, 2)) {
            c.fail(3, "包裹空间不足！");
            return;
        }
        s.tasks.remove(Integer.valueOf(id));
        s.done.add(id);
        r.money += TASK_MONEY;
        r.exp += TASK_EXP;
        c.message = "任务完成：金币+" + TASK_MONEY + " 经验+" + TASK_EXP;
        c.out.writeInt(r.money);
        c.out.writeInt(r.exp);
        writeBag(c.out, s);
        writeNpcTasks(c.out, r);
    }

    /** What the shop NPC sells. */
    static final Thing[] GOODS = {RED, BLUE, STONE, SWORD, COAT, RESTORE, LUCKY, PEARL};

    static final int MAX_STACK = 99;

    /**
     * Puts count units of a kind into the bag: a stackable kind first fills the stacks of it that
     * are there (up to MAX_STACK each), then takes free slots. False (and the bag unchanged) when
     * it does not fit.
     */
    static boolean put(Stock s, Thing kind, int count) {
        Thing[] bag = s.bag.clone();
        short[] counts = countsOf(bag);
        int left = count;
        if (kind.category != 1) {
            for (int i = 0; i < BAG && left > 0; i++) {
                if (bag[i] != null && bag[i].template == kind.template && counts[i] < MAX_STACK) {
                    int n = Math.min(left, MAX_STACK - counts[i]);
                    counts[i] += n;
                    left -= n;
                }
            }
        }
        for (int i = 0; i < BAG && left > 0; i++) {
            if (bag[i] == null) {
                int n = kind.category == 1 ? 1 : Math.min(left, MAX_STACK);
                bag[i] = make(kind, n);
                counts[i] = (short) n;
                left -= n;
            }
        }
        if (left > 0) {
            return false;
        }
        restore(s, bag, counts);
        return true;
    }

    /** The counts of a bag's stacks, 0 for an empty slot. */
    private static short[] countsOf(Thing[] bag) {
        short[] counts = new short[BAG];
        for (int i = 0; i < BAG; i++) {
            counts[i] = bag[i] == null ? 0 : bag[i].count;
        }
        return counts;
    }

    /** Makes the role's bag these slots with these counts: a change put through, or one taken back. */
    private static void restore(Stock s, Thing[] bag, short[] counts) {
        for (int i = 0; i < BAG; i++) {
            s.bag[i] = bag[i];
            if (bag[i] != null) {
                bag[i].count = counts[i];
            }
        }
    }

    /** The reply of a trade: int money, then the bag and equipment. */
    private static void traded(GameServer.Call c, GameServer.Role r, Stock s) throws IOException {
        c.out.writeInt(r.money);
        writeBag(c.out, s);
    }

    /**
     * 49 buy: byte n, n x (long template id, short amount). Refused when the money is below the
     * sum of amount x buy price or the bag has no room; ok: money and bag.
     */
    private static void buy(GameServer.Call c, GameServer.Role r, Stock s) throws IOException {
        int n = c.in.readByte();
        Thing[] kinds = new Thing[n];
        int[] amounts = new int[n];
        int total = 0;
        for (int i = 0; i < n; i++) {
            long template = c.in.readLong();
            amounts[i] = c.in.readShort();
            for (int k = 0; k < GOODS.length; k++) {
                if (GOODS[k].template == template) {
                    kinds[i] = GOODS[k];
                }
            }
            if (kinds[i] == null || amounts[i] <= 0 || amounts[i] > MAX_STACK) {
                c.fail(1, "购买数量有误！");
                return;
            }
            total += amounts[i] * kinds[i].buy;
        }
        if (total > r.money) {
            c.fail(2, "金币不足！");
            return;
        }
        Thing[] before = s.bag.clone();
        short[] counts = countsOf(before);
        for (int i = 0; i < n; i++) {
            if (!put(s, kinds[i], amounts[i])) {
                restore(s, before, counts);
                c.fail(3, "包裹空间不足！");
                return;
            }
        }
        r.money -= total;
        c.message = "购买成功";
        traded(c, r, s);
    }

    /** 50 sell: byte n, n x (long item uid, short amount); money += amount x sell price. Ok: money and bag. */
    private static void sell(GameServer.Call c, GameServer.Role r, Stock s) throws IOException {
        int n = c.in.readByte();
        long[] uids = new long[n];
        int[] amounts = new int[n];
        for (int i = 0; i < n; i++) {
            uids[i] = c.in.readLong();
            amounts[i] = c.in.readShort();
            Thing t = find(s, uids[i]);
            if (t == null || amounts[i] <= 0 || amounts[i] > t.count) {
                c.fail(1, "出售数量有误！");
                return;
            }
        }
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < BAG; k++) {
                Thing t = s.bag[k];
                if (t != null && t.uid == uids[i]) {
                    r.money += amounts[i] * t.sell;
                    t.count -= amounts[i];
                    if (t.count <= 0) {
                        s.bag[k] = null;
                    }
                }
            }
        }
        c.message = "出售成功";
        traded(c, r, s);
    }

    /**
     * 25 the bag and equipment as the client left them: 24 x (long uid, short count), then 10 x
     * long uid (0 = empty). Items are the server's own, found by uid; a count can only go down
     * (used items), and what the client does not list is gone.
     */
    private static void arrange(Stock s, DataInputStream in) throws IOException {
        Thing[] bag = new Thing[BAG];
        Thing[] worn = new Thing[COLUMNS];
        for (int i = 0; i < BAG; i++) {
            long uid = in.readLong();
            short count = in.readShort();
            Thing t = uid == 0 ? null : find(s, uid);
            if (t != null && count > 0) {
                t.count = (short) Math.min(t.count, count);
                bag[i] = t;
            }
        }
        for (int i = 0; i < COLUMNS; i++) {
            long uid = in.readLong();
            Thing t = uid == 0 ? null : find(s, uid);
            if (t != null && t.category == 1 && column(t.slot) == i) {
                worn[i] = t;
            }
        }
        System.arraycopy(bag, 0, s.bag, 0, BAG);
        System.arraycopy(worn, 0, s.worn, 0, COLUMNS);
    }

    /**
     * 30 drop: byte mode; mode 0 int type, short count (that many units of the first stack of the
     * type); mode 1 long uid (that bag item, whole). Ok: long uid, short count
     * left (0 = gone).
     */
    private static void drop(GameServer.Call c, Stock s) throws IOException {
        int mode = c.in.readByte();
        int slot = -1;
        int count = 0;
        if (mode == 0) {
            int type = c.in.readInt();
            count = c.in.readShort();
            for (int i = 0; i < BAG && slot < 0; i++) {
                if (s.bag[i] != null && s.bag[i].type == type && s.bag[i].category != 1) {
                    slot = i;
                }
            }
        } else {
            long uid = c.in.readLong();
            for (int i = 0; i < BAG && slot < 0; i++) {
                if (s.bag[i] != null && s.bag[i].uid == uid) {
                    slot = i;
                }
            }
        }
        if (slot < 0) {
            c.fail(1, "没有这个物品");
            return;
        }
        Thing t = s.bag[slot];
        if (mode == 0 && (count <= 0 || count > t.count)) {
            c.fail(2, "数量不够！");
            return;
        }
        int left = mode == 0 ? t.count - count : 0;
        t.count = (short) left;
        if (left <= 0) {
            s.bag[slot] = null;
        }
        c.out.writeLong(t.uid);
        c.out.writeShort(left);
        c.message = "已丢弃" + t.name;
    }
}
