/*
 * Upload helpers: an extension test for image names, and a write of a MultipartFile into a folder.
 */
package com.quaroro.util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import org.springframework.web.multipart.MultipartFile;

public class FileUtil {
    private static final List<String> IMAGE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    /**
     * 文件名的扩展名是否为图片格式（不区分大小写）
     */
    public static boolean isImage(String fileName) {
        // substringAfterLast gives an empty string when there is no dot and null for a null name,
        // and neither is in the list; a.tar.PNG yields png and passes.
        return IMAGE_TYPES.contains(StringUtils.lowerCase(StringUtils.substringAfterLast(fileName, ".")));
    }

    /**
     * 把上传的文件存为 folder/fileName，目录不存在时创建；写不成功返回 false
     */
    public static boolean upload(MultipartFile file, String folder, String fileName) {
        try {
            // An absolute target keeps transferTo from resolving a relative path against the
            // servlet container's temporary directory.
            File target = new File(folder, fileName).getAbsoluteFile();
            target.getParentFile().mkdirs();
            file.transferTo(target);
            return true;
        } catch (IOException | IllegalStateException e) {
            return false;
        }
    }
}
