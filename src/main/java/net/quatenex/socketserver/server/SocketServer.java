/*
 * Runs a socket server and routes its traffic. startServer builds the static WpcfServer with the
 * inner handler, starts a thread that drops stale split-message fragments, and starts the
 * received-message hub. Incoming frames reach SocketServerHandler.receivedMessage, which
 * reassembles split frames and then dispatches by message type. HTTP-type requests are answered
 * from ContentRemoteService, while socket-type requests become DealSocketMessageDto entries on the
 * hub queue and get an acknowledgement whose command has the top bit set. Client replies go
 * through messageResponsed, which clears pending hub entries. Every outgoing message goes through
 * sendMessageForResponse, which uses the static socketServer, so startServer must run before
 * anything is sent.
 */
package net.quatenex.socketserver.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.selmelia.base.wpcf.WpcfServer;
import com.selmelia.base.wpcf.WpcfServerHandler;
import com.selmelia.base.wpcf.util.SecurityUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import net.quatenex.keel.util.DateUtils;
import net.quatenex.keel.util.Validators;
import net.quatenex.socketserver.helper.ApplicationConfigHelper;
import net.quatenex.socketserver.log.ChatRec;
import net.quatenex.socketserver.log.ChatSend;
import net.quatenex.socketserver.message.LoginReadyMessage;
import net.quatenex.socketserver.message.common.AbstractMessage;
import net.quatenex.socketserver.message.common.DealSocketMessageDto;
import net.quatenex.socketserver.message.common.HttpTypeRequestMessage;
import net.quatenex.socketserver.message.common.HttpTypeResponseMessage;
import net.quatenex.socketserver.message.common.SocketTypeReadyRequestMessage;
import net.quatenex.socketserver.message.common.SocketTypeReadyResponseMessage;
import net.quatenex.socketserver.message.common.SocketTypeRequestMessage;
import net.quatenex.socketserver.message.common.SocketTypeResponseMessage;
import net.quatenex.socketserver.message.common.SocketTypeSyncOtherRequestMessage;
import net.quatenex.socketserver.message.common.SocketTypeSyncOtherResponseMessage;
import net.quatenex.socketserver.message.common.SocketTypeSyncRequestMessage;
import net.quatenex.socketserver.message.common.SocketTypeSyncResponseMessage;
import net.quatenex.socketserver.message.common.SplitedMessage;
import net.quatenex.socketserver.server.msgdeal.hub.ReceivedMessageHub;
import net.quatenex.socketserver.socket.session.SocketSessionManager;
import net.quatenex.socketserver.util.CommonUtils;
import net.quatenex.socketserver.util.JsonKeyConstants;
import net.quatenex.socketserver.util.JsonUtil;
import net.quatenex.socketserver.util.RedisWork;
import net.quatenex.wpjyt.remote.ContentRemoteService;

import org.apache.commons.lang.StringUtils;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the server instance, the handler callbacks, and the two maps that buffer split-message
 * fragments between calls.
 */
public class SocketServer {

	private static final Logger log = LoggerFactory.getLogger(SocketServer.class);

    /**
     * Set only by startServer and read by every static send method; it stays null until
     * startServer has run.
     */
    private static WpcfServer socketServer;

    private Thread cleanSplitedMessageMapThread;

    @Resource
    private ContentRemoteService contentRemoteService;

    private final ReceivedMessageHub receivedMessageHub = ReceivedMessageHub.getInstance();
    /**
     * Map taken from SocketSessionManager. verifyToken puts a loginId → userId entry for each
     * non-notification login, and onUserSessionClosed removes it.
     */
    private final ConcurrentMap<String, String> loginId2OnlineUserIdMap = SocketSessionManager.getInstance().getLoginId2SessionMap();
    /**
     * Maps messageId to its fragments keyed by sequence number; the entry is removed once the
     * message is complete or has gone stale.
     */
    private final ConcurrentMap<String, ConcurrentMap<Integer, SplitedMessage>> splitedMessageMap = new ConcurrentHashMap<String, ConcurrentMap<Integer, SplitedMessage>>();
    /**
     * Maps messageId to the arrival time of its latest fragment. The cleanup thread compares this
     * time against a six-minute limit.
     */
    private final ConcurrentMap<String, Date> splitedMessageDateMap = new ConcurrentHashMap<String, Date>();

    /**
     * Builds and starts the server, the cleanup thread and the hub, then registers a JVM shutdown
     * hook that closes the server.
     */
    public void startServer() {
    	String hostName = null;
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		// When the host-name lookup fails, an empty host name is passed to WpcfServer instead of
		// null.
		if(hostName == null){
			hostName = "";
		}

		int cpuNum = ApplicationConfigHelper.getThreadCount();
        int port = ApplicationConfigHelper.getServerPort();

        log.info("SocketServer hostName={} port={} thread count={}", hostName, port, cpuNum);

        socketServer = new WpcfServer(hostName, port, new SocketServerHandler(), cpuNum, 30, false);

        startCleanTread();

        receivedMessageHub.start();

        Runtime.getRuntime().addShutdownHook(new Thread(){
        	@Override
        	public void run() {
        		try {
					socketServer.close();
				} catch (Exception e) {
					log.error("addShutdownHook close error", e);
				}
        	}
        });
    }

