/*
 * Holds seventeen EditEntry permission flags, one per editing action, and the constructor enables
 * all of them. Two name schemes reach the entries: set takes short keys such as "save", while map
 * takes the "AT_" names such as "AT_SAVE" that the entries themselves carry. To cross a Parcel,
 * the table writes each entry as a Parcelable in a fixed order, and the private Parcel constructor
 * reads them back in that same order. mapEntries visits the entries in the same sequence, and
 * cloneData copies entry references from another table.
 */
package com.evtania.app.office.support.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** 
 * 编辑权限表
 */
@Deprecated
public class EditTable implements Parcelable, Serializable {
	
	/**
	 * Matches only the short key constants, not the "AT_" names; for example set("save", false)
	 * disables saving, while set("AT_SAVE", false) throws IllegalArgumentException. A null name
	 * throws NullPointerException. The entry is changed in place, so any table that shares it
	 * through cloneData sees the change.
	 */
	public void set(String name, boolean enable) {
		if(name.equals(SAVE)) {
			save.setEnable(enable);
		}else if(name.equals(SAVE_AS)){
			saveAs.setEnable(enable);
		}else if(name.equals(COPY)){
			copy.setEnable(enable);
		}else if(name.equals(CUT)){
			cut.setEnable(enable);
		}else if(name.equals(PASTE)){
			paste.setEnable(enable);
		}else if(name.equals(EDIT_TEXT)){
			editText.setEnable(enable);
		}else if(name.equals(EDIT_PICTURE)){
			editPicture.setEnable(enable);
		}else if(name.equals(EDIT_SHAPE)){
			editShape.setEnable(enable);
		}else if(name.equals(EDIT_CHART)){
			editChart.setEnable(enable);
		}else if(name.equals(SHARE)){
			share.setEnable(enable);
		}else if(name.equals(PRINT)){
			print.setEnable(enable);
		}else if(name.equals(SPELL_CHECK)){
			spellcheck.setEnable(enable);
		}else if(name.equals(MULTI_DOC_CHANGE)){
			multiDocChange.setEnable(enable);
		}else if(name.equals(QUICK_CLOSE_REVISION_MODE)){
			quickCloseRevisemode.setEnable(enable);
		}else if(name.equals(EDIT_REVISION)){
			editRevision.setEnable(enable);
		}else if(name.equals(CURSOR_MODEL)){
			cursorModel.setEnable(enable);
		}else if(name.equals(CHANGE_COMMENT_USER)){
			changeCommentUser.setEnable(enable);
		}else {
			throw new IllegalArgumentException("invalid name:" + name);
		}
	}
	
	public EditEntry getSave() {
		return save;
	}

	public EditEntry getSaveAs() {
		return saveAs;
	}

	public EditEntry getCopy() {
		return copy;
	}

	public EditEntry getCut() {
		return cut;
	}

	public EditEntry getPaste() {
		return paste;
	}

	public EditEntry getEditText() {
		return editText;
	}

	public EditEntry getEditPicture() {
		return editPicture;
	}

	public EditEntry getEditShape() {
		return editShape;
	}

	public EditEntry getEditChart() {
		return editChart;
	}
	
	public EditEntry getShare() {
		return share;
	}

	public EditEntry getPrint() {
		return print;
	}
	
	public EditEntry getSpellcheck() {
		return spellcheck;
	}
	
	public EditEntry getMultiDocChange() {
		return multiDocChange;
	}
	
	public EditEntry getQuickCloseRevisemode() {
		return quickCloseRevisemode;
	}
	
	public EditEntry getEditRevision() {
		return editRevision;
	}

	public EditEntry getCursorModel() {
		return cursorModel;
	}

	public EditEntry getChangeCommentUser() {
		return changeCommentUser;
	}
		

	/**
	 * The Parcel constructor and cloneData replace these fields as whole objects. The getters
	 * return the live entries, so a caller can change the table through setEnable.
	 */
	private EditEntry save; // Save
	private EditEntry saveAs; // Save as
	private EditEntry copy; // Copy
	private EditEntry cut; // :剪切
	private EditEntry paste; // 粘帖
	private EditEntry editText; // Edit text
	private EditEntry editPicture; // Edit Picture
	private EditEntry editShape; // Edit Shape
	private EditEntry editChart; // Edit Chart
	private EditEntry share; // 分享到其它软件
	private EditEntry print; // 打印
	private EditEntry spellcheck; // 拼写检查
	private EditEntry multiDocChange; //不同环境下切换
	private EditEntry quickCloseRevisemode; // 快速关闭修订模式
	private EditEntry editRevision; //编辑修订
	private EditEntry cursorModel; //点选
	private EditEntry changeCommentUser;//批注用户修改

