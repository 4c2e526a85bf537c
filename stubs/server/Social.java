package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server, NOT the original: the friends, strangers and blacklist of each role and the
 * short messages (短信) kept for it (requests 100-108, 120, 121). Everything is found by role name
 * on the caller's game server; an id in a list is the player's session while online, else 0.
 * Strangers are the players who sent the role a message or put it on their friend list and are
 * neither its friends nor on its blacklist. A short message is kept for its receiver, online or
 * not, until the receiver has read it (108). Pushed news: 20 a short message from a friend
 * (String sender), 21 "put you on the friend list" (byte 1 ask back / 2 already friends, String
 * name, long id).
 */
final class Social {

    /** The most short messages one reply to 107 carries (the client asks again for the rest). */
    private static final int PAGE = 3;

    /** What one role keeps: names in the order they were added; unread short messages, oldest first. */
    static final class Book {
        final List<String> friends = new ArrayList<String>();
        final List<String> strangers = new ArrayList<String>();
        final List<String> blacklist = new ArrayList<String>();
        final List<String[]> inbox = new ArrayList<String[]>();

        int unread(String from) {
            int n = 0;
            for (String[] m : inbox) {
                n += m[0].equals(from) ? 1 : 0;
            }
            return n;
        }
    }

    private final GameServer server;
    private final World world;
    private final Map<GameServer.Role, Book> books = new HashMap<GameServer.Role, Book>();

    Social(GameServer server, World world) {
        this.server = server;
        this.world = world;
    }

    Book book(GameServer.Role r) {
        Book b = books.get(r);
        if (b == null) {
            b = new Book();
            books.put(r, b);
        }
        return b;
    }

    /** The rank the nearby list (news 5) shows of `other` for `owner`: 1 friend, 3 blacklisted, 0 none. */
    int rank(GameServer.Role owner, GameServer.Role other) {
        Book b = book(owner);
        return b.friends.contains(other.name) ? 1 : b.blacklist.contains(other.name) ? 3 : 0;
    }

    /** Whether `owner` has put `name` on its blacklist. */
    boolean blocks(GameServer.Role owner, String name) {
        return book(owner).blacklist.contains(name);
    }

    boolean answer(GameServer.Call c) throws IOException {
        switch (c.code) {
            case 100: case 101: case 102: case 103: case 104: case 105:
            case 106: case 107: case 108: case 120: case 121:
                break;
            default:
                return false;
        }
        if (c.session.role == null) {
            c.fail(1, "不在游戏中");
            return true;
        }
        Book b = book(c.session.role);
        switch (c.code) {
            case 100: list(c, b.friends); break;
            case 101: list(c, b.strangers); break;
            case 102: list(c, b.blacklist); break;
            case 103: addFriend(c, b); break;
            case 104: remove(c, b.friends); break;
            case 105: block(c, b); break;
            case 106: send(c); break;
            case 107: read(c, b); break;
            case 108: markRead(c, b); break;
            case 120:
                String name = remove(c, b.strangers);
                if (name != null) {
                    // the stranger's unread messages go with it
                    for (int i = b.inbox.size() - 1; i >= 0; i--) {
                        if (b.inbox.get(i)[0].equals(name)) {
                            b.inbox.remove(i);
                        }
                    }
                }
                break;
            case 121: remove(c, b.blacklist); break;
            default: break;
        }
        return true;
    }

    private GameServer.Role role(GameServer.Call c, String name) {
        for (GameServer.Role r : server.roles(c.session.server)) {
            if (r.name.equals(name)) {
                return r;
            }
        }
        return null;
    }

    /** The session playing the role, null when it is not in the world. */
    private GameServer.Session online(GameServer.Call c, String name) {
        return world.find(c.session, name);
    }

    /**
     * 100 friends, 101 strangers, 102 blacklist: nothing. Ok: String the own status text; byte n;
     * per entry String name, String status ("在线", "" = offline), long id, byte 1 online / 2
     * offline, byte unread short messages from it, byte job, short level, boolean in a team.
     * Friends with unread messages come first (the `#` key opens the first one's).
     */
    private void list(GameServer.Call c, List<String> names) throws IOException {
        Book b = book(c.session.role);
        List<String> order = new ArrayList<String>();
        for (String name : names) {
            if (names != b.friends || b.unread(name) > 0) {
                order.add(name);
            }
        }
        for (String name : names) {
            if (!order.contains(name)) {
                order.add(name);
            }
        }
        c.out.writeUTF("在线");
        c.out.writeByte(order.size());
        for (String name : order) {
            GameServer.Role r = role(c, name);
            GameServer.Session s = online(c, name);
            c.out.writeUTF(name);
            c.out.writeUTF(s == null ? "" : "在线");
            c.out.writeLong(s == null ? 0 : s.id);
            c.out.writeByte(s == null ? 2 : 1);
            c.out.writeByte(b.unread(name));
            c.out.writeByte(r == null ? 0 : r.job);
            c.out.writeShort(r == null ? 0 : r.level);
            c.out.writeBoolean(s != null && world.teamOf(s) != null);
        }
    }

