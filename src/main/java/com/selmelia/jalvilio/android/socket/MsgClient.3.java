package com.selmelia.jalvilio.android.socket;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.andframe.bigapple.utils.Validators;
import com.selmelia.base.wpcf.WpcfClientHandler;
import com.selmelia.base.wpcf.util.UUIDUtils;
import com.selmelia.jalvilio.android.common.Constants;
import com.selmelia.jalvilio.android.db.DBManager;
import com.selmelia.jalvilio.android.db.FriendDaoAdapter;
import com.selmelia.jalvilio.android.db.HomePageMsgListDaoAdapter;
import com.selmelia.jalvilio.android.entity.EtohUser;
import com.selmelia.jalvilio.android.entity.Friend;
import com.selmelia.jalvilio.android.entity.FriendRequest;
import com.selmelia.jalvilio.android.entity.HomePageMsg;
import com.selmelia.jalvilio.android.entity.LoginedUser;
import com.selmelia.jalvilio.android.entity.chat.GroupDetailResponse;
import com.selmelia.jalvilio.android.entity.chat.MsgDetail;
import com.selmelia.jalvilio.android.entity.chat.MsgGroup;
import com.selmelia.jalvilio.android.entity.chat.MsgGroupAt;
import com.selmelia.jalvilio.android.enums.ChatSendEnum;
import com.selmelia.jalvilio.android.enums.NewMsgTypeEnum;
import com.selmelia.jalvilio.android.enums.VoiceMsgType;
import com.selmelia.jalvilio.android.model.ActivityManager;
import com.selmelia.jalvilio.android.model.user.UserModel;
import com.selmelia.jalvilio.android.util.AreaPackageConfig;
import com.selmelia.jalvilio.android.util.LogUtils;
import com.selmelia.jalvilio.android.util.SzxyHttpUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.quatenex.weixinserver.entity.SyncEntity;
import net.quatenex.weixinserver.enums.FriendRequestStateType;
import net.quatenex.weixinserver.enums.MsgType;
import net.quatenex.weixinserver.enums.ToType;
import net.quatenex.weixinserver.message.ToClientBigBagMsgMessage;
import net.quatenex.weixinserver.message.ToClientMsgMessage;
import net.quatenex.weixinserver.message.ToClientNoticeMessage;
import net.quatenex.weixinserver.message.ToClientRequestHandledMessage;
import net.quatenex.weixinserver.message.ToRequestFriendMessage;
import net.quatenex.weixinserver.message.common.AbstractMessage;
import net.quatenex.weixinserver.message.common.SplitedMessage;
import net.quatenex.weixinserver.message.httptype.CancelMessage;
import net.quatenex.weixinserver.message.httptype.CircleInfoMessage;
import net.quatenex.weixinserver.message.httptype.CircleUnReadMessage;
import net.quatenex.weixinserver.message.httptype.GroupAtMessage;
import net.quatenex.weixinserver.message.httptype.PublicMsgDetailsMessage;
import net.quatenex.weixinserver.message.httptype.PublicOnlineMsgMessage;
import net.quatenex.weixinserver.message.httptype.SyncCPCMessage;
import net.quatenex.weixinserver.message.httptype.ToClientMsgStatusMessage;
import net.quatenex.weixinserver.message.httptype.resp.CancelRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.GroupAtRespMessage;
import net.quatenex.weixinserver.message.httptype.resp.ToClientMsgStatusRespMessage;
import net.quatenex.weixinserver.message.resp.FileUploadRespMessage;
import net.quatenex.weixinserver.message.resp.ToClientRequestHandledRespMessage;
import net.quatenex.weixinserver.message.resp.ToRequestFriendRespMessage;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.core.session.IoSession;

