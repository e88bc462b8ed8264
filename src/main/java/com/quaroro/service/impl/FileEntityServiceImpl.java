/*
 * Shared base for services whose records each point at one file in an upload folder; the link is a
 * URL made of webPrefix plus the file name. upload stores a file under a random name and returns
 * that URL, and saveEntity inserts or updates the record that holds it. remove deletes the record,
 * then maps the URL back to a path and deletes the file. Subclasses supply the mapper, the entity
 * factory, the folder and the prefix.
 */
package com.quaroro.service.impl;

import com.quaroro.dao.FileEntityMapper;
import com.quaroro.dto.FileDto;
import com.quaroro.entity.FileEntity;
import com.quaroro.util.FileUtil;
import com.quaroro.util.Result;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 场景、视频共用的实现：一条记录对应上传目录中的一个文件
 */
public abstract class FileEntityServiceImpl<E extends FileEntity, D extends FileDto> {

    private final FileEntityMapper<E> mapper;
    private final Supplier<E> factory;
    private final Path folder;
    private final String webPrefix;

    protected FileEntityServiceImpl(FileEntityMapper<E> mapper, Supplier<E> factory, String folder, String webPrefix) {
        this.mapper = mapper;
        this.factory = factory;
        // Stored absolute and normalized so the startsWith guard in remove compares like paths.
        this.folder = Paths.get(folder).toAbsolutePath().normalize();
        this.webPrefix = webPrefix;
    }

    public Result<List<E>> findAll() {
        return Result.success(mapper.findAll());
    }

    public Result<E> saveEntity(D dto) {
        E entity = factory.get();
        BeanUtils.copyProperties(dto, entity);
        // The reload below uses entity.getId(), so after an insert it finds the row only if the
        // mapper writes the generated id back into the entity.
        if (entity.getId() == null) {
            mapper.insert(entity);
        } else if (mapper.update(entity) == 0) {
            return Result.failure("数据不存在");
        }
        return Result.success(mapper.findById(entity.getId()));
    }

    public Result<Void> remove(Long id) {
        E entity = mapper.findById(id);
        if (entity == null) {
            return Result.failure("数据不存在");
        }
        // The record goes first; if deleting the file then fails, the record stays removed and a
        // failure is returned.
        mapper.remove(id);
        String url = entity.getUrl();
        if (url != null && url.startsWith(webPrefix)) {
            // For example, url /video/ab12.mp4 with prefix /video/ maps to folder/ab12.mp4. URLs
            // outside the prefix touch no file.
            Path file = folder.resolve(url.substring(webPrefix.length())).normalize();
            try {
                if (file.startsWith(folder)) {
                    Files.deleteIfExists(file);
                }
            } catch (IOException e) {
                return Result.failure("文件删除失败");
            }
        }
        return Result.success(null);
    }

    public Result<E> detail(Long id) {
        E entity = mapper.findById(id);
        return entity == null ? Result.failure("数据不存在") : Result.success(entity);
    }

    public Result<String> upload(MultipartFile file, String subFolder, boolean keepName) {
        if (file == null || file.isEmpty()) {
            return Result.failure("文件不能为空");
        }
        String extension = StringUtils.getFilenameExtension(file.getOriginalFilename());
        // A 32-character hex UUID keeps names unique. The file clip.MP4 keeps the extension MP4,
        // and a null name or a name without a dot gets no extension.
        String fileName = UUID.randomUUID().toString().replace("-", "") + (extension == null ? "" : "." + extension);
        if (!FileUtil.upload(file, folder.toString(), fileName)) {
            return Result.failure("上传失败");
        }
        return Result.success(webPrefix + fileName);
    }
}
