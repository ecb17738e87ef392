/*
 * Holds one question record as plain strings, exactly as read from an XML element's attributes,
 * with no parsing or checking. XmlRowParser builds one for each row element it meets.
 */
package com.quanelia.youshi.fragment;

import org.xml.sax.Attributes;

public class QuestionInfo {
  String questionId;

  String subjectId;

  String gradeId;

  String userId;

  String title;

  String description;

  String point;

  String status;

  String createDate;

  String good;

  String bad;

  String answerCount;

  String fullname;

  String email;

  String subjectChinese;

  String gradeName;

  String isWxr;

  String isImage;

  String webPath;

  String imagePath;

  /**
   * Copies each attribute by its XML name into the matching field. An attribute absent from the
   * element leaves its field null, since SAX getValue returns null for unknown names. Numeric
   * values such as point or a_cnt stay unparsed text.
   */
  public static QuestionInfo fromAttributes(Attributes attributes) {
    QuestionInfo info = new QuestionInfo();

    info.questionId = attributes.getValue("q_id");
    info.subjectId = attributes.getValue("subject_id");
    info.gradeId = attributes.getValue("grade_id");
    info.userId = attributes.getValue("user_id");
    info.title = attributes.getValue("title");
    info.description = attributes.getValue("descp");
    info.point = attributes.getValue("point");
    info.status = attributes.getValue("status");
    info.createDate = attributes.getValue("create_date");
    info.good = attributes.getValue("good");
    info.bad = attributes.getValue("bad");
    info.imagePath = attributes.getValue("image_path");
    info.answerCount = attributes.getValue("a_cnt");
    info.fullname = attributes.getValue("fullname");
    info.email = attributes.getValue("email");
    info.subjectChinese = attributes.getValue("subject_chinese");
    info.gradeName = attributes.getValue("gradename");
    info.isWxr = attributes.getValue("iswxr");
    info.isImage = attributes.getValue("isimage");
    info.webPath = attributes.getValue("web_path");

    return info;
  }
}
