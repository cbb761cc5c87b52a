/*
 * Fans a message code out to every registered Handler through one shared instance. Callers
 * register Handlers with addHandler, then post a Message or a bare what code. The post is queued
 * on the internal messageHandler, whose handleMessage re-sends only the what value, as an empty
 * message, to each Handler in the list. Only MESSAGE_CODE_PRIMARY and MESSAGE_CODE_SECONDARY are
 * relayed; any other code stops at the bus. destroy clears the list and drops the instance, so the
 * next getInstance builds a fresh one.
 */
package cn.pelsarix.chinaradio.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.pelsarix.chinaradio.lib.SolteTroApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler的广播类
 */
public class MessageBroadcaster {
	/** 消息总线消息码1 */
	public static final int MESSAGE_CODE_PRIMARY = 101001;
	/** 消息总线消息码2 */
	public static final int MESSAGE_CODE_SECONDARY = 101002;
	
	/**
	 * 单例
	 */
	private static MessageBroadcaster instance;
	
	/**
	 * handler列表
	 */
	private List<Handler> handlers = new ArrayList<Handler>();
	
	/**
	 * 上下文
	 */
	private Context context = null;
	
	/**
	 * 消息总线
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the Looper of the thread that built this object, because the no-argument
			// Handler constructor binds to the current thread's Looper. The arg1, arg2 and obj of
			// a posted message are not passed on, only its what code.
			switch (msg.what) {
			case MESSAGE_CODE_PRIMARY:
				broadcastEmptyMessage(MESSAGE_CODE_PRIMARY); 
				break;
				
			case MESSAGE_CODE_SECONDARY:
				broadcastEmptyMessage(MESSAGE_CODE_SECONDARY); 
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 构造器
	 */
	public MessageBroadcaster(){
		// Holds the application context rather than the caller's. SolteTroApplication.mContext
		// must already be set.
		context = SolteTroApplication.mContext.getApplicationContext();
	}
	
	/**
	 * 获取单例
	 * @return MessageBroadcaster 广播实例
	 */
	public static MessageBroadcaster getInstance(){
		if (instance == null){
			instance = new MessageBroadcaster();
		}
		return instance;
	}
	
	/**
	 * 清除所有handler
	 */
	public void clearHandlers(){
		// Only pending messages with the primary code are cancelled before the list is emptied.
		cancelMessages(MESSAGE_CODE_PRIMARY);
		handlers.clear();
	}
	
	/**
	 * 销毁
	 */
	public static void destroy(){
		if( instance != null ){
			instance.clearHandlers();
		}
		instance = null;
	}
	
	/**
	 * 添加handler，已存在的不重复添加
	 * @param handler handler实例
	 */
	public void addHandler(Handler handler){
		// Null is ignored, and a Handler already present (by equals) is not added again, so each
		// registered Handler receives one copy of each broadcast.
		if(handler!=null){
			boolean add = true;
			for( Handler obj : handlers ){
				if( handler.equals(obj) ){
					add = false;
					break;
				}
			}
			if( add ){
				handlers.add(handler);
			}
		}
	}
	
	/**
	 * 移除handler
	 * @param handler handler实例
	 */
	public void removeHandler(Handler handler){
		handlers.remove(handler);
	}
	
	/**
	 * 向所有的handler发送消息
	 * @param message 要复制发送的消息
	 */
	@SuppressWarnings("unused")
	private void broadcastMessage(Message message){
		for (int i = 0; i < handlers.size(); i++) {
			Message msg = new Message();
			msg.copyFrom(message);
			handlers.get(i).sendMessage(msg);
		}
	}
	
	/** 
	 * 向所有的handler发送消息
	 * @param message 消息what值
	 */
	private void broadcastEmptyMessage(int message){
		for (int i = 0; i < handlers.size(); i++) {
			handlers.get(i).sendEmptyMessage(message);
		}
	}
	
	/**
	 * 向容器中的所有handler发送消息
	 */
	public void postMessage(Message message){
		// A copy is queued because one Message object can sit in only one queue at a time, and
		// this leaves the caller's instance free to reuse.
		Message msg = new Message();
		msg.copyFrom(message);		
		messageHandler.sendMessage(msg);
	}

	/** 
	 * 向容器中的所有handler发送消息
	 * @param message 消息what值
	 */
	public void postEmptyMessage(int message){
		messageHandler.sendEmptyMessage(message);
	}
	
	/** 
	 * 清除容器中各handler正在等待执行的消息
	 * @param message 消息what值
	 */
	private void cancelMessages( int message ){
		// Pending messages with this code are removed from every registered Handler and from the
		// bus itself, so queued ones at both stages are dropped.
		for (int i = 0; i < handlers.size(); i++) {
			handlers.get(i).removeMessages(message);
		}
		messageHandler.removeMessages(message);
	}
}
