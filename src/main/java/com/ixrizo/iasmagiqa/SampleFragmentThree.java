/*
 * Shows a web page in a WebView, with a progress layout that covers it while a page loads and a
 * back button that calls the hosting Activity through BackClick. The WebViewClient switches
 * between the two views: onPageStarted hides the page and shows the progress, and onPageFinished
 * reverses that. Callers load pages with loadmyUrl, which needs onCreateView to have run so
 * newswebview is set.
 */
package com.ixrizo.iasmagiqa;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

public class SampleFragmentThree extends Fragment{
    WebView newswebview;
    RelativeLayout Progress;

    public static SampleFragmentThree newInstance() {
        return new SampleFragmentThree();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_three, container, false);
       Progress = (RelativeLayout) view.findViewById(R.id.rltv_progress_2);
        ImageView backbutton = (ImageView) view.findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // myclick is set in onAttach and cleared in onDestroy.
                myclick.onbackclick();
            }
        });

            newswebview = (WebView) view.findViewById(R.id.newswebview);
            newswebview.getSettings().setLoadsImagesAutomatically(true);
            newswebview.getSettings().setJavaScriptEnabled(true);
            newswebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            newswebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.d("murl", "yes1");
                    Progress.setVisibility(View.VISIBLE);
                    newswebview.setVisibility(View.GONE);

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("murl", "yes2");
                    view.loadUrl(url);
                    return true;

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d("murl", "yes3");
                    // onReceivedError below does nothing, so these two callbacks alone decide
                    // which view is shown after a load.
                    Progress.setVisibility(View.GONE);
                    newswebview.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {


                }
            });



        return view;
    }


    /**
     * Loading about:blank first clears the previous page before the new URL is requested.
     * newswebview is null until onCreateView has run.
     */
    public void loadmyUrl(String url){
        newswebview.loadUrl("about:blank");
        newswebview.loadUrl(url);
    }

    public interface BackClick {
        void onbackclick( );
    }

    BackClick myclick;
    @Override
    public void onDestroy() {
        super.onDestroy();

        myclick = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Wrapped so that a host lacking BackClick fails with a message naming the context.
        try {
            myclick = (BackClick) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement backclick");
        }

    }



}
