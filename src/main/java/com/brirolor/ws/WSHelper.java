/*
 * Runs SOAP 1.1 calls through ksoap2, either synchronously or on background threads.
 * callWebService builds a request from a namespace, method name, endpoint and argument map. It
 * attaches the shared session cookie when one is set and returns the envelope's response, or null
 * on any failure. Each WSHelper instance wraps one WSParams and one WSCallBack as a Runnable;
 * callWS, callWSSingleThread and checkNetAndCallWS differ only in how they schedule it. run passes
 * the raw result to the callback on the worker thread, and filterValue turns such results into a
 * string or null.
 */
package com.brirolor.ws;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.brirolor.phone.u9.uhome.business.R;
import com.brirolor.util.NetUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * WebService调用工具
 */
public class WSHelper implements Runnable{
	
	
	/**
	 * Static and shared by every call and thread; once set, each later request sends it as the
	 * ASP.NET_SessionId cookie, while null means no header list is passed.
	 */
	private static String sessionId;//会话ID，随请求以Cookie发送
	
	public static void setSessionId(String sessionId) {
		WSHelper.sessionId = sessionId;
	}
	public static String getSessionId() {
		return WSHelper.sessionId;
	}
	
	/**
	 * 20000 ms, handed to HttpTransportSE as its timeout.
	 */
	private static final int ACCESS_TIMEOUT = 1000 * 20;
	private static final String TAG = "WSHelper";
	private WSParams mPs;
	private WSCallBack mCallback;
	/**
	 * The single worker shared by every callWSSingleThread call, so those requests run one at a
	 * time in submission order, and a slow one delays all queued behind it.
	 */
	private static ExecutorService pool = Executors.newSingleThreadExecutor();
	/**
	 * Holds only threads started by callWS, so stopAllThread can interrupt them; entries stay
	 * until stopAllThread clears the list.
	 */
	private static List<Thread> list = new ArrayList<Thread>();

	/**
	 * 功能：私有构造方法，不允许外界new
	 * @param ps 调用参数
	 * @param callback 回调
	 */
	private WSHelper(WSParams ps, WSCallBack callback)  {
		mPs = ps;
		mCallback = callback;
	}
	
