package com.brirolor.phone.u9.uhome.config;

import android.os.Environment;

import com.brirolor.phone.u9.uhome.business.entity.Advertisement;
import com.brirolor.phone.u9.uhome.business.entity.AppJob;
import com.brirolor.phone.u9.uhome.business.entity.AppPropertyCompany;
import com.brirolor.phone.u9.uhome.business.entity.AppRole;
import com.brirolor.phone.u9.uhome.business.entity.AreaInfo;
import com.brirolor.phone.u9.uhome.business.entity.Employee;
import com.brirolor.phone.u9.uhome.business.entity.NoticeType;
import com.brirolor.phone.u9.uhome.business.entity.PCPersonnel;
import com.brirolor.phone.u9.uhome.business.entity.T_Community;

import java.util.List;

/**
 * 全局配置和进程内的共享数据
 */
public class Configs {
	// webService路径（登录界面和Main按domain设置）
	public static String wsUrl;
	public static String wsUrlWY;
	public static String wsUrlarea;
	public static String wsDomain;

	// 当前登录的用户（含Cur_Sign）
	public static Employee house;
	// 当前物业公司
	public static AppPropertyCompany companyinfo;
	// 管理的社区
	public static List<T_Community> communitys;
	public static List<AppRole> roles;
	public static List<AppJob> jobs;
	public static List<NoticeType> noticeTypes;
	public static List<AreaInfo> list_area;
	// 全部员工（按total缓存）
	public static List<PCPersonnel> employee;
	// 广告
	public static List<Advertisement> ConADs;

	// 1：登录后检查一次更新，2：已检查
	public static int ishint = 0;
	// 报修列表状态：0未处理，1处理中，2处理完
	public static int state = 0;
	// 心声类型：1建议，2咨询，3投诉，4表扬（首次打开表扬）
	public static int type = 4;
	// employee缓存对应的员工总数
	public static int total = 0;

	// 版本信息（JSON数组，[0].verCode）
	public static final String JSON_DIR = "http://www.uhome.example/update/version.json";
	// 新版本安装包
	public static final String NEWAPK_DIR = "http://www.uhome.example/update/uhome.apk";
	// 本地文件目录
	public static final String CFG_DIR = Environment.getExternalStorageDirectory().getPath() + "/uhome";
}
