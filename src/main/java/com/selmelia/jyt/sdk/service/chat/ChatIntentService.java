/*
 * Sends one outgoing chat message per intent. It checks network, login and the serialized
 * ContentMsg and MsgDetail extras, uploads any local media to cloud storage, then posts the
 * message to the open API and records the outcome. Media passes through a chain in which
 * yunUploadSuccess picks the next upload step from the finished step's cloud type code. An image
 * uploads its l then m size, after the o size when the original is chosen. A video uploads the
 * mp4, then two thumbnail sizes, before sendMsg runs. Send outcomes are reported through
 * broadCastChat, which updates the message and recent-chat rows, broadcasts commandCode 2 and may
 * start link recognition.
 */
package com.selmelia.jyt.sdk.service.chat;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.andframe.bigapple.utils.uuid.UUIDUtils;
import com.selmelia.jyt.sdk.common.ErrorCode;
import com.selmelia.jyt.sdk.db.ChatCategoryDao;
import com.selmelia.jyt.sdk.db.DBManager;
import com.selmelia.jyt.sdk.db.MsgDao;
import com.selmelia.jyt.sdk.entity.ContentMsg;
import com.selmelia.jyt.sdk.entity.LinkBean;
import com.selmelia.jyt.sdk.entity.MsgDetail;
import com.selmelia.jyt.sdk.enums.CategoryTypeEnum;
import com.selmelia.jyt.sdk.enums.ChatTypeEnum;
import com.selmelia.jyt.sdk.enums.LinkStatusEnum;
import com.selmelia.jyt.sdk.enums.MsgType;
import com.selmelia.jyt.sdk.helper.CallbackHelper;
import com.selmelia.jyt.sdk.helper.ChatHelper;
import com.selmelia.jyt.sdk.helper.JytUserHelper;
import com.selmelia.jyt.sdk.helper.SocketHelper;
import com.selmelia.jyt.sdk.socket.MsgClient;
import com.selmelia.jyt.sdk.utils.JsonEntityUtils;
import com.selmelia.jyt.tool.asynctask.BaseHttpTask;
import com.selmelia.jyt.tool.entity.JytEnvConfigs;
import com.selmelia.jyt.tool.entity.Params;
import com.selmelia.jyt.tool.entity.Results;
import com.selmelia.jyt.tool.interfaces.AsyncTaskDataCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskFailCallback;
import com.selmelia.jyt.tool.interfaces.AsyncTaskSuccessCallback;
import com.selmelia.jyt.tool.interfaces.CommonCallback;
import com.selmelia.jyt.tool.model.FileUploadManager;
import com.selmelia.jyt.tool.utils.ContextUtils;
import com.selmelia.jyt.tool.utils.DateUtils;
import com.selmelia.jyt.tool.utils.FileUtils;
import com.selmelia.jyt.tool.utils.LogUtils;
import com.selmelia.jyt.tool.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles one send request per intent on the IntentService worker thread. Each intent overwrites
 * the per-message fields below, and the upload and HTTP callbacks may run after the next intent,
 * so they take the send's chatId, chatType, categoryType and tagCode as parameters and its
 * original-image flag from its msgDetail.
 */
public class ChatIntentService extends IntentService{

    private static final String TAG = "ChatIntentService";

    /**
     * Obtained once when the service instance is created and reused for every ext_json and
     * send-status write. Those writes are keyed by the temp message id.
     */
    private MsgDao msgDao = DBManager.getMsgDao();

    /**
     * Dao for the recent-chat rows, whose time and send status broadCastChat refreshes after each
     * send.
     */
    private ChatCategoryDao categoryDao = DBManager.getChatCategoryDao();

    /**
     * Set by getIntentData for each intent. Uploads, the image check and sendMsg read them through
     * their parameters.
     */
    private ContentMsg msg;
    private MsgDetail msgDetail;
    /**
     * Read from JytUserHelper.curJytId for each intent. It scopes every database write, is passed
     * to the upload as the user id and is sent as jytUserId in the image check.
     */
    private String fromJytId;
    /**
     * Client-side id under which the pending message row was stored. The server reply's msgId
     * later replaces it in the row.
     */
    private String tempMsgId;

    /**
     * Refreshed on each intent after the socket check. yunUploadSuccess prepends it to each
     * returned cloud name to form the stored URL.
     */
    private String fileDomain;

    private String chatId;
    private String tagCode;
    /**
     * Read only when onHandleIntent chooses the first image step. Later steps read
     * msgDetail.isOri() instead.
     */
    private boolean isOriImage;

    private int chatType;
    /**
     * Derived from chatType in getIntentData. It selects the recent-chat row in updateDatabase.
     */
    private int categoryType;

    /**
     * Cloud type codes tell upload2Cloud and yunUploadSuccess which step just finished. Images go
     * O (only when the original is chosen), then L, then M. Videos go VIDEO, then VIDEO_IMG_L,
     * then VIDEO_IMG_M. Voice and file are single steps. Merged messages and custom messages pass
     * -1, the same value as TYPE_UNKNOWN.
     */
    private static final int TYPE_UNKNOWN = -1;
    private static final int TYPE_VOICE = 0;
    private static final int TYPE_IMG_L = 1;
    private static final int TYPE_IMG_M = 2;
    private static final int TYPE_FILE = 3;
    private static final int TYPE_VIDEO = 4;
    private static final int TYPE_VIDEO_IMG_L = 5;
    private static final int TYPE_VIDEO_IMG_M = 6;
    private static final int TYPE_IMG_O = 7;//原图

    public ChatIntentService() {
        // IntentService uses this name for its worker thread and handles queued intents one at a
        // time on it.
        super(TAG);
    }

