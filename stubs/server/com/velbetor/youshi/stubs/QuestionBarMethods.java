/*
 * Stand-in for the question bar web service (xuewenbar.asmx on ws.service.example: Point, Ask, GetQuestion, Answer).
 * Questions and answers live in the store's questionBar, the subjects of each grade in its home data (HomeMethods
 * serves them); the points are the users' points. A question's picture is served by the web host at web_path +
 * image_path, an answer's file likewise.
 */
package com.velbetor.youshi.stubs;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class QuestionBarMethods {

    static final String HOST = "questions.example";

    public static class Question {
        public int id;
        public int userId;
        public int subjectId;
        public int gradeId;
        public int point;
        public String type;
        public String title;
        public String description;
        public String status = "0";
        public String imagePath = "";
        public String createDate;
        public final List<Answer> answers = new ArrayList<>();
    }

    public static class Answer {
        public int userId;
        public String type;
        public String extension;
        public String description;
        public String filePath;
        public byte[] file;
    }

    /** The question bar's data: the subjects taught in each grade and the asked questions. */
    public static class Data {
        public final Map<Integer, Question> questions = new ConcurrentHashMap<>();
        private int nextId = 1;

        public synchronized Question add(Question question) {
            question.id = nextId++;
            questions.put(question.id, question);
            return question;
        }
    }

    static void register(SoapService soap) {
        SoapService.GZIPPED.add("GetQuestion");
        soap.methods.put("Point", (auth, p) -> {
            StubStore.User user = soap.store().find(p.getOrDefault("user_id", ""));
            return user == null ? null : String.valueOf(user.points);
        });
        soap.methods.put("Ask", (auth, p) -> {
            StubStore.User user = soap.store().find(p.getOrDefault("user_id", ""));
            int point = number(p.get("point"));
            String file = p.getOrDefault("file", "");
            Question question = new Question();
            question.subjectId = number(p.get("subject"));
            question.gradeId = number(p.get("grade"));
            question.description = p.getOrDefault("descp", "");
            if (user == null || point < 0 || question.gradeId <= 0
                    || !soap.store().home.subjectsOf(question.gradeId).containsKey(question.subjectId)
                    || question.description.trim().isEmpty() && file.trim().isEmpty()) {
                return "0";
            }
            synchronized (user) {
                if (point > user.points) {
                    return "0";
                }
                user.addPoints(-point, "提问");
            }
            question.userId = user.id;
            question.point = point;
            question.type = p.get("type");
            question.title = p.getOrDefault("title", "");
            question.createDate = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            data(soap).add(question);
            if (!file.trim().isEmpty()) {
                question.imagePath = "/upload/question/" + question.id + "." + p.getOrDefault("file_extension", "jpg");
                soap.web().put(HOST, question.imagePath, Base64.getMimeDecoder().decode(file));
            }
            return "1";
        });
        soap.methods.put("GetQuestion", (auth, p) -> {
            Question q = data(soap).questions.get(number(p.get("questionid")));
            if (q == null) {
                return "<NewDataSet></NewDataSet>";
            }
            StubStore.User asker = soap.store().user(q.userId);
            boolean wxr = false;
            for (Answer answer : q.answers) {
                wxr |= "wxr".equals(answer.extension);
            }
            return "<NewDataSet><row q_id=\"" + q.id + "\" subject_id=\"" + q.subjectId + "\" grade_id=\"" + q.gradeId
                    + "\" user_id=\"" + q.userId + "\" title=\"" + attr(q.title) + "\" descp=\"" + attr(q.description)
                    + "\" point=\"" + q.point + "\" status=\"" + q.status + "\" create_date=\"" + q.createDate
                    + "\" good=\"0\" bad=\"0\" image_path=\"" + q.imagePath + "\" a_cnt=\"" + q.answers.size()
                    + "\" fullname=\"" + attr(asker == null ? "" : asker.fullName) + "\" email=\""
                    + attr(asker == null ? "" : asker.email) + "\" subject_chinese=\""
                    + attr(soap.store().home.subjectsOf(q.gradeId).getOrDefault(q.subjectId, "")) + "\" iswxr=\""
                    + (wxr ? 1 : 0) + "\" isimage=\"" + (q.imagePath.isEmpty() ? 0 : 1) + "\" web_path=\"http://"
                    + HOST + "\"/></NewDataSet>";
        });
        soap.methods.put("Answer", (auth, p) -> {
            StubStore.User user = soap.store().find(p.getOrDefault("user_id", ""));
            Question q = data(soap).questions.get(number(p.get("questionid")));
            String file = p.getOrDefault("file", "");
            if (user == null || q == null || !"0".equals(q.status)
                    || file.trim().isEmpty() && p.getOrDefault("descp", "").trim().isEmpty()) {
                return "0";
            }
            Answer answer = new Answer();
            answer.userId = user.id;
            answer.type = p.get("type");
            answer.extension = p.getOrDefault("file_extension", "");
            answer.description = p.getOrDefault("descp", "");
            answer.file = Base64.getMimeDecoder().decode(file);
            synchronized (q) {
                answer.filePath = "/upload/answer/" + q.id + "_" + (q.answers.size() + 1) + "." + answer.extension;
                q.answers.add(answer);
            }
            soap.web().put(HOST, answer.filePath, answer.file);
            return "1";
        });
    }

    private static Data data(SoapService soap) {
        return soap.store().questionBar;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String attr(String text) {
        return SoapService.escape(text == null ? "" : text).replace("\"", "&quot;");
    }
}
