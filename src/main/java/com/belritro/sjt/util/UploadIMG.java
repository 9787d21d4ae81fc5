/*
 * Uploads an image file to a server as a multipart HTTP POST. upLoadImg starts an AsyncTask whose
 * background work calls the static newPost with fixed form fields and the file path. newPost sends
 * the fields, the file under "picPath" and its name under "picName", and returns the HTTP status
 * code. On a 200 response it reads the body and parses a JSON "result" field, which it only logs.
 */
package com.belritro.sjt.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadIMG{

	/**
	 * Takes the server base from the "sjt.upload" system property, or localhost port 8080 when it
	 * is unset, and appends the fixed service path.
	 */
	private String actionUrl = System.getProperty("sjt.upload", "http://localhost:8080") + "/UploadService/server/accident";
	
	public UploadIMG()
	{}
	/**
	 * 上传图片
	 * */
	public static int newPost(String action,
			Map<String, String> params,String imagepath) {
		HttpClient httpclient = null;
		// This -1 is returned if an exception is thrown before any response status is read.
		int statusCode = -1;
		HttpParams httpParameters = new BasicHttpParams();
		// The connect and socket read timeouts are both 10 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		httpclient= new DefaultHttpClient(httpParameters);
		HttpPost httppost = new HttpPost(action);
		
		MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
		try {
			File file = new File(imagepath);
			// A missing file sets 999 but does not stop the upload. If a later step throws, 999 is
			// returned; otherwise the server's status replaces it.
			if(!file.exists())
			{
				Log.d("newPost", "http=999");
				statusCode = 999;
			}
			if (params != null) {
				
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// A null key or value throws here, which the outer catch handles, leaving
					// statusCode at its current value.
					String key = entry.getKey().toString();
					String val = entry.getValue().toString();
					Log.d("newPost", "KEY:" + key);
					mpEntity.addPart(key, new StringBody(val));
				}
			}
			FileBody bin = new FileBody(file);
			mpEntity.addPart("picPath", bin);
			// picName carries the file name as FileBody reports it.
			mpEntity.addPart("picName", new StringBody(bin.getFilename()));
			httppost.setEntity(mpEntity);
			HttpResponse httpResponse = httpclient.execute(httppost);
			statusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d("newPost", "statusCode=" + statusCode);
			StringBuilder builder = new StringBuilder();
			// The body is read only for status 200. Its parsed result is logged and not returned,
			// so callers see only the status code.
			if(statusCode == 200){
		        try {
		           //获取输入流
		           BufferedReader bufferReader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
		           String s=bufferReader.readLine();
		           while(s!= null){
		              builder.append(s);
		              s = bufferReader.readLine();
		           }
		           Log.d("newPost", "builder.toString()=" + builder.toString());
		           JSONObject jsonObject = new JSONObject(builder.toString());
		           
		           String result = jsonObject.getString("result");
		           Log.d("newPost", "jsonObject=" + jsonObject);
		           Log.d("newPost", "jsonObject.result=" + result);
		        
		        } catch (IOException e) {
		           e.printStackTrace();
		        } catch (JSONException e) {
		           e.printStackTrace();
		        }
		     }

		} catch (Exception e) {
			// Any failure in building or sending the request is printed, and the last statusCode
			// value is returned.
			e.printStackTrace();
		}

		return statusCode;
	}
	public void upLoadImg(String url, String path){
	
		UploadImageTask task = new UploadImageTask(actionUrl, path);
		// execute runs doInBackground on a background thread; the empty string argument is not
		// read there.
		task.execute("");
	}
	private class UploadImageTask extends AsyncTask<String, String, String>
	{
		String mServiceUrl = null;
		String mFilePaths = null;
		public UploadImageTask(String serviceUrl, String filePaths)
		{
			mServiceUrl = serviceUrl;
			mFilePaths = filePaths;
		}
		@Override
		protected String doInBackground(String... params) {

			// These same fixed form fields go with every upload.
			Map<String, String> userInfo = new HashMap<String, String>();
			userInfo.put("username", "\ufffd\ufffd\ufffd\ufffd");
			userInfo.put("pwd", "123456");
			userInfo.put("age", "23");
			// The returned status code is discarded, and the task's result is always null.
			UploadIMG.newPost(mServiceUrl, userInfo, mFilePaths);
			
			return null;
		}
		
	}
}
