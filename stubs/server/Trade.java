package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (NOT the original server): trade between players and with the
 * mall -- the mall's goods and each role's 梦想币 and mall items, the mailboxes, the player
 * stalls -- kept in memory and changed only by the requests below.
 *
 * 梦想币 come only with a new role (START_RMB); recharging is a billing service this stand-in
 * does not offer, so no request makes the balance grow.
 */
final class Trade {

    /** 梦想币 of a new role. */
    static final int START_RMB = 100;

    /** A mall good (the client's Menu). */
    static final class Good {
        long id;
        String name;
        String text;
        int type;
        int category;
        int icon;
        int model;
        int part;
        int price;
        int discount = 100;
        int altPrice;
        int altDiscount = 100;
        int amount = 1;
        int maxQuantity = 1;
        int duration;
        int baseAmount = 1;
        int ratePercent = 1;
        int percent = 100;
        int bonusRate = 1;
        int bonusPercent = 100;
        int rarity;
        /** Mall tab 0-5 (新品 促销 道具 药水 时装 其他) and group 1-4 of "my items" (道具 药水 时装 其他). */
        int shelf;
        int group;
    }

    /** A mall good the role owns: uses (or days) left, and whether it is worn. */
    static final class Owned {
        Good good;
        int left;
        boolean worn;
    }

    /** What the mall keeps of a role. */
    static final class Purse {
        int rmb = START_RMB;
        final List<Owned> owned = new ArrayList<Owned>();
    }

    private static final Map<GameServer.Role, Purse> PURSES = new IdentityHashMap<GameServer.Role, Purse>();

    /** The mall's goods. Type 1 is worn (rented by the day, screen 82), types 4 and 8 are used, 3 is a horn. */
    static final Good[] GOODS = {
        good(1, 0, 3, "天使之翼", "背后的一对白色翅膀", 1, 1, 150, 13, 2, 10, 3),
        good(2, 1, 4, "双倍经验卡", "一小时内打怪经验加倍", 4, 3, 151, 0, 0, 20, 1),
        good(3, 2, 1, "世界喇叭", "向全服玩家喊话", 3, 3, 152, 0, 0, 5, 2),
        good(4, 3, 2, "大红药", "恢复500点生命", 8, 4, 153, 0, 0, 2, 0),
        good(5, 4, 3, "武士服", "威风的武士装束", 1, 1, 154, 8, 3, 15, 0),
        good(6, 5, 4, "改名卡", "可以修改一次角色名", 4, 11, 155, 0, 0, 50, 4),
    };

    private Trade() {
    }

    /**
     * The recharge page (在线充值 opens GameConfig.serviceUrl in the phone's browser and ends the
     * game): billing is a service this stand-in does not offer, so every request is answered
     * "unpaid" and no balance grows.
     */
    static final class Billing implements HttpHandler {
        public void handle(HttpExchange exchange) throws IOException {
            byte[] page = "<html><body>充值未完成：未支付</body></html>".getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(402, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        }
    }

    private static Good good(long id, int shelf, int group, String name, String text, int type, int category,
            int icon, int part, int model, int price, int rarity) {
        Good g = new Good();
        g.id = id;
        g.shelf = shelf;
        g.group = group;
        g.name = name;
        g.text = text;
        g.type = type;
        g.category = category;
        g.icon = icon;
        g.part = part;
        g.model = model;
        g.price = price;
        g.altPrice = price;
        g.rarity = rarity;
        if (type == 1) {
            // Rented by the day: the rows of screen 82 are 7 days, 7 days at 80%, 7 days at 70%.
            g.amount = 7;
            g.maxQuantity = 1;
            g.discount = 80;
            g.altDiscount = 70;
            g.baseAmount = 7;
            g.ratePercent = 7;
            g.percent = 80;
            g.bonusRate = 7;
            g.bonusPercent = 70;
        }
        g.duration = g.amount;
        return g;
    }

    static Purse purse(GameServer.Role r) {
        Purse p = PURSES.get(r);
        if (p == null) {
            p = new Purse();
            PURSES.put(r, p);
        }
        return p;
    }