    /**
     * Runs on the worker thread for each queued intent. After getIntentData fills the per-message
     * fields, a message whose content (or, for merged messages, file URL) already starts with http
     * skips uploading and goes straight to sending. Otherwise the message type decides the first
     * upload step and its cloud type code.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        boolean ok = getIntentData(intent);
        if(!ok){//是什么原因导致不能继续往下走, 需要精确的操作
            return;
        }

        LogUtils.debug(TAG,"开始处理发送消息");

        // SocketHelper.isSocketConnected is a static flag. When it is false, the message is marked
        // failed at once under its temp id, before any upload starts.
        if(!SocketHelper.isSocketConnected){
            //先提示消息发送失败
            LogUtils.debug(TAG,"socket断开或被踢，不能发消息");
            broadCastChat(false, tempMsgId, null, chatId, chatType, categoryType, tagCode);
            return;
        }

        fileDomain = JytEnvConfigs.getInstance().getFileDomain();

        try {
            int msgType = msgDetail.getMsgType();

            // One prefix per intent, shared by every first-step cloud key built below.
            String uploadPrePath = getUploadPrePath();
            if(MsgType.IMAGE.getValue() == msgType){//图片

                // Content is either a local path or an http URL. The URL case is sent with
                // TYPE_IMG_M, as if the final image size had just uploaded.
                if(msgDetail.getContent().startsWith("http")){
                    afterUploadSuccess(msg, msgDetail, TYPE_IMG_M, chatId, chatType, categoryType, tagCode);
                }else{
                    List<String> scenes = JytEnvConfigs.getInstance().getScenes();
                    String path = msgDetail.getContent();
                    String fileName;
                    String saveFileName;
                    // Example: content "abc" with the original chosen gives the key prefix +
                    // "abc/o.jpg" and the source from FileUtils.getDrawableFileName("abc/o").
                    // Without the original, the l size is the first step.
                    if(isOriImage){
                        fileName = FileUtils.getDrawableFileName(path + "/o");
                        saveFileName = uploadPrePath + path + "/o.jpg";
                    }else{
                        fileName = FileUtils.getDrawableFileName(path + "/l");
                        saveFileName = uploadPrePath + path + "/l.jpg";
                    }

                    // With no scenes configured the image uploads directly. TYPE_IMG_O starts the
                    // chain one step earlier than TYPE_IMG_L.
                    if(Validators.isEmpty(scenes)){//不需要鉴定当前图片是否合格
                        //原图+1，0-6
                        upload2Cloud(msg, msgDetail,uploadPrePath,saveFileName,fileName,isOriImage ? TYPE_IMG_O : TYPE_IMG_L, chatId, chatType, categoryType, tagCode);
                    }else{
                        // Otherwise getImgValidity sends the l image for checking and uploads only
                        // if the server accepts it. The content path is passed along so that
                        // method can locate the l file even when the o size is selected.
                        getImgValidity(msg, msgDetail,uploadPrePath,saveFileName,fileName,path, chatId, chatType, categoryType, tagCode);
                    }
                }
            }else if(MsgType.VOICE.getValue() == msgType){//语音
                if(msgDetail.getContent().startsWith("http")){
                    afterUploadSuccess(msg, msgDetail, TYPE_VOICE, chatId, chatType, categoryType, tagCode);
                }else{
                    String path = msgDetail.getContent();
                    String fileName = FileUtils.getVoiceFileName(path);
                    // Voice is a single step: the key is the prefix plus the content path plus
                    // ".amr", and the source comes from FileUtils.getVoiceFileName.
                    String saveFileName = uploadPrePath + path + ".amr";
                    upload2Cloud(msg, msgDetail,uploadPrePath,saveFileName,fileName, TYPE_VOICE, chatId, chatType, categoryType, tagCode);
                }

            }else if(MsgType.FILE.getValue() == msgType){//文件

                if(msgDetail.getContent().startsWith("http")){
                    afterUploadSuccess(msg, msgDetail, TYPE_FILE, chatId, chatType, categoryType, tagCode);
                }else{
                    // Files get a fresh UUID key, so the cloud key does not depend on the local
                    // path. Example: fileType "pdf" gives prefix + id + ".pdf", and an empty
                    // fileType leaves no extension. The content path itself is the upload source.
                    String fileId = UUIDUtils.createId();
                    String path = msgDetail.getContent();
                    String suffix = msgDetail.getFileType();
                    String saveFileName = uploadPrePath + fileId + (Validators.isEmpty(suffix) ? "" : "." + suffix);
                    upload2Cloud(msg, msgDetail,uploadPrePath,saveFileName,path, TYPE_FILE, chatId, chatType, categoryType, tagCode);
                }

            }else if(MsgType.VIDEO.getValue() == msgType){//视频
                if(msgDetail.getContent().startsWith("http")){
                    afterUploadSuccess(msg, msgDetail, TYPE_VIDEO, chatId, chatType, categoryType, tagCode);
                }else{
                    // The thumbnail path id names the mp4 key here and, in yunUploadSuccess, the
                    // thumbnail keys too, so both share one id.
                    String fileId = msgDetail.getThumbnailPathId();
                    String filePath = msgDetail.getContent();
                    String saveFileName = uploadPrePath + fileId + ".mp4";
                    // A video cancelled before its upload starts ends here. cancelMsg has already
                    // reported it unless the id is empty.
                    boolean isCanceled = cancelMsg(msg.getMsgId(), TYPE_VIDEO, chatId, chatType, categoryType, tagCode);
                    if(isCanceled){
                        return;
                    }

                    upload2Cloud(msg, msgDetail,uploadPrePath,saveFileName,filePath, TYPE_VIDEO, chatId, chatType, categoryType, tagCode);
                }

            }
            else if(MsgType.MERGE_MSG.getValue() == msgType){//合并发送消息,选传原文件
                // Merged messages test getFileUrl, not getContent. When not yet uploaded,
                // getSaveFileUrl is used whole as the cloud key with no prefix and getFileUrl is
                // the source. The upload runs as TYPE_FILE, so its URL lands in ext_json under
                // fileUrl.
                if(msgDetail.getFileUrl().startsWith("http")){
                    afterUploadSuccess(msg, msgDetail, -1, chatId, chatType, categoryType, tagCode);
                }else{
                    String fileId = msgDetail.getFileUrl();
                    String path = msgDetail.getSaveFileUrl();
                    upload2Cloud(msg, msgDetail,uploadPrePath,path,fileId, TYPE_FILE, chatId, chatType, categoryType, tagCode);
                }

            }
            // 发送自定义消息
            else{
                // Any other type carries no file and is sent directly with code -1, which no
                // cancellation check or upload branch matches.
                afterUploadSuccess(msg, msgDetail, -1, chatId, chatType, categoryType, tagCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(TAG,e.getMessage());
            //先提示消息发送失败
            broadCastChat(false, tempMsgId, null, chatId, chatType, categoryType, tagCode);
        }

    }

    /**
     * Cloud keys are this prefix plus a per-file suffix. DateUtils.getIndexName() supplies the
     * segment after /upload/chat/.
     */
    private String getUploadPrePath(){
        //云端上传全路径 = 前缀 + 文件名
        return "/upload/chat/"+ DateUtils.getIndexName();
    }