    /**
     * Starts an endless loop that wakes every five minutes and evicts split messages whose latest
     * fragment is more than six minutes old. Example: a fragment that arrives at 10:00 survives a
     * check at 10:05, because 10:06 is not before 10:05, and is removed at the 10:10 check. An
     * interrupt only shortens the sleep, and any exception is logged so that the loop keeps
     * running.
     */
    private void startCleanTread(){
        cleanSplitedMessageMapThread = new Thread() {
			@Override
			public void run() {
				while (true) {
					try {
						TimeUnit.MINUTES.sleep(5);
					} catch (InterruptedException ie) {
						// ignore
					}
					try {
						// The maps are ConcurrentHashMaps, so their iterators tolerate removals
						// made while iterating and fragments that arrive concurrently.
						Iterator<Map.Entry<String, Date>> iterator = splitedMessageDateMap.entrySet().iterator();
						Map.Entry<String, Date> entry = null;
						while (iterator.hasNext()) {
							entry = iterator.next();
							if (DateUtils.addMinute(entry.getValue(), 6).before(new Date())) {
								// Both maps are cleared for the key together, which keeps the
								// timestamp map from outliving its fragment map.
								splitedMessageMap.remove(entry.getKey());
								splitedMessageDateMap.remove(entry.getKey());
							}
						}
					} catch(Exception e) {
						log.error("", e);
					}
				}
			}
		};
		cleanSplitedMessageMapThread.start();
    }

    /**
     * Sends a queued DTO and records state 2 under "socket_message_" plus the message id in Redis.
     * The first non-null of the four message variants is sent, in the order checked below, to both
     * the app session and any PC server id. When all four are null, nothing is sent.
     */
    public static void sendSocketMessage(DealSocketMessageDto dto){
		RedisWork.logSocketMessageState("socket_message_"+dto.getMessageId(),2);
		String receiveId=dto.getReceiveId();
    	String selfReceiveId=dto.getSelfReceiveId();
    
    	// An empty selfReceiveId falls back to receiveId, so the message always has a target id.
    	if(Validators.isEmpty(selfReceiveId)){
    		selfReceiveId=receiveId;
    	}
    		
    	if(dto.getSocketMessage()!=null){
    		sendMessageForResponse(dto.getFromUserId(),selfReceiveId, dto.getMessageId(), dto.getSocketMessage(), dto.getReceiveTime(), true, true);
    	}else if(dto.getSocketReadyMessage()!=null){
    		sendMessageForResponse(dto.getFromUserId(),selfReceiveId, dto.getMessageId(), dto.getSocketReadyMessage(), dto.getReceiveTime(), true, true);
    	}else if(dto.getSocketSyncMessage()!=null){
    		sendMessageForResponse(dto.getFromUserId(),selfReceiveId, dto.getMessageId(), dto.getSocketSyncMessage(), dto.getReceiveTime(), true, true);
    	}else if(dto.getSocketSyncOtherMessage()!=null){
    		sendMessageForResponse(dto.getFromUserId(),selfReceiveId, dto.getMessageId(), dto.getSocketSyncOtherMessage(), dto.getReceiveTime(), true, true);
    	}
    	
    }

	/**
	 * Only validates: the returned object holds KEY_SUCCESS 1, or KEY_SUCCESS 0 plus KEY_MESSAGE,
	 * and never the parsed parameters. Example: with checkKeys containing KEY_RECEIVER_ID and a
	 * JSON object lacking that key, the result is success 0 with message "miss param " followed by
	 * the key name.
	 */
	private static JSONObject handleParamJson(String paramsJson, Set<String> checkKeys) {
		JSONObject respJson = new JSONObject();
		JSONObject paramsMap = null;
		String message = null;
		try {
			paramsMap = JSON.parseObject(paramsJson);
			//校验参数是否有效
			if (checkKeys!=null && checkKeys.size()>0) {
				for (String key : checkKeys) {
					if (CommonUtils.isEmpty(paramsMap.getString(key))) {
						message = "miss param " + key;
						// Nulling the parsed map is how a missing key is reported as failure
						// below.
						paramsMap = null;
						break;
					}
				}
			}
		}
		catch (JSONException e) {
			e.printStackTrace();
			message = "json error";
		} catch (Exception e) {
			e.printStackTrace();
			message = e.getMessage();
		}

		if (paramsMap != null) {
			respJson.put(JsonKeyConstants.KEY_SUCCESS, 1);
		} else {
			respJson.put(JsonKeyConstants.KEY_SUCCESS, 0);
			respJson.put(JsonKeyConstants.KEY_MESSAGE, message);
		}
		return respJson;
	}

	/**
	 * Unlike handleParamJson, this returns the parsed object itself. Callers then read fields from
	 * it and forward it as the payload.
	 */
	private static JSONObject handleResultJson(String resultJson) {
		JSONObject respJson = null;
		String message = null;
		try {
			respJson = JSON.parseObject(resultJson);
		}
		catch (JSONException e) {
			e.printStackTrace();
			message = "json error";
		} catch (Exception e) {
			e.printStackTrace();
			message = e.getMessage();
		}

		// A parse that throws or yields null is replaced by KEY_SUCCESS 0 with the error text, so
		// callers always receive a non-null object.
		if (respJson != null) {
			return respJson;
		} else {
			respJson = new JSONObject();
			respJson.put(JsonKeyConstants.KEY_SUCCESS, 0);
			respJson.put(JsonKeyConstants.KEY_MESSAGE, message);
			return respJson;
		}
	}

