/*
 * Shows the logged-in user's document list from the server and lets the user page through it,
 * search it by file name, open a document, delete it, or share it to friends, a class circle or
 * the learning circle. getMyDoc and findDocument each run a BaseHttpTask that parses the response
 * into MyDocument objects. The first page replaces myDocuments and later pages are appended to it,
 * and DocAdapter renders that list. A long press stores the row's document in
 * popupCurrentDocument, which the delete and share popups then act on. isSearch and nameKey decide
 * whether the list's load-more call pages the full list or the current search.
 */
package com.selmelia.jalvilio.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.chat.ForwordActivity;
import com.selmelia.jalvilio.android.activity.clazzcircle.ClassSendNoticeActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.entity.MyDocument;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.learning.LearningCircle;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.DocumentTypeEnums;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.enums.ShareStatusEnum;
import com.selmelia.jalvilio.android.enums.ShareTypeEnum;
import com.selmelia.jalvilio.android.enums.UserType;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.inputbox.EmotionEditText;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.interfaces.NoDoubleClickListener;
import com.selmelia.jalvilio.android.service.LearningShareService;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.BaseActivityUtils;
import com.selmelia.jalvilio.android.util.CacheUtils;
import com.selmelia.jalvilio.android.util.ContextUtils;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.FileUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.PermissionManager;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils1;
import com.selmelia.jalvilio.android.util.alterdialog.AlterDialogUtils2;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils;
import com.selmelia.jalvilio.android.util.popupwindow.PopupWindowUtils.OnPopupItemClick;
import com.selmelia.jalvilio.android.view.AutoListView;
import com.selmelia.jalvilio.android.view.DelEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quatenex.weixinserver.enums.MsgType;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * The popups are built once in onCreate, so dialog, dialog2 and dialogForDeled exist before any
 * row can be long-pressed.
 */
public class MyDocumentActivity extends BaseActivity {

	/**
	 * Holds a row's subviews in the row's tag so that recycled rows skip the findViewById lookups.
	 */
	private static class ViewHolder {
		ImageView fileImage;
		TextView fileName;
		TextView fileSize;
		TextView fileDate;
		View line;
	}

	/**
	 * Reads straight from the activity's myDocuments, so any change to that list needs
	 * notifyDataSetChanged. getItem and getItemId return placeholders, so code that needs a row's
	 * document should index myDocuments.
	 */
	private class DocAdapter extends BaseAdapter {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries the holder that the else branch stored with setTag.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(MyDocumentActivity.this).inflate(R.layout.listview_mydoc_item, null);
				holder = new ViewHolder();
				holder.fileImage = (ImageView) convertView.findViewById(R.id.documentTypeImage);
				holder.fileName = (TextView) convertView.findViewById(R.id.documentName);
				holder.fileSize = (TextView) convertView.findViewById(R.id.documentSize);
				holder.fileDate = (TextView) convertView.findViewById(R.id.documentDate);
				holder.line = convertView.findViewById(R.id.documentLine);

				convertView.setTag(holder);
			}