	/**
	 * These short keys are accepted by set only; map does not recognise them.
	 */
	public static final String SAVE = "save"; // Save
	public static final String SAVE_AS = "saveAs"; // Save as
	public static final String COPY = "copy"; // Copy
	public static final String CUT = "cut"; // :剪切
	public static final String PASTE = "paste"; // 粘帖
	public static final String EDIT_TEXT = "editText"; // Edit text
	public static final String EDIT_PICTURE = "editPicture"; // Edit Picture
	public static final String EDIT_SHAPE = "editShape"; // Edit Shape
	public static final String EDIT_CHART = "editChart"; // Edit Chart
	public static final String SHARE = "share"; //分享到其它软件
	public static final String PRINT = "print"; // 打印
	public static final String SPELL_CHECK = "spellcheck"; //拼写检查
	public static final String MULTI_DOC_CHANGE = "multiDocChange"; //切换当前打开文档
	public static final String QUICK_CLOSE_REVISION_MODE = "quickCloseRevisemode"; //快速关闭修订模式
	public static final String EDIT_REVISION = "editRevision";				//编辑修订文字
	public static final String CURSOR_MODEL = "cursorModel";				//点选
	public static final String CHANGE_COMMENT_USER = "changeCommentUser";	//批注用户修改
	
	
	
	/**
	 * Unknown names, including the short keys, do not throw. They return a new enabled entry that
	 * is not stored in the table, so calling setEnable on it changes nothing here. A null name
	 * throws NullPointerException.
	 */
	public EditEntry map(String name) {
		if(name.equals("AT_SAVE")) {
			return save;
		}else if(name.equals("AT_SAVEAS")){
			return saveAs;
		}else if(name.equals("AT_COPY")){
			return copy;
		}else if(name.equals("AT_CUT")){
			return cut;
		}else if(name.equals("AT_PASTE")){
			return paste;
		}else if(name.equals("AT_EDIT_TEXT")){
			return editText;
		}else if(name.equals("AT_EDIT_PICTURE")){
			return editPicture;
		}else if(name.equals("AT_EDIT_SHAPE")){
			return editShape;
		}else if(name.equals("AT_EDIT_CHART")){
			return editChart;
		}else if(name.equals("AT_SHARE")){
			return share;
		}else if(name.equals("AT_PRINT")){
			return print;
		}else if(name.equals("AT_SPELLCHECK")){
			return spellcheck;
		}else if(name.equals("AT_MULTIDOCCHANGE")){
			return multiDocChange;
		}else if(name.equals("AT_QUICK_CLOSE_REVISEMODE")){
			return quickCloseRevisemode;
		}else if(name.equals("AT_EDIT_REVISION")){
			return editRevision;
		}else if(name.equals("AT_CURSOR_MODEL")){
			return cursorModel;
		}else if(name.equals("AT_CHANGE_COMMENT_USER")){
			return changeCommentUser;
		}else {
			return new EditEntry("通用开启", true);
		}		
		
	}


	/**
	 * Every entry starts enabled and is named with its "AT_" name, so map(entry.getName()) returns
	 * that same entry.
	 */
	public EditTable() {
		this.save = new EditEntry("AT_SAVE", true);
		this.saveAs = new EditEntry("AT_SAVEAS", true);
		this.copy = new EditEntry("AT_COPY", true);
		this.cut = new EditEntry("AT_CUT", true);
		this.paste = new EditEntry("AT_PASTE", true);
		this.editText = new EditEntry("AT_EDIT_TEXT", true);
		this.editPicture = new EditEntry("AT_EDIT_PICTURE", true);
		this.editShape = new EditEntry("AT_EDIT_SHAPE", true);
		this.editChart = new EditEntry("AT_EDIT_CHART", true);
		this.share = new EditEntry("AT_SHARE", true);
		this.print = new EditEntry("AT_PRINT", true);
		this.spellcheck = new EditEntry("AT_SPELLCHECK", true);
		this.multiDocChange = new EditEntry("AT_MULTIDOCCHANGE", true);
		this.quickCloseRevisemode = new EditEntry("AT_QUICK_CLOSE_REVISEMODE", true);
		this.editRevision = new EditEntry("AT_EDIT_REVISION", true);
		this.cursorModel = new EditEntry("AT_CURSOR_MODEL", true);
		this.changeCommentUser = new EditEntry("AT_CHANGE_COMMENT_USER", true);
	}

	@Override
	public String toString() {
		// For example, a new table prints as EditTable{{AT_SAVE:true}, {AT_SAVEAS:true}, ...
		// {AT_CHANGE_COMMENT_USER:true}}.
		return "EditTable{" +
				"" + save + ","+
				" " + saveAs + ","+
				" " + copy + ","+
				" " + cut + ","+
				" " + paste +  ","+
				" " + editText +  ","+
				" " + editPicture + ","+
				" " + editShape + ","+
				" " + editChart + ","+
				" " + share + ","+
				" " + print + ","+
				" " + spellcheck + ","+
				" " + multiDocChange + "," +
				" " + quickCloseRevisemode + "," +
				" " + editRevision + "," +
				" " + cursorModel + "," +
				" " + changeCommentUser +
				"}";
	}
	
