/*
 * Loads the first sheet of a spreadsheet file with Apache POI and turns it into plain values in
 * one of three shapes: the header row as a string array, each later row as a map keyed by header
 * text, or a bounded grid of Excel cells tagged with row, column, header or data type and value
 * kind. Each public method opens the file itself, picks the workbook format from the file suffix,
 * closes the stream once the workbook is built, and then walks rows through the static wb, sheet
 * and row fields, which every call overwrites. Cell text comes from getCellFormatValue for the
 * first two shapes and from getCellValue for the grid.
 */
package com.velvotro.landing.model.excel;

import com.velvotro.landing.entity.Excel;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 *
 *         <p>
 *         注意，上传的excel不可包含如下类型的列,这类列表头有合并单元格
 *         <p>
 *         例如：
 *         <p>
 *         --------------------------------------------------
 *         <p>
 *         ||                 汇总                 ||     备注
 *         <p>
 *         ||       牙科         || 口腔颌面外科  || 口腔病理科
 *         <p>
 *         -------------------------------------------------
 *         <p>
 *         分析：此类表头被excel标记有合并功能，没有做处理会导致未合并的单元校格不能识别，或者内容为空
 */
public class ExcelReader {
    /**
     * Log tag passed to LogUtils.debug by readExcel.
     */
    private static final String TAG = ExcelReader.class.getSimpleName();

    /**
     * Workbook, sheet and current row are static and reassigned by every public method, so
     * readExcelContent's nested call to readExcelTitle replaces them mid-call with a fresh copy of
     * the same sheet.
     */
    private static Workbook wb;
    private static Sheet sheet;
    private static Row row;

