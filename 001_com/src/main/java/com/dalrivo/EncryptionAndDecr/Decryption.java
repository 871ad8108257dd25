/*
 * Checks that a stored video file was prepared for this device and writes a copy without its
 * leading device id, off the UI thread. doInBackground compares the Base64-decoded id from the
 * device-id file with the video's first bytes, then copies the rest to a "d"-prefixed file in
 * BundleFlag.saveVideo, a shared static folder that is set to a default here when null.
 * onPostExecute then shows a toast or passes the new name to IntefaceCall.DecrypttionMediaUrl, and
 * closes the progress dialog opened in onPreExecute.
 */
package com.dalrivo.EncryptionAndDecr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.dalrivo.Eutil.EUtil;
import com.dalrivo.data.BundleFlag;
import com.dalrivo.pad.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Decryption extends AsyncTask<String, Integer, String> {
    Context mContext;
    private ProgressDialog progressDialog;
    IntefaceCall call;
    /**
     * Running total of copied bytes, used as the numerator of the progress percentage.
     */
    private double dowmCount;
    Activity activity;

    public Decryption(Activity activity, Context con, IntefaceCall call) {
        this.mContext = con;
        this.call = call;
        this.activity = activity;

    }

    @Override
    protected void onProgressUpdate(Integer... value) {
        super.onProgressUpdate(value);
    }

    @Override
    protected void onPreExecute() {
        new ProgressDialog(this.mContext);
        progressDialog = ProgressDialog.show(this.mContext, null,
                this.mContext.getResources().getString(R.string.loadding));
        progressDialog.setCancelable(true);
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // This check comes before the null case; equals on the error string is false for null, so
        // a failed read falls through to the next branch.
        if (this.mContext.getResources().getString(R.string.EquipmentError).equals(result)) {
            // 不是本设备的视频：只提示，不当作文件名播放
            Toast.makeText(this.mContext, result, Toast.LENGTH_LONG).show();
        } else if (result == null) {
            // 视频或设备文件缺失、读写出错：没有可播放的文件
            Toast.makeText(this.mContext, "视频文件读取失败，无法播放", Toast.LENGTH_LONG).show();
        } else {
            call.DecrypttionMediaUrl(result);
        }
        progressDialog.cancel();
        progressDialog.dismiss();
    }

    @Override
    protected String doInBackground(String... params) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            if (BundleFlag.saveVideo == null) {
                BundleFlag.saveVideo = "/sdcard/dalrivo/video";
            }
            FileInputStream padid = new FileInputStream(
                    "/sdcard/dalrivo/imei/imei.txt");
            byte[] data1 = new byte[1024];
            padid.read(data1);
            padid.close();
            String mac_c_1 = new String(Base64.decode(data1, 0), "UTF-8")
                    .trim();
            Log.i("ishang", "mac_c_1 = " + mac_c_1);
            fis = new FileInputStream(BundleFlag.saveVideo
                    + "/" + params[0].toString());
            byte[] b = new byte[1024];
            byte[] c = new byte[1024];
            // The file starts with the device id it was encrypted for
            fis.read(c, 0, mac_c_1.length());
            // new String(c) decodes the whole 1024-byte buffer, and the trim before the comparison
            // removes the unused zero bytes, e.g. a 2-byte id yields 2 chars plus 1022 NUL chars.
            String memi = new String(c);
            Log.i("tagmemi", "mediaImei" + memi + "mac_c_1" + mac_c_1);
            if (memi.trim().equals(mac_c_1)) {
                // Bytes left after the prefix, used as the progress denominator: with 2048 left,
                // the first 1024-byte chunk reports 50.
                int numtotal = fis.available();
                fos = new FileOutputStream(BundleFlag.saveVideo
                        + "/" + "d" + params[0].toString());
                int num;
                while ((num = fis.read(b)) != -1) {
                    fos.write(b, 0, num);
                    dowmCount += num;
                    double prog = dowmCount / numtotal * 100;
                    publishProgress((int) prog);
                }
                fos.flush();
                fos.close();
                fis.close();
            } else {
                Log.i("ishang", "不相等");
                fis.close();
                return this.mContext.getResources().getString(
                        R.string.EquipmentError);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null result tells onPostExecute to show the read-failure toast; the partial output
            // file is deleted first.
            EUtil.closeQuietly(fis, fos);
            // 不完整的解密文件删掉，不当作成功返回
            new File(BundleFlag.saveVideo + "/" + "d" + params[0].toString()).delete();
            return null;
        }
        // Returns only the file name; the caller must join it with BundleFlag.saveVideo to open
        // it.
        return "d"+params[0].toString();
    }
}
