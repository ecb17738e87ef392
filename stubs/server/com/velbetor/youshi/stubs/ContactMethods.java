/*
 * Stand-in for the contact and teacher parts of the app's servers: the root server's friend operations (RemoveFriend,
 * UpdateFriend) and the web methods of common.asmx that the contact sync, the contact details and the teacher pages
 * call (UserInfo_V1, UserInfo_By_UserId_V1, Teacher_Info, teacher subjects, self introduction, certificate pictures
 * (an uploaded one is served by the web host where the list names it),
 * course types). All answers come from the store: users and friends (StubStore) and teacher data (Data below); the
 * groups are GroupServer's and xuewenbar.asmx Point is QuestionBarMethods'.
 */
package com.velbetor.youshi.stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactMethods {

    static final int REMOVE_FRIEND = 0x1CF7, UPDATE_FRIEND = 0x1E30;

    /** Teacher data and the course-type catalogue, kept in the store. */
    public static class Data {
        public final Map<Integer, Teacher> teachers = new ConcurrentHashMap<>();
        /** Course types: {bigId, bigName, smallId, smallName} rows. */
        public final List<String[]> courses = new ArrayList<>();
        private int nextId = 1;

        public Teacher teacher(StubStore.User user) {
            return teachers.computeIfAbsent(user.id, id -> new Teacher());
        }

        synchronized int nextId() {
            return nextId++;
        }
    }

    public static class Teacher {
        public String selfIntro = "";
        public int approveStatus = 2, openCourses, privateCourses, sourceCount, praiseCount;
        /** Small course id → big course id. */
        public final Map<Integer, Integer> subjects = new LinkedHashMap<>();
        /** Certificate pictures: {fileId, approveType, fileType}. */
        public final List<String[]> pictures = new ArrayList<>();
    }

    static void register(SoapService soap, RootServer root) {
        SoapService.GZIPPED.addAll(Arrays.asList("YouShiAPI_Common_UserInfo_V1", "YouShiAPI_Common_UserInfo_By_UserId_V1",
                "YouShiAPI_Common_Teacher_Info", "YouShi_Common_Get_Teacher_Subjects",
                "YouShi_Common_Get_Certification_Pictures", "YouShiAPI_Common_BigCourseType_SmallCourseType_List"));
        root.ops.put(REMOVE_FRIEND, (store, in, out) -> {
            int ownerId = in.getInt(), friendId = in.getInt();
            byte version = in.get();
            StubStore.User owner = store.user(ownerId), friend = store.user(friendId);
            boolean removed = owner != null && owner.friends.remove(friendId) != null;
            if (removed && friend != null) {
                friend.friends.remove(ownerId);
            }
            out.i32(ownerId).i32(friendId);
            out.bytes(java.nio.ByteBuffer.wrap(new byte[] {version, (byte) (removed ? 1 : 0)}));
        });
        root.ops.put(UPDATE_FRIEND, (store, in, out) -> {
            int ownerId = in.getInt(), friendId = in.getInt();
            String nickName = RootServer.str(in);
            int flag = in.getInt();
            String catName = RootServer.str(in);
            StubStore.User owner = store.user(ownerId);
            boolean done = owner != null && owner.friends.containsKey(friendId);
            if (done) {
                owner.friends.put(friendId, nickName);
            }
            out.i32(ownerId).i32(friendId).str(nickName).i32(flag).str(catName).i64(done ? 1 : 0);
        });

        soap.methods.put("YouShiAPI_Common_UserInfo_V1", (auth, p) -> {
            StubStore.User user = soap.userOf(auth);
            if (user == null) {
                return null;
            }
            StringBuilder xml = new StringBuilder("<userinfo>").append(row("member", user, soap.store()));
            for (StubStore.User friend : soap.store().friendsOf(user)) {
                xml.append(row("friend_row", friend, soap.store()));
            }
            return xml.append("</userinfo>").toString();
        });
        soap.methods.put("YouShiAPI_Common_UserInfo_By_UserId_V1", (auth, p) -> {
            StubStore.User user = soap.store().user(Integer.parseInt(p.getOrDefault("userid", "0")));
            return "<rows>" + (user == null ? "" : row("row", user, soap.store())) + "</rows>";
        });
        soap.methods.put("YouShiAPI_Common_Teacher_Info", (auth, p) -> {
            StubStore.User user = soap.store().find(p.getOrDefault("userid", ""));
            Teacher teacher = user == null ? null : soap.store().contacts.teachers.get(user.id);
            if (teacher == null) {
                return null;
            }
            StringBuilder xml = new StringBuilder("<teacherinfo><teacher approve_status=\"" + teacher.approveStatus
                    + "\" selfintro=\"" + attr(teacher.selfIntro) + "\" private_course=\"" + teacher.privateCourses
                    + "\" open_course=\"" + teacher.openCourses + "\" source_count=\"" + teacher.sourceCount
                    + "\" praise_count=\"" + teacher.praiseCount + "\"/>");
            for (String[] picture : teacher.pictures) {
                xml.append("<approve file_name=\"").append(picture[0]).append(picture[2]).append("\"/>");
            }
            for (String[] course : coursesOf(soap.store(), teacher)) {
                xml.append("<course bigcoursetypeid=\"").append(course[0]).append("\" bigcoursetypename=\"")
                        .append(attr(course[1])).append("\" smallcoursetypeid=\"").append(course[2])
                        .append("\" smallcoursetypename=\"").append(attr(course[3])).append("\"/>");
            }
            return xml.append("</teacherinfo>").toString();
        });
        soap.methods.put("YouShi_Common_Get_Teacher_Subjects", (auth, p) -> {
            Teacher teacher = teacherOf(soap, auth);
            if (teacher == null) {
                return null;
            }
            StringBuilder xml = new StringBuilder("<rows>");
            for (String[] course : coursesOf(soap.store(), teacher)) {
                xml.append("<row bigcoursetypeid=\"").append(course[0]).append("\" smallcoursetypeid=\"").append(course[2])
                        .append("\" smallcoursetypename=\"").append(attr(course[3])).append("\"/>");
            }
            return xml.append("</rows>").toString();
        });
        soap.methods.put("YouShi_Common_Set_Teacher_Subjects", (auth, p) -> {
            Teacher teacher = teacherOf(soap, auth);
            if (teacher == null) {
                return "0";
            }
            teacher.subjects.clear();
            Matcher m = Pattern.compile("<bigCourseId>(\\d+)</bigCourseId>\\s*<smallCourseId>(\\d+)</smallCourseId>")
                    .matcher(p.getOrDefault("teacherSubjects", ""));
            while (m.find()) {
                teacher.subjects.put(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(1)));
            }
            return "1";
        });
        soap.methods.put("YouShi_Common_Set_Teacher_SelfIntro", (auth, p) -> {
            Teacher teacher = teacherOf(soap, auth);
            if (teacher == null || p.get("selfintro") == null) {
                return "0";
            }
            teacher.selfIntro = p.get("selfintro");
            return "1";
        });
        soap.methods.put("YouShi_Common_Get_Certification_Pictures", (auth, p) -> {
            Teacher teacher = teacherOf(soap, auth);
            if (teacher == null) {
                return null;
            }
            StringBuilder xml = new StringBuilder("<rows>");
            for (String[] picture : teacher.pictures) {
                String path = "http://ws.service.example/certificates/" + picture[0];
                xml.append("<row file_id=\"").append(picture[0]).append("\" approve_type=\"").append(picture[1])
                        .append("\" file_type=\"").append(picture[2]).append("\" file_name=\"").append(picture[0])
                        .append(picture[2]).append("\" small_file_path=\"").append(path).append("_s").append(picture[2])
                        .append("\" origin_file_path=\"").append(path).append(picture[2]).append("\"/>");
            }
            return xml.append("</rows>").toString();
        });
        soap.methods.put("YouShiAPI_Common_Submit_Certificate", (auth, p) -> {
            Teacher teacher = teacherOf(soap, auth);
            Matcher data = Pattern.compile("<file_data>([A-Za-z0-9+/=\\s]+)</file_data>")
                    .matcher(p.getOrDefault("certificatePhotos", ""));
            Matcher type = Pattern.compile("<approve_type>(\\d+)</approve_type>").matcher(p.getOrDefault("certificatePhotos", ""));
            Matcher ext = Pattern.compile("<file_type>([.\\w]+)</file_type>").matcher(p.getOrDefault("certificatePhotos", ""));
            if (teacher == null || !data.find() || !type.find() || !ext.find()
                    || java.util.Base64.getMimeDecoder().decode(data.group(1)).length == 0) {
                return "0";
            }
            String id = String.valueOf(soap.store().contacts.nextId());
            teacher.pictures.add(new String[] {id, type.group(1), ext.group(1)});
            // served where Get_Certification_Pictures names the picture and its thumbnail
            byte[] picture = java.util.Base64.getMimeDecoder().decode(data.group(1));
            soap.web().put("ws.service.example", "/certificates/" + id + ext.group(1), picture);
            soap.web().put("ws.service.example", "/certificates/" + id + "_s" + ext.group(1), picture);
            return "1";
        });
        soap.methods.put("YouShiAPI_Common_BigCourseType_SmallCourseType_List", (auth, p) -> {
            StringBuilder xml = new StringBuilder("<list>");
            String big = null;
            for (String[] course : soap.store().contacts.courses) {
                if (!course[0].equals(big)) {
                    xml.append(big == null ? "" : "</bigcoursetype>").append("<bigcoursetype bigcoursetypeid=\"")
                            .append(course[0]).append("\" bigcoursetypename=\"").append(attr(course[1])).append("\">");
                    big = course[0];
                }
                xml.append("<smallcoursetype smallcoursetypeid=\"").append(course[2]).append("\" smallcoursetypename=\"")
                        .append(attr(course[3])).append("\"/>");
            }
            return xml.append(big == null ? "" : "</bigcoursetype>").append("</list>").toString();
        });
    }

    private static Teacher teacherOf(SoapService soap, Map<String, String> auth) {
        StubStore.User user = soap.userOf(auth);
        return user == null ? null : soap.store().contacts.teachers.get(user.id);
    }

    private static List<String[]> coursesOf(StubStore store, Teacher teacher) {
        List<String[]> list = new ArrayList<>();
        for (String[] course : store.contacts.courses) {
            if (teacher.subjects.containsKey(Integer.parseInt(course[2]))) {
                list.add(course);
            }
        }
        return list;
    }

    /** A user's web record: the attributes of UserInfo_V1's member and friend rows; teachers have type 50, others 30. */
    static String row(String name, StubStore.User user, StubStore store) {
        String level = String.valueOf(1 + user.points / 100);
        return "<" + name + " user_id=\"" + user.id + "\" fullname=\"" + attr(user.fullName) + "\" nickname=\""
                + attr(user.fullName) + "\" usertypeid=\"" + (store.contacts.teachers.containsKey(user.id) ? 50 : 30) + "\" personmsg=\"" + attr(user.personMessage)
                + "\"" + ProfileMethods.attributes(user, store) + " gender=\"" + user.gender + "\" mobile=\"" + attr(user.mobile)
                + "\" point=\"" + user.points + "\" exp=\"" + user.experience + "\" level=\"" + level + "\" levelname=\"Lv"
                + level + "\" head_pic_status=\"0\"/>";
    }

    private static String attr(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
