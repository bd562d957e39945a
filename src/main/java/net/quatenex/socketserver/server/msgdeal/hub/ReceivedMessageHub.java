/*
 * Tracks outgoing socket messages until each delivery channel answers, and resends or persists the
 * ones that don't. Callers enqueue DTOs with putSocketMessageToSocketQueue. A scheduled drain task
 * hands batches to dealSocketMessage, which looks up the target's online servers in Redis, sends
 * on the app channel and/or once per pc server, and records the message with a send time in the
 * shared distributed map. Each channel's response calls removeFromSocketMessageMap, and a second
 * scheduled scan either requeues overdue messages or, after enough attempts, persists them through
 * ContentRemoteService. start() must run first, because it creates the map and the queue.
 */
package net.quatenex.socketserver.server.msgdeal.hub;

import com.alibaba.fastjson.JSONObject;
import com.selmelia.base.wpcf.distributed.DistConcurrentHashMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.quatenex.keel.util.StringUtils;
import net.quatenex.keel.util.Validators;
import net.quatenex.keel.util.concurrent.AbstractRunnableTask;
import net.quatenex.socketserver.message.common.DealSocketMessageDto;
import net.quatenex.socketserver.server.SocketServer;
import net.quatenex.socketserver.server.task.ScheduledTaskExecutorFactory;
import net.quatenex.socketserver.util.CommonUtils;
import net.quatenex.socketserver.util.JedisUtil;
import net.quatenex.wpjyt.remote.ContentRemoteService;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import redis.clients.jedis.Jedis;

public class ReceivedMessageHub extends AbstractHub {
    // 超时时间（秒）
    private static final int SCAN_TIME = 10;

    // 最多重发次数
    private static final int SCAN_TIMES = 3;

    /**
     * Created eagerly; the constructor is private, so getInstance is the only way to reach the
     * hub.
     */
    private static ReceivedMessageHub instance = new ReceivedMessageHub();

    /**
     * Holds the labels still awaiting a response for each message. It is filled on a message's
     * first send, pruned on resends, and emptied label by label by the two-argument remove.
     */
    private static Map<String, Set<String>> msg2pcapp = new HashMap<String, Set<String>>(); // key:messageId,value:app||pc

    // key为messageId 记录已发送的消息
    private DistConcurrentHashMap<String, Object> socketMessageMap;

    /**
     * Bounded buffer between callers and the drain task; it is built in onStart with batchCount as
     * its capacity.
     */
    private ArrayBlockingQueue<DealSocketMessageDto> socketMessageQueue;

    private ReceivedMessageHub() {
    }

    public static ReceivedMessageHub getInstance() {
        return instance;
    }

    private static ContentRemoteService remoteService;

    /**
     * Builds a Spring context from spring.xml on the first call only and caches the bean;
     * synchronized so that concurrent first calls create a single context.
     */
    private static synchronized ContentRemoteService getContentRemoteService() {
        if (remoteService == null) {
            remoteService = (ContentRemoteService) new ClassPathXmlApplicationContext("spring.xml")
                    .getBean("contentRemoteService");
        }
        return remoteService;
    }

    @Override
    public void onStart() {
        // Both fields are assigned only here, so any call made before start() finds them null.
        socketMessageMap = SocketServer.getSocketServer().getDistMap("key.socket.message.map");
        // Capacity is batchCount, 100 after start(). The two schedules below pass SCAN_TIME (10)
        // and SCAN_TIMES (3) to the drain task, and SCAN_TIME and 1 to the timeout scan, all in
        // seconds.
        socketMessageQueue = new ArrayBlockingQueue<DealSocketMessageDto>(batchCount);
        // 每3s轮询一次消息队列里的消息
        ScheduledTaskExecutorFactory.getInstance().scheduleWithFixedDelay(new QueueDealSocketMessage(), SCAN_TIME,
                SCAN_TIMES, TimeUnit.SECONDS);
        // 轮询超时的消息,
        ScheduledTaskExecutorFactory.getInstance().scheduleWithFixedDelay(new FailureMessageScanTask(),
                SCAN_TIME, 1L, TimeUnit.SECONDS);
    }

    /**
     * Null is ignored. offer never blocks, so while the queue is full the caller submits an extra
     * drain run and sleeps 3 s before retrying. The calling thread, including the timeout scan
     * when it requeues, is held until space appears.
     */
    public void putSocketMessageToSocketQueue(DealSocketMessageDto m) {
        if (m != null) {
            log.debug("putSocketMessageToSocketQueue add queue----msg {} ", m.getMessageId());
            while (!this.socketMessageQueue.offer(m)) {
                log.info("queue is full，start deal");
                ScheduledTaskExecutorFactory.getInstance().execute(new QueueDealSocketMessage());
                asleep();
            }
        }
    }

