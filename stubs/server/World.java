package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in server, NOT the original: the world part of GameServer -- the NPCs of a map, chat,
 * the revive point. Pushed news rides on the heartbeat (10): each item is byte kind, short
 * length, data (the client's SoundPlayer.readNews): 1 chat line, 2 the NPCs of the map, 3 marquee,
 * 4 invitation, 5 the players nearby, 7 the team (Teams), 20 and 21 short message and friend
 * news (Social).
 */
final class World {

    /** The NPCs the stand-in puts on map 1001: name, x, y (feet, pixels), services of state 41. */
    private static final Object[][] NPCS = {
        {"村长", 250, 227, new String[] {"存储记录点"}},
        // the mailbox (request 111) is an NPC service, as the warehouse
        {"邮差", 140, 227, new String[] {"邮箱"}},
        // the shop and the warehouse (Belongings), at the left end of the map
        {"商人", 40, 227, new String[] {"购买", "出售", "进入仓库", "扩充仓库"}},
        // the smith's services (request 135, Forge), between the 邮差 and the 商人; he sells the stones too
        {"铁匠", 95, 227, new String[] {"升级装备", "装备兑换", "强化装备", "完全重铸", "部分重铸", "购买"}},
    };

    private final GameServer server;

    /** The teams (requests 31-39, 62). */
    final Teams teams;

    World(GameServer server) {
        this.server = server;
        this.teams = new Teams(server, this);
    }

    /** Players in the world on the same game server as s (s included). */
    List<GameServer.Session> online(GameServer.Session s) {
        List<GameServer.Session> list = new ArrayList<GameServer.Session>();
        for (GameServer.Session o : server.sessions.values()) {
            if (o.role != null && o.server == s.server) {
                list.add(o);
            }
        }
        return list;
    }

    GameServer.Session find(GameServer.Session s, String roleName) {
        for (GameServer.Session o : online(s)) {
            if (o.role.name.equals(roleName)) {
                return o;
            }
        }
        return null;
    }

    static void push(GameServer.Session s, int kind, ByteArrayOutputStream data) throws IOException {
        ByteArrayOutputStream item = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(item);
        o.writeByte(kind);
        o.writeShort(data.size());
        o.write(data.toByteArray());
        s.news.add(item.toByteArray());
    }

    /**
     * After entering the world (6): the NPCs of the map. Per NPC String name, int x, int y, byte
     * mark (-1 none), int id, String title, String text, byte services + services, byte tasks;
     * per task byte type, int id, byte status, String[3] (name; texts of types 1 and 2).
     */
    void entered(GameServer.Session s) throws IOException {
        if (s.role == null) {
            return;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(data);
        int n = s.role.map == GameServer.START_MAP ? NPCS.length : 0;
        o.writeByte(n);
        for (int i = 0; i < n; i++) {
            o.writeUTF((String) NPCS[i][0]);
            o.writeInt((Integer) NPCS[i][1]);
            o.writeInt((Integer) NPCS[i][2]);
            o.writeByte(1);
            o.writeInt(i + 1);
            o.writeUTF((String) NPCS[i][0]);
            o.writeUTF("欢迎来到梦想之城，年轻的冒险者！");
            String[] services = (String[]) NPCS[i][3];
            o.writeByte(services.length);
            for (String label : services) {
                o.writeUTF(label);
            }
            if ("商人".equals(NPCS[i][0])) {
                // the 商人's task rows follow what the role has done (Belongings)
                Belongings.writeNpcTasks(o, s.role);
                continue;
            }
            o.writeByte(1);
            o.writeByte(1);
            o.writeInt(1);
            o.writeByte(1);
            o.writeUTF("新手任务");
            o.writeUTF("去和" + NPCS[i][0] + "身边的人打个招呼吧。");
            o.writeUTF("");
        }
        push(s, 2, data);
    }

    /**
     * 51 chat: String text, byte channel (0 world, 1 area = same map, 2 team, 3 private), String
     * target (private). Ok: nothing; the line goes to every receiver (the speaker too) as news 1:
     * byte channel, String speaker, String text.
     */
    void chat(GameServer.Call c) throws IOException {
        String text = c.in.readUTF().trim();
        int channel = c.in.readByte();
        String target = c.in.readUTF().trim();
        GameServer.Session s = c.session;
        if (s.role == null || text.length() == 0 || channel < 0 || channel > 3) {
            c.fail(1, "发送失败");
            return;
        }
        List<GameServer.Session> to = new ArrayList<GameServer.Session>();
        if (channel == 3) {
            GameServer.Session t = find(s, target);
            if (t == null) {
                c.fail(3, "对方不在线");
                return;
            }
            to.add(s);
            if (t != s) {
                to.add(t);
            }
        } else if (channel == 2) {
            List<GameServer.Session> team = teamOf(s);
            if (team == null) {
                c.fail(2, "你现在没有队伍");
                return;
            }
            to.addAll(team);
        } else {
            for (GameServer.Session o : online(s)) {
                if (channel == 0 || o.role.map == s.role.map) {
                    to.add(o);
                }
            }
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(data);
        o.writeByte(channel);
        o.writeUTF(s.role.name);
        o.writeUTF(text);
        for (GameServer.Session r : to) {
            push(r, 1, data);
        }
    }

    /** 60 save respawn point: short map, int x, int y. Ok: nothing. */
    static void saveRevivePoint(GameServer.Call c) throws IOException {
        GameServer.Role r = c.session.role;
        short map = c.in.readShort();
        int x = c.in.readInt();
        int y = c.in.readInt();
        if (r == null) {
            c.fail(1, "不在游戏中");
            return;
        }
        r.reviveMap = map;
        r.reviveX = x;
        r.reviveY = y;
    }

    /**
     * 11 revive in town: short map, int x, int y (where the player fell). Ok: short map, int x,
     * int y of the revive point, then short length + teleport data (as in 6); the NPCs follow as news.
     */
    void revive(GameServer.Call c) throws IOException {
        GameServer.Role r = c.session.role;
        c.in.readShort();
        c.in.readInt();
        c.in.readInt();
        if (r == null) {
            c.fail(1, "不在游戏中");
            return;
        }
        place(c, r.reviveMap, r.reviveX, r.reviveY);
    }

    /** Puts the role there and answers with it (revive 11, portal 7): short map, int x, int y, the teleport data; the NPCs follow as news. */
    void place(GameServer.Call c, int map, int x, int y) throws IOException {
        GameServer.Role r = c.session.role;
        r.map = (short) map;
        r.x = x;
        r.y = y;
        c.out.writeShort(map);
        c.out.writeInt(x);
        c.out.writeInt(y);
        GameServer.writeArea(c.out, map);
        entered(c.session);
    }

    /** A player as the nearby list (news 5) and the team (Teams) carry it: long id (its session), String name, byte job, short level, byte gender. */
    static void writePlayer(DataOutputStream o, GameServer.Session p) throws IOException {
        o.writeLong(p.id);
        o.writeUTF(p.role.name);
        o.writeByte(p.role.job);
        o.writeShort(p.role.level);
        o.writeByte(p.role.gender);
    }

    /**
     * Every heartbeat: the other players on s's map, as news 5: byte n; per player long id (its
     * session), String name, byte job, short level, byte gender, byte rank (1 friend, 3
     * blacklisted, 0 none: Social), boolean in a team, int x, int y (where its heartbeat put it).
     */
    void nearby(GameServer.Session s) throws IOException {
        if (s.role == null) {
            return;
        }
        // mates who have left the world leave s's team now
        teamOf(s);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(data);
        List<GameServer.Session> near = new ArrayList<GameServer.Session>();
        for (GameServer.Session other : online(s)) {
            if (other != s && other.role.map == s.role.map) {
                near.add(other);
            }
        }
        int n = Math.min(255, near.size());
        o.writeByte(n);
        for (int i = 0; i < n; i++) {
            writePlayer(o, near.get(i));
            o.writeByte(server.social.rank(s.role, near.get(i).role));
            o.writeBoolean(teamOf(near.get(i)) != null);
            o.writeInt(near.get(i).role.x);
            o.writeInt(near.get(i).role.y);
        }
        push(s, 5, data);
    }

    /** The members of s's team (s included), null when s has none. */
    List<GameServer.Session> teamOf(GameServer.Session s) throws IOException {
        return teams.of(s);
    }

    /** A player has entered the world: the others on its game server see it in the marquee (news 3: String text). */
    void arrived(GameServer.Session s) throws IOException {
        if (s.role == null) {
            return;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        new DataOutputStream(data).writeUTF(s.role.name + "进入了游戏世界");
        for (GameServer.Session o : online(s)) {
            if (o != s) {
                push(o, 3, data);
            }
        }
    }
}
