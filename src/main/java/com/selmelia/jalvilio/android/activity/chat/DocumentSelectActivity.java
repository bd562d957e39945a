/*
 * Lets the user pick one of their uploaded documents from a paged server list and hands it back to
 * the calling screen. init wires the cancel and send buttons, attaches DocAdapter and starts the
 * first getMyDoc load. Reaching the list end calls getMyDoc again to append the next page.
 * Selection lives in two shared fields: selectedDocument holds the data and latestSelected holds
 * the check box that shows it, and DocAdapter.getView and clickListener keep the two in step while
 * rows are recycled. Send returns the chosen document under the extra "doc" with RESULT_OK, and
 * every finish plays a slide-down exit.
 */
package com.selmelia.jalvilio.android.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.activity.BaseActivity;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.MyDocument;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.DocumentTypeEnums;
import com.selmelia.jalvilio.android.enums.EventTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DateUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;
import com.selmelia.jalvilio.android.view.AutoListView;
import com.selmelia.jalvilio.android.view.AutoListView.OnLoadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentSelectActivity extends BaseActivity{

    @InjectView(R.id.leftBtn)  
    private TextView returnBtn ;
    
    @InjectView(R.id.rightBtn2) 
    private Button rightBtn ;
    
    @InjectView(R.id.title)
    private TextView title ;
    
    @InjectView(R.id.searchLayout)
    private LinearLayout searchLayout ;
    
    
    @InjectView(R.id.docListView)  
    private AutoListView docListView ;
    
    /**
     * Its checked state says whether selectedDocument is really selected. It may be a visible
     * row's box or, after that row is recycled, a detached box created in getView. It is null
     * until the first pick.
     */
    private CheckBox latestSelected ;
    
    private DocAdapter docAdapter;
 
    /**
     * Starts as an empty MyDocument so the id comparisons in getView and the click handlers have
     * an object to call before any pick. It stays set even after its box is unchecked.
     */
    private MyDocument selectedDocument = new MyDocument();
    
    /**
     * Backing list for DocAdapter. The first page replaces it and later pages are appended; its
     * last element's creation time is the paging cursor for the next request.
     */
    private List<MyDocument> myDocuments = new ArrayList<MyDocument>();

    
    @Override  
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState) ;
        setContentView(R.layout.my_document);
        // The shared my_document layout has a search bar that this screen hides.
        searchLayout.setVisibility(View.GONE);
        docListView.setLoadFullText("");
        docListView.setNoDataHomeWorkImage("暂无文档");
        init();
    }
    
    private void init(){
        title.setText("选择文档");
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setText("取消");
        returnBtn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("发送");
        rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sending needs a pick whose box is still checked, so unchecking the chosen row
				// keeps selectedDocument but blocks sending. A document with an empty file path is
				// refused with a toast instead of being returned.
				if(latestSelected != null && latestSelected.isChecked()){
					if (Validators.isEmpty(selectedDocument.getFilePath())) {
                		ToastUtils.displayTextShort(DocumentSelectActivity.this, "该文档已删除");
    			        return;
    				}
					Intent data = new Intent();
					data.putExtra("doc", selectedDocument);
					setResult(Activity.RESULT_OK, data);
					finish();
				}else{
					ToastUtils.displayTextShort(DocumentSelectActivity.this, "请选择一个文档");
				}
			}
		});
        docAdapter = new DocAdapter();
        docListView.setAdapter(docAdapter);
        // Scroll-to-end loads fetch the next page with isFirst false.
        docListView.setOnLoadListener(new OnLoadListener() {
            
            @Override
            public void onLoad() {
                getMyDoc(false);
            }
        });
        getMyDoc(true);
    }
    
    
    /**
     * Requests one page of documents. isFirst chooses between a static first load that replaces
     * the list and a page-up load that appends to it. The data callback parses the JSON reply into
     * a List of MyDocument, which the success callback then reads back from results.getObject().
     */
    private void getMyDoc(final boolean isFirst){
        BaseHttpTask task = new BaseHttpTask(this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {
            
            @SuppressWarnings("unchecked")
            @Override
            public void successCallback(Results results) {
                List<MyDocument> tempData = (List<MyDocument>) results.getObject();
                // The first page replaces the list reference; the adapter reads the field on every
                // call, so it sees the new list.
                if(isFirst) {
                    myDocuments = tempData;
                	docListView.setResultSize(tempData.size());
                } else {
                    myDocuments.addAll(tempData);
                    docListView.onLoadComplete();
                    docListView.setResultSize(tempData.size());
                    // An empty later page means nothing more is left, so the load-more footer is
                    // hidden.
                    if(tempData.size() == 0){
                        docListView.setHiddenFooter();
                    }
                }
                docAdapter.notifyDataSetChanged();
                // After a non-empty first load the list jumps back to the top row.
                if(isFirst&&docAdapter.getCount()>0) {
                	docListView.setSelection(0);
                }
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {
            
            @Override
            public void failCallback(Results results) {
            	// Any failure shows the no-uploads message with a result size of zero, on first
            	// and later loads alike; only later loads also hide the footer.
            	docListView.onLoadComplete();
            	docListView.setNoDataMessage("您还没有上传过文档\n请登录网页版上传文档");
                docListView.setResultSize(0);
                if(!isFirst){
                    docListView.setHiddenFooter();
                }
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {
            
            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return JsonEntityUtils.getMyDocumentData(jsonObject);
            }
        });
        // The login ticket is sent both as the header params and again in the form body.
        Params headerParams = new Params(getLoginedUser().getTicket());
        Params urlparams = new Params(getLoginedUser().getWebsiteConfig().getEtohUrl() + "/mydoc/docList.htm");
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", getLoginedUser().getUserId());
        // Page-up requests send the last loaded document's creation time as salt, in epoch
        // milliseconds as a decimal string. If the list is still empty, no salt is sent.
        if(!isFirst) {
            map.put("eventType", EventTypeEnum.PAGE_UP.getValue() + "");
            int len =  myDocuments.size();
            if(len>0)
                map.put("salt", myDocuments.get(len-1).getCreationTime().getTime()+"");
        } else {
            map.put("eventType", EventTypeEnum.PAGE_STATIC.getValue() + "");
        }
        map.put("ticket", getLoginedUser().getTicket());
        Params httpParams = new Params(map);
        task.execute(headerParams, urlparams, httpParams);
    }
    
    /**
     * Caches a row's child views on its tag so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        ImageView fileImage;
        TextView fileName ;
        TextView fileSize ;
        TextView fileDate ;
        View line ;
        private FrameLayout checkArea;
        private CheckBox docSelect;
    }
    
    private class DocAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return myDocuments.size()  ;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = null ;
            ViewHolder holder = null ;
            if(convertView != null){
               v = convertView ;
               holder = (ViewHolder) v.getTag() ;
            }else{
                v = LayoutInflater.from(DocumentSelectActivity.this).inflate(R.layout.listview_mydoc_item, null) ;
                holder = new ViewHolder();
                holder.fileImage = (ImageView)v.findViewById(R.id.documentTypeImage) ;
                holder.fileName = (TextView)v.findViewById(R.id.documentName) ;
                holder.fileSize = (TextView)v.findViewById(R.id.documentSize) ;
                holder.fileDate = (TextView)v.findViewById(R.id.documentDate) ;
                holder.checkArea = (FrameLayout)v.findViewById(R.id.checkArea);
                holder.docSelect = (CheckBox)v.findViewById(R.id.docSelect);
                holder.line = v.findViewById(R.id.documentLine) ;
                v.setTag(holder) ;
            }
            
            // Every field is rebound on each call, because a recycled convertView may still show
            // another document's data.
            final MyDocument myDocument = myDocuments.get(position) ;
            holder.checkArea.setVisibility(View.VISIBLE); 
            holder.fileImage.setImageResource(DocumentTypeEnums.getTypeImage(myDocument.getFileType())) ;
            holder.fileName.setText(myDocument.getFileName()) ;
            holder.fileSize.setText(myDocument.getFileSize()) ;
            holder.fileDate.setText(DateUtils.date2StringByMinute(myDocument.getCreationTime())) ;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.line.getLayoutParams();
            // The last row's divider runs full width; every other row's divider is indented by the
            // dimen17_5dp resource.
            if (position == myDocuments.size()-1) {
                lp.leftMargin = 0;
            } else {
                lp.leftMargin = (int)getResources().getDimension(R.dimen.dimen17_5dp);
            }
            final CheckBox checkBox = holder.docSelect;
            // Example: rows A and B, with A chosen and shown by box X. After scrolling, X is
            // rebound to B, so A's checked state moves to a new detached box and X is cleared.
            // When A is later bound to box Y, Y takes that state and becomes latestSelected.
            boolean isChosen = myDocument.getId().equals(selectedDocument.getId());
            if (checkBox == latestSelected && !isChosen) {
                // The chosen row scrolled away, so its state is kept on a detached box.
                latestSelected = new CheckBox(DocumentSelectActivity.this);
                latestSelected.setChecked(checkBox.isChecked());
            }
            if (isChosen) {
                checkBox.setChecked(latestSelected != null && latestSelected.isChecked());
                latestSelected = checkBox;
            } else {
                checkBox.setChecked(false);
            }
            
            // A CheckBox toggles itself before its click listener runs, so tapping the chosen
            // document's box just flips it. Tapping another document's box moves the pick here and
            // clears the old box.
            holder.docSelect.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!myDocument.getId().equals(selectedDocument.getId())) {
						if(latestSelected != null){
							latestSelected.setChecked(false);
						}
						checkBox.setChecked(true);
						latestSelected = checkBox;
						selectedDocument = myDocument;
					}
				}
			});
            // Taps anywhere on the row go through clickListener with this row's document and box.
            v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clickListener(myDocument, checkBox);
				}
			});
            return v;
        }
    }
    
    /**
     * Applies the slide-out-to-bottom exit on every close, whether by cancel or by send.
     */
    @Override
    public void finish(){
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

	/**
	 * Tapping the chosen document's row toggles its box without changing selectedDocument. Tapping
	 * any other row unchecks the previous box, checks this one and makes its document the pick.
	 */
	private void clickListener(MyDocument myDocument, CheckBox checkBox) {
		if (myDocument.getId().equals(selectedDocument.getId())) {
			checkBox.setChecked(!checkBox.isChecked());
			return;
		}
		if (latestSelected != null) {
			latestSelected.setChecked(false);
		}
		checkBox.setChecked(true);
		latestSelected = checkBox;
		selectedDocument = myDocument;
	}
}
