/*
 * Shows web content chosen by launch intent extras: a page URL, an embedded video id, or an
 * external link handed to another app. Pages loaded by URL get a JavaScript bridge named
 * "MyHandler", and its setResult call opens a profile file selector. Images returned to
 * onActivityResult are uploaded through InternetResources with request code 1000. For that code,
 * onResponse either restarts the activity with its original intent or shows the server's error
 * text. The WebView's pause and resume follow the activity lifecycle.
 */
package com.almerex.mujeres;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.almerex.mujeres.Conections.InternetResources;
import com.almerex.mujeres.framework.Alertas;
import com.almerex.mujeres.framework.interprete;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity implements InternetResources.OnListener {

    private String miURL;
    private InternetResources IR;
    private Bitmap bitmap;
    Activity activity;


    private WebView webView;
    private ProgressDialog progDailog;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // Always call the superclass first
        setContentView(R.layout.activity_web_view);

        final Intent intent = getIntent();

        // Created before any branch so the upload in onActivityResult and the reply in onResponse
        // can use it; this activity is passed as the listener that receives the callbacks.
        IR = new InternetResources(true, this, this);
        activity = this;

        webView = findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());

        // Priority: "url" wins; without it "externa" is checked before "video", and if neither is
        // present nothing is loaded.
        if (!intent.hasExtra("url")) {
            if (intent.hasExtra("externa")) {
                // Only the presence of "externa" is tested; the address comes from the separate
                // "urlx" extra and opens in whatever app handles ACTION_VIEW, while this screen
                // stays open behind it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("urlx"))));
            } else if (intent.hasExtra("video")) {
                // The extra is the video id appended to the embed path, e.g. "abc123" gives src
                // ".../embed/abc123"; the iframe fills the whole page.
                String url = "<html><body><iframe width=\"100%\" height=\"100%\" src=\"https://www.youtube.com/embed/" + intent.getStringExtra("video") + "\" frameborder=\"0\" allowfullscreen></iframe></body></html>";
                webView.loadData(url, "text/html", "utf-8");
            }
        } else {
            this.webView.loadUrl(intent.getStringExtra("url"));
            this.miURL = intent.getStringExtra("url");
           // The bridge is added only on the URL branch, so only pages loaded there can call its
           // methods from JavaScript as MyHandler.
           webView.addJavascriptInterface(new JavaScriptInterface(this, webView), "MyHandler");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        findViewById(R.id.IV_BACK).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    public class JavaScriptInterface {
        protected WebView mWebView;
        protected Activity parentActivity = null;

        public JavaScriptInterface(Activity activity, WebView webView) {
            this.parentActivity = activity;
            this.mWebView = webView;
        }

        @JavascriptInterface
        public String modifyString(String name) {
            // Echo helper: "Ana" returns "Ana from Java side".
            return name + " from Java side";
        }

        @JavascriptInterface
        public void calcSomething(int num1, int num2) {
        }

        @JavascriptInterface
        public void setResult(int ret) {
            // The int passed from JavaScript is ignored; any call opens the profile selector.
            tomafoto();
        }
    }

    private void tomafoto() {
        Alertas.SelectorArchivo_upload(this.activity, new JSONObject(), "perfil");
    }

    public void onPause() {
        super.onPause();
        try {
            // Calls WebView.onPause reflectively with no arguments; any reflection failure is
            // silently dropped, so pausing never throws from here.
            Class.forName("android.webkit.WebView").getMethod("onPause", new Class[0]).invoke(this.webView, new Object[0]);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
        }
    }

    public void onResume() {
        super.onResume();
        this.webView.onResume();
    }

    public void onResponse(JSONObject resp, int REQUEST) {
        // 1000 matches the request code passed to uploadImage below; replies with other codes are
        // ignored.
        if (REQUEST == 1000) {
            interprete informacion = new interprete(resp);
            // An empty error string under "response" counts as success; the activity is finished
            // and relaunched with the same intent so the page loads from scratch.
            if (informacion.getResult("response", "error").equals("")) {
                finish();
                startActivity(getIntent());
                return;
            }
            Alertas.alertax(this, informacion.getResult("response", "error"));
        }
    }

    public void onERROR(JSONObject resp, int REQUEST) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped; code 200 reads the image from the result's content Uri,
        // while 322 reads it from a file path in the "data" extra.
        if (resultCode != RESULT_CANCELED && (requestCode == 322 || requestCode == 200)) {
            try {
                try {
                    String path = data.getStringExtra("data");
                    this.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), requestCode == 200 ? data.getData() : Uri.fromFile(new File(path)));
                    Map<String, String> params = new HashMap();
                    params.put("modo", "subirImagenPerfil");
                    // The bitmap is sent under mode "subirImagenPerfil" to "subirAsignaciones",
                    // and the reply reaches onResponse with code 1000.
                    this.IR.uploadImage("subirAsignaciones", path, params, this.bitmap, 1000);
                } catch (IOException e) {
                    e.printStackTrace();
                    Alertas.alertax(this, "Ocurio un error " + e.toString());
                }
            } catch (Exception e2) {
                Alertas.alertax(this, "Ocurio un error " + e2.toString());
            }
        }
    }
}
