/*
 * Drives a password-reset screen: the user enters an account name, a phone number or email
 * address, and a received verification code, and the activity checks them with the server before
 * opening ResetPsw with the account name. Whether the contact field contains "@" picks the email
 * or phone branch at each step. Clicks start background threads that call HttpConn and post a
 * Message to the shared handler, whose what codes drive the next step on the UI thread. Sending a
 * code and verifying it are separate clicks, and canSendMessage plus the sendtime countdown stop a
 * second send while one is pending or cooling down.
 */
package com.belritro.sjt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fangJDSliding.CatalogueActivity;
import com.belritro.sjt.util.HttpConn;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPsw extends Activity implements View.OnClickListener{
	
	private LinearLayout back, more;// 返回 更多
	private TextView phone, name, key;//需要的信息
	private TextView tv_send, tv_next;// 发送，下一步
    private HttpConn http = new HttpConn();//请求连接
    
    //发送时间
    private int recLen = 60;
	/**
	 * Set to true when the server confirms the contact belongs to the account and to false when it
	 * rejects the match.
	 */
	boolean pipei = true;
	/**
	 * Guards the send button: cleared when a send starts, and set back to true only on a failed
	 * format check, a rejected or unparseable send reply, or when the sendtime countdown ends, so
	 * a successful send stays blocked for the whole countdown.
	 */
	private boolean canSendMessage = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpsw);
        // Must run after setContentView, because the views are looked up in the inflated forgetpsw
        // layout.
        initLayout();
    }

    private void initLayout()
    {
    	phone = (TextView)findViewById(R.id.phone);
    	name = (TextView)findViewById(R.id.name);
    	key = (TextView)findViewById(R.id.check);
    	
    	back = (LinearLayout)findViewById(R.id.back);
    	more = (LinearLayout)findViewById(R.id.more);
        tv_send = (TextView)findViewById(R.id.send);
        tv_next = (TextView)findViewById(R.id.next);
        
        back.setOnClickListener(this);
        more.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }
    
    /**
     * Runs on the main thread, so worker threads post results here instead of touching views.
     * Codes: 0 request error, 1 account-exists answer, 2 SMS send result, 3 code verification
     * result, 4 phone-account match, 5 email send result, 6 account must reset in store.
     */
    Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what)
			{
				case 0:
					Toast.makeText(ForgetPsw.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// Only the exact strings "false" and "true" from the userexist "return" field
					// act; any other value does nothing.
					if(msg.obj.equals("false"))
					{
						Toast.makeText(ForgetPsw.this, "用户名不存在", Toast.LENGTH_SHORT).show();
					}
					else if(msg.obj.equals("true"))
					{
						// The phone matched and the account exists, so the typed code is now
						// verified, with the answer arriving as message 3.
						checkKey();
					}
					break;
				case 2://手机验证码
					try
					{
						//发送成功：result=1,失败时，result=0
						JSONObject jo = new JSONObject(msg.obj.toString());
						// A result of "1" starts the countdown; anything else, or a reply that is
						// not JSON, re-enables sending so the user can retry at once.
						if("1".equals(jo.getString("result")))
						{
							Toast.makeText(ForgetPsw.this, "验证码发送成功", Toast.LENGTH_SHORT).show();
							sendtime();//开始倒计时
						}
						else
						{
							Toast.makeText(ForgetPsw.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
							canSendMessage=true;
						}
					} 
					catch (JSONException e1) 
					{
						canSendMessage=true;
						e1.printStackTrace();
					}
					break;
				case 3://认证
					// Both checkKey (parsed result field) and checkEmail (whole raw reply) feed
					// this case, so the email path moves on only when the reply body is exactly
					// "1".
					if("1".equals(msg.obj))
					{
						Intent it = new Intent(ForgetPsw.this, ResetPsw.class);
						// ResetPsw gets the account name as the "name" extra; finish removes this
						// screen so Back does not return to it.
						it.putExtra("name", name.getText().toString());
						startActivity(it);
						finish();
					}
					else
					{
						Toast.makeText(ForgetPsw.this, "验证码输入有误", Toast.LENGTH_SHORT).show();
					}
					break;
				case 4://手机匹配
					// A match starts the second check: whether the account exists and may reset
					// online.
					if("1".equals(msg.obj))
					{
						pipei = true;
						
						new Thread()
						{
							public void run() 
							{
								Message msg = Message.obtain();
								try 
								{
									StringBuffer result = http.getArray("/api/account/userexist/" + name.getText().toString());
									JSONObject data = new JSONObject(result.toString());
									//MemberSource为1的帐号需到门店重置密码
									if (data.getString("MemberSource").equals("1"))
									{
										// Accounts whose MemberSource is "1" get message 6 and
										// never reach code verification.
										msg.what = 6;
									} 
									else 
									{
										msg.obj= data.getString("return");
										msg.what = 1;
									}
								} 
								catch (Exception e) 
								{//请求出错
									// Any failure, including a reply missing MemberSource or
									// return, shows the connection-failure toast.
									msg.what = 0;
									e.printStackTrace();
								}
								handler.sendMessage(msg);
							}
						}.start();
					}
					else
					{
						pipei = false;
						Toast.makeText(ForgetPsw.this, "该用户未绑定手机号或者该手机号不是该用户绑定的手机号", Toast.LENGTH_SHORT).show();
					}
					break;
				case 5://邮箱认证
					//收到成功信息
					if(msg.obj.toString().equals("1"))
					{
						Toast.makeText(ForgetPsw.this, "已发送至邮箱,请注意查收", Toast.LENGTH_SHORT).show();
						sendtime();//开始倒计时
						pipei = true;
					}
					else
					{
						pipei = false;
						canSendMessage=true;
						Toast.makeText(ForgetPsw.this, "该用户未绑定邮箱或者该邮箱不是该用户绑定的邮箱", Toast.LENGTH_SHORT).show();
					}
					break;
				case 6:
					Toast.makeText(ForgetPsw.this, "龙管家请您到门店重置密码", Toast.LENGTH_SHORT).show();
					break;
				}
		}
    };
    
    /*
     * 验证帐号
     */
    protected void checkEmail()//邮箱
	{
		// The email path checks the code directly with type=5, without the account-exists and
		// MemberSource checks the phone path makes.
		if(!"".equals(key.getText().toString()))
		{
			new Thread()
			{
				@Override
				public void run() {
					StringBuffer result = http.getArray2("/Api/CheckInfo.ashx?type=5&key=" + key.getText().toString()
							+ "&email=" + phone.getText().toString() + "&mid=" + name.getText().toString());
					Message msg = Message.obtain();
					msg.what = 3;
					msg.obj = result.toString();
					// The raw reply string, not a parsed field, goes to case 3.
					handler.sendMessage(msg);
				}
			}.start();
		}
		else
		{
			Toast.makeText(ForgetPsw.this, "请输入验证码", Toast.LENGTH_SHORT).show();
		}
	}
    /**
     * First step of phone verification after Next: asks whether the number belongs to the account;
     * returnstate goes to case 4.
     */
    protected void checkPhone()
	{
		new Thread()
		{
			public void run() 
			{
				Message msg = Message.obtain();
				try 
				{
					//请求 type=mobilecheck ,校验手机号与帐号是否匹配
					StringBuffer result = http.getArray1("/api/checkinfomobile.ashx?mobile=" + phone.getText().toString()
							+ "&memid=" + name.getText().toString()
							+ "&type=mobilecheck");
					JSONObject data = new JSONObject(result.toString());
					//获取 returnstate
					msg.obj = data.getString("returnstate");
					msg.what = 4;
				} 
				catch (Exception e) 
				{
					// A network error and a reply without returnstate both end here.
					msg.what = 0;
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Called from case 1 on the UI thread; it starts a request only when the contact has no "@",
	 * since email codes are checked in checkEmail.
	 */
	protected void checkKey()//验证码
	{
		// Obtained here and captured by the thread, which fills and posts it.
		Message msg = Message.obtain();
		if(!phone.getText().toString().contains("@"))
		{//手机验证
			new Thread()
			{
				@Override
				public void run() 
				{
					StringBuffer result = http.getArray2("/Api/CheckInfo.ashx?type=22&key=" + key.getText().toString() 
							+ "&mobile=" + phone.getText().toString()
							+ "&memloginid=" + name.getText().toString());
					try {
						//验证通过：result=1,但输入错误时，result=0
						JSONObject jo = new JSONObject(result.toString());
						// If the reply is not JSON, obj stays null, and case 3 then shows the
						// wrong-code toast.
						msg.obj = jo.getString("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}
    /*
     * 验证码处理
     */
    private void sendtime()
	{
		// Starts a one-second countdown on the send button and disables it.
		if(recLen>0)
		{
			final Timer timer = new Timer();
			tv_send.setClickable(false);
			TimerTask task = new TimerTask(){
				@Override
				public void run() {
					// The TimerTask runs on a timer thread, so recLen changes and view updates go
					// through runOnUiThread onto the main thread.
					runOnUiThread(new Runnable() {      // UI thread  
		                @Override  
		                public void run() {  
		                    if(recLen < 1)
		                    {
		                    	tv_send.setText("再次获取 ");
		                    	timer.cancel(); 
		                    	  recLen = 60;  
		                    	tv_send.setClickable(true);
		                    	canSendMessage=true;
		                    }
		                    else
		                    {
		                    	recLen--;  
		                    	tv_send.setText(recLen + "秒后可再次获取");  
		                    }
		                }  
		            });  
					
				}
			};
			// First tick after one second, then every second. Trace: from 60 the ticks show 59
			// down to 0 over 60 seconds; the 61st tick sees recLen below 1, shows "再次获取", cancels
			// the timer, restores 60 and re-enables sending, so the button stays disabled about 61
			// seconds.
			timer.schedule(task,1000,1000); 
		}
	}

	
	/*
	 * 按键监听
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.more:
		    LayoutInflater inflater = LayoutInflater.from(this);
		    // 引入窗口配置文件
		    View view = inflater.inflate(R.layout.window_short, null);

		    // 创建PopupWindow对象
		    final PopupWindow pp = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		    
		    // 需要设置一下此参数，点击外边可消失
		    pp.setBackgroundDrawable(new BitmapDrawable());
		    // 设置点击窗口外边窗口消失
		    pp.setFocusable(true);

		    //设置窗口显示在顶部居中
		    Rect frame = new Rect();
		    getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		    int xOffset = 0; // X偏移量
		    // Offset below the top of the visible frame: 50dp minus 5 pixels, e.g. 95 px at
		    // density 2.
		    int yOffset = (int)(50 * getResources().getDisplayMetrics().density - 5);
		    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		    LinearLayout ll_models=(LinearLayout)view.findViewById(R.id.linearLayout);
		    // Measured without constraints to learn the popup's natural width before it is shown.
		    ll_models.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		    int popupWidth=ll_models.getMeasuredWidth();
		    // Centres the popup horizontally, e.g. (1080 - 400) / 2 = 340 px.
		    xOffset = (screenWidth-popupWidth)/2;
		    pp.showAtLocation((View) findViewById(R.id.user_login), Gravity.TOP, xOffset, frame.top+yOffset);
		    
		    LinearLayout mall=(LinearLayout)view.findViewById(R.id.menu1);
		    mall.setOnClickListener(new View.OnClickListener()
		    {
				public void onClick(View v) 
				{
					Intent it = new Intent(ForgetPsw.this,MainActivity.class);
					startActivity(it);
					finish();
				}
		    });
		    LinearLayout member=(LinearLayout)view.findViewById(R.id.menu2);
		    member.setOnClickListener(new View.OnClickListener()
		    {
				public void onClick(View v) 
				{
					// Logged-in users go straight to the mall; others go to UserLogin with a
					// "mall" extra. The cart entry below follows the same pattern with "cart", and
					// every menu entry finishes this screen.
					SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(ForgetPsw.this);
					boolean islogin = share.getBoolean("islogin", false);
					if (islogin) 
					{
						startActivity(new Intent(ForgetPsw.this,MallActivity.class));
					}
					else
					{
						Intent it = new Intent(ForgetPsw.this,UserLogin.class);
						it.putExtra("mall", "");
						startActivity(it);
					}
					finish();
				}
		    });
		    LinearLayout cart=(LinearLayout)view.findViewById(R.id.menu3);
		    cart.setOnClickListener(new View.OnClickListener()
		    {
		    	public void onClick(View v) 
		    	{
		    		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(ForgetPsw.this);
		    		boolean islogin = share.getBoolean("islogin", false);
		    		if (islogin)
		    		{
		    			startActivity(new Intent(ForgetPsw.this,CartActivity2.class));
		    		}
		    		else
		    		{
		    			Intent it = new Intent(ForgetPsw.this,UserLogin.class);
		    			it.putExtra("cart", "");
		    			startActivity(it);
		    		}
		    		finish();
		    	}
		    });
		    LinearLayout catalogue=(LinearLayout)view.findViewById(R.id.menu4);
		    catalogue.setOnClickListener(new View.OnClickListener()
		    {
		    	public void onClick(View v) 
		    	{
		    		startActivity(new Intent(ForgetPsw.this,CatalogueActivity.class));
		    		finish();
		    	}
		    });
			break;
		case R.id.send:
				
			// Taps are ignored while a send request or countdown is active.
			if (canSendMessage)
			{
				canSendMessage=false;
				/*
				 * 查询服务器该用户是否存在，绑定手机号或绑定邮箱
				 */
				if (!phone.getText().toString().contains("@")) 
				{// 手机
					// No "@" means a phone number, which must pass BindingPhone.isMobileNO before
					// the type=21 SMS request; the reply goes to case 2.
					if (BindingPhone.isMobileNO(phone.getText().toString())&& !"".equals(phone)) 
					{ // 手机号格式正确
						// 调用发送验证码接口
						new Thread() 
						{
							public void run() 
							{
								StringBuffer result = http.getArray2("/Api/CheckInfo.ashx?type=21&mobile="+ phone.getText().toString());
								Message msg = Message.obtain();
								// 发送重置密码短信，result=1,失败时，result=0
								msg.obj = result.toString();
								msg.what = 2;
								handler.sendMessage(msg);
							}
						}.start();
					}
					else
					{
						canSendMessage=true;
						Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{//邮箱
					// Email branch: the email and account name go out with type=4, and the reply
					// goes to case 5, which starts the same countdown on "1".
					if (BindingPhone.isEmailNO(phone.getText().toString()) && !"".equals(phone)) 
					{// 邮箱格式正确
						new Thread() 
						{
							public void run() {
								StringBuffer result = http.getArray2("/Api/CheckInfo.ashx?type=4&Email="+ phone.getText().toString()
										+ "&mid=" + name.getText().toString());
								Message msg = Message.obtain();
								// 收到成功信息
								msg.obj = result.toString();
								msg.what = 5;
								handler.sendMessage(msg);
							}
						}.start();
					} 
					else 
					{
						canSendMessage=true;
						Toast.makeText(this, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.next:
			// Next needs a code, an account name and a contact; only then does the phone or email
			// verification chain start.
			if(!TextUtils.isEmpty(key.getText().toString()))
			{
				if (!TextUtils.isEmpty(name.getText().toString())&& !TextUtils.isEmpty(phone.getText().toString()))
				{
					if(!phone.getText().toString().contains("@"))//手机号
					{
						checkPhone();						
					}
					else
					{
						checkEmail();
					}
				}
				else
				{
					Toast.makeText(this, "请输入用户名和手机号/邮箱", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
