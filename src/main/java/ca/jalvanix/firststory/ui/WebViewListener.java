/*
 * Callback through which WebFragment hands its configured WebView to the host activity.
 */
package ca.jalvanix.firststory.ui;

import android.webkit.WebView;

public interface WebViewListener {
  public void onWebViewCreated(WebView webView);
}
