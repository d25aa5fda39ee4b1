/*
 * Stand-in for the company's SOAP web service, written for this project's tests and start; not the
 * real service. Answers every operation the app calls (SOAP 1.1 POST on any path, dispatched on the
 * method element's local name) from the data seeded from stubs/server/seed.xml, keeps sessions,
 * stores what the app adds or edits, and serves pictures (/pics/<dir>/<file>) and the update files
 * (/update/version.json, /update/uhome.apk). Listens on 127.0.0.1:80 (-Dstub.port to change).
 */
package stubserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubserver.Data.Rec;

public class UHomeServer {

	static final String SIGN_FAIL = "验证失败，请重新登录";
	static final String NO_MORE = "没有更多数据";

	/** Every operation of the service; anything else is a SOAP Fault. */
	static final Set<String> OPS = Set.of("UserLogin", "ToLogOut", "EditPCPersonnel2", "UserUploadPic",
			"GetPropertyCompanyByAutoID", "EditPropertyCompany", "GetManageCommunity", "CompanyEditCommunity",
			"SearchArea", "GetRoles", "GetJobs", "GetPCPersonnelTotal", "GetPCPersonnel", "AddPCPersonnel",
			"EditPCPersonnel", "ForbiddenPCPersonnel", "GetCommunityAfficheContent",
			"GetCommunityAfficheContentType", "AddCommunityAfficheContent", "EditCommunityAfficheContent",
			"ForbiddenCommunityAfficheContent", "GetMovementCall", "GetMovementCallTypeTotal",
			"GetMovementCallType", "GetAppMCSignUp", "AddMovementCall", "EditMovementCall",
			"GetReprotRepairTotal", "GetReprotRepair", "TreatReprotRepair", "GetFeedbackTotal", "GetFeedback",
			"GetPOFBAnswerTotal", "GetPOFBAnswer", "AddFeedbackAnswer2", "GetHouseBySome",
			"GetAppraiseMonthTotal", "GetAppraiseMonth", "GetCompanyYearMonthAboutInfo", "getPOAppraiseOption",
			"GetAdByDevType");

	/** Properties holding a picture path under pics/, sent as an absolute URL. */
	static final Set<String> PICS = Set.of("AppPCLogoPic", "CO_Base64PicPath", "PCP_Pic", "H_Base64PicPath",
			"AD_PicPath");

	private static UHomeServer running;

	private final HttpServer http;
	private final File dir;
	private final Data data;
	/** Cur_Sign -> PCP_ID of the logged-in staff. */
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final byte[] apk = makeApk();
	/** Version offered by /update/version.json (seeded 1, the app's versionCode); a test may change it. */
	public volatile int verCode;
	/** When set, the update files answer 503 (the update host is out of service); a test may set it. */
	public volatile boolean updateDown;
	/** Host header of the request being answered (handle is synchronized). */
	private String host;

	/** Starts the server once per JVM and returns it. */
	public static synchronized UHomeServer start() {
		if (running == null) {
			try {
				running = new UHomeServer(new File(System.getProperty("stub.dir", "stubs/server")),
						Integer.getInteger("stub.port", 80));
			} catch (Exception e) {
				throw new IllegalStateException("stub server did not start: " + e, e);
			}
		}
		return running;
	}

	/** Manual run: java -cp <classes> stubserver.UHomeServer [port] */
	public static void main(String[] args) {
		if (args.length > 0)
			System.setProperty("stub.port", args[0]);
		System.out.println("stub server on http://127.0.0.1:" + start().getPort() + "/");
	}