    /**
     * 获取传过来的参数
     * @param intent
     */
    private boolean getIntentData(Intent intent) {
        // Checks run in the order network, login, msg, msgDetail. The first that fails shows a
        // toast (network) or logs, reports failure and returns false, so onHandleIntent stops. The
        // chat fields are assigned only after every check passes, so failure broadcasts here carry
        // whatever those fields hold at that moment.
        boolean isConnectedNetWork = ContextUtils.isNetworkAvailable(this);

        if(!isConnectedNetWork){
            ToastUtils.displayTextShort(ToastUtils.WARNING, "请先连接Wifi或蜂窝网络");
            // The temp id is taken straight from the intent because msg has not been read yet. A
            // null intent or a missing extra leaves it null.
            ContentMsg pendingMsg = intent == null ? null : (ContentMsg) intent.getSerializableExtra("contentMsg");
            broadCastChat(false, pendingMsg == null ? null : pendingMsg.getMsgId(), null, chatId, chatType, categoryType, tagCode);//无网络,提示失败
            return false;
        }

        fromJytId = JytUserHelper.curJytId;
        if(Validators.isEmpty(fromJytId)){
            LogUtils.debug(TAG,"发送失败，登录用户id为空");
            broadCastChat(false, null, null, chatId, chatType, categoryType, tagCode);//未登录,提示失败
            return false;
        }

        // Both entities arrive as Serializable extras under the keys "contentMsg" and "msgDetail".
        msg = (ContentMsg)intent.getSerializableExtra("contentMsg");
        if(msg == null){
            LogUtils.debug(TAG,"发送失败，msg对象为空");
            broadCastChat(false, null, null, chatId, chatType, categoryType, tagCode);//消息对象为空,提示失败
            return false;
        }

        tempMsgId = msg.getMsgId();

        LogUtils.debug(TAG,"tempMsgId：" + tempMsgId);

        msgDetail = (MsgDetail)intent.getSerializableExtra("msgDetail");

        if(msgDetail == null){
            LogUtils.debug(TAG,"发送失败，msgDetail对象为空");
            broadCastChat(false, tempMsgId, null, chatId, chatType, categoryType, tagCode); //消息对象为空,提示失败
            return false;
        }

        chatId = intent.getStringExtra("chatId");
        tagCode = intent.getStringExtra("tagCode");
        // A missing chatType extra defaults to single chat.
        chatType = intent.getIntExtra("chatType", ChatTypeEnum.SINGLE.getValue());
        // Example: a group chatType maps to the group category type. Any other value, including
        // the single default, maps to the single category type.
        categoryType = ChatTypeEnum.GROUP.getValue() == chatType ? CategoryTypeEnum.GROUP.getValue() : CategoryTypeEnum.SINGLE.getValue();
        isOriImage = intent.getBooleanExtra("isOriImage", false);

        return true;
    }

    /**
     * 取消消息的发送
     * @param tempMsgId
     */
    private boolean cancelMsg(String tempMsgId, int cloudType, String chatId, int chatType, int categoryType, String tagCode){
        // An empty id counts as cancelled, which stops the send without a toast or broadcast.
        if( Validators.isEmpty(tempMsgId)){
            return true;
        }

        // Cancellation state lives in ChatHelper, keyed by message id. When it is set,
        // yunUploadCanceled shows the toast and marks the message failed, so callers only need to
        // return.
        boolean isCanceled = isCancelUpload(tempMsgId);
        if(isCanceled){
            yunUploadCanceled(tempMsgId, cloudType, chatId, chatType, categoryType, tagCode);
        }

        return isCanceled;
    }

    /**
     * Progress listener for video uploads, looked up per message id from ChatHelper. onProgress
     * receives the Qiniu percent, which runs from 0 to 1.
     */
    public interface MsgCallback{
        void onProgress(String msgId,double progress);
    }

