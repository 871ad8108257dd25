/*
 * Network helpers that return text or a raw stream from an HTTP GET, send a SOAP 1.1 request
 * through ksoap2 and return the reply as a string, or download a bitmap. Each method builds its
 * own client per call, and the methods share no state. Failures are logged and reported as a null
 * return instead of an exception, so every caller must check for null. absRequestWs is static
 * synchronized, so only one SOAP call runs at a time across threads.
 */
package com.android.util.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class NetTool {
	/**
	 * Returns the body only for status 200. Any other status, or a protocol or I/O failure,
	 * returns null. The body is read fully into a string before the finally block shuts the client
	 * down, so the result does not depend on the connection.
	 */
	public static String  getDataByGet(String path)
	{
		String str = null,msg = null;

		HttpUriRequest httpGet = new HttpGet(path);

		HttpResponse httpResponse = null;  
		HttpClient client = new DefaultHttpClient();

		try {
			httpResponse = client.execute(httpGet);  
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {   
				str = EntityUtils.toString(httpResponse.getEntity());  
			}
			else
			{
				// Each failure path sets msg so the log line below has something to report.
				msg = "服务器连接失";
			}
		} catch (ClientProtocolException e) {

			msg = "协议异常:"+e.getMessage();			
		} catch (IOException e) {
			msg = "文件异常:"+e.getMessage();
		}
		finally
		{
			httpGet = null;
			// This is in finally so the client's connections are released on success and on
			// failure alike.
			client.getConnectionManager().shutdown();
		}

		if(str != null)
			return str;
		// 失败时返回null，错误信息只记日志，不当作数据返回
		Log.i("msg", msg);
		return null;
	}

	/**
	 * Unlike getDataByGet, the body stream is returned still open and the client is not shut down
	 * here, since shutting it down would cut the stream off. The caller owns the stream and must
	 * close it. It returns null on a non-200 status or on failure.
	 */
	public static InputStream getData2IO(String path)
	{
		InputStream response = null;
		HttpUriRequest httpGet = new HttpGet(path);

		HttpResponse httpResponse = null;  
		HttpClient client = new DefaultHttpClient();
		// 连接和读取超过15秒即超时
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
		// Both the connect wait and the wait for data are limited to 15000 ms, so a stalled server
		// cannot block the caller indefinitely.
		HttpConnectionParams.setSoTimeout(client.getParams(), 15000);

		try {
			httpResponse = client.execute(httpGet);  
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {   
				response = httpResponse.getEntity().getContent();
			}
		} catch (ClientProtocolException e) {
			response = null;
			Log.i("msg", "协议异常:"+e.getMessage());			
		} catch (IOException e) {
			response = null;
			Log.i("msg", "文件异常:"+e.getMessage());
		}
		finally
		{
			httpGet = null;
		}

		return response;
	}
	/**
	 * Adds each name-value pair, in list order, as a property of a request named method under a
	 * fixed namespace. It then posts the request to url with action as the SOAP action and returns
	 * the reply's string form. An empty list sends a request with no properties. Any exception,
	 * including a SOAP fault or a timeout, is logged and yields null.
	 */
	public static synchronized String absRequestWs(String method, ArrayList<BasicNameValuePair> params, String url,String action) {

		String targetNamespace = "http://service.padv3.ws.eduservice.example";

		SoapObject rpc = new SoapObject(targetNamespace,method);
		SoapSerializationEnvelope envelope = null;
		for(int i = 0; i < params.size(); i++)
		{
			rpc.addProperty(params.get(i).getName(), params.get(i).getValue());
		}
		String resultString = null;
		try {
			envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			
			envelope.bodyOut = rpc;
			// Turns on ksoap2's .NET-compatible encoding of the request body.
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			// The call may take up to 30000 ms, twice the limit getData2IO uses.
			HttpTransportSE httpTransport = new HttpTransportSE(url,30000);
			httpTransport.debug = true;

			httpTransport.call(action, envelope);
			resultString = envelope.getResponse().toString();

		} catch (Exception e) {
			Log.i("error", "error:"+e.getLocalizedMessage());
			e.printStackTrace();
		}
		return resultString;
	}
	/**
	 * Opens a connection to imgPath and decodes the reply into a Bitmap. A malformed URL or an I/O
	 * failure yields null, and decodeStream also returns null when the bytes are not an image, so
	 * callers cannot tell these cases apart.
	 */
	public static Bitmap getBitmap(String imgPath)
	{
		
		URL imageUrl;
		InputStream inputStream;
		Bitmap bitmap = null;

		try {
			imageUrl = new URL(imgPath);
			HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();  
			conn.connect();  
			inputStream = conn.getInputStream();
			
			bitmap = BitmapFactory.decodeStream(inputStream);
			// decodeStream has already consumed the stream by this point, so it can be closed.
			inputStream.close();
			conn.disconnect();
		} catch (MalformedURLException e) {
			Log.i("msg", "异常url:"+e.getMessage());
			bitmap = null;
		} catch (IOException e) {
			Log.i("msg", "文件异常:"+e.getMessage());
			bitmap = null;
		}
		return bitmap;
	}
}