    /** The price of a purchase, as the client's check reckons it (SplashScreen.handleKey 82); row -1 = count units. */
    static long cost(Good g, int row, int count) {
        switch (row) {
            case -1: return (long) g.price * count;
            case 0: return (long) g.price * g.baseAmount;
            case 1: return (long) g.price * g.ratePercent * g.percent / 100;
            default: return (long) g.price * g.bonusRate * g.bonusPercent / 100;
        }
    }

    private static Good find(long id) {
        for (int i = 0; i < GOODS.length; i++) {
            if (GOODS[i].id == id) {
                return GOODS[i];
            }
        }
        return null;
    }

    private static Owned owned(Purse p, long id) {
        for (Owned o : p.owned) {
            if (o.good.id == id) {
                return o;
            }
        }
        return null;
    }

    /** The trade requests; false when the code is not one of them. */
    static boolean answer(GameServer.Call c, GameServer server) throws IOException {
        switch (c.code) {
            case 48: case 63: case 64: case 65: case 66:
            case 72: case 73: case 74: case 75: case 76: case 77:
            case 110: case 111: case 112: case 113: case 114: case 117: case 118:
                break;
            default:
                return false;
        }
        GameServer.Role r = c.session.role;
        if (r == null) {
            c.fail(9, "请重新登陆游戏");
            return true;
        }
        Purse p = purse(r);
        DataInputStream in = c.in;
        switch (c.code) {
            case 63:
                openStall(c, r);
                return true;
            case 64:
                closeStall(c, r);
                return true;
            case 48:
                goodDetail(c, server, in);
                return true;
            case 65:
                browse(c, server, r, in.readLong(), in.readUTF());
                return true;
            case 66:
                buyFromStall(c, server, r);
                return true;
            case 72:
                openMall(c, p);
                return true;
            case 73:
                buy(c, p, in.readLong(), in.readByte(), in.readInt());
                return true;
            case 74:
                writeOwned(c.out, p);
                return true;
            case 75: case 76: case 77:
                useOrWear(c, p, in.readLong());
                return true;
            case 110:
                send(c, server, r);
                return true;
            case 111:
                writeBox(c.out, r, in.readInt());
                return true;
            default:
                break;
        }
        long id = in.readLong();
        Mail m = null;
        for (Mail x : box(r)) {
            if (x.id == id) {
                m = x;
            }
        }
        if (m == null) {
            c.fail(1, "邮件不存在");
            return true;
        }
        switch (c.code) {
            case 112: read(c, m); return true;
            case 113: collect(c, server, r, m); return true;
            case 114: delete(c, r, m); return true;
            case 117: giveBack(c, r, m); return true;
            default: viewAttachment(c, m); return true;
        }
    }

    /** 72 open the mall: nothing. Ok: int 梦想币, then the 6 tabs' goods lists. */
    private static void openMall(GameServer.Call c, Purse p) throws IOException {
        c.out.writeInt(p.rmb);
        for (int shelf = 0; shelf < 6; shelf++) {
            List<Good> list = new ArrayList<Good>();
            for (int i = 0; i < GOODS.length; i++) {
                if (GOODS[i].shelf == shelf) {
                    list.add(GOODS[i]);
                }
            }
            c.out.writeByte(list.size());
            for (Good g : list) {
                Owned o = owned(p, g.id);
                writeGood(c.out, g, g.duration, o != null ? 1 : 0, 0);
            }
        }
    }

    /**
     * 73 buy: long good id, byte row (-1 = by count), int count. The price (cost) is taken from
     * the balance, refused when the balance is short. Ok: int 梦想币 left.
     */
    private static void buy(GameServer.Call c, Purse p, long id, int row, int count) throws IOException {
        Good g = find(id);
        if (g == null) {
            c.fail(1, "没有这件商品");
            return;
        }
        if (row < 0 && (count <= 0 || count > 99)) {
            c.fail(3, "购买数量应为1-99");
            return;
        }
        long price = cost(g, row, count);
        if (price > p.rmb) {
            c.fail(2, "梦想币不足！");
            return;
        }
        p.rmb -= (int) price;
        Owned o = owned(p, id);
        if (o == null) {
            o = new Owned();
            o.good = g;
            p.owned.add(o);
        }
        o.left += row < 0 ? count * g.amount : g.amount;
        c.out.writeInt(p.rmb);
        c.message = "购买成功，花费" + price + "梦想币";
    }

