package com.quaroro.dao;

import java.util.List;

/**
 * 场景、视频这类文件记录共用的 mapper 方法，SQL 写在各自的 mapper 上
 */
public interface FileEntityMapper<E> {

    /** 未删除的记录 */
    List<E> findAll();

    /** 未删除的记录 */
    E findById(Long id);

    int insert(E entity);

    int update(E entity);

    /** 软删除 */
    int remove(Long id);
}
