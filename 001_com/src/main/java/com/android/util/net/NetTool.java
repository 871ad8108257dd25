/*
 * Static helpers fetch remote data in four ways: an HTTP GET returned as text, an HTTP GET
 * returned as an open stream, a SOAP 1.1 call through ksoap2, and an image download decoded to a
 * Bitmap. No state is kept between calls, and each call builds its own client. Failures are logged
 * and turned into a null result rather than thrown, so callers must null-check. The SOAP helper is
 * synchronized, so web-service calls from different threads run one at a time.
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
	 * Get方式获取服务器数据并返回得到的字符串，失败返回null
	 */  
	public static String getDataByGet(String url) {
		// Stays null for any non-200 status or caught exception. Only a 200 response replaces it
		// with the body text.
		String strResult = null;  //声明返回字符串

		//创建 HttpClient对象  
		HttpGet httpRequest = new HttpGet(url);  
		HttpClient httpClient = new DefaultHttpClient();  

		try {  
			//获得HttpResponse 对象  
			HttpResponse httpResponse = httpClient.execute(httpRequest);  
			//判断是否请求成功  
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  
			{  
				//获得返回的字符串  
				strResult = EntityUtils.toString(httpResponse.getEntity());  
			}  else{  
				Log.i("msg", "服务器连接失");
			}  
		} catch (ClientProtocolException e) {  
			Log.i("msg", "协议异常:" +e.getMessage());   
		} catch (IOException e) {  
			Log.i("msg", "文件异常:" +e.getMessage());   
		} finally {
			// Runs on success and failure alike, and only after the body has already been read
			// into a string.
			httpClient.getConnectionManager().shutdown();
		}

		return strResult; 
	}


	/** 
	 * Get方式获取服务器数据并返回得到的流 
	 */  
	public static InputStream getData2IO(String url) {

		InputStream result = null;

		HttpGet httpRequest = new HttpGet(url);  
		HttpClient httpClient = new DefaultHttpClient();  
		// 连接和读取超过15秒即超时
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);

		// On a 200 response the returned stream reads straight from the live response, so the
		// caller must read it and close it.
		try {  
			//获得HttpResponse 对象  
			HttpResponse httpResponse = httpClient.execute(httpRequest);  
			//判断是否请求成功  
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)  {  
				//获得返回的流  
				result = httpResponse.getEntity().getContent();

			}  else{  
				result = null;
			}  
		} catch (ClientProtocolException e) { 
			Log.i("msg", "协议异常:" +e.getMessage());   

		} catch (IOException e) { result = null;
		Log.i("msg", "文件异常:" +e.getMessage());   
		}

		return result; 
	}



	/**
	 * 调用WebService方法
	 * 方法名
	 * 参数组
	 * @return 返回结果字符串，失败返回null
	 */
	public static synchronized String absRequestWs(String methodName,java.util.List<BasicNameValuePair> parameters,String ip,String wsName){

		String r_value = null;
		// Every request is built in this fixed namespace. Only the method name, the endpoint
		// address in ip and the SOAPAction in wsName vary per call.
		String nameSpaces = "http://service.padv3.ws.edu-portal.example";
		
		SoapObject request = new SoapObject(nameSpaces, methodName);  
		//加载参数组
		for (int i = 0; i < parameters.size(); i++) { 
			// Each name/value pair becomes one request property in list order, so [(id,5)] sends
			// id=5, and an empty list sends a call with no properties.
			request.addProperty(parameters.get(i).getName(), parameters.get(i).getValue());
		}  
		try {  
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);  
			envelope.bodyOut = request;
			envelope.dotNet = true;  
			envelope.setOutputSoapObject(request);  
			// The timeout is in milliseconds: 30000 means 30 seconds.
			HttpTransportSE ht= new HttpTransportSE(ip,30000);  
			ht.debug = true;
			ht.call(wsName, envelope);  
			
			// Only the response value is converted to text. Any exception, including a SOAP fault,
			// leaves r_value null.
			r_value = envelope.getResponse().toString();
		} catch (Exception e) { 
			Log.i("error", "error:" + e.getLocalizedMessage());  
			e.printStackTrace();
		}
		return r_value;
	}



	/** 
	 * Get方式获取服务器数据并返回得到bitmap 
	 */  
	public static Bitmap getBitmap(String pathString){

		Bitmap bitmap = null;

		try {	
			URL url = new URL(pathString);
			// 向服务器发送链接请求
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();	
				// 获取服务器返回的数据，生成BitMap
				bitmap = BitmapFactory.decodeStream(is);	
				is.close();
				conn.disconnect();
			} catch (IOException e) {    
				Log.i("msg", "文件异常:" +e.getMessage());   
			}		
		} catch (MalformedURLException e) {
			Log.i("msg", "异常url:" +e.getMessage());   
		}

		return bitmap;


	}





}
