/*
 * Holds app-wide state as mutable static fields: the logged-in user, flags that screens set and
 * read, consultation and location values, and the request URLs for the server API. Nothing here
 * synchronises or resets the values, so they live until the process ends and any class may change
 * them. OtherLogin, for example, writes OpenId and mtouxianglujing from its login callbacks. The
 * URLs are built once, during class initialisation, from a base host, and they carry brace
 * placeholders that callers must fill in.
 */
package com.ixmevia.patient.url;

import com.ixmevia.patient.bean.UserDataBean;

import java.io.File;
import java.util.List;

public class AllStaticMessage {
	/**
	 * Created eagerly, so mUser is not null at start, though any class can reassign it.
	 */
	public static UserDataBean mUser = new UserDataBean();// 登录也是初始化已经登录的登录人的信息来源
	/***** 用户登录信息 *****/
	public static boolean isfirstrun = false;// 第一次启动
	public static boolean loginFlag = false;// 是否登录成功
	public static int fanhuigerenzhongxin = 1;
	public static boolean registerFlag = false;
	public static String username = "";
	public static String userpsd = "";
	public static String userId = "";
	public static String userUid = "";

	/***** 定位普通信息 *****/
	public static String locCity = "";
	/**
	 * Each flag starts false and keeps whatever value was last set, since this class never clears
	 * it.
	 */
	public static boolean Back_to_shouye = false;
	public static boolean back_list_refresh = false;
	public static boolean Back_to_myself = false;
	public static int ProvinceId = 9;
	public static int shangpin_id = 1;
	public static String gobackTag = "";
	public static String zhuCity = "";
	public static String City = "";
	public static int cityPosition = 0;

	/***** 空间通信信息 *****/
	public static String doctorName = "";
	/**
	 * talkTag is a string, so compare it with "0" using equals, not as a number.
	 */
	public static String talkTag = "0";
	public static int dialogId = 0;
	public static String goback = "";
	/**
	 * activi starts null, and doctorId and consultid start at 0, until some class assigns them.
	 */
	public static Class<?> activi;
	public static int doctorId;
	public static String miaoshu = "";
	public static String zizhenTag = "";
	public static int consultid;
	public static boolean showPop = false;
	public static String commitTag = "";
	public static int daysPosition = 0;

	/***** 图片信息 *****/
	public static List<File> miaoshuPhoto;
	/**
	 * Starts null and may stay null after a login if the platform's data map has no avatar key.
	 */
	public static String mtouxianglujing;

	/***** 路径信息 *****/
	public static String URL_GBase = System.getProperty("patient.server", "http://203.0.113.10");