	/**
	* 功能: 调用webservice里面的方法
	* @param 	nameSpace命名空间
	* @param 	methodName当前方法名
	* @param 	url服务地址
	* @param	params方法对应的参数集合
	* @return 	返回对应的结果，出错时为null
	* 说明：（中文）当超过ACCESS_TIMEOUT还没有返回结果的时候，超时出错！
	*/
	public static Object callWebService(String nameSpace, String methodName, String url, Map<String, Object> params) {
		// With NAMESPACE and UserLogin, the action is the namespace URL followed directly by
		// UserLogin.
		String soapActionUrl = nameSpace + methodName;
		Log.e(TAG,"#开始调用WebServices → nameSpace= "+nameSpace+"; methodName= "+methodName+" url= "+url+"; params= "+params);
		SoapObject request = new SoapObject(nameSpace, methodName);
		SoapSerializationEnvelope envelope =
				new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.bodyOut = request;
		// A null or empty map sends the call without parameters; otherwise entries are added in
		// the map's iteration order.
		if(params != null && !params.isEmpty()){
			Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
			Map.Entry<String, Object> entry;
			while(it.hasNext()){
				entry = it.next();
				request.addProperty(entry.getKey(), entry.getValue());
			}
		}
		
		HttpTransportSE httpTransportSE = new HttpTransportSE(url, ACCESS_TIMEOUT);
		httpTransportSE.debug = true;
		Object object = null;
		try {
			List<HeaderProperty> headerList = null;
			if(sessionId != null){
				headerList = new ArrayList<HeaderProperty>();
				HeaderProperty hp = new HeaderProperty("Cookie", "ASP.NET_SessionId="+sessionId);
				headerList.add(hp);
			}
			// Any exception, including a timeout, is caught and printed, leaving object null, so
			// callers cannot tell a failure from an empty response.
			httpTransportSE.call(soapActionUrl, envelope, headerList);
			object = envelope.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e(TAG,"###WebServices → result = "+object);
		return object;
	}
	
	/******************异步线程*****************************/
	/**
	 * 功能：启动一个新线程调用webservice里面的方法
	 * @param 	p调用参数
	 * @param	callback结果回调
	 * 说明：（中文）当超过ACCESS_TIMEOUT没有返回结果的时候，不会报错，不影响当前交互。
	 * 	   回调WSCallBack.callBack的实现应对返回值做判空处理！
	 */
	public static void callWS(WSParams p,WSCallBack callback){
		// Each call gets its own new thread, so calls run concurrently and callbacks may arrive in
		// any order.
		Thread thread = new Thread(new WSHelper(p,callback));
		list.add(thread);
		thread.start();
	}
	
	/**
	 * 功能---停止所有线程
	 */
	public static void stopAllThread(){
		if(list!=null){
			for(int i=0; i<list.size();i++){
				Thread thread = list.get(i);
				// interrupt only sets the flag, and run never checks it.
				thread.interrupt();
			}
		}
		
		// After clearing, threads started earlier can no longer be reached from here.
		list.clear();
	}
	
	
	/**
	 * 启动单一线程池
	 * 功能描述：内部webservice调用较快的采用此方式，如果内部某调用较耗时可新启线程
	 * @param p
	 * @param callback
	 */
	public static void callWSSingleThread(WSParams p,WSCallBack callback) {
		pool.execute(new WSHelper(p,callback));
	}	
	/**
	* 检查网络连接性
	* 然后异步方式调用webservice
	* @param context
	* @param p
	* @param callback
	* @return
	*/
	public static boolean checkNetAndCallWS(Context context, WSParams p, WSCallBack callback){
		boolean b;
		// With no network, no thread is started; a toast is shown and false is returned.
		if(NetUtil.checkNetwork(context)){
			new Thread(new WSHelper(p, callback)).start();
			b = true;
		}else{
			b = false;
			Toast.makeText(context, R.string.wang_luo_bu_ke_yong, Toast.LENGTH_SHORT).show();
		}
		return b;
	}
	
	/**
	* 执行异步请求线程
	* 使用到的是上面的callWebService(...);
	*/
	@Override
	public void run() {
		Object obj;
		try{
			// callWebService already turns failures into null; the callback runs on this worker
			// thread, not the UI thread, and any exception it throws is swallowed by the empty
			// catch.
			obj = callWebService(mPs.nameSpace, mPs.methodName, mPs.url, mPs.params);
			if(mCallback != null) mCallback.callBack(obj);//回调返回值
		}catch(Exception e){
		}
	}
	
	/**
	* 过虑返回结果值
	* 公用的过滤webservice返回值的，省去冗余代码
	* @param origin
	* @return
	*/
	public static String filterValue(Object origin){
		String rs;
		if(origin != null){
			rs = origin.toString();
			// An empty string and the literal anyType{}, which is how ksoap2 prints an empty
			// element, both become null, so callers need only one null check.
			if("".equals(rs) || "anyType{}".equals(rs)) rs = null;
		}else{
			rs = null;
		}
		return rs;
	}
	
	
	
	/********************内部定义WSParams类*********************/
	public static class WSParams{
		/** WebService的Action方法名 */
		public String methodName;
		/** WebService地址 */
		public String url;
		/** 执行WebService方法的传参数集合 */
		public Map<String, Object> params;
		/** Action的命名空间 */
		public String nameSpace;
		
		/**
		 * Keeps the given references as they are, so changes made to the map before the call runs
		 * are the ones that get sent.
		 */
		public  WSParams(String nameSpace, String methodName, String url, Map<String, Object> params){
			this.nameSpace = nameSpace;
			this.methodName = methodName;
			this.url = url;
			this.params = params;
		}
	}
	/********************内部定义WSParams类 完*********************/
	
	/**
	* WebService回调接口
	*/
	public interface WSCallBack{
		/**
		 * Receives the raw response, or null on failure; filterValue turns it into a string or
		 * null.
		 */
		public void callBack(Object result);
	}
	
}