    /**
     * 75 use, 76 wear, 77 take off: long good id. Ok (76, 77): short part, short look; then the
     * role's mall items as for 74.
     */
    private static void useOrWear(GameServer.Call c, Purse p, long id) throws IOException {
        Owned o = owned(p, id);
        if (o == null) {
            c.fail(1, "没有这件物品");
            return;
        }
        Good g = o.good;
        if (c.code == 75) {
            if (g.type != 4 && g.type != 8) {
                c.fail(2, "该物品不能使用");
                return;
            }
            if (--o.left <= 0) {
                p.owned.remove(o);
            }
            c.message = "使用了" + g.name;
        } else {
            if (g.type != 1) {
                c.fail(2, "该物品不能装备");
                return;
            }
            if (c.code == 76) {
                for (Owned other : p.owned) {
                    if (other.good.type == 1 && other.good.part == g.part) {
                        other.worn = false;
                    }
                }
            }
            o.worn = c.code == 76;
            c.out.writeShort(g.part);
            c.out.writeShort(o.worn ? g.model : 0);
            c.message = (o.worn ? "穿上了" : "脱下了") + g.name;
        }
        writeOwned(c.out, p);
    }

    /** 74 my mall items: nothing. Ok: byte 5 groups (全部 道具 药水 时装 其他), each a goods list. */
    private static void writeOwned(DataOutputStream out, Purse p) throws IOException {
        out.writeByte(5);
        for (int group = 0; group < 5; group++) {
            List<Owned> list = new ArrayList<Owned>();
            for (Owned o : p.owned) {
                if (group == 0 || o.good.group == group) {
                    list.add(o);
                }
            }
            out.writeByte(list.size());
            for (Owned o : list) {
                writeGood(out, o.good, o.left, o.worn ? 1 : 0, o.worn ? 1 : 0);
            }
        }
    }

    /** One good in the client's Menu layout (SoundPlayer.readGoods). */
    private static void writeGood(DataOutputStream out, Good g, int duration, int flag, int equipped) throws IOException {
        out.writeLong(g.id);
        out.writeUTF(g.name);
        out.writeUTF(g.text);
        out.writeByte(g.type);
        out.writeByte(g.category);
        out.writeShort(g.icon);
        out.writeShort(g.model);
        out.writeByte(g.part);
        out.writeByte(0);
        out.writeByte(0);
        int[] numbers = {g.price, g.discount, g.altPrice, g.altDiscount, g.amount, g.maxQuantity, duration,
                g.baseAmount, g.ratePercent, g.percent, g.bonusRate, g.bonusPercent};
        for (int i = 0; i < numbers.length; i++) {
            out.writeInt(numbers[i]);
        }
        out.writeByte(g.rarity);
        out.writeByte(flag);
        out.writeByte(equipped);
    }

    // ---- player stall (63, 64) ----

    /** One stall: its sign, greeting, password (empty = none) and goods (bag item uid, count, price). */
    static final class Stall {
        String name;
        String intro;
        String password;
        final List<long[]> goods = new ArrayList<long[]>();
    }

    private static final Map<GameServer.Role, Stall> STALLS = new IdentityHashMap<GameServer.Role, Stall>();

    /** Maps of 里尔城 where a stall may be set up (as the client's GameMain.isStallMap). */
    static boolean stallMap(int map) {
        return map / 100 % 10 == 9 || map == 1041 || map == 1051 || map == 1131;
    }

