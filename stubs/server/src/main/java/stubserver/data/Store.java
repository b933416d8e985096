package stubserver.data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the backend's database: what requests create, kept in memory for as long as the
 * server runs — members, SMS codes, favourites, chosen styles, private-order
 * profiles, feedback, messages, reading counts, "好看么" posts and uploaded pictures.
 * Every method locks the store, so the server's threads see one consistent state.
 */
public class Store {

    /** Favourite kinds as the app sends them in member_favorite's "type". */
    public static final int FAV_PRODUCT = 0;
    public static final int FAV_COLLOCATION = 1;
    public static final int FAV_DAILY = 3;
    public static final int FAV_SCHOOL = 4;

    public static class Member {
        public String memberId;
        /** the phone number signed up with; null for a third-party sign-in */
        public String account;
        /** MD5 of the password, as the app sends it */
        public String pwd;
        /** the login token handed to the app with his data (the app keeps it) */
        public String token;
        /** "0" phone account, "1" third-party account */
        public String memberType;
        public String nickName;
        public String userIcon;
        public String phone;
        public String thirdType;
        public String sourceOpenId;
        /** the collocation classifies he chose (add_style); null until he chooses */
        public List<Integer> styles;
        public Profile profile;
    }

    /** What the private-order test (私人订制) recorded for a member. */
    public static class Profile {
        public String age;
        public String height;
        public String weight;
        public String mark;
        public String style;
        public String face;
        public String body;
        public String skin;
    }

    public static class Feedback {
        public int id;
        public String memberId;
        public String contact;
        public String content;
        public String time;
    }

    public static class Note {
        public int id;
        public String name;
        public String message;
        public String icon;
        public String time;
    }

    public static class Post {
        public int id;
        /** null for the catalog's posts */
        public String memberId;
        public String nickName;
        public String comment;
        public String pic;
        public String time;
    }

    private final Catalog catalog;
    private final Random random = new Random();
    private int nextMember = 10001;
    private int nextFeedback = 1;
    private int nextNote = 9001;
    private int nextPost = 8001;
    private int nextUpload = 1;

