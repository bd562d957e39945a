/*
 * Shows a calendar of the days on which the current user's chat has messages, and opens the chat
 * history at the first message of a day the user taps. onCreate reads the chat id, type, name and
 * avatar from the launching intent and sets up the title bar. search then loads every message of
 * the chat, marks each message's day in a map keyed by getDateKey and hands that map to the
 * calendar. A tap on a marked day becomes the span from local midnight to the next midnight, and
 * only a message found inside that span launches JytChatHistoryActivity.
 */
package com.selmelia.jyt.sdk.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.housaiying.varticalcalendarview.VerticalCalendarView;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.jyt.sdk.R;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.tool.activity.base.BaseActivity;
import com.selmelia.jyt.tool.interfaces.NoDoubleClickListener;
import com.selmelia.jyt.tool.utils.DisplayUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ProgressDialogUtils;
import com.selmelia.jyt.tool.view.NewProgressDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class JytChatDateActivity extends BaseActivity {
    private static final String TAG = JytChatDateActivity.class.getSimpleName();
    private MsgDao msgDao = DBManager.getMsgDao();

    @BindView(R.id.returnBtn)
    RelativeLayout returnBtn;

    @BindView(R.id.title)
    TextView titleTv;

    @BindView(R.id.calendarView)
    VerticalCalendarView calendarView;

    @BindView(R.id.view)
    RelativeLayout view;

    /**
     * Filled from the intent by getIntentData and passed unchanged to every query and to the
     * history screen.
     */
    private int chatType;

    private String curJytId;

    private String chatId;

    private String chatAvatar;

    private String chatName;

    /**
     * Replaced by the query result in search; its first element picks the day the calendar opens
     * on.
     */
    private List<MsgDetail> allMsgList = new ArrayList<>();

    private int dp16;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jyt_ac_chat_date);

        // getIntentData must run before search, because search reads chatId, chatType and curJytId
        // for its queries.
        initResource();
        getIntentData();
        initTitle();
        search();
    }

    private void initResource() {
        // 16 dp converted to pixels for this screen's density.
        dp16 = (int) DisplayUtils.getPxByDp(this, 16);
    }

    private void getIntentData() {
        chatId = getIntent().getStringExtra("chatId");
        // A missing or empty chatId shows a toast and closes the screen, since every lookup needs
        // it.
        if (Validators.isEmpty(chatId)) {
            showToastShort("聊天id为空");
            LogUtils.debug(TAG, "chatId为空");
            finish();
            return;
        }
        // Falls back to the single-chat type when the extra is absent.
        chatType = getIntent().getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());
        curJytId = JytUserHelper.curJytId;
        chatAvatar = getIntent().getStringExtra("chatAvatar");
        chatName = getIntent().getStringExtra("chatName");
    }

    private void initTitle() {
        returnBtn.setVisibility(View.VISIBLE);
        returnBtn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });
        titleTv.setText("按日期查找");
    }

    private void search() {
        final NewProgressDialog dialog = ProgressDialogUtils.createDialog(this, "", true);
        dialog.show();

        allMsgList = msgDao.getAllChatMsgById(curJytId, chatId, chatType, false);
        // Maps each day key to true. Only the presence of a key matters, both for marking days on
        // the calendar and for deciding whether a tap is acted on.
        final HashMap<String, Boolean> dateHasMsg = new HashMap<>();
        if (!Validators.isEmpty(allMsgList)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(allMsgList.get(0).getReceiveTime());
            final int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so one is added; getDateKey does the same, which keeps
            // the keys consistent.
            final int month = calendar.get(Calendar.MONTH) + 1;
            final int day = calendar.get(Calendar.DAY_OF_MONTH);

            for (MsgDetail msg : allMsgList) {
                dateHasMsg.put(getDateKey(msg.getReceiveTime()), true);
            }

            view.setVisibility(View.VISIBLE);
            calendarView.setObj(year, month, day, dateHasMsg);

            calendarView.setOnDayClickListener(new VerticalCalendarView.OnDayClickListener() {
                @Override
                public void onClick(int day, int month, int year, boolean isLast) {
                    // Built the same way as getDateKey, so a tapped day matches a stored key as
                    // long as the listener reports a 1-based month. For example, 5 March 2023
                    // gives 532023. Taps on unmarked days are ignored.
                    String tmpKey = String.format("%d%d%d", day, month, year);
                    if (dateHasMsg.containsKey(tmpKey)) {
                        calendarView.setCheckDay(year, month, day);
                        // Only the day is zero-padded. For example, year 2023, month 3, day 5
                        // gives 2023-3-05, which SimpleDateFormat still reads as that date under
                        // its default lenient parsing.
                        String dateTemp = year + "-" + month + "-";
                        if (day < 10) {
                            dateTemp = dateTemp + "0" + day;
                        } else {
                            dateTemp = dateTemp + day;
                        }

                        // Parses in the default time zone, so the resulting date is local
                        // midnight.
                        DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

                        Date date = null;
                        try {
                            date = fmt.parse(dateTemp);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        long todaySTime = cal.getTimeInMillis();
                        // Adding one day rolls over month and year ends (31 March gives 1 April),
                        // so nextDaySTime is the next local midnight.
                        cal.add(Calendar.DAY_OF_MONTH, 1);
                        long nextDaySTime = cal.getTimeInMillis();

                        // Fetches messages from the start of the day onward; the check below
                        // against nextDaySTime accepts the first result only if it still falls on
                        // the tapped day.
                        List<MsgDetail> msgList = msgDao.getMsgDetailsAfterTime(curJytId, chatId, chatType, 1,
                            todaySTime, false);
                        // When nothing is found on the chosen day, the tap only marks the day and no screen opens.
                        if (!Validators.isEmpty(msgList) && msgList.get(0).getReceiveTime() < nextDaySTime) {
                            MsgDetail highMsg = msgList.get(0);
                            LogUtils.debug(TAG, highMsg.getContent());

                            Intent intent = new Intent(JytChatDateActivity.this, JytChatHistoryActivity.class);
                            intent.putExtra("toId", chatId);
                            intent.putExtra("chatType", chatType);
                            intent.putExtra("chatName", chatName);
                            intent.putExtra("chatAvatar", chatAvatar);
                            // The day's first message goes to the history screen under
                            // highLightMsg.
                            intent.putExtra("highLightMsg", highMsg);
                            startActivity(intent);
                        }
                    }
                }
            });

        } else {
            // With no messages the calendar opens on today with an empty map and no click
            // listener, so taps do nothing.
            Calendar calendar = Calendar.getInstance();
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH) + 1;
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            view.setVisibility(View.VISIBLE);
            calendarView.setObj(year, month, day, dateHasMsg);
        }
        // Dismissed only after the query and the calendar setup have finished on this thread.
        dialog.dismiss();
    }

    // Key is day, month and year joined without separators
    private String getDateKey(long timeInMillis) {
        // Uses the default time zone, so a message's day is its local calendar day; for example, a
        // message on 12 November 2023 gives 12112023.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return String.format("%d%d%d", day, month, year);
    }

}