	/**
	 * 快速返回
	 * @param fromUserId
	 * @param toUserId
	 * @param abstractMessage
	 */
	private static void sendMessageForResponse(String fromUserId,String toUserId, String msgId, AbstractMessage abstractMessage){
		// Quick acknowledgement overload: receiveTime 0, sent to both the app session and the PC
		// server id.
		sendMessageForResponse(fromUserId, toUserId, msgId, abstractMessage, 0, true, true);
	}

    /**
     * Logs a ChatSend record before anything else, even when the message is null. The message is
     * then written to toUserId when isNeedApp is set. When isNeedPc is set, Redis is asked for a
     * server id keyed by toUserId, and the same message is written to that id as well.
     */
    private static void sendMessageForResponse(String fromUserId,String toUserId, String msgId, AbstractMessage abstractMessage, long receiveTime, boolean isNeedApp, boolean isNeedPc){
    	ChatSend chatSend = new ChatSend();
		// When no sender is given, which is how acknowledgements call this, the command number in
		// decimal is logged as the sender.
		chatSend.setFromUserId((fromUserId == null && abstractMessage != null) ? String.valueOf(abstractMessage.getCommand()) : fromUserId);
		chatSend.setToUserId(toUserId);
		chatSend.setMsgId(msgId);
		chatSend.setSendTime(System.currentTimeMillis());
		chatSend.setReceiveTime(receiveTime);
		chatSend.log();

    	if(abstractMessage == null){
    		log.error("message object is null");
    		return;
    	}

    	int command = abstractMessage.getCommand();
    	String hexCmd = Integer.toHexString(command);

    	log.debug("send response msg command="+command+" commandStr="+hexCmd+" toUserId="+toUserId+" messageId="+msgId+","+"needApp="+isNeedApp+",needpc="+isNeedPc+",abstractMessage="+ JSONObject.toJSONString(abstractMessage));

    	if(isNeedApp){
    		sendMessage2Client(toUserId, msgId, abstractMessage);
    	}

    	if(isNeedPc){
    		// A missing or empty server id means no PC copy is sent.
    		String pcServerId = RedisWork.redisGetServerId(toUserId);
    		if(!Validators.isEmpty(pcServerId)){
    			log.debug("send pc response msg serverId="+pcServerId+" messageId="+msgId);
    			sendMessage2Client(pcServerId, msgId, abstractMessage);
    		}
    	}
    }

	private static void sendMessage2Client(String userId, String msgId, AbstractMessage abstractMessage){

		// splitBigMessage returns one element for a message that fits. When it returns more, the
		// pieces go out through sendSplitedMessages2Client and its boolean result is discarded.
		AbstractMessage[] msgArray = AbstractMessage.splitBigMessage(abstractMessage);
		if(msgArray.length > 1){
			//大包发送
			sendSplitedMessages2Client(userId, msgId, msgArray);
		}else{
			boolean success = false;
			// The loop body runs exactly once, so a write that fails is not attempted again.
			for (int i = 0; i < 1; i++) {
				try {
					WriteFuture wf = socketServer.sendMessage(userId, msgId, abstractMessage.getCommand(), abstractMessage.getBytes());
					if (wf != null) {
						// Blocks the calling thread until the write completes; a null future
						// leaves success false and is not logged.
						wf.awaitUninterruptibly();
						success = wf.isDone() && wf.isWritten();
					}
				} catch (Exception e) {
					log.error("send msg Exception："+e.getMessage(),e);
					return;
				}

				if (success) {
					return;
				}
			}
		}
	}

	/**
	 * 发送已切分的消息包，全部写出成功时返回true
	 * @param userId
	 * @param messageId
	 * @param messages
	 * @return
	 */
	public static boolean sendSplitedMessages2Client(String userId, String messageId, AbstractMessage... messages) {
		boolean ret = true;
		if (StringUtils.isEmpty(messageId)) {
			messageId = CommonUtils.createId();
		}
		for (AbstractMessage message : messages) {
			WriteFuture wf = socketServer.sendMessage(userId, messageId, message.getCommand(), message.getBytes());
			if (wf != null) {
				wf.awaitUninterruptibly();
				boolean success = wf.isDone() && wf.isWritten();
				if (!success) {
					ret = false;
					break;
				}
			}
		}
		return ret;
	}

	public static WpcfServer getSocketServer() {
		return socketServer;
	}

    /**
     * WpcfServer callback implementation; an inner class so that it can reach the session map, the
     * fragment maps and the remote service.
     */
    private class SocketServerHandler implements WpcfServerHandler {

        /**
         * Returns the MD5 of the login id itself; the byte argument is ignored.
         */
        @Override
        public String getUserPassword(String loginId, byte[] bytes) {
            log.debug("verify user[{}] password", loginId);

            return SecurityUtils.encodeByMD5(loginId);
        }

        /**
         * Reads the extra bytes as one flag byte, where 1 means a notification connection,
         * followed by 32 bytes of UTF-8 user id. The array must hold at least 33 bytes, or
         * IoBuffer.get throws BufferUnderflowException. The token passes only if it equals the MD5
         * of that user id.
         */
        @Override
        public boolean verifyToken(String loginId, String token, byte[] bytes) {
        	IoBuffer bb = IoBuffer.wrap(bytes);
    		boolean isForNotification = (bb.get() == 1);
    		byte[] userIdBs = new byte[32];
    		bb.get(userIdBs);

    		String userId = CommonUtils.newString(userIdBs, "UTF-8");
            boolean ret = false;
            log.debug("loginId={}:userId={}:token={}:isForNotification={} ", loginId, userId, token, isForNotification ? "YES" : "NO");
            if (StringUtils.equals(SecurityUtils.encodeByMD5(userId), token)) {
                // Notification connections are authenticated but not registered as online users.
                if (!isForNotification) {
                	loginId2OnlineUserIdMap.put(loginId, userId);
                }
                ret = true;
            }

            return ret;
        }

