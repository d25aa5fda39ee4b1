/*
 * Holds the fixed strings for calling the property-management SOAP services: a default host, the
 * XML namespace, three service paths and the names of the remote operations. Fields declared in an
 * interface are always public, static and final, so the modifiers here add nothing, and any class
 * implementing it sees the constants unqualified. Each method name is sent exactly as written,
 * case included, so it must match the remote operation; getPOAppraiseOption starts lower-case,
 * unlike the others.
 */
package com.brirolor.ws;

public interface WSConfig {
	static final String DEFAULT_DOMAIN = "www.property-service.example";
	/**
	 * When passed as the namespace to WSHelper.callWebService, this value is joined directly to
	 * the method name to form the SOAP action, so the trailing slash is the only separator between
	 * the two parts.
	 */
	static final String NAMESPACE = "http://www.property-service.example/";
	/** 小区Web服务地址 */
	static final String WS_PATH_AREA = "/Webservice/UHomeHouse_Service.asmx";

	static final String METHOD_NAME_LOGIN = "UserLogin";

	//之家上传头像情景人物
	static final String METHOD_NAME_USERUPLOADPIC = "UserUploadPic";

	static final String METHOD_NAME_TOLOGOUT = "ToLogOut";

	/** 物业Web服务地址 */
	static final String WS_PATH_WY = "/WebService/PropertyManageService.asmx";
	/**
	 * These paths start with a slash and hold no host, so they only form a full address when
	 * joined to a host such as DEFAULT_DOMAIN; WS_PATH and WS_PATH_WY differ only in the service
	 * file name.
	 */
	static final String WS_PATH = "/WebService/PropertyBackgroundService.asmx";

	static final String METHOD_NAME_GETROLES = "GetRoles";
	static final String METHOD_NAME_GETJOBS = "GetJobs";

	static final String METHOD_NAME_ADDPCPERSONNEL = "AddPCPersonnel";
	/**
	 * EditPCPersonnel and EditPCPersonnel2 are separate remote operations, so choosing one
	 * constant or the other invokes a different server method.
	 */
	static final String METHOD_NAME_EDITPCPERSONNEL = "EditPCPersonnel"; 
	static final String METHOD_NAME_FORBIDDENPCPERSONNEL = "ForbiddenPCPersonnel";
	static final String METHOD_NAME_GETPCPERSONNEL = "GetPCPersonnel";
	static final String METHOD_NAME_EDITPCPERSONNEL2 = "EditPCPersonnel2";//修改PC端员工
	static final String METHOD_NAME_GETPOAPPRAISEOPTION = "getPOAppraiseOption";//获取问卷列表
	static final String METHOD_NAME_GETPOFBANSWERTOTAL = "GetPOFBAnswerTotal";//点评总数

	
	

	static final String METHOD_NAME_ADDCOMMUNITYAFFICHECONTENT = "AddCommunityAfficheContent";
	static final String METHOD_NAME_EDITCOMMUNITYAFFICHECONTENT = "EditCommunityAfficheContent";
	static final String METHOD_NAME_FORBIDDENCOMMUNITYAFFICHECONTENT = "ForbiddenCommunityAfficheContent";
	static final String METHOD_NAME_GETCOMMUNITYAFFICHECONTENT = "GetCommunityAfficheContent";
	static final String METHOD_NAME_GETCOMMUNITYAFFICHECONTENTTYPE = "GetCommunityAfficheContentType";

	static final String METHOD_NAME_GETREPROTREPAIR = "GetReprotRepair";
	static final String METHOD_NAME_TREATREPROTREPAIR = "TreatReprotRepair";
	static final String METHOD_NAME_GETREPROTREPAIRTOTAL = "GetReprotRepairTotal";

	static final String METHOD_NAME_EDITMOVEMENTCALL = "EditMovementCall";
	static final String METHOD_NAME_GETMOVEMENTCALL = "GetMovementCall";
	static final String METHOD_NAME_GETMOVEMENTCALLTYPE = "GetMovementCallType";
	static final String METHOD_NAME_ADDMOVEMENTCALL = "AddMovementCall";
	
	static final String METHOD_NAME_GETMOVEMENTCALLTYPETOTAL = "GetMovementCallTypeTotal";
	static final String METHOD_NAME_GETMOVEMENTCALLTOTAL = "GetMovementCallTotal";
	
	static final String METHOD_NAME_GETAPPMCSIGNUP = "GetAppMCSignUp";
	static final String METHOD_NAME_EDITPROPERTYCOMPANY = "EditPropertyCompany";
	static final String METHOD_NAME_GETPCPERSONNELTOTAL = "GetPCPersonnelTotal";
	static final String METHOD_NAME_GETPROPERTYCOMPANYBYAUTOID = "GetPropertyCompanyByAutoID";
	
	
	static final String METHOD_NAME_GETPOFBANSWER = "GetPOFBAnswer"; //获取意见反馈信息
	static final String METHOD_NAME_GETFEEDBACK = "GetFeedback";//获取意见反馈信息(家麦家遇)
	static final String METHOD_NAME_GETFEEDBACKTOTAL = "GetFeedbackTotal";//获取意见反馈信息条数(家麦家遇)
	static final String METHOD_NAME_GETAPPRAISEMONTHTOTAL = "GetAppraiseMonthTotal";//获取员工的待评价条数(家麦家遇)
	static final String METHOD_NAME_GETAPPRAISEMONTH = "GetAppraiseMonth";//获取员工的待评价列表(家麦家遇)
	static final String METHOD_NAME_GETCOMPANYYEARMONTHABOUTINFO = "GetCompanyYearMonthAboutInfo";//获取（物业）物业公司每月前五相关
	
	/**
	 * The constant name has no trailing 2, but the value sent is AddFeedbackAnswer2, so that is
	 * the operation the server receives.
	 */
	static final String METHOD_NAME_ADDFEEDBACKANSWER = "AddFeedbackAnswer2";//回复反馈信息
	static final String METHOD_NAME_COMPANYEDITCOMMUNITY = "CompanyEditCommunity";//(告诉上级)按小区更改物业公司ID
	static final String METHOD_NAME_GETHOUSEBYSOME = "GetHouseBySome";//获得该小区业主信息(告诉上级)

}