    /**
     * 103 add friend: String name, long id. Ok: byte 1 added / 2 already a friend, String name.
     * The other is told (news 21) unless it has blacklisted the adder.
     */
    private void addFriend(GameServer.Call c, Book b) throws IOException {
        String name = c.in.readUTF();
        c.in.readLong();
        GameServer.Role me = c.session.role;
        GameServer.Role r = role(c, name);
        if (r == null || r == me) {
            c.fail(1, "没有这个玩家");
            return;
        }
        c.out.writeByte(b.friends.contains(name) ? 2 : 1);
        c.out.writeUTF(name);
        if (b.friends.contains(name)) {
            return;
        }
        b.friends.add(name);
        b.strangers.remove(name);
        b.blacklist.remove(name);
        Book other = book(r);
        if (other.blacklist.contains(me.name)) {
            return;
        }
        boolean mutual = other.friends.contains(me.name);
        if (!mutual && !other.strangers.contains(me.name)) {
            other.strangers.add(me.name);
        }
        GameServer.Session s = online(c, name);
        if (s != null) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(data);
            o.writeByte(mutual ? 2 : 1);
            o.writeUTF(me.name);
            o.writeLong(c.session.id);
            World.push(s, 21, data);
        }
    }

    /** 104 delete friend, 120 remove stranger, 121 remove from the blacklist: String name, long id. Ok: nothing. */
    private String remove(GameServer.Call c, List<String> names) throws IOException {
        String name = c.in.readUTF();
        c.in.readLong();
        if (!names.remove(name)) {
            c.fail(1, "删除失败");
            return null;
        }
        return name;
    }

    /** 105 add to the blacklist: String name, long id. Ok: byte 1 added / 2 is a friend (not added), String name. */
    private void block(GameServer.Call c, Book b) throws IOException {
        String name = c.in.readUTF();
        c.in.readLong();
        GameServer.Role r = role(c, name);
        if (r == null || r == c.session.role) {
            c.fail(1, "没有这个玩家");
            return;
        }
        c.out.writeByte(b.friends.contains(name) ? 2 : 1);
        c.out.writeUTF(name);
        if (!b.friends.contains(name) && !b.blacklist.contains(name)) {
            b.blacklist.add(name);
            b.strangers.remove(name);
        }
    }

    /**
     * 106 send a short message: String name, long id, String text. Ok: nothing. Kept for the
     * receiver whether it is online or not; refused for an unknown name or when the receiver has
     * blacklisted the sender. The sender becomes the receiver's stranger unless it is a friend;
     * a friend's message is pushed to the receiver (news 20).
     */
    private void send(GameServer.Call c) throws IOException {
        String name = c.in.readUTF();
        c.in.readLong();
        String text = c.in.readUTF().trim();
        GameServer.Role me = c.session.role;
        GameServer.Role r = role(c, name);
        if (r == null || r == me) {
            c.fail(1, "没有这个玩家");
            return;
        }
        if (text.length() == 0) {
            c.fail(2, "发送失败");
            return;
        }
        Book other = book(r);
        if (other.blacklist.contains(me.name)) {
            c.fail(3, "您在对方的黑名单里，无法发送");
            return;
        }
        other.inbox.add(new String[] {me.name, text, new SimpleDateFormat("MM-dd HH:mm").format(new Date())});
        c.message = "短信已发送";
        if (!other.friends.contains(me.name)) {
            if (!other.strangers.contains(me.name)) {
                other.strangers.add(me.name);
            }
            return;
        }
        GameServer.Session s = online(c, name);
        if (s != null) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            new DataOutputStream(data).writeUTF(me.name);
            World.push(s, 20, data);
        }
    }

    /** The sender 107/108 mean: the name, or with "" the first friend with unread messages. */
    private String sender(Book b, String name) {
        if (name.length() > 0) {
            return name;
        }
        for (String f : b.friends) {
            if (b.unread(f) > 0) {
                return f;
            }
        }
        return "";
    }

    /**
     * 107 read short messages: String name ("" = the first friend with unread ones), long id. Ok:
     * short all unread from that sender, byte n (at most PAGE), per message String time, String
     * text. They stay unread until 108.
     */
    private void read(GameServer.Call c, Book b) throws IOException {
        String from = sender(b, c.in.readUTF());
        c.in.readLong();
        int total = b.unread(from);
        if (total == 0) {
            c.fail(1, "没有短消息。");
            return;
        }
        c.out.writeShort(total);
        c.out.writeByte(Math.min(PAGE, total));
        int n = 0;
        for (String[] m : b.inbox) {
            if (n < PAGE && m[0].equals(from)) {
                c.out.writeUTF(m[2]);
                c.out.writeUTF(m[1]);
                n++;
            }
        }
    }

    /** 108 mark read: String name, long id, byte how many of the oldest unread from it were read. Ok: nothing. */
    private void markRead(GameServer.Call c, Book b) throws IOException {
        String from = sender(b, c.in.readUTF());
        c.in.readLong();
        int n = c.in.readByte();
        for (int i = 0; i < b.inbox.size() && n > 0; ) {
            if (b.inbox.get(i)[0].equals(from)) {
                b.inbox.remove(i);
                n--;
            } else {
                i++;
            }
        }
    }
}
