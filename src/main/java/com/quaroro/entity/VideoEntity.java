package com.quaroro.entity;

/**
 * Row of tb_video; every field is inherited from FileEntity.
 */
public class VideoEntity extends FileEntity {
}
