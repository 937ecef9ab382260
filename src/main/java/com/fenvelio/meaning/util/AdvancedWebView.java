/*
 * setListener wraps one Listener in a WebViewClient and a DownloadListener. Page starts and
 * finishes, load errors, links in other schemes and download requests all reach that listener.
 * Calling setListener again replaces both with ones bound to the new listener.
 */
package com.fenvelio.meaning.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that reports page events to a Listener. A client set later with setWebViewClient
 * replaces the reporting one.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        /**
         * A link this view cannot show itself (not http, https or file).
         */
        void onExternalPageRequest(String url);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Activity activity, final Listener listener) {
        // The listener is captured here and called on every event without a null check, so it must
        // be non-null.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                listener.onPageStarted(url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                listener.onPageFinished(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onPageError(errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http, https and file links itself. Any
                // other link, such as mailto: or market:, goes to the listener, and returning true
                // stops the WebView from trying to load it.
                if (URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url)) {
                    return false;
                }
                listener.onExternalPageRequest(url);
                return true;
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // URLUtil.guessFileName builds the suggested name from the Content-Disposition
                // header or the URL, with the MIME type choosing the extension. The arguments are
                // then reordered to match the Listener's signature.
                listener.onDownloadRequested(url, URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType, contentLength, contentDisposition, userAgent);
            }
        });
    }
}