        /**
         * Entry point for each decoded frame. Frames are dropped while maintenance mode is on or
         * when loginId is null, and the sender is expected to send them again. Split frames are
         * buffered until complete. Everything else goes to dealReceive, whose exceptions are
         * logged rather than passed back to the server.
         */
        public void receivedMessage(IoSession iosession, String loginId, String messageId, int command, byte[] body, byte version) {
        	if(ApplicationConfigHelper.isMaintenance()){
        		//维护时端不处理,等待下次发送
        		log.info("server is in maintenance");
    			return;
    		}

        	if(loginId == null){
        		log.error("loginId is null");
        		return;
        	}

        	AbstractMessage abstractMessage = AbstractMessage.fromBytes(command, body);
        	if(abstractMessage == null){
        		log.error("message object is null");
        		return;
        	}
        	log.debug("message {} json="+JSONObject.toJSONString(abstractMessage),abstractMessage.getClass().getSimpleName());

        	String ip = CommonUtils.getIPAddress(iosession);
        	String hexCmd = Integer.toHexString(command);
			log.debug("command=" + command + " commandStr=" + hexCmd + " ip=" + ip + " loginId="+loginId+" messageId="+messageId);

        	if(abstractMessage instanceof SplitedMessage){
        		abstractMessage = filterSplitedMessageToRealMessage(messageId, (SplitedMessage) abstractMessage);
        		if(abstractMessage == null){
        			return;
        		}
        		//如果是切开请求/回复信息中的回复，只要等待全部接收完就行，不需要走业务处理流程
        		if(abstractMessage.getCommand() < 0){
        			messageResponsed(loginId, messageId, abstractMessage.getCommand(), abstractMessage.getBytes(), version);
    				return;
    			}
        	}

			try {
				dealReceive(abstractMessage, loginId, messageId);
			} catch (Exception e) {
				e.printStackTrace();
				log.error("error:" + abstractMessage.getClass().getSimpleName(), e);
			}
        }

		/**
		 * Handles replies from clients: decodes them, honours maintenance mode the same way
		 * receivedMessage does, and passes the result to dealResponsed, logging any exception.
		 */
		public void messageResponsed(String loginId, String messageId, int command, byte[] body, byte version) {
			if(ApplicationConfigHelper.isMaintenance()){
				//维护时端不处理,等待下次发送
				log.info("server is in maintenance");
    			return;
    		}

        	AbstractMessage abstractMessage = AbstractMessage.fromBytes(command, body);
        	if(abstractMessage == null){
        		log.error("message object is null");
        		return;
        	}

        	try {
        		log.debug("messageResponsed messageId="+messageId+",msg="+JSONObject.toJSONString(abstractMessage));
        		dealResponsed(abstractMessage, loginId, messageId);
			} catch (Exception e) {
				log.error("messageResponsed error:", e);
			}
		}

		/**
		 * Updates the session state in Redis first, then drops the loginId → userId entry; a
		 * session that never passed a non-notification login has no entry to remove.
		 */
		@Override
		public void onUserSessionClosed(final String loginId) {
			RedisWork.redisOnUserSessionClose(loginId);

			String userId = loginId2OnlineUserIdMap.remove(loginId);
			if (userId != null) {
				log.debug("user:{} logout", userId);
			}
		}

		/**
		 * Stores one fragment and returns the rebuilt message once all fragments are present, or
		 * null otherwise. Example: with splitedNum 3, sequences arriving as 2, 0, 1 return null
		 * after 2 (no fragment 0 yet), null after 0 (2 of 3), and the message after 1.
		 */
		private AbstractMessage filterSplitedMessageToRealMessage(String messageId, SplitedMessage splitedMessage) {
			ConcurrentMap<Integer, SplitedMessage> splitedMessages = splitedMessageMap.get(messageId);
	        if (splitedMessages == null) {
	        	// putIfAbsent settles a race between two fragments of the same new message, so
	        	// both end up in the same map.
	        	splitedMessages = new ConcurrentHashMap<Integer, SplitedMessage>();
	        	ConcurrentMap<Integer, SplitedMessage> oldMap = splitedMessageMap.putIfAbsent(messageId, splitedMessages);
	        	if (oldMap != null) {
	        		splitedMessages = oldMap;
	        	}
	        }

	        // The timestamp is refreshed on every fragment, so the cleanup thread's six minutes
	        // count from the latest fragment and not the first.
	        splitedMessageDateMap.put(messageId, new Date());
	        // A repeated sequence number replaces the earlier fragment and does not increase the
	        // count.
	        splitedMessages.put(splitedMessage.getSequence(), splitedMessage);
	        log.debug("size:{},{}", splitedMessage.getSplitedNum(), splitedMessages.size());
	        SplitedMessage first = splitedMessages.get(0);
	        if (first == null) {
	        	return null;
	        }

	        // The expected count comes only from fragment 0, which is why nothing can complete
	        // before fragment 0 arrives.
	        if (first.getSplitedNum() == splitedMessages.size()) {
        	 	// The entries are removed before the checks below, so a failed length or MD5 check
        	 	// discards all fragments for this messageId.
        	 	splitedMessageMap.remove(messageId);
        	 	splitedMessageDateMap.remove(messageId);
                List<SplitedMessage> messageList = new ArrayList<SplitedMessage>(splitedMessages.values());
                Collections.sort(messageList, new Comparator<SplitedMessage>() {
					@Override
					public int compare(SplitedMessage o1, SplitedMessage o2) {
						return o1.getSequence() - o2.getSequence();
					}
				});

                // The buffer is sized to the declared original length; bodies that add up to more
                // than that make put throw BufferOverflowException.
                ByteBuffer bb = ByteBuffer.allocate(first.getOriginalLength());
                for (SplitedMessage m : messageList) {
                	bb.put(m.getBody());
                }
                bb.flip();
                byte[] body = new byte[bb.remaining()];
                bb.get(body);
                // A total shorter than declared means fragments are inconsistent, and the message
                // is dropped without a log entry.
                if (body.length != first.getOriginalLength()) {
                	return null;
                }
                if (SecurityUtils.encodeByMD5(body).equals(first.getMd5()) == false) {
                	log.error("filterSplitedMessageToRealMessage md5 error");
                	return null;
                }
                // Decoded with the original command, not the split-frame command, so the caller
                // sees the message type that was actually sent.
                return AbstractMessage.fromBytes(first.getOriginalCommand(), body);
	        } else {
	        	return null;
	        }
		}

