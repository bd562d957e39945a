/*
 * Keeps one SQLite table, "addressbook", in step with pushed contact data and answers the app's
 * contact lookups, scoping every row by owner_id. Writes use one of two modes: addAddressBook
 * replaces all of an owner's rows of one book_type, while addAddressBookUser merges entries by
 * deleting, updating or inserting them according to whether parentId is empty and whether the row
 * already exists. In memory, a row is keyed by its bookId followed by its bookType. Reads build
 * SQL either through SqlCreator or by appending IN lists made by inPlaceholders, binding values
 * through appendArgs and prefix patterns from prefixPatterns. Several readers map rows inline and
 * force open_state to a fixed value instead of reading the column.
 */
package com.velvotro.landing.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.velvotro.landing.entity.AddressBook;
import com.velvotro.landing.entity.SearchContactDto;
import com.velvotro.landing.enums.AddressBookTypeEnum;
import com.velvotro.landing.enums.BookTypeEnum;
import com.velvotro.landing.helper.AddressbookHelper;
import com.velvotro.landing.utils.LogUtils;
import com.selmelia.andframe.bigapple.db.BasicDao2;
import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends BasicDao2, whose query, insertBatch, update, updateBatch, delete and deleteBatch helpers
 * run every statement here; callers pass bind values as String arrays whose order must match the
 * order of the ? marks.
 */
public class AddressBookDao extends BasicDao2 {

	/**
	 * Default row mapper that copies every addressbook column into an AddressBook by column name.
	 * It reads all 25 columns, so the queries that use it select whole rows through
	 * FIND_ADDRESS_BOOK_BASE.
	 */
	private MultiRowMapper<AddressBook> addressBookMul = new MultiRowMapper<AddressBook>() {
		@Override
		public AddressBook mapRow(Cursor rs, int rowNum) throws SQLException {
			AddressBook addressBook = new AddressBook();
			addressBook.setOwnerId(rs.getString(rs.getColumnIndex("owner_id")));
			addressBook.setBookId(rs.getString(rs.getColumnIndex("book_id")));
			addressBook.setBookName(rs.getString(rs.getColumnIndex("book_name")));
			addressBook.setBookType(rs.getInt(rs.getColumnIndex("book_type")));
			addressBook.setAddressType(rs.getInt(rs.getColumnIndex("address_type")));
			addressBook.setAddressTypeName(rs.getString(rs.getColumnIndex("address_type_name")));
			addressBook.setDisplayOrder(rs.getInt(rs.getColumnIndex("display_order")));
			addressBook.setHeadUrl(rs.getString(rs.getColumnIndex("head_url")));
			addressBook.setUserTage(rs.getString(rs.getColumnIndex("user_tag")));
			addressBook.setOwnerList(rs.getString(rs.getColumnIndex("owner_list")));
			addressBook.setCatalogList(rs.getString(rs.getColumnIndex("catalog_list")));
			addressBook.setParentId(rs.getString(rs.getColumnIndex("parent_id")));
			addressBook.setGroupId(rs.getString(rs.getColumnIndex("group_id")));
			addressBook.setPersonNum(rs.getInt(rs.getColumnIndex("person_num")));
			addressBook.setAppUserId(rs.getString(rs.getColumnIndex("app_user_id")));
			addressBook.setDeptCode(rs.getString(rs.getColumnIndex("dept_code")));
			addressBook.setPinYin(rs.getString(rs.getColumnIndex("pin_yin")));
			addressBook.setPhone(rs.getString(rs.getColumnIndex("phone")));
			addressBook.setEmail(rs.getString(rs.getColumnIndex("email")));
			addressBook.setUnitId(rs.getString(rs.getColumnIndex("unit_id")));
			addressBook.setManageDept(rs.getInt(rs.getColumnIndex("manage_dept")));
			addressBook.setOpenState(rs.getInt(rs.getColumnIndex("open_state")));
			addressBook.setShowState(rs.getInt(rs.getColumnIndex("show_state")));
			addressBook.setUnitClass(rs.getInt(rs.getColumnIndex("unit_class")));
			addressBook.setTop(rs.getInt(rs.getColumnIndex("top")));
			return addressBook;
		}

	};

	/**
	 * Reuses addressBookMul for one-row lookups such as getUserBook; rowNum is fixed at 0 because
	 * the multi-row mapper never reads it.
	 */
	private SingleRowMapper<AddressBook> addressbookSingle = new SingleRowMapper<AddressBook>() {
		@Override
		public AddressBook mapRow(Cursor rs) throws SQLException {
			return addressBookMul.mapRow(rs, 0);
		}
	};

	/**
	 * Log tag used by the debug traces in getAllUserIdsByDeptIdAndUnitId.
	 */
	private static final String TAG = "AddressBookDao";

	/**
	 * 插入单位通讯录
	 * 
	 * @param addressBookList
	 */
	public void addAddressBook(String ownerId, List<AddressBook> addressBookList, int unitClass) {
		// The delete runs before the empty check, so passing an empty or null list still clears
		// the owner's rows whose book_type equals unitClass. For example, ownerId "o1", unitClass
		// 1 and an empty list leaves no book_type 1 rows for "o1".
		deleteAddressBookByOwnerId(ownerId, unitClass);
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(addressBookList)) {
			return;
		}

