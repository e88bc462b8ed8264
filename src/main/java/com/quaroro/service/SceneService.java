package com.quaroro.service;

import com.quaroro.dto.SceneDto;
import com.quaroro.entity.SceneEntity;
import com.quaroro.util.Result;

import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface SceneService {

    Result<List<SceneEntity>> findAll();

    /** 没有 id 时新增，否则修改 */
    Result<SceneEntity> saveEntity(SceneDto dto);

    /** 记录软删除，文件从磁盘删除 */
    Result<Void> remove(Long id);

    Result<SceneEntity> detail(Long id);

    /**
     * 以新的唯一文件名保存上传的文件，返回其访问路径
     * @param subFolder 调用方只传 null：存入默认目录
     * @param keepName 调用方只传 false：重命名文件
     */
    Result<String> upload(MultipartFile file, String subFolder, boolean keepName);
}