public class MsgClient {
	private static final String TAG;
	private volatile Context context;
	private volatile LoginedUser loginedUser;
	/**
	 * Response waiters keyed by outgoing message id; messageResponsed fills in the wrapper for a
	 * matching id and wakes whoever waits on it.
	 */
	private final ConcurrentMap<String, AbstractMessageWrap> messageId2RespMsgMap = new ConcurrentHashMap<String, AbstractMessageWrap>();
	/**
	 * Bounded to 100 entries; offer() on a full queue returns false and the entry is dropped
	 * instead of blocking the receiving thread.
	 */
	private volatile Queue<Integer> queue = new ArrayBlockingQueue<Integer>(100);
	
	/*
	 * 保存发送消息收到的响应，等待响应的线程在此对象上被唤醒。
	 */
	private class AbstractMessageWrap{
		/**
		 * Set by messageResponsed just before notifyAll on this wrapper, so a woken waiter reads
		 * it after waking.
		 */
		AbstractMessage message;
	}
	
	/**
	 * Receives server pushes and responses, decodes them and dispatches by concrete message type.
	 */
	private class WeixinClientHandler implements WpcfClientHandler{
		@Override
		public void receivedMessage(IoSession session, String fromId, String rawMessageId, int command, byte[] data) {
			
			LogUtils.debug(TAG, "receivedMessage----command=" + command + ",byte[] size = " + data.length );
			LogUtils.debug(TAG + "mytime", "mytime:" + new Date().getTime());
			
			// A null result means the bytes gave no message, so nothing is handled and no receipt
			// is sent.
			AbstractMessage message = AbstractMessage.fromBytes(command, data);
			if (message == null) {
				return;
			}
			LogUtils.debug(TAG, "MessageType = " + message.getClass());
			
			// intern() returns one shared instance for equal ids, so the same id from separate
			// calls is the same String object.
			final String messageId = rawMessageId.intern();
			
			if (message instanceof SplitedMessage) {
				LogUtils.debug(TAG, "\u6536\u5230\u5206\u5272\u7684\u6d88\u606f");
				// A null result stops handling of this piece; only a returned message is
				// dispatched.
				message = filterSplitedMessageToRealMessage(messageId, (SplitedMessage)message);
				if (message == null) {
					return;
				}
			}
			
			if (message instanceof ToClientMsgMessage) { // 在线消息
			    // In GuanKong mode online messages are dropped before any handling, so no receipt
			    // is sent for them here.
			    if (AreaPackageConfig.isGuanKong()) {
	                LogUtils.debug(TAG, "\u7ba1\u63a7\u4e0d\u80fd\u6536\u53d6\u5728\u7ebf\u6d88\u606f");
	                return;
                }
				dealToClientMsgMessage(message);
				
			} else if (message instanceof ToClientBigBagMsgMessage) { // 离线消息
			    if (AreaPackageConfig.isGuanKong()) {
	                LogUtils.debug(TAG, "\u7ba1\u63a7\u4e0d\u80fd\u6536\u53d6\u79bb\u7ebf\u6d88\u606f");
	                return;
                }
				dealToClientBigBagMsgMessage(message);
				
			} else if (message instanceof PublicOnlineMsgMessage) { // 公众号消息
				dealPublicOnlineMsgMessage(message,messageId);

			} else if (message instanceof PublicMsgDetailsMessage) {
				dealPublicMsgDetailsMessage(message,messageId);
				
			}else if (message instanceof CircleInfoMessage) {
				dealMyCircleList(message);
				
			}else if (message instanceof CircleUnReadMessage) {
			    if (AreaPackageConfig.isGuanKong()) {
	                LogUtils.debug(TAG, "\u7ba1\u63a7\u4e0d\u80fd\u6536\u53d6\u79bb\u7ebf\u6d88\u606f");
	                return;
                }
				dealCircleUnreadMessageOffLine(message,messageId);
				
			} else if (message instanceof ToRequestFriendMessage) {
				
				final ToRequestFriendMessage friendRequestMessage = (ToRequestFriendMessage)message;
				//回执
				sendMessage(null, UUIDUtils.createId(), new ToRequestFriendRespMessage(friendRequestMessage.getFromUserId()));
				
				// The receipt above is sent before this check, so the server is acknowledged even
				// when the request is discarded.
				if (AreaPackageConfig.isGuanKong()) {
	                return;
                }
                //将通信录中不存在的用户添加到通信录中
                final UserModel userModel = new UserModel(context);
                // Adds the requesting user to the local address book before the request is stored.
                userModel.addNotExistUserByUserIds(loginedUser, friendRequestMessage.getFromUserId());
                
                final FriendRequest friendRequest = new FriendRequest();
                friendRequest.setId(friendRequestMessage.getId());
                friendRequest.setUserId(friendRequestMessage.getUserId());
                friendRequest.setFromUserId(friendRequestMessage.getFromUserId());
                friendRequest.setState(FriendRequestStateType.WAIT4HANDLE.getValue());
                friendRequest.setVerifyMessage(friendRequestMessage.getVerifyMessage());
                friendRequest.setCreationTime(friendRequestMessage.getCreationTime());
                friendRequest.setIsRead(0);
                
                // Only isAdded gates the broadcast below; the user refresh and home page entry run
                // either way.
                boolean isAdded = DBManager.getFriendRequestDaoAdapter().addOrModifyFriendRequset(friendRequest);
                updateEtohUserInfo(friendRequest.getFromUserId());
                
                if (AreaPackageConfig.isShowNewHome()) {
                    String toId = "22222222222";
                    // The same fixed toId is used for every friend request, so when the add fails
                    // the existing entry's modify time is refreshed instead.
                    if(!DBManager.getHomePageMsgListDaoAdapter().addHomePageMsgList(new HomePageMsg(loginedUser.getUserId(),NewMsgTypeEnum.NEW_FRIEND, toId, friendRequestMessage.getCreationTime()))){
                        DBManager.getHomePageMsgListDaoAdapter().modifyModifyTime(toId, NewMsgTypeEnum.NEW_FRIEND.getValue(), loginedUser.getUserId());
                    }
                }
                
                if (isAdded) {
                	Intent intent = new Intent(Constants.ACTION_NEW_WEIXIN_MESSAGE);
                	context.sendBroadcast(intent);
                }
				
			} else if (message instanceof ToClientNoticeMessage) {
				
				dealToClientNoticeMessage(message,messageId);
				
			} else if (message instanceof ToClientRequestHandledMessage) {
				// As with friend requests, the receipt goes out before the GuanKong check.
				ToClientRequestHandledRespMessage respMessage = new ToClientRequestHandledRespMessage();
				sendMessage(null, UUIDUtils.createId(), respMessage);
				if (AreaPackageConfig.isGuanKong()) {
                    return;
				}
				ToClientRequestHandledMessage handledMessage = (ToClientRequestHandledMessage) message;
				// Only handle code 3 changes local data: the request becomes AGREE and read, and
				// the friend row is added.
				if (handledMessage.getHandleCode() == 3) {
					Intent intent = new Intent(Constants.ACTION_FRIEND_CHANGE);
					intent.putExtra("isForceUpdate", true);
					context.sendBroadcast(intent);
					DBManager.getNewFriendDao().updateState(loginedUser.getUserId(), handledMessage.getFromUserId(), FriendRequestStateType.AGREE.getValue());
					DBManager.getNewFriendDao().updateOneReaded(loginedUser.getUserId(), handledMessage.getFromUserId());

					FriendDaoAdapter friendDao = DBManager.getFriendDaoAdapter();
					// Guards against a second friend row when the same message is handled again.
					if (!friendDao.isFriendByUserIdAndFriendUserId(loginedUser.getUserId(), handledMessage.getFromUserId())) {
						friendDao.addFriend(new Friend(loginedUser.getUserId(), handledMessage.getFromUserId()));
					}
				}
			} else if (message instanceof ToClientMsgStatusMessage) { //发送端的消息的状态
				dealToClientMsgStatusMessage(message);
				
			} else if (message instanceof GroupAtMessage) {
				dealGroupAtMessage(message);
			} else if (message instanceof CancelMessage) { //撤回消息
				dealCancelMessage(message,messageId);
			}else if(message instanceof SyncCPCMessage){//PC同步消息
				if (AreaPackageConfig.isGuanKong()) {
	                LogUtils.debug(TAG, "\u7ba1\u63a7\u4e0d\u80fd\u6536\u53d6PC\u540c\u6b65\u6d88\u606f");
	                return;
                }				
				dealSyncMessage(message);
			}
		}
		
