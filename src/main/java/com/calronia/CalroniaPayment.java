/*
 * Builds and runs the cashier dialog that lets a player pick WeChat, Alipay or QQ payment, and
 * reports the outcome to the game. pay turns the game's request into [label, payName] pairs and
 * goes through Calronia.openPaymentDialog to onClickPay, which saves the request, callback and
 * list in static fields and shows the dialog on the main thread. showViewText inflates the layout,
 * createView adds one row per method chained under the previous row, and setOutBoxHW sizes the
 * boxes. A row click checks the network, dismisses the dialog and calls the matching SDK, and the
 * callback sends code 1 or 0 with the original request back through JsonRpcCall.
 */
package com.calronia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;
import com.calronia.pays.alipay.Alipay;
import com.calronia.pays.qqpay.QQPay;
import com.calronia.pays.wxpay.WeChatPay;
import com.ziplinegames.ul.CPResourceUtil;
import com.ziplinegames.ul.CommonBaseSdk;
import com.ziplinegames.ul.CommonTool;

public class CalroniaPayment extends CommonBaseSdk {

	
	private static JsonValue _nowParms;
	private static String mExtInfo = "";
	private static CallbackListener mCallback = null;
	public static Activity _self = null;
	private static JsonObject jsonObject = new JsonObject();
	private static View DialogView = null;
	private static DialogInterface dialog = null;
	private static int lastId = 0;
	private static boolean isClick = false;
	private static String[][] ulpayornamearray = null;
	private static RelativeLayout innerBox = null;
	private static RelativeLayout  outBox = null;
	/**
	 * All state is static, so a second request before the first finishes replaces the callback,
	 * list and request that the open dialog's handlers will use.
	 */
	public static void onClickPay(final JsonObject mJsonObject,final String[][] mPayNameArray, final JsonValue nowParms,
			 final CallbackListener callback) {
	
			mCallback = callback;
		    	ulpayornamearray = mPayNameArray;
				_nowParms = nowParms;
				jsonObject = mJsonObject;
		 // Dialog and view building must run on the main thread, so the work is posted there
		 // whatever thread calls this.
		 Handler handler = new Handler(Looper.getMainLooper()); // 在UI线程里发消息
	        handler.post(new Runnable() {
	            @Override
	            public void run() {
	            	int count ;
	            	// The first dialog shows at most five rows; seven methods give five rows here,
	            	// and the more button reopens the dialog with all seven.
	            	if (ulpayornamearray.length > 5) {
	            		 count = 5;
					}else{
						 count = ulpayornamearray.length;
					}

	           showViewText(new View.OnClickListener() {
	    			
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// isClick makes isGoneMoreGame hide the more label in the expanded dialog,
						// and passing null as its first listener clears the more button's handler
						// there.
						isClick = true;
						showViewText(null, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								JsonObject jsonParms = new JsonObject();
								jsonParms.add("code", 0);
								jsonParms.add("msg", "支付失败");
								// payData echoes the request the game sent so it can match the
								// result to its order; backing out of the dialog counts as a
								// failure with code 0.
								jsonParms.add("payData", _nowParms.asObject());
								CommonBaseSdk.JsonRpcCall(Lua_Cmd_PayResult, jsonParms);
								dialog.dismiss();
								
							}
						}, ulpayornamearray,ulpayornamearray.length);//返回 按钮
					}
				},new View.OnClickListener() {//返回 按钮
					@Override
					public void onClick(View v) {
						JsonObject jsonParms = new JsonObject();
						jsonParms.add("code", 0);
						jsonParms.add("msg", "支付失败");
						jsonParms.add("payData", _nowParms.asObject());
						CommonBaseSdk.JsonRpcCall(Lua_Cmd_PayResult, jsonParms);
						dialog.dismiss();
						
					}
				},ulpayornamearray, count);
	   }});
	}
	/**
	 * The channel's answer to the game's pay request: opens the cashier dialog with the
	 * request's pay methods, given as [label, payName] pairs in the game's order.
	 */
	@Override
	public void pay(JsonObject data) {
		JsonArray methods = data.get("payMethods").asArray();
		String[][] payNames = new String[methods.size()][];
		for (int i = 0; i < payNames.length; i++) {
			JsonArray method = methods.get(i).asArray();
			payNames[i] = new String[] { method.get(0).asString(), method.get(1).asString() };
		}
		// Kept static so isNetAvailable can return it with the no-network error.
		mExtInfo = data.get("extInfo").asString();
		Calronia.getInstance().openPaymentDialog(data.get("money").asFloat(), data.get("productName").asString(),
				data.get("roleName").asString(), mExtInfo, data.get("orderId").asString(),
				data.get("uid").asString(), payNames, data, new CallbackListener() {
					// Both outcomes ignore the SDK's message: success becomes code 1 and any error
					// code 0.
					@Override
					public void onPaymentSuccess(String msg) {
						payResult(1, "支付成功");
					}

					@Override
					public void onPaymentError(String msg, String info) {
						payResult(0, "支付失败");
					}
				});
	}
	//支付结果 回调给游戏
	private static void payResult(int code, String msg) {
		// Reads _nowParms, which onClickPay sets before any dialog is shown.
		JsonObject jsonParms = new JsonObject();
		jsonParms.add("code", code);
		jsonParms.add("msg", msg);
		jsonParms.add("payData", _nowParms.asObject());
		CommonBaseSdk.JsonRpcCall(Lua_Cmd_PayResult, jsonParms);
	}
	public static void onStop() {
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void onDestroy() {
		if (sActivity != null) {
		}
	}
	
	/**
	 * Each call inflates a fresh layout and replaces the static DialogView, box and dialog
	 * references, so later listeners act on the newest dialog; count rows are taken from the front
	 * of arr, while arr.length alone decides whether the more button is wired.
	 */
	public static void  showViewText(View.OnClickListener cbtn1,View.OnClickListener cbtn2 , String[][] arr,int count){
		 AlertDialog.Builder builder = new AlertDialog.Builder( sActivity);	
		 
		 LayoutInflater factory = LayoutInflater.from(sActivity);  		//加载布局
		 
		 DialogView = factory.inflate(CPResourceUtil.getLayoutId(sActivity, "ul_payment_msg"), null);
		 innerBox = (RelativeLayout)DialogView.findViewById(CPResourceUtil.getId(sActivity,"cashier_recharge_ly"));
		 outBox = (RelativeLayout)DialogView.findViewById(CPResourceUtil.getId(sActivity,"outbox"));
		 // Must follow the inflate because it looks the label up in DialogView.
		 isGoneMoreGame(arr.length);
		 
		 for (int i = 0; i < count; i++) {
			createView(arr[i][0], i + 1,arr[i][1]);
		 }
		 	// Rows were sized from innerBox's height before this call changes it.
		 	setOutBoxHW(count);
			if (arr.length > 5) {
				 RelativeLayout btn1 = (RelativeLayout)DialogView.findViewById(CPResourceUtil.getId(sActivity,"moreGame"));		
					btn1.setOnClickListener(cbtn1);			
			}
			Button btn2 = (Button)DialogView.findViewById(CPResourceUtil.getId(sActivity,"cashier_back"));		//返回按钮					
			btn2.setOnClickListener(cbtn2);
	
			builder.setView(DialogView);					//设置布局
			// Stored statically so the row and back-button listeners can dismiss whichever dialog
			// is current.
			dialog =  builder.create();					
			((Dialog) dialog).show();  								//显示对话框
	}
	/**
	 * Shows the more label only for more than five methods and otherwise leaves the layout's
	 * visibility; a pending isClick hides it and is reset here so the next normal opening is
	 * unaffected.
	 */
	public static void isGoneMoreGame(int num){
		View textView = DialogView.findViewById(CPResourceUtil.getId(sActivity,"textView2")); //更多游戏 >
		if (num > 5) {
			textView.setVisibility(View.VISIBLE);
		}
		if(isClick){
			textView.setVisibility(View.INVISIBLE);
			isClick = false;
		}
	}
	/**
	 * Posts to the main thread because a Toast must be shown there; does nothing while sActivity
	 * is null.
	 */
	public static void showToast(final String tag, final String msg){
		      Handler handler = new Handler(Looper.getMainLooper()); // 在UI线程里发消息
	        handler.post(new Runnable() {
	            @Override
	            public void run() {
	                if (sActivity != null) {
	                	Toast toast = Toast.makeText(sActivity, tag + " : " + msg, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
	                }
	            }
	        });
	}
	//设置对话框 长 宽
	public static  void setOutBoxHW(int num){
		// outBox takes 4/5 of the screen width and 3/5 of its height, innerBox 4/7 of that height,
		// and each method past five adds a quarter of the inner height to both. With a 1080x1920
		// screen, outBox is 864x1152 and innerBox 658; with seven methods, 658*2/4 = 329 is added,
		// giving 1481 and 987.
		DisplayMetrics met = new DisplayMetrics();
		sActivity.getWindowManager().getDefaultDisplay().getMetrics(met);						//获得分辨率大小
	    		int widthPixels = met.widthPixels;													//宽度
	    		int heightPixels = met.heightPixels;												//高度
	    		outBox.getLayoutParams().height = heightPixels*3/5;										
	    		outBox.getLayoutParams().width = widthPixels*4/5;
	    		int outHight = outBox.getLayoutParams().height;										//holer高度
	    		innerBox.getLayoutParams().height = outHight * 4/7;
	    		int hight = innerBox.getLayoutParams().height;										//b孩子控件高度
	    		if (num > 5) {
	    			outBox.getLayoutParams().height = outHight +(hight * (num - 5) / 4);			//调整大小
	    			innerBox.getLayoutParams().height = hight + (hight * (num - 5) / 4);
				}
	}
	//实例化控件
	public static void  createView(String text ,int num,String payName){
		// Adds one clickable row for a method: the first row takes the layout's select id, later
		// rows a generated id, and each row is placed below the row made before it through the
		// static lastId.
		RelativeLayout rl= new RelativeLayout(sActivity);
		View viewLine = new View(sActivity);
		View viewJb = new View(sActivity);
		TextView textView = new TextView(sActivity);
		
		innerBox.addView(rl);			//添加控件到父  RelativeLayout
		int id;
		if (num <= 1) {				//判断排序
			id = CPResourceUtil.getId(sActivity, "select");
		}else{
			id = View.generateViewId();
		}
        
	    int hight = innerBox.getLayoutParams().height;				//获得父容器 Hight
        // Each row is a quarter of innerBox's height as it stands at this point.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,hight/4);	//设置 宽 高
        
        if(lastId <= 1){				//排序
        	params.addRule(RelativeLayout.BELOW,id);
        }else{
        	params.addRule(RelativeLayout.BELOW,lastId);
        }
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        
        rl.setId(id);			//设置id
	    rl.setLayoutParams(params);	//设置宽高
	    createListener(rl,payName);	//添加 点击事件
	    setTextView(rl,text,textView,viewLine,viewJb);//设置文本内容
	    // Remembered so the next row can anchor below this one; being static, it carries over
	    // between dialogs.
	    lastId = id;				//上一个 ID
	}
	//设置内容
	public static void setTextView(final RelativeLayout rl,String text,final TextView textView,final View viewLine,final View viewJb ){
		// The text gets a generated id so the divider can sit below it and the arrow icon can
		// align to its bottom.
		int id = View.generateViewId();
		textView.setId(id);			//设置控件ID
		textView.setText(text);
		RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		textView.setTextColor(Color.parseColor("#0d0d0d"));
		rl.addView(textView,params);
		
		rl.addView(viewLine,setViewLine(viewLine,id));
		rl.addView(viewJb,setViewJb(viewJb,id));
	}
	//分割线
	public static RelativeLayout.LayoutParams setViewLine(final View viewLine,int id){
		RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,2);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.BELOW, id);
		viewLine.setBackgroundColor(Color.parseColor("#696969"));
		return params;
	}
	
	//设置图标
	public static RelativeLayout.LayoutParams setViewJb(final View viewJb,int id){
		// A 40x40 pixel arrow at the right edge, its bottom kept level with the text's bottom.
		RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(40,40);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_BOTTOM, id);		//设置跟随上面的view变化
		viewJb.setBackgroundResource(CPResourceUtil.getDrawableId(sActivity, "jiantou"));
		return params;
	}

	//点击事件
	public static void createListener(RelativeLayout rl,final String payname){
				// Matches payName exactly against wechat, alipay and qqpay, so a row with any
				// other name does nothing when clicked. Each branch checks the network first, and
				// isNetAvailable reports the failure itself, so nothing else is called offline.
				rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							if (payname.equals("wechat")) {
								if (isNetAvailable()) {
									wxPay(mCallback);
								}
					} else if(payname.equals("alipay")){
								if (isNetAvailable()) {
									onClickAlipay(mCallback);
								}	
					}else if(payname.equals("qqpay")){
							if (isNetAvailable()) {
								qqPay(mCallback);
								
								}
		         				}
					}
				});
	}
	
		
	//qq支付
	private static void qqPay( CallbackListener mCallback2) {

		// Dismisses the cashier first; any exception from the dismiss or the SDK call goes to the
		// callback as an error, which the callback from pay turns into code 0.
		try {
			dialog.dismiss();
			QQPay.qqPay(jsonObject, mCallback2);
		} catch (Exception e2) {
			Log.e("ulPay", "qqPay catch!");
			mCallback2.onPaymentError("qqPay catch err", "123");
			
		}
	}
	//微信支付
	private static void wxPay(CallbackListener mCallback) {

		// Same pattern as qqPay, with the WeChat SDK getting the order JsonObject built by
		// openPaymentDialog.
		try {
			dialog.dismiss();
			WeChatPay.wxPay( jsonObject , mCallback);
		} catch (Exception e2) {
			Log.e("ulPay", "wxPay catch!");
			mCallback.onPaymentError("wxPay catch err", "123");
			
		}
	}

	//支付宝支付
	private static void onClickAlipay(CallbackListener mCallback) {

		try {
			dialog.dismiss();
			// A new Alipay object is made for each payment, unlike the static calls used for the
			// other two methods.
			Alipay alipay = new Alipay();
			
			alipay.pay(jsonObject,mCallback);
		} catch (Exception e) {
			Log.e("ulPay", "wxPay catch!");
			mCallback.onPaymentError("aliPay catch err", "123");
		
		}
	}
	//判断是否联网
	private  static boolean isNetAvailable() {
		// Returns false when offline, after the failure has been reported, so callers only need to
		// skip the payment.
		boolean isNet = false;
		// Offline: clears Calronia.isPaying, shows a toast and reports the error to the callback.
		// Runs from a click, so it is on the UI thread for the Toast.
		if (!CommonTool.checkNetworkAvailable( sActivity)) {
			Calronia.isPaying = false;
			Toast.makeText( sActivity,
					"请联网后重试!", Toast.LENGTH_SHORT).show();
			//没有网络 回调失败
			mCallback.onPaymentError("no network!", mExtInfo);
		}else{
			isNet = true;
		}
		return isNet;
		
	}
	
}