    /**
     * Drops the message from both structures, whichever channels are still pending; the timeout
     * scan uses it once it finishes with a message.
     */
    public void removeFromSocketMessageMap(String messageId) {
        log.info("removeFromSocketMessageMap messageId=  " + messageId);
        socketMessageMap.remove(messageId);
        msg2pcapp.remove(messageId);
    }

    /**
     * Removes one channel label and stops tracking the message only when no label is left. For
     * example, {app, pc} minus "pc" leaves {app}, so the message stays in socketMessageMap for
     * timeout handling until "app" is removed as well.
     */
    public void removeFromSocketMessageMap(String messageId, String pcApp) {
        log.info("removeFromSocketMessageMap messageId= {},pcApp={} ", messageId,pcApp);
        Set<String> pcAppSet = msg2pcapp.get(messageId);
        log.info("removeFromSocketMessageMap before remove,messageId=" + messageId + ",pcAppSet="
                + JSONObject.toJSONString(pcAppSet));
        if (!Validators.isEmpty(pcAppSet)) {
            pcAppSet.remove(pcApp);
        }
        if (Validators.isEmpty(pcAppSet)) {
            log.info("removeFromSocketMessageMap all type has response,messageId=" + messageId);
            msg2pcapp.remove(messageId);
            socketMessageMap.remove(messageId);
        } else {
            log.info("after remove messageId=" + messageId + ",pcAppSet=" + JSONObject.toJSONString(pcAppSet));
        }
    }

    /**
     * Drain task, run on the schedule and also submitted ad hoc by the queue-full path in
     * putSocketMessageToSocketQueue.
     */
    private class QueueDealSocketMessage extends AbstractRunnableTask {

        public QueueDealSocketMessage() {
            super("send msg");
        }

        @Override
        public void processTask() throws Exception {
            if (!socketMessageQueue.isEmpty()) {
                // The size is only an initial capacity; drainTo moves every element present when
                // it runs, including ones added after size() was read.
                List<DealSocketMessageDto> msgList = new ArrayList<DealSocketMessageDto>(socketMessageQueue.size());
                socketMessageQueue.drainTo(msgList);
                // Checked again because another drain run may have emptied the queue between the
                // two calls.
                if (!msgList.isEmpty()) {
                    log.info("QueueDealSocketMessage processTask ----find queue msg size:{}", msgList.size());
                    dealSocketMessage(msgList);
                }
            }
        }

    }

    /**
     * Timeout scan over the shared map. An overdue message is requeued while its send count is
     * below SCAN_TIMES. Otherwise it is removed, and persisted if it carries a socket message.
     */
    private class FailureMessageScanTask extends AbstractRunnableTask {

        public FailureMessageScanTask() {
            super("resend msg");
        }

