/*
 * Stand-in for the web methods of common.asmx (ws.service.example) that the home screen calls: the activity banners
 * (YouShi_Common_GetActivityInfo), the discover catalogue (YouShi_Common_DaFaXian, gzipped), the subjects of a grade
 * (YouShiAPI_Common_Subject_List_ByGradeId_V1, gzipped), feedback (YouShiAPI_Common_Set_User_Feedback) and the newest
 * app release (YouShiAPI_Common_Get_Latest_Version). They answer from StubStore.home, as attribute rows.
 */
package com.velbetor.youshi.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HomeMethods {

    /** A catalogue subject of the discover page with its lists (attributes of <subject> and <list>). */
    public static class Subject {
        public final Map<String, String> attributes = new LinkedHashMap<>();
        public final List<Map<String, String>> lists = new ArrayList<>();
    }

    /** The home screen's data on the server. */
    public static class Data {
        /** Banners: title, image and link. */
        public final List<Map<String, String>> banners = new ArrayList<>();
        public String websiteBase = "";
        public final List<Subject> subjects = new ArrayList<>();
        /** Game entries of the discover page (attributes of <item>). */
        public final List<Map<String, String>> items = new ArrayList<>();
        /** Subject id to name, by grade id. */
        public final Map<Integer, Map<Integer, String>> gradeSubjects = new TreeMap<>();

        /** The subjects of a grade by id, added to by the caller. */
        public synchronized Map<Integer, String> subjectsOf(int gradeId) {
            return gradeSubjects.computeIfAbsent(gradeId, g -> new TreeMap<>());
        }
        /** Released versions of the app: version name to download URL. */
        public final Map<String, String> releases = new LinkedHashMap<>();
        /** Feedback texts received, by user id. */
        public final Map<Integer, List<String>> feedback = new LinkedHashMap<>();
    }

    private HomeMethods() {
    }

    static void register(final SoapService soap) {
        SoapService.GZIPPED.add("YouShi_Common_DaFaXian");
        SoapService.GZIPPED.add("YouShiAPI_Common_Subject_List_ByGradeId_V1");
        soap.methods.put("YouShi_Common_GetActivityInfo", (auth, p) -> {
            StringBuilder xml = new StringBuilder("<rows>");
            if (soap.userOf(auth) != null) {
                for (Map<String, String> banner : soap.store().home.banners) {
                    xml.append(element("row", banner, true));
                }
            }
            return xml.append("</rows>").toString();
        });
        soap.methods.put("YouShi_Common_DaFaXian", (auth, p) -> {
            Data home = soap.store().home;
            Map<String, String> base = new LinkedHashMap<>();
            base.put("website_base", home.websiteBase);
            StringBuilder xml = new StringBuilder(element("cyclopedia", base, false));
            for (Subject subject : home.subjects) {
                xml.append(element("subject", subject.attributes, false));
                for (Map<String, String> list : subject.lists) {
                    xml.append(element("list", list, true));
                }
                xml.append("</subject>");
            }
            for (Map<String, String> item : home.items) {
                xml.append(element("item", item, true));
            }
            return xml.append("</cyclopedia>").toString();
        });
        soap.methods.put("YouShiAPI_Common_Subject_List_ByGradeId_V1", (auth, p) -> {
            int grade = Integer.parseInt(p.getOrDefault("gradeid", "0"));
            Map<Integer, String> subjects = new TreeMap<>();
            for (Map.Entry<Integer, Map<Integer, String>> e : soap.store().home.gradeSubjects.entrySet()) {
                if (grade == 0 || e.getKey() == grade) {
                    subjects.putAll(e.getValue());
                }
            }
            StringBuilder xml = new StringBuilder("<rows>");
            for (Map.Entry<Integer, String> subject : subjects.entrySet()) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("subjectid", String.valueOf(subject.getKey()));
                row.put("subject_chinese", subject.getValue());
                xml.append(element("row", row, true));
            }
            return xml.append("</rows>").toString();
        });
        soap.methods.put("YouShiAPI_Common_Set_User_Feedback", (auth, p) -> {
            StubStore.User user = soap.userOf(auth);
            String text = p.getOrDefault("feedback", "").trim();
            if (user == null || text.isEmpty()) {
                return "0";
            }
            soap.store().home.feedback.computeIfAbsent(user.id, id -> new ArrayList<>()).add(text);
            return "1";
        });
        soap.methods.put("YouShiAPI_Common_Get_Latest_Version", (auth, p) -> {
            String newest = null;
            for (String version : soap.store().home.releases.keySet()) {
                if (newest == null || compareVersions(version, newest) > 0) {
                    newest = version;
                }
            }
            if (newest == null) {
                return "<rows/>";
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("version", newest);
            row.put("url", soap.store().home.releases.get(newest));
            return "<rows>" + element("row", row, true) + "</rows>";
        });
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** An element with the given attributes, empty (closed) or opened. */
    static String element(String name, Map<String, String> attributes, boolean closed) {
        StringBuilder xml = new StringBuilder("<").append(name);
        for (Map.Entry<String, String> a : attributes.entrySet()) {
            xml.append(' ').append(a.getKey()).append("=\"")
                    .append(SoapService.escape(a.getValue()).replace("\"", "&quot;")).append('"');
        }
        return xml.append(closed ? "/>" : ">").toString();
    }
}
