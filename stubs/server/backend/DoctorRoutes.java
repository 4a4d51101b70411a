/*
 * Part of the stand-in for the patient app's backend: doctors. Recommended and filtered lists
 * (city, expertness, keywords, hospital, department, reservable) with paging, details for a user,
 * follow/unfollow/followed list, the lookup behind a scanned QR code, the cities that have
 * doctors, and evaluations (list by doctor, add for a consult, detail, preset tags).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.StubServer.*;

class DoctorRoutes {
	static void register(StubServer srv, Store st) {
		// ?city=&expertness=&keywords= (doctor list/search) or
		// ?hospitalId=&hospitalDepartmentId=&isReservable= (booking) -> page of ShouyeDoctorBean
		srv.on("GET", "/api/doctors/pages/{index}", r -> {
			String city = r.s("city"), exp = r.s("expertness"), kw = r.s("keywords"), res = r.s("isReservable");
			int hid = r.i("hospitalId", -1), depId = r.i("hospitalDepartmentId", -1);
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject d : st.all("Doctors")) {
				JsonObject it = item(st, r, d);
				if (city != null && !city.equals("全部") && !str(st.hospital(num(d, "HospitalId")), "City").equals(city))
					continue;
				if (exp != null && !exp.equals("全部") && !organs(st, d).contains(exp))
					continue;
				if (kw != null && !(str(it, "Name") + str(it, "HospitalName") + str(it, "DepartmentName")
						+ str(it, "ExpertnessDescription")).contains(kw))
					continue;
				if (hid > 0 && num(d, "HospitalId") != hid || depId > 0 && num(d, "DepartmentId") != depId)
					continue;
				if (res != null && reservable(d) != Boolean.parseBoolean(res))
					continue;
				l.add(it);
			}
			return page(r, l, st.pageSize);
		});

		// ?userId= -> DoctorDetailsBean + Preevaluations [{Id, Content, Count}]
		srv.on("GET", "/api/doctors/{id}/foruser", r -> {
			JsonObject d = doctor(st, r.i("id", -1));
			int id = num(d, "Id");
			List<JsonObject> evals = new ArrayList<>();
			for (JsonObject e : st.evaluations)
				if (num(e, "Doctor_Id") == id)
					evals.add(e);
			long good = evals.stream().filter(e -> num(e, "Rank") >= 1).count();
			long admits = st.consults.stream().filter(c -> num(c, "Doctor_Id") == id).count();
			List<JsonObject> counts = new ArrayList<>();
			for (JsonObject t : st.all("PreEvaluations")) {
				long n = evals.stream().filter(e -> ints(e, "Preevaluations").contains(num(t, "Id"))).count();
				if (n > 0)
					counts.add(obj("Id", num(t, "Id"), "Content", str(t, "Content"), "Count", n));
			}
			JsonObject o = item(st, r, d);
			o.addProperty("Ranking", evals.isEmpty() ? "暂无" : Math.round(100.0 * good / evals.size()) + "%");
			o.addProperty("AdmitCount", num(d, "AdmitCount") + admits);
			o.addProperty("Brief", str(d, "Brief"));
			o.addProperty("IsFollowed", followed(st, r.i("userId", -1), id));
			o.add("AvailableServices", obj("yygh", reservable(d), "cbgd", flag(d, "Consult"), "zxwz", flag(d, "Consult")));
			o.addProperty("DepartmentId", num(d, "DepartmentId"));
			o.addProperty("HospitalId", num(d, "HospitalId"));
			o.add("Preevaluations", arr(counts));
			return o;
		});

		// ?UserId=&PageIndex= -> page of MyDoctorListBean
		srv.on("GET", "/api/followedDoctors", r -> {
			int uid = num(st.user(r.i("UserId", -1)), "Id");
			List<JsonObject> l = new ArrayList<>();
			for (int i = st.follows.size() - 1; i >= 0; i--)
				if (num(st.follows.get(i), "User_Id") == uid)
					l.add(item(st, r, st.doctor(num(st.follows.get(i), "Doctor_Id"))));
			return page(r, l, st.pageSize);
		});

		// ?UserId=&DoctorUid=
		srv.on("GET", "/api/followedDoctors/add", r -> {
			int uid = num(st.user(r.i("UserId", -1)), "Id"), did = num(doctor(st, r.i("DoctorUid", -1)), "Id");
			if (!followed(st, uid, did))
				st.follows.add(obj("User_Id", uid, "Doctor_Id", did, "CreateTime", now()));
			return null;
		});

		srv.on("GET", "/api/followedDoctors/removebydoctor", r -> {
			int uid = num(st.user(r.i("UserId", -1)), "Id"), did = r.i("DoctorUid", -1);
			st.follows.removeIf(f -> num(f, "User_Id") == uid && num(f, "Doctor_Id") == did);
			return null;
		});

		// POST UserID, ScanResult (the doctor's QR text, e.g. "doctor:3": its last number is the
		// doctor's Id) -> MyAttentionBean; following is then up to the user.
		srv.on("POST", "/api/doctors/ScanBeforeFollow", r -> {
			Matcher m = Pattern.compile("(\\d+)\\D*$").matcher(r.s("ScanResult", ""));
			JsonObject d = m.find() ? st.doctor(Integer.parseInt(m.group(1))) : null;
			if (d == null)
				throw new Fail(2, "无法识别的二维码");
			JsonObject o = item(st, r, d);
			o.addProperty("IsFollowed", followed(st, r.i("UserID", -1), num(d, "Id")));
			return o;
		});

		// [{Id, Name}]: "全部" (all), then each city that has doctors
		srv.on("GET", "/api/common/doctorAvailableCityList", r -> {
			List<JsonObject> l = new ArrayList<>();
			l.add(obj("Id", 0, "Name", "全部", "ProvinceId", 0));
			for (JsonObject p : st.all("Provinces"))
				for (JsonElement c : p.getAsJsonArray("Cities"))
					for (JsonObject d : st.all("Doctors"))
						if (str(st.hospital(num(d, "HospitalId")), "City").equals(str(c.getAsJsonObject(), "Name"))) {
							l.add(obj("Id", num(c.getAsJsonObject(), "Id"), "Name", str(c.getAsJsonObject(), "Name"),
									"ProvinceId", num(p, "Id")));
							break;
						}
			return arr(l);
		});

		// newest first -> page of DoctorEvaluateBean
		srv.on("GET", "/api/evaluations/doctors/{doctorid}/pages/{index}/size/{size}", r -> {
			int did = r.i("doctorid", -1);
			List<JsonObject> l = new ArrayList<>();
			st.evaluations.stream().filter(e -> num(e, "Doctor_Id") == did)
					.sorted(Comparator.comparing((JsonObject e) -> str(e, "CreateTime")).reversed())
					.forEach(e -> l.add(obj("Id", num(e, "Id"), "UserName", str(e, "UserName"), "TimeLast", ago(str(e, "CreateTime")),
							"Content", str(e, "Content"), "UserAvatar", r.abs(str(e, "UserAvatar")), "Satisfaction", num(e, "Rank"))));
			return page(r, l, st.pageSize);
		});

		// POST Rank (0-2), Content, UserId, DoctorId, Preevaluations[i] (tag ids); finishes the consult
		srv.on("POST", "/api/evaluations/consult/{consultid}/add", r -> {
			JsonObject u = st.user(r.i("UserId", -1));
			JsonObject c = Store.byId(st.consults, r.i("consultid", -1));
			if (c == null || num(c, "User_Id") != num(u, "Id"))
				throw new Fail(2, "问诊记录不存在");
			if (num(c, "EvaluationId") > 0)
				throw new Fail(3, "该问诊已评价");
			int rank = r.i("Rank", -1);
			if (rank < 0 || rank > 2)
				throw new Fail(1, "请选择满意度");
			List<Integer> tags = new ArrayList<>();
			for (String t : r.list("Preevaluations"))
				if (t.matches("\\d+") && Store.byId(st.all("PreEvaluations"), Integer.parseInt(t)) != null)
					tags.add(Integer.parseInt(t));
			int did = num(c, "Doctor_Id") > 0 ? num(c, "Doctor_Id") : r.i("DoctorId", 0);
			JsonObject e = obj("Id", st.newId(), "Doctor_Id", did, "Consult_Id", num(c, "Id"), "User_Id", num(u, "Id"),
					"UserName", str(u, "DisplayName"), "UserAvatar", str(u, "Avatar"), "Rank", rank,
					"Content", r.s("Content", ""), "Preevaluations", tags, "CreateTime", now());
			st.evaluations.add(e);
			c.addProperty("EvaluationId", num(e, "Id"));
			c.addProperty("Doctor_Id", did);
			c.addProperty("Status", 10);
			return obj("Id", num(e, "Id"));
		});

		// [{Id, Content}]
		srv.on("GET", "/api/evaluations/preevaluations", r -> arr(st.all("PreEvaluations")));

		// LookEvaluateDeatilsBean + Preevaluations [{Id, Content}]
		srv.on("GET", "/api/evaluations/{id}", r -> {
			JsonObject e = Store.byId(st.evaluations, r.i("id", -1));
			if (e == null)
				throw new Fail(2, "评价不存在");
			List<JsonObject> tags = new ArrayList<>();
			for (int t : ints(e, "Preevaluations"))
				tags.add(Store.byId(st.all("PreEvaluations"), t));
			return obj("Id", num(e, "Id"), "Doctor_Id", num(e, "Doctor_Id"), "Consult_Id", num(e, "Consult_Id"),
					"User_Id", num(e, "User_Id"), "Rank", num(e, "Rank"), "Content", str(e, "Content"),
					"CreateTime", str(e, "CreateTime"), "Preevaluations", arr(tags));
		});
	}

	/** A doctor as the lists show it (ShouyeDoctorBean / MyDoctorListBean). */
	static JsonObject item(Store st, Req r, JsonObject d) {
		JsonObject h = st.hospital(num(d, "HospitalId")), dep = st.department(num(d, "DepartmentId"));
		return obj("Id", num(d, "Id"), "Name", str(d, "Name"), "Title", str(d, "Title"), "HospitalName", str(h, "Name"),
				"HospitalTag", str(h, "Grade"), "DepartmentName", str(dep, "Name"),
				"ExpertnessDescription", str(d, "ExpertnessDescription"), "Portrait", r.abs(str(d, "Portrait")), "Tags", st.tags(d));
	}

	static JsonObject doctor(Store st, int id) {
		JsonObject d = st.doctor(id);
		if (d == null)
			throw new Fail(2, "医生不存在");
		return d;
	}

	static boolean reservable(JsonObject d) {
		return d.has("Schedule") && d.getAsJsonArray("Schedule").size() > 0;
	}

	private static List<String> organs(Store st, JsonObject d) {
		List<String> l = new ArrayList<>();
		for (int o : ints(d, "Organs"))
			l.add(st.organName(o));
		return l;
	}

	private static boolean followed(Store st, int uid, int did) {
		return st.follows.stream().anyMatch(f -> num(f, "User_Id") == uid && num(f, "Doctor_Id") == did);
	}

	/** "刚刚", "N分钟前", "N小时前", "N天前", or the date after 30 days. */
	private static String ago(String time) {
		long min = Duration.between(LocalDateTime.parse(time, TIME), LocalDateTime.now()).toMinutes();
		return min < 1 ? "刚刚" : min < 60 ? min + "分钟前" : min < 1440 ? min / 60 + "小时前"
				: min < 30 * 1440 ? min / 1440 + "天前" : time.substring(0, 10);
	}
}
