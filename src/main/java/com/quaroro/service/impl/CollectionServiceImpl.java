/*
 * Serves collection records: CRUD, counters and filtered lists go straight to CollectionMapper,
 * and list and listPage add PageHelper paging. uploadCode unpacks an uploaded zip into a folder
 * named by the code under the configured upload directory and returns its web path.
 * importCollection reads the first sheet of a spreadsheet at a server-side path and inserts one
 * record per data row.
 */
package com.quaroro.service.impl;

import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.quaroro.dao.mapper.CollectionMapper;
import com.quaroro.dto.CollectionPageDto;
import com.quaroro.pojo.TbCollection;
import com.quaroro.request.RequestCollection;
import com.quaroro.service.ICollectionService;
import com.quaroro.util.AjaxJson;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class CollectionServiceImpl implements ICollectionService {

    @Autowired
    private CollectionMapper collectionMapper;

    /**
     * Root directory from the upload.collection property; uploadCode writes under its unity
     * subfolder.
     */
    @Value("${upload.collection}")
    private String uploadPath;

    @Override
    public List<Map<String, Object>> timeList() {
        return collectionMapper.timeList();
    }

    @Override
    public List<Map<String, Object>> typeList(RequestCollection bo) {
        return collectionMapper.typeList(bo);
    }

    @Override
    public int insert(TbCollection collection) {
        return collectionMapper.insert(collection);
    }

    @Override
    public int update(TbCollection collection) {
        return collectionMapper.update(collection);
    }

    @Override
    public int deleteById(Long id) {
        return collectionMapper.deleteById(id);
    }

    @Override
    public TbCollection findById(Long id) {
        return collectionMapper.findById(id);
    }

    @Override
    public AjaxJson listPage(CollectionPageDto dto) {
        return AjaxJson.success(list(dto));
    }

    @Override
    public PageInfo<TbCollection> list(CollectionPageDto dto) {
        // startPage affects only the next query run on this thread, so nothing may query between
        // it and findList. PageInfo then exposes the page rows together with the totals PageHelper
        // gathered.
        PageHelper.startPage(dto.getPageNum(), dto.getPageSize());
        return new PageInfo<>(collectionMapper.findList(dto));
    }

    @Override
    public AjaxJson uploadCode(MultipartFile file, String code) {
        if (file == null || file.isEmpty() || StringUtils.isBlank(code)) {
            return AjaxJson.failure("文件和编码不能为空");
        }
        // Both roots are made absolute and normalized so the startsWith check below compares like
        // with like; for example uploadPath /data/up and code c1 give the target
        // /data/up/unity/c1.
        Path unityRoot = Paths.get(uploadPath, "unity").toAbsolutePath().normalize();
        Path target = unityRoot.resolve(code).normalize();
        try (ZipInputStream zip = new ZipInputStream(file.getInputStream())) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                // An entry name containing .. is collapsed here, so the check must come after
                // normalization. The first entry that resolves outside unityRoot aborts with a
                // failure, and files already extracted stay on disk.
                Path out = target.resolve(entry.getName()).normalize();
                if (!out.startsWith(unityRoot)) {
                    return AjaxJson.failure("压缩包中的路径不合法");
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // ZipInputStream reports end of stream at the end of the current entry, so
                    // Files.copy writes only this entry's bytes. REPLACE_EXISTING lets a re-upload
                    // of the same code overwrite earlier files.
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException covers entry names ZipInputStream cannot decode and paths
            // the file system rejects.
            return AjaxJson.failure("解压Unity失败");
        }
        return AjaxJson.success("/collection/unity/" + code);
    }

    /**
     * 列依次为：名称、年代id、类别id、目录编码、图片地址、简介、状态（空为 0 启用）
     */
    @Override
    public AjaxJson importCollection(String path) {
        // DataFormatter returns each cell's displayed text, and an empty string for a missing
        // cell, so the lookups below never see null.
        DataFormatter formatter = new DataFormatter();
        int count = 0;
        // Opens the file read-only with no password; only sheet 0 is read.
        try (Workbook workbook = WorkbookFactory.create(new File(path), null, true)) {
            for (Row row : workbook.getSheetAt(0)) {
                String name = formatter.formatCellValue(row.getCell(0)).trim();
                // Row 0 is the header, and rows with a blank name are skipped without being
                // counted.
                if (row.getRowNum() == 0 || name.isEmpty()) {
                    continue;
                }
                TbCollection collection = new TbCollection();
                collection.setName(name);
                collection.setTimeId(toLong(formatter.formatCellValue(row.getCell(1))));
                collection.setTypeId(toLong(formatter.formatCellValue(row.getCell(2))));
                collection.setDirCode(StringUtils.trimToNull(formatter.formatCellValue(row.getCell(3))));
                collection.setUnityUrl("/collection/unity/" + collection.getDirCode());
                collection.setImgUrl(StringUtils.trimToNull(formatter.formatCellValue(row.getCell(4))));
                collection.setDescription(StringUtils.trimToNull(formatter.formatCellValue(row.getCell(5))));
                Long state = toLong(formatter.formatCellValue(row.getCell(6)));
                collection.setState(state == null ? 0 : state.intValue());
                collectionMapper.insert(collection);
                count++;
            }
        } catch (IOException | RuntimeException e) {
            // A non-numeric id or state makes toLong throw NumberFormatException, which ends the
            // import; the message reports how many rows were inserted before that.
            return AjaxJson.failure("导入文物数据失败，已导入" + count + "条");
        }
        return AjaxJson.success("成功导入" + count + "条");
    }

    private static Long toLong(String text) {
        // Returns null for blank text and otherwise parses the trimmed text, so " 12 " gives 12
        // and non-numeric text throws.
        return StringUtils.isBlank(text) ? null : Long.valueOf(text.trim());
    }

    @Override
    public AjaxJson addVisit(Long id) {
        collectionMapper.addVisit(id);
        return AjaxJson.success();
    }

    @Override
    public int addLikeNumById(Long id) {
        return collectionMapper.addLikeNum(id);
    }

    @Override
    public int addSearchNum(Long id) {
        return collectionMapper.addSearchNum(id);
    }

    @Override
    public int addDownloadNum(Long id) {
        return collectionMapper.addDownloadNum(id);
    }

    @Override
    public List<TbCollection> searchCollection(RequestCollection bo) {
        return collectionMapper.search(bo);
    }
}
