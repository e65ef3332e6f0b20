/*
 * Shows a questionnaire page in a WebView with JavaScript on, built from the intent extras and the
 * stored token. The page reports back through the "MyHandler" bridge. Its setResult call saves the
 * answer in UserLog and closes the screen. WebView debugging is enabled only in debug builds on
 * KitKat or later.
 */
package com.almerex.mujeres;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.almerex.mujeres.framework.UserLog;

import org.json.JSONException;
import org.json.JSONObject;

public class CuestionarioActivity
		extends AppCompatActivity {

	private Activity Actividad;
	private WebView  webView;
	private Intent   datos;
	private UserLog  ULO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cuestionario);
		Actividad = this;
		findViewById(R.id.IV_BACK).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = findViewById(R.id.WV);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		ULO = new UserLog(Actividad);
		datos = getIntent();
		// The query carries idreal, modo and idintegrante from the intent plus the UserLog token,
		// with renglon fixed at 0.
		webView.loadUrl("https://questionnaire.example/cuestion.php?so=1&idreal=" + datos
				.getStringExtra("idreal") + "&renglon=0&token=" +
				ULO.getToken() + "&modo=" + datos.getStringExtra("modo") + "&idintegrante=" + datos
				.getStringExtra("idintegrante")
		);
		// Pages call these annotated methods as window.MyHandler.
		webView.addJavascriptInterface(new JavaScriptInterface(this, webView),
				"MyHandler"
		);
		if (BuildConfig.DEBUG && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
	}

	public class JavaScriptInterface {

		protected Activity parentActivity;
		protected WebView  mWebView;

		public JavaScriptInterface(Activity activity, WebView webV) {
			parentActivity = activity;
			mWebView = webV;
		}

		@JavascriptInterface
		public String modifyString(String data) {
			return data + " from Java side";
		}

		@JavascriptInterface
		public void calcSomething(int param1, int param2) {
		}

		/**
		 * Each ".." in the text becomes a single quote before parsing. The same responsePadre
		 * value is written to both posipadreData and posiData, and the screen closes only if
		 * parsing and the key lookup succeed.
		 */
		@JavascriptInterface
		public void setResult(String result) {
			result = result.replace("..", "'");
			JSONObject JO;
			try {
				JO = new JSONObject(result);
				ULO.seters("posipadreData", JO.getString("responsePadre"));
				ULO.seters("posiData", JO.getString("responsePadre"));
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
