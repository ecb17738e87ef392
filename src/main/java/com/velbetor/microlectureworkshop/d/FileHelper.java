/*
 * Static file helpers for building a microlecture's viewer package: extracting the bundled view
 * assets, copying a lesson's folder tree, collecting page XML into one pages document or a
 * JavaScript assignment, writing text files and unzipping. readXml clears and refills the shared
 * static pageList, and readJs then passes that list to buildDataScript, so the list must not
 * change between those two steps. extractViewAssets sets baseDir as a side effect. The copy
 * helpers print I/O errors and swallow them, writeFile reports failure as false, and unzip passes
 * its IOException to the caller.
 */
package com.velbetor.microlectureworkshop.d;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHelper {
    /**
     * The folder last given to extractViewAssets, with "/view" appended.
     */
    private static String baseDir;
    /**
     * Raw list of page element strings. readXml empties and refills it on each call, so it holds
     * only the pages of the most recent folder read.
     */
    public static ArrayList pageList = new ArrayList();

    //把页面XML包装成js变量赋值语句
    public static String buildDataScript(ArrayList reviewsList, int currentPage) {
        StringBuilder stringBuilder = new StringBuilder();
        // The XML text is built first and escaped afterwards, so the page strings themselves carry
        // no JavaScript escaping.
        String xmlcontent = FileHelper.buildPagesXml(reviewsList, currentPage);
        // Backslashes are doubled first so that the backslashes added later are not doubled again.
        // Next come the single quote that delimits the literal, then CR, LF, U+2028 and U+2029,
        // each of which would end a single-quoted JavaScript string. For example, It's becomes
        // It\'s, and a line break becomes the two characters \n.
        xmlcontent = xmlcontent.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\r", "\\r").replace("\n", "\\n")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        // The output has the form var mdata ='<?xml ...?><pages ...>...</pages>' with no trailing
        // semicolon.
        stringBuilder.append("var mdata ='" + xmlcontent + "'");

        return stringBuilder.toString();
    }

    public static String buildPagesXml(ArrayList reviewsList, int currentPage) {
        StringBuffer stringBuffer = new StringBuffer();
        String tag;
        stringBuffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        // For example, 3 pages with currentPage 1 give <pages current_page="1" total="3">. The
        // total always equals the list size, whatever currentPage is.
        tag = String.format("<pages current_page=\"%d\" total=\"%s\">", currentPage,
                reviewsList.size());
        stringBuffer.append(tag);

        for (int i = 0; i < reviewsList.size(); i++) {
            // Each element is cast to String and appended as it is, so a non-String element throws
            // ClassCastException, and each string must already be a complete page element.
            stringBuffer.append((String) reviewsList.get(i));
        }
        stringBuffer.append("</pages>");
        return stringBuffer.toString();
    }

    /**
     * copy the files of the view folder from assets to target folder.
     *
     * @param target the folder that receives the "view" folder
     */
    public static void extractViewAssets(Context ctx, String target) {

        AssetManager assetManager = ctx.getAssets();
        // Keeps any existing css, images and js folders, so files copied into them earlier remain
        // and same-named assets overwrite them. The source folder is the exception: it is always
        // emptied.
        baseDir = target + "/view";

        if (!new File(baseDir).exists())
            new File(baseDir).mkdirs();
        File cssDirs = new File(baseDir + "/css");
        File imgDirs = new File(baseDir + "/images");
        File jsDirs = new File(baseDir + "/js");
        File tempDirs = new File(baseDir + "/source");

        if (!cssDirs.exists())
            cssDirs.mkdirs();

        if (!imgDirs.exists())
            imgDirs.mkdirs();

        if (!jsDirs.exists())
            jsDirs.mkdirs();

        //清空临时目录
        if (tempDirs.exists())
            deleteRecursive(tempDirs);
        // Created again after the delete so that copyDirectoryTree starts from an empty source
        // folder.
        tempDirs.mkdirs();

        // The first asset that fails to open or copy stops all the remaining copies. The exception
        // is only printed, so a caller cannot tell a partial extraction from a complete one.
        try {
            //读取css文档
            InputStream is = assetManager.open("zipclass/css/def.css");

            copyStream(is, cssDirs.getAbsolutePath() + "/def.css");

            //读取图片
            String[] imgFiles = assetManager.list("zipclass/images");
            // Each name that list returns for the asset folder is copied under the same name into
            // the matching target folder. copyStream closes each stream it is given.
            for (String str : imgFiles) {
                is = assetManager.open("zipclass/images/" + str);
                copyStream(is, imgDirs.getAbsolutePath() + "/" + str);
            }

            //读取js文档
            String[] jsFiles = assetManager.list("zipclass/js");
            for (String str : jsFiles) {
                is = assetManager.open("zipclass/js/" + str);
                copyStream(is, jsDirs.getAbsolutePath() + "/" + str);
            }

            //读取index.html
            is = assetManager.open("zipclass/index.html");
            copyStream(is, baseDir + "/index.html");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //recursively delete the target folder.
    public static void deleteRecursive(File folder) {
        // Children are deleted depth-first before their folder, because File.delete fails on a
        // non-empty directory. A path that is neither a file nor a directory, such as one that
        // does not exist, is left alone, and failed deletes are not reported.
        if (folder.isFile()) {
            folder.delete();
        } else if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            // listFiles returns null on an I/O error; the folder is then treated as empty and
            // deleted directly.
            if (files == null || files.length == 0) {
                folder.delete();
            } else {
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
                folder.delete();
            }
        }
    }


    /**
     * Copies is into the file at target, replacing any existing content, in 1444-byte chunks. Both
     * streams end up closed whether or not the copy succeeds, and errors are printed rather than
     * thrown.
     */
    public static void copyStream(InputStream is, String target) {
        FileOutputStream fos = null;
        try {

            fos = new FileOutputStream(target);

            int byteCount = 0;
            int total = 0;
            byte[] buffer = new byte[1444];
            while ((byteCount = is.read(buffer)) != -1) {
                total += byteCount;
                fos.write(buffer, 0, byteCount);
            }
            fos.close();
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // closeQuietly repeats the closes for the paths where an exception skipped them.
            closeQuietly(fos);
            closeQuietly(is);
        }
    }

    /**
     * 复制文件
     */
    public static void copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            // A missing source copies nothing and gives no signal. An existing target is
            // overwritten.
            if (oldfile.exists()) { //文件存在时
                inStream = new FileInputStream(oldPath); //读入原文件
                fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    fs.write(buffer, 0, byteread);
                }
                fs.close();
                inStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fs);
            closeQuietly(inStream);
        }
    }

    /**
     * 检查是否可读写
     */
    public static boolean isExternalStorageMounted() {

        String state = Environment.getExternalStorageState();
        // MEDIA_MOUNTED means mounted with read and write access. Read-only media reports a
        // different state, so the result is false.
        return Environment.MEDIA_MOUNTED.equals(state);
    }


    public static boolean saveXml(String filename, String path, String xml) {
        return writeFile(filename, path, xml, ".xml");
    }

    /**
     * Writes result to path/filename+type, creating path if needed and replacing any existing
     * file. For example, saveXml("p", "/x", s) writes /x/p.xml. Returns false when storage is not
     * mounted, the name is empty, or writing throws.
     */
    public static boolean writeFile(String filename, String path, String result, String type) {
        boolean success = false;
        if (FileHelper.isExternalStorageMounted() && !TextUtils.isEmpty(filename)) {
            try {
                File dir = new File(path);
                if (!dir.exists())
                    dir.mkdirs();
                File newFile = new File(dir + "/" + filename + type);
                FileOutputStream fileOutOutputStream = new FileOutputStream(
                        newFile);
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                fileOutOutputStream.write(result.getBytes());
                fileOutOutputStream.close();
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.v("FileHelper", "Write Failed");
        }
        return success;
    }

    /**
     * 把sourceTreePath目录下的文件复制到dataTreePath中，产生同样的目录结构
     */
    public static void copyDirectoryTree(String dataTreePath, String sourceTreePath) {
        // The destination comes first and the source second, the reverse of copyFile's order.
        File dataDir = new File(dataTreePath);
        File sourceDir = new File(sourceTreePath);
        if (!sourceDir.exists())//根目录不存在则直接退出
            return;
        if (!dataDir.exists())//数据目录不存在则建立
            dataDir.mkdirs();
        //遍历源目录，复制数据文件

        File[] sourceFiles = sourceDir.listFiles();
        if (sourceFiles == null || sourceFiles.length == 0)
            return;
        for (File f : sourceFiles) {
            // A subfolder is copied, recursively, only if it directly contains an entry whose name
            // starts with _cover; otherwise the whole subfolder is skipped. Plain files are copied
            // at every level and overwrite same-named targets.
            if (!f.isFile()) {
                boolean dataCanUsed = false;
                //只复制含有以“_cover”开头的文件的目录
                for (String s : f.list()) {
                    if (s.startsWith("_cover")) {
                        dataCanUsed = true;
                        break;
                    }
                }
                if (dataCanUsed) {
                    //目录则建立目录，然后递归复制
                    File des = new File(dataTreePath + "/" + f.getName());
                    // The destination subfolder is created here, before recursing, so the
                    // recursive call finds its dataDir already present.
                    if (!des.exists()) {
                        des.mkdirs();
                    }
                    copyDirectoryTree(des.getAbsolutePath(), f.getAbsolutePath());
                }
            } else {
                //文件则拷贝
                File des;
                //不修改路径宁名

                des = new File(dataDir.getAbsolutePath() + "/" + f.getName());

                // Names are kept unchanged, so the copy has the same layout as the source.
                copyFile(f.getPath(), des.getPath());
            }
        }
    }

    public static boolean saveJs(String filename, String path, String xml) {
        return writeFile(filename, path, xml, ".js");
    }

    /**
     * Collects the page elements of the "_draw.xml" files in the numbered page folders of dir, in
     * page order, into pageList and wraps them in one pages document.
     */
    public static String readXml(String dir, int currentPage) {
        // Cleared first so that pages from an earlier call never mix into this result.
        pageList.clear();
        String[] names = new File(dir).list();
        if (names != null) {
            ArrayList<Integer> pages = new ArrayList<Integer>();
            for (String name : names) {
                // Only folders whose names are all digits count as pages. They are sorted as
                // numbers, so folders 1, 10 and 2 come out as 1, 2, 10, not in string order.
                if (name.matches("\\d+") && new File(dir, name).isDirectory())
                    pages.add(Integer.valueOf(name));
            }
            java.util.Collections.sort(pages);
            for (Integer page : pages) {
                String xml = readText(new File(dir + "/" + page + "/_draw.xml"));
                // Keeps the text from the first "<page " through the last "</page>", which drops
                // the XML declaration and any outer wrapper. A missing or unreadable file reads as
                // "" and is skipped.
                int start = xml.indexOf("<page ");
                int end = xml.lastIndexOf("</page>");
                if (start >= 0 && end > start)
                    pageList.add(xml.substring(start, end + "</page>".length()));
            }
        }
        // If dir cannot be listed, pageList stays empty and the result is a pages element with
        // total 0.
        return buildPagesXml(pageList, currentPage);
    }

    /**
     * The same pages as readXml, as the script that the viewer page loads.
     */
    public static String readJs(String dir, int currentPage) {
        // Called to refill pageList; its returned string is not used here.
        readXml(dir, currentPage);
        return buildDataScript(pageList, currentPage);
    }

    /**
     * Returns the file's UTF-8 text, or an empty string if it cannot be read.
     */
    private static String readText(File file) {
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1444];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            // Decoded as UTF-8, the same encoding that buildPagesXml declares in its header.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 解压到指定目录，如果srcPath不为空则解压zip中的srcPath目录及其子目录
     */
    public static void unzip(String targetDir, String file, String srcPath)
            throws IOException {
        // With an empty srcPath, the whole archive is extracted under targetDir + "/". Otherwise
        // only entries starting with srcPath are extracted, with that prefix removed and no
        // separator added. So for entry a/b.txt and srcPath "a/", targetDir "/t/" gives /t/b.txt,
        // while "/t" gives /tb.txt.
        ZipInputStream zin = new ZipInputStream(new FileInputStream(file));// 输入源zip路径
        ZipEntry entry;

        if (TextUtils.isEmpty(srcPath)) {
            srcPath = "";
            targetDir += "/";
        }
        FileOutputStream fos = null;
        try {
            // Made canonical so that ".." segments and symbolic links in the resolved entry paths
            // are compared in the same form.
            String basePath = new File(targetDir).getCanonicalPath();

            while ((entry = zin.getNextEntry()) != null) {
                String name = entry.getName();
                if (entry.isDirectory()) {
                    if (name.startsWith(srcPath)) {
                        File createDir = new File(targetDir
                                + name.substring(srcPath.length()));
                        // Directory entries that would resolve outside targetDir are not created.
                        if (isInsideDir(basePath, createDir)) {
                            createDir.mkdirs();
                        }
                    }
                    continue;
                }

                if (name.startsWith(srcPath)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int num;

                    File newfile = new File(targetDir
                            + name.substring(srcPath.length()));
                    // File entries that would resolve outside targetDir are skipped, and their
                    // data is not read.
                    if (!isInsideDir(basePath, newfile)) {
                        continue;
                    }
                    // The parent folders are created here because an archive may list a file
                    // before its folder entry, or without one.
                    newfile.getParentFile().mkdirs();
                    fos = new FileOutputStream(newfile);

                    // Each chunk passes through baos and baos is reset after every write, so fos
                    // receives exactly the bytes read, in order.
                    while ((num = zin.read(buf)) != -1) {
                        baos.write(buf, 0, num);
                        fos.write(baos.toByteArray());
                        baos.reset();
                    }
                    fos.close();
                }
            }
            zin.close();
        } finally {
            closeQuietly(fos);
            closeQuietly(zin);
        }
    }

    private static boolean isInsideDir(String basePath, File file) throws IOException {
        String path = file.getCanonicalPath();
        // Matches basePath itself or anything beneath it. Requiring the separator stops a sibling
        // such as /t2 from counting as inside /t.
        return path.equals(basePath) || path.startsWith(basePath + File.separator);
    }

    private static void closeQuietly(Closeable c) {
        // Ignores null and only prints a failing close, so it can sit in finally blocks without
        // replacing an exception that is already propagating.
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
