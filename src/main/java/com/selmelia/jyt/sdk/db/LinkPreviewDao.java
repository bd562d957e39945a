/*
 * Stores link previews in the link_preview table, keyed by URL, and reads them back. add validates
 * the bean, calls getLink to look for a row with the same link_url, and inserts only when none is
 * found, so each URL is stored once and a later add never refreshes it. Reads go through
 * SqlCreator and the row mappers, which copy the five link columns into a LinkBean.
 */
package com.selmelia.jyt.sdk.db;

import android.database.Cursor;

import com.selmelia.andframe.bigapple.db.callback.MultiRowMapper;
import com.selmelia.andframe.bigapple.db.callback.SingleRowMapper;
import com.selmelia.andframe.bigapple.db.helper.SqlCreator;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.LinkBean;
import com.selmelia.jyt.tool.db.MsgBasicDao;
import com.selmelia.jyt.tool.utils.LogUtils;

import java.sql.SQLException;

public class LinkPreviewDao extends MsgBasicDao {
	private static final String TAG = LinkPreviewDao.class.getSimpleName();

	/**
	 * Base query; getLink appends the link_url condition through SqlCreator.
	 */
	private static final String FIND_LINK = "SELECT * FROM link_preview";

	/**
	 * 链接入库操作
	 */
	public boolean add(LinkBean bean) {
		LogUtils.info(TAG, "--链接入库操作--");
		if (bean == null) {
			LogUtils.error(TAG, "链接对象为空，入库失败");
			return false;
		}

		String linkUrl = bean.getLinkUrl();
		LogUtils.debug(TAG, "链接地址：" + linkUrl);
		if (Validators.isEmpty(linkUrl)) {
			LogUtils.error(TAG, "链接地址为空，入库失败");
			return false;
		}
		//判断该链接是否已经在本地存在
		LinkBean existingLink = getLink(linkUrl);
		if (existingLink != null) {
			LogUtils.debug(TAG, "该链接本地已存在，入库失败");
			return false;
		} else {
			insert("link_preview", null, bean.toContentValues());
			LogUtils.debug(TAG, "--链接入库成功--");
			return true;
		}
	}

	/**
	 * 根据链接地址查询本地链接
	 */
	public LinkBean getLink(String linkUrl) {
		SqlCreator creator = new SqlCreator(FIND_LINK, false);
		creator.and("link_url = ?", linkUrl, true);
		return query(creator.getSQL(), creator.getArgs(), new SSingleRowMapper());
	}

	private class SSingleRowMapper implements SingleRowMapper<LinkBean> {
		@Override
		public LinkBean mapRow(Cursor cursor) throws SQLException {
			// Delegates with index 0; the multi-row mapper does not read the index.
			return new MMultiRowMapper().mapRow(cursor, 0);
		}
	}

	public static class MMultiRowMapper implements MultiRowMapper<LinkBean> {
		@Override
		public LinkBean mapRow(Cursor cursor, int index) throws SQLException {
			LinkBean bean = new LinkBean();

			// getColumnIndex returns -1 for an absent column, so these reads depend on the query
			// selecting every column, as SELECT * does.
			bean.setLinkUrl(cursor.getString(cursor.getColumnIndex("link_url")));
			bean.setLinkTitle(cursor.getString(cursor.getColumnIndex("link_title")));
			bean.setLinkRemark(cursor.getString(cursor.getColumnIndex("link_remark")));
			bean.setLinkImg(cursor.getString(cursor.getColumnIndex("link_img")));
			bean.setLinkTime(cursor.getLong(cursor.getColumnIndex("link_time")));
			return bean;
		}
	}
}
