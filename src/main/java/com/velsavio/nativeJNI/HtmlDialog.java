/*
 * A full-screen translucent dialog that shows either a web page or a block of HTML in a WebView,
 * padded from the screen edges, with a close image drawn over it. The constructor stores the
 * content and mode. onCreate builds the close button first and then the web view, whose padding
 * comes from the width of the button image. Tapping the button calls the CloseListener, if there
 * is one, and dismisses the dialog.
 */
package com.velsavio.nativeJNI;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.net.URLEncoder;

public class HtmlDialog extends Dialog {
	static final float[] closeButtonMargins = new float[] {20,60};
	static final float[] webViewMargins = new float[] {40,60};
	/**
	 * This one instance is shared by every dialog.
	 */
	static final FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	private String content;
	private FrameLayout container;
	private ImageView closeButton;
	private WebView webView;
	private CloseListener closeListener;

	private Activity activity;

	// 0: content is a URL; otherwise it is HTML markup
	private int mode = 1;

	public HtmlDialog(Activity activity, String content, int mode, CloseListener closeListener) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);
		this.activity = activity;
		this.content = content;
		this.closeListener = closeListener;
		this.mode = mode;
		
		//Using full screen
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.container = new FrameLayout(this.activity);
		createCloseButton();
        // createCloseButton must run first, because loadContent reads closeButton and the margin
        // comes from its image. A close image 80 pixels wide gives 40 pixels of padding on every
        // side of the web view.
        loadContent(closeButton.getDrawable().getIntrinsicWidth()/2);
        // Added after the web view, so it draws on top.
        container.addView(this.closeButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addContentView(this.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	

	private void loadContent(int margin) {
		LinearLayout webViewContainer = new LinearLayout(this.activity);
		this.webView = new WebView(this.activity);
		this.webView.setVerticalScrollBarEnabled(true);
		this.webView.setHorizontalScrollBarEnabled(false);
		// An empty WebViewClient makes links load inside this web view instead of being handed to
		// another app.
		this.webView.setWebViewClient(new WebViewClient() {
		});
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setDefaultTextEncodingName("utf-8");
		try {
			if (this.mode == 0) {
				this.webView.loadUrl(this.content);
			} else {
				// URLEncoder turns spaces into '+', and those are turned back into spaces, while a
				// literal '+' stays as %2B. For example, "a b+c" becomes "a+b%2Bc" and then "a
				// b%2Bc".
				this.webView.loadData(URLEncoder.encode(this.content, "utf-8").replaceAll("\\+", " "),
						"text/html; charset=UTF-8", null);
			}
		} catch (IOException e) {

		}
		this.webView.setScrollContainer(true);
		this.webView.setLayoutParams(fillParams);
		this.container.setBackgroundColor(Color.TRANSPARENT);
		this.webView.setVisibility(View.VISIBLE);
		this.closeButton.setVisibility(View.VISIBLE);
		webViewContainer.setPadding(margin, margin, margin, margin);
		webViewContainer.addView(this.webView);
		this.container.addView(webViewContainer);
	}

	private void createCloseButton() {
		this.closeButton = new ImageView(activity);
		this.closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (HtmlDialog.this.closeListener != null) {
					HtmlDialog.this.closeListener.onClose();
				}
				HtmlDialog.this.dismiss();
			}
		});
		// The image is looked up by the name "close" among the app's drawables, so that resource
		// must exist.
		int id = activity.getResources().getIdentifier("close", "drawable", getContext().getPackageName());
		Drawable closeButtonImage = activity.getResources().getDrawable(id);
		this.closeButton.setImageDrawable(closeButtonImage);
	}

	/**
	 * Only called from the close button's click, just before dismiss; closing the dialog any other
	 * way does not call it.
	 */
	static public interface CloseListener {
		void onClose();
	}
}
