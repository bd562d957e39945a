/*
 * Writes message second-level tags to content_msg_second_tag. addBatch converts each tag to
 * ContentValues and inserts them as one batch, and modifySecondTag rewrites the tag_code of the
 * rows matching an owner and message id.
 */
package com.selmelia.jyt.sdk.db;

import android.content.ContentValues;

import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.entity.MsgSecondTag;
import com.selmelia.jyt.tool.db.MsgBasicDao;

import java.util.ArrayList;
import java.util.List;

public class MsgSecondTagDao extends MsgBasicDao {
	public void addBatch(List<MsgSecondTag> msgSecondTags) {
		if (Validators.isEmpty(msgSecondTags)) {
			return;
		}
		
		List<ContentValues> list = new ArrayList<ContentValues>();
		for (MsgSecondTag mTag : msgSecondTags) {
			list.add(mTag.toContentValues());
		}
		
		insertBatch("content_msg_second_tag", null, list);
	}
	
	public void modifySecondTag(String ownerId, String msgId, String tagCode) {
		if (Validators.isEmpty(ownerId) || Validators.isEmpty(msgId)) {
			return;
		}
		
		ContentValues arg = new ContentValues();
		// A null tagCode stores NULL in tag_code.
		arg.put("tag_code", tagCode);
		update("content_msg_second_tag", arg, "owner_id = ? AND msg_id = ?", new String[]{ownerId, msgId});
	}
}
