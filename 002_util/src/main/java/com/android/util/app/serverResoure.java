/*
 * Holds the SOAP operation names and turns a small service number into the WSDL endpoint of one
 * service, built by appending that service's path to a shared base URL. A caller picks an
 * operation constant and passes a service number to getServerUrl. Nothing here checks that the
 * operation and the endpoint belong to the same service, so the caller must pair them correctly.
 */
package com.android.util.app;

public class serverResoure {
	
	/**
	 * Shared prefix for every endpoint. It ends in a slash, so each case below appends its path
	 * directly, and changing this one value moves all services at once.
	 */
	private static String serverUrl = "https://www.eduservice.example/services/";
	/**
	 * The part of each constant name before the underscore matches one of the service paths built
	 * in getServerUrl. For example, the IBillAction names match case 4.
	 */
	public static final String IAdvertsAction_IGetHomeAdvertsList = "IGetHomeAdvertsList";
	public static final String IBeanAction_IBeanRecharge = "IBeanRecharge";
	public static final String IBeanAction_IGetStudentBeanCount = "IGetStudentBeanCount";
	public static final String IBillAction_IConfirmBill = "IConfirmBill";
	public static final String IBillAction_IBuildBill = "IBuildBill";
	public static final String IBillAction_IFinishBill = "IFinishBill";
	public static final String ICardAction_IGetStudentCardList = "IGetStudentCardList";
	
	public static final String ICourseInfoAction_IGetStudyCourseList = "IGetStudyCourseList";
	public static final String ICourseInfoAction_IGetStudentCardCourseList = "IGetStudentCardCourseList";
	public static final String ICourseInfoAction_IGetStudyCourse = "IGetStudyCourse";
	public static final String ICourseInfoAction_IGetVideoUrl = "IGetVideoUrl";
	public static final String ICourseInfoAction_IGetFreeCourseVideoUrl = "IGetFreeCourseVideoUrl";
	public static final String ICourseInfoAction_IGetCourseList = "IGetCourseList";
	public static final String ICourseInfoAction_IGetCourseInfo = "IGetCourseInfo";
	public static final String ICourseInfoAction_IGetHomeCourseList = "IGetHomeCourseList";
	public static final String ICourseInfoAction_IGetCourseInfor_forFreeSt = "IGetCourseInfor_forFreeSt";
	public static final String ICourseInfoAction_IM_GetCourseList = "IM_GetCourseList";
	public static final String ICourseInfoAction_IGetStudyProgramList = "IGetStudyProgramList";
	public static final String ICourseInfoAction_IGetStudyProgramHistoryList = "IGetStudyProgramHistoryList";
	
	public static final String IPadVersionAction_IgetNewVersion = "IgetNewVersion";
	public static final String IPadVersionAction_IgetNewMobileVersion = "IgetNewMobileVersion";
	public static final String IPadVersionAction_IgetPadLoginLog = "IgetPadLoginLog";
	public static final String IPadVersionAction_IGetPADNoticeInfo = "IGetPADNoticeInfo";
	/**
	 * This constant sits among the IPadVersionAction names but carries the ICourseInfoAction
	 * prefix, so it matches case 3 rather than case 5.
	 */
	public static final String ICourseInfoAction_IGetCourseFirstClass = "IGetCourseFirstClass";
	
	
	public static final String IStudentAction_IUserLogin = "IUserLogin";
	public static final String IStudentAction_IUserReg = "IUserReg";
	public static final String IStudentAction_IGetMobileCode = "IGetMobileCode";
	public static final String IStudentAction_IUpdateStudentInfo = "IUpdateStudentInfo";
	public static final String IStudentAction_IUploadHeadImg = "IUploadHeadImg";
	/**
	 * Its prefix matches case 8, the last service getServerUrl knows.
	 */
	public static final String ICourseClassAction_IGetCourseClassList = "IGetCourseClassList";
	/**
	 * Only 1 to 8 select a service. Any other value, including 0 or a negative number, returns
	 * null, so callers must check the result before using it. For example, 6 yields the base URL
	 * followed by VP3_IStudentAction?wsdl.
	 */
	public static final String getServerUrl(int actionNO)
	{
		// Every branch of the switch overwrites this empty initial value.
		String serverAddr = "";
		
		switch (actionNO) {
		case 1:
			serverAddr = serverUrl + "VP3_IBeanAction?wsdl";
			break;
		case 2:
			serverAddr = serverUrl + "VP3_ICardAction?wsdl";
			break;
		case 3:
			serverAddr = serverUrl + "VP3_ICourseInfoAction?wsdl";
			break;
		case 4:
			serverAddr = serverUrl + "VP3_IBillAction?wsdl";
			break;	
		case 5:
			serverAddr = serverUrl + "VP3_IPadVersionAction?wsdl";
			break;			
		case 6:
			serverAddr = serverUrl + "VP3_IStudentAction?wsdl";
			break;	
		case 7:
			serverAddr = serverUrl + "VP3_IAdvertsAction?wsdl";
			break;
		case 8:
			serverAddr = serverUrl + "VP3_ICourseClassAction?wsdl";
			break;
		default:
			serverAddr = null;
			break;
		}
		
		
		
		return serverAddr;
	}
}
