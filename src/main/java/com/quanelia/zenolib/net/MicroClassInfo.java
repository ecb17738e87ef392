/*
 * Turns the attributes of one XML row element into a plain record of a micro class entry, deriving
 * a book label and a one-character sort key from the file name. RowXmlParser calls fromAttributes
 * once per row element. The fields are public and filled directly; flag defaults to the RECOMMEND
 * ordinal, and the parser path leaves uuid and id unset.
 */
package com.quanelia.zenolib.net;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import com.quanelia.zenolib.provider.ZenoContract.MicroClassEntry.FLAG;
import com.quanelia.zenolib.provider.ZenoContract.MicroClassEntry.FileMode;
import com.quanelia.zenolib.util.PinyinIndexer;

import org.xml.sax.Attributes;

public class MicroClassInfo {
    public String coverImage;
    public String weikePath;
    public String fileName;
    public String createTime;
    public String fullName;
    public String uuid;
    public String bookLabel;
    public String sortKey;
    public int flag ;
    public int id;
    public FileMode fileMode;

    public MicroClassInfo()
    {
        // Stored as the enum ordinal, 0, so it matches the integer that FLAG.fromValue decodes.
        flag = FLAG.RECOMMEND.ordinal();
    }

    @SuppressLint("DefaultLocale")
    public static MicroClassInfo fromAttributes(Attributes attributes) {
        MicroClassInfo info = new MicroClassInfo();

        info.coverImage = attributes.getValue("coverimage");
        if (!TextUtils.isEmpty(attributes.getValue("file_mode"))) {
            // A non-numeric file_mode makes Integer.valueOf throw NumberFormatException, while
            // numbers with no matching mode fall back to SinglePage in fromValue.
            info.fileMode = FileMode.fromValue(Integer.valueOf(attributes.getValue("file_mode")));
            // For single-page files every "view/source/" piece is cut from the cover path, so
            // "a/view/source/b.png" becomes "a/b.png".
            if (info.fileMode == FileMode.SinglePage && !TextUtils.isEmpty(info.coverImage))
                info.coverImage = info.coverImage.replace("view/source/", "");
        }
        info.weikePath = attributes.getValue("weikepath");
        // Spaces are removed before the label is computed, so "my file" and "myfile" give the same
        // label.
        info.fileName = attributes.getValue("file_name").replace(" ", "");
        info.createTime = attributes.getValue("create_time");
        info.fullName = attributes.getValue("fullname");
        info.bookLabel = PinyinIndexer.getInstance().toIndexText(info.fileName, 3).toUpperCase();

        // An empty label gives "#"; otherwise the key is the label's first character, so "MATH"
        // gives "M".
        info.sortKey = TextUtils.isEmpty(info.bookLabel) ? String.valueOf("#") : String.valueOf(info.bookLabel.charAt(0)).toUpperCase();
        char firstChar = info.sortKey.charAt(0);
        // A non-letter key, such as "3" from "3D", moves the entry to the "#" group and the label
        // becomes "#3D"; an empty label becomes just "#".
        if ((firstChar < 'A' || firstChar > 'Z') && (firstChar < 'a' || firstChar > 'z')) {
            info.bookLabel = "#" + info.bookLabel;
            info.sortKey = "#";
        }
        Log.v("MicroClassEntry",info.toString());
        return info;
    }

    @Override
    public String toString() {
        return "MicroClassEntry" + "{" +
                "coverimage='" + coverImage + '\'' +
                ", weikepath='" + weikePath + '\'' +
                ", file_name='" + fileName + '\'' +
                ", create_time='" + createTime + '\'' +
                ", fullname='" + fullName + '\'' +
                ", uuid='" + uuid + '\'' +
                ", booklabel='" + bookLabel + '\'' +
                ", sortkey='" + sortKey + '\'' +
                ", Flag=" + flag +
                ", id=" + id +
                ", mode=" + fileMode +
                '}';
    }
}
