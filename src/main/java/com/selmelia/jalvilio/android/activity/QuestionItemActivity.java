/*
 * Shows the caller's wrong-answer questions one at a time, with paging, optional voice playback
 * and deletion on the server. initWidget reads the "itemList" extra, wires the back, delete,
 * previous and next buttons, and calls delayRun, which renders the question at the 1-based
 * currentIndex. Delete posts the shown question's id; on success the item leaves list,
 * currentIndex is adjusted and the screen is redrawn, or the empty message replaces it when none
 * remain. Both back paths return result code 20 with a "flag" extra that is true if any delete
 * succeeded.
 */
package com.selmelia.jalvilio.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;
import com.selmelia.andframe.bigapple.ioc.InjectView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jalvilio.android.R;
import com.selmelia.jalvilio.android.asynctask.BaseHttpTask;
import com.selmelia.jalvilio.android.entity.ErrorQuestionDto;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.Params;
import com.selmelia.jalvilio.android.entity.QuestionOption;
import com.selmelia.jalvilio.android.entity.Results;
import com.selmelia.jalvilio.android.enums.QuestionTypeEnum;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskDataCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskFailCallback;
import com.selmelia.jalvilio.android.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jalvilio.android.util.DisplayUtils;
import com.selmelia.jalvilio.android.util.JsonEntityUtils;
import com.selmelia.jalvilio.android.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionItemActivity extends BaseActivity
{
  @InjectView(R.id.returnBtn)
  private RelativeLayout returnBtn;

  @InjectView(R.id.delBtn)
  private Button delBtn;

  @InjectView(R.id.taskContent)
  private ScrollView taskContent;

  @InjectView(R.id.noErrorWord)
  private TextView noErrorWord;

  /** 题目索引 */
  @InjectView(R.id.listIndex)
  private TextView listIndex;

  /** 题目长度 */
  @InjectView(R.id.listSize)
  private TextView listSize;

  /** 描述内容 */
  @InjectView(R.id.titleTxt)
  private WebView titleTxt;

  /**
   * 1-based position of the shown question; list.get(currentIndex - 1) reads it and listIndex
   * displays the number as is.
   */
  private int currentIndex = 1;

  /**
   * Created with the activity on the main thread; delayRun posts the delayed title and tip loads
   * to it.
   */
  private Handler handler = new Handler();

  /** 提示 */
  @InjectView(R.id.tips)
  private WebView tips;

  /** 选项 */
  @InjectView(R.id.optionLayout)
  private LinearLayout optionLayout;

  /** 正确答案 */
  @InjectView(R.id.correctAnswer)
  private WebView correctAnswer;

  @InjectView(R.id.correctWord)
  private TextView correctWord;

  /** 语音播放按钮 */
  @InjectView(R.id.voicePlayButton)
  private ImageButton voicePlayButton;

  /** 语音长度显示 */
  @InjectView(R.id.voiceLengthView)
  private TextView voiceLengthView;

  /** 语音播放布局 */
  @InjectView(R.id.voicePlayLayout)
  private LinearLayout voicePlayLayout;

  @InjectView(R.id.questionBottom)
  private RelativeLayout questionBottom;

  /** 上一题 */
  @InjectView(R.id.preQ)
  private TextView preQ;

  /** 下一题 */
  @InjectView(R.id.nextQ)
  private TextView nextQ;

  /**
   * Questions from the "itemList" extra. Delete success removes entries, or swaps in an empty list
   * when the last one goes.
   */
  private ArrayList<ErrorQuestionDto> list;

  /** 像素点个数 */
  private int px;

  /**
   * Turns true after any successful delete reply, even one whose item is no longer in list, and is
   * sent back as the "flag" extra.
   */
  private boolean flag = false;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.question);
    initWidget();
  }

  /**
   * Returns the same result as the return button, code 20 with the current flag, and then
   * finishes.
   */
  @Override
  public void onBackPress()
  {
    Intent intent = new Intent();
    intent.putExtra("flag", flag);
    setResult(20, intent);
    finish();
  }

  @SuppressWarnings("unchecked")
  public void initWidget()
  {

    // The value DisplayUtils.getPxByDp gives for 40; delayRun uses it as both width and height of
    // each option box.
    px = (int)DisplayUtils.getPxByDp(this, 40);
    list = (ArrayList<ErrorQuestionDto>)getIntent().getSerializableExtra("itemList");
    returnBtn.setVisibility(View.VISIBLE);

    returnBtn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        setResult(20, intent);
        finish();
      }
    });

    delBtn.setVisibility(View.VISIBLE);
    delBtn.setText("删除");
    delBtn.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        LoginedUser loginedUser = getLoginedUser();
        final ErrorQuestionDto delDto = list.get(currentIndex - 1);
        BaseHttpTask task = new BaseHttpTask(QuestionItemActivity.this, false);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback()
        {

          @Override
          public void successCallback(Results results)
          {
            // results.getObject() holds what JsonEntityUtils.getDel returned; it is cast to a
            // String and parsed again, and a "success" of "1" counts as deleted while any other
            // value shows the server's message.
            JSONObject jsonObject = JSONObject.parseObject((String)results.getObject());
            if ("1".equals(jsonObject.getString("success")))
            {
              flag = true;
              // indexOf matches by equals. A result of -1 means the item is already gone, for
              // example after an earlier reply emptied a one-item list, and nothing more changes.
              int delIndex = list.indexOf(delDto);
              if (delIndex < 0)
              {
                return;
              }
              // Removing the only question hides the content, the bottom bar and the delete button
              // and shows the no-error text, so delayRun is not called.
              if (list.size() == 1)
              {
                delBtn.setVisibility(View.GONE);
                taskContent.setVisibility(View.GONE);
                questionBottom.setVisibility(View.GONE);
                noErrorWord.setVisibility(View.VISIBLE);
                list = new ArrayList<ErrorQuestionDto>();
              }
              else if (currentIndex == list.size())
              {
                // Branch for when the last position is shown: after removal the new last item is
                // shown, e.g. 5 items at #5 become 4 items at #4.
                list.remove(delIndex);
                listSize.setText("" + list.size());
                currentIndex = list.size();
                delayRun();
              }
              else
              {
                // When the shown question is deleted, the following one shifts into the same slot,
                // so currentIndex stays. Example: with 5 questions at #2, slot 1 is removed, and the
                // old #3 now shows as #2. A deletion before the shown question moves it back by one.
                list.remove(delIndex);
                listSize.setText("" + list.size());
                if (delIndex < currentIndex - 1)
                {
                  currentIndex--;
                }
                delayRun();
              }
            }
            else
            {
              ToastUtils.displayTextShort(QuestionItemActivity.this, jsonObject.getString("message"));
            }

          }
        });

        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback()
        {

          @Override
          public void failCallback(Results results)
          {
            // A failed request only shows a toast; list and currentIndex stay as they were.
            com.selmelia.andframe.bigapple.utils.ToastUtils.displayTextShort(QuestionItemActivity.this, "请求失败，请重试！");

          }
        });

        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback()
        {

          @Override
          public Object dataCallback(JSONObject jsonObject) throws JSONException
          {
            return JsonEntityUtils.getDel(jsonObject);
          }
        });

        // execute receives three Params in this order: the ticket, the delete endpoint under the
        // site's etoh URL, and the form fields.
        Params descParams = new Params(getLoginedUser().getTicket());
        String url = loginedUser.getWebsiteConfig().getEtohUrl() + "/family/homework/delQuestionInProblem.htm";
        Params urlParams = new Params(url);

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ticket", loginedUser.getTicket());
        // The id is read when the user clicks. The success callback removes that same item,
        // wherever it sits in the list when the reply arrives.
        paramMap.put("errorId", delDto.getId());

        Params params = new Params(paramMap);
        task.execute(descParams, urlParams, params);
      }
    });

    // The total is set once here and refreshed after each delete.
    listSize.setText("" + list.size());
    // The three page-level WebViews get the member background and a UTF-8 default encoding before
    // any HTML is loaded into them.
    titleTxt.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
    correctAnswer.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
    tips.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
    titleTxt.getSettings().setDefaultTextEncodingName("UTF-8");
    correctAnswer.getSettings().setDefaultTextEncodingName("UTF-8");
    tips.getSettings().setDefaultTextEncodingName("UTF-8");
    // Renders the first question, since currentIndex starts at 1.
    delayRun();

    preQ.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Paging is bounded by 1 here and by list.size() in nextQ, and each step redraws through
        // delayRun.
        if (currentIndex == 1)
        {
          ToastUtils.displayTextShort(QuestionItemActivity.this, "当前已经是第一题！");
        }
        else
        {
          currentIndex--;
          delayRun();
        }

      }
    });

    nextQ.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (currentIndex == list.size())
        {

          ToastUtils.displayTextShort(QuestionItemActivity.this, "当前已经是最后一题！");
        }
        else
        {
          currentIndex++;
          delayRun();
        }
      }
    });

  }

  /**
   * Rebuilds the screen for list[currentIndex - 1]: the index label and voice area first, then
   * either option rows or the correct-answer WebView depending on the question type, and finally
   * the title and tip through the handler.
   */
  private void delayRun()
  {
    listIndex.setText("" + currentIndex);
    final ErrorQuestionDto eDto = list.get(currentIndex - 1);

    voiceAreaShow(eDto.getSoundUrl(), eDto.getSoundTimeLength());

    // Only XZT questions get option rows with the correct choices ticked; every other type shows
    // the correct answer as HTML instead.
    if (eDto.getQuestionType() == QuestionTypeEnum.XZT.getValue())
    {
      optionLayout.setVisibility(View.VISIBLE);
      correctWord.setVisibility(View.GONE);
      correctAnswer.setVisibility(View.GONE);
      // Clears the rows left from the previous question before this one's rows are added.
      optionLayout.removeAllViews();
      List<QuestionOption> questionOptionList = eDto.getQuestionOptionList();

      for (int i = 0; i < questionOptionList.size(); i++)
      {
        String name = questionOptionList.get(i).getName();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        CheckBox checkBox = new CheckBox(this);
        WebView wv = new WebView(this);
        // The box is disabled, unfocusable and has a transparent button drawable, so it acts only
        // as a letter badge whose checked state marks a correct option.
        checkBox.setEnabled(false);
        checkBox.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        checkBox.setHeight(px);
        checkBox.setWidth(px);
        checkBox.setFocusable(false);
        checkBox.setGravity(Gravity.CENTER);
        checkBox.setTextColor(getResources().getColorStateList(R.color.btn_option_color));
        // An optionType of 2 gets the multi-choice background; any other value gets the
        // single-choice one.
        if (eDto.getOptionType() != 2)
        {
          checkBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_option_single));
        }
        else
        {
          checkBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_option_mul));
        }
        String correctAnswer = eDto.getCorrectAnswer();

        // Substring test: a correct answer of "AC" checks the options named "A" and "C"; a null
        // answer leaves every box unchecked.
        if (correctAnswer != null && correctAnswer.contains(name))
        {
          checkBox.setChecked(true);
        }
        else
        {
          checkBox.setChecked(false);
        }

        checkBox.setTextSize(20);
        checkBox.setText(name);
        wv.getSettings().setDefaultTextEncodingName("UTF-8");
        wv.setBackgroundColor(getResources().getColor(R.color.color_member_bg));
        // Each option's value is loaded as HTML into its own WebView beside the box.
        wv.loadData(questionOptionList.get(i).getValue(), "text/html;charset=UTF-8", null);

        layout.addView(checkBox);
        layout.addView(wv);

        optionLayout.addView(layout);
      }
    }
    else
    {
      optionLayout.setVisibility(View.GONE);
      correctWord.setVisibility(View.VISIBLE);
      correctAnswer.setVisibility(View.VISIBLE);
      correctAnswer.loadData(eDto.getCorrectAnswer(), "text/html;charset=UTF-8", null);
    }

    // Title and tip load 500 ms later. Posts with equal delay run in the order they were posted,
    // so fast paging ends on the last question's text; each Runnable holds its own eDto.
    handler.postDelayed(new Runnable()
    {

      @Override
      public void run()
      {
        titleTxt.loadData(eDto.getTitleTxt(), "text/html;charset=UTF-8", null);
        tips.loadData(eDto.getTip(), "text/html;charset=UTF-8", null);
      }
    }, 500);

  }

  /**
   * 语音区域显示，播放语音，长度显示
   */
  private void voiceAreaShow(final String soundUrl, long soundTimeLength)
  {
    // Stops any sound still playing from the previous question before the area is rebuilt.
    stopVoice();

    // With no URL the area is hidden. Otherwise the length is shown, and a tap plays the URL
    // through the inherited playVoiceAlter.
    if (Validators.isEmpty(soundUrl))
    {
      voicePlayLayout.setVisibility(View.GONE);
    }
    else
    {
      voicePlayLayout.setVisibility(View.VISIBLE);
      // The stored length is multiplied by 1000 before getTimeLength formats it; for example, 12
      // becomes 12000.
      voiceLengthView.setText(getTimeLength(soundTimeLength * 1000L));
      voicePlayLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          playVoiceAlter(soundUrl, voicePlayButton, voicePlayLayout);
        }
      });
    }
  }

  private void stopVoice()
  {
    // mediaPlayer and ClosePlayer are inherited from BaseActivity; the player is closed only while
    // it is playing.
    if (mediaPlayer.isPlaying())
    {
      ClosePlayer();
    }
  }

  @Override
  protected void onPause()
  {
    // Leaving the screen stops playback before the base pause work runs.
    stopVoice();
    super.onPause();
  }
}
