/*
 * Stand-in for the micro-class web methods: the recommended list of common.asmx (Recommand_WeiKe_List_V1) and the
 * web disk (WebDisk.asmx: a user's uploaded classes, WeiKe_CC_V1, and the zip uploads UploadZipFile_V1 /
 * UploadZipFile_CC_V1). Uploaded archives are served back by the web host at http://files.example/weike/<key>.zip, their
 * "_cover.jpg" at http://files.example/weike/<key>_cover.jpg.
 */
package com.velbetor.youshi.stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class MicroClassMethods {

    public static final String FILES_HOST = "files.example";

    /** One stored micro class. */
    public static class MicroClass {
        public int ownerId;
        public String name;
        public String key;
        public String subjectId;
        public String grade;
        public boolean recommended;
        public String createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        public byte[] zip;

        public String weikeUrl() {
            return "http://" + FILES_HOST + "/weike/" + key + ".zip";
        }

        public String coverUrl() {
            return "http://" + FILES_HOST + "/weike/" + key + "_cover.jpg";
        }
    }

    /** The micro classes of the store. */
    public static class Data {
        public final List<MicroClass> classes = new ArrayList<>();

        /** A recommended class of the given user, named name, whose archive is zip (may be null). */
        public synchronized MicroClass add(int ownerId, String name, byte[] zip, boolean recommended) {
            MicroClass c = new MicroClass();
            c.ownerId = ownerId;
            c.name = name;
            c.key = UUID.randomUUID().toString().replace("-", "");
            c.zip = zip;
            c.recommended = recommended;
            classes.add(c);
            if (zip != null && Stubs.running() != null) {
                Stubs.running().web.put(FILES_HOST, "/weike/" + c.key + ".zip", zip);
                // the cover is the class's own "_cover.jpg", as it was uploaded
                try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
                    for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; ) {
                        if (e.getName().equals("_cover.jpg") || e.getName().endsWith("/_cover.jpg")) {
                            Stubs.running().web.put(FILES_HOST, "/weike/" + c.key + "_cover.jpg", WebHost.read(in));
                            break;
                        }
                    }
                } catch (java.io.IOException e) {
                    // not a zip: the class has no cover
                }
            }
            return c;
        }
    }

    static String rows(List<MicroClass> list, StubStore store) {
        StringBuilder xml = new StringBuilder("<rows>");
        for (MicroClass c : list) {
            StubStore.User owner = store.user(c.ownerId);
            xml.append("<row coverimage=\"").append(c.coverUrl()).append("\" file_mode=\"0\" weikepath=\"")
                    .append(c.weikeUrl()).append("\" file_name=\"").append(attr(c.name)).append("\" create_time=\"")
                    .append(c.createTime).append("\" fullname=\"").append(attr(owner == null ? "" : owner.fullName))
                    .append("\"/>");
        }
        return xml.append("</rows>").toString();
    }

    static String attr(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    static void register(SoapService soap) {
        SoapService.GZIPPED.add("WeiKe_CC_V1");
        SoapService.GZIPPED.add("YouShiAPI_Common_Recommand_WeiKe_List_V1");
        soap.methods.put("YouShiAPI_Common_Recommand_WeiKe_List_V1", (auth, p) -> {
            List<MicroClass> list = new ArrayList<>();
            for (MicroClass c : soap.store().micro.classes) {
                if (c.recommended) {
                    list.add(c);
                }
            }
            return rows(list, soap.store());
        });
        soap.methods.put("WeiKe_CC_V1", (auth, p) -> {
            List<MicroClass> list = new ArrayList<>();
            for (MicroClass c : soap.store().micro.classes) {
                if (String.valueOf(c.ownerId).equals(p.get("userId"))) {
                    list.add(c);
                }
            }
            return rows(list, soap.store());
        });
        // filexml: "subject@^@grade@^@name@^@uuid@^@wxr"; the reply names the stored archive (and its cover).
        SoapService.Method upload = (auth, p) -> {
            StubStore.User user = soap.store().find(p.getOrDefault("userId", ""));
            String[] parts = p.getOrDefault("filexml", "").split("@\\^@");
            if (user == null || parts.length != 5 || p.get("zipFile") == null) {
                return "";
            }
            MicroClass c = soap.store().micro.add(user.id, parts[2], Base64.getMimeDecoder().decode(p.get("zipFile")), false);
            c.subjectId = parts[0];
            c.grade = parts[1];
            return c.weikeUrl();
        };
        soap.methods.put("UploadZipFile_CC_V1", upload);
        soap.methods.put("UploadZipFile_V1", (auth, p) -> {
            String url = upload.run(auth, p);
            return url.isEmpty() ? "" : url.replace(".zip", "_cover.jpg") + "," + url;
        });
    }
}
