/*
 * Row of tb_scene; every field is inherited from FileEntity.
 */
package com.quaroro.entity;

public class SceneEntity extends FileEntity {
}
