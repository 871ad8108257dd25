/*
 * Writes a copy of the file at params[0] with Memory.padID in front, naming it params[0] without
 * its first two characters. Once doInBackground returns that path, the source file is deleted on
 * the UI thread.
 */
package com.dalrivo.EncryptionAndDecr;

import android.os.AsyncTask;

import com.dalrivo.Eutil.EUtil;
import com.dalrivo.pad.model.Memory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Encrption extends AsyncTask<String, Object, String> {
	 IntefaceCall call;
	 Encrption(IntefaceCall call){
	 this.call = call;
	 }
	
	@Override
	protected String doInBackground(String... params) {
		InputStream is = null;
		OutputStream os = null;
		try {
			
			String mac_c_1 = Memory.padID;

			is = new FileInputStream(params[0].toString());
			// The copy buffer is sized to the id length, so the body is copied in chunks of that
			// many bytes.
			byte[] b = new byte[mac_c_1.length()];
			os = new FileOutputStream(params[0].substring(2));
			// Prefix the copy with the device id
			os.write(mac_c_1.getBytes());
			int num;
			while ((num = is.read(b)) != -1) {
				os.write(b, 0, num);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return params[0].toString();
	}

	@Override
	protected void onPostExecute(String result) {
		EUtil.deleteFile(result);
		super.onPostExecute(result);
	}
	
	
}
