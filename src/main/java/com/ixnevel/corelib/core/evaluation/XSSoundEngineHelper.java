/*
 * Wraps a cloud speech-evaluation engine so a caller can record speech or submit an existing audio
 * file, get a scored JSON result, and have failed evaluations resubmitted automatically. The
 * engine is built on a background thread at construction, and the start methods refuse to run
 * until onReady sets isInitOk. Each evaluation's token id is kept in mEvalSets so that onResult
 * and onEnd act only on evaluations this helper started. Failures reach handleReEvalResultV1 from
 * onEnd with a non-zero code or from the countdown watchdog expiring. There, evalLimitNum,
 * reEvalNum and network reachability decide between resubmitting through performReevaluate,
 * polling the network, or ending with onEnd.
 */
package com.ixnevel.corelib.core.evaluation;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.ResultBody;
import com.example.ui.widget.dialog.XSDialogHelper;
import com.ixnevel.corelib.R;
import com.ixnevel.corelib.utils.FileUtil;
import com.ixnevel.corelib.utils.LogUtils;
import com.ixnevel.corelib.utils.ToastUtils;
import com.ixnevel.corelib.utils.UIThreadUtil;
import com.ixnevel.corelib.utils.XSActivityManager;
import com.ixnevel.corelib.utils.XSNetUtils;
import com.ixnevel.corelib.utils.XSSoundErrorUtils;
import com.ixnevel.corelib.utils.net.NetStateObserver;
import com.ixnevel.corelib.utils.net.NetType;
import com.ixnevel.corelib.utils.net.XSNetWorkStateReceiver;
import com.galnerex.mrouter.core.BuildConfigs;
import com.galnerex.mrouter.core.UserInfoConfigs;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;
import com.xs.impl.OnEndCallback;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The engine's result, end and token-id callbacks are registered to this instance in initEngine,
 * so every callback below reads and writes the shared fields of one helper.
 */