		@Override
		public void messageResponsed(String source, String messageId, int command, byte[] data) {
			AbstractMessage message = AbstractMessage.fromBytes(command, data);
			
			if (message == null) {
				return;
			}
			
			if (message instanceof SplitedMessage) {
				LogUtils.debug(TAG, "\u6536\u5230\u5206\u5272\u7684\u6d88\u606f\u54cd\u5e94");
				message = filterSplitedMessageToRealMessage(messageId, (SplitedMessage)message);
				if (message == null) {
					return;
				}
			}
			
			LogUtils.debug(TAG, "messageResponsed:" + message.getClass().getSimpleName());
			// Only a thread that registered this id is woken; the upload broadcast below is sent
			// regardless.
			AbstractMessageWrap amw = messageId2RespMsgMap.get(messageId);
			if (amw != null) {
				LogUtils.debug(TAG, "messageResponsed:amw = " + amw + ",message = " + message);
				amw.message = message;
				// notifyAll must be called while holding the wrapper's monitor, otherwise it
				// throws IllegalMonitorStateException.
				synchronized (amw) {
					amw.notifyAll();
				}
			}

			if (message instanceof FileUploadRespMessage) {
				FileUploadRespMessage fileUploadMessage = (FileUploadRespMessage)message;
				Intent intent = new Intent("action.weixin.message.uploaded");
				intent.putExtra("messageId", messageId);
				intent.putExtra("tip", fileUploadMessage.getPicsTip());
				intent.putExtra("url", fileUploadMessage.getUrl());
				context.sendBroadcast(intent);
			}
		}
		