		/**
		 * Logs a ChatRec, then dispatches by type. HTTP requests are answered directly,
		 * socket-style requests are queued to the hub and acknowledged, and LoginReadyMessage gets
		 * no reply. Any other type is only logged.
		 */
		private void dealReceive(AbstractMessage abstractMessage, String loginId, String messageId) {
			long receiveTime = System.currentTimeMillis();
			ChatRec chatRec = new ChatRec();
			chatRec.setFromUserId(loginId);
			boolean isHttpRequest = abstractMessage instanceof HttpTypeRequestMessage;
			boolean isSocketRequest = abstractMessage instanceof SocketTypeRequestMessage;
			if (isSocketRequest) {
				chatRec.setToUserId(((SocketTypeRequestMessage)abstractMessage).getReceiveId());
			} else {
				// Messages without a receiver id record the command number as the ChatRec
				// receiver.
				chatRec.setToUserId(String.valueOf(abstractMessage.getCommand()));
			}
			chatRec.setMsgId(messageId);
			chatRec.setReceiveTime(receiveTime);
			chatRec.log();

			if(isHttpRequest){
				//是请求，需要response
				JSONObject jsonObject = null;
				HttpTypeRequestMessage msg = (HttpTypeRequestMessage)abstractMessage;
				try {
					jsonObject = handleResultJson(
						contentRemoteService.getJsonString(loginId, msg.getCommand(), msg.getParamsJson()));
				} catch (Exception e) {
					log.error("dealReceive error:", e);
					// A remote failure still produces a reply, carrying the error object instead
					// of the service result.
					jsonObject = JsonUtil.getErroObject(e.getMessage());
				}

				// The reply goes back to the requester under the same messageId, with the response
				// bit set on the command.
				sendMessageForResponse(null, loginId, messageId,
						AbstractMessage.fromBytes(abstractMessage.getCommand() | 0x80000000, HttpTypeResponseMessage.commonGetBytes(jsonObject.toString()))
						);
			} else if (isSocketRequest) {
				//是请求，需要response
				dealSocketTypeRequestMessage(abstractMessage, loginId, receiveTime, messageId);
			} else if(abstractMessage instanceof SocketTypeReadyRequestMessage){
				//是准备发送的请求，需要response
				dealSocketTypeReadyRequestMessage(abstractMessage, loginId, receiveTime, messageId);
			} else if (abstractMessage instanceof LoginReadyMessage) {
				dealLoginReadyMessage(loginId, (LoginReadyMessage)abstractMessage);
			} else if(abstractMessage instanceof SocketTypeSyncRequestMessage){
				//自己需要同步的请求，需要response
				dealSocketTypeSyncSelfRequestMessage(abstractMessage, loginId, receiveTime, messageId);
			} else if(abstractMessage instanceof SocketTypeSyncOtherRequestMessage){
				//同步其他端的请求，需要response
				dealSocketTypeSyncOtherRequestMessage(abstractMessage, loginId, receiveTime, messageId);
			}
		}

		/**
		 * Records the login-ready parameters in Redis before the remote call, so a failed remote
		 * call does not undo the Redis update.
		 */
		private void dealLoginReadyMessage(String loginId, LoginReadyMessage message) {
			String paramsJson = message.getParamsJson();
			RedisWork.redisOnLoginReadyMessage(loginId, paramsJson);
			try {
				contentRemoteService.dealAndGetJsonString(loginId, message.getCommand(), paramsJson);
			} catch (Exception e) {
				log.error("dealLoginReadyMessage dealAndGetJsonString error:", e);
			}
		}

