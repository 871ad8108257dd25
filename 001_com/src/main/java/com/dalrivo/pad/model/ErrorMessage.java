package com.dalrivo.pad.model;

/**
 * 错误码转换为提示信息
 * 
 */
public class ErrorMessage {
	/**
	 * Maps a server code to a user message. Matching is exact and case-sensitive. Unknown codes
	 * and null give "", which CheckError.check reads as no error.
	 */
	public static String errorMessage(String errorCode) {
		String msg = "";

		if ("error_500".equals(errorCode))
			msg = "500错误"; 
		else if ("LoginOut".equals(errorCode))
			msg = "登陆超时"; 
		else if ("studentLock".equals(errorCode))
			msg = "学生锁定";
		else if ("TimeOut".equals(errorCode))
			msg = "已经过期";
		else if ("NotFound".equals(errorCode))
			msg = "不存在";
		else if ("NoPermission".equals(errorCode))
			msg = "没有权限";
		else if ("NoPay".equals(errorCode))
			msg = "未付款";
		else if ("AnnealingClass".equals(errorCode))
			msg = "退课";
		else if ("NoBegin".equals(errorCode))
			msg = "未开始";
		else if ("ClassEnd".equals(errorCode))
			msg = "已经结课";
		else if ("CardError".equals(errorCode))
			msg = "一卡通有误";
		else if ("CardClanTypeError".equals(errorCode))
			msg = "一卡通类型有误";
		else if ("NoActivation".equals(errorCode))
			msg = "未激活";
		else if ("NoBuy".equals(errorCode))
			msg = "未购买";
		else if ("HasPurchased".equals(errorCode))
			msg = "已经购买了 并且可以听课";
		else if ("IsDemonstrationStudent".equals(errorCode))
			msg = "是演示账号";
		else if ("ParamError".equals(errorCode))
			msg = "参数错误";
		else if ("MobileNull".equals(errorCode))
			msg = "手机号码为空";
		else if ("MobileExist".equals(errorCode))
			msg = "手机号码已经存在";
		else if ("NoFoundUser".equals(errorCode))
			msg = "用户名或密码错误";
		else if ("UserNameNull".equals(errorCode))
			msg = "用户名错误";
		else if ("PasswordError".equals(errorCode))
			msg = "密码错误";
		else if ("Abnormal".equals(errorCode))
			msg = "您注册学号的过程属于非正常操作，因此，注册的学号不可用，使用权限已停用。如有疑问请致电4001234567，或发邮件至service@eduapp.example咨询，谢谢！";
		else if ("UserNameNoActivation".equals(errorCode))
			msg = "对不起，你的学号还没有激活，请先登录注册邮箱激活学号！";
		else if ("NoActivationMSB".equals(errorCode))
			msg = "你不是eduapp.example会员，请先激活面授班学号！";
		else if ("SnCodeError".equals(errorCode))
			msg = "机器码错误";
		else if ("CtrlCode_Beoverdue".equals(errorCode))
			msg = "操作码已经过期";
		else if ("NotFreeCourse".equals(errorCode))
			msg = "该课程不是免费课程";
		else if ("rsa_error".equals(errorCode))
			msg = "密匙错误";
		else if ("NoReason".equals(errorCode))
			msg = "未知错误";
		else if ("MobileError".equals(errorCode))
			msg = "手机号码不合法";
		else if ("OrderTypeNotFound".equals(errorCode))
			msg = "订单类型不存在";
		else if ("OrdersCreatorIdAndStudentIdNotSame".equals(errorCode))
			msg = "订单信息不符";
		else if ("Send_too_fast".equals(errorCode))
			msg = "对不起，您发送频率过快，请稍后再发！";
		else if ("Send_too_many".equals(errorCode)) {
			msg = "对不起，24小时以内最多发3次验证码，请稍后再发！";
		} else if ("success".equals(errorCode)) {
			msg = "验证码已发到您的手机，请注意查收！";
		} else if ("SnCodeExist".equals(errorCode)) {
			msg = "该学号已与其他设备绑定，如需解决请致电易学客服";
		} else if ("ErrorCode_SnCodeExist".equals(errorCode)) {
			msg = "该学号已与其他设备绑定，如需解决请致电客服易学客服";
		}
		return msg;
	}
}