    private final Map<String, Member> members = new LinkedHashMap<String, Member>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    /** member id -> favourite kind -> ids, in the order they were added */
    private final Map<String, Map<Integer, LinkedHashSet<Integer>>> favourites =
            new HashMap<String, Map<Integer, LinkedHashSet<Integer>>>();
    private final Map<Integer, Integer> reads = new HashMap<Integer, Integer>();
    private final List<Feedback> feedbacks = new ArrayList<Feedback>();
    private final Map<String, List<Note>> notes = new HashMap<String, List<Note>>();
    private final List<Post> posts = new ArrayList<Post>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    public Store(Catalog catalog) {
        this.catalog = catalog;
        for (Catalog.HaoKanMe h : catalog.haokanme) {
            Post p = new Post();
            p.id = h.id;
            p.nickName = h.nick_name;
            p.comment = h.comment;
            p.pic = h.pic;
            p.time = h.add_time;
            posts.add(p);
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    // ---- members and sign-in ----

    public synchronized Member memberById(String memberId) {
        return memberId == null ? null : members.get(memberId);
    }

    public synchronized Member memberByAccount(String account) {
        if (account == null) {
            return null;
        }
        for (Member m : members.values()) {
            if (account.equals(m.account) || account.equals(m.phone)) {
                return m;
            }
        }
        return null;
    }

    public synchronized Member register(String account, String pwd) {
        Member m = new Member();
        m.memberId = String.valueOf(nextMember++);
        m.token = newToken();
        m.account = account;
        m.phone = account;
        m.pwd = pwd;
        m.memberType = "0";
        m.nickName = "衣库" + account.substring(Math.max(0, account.length() - 4));
        m.userIcon = "";
        members.put(m.memberId, m);
        note(m.memberId, "Brivazo", "注册成功，欢迎加入Brivazo！");
        return m;
    }

    /** The member of a third-party sign-in, made on the first sign-in. */
    public synchronized Member thirdMember(String type, String openId, String nickName, String userIcon) {
        for (Member m : members.values()) {
            if (openId.equals(m.sourceOpenId) && type.equals(m.thirdType)) {
                if (nickName != null) {
                    m.nickName = nickName;
                }
                if (userIcon != null) {
                    m.userIcon = userIcon;
                }
                return m;
            }
        }
        Member m = new Member();
        m.memberId = String.valueOf(nextMember++);
        m.token = newToken();
        m.memberType = "1";
        m.thirdType = type;
        m.sourceOpenId = openId;
        m.nickName = nickName != null ? nickName : "衣库用户" + m.memberId;
        m.userIcon = userIcon != null ? userIcon : "";
        m.phone = "";
        members.put(m.memberId, m);
        note(m.memberId, "Brivazo", "欢迎加入Brivazo！");
        return m;
    }

    private String newToken() {
        return String.format(Locale.ROOT, "%016x%016x", random.nextLong(), random.nextLong());
    }

    public synchronized void setPassword(Member m, String pwd) {
        m.pwd = pwd;
    }

    public synchronized void bindPhone(Member m, String phone) {
        m.phone = phone;
        if (m.account == null) {
            m.account = phone;
        }
    }

    public synchronized void updateProfile(Member m, String nickName, String userIcon) {
        if (nickName != null) {
            m.nickName = nickName;
        }
        if (userIcon != null) {
            m.userIcon = userIcon;
        }
    }

    // ---- SMS codes ----

    /**
     * A fresh six-digit code for the phone; it replaces any earlier one. No phone can be texted
     * from here: the code is printed on the console with the number, for the user to type.
     */
    public synchronized String newSmsCode(String phone) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("stubserver: SMS code " + code + " for " + phone);
        return code;
    }

    /** True when the code is the one last sent to the phone; a matched code is used up. */
    public synchronized boolean useSmsCode(String phone, String code) {
        if (phone == null || code == null) {
            return false;
        }
        String sent = smsCodes.get(phone);
        if (sent != null && sent.equals(code)) {
            smsCodes.remove(phone);
            return true;
        }
        return false;
    }

    // ---- favourites ----

    private LinkedHashSet<Integer> favSet(String memberId, int kind) {
        Map<Integer, LinkedHashSet<Integer>> byKind = favourites.get(memberId);
        if (byKind == null) {
            byKind = new HashMap<Integer, LinkedHashSet<Integer>>();
            favourites.put(memberId, byKind);
        }
        LinkedHashSet<Integer> set = byKind.get(kind);
        if (set == null) {
            set = new LinkedHashSet<Integer>();
            byKind.put(kind, set);
        }
        return set;
    }

    /** Adds the id to the member's favourites of that kind, or takes it out; true when now a favourite. */
    public synchronized boolean toggleFavourite(String memberId, int kind, int id) {
        LinkedHashSet<Integer> set = favSet(memberId, kind);
        if (set.remove(id)) {
            return false;
        }
        set.add(id);
        return true;
    }

    public synchronized boolean isFavourite(String memberId, int kind, int id) {
        return memberId != null && favSet(memberId, kind).contains(id);
    }

    /** The member's favourites of that kind, newest first. */
    public synchronized List<Integer> favourites(String memberId, int kind) {
        List<Integer> out = new ArrayList<Integer>(favSet(memberId, kind));
        Collections.reverse(out);
        return out;
    }

    /** How many members hold the id among their favourites of that kind. */
    public synchronized int favouriteCount(int kind, int id) {
        int n = 0;
        for (Map<Integer, LinkedHashSet<Integer>> byKind : favourites.values()) {
            Set<Integer> set = byKind.get(kind);
            if (set != null && set.contains(id)) {
                n++;
            }
        }
        return n;
    }

    // ---- styles and the private order ----

    public synchronized void setStyles(Member m, List<Integer> styles) {
        m.styles = new ArrayList<Integer>(styles);
    }

    public synchronized void setProfile(Member m, Profile p) {
        m.profile = p;
    }

    // ---- reading counts ----

    public synchronized int addRead(int schoolId) {
        Integer n = reads.get(schoolId);
        int v = (n == null ? 0 : n) + 1;
        reads.put(schoolId, v);
        return v;
    }

    public synchronized int reads(int schoolId) {
        Integer n = reads.get(schoolId);
        return n == null ? 0 : n;
    }

    // ---- feedback and messages ----

    public synchronized Feedback addFeedback(String memberId, String contact, String content) {
        Feedback f = new Feedback();
        f.id = nextFeedback++;
        f.memberId = memberId;
        f.contact = contact;
        f.content = content;
        f.time = now();
        feedbacks.add(f);
        if (memberId != null) {
            note(memberId, "意见反馈", "我们已收到你的反馈，谢谢！");
        }
        return f;
    }

    public synchronized List<Feedback> feedbacks() {
        return new ArrayList<Feedback>(feedbacks);
    }

    private void note(String memberId, String name, String message) {
        Note n = new Note();
        n.id = nextNote++;
        n.name = name;
        n.message = message;
        n.icon = "/img/msg.png";
        n.time = now();
        List<Note> list = notes.get(memberId);
        if (list == null) {
            list = new ArrayList<Note>();
            notes.put(memberId, list);
        }
        list.add(n);
    }

    /** The member's own messages, oldest first. */
    public synchronized List<Note> notes(String memberId) {
        List<Note> list = memberId == null ? null : notes.get(memberId);
        return list == null ? new ArrayList<Note>() : new ArrayList<Note>(list);
    }

    // ---- 好看么 posts ----

    public synchronized Post addPost(Member m, String comment, String pic) {
        Post p = new Post();
        p.id = nextPost++;
        p.memberId = m.memberId;
        p.nickName = m.nickName;
        p.comment = comment;
        // without a received picture the post shows a placeholder of its own
        p.pic = pic != null && !pic.isEmpty() ? pic : "/img/hk" + p.id + ".png";
        p.time = now();
        posts.add(p);
        return p;
    }

    /** All posts (memberId null) or one member's, newest first. */
    public synchronized List<Post> posts(String memberId) {
        List<Post> out = new ArrayList<Post>();
        for (Post p : posts) {
            if (memberId == null || memberId.equals(p.memberId)) {
                out.add(p);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** Deletes the member's own post; false when he has none of that id. */
    public synchronized boolean deletePost(String memberId, int id) {
        for (int i = 0; i < posts.size(); i++) {
            Post p = posts.get(i);
            if (p.id == id && memberId != null && memberId.equals(p.memberId)) {
                posts.remove(i);
                return true;
            }
        }
        return false;
    }

    // ---- uploaded pictures ----

    /** Keeps the picture and gives back the path it is served under (a picture path, "/img/upN.png"). */
    public synchronized String addUpload(byte[] bytes) {
        String path = "/img/up" + (nextUpload++) + ".png";
        uploads.put(path, bytes);
        return path;
    }

    public synchronized byte[] upload(String path) {
        return uploads.get(path);
    }
}