		List<ContentValues> cvs = new ArrayList<ContentValues>();
		// Null entries are skipped, and each remaining entry is converted by its own
		// toContentValues, so the columns written are whatever that method puts in.
		for (AddressBook ab : addressBookList) {
			if (ab == null) {
				continue;
			}
			cvs.add(ab.toContentValues());
		}
		insertBatch("addressbook", null, cvs);
	}

	/**
	 * 插入公共联系人
	 * 
	 * 如果通讯录里不存在，需要添加；如果根节点存在，需要删除；如果非根节点存在，需要更新
	 * 
	 * @param ownerId
	 * @param addressBookList
	 */
	public void addAddressBookUser(String ownerId, List<AddressBook> addressBookList, int unitClass) {
		// Unlike addAddressBook, nothing is deleted up front; an empty input leaves the table
		// untouched.
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(addressBookList)) {
			return;
		}

		List<String> deleteBookIds = new ArrayList<String>();
		List<String> updateBookIds = new ArrayList<String>();
		List<String> addBookIds = new ArrayList<String>();
		Map<String, AddressBook> map = new HashMap<String, AddressBook>();
		List<ContentValues> cvs = new ArrayList<ContentValues>();

		// 根据parentId是否空，区分出增改删的书籍
		for (AddressBook ab : addressBookList) {
			if (ab == null) {
				continue;
			}

			// The composite key joins bookId and bookType as text. For example, bookId "d7" with
			// bookType 2 becomes "d72", so the same bookId under two types gives two separate
			// keys.
			String id = ab.getBookId() + ab.getBookType();
			// An entry with an empty parentId is treated as a root and only marked for deletion.
			// Any other entry is kept for both update and insert until the existing rows are
			// known. updateBookIds holds raw bookIds because getBookIds filters on the book_id
			// column.
			if (Validators.isEmpty(ab.getParentId())) {
				deleteBookIds.add(id);
			} else {
				updateBookIds.add(ab.getBookId());
				addBookIds.add(id);
				map.put(id, ab);
				cvs.add(ab.toContentValues());
			}
		}

		List<String> bookIds = new ArrayList<String>();
		List<String> ids = new ArrayList<String>();
		Map<String, AddressBook> oldMap = new HashMap<String, AddressBook>();

		// Reads the owner's existing rows of book_type unitClass. If there are none, every
		// non-root entry is inserted directly and root entries are ignored, since there is nothing
		// to delete.
		List<AddressBook> oldList = getBooksByOwnerId(ownerId, unitClass);
		if (Validators.isEmpty(oldList)) {
			insertBatch("addressbook", null, cvs);
			return;
		}

		// 获取数据库里现有的所有通讯录
		for (AddressBook ab : oldList) {
			// oldMap keeps the stored rows so that deletions can match the stored parent_id and
			// address_type rather than the incoming values.
			String id = ab.getBookId() + ab.getBookType();
			bookIds.add(id);
			oldMap.put(id, ab);
		}

		// 获取子节点在数据库中已存在的bookId
		ids = getBookIds(ownerId, updateBookIds);

		// parentId为空的数据，即推送过来的根节点，判断数据库中是否存在，如果存在，需要删除
		bookIds.retainAll(deleteBookIds);
		// Deletion uses oldMap, so each WHERE clause repeats the stored row's parent_id and
		// address_type exactly.
		deleteBatchById(ownerId, bookIds, oldMap);

		// 更新
		updateBatchById(ownerId, ids, map);

		// parentID不为空的数据，判断表中是否已经存在，如果存在，需要移除
		addBookIds.removeAll(ids);
		addBatchById(addBookIds, map);
	}

	/**
	 * 根据ownerId删除通讯录
	 * 
	 * @param ownerId
	 */
	public void deleteAddressBookByOwnerId(String ownerId, int unitClass) {
		// unitClass is compared against the book_type column, so this removes only one type of the
		// owner's rows.
		if (Validators.isEmpty(ownerId)) {
			return;
		}
		delete("addressbook", "owner_id = ? AND book_type = ?", new String[] { ownerId, String.valueOf(unitClass) });
	}


	/**
	 * 插入
	 * @param keys
	 * @param map
	 */
	private void addBatchById(List<String> keys, Map<String, AddressBook> map) {
		// Keys with no entry in the map are skipped silently.
		if (Validators.isEmpty(keys) || map == null || map.isEmpty()) {
			return;
		}

		List<ContentValues> cvs = new ArrayList<ContentValues>();
		for (String key : keys) {
			AddressBook ab = map.get(key);
			if (ab != null) {
				cvs.add(ab.toContentValues());
			}
		}

		insertBatch("addressbook", null, cvs);
	}

	/**
	 * 根据id更新
	 * 
	 * @param bookId
	 * @param unitClass
	 */
	public void updateByIdAndType(String bookId, int unitClass, ContentValues cv) {
		// This update matches on book_id and book_type only, with no owner_id condition, so it
		// changes every owner's copy of that book.
		if (Validators.isEmpty(bookId) || cv == null || cv.size() == 0) {
			return;
		}
		update("addressbook", cv, "book_id = ? AND book_type = ?", new String[] { bookId, String.valueOf(unitClass) });
	}

	/**
	 * 更新通讯录
	 * 
	 * @param ownerId
	 * @param keys
	 * @param map
	 */
	public void updateBatchById(String ownerId, List<String> keys, Map<String, AddressBook> map) {

		// Only the keys present in the map produce an update; keys that getBookIds returned but
		// that are not in the map are ignored.
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(keys) || map == null || map.isEmpty()) {
			return;
		}

		List<ContentValues> cvs = new ArrayList<ContentValues>();
		List<String[]> updateArgsList = new ArrayList<String[]>();
		for (String key : keys) {
			AddressBook ab = map.get(key);
			if (ab != null) {
				ContentValues cv = ab.toContentValues();
				// owner_id and book_id are removed from the values so that the columns used in the
				// WHERE clause are not rewritten. book_type is left in the values, but it is
				// written with the same value that the WHERE clause matched on.
				cv.remove("owner_id");
                cv.remove("book_id");
				cvs.add(cv);
				// cvs and updateArgsList always grow together, one entry each per found key. A row
				// is matched on owner_id, book_id and book_type, so a changed parent_id or
				// address_type is written as well.
				updateArgsList.add(new String[] { ownerId, ab.getBookId(), String.valueOf(ab.getBookType()) });
			}
		}
		// Stops here when no key was found in the map, so updateBatch is never called with an
		// empty batch.
		if(Validators.isEmpty(updateArgsList)) {
		    return;
		}
        updateBatch("addressbook", cvs, "owner_id = ? AND book_id = ? AND book_type = ?", updateArgsList);
	}

	/**
	 * 获取bookId
	 * 
	 * @param ownerId
	 * @param keys
	 * @return
	 */
	public List<String> getBookIds(String ownerId, List<String> keys) {
		// Returns an immutable empty list when the owner or the keys are missing.
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(keys)) {
			return Collections.emptyList();
		}

		List<String> args = new ArrayList<String>();
		for (String key : keys) {
			// String.valueOf turns a null key into the text "null", which then binds as an
			// ordinary value.
			args.add(String.valueOf(key));
		}
		// The owner id goes last because the SQL lists the IN marks before "owner_id = ?". For two
		// keys, the args are [k1, k2, owner].
		args.add(ownerId);

		String sql = "SELECT book_id,parent_id,book_type,address_type FROM addressbook WHERE book_id IN " + inPlaceholders(keys.size()) + " AND owner_id = ?";
		return query(sql, args.toArray(new String[args.size()]), new MultiRowMapper<String>() {

			@Override
			public String mapRow(Cursor rs, int rowNum) throws SQLException {
				// Each result is rebuilt as book_id followed by book_type, the same composite form
				// addAddressBookUser uses, so its removeAll and update lookups compare like with
				// like.
				String bookId = rs.getString(rs.getColumnIndex("book_id"));
				int bookType = rs.getInt(rs.getColumnIndex("book_type"));
				return bookId + bookType;
			}
		});
	}

	/**
	 * 根据id删除单位通讯录
	 * 
	 * @param ownerId
	 * @param keys
	 * @param map
	 */
	public void deleteBatchById(String ownerId, List<String> keys, Map<String, AddressBook> map) {

		// Only the owner and the key list are checked before map.get is called in the loop.
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(keys)) {
			return;
		}

		List<String[]> deleteArgsList = new ArrayList<String[]>();
		for (String key : keys) {
			AddressBook ab = map.get(key);
			if (ab != null) {
				// Every delete matches five columns. A stored row whose parent_id or address_type
				// differs from the map entry is left in place.
				deleteArgsList.add(new String[] { ownerId, ab.getBookId(), ab.getParentId(), String.valueOf(ab.getBookType()),
						String.valueOf(ab.getAddressType()) });
			}
		}
		deleteBatch("addressbook", "owner_id = ? AND book_id = ? AND parent_id = ? " + "AND book_type = ? AND address_type = ?", deleteArgsList);
	}

	public List<AddressBook> getBooksByOwnerId(String ownerId, int unitClass) {
		// Results are ordered by display_order and mapped with every column.
		if (Validators.isEmpty(ownerId)) {
			return Collections.emptyList();
		}

		SqlCreator sc = new SqlCreator(FIND_ADDRESS_BOOK_BASE, false);

		sc.and("owner_id = ?", ownerId, true);
		sc.and("book_type = ?", String.valueOf(unitClass), true);

		sc.orderBy("display_order");
		return query(sc.getSQL(), sc.getArgs(), addressBookMul);
	}

	/**
	 * Shared base for whole-row reads. The concatenated queries append " WHERE ..." directly to
	 * it, while SqlCreator adds its own conditions.
	 */
	private static final String FIND_ADDRESS_BOOK_BASE = "SELECT * FROM addressbook";

	/**
	 * 根据用户ID在通讯录表中返回用户userTag
	 * 
	 * @param ownerId
	 * @param bookId
	 * @return
	 */
	public String getUserTagByBookId(String ownerId, String bookId) {
		// Returns an empty string without querying when either id is missing; only rows with
		// book_type USER are searched.
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(bookId)) {
			return "";
		}

		SqlCreator sc = new SqlCreator(FIND_USER_TAG, false);

		sc.and("owner_id = ?", ownerId, true);
		sc.and("book_type = ?", String.valueOf(BookTypeEnum.USER.getValue()), true);
		sc.and("book_id = ?", bookId, true);
		
		return query(sc.getSQL(), sc.getArgs(), new SingleRowMapper<String>() {

			@Override
			public String mapRow(Cursor rs) throws SQLException {
				return rs.getString(rs.getColumnIndex("user_tag"));
			}
		});
		
	}

	private static final String FIND_USER_TAG = "SELECT user_tag FROM addressbook";
	
	/**
	 * 获取成员所在的部门列表
	 * 
	 * @param ownerId
	 * @return 部门通讯录列表
	 */
	public List<AddressBook> getOwnerListByOwnerId(String ownerId, String parentId, int unitClass, String unitId, boolean isButler) {
		// Both the owner and the parentId are required; otherwise an immutable empty list comes
		// back.
		if (Validators.isEmpty(ownerId)||Validators.isEmpty(parentId)) {
			return Collections.emptyList();
		}
		
		//最顶层单位
		String deptCode = "";
		// The dept_code of the first top-level entry becomes the prefix for the final query. If no
		// top entry exists, deptCode stays "" and the LIKE pattern becomes "%".
		List<AddressBook> addressList = AddressbookHelper.getTopAddressList(ownerId, unitClass, unitId);
		if (!Validators.isEmpty(addressList)) {
			AddressBook addressBook = addressList.get(0);
			deptCode = addressBook.getDeptCode();
		}
		
		SqlCreator sc = new SqlCreator(FIND_ADDRESS_BOOK_BASE, false);
		
		sc.and("owner_id = ?", ownerId, true);
		sc.and("book_id = ?", parentId, true);
		sc.and("book_type = ?", String.valueOf(BookTypeEnum.USER.getValue()), true);
		
		// The show_state = 1 filter applies only when unitClass is 0 and the caller is not a
		// butler. The same rule is repeated for the second query.
		if (unitClass == 0 && !isButler) {
			sc.and("show_state = ?", String.valueOf(1), true);
		}
		
		// This collects the parent_id of the USER rows whose book_id equals the given parentId, so
		// the result is a list of department ids.
		List<String> bookIds = query(sc.getSQL(), sc.getArgs(), new MultiRowMapper<String>() {
			
			@Override
			public String mapRow(Cursor rs, int rowNum) throws SQLException {
				return rs.getString(rs.getColumnIndex("parent_id"));
			}
		});
		
		String bookIdstr = "";
		// When no department id was found, the IN clause is left out, and every organization row
		// under the dept_code prefix is returned.
		if (!Validators.isEmpty(bookIds)) {
			bookIdstr = " AND book_id IN " + inPlaceholders(bookIds.size());
		}
		
		sc = new SqlCreator(FIND_ADDRESS_BOOK_BASE, false);
		
		if (unitClass == 0 && !isButler) {
			sc.and("show_state = ?", String.valueOf(1), true);
		}
		sc.and("owner_id = ? ", ownerId, true);
		sc.and("book_type = ? ", String.valueOf(BookTypeEnum.ORGANIZATION.getValue()), true);
		sc.and("dept_code LIKE ?", deptCode + "%", true);
		
		
		// The IN clause is appended after getSQL, which works because no orderBy was set on this
		// creator. Its values are likewise appended after the SqlCreator args, matching the order
		// of the marks.
		String sql = sc.getSQL() + bookIdstr;
		String[] args = Validators.isEmpty(bookIds) ? sc.getArgs() : appendArgs(sc.getArgs(), bookIds);
		return query(sql, args, addressBookMul);
	}
	
	/**
	 * Base for the dept_code lookup in getAllUserIdsByDeptIdAndUnitId.
	 */
	private static final String FIND_DEPT_CODE = "SELECT dept_code FROM addressbook";
	
	/**
	 * 根据部门Id,获取递归所有部门deptIds
	 * 
	 * @param ownerId
	 * @return
	 */
	public List<String> getCascadeDeptIdList(String ownerId, List<String> deptCodeList) {
		// Returns null, not an empty list, on missing input, as do most of the list readers below.
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(deptCodeList)) {
			return null;
		}

		// The codes are matched exactly with IN, not as prefixes, and both address_type and
		// book_type must be ORGANIZATION; the result is the matching rows' book_ids.
		String sql = "SELECT * FROM addressbook WHERE owner_id = ? AND " + "address_type = ? AND book_type = ? AND dept_code IN "
				+ inPlaceholders(deptCodeList.size());

		return query(sql,
				appendArgs(new String[] { ownerId, String.valueOf(AddressBookTypeEnum.ORGANIZATION.getValue()),
						String.valueOf(BookTypeEnum.ORGANIZATION.getValue()) }, deptCodeList), new MultiRowMapper<String>() {
					@Override
					public String mapRow(Cursor rs, int index) throws SQLException {
						return rs.getString(rs.getColumnIndex("book_id"));
					}
				});
	}

	/**
	 * 根据sbookIds获取deptList数据
	 * */
	public List<AddressBook> getDeptList(String ownerId, List<String> bookIds) {
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(bookIds)) {
			return null;
		}

		// Departments come back sorted by display_order, with book_name breaking ties.
		String sql = FIND_ADDRESS_BOOK_BASE + " WHERE owner_id = ? AND book_type = ?" + " AND book_id IN " + inPlaceholders(bookIds.size()) + " ORDER BY display_order,book_name";
		return query(sql, appendArgs(new String[] { ownerId, String.valueOf(BookTypeEnum.ORGANIZATION.getValue()) }, bookIds), addressBookMul);
	}

	/**
	 * 根据sbookIds获取UserList数据(排序 智能排序)
	 * */
	public List<AddressBook> getUserList(String ownerId, List<String> bookIds) {
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(bookIds)) {
			return null;
		}
		// Users are sorted by pin_yin first and then by book_name.
		String sql = FIND_ADDRESS_BOOK_BASE + " WHERE owner_id = ? AND book_type = ?" + " AND book_id IN " + inPlaceholders(bookIds.size()) + " ORDER BY pin_yin,book_name";
		return query(sql, appendArgs(new String[] { ownerId, String.valueOf(BookTypeEnum.USER.getValue()) }, bookIds), addressBookMul);
	}

	/**
	 * 根据成员名单，获取成员所在部门id列表
	 * */
	public List<String> getDeptIdByUserList(String ownerId, List<String> bookIds) {
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(bookIds)) {
			return null;
		}

		// One parent_id is returned per matching user row, so several users in one department
		// yield that department id several times.
		String sql = FIND_ADDRESS_BOOK_BASE + " WHERE owner_id = ? AND book_type = ?" + " AND book_id IN " + inPlaceholders(bookIds.size());

		return query(sql, appendArgs(new String[] { ownerId, String.valueOf(BookTypeEnum.USER.getValue()) }, bookIds), new MultiRowMapper<String>() {

			@Override
			public String mapRow(Cursor rs, int index) throws SQLException {
				return rs.getString(rs.getColumnIndex("parent_id"));
			}
		});
	}

	/**
	 * 根据部门id列表，获取部门code列表
	 * */
	public List<String> getDepCodeByDeptIdList(String ownerId, List<String> bookIds) {
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(bookIds)) {
			return null;
		}

		// Maps each matching department row to its dept_code only.
		String sql = FIND_ADDRESS_BOOK_BASE + " WHERE owner_id = ? AND book_type = ?" + " AND book_id IN " + inPlaceholders(bookIds.size());
		return query(sql, appendArgs(new String[] { ownerId, String.valueOf(BookTypeEnum.ORGANIZATION.getValue()) }, bookIds), new MultiRowMapper<String>() {

			@Override
			public String mapRow(Cursor rs, int index) throws SQLException {
				return rs.getString(rs.getColumnIndex("dept_code"));
			}
		});
	}

	/**
	 * 根据deptCode列表，获取deptList数据
	 * */
	public List<AddressBook> getDeptByCodeList(String ownerId, Set<String> deptCodeList) {
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(deptCodeList)) {
			return null;
		}

		// This mapper reads neither top nor unit_class, so those fields keep AddressBook defaults;
		// open_state is forced to 0 whatever is stored.
		String sql = FIND_ADDRESS_BOOK_BASE + " WHERE owner_id = ? AND book_type = ?" + " AND dept_code IN " + inPlaceholders(deptCodeList.size());
		return query(sql, appendArgs(new String[] { ownerId, String.valueOf(BookTypeEnum.ORGANIZATION.getValue()) }, deptCodeList), new MultiRowMapper<AddressBook>() {
			@Override
			public AddressBook mapRow(Cursor rs, int rowNum) throws SQLException {
				AddressBook addressBook = new AddressBook();
				addressBook.setOwnerId(rs.getString(rs.getColumnIndex("owner_id")));
				addressBook.setBookId(rs.getString(rs.getColumnIndex("book_id")));
				addressBook.setBookName(rs.getString(rs.getColumnIndex("book_name")));
				addressBook.setBookType(rs.getInt(rs.getColumnIndex("book_type")));
				addressBook.setAddressType(rs.getInt(rs.getColumnIndex("address_type")));
				addressBook.setAddressTypeName(rs.getString(rs.getColumnIndex("address_type_name")));
				addressBook.setDisplayOrder(rs.getInt(rs.getColumnIndex("display_order")));
				addressBook.setHeadUrl(rs.getString(rs.getColumnIndex("head_url")));
				addressBook.setUserTage(rs.getString(rs.getColumnIndex("user_tag")));
				addressBook.setOwnerList(rs.getString(rs.getColumnIndex("owner_list")));
				addressBook.setCatalogList(rs.getString(rs.getColumnIndex("catalog_list")));
				addressBook.setParentId(rs.getString(rs.getColumnIndex("parent_id")));
				addressBook.setGroupId(rs.getString(rs.getColumnIndex("group_id")));
				addressBook.setPersonNum(rs.getInt(rs.getColumnIndex("person_num")));
				addressBook.setAppUserId(rs.getString(rs.getColumnIndex("app_user_id")));
				addressBook.setDeptCode(rs.getString(rs.getColumnIndex("dept_code")));
				addressBook.setPinYin(rs.getString(rs.getColumnIndex("pin_yin")));
				addressBook.setPhone(rs.getString(rs.getColumnIndex("phone")));
				addressBook.setEmail(rs.getString(rs.getColumnIndex("email")));
				addressBook.setUnitId(rs.getString(rs.getColumnIndex("unit_id")));
				addressBook.setManageDept(rs.getInt(rs.getColumnIndex("manage_dept")));
				addressBook.setOpenState(0);
				addressBook.setShowState(rs.getInt(rs.getColumnIndex("show_state")));
				return addressBook;
			}
		});
	}

	/**
	 * 根据高亮部门deptCode，获取该部门下级所有部门deptCode
	 * */
	public List<AddressBook> getBelowDeptList(String ownerId, List<String> deptCodeList) {
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(deptCodeList)) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		// Builds one "dept_code LIKE ? OR " per code, and the delete then removes the trailing "OR
		// ". For two codes, the text becomes "dept_code LIKE ? OR dept_code LIKE ? ".
		for (int i = 0; i < deptCodeList.size(); i++) {
			sb.append("dept_code");
			sb.append(" LIKE ? ");
			sb.append("OR ");
		}
		sb.delete(sb.length() - 3, sb.length());

		String sql = FIND_ADDRESS_BOOK_BASE + " WHERE owner_id = ? AND book_type = ? AND " + sb.toString();

		// prefixPatterns turns each code into a prefix pattern. For example, "001" becomes "001%",
		// which matches "001" itself and "001005".
		return query(sql, appendArgs(new String[] { ownerId, String.valueOf(BookTypeEnum.ORGANIZATION.getValue()) }, prefixPatterns(deptCodeList)), new MultiRowMapper<AddressBook>() {
			@Override
			public AddressBook mapRow(Cursor rs, int rowNum) throws SQLException {
				AddressBook addressBook = new AddressBook();
				addressBook.setOwnerId(rs.getString(rs.getColumnIndex("owner_id")));
				addressBook.setBookId(rs.getString(rs.getColumnIndex("book_id")));
				addressBook.setBookName(rs.getString(rs.getColumnIndex("book_name")));
				addressBook.setBookType(rs.getInt(rs.getColumnIndex("book_type")));
				addressBook.setAddressType(rs.getInt(rs.getColumnIndex("address_type")));
				addressBook.setAddressTypeName(rs.getString(rs.getColumnIndex("address_type_name")));
				addressBook.setDisplayOrder(rs.getInt(rs.getColumnIndex("display_order")));
				addressBook.setHeadUrl(rs.getString(rs.getColumnIndex("head_url")));
				addressBook.setUserTage(rs.getString(rs.getColumnIndex("user_tag")));
				addressBook.setOwnerList(rs.getString(rs.getColumnIndex("owner_list")));
				addressBook.setCatalogList(rs.getString(rs.getColumnIndex("catalog_list")));
				addressBook.setParentId(rs.getString(rs.getColumnIndex("parent_id")));
				addressBook.setGroupId(rs.getString(rs.getColumnIndex("group_id")));
				addressBook.setPersonNum(rs.getInt(rs.getColumnIndex("person_num")));
				addressBook.setAppUserId(rs.getString(rs.getColumnIndex("app_user_id")));
				addressBook.setDeptCode(rs.getString(rs.getColumnIndex("dept_code")));
				addressBook.setPinYin(rs.getString(rs.getColumnIndex("pin_yin")));
				addressBook.setPhone(rs.getString(rs.getColumnIndex("phone")));
				addressBook.setEmail(rs.getString(rs.getColumnIndex("email")));
				addressBook.setUnitId(rs.getString(rs.getColumnIndex("unit_id")));
				addressBook.setManageDept(rs.getInt(rs.getColumnIndex("manage_dept")));
				// Rows read here have open_state set to 1 regardless of the column; top and
				// unit_class are not read.
				addressBook.setOpenState(1);
				addressBook.setShowState(rs.getInt(rs.getColumnIndex("show_state")));
				return addressBook;
			}
		});
	}

	/**
	 * 获取每个部门下级成员列表
	 * */
	public List<AddressBook> getBelowUserList(String ownerId, Set<String> parentIdList) {
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(parentIdList)) {
			return null;
		}
		// Selects USER rows whose parent_id is one of the given department ids; the Set keeps the
		// bound values distinct.
		String sql = FIND_ADDRESS_BOOK_BASE + " WHERE owner_id = ? AND book_type = ?" + " AND parent_id IN " + inPlaceholders(parentIdList.size());
		return query(sql, appendArgs(new String[] { ownerId, String.valueOf(BookTypeEnum.USER.getValue()) }, parentIdList), new MultiRowMapper<AddressBook>() {
			@Override
			public AddressBook mapRow(Cursor rs, int rowNum) throws SQLException {
				AddressBook addressBook = new AddressBook();
				addressBook.setOwnerId(rs.getString(rs.getColumnIndex("owner_id")));
				addressBook.setBookId(rs.getString(rs.getColumnIndex("book_id")));
				addressBook.setBookName(rs.getString(rs.getColumnIndex("book_name")));
				addressBook.setBookType(rs.getInt(rs.getColumnIndex("book_type")));
				addressBook.setAddressType(rs.getInt(rs.getColumnIndex("address_type")));
				addressBook.setAddressTypeName(rs.getString(rs.getColumnIndex("address_type_name")));
				addressBook.setDisplayOrder(rs.getInt(rs.getColumnIndex("display_order")));
				addressBook.setHeadUrl(rs.getString(rs.getColumnIndex("head_url")));
				addressBook.setUserTage(rs.getString(rs.getColumnIndex("user_tag")));
				addressBook.setOwnerList(rs.getString(rs.getColumnIndex("owner_list")));
				addressBook.setCatalogList(rs.getString(rs.getColumnIndex("catalog_list")));
				addressBook.setParentId(rs.getString(rs.getColumnIndex("parent_id")));
				addressBook.setGroupId(rs.getString(rs.getColumnIndex("group_id")));
				addressBook.setPersonNum(rs.getInt(rs.getColumnIndex("person_num")));
				addressBook.setAppUserId(rs.getString(rs.getColumnIndex("app_user_id")));
				addressBook.setDeptCode(rs.getString(rs.getColumnIndex("dept_code")));
				addressBook.setPinYin(rs.getString(rs.getColumnIndex("pin_yin")));
				addressBook.setPhone(rs.getString(rs.getColumnIndex("phone")));
				addressBook.setEmail(rs.getString(rs.getColumnIndex("email")));
				addressBook.setUnitId(rs.getString(rs.getColumnIndex("unit_id")));
				addressBook.setManageDept(rs.getInt(rs.getColumnIndex("manage_dept")));
				// As in getBelowDeptList, open_state is fixed at 1 instead of being read.
				addressBook.setOpenState(1);
				addressBook.setShowState(rs.getInt(rs.getColumnIndex("show_state")));
				return addressBook;
			}
		});
	}

	/**
	 * 根据成员bookIds获取UserList
	 * */
	public List<AddressBook> getCurUserList(String ownerId, List<String> bookIds) {
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(bookIds)) {
			return null;
		}

		// Same filter as getUserList, but unordered and with open_state forced to 1 by the inline
		// mapper.
		String sql = FIND_ADDRESS_BOOK_BASE + " WHERE owner_id = ? AND book_type = ?" + " AND book_id IN " + inPlaceholders(bookIds.size());
		return query(sql, appendArgs(new String[] { ownerId, String.valueOf(BookTypeEnum.USER.getValue()) }, bookIds), new MultiRowMapper<AddressBook>() {
			@Override
			public AddressBook mapRow(Cursor rs, int rowNum) throws SQLException {
				AddressBook addressBook = new AddressBook();
				addressBook.setOwnerId(rs.getString(rs.getColumnIndex("owner_id")));
				addressBook.setBookId(rs.getString(rs.getColumnIndex("book_id")));
				addressBook.setBookName(rs.getString(rs.getColumnIndex("book_name")));
				addressBook.setBookType(rs.getInt(rs.getColumnIndex("book_type")));
				addressBook.setAddressType(rs.getInt(rs.getColumnIndex("address_type")));
				addressBook.setAddressTypeName(rs.getString(rs.getColumnIndex("address_type_name")));
				addressBook.setDisplayOrder(rs.getInt(rs.getColumnIndex("display_order")));
				addressBook.setHeadUrl(rs.getString(rs.getColumnIndex("head_url")));
				addressBook.setUserTage(rs.getString(rs.getColumnIndex("user_tag")));
				addressBook.setOwnerList(rs.getString(rs.getColumnIndex("owner_list")));
				addressBook.setCatalogList(rs.getString(rs.getColumnIndex("catalog_list")));
				addressBook.setParentId(rs.getString(rs.getColumnIndex("parent_id")));
				addressBook.setGroupId(rs.getString(rs.getColumnIndex("group_id")));
				addressBook.setPersonNum(rs.getInt(rs.getColumnIndex("person_num")));
				addressBook.setAppUserId(rs.getString(rs.getColumnIndex("app_user_id")));
				addressBook.setDeptCode(rs.getString(rs.getColumnIndex("dept_code")));
				addressBook.setPinYin(rs.getString(rs.getColumnIndex("pin_yin")));
				addressBook.setPhone(rs.getString(rs.getColumnIndex("phone")));
				addressBook.setEmail(rs.getString(rs.getColumnIndex("email")));
				addressBook.setUnitId(rs.getString(rs.getColumnIndex("unit_id")));
				addressBook.setManageDept(rs.getInt(rs.getColumnIndex("manage_dept")));
				addressBook.setOpenState(1);
				addressBook.setShowState(rs.getInt(rs.getColumnIndex("show_state")));
				return addressBook;
			}
		});
	}
	
	/**
	 * Base for the queries here that need only book_id values.
	 */
	private static final String FIND_BOOK_ID = "SELECT book_id FROM addressbook";
	
	/**
	 * 根据部门id以及unit，返回合法的递归的所有userId列表
	 * 
	 * @param ownerId
	 * @param deptId
	 * @return
	 */
	public List<String> getAllUserIdsByDeptIdAndUnitId(String ownerId, String deptId, String unitId, int unitClass) {
		// Logs the raw inputs before validation, so null values appear in the log as "null".
		LogUtils.debug(TAG, "ownerId：" + ownerId + "，deptId：" + deptId + "，unitId：" + unitId);
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(deptId)) {
			return null;
		}
		//判断当前deptId是否在通讯录中，获取dept_code
		SqlCreator sc = new SqlCreator(FIND_DEPT_CODE, false);
		
		sc.and("owner_id = ?", ownerId, true);
		sc.and("book_type = ?", String.valueOf(BookTypeEnum.ORGANIZATION.getValue()), true);
		sc.and("book_id = ?", deptId, true);
		
		// When unitClass is 0, a department with show_state other than 1 is treated as absent, and
		// the method returns null.
		if (unitClass == 0) {
			sc.and("show_state = ?", String.valueOf(1), true);
		}
		
		
		String deptCode = query(sc.getSQL(), sc.getArgs(), new SingleRowMapper<String>() {
			@Override
			public String mapRow(Cursor rs) throws SQLException {
				return rs.getString(rs.getColumnIndex("dept_code"));
			}
		});
		LogUtils.debug(TAG, "部门code：" + deptCode);
		// A missing or empty dept_code ends the lookup with null rather than an empty list.
		if (Validators.isEmpty(deptCode)) {
			LogUtils.debug(TAG, "部门code为空，不处理");
			return null;
		}
		
		//获取本级以及递归的所有部门
		Set<String> bookIds = new HashSet<String>();
		
		sc = new SqlCreator(FIND_BOOK_ID, false);
		
		sc.and("owner_id = ?", ownerId, true);
		sc.and("book_type = ?", String.valueOf(BookTypeEnum.ORGANIZATION.getValue()), true);
		// The unit_id filter is added only when unitId is given, so an empty unitId searches
		// departments across all units.
		if(!Validators.isEmpty(unitId)){
			sc.and("unit_id = ?", unitId, true);
		}
		if (unitClass == 0) {
			sc.and("show_state = ?", String.valueOf(1), true);
		}
		// The prefix match includes the department itself. With deptCode "001", rows "001" and
		// "001003" both qualify.
		sc.and("dept_code LIKE ?", deptCode + "%", true);
		
		List<String> temIds = query(sc.getSQL(), sc.getArgs(), new MultiRowMapper<String>() {
			
			@Override
			public String mapRow(Cursor rs, int rowNum) throws SQLException {
				return rs.getString(rs.getColumnIndex("book_id"));
			}
		});
		
		if(!Validators.isEmpty(temIds)) {
			bookIds.addAll(temIds);
		}
		
		
		// Also guards inPlaceholders below, which would otherwise produce "()".
		if(Validators.isEmpty(bookIds)) {
			LogUtils.debug(TAG, "部门列表为空，不处理");
			return null;
		}
		
		

        String parentIdstr = " AND parent_id IN " + inPlaceholders(bookIds.size());
		
		sc = new SqlCreator(FIND_BOOK_ID, false);

		sc.and("owner_id = ? ", ownerId, true);
		if (unitClass == 0) {
			sc.and("show_state = ?", String.valueOf(1), true);
		}
		sc.and("book_type = ? ", String.valueOf(BookTypeEnum.USER.getValue()), true);
		
		// The parent_id IN clause follows the SqlCreator conditions in the text, and appendArgs
		// puts the department ids after the SqlCreator args in the same order. HashSet iteration
		// order does not matter inside an IN list.
		String sql = sc.getSQL() + parentIdstr;
		return query(sql, appendArgs(sc.getArgs(), bookIds), new MultiRowMapper<String>() {

            @Override
            public String mapRow(Cursor rs, int rowNum) throws SQLException {
                return rs.getString(rs.getColumnIndex("book_id"));
            }
        });
	}

	/**
	 * 根据userIds，返回通讯录人员列表
	 * @param ownerId
	 * @param userIds
	 * @return
	 */
	public List<AddressBook> getUsersByUserIds(String ownerId, Set<String> userIds) {
		// userIds are matched against book_id among USER rows, with no particular order.
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(userIds)) {
			return null;
		}
		
        String bookIdstr = " AND book_id IN " + inPlaceholders(userIds.size());
        
        SqlCreator sc = new SqlCreator(FIND_ADDRESS_BOOK_BASE, false);
        
		sc.and("owner_id = ? ", ownerId, true);
		sc.and("book_type = ? ", String.valueOf(BookTypeEnum.USER.getValue()), true);
		
		String sql = sc.getSQL() + bookIdstr;
		return query(sql, appendArgs(sc.getArgs(), userIds), addressBookMul);
	}
	
	/**
	 * 搜索通讯录成员、部门、公共联系人、外单位
	 * 
	 * @param ownerId
	 * @param word
	 * @param bookType
	 * @return
	 */
	public List<SearchContactDto> searchContact(String ownerId, String word, int bookType, int addressType) {
		// Delegates with no bookIds, so no id restriction is applied.
		return searchContact(ownerId, word, bookType, addressType, null);
	}

	public List<SearchContactDto> searchContact(String ownerId, String word, int bookType, int addressType, List<String> bookIds) {
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(word)) {
			return null;
		}

		SqlCreator sc = new SqlCreator(FIND_ADDRESS_BOOK_BASE, false);

		sc.and("owner_id = ?", ownerId, true);
		// A bookType or addressType of 0 means no filter on that column.
		if (bookType != 0) {
			sc.and("book_type = ?", String.valueOf(bookType), true);
		}
		if (addressType != 0) {
			sc.and("address_type = ?", String.valueOf(addressType), true);
		}
		// 单引号转义，防止关键字破坏SQL语句
		String escapedWord = word.replace("'", "''");
		sc.and("(book_name like '%" + escapedWord + "%' OR pin_yin like '%" + escapedWord + "%')", true);

		if (!Validators.isEmpty(bookIds)) {
			// The IN marks are added without values here, and their values are appended at the
			// end. This lines up because the LIKE clause binds nothing and the IN clause is the
			// last condition.
			sc.and("book_id IN " + inPlaceholders(bookIds.size()), true);
		}

		// Organization results are ordered by display_order alone; every other bookType also sorts
		// by pin_yin within the same display_order.
		if (bookType == BookTypeEnum.ORGANIZATION.getValue()) {
			sc.orderBy("display_order");
		} else {
			sc.orderBy("display_order");
			sc.orderBy("pin_yin");
		}

		String[] args = Validators.isEmpty(bookIds) ? sc.getArgs() : appendArgs(sc.getArgs(), bookIds);
		return query(sc.getSQL(), args, new MultiRowMapper<SearchContactDto>() {

            @Override
            public SearchContactDto mapRow(Cursor rs, int rowNum) throws SQLException {

                AddressBook addressBook = new AddressBook();
                addressBook.setOwnerId(rs.getString(rs.getColumnIndex("owner_id")));
                addressBook.setBookId(rs.getString(rs.getColumnIndex("book_id")));
                addressBook.setBookName(rs.getString(rs.getColumnIndex("book_name")));
                addressBook.setBookType(rs.getInt(rs.getColumnIndex("book_type")));
                addressBook.setAddressType(rs.getInt(rs.getColumnIndex("address_type")));
                addressBook.setAddressTypeName(rs.getString(rs.getColumnIndex("address_type_name")));
                addressBook.setDisplayOrder(rs.getInt(rs.getColumnIndex("display_order")));
                addressBook.setHeadUrl(rs.getString(rs.getColumnIndex("head_url")));
                addressBook.setUserTage(rs.getString(rs.getColumnIndex("user_tag")));
                addressBook.setOwnerList(rs.getString(rs.getColumnIndex("owner_list")));
                addressBook.setCatalogList(rs.getString(rs.getColumnIndex("catalog_list")));
                addressBook.setParentId(rs.getString(rs.getColumnIndex("parent_id")));
                addressBook.setGroupId(rs.getString(rs.getColumnIndex("group_id")));
                addressBook.setPersonNum(rs.getInt(rs.getColumnIndex("person_num")));
                addressBook.setAppUserId(rs.getString(rs.getColumnIndex("app_user_id")));
                addressBook.setDeptCode(rs.getString(rs.getColumnIndex("dept_code")));
                addressBook.setPinYin(rs.getString(rs.getColumnIndex("pin_yin")));
                addressBook.setPhone(rs.getString(rs.getColumnIndex("phone")));
                addressBook.setEmail(rs.getString(rs.getColumnIndex("email")));
                addressBook.setUnitId(rs.getString(rs.getColumnIndex("unit_id")));
                addressBook.setManageDept(rs.getInt(rs.getColumnIndex("manage_dept")));
                addressBook.setOpenState(0);
                addressBook.setShowState(rs.getInt(rs.getColumnIndex("show_state")));

                SearchContactDto searchContact = new SearchContactDto();
                // Each result carries the word as the caller gave it, not the escaped form used in
                // the SQL.
                searchContact.setHighLightWord(word);
                searchContact.setAddressBook(addressBook);

                return searchContact;
            }
        });
	}
	
	/**
	 * 根据ownerId、bookId返回catalog_list
	 * @param ownerId
	 * @param bookId
	 * @param bookType
	 * @param addressType
	 * @return
	 */
	public String getCatalogStrByOwnerIdBookId(String ownerId, String bookId, int bookType, int addressType) {
		// Returns an empty string without querying on a missing owner or bookId; all four columns
		// must match.
		if(Validators.isEmpty(ownerId) || Validators.isEmpty(bookId)){
			return "";
		}
		
		SqlCreator sc = new SqlCreator(FIND_CATALOG, false);
		
		sc.and("owner_id = ?", ownerId, true);
		sc.and("book_id = ?", bookId, true);
		sc.and("book_type = ?", String.valueOf(bookType), true);
		sc.and("address_type = ?", String.valueOf(addressType), true);
		
		return query(sc.getSQL(), sc.getArgs(), new SingleRowMapper<String>() {
			
			@Override
			public String mapRow(Cursor rs) throws SQLException {
				return rs.getString(rs.getColumnIndex("catalog_list"));
			}
		});
	}
	
	private static final String FIND_CATALOG = "SELECT catalog_list FROM addressbook";
	
	public List<AddressBook> getAddressbookListByOwnerIdParentIdTop(String ownerId, String parentId, int bookType, int top) {
		if (Validators.isEmpty(ownerId)) {
			return Collections.emptyList();
		}
		// A query needs either a parentId or a nonzero top. For example, an empty parentId with
		// top 1 returns every row of the owner flagged top = 1.
		if (Validators.isEmpty(parentId) && top == 0) {
			return Collections.emptyList();
		}
		SqlCreator sc = new SqlCreator(FIND_ADDRESS_BOOK_BASE, false);

		sc.and("owner_id = ?", ownerId, true);
		if (!Validators.isEmpty(parentId)) {
			sc.and("parent_id = ?", parentId, true);
		}
		if (bookType != 0) {
			sc.and("book_type = ?", String.valueOf(bookType), true);
		}
		if (top != 0) {
			sc.and("top = ?", String.valueOf(top), true);
		}

		// Both organization types sort by display_order only; other types add pin_yin.
		if (bookType == BookTypeEnum.ORGANIZATION.getValue() || bookType == BookTypeEnum.OTHER_ORGANIZATION.getValue()) {
			sc.orderBy("display_order");
		} else {
			sc.orderBy("display_order");
			sc.orderBy("pin_yin");
		}

		return query(sc.getSQL(), sc.getArgs(), addressBookMul);
	}
	
	public List<AddressBook> getAddressbookListByOwnerIdParentIdType(String ownerId, String parentId, int bookType, int addressType,
			int isButler, String unitId) {
		// Returns a new mutable list, not the immutable empty list, so the caller may change it.
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(parentId)) {
			return new ArrayList<AddressBook>();
		}
		SqlCreator sc = new SqlCreator(FIND_ADDRESS_BOOK_BASE, false);

		sc.and("owner_id = ?", ownerId, true);
		sc.and("parent_id = ?", parentId, true);
		if (bookType != 0) {
			sc.and("book_type = ?", String.valueOf(bookType), true);
		}
		
		// Only for this fixed parentId is address_type filtered, and the show_state filter is
		// skipped. For any other parent, isButler 0 adds show_state = 1.
		if ("11111111111111111111111111111111".equals(parentId)) {
			sc.and("address_type = ?", String.valueOf(addressType), true);
		}
		
		if (isButler == 0 && !parentId.equals("11111111111111111111111111111111")) {
            sc.and("show_state = ?", String.valueOf(1), true);
        }

		if (bookType == BookTypeEnum.ORGANIZATION.getValue()) {
			sc.orderBy("display_order");
		} else {
			sc.orderBy("display_order");
			sc.orderBy("pin_yin");
		}

		List<AddressBook> list = query(sc.getSQL(), sc.getArgs(), addressBookMul);
		// A null result from query is replaced with an empty list.
		if (list == null) {
			return new ArrayList<AddressBook>();
		}
		
		// For the fixed parentId, the row whose bookId equals unitId is swapped into the first
		// position, so the former first row moves to its old slot. For example, [X, Y, U] becomes
		// [U, Y, X].
		if("11111111111111111111111111111111".equals(parentId) && !Validators.isEmpty(unitId)){
			for(int i = 0; i < list.size(); i ++){
				AddressBook ab = list.get(i);
				if(ab != null && unitId.equals(ab.getBookId())){
					Collections.swap(list, 0, i);
					return list;
				}
			}
		}
		
		return list;
	}
	
	/**
	 * 根据ownerId,bookId,bookType,addresstType,找到单位通讯录下的
	 * 属于单位的成员/首页 以及属于首页的成员
	 * @param ownerId
	 * @param parentId
	 * @param bookType
	 * @param addressType
	 * @return
	 */
	public List<String> getUserListByOwnerIdParentIdType(String ownerId, String parentId, int bookType, int addressType) {
		// Returns the children's book_ids in the same order as
		// getAddressbookListByOwnerIdParentIdType, but without any show_state filter.
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(parentId)) {
			return Collections.emptyList();
		}

		// 找到属于单位的成员
		SqlCreator sc = new SqlCreator(FIND_BOOK_ID, false);

		sc.and("owner_id = ?", ownerId, true);
		sc.and("parent_id = ?", parentId, true);
		if (bookType != 0) {
			sc.and("book_type = ?", String.valueOf(bookType), true);
		}
		
		// The address_type condition applies only to the fixed parentId, matching the rule in the
		// list variant above.
		if ("11111111111111111111111111111111".equals(parentId)) {
			sc.and("address_type = ?", String.valueOf(addressType), true);
		}

		if (bookType == BookTypeEnum.ORGANIZATION.getValue()) {
			sc.orderBy("display_order");
		} else {
			sc.orderBy("display_order");
			sc.orderBy("pin_yin");
		}
		
		return query(sc.getSQL(), sc.getArgs(), new MultiRowMapper<String>() {

			@Override
			public String mapRow(Cursor rs, int rowNum) throws SQLException {
				return rs.getString(rs.getColumnIndex("book_id"));
			}
		});
	}
	
	public AddressBook getUserBook(String ownerId, String bookId, int bookType) {
		// Looks up one row by owner, book_id and book_type, and returns whatever the single-row
		// query returns.
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(bookId)) {
			return null;
		}
		SqlCreator sc = new SqlCreator(FIND_ADDRESS_BOOK_BASE, false);
		sc.and("owner_id = ?", ownerId, true);
		sc.and("book_id = ?", bookId, true);
		sc.and("book_type = ?", String.valueOf(bookType), true);

		return query(sc.getSQL(), sc.getArgs(), addressbookSingle);
	}

	public void updateUserBook(String ownerId, String bookId, int bookType, ContentValues cv) {
		// Unlike updateByIdAndType, this update is scoped to one owner, and it does nothing when
		// cv is null or empty.
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(bookId) || cv == null || cv.size() == 0) {
			return;
		}
		update("addressbook", cv, "owner_id = ? AND book_id = ? AND book_type = ?", new String[] { ownerId, bookId,
				String.valueOf(bookType) });
	}
	
	/**
	 * 根据ownerId返回含有open状态的部门列表
	 * @param ownerId
	 * @return
	 */
	public List<AddressBook> getOpenStateByOwnerId(String ownerId) {
		// Returns the owner's organization rows whose stored open_state is 1.
		if (Validators.isEmpty(ownerId)) {
			return Collections.emptyList();
		}
		SqlCreator sc = new SqlCreator(FIND_ADDRESS_BOOK_BASE, false);

		sc.and("owner_id = ?", ownerId, true);
		sc.and("book_type = ?", String.valueOf(BookTypeEnum.ORGANIZATION.getValue()), true);
		sc.and("open_state = ?", String.valueOf(1), true);
		return query(sc.getSQL(), sc.getArgs(), addressBookMul);
	}
	
	/**
	 * Statement prefix; a WHERE clause is appended before each use.
	 */
	private static final String UPDATE_OPEN_STATE = "UPDATE addressbook SET open_state =1";
	
	/**
	 * Statement prefix shared by updateHOpenState and updateLOpenState.
	 */
	private static final String UPDATE_SHOW_STATE = "UPDATE addressbook SET show_state =1";
	
	/**
	 * 更新状态
	 * @param ownerId
	 * @param lowDeptCodeList 低亮部门（既要更新open状态，也要更新show状态，包括下级部门及成员）
	 * @param highDeptCodeList  高亮部门（只更新show状态）
	 */
	public void updateOpenState(String ownerId, Set<String> lowDeptCodeList, Set<String> highDeptCodeList) {
		// All three inputs must be non-empty. If either set is empty, neither set is updated.
		if(Validators.isEmpty(ownerId) || Validators.isEmpty(highDeptCodeList) || Validators.isEmpty(lowDeptCodeList)){
			return;
		}

		//高亮部门
		updateHOpenState(ownerId, highDeptCodeList);

		//低亮部门
		updateLOpenState(ownerId, lowDeptCodeList);
	}
	
	private void updateHOpenState(String ownerId, Set<String> deptCodeList) {
		// Departments are matched by exact dept_code, and the owner and type come first in the
		// args to match the SQL.
		String[] args = appendArgs(new String[] { ownerId, String.valueOf(BookTypeEnum.ORGANIZATION.getValue()) }, deptCodeList);
		

		String sql = UPDATE_SHOW_STATE + " WHERE owner_id = ? AND book_type = ?" + " AND dept_code IN " + inPlaceholders(deptCodeList.size());
		query(sql, args, addressBookMul);
	}

	
	private void updateLOpenState(String ownerId, Set<String> deptCodeList) {
		
		StringBuilder deptBuilder = new StringBuilder();
		// Builds the same "dept_code LIKE ? OR ..." chain as getBelowDeptList. deptArgs is reused
		// by all three statements that share this condition.
		for (int i = 0; i < deptCodeList.size(); i++) {
		    deptBuilder.append("dept_code");
		    deptBuilder.append(" LIKE ? ");
		    deptBuilder.append("OR ");
		}
		deptBuilder.delete(deptBuilder.length() - 3, deptBuilder.length()); 
		String[] deptArgs = appendArgs(new String[] { ownerId, String.valueOf(BookTypeEnum.ORGANIZATION.getValue()) }, prefixPatterns(deptCodeList));
		//部门
		String dept_sql = UPDATE_OPEN_STATE + " WHERE owner_id = ? AND book_type = ?" + " AND " + deptBuilder.toString();
		// The open_state update, the show_state update and the id lookup all use the same WHERE
		// text and args, so all three reach the same department rows.
		query(dept_sql, deptArgs, addressBookMul);
		String dept_sql_2 = UPDATE_SHOW_STATE + " WHERE owner_id = ? AND book_type = ?" + " AND " + deptBuilder.toString();
		query(dept_sql_2, deptArgs, addressBookMul);
		
		//获取这些部门的id
		String user_sql = FIND_BOOK_ID + " WHERE owner_id = ? AND book_type = ? AND " + deptBuilder.toString();
		// Collects the ids of every department matched by prefix, so that their member rows can be
		// found by parent_id.
		List<String> idList = query(user_sql, deptArgs, new MultiRowMapper<String>() {
			@Override
			public String mapRow(Cursor rs, int rowNum) throws SQLException {
				return rs.getString(rs.getColumnIndex("book_id"));
			}
		});

		Set<String> idSet = new HashSet<String>(idList);
		// When no department matched, the member updates are skipped, which also avoids an empty
		// IN list.
		if (idSet.isEmpty()) {
			return;
		}
		
		//部门下的用户
		String idPlaceholders = inPlaceholders(idSet.size());
		String[] userArgs = appendArgs(new String[] { ownerId, String.valueOf(BookTypeEnum.USER.getValue()) }, idSet);
		
		// Members are found through parent_id, so only the direct user children of the matched
		// departments get both states set to 1.
		String sql = UPDATE_OPEN_STATE + " WHERE owner_id = ? AND book_type = ?" + " AND parent_id IN " + idPlaceholders;
		query(sql, userArgs,addressBookMul);
		String sql2 = UPDATE_SHOW_STATE + " WHERE owner_id = ? AND book_type = ?" + " AND parent_id IN " + idPlaceholders;
		query(sql2, userArgs,addressBookMul);
	}

	/**
	 * Builds a parenthesized list of count markers. For example, count 3 gives "(?,?,?)" and count
	 * 0 gives "()", which is why every caller checks for a non-empty collection first.
	 */
	private static String inPlaceholders(int count) {
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.append(")").toString();
	}

	/**
	 * Copies the fixed args first and the values after them, so the values must belong to marks
	 * that come later in the SQL. Null values become the text "null".
	 */
	private static String[] appendArgs(String[] args, Collection<String> values) {
		List<String> all = new ArrayList<String>();
		if (args != null) {
			Collections.addAll(all, args);
		}
		for (String value : values) {
			all.add(String.valueOf(value));
		}
		return all.toArray(new String[all.size()]);
	}

	/**
	 * Adds a trailing % to each value for a LIKE prefix match. For example, "001" gives "001%",
	 * while an empty value gives "%", which matches any non-null code.
	 */
	private static List<String> prefixPatterns(Collection<String> values) {
		List<String> patterns = new ArrayList<String>();
		for (String value : values) {
			patterns.add(value + "%");
		}
		return patterns;
	}
	
}