		private void dealToClientMsgStatusMessage(AbstractMessage message){
			ToClientMsgStatusMessage tmsMessage = (ToClientMsgStatusMessage)message;
			List<String> msgIdList = new ArrayList<String>(); //存入服务器收到的消息id
			
			String jsonParam = tmsMessage.getParamsJson();
			LogUtils.debug(TAG , "\u670d\u52a1\u5668\u53d1\u9001\u7ed9\u53d1\u8d77\u8005\u5df2\u8bfb\u672a\u8bfb\u72b6\u6001\uff1a"+jsonParam);
			logChatRec("status"+jsonParam);
			// With empty or unparsable params, isRead stays 0 and msgIdList stays empty.
			int isRead = 0;
			if (!Validators.isEmpty(jsonParam)) {
				JSONObject jsonObj = JSON.parseObject(jsonParam);
				if (jsonObj != null) {
					isRead = jsonObj.getIntValue("isRead");
					JSONArray jsonArray = jsonObj.getJSONArray("msgIds");
					if (jsonArray != null) {
						msgIdList = JSON.parseArray(jsonArray.toJSONString(), String.class);
					}
				}
			}
			
			// 服务端的状态值转换为本地的发送状态
			int readState = isRead;
			// Maps 0 to UNREAD and 1 to READED; any other value is passed through unchanged as the
			// local state.
			if(isRead == 0){
				readState = ChatSendEnum.UNREAD.getValue();
			}else if(isRead==1){
				readState = ChatSendEnum.READED.getValue();
			}
			 
			List<MsgDetail> dbDetails =  DBManager.getMsgDetailDaoAdapter().getMsgs(loginedUser.getUserId(), ToType.USER.getValue());//从数据库中取出所有的好友消息
			if(Validators.isEmpty(dbDetails)){
				LogUtils.debug(TAG, "\u672c\u5730\u6ca1\u6709\u4e0d\u662f\u5df2\u8bfb\u72b6\u6001\u7684\u6d88\u606f");
				return;
			}
			List<String> dbMsgIds =  new ArrayList<String>(); 
			for(MsgDetail md:dbDetails){
				dbMsgIds.add(md.getId());
			}
			// Keeps only ids the server sent that also exist locally, e.g. server [a,b,c] and
			// local [b,c,d] give [b,c]; unknown ids are neither updated nor acknowledged.
			msgIdList.retainAll(dbMsgIds); //取交集 找出服务端中有的未读消息
			// An empty intersection means no update and no receipt.
			if(Validators.isEmpty(msgIdList)){return ;}
			DBManager.getMsgDetailDaoAdapter().modifyMsgSents(msgIdList, loginedUser.getUserId(), readState); // 更新状态
			// The receipt carries the raw server isRead and only the intersected ids, not the
			// converted readState.
			JSONObject tmpObject = new JSONObject();
			tmpObject.put("isRead", isRead);
			tmpObject.put("msgIds", msgIdList);
			jsonParam = tmpObject.toJSONString();
			ToClientMsgStatusRespMessage respMessage = new ToClientMsgStatusRespMessage(jsonParam);
			sendMessage(loginedUser.getUserId(), UUIDUtils.createId(), respMessage);//确认
			// 更新选中的聊天记录
			Intent intent = new Intent(Constants.ACTION_REFRESH_CHAT_ADAPTER);
			intent.putExtra("isRead",readState);
			intent.putStringArrayListExtra("msgIds", (ArrayList<String>)msgIdList);
			context.sendBroadcast(intent);
			noticeToHomePageForLocalRefresh();
		}
		
