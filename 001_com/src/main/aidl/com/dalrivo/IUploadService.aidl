package com.dalrivo;

import com.dalrivo.UploadData;
import com.dalrivo.IUploadActivity;

// 下载服务接口
interface IUploadService {
	List<UploadData> getTaskList();
	void pauseTask(long id);
	void removeTask(long id);
	void resumeTask(long id);
	void startRequest(String url, long id);
	void setUploadActivity(IUploadActivity uploadActivity);
}
