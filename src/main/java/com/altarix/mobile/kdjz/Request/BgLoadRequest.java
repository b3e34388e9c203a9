/*
 * Sends a query template, the current user's access token and user id to the proxy query endpoint,
 * and turns the reply into XML for the caller. The constructor builds the URL and POST parameters.
 * onRequestSuccess reads the reply as a JSON object and takes its "data" field, a JSON array of
 * background rows. jsonToXml rebuilds those rows as a `<root>` document, and the string goes to
 * the callback. If a step throws, its stack trace is printed and later steps see whatever value
 * `script` held before.
 */
package com.altarix.mobile.kdjz.Request;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.http.ResponseInfo;
import com.altarix.mobile.kdjz.BaseClass.BaseRequest;
import com.altarix.mobile.kdjz.Helper.API;
import com.altarix.mobile.kdjz.Helper.DataCenter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BgLoadRequest extends BaseRequest {

	protected static final String 	sqlStr = "SELECT autokid, title , theme,big_url , thumb_url , theorder ,use_sum ,mtime " +
			" FROM altarix.app_dft_background " +
			"WHERE  is_deleted = 0 ";
	
	public BgLoadRequest(Context context, onRequestEnd callback)
	{
		super(
			  context, 
			  formatUrl( API.urlPrefix , "/proxy/query" ) ,
			  DataCenter.getToken(),
			  getPostParams()
		     );
		
		this.callback = callback;
	}
	
	/**
	 * Static because it runs inside the constructor's super(...) call, before the instance exists.
	 * It reads DataCenter's token and user at that moment.
	 */
	protected static HashMap<String,String> getPostParams()
	{
		HashMap<String,String> map = new HashMap<String,String>();
		
		map.put("access_token" , DataCenter.getToken().getAccessToken() );
		map.put("values" , 
				"{" + 
					"\"userId\":" + DataCenter.getUser().getUserId() + "" +
			    "}");
		
		map.put("sqlTpl" , sqlStr );
		
		return map;
	}
	
	/**
	 * Copies only autokid, title, theme and theorder into each `<background>` element. For
	 * example, `[{"autokid":3,"title":"a.png","theme":"1","theorder":2}]` gives
	 * `<id>3</id><img>a.png</img><theme>1</theme><order>2</order>`. An empty array gives an empty
	 * `<root>`.
	 */
	private String jsonToXml(String result) throws JSONException
	{
		String r = "";
		
		r += "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "\n";
		
		r += "<root>" + "\n";
		
		JSONArray ja = new JSONArray(result);
		JSONObject j = null;
		
		for ( int i = 0; i < ja.length() ; i ++ )
		{
			j = ja.getJSONObject( i );
			
			r += "<background>" + "\n";
			
			// getString throws JSONException if a row lacks the key, and that aborts the whole
			// conversion.
			r += "<id>" + j.getString("autokid") + "</id>" + "\n";
			r += "<img>" + j.getString("title") + "</img>" + "\n";
			r += "<theme>" + j.getString("theme") + "</theme>" + "\n";
			r += "<order>" + j.getString("theorder") + "</order>" + "\n";
			
			r += "</background>" + "\n" + "\n";
		}
		
		r += "</root>";
		
		return r;
	}


	@Override
	protected void onRequestFailure(Exception error, String msg) {
		Log.d("debug BgLoadRequest" , "Failure" + msg );

	}

	@Override
	protected void onRequestSuccess(Object rs) {
		JSONObject j = null;
		String script = null;
		
		try{
			j =  (JSONObject) new JSONTokener(((ResponseInfo)rs).result.toString()).nextValue();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			script = j.getString("data");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Log.d("debug BgLoadRequest" , "Success" + script );
		
		// If conversion throws, script still holds the raw "data" text, or null if parsing failed
		// earlier, and the callback receives that instead of XML.
		try{
			script = jsonToXml( script );
		}catch(Exception e){
			e.printStackTrace();
		}

		if ( callback != null )
			callback.onEnd( script );
		
	} 

}
