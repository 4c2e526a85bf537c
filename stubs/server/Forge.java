package server;

import java.io.IOException;
import java.util.Random;

/**
 * Part of the stand-in game server (NOT the original server): the smith's services (World's
 * 铁匠: 升级装备, 装备兑换, 强化装备, 完全重铸, 部分重铸) on an equipment item in the bag, all by
 * request 135: long item uid, byte step, byte stones added. Steps 1 upgrade, 3 enhance, 5 full
 * and 7 partial reforge ask what the work needs; 2, 4, 6, 8 do that work; 9 exchanges the item.
 *
 * The colour grade of an item is its number of bonus attributes (white = none), its enhance level
 * is its level. Upgrade adds a bonus attribute (a failure may turn the item white; 还原石 lower that
 * chance); enhance raises the level by one (a failure lowers it; 幸运石 raise the chance); a full
 * reforge draws new bonus attributes, a partial one new values for the ones it has (one 混沌珠
 * each); the exchange turns a coloured item into one 混沌珠 per bonus attribute. The chances are
 * the ones the client's screens show (ItemMenu.paintEnhance).
 *
 * Ask reply: byte n, n x (String name, short owned, short needed, short icon); short icon of the
 * stone, int gold, byte grade (upgrade, reforge) or level (enhance), short stones owned. Work and
 * exchange reply: int money, the bag and equipment (Belongings.writeBag).
 */
final class Forge {

    private static final Random DICE = new Random();

    /** Gold an upgrade costs per step of the grade it starts from. */
    static final int UPGRADE_GOLD = 100;

    private Forge() {
    }

    static void answer(GameServer.Call c) throws IOException {
        long uid = c.in.readLong();
        int step = c.in.readByte();
        int stones = c.in.readByte();
        GameServer.Role r = c.session.role;
        if (r == null) {
            c.fail(9, "请重新登陆游戏");
            return;
        }
        Belongings.Stock s = Belongings.of(r);
        int at = -1;
        for (int i = 0; i < Belongings.BAG; i++) {
            if (s.bag[i] != null && s.bag[i].uid == uid && s.bag[i].category == 1) {
                at = i;
            }
        }
        if (at < 0 || step < 1 || step > 9) {
            c.fail(1, "没有这个装备");
            return;
        }
        Belongings.Thing t = s.bag[at];
        if (step == 9) {
            exchange(c, r, s, at);
            return;
        }
        boolean upgrade = step <= 2;
        boolean enhance = step == 3 || step == 4;
        if (!upgrade && !enhance && t.attrs.length == 0) {
            c.fail(2, "白色装备无法重铸");
            return;
        }
        int level = enhance ? t.level : t.attrs.length;
        int need = upgrade || enhance ? level + 1 : 0;
        int gold = upgrade ? UPGRADE_GOLD * (level + 1) : 0;
        Belongings.Thing stone = upgrade ? Belongings.RESTORE : enhance ? Belongings.LUCKY : Belongings.PEARL;
        int owned = Belongings.units(s, stone.template);
        if (step % 2 == 1) {
            c.out.writeByte(need > 0 ? 1 : 0);
            if (need > 0) {
                c.out.writeUTF(Belongings.STONE.name);
                c.out.writeShort(Belongings.units(s, Belongings.STONE.template));
                c.out.writeShort(need);
                c.out.writeShort(Belongings.STONE.icon);
            }
            c.out.writeShort(stone.icon);
            c.out.writeInt(gold);
            c.out.writeByte(level);
            c.out.writeShort(owned);
            return;
        }
        if (need == 0) {
            // a reforge takes one 混沌珠
            stones = 1;
        }
        if (stones < 0 || stones > owned) {
            c.fail(3, stone.name + "数量不足");
        } else if (Belongings.units(s, Belongings.STONE.template) < need) {
            c.fail(4, "材料不足！");
        } else if (r.money < gold) {
            c.fail(5, "金币不足！");
        } else {
            take(s, Belongings.STONE, need);
            take(s, stone, stones);
            r.money -= gold;
            if (upgrade) {
                upgrade(c, t, level, stones);
            } else if (enhance) {
                enhance(c, t, level, stones);
            } else {
                // a new array: copies of one kind share the template's
                short[][] attrs = new short[t.attrs.length][];
                for (int i = 0; i < attrs.length; i++) {
                    attrs[i] = new short[] {step == 6 ? attribute() : t.attrs[i][0], (short) (1 + DICE.nextInt(10))};
                }
                t.attrs = attrs;
                c.message = step == 6 ? "完全重铸成功" : "部分重铸成功";
            }
            c.out.writeInt(r.money);
            Belongings.writeBag(c.out, s);
        }
    }

    private static short attribute() {
        // the bonus attributes the item detail names: 最小攻击 (2) .. 暴击率 (10)
        return (short) (2 + DICE.nextInt(9));
    }

    private static void upgrade(GameServer.Call c, Belongings.Thing t, int grade, int stones) {
        if (DICE.nextInt(100) < 50 - 5 * grade) {
            short[][] attrs = new short[grade + 1][];
            System.arraycopy(t.attrs, 0, attrs, 0, grade);
            attrs[grade] = new short[] {attribute(), (short) (1 + DICE.nextInt(10))};
            t.attrs = attrs;
            c.message = "升级成功";
            return;
        }
        int base = 100 - 100 / (1 << grade);
        int white = base - base * stones / (int) Math.pow(3, grade);
        if (DICE.nextInt(100) < white) {
            t.attrs = new short[0][];
            c.message = "升级失败，装备变为白色";
        } else {
            c.message = "升级失败";
        }
    }

    private static void enhance(GameServer.Call c, Belongings.Thing t, int level, int stones) {
        int rate = (9 - level) * (10 - level) + (10 + 2 * level) * stones / (stones + 50 * level + 1);
        int by = DICE.nextInt(100) < rate ? 1 : level > 0 ? -1 : 0;
        t.level += by;
        t.attack += t.attack > 0 ? 3 * by : 0;
        t.defense += t.defense > 0 ? 2 * by : 0;
        c.message = by > 0 ? "强化成功，强化等级+1" : by < 0 ? "强化失败，强化等级-1" : "强化失败";
    }

    /** 9: a coloured item goes, one 混沌珠 per bonus attribute comes. */
    private static void exchange(GameServer.Call c, GameServer.Role r, Belongings.Stock s, int at) throws IOException {
        Belongings.Thing t = s.bag[at];
        if (t.attrs.length == 0) {
            c.fail(2, "白色装备不能兑换");
            return;
        }
        s.bag[at] = null;
        if (!Belongings.put(s, Belongings.PEARL, t.attrs.length)) {
            s.bag[at] = t;
            c.fail(3, "包裹空间不足！");
            return;
        }
        c.message = "兑换成功，获得" + Belongings.PEARL.name + "×" + t.attrs.length;
        c.out.writeInt(r.money);
        Belongings.writeBag(c.out, s);
    }

    /** Takes n units of a kind from the bag's stacks, first stack first. */
    private static void take(Belongings.Stock s, Belongings.Thing kind, int n) {
        for (int i = 0; i < Belongings.BAG && n > 0; i++) {
            Belongings.Thing x = s.bag[i];
            if (x != null && x.template == kind.template) {
                int k = Math.min(n, x.count);
                x.count -= k;
                n -= k;
                if (x.count <= 0) {
                    s.bag[i] = null;
                }
            }
        }
    }
}
