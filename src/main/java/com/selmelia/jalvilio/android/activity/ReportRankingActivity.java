/*
 * Shows a homework ranking list and highlights the user named by the "userId" extra. initWidgits
 * reads the intent extras, sets the title and back button, then sends one request whose endpoint
 * depends on the homework type; the data callback turns the reply into a list of maps through
 * JsonEntityUtils.getReportRanking. On success that list replaces reportRankingMapList and the
 * adapter is attached. ReportRankingAdapter reads that shared field directly to draw each row with
 * its rank medal, name, score or status label, and the highlight.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.ToastUtils;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.HomeworkTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportRankingActivity extends BaseActivity
{
  @InjectView(R.id.returnBtn)
  private RelativeLayout returnBtn;

  @InjectView(R.id.title)
  private TextView title;

  @InjectView(R.id.homeworkTitle)
  private TextView homeworkTitle;

  /**
   * Id of the user whose row is highlighted; it is also sent as a request field.
   */
  private String userId;

  @InjectView(R.id.rankList)
  private ListView rankList;

  private ReportRankingAdapter reportRankingAdapter;

  /**
   * Row maps read by the adapter with the keys userId, rank, name, finishedStatus and score; the
   * list starts empty and is replaced whole on success.
   */
  private List<HashMap<String, Object>> reportRankingMapList = new ArrayList<HashMap<String, Object>>();

  /**
   * Homework type from the intent, 0 if absent; it chooses the ranking endpoint.
   */
  private int type;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.report_ranking);
    // The adapter is created before the request but attached to the ListView only after data
    // arrives.
    reportRankingAdapter = new ReportRankingAdapter(this);
    initWidgits();
  }

  public void initWidgits()
  {
    String homeworkTitle1 = getIntent().getStringExtra("homeworkTitle");
    userId = getIntent().getStringExtra("userId");
    type = getIntent().getIntExtra("type", 0);
    String homeworkId = getIntent().getStringExtra("homeworkId");
    String groupId = getIntent().getStringExtra("groupId");
    returnBtn.setVisibility(View.VISIBLE);
    returnBtn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finish();
      }
    });
    title.setText("排行榜");

    homeworkTitle.setText(homeworkTitle1);
    LoginedUser loginedUser = getLoginedUser();
    BaseHttpTask task = new BaseHttpTask(this, false);
    task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
    {

      @SuppressWarnings("unchecked")
      @Override
      public void successCallback(Results results)
      {
        // The cast assumes getReportRanking returned a list of maps.
        List<HashMap<String, Object>> singleHomework = (List<HashMap<String, Object>>)results.getObject();
        reportRankingMapList = singleHomework;

        // Attaching the adapter after the field is replaced makes the ListView read the new rows.
        rankList.setAdapter(reportRankingAdapter);
      }
    });

    task.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
    {

      @Override
      public void failCallback(Results results)
      {
        ToastUtils.displayTextShort(ReportRankingActivity.this, "请求失败，请重试！");

      }
    });

    task.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
    {

      @Override
      public Object dataCallback(JSONObject jsonObject) throws JSONException
      {
        return JsonEntityUtils.getReportRanking(jsonObject);
      }
    });

    Params descParams = new Params(getLoginedUser().getTicket());
    String url = "";
    // Online homework uses ranking.htm; every other type uses getRank.htm.
    if (type == HomeworkTypeEnum.ONLINE.getValue())
    {
      url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/ranking.htm";
    }
    else
    {
      url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/getRank.htm";
    }
    Params urlParams = new Params(url);

    // All four fields are put as given, so any extra missing from the intent goes in as a null
    // value.
    Map<String, String> paramMap = new HashMap<String, String>();
    paramMap.put("ticket", loginedUser.getTicket());
    paramMap.put("homeworkId", homeworkId);
    paramMap.put("groupId", groupId);
    paramMap.put("userId", userId);

    Params params = new Params(paramMap);
    task.execute(descParams, urlParams, params);
  }

  /**
   * 排行榜适配器
   * 
   */
  private class ReportRankingAdapter extends BaseAdapter
  {
    /**
     * Used only to inflate the row layout.
     */
    private final Context context;

    private final List<View> viewList = new ArrayList<View>();

    public ReportRankingAdapter(Context context)
    {
      this.context = context;
    }

    @Override
    public int getCount()
    {
      // A null list counts as zero rows.
      if (reportRankingMapList != null)
      {
        return reportRankingMapList.size();
      }
      else
      {
        return 0;
      }
    }

    @Override
    public Object getItem(int position)
    {
      return reportRankingMapList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      // Every row reports id 0.
      return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
      ViewHolder viewHolder = null;
      Map<String, Object> map = reportRankingMapList.get(position);
      // New rows are inflated and their child views cached in a ViewHolder tag; recycled rows
      // reuse that tag.
      if (convertView == null)
      {
        viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.report_ranking_adapt, null);

        viewHolder.backgroundColor = (RelativeLayout)convertView.findViewById(R.id.backgroundColor);
        viewHolder.rankNum = (Button)convertView.findViewById(R.id.rankNum);
        viewHolder.realname = (TextView)convertView.findViewById(R.id.realname);
        viewHolder.score = (TextView)convertView.findViewById(R.id.score);
        convertView.setTag(viewHolder);
      }
      else
      {
        viewHolder = (ViewHolder)convertView.getTag();
      }
      // viewList keeps the view last returned for each position. It grows only when position
      // equals its size, after slots that were never bound are filled with null.
      while (viewList.size() < position)
      {
        viewList.add(null);
      }
      if (viewList.size() == position)
      {
        viewList.add(convertView);
      }
      else
      {
        viewList.set(position, convertView);
      }
      String userId0 = (String)map.get("userId");
      // The row whose userId equals the intent's userId is drawn red and the others get the member
      // background. Both branches set a color because recycled rows keep their old one.
      if (userId.equals(userId0))
      {
        viewHolder.backgroundColor.setBackgroundColor(getResources().getColor(R.color.color_red));
      }
      else
      {
        viewHolder.backgroundColor.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
      }
      String rank = (String)map.get("rank");
      // Ranks "1" to "3" show medal images with empty text; any other rank string is shown as text
      // on the placeholder icon.
      if ("1".equals(rank))
      {
        viewHolder.rankNum.setText("");
        viewHolder.rankNum.setBackgroundResource(R.drawable.icon_medal_gold);
      }
      else if ("2".equals(rank))
      {
        viewHolder.rankNum.setText("");
        viewHolder.rankNum.setBackgroundResource(R.drawable.icon_medal_silver);
      }
      else if ("3".equals(rank))
      {
        viewHolder.rankNum.setText("");
        viewHolder.rankNum.setBackgroundResource(R.drawable.icon_medal_copper);
      }
      else
      {
        viewHolder.rankNum.setText(rank);
        viewHolder.rankNum.setBackgroundResource(R.drawable.icon_medal_placeholder);
      }
      viewHolder.realname.setText((String)map.get("name"));
      // A finishedStatus of "1" shows a fixed label in place of the score.
      if ("1".equals(map.get("finishedStatus")))
      {
        viewHolder.score.setText("未完成");
      }
      else
      {
        viewHolder.score.setText((String)map.get("score"));
      }

      return convertView;
    }

  }

  /**
   * Cached child views of one row, stored as that row's tag.
   */
  private static class ViewHolder
  {
    /** 1 2 3 名上加图片  */
    Button rankNum;

    /** 家庭名称 */
    TextView realname;
    
    RelativeLayout backgroundColor;
    /** 排分 */
    TextView score;
  }
}