    /**
     * Returns the texts of row 0, one entry per physical cell, read from index 0 upward; with
     * cells only in columns A and C the count is 2, so A and the empty B are read and C is
     * skipped. An unreadable file yields an empty array.
     */
    public static String[] readExcelTitle(String filePath) {
        int i = 0;
        FileInputStream is = null;
        try {
            is = new FileInputStream(filePath);
            // A ".xls" suffix in any case opens as HSSF; any other suffix is opened as XSSF.
            String subfixName = filePath.substring(filePath.lastIndexOf("."), filePath.length());
            if (subfixName.equalsIgnoreCase(".xls")) {
                wb = new HSSFWorkbook(new POIFSFileSystem(is));
                sheet = wb.getSheetAt(0);
            } else {
                wb = new XSSFWorkbook(is);
                sheet = wb.getSheetAt(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return new String[0];
        } finally {
            // The workbook has already consumed the stream, so it can be closed before the rows
            // are walked.
            closeQuietly(is);
        }
        sheet = wb.getSheetAt(0);
        row = sheet.getRow(0);
        String[] title = new String[row.getPhysicalNumberOfCells()];
        while (i < title.length) {
            title[i] = getCellFormatValue(row.getCell(i));
            i++;
        }
        return title;
    }

    /**
     * 读取excel
     */
    public static List<Map<String, String>> readExcelContent(String filePath) {
        // Builds one insertion-ordered map per row after the header, keyed by header text; equal
        // header texts share a key, so the later column's value wins.
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        FileInputStream is = null;
        try {
            is = new FileInputStream(filePath);
            String subfixName = filePath.substring(filePath.lastIndexOf("."), filePath.length());
            if (subfixName.equalsIgnoreCase(".xls")) {
                wb = new HSSFWorkbook(new POIFSFileSystem(is));
                sheet = wb.getSheetAt(0);
            } else {
                wb = new XSSFWorkbook(is);
                sheet = wb.getSheetAt(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return list;
        } finally {
            closeQuietly(is);
        }
        sheet = wb.getSheetAt(0);
        // getLastRowNum is the zero-based index of the last row, so the inclusive loop from 1
        // reaches every row below the header.
        int totalRow = sheet.getLastRowNum();
        row = sheet.getRow(0);
        // Uses the same physical cell count as readExcelTitle, so j stays within the title array.
        int totalCell = row.getPhysicalNumberOfCells();
        String[] title = readExcelTitle(filePath);
        int r = 1;
        Map<String, String> map;
        int j;
        while (r <= totalRow) {
            row = sheet.getRow(r);
            map = new LinkedHashMap<String, String>();
            j = 0;
            do {
                // A missing row still produces a map, with an empty string in every column;
                // trimming also turns the single space returned for blank or boolean cells into an
                // empty string.
                map.put(title[j], row == null ? "" : getCellFormatValue(row.getCell(j)).trim());
                j++;
            } while (j < totalCell);
            list.add(map);
            r++;
        }
        return list;
    }

    /**
     * Returns rows of Excel cells, header first, stopping at the first missing row or at the first
     * row whose column 0 is empty, and that row is dropped. Any exception while opening yields an
     * empty list.
     */
    public static List<List<Excel>> readExcel(String filePath) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(filePath);
            String subfixName = filePath.substring(filePath.lastIndexOf("."), filePath.length());
            if (subfixName.equalsIgnoreCase(".xls")) {
                wb = new HSSFWorkbook(new POIFSFileSystem(is));
                sheet = wb.getSheetAt(0);
            } else {
                wb = new XSSFWorkbook(is);
                sheet = wb.getSheetAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        } finally {
            closeQuietly(is);
        }

        // 得到总行数
        sheet = wb.getSheetAt(0);
        // The physical row count skips gaps, but parsing ends at the first gap anyway.
        int rowNum = sheet.getPhysicalNumberOfRows();
        row = sheet.getRow(0);
        if (row == null) {
            return Collections.emptyList();
        }
        // Sheets with more than 100 physical rows or more than 10 header cells are rejected below
        // with an empty list.
        int colNum = row.getPhysicalNumberOfCells();
        LogUtils.debug(TAG, "识别出的总行数：" + rowNum + "，识别出的总列数：" + colNum);
        // 行数在100以内，列数在10以内
        if (rowNum > 100 || colNum > 10) {
            // 行列太多，停止解析
            return Collections.emptyList();
        }

        // Highest column index read on data rows, grown while scanning the header: with three
        // non-empty header cells and colNum 3 it goes 1, 2 and stays 2, so columns 0 to 2 are
        // read; if the third header cell is empty it becomes 1 and only columns 0 and 1 are read.
        int maxSize = 0;
        // Cleared when column 0 of a row is empty, which ends the outer loop and keeps that row
        // out of the result.
        boolean isReadData = true;
        List<List<Excel>> listExcel = new ArrayList<List<Excel>>();
        for (int i = 0; i < rowNum && isReadData; i++) {
            row = sheet.getRow(i);
            if (row == null) {
                // 行为空，其后的行都不解析
                LogUtils.debug(TAG, "row为空");
                break;
            } else {
                LogUtils.debug(TAG, "row不为空");
            }
            List<Excel> list = new ArrayList<Excel>();
            for (int j = 0; j < colNum; j++) {
                LogUtils.debug(TAG, "i = " + i + "，j = " + j);
                // Cuts each data row at the width found in the header row.
                if (j > maxSize) {
                    LogUtils.debug(TAG, "超出最大列数，继续下一行");
                    break;
                }
                Excel excel = new Excel();
                excel.setRow(i);
                excel.setCol(j);
                Cell cell = row.getCell(j);
                if (cell == null) {
                    LogUtils.debug(TAG, "cell为空");
                } else {
                    LogUtils.debug(TAG, "cell不为空");
                }

                // A missing cell gives a null map, so it falls back to an empty value with data
                // type 2.
                Map<String, Object> map = getCellValue(cell);
                int dataType = 2;
                String value = "";
                if (map != null) {
                    dataType = (Integer) map.get("dataType");
                    value = (String) map.get("value");
                }
                LogUtils.debug(TAG, "读取的内容为：" + value);

                // Applies to the header too: an empty first header cell makes the whole result an
                // empty list.
                if (j == 0 && Validators.isEmpty(value)) {
                    LogUtils.debug(TAG, "第一列数据为空，该行及该行以下的数据都不读取");

                    isReadData = false;
                    break;
                }

                if (i == 0) {
                    // 下标0的行为标题行，要检查标题是否有不正常的情况
                    // 出现未合并单元格，或者单元格内容为空时，记录总列数的下标为本列的上一列
                    if (Validators.isEmpty(value)) {
                        // The empty header cell is not added, and data rows stop one column before
                        // it.
                        maxSize = j - 1;
                        if (maxSize < 0) {
                            maxSize = 0;
                        }
                        LogUtils.debug(TAG, "最大列数下标：" + maxSize);
                        break;
                    } else {
                        if (j < colNum - 1) {
                            // 如果有后续列，则最大列数增加
                            maxSize++;
                        }
                        LogUtils.debug(TAG, "最大列数下标：" + maxSize);
                    }
                }

                excel.setContent(value);
                excel.setDataType(dataType);
                // Type 0 marks header cells and 1 marks data cells.
                if (i == 0) {
                    excel.setType(0);
                } else {
                    excel.setType(1);
                }
                list.add(excel);
            }
            if (isReadData) {
                listExcel.add(list);
            }
        }
        return listExcel;
    }

    /**
     * Formats a cell as text: a formula with a cached string result gives that string,
     * date-formatted numbers give yyyy-MM-dd, other numbers keep Java's double form (3 becomes
     * "3.0"), other cell types give a single space and a null cell gives an empty string.
     */
    private static String getCellFormatValue(Cell cell) {
        String cellvalue = "";
        if (cell != null) {
            switch (cell.getCellType()) {
                // 数字和日期类型
                case Cell.CELL_TYPE_NUMERIC:
                case Cell.CELL_TYPE_FORMULA: {
                    if (cell.getCellType() == Cell.CELL_TYPE_FORMULA
                            && cell.getCachedFormulaResultType() == Cell.CELL_TYPE_STRING) {
                        cellvalue = cell.getRichStringCellValue().getString();
                    } else if (HSSFDateUtil.isCellDateFormatted(cell)) {
                        Date date = cell.getDateCellValue();
                        // The pattern formats in the JVM's default time zone.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        cellvalue = sdf.format(date);
                    } else {
                        double value = cell.getNumericCellValue();
                        cellvalue = String.valueOf(value);
                    }
                    break;
                }
                // 字符串类型
                case Cell.CELL_TYPE_STRING:
                    cellvalue = cell.getRichStringCellValue().getString();
                    break;
                // 其他类型为空格
                default:
                    cellvalue = " ";
                    break;
            }
        } else {
            cellvalue = "";
        }
        return cellvalue;
    }

    /**
     * Returns a map with an Integer under "dataType" and a String under "value", or null for a
     * missing cell. Data type is 0 for strings and string formula results, 1 for other numbers,
     * and 2 for dates and every other cell type, which get an empty value.
     */
    private static Map<String, Object> getCellValue(Cell cell) {
        if (cell == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        int dataType = 1; // 0 字符串，1 数字，2 日期或其他
        String cvalue = "";

        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_NUMERIC: // 数字
            case Cell.CELL_TYPE_FORMULA:
                if (cell.getCellType() == Cell.CELL_TYPE_FORMULA
                        && cell.getCachedFormulaResultType() == Cell.CELL_TYPE_STRING) {
                    cvalue = cell.getRichStringCellValue().getString();
                    dataType = 0;
                // Date
                } else if (HSSFDateUtil.isCellDateFormatted(cell)) {
                    Date date = cell.getDateCellValue();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    cvalue = sdf.format(date);
                    dataType = 2;

                } else {
                    cvalue = String.valueOf(cell.getNumericCellValue());
                    // Drops a trailing ".0" so whole numbers read as integers: 3.0 gives "3",
                    // while 3.5 stays "3.5" and 1.0E10 stays as written, since it does not end in
                    // ".0".
                    if (cvalue != null && cvalue.endsWith(".0")) {
                        cvalue = cvalue.substring(0, cvalue.length() - 2);
                    }
                }
                break;
            case Cell.CELL_TYPE_STRING: // 字符串
                cvalue = cell.getRichStringCellValue().getString();
                dataType = 0;
                break;

            default:
                cvalue = "";
                dataType = 2;
                break;
        }

        map.put("dataType", dataType);
        map.put("value", cvalue);
        return map;
    }

    /**
     * Closes a possibly null stream and only prints a close failure, so the finally blocks never
     * throw over a returned value.
     */
    private static void closeQuietly(FileInputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
