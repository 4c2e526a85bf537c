package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (NOT the original server): the teams of the players in the
 * world, and looking at another player (53, 48). A team is kept as its members in order, the
 * leader first; it lasts while two or more of them are in the world. Invitations (31 invite into my team, 37 ask to join the player's team)
 * reach the asked player as news 4 on its heartbeat and are kept until it answers (32, 38).
 * Every change of a team goes to its members as news 7 (and to the one asking, in its reply).
 *
 * Team list (news 7; replies 32, 33, 36, 38, 39): byte n (0 = no team); per member long id (its
 * session, as in the nearby list), String name, byte job, short level, byte gender, boolean leader.
 * Invite and answer requests carry String name, long id of the other player; answers then a
 * boolean (accept).
 */
final class Teams {

    /** Most members a team may have. */
    static final int FULL = 5;

    private final GameServer server;
    private final World world;
    private final Map<GameServer.Session, List<GameServer.Session>> teams = new HashMap<GameServer.Session, List<GameServer.Session>>();
    /** Unanswered invitations: asking session, asked session, request (31 or 37). */
    private final List<Object[]> asked = new ArrayList<Object[]>();

    Teams(GameServer server, World world) {
        this.server = server;
        this.world = world;
    }

    /** The members of s's team (s included, leader first), null when s has none. Players who left the world leave their team. */
    List<GameServer.Session> of(GameServer.Session s) throws IOException {
        List<GameServer.Session> team = teams.get(s);
        if (team == null) {
            return null;
        }
        boolean changed = false;
        for (int i = team.size() - 1; i >= 0; i--) {
            if (team.get(i).role == null) {
                teams.remove(team.remove(i));
                changed = true;
            }
        }
        if (changed) {
            changed(team, null);
        }
        return teams.get(s);
    }

    boolean answer(GameServer.Call c) throws IOException {
        switch (c.code) {
            case 31:
            case 37:
                ask(c);
                return true;
            case 32:
            case 38:
                reply(c);
                return true;
            case 33:
                leave(c);
                return true;
            case 36:
            case 39:
                lead(c);
                return true;
            case 62:
                positions(c);
                return true;
            case 53:
                view(c);
                return true;
            case 48:
                // item details: source 0 is a worn item of the player being looked at; others are not this part's
                c.in.mark(1);
                if (c.in.readByte() != 0) {
                    c.in.reset();
                    return false;
                }
                viewItem(c);
                return true;
            default:
                return false;
        }
    }

    /**
     * 53 look at a player: byte from (0 the nearby list, 1 the team), String name, long id. Ok:
     * String name, int money, short level, byte job, byte gender, String signature, then for the
     * 10 equipment columns and the 10 costume columns short icon (0 = empty), String name, byte
     * bonus attributes.
     */
    private void view(GameServer.Call c) throws IOException {
        c.in.readByte();
        GameServer.Session t = c.session.role == null ? null : world.find(c.session, c.in.readUTF());
        if (t == null) {
            c.fail(3, "对方不在线");
            return;
        }
        GameServer.Role r = t.role;
        Belongings.Stock s = Belongings.of(r);
        c.out.writeUTF(r.name);
        c.out.writeInt(r.money);
        c.out.writeShort(r.level);
        c.out.writeByte(r.job);
        c.out.writeByte(r.gender);
        c.out.writeUTF(s.signature);
        for (int i = 0; i < 20; i++) {
            Belongings.Thing w = i < Belongings.COLUMNS ? s.worn[i] : null;
            c.out.writeShort(w == null ? 0 : w.icon);
            c.out.writeUTF(w == null ? "" : w.name);
            c.out.writeByte(w == null ? 0 : w.attrs.length);
        }
    }

    /** 48 from 0 (after the byte): String name of the player looked at, byte tab (1 equipment, 2 costume), byte column. Ok: the item. */
    private void viewItem(GameServer.Call c) throws IOException {
        GameServer.Session t = c.session.role == null ? null : world.find(c.session, c.in.readUTF());
        int tab = c.in.readByte();
        int column = c.in.readByte();
        if (t == null) {
            c.fail(3, "对方不在线");
            return;
        }
        Belongings.Thing w = tab == 1 && column >= 0 && column < Belongings.COLUMNS ? Belongings.of(t.role).worn[column] : null;
        if (w == null) {
            c.fail(1, "没有可选择物品！");
            return;
        }
        Belongings.write(c.out, w);
    }

    /**
     * 31 invite the player into my team, 37 ask to join the player's team: String name, long id.
     * Fails 3 when the player is not in the world, 4 when it has me on its blacklist (the
     * client's invite result box); a team of FULL takes no one more.
     */
    private void ask(GameServer.Call c) throws IOException {
        GameServer.Session s = c.session;
        String name = c.in.readUTF();
        c.in.readLong();
        GameServer.Session t = s.role == null ? null : world.find(s, name);
        if (t == null) {
            c.fail(3, "对方不在线");
            return;
        }
        if (t == s) {
            c.fail(1, "不能邀请自己");
            return;
        }
        if (server.social.blocks(t.role, s.role.name)) {
            c.fail(4, "您在对方的黑名单里");
            return;
        }
        List<GameServer.Session> mine = of(s);
        List<GameServer.Session> theirs = of(t);
        List<GameServer.Session> joined = c.code == 31 ? mine : theirs;
        if (c.code == 31 ? theirs != null : mine != null) {
            c.fail(2, c.code == 31 ? "对方已有队伍" : "你已经有队伍了");
            return;
        }
        if (c.code == 37 && theirs == null) {
            c.fail(2, "对方没有队伍");
            return;
        }
        if (joined != null && joined.size() >= FULL) {
            c.fail(5, "队伍已满");
            return;
        }
        // a join request goes to the leader of the player's team
        GameServer.Session to = c.code == 31 ? t : theirs.get(0);
        for (Object[] a : asked) {
            if (a[0] == s && a[1] == to) {
                asked.remove(a);
                break;
            }
        }
        asked.add(new Object[] {s, to, c.code});
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        new DataOutputStream(data).writeUTF(s.role.name + (c.code == 31 ? ":" : ";") + s.id);
        World.push(to, 4, data);
        c.message = c.code == 31 ? "已发出组队邀请" : "已发出入队申请";
    }

    /**
     * 32 answer an invitation into a team, 38 answer a request to join mine: String name, long id
     * of the one who asked, boolean accept. Ok: the team list when accepted.
     */
    private void reply(GameServer.Call c) throws IOException {
        GameServer.Session s = c.session;
        String name = c.in.readUTF();
        c.in.readLong();
        boolean accept = c.in.readBoolean();
        Object[] found = null;
        for (Object[] a : asked) {
            GameServer.Session from = (GameServer.Session) a[0];
            if (a[1] == s && ((Integer) a[2]).intValue() == (c.code == 32 ? 31 : 37)
                    && from.role != null && from.role.name.equals(name)) {
                found = a;
            }
        }
        if (found == null) {
            c.fail(1, "邀请已失效");
            return;
        }
        asked.remove(found);
        if (!accept) {
            c.out.write(list(of(s)).toByteArray());
            return;
        }
        GameServer.Session from = (GameServer.Session) found[0];
        // 32: I join the inviter's team; 38: the one who asked joins mine
        GameServer.Session leader = c.code == 32 ? from : s;
        GameServer.Session joining = c.code == 32 ? s : from;
        if (of(joining) != null) {
            c.fail(2, c.code == 32 ? "你已经有队伍了" : "对方已有队伍");
            return;
        }
        List<GameServer.Session> team = of(leader);
        if (team == null) {
            if (c.code == 38) {
                c.fail(2, "你现在没有队伍");
                return;
            }
            team = new ArrayList<GameServer.Session>();
            team.add(leader);
            teams.put(leader, team);
        } else if (team.size() >= FULL) {
            c.fail(5, "队伍已满");
            return;
        }
        team.add(joining);
        teams.put(joining, team);
        changed(team, c);
    }

    /** 33 leave my team: nothing. Ok: the (empty) team list. */
    private void leave(GameServer.Call c) throws IOException {
        List<GameServer.Session> team = of(c.session);
        if (team == null) {
            c.fail(1, "你现在没有队伍");
            return;
        }
        team.remove(c.session);
        teams.remove(c.session);
        changed(team, null);
        c.out.writeByte(0);
    }

    /** 36 remove a member, 39 make a member the leader (the leader only): String name, long id of the member. Ok: the team list. */
    private void lead(GameServer.Call c) throws IOException {
        String name = c.in.readUTF();
        c.in.readLong();
        List<GameServer.Session> team = of(c.session);
        if (team == null) {
            c.fail(1, "你现在没有队伍");
            return;
        }
        if (team.get(0) != c.session) {
            c.fail(2, "只有队长可以这样做");
            return;
        }
        GameServer.Session t = null;
        for (GameServer.Session m : team) {
            if (m != c.session && m.role.name.equals(name)) {
                t = m;
            }
        }
        if (t == null) {
            c.fail(3, "对方不在队伍中");
            return;
        }
        team.remove(t);
        if (c.code == 39) {
            team.add(0, t);
        } else {
            teams.remove(t);
            World.push(t, 7, list(null));
        }
        changed(team, c);
    }

    /** 62 where my team mates on my map are (the overview map): byte n; per mate int x, int y (map pixels). */
    private void positions(GameServer.Call c) throws IOException {
        List<GameServer.Session> near = new ArrayList<GameServer.Session>();
        List<GameServer.Session> team = of(c.session);
        if (team != null && c.session.role != null) {
            for (GameServer.Session m : team) {
                if (m != c.session && m.role.map == c.session.role.map) {
                    near.add(m);
                }
            }
        }
        c.out.writeByte(near.size());
        for (GameServer.Session m : near) {
            c.out.writeInt(m.role.x);
            c.out.writeInt(m.role.y);
        }
    }

    /**
     * The team has changed: a team of one is no team; every member hears of it (news 7), the one
     * who asked for the change (c, may be null) in its reply instead.
     */
    private void changed(List<GameServer.Session> team, GameServer.Call c) throws IOException {
        if (team.size() < 2) {
            for (GameServer.Session m : team) {
                teams.remove(m);
            }
        }
        ByteArrayOutputStream data = list(team.size() < 2 ? null : team);
        for (GameServer.Session m : team) {
            if (c == null || m != c.session) {
                World.push(m, 7, data);
            }
        }
        if (c != null) {
            c.out.write(teams.containsKey(c.session) ? data.toByteArray() : list(null).toByteArray());
        }
    }

    private ByteArrayOutputStream list(List<GameServer.Session> team) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(data);
        o.writeByte(team == null ? 0 : team.size());
        for (int i = 0; team != null && i < team.size(); i++) {
            World.writePlayer(o, team.get(i));
            o.writeBoolean(i == 0);
        }
        return data;
    }
}