    /**
     * 63 open a stall: String name, String intro, String password, byte n, per good long item
     * uid, short count, int price. Refused off the 里尔城 maps, without goods, or for goods the
     * bag does not hold. Ok: nothing.
     */
    private static void openStall(GameServer.Call c, GameServer.Role r) throws IOException {
        DataInputStream in = c.in;
        Stall st = new Stall();
        st.name = in.readUTF();
        st.intro = in.readUTF();
        st.password = in.readUTF();
        Belongings.Stock stock = Belongings.of(r);
        for (int n = in.readByte(); n > 0; n--) {
            long uid = in.readLong();
            int count = in.readShort();
            int price = in.readInt();
            Belongings.Thing t = null;
            for (int i = 0; i < stock.bag.length; i++) {
                if (stock.bag[i] != null && stock.bag[i].uid == uid) {
                    t = stock.bag[i];
                }
            }
            if (t == null || count <= 0 || count > t.count || price <= 0) {
                c.fail(3, "摆摊物品有误");
                return;
            }
            st.goods.add(new long[] {uid, count, price});
        }
        if (!stallMap(r.map)) {
            c.fail(1, "在里尔城里才可以摆摊！");
        } else if (st.goods.isEmpty()) {
            c.fail(2, "没有摆摊物品！");
        } else {
            STALLS.put(r, st);
            c.message = "开始摆摊";
        }
    }

    /** 64 close the stall: nothing. Ok: int money, then bag and equipment (as reply 26). */
    private static void closeStall(GameServer.Call c, GameServer.Role r) throws IOException {
        if (STALLS.remove(r) == null) {
            c.fail(1, "你没有在摆摊");
            return;
        }
        c.out.writeInt(r.money);
        Belongings.writeBag(c.out, Belongings.of(r));
        c.message = "已收摊";
    }

    /** Tax the seller pays on a sale (the client's tip: 10% of the price). */
    static final int TAX_PERCENT = 10;

    /**
     * Every heartbeat: the other players' stalls on s's map, as news 16: byte n; per stall long
     * owner id, int x, int y (the owner's feet).
     */
    static void stalls(GameServer.Session s, List<GameServer.Session> online) throws IOException {
        if (s.role == null) {
            return;
        }
        List<GameServer.Role> here = new ArrayList<GameServer.Role>();
        for (GameServer.Session o : online) {
            if (o != s && o.role.map == s.role.map && STALLS.containsKey(o.role)) {
                here.add(o.role);
            }
        }
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(data);
        o.writeByte(here.size());
        for (GameServer.Role owner : here) {
            o.writeLong(idOf(owner));
            o.writeInt(owner.x);
            o.writeInt(owner.y);
        }
        World.push(s, 16, data);
    }

    /** The online player of the id whose stall is open on r's map, or null. */
    private static GameServer.Session stallOwner(GameServer server, GameServer.Call c, long id) {
        for (GameServer.Session o : server.sessions.values()) {
            if (o.role != null && o.server == c.session.server && idOf(o.role) == id
                    && o.role.map == c.session.role.map && STALLS.containsKey(o.role)) {
                return o;
            }
        }
        return null;
    }

    /** The bag item a stall good stands for; goods gone from the bag are dropped from the stall. */
    private static Belongings.Thing goodsThing(GameServer.Role owner, long[] good) {
        Belongings.Stock stock = Belongings.of(owner);
        for (int i = 0; i < stock.bag.length; i++) {
            if (stock.bag[i] != null && stock.bag[i].uid == good[0]) {
                good[1] = Math.min(good[1], stock.bag[i].count);
                return stock.bag[i];
            }
        }
        return null;
    }

    /**
     * A stall as the buyer sees it (replies 65, 66): String owner, String stall name, String
     * intro, byte n; per good the item (Belongings item layout), short count on sale, int price.
     */
    private static void writeStall(DataOutputStream out, GameServer.Role owner) throws IOException {
        Stall st = STALLS.get(owner);
        List<long[]> shown = new ArrayList<long[]>();
        List<Belongings.Thing> things = new ArrayList<Belongings.Thing>();
        for (int i = st.goods.size() - 1; i >= 0; i--) {
            Belongings.Thing t = goodsThing(owner, st.goods.get(i));
            if (t == null) {
                st.goods.remove(i);
            }
        }
        for (long[] g : st.goods) {
            shown.add(g);
            things.add(goodsThing(owner, g));
        }
        out.writeUTF(owner.name);
        out.writeUTF(st.name);
        out.writeUTF(st.intro);
        out.writeByte(shown.size());
        for (int i = 0; i < shown.size(); i++) {
            Belongings.write(out, things.get(i));
            out.writeShort((int) shown.get(i)[1]);
            out.writeInt((int) shown.get(i)[2]);
        }
    }