public class XSSoundEngineHelper implements BaseSingEngine.ResultListener,
        OnEndCallback, BaseSingEngine.OnRestartListener
        , BaseSingEngine.EvalReturnTokenIdCallback
{


    private SingEngine mSingEngine;
    private final int RE_EVAL_LIMIT_NUM = 1;

    /**
     * Counts resubmissions since the last start; resetReEval sets it to 0 in both start paths, and
     * updateReEvalState raises it only when a file exists to resubmit. It is checked against
     * evalLimitNum and stretches the retry delay in infinite mode.
     */
    private int reEvalNum;

    public Context         mContext;
    /**
     * Set only by onReady; until then both start methods return false without touching the engine.
     */
    private boolean        isInitOk;
    private XSSoundCallBack mSoundCallBack;
    /**
     * Result watchdog, started by stopRecord and by each successful resubmission and cancelled
     * when a matching result arrives. If it expires, a synthetic -1 failure goes into
     * handleReEvalResultV1.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Network polling timer that is live while infinite mode waits for connectivity;
     * takeNetTimeTask claims and nulls it so that only one path resubmits.
     */
    private Timer mNetTimeTask;


    /**
     * When evalLimitNum equals this, retries never run out, lastEvalPath is resubmitted instead of
     * the engine's wav path, the watchdog runs 10 s instead of 6 s, and a lost network starts
     * polling instead of ending the task.
     */
    public static final int EVAL_LIMIT_INFINITE = -1;


    /**
     * With the default of 1, after a recorded evaluation fails reEvalNum is 0, which is below 1,
     * so one resubmission runs and raises the count to 1. A second failure finds 1 >= 1 and gives
     * up with the error dialog.
     */
    private int  evalLimitNum     = 1;
    /**
     * Audio file that performReevaluate resubmits in infinite mode; startEvalWithLocalAudio stores
     * its path here.
     */
    private String lastEvalPath;
    /**
     * Latest id reported by onGetEvalTokenId, returned by getTokenId.
     */
    private String tokenId;

    private EvalTaskListener evalTaskListener;

    public static XSSoundEngineHelper newInstance()
    {
        return new XSSoundEngineHelper();
    }

    /**
     * Takes the application context, so the helper does not hold an activity.
     */
    private XSSoundEngineHelper()
    {
        mContext = BuildConfigs.getInstance().getApplication();
        // Engine creation runs on a worker thread, so mSingEngine may still be null right after
        // construction.
        initEngine();
        mCountDownTimer = createTimeTask();
        mEvalSets = Collections.synchronizedSet(new HashSet<>());


    }

    /**
     * createTimeTask chooses 10 s or 6 s from evalLimitNum at build time, so call this after
     * setEvalLimitNum switches to or from infinite mode. Otherwise the watchdog keeps its old
     * duration.
     */
    public void createTimer()
    {
        mCountDownTimer = createTimeTask();
    }

    public void setEvalTaskListener(EvalTaskListener evalTaskListener)
    {
        this.evalTaskListener = evalTaskListener;
    }

    public void setLastEvalPath(String lastEvalPath)
    {
        this.lastEvalPath = lastEvalPath;
    }

    public void setEvalLimitNum(int evalLimitNum)
    {
        this.evalLimitNum = evalLimitNum;
    }


    public void setSoundCallBack(XSSoundCallBack soundCallBack)
    {
        this.mSoundCallBack = soundCallBack;
    }

    /**
     * Configures a cloud server with VAD off, the server URL, a recording mute flag, a 60 timeout
     * and this helper as listener, then builds the engine from the app key and secret. Exceptions
     * are only printed, so isInitOk stays false unless onReady arrives.
     */
    private void initEngine()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    mSingEngine = SingEngine.newInstance(mContext);
                    mSingEngine.setServerType(CoreProvideTypeEnum.CLOUD);
                    mSingEngine.setOpenVad(false, null);
                    mSingEngine.setServerAPI(BuildConfigs.getInstance().getEngineServerUrl());
                    mSingEngine.setRecordMute(true);
                    mSingEngine.setListener(XSSoundEngineHelper.this);
                    mSingEngine.setOnEndCallback(XSSoundEngineHelper.this);
                    mSingEngine.setServerTimeout(60);
                    mSingEngine.setEvalReturnTokenIdCallback(XSSoundEngineHelper.this);

                    JSONObject initJson = mSingEngine
                            .buildInitJson(BuildConfigs.getInstance().getEngineAppKey(),
                                           BuildConfigs.getInstance().getEngineAppSecret());
                    mSingEngine.setNewCfg(initJson);
                    mSingEngine.newEngine();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    @Override
    public void onBegin()
    {
        if (null != mSoundCallBack)
        {
            mSoundCallBack.onStartRecord();
        }

    }

    @Override
    public void onResult(JSONObject result)
    {
        String tokenId = result.optString("tokenId");
        LogUtils.error("onResult " + tokenId);

        LogUtils.error("eval :onResult " + tokenId + "   msg :" + result.toString());
        // only results of evaluations started by this helper are delivered
        if (TextUtils.isEmpty(tokenId) || !mEvalSets.contains(tokenId))
        {
            return;
        }
        // Clearing the whole set, rather than one id, makes late results or end messages from
        // earlier attempts of this task fail the filter above.
        mEvalSets.clear();

        if (null != mSoundCallBack)
        {
            // Cancelling the watchdog prevents a synthetic timeout from starting a retry after a
            // success. This only happens while a callback is set.
            mCountDownTimer.cancel();
            LogUtils.error("over");

            if (evalTaskListener != null)
            {
                evalTaskListener.onEvalStateChange(EvalTaskListener.EVAL_TAPE_SUCCESS);
            }
            mSoundCallBack.onResult(result);
        }

    }

    /**
     * Example with a limit of 1: reEvalNum 0 gives false and 1 gives true. Infinite mode always
     * gives false.
     */
    public boolean isReEvalOverLimit()
    {

        return !isInfinite() && reEvalNum >= evalLimitNum;
    }

    private boolean isInfinite()
    {
        return evalLimitNum == EVAL_LIMIT_INFINITE;
    }

    @Override
    public void onUpdateVolume(int volume)
    {
        if (null != mSoundCallBack)
        {
            mSoundCallBack.onUpdateVolume(volume);
        }
    }

    @Override
    public void onRecordingBuffer(byte[] bytes, int i)
    {
        LogUtils.error(
                "onRecordingBuffer() called with: " + "bytes = [" + bytes + "], " + "i = [" + i + "]");
        if (null != mSoundCallBack)
        {
            mSoundCallBack.onRecordingBuffer(bytes, i);
        }
    }

    @Override
    public void onReady()
    {
        isInitOk = true;
    }


    @Override
    public void onRecordStop()
    {
        if (null != mSoundCallBack)
        {
            mSoundCallBack.onRecordStop();
        }
    }

    /**
     * A null path makes the overload below fall back to the engine's default wav path.
     */
    public void startRecord(String refText, String evalType)
    {
        startRecord(refText, evalType, null);

    }

    public boolean startRecord(@NonNull EvalEntity evalEntity)
    {
        return startRecord(evalEntity.getText(), evalEntity.getType(), evalEntity.getPath());
    }


    /**
     * Returns false only before onReady; otherwise it returns true. trim() requires non-null
     * refText and evalType.
     */
    public boolean startRecord(String refText, String evalType, String audioPath)
    {
        if (!isInitOk)
        {
            return false;
        }
        if (mSingEngine != null)
        {
            try
            {
                JSONObject startCfg = new JSONObject();
                startCfg.put("coreType", evalType.trim());
                startCfg.put("refText", refText.trim());
                startCfg.put("rank", 100);
                startCfg.put("attachAudioUrl", 1);
                startCfg.put("symbol", 1);
                startCfg.put("userid", UserInfoConfigs.getInstance().getUserId());

                JSONObject mStartJson = mSingEngine.buildStartJson("guest", startCfg);
                mSingEngine.setStartCfg(mStartJson);
                // A null or empty path selects the engine default. In limited mode,
                // performReevaluate later resubmits whatever getWavPath reports.
                if (TextUtils.isEmpty(audioPath))
                {
                    mSingEngine.setWavPath(SingEngine.getWavDefaultPath(mContext));
                }
                else
                {
                    mSingEngine.setWavPath(audioPath);
                }
                // Resetting before start gives each new task the full retry budget.
                resetReEval();
                mSingEngine.start();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return true;
    }

    /**
     * Evaluates an existing file without recording. EVAL_TAPE_START is reported even when the
     * engine is not ready, and userid is written into the caller's startCfg.
     */
    public boolean startEvalWithLocalAudio(@NonNull JSONObject startCfg, String audioPath)
    {

        if (null != evalTaskListener)
        {
            evalTaskListener.onEvalStateChange(EvalTaskListener.EVAL_TAPE_START);
        }

        if (!isInitOk)
        {
            return false;
        }
        if (mSingEngine != null)
        {
            try
            {
                startCfg.put("userid", UserInfoConfigs.getInstance().getUserId());
                JSONObject mStartJson = mSingEngine.buildStartJson("guest", startCfg);
                mSingEngine.setStartCfg(mStartJson);
                resetReEval();

                // Stored so that infinite mode resubmits this file. In limited mode,
                // performReevaluate reads getWavPath instead.
                setLastEvalPath(audioPath);
                LogUtils.error("startEvalWithLocalAudio: ");
                if (null != evalTaskListener)
                {
                    evalTaskListener.onEvalStateChange(EvalTaskListener.EVAL_TAPE_DO_START);
                }
                // The first submission goes through the resubmission path and already counts:
                // reEvalNum becomes 1, so with the default limit of 1 any failure lands in the
                // give-up branch.
                performReevaluate();

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        return true;
    }


    private void resetReEval()
    {
        reEvalNum = 0;
    }

    /**
     * After stopping, the watchdog waits for a matching result. If none cancels it, onFinish
     * reports a -1 failure.
     */
    public void stopRecord()
    {
        if (mSingEngine != null)
        {
            mSingEngine.stop();
            mCountDownTimer.start();
        }


    }

    /**
     * Ticks each second only log. onFinish feeds the retry logic the same way as an engine error.
     */
    private CountDownTimer createTimeTask()
    {
        long timeLeft = isInfinite() ? 10000L : 6000L;
        return new CountDownTimer(timeLeft, 1_000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                LogUtils.error("onTick: " + millisUntilFinished);
            }

            @Override
            public void onFinish()
            {
                ResultBody resultBody = new ResultBody();
                resultBody.setCode(-1);
                resultBody.setMessage("wait data time out");
                handleReEvalResultV1(resultBody);
            }
        };
    }

    /**
     * Polls every 3 s after a 3 s delay. It cancels itself once the callback is gone, for example
     * after deleteEngine. It resubmits only when the engine host is reachable and this timer still
     * owns mNetTimeTask.
     */
    private Timer createNetTimeTask()
    {


        final Timer timerNet = new Timer();

        timerNet.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                if (null == mSoundCallBack)
                {
                    timerNet.cancel();
                    return;
                }
                boolean reachEngineHost = XSNetUtils.reachEngineHost();


                LogUtils.error(
                        "评测队列,当前状态 评测失败 原因：手机未链接上网络 ，评测任务停止了， " + "评测次数:" + reEvalNum + "  reachEngineHost: " + reachEngineHost);

                if (reachEngineHost && takeNetTimeTask(timerNet))
                {
                    performReevaluate();
                }

            }
        }, 3000, 3000);

        return timerNet;
    }

    /**
     * Always cancels the given timer, but returns true only if it was the current mNetTimeTask,
     * which it nulls. This way the polling timer and the network observer cannot both resubmit
     * after the same outage. A null timer returns false.
     */
    private synchronized boolean takeNetTimeTask(Timer timer)
    {
        if (timer == null)
        {
            return false;
        }
        timer.cancel();
        if (mNetTimeTask != timer)
        {
            return false;
        }
        mNetTimeTask = null;
        return true;
    }

    /**
     * Checks run in order: errors claimed by XSSoundErrorUtils, no network, infinite mode,
     * remaining budget, then giving up. It shares this instance's lock with performReevaluate and
     * takeNetTimeTask.
     */
    private synchronized void handleReEvalResultV1(ResultBody resultBody)
    {
        long start = System.currentTimeMillis();
        LogUtils.error("re eval start cancel  " + Thread.currentThread().getName());
        mCountDownTimer.cancel();

        // When dealSSoundError handles the code, only the raw engine code goes to the listener. No
        // onEnd is called and no retry runs.
        if (XSSoundErrorUtils
                .dealSSoundError(resultBody.getCode(), XSSoundErrorUtils.RecordPermissionErrorAction.create()))
        {
            if (null != evalTaskListener)
            {
                evalTaskListener.onEvalStateChange(resultBody.getCode());
            }
            return;
        }


        if (!XSNetUtils.isNetAvailable())
        {
            if (null != evalTaskListener)
            {
                evalTaskListener.onEvalStateChange(EvalTaskListener.EVAL_TAPE_ERROR_NO_NET);
            }

            if (null != mSoundCallBack)
            {
                // Limited mode ends the task and shows the no-network dialog. Infinite mode keeps
                // the task alive by polling.
                if (!isInfinite())
                {
                    mSoundCallBack.onEnd(resultBody);
                    showNoNetTips();
                }
                else
                {
                    mNetTimeTask = createNetTimeTask();
                    LogUtils.error(
                            "评测队列,当前状态 评测失败 原因：手机未链接上网络 ，评测任务停止了， " + "评测次数:" + reEvalNum);
                }
            }
            return;
        }


        boolean reEval = false;


        if (isInfinite())
        {

            if (XSNetUtils.reachEngineHost())
            {
                if (null == mSoundCallBack)
                {
                    mCountDownTimer.cancel();
                    return;
                }
                LogUtils.error(
                        "评测队列,当前状态 评测失败 正在重新开始评测 原因：code: " + resultBody.getCode() + " msg:" + resultBody
                                .getMessage() + "评测次数" + reEvalNum);

                LogUtils.error(
                        "re eval start over 2: " + Thread.currentThread().getName() + (
                                System.currentTimeMillis() - start));

                // back off before retrying once several attempts have failed
                long delayMillis = 0;
                if (reEvalNum > 3)
                {
                    // Example: reEvalNum 3 gives no delay, 4 gives 8 s, 10 gives 14 s, and 25 is
                    // capped at 14 s.
                    int sleep = 4 + (reEvalNum <= 10 ? reEvalNum : 10);
                    delayMillis = TimeUnit.SECONDS.toMillis(sleep);
                }
                // The post runs outside this synchronized method. Reading mSoundCallBack again at
                // run time makes a deleteEngine in the meantime skip the resubmission.
                UIThreadUtil.getWorkHandler().postDelayed(() ->
                {
                    final boolean finalReEval;

                    XSSoundCallBack callBack = mSoundCallBack;
                    if (null != callBack)
                    {
                        finalReEval = performReevaluate();
                        if (!finalReEval)
                        {
                            callBack.onEnd(resultBody);
                        }
                        LogUtils.error("onFinish() called eval re " + finalReEval);
                    }
                }, delayMillis);
            }
            else
            {
                // The network is available but the engine host is not reachable, so polling waits
                // for it.
                if (null != mSoundCallBack)
                {
                    mNetTimeTask = createNetTimeTask();

                    LogUtils.error(
                            "评测队列,当前状态 评测失败 原因：手机未链接上网络 ，评测任务停止了， " + "评测次数:" + reEvalNum);
                }
            }
        }
        else if (!isReEvalOverLimit())
        {
            if (null == mSoundCallBack)
            {
                mCountDownTimer.cancel();
                return;
            }

            LogUtils.error(
                    "re eval start over 2: " + Thread.currentThread().getName() + (
                            System.currentTimeMillis() - start));

            // If performReevaluate fails (missing file or empty token), the failure is final and
            // passed on through onEnd.
            reEval = performReevaluate();
            if (!reEval)
            {
                mSoundCallBack.onEnd(resultBody);
            }
            LogUtils.error("onFinish() called eval re " + reEval);
        }
        else
        {
            // Giving up clears all ids so late messages from earlier attempts are ignored.
            mEvalSets.clear();

            if (null != mSoundCallBack)
            {
                showEvalDialog();
                mSoundCallBack.onEnd(resultBody);
            }
        }
    }


    /**
     * Acts only on API 24 and later. Each change drops any pending check. An available network is
     * checked 2.5 s later and resubmits on Wi-Fi at once. On other networks it resubmits on the
     * next available check, because the first check only sets isReady. An unavailable event resets
     * isReady.
     */
    public void addNetObserver()
    {
        XSNetWorkStateReceiver.setNetStateObserver(new NetStateObserver()
        {

            boolean  isReady       = false;
            Runnable networkConnectState;


            @Override
            public synchronized void onNetStateChanged(boolean avaliable, NetType netType)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    if (networkConnectState != null)
                    {
                        UIThreadUtil.getWorkHandler().removeCallbacks(networkConnectState);
                    }
                    if (avaliable)
                    {
                        networkConnectState = () ->
                        {
                            if (XSNetUtils.IsWifiConnect() || isReady)
                            {
                                isReady = false;
                                // Resubmission needs a callback and ownership of mNetTimeTask, so
                                // it only resumes a task that is waiting in polling mode.
                                if (null != mSoundCallBack && takeNetTimeTask(mNetTimeTask))
                                {
                                    performReevaluate();
                                    try
                                    {
                                        if (mNetTimeTask != null)
                                        {
                                            mNetTimeTask.cancel();
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else
                            {
                                isReady = true;
                            }

                        };

                        UIThreadUtil.getWorkHandler().postDelayed(networkConnectState, 2500);
                    }
                    else
                    {
                        isReady = false;
                    }


                }
            }
        });
    }

    /**
     * Shows the dialog on the main thread, and only for a current activity that is not finishing.
     */
    private void showNoNetTips()
    {
        Activity activity = XSActivityManager.singleInstance().currentActivity();
        if (null == activity)
        {
            return;
        }
        if (!activity.isFinishing())
        {
            UIThreadUtil.ensureRunOnMainThread(new UIThreadUtil.OnMainAction()
            {
                @Override
                public void action()
                {
                    XSDialogHelper.showNoNetDialog(activity);
                }
            });

        }
    }

    /**
     * Shown when the retry budget is exhausted. Only a null current activity skips it.
     */
    private void showEvalDialog()
    {
        Activity activity = XSActivityManager.singleInstance().currentActivity();
        if (null == activity)
        {
            return;
        }

        UIThreadUtil.ensureRunOnMainThread(new UIThreadUtil.OnMainAction()
        {
            @Override
            public void action()
            {
                XSDialogHelper.createErrorDialog(activity)
                        .setMsgTitle("评测失败,请稍后重试")
                        .setPositiveButtonText(R.string.txt_common_ok)
                        .setPositiveButtonClickListener((di, i) -> di.dismiss())
                        .create()
                        .show();
            }
        });
    }

    /**
     * Also clears the ids, so a result or end from the cancelled evaluation is ignored.
     * cancelRecord below leaves them, so a later matching result still reaches the callback.
     */
    public void cancelQuiet()
    {
        if (mSingEngine != null)
        {
            mSingEngine.cancelQuietV1();
            mEvalSets.clear();
        }
    }

    public void cancelRecord()
    {
        if (mSingEngine != null)
        {
            mSingEngine.cancelQuietV1();
        }
    }

    /**
     * Nulling the callback first stops every retry path, because each one checks mSoundCallBack
     * before resubmitting.
     */
    public void deleteEngine()
    {
        mSoundCallBack = null;
        if (mSingEngine != null)
        {
            mEvalSets.clear();
            mSingEngine.deleteSafe();
        }
    }

    public void playBack()
    {
        if (mSingEngine != null)
        {
            mSingEngine.playback();
        }
    }

    public void stopPlayBack()
    {
        if (mSingEngine != null)
        {
            mSingEngine.stopPlayBack();
        }
    }


    public void switchServerUrl()
    {
        if (mSingEngine != null)
        {
            mSingEngine.updateWssUrl();
        }
    }

    /**
     * Synchronized set of token ids for evaluations in flight. onGetEvalTokenId and
     * performReevaluate fill it. Success, giving up, cancelQuiet and deleteEngine clear it, and
     * onEnd removes one id.
     */
    Set<String> mEvalSets;

    /**
     * Returns true only when the audio file exists and the engine returns a non-empty token. That
     * token is then registered and the watchdog restarted. It reports PRE_START, then WAIT_RESULT
     * or NO_FILE.
     */
    final synchronized boolean performReevaluate()
    {
        if (null != evalTaskListener)
        {
            evalTaskListener.onEvalStateChange(EvalTaskListener.EVAL_TAPE_PRE_START);
        }

        if (mSingEngine != null)
        {
            String audioPath;
            boolean b = isInfinite();
            if (b)
            {
                audioPath = lastEvalPath;
            }
            else
            {
                audioPath = mSingEngine.getWavPath();
            }

            boolean existed = FileUtil.isExisted(audioPath);
            LogUtils.error(
                    "评测队列,当前状态正在执行重新评测  音频路径: " + audioPath + "  文件是否存在： " + existed + " " + "评测次数" + reEvalNum);
            if (existed)
            {
                // The attempt is counted before starting, so the limit check sees it even if the
                // engine fails.
                updateReEvalState();
                if (!b)
                {
                    // The toast appears only in limited mode; infinite retries stay silent.
                    ToastUtils.showCenterToast(R.string.txt_h5_re_do);
                }
                LogUtils.error("performReevaluate: ");
                String s = mSingEngine.startWithPCMV1(audioPath);
                // This trimmed string is the exact id that onResult and onEnd compare against.
                String tokenId = new String(s.getBytes(Charset.defaultCharset())).trim();
                LogUtils.error(
                        "评测队列,当前状态 执行重新评测成功" + "  音频路径: " + audioPath + "  文件存在" + "  评测次数" + reEvalNum + "  tokenId :"
                        + tokenId);

                if (null != evalTaskListener)
                {
                    evalTaskListener.onEvalStateChange(EvalTaskListener.EVAL_TAPE_WAIT_RESULT);
                }

                // An empty token leaves no watchdog running, and the caller ends the task on
                // false.
                if (!TextUtils.isEmpty(tokenId))
                {
                    mEvalSets.add(tokenId);
                    mCountDownTimer.start();
                    return true;
                }
            }
            else
            {
                if (null != evalTaskListener)
                {
                    evalTaskListener.onEvalStateChange(EvalTaskListener.EVAL_TAPE_ERROR_NO_FILE);
                }

            }

        }
        return false;
    }


    private void updateReEvalState()
    {
        ++reEvalNum;
    }


    /**
     * Uses the same path choice as performReevaluate; returns null before the engine exists.
     */
    public String getWavPathDir()
    {
        if (mSingEngine != null)
        {
            return isInfinite() ? lastEvalPath : mSingEngine.getWavPath();
        }

        return null;
    }

    /**
     * Forwards the legacy end signal to the callback as an error code and message.
     */
    @Deprecated
    @Override
    public void onEnd(int i, String s)
    {
        if (null != mSoundCallBack)
        {
            mSoundCallBack.onError(i, s);
        }

    }

    /**
     * These engine events have no effect in this helper.
     */
    @Override
    public void onStartChangeUrl()
    {

    }

    @Override
    public void onEndChangeUrl()
    {

    }

    @Override
    public void onFrontVadTimeOut()
    {

    }

    @Override
    public void onPlayCompeleted()
    {

    }

    @Override
    public void onRecordLengthOut()
    {

    }

    @Override
    public void onBackVadTimeOut()
    {

    }

    public String getTokenId()
    {
        return tokenId;
    }

    /**
     * Registers ids from engine-driven starts such as startRecord, so their result and end pass
     * the filters. Empty ids are ignored.
     */
    @Override
    public void onGetEvalTokenId(String tokenId)
    {
        LogUtils.error(tokenId);
        if (!TextUtils.isEmpty(tokenId))
        {
            this.tokenId = tokenId;
            mEvalSets.add(tokenId);

        }

    }

    /**
     * Removes only this id. Code 0 does nothing here, because success is delivered through
     * onResult. Non-zero codes enter the retry logic only while a callback is set.
     */
    @Override
    public void onEnd(ResultBody resultBody)
    {
        String tokenId = resultBody.getTokenId();
        LogUtils.error("eval :onEnd " + tokenId + "   msg :" + resultBody.toString());

        if (TextUtils.isEmpty(tokenId) || !mEvalSets.contains(tokenId))
        {
            return;
        }
        mEvalSets.remove(tokenId);


        final int code = resultBody.getCode();
        if (null != mSoundCallBack)
        {
            if (code != 0)
            {
                handleReEvalResultV1(resultBody);
            }

        }

    }

    /**
     * Stage codes for progress reporting. handleReEvalResultV1 can also pass a raw engine error
     * code, so values outside 1 to 10 may arrive.
     */
    public interface EvalTaskListener
    {
        /**
         * 开始录音
         */
        int EVAL_TAPE_START         = 1;
        /**
         * 调用引擎
         */
        int EVAL_TAPE_DO_START      = 2;
        /**
         * 预执行
         */
        int EVAL_TAPE_PRE_START     = 3;
        /**
         * 开始
         */
        int EVAL_TAPE_ACTION_START  = 4;
        /**
         * 等待结果
         */
        int EVAL_TAPE_WAIT_RESULT   = 5;
        /**
         * 错误 无网络
         */
        int EVAL_TAPE_ERROR_NO_NET  = 6;
        /**
         * 错误 无法连接到服务
         */
        int EVAL_TAPE_ERROR_NO_REAL_CONNECT = 7;
        /**
         * 错误 无音频文件
         */
        int EVAL_TAPE_ERROR_NO_FILE         = 8;
        /**
         * 错误 引擎SDK引发其他错误
         */
        int EVAL_TAPE_ERROR_OTHER           = 9;
        /**
         * 成功评测
         */
        int EVAL_TAPE_SUCCESS       = 10;


        /**
         * 评测状态监听
         *
         * @param type EVAL_TAPE_START EVAL_TAPE_PRE_START EVAL_TAPE_SUCCESS ...
         */
        void onEvalStateChange(int type);
    }


    /**
     * onEnd receives the final failure after retries are exhausted or refused. onError comes from
     * the legacy end callback.
     */
    public interface XSSoundCallBack
    {
        void onStartRecord();

        void onRecordStop();

        void onUpdateVolume(int a);

        void onResult(JSONObject s);

        void onRecordingBuffer(byte[] bytes, int a);

        void onError(int err, String msg);

        void onEnd(ResultBody resultBody);
    }


}
