package com.selrivik.video.videotoaudio;

/**
 * One row of the saved files list: a file's name, path, size and duration as shown.
 */
public class FileInfoModel {
    private String type;
    private String fileName;
    private String filePath;
    private String fileSize;
    private String duration;

    public FileInfoModel(String type, String fileName, String filePath, String fileSize, String duration) {
        this.type = type;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.duration = duration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getDuration() {
        return duration;
    }
}