    /**
     * 65 look at a stall: long owner id, String password (empty on the first try). A stall with a
     * password answers result 5 (and no message) to an empty one, so the client asks for it.
     * Ok: the stall (writeStall).
     */
    private static void browse(GameServer.Call c, GameServer server, GameServer.Role r, long id, String password)
            throws IOException {
        GameServer.Session owner = stallOwner(server, c, id);
        if (owner == null) {
            c.fail(1, "摊位已经收起");
            return;
        }
        String wanted = STALLS.get(owner.role).password;
        if (wanted.length() > 0 && !wanted.equals(password)) {
            if (password.length() == 0) {
                c.fail(5, "");
            } else {
                c.fail(4, "摆摊密码错误");
            }
            return;
        }
        writeStall(c.out, owner.role);
    }

    /**
     * 48 item details, source 1 (source 0 is Teams'): a good of a stall, long owner id, long item
     * uid. Ok: the item (Belongings item layout).
     */
    private static void goodDetail(GameServer.Call c, GameServer server, DataInputStream in) throws IOException {
        int source = in.readByte();
        GameServer.Session owner = source == 1 ? stallOwner(server, c, in.readLong()) : null;
        long uid = owner == null ? 0 : in.readLong();
        for (int i = 0; owner != null && i < STALLS.get(owner.role).goods.size(); i++) {
            long[] good = STALLS.get(owner.role).goods.get(i);
            Belongings.Thing t = good[0] == uid ? goodsThing(owner.role, good) : null;
            if (t != null) {
                Belongings.write(c.out, t);
                return;
            }
        }
        c.fail(1, "物品已经卖出");
    }

    /**
     * 66 buy from a stall: long owner id, long item uid, short count, int price (as the buyer saw
     * it). The stall's price times count comes from the buyer's money, the units go into the
     * buyer's bag, the money less the tax to the seller, who is told (news 17: String line). Ok: int money, bag
     * and equipment (as reply 26), then the stall (writeStall).
     */
    private static void buyFromStall(GameServer.Call c, GameServer server, GameServer.Role r) throws IOException {
        DataInputStream in = c.in;
        GameServer.Session owner = stallOwner(server, c, in.readLong());
        long uid = in.readLong();
        int count = in.readShort();
        int seen = in.readInt();
        if (owner == null) {
            c.fail(1, "摊位已经收起");
            return;
        }
        Stall st = STALLS.get(owner.role);
        long[] good = null;
        for (long[] g : st.goods) {
            if (g[0] == uid) {
                good = g;
            }
        }
        Belongings.Thing t = good == null ? null : goodsThing(owner.role, good);
        if (t == null) {
            c.fail(3, "物品已经卖出");
            return;
        }
        if (good[2] != seen) {
            c.fail(3, "物品价格已改变");
            return;
        }
        if (count <= 0 || count > good[1]) {
            c.fail(3, "数量不够！");
            return;
        }
        long total = good[2] * count;
        if (total > r.money) {
            c.fail(2, "您的金币不足！");
            return;
        }
        Belongings.Stock mine = Belongings.of(r);
        if (!Belongings.put(mine, t, count)) {
            c.fail(4, "您的包裹已满！");
            return;
        }
        Belongings.Stock theirs = Belongings.of(owner.role);
        t.count -= count;
        for (int i = 0; i < theirs.bag.length && t.count == 0; i++) {
            if (theirs.bag[i] == t) {
                theirs.bag[i] = null;
            }
        }
        good[1] -= count;
        if (good[1] == 0) {
            st.goods.remove(good);
        }
        long earned = total - total * TAX_PERCENT / 100;
        r.money -= (int) total;
        owner.role.money += (int) earned;
        java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream();
        new DataOutputStream(data).writeUTF("x" + r.name + "（" + new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date())
                + "）于摊位买走" + count + "个" + t.name + "，收入" + earned + "金币");
        World.push(owner, 17, data);
        c.out.writeInt(r.money);
        Belongings.writeBag(c.out, mine);
        writeStall(c.out, owner.role);
        c.message = "购买成功";
    }

    // ---- mail (110-118) ----

    /** Postage of a mail (the compose screen shows 邮费100), mails per mailbox page, days a mail is kept. */
    static final int POSTAGE = 100;
    static final int PAGE = 3;
    static final int KEEP_DAYS = 30;