    /**
     * 上传到云端
     *
     * @param msg
     * @param msgDetail
     * @param saveFileName
     * @param fileName
     * @param cloudType
     */
    private void upload2Cloud(final ContentMsg msg, MsgDetail msgDetail, String uploadPrePath, String saveFileName, String fileName, final int cloudType, String chatId, int chatType, int categoryType, String tagCode) {
        // Starts one upload of a local file to cloud storage under saveFileName through
        // FileUploadManager. Success goes to yunUploadSuccess, which may start the next step, so
        // one message can pass through this method several times. Failure goes to yunUploadFailed
        // with this step's cloud type, which picks the toast label.
        LogUtils.debug(TAG,"开始上传到云端--格式：" + cloudType);
        LogUtils.debug(TAG,"云端上传msgId:" + msg.getMsgId());
        LogUtils.debug(TAG,"云端上传msgDetailId:" + msgDetail.getMsgId());
        LogUtils.debug(TAG,"云端上传文件目录:" + uploadPrePath);

        //给视频设置监听器
        final MsgCallback callback;

        // Cancellation is consulted only for videos. It is checked here before upload, through
        // the cancellation signal during upload, after the upload ends, and in sendMsg. Thumbnail
        // uploads and all other types are never cancelled.
        if(cloudType == TYPE_VIDEO){
            // This second check covers videos that reach here from yunUploadSuccess paths and any
            // cancel made since onHandleIntent checked.
            boolean isCanceled = cancelMsg(msg.getMsgId(), cloudType, chatId, chatType, categoryType, tagCode);
            if(isCanceled){
                return;
            }
            // Only video file uploads report progress. The listener is removed on failure, on
            // success, or once progress reaches 1.
            callback = ChatHelper.getMsgCallback(msg.getMsgId());
        }else{
            callback = null;
        }

        FileUploadManager.uploadFile(this, false, fileName, saveFileName, 1, fromJytId, new CommonCallback() {
            @Override
            public void onFailed(Results result) {
                if (callback != null) {
                    ChatHelper.clearOneMsgCallback(msg.getMsgId());
                }

                //先判断有没有被取消,有的话提示取消,否则提示失败
                boolean isCanceled = TYPE_VIDEO == cloudType && cancelMsg(msg.getMsgId(), cloudType, chatId, chatType, categoryType, tagCode);

                // For a video, a failure caused by the cancellation signal is reported as a cancel
                // by cancelMsg instead of as an upload error.
                LogUtils.error(TAG,"云端上传" + (isCanceled ? "取消" : "失败"));

                if(isCanceled){
                    return;
                }

                yunUploadFailed(msg.getMsgId(), cloudType, chatId, chatType, categoryType, tagCode);
            }

            @Override
            public void onSuccess(Results result) {
                if(callback != null){
                    ChatHelper.clearOneMsgCallback(msg.getMsgId());
                }

                LogUtils.debug(TAG,"云端上传成功");

                // The upload result object is the cloud name, which yunUploadSuccess appends to
                // fileDomain.
                String cloudName = (String) result.getObject();//名字

                // A video cancelled while its upload still finishes is dropped here rather than
                // going on to the thumbnail steps.
                boolean isCanceled = TYPE_VIDEO == cloudType && cancelMsg(msg.getMsgId(), cloudType, chatId, chatType, categoryType, tagCode);

                if(isCanceled){
                    return;
                }

                yunUploadSuccess(msg, msgDetail,uploadPrePath, cloudType, cloudName, chatId, chatType, categoryType, tagCode);
            }
        }, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                LogUtils.debug(TAG,"七牛上传进度回调："+percent);

                if(callback != null){
                    callback.onProgress(msg.getMsgId(),percent);

                    // The listener is removed once the upload reports completion, before onSuccess
                    // runs.
                    if(percent >= 1.0){
                        ChatHelper.clearOneMsgCallback(msg.getMsgId());
                    }
                }
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Only the video file upload can be aborted mid-transfer. For every other type,
                // including video thumbnails, this returns false.
                boolean isCanceled = TYPE_VIDEO == cloudType && isCancelUpload(msg.getMsgId());
                if(isCanceled){
                    if(TYPE_VIDEO == cloudType){
                        LogUtils.error(TAG,"视频上传被取消--" + msg.getMsgId());
                    }else{
                        LogUtils.error(TAG,"上传被取消--" + msg.getMsgId());
                    }
                }
                return isCanceled;
            }
        });
    }

    /**
     * 判断消息上传是否已被取消
     * @param tempMsgId
     * @return
     */
    private boolean isCancelUpload(String tempMsgId) {
        // Delegates to ChatHelper's per-id cancellation record. It is consulted before, during and
        // after video uploads.
        return ChatHelper.isCanceled(tempMsgId);
    }

    /**
     * 云端的上传结果回调(云端具体类型)
     *
     * @param msgDetail
     * @param cloudType
     * @param cloudName
     */
    private void yunUploadSuccess(final ContentMsg msg, final MsgDetail msgDetail, final String uploadPath, final int cloudType, final String cloudName, String chatId, int chatType, int categoryType, String tagCode) {
        // Records a finished step and picks the next one. Example: with fileDomain D and cloud
        // name N, the URL is D + N. Voice, file, image m size, video file and thumbnail m size
        // write their URL into ext_json and the row. The o, l and thumbnail l steps only start the
        // next upload.
        final String url = fileDomain + cloudName;//文件的完整路径

        //单图,视频面,文件,语音上传成功后,更新扩展数据
        boolean update1 = false, update2 = false, update3 = false;

        // update1 marks the steps announced with commandCode 1. update3 marks the thumbnail step
        // announced with commandCode 23.
        if(cloudType == TYPE_VOICE || cloudType == TYPE_FILE || cloudType == TYPE_IMG_M || cloudType == TYPE_VIDEO){//语音、文件或图片或视频
            update1 = true;
        }

        if(TYPE_VIDEO == cloudType){//视频
            update2 = true;
        }
        else if(TYPE_VIDEO_IMG_M == cloudType){//视频面
            update3 = true;
        }

        //更新缓存中的extJson
        if(update1  || update2 || update3){
            // Keys are added to msg's own ext JSON because sendMsg later posts that same JSON. For
            // a video, the video and pic keys build up across two steps, since both steps edit the
            // same msg.
            JSONObject extJson = JSON.parseObject(msg.getExtJson());//原始的ext_json

            if(cloudType == TYPE_VOICE){
                extJson.put("sound", url);
            }else if(cloudType == TYPE_FILE){
                extJson.put("fileUrl", url);
            }else if(cloudType == TYPE_VIDEO){
                extJson.put("video", url);
                extJson.put("videoLocalPath",msgDetail.getVideoLocalPath());
            }else if(TYPE_VIDEO_IMG_M == cloudType){
                extJson.put("pic", url);
                extJson.put("thumbnailLocalPath",msgDetail.getThumbnailLocalPath());
            }else if(cloudType == TYPE_IMG_M){
                extJson.put("pic", url);
                // Image entries also record the original flag and the local picture id from
                // msgDetail.
                extJson.put("isOri", msgDetail.isOri());
                extJson.put("localPicId",msgDetail.getLocalPicId());
            }

            //更新msg的ext_json,便于下次重发使用
            msg.setExtJson(extJson.toJSONString());

            //更新数据库
            ContentValues values = new ContentValues();
            values.put("ext_json", msg.getExtJson());
            // Persists ext_json on the row, which is still keyed by the temp id before the server
            // send.
            msgDao.modifyMsgById(fromJytId, chatId, chatType, msg.getMsgId(), values);

            //发送广播通知聊天界面

            //语音, 文件, 图片, 视频
            if(update1){
                // commandCode 1 tells the chat screen that this message's file URL is ready. It
                // carries msgDetail and the url.
                Intent intent = new Intent("com.selmelia.jalvilio.xizangaction_chat_common_transaction");
                intent.putExtra("chatId", chatId);
                intent.putExtra("chatType", chatType);
                intent.putExtra("commandCode", 1);//只是通知
                intent.putExtra("msgDetail", msgDetail);
                intent.putExtra("url", url);
                sendBroadcast(intent);
            }

            //视频面
            if(update3){
                Intent intent = new Intent("com.selmelia.jalvilio.xizangaction_chat_common_transaction");
                intent.putExtra("chatId", chatId);
                intent.putExtra("chatType", chatType);
                intent.putExtra("commandCode", 23);//只是通知
                intent.putExtra("msgDetail", msgDetail);
                intent.putExtra("url", url);
                sendBroadcast(intent);
            }

        }

        // 根据具体的类型，判定是进行新一轮的上传操作还是直接发送消息
        if(cloudType == TYPE_IMG_O){//原图

            // After the o size, the l size uploads. The key prefix is rebuilt from
            // DateUtils.getIndexName() here, and uploadPath is only passed along.
            String path = msgDetail.getContent();
            String fileName = FileUtils.getDrawableFileName(path + "/l");
            String saveFileName = "/upload/chat/"+ DateUtils.getIndexName() + path + "/l.jpg";

            upload2Cloud(msg, msgDetail,uploadPath,saveFileName,fileName,TYPE_IMG_L, chatId, chatType, categoryType, tagCode);
        }
        else if(cloudType == TYPE_IMG_L){//大图

            // After l, the m size uploads as TYPE_IMG_M, the only image step whose URL reaches
            // ext_json.
            String path = msgDetail.getContent();
            String fileName = FileUtils.getDrawableFileName(path + "/m");
            String saveFileName = "/upload/chat/"+ DateUtils.getIndexName() + path + "/m.jpg";

            upload2Cloud(msg, msgDetail,uploadPath,saveFileName,fileName,TYPE_IMG_M, chatId, chatType, categoryType, tagCode);

        }else if(cloudType == TYPE_VIDEO){//上传完视频后，接着上传视频面

            // After the video file, its thumbnail l size and then m size upload under the
            // thumbnail path id.
            String path = msgDetail.getThumbnailPathId();//文件id
            String fileName = FileUtils.getDrawableFileName(path + "/l");
            String saveFileName = "/upload/chat/"+ DateUtils.getIndexName() + path + "/l.jpg";

            upload2Cloud(msg, msgDetail,uploadPath,saveFileName,fileName,TYPE_VIDEO_IMG_L, chatId, chatType, categoryType, tagCode);

        }else if(cloudType == TYPE_VIDEO_IMG_L){

            String path = msgDetail.getThumbnailPathId();//文件id
            String fileName = FileUtils.getDrawableFileName(path + "/m");
            String saveFileName = "/upload/chat/"+ DateUtils.getIndexName() + path + "/m.jpg";

            upload2Cloud(msg, msgDetail,uploadPath,saveFileName,fileName,TYPE_VIDEO_IMG_M, chatId, chatType, categoryType, tagCode);

        }else{
            // Terminal steps (voice, file, image m, thumbnail m) go on to sending.
            afterUploadSuccess(msg, msgDetail, cloudType, chatId, chatType, categoryType, tagCode);
        }

    }



    /**
     * 通知取消
     *
     * @param msg
     * @param cloudType
     */
    private void yunUploadCanceled(String msg, final int cloudType, String chatId, int chatType, int categoryType, String tagCode) {
        // Maps a step's cloud type to a media label. A type not listed leaves the label empty, so
        // the text is just the suffix.
        String type = "";
        if(TYPE_VOICE == cloudType){
            type = "音频";
        }else if(TYPE_IMG_M == cloudType || TYPE_IMG_L == cloudType || TYPE_IMG_O == cloudType){
            type = "图片";
        }else if(TYPE_VIDEO == cloudType || TYPE_VIDEO_IMG_L == cloudType || TYPE_VIDEO_IMG_M == cloudType){
            type = "视频";
        }else if(TYPE_FILE == cloudType){
            type = "文件";
        }

        String result = type + "上传取消";
        LogUtils.error(TAG,result);

        // The user sees a warning toast, and the message is marked failed exactly as for an upload
        // error.
        ToastUtils.displayTextShort(ToastUtils.WARNING,result);//提示取消结果
        broadCastChat(false, msg, null, chatId, chatType, categoryType, tagCode);
    }

    /**
     * 通知失败
     *
     * @param msg
     * @param cloudType
     */
    private void yunUploadFailed(String msg, final int cloudType, String chatId, int chatType, int categoryType, String tagCode) {
        // Same label mapping as yunUploadCanceled. Merged-message uploads use TYPE_FILE and so
        // show the file label.
        String type = "";
        if(TYPE_VOICE == cloudType){
            type = "音频";
        }else if(TYPE_IMG_M == cloudType || TYPE_IMG_L == cloudType|| TYPE_IMG_O == cloudType){
            type = "图片";
        }else if(TYPE_VIDEO == cloudType || TYPE_VIDEO_IMG_L == cloudType|| TYPE_VIDEO_IMG_M == cloudType){
            type = "视频";
        }else if(TYPE_FILE == cloudType){
            type = "文件";
        }

        // Shown as an error toast, then the message is marked failed with no server data.
        ToastUtils.displayTextShort(ToastUtils.ERROR, type + "上传失败");
        broadCastChat(false, msg, null, chatId, chatType, categoryType, tagCode);
    }

    /**
     * 上传完成后发送消息
     *
     * @param msg
     * @param msgDetail
     * @param cloudType
     */
    private void afterUploadSuccess(ContentMsg msg, MsgDetail msgDetail, int cloudType, String chatId, int chatType, int categoryType, String tagCode) {
        // Single entry to sending. It is used after the last upload step and also for content
        // already on the server.
        LogUtils.debug(TAG,"发送的消息扩展数据：" + msg.getExtJson());
        sendMsg(msg, msgDetail, cloudType, chatId, chatType, categoryType, tagCode);
    }

    /**
     * 发送消息
     *
     * @param msg
     * @param cloudType
     */
    private void sendMsg(final ContentMsg msg, final MsgDetail msgDetail, final int cloudType, String chatId, int chatType, int categoryType, String tagCode) {
        //发消息前,判断下本地的文件有没有被取消掉
        final boolean isCanceled = (TYPE_VIDEO == cloudType || TYPE_VIDEO_IMG_M == cloudType) && cancelMsg(msg.getMsgId(), cloudType, chatId, chatType, categoryType, tagCode);

        // Cancellation is re-checked only for video codes: TYPE_VIDEO for an already hosted video
        // and TYPE_VIDEO_IMG_M after the last thumbnail. The cancelled case has already been
        // reported by cancelMsg.
        if(isCanceled){
            return;
        }

        BaseHttpTask task = new BaseHttpTask(this,false,2);
        task.setAsyncTaskSuccessCallback(new AsyncTaskSuccessCallback() {

            @Override
            public void successCallback(Results result) {
                // The data callback returns the raw JSON, so a success result is a JSONObject. A
                // failure result is a String, parsed below, and data stays null if it is not JSON.
                // Reply status comes from this send's msgDetail.
                JSONObject data = (JSONObject) result.getObject();
                //成功后,更改状态
                broadCastChat(true, !Validators.isEmpty(msgDetail.getReplyMsgId()), msg.getMsgId(),
                        msg.getMsgText(), msg.getMsgType(), data, chatId, chatType, categoryType, tagCode);
            }
        });
        task.setAsyncTaskFailCallback(new AsyncTaskFailCallback() {

            @Override
            public void failCallback(Results result) {
                JSONObject data = null;
                try{
                    String str = (String)result.getObject();
                    data = JSON.parseObject(str);//构建body
                }catch(Exception e){
                    e.printStackTrace();
                }

                //失败后,改变状态
                broadCastChat(false, msg.getMsgId(), data, chatId, chatType, categoryType, tagCode);
            }
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return jsonObject;
            }
        });
        task.setRequestType(1);

        String urlPrefix = JytEnvConfigs.getInstance().getOpenApi();
        // Group and single chats post to different endpoints, chosen by this send's chatType.
        String url = ChatTypeEnum.GROUP.getValue() == chatType ? urlPrefix + "/msg/groupMsgSend.htm" : urlPrefix + "/msg/sendSingleChatMessage.htm";
        com.selmelia.jyt.tool.entity.Params params = new com.selmelia.jyt.tool.entity.Params(url);

        //下面是发送msg的数据
        Map<String, Object> params2 = new HashMap<>();
        // The server receives the temp id. The msgId in its reply becomes the row's real id in
        // updateDatabase.
        params2.put("tempMsgId", msg.getMsgId());//临时消息id
        params2.put("sendObjId", msg.getSendObjId());
        params2.put("sendName", msg.getSendName());
        params2.put("receiveId", msg.getReceiveId());
        params2.put("needPush", 1);
        params2.put("inDatabase", 1);
        params2.put("fromAppMoule", tagCode);
        params2.put("fromApp", "landing");
        // The ext JSON goes into the body map as a parsed JSONObject, not as the stored string.
        params2.put("extJson", JSON.parseObject(msg.getExtJson()));

        com.selmelia.jyt.tool.entity.Params otherParams = new com.selmelia.jyt.tool.entity.Params(params2);

        // The success and fail callbacks set above report the result through broadCastChat.
        task.execute(params, otherParams);
    }

    /**
     * Shorthand used by every failure report: not a reply, empty text and msgType 0.
     */
    private void broadCastChat(boolean isSuccess, String tempMsgId, JSONObject messageObj, String chatId, int chatType, int categoryType, String tagCode) {
        broadCastChat(isSuccess, false, tempMsgId, "", 0, messageObj, chatId, chatType, categoryType, tagCode);
    }

    /**
     * 消息发送后的广播
     *
     * @param isSuccess
     * @param isReplyMsg
     * @param tempMsgId
     * @param msgType
     * @param messageObj
     */
    private void broadCastChat(boolean isSuccess, boolean isReplyMsg, String tempMsgId, String msgText, int msgType, JSONObject messageObj, String chatId, int chatType, int categoryType, String tagCode) {
        // Central reporting step. It notifies the outer callback with only the success flag and
        // writes status 0 or 2 to the message and recent-chat rows. Then it broadcasts commandCode
        // 2 with the temp id and the raw reply JSON, and finally tries link recognition. A message
        // counts as a link only when it is not a reply, its type is text and ChatHelper.isLinkMsg
        // accepts its text.
        LogUtils.debug(TAG,isSuccess ? "消息发送成功" : "消息发送失败");

        if(CallbackHelper.sOuterCallback != null){
            CallbackHelper.sOuterCallback.sendmsgCallback(isSuccess);
        }

        // 1.不是回复消息
        // 2.消息类型为文本类型
        // 3.是联通消息，则需要特殊处理
        boolean isLinkMsg = !isReplyMsg && MsgType.TEXT.getValue() == msgType && ChatHelper.isLinkMsg(msgText);

        // realMsgId is empty when there is no reply JSON, which makes recognizeLink return early.
        String realMsgId = (null == messageObj ? "" : JsonEntityUtils.getNotNullString(messageObj, "msgId"));

        //更新本地库,0：成功，2：失败
        updateDatabase(tempMsgId, (isSuccess ? 0 : 2), messageObj, isLinkMsg , msgText, chatId, chatType, categoryType, tagCode);

        //发送广播
        Intent intent = new Intent("com.selmelia.jalvilio.xizangaction_chat_common_transaction");
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatType", chatType);
        intent.putExtra("commandCode", 2);
        intent.putExtra("success", isSuccess);
        // Receivers match the message by its temp id. The real id travels inside the data JSON.
        intent.putExtra("msgId", tempMsgId);
        intent.putExtra("isLinkMsg", isLinkMsg);
        intent.putExtra("data", null == messageObj ? null : messageObj.toJSONString());//真实id在这里

        sendBroadcast(intent);

        // 如果是联通消息，则需要进行链接识别
        recognizeLink(realMsgId, isSuccess, isLinkMsg, msgText, chatId, chatType);
    }

    /**
     * 图片鉴定
     *
     * @param msg
     * @param msgDetail
     * @param fileName
     */
    private void getImgValidity(final ContentMsg msg,MsgDetail msgDetail, final String uploadPath, final String saveFileName, final String fileName, String prePath, String chatId, int chatType, int categoryType, String tagCode) {

        // Asks the server whether the l image is acceptable before any upload. On acceptance the
        // normal upload chain starts. On rejection the message is marked failed with a
        // sensitive-content error. If the request fails, it is marked failed with no data.
        BaseHttpTask task = new BaseHttpTask(this,false,2);
        task.setAsyncTaskSuccessCallback(results -> {
            LogUtils.debug(TAG,"鉴定图片接口调用成功");
            LogUtils.debug(TAG,"鉴定msgId:" + msg.getMsgId());

            JSONObject data = (JSONObject) results.getObject();
            // fastjson's getBooleanValue and getLongValue yield false and 0 for missing keys, so a
            // reply without result counts as rejected.
            boolean result = data.getBooleanValue("result");
            long sendTime = data.getLongValue("sendTime");
            // A zero send time is replaced by the local clock, so the failed row still gets a
            // time.
            if(sendTime == 0){
                sendTime = System.currentTimeMillis();
            }

            if(result){//合格
                //原图+1，0-6
                upload2Cloud(msg, msgDetail,uploadPath,saveFileName,fileName,msgDetail.isOri() ? TYPE_IMG_O : TYPE_IMG_L, chatId, chatType, categoryType, tagCode);
            }else{//鉴定未通过,广播发送失败
                JSONObject msgObj = new JSONObject();
                msgObj.put("sendTime", sendTime);
                msgObj.put("msgId", msg.getMsgId());
                msgObj.put("message", "图片包含违规内容，未能成功发送");
                // This errorCode is what makes updateDatabase copy the message text into the row's
                // ext_json.
                msgObj.put("errorCode", ErrorCode.SENSITIVE_WORDS);

                broadCastChat(false,msg.getMsgId(),msgObj, chatId, chatType, categoryType, tagCode);
            }
        });
        task.setAsyncTaskFailCallback(results -> {
            LogUtils.debug(TAG,"鉴定图片接口调用失败");

            //失败后,提示发送失败
            broadCastChat(false,msg.getMsgId(),null, chatId, chatType, categoryType, tagCode);
        });
        task.setAsyncTaskDataCallback(new AsyncTaskDataCallback() {

            @Override
            public Object dataCallback(JSONObject jsonObject) throws JSONException {
                return jsonObject;
            }
        });

        String urlPrefix = JytEnvConfigs.getInstance().getOpenApi();
        String url = urlPrefix + "/sys/getImgValidity.htm";
        com.selmelia.jyt.tool.entity.Params params = new com.selmelia.jyt.tool.entity.Params(url);

        //下面是发送msg的数据
        Map<String, Object> params2 = new HashMap<>();
        // Always the l file under the content path, base64-encoded, even when the original size is
        // selected.
        params2.put("imgData", FileUtils.fileToBase64(FileUtils.getDrawableFileName(prePath + "/l")));
        params2.put("jytUserId", fromJytId);//登录人的id

        com.selmelia.jyt.tool.entity.Params otherParams = new com.selmelia.jyt.tool.entity.Params(params2);

        task.execute(params, otherParams);
    }

    /**
     * 更新本地库
     *
     * @param tempMsgId
     * @param messageObj
     * @param linkStatusOnly 是否是纯联通消息
     * @param linkMsg 联通消息
     */
    private void updateDatabase(String tempMsgId, int sendStatus, JSONObject messageObj, boolean linkStatusOnly, String linkMsg, String chatId, int chatType, int categoryType, String tagCode) {
        // Rows are keyed by the temp id, so without one there is nothing to update.
        if(Validators.isEmpty(tempMsgId)){
            return;
        }

        LogUtils.debug(TAG,"---更新数据库里的消息---" + "tempMsgId：" + tempMsgId + "，sendStatus：" + sendStatus + "，是否是纯链接消息：" + linkStatusOnly);

        // Example: with no reply JSON, sendTime falls back to the current time, realMsgId is empty
        // and errorCode is 0. Only send_time and audit_type are written, with audit_type 2 on
        // failure.
        long sendTime = null == messageObj ? 0 : messageObj.getLongValue("sendTime");
        if(sendTime == 0){//没有给对
            sendTime = System.currentTimeMillis();//获取一个本地的
        }

        String extJson = "";

        String realMsgId = null == messageObj ? "" : JsonEntityUtils.getNotNullString(messageObj, "msgId");

        //检测客户端敏感词触发
        String sensitiveWords =  (null == messageObj ? "" : JsonEntityUtils.getNotNullString(messageObj, "message"));

        int errorCode = (null == messageObj ? 0 : messageObj.getIntValue("errorCode"));

        //只有客户端敏感词触发时才保留提示信息
        boolean clientSensitiveWord = errorCode == ErrorCode.SENSITIVE_WORDS;

        // Messages with any other error code are dropped. Only a SENSITIVE_WORDS reply, such as
        // the one built by getImgValidity, reaches ext_json.
        sensitiveWords = clientSensitiveWord ? sensitiveWords : "";

        if(!Validators.isEmpty(sensitiveWords)){
            //取出原消息的ext_json, 加入提示信息
            ContentMsg msg = msgDao.getMsgSingle(fromJytId, tempMsgId);

            // The row is reloaded so the note is added to the stored ext_json. If the row or its
            // JSON is missing, ext_json stays unchanged.
            if(msg != null){
                JSONObject extObj = JSON.parseObject(msg.getExtJson());
                if(extObj != null){
                    extObj.put("message",sensitiveWords);
                    extJson = extObj.toJSONString();
                }
            }
        }


        ContentValues values = new ContentValues();

        if(!Validators.isEmpty(sensitiveWords) && !Validators.isEmpty(extJson)){
            values.put("ext_json", extJson);
        }

        values.put("send_time", sendTime);
        values.put("audit_type", sendStatus);//0：正常，2：失败

        //更新消息
        if(sendStatus == 0){
            //替换掉临时id
            values.put("msg_id", realMsgId);

            // A successful link message becomes a LINK row in the ING link state. recognizeLink
            // may then set it to SUCCESS from a cached preview.
            if(linkStatusOnly){
                values.put("msg_type", MsgType.LINK.getValue());
                values.put("link_status", LinkStatusEnum.ING.getValue());
            }
        }

        // The write is keyed by the temp id, since msg_id is replaced in this same update.
        msgDao.modifyMsgById(fromJytId, chatId, chatType, tempMsgId, values);

        // values is cleared and reused for the recent-chat row, selected by chat id and category
        // type.
        values.clear();

        //更新最近聊天
        values.put("creation_time", sendTime);//时间更新为发送成功的时间
        values.put("send_status", sendStatus);//状态更新

        categoryDao.modifyCategory(fromJytId, chatId, categoryType, values);

        //通知最近聊天界面刷新
        MsgClient.noticeChatCategory(this, tagCode, chatId, categoryType, true);
    }

    /**
     * 检测文本中是否包含联通信息
     *
     * @param realMsgId
     * @param linkOnly
     * @param linkMsg
     */
    private void recognizeLink(String realMsgId, boolean isSuccess, boolean linkOnly, String linkMsg, String chatId, int chatType) {

        // 不是联通消息或者不是纯联通消息
        if(!isSuccess || !linkOnly){
            return;
        }

        // Runs only for successful pure link messages with a real server id, because the link
        // columns are written under that id.
        if(Validators.isEmpty(realMsgId)){
            return;
        }

        // Previews are cached by link text in the link preview table. A hit is applied directly,
        // and a miss is handed to ChatHelper.linkPreview.
        LinkBean linkBean = DBManager.getLinkPreviewDao().getLink(linkMsg);
        if(linkBean != null){// 已识别过，走已识别过的逻辑
            LogUtils.debug(TAG,"该链接已经识别过了，无需再识别");
            updateLinkStatusDatabase(fromJytId, chatId, chatType, realMsgId, LinkStatusEnum.SUCCESS.getValue(), linkBean.getLinkTitle(), linkBean.getLinkRemark(), linkBean.getLinkImg());
            notifyLinkStatus(this,chatId,chatType,realMsgId,LinkStatusEnum.SUCCESS.getValue(),linkBean.getLinkTitle(),linkBean.getLinkRemark(),linkBean.getLinkImg());
        }else{// 未识别过，进行识别
            ChatHelper.linkPreview(this, fromJytId, chatId, chatType, realMsgId, linkMsg, null);
        }
    }

    /**
     * 更新联通链接状态
     *
     * @param fromJytId
     * @param msgId
     * @param linkStatus
     * @param linkTitle
     * @param linkRemark
     * @param linkImg
     */
    public static void updateLinkStatusDatabase(String fromJytId, String chatId, int chatType, String msgId, int linkStatus, String linkTitle, String linkRemark, String linkImg) {
        // Static and calling DBManager.getMsgDao() directly, so it needs no service instance. It
        // writes the four link columns of one message row.
        ContentValues values = new ContentValues();
        values.put("link_status", linkStatus);
        values.put("link_title", linkTitle);
        values.put("link_remark", linkRemark);
        values.put("link_img", linkImg);

        DBManager.getMsgDao().modifyMsgById(fromJytId, chatId, chatType, msgId, values);
    }

    /**
     * 通知联通链接状态更改
     *
     * @param context
     * @param chatId
     * @param chatType
     * @param msgId
     * @param linkStatus
     * @param linkTitle
     * @param linkRemark
     * @param linkImg
     */
    public static void notifyLinkStatus(Context context, String chatId, int chatType, String msgId, int linkStatus, String linkTitle,String linkRemark, String linkImg) {
        // A null context makes this a no-op.
        if(null == context){
            return;
        }

        Intent intent = new Intent("com.selmelia.jalvilio.xizangaction_chat_common_transaction");
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatType", chatType);
        // commandCode 22 carries the link state and preview fields for the message msgId.
        intent.putExtra("commandCode", 22);
        intent.putExtra("msgId", msgId);
        intent.putExtra("linkStatus", linkStatus);
        intent.putExtra("linkTitle", linkTitle);
        intent.putExtra("linkRemark", linkRemark);
        intent.putExtra("linkImg", linkImg);

        context.sendBroadcast(intent);
    }

}