	/***** 根据以上信息请求数据 *****/
	public static String URL_Base = URL_GBase+"/api";
	public static String URL_FirstPic = URL_Base + "/banners/main";
	/**
	 * Brace tokens such as {index} and {size} are literal text and nothing here replaces them, so
	 * callers must substitute each one before sending the request.
	 */
	public static String URL_ShouyeDoctorList = URL_Base + "/doctors/recommended/pages/{index}?size={size}";// 推荐医生列表
	public static String URL_DoctorDetails = URL_Base + "/doctors/{id}/foruser?userId={userId}";// 医生详情
	public static String URL_DoctorPinJiaList = URL_Base + "/evaluations/doctors/{doctorid}/pages/{index}/size/{size}";// 评价列表
	public static String URL_DoctorList = URL_Base + "/doctors/pages/{index}?city={city}&expertness={expertness}&keywords={keywords}";// 医生列表
	public static String URL_NewCousultList = URL_Base + "/news/pages/{index}?size={size}&userid={userid}";// 首页最新资讯列表
	public static String URL_BaiKeList = URL_Base + "/wikis/tags/{tag}/pages/{index}?size={size}&userid={userid}";// 百科图文列表
	public static String URL_CollectList = URL_Base + "/users/{userid}/favorites/pages/{Index}";// 取我的收藏列表
	public static String URL_AddEvaluate = URL_Base + "/evaluations/consult/{consultid}/add";// 添加评价
	public static String URL_UserPeopleList = URL_Base + "/users/{userid}/persons";// 得到就诊人信息列表
	public static String URL_DeletePeopleMsg = URL_Base + "/users/{userid}/persons/delete";// 删除就诊人信息
	public static String URL_AddPeopleMsg = URL_Base + "/users/{userid}/persons/add";// 添加就诊人信息
	public static String URL_SetSeletePws = URL_Base + "/changepassword";// 修改密码
	public static String URL_FeedBack = URL_Base + "/bugreport/report";// 问题反馈
	public static String URL_FilesLoding = URL_Base + "/userfiles/uploading";// 图片上传
	public static String URL_FuZhengList = URL_Base + "/symptoms/{symptomId}/accompanied";// 获取兼症列表
	public static String URL_DiseaseClinic = URL_Base + "/diagnoses/{organId}/{mainSymptomId}";// 患者问诊单
	public static String URL_HistoryList = URL_Base + "/consults/users/{userid}/pages/{index}/size/{size}";// 获取历史记录列表
	public static String URL_ModificationUserData = URL_Base + "/users/{userid}/edit";// 修改用户信息
	public static String URL_DiseaseList = URL_Base + "/organs/symptoms/main";// 常见病症列表
	public static String URL_AddQuestinDecsription = URL_Base + "/consults/add"; // 发送问诊描述
	public static String URL_GetUserData = URL_Base + "/users/{id}"; // 获取用户信息
	public static String URL_GetQuestionNum = URL_Base + "/consults/finished/count";// 获取问诊次数
	/**
	 * This template has eight placeholders across path and query, and any left unreplaced stays in
	 * the URL as literal braces.
	 */
	public static String URL_GetHospitalList = URL_Base + "/hospitals/pages/{index}/size/{size}?province={province}&city={city}&keywords={keywords}&longitude={longitude}&latitude={latitude}&orderby={orderby}";// 获取医院列表
	public static String URL_GetHospitalDetails = URL_Base + "/hospitals/{id}";// 获取医院详情
	public static String URL_AddCollect = URL_Base + "/users/{userid}/favorites/add";// 添加收藏
	public static String URL_CancelCollect = URL_Base + "/users/{userid}/favorites/cancel?contentid={contentid}";// 删除收藏
	public static String URL_GetLastStatus = URL_Base + "/consults/getstate?doctorid={doctorid}&userid={userid}";
	public static String URL_GetIsClose = URL_Base + "/consults/{id}/user/{userid}/response/{isallow}";
	public static String URL_GetHistoryDetails = URL_Base + "/consults/{id}";// 获取历史问诊记录详情
	public static String URL_GetYuZhiEvaluate = URL_Base + "/evaluations/preevaluations";// 获取预知评论
	public static String URL_GetEvaluateDetails = URL_Base + "/evaluations/{id}";// 获取问诊评价详情
	public static String URL_GetAllSettings = URL_Base + "/settings";// 获取所有相关设置
	public static String URL_Modify_Apk = URL_Base + "/versions/isuptodate";// 新版本更新
	public static String URL_PinlessPhone = URL_Base + "/users/{id}/binding";// 设置无密码登录
	/**
	 * Placeholder and parameter names differ in case between endpoints, for example userid, UserId
	 * and UserID, or {Index} in URL_CollectList versus {index} elsewhere, so each must be matched
	 * exactly as written.
	 */
	public static String URL_GetNotificationList = URL_Base + "/notifications/user/{userid}?PageIndex={PageIndex}";// 提醒列表
	public static String URL_AddTiXing = URL_Base + "/notifications/add";// 添加提醒
	public static String URL_AddIsActive = URL_Base + "/notifications/{Id}/user/{UserId}?IsActive={IsActive}";// 添加是否启用
	public static String URL_DeleteTixing = URL_Base + "/notifications/delete?UserId={UserId}&Id={Id}";// 删除提醒
	public static String URL_ModificationTixing = URL_Base + "/notifications/edit";// 修改提醒
	public static String URL_GetAttentionList = URL_Base + "/followedDoctors?UserId={UserId}&PageIndex={PageIndex}";//获取关注列表
	public static String URL_CancleAttention = URL_Base + "/followedDoctors/removebydoctor?UserId={UserId}&DoctorUid={DoctorUid}";//取消关注
	public static String URL_AddAttention = URL_Base + "/followedDoctors/add?UserId={UserId}&DoctorUid={DoctorUid}";//添加关注
	public static String URL_GetRandomGuahao = URL_Base + "/reservations/getdepartmentdailylist?UserId={UserId}&HospitalId={HospitalId}&HospitalDepartmentId={HospitalDepartmentId}";//随机医生本月预约
	public static String URL_GetZhidingGuahao = URL_Base + "/reservations/getdoctordailylist?UserId={UserId}&HospitalId={HospitalId}&HospitalDepartmentId={HospitalDepartmentId}&DoctorUid={DoctorUid}";//指定医生本月预约
	public static String URL_GuahaoDoctorList = URL_Base + "/doctors/pages/{PageIndex}?hospitalId={hospitalId}&hospitalDepartmentId={hospitalDepartmentId}&isReservable={isReservable}";//获取医院挂号科室医生列表
	public static String URL_AddYuyueDetials = URL_Base + "/reservations/addUserReservation";//最终预约
	public static String URL_GetYuYueList = URL_Base + "/reservations?UserID={UserID}&PageIndex={PageIndex}";//预约记录
	public static String URL_GetYuYueDetials = URL_Base + "/reservations/{ReservationID}?UserID={UserID}";//预约详细
	public static String URL_DeleteYuYue = URL_Base + "/reservations/delete?UserID={UserID}&ReservationID={ReservationID}";//删除预约记录
	public static String URL_IllnessStoreList = URL_Base + "/OrganDiseases/getall";//医学百科常见疾病
	public static String URL_ReportList = URL_Base + "/userReports?UserID={UserID}&PageIndex={PageIndex}";//医学百科检验报告单
	public static String URL_GetIllnessDetails = URL_Base + "/OrganDiseases/getContent?DiseaseID={DiseaseID}";//百科疾病详情
	public static String URL_GetIllnessList = URL_Base + "/OrganDiseases/getdiseases?Keywords={Keywords}";//百科疾病搜索列表
	public static String URL_DrugStoreList = URL_Base + "/drugs/getall";//百科常用药库
	public static String URL_GetDrugList = URL_Base + "/drugs/search?Keywords={Keywords}";//百科常用药搜索列表
	public static String URL_GetScanQode = URL_Base + "/doctors/ScanBeforeFollow";//二维码关注
	public static String URL_GetHospitalCity = URL_Base + "/common/hospitalAvailableProvinceList";//医院城市省份列表
	public static String URL_GetDoctorCity = URL_Base + "/common/doctorAvailableCityList";//医生城市省份列表

	/***** 三方登录参数 *****/
	public static String OpenId = "";// 第三方登录（获取openId）
	/***** 登陆信息 *****/
	public static String URL_login = URL_Base;// 登录
	/**
	 * URL_login is the bare API base with no path appended, while third-party login has its own
	 * path.
	 */
	public static String URL_other_login = URL_Base + "/login/onsidelogin";// 三方登录
	public static int peopelId;
	public static String URL_provice_city = URL_Base + "/common/provinces";// 地址列表
	/**
	 * myQStatus starts at 0 until something sets it, as does peopelId above.
	 */
	public static int myQStatus;// 页面为空显示刷新或显示提问框
}
