/*
 * Holds the string attributes of one file row, together with the FileListHandler that created it.
 */
package com.velbetor.youshi.lib.request.common;

public class FileInfo {

    final FileListHandler handler;

    public FileInfo(FileListHandler fileListHandler) {
        this.handler = fileListHandler;
    }

    public String fileId, approveType, fileType, fileName,
            smallFilePath, originFilePath;

}