		private void dealGroupAtMessage(AbstractMessage message){
			LogUtils.debug(TAG, "\u79bb\u7ebf@\u6d88\u606f");
			String paramsJson = ((GroupAtMessage)message).getParamsJson();
			List<MsgGroupAt> groupAts = new ArrayList<MsgGroupAt>();
			
			// The receipt echoes only gId and msgId of each item, without text or time.
			JSONArray atMsgJSON = new JSONArray();
			if (!Validators.isEmpty(paramsJson)) {
				JSONObject jsonObj = JSON.parseObject(paramsJson);
				if (jsonObj != null  && jsonObj.containsKey("atMsg")) {
					JSONArray jsonArray = jsonObj.getJSONArray("atMsg");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							// Null items are skipped in both lists, so the stored batch and the
							// receipt cover the same items.
							if(item!=null){
								JSONObject itemJSON = new  JSONObject();
								MsgGroupAt groupAt = new MsgGroupAt();
								if(item.containsKey("gId")){
									groupAt.setGroupId(item.getString("gId"));
									itemJSON.put("gId", item.getString("gId"));
								}
								if(item.containsKey("msgId")){
									groupAt.setMsgId(item.getString("msgId"));
									itemJSON.put("msgId", item.getString("msgId"));
								}
								if( item.containsKey("text")){
									groupAt.setContent(item.getString("text"));
								}
								if(item.containsKey("time")){
									groupAt.setReceiveTime(item.getLongValue("time"));
								}
								groupAt.setUserId(loginedUser.getUserId());
								groupAts.add(groupAt);
								atMsgJSON.add(itemJSON);
							}
						}
					}
				}
			}
			
