/*
 * Hosts a WebView with JavaScript on and plugins loaded on demand, using VideoChromeClient for
 * progress and full-screen video. It hands the created WebView to the host activity through
 * WebViewListener. The WebView's pause, resume and destruction follow this fragment's lifecycle.
 */
package ca.jalvanix.firststory.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import ca.jalvanix.firststory.R;

import com.actionbarsherlock.app.SherlockFragment;

import java.lang.reflect.InvocationTargetException;

public class WebFragment extends SherlockFragment {

  private WebViewListener listener;
  /**
   * Package-visible; created in onCreateView and destroyed in onDestroy.
   */
  WebView webView;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The cast exception is rethrown, so an activity without WebViewListener fails at attach,
    // before onCreateView needs the listener.
    try {
      listener = (WebViewListener) activity;
    } catch (ClassCastException e) {
      throw e;
    }
  }

  @SuppressLint("SetJavaScriptEnabled")
  @Override
  public synchronized View onCreateView(LayoutInflater inflater, ViewGroup parent,
                           Bundle saved) {
    View v = inflater.inflate(R.layout.fragment_web, parent, false);

    webView = (WebView) v.findViewById(R.id.webview);
    webView.setWebChromeClient(new VideoChromeClient(this));
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

    // Called before the view is returned, so the activity receives the WebView with its settings
    // and client already in place.
    listener.onWebViewCreated(webView);

    return v;
  }

  @Override
  public void onDestroy() {
    webView.destroy();
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Resumes what onPause paused in the page.
    webView.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    try {
      // The method is looked up by reflection at run time; if it is absent or fails, the exception
      // is only logged and the page is not paused.
      Class.forName("android.webkit.WebView")
          .getMethod("onPause", (Class[]) null)
          .invoke(webView, (Object[]) null);
    } catch (ClassNotFoundException cnfe) {
      Log.d("WebFragment", "WebView class not found");
    } catch (NoSuchMethodException nsme) {
      Log.d("WebFragment", "WebView no such method expcetion.");
    } catch (InvocationTargetException ite) {
      Log.d("WebFragment", "WebView invocation target exception");
    } catch (IllegalAccessException ie) {
      Log.d("WebFragment", "WebView method illegal access.");
    }

  }
}
