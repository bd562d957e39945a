/*
 * Writes a two-row workbook in the old binary .xls format (HSSF) to a file whose name ends in an
 * uppercase .XLS. It then checks that ExcelReader.readExcelContent returns one map per data row,
 * keyed by the header row's cells.
 */
package com.velvotro.landing.model.excel;

import static org.junit.Assert.assertEquals;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** ExcelReader reads a legacy spreadsheet whose name ends in an uppercase ".XLS". */
public class ExcelReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anUppercaseXlsIsRead() throws Exception {
        // The uppercase extension is what this test exercises: the reader has to accept it as an
        // .xls file.
        File file = folder.newFile("成绩.XLS");
        try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file)) {
            Sheet sheet = wb.createSheet();
            Row title = sheet.createRow(0);
            title.createCell(0).setCellValue("姓名");
            title.createCell(1).setCellValue("等级");
            Row row = sheet.createRow(1);
            row.createCell(0).setCellValue("王小明");
            row.createCell(1).setCellValue("优");
            wb.write(out);
        }
        // LinkedHashMap keeps insertion order, but Map.equals ignores order, so only the keys and
        // values are compared.
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("姓名", "王小明");
        expected.put("等级", "优");
        assertEquals(Collections.singletonList(expected), ExcelReader.readExcelContent(file.getPath()));
    }
}
