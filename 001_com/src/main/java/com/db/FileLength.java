/*
 * A lazily created shared instance reports a file's size in bytes, returning 0 when the path does
 * not exist or the check throws.
 */
package com.db;

import java.io.File;

public class FileLength {
	public static  FileLength  file = null;

	public static FileLength getFile(){
		if(file==null){
			file = new FileLength();
		}
		return file;
	}

	/**
	 * 返回文件的大小
	 */
	public long getFileLength(String path){
		File f;
		long num = 0;
		try {
			f = new File(path);
			if(f.exists()) {
				num = f.length();      //获取文件的字节数
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
}