		/**
		 * Forwards the request parameters, unchanged, as a new message to "fromUserId" from those
		 * parameters, or to the sender when that field is empty. The forward is queued even when
		 * parsing failed, in which case it carries the error object from handleResultJson.
		 */
		private void dealSocketTypeSyncSelfRequestMessage(AbstractMessage abstractMessage, String loginId, long receiveTime, String messageId) {
			log.debug("SocketTypeSyncRequestMessage messageId="+messageId + ", message="+JSONObject.toJSONString(abstractMessage));
			SocketTypeSyncRequestMessage msg =(SocketTypeSyncRequestMessage)abstractMessage;
			//校验param
			JSONObject paramCheckJson = handleParamJson(msg.getParamsJson(), null);
			JSONObject resultJson = handleResultJson(msg.getParamsJson());

			log.debug("SocketTypeSyncRequestMessage messageId="+messageId + ", resp="+resultJson.toJSONString());
			String fromUserId = resultJson.getString("fromUserId");
			if(Validators.isEmpty(fromUserId)){
				fromUserId = loginId;
			}
			log.debug("SocketTypeSyncRequestMessage messageId="+messageId + ",fromUserId:"+fromUserId);


			int command = msg.getCommand();
			String messageId2 = CommonUtils.createId();
			// The cast relies on fromBytes returning a SocketTypeSyncRequestMessage for this
			// command; any other type throws ClassCastException, which receivedMessage catches and
			// logs.
			SocketTypeSyncRequestMessage socketTypeSyncRequestMessage = (SocketTypeSyncRequestMessage)(AbstractMessage.fromBytes(command,HttpTypeResponseMessage.commonGetBytes(resultJson.toString())));
			DealSocketMessageDto dealSocketMessageDto = new DealSocketMessageDto(socketTypeSyncRequestMessage);
			dealSocketMessageDto.setFromUserId(loginId);
			dealSocketMessageDto.setMessageId(messageId2);
			dealSocketMessageDto.setReceiveId(fromUserId);
			dealSocketMessageDto.setReceiveTime(receiveTime);
			receivedMessageHub.putSocketMessageToSocketQueue(dealSocketMessageDto);

			//填写应答内容
			sendMessageForResponse(null, loginId, messageId,
					AbstractMessage.fromBytes(abstractMessage.getCommand() | 0x80000000, SocketTypeSyncResponseMessage.commonGetBytes(paramCheckJson.toString())),
					0,false,false);
		}

		/**
		 * Same flow as the self-sync handler, but the target comes from "toUserId" in the
		 * parameters, again falling back to the sender.
		 */
		private void dealSocketTypeSyncOtherRequestMessage(AbstractMessage abstractMessage, String loginId, long receiveTime, String messageId) {
			log.debug("dealSocketTypeSyncOtherRequestMessage messageId="+ messageId +",message="+JSONObject.toJSONString(abstractMessage));
			SocketTypeSyncOtherRequestMessage msg =(SocketTypeSyncOtherRequestMessage)abstractMessage;
			//校验param
			JSONObject paramCheckJson = handleParamJson(msg.getParamsJson(), null);
			JSONObject resultJson = handleResultJson(msg.getParamsJson());

			log.debug("dealSocketTypeSyncOtherRequestMessage messageId="+messageId + ", resp="+resultJson.toJSONString());
			String toUserId = resultJson.getString("toUserId");
			if(Validators.isEmpty(toUserId)){
				toUserId = loginId;
			}
			log.debug("dealSocketTypeSyncOtherRequestMessage messageId="+messageId + ",toUserId:"+toUserId);
			int command = msg.getCommand();
			String messageId2 = CommonUtils.createId();
			SocketTypeSyncOtherRequestMessage syncMessage = (SocketTypeSyncOtherRequestMessage)(AbstractMessage.fromBytes(command,HttpTypeResponseMessage.commonGetBytes(resultJson.toString())));
			DealSocketMessageDto dealSocketMessageDto = new DealSocketMessageDto(syncMessage);
			dealSocketMessageDto.setFromUserId(loginId);
			dealSocketMessageDto.setMessageId(messageId2);
			dealSocketMessageDto.setReceiveId(toUserId);
			dealSocketMessageDto.setReceiveTime(receiveTime);
			receivedMessageHub.putSocketMessageToSocketQueue(dealSocketMessageDto);

			// 填写应答内容
			sendMessageForResponse(null, loginId, messageId,
					AbstractMessage.fromBytes(abstractMessage.getCommand() | 0x80000000,
							SocketTypeSyncOtherResponseMessage.commonGetBytes(paramCheckJson.toString())), 0,false, false);
		}


