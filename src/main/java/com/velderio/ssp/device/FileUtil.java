package com.velderio.ssp.device;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 列出目录下符合过滤条件的文件，目录不存在时返回空集合
     */
    public static List<File> listFiles(String dirPath, FileFilter filter) {
        // listFiles gives null for a missing path, a non-directory or an I/O error. A null filter
        // accepts every entry.
        File[] files = new File(dirPath).listFiles(filter);
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }
}
