/*
 * Stand-in for the micro-explanation question bank (TTXXMicQuestion.asmx): sources (papers) with their questions,
 * listed by filter (GetSourceMicList, param "{key:value,...}" as the app sends it: finish, gradelevel, year, area
 * name, PageIndex, PageSize), their years and areas (GetYearList, GetAreaList) or newest first
 * (GetSourceMicList_new), a source's questions with their answers (GetQuestionMicList) and answers uploaded as
 * recorded micro classes (AnswerQuestion), served at http://files.example/answer/<key>.zip and listed per question
 * (GetIsbestQuestion) and in the user centre (GetUserCenter: credits, answers, best answers; GetUserCenter_lq, the
 * changes of the credits; GetUserCenter_mic, GetUserCenter_best).
 */
package com.velbetor.youshi.stubs;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MicQuestionMethods {

    /** One source (a paper) of the question bank. */
    public static class Source {
        public int id;
        public String name;
        public String subject = "math";
        public String subjectChinese = "数学";
        public int gradeLevel = 1;
        public boolean finished;
        public String year = "2026";
        public String area = "Haidian";
        public final List<Question> questions = new ArrayList<>();
    }

    /** A question; its content is HTML, as the app shows it in a web view. */
    public static class Question {
        public int id;
        public String topic;
        public String content;
        public final List<Answer> answers = new ArrayList<>();
    }

    public static class Answer {
        public String key = java.util.UUID.randomUUID().toString().replace("-", "");
        public int userId;
        /** Chosen as the best answer of its question. */
        public boolean best;
        public byte[] zip;
        public String createTime = "2026-12-16 12:00:00";
    }

    /** The sources of the store, oldest first. */
    public static class Data {
        public final List<Source> sources = new ArrayList<>();
        private int nextId = 1;

        public synchronized Source addSource(String name, int gradeLevel, boolean finished, String... topics) {
            Source s = new Source();
            s.id = nextId++;
            s.name = name;
            s.gradeLevel = gradeLevel;
            s.finished = finished;
            for (String topic : topics) {
                Question q = new Question();
                q.id = nextId++;
                q.topic = topic;
                q.content = "<p>" + topic + "</p>";
                s.questions.add(q);
            }
            sources.add(s);
            return s;
        }
    }

    /** "{valid:1,finish:0,PageIndex:1,PageSize:20}" as a map. */
    static Map<String, String> object(String literal) {
        Map<String, String> map = new HashMap<>();
        for (String pair : literal.replaceAll("[{}\\s]", "").split(",")) {
            int colon = pair.indexOf(':');
            if (colon > 0) {
                map.put(pair.substring(0, colon), pair.substring(colon + 1).replace("'", ""));
            }
        }
        return map;
    }

    static String sources(List<Source> list) {
        StringBuilder xml = new StringBuilder("<sources>");
        for (Source s : list) {
            int best = 0;
            for (Question q : s.questions) {
                best += q.answers.stream().anyMatch(a -> a.best) ? 1 : 0;
            }
            xml.append("<source sourceid=\"").append(s.id).append("\" subject=\"").append(s.subject)
                    .append("\" sourceName=\"").append(MicroClassMethods.attr(s.name)).append("\" valid=\"1\" finish=\"")
                    .append(s.finished ? 1 : 0).append("\" create_time=\"2026-12-16\" sourcetypeid=\"1\" isbests=\"")
                    .append(best).append("\" Questions=\"").append(s.questions.size()).append("\" gradelevel=\"")
                    .append(s.gradeLevel).append("\" subject_chinese=\"").append(s.subjectChinese)
                    .append("\" sourcetypename=\"\"/>");
        }
        return xml.append("</sources>").toString();
    }

    /** One answer as the app's MicEntry reads it. */
    static void row(StringBuilder xml, Source s, Question q, Answer a, String type) {
        String url = "http://" + MicroClassMethods.FILES_HOST + "/answer/" + a.key;
        xml.append("<row mic_img=\"").append(url).append("_cover.jpg\" sourceName=\"")
                .append(MicroClassMethods.attr(s.name)).append("\" questionid=\"").append(q.id)
                .append("\" type=\"").append(type).append("\" stype=\"0\" score=\"0\" plays=\"0\" Praises=\"0\"")
                .append(" weikepath=\"").append(url).append(".zip\" file_mode=\"0\" create_time=\"")
                .append(a.createTime).append("\"/>");
    }

    static Source source(StubStore store, String id) {
        for (Source s : store.questions.sources) {
            if (String.valueOf(s.id).equals(id)) {
                return s;
            }
        }
        return null;
    }

    static void register(SoapService soap) {
        SoapService.GZIPPED.add("GetSourceMicList");
        SoapService.GZIPPED.add("GetSourceMicList_new");
        SoapService.GZIPPED.add("GetQuestionMicList");
        SoapService.GZIPPED.add("GetIsbestQuestion");
        SoapService.GZIPPED.add("GetYearList");
        SoapService.GZIPPED.add("GetAreaList");
        SoapService.GZIPPED.add("GetUserCenter");
        soap.methods.put("GetYearList", (auth, p) -> {
            java.util.Set<String> years = new java.util.TreeSet<>();
            StringBuilder xml = new StringBuilder("<rows>");
            for (Source s : soap.store().questions.sources) {
                if (years.add(s.year)) {
                    xml.append("<row year=\"").append(s.year).append("\"/>");
                }
            }
            return xml.append("</rows>").toString();
        });
        soap.methods.put("GetAreaList", (auth, p) -> {
            List<String> areas = new ArrayList<>();
            StringBuilder xml = new StringBuilder("<rows>");
            for (Source s : soap.store().questions.sources) {
                if (!areas.contains(s.area)) {
                    areas.add(s.area);
                    xml.append("<row areaid=\"").append(areas.size()).append("\" area=\"")
                            .append(MicroClassMethods.attr(s.area)).append("\"/>");
                }
            }
            return xml.append("</rows>").toString();
        });
        soap.methods.put("GetSourceMicList", (auth, p) -> {
            Map<String, String> filter = object(p.getOrDefault("param", ""));
            int size = Integer.parseInt(filter.getOrDefault("PageSize", "20"));
            int index = Integer.parseInt(filter.getOrDefault("PageIndex", "1"));
            List<Source> list = new ArrayList<>();
            for (Source s : soap.store().questions.sources) {
                if ((!filter.containsKey("finish") || filter.get("finish").equals(s.finished ? "1" : "0"))
                        && (!filter.containsKey("gradelevel") || filter.get("gradelevel").equals(String.valueOf(s.gradeLevel)))
                        && (!filter.containsKey("year") || filter.get("year").equals(s.year))
                        && (!filter.containsKey("area") || filter.get("area").equals(s.area))) {
                    list.add(s);
                }
            }
            int from = Math.min(list.size(), (index - 1) * size);
            return sources(list.subList(from, Math.min(list.size(), from + size)));
        });
        soap.methods.put("GetSourceMicList_new", (auth, p) -> {
            List<Source> list = new ArrayList<>(soap.store().questions.sources);
            java.util.Collections.reverse(list);
            return sources(list.subList(0, Math.min(list.size(), Integer.parseInt(p.getOrDefault("top", "20")))));
        });
        soap.methods.put("GetQuestionMicList", (auth, p) -> {
            Source s = source(soap.store(), p.get("sourceid"));
            StringBuilder xml = new StringBuilder("<questions>");
            for (Question q : s == null ? new ArrayList<Question>() : s.questions) {
                xml.append("<question questionid=\"").append(q.id).append("\" sourceid=\"").append(s.id)
                        .append("\" topic=\"").append(MicroClassMethods.attr(q.topic)).append("\" content=\"")
                        .append(MicroClassMethods.attr(q.content)).append("\" answers=\"").append(q.answers.size())
                        .append("\" isbest=\"").append(q.answers.stream().anyMatch(a -> a.best) ? 1 : 0).append("\">");
                for (Answer a : q.answers) {
                    StubStore.User user = soap.store().user(a.userId);
                    xml.append("<answer small_head_pic_path=\"http://avatars.example/pages/userhead.aspx?email=")
                            .append(user == null ? "" : user.email).append("&amp;quality=1\" create_time=\"")
                            .append(a.createTime).append("\"/>");
                }
                xml.append("</question>");
            }
            return xml.append("</questions>").toString();
        });
        // The answers of one question: type 1 the best, 2 the asking user's own, 3 the others.
        soap.methods.put("GetIsbestQuestion", (auth, p) -> {
            StringBuilder xml = new StringBuilder("<rows>");
            for (Source s : soap.store().questions.sources) {
                for (Question q : s.questions) {
                    if (String.valueOf(s.id).equals(p.get("sourceid")) && String.valueOf(q.id).equals(p.get("questionid"))) {
                        for (Answer a : q.answers) {
                            row(xml, s, q, a, a.best ? "1" : String.valueOf(a.userId).equals(p.get("userid")) ? "2" : "3");
                        }
                    }
                }
            }
            return xml.append("</rows>").toString();
        });
        // The user centre: totals, and the user's answers (all, or the best ones).
        soap.methods.put("GetUserCenter", (auth, p) -> {
            StubStore.User user = soap.store().find(p.getOrDefault("userid", ""));
            int mics = 0;
            int best = 0;
            for (Source s : soap.store().questions.sources) {
                for (Question q : s.questions) {
                    for (Answer a : q.answers) {
                        if (user != null && a.userId == user.id) {
                            mics++;
                            best += a.best ? 1 : 0;
                        }
                    }
                }
            }
            return user == null ? "" : "<rows><row score_lq=\"" + user.points + "\" mics=\"" + mics + "\" isbests=\""
                    + best + "\" Praises=\"0\"/></rows>";
        });
        // The credits (学分, the user's points): each change, stype 0 gained and 1 spent.
        SoapService.GZIPPED.add("GetUserCenter_lq");
        soap.methods.put("GetUserCenter_lq", (auth, p) -> {
            StubStore.User user = soap.store().find(p.getOrDefault("userid", ""));
            StringBuilder xml = new StringBuilder("<rows>");
            for (String[] change : user == null ? new ArrayList<String[]>() : user.pointLog) {
                xml.append("<row type=\"").append(MicroClassMethods.attr(change[0])).append("\" score=\"").append(change[1])
                        .append("\" stype=\"").append(change[1].startsWith("-") ? 1 : 0).append("\" create_time=\"")
                        .append(change[2]).append("\"/>");
            }
            return xml.append("</rows>").toString();
        });
        for (final String name : new String[] {"GetUserCenter_mic", "GetUserCenter_best"}) {
            SoapService.GZIPPED.add(name);
            soap.methods.put(name, (auth, p) -> {
                StringBuilder xml = new StringBuilder("<rows>");
                for (Source s : soap.store().questions.sources) {
                    for (Question q : s.questions) {
                        for (Answer a : q.answers) {
                            if (String.valueOf(a.userId).equals(p.get("userid")) && (a.best || name.endsWith("_mic"))) {
                                row(xml, s, q, a, a.best ? "1" : "2");
                            }
                        }
                    }
                }
                return xml.append("</rows>").toString();
            });
        }
        soap.methods.put("AnswerQuestion", (auth, p) -> {
            Source s = source(soap.store(), p.get("sourceid"));
            StubStore.User user = soap.store().find(p.getOrDefault("userid", ""));
            if (s == null || user == null || p.get("blobcontent") == null) {
                return "0";
            }
            for (Question q : s.questions) {
                if (q.topic.equals(p.get("topic"))) {
                    Answer a = new Answer();
                    a.userId = user.id;
                    a.zip = Base64.getMimeDecoder().decode(p.get("blobcontent"));
                    Stubs.running().web.put(MicroClassMethods.FILES_HOST, "/answer/" + a.key + ".zip", a.zip);
                    q.answers.add(a);
                    return "1";
                }
            }
            return "0";
        });
    }
}
