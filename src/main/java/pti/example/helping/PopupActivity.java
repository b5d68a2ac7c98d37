/*
 * Shows a popup described by a JSON string passed in the launching Intent's "Json" extra, with
 * every value read from a "result" object. After reading those values, onCreate picks one of two
 * layouts. When is_web is "true", the popup is a WebView loading web_url. Otherwise it shows the
 * header, the body, an image and a button that opens btn_url in another app. Both layouts hide the
 * close button when close_btn is "false", and popupFlag is 1 while the popup is up and 0 once the
 * close button or Back ends it.
 */
package pti.example.helping;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;

import org.json.JSONObject;

import pti.songs.video.audio.imran.khan.R;

public class PopupActivity extends Activity{
	SmartImageView image;
	WebView popup_web ;
	TextView Headlines_txt,Detail_txt;
	Button close_btn,browse_btn ;
	/**
	 * Set to 1 in onCreate and back to 0 in both close paths; nothing here reads it.
	 */
	int popupFlag= 0;
	String status_end , close_button, web_url,is_web ;
	String header, body_text,target_url,btn_text,image_url;
	/**
	 * Silences lint's warning about the setJavaScriptEnabled call in the web layout.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.main_popup);
	        popupFlag=1;
	        // Registers this instance on Data.act so that object can reach the open popup; this is
	        // skipped when Data.act is null.
	        if(Data.act!=null){Data.act.popActivity=this;}
	        Bundle b = getIntent().getExtras();
	        String json=b.getString("Json");
	        
		       // Without a "Json" extra the activity finishes and returns before any view is
		       // looked up.
		       if(json!=null){
		    	   try {
		    			 JSONObject jsonObject = new JSONObject(json);
		    			// getString throws on a missing key, and the empty catch then leaves that
		    			// field and every field read after it null.
		    			status_end = jsonObject.getJSONObject("result").getString("status_end");
		    			close_button = jsonObject.getJSONObject("result").getString("close_btn");
		    			is_web= jsonObject.getJSONObject("result").getString("is_web");
		    			web_url= jsonObject.getJSONObject("result").getString("web_url");
		    			header= jsonObject.getJSONObject("result").getString("header");
		    			body_text= jsonObject.getJSONObject("result").getString("body");
		    			target_url= jsonObject.getJSONObject("result").getString("btn_url");
		    			btn_text= jsonObject.getJSONObject("result").getString("btn_text");
		    			image_url= jsonObject.getJSONObject("result").getString("img_url");
		    						    			
		    			 }catch (Exception e) { }
		       }else{finish(); return;}
			Headlines_txt=(TextView)findViewById(R.id.headlines_popup);
			Detail_txt=(TextView)findViewById(R.id.details_popup);
			close_btn=(Button)findViewById(R.id.close_popup);
			
			browse_btn=(Button)findViewById(R.id.browse_btn);
			// The label is set here before the layout branch and again in the text layout.
			browse_btn.setText(btn_text);
			
			 image = (SmartImageView) findViewById(R.id.image); 
			 popup_web=(WebView)findViewById(R.id.popup_web);
			 
			// This is an exact string match, so a value of "True" or "yes" selects the text
			// layout.
			if(is_web.equals("true")){
				if(close_button.equals("false")){close_btn.setVisibility(View.GONE);}
				
				Headlines_txt.setVisibility(View.GONE);
				Detail_txt.setVisibility(View.GONE);
				browse_btn.setVisibility(View.GONE);
				popup_web.setVisibility(View.VISIBLE);
				
				
				popup_web.getSettings().setJavaScriptEnabled(true);
				
				popup_web.getSettings().setAppCacheEnabled(true);
				
				popup_web.getSettings().setPluginState(WebSettings.PluginState.ON);
				popup_web.getSettings().setSaveFormData(true);
				
				
				
				popup_web.setWebViewClient(new WebViewClient());
				popup_web.setWebChromeClient(new WebChromeClient());
				
				popup_web.loadUrl(web_url);
				
				
							
		        // Installed after loadUrl, this client replaces the plain one set above for the
		        // rest of the page's life.
		        popup_web.setWebViewClient(new WebViewClient(){
		     	ProgressDialog progrDialog;
		     	
		     	// The popup's own page stays in the WebView, other links go to an external app
		     	@Override
		     	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		     		
		     		if(url != null && url.equals(web_url)){
		     			view.loadUrl(url);
		     			return true;
		     			}
		     		else 
		     		{
		     		view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		            return true;
		     		}
		     	
		        }

		     		public void onLoadResource(WebView view, String url) {
		     	          // The dialog is created and shown only on the first resource load,
		     	          // because afterwards the field is non-null.
		     	          if (progrDialog == null) {
		     	              progrDialog = new ProgressDialog(PopupActivity.this);
		     	              progrDialog.setMessage("Loading...");
		     	              progrDialog.setCancelable(true);
		     	              progrDialog.show();
		     	              
		     	          }
		     			
		     		}
			     	 public void onPageFinished(WebView view, String url) {
		     			try{
			     	        // If the page finishes before any resource loaded, progrDialog is
			     	        // still null and the exception is caught and printed.
			     	        if (progrDialog.isShowing()) {
			     	        	progrDialog.dismiss();
			     	            
			     	        }
		     			}catch (Exception e) {
		     				e.printStackTrace();
		     			}
			     	    }
		     	});	
			}else{
				if(close_button.equals("false")){close_btn.setVisibility(View.GONE);}
				
				Headlines_txt.setVisibility(View.VISIBLE);
				Detail_txt.setVisibility(View.VISIBLE);
				browse_btn.setVisibility(View.VISIBLE);
				popup_web.setVisibility(View.GONE);
				browse_btn.setText(btn_text);
			
				// Both branches show the image view; only a non-empty URL starts a download, with
				// the launcher icon as the fallback drawable.
				if(image_url.equals("")){
					image.setVisibility(View.VISIBLE);
				}else{
					image.setVisibility(View.VISIBLE);
					image.setImageUrl(image_url,R.drawable.ic_launcher);
				}
				
				browse_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						try{
							// If no app handles ACTION_VIEW for this URL, startActivity throws and
							// the catch shows a toast instead.
							Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(target_url));
							startActivity(intent);
						}catch (Exception e) {
							Toast.makeText(PopupActivity.this, "No application can handle this request. Please install a webbrowser", Toast.LENGTH_SHORT).show();
							}
					
					}
				});
				Headlines_txt.setText(header);
				Detail_txt.setText(body_text);
				
				
			}
			close_btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The flag is reset before finish, so it reads 0 as the popup goes away.
					popupFlag=0;
					PopupActivity.this.finish();
					
				}
			});
			
	        
	   }

	
	
	@Override
	public void onBackPressed() {
			// The flag is reset first; super.onBackPressed then runs its default handling on an
			// activity already marked finishing.
			popupFlag=0;
			finish();
			super.onBackPressed();
			}
	
}
