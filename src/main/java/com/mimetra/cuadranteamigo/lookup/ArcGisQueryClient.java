/*
 * Fetches a URL with an HTTP POST and returns the first line of the reply inside a JSON object, so
 * a caller gets the same three fields whether or not the request worked. query hands the URL to
 * sendPost, which builds a new HTTP client for each call and shuts it down once the line is read.
 */
package com.mimetra.cuadranteamigo.lookup;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class ArcGisQueryClient
{

    public ArcGisQueryClient(ResultCallback callback, Context context)
    {
    }

    private String sendPost(String s) throws IOException
    {
        // Bounds both connecting and waiting for data at 30 000 ms, so an unreachable server fails
        // the query instead of blocking it.
        int timeout = 30000;
        BasicHttpParams basicHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(basicHttpParams, timeout);
        HttpConnectionParams.setSoTimeout(basicHttpParams, timeout);
        HttpClient httpclient = new DefaultHttpClient(basicHttpParams);
        HttpResponse httpresponse = httpclient.execute(new HttpPost(s));
        InputStream inputstream = httpresponse.getEntity().getContent();
        // Only the first line of the response body is used
        try
        {
            return new BufferedReader(new InputStreamReader(inputstream, "UTF-8")).readLine();
        }
        finally
        {
            // Runs even when reading throws, so the connection is released on every path.
            httpclient.getConnectionManager().shutdown();
        }
    }

    public JSONObject query(String s)
    {
		JSONObject result = new JSONObject();
		try
		{
		    result.put("data", sendPost(s));
		    result.put("error", "false");
		    result.put("msg", "post ok");
		}
		catch(Exception exception)
		{
		    exception.printStackTrace();
		    try
		    {
		        // All three values are strings, so callers compare error with "true" rather than
		        // with a boolean.
		        result.put("data", "null");
		        result.put("error", "true");
		        result.put("msg", "post fail");
		    }
		    catch(JSONException jsonexception)
		    {
		        jsonexception.printStackTrace();
		    }
		}
        return result;
    }

}