	private UHomeServer(File dir, int port) throws Exception {
		this.dir = dir;
		data = Data.load(new File(dir, "seed.xml"));
		verCode = Integer.parseInt(data.all("update").get(0).s("verCode"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()))
				soap(ex);
			else if (path.startsWith("/update/") && updateDown)
				send(ex, 503, "text/plain", "service unavailable".getBytes(UTF_8));
			else if (path.equals("/update/version.json"))
				send(ex, 200, "application/json", ("[{\"verCode\": " + verCode + "}]").getBytes(UTF_8));
			else if (path.equals("/update/uhome.apk"))
				send(ex, 200, "application/vnd.android.package-archive", apk);
			else if (path.startsWith("/pics/"))
				picture(ex, path.substring("/pics/".length()));
			else
				send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex) throws IOException {
		String m;
		Map<String, String> p = new HashMap<String, String>();
		try (InputStream in = ex.getRequestBody()) {
			Element body = null;
			for (Element e : Xml.children(Xml.parse(in).getDocumentElement())) {
				if (Xml.name(e).equals("Body"))
					body = e;
			}
			Element call = Xml.children(body).get(0);
			m = Xml.name(call);
			for (Element e : Xml.children(call))
				p.put(Xml.name(e), Xml.value(e));
		} catch (Exception e) {
			fault(ex, "Bad request: " + e);
			return;
		}
		if (!OPS.contains(m)) {
			fault(ex, "Unknown method: " + m);
			return;
		}
		String h = ex.getRequestHeaders().getFirst("Host");
		Object res = handle(m, p, h != null ? h : "127.0.0.1:" + getPort());
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + m
				+ "Response xmlns=\"http://tempuri.org/\">");
		Xml.write(sb, m + "Result", res);
		sb.append("</").append(m).append("Response></soap:Body></soap:Envelope>");
		send(ex, 200, "text/xml; charset=utf-8", sb.toString().getBytes(UTF_8));
	}

	private void fault(HttpExchange ex, String msg) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Client</faultcode><faultstring>" + Xml.esc(msg)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(UTF_8));
	}

	private void picture(HttpExchange ex, String path) throws IOException {
		byte[] b;
		synchronized (this) {
			b = data.uploads.get(path);
		}
		File f = new File(dir, "pics/" + path);
		if (b == null && !path.contains("..") && f.isFile())
			b = Files.readAllBytes(f.toPath());
		if (b == null)
			send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
		else
			send(ex, 200, b.length > 1 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8 ? "image/jpeg" : "image/png", b);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}

	/** A zip with a note and filler, big enough for the download progress to move. */
	private static byte[] makeApk() {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(bo)) {
			z.putNextEntry(new ZipEntry("README.txt"));
			z.write("Stand-in update package served by stubs/server; not a real app.\n".getBytes(UTF_8));
			z.putNextEntry(new ZipEntry("filler.bin"));
			byte[] filler = new byte[200 * 1024];
			new Random(1).nextBytes(filler);
			z.write(filler);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bo.toByteArray();
	}

	// ---- replies ----

	/** The isOk / message / tag result of every operation but GetAdByDevType. */
	private static Map<String, Object> ok(Object tag) {
		return obj("isOk", "true", "message", "成功", "tag", tag);
	}

	private static Map<String, Object> fail(String msg) {
		return obj("isOk", "false", "message", msg, "tag", null);
	}

	/** A paged list where an empty page means "no more data". */
	private static Map<String, Object> more(List<?> page) {
		return page.isEmpty() ? fail(NO_MORE) : ok(page);
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	private static <T> List<T> page(List<T> l, Map<String, String> p) {
		int size = num(p.get("pageSize"), l.size()), from = (num(p.get("pageIndex"), 1) - 1) * size;
		if (size <= 0 || from < 0 || from >= l.size())
			return new ArrayList<T>();
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
	}

	private String url(String path) {
		return path.isEmpty() ? "" : "http://" + host + "/pics/" + path;
	}

	/** The named properties of r (empty when r is null or lacks one); picture paths become URLs. */
	private Map<String, Object> pick(Rec r, String... keys) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (String k : keys)
			m.put(k, r == null ? "" : PICS.contains(k) ? url(r.s(k)) : r.s(k));
		return m;
	}

	/** One property of the record of table whose key is value, "" when none. */
	private String prop(String table, String key, String value, String field) {
		Rec r = data.find(table, key, value);
		return r == null ? "" : r.s(field);
	}

	// ---- entities ----

	private Map<String, Object> employee(Rec s) {
		return obj("AppAutoID", s.s("PCP_ID"), "AppType", s.s("AppType"), "AppEMTypeID", s.s("PCP_PCId"),
				"AppEMJobLevel", s.s("PCP_Roles"), "AppEMJobName", prop("job", "AppPCJID", s.s("PCP_Job"), "AppPCJName"),
				"AppEMQQ", s.s("PCP_QQ"), "AppEMEmail", s.s("PCP_Email"), "AppEMMobile", s.s("PCP_Mobile"),
				"AppEMLoginName", s.s("PCP_UserName"), "AppEMConfigTime", s.s("PCP_CreateTime"),
				"AppEMJobID", s.s("PCP_Job"), "AppEMName", s.s("PCP_Name"), "AppFlag", s.s("AppFlag"),
				"AppEMPic", url(s.s("PCP_Pic")));
	}

	private Map<String, Object> person(Rec s) {
		Map<String, Object> m = pick(s, "PCP_ID", "PCP_Name", "PCP_Profile", "PCP_Job", "PCP_PCId", "PCP_Pic",
				"PCP_Roles", "PCP_Status", "PCP_Mobile", "PCP_UserName");
		m.put("RoleName", prop("role", "AppRoleID", s.s("PCP_Roles"), "AppRoleName"));
		m.put("PCJ_Name", prop("job", "AppPCJID", s.s("PCP_Job"), "AppPCJName"));
		m.put("PC_Name", prop("company", "AppPCID", s.s("PCP_PCId"), "AppPCName"));
		return m;
	}

	private Map<String, Object> community(Rec c) {
		return pick(c, "CO_AutoID", "CO_Name", "CO_Address", "CO_Tel", "CO_Remark", "CO_AreaID",
				"CO_CityProviderID", "CO_EnterURL", "CO_Lat", "CO_Lon", "CO_UpdteTime", "CO_Enable",
				"CO_Base64PicPath", "CO_IsDelete", "CO_IsUseMeal");
	}

	private Map<String, Object> notice(Rec n) {
		Map<String, Object> m = pick(n, "CC_AutoID", "CC_Caption", "CC_CommuntityID", "CC_Context",
				"CC_CreateTime", "CC_CTTypeID", "CC_Enable");
		m.put("CT_SortName", prop("noticeType", "CT_AutoID", n.s("CC_CTTypeID"), "CT_SortName"));
		return m;
	}

	private Map<String, Object> movement(Rec a) {
		Map<String, Object> m = pick(a, "AppMCID", "AppMCTitle", "AppMCContent", "AppMCMovementTime", "AppMCTime",
				"AppMCType", "AppMCIsSingleChoice", "AppMCChoiceOption");
		int n = 0;
		for (Rec s : data.where("signup", "AppMCSUMCID", a.s("AppMCID")))
			n += num(s.s("AppMCSUSignUpNumber"), 0);
		m.put("AppMCSignUpNumber", String.valueOf(n));
		m.put("AppMCTypeName", prop("movementType", "MCT_ID", a.s("AppMCType"), "MCT_Name"));
		m.put("AppCOName", prop("community", "CO_AutoID", a.s("AppMCCommunityID"), "CO_Name"));
		return m;
	}

	private Map<String, Object> signUp(Rec s) {
		return obj("MCSignUp", pick(s, "AppMCSUID", "AppMCSUMCID", "AppMCSUHouseID", "AppMCSUSignUpNumber",
				"AppMCSUStatus", "AppMCSURemark", "AppMCSUFlag", "AppMCSUJoinType"),
				"House", pick(data.find("house", "H_AutoID", s.get("AppMCSUHouseID")), "H_AutoID", "H_Name",
						"H_Mobile", "H_Mail", "H_Address", "H_Base64PicPath"));
	}

	private Map<String, Object> repair(Rec r) {
		Rec w = data.find("staff", "PCP_ID", r.get("AppPCPID"));
		return obj("AppPartialUser", pick(r, "AppAutoID", "AppType", "AppPlace", "AppTitle", "AppContent",
				"AppReportTime", "AppTreatTime", "AppFinishTime", "AppHouseID", "AppPCPID", "AppStatus", "AppGrade",
				"AppEstimation"),
				"AppPartialPersonnel", obj("AppPID", w == null ? "" : w.s("PCP_ID"),
						"AppPName", w == null ? "" : w.s("PCP_Name"), "AppPProfile", w == null ? "" : w.s("PCP_Profile"),
						"AppPJob", w == null ? "" : prop("job", "AppPCJID", w.s("PCP_Job"), "AppPCJName"),
						"AppPPCId", w == null ? "" : w.s("PCP_PCId"), "AppPPic", w == null ? "" : url(w.s("PCP_Pic")),
						"AppPStatus", w == null ? "" : w.s("PCP_Status")),
				"AppHouse", pick(data.find("house", "H_AutoID", r.get("AppHouseID")), "H_Mobile", "H_Name", "H_Address"));
	}

	private Map<String, Object> feedback(Rec f) {
		Rec h = data.find("house", "H_AutoID", f.get("POF_HouseID"));
		Map<String, Object> m = pick(f, "POF_ID", "POF_FBPersonType", "POF_PCId", "POF_HouseID", "POF_FeedbackType",
				"POF_FeedbackTitle", "POF_FeedbackContent", "POF_FeedbackTime", "POF_FeedbackStatus", "POF_Grade",
				"POF_Estimation");
		m.put("POF_HouseName", h == null ? "" : h.s("H_Name"));
		return obj("AppFeedBackInfo", m, "AppHouse", pick(h, "H_AutoID", "H_Name", "H_CommunityID"));
	}

	private Map<String, Object> answer(Rec a) {
		return obj("FBAnswer", pick(a, "AppFBAID", "AppFBAPOFID", "AppFBAFBPersonType", "AppFBAPCId", "AppFBAHouseID",
				"AppFBAContent", "AppFBATime"),
				"House", pick(data.find("house", "H_AutoID", a.get("AppFBAHouseID")), "H_Name", "H_Base64PicPath"),
				"PCPersonnel", pick(data.find("staff", "PCP_ID", a.get("AppFBAPCId")), "PCP_Name", "PCP_Pic"));
	}

	private Map<String, Object> house(Rec h) {
		Map<String, Object> m = pick(h, "H_AutoID", "H_Base64PicPath", "H_CommunityID", "H_Mail", "H_LoginName",
				"H_Name", "H_Address", "H_QQ", "H_Tel", "H_Mobile", "H_UpdateTime", "H_Enable", "H_ConfigTime");
		m.put("H_CommunityName", prop("community", "CO_AutoID", h.s("H_CommunityID"), "CO_Name"));
		return m;
	}

	/** Mean of the month's per-option grades, "0" when the month has none. */
	private String averageGrade(String yearMonth) {
		List<Rec> g = data.where("grade", "yearMonth", yearMonth);
		double sum = 0;
		for (Rec r : g)
			sum += Double.parseDouble(r.s("Grade"));
		return g.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / g.size());
	}

	// ---- operations ----

	private synchronized Object handle(String m, Map<String, String> p, String host) {
		this.host = host;
		Rec me = null;
		if (!m.equals("UserLogin") && !m.equals("SearchArea") && !m.equals("GetAdByDevType")) {
			me = data.find("staff", "PCP_ID", sessions.get(p.get("Cur_Sign")));
			if (me == null)
				return fail(SIGN_FAIL);
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Rec r;
		switch (m) {
		// -- session / current user --
		case "UserLogin":
			for (Rec s : data.where("staff", "PCP_UserName", p.get("LoginName"))) {
				if (s.s("PCP_Pwd").equals(p.get("LogginPwd")) && !s.s("PCP_Status").equals("3")) {
					String sign = UUID.randomUUID().toString().replace("-", "");
					sessions.put(sign, s.s("PCP_ID"));
					return ok(obj("Cur_Employee", employee(s), "Cur_Sign", sign));
				}
			}
			return fail("用户名或密码错误");
		case "ToLogOut":
			sessions.remove(p.get("Cur_Sign"));
			return ok(null);
		case "EditPCPersonnel2":
			r = data.find("staff", "PCP_ID", p.get("pAutoID"));
			if (r == null)
				return fail("没有该员工");
			String qq = p.get("pQQ") == null ? "" : p.get("pQQ").trim();
			r.put("PCP_Mobile", p.get("pMobile"));
			r.put("PCP_Email", p.get("email"));
			r.put("PCP_QQ", qq.equals("null") ? "" : qq);
			return ok(null);
		case "UserUploadPic": {
			if (p.get("picByte") == null || p.get("FileName") == null)
				return fail("图片为空");
			String path = p.get("FileName").replaceFirst("^/+", "");
			if (num(p.get("DirectoryType"), 0) == 4) {
				// FileName is the person's id: the picture becomes his new one
				r = data.find("staff", "PCP_ID", path);
				if (r == null)
					return fail("没有该员工");
				path = "PCPersonnel/p" + r.s("PCP_ID") + ".png";
				r.put("PCP_Pic", path);
			}
			data.uploads.put(path, Base64.getMimeDecoder().decode(p.get("picByte")));
			return ok(null);
		}

		// -- company / communities / areas --
		case "GetPropertyCompanyByAutoID":
			r = data.find("company", "AppPCID", p.get("AutoID") != null ? p.get("AutoID") : me.s("PCP_PCId"));
			if (r == null)
				return fail("没有找到物业公司");
			list.add(pick(r, "AppPCID", "AppPCName", "AppPCProfile", "AppPCNumber", "AppPCPhone", "AppPCUHomeIp",
					"AppPCStatus", "AppPCLogoPic"));
			return ok(list);
		case "EditPropertyCompany":
			r = data.find("company", "AppPCID", p.get("ParmPCID"));
			if (r == null)
				return fail("没有找到物业公司");
			r.put("AppPCUHomeIp", p.get("ParmUHomeIp"));
			r.put("AppPCName", p.get("ParmPCName"));
			r.put("ManageCommunity", p.get("ParmManageCommnunity"));
			r.put("AppPCNumber", p.get("ParmNumber"));
			r.put("AppPCPhone", p.get("ParmPhone"));
			r.put("AppPCProfile", p.get("ParmProfile"));
			return ok(null);
		case "GetManageCommunity":
			List<String> ids = Arrays.asList(prop("company", "AppPCID", me.s("PCP_PCId"), "ManageCommunity").split(","));
			for (Rec c : data.all("community")) {
				if (ids.contains(c.s("CO_AutoID")))
					list.add(community(c));
			}
			return ok(list);
		case "CompanyEditCommunity":
			r = data.find("community", "CO_AutoID", p.get("CommunityID"));
			if (r == null)
				return fail("没有该社区");
			r.put("CO_Name", p.get("CommunityName"));
			r.put("CO_Address", p.get("CommunityAddress"));
			r.put("CO_Lat", p.get("CommunityLat"));
			r.put("CO_Lon", p.get("CommunityLon"));
			r.put("CO_UpdteTime", Data.now());
			return ok(null);
		case "SearchArea":
			for (Rec a : data.all("area"))
				list.add(pick(a, "AreaID", "AreaParentID", "AreaName", "AreaServerID", "AreaIsCity", "AreaUpdateTime"));
			return ok(list);

		// -- personnel --
		case "GetRoles":
			for (Rec a : data.all("role"))
				list.add(pick(a, "AppRoleID", "AppRoleName"));
			return ok(list);
		case "GetJobs":
			for (Rec a : data.all("job"))
				list.add(pick(a, "AppPCJID", "AppPCJName"));
			return ok(list);
		case "GetPCPersonnelTotal":
			return ok(data.where("staff", "PCP_PCId", me.s("PCP_PCId")).size());
		case "GetPCPersonnel":
			for (Rec s : page(data.where("staff", "PCP_PCId", me.s("PCP_PCId")), p))
				list.add(person(s));
			return ok(list);
		case "AddPCPersonnel": {
			if (data.find("staff", "PCP_UserName", p.get("pLoginName")) != null)
				return fail("用户名已存在");
			r = data.add("staff", "PCP_ID", new Rec());
			String pic = "PCPersonnel/p" + r.s("PCP_ID") + ".png";
			r.put("PCP_Name", p.get("pName"));
			r.put("PCP_UserName", p.get("pLoginName"));
			r.put("PCP_Pwd", p.get("pLoginPwd"));
			r.put("AppType", "1");
			r.put("AppFlag", "1");
			r.put("PCP_Roles", p.get("pRoles"));
			r.put("PCP_Job", p.get("pJob"));
			r.put("PCP_PCId", p.get("pCompanyID") != null ? p.get("pCompanyID") : me.s("PCP_PCId"));
			r.put("PCP_Status", "1");
			r.put("PCP_Mobile", p.get("pMobile"));
			r.put("PCP_Pic", pic);
			r.put("PCP_CreateTime", Data.now());
			r.put("PCP_Profile", p.get("pProfie"));
			return ok("/pics/" + pic);
		}
		case "EditPCPersonnel":
			r = data.find("staff", "PCP_ID", p.get("pAutoID"));
			if (r == null)
				return fail("没有该员工");
			Rec other = data.find("staff", "PCP_UserName", p.get("pLoginName"));
			if (other != null && other != r)
				return fail("用户名已存在");
			r.put("PCP_Name", p.get("pName"));
			r.put("PCP_UserName", p.get("pLoginName"));
			r.put("PCP_Roles", p.get("pRoles"));
			r.put("PCP_Job", p.get("pJob"));
			r.put("PCP_Mobile", p.get("pMobile"));
			r.put("PCP_Profile", p.get("pProfie"));
			return ok(null);
		case "ForbiddenPCPersonnel":
			r = data.find("staff", "PCP_ID", p.get("pAutoID"));
			if (r == null)
				return fail("没有该员工");
			r.put("PCP_Status", "3");
			return ok(null);

		// -- notices --
		case "GetCommunityAfficheContent":
			for (Rec n : page(Data.newestFirst(data.where("notice", "CC_Enable", "1"), "CC_CreateTime"), p))
				list.add(notice(n));
			return more(list);
		case "GetCommunityAfficheContentType":
			for (Rec t : data.all("noticeType"))
				list.add(pick(t, "CT_AutoID", "CT_CommunityID", "CT_Type", "CT_SortName", "CT_UpdateTime"));
			return ok(list);
		case "AddCommunityAfficheContent":
		case "EditCommunityAfficheContent":
			r = m.startsWith("Add") ? data.add("notice", "CC_AutoID", new Rec())
					: data.find("notice", "CC_AutoID", p.get("CC_AutoID"));
			if (r == null)
				return fail("没有该通知");
			if (m.startsWith("Add")) {
				r.put("CC_Enable", "1");
				r.put("CC_CreateTime", Data.now());
			}
			r.put("CC_Caption", p.get("CC_Caption"));
			r.put("CC_CommuntityID", p.get("CC_CommuntityID"));
			r.put("CC_Context", p.get("CC_Context"));
			r.put("CC_CTTypeID", p.get("CC_CTTypeID"));
			return ok(null);
		case "ForbiddenCommunityAfficheContent":
			r = data.find("notice", "CC_AutoID", p.get("CC_AutoID"));
			if (r == null)
				return fail("没有该通知");
			r.put("CC_Enable", "0");
			return ok(null);

		// -- activities --
		case "GetMovementCall":
			for (Rec a : page(Data.newestFirst(data.all("movement"), "AppMCTime"), p))
				list.add(movement(a));
			return more(list);
		case "GetMovementCallTypeTotal":
			return ok(data.all("movementType").size());
		case "GetMovementCallType":
			for (Rec t : page(data.all("movementType"), p))
				list.add(pick(t, "MCT_ID", "MCT_Name"));
			return ok(list);
		case "GetAppMCSignUp":
			for (Rec s : data.where("signup", "AppMCSUMCID", p.get("MCAutoID")))
				list.add(signUp(s));
			return ok(list);
		case "AddMovementCall":
		case "EditMovementCall":
			r = m.startsWith("Add") ? data.add("movement", "AppMCID", new Rec())
					: data.find("movement", "AppMCID", p.get("AppMCID"));
			if (r == null)
				return fail("没有该活动");
			if (m.startsWith("Add"))
				r.put("AppMCTime", Data.now());
			for (String k : new String[] { "AppMCCommunityID", "AppMCContent", "AppMCPCID", "AppMCMovementTime",
					"AppMCTitle", "AppMCType", "AppMCIsSingleChoice", "AppMCChoiceOption" })
				r.put(k, p.get(k));
			return ok(null);

		// -- repairs --
		case "GetReprotRepairTotal":
		case "GetReprotRepair": {
			int status = num(p.get("ParmRRStatus"), -1);
			List<Rec> l = new ArrayList<Rec>();
			for (Rec a : data.all("repair")) {
				if (status == -1 || a.s("AppStatus").equals(String.valueOf(status)))
					l.add(a);
			}
			if (m.endsWith("Total"))
				return ok(l.size());
			for (Rec a : page(Data.newestFirst(l, "AppReportTime"), p))
				list.add(repair(a));
			return more(list);
		}
		case "TreatReprotRepair":
			r = data.find("repair", "AppAutoID", p.get("RRAutoID"));
			if (r == null || data.find("staff", "PCP_ID", p.get("TreatID")) == null)
				return fail("没有该报修或员工");
			r.put("AppPCPID", p.get("TreatID"));
			r.put("AppStatus", "1");
			r.put("AppTreatTime", Data.now());
			return ok(null);

		// -- owners' feedback and owners --
		case "GetFeedbackTotal":
		case "GetFeedback": {
			int type = num(p.get("ParmFBType"), -1), status = num(p.get("ParmFBStatus"), -1);
			List<Rec> l = new ArrayList<Rec>();
			for (Rec f : data.all("feedback")) {
				if ((type == -1 || f.s("POF_FeedbackType").equals(String.valueOf(type)))
						&& (status == -1 || f.s("POF_FeedbackStatus").equals(String.valueOf(status))))
					l.add(f);
			}
			if (m.endsWith("Total"))
				return ok(l.size());
			for (Rec f : page(Data.newestFirst(l, "POF_FeedbackTime"), p))
				list.add(feedback(f));
			return more(list);
		}
		case "GetPOFBAnswerTotal":
			return ok(data.where("answer", "AppFBAPOFID", p.get("FBA_POFID")).size());
		case "GetPOFBAnswer":
			for (Rec a : page(data.where("answer", "AppFBAPOFID", p.get("FBA_POFID")), p))
				list.add(answer(a));
			return ok(list);
		case "AddFeedbackAnswer2":
			r = data.find("feedback", "POF_ID", p.get("FBA_POFID"));
			if (r == null)
				return fail("没有该反馈");
			Rec a = new Rec();
			a.put("AppFBAPOFID", r.s("POF_ID"));
			a.put("AppFBAFBPersonType", "1");
			a.put("AppFBAPCId", me.s("PCP_ID"));
			a.put("AppFBAContent", p.get("FBContent"));
			a.put("AppFBATime", Data.now());
			data.add("answer", "AppFBAID", a);
			if (r.s("POF_FeedbackStatus").equals("0"))
				r.put("POF_FeedbackStatus", "1"); // answered: in progress
			return ok(null);
		case "GetHouseBySome": {
			String some = p.get("some") == null ? "" : p.get("some").trim();
			for (Rec h : data.all("house")) {
				if ((h.s("H_Name") + "\n" + h.s("H_LoginName") + "\n" + h.s("H_Mobile") + "\n" + h.s("H_Address"))
						.contains(some))
					list.add(house(h));
			}
			return ok(list);
		}

		// -- appraisal --
		case "GetAppraiseMonthTotal":
			return ok(data.where("month", "pc", p.get("ParmPCAutoID")).size());
		case "GetAppraiseMonth":
			for (Rec mo : page(Data.newestFirst(data.where("month", "pc", p.get("ParmPCAutoID")), "yearMonth"), p))
				list.add(obj("yearMonth", mo.s("yearMonth"), "averageGrade", averageGrade(mo.s("yearMonth"))));
			return ok(list);
		case "GetCompanyYearMonthAboutInfo":
			for (Rec g : data.where("grade", "yearMonth", p.get("YearMonth")))
				list.add(obj("Option", prop("option", "id", g.s("option"), "AppPOAOOption"), "Grade", g.s("Grade")));
			return list.isEmpty() ? fail("该月暂无评价数据") : ok(list);
		case "getPOAppraiseOption":
			for (Rec o : data.all("option"))
				list.add(pick(o, "AppPOAOOption"));
			return ok(list);

		// -- ads: no isOk/message/tag wrapper, the result holds the ads --
		case "GetAdByDevType":
			for (Rec ad : data.where("ad", "devType", p.get("devType")))
				list.add(pick(ad, "AD_Name", "AD_ID", "AD_DevID", "AD_PicPath", "AD_PicLink", "AD_Type", "AD_EditDate"));
			return list;
		default:
			throw new IllegalStateException(m);
		}
	}
}
