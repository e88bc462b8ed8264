-- 管理员 admin，密码 123456（PasswordUtils 加密后的值）
INSERT IGNORE INTO tb_user (id, user_name, password, phone, state)
VALUES (1, 'admin', 'd539236f54415d1e107757af59fab4b523ca5b57619c724857b4a91e405789cf', '13800000000', 0);

INSERT IGNORE INTO tb_role (id, role_name, role_key, description, state)
VALUES (1, '超级管理员', 'admin', '拥有全部权限', 0);

INSERT IGNORE INTO tb_user_role (user_id, role_id) VALUES (1, 1);

INSERT IGNORE INTO tb_resource (id, parent_id, name, resource_key, url, sort) VALUES
    (1, 0, '系统管理', 'sys', '/sys', 1),
    (2, 1, '用户管理', 'sys:user', '/sys/user', 1),
    (3, 1, '角色管理', 'sys:role', '/sys/role', 2),
    (4, 1, '工作日志', 'sys:log', '/sys/log', 3),
    (5, 0, '文物库', 'collection', '/collection', 2),
    (6, 0, '展示管理', 'exhibition', '/exhibition', 3),
    (7, 0, '场景管理', 'scene', '/scene', 4),
    (8, 0, '视频管理', 'video', '/video', 5);

INSERT IGNORE INTO tb_role_resource (role_id, resource_id)
SELECT 1, id FROM tb_resource;

INSERT IGNORE INTO tb_collection_time (id, name) VALUES
    (1, '新石器时代'), (2, '商周'), (3, '秦汉'), (4, '唐宋'), (5, '明清');

INSERT IGNORE INTO tb_collection_type (id, name, state) VALUES
    (1, '陶瓷', 0), (2, '青铜', 0), (3, '书画', 0), (4, '其他', 1);

INSERT IGNORE INTO tb_exhibition_type (id, name) VALUES (1, '常设展览'), (2, '临时展览');

INSERT IGNORE INTO tb_information (id, title, content, content_url, start_time, end_time, create_time)
VALUES (1, '舟山海洋文化展开幕', '展览介绍', '["a.jpg","b.jpg"]', '2026-01-01 00:00:00', '2026-12-31 16:00:00', '2026-01-01 00:00:00');