	/**
	 * Reads the entries in exactly the order writeToParcel writes them, passing EditEntry's class
	 * loader so that readParcelable can create the nested entries.
	 */
	private EditTable(Parcel source) {
		save = source.readParcelable(EditEntry.class.getClassLoader());
		saveAs = source.readParcelable(EditEntry.class.getClassLoader());
		copy = source.readParcelable(EditEntry.class.getClassLoader());
		cut = source.readParcelable(EditEntry.class.getClassLoader());
		paste = source.readParcelable(EditEntry.class.getClassLoader());
		editText = source.readParcelable(EditEntry.class.getClassLoader());
		editPicture = source.readParcelable(EditEntry.class.getClassLoader());
		editShape = source.readParcelable(EditEntry.class.getClassLoader());
		editChart = source.readParcelable(EditEntry.class.getClassLoader());
		share = source.readParcelable(EditEntry.class.getClassLoader());
		print = source.readParcelable(EditEntry.class.getClassLoader());
		spellcheck = source.readParcelable(EditEntry.class.getClassLoader());
		multiDocChange = source.readParcelable(EditEntry.class.getClassLoader());
		quickCloseRevisemode = source.readParcelable(EditEntry.class.getClassLoader());
		editRevision = source.readParcelable((EditEntry.class.getClassLoader())); //编辑修订文字
		cursorModel = source.readParcelable(EditEntry.class.getClassLoader());
		changeCommentUser = source.readParcelable((EditEntry.class.getClassLoader()));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the wire format: a new entry has to go in at the same position here and
		// in the Parcel constructor, or every later field will be read into the wrong entry.
		dest.writeParcelable(save, 0);
		dest.writeParcelable(saveAs, 0);
		dest.writeParcelable(copy, 0);
		dest.writeParcelable(cut, 0);
		dest.writeParcelable(paste, 0);
		dest.writeParcelable(editText, 0);
		dest.writeParcelable(editPicture, 0);
		dest.writeParcelable(editShape, 0);
		dest.writeParcelable(editChart, 0);
		dest.writeParcelable(share, 0);
		dest.writeParcelable(print, 0);
		dest.writeParcelable(spellcheck, 0);
		dest.writeParcelable(multiDocChange, 0);
		dest.writeParcelable(quickCloseRevisemode, 0);
		dest.writeParcelable(editRevision,0); //编辑修订文字
		dest.writeParcelable(cursorModel,0);
		dest.writeParcelable(changeCommentUser,0);
	}

	public static final Creator<EditTable> CREATOR = new Creator<EditTable>() {
		@Override
		public EditTable createFromParcel(Parcel source) {
			return new EditTable(source);
		}

		@Override
		public EditTable[] newArray(int size) {
			return new EditTable[size];
		}
	};

	/**
	 * Copies references rather than creating new entries, so afterwards both tables share the same
	 * EditEntry objects; a null source leaves this table unchanged.
	 */
	public void cloneData(EditTable source) {
		if(source == null) return;
		this.save = source.save;
		this.saveAs = source.saveAs;
		this.copy = source.copy;
		this.cut = source.cut;
		this.paste = source.paste;
		this.editText = source.editText;
		this.editPicture = source.editPicture;
		this.editShape = source.editShape;
		this.editChart = source.editChart;
		this.share = source.share;
		this.print = source.print;
		this.spellcheck = source.spellcheck;
		this.multiDocChange = source.multiDocChange;
		this.quickCloseRevisemode = source.quickCloseRevisemode;
		this.editRevision = source.editRevision;
		this.cursorModel = source.cursorModel;
		this.changeCommentUser = source.changeCommentUser;
	}

	/**
	 * 用于迭代EditEntry元素
	 */
	public interface Itr {
		/**
		 * Called once for each entry, in the order that mapEntries uses.
		 */
		void callback(EditEntry entry);
	}

	/**
	 * Calls the callback seventeen times, in the same order as writeToParcel; a null iterator
	 * throws on the first call.
	 */
	public void  mapEntries(Itr iterator) {
		iterator.callback(save); // 保存
		iterator.callback(saveAs); // 保存为
		iterator.callback(copy); // 复制
		iterator.callback(cut); // 剪切
		iterator.callback(paste); // 粘贴
		iterator.callback(editText); // 编辑文本
		iterator.callback(editPicture); // 编辑图片
		iterator.callback(editShape);// 编辑形状
		iterator.callback(editChart); // 编辑图表
		iterator.callback(share); // 分享
		iterator.callback(print); // 打印
		iterator.callback(spellcheck); // 拼写检查
		iterator.callback(multiDocChange); //切换文档
		iterator.callback(quickCloseRevisemode); // 快速关闭修订模式
		iterator.callback(editRevision); //编辑修订文字
		iterator.callback(cursorModel); // 点选
		iterator.callback(changeCommentUser); // 批注用户修改
	}
}
