/*
 * Hosts one web page of a hybrid app in a JS-bridge WebView and gives that page native features
 * through named bridge handlers. onCreate binds the views, counts live instances in the static
 * pageNumber, and registers a local pay-result receiver. It then registers the handlers and web
 * clients, and only after that applies the intent extras (url, style). Handlers that need a later
 * native answer (location, image upload, scan) store the page's callback in a field and start a
 * permission-checked action. They answer from the location listener or onActivityResult.
 * Navigation requests open new instances of this activity or PopActivity, or broadcast "ExitApp"
 * with a tab code and finish.
 */
package com.pelreza.cuipingsale.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.blankj.utilcode.utils.AppUtils;
import com.blankj.utilcode.utils.LocationUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elvilio.jsbridge.WVJBWebView;
import com.elvilio.jsbridge.WVJBWebView.WVJBHandler;
import com.elvilio.jsbridge.WVJBWebView.WVJBResponseCallback;
import com.elvilio.jsbridge.WVJBWebViewClient;
import com.orhanobut.logger.Logger;
import com.pelreza.cuipingsale.MainActivity;
import com.pelreza.cuipingsale.R;
import com.pelreza.cuipingsale.base.BaseActivity;
import com.pelreza.cuipingsale.event.AddCarEvent;
import com.pelreza.cuipingsale.event.BackRefreshEvent;
import com.pelreza.cuipingsale.event.DiliverymanEvent;
import com.pelreza.cuipingsale.event.LoginSuccessEvent;
import com.pelreza.cuipingsale.event.RefreshHomeEvent;
import com.pelreza.cuipingsale.managers.AppManager;
import com.pelreza.cuipingsale.models.AuthJsModel;
import com.pelreza.cuipingsale.models.CallPhoneModel;
import com.pelreza.cuipingsale.models.DiliverymanModel;
import com.pelreza.cuipingsale.models.LocationModel;
import com.pelreza.cuipingsale.models.PayInfo;
import com.pelreza.cuipingsale.models.ShareModel;
import com.pelreza.cuipingsale.models.UrlExtendModel;
import com.pelreza.cuipingsale.models.UrlModel;
import com.pelreza.cuipingsale.module.other.data.SplashDataUtils;
import com.pelreza.cuipingsale.network.api.BaseApi;
import com.pelreza.cuipingsale.thirdparty.PayUtils;
import com.pelreza.cuipingsale.thirdparty.ShareUtils;
import com.pelreza.cuipingsale.utils.ImageUtils;
import com.pelreza.cuipingsale.zxing.MipcaActivityCapture;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class WebViewActivity extends BaseActivity {
	private static final String TAG = "WebViewActivity";
	/**
	 * The scan screen is started with 200, but onActivityResult forwards a scan only when the
	 * returned resultCode equals 201, so the scanner has to finish with that result code.
	 */
	public static final int SCAN_REQUEST_CODE = 200;
	public static final int SCAN_RESULT_CODE = 201;

	/**
	 * PayReceiver is registered with the local broadcast manager for this action only, so a sender
	 * must use LocalBroadcastManager and this exact string.
	 */
	public static String PAY_ACTION = "pay.result.action";
	protected WVJBWebView webview;
	protected TextView toolbar_title;
	protected TextView toolbar_right;

	/**
	 * These three are static, so they are shared by every open instance; isHasBack and isHasMenu
	 * are overwritten by each new instance's intent.
	 */
	private static boolean isHasBack = true;
	private static boolean isHasMenu = true;
	/**
	 * Incremented in onCreate and decremented in onDestroy, so it counts the instances currently
	 * alive.
	 */
	private static int pageNumber = 0;
	/**
	 * Static time of the last back press that showed the exit toast; because it is shared, the
	 * two-second double-press window spans instances.
	 */
	public static long time = 0;
	/**
	 * Written by the callphone handler before the permission request and read by showCallPhone
	 * once the permission is granted.
	 */
	private static String PHONENUMBER = null;
	/**
	 * Cleared by onPageFinished on pass-login pages to route the back key into the exit path;
	 * onKeyDown sets it back to true on the next press.
	 */
	private boolean isCanBack = true;
	protected Toolbar toolbar;
	protected LinearLayout line_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webactivity);
		ButterKnife.bind(this);
		EventBus.getDefault().register(this);
		webview = (WVJBWebView) findViewById(R.id.webview);
		// Incremented before initView so the pageNumber >= 2 check already counts this instance.
		pageNumber++;
		initView();
		// Handlers and web clients are installed before putExtraDataDeal loads the URL, so the
		// first page's bridge calls and link routing are caught; initView must also run before it
		// because putExtraDataDeal uses line_title.
		initJsBridgeWebView(webview);

		initBroadCaseReceiver();
		initJsMethod();
		jPushDeal();
		putExtraDataDeal();

	}

	/**
	 * Only intents flagged isJpush choose an entry animation: a present extra of "NO" slides in
	 * from the right, any other value slides in vertically.
	 */
	private void jPushDeal() {
		boolean isJpush = getIntent().getBooleanExtra("isJpush", false);
		if (isJpush) {
			if (getIntent().getStringExtra("present").equals("NO")) {
				context.overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
			} else {
				context.overridePendingTransition(R.anim.activity_enter_from_up, R.anim.activity_exit_to_down);
			}

		}

	}



	private void putExtraDataDeal() {
		String url = getIntent().getStringExtra("url");
		if (url != null && !TextUtils.isEmpty(url)) {
			webview.loadUrl(url);
		}
		String style = getIntent().getStringExtra("style");
		// Hiding the title bar also stops CustomWebChromeClient from writing page titles, because
		// it only sets the title while line_title is visible.
		if (style != null && !TextUtils.isEmpty(style) && style.equals("style02")) {
			line_title.setVisibility(View.GONE);
		}
	}

	private void initView() {
		toolbar = (Toolbar) findViewById(R.id.toolBar);
		toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		toolbar_right = (TextView) findViewById(R.id.toolbar_right);
		line_title = (LinearLayout) findViewById(R.id.line_title);
		isHasBack = getIntent().getBooleanExtra("isHasBack", true);
		isHasMenu = getIntent().getBooleanExtra("isHasMenu", true);

		// The menu is requested only when isHasMenu is true and at least two instances are alive.
		// For example, the first instance sees pageNumber 1 and gets no menu, while a page pushed
		// from it sees 2.
		initToolBar(toolbar, isHasBack, isHasMenu && pageNumber >= 2, webview);
	}

	public IntentFilter intentFilter;
	public LocalBroadcastManager localBroadcastManager;

	/**
	 * The receiver, filter and manager are kept in fields so onDestroy can unregister the same
	 * receiver from the same manager.
	 */
	private void initBroadCaseReceiver() {
		receiver = new PayReceiver();
		intentFilter = new IntentFilter();
		intentFilter.addAction(PAY_ACTION);
		localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.registerReceiver(receiver, intentFilter);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Read from this instance's intent rather than the static field, which a later
			// instance may have overwritten.
			boolean isHasBack = getIntent().getBooleanExtra("isHasBack", true);
			// When the page may go back, the key just finishes this activity. Otherwise the first
			// press shows the toast and is consumed; a second press within 2000 ms clears the
			// splash cache and exits the app. For example, presses at t=0 and t=1500 exit, while
			// t=0 and t=2500 toast twice.
			if (!isHasBack || !isCanBack) {
				// Resetting here means that, with isHasBack true, a pass-login page needs only one
				// extra press to reach the plain finish below, whatever the timing.
				isCanBack = true;
				if (System.currentTimeMillis() - time < 2000) {
					SplashDataUtils.getInstance().clearMemoryAndDiskCache();
					AppManager.getInstance().exit();
				} else {
					time = System.currentTimeMillis();
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					return true;
				}
			}
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void initJsMethod() {
		jsBack();
		jsAddCart(webview);
		jsPresent(webview);
		jsPush(webview);
		wxPayMethod(webview);
		shareMethod(webview);
		authorizeMethod(webview);
		picUploadMethod(webview);
		jsScan(webview);
		jsCallPhone(webview);
		jsGetLocation(webview);
		// The location permission is requested, and the listener registered, as soon as the page
		// is created. No callback is stored yet, so that first fix is not sent to the page.
		WebViewActivityPermissionsDispatcher.showLocationWithCheck(this);
		webview.setWebViewClient(new CustomWebViewClient(webview));
		webview.setWebChromeClient(new CustomWebChromeClient(webview));

	}

	private void jsGetLocation(WVJBWebView webView) {
		// Each call replaces locationcallback, so only the most recent request is answered. The
		// answer arrives from the listener registered in showLocation.
		webview.registerHandler("getLocation", new WVJBHandler() {
			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				locationcallback = callback;
				WebViewActivityPermissionsDispatcher.showLocationWithCheck(WebViewActivity.this);
			}
		});
	}

	private WVJBResponseCallback locationcallback;

	@NeedsPermission({ Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION }) void showLocation() {
		// Only getLastKnownLocation answers the page, with JSON holding longitude and latitude;
		// onLocationChanged is empty, so later position updates are not forwarded.
		LocationUtils.register(10000,5,new LocationUtils.OnLocationChangeListener() {
			@Override
			public void getLastKnownLocation(final Location location) {
				if (location != null){
					try {
						double longitude = location.getLongitude();
						double latitude =location.getLatitude();
						LocationUtils.getStreet(latitude,longitude);
						final JSONObject jsonObject = new JSONObject();
						jsonObject.put("longitude",longitude);
						jsonObject.put("latitude",latitude);
						// The reply is posted to the UI thread because the bridge callback drives
						// the WebView, which must be used from that thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(locationcallback != null){
									Logger.d(jsonObject.toString());
									locationcallback.callback(jsonObject.toString());
								}

							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onLocationChanged(Location location) {

			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}
		});

	}

	/**
	 * Runs after the user permanently denies location; the dialog's positive button opens the app
	 * settings.
	 */
	@OnNeverAskAgain({ Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION }) void onLocationNeverAskAgain() {
		showBasicNoTitle("未取得您的位置权限，请允许");
	}

	private void jsBack() {
		// "back" and "pop" behave the same: they close this page with the slide-back animation and
		// send no reply.
		webview.registerHandler("back", new WVJBHandler() {
			@Override
			public void request(Object data, WVJBResponseCallback callback) {
                context.finish();
				context.overridePendingTransition(R.anim.activity_enter_from_left, R.anim.activity_exit_to_right);
			}
		});

		webview.registerHandler("pop", new WVJBHandler() {
			@Override
			public void request(Object data, WVJBResponseCallback callback) {
                context.finish();
                context.overridePendingTransition(R.anim.activity_enter_from_left, R.anim.activity_exit_to_right);

			}
		});

		webview.registerHandler("splishBack", new WVJBHandler() {
			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				Logger.d("splishBack");
				finish();
				// Each instance still registered with EventBus receives this in onBackRefreshEvent
				// and reloads its page.
				EventBus.getDefault().post(new BackRefreshEvent());
			}
		});

	}

	private void jsAddCart(WVJBWebView webview) {
		webview.registerHandler("addcart", new WVJBHandler() {
			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				// Only posts the event for other screens to react to; nothing is sent back to the
				// page.
				EventBus.getDefault().post(new AddCarEvent());

			}
		});

	}

	private void jsPresent(WVJBWebView webview) {
		// inPresent, disPresent, onDisPresent, loginCallback and logoutsuccess only log their
		// call.
		webview.registerHandler("inPresent", new WVJBHandler() {

			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				Logger.d("inPresent=", "inPresent");

			}
		});

		webview.registerHandler("disPresent", new WVJBHandler() {

			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				Logger.d("disPresent=");

			}
		});

		webview.registerHandler("onDisPresent", new WVJBHandler() {

			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				Logger.d("onDisPresent");

			}
		});

		webview.registerHandler("loginCallback", new WVJBHandler() {

			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				Logger.d("loginCallback");

			}
		});

		webview.registerHandler("loginsuccess", new WVJBHandler() {

			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				Logger.d("loginsuccess");
				Logger.d("data=" + data);
				// commit() writes the flag synchronously, so it is stored before jumpMain finishes
				// this page and the main screen takes over.
				SharedPreferences sharedPreferences = getSharedPreferences("config", Activity.MODE_PRIVATE);
				sharedPreferences.edit().putBoolean("islogin", true).commit();
				DiliverymanModel diliverymanModel = gson.fromJson(data.toString(), DiliverymanModel.class);
				boolean status = diliverymanModel.isStatus();
				// A true status sends the user to the MYCODE tab and posts DiliverymanEvent.
				// Otherwise the user goes to the HOMECODE tab and LoginSuccessEvent and
				// RefreshHomeEvent are posted.
				if (status) {
					jumpMain(MainActivity.MYCODE);
					EventBus.getDefault().post(new DiliverymanEvent());
				} else {
					jumpMain(MainActivity.HOMECODE);
					EventBus.getDefault().post(new LoginSuccessEvent());
					EventBus.getDefault().post(new RefreshHomeEvent());

				}
			}
		});

		webview.registerHandler("logoutsuccess", new WVJBHandler() {

			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				Logger.d("logoutsuccess");
			}
		});

	}

	/**
	 * One Gson instance serves every handler. Field initializers run when the object is
	 * constructed, before onCreate, so it is ready before any handler can fire.
	 */
	private Gson gson = new Gson();

	private void jsPush(WVJBWebView webview) {
		webview.registerHandler("push", new WVJBHandler() {
			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				if (data != null) {
					Logger.json(data.toString());
					try {
						// The target is read from the top-level url field; when that is empty, the
						// same data is parsed again with the nested content.url layout.
						UrlModel urlModel = gson.fromJson(data.toString(), UrlModel.class);
						String currentUrl = urlModel.getUrl();
						if (TextUtils.isEmpty(currentUrl)){
							UrlExtendModel urlExtendModel = gson.fromJson(data.toString(), UrlExtendModel.class);
							currentUrl = urlExtendModel.getContent().getUrl();
						}
						// Any value that does not contain "http" (which also covers "https") is
						// treated as relative and appended to BASE_URL as is. For example,
						// "/index.html" becomes BASE_URL + "/index.html" and then selects the home
						// tab below.
						if (!currentUrl.contains("http")) {
							currentUrl = BaseApi.BASE_URL + currentUrl;
						}
						// The three tab pages are matched by URL ending: "/index.html" to home,
						// "/category.html" to category and "my.html" to my. Each closes this page
						// through jumpMain instead of opening a new screen.
						if (currentUrl.endsWith("/index.html")) {
							jumpMain(MainActivity.HOMECODE);
						} else if (currentUrl.endsWith("/category.html")) {
							jumpMain(MainActivity.CATEGORYCODE);
						} else {
							Logger.d("currentUrl=" + currentUrl);
							if (currentUrl.endsWith("my.html")) {
								jumpMain(MainActivity.MYCODE);
							} else {
								// A present value of "YES" opens PopActivity without a menu and
								// with a vertical animation. Anything else opens a new instance of
								// this activity, with the menu turned off for URLs containing
								// "my-message".
								if ("YES".equals(urlModel.getPresent())) {
									Intent intent = new Intent(context, PopActivity.class);
									intent.putExtra("url", currentUrl);
									intent.putExtra("style", urlModel.getStyle());
									intent.putExtra("isHasMenu", false);
									startActivity(intent);

									overridePendingTransition(R.anim.activity_enter_from_down, R.anim.activity_exit_to_up);
								} else {
									Intent intent = new Intent(context, WebViewActivity.class);
									if (currentUrl.contains("my-message")) {
										intent.putExtra("isHasMenu", false);
									}
									intent.putExtra("url", currentUrl);
									intent.putExtra("style", urlModel.getStyle());
									startActivity(intent);

									overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);

								}
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						Toast.makeText(WebViewActivity.this, "服务器返回数据异常", Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
	}

	private void wxPayMethod(WVJBWebView webview) {
		webview.registerHandler("wxpay", new WVJBHandler() {
			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				// The app id from the page is replaced before the order is passed to PayUtils. The
				// result is handled by PayReceiver, which reads WeChat BaseResp error codes.
				PayInfo payInfo = gson.fromJson(data.toString(), PayInfo.class);
				payInfo.setAppid("YOUR_WECHAT_APP_ID");
				PayUtils.wxPay(context, payInfo);
			}
		});
	}

	private void shareMethod(WVJBWebView webview) {

		webview.registerHandler("share", new WVJBHandler() {
			@Override
			public void request(Object data, WVJBResponseCallback callback) {

				// The page's title, description, icon and link are handed straight to ShareUtils,
				// and the page gets no reply.
				ShareModel shareModel = gson.fromJson(data.toString(), ShareModel.class);
				ShareUtils.showShare(context, shareModel.getTitle(), shareModel.getDesc(), shareModel.getIcon(),
						shareModel.getUrl());
			}
		});
	}

	private void authorizeMethod(WVJBWebView webview) throws JsonSyntaxException {
		webview.registerHandler("trustLogin", new WVJBHandler() {
			@Override
			public void request(Object data, final WVJBResponseCallback callback) {

				Logger.d(String.valueOf(data));
				Logger.json(String.valueOf(data));
				if (data != null) {
					AuthJsModel authJsModel = gson.fromJson(data.toString(), AuthJsModel.class);
					// The channel picks the ShareSDK platform: "weibo" and "sina" both map to
					// SinaWeibo, and any other value is ignored without a reply.
					switch (authJsModel.getChannel()) {
						case "qq":
							authorize(QQ.NAME, callback, authJsModel.getCallback());
							 break;
						case "wechat":
							authorize(Wechat.NAME, callback, authJsModel.getCallback());
							break;
						case "weibo":
							authorize(SinaWeibo.NAME, callback,authJsModel.getCallback());
							break;
						case "sina":
							authorize(SinaWeibo.NAME, callback,authJsModel.getCallback());
							break;
						default:
							break;
					}
				}
			}
		});

	}

	/**
	 * Set by chooseImage and used in onActivityResult once the cropped image is ready; a new
	 * request replaces the stored one.
	 */
	WVJBResponseCallback callback_upload;

	private void picUploadMethod(WVJBWebView webview) {
		webview.registerHandler("chooseImage", new WVJBHandler() {
			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				callback_upload = callback;
                Logger.json(String.valueOf(data));
				showList();
			}
		});
	}

	public void showList() {
		// The position of the tapped item chooses the action: 0 opens the camera and 1 the
		// gallery, each behind its permission check. So the order of the file_social array must
		// match these indices.
		new MaterialDialog.Builder(this).title(R.string.file_title)
				.items(R.array.file_social).theme(Theme.LIGHT).itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						if (which == 0) {
							WebViewActivityPermissionsDispatcher.showCameraWithCheck(WebViewActivity.this);
						} else if (which == 1) {
							WebViewActivityPermissionsDispatcher.showPhotoWithCheck(WebViewActivity.this);
						}

					}
				}).show();
	}

	/**
	 * Set by qrcodescan and called from onActivityResult with the scanned text; only the latest
	 * request is kept.
	 */
	WVJBResponseCallback callback_scan;

	private void jsScan(WVJBWebView webview) {
		webview.registerHandler("qrcodescan", new WVJBHandler() {
			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				callback_scan = callback;
				WebViewActivityPermissionsDispatcher.showCameraScanWithCheck(WebViewActivity.this);

			}
		});

	}

	private void jsCallPhone(WVJBWebView webview) {

		webview.registerHandler("callphone", new WVJBHandler() {
			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				// The number is kept in the static PHONENUMBER because the permission result
				// arrives later, in showCallPhone.
				CallPhoneModel callPhoneModel = gson.fromJson(data.toString(), CallPhoneModel.class);
				PHONENUMBER = callPhoneModel.getPhone();
				WebViewActivityPermissionsDispatcher.showCallPhoneWithCheck(WebViewActivity.this);

			}
		});
		webview.registerHandler("callqq", new WVJBHandler() {
			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				Toast.makeText(WebViewActivity.this, "已复制qq号到剪切板", Toast.LENGTH_SHORT).show();
				// The QQ value arrives in the phone field of CallPhoneModel and is copied to the
				// clipboard as plain text.
				CallPhoneModel callPhoneModel = gson.fromJson(data.toString(), CallPhoneModel.class);
				String qq = callPhoneModel.getPhone();
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("simple text", qq);
				clipboard.setPrimaryClip(clip);

			}
		});

	}



	@Subscribe
	public void onBackRefreshEvent(BackRefreshEvent event) {
		webview.reload();
	}

	/**
	 * Shared by every never-ask-again case. The negative button dismisses with a toast and the
	 * positive button opens the settings screen through AppManager.
	 */
	public void showBasicNoTitle(String content) {
		new MaterialDialog.Builder(this).content(content).positiveText(R.string.agree).negativeText(R.string.disagree)
				.onAny(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						if (which == DialogAction.NEGATIVE) {
							Toast.makeText(WebViewActivity.this, "取消", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						} else if (which == DialogAction.POSITIVE) {
							AppManager.getInstance().jumpSetting();
						}
					}
				}).show();
	}

	/**
	 * Storage denial uses the same permission_camera message as camera denial.
	 */
	@OnNeverAskAgain({ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }) void onPhotoNeverAskAgain() {
		showBasicNoTitle(getString(R.string.permission_camera));
	}

	@OnNeverAskAgain({ Manifest.permission.CAMERA }) void onCameraNeverAskAgain() {
		showBasicNoTitle(getString(R.string.permission_camera));
	}

	@OnNeverAskAgain({ Manifest.permission.CALL_PHONE }) void onCallPhoneNeverAskAgain() {
		showBasicNoTitle(getString(R.string.permission_callphone));
	}

	@NeedsPermission({ Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE }) void showPhoto() {
		gallery();

	}

	/**
	 * Camera access backs both photo capture and scanning; the two methods are separate so the
	 * dispatcher resumes the right action after the grant.
	 */
	@NeedsPermission({ Manifest.permission.CAMERA }) void showCamera() {
		camera();
	}

	@NeedsPermission({ Manifest.permission.CAMERA }) void showCameraScan() {
		cameraScan();
	}

	@NeedsPermission({ Manifest.permission.CALL_PHONE }) void showCallPhone() {
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call; for
		// example, "12345" becomes "tel:12345".
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PHONENUMBER));
		startActivity(intent);
	}

	private void cameraScan() {
		Intent intent = new Intent(this, MipcaActivityCapture.class);
		// The scan result returns to onActivityResult under SCAN_REQUEST_CODE.
		startActivityForResult(intent, SCAN_REQUEST_CODE);
		overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
	}

	public void authorize(String name, final WVJBResponseCallback callBack , final String backUrl) {
		// the signed-in user's token goes only to a callback on this app's own server
		if (backUrl == null || !backUrl.startsWith(BaseApi.BASE_URL + "/")) {
			return;
		}
		// ShareSDK reports the login through this listener.
		Platform platform = ShareSDK.getPlatform(name);
		platform.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				// The token and user id are added as a query string. For example, a backUrl of
				// BASE_URL + "/auth/cb" becomes BASE_URL + "/auth/cb?access_token=T&openid=U".
				final String callBackUrl = backUrl + "?access_token=" + platform.getDb().getToken() + "&openid=" + platform.getDb().getUserId();
				Logger.d(callBackUrl);
				// The page's callback receives the URL and the WebView loads it; both happen on
				// the UI thread because the WebView must be used there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						callBack.callback(callBackUrl);
						webview.loadUrl(callBackUrl);
					}
				});

			}

			// Errors are only logged and a cancel does nothing, so in both cases the page's
			// callback is never called.
			@Override public void onError(Platform platform, int i, Throwable throwable) {
				Logger.d(throwable.getMessage());
			}

			@Override public void onCancel(Platform platform, int i) {

			}
		});
		platform.authorize();
		platform.removeAccount(true);

	}

	/**
	 * The intent is broadcast app-wide, not locally, with action "ExitApp" and the tab code in
	 * "CODE"; this page then closes.
	 */
	protected void jumpMain(int code) {
		Intent intent = new Intent();
		intent.setAction("ExitApp");
		intent.putExtra("CODE", code);
		sendBroadcast(intent);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each request code leads to one step: a gallery pick goes to crop, a camera shot crops
		// tempFile, and a crop result is sent to the page. A scan sends its text to the page.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		}
		else if (requestCode == PHOTO_REQUEST_CAREMA) {
			// tempFile is assigned in camera() only when storage is mounted, so the same check
			// guards reading it here.
			if (hasSdcard()) {
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(WebViewActivity.this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
		}

		else if (requestCode == PHOTO_REQUEST_CUT) {
			if (data != null) {
				try {
					// The crop intent asked for return-data, so the cropped bitmap comes back in
					// the "data" extra. It is sent to the page as a base64 PNG data URI.
					Bitmap bitmap = data.getParcelableExtra("data");
					String jsonResult = ImageUtils.convertIconToString(bitmap);
					callback_upload.callback("data:image/png;base64,"+jsonResult);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		else if (requestCode == SCAN_REQUEST_CODE) {
			// The scan text is forwarded only when the scanner returned SCAN_RESULT_CODE and the
			// text is not empty.
			if (resultCode == SCAN_RESULT_CODE) {
				String result = data.getStringExtra("scanresult");
				if (!TextUtils.isEmpty(result)) {
					Logger.d(result);
					callback_scan.callback(result);
				}

			}

		}
	}

	@Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Passing results to the dispatcher is what runs a @NeedsPermission method after a grant,
		// or the matching never-ask handler after a permanent denial.
		WebViewActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * These codes, together with SCAN_REQUEST_CODE (200), must stay distinct because
	 * onActivityResult tells the results apart by code alone.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2; // 从相册中选择
	private static final int PHOTO_REQUEST_CAREMA = 1; // 拍照
	private static final int PHOTO_REQUEST_CUT = 3; // 结果

	public void gallery() {
		// Any image type may be picked; the chosen Uri is always cropped before it reaches the
		// page.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);

	}

	/**
	 * Every capture writes to this same file in the external storage root and replaces the
	 * previous photo.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.png";

	private File tempFile;

	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		if (hasSdcard()) {
			tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
			Uri uri = Uri.fromFile(tempFile);
			// With EXTRA_OUTPUT the camera app saves the full photo to tempFile instead of
			// returning a thumbnail in the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}

	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "PNG"); // 图片格式
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	public void showMap(Uri geoLocation) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(geoLocation);
		// Starting the intent only when some activity resolves it avoids an
		// ActivityNotFoundException on devices without a map handler.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Unregistering the receiver, EventBus and location listener here balances the
		// registrations made at creation. The decrement keeps pageNumber equal to the number of
		// live instances.
		localBroadcastManager.unregisterReceiver(receiver);
		pd = null;
		receiver = null;
		pageNumber--;

		intentFilter = null;
		localBroadcastManager = null;
		EventBus.getDefault().unregister(this);
		LocationUtils.unregister();
	}

	public PayReceiver receiver = null;

	/**
	 * Installed only on salesman-detail pages by onPageFinished, and it returns true for every
	 * item.
	 */
	Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            int id = menuItem.getItemId();

            switch (id) {
                case R.id.action_mode:
                    // The page's storeMap handler supplies the store position. When both lat and
                    // lng are present, for example 30.1 and 120.2, the geo Uri becomes
                    // "geo:30.1,120.2".
                    webview.callHandler("storeMap", null, new WVJBWebView.WVJBResponseCallback() {
						@Override public void callback(Object data) {
							try {
								Logger.d(data);
								LocationModel locationModel = gson.fromJson(data.toString(), LocationModel.class);
								if (locationModel.lat != null && locationModel.lng != null) {
									Logger.d(AppUtils.isInstallApp(WebViewActivity.this,"com.baidu.BaiduMap"));
									// The map intent is started only when at least one of three
									// known map app packages is installed; otherwise a toast
									// explains why nothing opens.
									if (AppUtils.isInstallApp(WebViewActivity.this,"com.baidu.BaiduMap") || AppUtils.isInstallApp(WebViewActivity.this,"com.autonavi.minimap") || AppUtils.isInstallApp(WebViewActivity.this,"com.google.android.apps.maps")){
										Uri uri = Uri.parse("geo:" + locationModel.lat + "," + locationModel.lng);
										showMap(uri);
									}else{
										Toast.makeText(context, "您手机尚未安装地图应用，无法使用此功能", Toast.LENGTH_SHORT).show();
									}

								} else {
									Toast.makeText(context, "网络错误,未获取店铺位置!", Toast.LENGTH_SHORT).show();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
                    break;
                default:
                    break;
            }

            return true;
        }
    };

	public class PayReceiver extends BroadcastReceiver {

		@Override public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			// When no errCode extra is present it defaults to -100, which differs from ERR_OK and
			// so is reported as a failure.
			int errCode = intent.getIntExtra("errCode", -100);
			String errStr = intent.getStringExtra("errStr");
			Logger.d("type=" + type + ",errCode=" + errCode + ",errStr=" + errStr);
			// Every non-OK code shows a toast with the code, a user cancel also closes this page,
			// and success reloads the page so it can show the paid state.
			if (errCode != BaseResp.ERR_OK) {
				Toast.makeText(context, "支付失败,errCode=" + errCode, Toast.LENGTH_SHORT).show();
			}
			if (errCode == BaseResp.ERR_USER_CANCEL) {
				finish();
			}

			if (errCode == BaseResp.ERR_OK) {// 支付成功
				webview.reload();

			}
			Log.i(TAG, "type=" + type + ",errCode=" + errCode + ",errStr=" + errStr);

		}

	}

	private class CustomWebChromeClient extends WebChromeClient {
		WVJBWebView webView;

		public CustomWebChromeClient(WVJBWebView webview) {
			this.webView = webview;
		}

		@Override public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// A title that is empty or contains "http" is skipped, so a URL reported before the
			// real title does not replace the toolbar text.
			if (toolbar_title != null && line_title.getVisibility() == View.VISIBLE) {
				if (!TextUtils.isEmpty(title) && !title.contains("http")) {
					toolbar_title.setText(title);
				}

			} else {
				if(line_title.getVisibility() == View.GONE){
					line_title.setVisibility(View.GONE);
				}
			}
		}

		@Override public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (context == null) {
				return;
			}
			// The loading dialog opened in onPageStarted is closed once progress reaches 80; for
			// example, 79 keeps it open and 80 closes it.
			if (newProgress >= 80) {
				if (pd != null && pd.isShowing()) {
					context.dismissDialog();
				}
			}
		}
	}

	/**
	 * WVJBWebViewClient handles the bridge's own URLs, so any URL not routed here must reach
	 * super.shouldOverrideUrlLoading.
	 */
	private class CustomWebViewClient extends WVJBWebViewClient {
		public CustomWebViewClient(WVJBWebView webView) {
			super(webView);

		}

		@Override public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {

			boolean isIntercept = true;
			Log.d("shouldOverrideUrl=", url);
			// PayTask pulls order info out of an alipay URL. If there is none, the URL is loaded
			// in the WebView itself; either way true is returned, so the WebView does not navigate
			// by default.
			if (url.contains("alipay")) {
				final PayTask task = new PayTask(WebViewActivity.this);
				final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
				if (!TextUtils.isEmpty(orderInfo)) {
					// h5Pay runs off the UI thread, and the return URL is loaded back on the UI
					// thread, only when the result supplies one.
					new Thread(new Runnable() {
						public void run() {
							final H5PayResultModel result = task.h5Pay(orderInfo, true);
							if (!TextUtils.isEmpty(result.getReturnUrl())) {
								Logger.d(result.getResultCode());
								Logger.d(result.getReturnUrl());
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										webView.loadUrl(result.getReturnUrl());
									}
								});

							}
						}
					}).start();
				} else {
					webView.loadUrl(url);
				}

			} else if (url.contains("signup_modify")) {
				Intent intent = new Intent(context, WebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("isHasBack", true);
				intent.putExtra("isHasMenu",false);
				startActivity(intent);

				overridePendingTransition(R.anim.activity_enter_from_right, R.anim.activity_exit_to_left);
			} else {
				isIntercept = super.shouldOverrideUrlLoading(webView, url);
			}
			return isIntercept;
		}

		@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The dialog is shown at every page start and closed by CustomWebChromeClient at 80
			// percent progress.
			context.showDialog();
			Log.e("url=", url);
			// On scenter-gen_icode pages the right toolbar button calls the page's refreshScan
			// handler; nothing in this class hides the button again for later pages.
			if(url.contains("scenter-gen_icode")){
				toolbar_right.setVisibility(View.VISIBLE);
				toolbar_right.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						webview.callHandler("refreshScan", new WVJBResponseCallback() {
							@Override public void callback(Object data) {

							}
						});
					}
				});}

		}

		@Override public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Each salesman-detail page that finishes loading inflates the toolbar menu and
			// attaches menuItemClickListener.
			if (url.contains("salesman-detail")) {
				toolbar.inflateMenu(R.menu.toolbar_menu);
				toolbar.setOnMenuItemClickListener(menuItemClickListener);
			}

			// On pass-login pages the navigation icon is removed and isCanBack is cleared, so the
			// back key goes through the double-press exit logic in onKeyDown.
			if(url.contains("pass-login")){
				toolbar.setNavigationIcon(null);
				isCanBack = false;
			}

		}

		@Override public void onReceivedError(final WebView view, int errorCode, String description,
				String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			Toast.makeText(context, "网络请求失败,请检查您的网络设置", Toast.LENGTH_SHORT).show();
			// The error layout is added over the WebView at full size. Its refresh button removes
			// that overlay and reloads the page.
			final View errorView = View.inflate(AppManager.getInstance().getApplicationContext(), R.layout.activity_net_error,null);
			Button btn_refresh = (Button) errorView.findViewById(R.id.btn_refresh);
			view.addView(errorView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			btn_refresh.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					view.removeView(errorView);
					view.reload();
				}
			});

		}

		@Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// refuse pages whose certificate is not valid
			handler.cancel();
		}

	}
}
