/*
 * Binds the shared file-entity logic to scenes: SceneMapper, new SceneEntity instances, the folder
 * from ConfigConstant.getScenePath() and the URL prefix /scene/, a path that ShiroConfig lets
 * through anonymously.
 */
package com.quaroro.service.impl;

import com.quaroro.constant.ConfigConstant;
import com.quaroro.dao.mapper.SceneMapper;
import com.quaroro.dto.SceneDto;
import com.quaroro.entity.SceneEntity;
import com.quaroro.service.SceneService;

import org.springframework.stereotype.Service;

@Service
public class SceneServiceImpl extends FileEntityServiceImpl<SceneEntity, SceneDto> implements SceneService {

    public SceneServiceImpl(SceneMapper mapper, ConfigConstant config) {
        super(mapper, SceneEntity::new, config.getScenePath(), "/scene/");
    }
}