			// Runs even when nothing was parsed, so a receipt with an empty atMsg array is still
			// sent.
			DBManager.getMsgGroupAtDao().addOrUpdateAtMessages(groupAts.toArray(new MsgGroupAt[groupAts.size()]));
			JSONObject dataJson = new JSONObject();
			dataJson.put("atMsg", atMsgJSON);
			GroupAtRespMessage respMessage = new GroupAtRespMessage(dataJson.toJSONString());
			sendMessage(loginedUser.getUserId(), UUIDUtils.createId(), respMessage);//确认
			/*通知会话列表页面有@*/
			noticeToHomePageForLocalRefresh();
		}
		
		//撤回消息
		private void dealCancelMessage(AbstractMessage message, String messageId) {
			// Unlike the other handlers, the receipt reuses the incoming messageId and echoes the
			// params unchanged; empty params give no update and no receipt.
			String paramsJson = ((CancelMessage)message).getParamsJson();
			if (!Validators.isEmpty(paramsJson)) {
				JSONObject paramsJSON = JSON.parseObject(paramsJson);
				JSONArray cancelIdsJson = paramsJSON.getJSONArray("cancelIds");
				List<String> cancelIds = JSON.parseArray(cancelIdsJson.toJSONString(),String.class);
				DBManager.getMsgDetailDaoAdapter().batchUpdateCancel(cancelIds);
				CancelRespMessage respMessage = new CancelRespMessage(paramsJson);
				sendMessage(null, messageId, respMessage);//确认
			}
		}
		
		//PC同步消息处理
		private void dealSyncMessage(AbstractMessage message) {
			String paramsJson = ((SyncCPCMessage)message).getParamsJson();
            if (TextUtils.isEmpty(paramsJson)) {
                return;
            }
            SyncEntity syncEntity = JSON.parseObject(paramsJson,SyncEntity.class);
            String ext = syncEntity.getExt();
            
            // Defaults when ext is empty or unparsable: name "XXX", not a cancel, needBack 0.
            String name="XXX";
            boolean isCancel=false;
            int needBack=0;
            
            JSONObject extJSON;
            if(!Validators.isEmpty(ext) && (extJSON = JSON.parseObject(ext)) != null){
            	name=extJSON.getString("name");
            	// Only an isCancel value of exactly 1 marks a withdrawn message.
            	isCancel = extJSON.getIntValue("isCancel")==1?true:false;
            	needBack = extJSON.getIntValue("needBack");
            }
            
            // sendTime is taken as epoch milliseconds and used for both time fields of the stored
            // message.
            Date curDate = new Date(syncEntity.getSendTime());
            
            String groupId = syncEntity.getToId();
            boolean groupOk = true;
            int groupState = 1;
            Set<String> userIds = new HashSet<String>();
            // Starts with just the sender; for a group whose info changed it is replaced by the
            // member ids from updateGroupInfo.
            userIds.add(syncEntity.getFromUserId());
            if (ToType.GROUP.getValue() == syncEntity.getToType()) {//群组
                MsgGroup g = DBManager.getMsgGroupDaoAdapter().getGroup(syncEntity.getToId(), loginedUser.getUserId());
                // Cached group info is kept only when both member hash and name match the sync
                // entity.
                if (g != null && StringUtils.equals(g.getMemberHash(), syncEntity.getGroupMemberHash()) 
                        && StringUtils.equals(g.getName(),syncEntity.getGroupName())) {                   
                    //群信息未变化,则不更新
                    
                }  else {                   
                    //群信息有变化,重新获取
                    GroupDetailResponse respMessage = updateGroupInfo(syncEntity.getToId(), g==null ? "00000000000000000000000000000000" : g.getMemberHash(), userIds);
                    userIds = respMessage.getUserIds();
                    groupState = respMessage.getState();
                    // Only state 1 keeps groupOk; state 2 is handled as dissolution below, and any
                    // other state skips the user lookup and the home list update but still stores
                    // the message.
                    groupOk = groupState == 1;
                }
            }
            
            if (groupOk) {
                //群解散不需更新
                userIds.removeAll(DBManager.getEtohUserDaoAdapter().getExistUserIds(userIds));//去掉通讯录中已存在的用户
                if (!userIds.isEmpty()) {
                    List<EtohUser> users = SzxyHttpUtils.queryUsers(loginedUser, userIds.toArray(new String[userIds.size()]));
                    DBManager.getEtohUserDaoAdapter().addOrModifyEtohUsers(users);
                }                
            } else if (ToType.GROUP.getValue() == syncEntity.getToType() 
                    && groupState == 2) {//群解散
                groupDissolution(groupId);
                Intent intent = new Intent(Constants.ACTION_OTHER_WEIXIN_BUSINESS);
                intent.putExtra("param.group.dissolution", true);
                intent.putExtra("param.group.id", groupId);
                context.sendBroadcast(intent);
                noticeToHomePageForChatMsg();//更改会话列表中群解散状态
                // For a dissolved group the synced message itself is not stored.
                return;
            }
            
			if (isCancel) {//撤回的消息
				// A withdrawn message is stored with type -1, empty content and the read flag
				// false.
				MsgDetail msgDetail = new MsgDetail(syncEntity.getMsgId(), loginedUser.getUserId(), syncEntity.getFromUserId(),
						syncEntity.getToType(), groupId, false, -1, 
						"", curDate, VoiceMsgType.UNREAD, ChatSendEnum.UNRECEIVE.getValue(), needBack, curDate);
				DBManager.getMsgDetailDaoAdapter().addDetailForCancelMsg(msgDetail);
				noticeToChatPage(syncEntity.getMsgId(), groupId, "", "", false,true);
				noticeToHomePageForChatMsg();
				return;
			}
            String oldContent = syncEntity.getContent();
            LogUtils.debug(TAG, syncEntity.getMsgId()+"++++++"+oldContent);
            Map<String, String> extContent = dealExtJson(MsgType.valueOf(syncEntity.getMsgType()), oldContent, syncEntity.getMsgId(),ext);
            String content = extContent.get("content");
            String contentExt = extContent.get("contentExt");
            String contentExtOne = extContent.get("contentExtOne");
            String contentExtTwo = extContent.get("contentExtTwo");
            String contentExtThree = extContent.get("contentExtThree");
            String contentExtFour = extContent.get("contentExtFour");
            String contentExtFive = extContent.get("contentExtFive");
            
			MsgDetail msgDetail = new MsgDetail(syncEntity.getMsgId(), loginedUser.getUserId(), syncEntity.getFromUserId(),
                    syncEntity.getToType(), groupId, true, syncEntity.getMsgType(), content, curDate, 
                    VoiceMsgType.UNREAD, ChatSendEnum.UNRECEIVE.getValue(), needBack, curDate);
			msgDetail.setContentExt(contentExt);
			msgDetail.setContentExtOne(contentExtOne);
			msgDetail.setContentExtTwo(contentExtTwo);
			msgDetail.setContentExtThree(contentExtThree);
			msgDetail.setContentExtFour(contentExtFour);
			msgDetail.setContentExtFive(contentExtFive);
            // When addDetails returns true, the home list and chat page are left untouched.
            if (DBManager.getMsgDetailDaoAdapter().addDetails(msgDetail)) {
                return;
            }
            if (groupOk) {//更新会话列表
                HomePageMsgListDaoAdapter daoAdapter = DBManager.getHomePageMsgListDaoAdapter();
                if(!daoAdapter.addHomePageMsgList(new HomePageMsg(loginedUser.getUserId(),NewMsgTypeEnum.get(syncEntity.getToType()), groupId, curDate))){
                    daoAdapter.modifyModifyTime(groupId, syncEntity.getToType(), loginedUser.getUserId());
                }
            }

			noticeToChatPage(syncEntity.getMsgId(), groupId, syncEntity.getFromUserId(), name, false,false);
			// A counter entry is queued only while ChatActivity is not on top; with 100 already
			// queued it is dropped.
			if(!ActivityManager.isActivityTop("ChatActivity")){
				queue.offer(new Integer(0));
			}
		}
		
	}
	
}
