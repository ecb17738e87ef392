/*
 * Stand-in data of the app's servers (root server, SOAP web service), shared by the stand-ins of stubs/: users with
 * their md5 passwords, friends, verification codes and partner-app tokens. Everything lives in memory.
 */
package com.velbetor.youshi.stubs;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class StubStore {

    public static class User {
        public final int id;
        public String account;
        public String md5Password;
        public String fullName;
        public String mobile = "";
        public String email = "";
        public String personMessage = "";
        /** The user's chosen id (有师号), empty until set (ProfileMethods). */
        public String innerId = "";
        public String gender = "1";
        public int userType = 1;
        public int points;
        /** Experience (log-ins, profile edits), kept apart from the points. */
        public int experience;
        /** The points' changes, oldest first: {detail, amount, time} (GetUserCenter_lq). */
        public final List<String[]> pointLog = new java.util.concurrent.CopyOnWriteArrayList<>();

        public synchronized void addPoints(int amount, String detail) {
            points += amount;
            pointLog.add(new String[] {detail, (amount < 0 ? "" : "+") + amount,
                    new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())});
        }
        public String partnerAccount;
        public String partnerMd5Password;
        public final Map<Integer, String> friends = new LinkedHashMap<>();

        User(int id, String account, String md5Password, String fullName) {
            this.id = id;
            this.account = account;
            this.md5Password = md5Password;
            this.fullName = fullName;
            this.email = account;
        }
    }

    /** The home screen's data (HomeMethods). */
    public final HomeMethods.Data home = new HomeMethods.Data();

    /** The question bar's subjects, questions and answers (QuestionBarMethods). */
    public final QuestionBarMethods.Data questionBar = new QuestionBarMethods.Data();
    /** Friend requests sent through the message server and not yet accepted, as "from>to". */
    public final java.util.Set<String> friendRequests = ConcurrentHashMap.newKeySet();
    /** Micro classes (MicroClassMethods). */
    public final MicroClassMethods.Data micro = new MicroClassMethods.Data();
    /** Question-bank sources (MicQuestionMethods). */
    public final MicQuestionMethods.Data questions = new MicQuestionMethods.Data();
    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    /** Groups, teacher data and course types of the contact jobs. */
    public final ContactMethods.Data contacts = new ContactMethods.Data();
    /** Profiles and schools of the own-profile jobs (ProfileMethods). */
    public final ProfileMethods.Data profiles = new ProfileMethods.Data();
    private final Map<String, String> verifyCodes = new ConcurrentHashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int nextUserId = 10001;
    /** Groups of the group jobs (root group operations and the group server). */
    public final GroupServer.Data groups = new GroupServer.Data();
    /** Meetings of the live class (root NewMeeting and the meeting server). */
    public final MeetingServer.Data meetings = new MeetingServer.Data();

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds a user whose log-in name is account and whose password is given in plain text. */
    public synchronized User addUser(String account, String password, String fullName) {
        User user = new User(nextUserId++, account, md5(password), fullName);
        users.put(user.id, user);
        return user;
    }

    public User user(int id) {
        return users.get(id);
    }

    /** The user whose log-in name, mobile number or id is the given text, or null. */
    public User find(String key) {
        for (User user : users.values()) {
            if (key.equals(user.account) || key.equals(user.mobile) || key.equals(String.valueOf(user.id))) {
                return user;
            }
        }
        return null;
    }

    /** The user whose log-in name (or mobile) and md5 password match, or null. */
    public User authenticate(String account, String md5Password) {
        User user = find(account);
        return user != null && user.md5Password.equalsIgnoreCase(md5Password) ? user : null;
    }

    public List<User> friendsOf(User user) {
        List<User> list = new ArrayList<>();
        for (Integer id : user.friends.keySet()) {
            if (users.containsKey(id)) {
                list.add(users.get(id));
            }
        }
        return list;
    }

    /** The user whose partner-app account and password (plain or md5) match, or null. */
    public User partnerAccount(String account, String password) {
        for (User user : users.values()) {
            if (account.equals(user.partnerAccount)
                    && (user.partnerMd5Password.equalsIgnoreCase(password) || user.partnerMd5Password.equals(md5(password)))) {
                return user;
            }
        }
        return null;
    }

    /** Issues a new six-digit code for the mobile number, as a text message would carry it. */
    public String issueVerifyCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        verifyCodes.put(mobile, code);
        return code;
    }

    public String verifyCode(String mobile) {
        return verifyCodes.get(mobile);
    }

    public boolean checkVerifyCode(String mobile, String code) {
        return code != null && code.equals(verifyCodes.get(mobile));
    }

    /** An access token of the partner app for the user. */
    public String issueToken(User user) {
        String token = md5(user.id + ":" + random.nextLong());
        tokens.put(token, user.id);
        return token;
    }

    public User userOfToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }
}