    /** A mail in a mailbox. money > 0 is money sent with it, money < 0 the fee to collect its item. */
    static final class Mail {
        long id;
        GameServer.Role from;
        String title;
        String body;
        int money;
        Belongings.Thing item;
        boolean read;
        long sent = System.currentTimeMillis();
    }

    private static final Map<GameServer.Role, List<Mail>> BOXES = new IdentityHashMap<GameServer.Role, List<Mail>>();
    private static final Map<GameServer.Role, Long> IDS = new IdentityHashMap<GameServer.Role, Long>();
    private static long nextMail = 1;
    private static long nextRole = 10001;

    static List<Mail> box(GameServer.Role r) {
        List<Mail> b = BOXES.get(r);
        if (b == null) {
            b = new ArrayList<Mail>();
            BOXES.put(r, b);
        }
        return b;
    }

    /** A role's id as players see it (the To field of a mail, a reply's sender id). */
    static long idOf(GameServer.Role r) {
        Long id = IDS.get(r);
        if (id == null) {
            id = nextRole++;
            IDS.put(r, id);
        }
        return id;
    }

    /**
     * The rules of sending: a receiver that exists and is not the sender; postage plus the money
     * sent within the sender's money; a fee to collect (money < 0) only with an item; the item
     * one in the sender's bag.
     */
    static String refusal(GameServer.Role from, GameServer.Role to, int money, Belongings.Thing item) {
        if (to == null) {
            return "收件人不存在";
        }
        if (to == from) {
            return "不能给自己发送邮件";
        }
        if (from.money < POSTAGE + Math.max(0, money)) {
            return "您的金钱不够";
        }
        if (money < 0 && item == null) {
            return "付费取信必须附带物品";
        }
        return null;
    }

    /**
     * 110 send: byte to-kind (1 = id), long id, String name, String title, String text, int
     * money, long item uid (0 = none), int count. Ok: int money left, then bag and equipment as
     * in reply 26.
     */
    private static void send(GameServer.Call c, GameServer server, GameServer.Role r) throws IOException {
        DataInputStream in = c.in;
        int kind = in.readByte();
        long toId = in.readLong();
        String toName = in.readUTF().trim();
        String title = in.readUTF();
        String body = in.readUTF();
        int money = in.readInt();
        long uid = in.readLong();
        in.readInt();
        GameServer.Role to = null;
        for (GameServer.Role x : server.roles(c.session.server)) {
            if (kind == 1 ? idOf(x) == toId : x.name.equals(toName)) {
                to = x;
            }
        }
        Belongings.Stock stock = Belongings.of(r);
        int slot = -1;
        for (int i = 0; i < stock.bag.length && uid != 0; i++) {
            if (stock.bag[i] != null && stock.bag[i].uid == uid) {
                slot = i;
            }
        }
        if (uid != 0 && slot < 0) {
            c.fail(3, "附件物品不在背包里");
            return;
        }
        String refused = refusal(r, to, money, slot < 0 ? null : stock.bag[slot]);
        if (refused != null) {
            c.fail(2, refused);
            return;
        }
        Mail m = new Mail();
        m.id = nextMail++;
        m.from = r;
        m.title = title.length() == 0 ? "无标题" : title;
        m.body = body;
        m.money = money;
        if (slot >= 0) {
            m.item = stock.bag[slot];
            stock.bag[slot] = null;
        }
        r.money -= POSTAGE + Math.max(0, money);
        box(to).add(0, m);
        c.out.writeInt(r.money);
        Belongings.writeBag(c.out, stock);
        c.message = "邮件已发送";
    }