		/**
		 * Queues a new message only when KEY_RECEIVER_ID passes the parameter check, sent to the
		 * "receiveId" field of the parameters. The acknowledgement always goes out to the app
		 * session and the PC server id and carries the check result.
		 */
		private void dealSocketTypeReadyRequestMessage(AbstractMessage abstractMessage, String loginId, long receiveTime, String messageId) {
			log.debug("SocketTypeReadyRequestMessage message="+JSONObject.toJSONString(abstractMessage));
			SocketTypeReadyRequestMessage msg =(SocketTypeReadyRequestMessage)abstractMessage;
			Set<String> checkKeys = new HashSet<String>();
			checkKeys.add(JsonKeyConstants.KEY_RECEIVER_ID);//检验id是否存在
			//校验param
			JSONObject paramCheckJson = handleParamJson(msg.getParamsJson(), checkKeys);
			if (paramCheckJson.getBooleanValue(JsonKeyConstants.KEY_SUCCESS)) {
				//有这个字段才发送
				JSONObject resultJson = handleResultJson(msg.getParamsJson());

				String receiveId=resultJson.getString("receiveId");
				String fromUserId=resultJson.getString("fromUserId");

				log.debug("SocketTypeReadyRequestMessage receiverId:"+receiveId+",fromUserId:"+fromUserId);


				int command = msg.getCommand();
				String messageId2 = CommonUtils.createId();
				AbstractMessage requestMessage2 = (AbstractMessage.fromBytes(command,HttpTypeResponseMessage.commonGetBytes(resultJson.toString())));
				// Records state 10 in Redis for the new message id before it is queued.
				RedisWork.logSocketMessageState("socket_message_"+messageId2,10);


				SocketTypeReadyRequestMessage socketTypeReadyRequestMessage=(SocketTypeReadyRequestMessage)requestMessage2;
				DealSocketMessageDto dealSocketMessageDto=new DealSocketMessageDto(socketTypeReadyRequestMessage);
				dealSocketMessageDto.setFromUserId(loginId);
				dealSocketMessageDto.setMessageId(messageId2);
				dealSocketMessageDto.setReceiveId(receiveId);
				dealSocketMessageDto.setReceiveTime(receiveTime);

				receivedMessageHub.putSocketMessageToSocketQueue(dealSocketMessageDto);
			}
			//填写应答内容
			sendMessageForResponse(null, loginId, messageId,
					AbstractMessage.fromBytes(abstractMessage.getCommand() | 0x80000000, SocketTypeReadyResponseMessage.commonGetBytes(paramCheckJson.toString())));
		}

		/**
		 * Works out a receiver list and queues one copy of the payload per non-empty receiver,
		 * each under its own new messageId. With neither flag set, the receivers come from the
		 * request's own "receivers" array, or from the single receive id if that array is absent.
		 * With either flag set, they come from the remote service. The acknowledgement carries the
		 * parameter check result unless a later step replaced it with an error.
		 */
		private void dealSocketTypeRequestMessage(AbstractMessage abstractMessage, String loginId, long receiveTime, String messageId) {
			Set<String> checkKeys = new HashSet<String>();
			checkKeys.add(JsonKeyConstants.KEY_RECEIVER_ID);//检验id是否存在
			SocketTypeRequestMessage msg =(SocketTypeRequestMessage)abstractMessage;
			//校验param
			JSONObject paramCheckJson = handleParamJson(msg.getParamsJson(), checkKeys);
			if (paramCheckJson.getBooleanValue(JsonKeyConstants.KEY_SUCCESS)) {
				//有这个字段才发送
				JSONObject resultJson = null;
				JSONObject reqJson = handleResultJson(msg.getParamsJson());
				boolean needPersistent = reqJson.getBooleanValue(JsonKeyConstants.KEY_NEED_PERSISTENT);
				boolean needReceivers = reqJson.getBooleanValue(JsonKeyConstants.KEY_NEED_RECEIVERS);
				log.debug("requestMessage req="+msg.getParamsJson());
				JSONArray receiversArray = null;
				// Example: with needReceivers true and the remote call returning an empty list,
				// the acknowledgement becomes an error and nothing is queued. With only
				// needPersistent true, the same empty answer falls back to the request's
				// receivers.
				if (needPersistent || needReceivers) {
					//需要持久化或者获取receivers
					try {
						resultJson = handleResultJson(
							contentRemoteService.getJsonStringWithReceivers(loginId, msg.getCommand(), msg.getParamsJson(), needPersistent, needReceivers));
						if (resultJson.getBooleanValue(JsonKeyConstants.KEY_SUCCESS)) {
							receiversArray = resultJson.getJSONArray(JsonKeyConstants.KEY_RECEIVERS);
							if (receiversArray == null || receiversArray.size() == 0) {
								if (needReceivers) {
									//需要获取receivers，却没有
									paramCheckJson = JsonUtil.getErroObject("消息没有接收人");
								} else {
									//如果receivers读取到的是0，那么receivers就还是用参数的值
									receiversArray = reqJson.getJSONArray(JsonKeyConstants.KEY_RECEIVERS);
									if (receiversArray == null) {
										receiversArray = new JSONArray();
										receiversArray.add(msg.getReceiveId());
									}
								}
							} else {
								//从resultJson中去掉receivers
								resultJson.remove(JsonKeyConstants.KEY_RECEIVERS);
							}
						} else {
							// When the remote call reports failure, receiversArray is still null,
							// so nothing is queued and its message goes back as the error.
							paramCheckJson = JsonUtil.getErroObject(resultJson.getString(JsonKeyConstants.KEY_MESSAGE));
						}
					} catch (Exception e) {
						log.error("dealReceive error:", e);
						paramCheckJson = JsonUtil.getErroObject(e.getMessage());
					}
				} else {
					//不需要持久化和获取receivers
					//如果参数带了receivers字段，走调用群组
					receiversArray = reqJson.getJSONArray(JsonKeyConstants.KEY_RECEIVERS);
					if (receiversArray == null) {
						receiversArray = new JSONArray();
						receiversArray.add(msg.getReceiveId());
					} else {
						//去掉参数中的receivers字段
						reqJson.remove(JsonKeyConstants.KEY_RECEIVERS);
					}
					// Example: with neither flag set and params {"receivers":["a","","b"]}, the
					// payload is sent without its receivers field and is queued twice, to "a" and
					// "b"; the empty entry is skipped.
					resultJson = reqJson;
				}
				if (receiversArray != null && receiversArray.size() > 0) {
					for (Object receiver : receiversArray) {
						if (receiver == null || CommonUtils.isEmpty(receiver.toString())) {
							continue;
						}
						int command = msg.getCommand();
						String messageId2 = CommonUtils.createId();
						AbstractMessage requestMessage2 = (AbstractMessage.fromBytes(command,HttpTypeResponseMessage.commonGetBytes(resultJson.toString())));
						RedisWork.logSocketMessageState("socket_message_"+messageId2,10);

						SocketTypeRequestMessage socketTypeRequestMessage = (SocketTypeRequestMessage)requestMessage2;
						DealSocketMessageDto dealSocketMessageDto = new DealSocketMessageDto(socketTypeRequestMessage);
						dealSocketMessageDto.setFromUserId(loginId);
						dealSocketMessageDto.setMessageId(messageId2);
						dealSocketMessageDto.setReceiveId(receiver.toString());
						dealSocketMessageDto.setReceiveTime(receiveTime);

						receivedMessageHub.putSocketMessageToSocketQueue(dealSocketMessageDto);
					}
				}
			}
			//填写应答内容
			sendMessageForResponse(null, loginId, messageId,
					AbstractMessage.fromBytes(abstractMessage.getCommand() | 0x80000000, HttpTypeResponseMessage.commonGetBytes(paramCheckJson.toString())));
		}

