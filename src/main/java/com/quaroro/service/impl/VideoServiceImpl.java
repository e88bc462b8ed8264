/*
 * Binds the shared file-entity logic to videos: VideoMapper, new VideoEntity instances, the folder
 * from ConfigConstant.getVideoPath() and the URL prefix /video/, a path that ShiroConfig lets
 * through anonymously.
 */
package com.quaroro.service.impl;

import com.quaroro.constant.ConfigConstant;
import com.quaroro.dao.mapper.VideoMapper;
import com.quaroro.dto.VideoDto;
import com.quaroro.entity.VideoEntity;
import com.quaroro.service.VideoService;

import org.springframework.stereotype.Service;

@Service
public class VideoServiceImpl extends FileEntityServiceImpl<VideoEntity, VideoDto> implements VideoService {

    public VideoServiceImpl(VideoMapper mapper, ConfigConstant config) {
        super(mapper, VideoEntity::new, config.getVideoPath(), "/video/");
    }
}
