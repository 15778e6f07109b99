/*
 * Shows one http or https page full-screen in a V8WebView, with an optional WebMenu navigation
 * bar, both set up from Intent extras. onCreate reads the orientation, builds the web view with
 * this activity as both its view client and chrome client, and then loads the url extra. A missing
 * url or a url that is not http(s) finishes the activity. The clients call back into openExternal,
 * exit and openImageChooserActivity. openImageChooserActivity stores the page's pending file
 * callback in a field, and onActivityResult later answers that callback and clears it.
 */
package org.cocos2dx.javascript;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.regex.Pattern;

import lobby.v99.win.R;

import org.cocos2dx.javascript.webview.IV8ChromeClient;
import org.cocos2dx.javascript.webview.IV8ViewClient;
import org.cocos2dx.javascript.webview.V8WebView;

public class H5Activity extends Activity implements IWebMenuClient,IV8ViewClient, IV8ChromeClient {

	WebMenu m_menu;
	protected String m_webUrl = null ;
	WebView m_webview;
	
	
	/**
	 * Maps the orientation extra: 1 gives sensor portrait, 2 gives sensor landscape, and any other
	 * int gives free sensor rotation. With no extras or no key it stays sensor portrait; for
	 * example, orientation=3 yields SCREEN_ORIENTATION_SENSOR.
	 */
	protected int getOrientation(){
		int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		
		Bundle bundle=this.getIntent().getExtras();
		if( bundle == null || !bundle.containsKey("orientation"))
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		else
		{
			try {
				switch (bundle.getInt("orientation")) {
				case 1:
					orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
					break;
				case 2:
					orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
					break;
				default:
					orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return orientation;
	}
	
	/**
	 * Creates the page view sized to fill its FrameLayout parent and routes both client callbacks
	 * to this activity; onCreate adds the result to fl_webview.
	 */
	protected WebView getWebView(){
		V8WebView webView = new V8WebView(this);
		webView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));  

		webView.enableWebViewClient(this);
		webView.enableChromeClient(this);

		return webView;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		
		// 默认竖屏（随传感器）
		// 1：竖屏 Portrait 2：横屏 Landscape 其他：随传感器
		
		setRequestedOrientation( getOrientation());
		
		//保持常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		m_webview = getWebView();
		FrameLayout flWebView = findViewById(R.id.fl_webview);
		flWebView.addView(m_webview);
		// WebMenu finds its views through the decor view, so setContentView must run before this
		// line; its bar stays hidden until show is called.
		m_menu = new WebMenu(getWindow().getDecorView(), this);
		
		Bundle bundle = this.getIntent().getExtras();
		
		boolean blChecked = false;
		
		if( bundle == null ||
				!bundle.containsKey("url")
			) {
			Log.i("H5Activity", "url is null");
		} else {
			String url = bundle.getString("url");
			
			Log.i("H5Activity", "url:"+url);
			
			Pattern urlReg = Pattern.compile("^https?://.*");
			if(urlReg.matcher(url).matches()){
				blChecked = true;
				openWeb(url);
				m_menu.show(bundle) ;
			}
		}
		// Without an accepted url the activity closes at once instead of showing an empty page.
		if(!blChecked) finish();
	}
	
	@Override
	public void onBackPressed() {
		// Back only moves through page history; on the first page the press does nothing, and
		// leaving goes through the menu's back button or a close request.
		if(m_webview.canGoBack())
			m_webview.goBack();
	}
	

	/** 打开网页 **/
	public void openWeb(String webUrl) {
		// The url is stored even before the view exists, but it is loaded only when m_webview is
		// set.
		m_webUrl = webUrl ;
		if(m_webview!=null)
			m_webview.loadUrl(m_webUrl);
	}
	
	@Override
	public void exit() {
		finish();
	}

	static final int RESULT_CODE_FILE_CHOOSER = 10001;

	/**
	 * Pending page callbacks: the single-Uri form comes from the openFileChooser path and the
	 * array form from onShowFileChooser; each is answered once and then set to null.
	 */
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> uploadMessageAboveL;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
		if(requestCode != RESULT_CODE_FILE_CHOOSER) return;

		// 没有等待中的回调则不处理
		if( uploadMessage == null && uploadMessageAboveL == null) return;

		// The single Uri is null when the chooser was cancelled or returned no intent.
		Uri url = null;
		if( uploadMessage != null){
			url = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
		}

		// 多选回调优先
		if (uploadMessageAboveL != null) {
			// Each chooser request overwrites both fields, so normally only one of them is
			// non-null here.
			onActivityResultAboveL(requestCode, resultCode, intent);
		} else if (uploadMessage != null) {
			uploadMessage.onReceiveValue(url);
			uploadMessage = null;
		}
	}

	/** 将选择的文件回调给网页 **/
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {

		// Builds the Uri array. With ClipData every item's Uri is collected, but a non-null data
		// string then replaces that array with a one-element array. For example, three clip items
		// and no data string give three Uris; a cancel or a missing intent gives null.
		if (requestCode != RESULT_CODE_FILE_CHOOSER || uploadMessageAboveL == null)
			return;

		Uri[] results = null;

		if (resultCode == Activity.RESULT_OK && intent != null) {

			String dataString = intent.getDataString();

			ClipData clipData = intent.getClipData();
			if (clipData != null) {
				results = new Uri[clipData.getItemCount()];
				for (int i = 0; i < clipData.getItemCount(); i++) {
					ClipData.Item item = clipData.getItemAt(i);
					results[i] = item.getUri();
				}
			}

			if (dataString != null)
				results = new Uri[]{Uri.parse(dataString)};
		}

		// The callback is answered even with null and then dropped, so a later result cannot reach
		// it a second time.
		uploadMessageAboveL.onReceiveValue(results);
		uploadMessageAboveL = null;
	}

	/**
	 * Saves both callbacks, replacing any earlier pending pair, and then opens a system chooser
	 * limited to openable image content; the answer arrives in onActivityResult under
	 * RESULT_CODE_FILE_CHOOSER.
	 */
	public void openImageChooserActivity( ValueCallback<Uri> uploadMsg,  ValueCallback<Uri[]> uploadMsgAboveL) {
		Log.i(getClass().getName(), "choser activity.");
		uploadMessage = uploadMsg;
		uploadMessageAboveL = uploadMsgAboveL;

		Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
		galleryIntent.setType("image/*");

		Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");

		startActivityForResult(chooserIntent, RESULT_CODE_FILE_CHOOSER);
	}

	// 使用系统浏览器打开 Url
	public void openExternal(String url) {
		// Hands the url to whichever app handles ACTION_VIEW; failures in parsing or launching,
		// such as no matching app, are only printed.
		try {
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