		/**
		 * Handles acknowledgements from clients, logging a ChatRec with the command as receiver.
		 * HTTP responses need nothing more. Each of the other four known types removes its pending
		 * hub entry; socket responses do so only when they report success.
		 */
		private void dealResponsed(AbstractMessage abstractMessage, String loginId,String messageId) {
			long receiveTime = System.currentTimeMillis();
			ChatRec chatRec = new ChatRec();
			chatRec.setFromUserId(loginId);
			chatRec.setToUserId(String.valueOf(abstractMessage.getCommand()));
			chatRec.setMsgId(messageId);
			chatRec.setReceiveTime(receiveTime);
			chatRec.log();

			if(abstractMessage instanceof HttpTypeResponseMessage){
				//请求的回应，无需处理
			} else if(abstractMessage instanceof SocketTypeResponseMessage){
				SocketTypeResponseMessage msg = (SocketTypeResponseMessage)abstractMessage;
				JSONObject jsonObject = handleResultJson(msg.getParamsJson());
				log.debug("SocketTypeResponseMessage:"+jsonObject.toJSONString());
				if (jsonObject.getBooleanValue(JsonKeyConstants.KEY_SUCCESS)) {
					String responseType = "app";
					// A non-empty serverId marks the reply as coming from a PC connection, so only
					// the "pc" pending copy is cleared, and the app copy stays.
					String serverId = jsonObject.getString("serverId");
					if (!Validators.isEmpty(serverId)) {
						responseType = "pc";
					}

					receivedMessageHub.removeFromSocketMessageMap(messageId,responseType);
					// The remote service is notified only when the reply sets the callback flag; a
					// failure there is logged and does not restore the pending entry.
					if (jsonObject.getBooleanValue(JsonKeyConstants.KEY_CALLBACK)){
						try {
							contentRemoteService.dealAndGetJsonString(loginId, msg.getCommand(), msg.getParamsJson());
						} catch (Exception e) {
							log.error("SocketTypeResponseMessage dealAndGetJsonString  error:", e);
						}
					}
				}
			}  else if(abstractMessage instanceof SocketTypeReadyResponseMessage){
				SocketTypeReadyResponseMessage msg = (SocketTypeReadyResponseMessage)abstractMessage;
				String reqParam = msg.getParamsJson();
				log.debug("SocketTypeReadyResponseMessage paramJson="+reqParam);
				// Ready, sync and sync-other replies clear the entry by messageId alone and always
				// notify the remote service.
				receivedMessageHub.removeFromSocketMessageMap(messageId);

				try {
					contentRemoteService.dealAndGetJsonString(loginId, msg.getCommand(), reqParam);
				} catch (Exception e) {
					log.error("SocketTypeResponseMessage dealAndGetJsonString  error:", e);
				}
			} else if(abstractMessage instanceof SocketTypeSyncResponseMessage){
				SocketTypeSyncResponseMessage msg = (SocketTypeSyncResponseMessage)abstractMessage;
				String json = msg.getParamsJson();
				log.debug("SocketTypeSyncResponseMessage messageId="+messageId + ",json="+json);
				receivedMessageHub.removeFromSocketMessageMap(messageId);

				try {
					contentRemoteService.dealAndGetJsonString(loginId, msg.getCommand(), json);
				} catch (Exception e) {
					log.error("SocketTypeResponseMessage dealAndGetJsonString  error:", e);
				}
			} else if(abstractMessage instanceof SocketTypeSyncOtherResponseMessage){
				SocketTypeSyncOtherResponseMessage msg = (SocketTypeSyncOtherResponseMessage)abstractMessage;
				String json = msg.getParamsJson();
				log.debug("SocketTypeSyncOtherResponseMessage messageId="+messageId + ",json="+json);
				receivedMessageHub.removeFromSocketMessageMap(messageId);

				try {
					contentRemoteService.dealAndGetJsonString(loginId, msg.getCommand(), json);
				} catch (Exception e) {
					log.error("SocketTypeResponseMessage dealAndGetJsonString  error:", e);
				}
			}
		}
    }
}