    /**
     * 111 mailbox page: int page. Ok (also 114, 117): int page, int pages, byte n, per mail long
     * id, String title, byte read, String sender, int days left; then long the player's own id.
     */
    private static void writeBox(DataOutputStream out, GameServer.Role r, int page) throws IOException {
        List<Mail> b = box(r);
        long now = System.currentTimeMillis();
        for (int i = b.size() - 1; i >= 0; i--) {
            if (now - b.get(i).sent > KEEP_DAYS * 86400000L) {
                b.remove(i);
            }
        }
        int pages = Math.max(1, (b.size() + PAGE - 1) / PAGE);
        page = Math.max(0, Math.min(page, pages - 1));
        out.writeInt(page);
        out.writeInt(pages);
        int from = page * PAGE;
        int n = Math.min(PAGE, b.size() - from);
        out.writeByte(n);
        for (int i = from; i < from + n; i++) {
            Mail m = b.get(i);
            out.writeLong(m.id);
            out.writeUTF(m.title);
            out.writeByte(m.read ? 1 : 0);
            out.writeUTF(m.from.name);
            long hours = KEEP_DAYS * 24 - (now - m.sent) / 3600000L;
            out.writeInt(hours >= 24 ? (int) (hours / 24) : (int) -Math.max(1, hours));
        }
        out.writeLong(idOf(r));
    }

    /**
     * 112 open (113, 114, 117, 118 likewise carry the mail id): long id. Ok: String sender, long
     * sender id, String title, String text, int money, short item icon (0 = none), int item
     * template, long item uid.
     */
    private static void read(GameServer.Call c, Mail m) throws IOException {
        m.read = true;
        c.out.writeUTF(m.from.name);
        c.out.writeLong(idOf(m.from));
        c.out.writeUTF(m.title);
        c.out.writeUTF(m.body);
        c.out.writeInt(m.money);
        c.out.writeShort(m.item == null ? 0 : m.item.icon);
        c.out.writeInt(m.item == null ? 0 : (int) m.item.template);
        c.out.writeLong(m.item == null ? 0 : m.item.uid);
    }

    /**
     * 113 collect the attachment: the money sent, or the item after paying its fee (to the
     * sender); the item needs a free bag slot. Ok: int money, then bag and equipment.
     */
    private static void collect(GameServer.Call c, GameServer server, GameServer.Role r, Mail m) throws IOException {
        Belongings.Stock stock = Belongings.of(r);
        if (m.money <= 0 && m.item == null) {
            c.fail(1, "没有附件");
            return;
        }
        if (r.money < -m.money) {
            c.fail(2, "金钱不够无法收取附件");
            return;
        }
        int slot = -1;
        for (int i = stock.bag.length - 1; i >= 0 && m.item != null; i--) {
            if (stock.bag[i] == null) {
                slot = i;
            }
        }
        if (m.item != null && slot < 0) {
            c.fail(3, "背包已满");
            return;
        }
        if (m.money < 0) {
            r.money += m.money;
            m.from.money -= m.money;
        } else {
            r.money += m.money;
        }
        if (m.item != null) {
            stock.bag[slot] = m.item;
        }
        m.money = 0;
        m.item = null;
        c.out.writeInt(r.money);
        Belongings.writeBag(c.out, stock);
        c.message = "附件已收取";
    }

    /** 114 delete: only a mail with nothing left to collect. Ok: the mailbox page (as 111). */
    private static void delete(GameServer.Call c, GameServer.Role r, Mail m) throws IOException {
        if (m.money > 0 || m.item != null) {
            c.fail(2, "请先收取附件");
            return;
        }
        int at = box(r).indexOf(m);
        box(r).remove(m);
        writeBox(c.out, r, at / PAGE);
        c.message = "邮件已删除";
    }

    /** 117 return to the sender, with what is still attached (a fee is dropped). Ok: the mailbox page. */
    private static void giveBack(GameServer.Call c, GameServer.Role r, Mail m) throws IOException {
        int at = box(r).indexOf(m);
        box(r).remove(m);
        Mail back = new Mail();
        back.id = nextMail++;
        back.from = r;
        back.title = "退信";
        back.body = m.title + "：" + m.body;
        back.money = Math.max(0, m.money);
        back.item = m.item;
        box(m.from).add(0, back);
        writeBox(c.out, r, at / PAGE);
        c.message = "邮件已退回";
    }

    /** 118 the attached item: long mail id. Ok: the item (Belongings item layout). */
    private static void viewAttachment(GameServer.Call c, Mail m) throws IOException {
        if (m.item == null) {
            c.fail(1, "没有附件");
            return;
        }
        Belongings.write(c.out, m.item);
    }
}
