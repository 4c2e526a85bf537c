package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in game server, NOT the original (a game's server is not part of its client and is not
 * rebuilt here). A plain Java SE HTTP server (com.sun.net.httpserver) that keeps in memory what
 * the client tells it -- accounts and their roles here, the rest in World, Belongings, Trade,
 * Social, Teams and Forge -- and answers each request code from that. Nothing is saved: a
 * restart forgets everything.
 *
 * Start: java -cp target/classes server.GameServer 8086   (the client's default is
 * http://localhost:8086/game; "/game" is the login server, "/game/1".."/game/3" the game servers).
 *
 * Protocol (HTTP POST, body and reply big-endian, strings in DataOutputStream.writeUTF format):
 *   request = short code, int session (0 before login), then the fields of that code;
 *   reply   = short code, byte result (0 = ok), String message, then (only when ok) the data.
 * The layout of each code is written at its method below.
 */
public final class GameServer implements HttpHandler {

    /** The map the shipped resources hold (src/main/resources/mapdata/area_1001_1.bin: 30 x 20 tiles). */
    public static final short START_MAP = 1001;
    /** Start position in pixels (tiles are 12 px): on the floor in the middle of map 1001. */
    public static final int START_X = 180;
    public static final int START_Y = 200;

    /** Server list: group name, then its servers (id = index in SERVERS + 1). */
    private static final String[] GROUPS = {"电信一区", "网通一区"};
    private static final String[][] SERVERS = {{"梦想之城", "天空之城"}, {"龙之谷"}};

    /** The 里尔城 map (src/main/resources/mapdata/area_1041_1.bin, as 1001), where players may stall. */
    public static final short TOWN_MAP = 1041;

    /**
     * The portals (tiles are 12 px; row 18 is the floor of both maps): map, first and last column
     * of the portal, its row, the map it leads to, the column and row there, its name.
     */
    private static final Object[][] PORTALS = {
        {START_MAP, 27, 28, 18, TOWN_MAP, 4, 18, "里尔城"},
        {TOWN_MAP, 1, 2, 18, START_MAP, 25, 18, "新手村"},
    };

    /** Requests that only report to the server; they get an empty "ok". */
    private static final int[] ACK_ONLY = {18, 19, 190};

    private final HttpServer http;
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final World world = new World(this);
    /** Friends, strangers, blacklist and short messages (requests 100-108, 120, 121). */
    final Social social = new Social(this, world);
    final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
    private int nextSession = 1000;

    /** An account: what register (1) was told; roles per game server, two slots each. */
    static final class Account {
        String name;
        String password;
        String phone;
        final Map<Integer, Role[]> roles = new HashMap<Integer, Role[]>();

        Role[] roles(int server) {
            Role[] r = roles.get(server);
            if (r == null) {
                r = new Role[2];
                roles.put(server, r);
            }
            return r;
        }
    }

    /** A role: what create (4) was told plus the state the game keeps. */
    static final class Role {
        String name;
        byte job;
        byte gender;
        byte hair;
        short level = 1;
        int exp;
        short map = START_MAP;
        int x = START_X;
        int y = START_Y;
        int money = 1000;
        String title = "";
        /** Revive point (saved by 60, used by 11). */
        short reviveMap = START_MAP;
        int reviveX = START_X;
        int reviveY = START_Y;
    }

    /** A logged-in client: the account, the game server it chose (3) and the role it plays (6). */
    static final class Session {
        /** The session's token: the player's id as the other players see it. */
        int id;
        Account account;
        int server;
        Role role;
        /** Pushed news for the next heartbeat (10): each entry is byte kind, short length, data. */
        final List<byte[]> news = new ArrayList<byte[]>();
    }

    /** One request being answered. */
    static final class Call {
        final int code;
        final Session session;
        final int server;
        final String host;
        final DataInputStream in;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(data);
        int result;
        String message = "";

        Call(int code, Session session, int server, String host, DataInputStream in) {
            this.code = code;
            this.session = session;
            this.server = server;
            this.host = host;
            this.in = in;
        }

        void fail(int result, String message) {
            this.result = result;
            this.message = message;
        }
    }

    private GameServer(HttpServer http) {
        this.http = http;
    }

    /** Starts a server on the port (0 = any free port). */
    public static GameServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
        GameServer server = new GameServer(http);
        http.createContext("/game", server);
        // the service page GameMain.exitApp opens for 在线充值 (GameConfig.serviceUrl): a billing stand-in
        http.createContext("/", new Trade.Billing());
        http.start();
        return server;
    }

    /** The roles of every account on a game server (trade finds mail receivers by name). */
    List<Role> roles(int server) {
        List<Role> list = new ArrayList<Role>();
        for (Account a : accounts.values()) {
            for (Role r : a.roles(server)) {
                if (r != null) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        start(port);
        System.out.println("stand-in game server on http://localhost:" + port + "/game");
    }

    public void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            int code = in.readShort();
            int token = in.readInt();
            String path = exchange.getRequestURI().getPath();
            int server = path.startsWith("/game/") ? parse(path.substring(6)) : 0;
            String host = exchange.getRequestHeaders().getFirst("Host");
            synchronized (this) {
                Call call = new Call(code, sessions.get(token), server, host == null ? "localhost" : host, in);
                answer(call);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeShort(code);
                out.writeByte(call.result);
                out.writeUTF(call.message);
                if (call.result == 0) {
                    out.write(call.data.toByteArray());
                }
                reply = bytes.toByteArray();
            }
        } catch (IOException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream os = exchange.getResponseBody();
        os.write(reply);
        os.close();
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void answer(Call c) throws IOException {
        switch (c.code) {
            case 1: register(c); return;
            case 2: login(c); return;
            case 12: changePassword(c); return;
            case 13: retrievePassword(c); return;
            default: break;
        }
        if (c.session == null) {
            c.fail(9, "请重新登陆游戏");
            return;
        }
        switch (c.code) {
            case 3: chooseServer(c); return;
            case 4: createRole(c); return;
            case 5: deleteRole(c); return;
            case 6: enterWorld(c); world.entered(c.session); world.arrived(c.session); return;
            // an abandoned task: the NPCs' task rows follow, as on entering the world
            case 46: Belongings.answer(c); world.entered(c.session); return;
            case 11: world.revive(c); return;
            case 7: changeMap(c); return;
            case 51: world.chat(c); return;
            case 60: World.saveRevivePoint(c); return;
            case 10: heartbeat(c); return;
            case 254: c.session.role = null; return;
            case 135: Forge.answer(c); return;
            default: break;
        }
        if (world.teams.answer(c)) {
            return;
        }
        if (social.answer(c)) {
            return;
        }
        if (Belongings.answer(c)) {
            return;
        }
        if (Trade.answer(c, this)) {
            return;
        }
        for (int i = 0; i < ACK_ONLY.length; i++) {
            if (ACK_ONLY[i] == c.code) {
                return;
            }
        }
        c.fail(1, "此功能即将开放");
    }

    /** 1 register: String account, String password, String phone. Ok: nothing. */
    private void register(Call c) throws IOException {
        String name = c.in.readUTF();
        String password = c.in.readUTF();
        String phone = c.in.readUTF();
        if (name.length() == 0 || password.length() == 0 || phone.length() == 0) {
            c.fail(2, "不能有空项");
        } else if (accounts.containsKey(name)) {
            c.fail(1, "帐号已存在");
        } else {
            Account a = new Account();
            a.name = name;
            a.password = password;
            a.phone = phone;
            accounts.put(name, a);
            c.message = "注册成功";
        }
    }

    /**
     * 2 login: String account, String password. Ok: int session; byte groups; per group String
     * name, byte servers; per server String name, String url, byte load (0-100: 10 per player in
     * its world), String info.
     */
    private void login(Call c) throws IOException {
        Account a = accounts.get(c.in.readUTF());
        String password = c.in.readUTF();
        if (a == null) {
            c.fail(1, "帐号不存在");
            return;
        }
        if (!a.password.equals(password)) {
            c.fail(2, "密码错误");
            return;
        }
        // the account's older sessions (a phone that logged in again or was closed) leave the world
        for (java.util.Iterator<Session> i = sessions.values().iterator(); i.hasNext();) {
            Session o = i.next();
            if (o.account == a) {
                o.role = null;
                i.remove();
            }
        }
        Session s = new Session();
        s.account = a;
        int token = nextSession++;
        s.id = token;
        sessions.put(token, s);
        c.out.writeInt(token);
        c.out.writeByte(GROUPS.length);
        int id = 1;
        for (int g = 0; g < GROUPS.length; g++) {
            c.out.writeUTF(GROUPS[g]);
            c.out.writeByte(SERVERS[g].length);
            for (int i = 0; i < SERVERS[g].length; i++, id++) {
                int load = 0;
                for (Session o : sessions.values()) {
                    load += o.server == id && o.role != null ? 10 : 0;
                }
                c.out.writeUTF(SERVERS[g][i]);
                c.out.writeUTF("http://" + c.host + "/game/" + id);
                c.out.writeByte(Math.min(100, load));
                c.out.writeUTF(GROUPS[g] + " " + SERVERS[g][i]);
            }
        }
    }

    /** 12 change password: String account, String old password, String new password. Ok: nothing. */
    private void changePassword(Call c) throws IOException {
        Account a = accounts.get(c.in.readUTF());
        String old = c.in.readUTF();
        String password = c.in.readUTF();
        if (a == null || !a.password.equals(old)) {
            c.fail(1, "帐号或原密码错误");
        } else if (password.length() == 0) {
            c.fail(2, "不能有空项");
        } else {
            a.password = password;
            c.message = "密码修改成功";
        }
    }

    /** 13 retrieve password: String account, String phone. Ok: String account, String password. */
    private void retrievePassword(Call c) throws IOException {
        Account a = accounts.get(c.in.readUTF());
        String phone = c.in.readUTF();
        if (a == null || !a.phone.equals(phone)) {
            c.fail(1, "帐号或手机号错误");
            return;
        }
        c.out.writeUTF(a.name);
        c.out.writeUTF(a.password);
    }

    /** 3 choose server (sent to the chosen server's url): nothing. Ok: the role list. */
    private void chooseServer(Call c) throws IOException {
        c.session.server = c.server;
        c.session.role = null;
        writeRoles(c);
    }

    /** 4 create role: byte slot, String name, byte job (1-3), byte gender (1-2), byte hair (0-2). Ok: the role list. */
    private void createRole(Call c) throws IOException {
        int slot = c.in.readByte();
        String name = c.in.readUTF().trim();
        Role[] roles = c.session.account.roles(c.session.server);
        if (slot < 0 || slot > 1 || roles[slot] != null) {
            c.fail(1, "角色已创建");
            return;
        }
        if (name.length() == 0) {
            c.fail(2, "不能有空项");
            return;
        }
        for (Account a : accounts.values()) {
            for (Role r : a.roles(c.session.server)) {
                if (r != null && r.name.equals(name)) {
                    c.fail(3, "角色名已存在");
                    return;
                }
            }
        }
        Role r = new Role();
        r.name = name;
        r.job = c.in.readByte();
        r.gender = c.in.readByte();
        r.hair = c.in.readByte();
        roles[slot] = r;
        writeRoles(c);
    }

    /** 5 delete role: byte slot, String phone. Ok: the role list. */
    private void deleteRole(Call c) throws IOException {
        int slot = c.in.readByte();
        String phone = c.in.readUTF();
        Role[] roles = c.session.account.roles(c.session.server);
        if (slot < 0 || slot > 1 || roles[slot] == null) {
            c.fail(1, "无可删除角色");
        } else if (!c.session.account.phone.equals(phone)) {
            c.fail(2, "手机号码错误");
        } else {
            roles[slot] = null;
            c.message = "角色已删除";
            writeRoles(c);
        }
    }

    /**
     * The role list of replies 3, 4, 5: two slots; per slot a boolean (filled), then String name,
     * byte job, byte gender, byte hair, short level, and 11 avatar part ids (shorts: hair, head
     * up, head middle, head down, body, left arm, right arm, leg, foot, back, right hand).
     */
    private void writeRoles(Call c) throws IOException {
        Role[] roles = c.session.account.roles(c.session.server);
        for (int i = 0; i < 2; i++) {
            Role r = roles[i];
            c.out.writeBoolean(r != null);
            if (r != null) {
                c.out.writeUTF(r.name);
                c.out.writeByte(r.job);
                c.out.writeByte(r.gender);
                c.out.writeByte(r.hair);
                c.out.writeShort(r.level);
                for (int p = 0; p < 11; p++) {
                    c.out.writeShort(0);
                }
            }
        }
    }

    /**
     * 6 enter world: byte slot. Ok: the player record in GameMain.loadPlayer's order (48
     * fields), then short length + that many bytes of teleport data for
     * MapRenderer.loadAreaData (byte count 0 = no portals).
     */
    private void enterWorld(Call c) throws IOException {
        int slot = c.in.readByte();
        Role[] roles = c.session.account.roles(c.session.server);
        if (slot < 0 || slot > 1 || roles[slot] == null) {
            c.fail(1, "没有选中角色");
            return;
        }
        Role r = roles[slot];
        c.session.role = r;
        DataOutputStream o = c.out;
        int lv = r.level;
        o.writeUTF(r.name);
        o.writeUTF(String.valueOf(r.gender));
        o.writeUTF(String.valueOf(r.job));
        o.writeShort(r.map);
        o.writeInt(r.x);
        o.writeInt(r.y);
        Belongings.writeProfile(o, r); // profile: name, age, constellation, region, signature
        o.writeShort(0);           // markAreaCode
        o.writeInt(r.x);           // mark x, y
        o.writeInt(r.y);
        o.writeShort(r.reviveMap); // revive map, x, y
        o.writeInt(r.reviveX);
        o.writeInt(r.reviveY);
        o.writeUTF(r.title);
        o.writeShort(0);           // reputation
        o.writeByte(lv);
        o.writeInt(r.exp);
        o.writeInt(lv * 100);      // exp to next level
        int hp = 80 + lv * 20 + (r.job == 1 ? 40 : 0);
        int mp = 30 + lv * 10 + (r.job == 3 ? 40 : 0);
        o.writeInt(hp);
        o.writeInt(hp);
        o.writeInt(mp);
        o.writeInt(mp);
        // attack min/max, defense, magic attack min/max, magic defense, hit, dodge, crit,
        // attack speed, move speed, then hp and mp regeneration times 10
        int[] stats = {8 + lv * 2, 12 + lv * 3, 5 + lv * 2, 6 + lv * 2, 10 + lv * 3, 5 + lv,
                80, 5, 5, 10, 10, 25, 15};
        for (int i = 0; i < stats.length; i++) {
            o.writeShort(stats[i]);
        }
        o.writeInt(r.money);
        o.writeInt(0);             // stored money
        o.writeInt(Trade.purse(r).rmb); // rmb (梦想币)
        o.writeInt(0);             // popularity
        o.writeShort(0);           // bonus points, skill points, pk, honor, vip
        o.writeShort(0);
        o.writeShort(0);
        o.writeShort(0);
        o.writeShort(0);
        writeArea(o, r.map);       // teleport data of the map
        Belongings.writeAll(o, r); // bag, equipment, skills, shortcut bar, production skills
    }

    /**
     * Teleport data of a map (replies 6, 7, 11), short length + MapRenderer.loadAreaData's layout:
     * byte n; per portal byte points, points x (short column, short row), byte target + 1; per
     * portal short map, short column, short row; per portal 3 booleans; per portal String name.
     * Then String the map's name.
     */
    static void writeArea(DataOutputStream out, int map) throws IOException {
        List<Object[]> list = new ArrayList<Object[]>();
        for (Object[] p : PORTALS) {
            if (((Number) p[0]).intValue() == map) {
                list.add(p);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        o.writeByte(list.size());
        for (int i = 0; i < list.size(); i++) {
            Object[] p = list.get(i);
            int from = (Integer) p[1];
            int to = (Integer) p[2];
            o.writeByte(to - from + 1);
            for (int col = from; col <= to; col++) {
                o.writeShort(col);
                o.writeShort((Integer) p[3]);
            }
            o.writeByte(i + 1);
        }
        for (Object[] p : list) {
            o.writeShort(((Number) p[4]).intValue());
            o.writeShort((Integer) p[5]);
            o.writeShort((Integer) p[6]);
        }
        for (int i = 0; i < list.size() * 3; i++) {
            o.writeBoolean(false);
        }
        for (Object[] p : list) {
            o.writeUTF((String) p[7]);
        }
        out.writeShort(bytes.size());
        out.write(bytes.toByteArray());
        // the map's own name (the overview map's title), as the portals leading to it call it
        String name = "";
        for (Object[] p : PORTALS) {
            if (((Number) p[4]).intValue() == map) {
                name = (String) p[7];
            }
        }
        out.writeUTF(name);
    }

    /**
     * 7 through a portal: short map, int x, int y (pixels, from the portal's data). Refused unless a
     * portal of the role's map leads there. Ok: short map, int x, int y, then the teleport data (as in
     * 6); the NPCs follow as news.
     */
    private void changeMap(Call c) throws IOException {
        int map = c.in.readShort();
        int x = c.in.readInt();
        int y = c.in.readInt();
        Role r = c.session.role;
        for (Object[] p : PORTALS) {
            if (r != null && ((Number) p[0]).intValue() == r.map && ((Number) p[4]).intValue() == map
                    && (Integer) p[5] * 12 == x && (Integer) p[6] * 12 == y) {
                world.place(c, map, x, y);
                return;
            }
        }
        c.fail(1, "无法进入");
    }

    /**
     * 10 heartbeat: int x, int y (the player's position, -1 = none). Ok: byte count, then count pushed news,
     * each byte kind, short length, that many bytes.
     */
    private void heartbeat(Call c) throws IOException {
        Session s = c.session;
        int x = c.in.readInt();
        int y = c.in.readInt();
        if (s.role != null && x >= 0 && y >= 0) {
            s.role.x = x;
            s.role.y = y;
        }
        world.nearby(s);
        Trade.stalls(s, world.online(s)); // the stalls of the map (news 16)
        int n = Math.min(255, s.news.size());
        c.out.writeByte(n);
        for (int i = 0; i < n; i++) {
            c.out.write(s.news.remove(0));
        }
    }
}
