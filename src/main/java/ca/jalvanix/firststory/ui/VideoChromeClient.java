/*
 * Lets a WebView play HTML video full screen. When the WebView offers a custom view whose focused
 * child is a VideoView, the video is taken out, set as the activity's content, and started, while
 * the page view is remembered. On completion the page is put back and the WebView's callback is
 * told the custom view is hidden. Page load progress is also passed on to the activity's progress
 * bar.
 */
package ca.jalvanix.firststory.ui;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VideoChromeClient extends WebChromeClient implements
    OnCompletionListener, OnErrorListener {

  /**
   * These three are set together in onShowCustomView and used in onCompletion, which is registered
   * only after they are set.
   */
  private VideoView videoView;
  private View page;
  private CustomViewCallback customViewCallback;
  final WebFragment fragment;

  public VideoChromeClient(WebFragment fragment) {
    super();
    this.fragment = fragment;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // Stop playback and put the page back in place of the video before telling the WebView the
    // custom view is gone.
    videoView.stopPlayback();
    fragment.getActivity().setContentView(page);
    customViewCallback.onCustomViewHidden();
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    // Returning false makes MediaPlayer go on to call onCompletion, which restores the page.
    return false;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
    try {
      // The WebView reports 0 to 100 while the support progress scale runs to 10000, so 45 becomes
      // 4500.
      fragment.getSherlockActivity().setSupportProgress(newProgress * 100);
    } catch (NullPointerException npe) {
      Log.d("CustomChromeClient", "Loading and changing orientation at the same time?");
    }
  }

  @Override
  public void onShowCustomView(View view, CustomViewCallback callback) {
    super.onShowCustomView(view, callback);

    if(view instanceof FrameLayout) {
      FrameLayout frame = (FrameLayout) view;
      // Only a focused VideoView child is handled; any other custom view is left to the base
      // class.
      if(frame.getFocusedChild() instanceof VideoView) {
        videoView = (VideoView) frame.getFocusedChild();
        // Removed from its frame first, because a view can have only one parent and setContentView
        // adds it again.
        frame.removeView(videoView);
        // The first child of the content root is the current page layout, kept so onCompletion can
        // put it back.
        page = ((ViewGroup) fragment.getActivity().findViewById(android.R.id.content)).getChildAt(0);
        fragment.getActivity().setContentView(videoView);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.start();
        customViewCallback = callback;
      }
    }
  }
}
