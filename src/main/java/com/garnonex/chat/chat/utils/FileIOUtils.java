package com.garnonex.chat.chat.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件读写: 列出目录下的文件、统计目录大小、写入字节、删除文件或目录。
 */
public class FileIOUtils {

    /**
     * 目录下的文件(不含子目录)；目录不存在时为空列表
     */
    public static List<File> Filepath2List(String dirPath) {
        List<File> list = new ArrayList<>();
        File[] files = dirPath == null ? null : new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) list.add(file);
            }
        }
        return list;
    }

    /**
     * 文件或目录(含子目录)的字节数；null 或不存在时为 0
     */
    public static long getDirLength(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long length = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                length += getDirLength(child);
            }
        }
        return length;
    }

    /**
     * 写入字节，覆盖原文件，父目录不存在时创建
     *
     * @return bytes 为 null 或写入失败时 false
     */
    public static boolean writeFileFromBytesByStream(String filePath, byte[] bytes) {
        if (filePath == null || bytes == null) return false;
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return false;
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除文件，目录连同其中的内容一起删除
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return false;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
