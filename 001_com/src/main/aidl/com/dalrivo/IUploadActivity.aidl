package com.dalrivo;

// 下载服务回调下载列表页面
interface IUploadActivity {
	void notifyDataChanged();
	void setProgress(long id, int progress, int index);
	void error();
}
