/*
 * Maps a numeric service selector to a full WSDL endpoint address built on one shared base
 * address, and holds string constants naming the remote operations each endpoint offers. A caller
 * pairs the address from getServerUrl with a constant from the group listed under that endpoint's
 * heading, for example selector 3 with an ICourseInfoAction_ constant, and passes both to a SOAP
 * call. Nothing in the code ties the constants to the selector numbers. That pairing is kept only
 * by the headings and the prefixes of the constant names.
 */
package com.android.util.app;

public class serverResoure {
	
	/**
	 * Base address shared by every endpoint. Each case in getServerUrl appends a service name plus
	 * the ?wsdl query, so changing this one value moves all eight endpoints together.
	 */
	private static String serverUrl = "https://www.edu-portal.example/services/";
	/**
	 * 获取不同服务指定接口的地址
	 * @param interfaceName 接口（对应数值1-8）
	 * @return 服务地址，未知数值返回null
	 */
	/** 命名规则服务名_接口方法名**/
	public final static String getServerUrl(int interfaceName){
		// Stays null when no case matches, so any selector outside 1 to 8, including 0 or a
		// negative value, returns null, and the caller must check for it.
		String resutlServerUrl = null;
		switch(interfaceName){
		case 1:
			// Example: selector 1 yields the base address followed by VP3_IBeanAction?wsdl. The
			// case numbers do not follow the order of the constant groups below, so look each one
			// up here.
			resutlServerUrl = serverUrl+"VP3_IBeanAction?wsdl";
			break;
			
		case 2:
			resutlServerUrl = serverUrl+"VP3_ICardAction?wsdl";
			break;
			
		case 3:
			resutlServerUrl = serverUrl+"VP3_ICourseInfoAction?wsdl";
			break;
		
		case 4:
			resutlServerUrl = serverUrl+"VP3_IBillAction?wsdl";
			break;
		
		case 5:
			resutlServerUrl = serverUrl+"VP3_IPadVersionAction?wsdl";
			break;
			
		case 6:
			resutlServerUrl = serverUrl+"VP3_IStudentAction?wsdl";
			break;
			
		case 7:
			resutlServerUrl = serverUrl+"VP3_IAdvertsAction?wsdl";
			break;
			
		case 8:
			resutlServerUrl = serverUrl+"VP3_ICourseClassAction?wsdl";
			break;
			
		}
		
		return resutlServerUrl;
	}
	
	/*************************************VP3系列服务[SOA]*********************************************/
	/****************VP3_ICourseInfoAction Server接口*******************/
	/**[先用上行前缀，接口+命名规则作为实例定义接口]
	 * IInterfaceName_IFunctionName
	 */
	public final static String ICourseInfoAction_IGetCourseList = "IGetCourseList"; // 分页检索课程信息
	/**
	 * The Java name carries the endpoint prefix, but the value sent is only the bare operation
	 * name, and this one is a separate server operation from IGetCourseList.
	 */
	public final static String ICourseInfoAction_IM_GetCourseList = "IM_GetCourseList"; // 分页检索课程信息(提供给ipad的）
	public final static String ICourseInfoAction_IGetCourseInfo = "IGetCourseInfo"; // 获取课程的详细信息
	public final static String ICourseInfoAction_IGetCourseFirstClass = "IGetCourseFirstClass"; // 获取指定课程的第一节课程内容
	public final static String ICourseInfoAction_IGetVideoUrl = "IGetVideoUrl"; // 生成指定课程的视频播放地址
	public final static String ICourseInfoAction_IGetStudyCourse = "IGetStudyCourse"; // 获取正在学习的课程信息
	public final static String ICourseInfoAction_IGetStudyCourseList = "IGetStudyCourseList"; // 获取指定学生的正在学习课程列表
	public final static String ICourseInfoAction_IGetStudyProgramList = "IGetStudyProgramList";
	public final static String ICourseInfoAction_IGetStudyProgramHistoryList = "IGetStudyProgramHistoryList";
	public final static String ICourseInfoAction_IGetStudentCardCourseList = "IGetStudentCardCourseList"; // 根据学生身份信息获取指定卡和使用的课程列表
	public final static String ICourseInfoAction_IGetFreeCourseVideoUrl = "IGetFreeCourseVideoUrl"; // 获取指定免费课程的试听视频信息(包含讲次学习地址)
	public final static String ICourseInfoAction_IGetCourseInfor_forFreeSt = "IGetCourseInfor_forFreeSt";
	
	
	public final static String ICourseInfoAction_IGetHomeCourseList="IGetHomeCourseList";//获取首页课程信息
	
	
	
	/************VP3_ICardAction Server接口***********************/
	public final static String ICardAction_IGetStudentCardList = "IGetStudentCardList"; // 获取指定学生的VIP卡列表
	
	/************VP3_ICourseClassAction Server接口***********************/
	public final static String ICourseClassAction_IGetCourseClassList = "IGetCourseClassList"; // 获取指定课程的讲次列表
	
	/************VP3_IPadVersionAction Server接口***********************/
	public final static String IPadVersionAction_IGetPADNoticeInfo = "IGetPADNoticeInfo"; // 获取滚动信息
	/**
	 * These two operations live on the endpoint of selector 5 and differ only by the Mobile part
	 * of the name, so the exact string decides which one the server runs.
	 */
	public final static String IPadVersionAction_IgetNewMobileVersion = "IgetNewMobileVersion"; // 新版本更新 
	public final static String IPadVersionAction_IgetNewVersion = "IgetNewVersion"; // 新版本更新 
	public final static String IPadVersionAction_IgetPadLoginLog = "IgetPadLoginLog";
	
	
	/************VP3_IBillAction Server接口***********************/
	public final static String IBillAction_IBuildBill = "IBuildBill"; // 生成银行卡支付明细
	public final static String IBillAction_IConfirmBill = "IConfirmBill"; // 确认支付
	public final static String IBillAction_IFinishBill = "IFinishBill"; // 关闭学生明细 
	
	
	/************VP3_IBeanAction Server接口***********************/
	public final static String IBeanAction_IBeanRecharge = "IBeanRecharge"; // 桔子充值
	public final static String IBeanAction_IGetStudentBeanCount = "IGetStudentBeanCount"; // 获取指定学生的桔子点数
	
	/************VP3_IStudentAction Server接口***********************/
	public final static String IStudentAction_IUpdateStudentInfo = "IUpdateStudentInfo"; // 更新学生信息
	public final static String IStudentAction_IGetMobileCode = "IGetMobileCode"; // 获取手机号激活码
	public final static String IStudentAction_IUserReg = "IUserReg"; // 手机号注册
	public final static String IStudentAction_IUploadHeadImg = "IUploadHeadImg"; // 更新头像
	public final static String IStudentAction_IUserLogin = "IUserLogin"; // 手机号或邮箱登陆
	
	/************VP3_IAdvertsAction Server接口***********************/
	public final static String IAdvertsAction_IGetHomeAdvertsList = "IGetHomeAdvertsList"; // 获取首页广告信息
	
	
}
