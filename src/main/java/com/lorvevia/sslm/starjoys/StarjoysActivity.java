/*
 * Bridges a Unity game to a login and payment SDK and to a push service, all inside one Unity
 * player activity. Callers pass GetGameEvent a numeric type and a '#'-separated string. Each call
 * is posted to the UI thread and turned into an SDK request (login, switch, pay, role report,
 * exit) or a push tag, alias or on/off change. Results come back asynchronously through the SDK
 * callback set up in onCreate, which calls ToGameEvent to send "<type>#<payload>" to GetSdkEvent
 * on the AppMain object. onCreate must run first, because it sets up the push agent that the tag,
 * alias and state helpers share, and it starts SDK init; the lifecycle overrides then forward
 * activity events to the SDK.
 */
package com.lorvevia.sslm.starjoys;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.starjoys.msdk.SJoyMSDK;
import com.starjoys.msdk.SJoyMsdkCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashMap;

public class StarjoysActivity extends UnityPlayerActivity {

	//appkey改为自己在开发者平台申请的appkey
	private String appkey = "YOUR_APP_KEY";

	//推送
	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The push agent is prepared before SDK init starts, so it is ready no matter when the SDK
        // callbacks below fire.
        mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		mPushAgent.onAppStart();
		mPushAgent.setResourcePackageName("com.lorvevia.sslm.starjoys");
		SJoyMSDK.getInstance().doInit(this, appkey, new SJoyMsdkCallback() {
			@Override
			public void onInitSuccess() {
			}

			@Override
			public void onInitFail(String msg) { }

			@Override
			public void onLoginSuccess(Bundle bundle) {
				// A successful login reaches the game as type 1, which ToGameEvent expands with
				// the app and channel ids around this token.
				ToGameEvent(1,bundle.getString("token"));
			}

			@Override
			public void onLoginFail(String msg) {
				// Both branches only change the toast text; cancelled and failed logins alike are
				// forwarded as type 2 with the raw message.
				if ("login_cancel".equals(msg)) {
					showToast("取消登录:\n" + msg);
				} else {
					showToast("登录失败:\n" + msg);
				}

				ToGameEvent(2,msg);
			}

			@Override
			public void onUserSwitchSuccess(Bundle bundle) {
				// A switched account is reported exactly like a fresh login (type 1), so the game
				// handles both the same way.
				ToGameEvent(1,bundle.getString("token"));
			}

			@Override
			public void onUserSwitchFail(String msg) {
				// A cancelled switch is silent, and unlike a login failure no switch failure is
				// forwarded to the game.
				if (!"switch_cancel".equals(msg)) {
					showToast("切换失败:\n" + msg);
				}
			}

			@Override
			public void onLogoutSuccess() {
				// Logout carries no data, so the game receives "5#".
				ToGameEvent(5,"");
			}

			@Override
			public void onLogoutFail(String msg) {
			}

			@Override
			public void onPaySuccess(Bundle bundle) {
				showToast("支付成功");
			}

			@Override
			public void onPayFail(String msg) {
				if ("pay_cancel".equals(msg)) {
					showToast("取消支付:\n" + msg);
				}else {
					showToast("支付失败:\n" + msg);
				}

			}

			@Override
			public void onExitGameSuccess() {
				// The process is ended as soon as the SDK confirms exit, so no later lifecycle
				// callbacks are relied on here.
				System.exit(1);
			}

			@Override
			public void onExitGameFail() { }
		});
	}


	public void GetGameEvent(final int type,final String data) {
		// The work runs on the UI thread, so this method may be called from any thread and returns
		// before the request is made.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

		
				Log.d("unity","GetGameEvent  type="+type+" data="+data);

				switch (type)
				{
					case 1:
					SJoyMSDK.getInstance().userLogin(StarjoysActivity.this);
					// The type-10 device-model message is sent right away, without waiting for the
					// login outcome, which arrives later through onLoginSuccess or onLoginFail.
					ToGameEvent(10,"");
					break;

					case 2:
					SJoyMSDK.getInstance().userSwitch(StarjoysActivity.this);
					break;

					case 3:
					// The limit of -1 keeps trailing empty fields, so "6#A1#Gems##r1#Bob#10#s1#"
					// still counts 9 fields (money=6, order_no=A1, ext empty, server_name empty).
					// Fields past the ninth are ignored.
					String[] str = data.split("#", -1);
					
					if (str.length < 9)
					{
						showToast("充值数据长度错误");
						break;
					}
					
					HashMap<String,String> payMap = new HashMap<String,String>();
					payMap.put("money", str[0]);
                    payMap.put("order_no", str[1]);
                    payMap.put("order_name", str[2]);
                    payMap.put("order_ext", str[3]);
					payMap.put("role_id", str[4]);
					payMap.put("role_name", str[5]);
					payMap.put("role_level", str[6]);
					payMap.put("server_id", str[7]);
					payMap.put("server_name", str[8]);
					SJoyMSDK.getInstance().userPay(StarjoysActivity.this, payMap);
					break;

					case 5:
					// Cases 5 to 7 share resetData; a null result means the length toast was
					// already shown and the SDK call is skipped.
					HashMap<String,String> createmap = resetData(data);
					if (createmap != null) SJoyMSDK.getInstance().roleCreate(createmap);
					break;
					case 6:
					HashMap<String,String> entermap = resetData(data);
					if (entermap != null) SJoyMSDK.getInstance().roleEnterGame(entermap);
					break;
					case 7:
						HashMap<String,String> levelmap =  resetData(data);
						if (levelmap != null) SJoyMSDK.getInstance().roleUpgrade(levelmap);
						break;

					case 8:
							// Checking the config here keeps ToGameEvent(8), which reads the
							// channel id from this config, from running when no config is
							// available.
							if (SJoyMSDK.getInstance().getAppConfig(StarjoysActivity.this) == null)
							{
								showToast("游戏参数获取失败");
							}else{
								ToGameEvent(8,"");
							}
						break;

					case 4:
						SJoyMSDK.getInstance().doExitGame(StarjoysActivity.this);
						break;

					case 10:
						ToGameEvent(10,"");
					break;

					case 21://set umeng tag

					Log.d("Unity","set umeng tag msg ： "+ data);
					// Format "<op>#<tag>": op 1 adds, 2 deletes, 3 resets all, and any other op
					// does nothing. Without a limit, trailing empty fields are dropped, so "1#"
					// splits to one field and is rejected.
					String[] tagmsg = data.split("#");

					// Clearing all tags (3) needs no tag; adding and deleting do.
					if(tagmsg.length<2 && Integer.parseInt(tagmsg[0]) != 3)
					{
						Log.d("Unity","set umeng tag parameter is wrong  ： "+ data);
						break;
					}

					if(Integer.parseInt(tagmsg[0]) ==1)
					{
						AddUmengTag(tagmsg[1]);
					}
					else if(Integer.parseInt(tagmsg[0])==2) {
						DeleteUmengTag(tagmsg[1]);
					}
					else if(Integer.parseInt(tagmsg[0])==3) {
						DeleteAllUmengTag();
					}

					break;
					case 22://set umeng alias

					Log.d("Unity","set umeng alias msg : "+data);
					// Format "<op>#<alias>": op 1 sets an exclusive alias, 2 removes it, and other
					// ops do nothing.
					String[] alias = data.split("#");
					if(alias.length<2)
					{
						Log.d("Unity","set umeng alias parameter is wrong"+data);
						break;
					}

					if(Integer.parseInt(alias[0])==1) {
						AddExclusiveUmengAlias(alias[1]);
					}
					else if(Integer.parseInt(alias[0])==2)
					{
						DeleteUmengAlias(alias[1]);
					}


					break;
					case 23://set umeng push state

					// Only the exact string "0" turns push off; any other value, including "",
					// turns it on.
					if(data.equals("0"))
					{
						UmengPushState(false);
					}
					else {
						UmengPushState(true);
					}


					break;



				}

			}
		});
	}


    /**
     * Role data is '#'-separated. Indexes 0-4 and 7-10 are read and 5 and 6 are skipped, so a
     * string needs 11 fields, empty ones included, e.g. "r1#Bob#10#s1#S1#a#b#100#3#guild#ext"; a
     * shorter one gives null.
     */
    private HashMap<String, String> resetData(String data) {
        // The limit of -1 keeps empty trailing fields, so the "extra" field at index 10 may be
        // empty and still counts toward the 11.
        String[] str = data.split("#", -1);
        if(str.length < 11)
        {
            showToast("role 数据长度错误");
            return null;
        }
        HashMap<String,String> gameData = new HashMap<String,String>();

        gameData.put("roleId", str[0]);
        gameData.put("roleName", str[1]);
        gameData.put("roleLevel", str[2]);
        gameData.put("serverId", str[3]);
        gameData.put("serverName", str[4]);
        gameData.put("balance", str[7]);
        gameData.put("vip", str[8]);
        gameData.put("partyName",str[9]);
        gameData.put("extra",str[10]);

        return gameData;
    }

	/**
	 * Types 1, 2, 5, 8 and 10 post a message to Unity, and any other type posts nothing. For type 1
	 * the payload is "1#app_id=..&cch_id=..&token=<data>"; types 2 (login failed) and 5 (logged
	 * out) carry the data as it is.
	 */
	public void ToGameEvent(final int type,final String data)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(type==1)
				{
					String app_id = SJoyMSDK.getInstance().getAppConfig(StarjoysActivity.this).getApp_id();
					String cch_id = SJoyMSDK.getInstance().getAppConfig(StarjoysActivity.this).getCch_id();
				
					UnityPlayer.UnitySendMessage("AppMain", "GetSdkEvent", type+"#app_id="+app_id+"&cch_id="+cch_id+"&token="+data);
				}

				if(type==2 || type==5)
				{
					UnityPlayer.UnitySendMessage("AppMain", "GetSdkEvent", type+"#"+data);
				}

				// The incoming data is ignored; the payload is the device model, e.g.
				// "10#<Build.MODEL>".
				if(type==10)
				{
					String phonemodel = Build.MODEL;
					UnityPlayer.UnitySendMessage("AppMain", "GetSdkEvent", type+"#"+phonemodel);
				}

				// The payload is the channel id alone, e.g. "8#<cch_id>". GetGameEvent sends this
				// type only after confirming the config is non-null.
				if(type==8)
				{
					String cch_id = SJoyMSDK.getInstance().getAppConfig(StarjoysActivity.this).getCch_id();
					UnityPlayer.UnitySendMessage("AppMain", "GetSdkEvent", type+"#"+cch_id);
				}
			}
		});
	}




    /**
     * Each lifecycle override calls super first and then the SDK method of the same name. onResume
     * and onPause also report to the analytics agent.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SJoyMSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SJoyMSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SJoyMSDK.getInstance().onResume();
		MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SJoyMSDK.getInstance().onPause();
		MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SJoyMSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SJoyMSDK.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SJoyMSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SJoyMSDK.getInstance().onNewIntent(intent);
    }


    private void showToast(String msg) {
        Toast.makeText(StarjoysActivity.this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed into the SDK exit flow instead of the default
        // handling; the process ends only if that flow reaches onExitGameSuccess.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SJoyMSDK.getInstance().doExitGame(StarjoysActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * The request runs asynchronously; this method returns at once and the outcome is only logged
	 * from the callback. The delete and reset helpers below work the same way.
	 */
	public void AddUmengTag(String tag)
	{

		mPushAgent.getTagManager().add(
		new TagManager.TCallBack() {
		@Override
		public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
			Log.d("Unity","注册标签成功 ： "+result.jsonString);

		}
	}, tag);
	}

	public void DeleteUmengTag(String tag)
	{

		mPushAgent.getTagManager().delete(
			new TagManager.TCallBack() {
			@Override
			public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
				Log.d("Unity","删除标签成功 ： "+result.jsonString);
			}
		}, tag);
	}

	public void DeleteAllUmengTag()
	{

		mPushAgent.getTagManager().reset(
			new TagManager.TCallBack() {
			@Override
			public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
				Log.d("Unity","删除所有标签成功 ： "+result.jsonString);
			}
		});
	}


	public Boolean HaveTag()
	{
		return true;
	}

	/**
	 * Uses the same alias type as DeleteUmengAlias, so removal needs that type to match whichever
	 * add call created the alias.
	 */
	public void SetUmengAlias(String umengAlias)
	{

		mPushAgent.addAlias(umengAlias, "LORVEVIA", new UTrack.ICallBack() {
			@Override
			public void onMessage(boolean isSuccess, String message) {
				Log.d("Unity","add alias success ： "+message);
			}
		});
		Log.d("Unity","设置别名 ： "+umengAlias);
	}

	public void DeleteUmengAlias(String umengAlias )
	{

		mPushAgent.removeAlias(umengAlias, "LORVEVIA", new UTrack.ICallBack() {
			@Override
			public void onMessage(boolean isSuccess, String message) {
				Log.d("Unity","delete alias success ： "+message);
			}
		});
		Log.d("Unity","删除别名 ： "+umengAlias);
	}

    public void AddExclusiveUmengAlias(String umengAlias)
	{

		mPushAgent.addExclusiveAlias(umengAlias, "LORVEVIA", new UTrack.ICallBack() {
			@Override
			public void onMessage(boolean isSuccess, String message) {
				Log.d("Unity","set umeng alias umique success ： "+message);
			}
		});
		Log.d("Unity","set umeng alias umique ： "+umengAlias);
	}

	public void UmengPushState(Boolean push)
	{
		// Returns without action if onCreate has not yet created the agent.
		if (mPushAgent== null) {
			return;
		}
		if(push)
		{
			mPushAgent.enable(new IUmengCallback() {
				@Override
				public void onSuccess()
				{
					Log.d("Unity"," enable umeng push success ");
				}

				@Override
				public void onFailure(String s, String s1)
				{
					Log.d("Unity"," enable umeng push failure ");
				}
			});
		}
		else{

			mPushAgent.disable(new IUmengCallback() {
				@Override
				public void onSuccess() {
					Log.d("Unity"," disable umeng push success ");
				}

				@Override
				public void onFailure(String s, String s1) {
					Log.d("Unity"," disable umeng push failure ");
				}
			});
		}

	}

}
