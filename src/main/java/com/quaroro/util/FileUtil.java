package com.quaroro.util;

import java.io.File;
import java.io.IOException;

import org.springframework.web.multipart.MultipartFile;

public class FileUtil {

    /**
     * 把上传的文件存为 folder/fileName，目录不存在时创建；写不成功返回 false
     */
    public static boolean upload(MultipartFile file, String folder, String fileName) {
        try {
            File target = new File(folder, fileName).getAbsoluteFile();
            target.getParentFile().mkdirs();
            file.transferTo(target);
            return true;
        } catch (IOException | IllegalStateException e) {
            return false;
        }
    }
}