        @Override
        public void processTask() throws Exception {
            if (socketMessageMap.isEmpty()) {
                return;
            }
            Iterator<Map.Entry<String, Object>> it = socketMessageMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                DealSocketMessageDto target = (DealSocketMessageDto) entry.getValue();
                // Overdue means sendTime plus SCAN_TIME seconds is before now: a message sent at
                // second 0 is picked up by the first scan after second 10.
                String messageId = target.getMessageId();
                // 处理超时的消息,重发达到上限次数后持久化
                if (CommonUtils.addSeconds(target.getSendTime(), SCAN_TIME).before(new Date())) {
                    if (target.getSendCount() < SCAN_TIMES) {
                        // Removed before requeueing so later scans skip it while it waits.
                        // dealSocketMessage puts it back with a fresh send time only if a channel
                        // is still pending.
                        socketMessageMap.remove(target.getMessageId());
                        // 重新put到消息队列
                        log.info("deal outtime----start resend msg {}", target.getMessageId());
                        // On this resend, dealSocketMessage sends only the channels whose labels
                        // are still in msg2pcapp.
                        putSocketMessageToSocketQueue(target);
                    } else {
                        // SocketMessage不为空则是发送socket的，进行持久化；为空则直接删除
                        if (target.getSocketMessage() != null) {
                            // Clears the tracked entry and its labels before persisting, so no
                            // later scan handles this message again.
                            removeFromSocketMessageMap(messageId);
                            // 调用统一消息，进行持久化
                            ContentRemoteService contentRemoteService = getContentRemoteService();
                            String paramJson = target.getSocketMessage().getParamsJson();
                            // A DTO that was sent to pc servers is persisted with platform 99 in
                            // its params, the same marker the not-online pc path adds in
                            // dealSocketMessage.
                            if(target.isPc()){
                                JSONObject paramsJson2 = JSONObject.parseObject(paramJson);
                                paramsJson2.put("platform", 99);
                                paramJson = paramsJson2.toJSONString();
                            }
                                    
                            log.info("deal done----outtime selfReceiveId="+StringUtils.ignoreNull(target.getSelfReceiveId())+",ReceiveId=" + StringUtils.ignoreNull(target.getReceiveId()) + ",FromUserId="
                                    + StringUtils.ignoreNull(target.getFromUserId()) + ", messageId=" + messageId
                                    + ", param=" + paramJson);

                            contentRemoteService.dealAndGetJsonString(target.getFromUserId(), 262143,
                                    paramJson );

                        } else { // 直接删除记录
                            removeFromSocketMessageMap(messageId);
                            log.info("deal done otherMsg----outtime selfReceiveId="+StringUtils.ignoreNull(target.getSelfReceiveId())+",ReceiveId="
                                    + StringUtils.ignoreNull(target.getReceiveId()) + ",FromUserId="
                                    + StringUtils.ignoreNull(target.getFromUserId()) + ", messageId=" + messageId);
                        }
                    }
                }
            }
        }

    }

    /**
     * Works in two passes. The first resolves each message's target id and reads its online
     * servers from Redis over one connection. The second decides the channels, updates pending
     * labels and send counts, and then sends or persists.
     */
    private void dealSocketMessage(List<DealSocketMessageDto> msgList) {

        Map<String, Set<String>> userOnlineServerMap = new HashMap<String, Set<String>>(); // 用户所在的服务器

        Jedis jedis = null;
        boolean success = true;
        try {
            jedis = JedisUtil.getJedis();
            for (DealSocketMessageDto sm : msgList) {
                log.debug("dealSocketMessage Message :"+JSONObject.toJSONString(sm));
                // 接受者id
                String receiveId = sm.getReceiveId();
                JSONObject paramsJson = sm.getMessageParamJson();
                if(paramsJson!=null){
                    JSONObject jsonObject = paramsJson.getJSONObject("extJson");
                    if(jsonObject!=null){
                        // pc应用目标用户的selfReceiveId用本字段记录
                        String selfReceiveId = jsonObject.getString("selfReceiveId");
                        // A non-empty extJson.selfReceiveId replaces receiveId as the lookup key;
                        // the second pass makes the same substitution, so its map lookup uses this
                        // key.
                        if(!Validators.isEmpty(selfReceiveId)){
                            log.info("dealSocketMessage trans to selfReceiveId");
                            // 用selfReceiveId查找在线服务器
                            receiveId = selfReceiveId;
                        }
                    }
                }
                
                
                log.debug("dealSocketMessage receiveId="+receiveId);
                // The key has the form online.user.server:<id>, for example online.user.server:42
                // for target 42. Only non-empty sets are kept, so a target with no servers takes
                // the not-online path later.
                Set<String> serverIdSet = jedis.smembers(String.format("online.user.server:%s", receiveId));
                if (!Validators.isEmpty(serverIdSet)) {
                    userOnlineServerMap.put(receiveId, serverIdSet);
                }
            }
            JedisUtil.disconnect(jedis);
        } catch (Exception e) {
            // jedis出现问题
            log.error("dealSocketMessage redis error", e);
            JedisUtil.closeJedis(jedis, false);
            // If Redis fails partway through, the map keeps only the lookups already made and the
            // second pass still runs. The pc channel of every remaining message is then persisted
            // as not online.
            success = false;
        } finally {
            // The flag stops the finally block from closing a second time a connection that the
            // failure path already closed with false.
            if (success) {
                JedisUtil.closeJedis(jedis, true);
            }
        }
        for (DealSocketMessageDto sm : msgList) {
            // Both channels start enabled, and they stay enabled when there are no params or no
            // extJson.
            boolean appSocket = true; // 默认应用和pc都需要发MQS
            boolean pcSocket = true;
            JSONObject paramsJson = sm.getMessageParamJson();
            String receiveId = sm.getReceiveId(); // 接受者id
            if(paramsJson!=null){
                // 检查needAppSocket，needPcSocket各自是否需要发送
                JSONObject jsonObject = paramsJson.getJSONObject("extJson");
                if(jsonObject!=null){
                    Integer needAppSocketInt = jsonObject.getInteger("needAppSocket");
                    Integer needPcSocketInt = jsonObject.getInteger("needPcSocket");
                    // Only an explicit 0 turns a channel off; a missing field or any other number
                    // keeps it on.
                    if(needAppSocketInt!=null&&needAppSocketInt==0){
                        appSocket=false; // 跳过应用服务器
                    }else{
                        appSocket=true;
                    }
                    if(needPcSocketInt!=null&&needPcSocketInt==0){
                        pcSocket=false; // 跳过pc服务器
                    }else{
                        pcSocket=true;
                    }
                    // pc应用目标用户的selfReceiveId用本字段记录
                    String selfReceiveId = jsonObject.getString("selfReceiveId");
                    if(!Validators.isEmpty(selfReceiveId)){
                        // 用selfReceiveId查找在线服务器
                        sm.setSelfReceiveId(selfReceiveId);
                        receiveId = selfReceiveId;
                    }
                }
                
            }else{
                appSocket = true;
                pcSocket = true;
            }
            
            int sendCount = sm.getSendCount();
            String messageId = sm.getMessageId();
            // On the first send the enabled channels are recorded as pending; for example,
            // needPcSocket 0 gives {app}.
            if(sendCount==0){
                // 第一次发送
                Set<String> appPcSet = new HashSet<String>();
                if(appSocket){
                    appPcSet.add("app");
                }
                if(pcSocket){
                    appPcSet.add("pc");
                }
                msg2pcapp.put(messageId, appPcSet);
            }else{
                // 重发需要判断，之前发送时是否都已经返回
                Set<String> msg = msg2pcapp.get(messageId);
                // With no recorded set, the channels stay as computed from extJson.
                if(msg==null){
                    // 正常不应该出现
                    log.error("dealSocketMessage messageId=" + messageId+ " pcapp is null");
                }else{
                    // A label that a response has already removed turns its channel off; for
                    // example, pending {pc} on a resend leaves only pcSocket on.
                    if(appSocket){
                        if(!msg.contains("app")){
                            log.info("skip app messageId=" + messageId);
                            appSocket=false; // 已经返回，跳过
                        }
                    }
                    if(pcSocket){
                        if(!msg.contains("pc")){
                            log.info("skip pc messageId=" + messageId);
                            pcSocket=false; // 已经返回，跳过
                        }
                    }
                }
            }
            log.info("messageId="+messageId+",sendCount="+sendCount+",appSocket="+appSocket+",pcSocket="+pcSocket);
            
            // The count rises before any send, so the timeout scan sees this attempt. It rises
            // even when both channels end up skipped.
            sm.addSendCount();
            // The map entry is what the timeout scan watches. If neither channel sends, nothing is
            // put, so no timeout handling follows. When both send, the pc branch refreshes the
            // send time on the same entry.
            if (appSocket) { // 需要发给应用
                sm.setSendTime(new Date()); // 放入map后便于处理超时
                socketMessageMap.put(sm.getMessageId(), sm);
                log.info("begin sendSocketMessage messageId=" + sm.getMessageId()+", dto="+JSONObject.toJSONString(sm));
                SocketServer.sendSocketMessage(sm); // 发送MQS消息
            }
            // Looked up with receiveId after any selfReceiveId substitution, which matches the key
            // used in the first pass.
            Set<String> serverIdSet = userOnlineServerMap.get(receiveId);
            if (pcSocket) { // 需要发给pc
                if (!Validators.isEmpty(serverIdSet)) {
                    // 遍历需要通知pc应用的服务器
                    sm.setSendTime(new Date());
                    // The same dto is reused: each server send overwrites receiveId and
                    // selfReceiveId with that server id. Both are restored after the loop and the
                    // map entry is put again. isPc stays true, so a later timeout is handled as pc.
                    sm.setPc(true);
                    String origReceiveId = sm.getReceiveId();
                    String origSelfReceiveId = sm.getSelfReceiveId();
                    for(String serverId:serverIdSet){
                        sm.setReceiveId(serverId);
                        sm.setSelfReceiveId(serverId);
                        socketMessageMap.put(sm.getMessageId(), sm);
                        log.info("begin trans to server msg----userId= " + receiveId + " ,messageId= "
                                + sm.getMessageId() + ", serverId =" + serverId);
                        SocketServer.sendSocketMessage(sm);// 发送MQS消息
                    }
                    sm.setReceiveId(origReceiveId);
                    sm.setSelfReceiveId(origSelfReceiveId);
                    socketMessageMap.put(sm.getMessageId(), sm);
                } else {
                    // 服务器不在线，持久化
                    log.error("user  server not online，userId= " + sm.getReceiveId() + ",msg="+JSONObject.toJSONString(sm));
                    // With no known pc server, the pc channel is persisted now instead of waiting
                    // for a timeout. Its label is then removed, so the message stays tracked only
                    // while "app" is still pending.
                    ContentRemoteService contentRemoteService = getContentRemoteService();

                    if (paramsJson == null) {
                        paramsJson = new JSONObject();
                    }
                    paramsJson.put("platform", 99);
                    String paramJson = paramsJson.toJSONString();

                    log.info("add pc not online userId="+StringUtils.ignoreNull(sm.getSelfReceiveId())+",ReceiveId=" + StringUtils.ignoreNull(sm.getReceiveId()) + ",FromUserId="
                            + sm.getFromUserId() + ", messageId=" + sm.getMessageId() + ", param=" + paramJson);

                    contentRemoteService.dealAndGetJsonString(sm.getFromUserId(), 262143, paramJson);
                    removeFromSocketMessageMap(sm.getMessageId(), "pc");
                }
            }
        }
    }

}
