package com.velbetor.youshi.lib.request.micquestion;

import com.velbetor.youshi.lib.base.XmlParser;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reads the questions of a source: one QuestionEntry per "question" element, each with the
 * "answer" elements inside it as its best answers.
 */
public class QuestionParser extends XmlParser {

    ArrayList<QuestionEntry> entries = new ArrayList<>();
    QuestionEntry current;

    public static class QuestionEntry {
        public String questionId;
        public String sourceId;
        public String questionSequence;
        public String content;
        public String answerCount;
        /**
         * "1" once a best answer is chosen, else "0".
         */
        public String isBest;
        public ArrayList<QuestionBestAnswerEntry> bestAnswers = new ArrayList<>();

        public QuestionEntry(Attributes attributes) {
            questionId = attributes.getValue("questionid");
            sourceId = attributes.getValue("sourceid");
            questionSequence = attributes.getValue("topic");
            content = attributes.getValue("content");
            answerCount = attributes.getValue("answers");
            isBest = attributes.getValue("isbest");
        }
    }

    public static class QuestionBestAnswerEntry {
        public String avatarUrl;
        public String answerTime;

        public QuestionBestAnswerEntry(Attributes attributes) {
            avatarUrl = attributes.getValue("small_head_pic_path");
            answerTime = attributes.getValue("create_time");
        }
    }

    public ArrayList<QuestionEntry> getEntries() {
        return entries;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("question".equals(qName)) {
            current = new QuestionEntry(attributes);
            entries.add(current);
        } else if ("answer".equals(qName) && current != null) {
            current.bestAnswers.add(new QuestionBestAnswerEntry(attributes));
        }
    }

    @Override
    public Object getResult() {
        return entries;
    }
}