			final MyDocument myDocument = myDocuments.get(position);
			// The separator runs full width under the last row and is indented by dimen17_5dp
			// elsewhere. Both branches set the margin because a recycled row may keep the margin
			// from its previous position.
			RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) holder.line.getLayoutParams());
			if (position == myDocuments.size() - 1) {
				layoutParams.leftMargin = 0;
			} else {
				layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.dimen17_5dp);
			}
			holder.fileImage.setImageResource(DocumentTypeEnums.getTypeImage(myDocument.getFileType()));
			holder.fileName.setText(myDocument.getFileName());
			holder.fileSize.setText(myDocument.getFileSize());
			holder.fileDate.setText(DateUtils.date2StringByMinute(myDocument.getCreationTime()));
			convertView.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					// The clicked document is copied into activity fields so that
					// onRequestPermissionsResult can open the same file once access is granted.
					docName = myDocument.getFileName();
					docPath = myDocument.getFilePath();
					docType = myDocument.getFileType();
					boolean checkExPermission = PermissionManager.checkPermission(MyDocumentActivity.this,
							Manifest.permission.READ_EXTERNAL_STORAGE);
					// The first click without read permission asks for it and opens nothing. Only
					// this branch requests permission, and it sets itemClick, so no later click
					// asks again. Example: the first click asks and the user denies; the second
					// click sees itemClick true and no permission, so it shows the toast.
					if (!itemClick && !checkExPermission) {
						PermissionManager.readExternalPermission(MyDocumentActivity.this);
						itemClick = true;
						return;
					} else {
						if (!itemClick) itemClick = true;
						if (checkExPermission) {
							openDoc(docName, docPath, docType);
						} else {
							ToastUtils.displayTextShort(MyDocumentActivity.this, "没有文件读写权限，无法打开文档");
						}
					}
				}
			});
			// Returning true consumes the long press so the click listener does not also fire. A
			// document with an empty file path gets the delete-only popup, and any other document
			// gets the share/delete popup.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					popupCurrentDocument = myDocument;
					if (Validators.isEmpty(myDocument.getFilePath())) {
						dialogForDeled.show();
					} else {
						dialog.show();
					}
					return true;
				}
			});

			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return myDocuments.size();
		}
	}

	@InjectView(R.id.title)
	private TextView title;

	@InjectView(R.id.returnBtn)
	private RelativeLayout returnBtn;

	@InjectView(R.id.docListView)
	private AutoListView docListView;

	@InjectView(R.id.keySearch)
	private DelEditText keySearch;

	@InjectView(R.id.doSearch)
	private TextView doSearch;

	@InjectView(R.id.frameHead)
	private RelativeLayout titleTop;

	@InjectView(R.id.empty_view)
	private RelativeLayout empty_view;

	@InjectView(R.id.shadeLayer)
	private ImageView shadeLayer;

	/**
	 * The adapter is created in initView and reads myDocuments by reference.
	 */
	private DocAdapter docAdapter;

	/**
	 * A first page or a new search replaces this list wholesale, while paging appends to it. Its
	 * last element's creation time becomes the next page's salt.
	 */
	private List<MyDocument> myDocuments = new ArrayList<MyDocument>();
	private Dialog dialog;
	/**
	 * Set on each long press. The share and delete handlers read it, and removeFileTask removes
	 * this exact object from the list after a successful delete.
	 */
	private MyDocument popupCurrentDocument;
	/**
	 * The last submitted query, kept so that load-more can fetch further pages of the same search.
	 */
	private String nameKey;
	
	private Handler handler = new Handler();
	/**
	 * Chooses which endpoint the list's load-more calls. It is set when a search is submitted and
	 * cleared when the search text becomes empty.
	 */
	private boolean isSearch = false;
	private Dialog dialog2;
	/**
	 * docPath, docName and docType hold the last clicked document for the permission callback.
	 */
	private String docPath;
	private String docName;
	private int docType;
	/**
	 * Becomes true on the first row click, so read permission is requested at most once per
	 * activity instance.
	 */
	private boolean itemClick = false;
	private Dialog dialogForDeled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_document);
		// Blanks the footer and no-document texts. A failed list fetch later sets the no-document
		// text.
		docListView.setLoadFullText("");
		docListView.setNoDocImage("");
		// initView starts the first fetch. The dialog builders run afterwards, and initDialog2
		// reads the logged-in user's type and flags to choose its entries.
		initView();
		initSearch();
		initDialog();
		initDialogForDel();
		initDialog2();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Android may deliver empty arrays when a request is interrupted, so index 0 is read only
		// when an entry exists.
		if (permissions == null || permissions.length == 0) return;
		switch (requestCode) {
			// Only request code 3 is acted on, and only the first grant result is checked. Any
			// other code is ignored.
			case 3:
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openDoc(docName, docPath, docType);
				} else {
					ToastUtils.displayTextShort(MyDocumentActivity.this, "没有文件读写权限，无法打开文档");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPress() {
		if (keySearch.isFocused()) {
			if (isSearch) {
				docListView.setLoadFull(false);
			}
			hideSearch();
		} else {
			super.onBackPressed();
		}
	}

	private void initView() {
		title.setText("我的文档");
		returnBtn.setVisibility(View.VISIBLE);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPress();
			}
		});

		docAdapter = new DocAdapter();
		docListView.setAdapter(docAdapter);
		docListView.setEmptyView(empty_view);
		// Load-more continues whichever list is showing: search results for nameKey, or the full
		// document list.
		docListView.setOnLoadListener(new AutoListView.OnLoadListener() {
			@Override
			public void onLoad() {
				if (isSearch) {
					findDocument(nameKey,false);
				} else {
					getMyDoc(false);
				}
			}
		});

		getMyDoc(true);
	}

	/**
	 * isFirst true sends PAGE_STATIC and replaces the list. false sends PAGE_UP with salt set to
	 * the last loaded document's creation time in milliseconds. Example: if the last row was
	 * created at 1700 ms, salt is "1700" and the server is asked for the page after it.
	 */
	private void getMyDoc(final boolean isFirst) {
		BaseHttpTask baseHttpTask = new BaseHttpTask(this, false);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                // The list is produced by the data callback registered below, through
                // JsonEntityUtils.getMyDocumentData.
                List<MyDocument> myDocumentsTemp = (List<MyDocument>) results.getObject();
                if (isFirst) {
                    myDocuments = myDocumentsTemp;
                    docListView.setResultSize(myDocumentsTemp.size());
                    docListView.onLoadComplete();
                } else {
                    myDocuments.addAll(myDocumentsTemp);
                    docListView.setResultSize(myDocumentsTemp.size());
                    docListView.onLoadComplete();

                    // An empty further page means no more documents, so the footer is hidden to
                    // stop further loading.
                    if (myDocumentsTemp.size() == 0) {
                        docListView.setHiddenFooter();
                    }
                }
                docAdapter.notifyDataSetChanged();
                // After a fresh load the list scrolls back to the top. This is skipped when the
                // list is empty.
                if (isFirst && docAdapter.getCount() > 0) {
                    docListView.setSelection(0);
                }
            }
        });
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {
				// On failure the list's no-document text is set and a result size of 0 is
				// recorded. For a further page the footer is also hidden.
				docListView.onLoadComplete();
				docListView.setNoDocImage("暂无文档");
				docListView.setResultSize(0);
				if (!isFirst) {
					docListView.setHiddenFooter();
				}
			}
		});

		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject jsonObject) throws JSONException {
				return JsonEntityUtils.getMyDocumentData(jsonObject);
			}
		});

		// The ticket is sent both as the header parameter and in the body, next to userId.
		Params headerParams = new Params(getLoginedUser().getTicket());
		Params pathParams = new Params(getLoginedUser().getWebsiteConfig().getEtohUrl() + "/mydoc/docList.htm");
		Map<String, String> bodyParams = new HashMap<String, String>();
		bodyParams.put("userId", getLoginedUser().getUserId());
		if (!isFirst) {
			bodyParams.put("eventType", EventTypeEnum.PAGE_UP.getValue() + "");
			// With an empty list, PAGE_UP is sent without any salt.
			int size = this.myDocuments.size();
			if (size > 0) {
				bodyParams.put("salt", this.myDocuments.get(size - 1).getCreationTime().getTime() + "");
			}
		} else {
			bodyParams.put("eventType", EventTypeEnum.PAGE_STATIC.getValue() + "");
		}
		bodyParams.put("ticket", getLoginedUser().getTicket());
		baseHttpTask.execute(headerParams, pathParams, new Params(bodyParams));
	}

	/**
	 * Sends a delete for docId, then removes popupCurrentDocument from the shown list. The field
	 * must therefore still point at the document whose ID was sent. Failure only dismisses the
	 * popup and shows a retry toast.
	 */
	private void removeFileTask(final String docId) {
		BaseHttpTask baseHttpTask = new BaseHttpTask(this, true);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results results) {
				myDocuments.remove(popupCurrentDocument);
				docAdapter.notifyDataSetChanged();
				dialog.dismiss();
				ToastUtils.displayTextShort(MyDocumentActivity.this, "删除成功");
				//删除文件后强制刷新学习圈
                getNoticeDB().setLearningDate(getLoginedUser().getUserId(), 0L);
                // This cache flag, together with the learning date reset to 0 above, carries the
                // refresh request to the learning screens.
                CacheUtils.setObjectToCache("learning_user_center_refresh", true);
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {
				dialog.dismiss();
				ToastUtils.displayTextShort(MyDocumentActivity.this, "删除失败，请重试");
			}
		});

		Params headerParams = new Params(getLoginedUser().getTicket());
		Params pathParams = new Params(getLoginedUser().getWebsiteConfig().getEtohUrl() + "/mydoc/delDoc.htm");
		Map<String, String> bodyParams = new HashMap<String, String>();
		bodyParams.put("userId", getLoginedUser().getUserId());
		bodyParams.put("id", docId);
		baseHttpTask.execute(headerParams, pathParams, new Params(bodyParams));
	}

	@SuppressWarnings("unchecked")
	private void findDocument(String keyWord, final boolean isFirst) {
		BaseHttpTask baseHttpTask = new BaseHttpTask(this, true);
		baseHttpTask.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
			@Override
			public void successCallback(Results results) {
				List<MyDocument> myDocumentsTemp = (List<MyDocument>) results.getObject();
				// Unlike getMyDoc, a first search page does not call onLoadComplete here.
				if (isFirst) {
					myDocuments = myDocumentsTemp;
					docListView.setResultSize(myDocumentsTemp.size());
				} else {
					myDocuments.addAll(myDocumentsTemp);
					docListView.onLoadComplete();
					docListView.setResultSize(myDocumentsTemp.size());

					// An empty further page of results ends paging for this query.
					if (myDocumentsTemp.size() == 0) {
						docListView.setHiddenFooter();
					}
				}
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(keySearch.getApplicationWindowToken(), 0);
				}
				shadeLayer.setVisibility(View.GONE);
				docAdapter.notifyDataSetChanged();
				if (isFirst && docAdapter.getCount() > 0) {
					docListView.setSelection(0);
				}
			}
		});
		baseHttpTask.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
			@Override
			public void failCallback(Results results) {
				docListView.onLoadComplete();
				if (!Validators.isEmpty(results.getMessage())) {
					ToastUtils.displayTextShort(MyDocumentActivity.this, results.getMessage());
				}
			}
		});

		baseHttpTask.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
			@Override
			public Object dataCallback(JSONObject jsonObject) throws JSONException {
				return JsonEntityUtils.getMyDocumentData(jsonObject);
			}
		});

		Params headerParams = new Params(getLoginedUser().getTicket());
		Params pathParams = new Params(getLoginedUser().getWebsiteConfig().getEtohUrl() + "/mydoc/searchDoc.htm");
		Map<String, String> bodyParams = new HashMap<String, String>();
		bodyParams.put("userId", getLoginedUser().getUserId());
		bodyParams.put("fileName", keyWord);
		if(isFirst){
			bodyParams.put("eventType", EventTypeEnum.PAGE_STATIC.getValue() + "");
		}else{
			bodyParams.put("eventType", EventTypeEnum.PAGE_UP.getValue() + "");
			// Paging a search uses the same salt rule as getMyDoc, based on the creation time of
			// the last result.
			int size = this.myDocuments.size();
			if(size>0){
				bodyParams.put("salt", this.myDocuments.get(size - 1).getCreationTime().getTime() + "");
			}
		}
		baseHttpTask.execute(headerParams, pathParams, new Params(bodyParams));
	}
	
	/**
	 * Builds a local LearningCircle record for the document with no pictures or sound, "[]"
	 * comment and praise data, ING status and the local-data flag set. It then dismisses the
	 * compose dialog and the share popup. After 800 ms it hands the logged-in user and the record
	 * to LearningShareService.
	 */
	private void uploadDocToLearningCircle(final MyDocument document, final String words, final DialogInterface dialog) {
		final LearningCircle learningCircle = new LearningCircle();
		// Each share gets a fresh ID from UUIDUtils, so sharing the same document twice creates
		// two records.
		learningCircle.setId(UUIDUtils.createId());
		learningCircle.setUserId(getLoginedUser().getUserId());
		learningCircle.setRealName(getLoginedUser().getNickName());
		learningCircle.setHeadIconUrl(getLoginedUser().getHeadIcon());
		learningCircle.setWords(words);
		learningCircle.setPics("");
		learningCircle.setPicsTip("");
		learningCircle.setSounds("");
		learningCircle.setTimeLength(0);
		
		learningCircle.setDocId(document.getId());
		learningCircle.setDocName(document.getFileName());
		learningCircle.setDocType(document.getFileType());
		learningCircle.setDocSize(document.getFileSize());
		learningCircle.setDocPath(document.getFilePath());
		
		// The creation time is the current time in epoch milliseconds.
		learningCircle.setCreationTime(new Date().getTime());
		learningCircle.setShareType(ShareTypeEnum.DOC.getValue());
		learningCircle.setStatus(ShareStatusEnum.ING.getValue());
		learningCircle.setCommentData("[]");
		learningCircle.setPraiseData("[]");
		learningCircle.setCommentList(null);
		learningCircle.setPraiseList(null);
		learningCircle.setLocalData(true);
		learningCircle.setOwnerUserId(getLoginedUser().getUserId());
		
		// This is the compose dialog passed in by the caller, not the dialog field.
		dialog.dismiss();
		dialog2.dismiss();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(MyDocumentActivity.this, LearningShareService.class);
				intent.putExtra("loginedUser", getLoginedUser());
				intent.putExtra("learningCircle", learningCircle);
				startService(intent);
			}
		}, 800);
	}

	/**
	 * Clearing the text triggers afterTextChanged with an empty string, which resets isSearch and
	 * reloads the first page of the full list. The button label is then reset to the cancel
	 * string.
	 */
	private void hideSearch() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(keySearch.getApplicationWindowToken(), 0);
		}
		keySearch.setText("");
		keySearch.clearFocus();
		doSearch.setText(getResources().getString(R.string.qu_xiao));
		doSearch.setTextColor(getResources().getColor(R.color.color_9b9b9b));
		shadeLayer.setVisibility(View.GONE);
	}

	private void initSearch() {
		doSearch.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// The button acts as cancel while its label reads 取消, and it submits a search for
				// any other label, which afterTextChanged sets once text is typed.
				if(doSearch.getText().equals("取消")){
					hideSearch();
				}else {
					nameKey = keySearch.getEditableText().toString();
					// An empty query is ignored, so isSearch and the current list stay unchanged.
					if (Validators.isEmpty(nameKey)) {
						return;
					}
					isSearch = true;
					// Clears the list's loaded-everything state so that paging works for the new
					// result set.
					docListView.setLoadFull(false);
					findDocument(nameKey, true);
				}
			}
		});

		// Any focus change hides the empty view. Gaining focus hides the title bar, shows the
		// search button, and shows the shade over the list only while the trimmed text is blank.
		// Losing focus restores the title bar only when the text is empty, so a typed query keeps
		// the search bar up.
		keySearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				empty_view.setVisibility(View.GONE);
				if (hasFocus) {
					if(Validators.isEmpty(keySearch.getText().toString().trim())){
						shadeLayer.setVisibility(View.VISIBLE);
					}else{
						shadeLayer.setVisibility(View.GONE);
					}
					titleTop.setVisibility(View.GONE);
					doSearch.setVisibility(View.VISIBLE);
				} else {
					if (Validators.isEmpty(keySearch.getText().toString())) {
						shadeLayer.setVisibility(View.GONE);
						titleTop.setVisibility(View.VISIBLE);
						doSearch.setVisibility(View.GONE);
					}
				}
			}
		});

		keySearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search key checks the network first, and the search button does
				// not. An empty query returns false, so the editor's default action handling still
				// runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!ContextUtils.hasNetwork(MyDocumentActivity.this)) {
						ToastUtils.displayTextShort(MyDocumentActivity.this, "网络异常，请先连接Wifi或蜂窝网络");
						return false;
					}
					nameKey = keySearch.getEditableText().toString();
					if (Validators.isEmpty(nameKey)) {
						return false;
					}
					isSearch = true;
					docListView.setLoadFull(false);
					findDocument(nameKey, true);
				}
				// Every action other than a search is also reported as handled.
				return true;
			}
		});
		shadeLayer.setOnClickListener(new NoDoubleClickListener() {
			public void onNoDoubleClick(View v) {
				// This checks isFocusable, not isFocused, so tapping the shade closes the search
				// whenever the field can take focus.
				if (keySearch.isFocusable()) {
					hideSearch();
				}
			}
		});

		keySearch.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			// Non-empty text turns the button into a skin-coloured search button. Empty text ends
			// search mode and reloads the first page of all documents.
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					doSearch.setText(getResources().getString(R.string.new_search));
					doSearch.setTextColor(SkinResourcesUtils.getColor(R.color.skin_color));
				} else {
					docListView.setLoadFull(false);
					isSearch = false;
					getMyDoc(true);
					doSearch.setText(getResources().getString(R.string.qu_xiao));
					doSearch.setTextColor(getResources().getColor(R.color.color_9b9b9b));
				}
			}
		});
	}
	
	/**
	 * The first popup entry, share, swaps this popup for dialog2. The second, delete, asks for
	 * confirmation before calling removeFileTask. Colours pair with labels by position.
	 */
	private void initDialog() {
		String[] texts = new String[2];
		texts[0] = "分享";
		texts[1] = "删除";

		List<OnPopupItemClick> listeners = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
		listeners.add(new OnPopupItemClick() {
			@Override
			public void onClick() {
				dialog.dismiss();
				dialog2.show();
			}
		});

		listeners.add(new OnPopupItemClick() {
			@Override
			public void onClick() {
				dialog.dismiss();
				AlterDialogUtils2.show(MyDocumentActivity.this, new AlterDialogUtils2.OkOnclickListner() {
					@Override
					public void onClick(View view, DialogInterface dialog, int which) {
						if (popupCurrentDocument != null) {
							// An empty delete ID sends no request, and the confirmation simply
							// closes.
							String needDeleteId = popupCurrentDocument.getIdForDelete();
							if (!Validators.isEmpty(needDeleteId)) {
								removeFileTask(needDeleteId);
							}
						}
						dialog.dismiss();
					}
				}, new AlterDialogUtils2.CancelOnclickListner() {
					@Override
					public void onClick(View view, DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "确定删除吗？", "确定", "取消");
			}
		});

		dialog = PopupWindowUtils.show(this, texts, new String[] { "#333333", "#ff0000" }, listeners, "", null, true);
	}
	
	/**
	 * Used for documents whose file path is empty, so it offers only deletion, with the same
	 * confirmation flow as the delete entry in initDialog.
	 */
	private void initDialogForDel() {
		String[] texts = new String[1];
		texts[0] = "删除";

		List<OnPopupItemClick> listeners = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
		listeners.add(new OnPopupItemClick() {
			@Override
			public void onClick() {
				dialogForDeled.dismiss();
				AlterDialogUtils2.show(MyDocumentActivity.this, new AlterDialogUtils2.OkOnclickListner() {
					@Override
					public void onClick(View view, DialogInterface dialog, int which) {
						if (popupCurrentDocument != null) {
							String needDeleteId = popupCurrentDocument.getIdForDelete();
							if (!Validators.isEmpty(needDeleteId)) {
								removeFileTask(needDeleteId);
							}
						}
						dialog.dismiss();
					}
				}, new AlterDialogUtils2.CancelOnclickListner() {
					@Override
					public void onClick(View view, DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, "确定删除吗？", "确定", "取消");
			}
		});

		dialogForDeled = PopupWindowUtils.show(this, texts, new String[] { "#ff0000" }, listeners, "", null, true);
	}
	
	
	/**
	 * Labels and listeners are paired by position. The friend entry is always first, the
	 * class-circle entry is added only for teachers, and the learning-circle entry is last.
	 * Example: a teacher with class features and the learning circle shown gets friend, class
	 * circle, learning circle, matching the three listeners in that order.
	 */
	private void initDialog2() {
		String[] texts = new String[] { AreaPackageConfig.getFriendPrefix() + "好友", "学习圈" };

		List<OnPopupItemClick> listeners = new ArrayList<PopupWindowUtils.OnPopupItemClick>();
		// The teacher check below may overwrite this label array again.
		if (!AreaPackageConfig.isShowLearningCircle(getLoginedUser())) {
			texts = new String[] { AreaPackageConfig.getFriendPrefix() + "好友" };
		}
		listeners.add(new OnPopupItemClick() {
			@Override
			public void onClick() {
				if (popupCurrentDocument != null) {
					// Stores a temporary document message, with the file path as content and name,
					// type, size and ID in the extension fields. It uses a fixed message ID that
					// is passed unchanged to ForwordActivity below, so the two literals must stay
					// equal.
					MsgDetail msgDetail = new MsgDetail("99999999999999999999999999999999",getLoginedUser().getUserId(),"", 0, getLoginedUser().getUserId(), true, MsgType.DOC.getValue(), popupCurrentDocument.getFilePath(), new Date(),
							VoiceMsgType.READED, ChatSendEnum.SENDING.getValue(),
							getNoticeDB().getIntegerValue("needBack"),new Date());
					msgDetail.setContentExt(popupCurrentDocument.getFileName());
					msgDetail.setContentExtOne(popupCurrentDocument.getFileType() + "");
					msgDetail.setContentExtTwo(popupCurrentDocument.getFileSize());
					msgDetail.setContentExtThree(popupCurrentDocument.getId());
					DBManager.getMsgDetailDaoAdapter().addTempDetail(msgDetail);
					Intent intent = new Intent(MyDocumentActivity.this, ForwordActivity.class);
					intent.putExtra(ForwordActivity.PARAM_MSGID, "99999999999999999999999999999999");
					startActivity(intent);
				}
			}
		});

		// The class-circle entry is offered only to teachers with the isJxhdEnable flag set and
		// with AreaPackageConfig.isShowMyClass returning true.
		if (getLoginedUser().getUserType().getValue() == UserType.TEACHER.getValue() && getLoginedUser().isJxhdEnable()
				&& AreaPackageConfig.isShowMyClass(this, getLoginedUser())) {
			texts = new String[] { AreaPackageConfig.getFriendPrefix() + "好友", "班级圈", "学习圈" };
			if(!AreaPackageConfig.isShowLearningCircle(getLoginedUser())){
				texts = new String[] { AreaPackageConfig.getFriendPrefix() + "好友", "班级圈"};
			}
			listeners.add(new OnPopupItemClick() {
				@Override
				public void onClick() {

					Intent intent = new Intent(MyDocumentActivity.this, ClassSendNoticeActivity.class);
					// FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from counting as a
					// user-initiated navigation, so onUserLeaveHint is not called on this
					// activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
					intent.putExtra("share.document", popupCurrentDocument);
					intent.putExtra("groupId", BaseActivityUtils.getAllClassId(getLoginedUser()));
					intent.putExtra("groupName", BaseActivityUtils.getAllClassName(getLoginedUser()));
					startActivity(intent);

					// This handler dismisses the share popup itself. The learning-circle path
					// dismisses it inside uploadDocToLearningCircle.
					dialog2.dismiss();

				}
			});
		}

		listeners.add(new OnPopupItemClick() {
			@Override
			public void onClick() {
				if (popupCurrentDocument != null) {
					int imageId = DocumentTypeEnums.getTypeImage(popupCurrentDocument.getFileType());
					// Shows the document's type icon, name and size in a compose dialog.
					// Confirming reads the trimmed text of its verifyMessage field as the post's
					// words, hides the keyboard and starts the upload.
					AlterDialogUtils1.show(MyDocumentActivity.this, imageId, popupCurrentDocument.getFileName(), popupCurrentDocument.getFileSize(), "分享", new AlterDialogUtils1.OkOnclickListner() {
						@Override
						public void onClick(View view, DialogInterface dialog, int which) {
							String words = ((EmotionEditText) view.findViewById(R.id.verifyMessage)).getText().toString().trim();
							InputMethodManager imm = (InputMethodManager) MyDocumentActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
							}
							uploadDocToLearningCircle(popupCurrentDocument, words, dialog);
						}
					}, "取消", new AlterDialogUtils1.CancelOnclickListner() {
						@Override
						public void onClick(View view, DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
		});

		dialog2 = PopupWindowUtils.show(this, texts, listeners, "", null, true);
	}
	
	/**
	 * Opening is handed to FileUtils.openDocument with the document's name, path and type. Both
	 * the click handler and the permission callback reach it through this method.
	 */
	private void openDoc(String fileName, String filePath, int fileType){
		FileUtils.openDocument(MyDocumentActivity.this, fileName, filePath, fileType);
	}

}
