/*
 * Stand-in for the web methods of common.asmx (ws.service.example) that the own profile, the teacher certification
 * and the finding of contacts call: the certification state (Get_Certification_Results: 0 none, 1 submitted, 2
 * certified teacher, 3 refused) and the certification form (Submit_Authentication), the profile's inner id, grade
 * and class, school (Set_Innerid, Set_User_Grade_Class_Info, Set_User_Schoolid_Info, District_School_List), the
 * avatar upload (Upload_Head_Pic_Blob: the picture and its thumbnail are served by the web host at the answered
 * path), the user search (SearchUser_V1), the teachers of a course (BigCourseType_SmallCourseType_Teachers_List_V1,
 * paged) and which phone numbers belong to users (UnFriends_List). They answer from the store: users (StubStore),
 * teachers (ContactMethods) and the profiles and schools below. UserInfo_V1's rows carry the profile (attributes).
 */
package com.velbetor.youshi.stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProfileMethods {

    static final String AVATAR_HOST = "avatar.example";

    /** A user's profile beyond StubStore.User. */
    public static class Profile {
        public String gradeId = "", classId = "", schoolId = "";
        /** The uploaded avatar's URL, or empty. */
        public String avatar = "";
        /** Teacher certification: 0 none, 1 submitted, 3 refused (a teacher of ContactMethods is certified, 2). */
        public int certification;
        public String realName = "", idCard = "";
        /** Number of identity photos and certificates received with the certification form. */
        public int idPhotos, certificates;
    }

    /** Profiles by user id and the schools (attributes of District_School_List's rows: schoolid, districtid, ...). */
    public static class Data {
        public final Map<Integer, Profile> profiles = new ConcurrentHashMap<>();
        public final List<Map<String, String>> schools = new ArrayList<>();
        private int nextId = 1;

        public Profile of(StubStore.User user) {
            return profiles.computeIfAbsent(user.id, id -> new Profile());
        }

        /** Adds a school of the district; its website is what the app opens as the user's school. */
        public Map<String, String> addSchool(String id, String name, String districtId, String website) {
            Map<String, String> school = new LinkedHashMap<>();
            school.put("schoolid", id);
            school.put("schoolname", name);
            school.put("website", website);
            school.put("districtid", districtId);
            schools.add(school);
            return school;
        }

        Map<String, String> school(String id) {
            for (Map<String, String> school : schools) {
                if (school.get("schoolid").equals(id)) {
                    return school;
                }
            }
            return null;
        }

        synchronized int nextId() {
            return nextId++;
        }
    }

    private ProfileMethods() {
    }

    /** The profile's attributes of a user's web record (UserInfo_V1, SearchUser_V1 rows). */
    static String attributes(StubStore.User user, StubStore store) {
        Profile profile = store.profiles.of(user);
        Map<String, String> school = store.profiles.school(profile.schoolId);
        // before an upload: the address where the app asks for a user's avatar by e-mail (the web host serves it)
        String avatar = profile.avatar.isEmpty() ? "http://avatars.example/pages/userhead.aspx?email=" + attr(user.email)
                + "&amp;quality=1" : profile.avatar;
        String small = profile.avatar.isEmpty() ? avatar : profile.avatar.replaceFirst("\\.(\\w+)$", "_small.$1");
        return " innerid=\"" + attr(user.innerId) + "\" gradeid=\"" + profile.gradeId + "\" classid=\"" + profile.classId
                + "\" schoolid=\"" + profile.schoolId + "\" schoolname=\"" + attr(school == null ? "" : school.get("schoolname"))
                + "\" website=\"" + attr(school == null ? "" : school.get("website")) + "\" districtid=\""
                + (school == null ? "" : school.get("districtid")) + "\" origin_head_pic_path=\"" + avatar
                + "\" small_head_pic_path=\"" + small + "\"";
    }

    static void register(final SoapService soap) {
        SoapService.GZIPPED.addAll(Arrays.asList("YouShiAPI_Common_District_School_List",
                "YouShiAPI_Common_Set_User_Schoolid_Info", "YouShiAPI_Common_SearchUser_V1",
                "YouShiAPI_Common_BigCourseType_SmallCourseType_Teachers_List_V1", "YouShiAPI_Common_UnFriends_List"));
        soap.methods.put("YouShiAPI_Common_Get_Certification_Results", (auth, p) -> {
            StubStore.User user = soap.userOf(auth);
            if (user == null) {
                return null;
            }
            return soap.store().contacts.teachers.containsKey(user.id) ? "2"
                    : String.valueOf(soap.store().profiles.of(user).certification);
        });
        soap.methods.put("YouShiAPI_Common_Submit_Authentication", (auth, p) -> {
            StubStore.User user = soap.userOf(auth);
            String name = p.getOrDefault("realname", "").trim(), idCard = p.getOrDefault("idCard", "");
            List<byte[]> photos = pictures(p.getOrDefault("idCardPhotos", ""));
            if (user == null || name.isEmpty() || (idCard.length() != 15 && idCard.length() != 18) || photos.size() != 3) {
                return "0";
            }
            Profile profile = soap.store().profiles.of(user);
            profile.realName = name;
            profile.idCard = idCard;
            profile.idPhotos = photos.size();
            profile.certificates = pictures(p.getOrDefault("certificatePhotos", "")).size();
            profile.certification = 1;
            return "1";
        });
        soap.methods.put("YouShiAPI_Common_Set_Innerid", (auth, p) -> {
            StubStore.User user = soap.userOf(auth);
            String innerId = p.getOrDefault("innerid", "");
            if (user == null || innerId.isEmpty() || !user.innerId.isEmpty() || soap.store().find(innerId) != null) {
                return "0";
            }
            for (StubStore.User other : users(soap.store())) {
                if (innerId.equalsIgnoreCase(other.innerId)) {
                    return "0";
                }
            }
            user.innerId = innerId;
            return "1";
        });
        soap.methods.put("YouShiAPI_Common_Set_User_Grade_Class_Info", (auth, p) -> {
            StubStore.User user = soap.userOf(auth);
            if (user == null) {
                return "0";
            }
            Profile profile = soap.store().profiles.of(user);
            profile.gradeId = p.getOrDefault("gradeid", "");
            profile.classId = p.getOrDefault("classid", "");
            return "1";
        });
        soap.methods.put("YouShiAPI_Common_Set_User_Schoolid_Info", (auth, p) -> {
            StubStore.User user = soap.userOf(auth);
            Map<String, String> school = soap.store().profiles.school(p.getOrDefault("schoolid", ""));
            if (user == null || school == null) {
                return null;
            }
            soap.store().profiles.of(user).schoolId = school.get("schoolid");
            return "<rows>" + HomeMethods.element("row", school, true) + "</rows>";
        });
        soap.methods.put("YouShiAPI_Common_District_School_List", (auth, p) -> {
            StringBuilder xml = new StringBuilder("<rows>");
            for (Map<String, String> school : soap.store().profiles.schools) {
                if (school.get("districtid").equals(p.get("districtid"))) {
                    xml.append(HomeMethods.element("row", school, true));
                }
            }
            return xml.append("</rows>").toString();
        });
        soap.methods.put("YouShiAPI_Common_Upload_Head_Pic_Blob", (auth, p) -> {
            StubStore.User user = soap.userOf(auth);
            byte[] picture = Base64.getMimeDecoder().decode(p.getOrDefault("blobcontent", ""));
            if (user == null || picture.length == 0) {
                return null;
            }
            String path = "/head/" + user.id + "_" + soap.store().profiles.nextId() + "." + p.getOrDefault("format", "jpg");
            soap.web().put(AVATAR_HOST, path, picture);
            soap.web().put(AVATAR_HOST, path.replaceFirst("\\.(\\w+)$", "_small.$1"), picture);
            soap.store().profiles.of(user).avatar = "http://" + AVATAR_HOST + path;
            return soap.store().profiles.of(user).avatar;
        });
        soap.methods.put("YouShiAPI_Common_SearchUser_V1", (auth, p) -> {
            String text = p.getOrDefault("searchid", "").trim();
            StringBuilder xml = new StringBuilder("<rows>");
            for (StubStore.User user : text.isEmpty() ? new ArrayList<StubStore.User>() : users(soap.store())) {
                if (user.fullName != null && user.fullName.contains(text) || text.equals(user.account)
                        || text.equals(user.mobile) || text.equals(user.innerId) || text.equals(String.valueOf(user.id))) {
                    xml.append(ContactMethods.row("row", user, soap.store()));
                }
            }
            return xml.append("</rows>").toString();
        });
        soap.methods.put("YouShiAPI_Common_BigCourseType_SmallCourseType_Teachers_List_V1", (auth, p) -> {
            int big = Integer.parseInt(p.getOrDefault("BigCourseType", "0")), small = Integer.parseInt(p.getOrDefault("SmallCourseType", "0"));
            int page = Integer.parseInt(p.getOrDefault("PageIndex", "1")), size = Integer.parseInt(p.getOrDefault("PageSize", "50"));
            List<StubStore.User> found = new ArrayList<>();
            for (Map.Entry<Integer, ContactMethods.Teacher> e : new TreeMap<>(soap.store().contacts.teachers).entrySet()) {
                Map<Integer, Integer> subjects = e.getValue().subjects;
                if (soap.store().user(e.getKey()) != null && (small != 0 ? subjects.containsKey(small)
                        : big == 0 || subjects.containsValue(big))) {
                    found.add(soap.store().user(e.getKey()));
                }
            }
            StringBuilder xml = new StringBuilder("<rows>");
            for (int i = (page - 1) * size; i >= 0 && i < Math.min(found.size(), page * size); i++) {
                xml.append(ContactMethods.row("row", found.get(i), soap.store()).replace("/>", " RowNumber=\"" + (i + 1) + "\"/>"));
            }
            return xml.append("</rows>").toString();
        });
        soap.methods.put("YouShiAPI_Common_UnFriends_List", (auth, p) -> {
            List<String> numbers = Arrays.asList(p.getOrDefault("mobilelist", "").split(","));
            StringBuilder xml = new StringBuilder("<root>");
            for (StubStore.User user : users(soap.store())) {
                if (numbers.contains(user.mobile) || numbers.contains(user.email)) {
                    xml.append("<ZenoDB.dbo.tUser user_id=\"").append(user.id).append("\" email=\"").append(attr(user.email))
                            .append("\" mobile=\"").append(attr(user.mobile)).append("\"/>");
                }
            }
            return xml.append("</root>").toString();
        });
    }

    /** The store's users in the order they were added (ids count up from the first). */
    private static List<StubStore.User> users(StubStore store) {
        List<StubStore.User> list = new ArrayList<>();
        for (int id = 10001; store.user(id) != null; id++) {
            list.add(store.user(id));
        }
        return list;
    }

    /** The pictures of a structured photos parameter (TeaIdentityFileView elements with Base64 file_data). */
    private static List<byte[]> pictures(String photos) {
        List<byte[]> list = new ArrayList<>();
        Matcher m = Pattern.compile("<file_data>([A-Za-z0-9+/=\\s]+)</file_data>").matcher(photos);
        while (m.find()) {
            byte[] bytes = Base64.getMimeDecoder().decode(m.group(1));
            if (bytes.length > 0) {
                list.add(bytes);
            }
        }
        return list;
    }

    private static String attr(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
