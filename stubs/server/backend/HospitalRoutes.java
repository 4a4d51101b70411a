/*
 * Part of the stand-in for the patient app's backend: hospitals and booking. Hospital list
 * (province, city, keywords, order, distance from the given longitude/latitude) with paging,
 * details, province/city lists; a department's or a doctor's daily schedule for the coming 30 days
 * with periods and fullness, reservations (add takes a slot; list, detail, delete), and a user's
 * report sheets (the data file's reports for the user's phone number).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.StubServer.*;

class HospitalRoutes {
	private static final String[] WEEK = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	static void register(StubServer srv, Store st) {
		// ?province=&city=&keywords=&longitude=&latitude=&orderby= (0 as listed, 2 nearest first;
		// a coordinate of 360 means unknown) -> page of SelectHospitalBean
		Handler list = r -> {
			String prov = r.s("province"), city = r.s("city"), kw = r.s("keywords");
			double lon = r.d("longitude", 360), lat = r.d("latitude", 360);
			boolean located = Math.abs(lat) <= 90 && Math.abs(lon) <= 180;
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject h : st.all("Hospitals")) {
				if (prov != null && !str(h, "Province").equals(prov) || city != null && !str(h, "City").equals(city))
					continue;
				if (kw != null && !(str(h, "Name") + str(h, "Address") + str(h, "Grade")).contains(kw))
					continue;
				double km = located ? km(lat, lon, h.get("Latitude").getAsDouble(), h.get("Longitude").getAsDouble()) : -1;
				JsonObject o = obj("Id", num(h, "Id"), "Name", str(h, "Name"), "Grade", str(h, "Grade"), "Address", str(h, "Address"),
						"Photo", r.abs(str(h, "Photo")), "MedicalInsuranceEnabled", flag(h, "MedicalInsuranceEnabled"),
						"Distance", km < 0 ? "" : km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km),
						"Km", km, "Tags", st.tags(h));
				l.add(o);
			}
			if (located && r.i("orderby", 0) == 2)
				l.sort(Comparator.comparingDouble(o -> o.get("Km").getAsDouble()));
			l.forEach(o -> o.remove("Km"));
			return page(r, l, st.pageSize);
		};
		srv.on("GET", "/api/hospitals/pages/{index}", list);
		srv.on("GET", "/api/hospitals/pages/{index}/size/{size}", list);

		// HospitalDetailsBean + Departments [{Id, Name}]
		srv.on("GET", "/api/hospitals/{id}", r -> {
			JsonObject h = st.hospital(r.i("id", -1));
			if (h == null)
				throw new Fail(2, "医院不存在");
			JsonObject o = h.deepCopy();
			o.addProperty("Photo", r.abs(str(h, "Photo")));
			o.add("Tags", st.tags(h));
			List<JsonObject> deps = new ArrayList<>();
			for (JsonElement d : h.getAsJsonArray("Departments"))
				deps.add(obj("Id", num(d.getAsJsonObject(), "Id"), "Name", str(d.getAsJsonObject(), "Name")));
			o.add("Departments", arr(deps));
			return o;
		});

		// [{Id, Name, tb_c_city: [{Id, Name, ProvinceId}]}], only where there are hospitals
		srv.on("GET", "/api/common/hospitalAvailableProvinceList", r -> provinces(st));

		// ?UserId=&HospitalId=&HospitalDepartmentId= -> BookingRegisterBean (Doctor_Uid 0)
		srv.on("GET", "/api/reservations/getdepartmentdailylist", r -> {
			JsonObject dep = st.department(r.i("HospitalDepartmentId", -1));
			if (dep == null || r.i("HospitalId", num(dep, "HospitalId")) != num(dep, "HospitalId"))
				throw new Fail(2, "科室不存在");
			return schedule(st, r, dep, null);
		});

		// ... &DoctorUid= -> BookingRegisterBean of that doctor
		srv.on("GET", "/api/reservations/getdoctordailylist", r -> {
			JsonObject d = DoctorRoutes.doctor(st, r.i("DoctorUid", -1));
			if (!DoctorRoutes.reservable(d))
				throw new Fail(1, "该医生暂不开放预约");
			return schedule(st, r, st.department(num(d, "DepartmentId")), d);
		});

		// POST UserId, HospitalId, DepartmentId, DoctorId (0: any doctor of the department), Date,
		// PeriodId, DoctorType, Description, PatientName, PatientMobile, IsFirstTime, IsOnlinePay,
		// IsNeedAccompany -> {Id, OrderCode}
		srv.on("POST", "/api/reservations/addUserReservation", r -> {
			JsonObject u = st.user(r.i("UserId", -1));
			int did = r.i("DoctorId", 0);
			JsonObject doc = did > 0 ? DoctorRoutes.doctor(st, did) : null;
			JsonObject dep = st.department(doc != null ? num(doc, "DepartmentId") : r.i("DepartmentId", -1));
			if (dep == null)
				throw new Fail(2, "科室不存在");
			LocalDate date;
			try {
				date = LocalDate.parse(r.s("Date", "").substring(0, 10));
			} catch (RuntimeException e) {
				throw new Fail(1, "预约日期不正确");
			}
			JsonObject period = Store.byId(st.all("Periods"), r.i("PeriodId", -1));
			if (period == null)
				throw new Fail(1, "请选择预约时段");
			JsonObject owner = doc != null ? doc : dep;
			if (date.isBefore(LocalDate.now()) || !opens(owner, date, num(period, "DayPart")))
				throw new Fail(1, "该时段不出诊");
			if (taken(st, dep, doc, date, num(period, "Id")) >= num(owner, "Capacity"))
				throw new Fail(3, "该时段已约满");
			if (r.s("PatientName") == null || r.s("PatientMobile") == null)
				throw new Fail(1, "请填写就诊人姓名和电话");
			int id = st.newId();
			String code = "YY" + date.toString().replace("-", "") + id;
			st.reservations.add(obj("Id", id, "User_Id", num(u, "Id"), "HospitalId", num(dep, "HospitalId"),
					"DepartmentId", num(dep, "Id"), "DoctorId", doc != null ? did : 0, "Date", date.toString(),
					"PeriodId", num(period, "Id"), "DoctorType", str(owner, "DoctorType"), "Price", str(owner, "Price"),
					"Description", r.s("Description", ""), "PatientName", r.s("PatientName"), "PatientMobile", r.s("PatientMobile"),
					"IsFirstTime", r.b("IsFirstTime", true), "IsOnlinePay", r.b("IsOnlinePay", false),
					"IsNeedAccompany", r.b("IsNeedAccompany", false), "ReservationCode", code, "CreateTime", now()));
			return obj("Id", id, "OrderCode", code);
		});

		// ?UserID=&PageIndex= -> page of YuYueListBean, newest first
		srv.on("GET", "/api/reservations", r -> {
			int uid = num(st.user(r.i("UserID", -1)), "Id");
			List<JsonObject> l = new ArrayList<>();
			for (int i = st.reservations.size() - 1; i >= 0; i--)
				if (num(st.reservations.get(i), "User_Id") == uid)
					l.add(reservation(st, st.reservations.get(i)));
			return page(r, l, st.pageSize);
		});

		// ?UserID= -> YuYueDetialsBean
		srv.on("GET", "/api/reservations/{ReservationID}", r -> reservation(st, own(st, r)));

		// ?UserID=&ReservationID= (frees the slot)
		srv.on("GET", "/api/reservations/delete", r -> {
			st.reservations.remove(own(st, r));
			return null;
		});

		// ?UserID=&PageIndex= -> page of LookReprotBean {YearString, DateString, Reports: [..]}, by date
		srv.on("GET", "/api/userReports", r -> {
			JsonObject u = st.user(r.i("UserID", -1));
			Map<String, List<JsonObject>> byDate = new TreeMap<>(Comparator.reverseOrder());
			for (JsonObject rep : st.all("Reports"))
				if (!str(rep, "Mobile").isEmpty() && (str(rep, "Mobile").equals(str(u, "Mobile")) || str(rep, "Mobile").equals(str(u, "BindingMobile"))))
					byDate.computeIfAbsent(str(rep, "Date"), k -> new ArrayList<>()).add(obj("Id", num(rep, "Id"),
							"Name", str(rep, "Name"), "HospitalName", str(st.hospital(num(rep, "HospitalId")), "Name"),
							"Date", str(rep, "Date"), "Image", r.abs(str(rep, "Image"))));
			List<JsonObject> l = new ArrayList<>();
			byDate.forEach((date, reps) -> l.add(obj("YearString", date.substring(0, 4), "DateString", date.substring(5),
					"Reports", arr(reps))));
			return page(r, l, st.pageSize);
		});
	}

	/** The 30 days from today for a department (doctor null: its own clinic) or a doctor. */
	private static JsonObject schedule(Store st, Req r, JsonObject dep, JsonObject doc) {
		JsonObject h = st.hospital(num(dep, "HospitalId")), owner = doc != null ? doc : dep;
		List<JsonObject> days = new ArrayList<>();
		for (LocalDate day = LocalDate.now(); days.size() < 30; day = day.plusDays(1)) {
			List<JsonObject> parts = new ArrayList<>();
			for (int part = 0; part < 2; part++) {
				boolean open = opens(owner, day, part);
				List<JsonObject> free = new ArrayList<>();
				for (JsonObject p : st.all("Periods")) {
					int left = num(owner, "Capacity") - taken(st, dep, doc, day, num(p, "Id"));
					if (open && num(p, "DayPart") == part && left > 0)
						free.add(obj("Id", num(p, "Id"), "Name", str(p, "Name"), "Left", left));
				}
				parts.add(obj("Date", day.toString(), "DoctorType", str(owner, "DoctorType"), "Price", str(owner, "Price"),
						"IsFull", open && free.isEmpty() ? "约满" : "", "IsAvailable", open, "Periods", arr(free)));
			}
			days.add(obj("WeekDayName", WEEK[day.getDayOfWeek().getValue() - 1], "Date", day + " 00:00:00",
					"DayPartReservations", arr(parts)));
		}
		return obj("Hospital_Id", num(h, "Id"), "HospitalName", str(h, "Name"), "HospitalPicture", r.abs(str(h, "Photo")),
				"HospitalAddress", str(h, "Address"), "HospitalDepartment_Id", num(dep, "Id"), "HospitalDepartmentName", str(dep, "Name"),
				"Doctor_Uid", doc != null ? num(doc, "Id") : 0, "DoctorName", doc != null ? str(doc, "Name") : "",
				"DoctorPortrait", doc != null ? r.abs(str(doc, "Portrait")) : "", "DoctorTitle", doc != null ? str(doc, "Title") : "",
				"ReservList", arr(days));
	}

	/** Whether the weekly Schedule ("1AM" = Monday morning .. "7PM") holds that half day. */
	private static boolean opens(JsonObject owner, LocalDate day, int part) {
		String slot = day.getDayOfWeek().getValue() + (part == 0 ? "AM" : "PM");
		return owner.has("Schedule") && owner.getAsJsonArray("Schedule").toString().contains("\"" + slot + "\"");
	}

	private static int taken(Store st, JsonObject dep, JsonObject doc, LocalDate day, int period) {
		int n = 0;
		for (JsonObject v : st.reservations)
			if (str(v, "Date").equals(day.toString()) && num(v, "PeriodId") == period
					&& (doc != null ? num(v, "DoctorId") == num(doc, "Id") : num(v, "DoctorId") == 0 && num(v, "DepartmentId") == num(dep, "Id")))
				n++;
		return n;
	}

	private static JsonObject own(Store st, Req r) {
		JsonObject v = Store.byId(st.reservations, r.i("ReservationID", -1));
		if (v == null || num(v, "User_Id") != r.i("UserID", -1))
			throw new Fail(2, "预约不存在");
		return v;
	}

	/** YuYueListBean / YuYueDetialsBean; Status 0 to come ("待就诊"), 1 past ("已就诊"). */
	private static JsonObject reservation(Store st, JsonObject v) {
		JsonObject h = st.hospital(num(v, "HospitalId")), dep = st.department(num(v, "DepartmentId"));
		JsonObject doc = st.doctor(num(v, "DoctorId")), period = Store.byId(st.all("Periods"), num(v, "PeriodId"));
		boolean past = LocalDate.parse(str(v, "Date")).isBefore(LocalDate.now());
		JsonObject o = v.deepCopy();
		o.addProperty("Status", past ? 1 : 0);
		o.addProperty("StatusString", past ? "已就诊" : "待就诊");
		o.addProperty("HospitalName", str(h, "Name"));
		o.addProperty("HospitalAddress", str(h, "Address"));
		o.addProperty("DepartmentName", str(dep, "Name"));
		o.addProperty("DoctorName", doc != null ? str(doc, "Name") : "");
		o.addProperty("Date", str(v, "Date") + (num(period, "DayPart") == 0 ? " 上午" : " 下午"));
		o.addProperty("PeriodName", str(period, "Name"));
		o.addProperty("Amount", "¥" + str(v, "Price"));
		return o;
	}

	/** The provinces and cities that have hospitals. */
	private static JsonElement provinces(Store st) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : st.all("Provinces")) {
			List<JsonObject> cities = new ArrayList<>();
			for (JsonElement c : p.getAsJsonArray("Cities")) {
				String name = str(c.getAsJsonObject(), "Name");
				if (st.all("Hospitals").stream().anyMatch(h -> str(h, "City").equals(name)))
					cities.add(obj("Id", num(c.getAsJsonObject(), "Id"), "Name", name, "ProvinceId", num(p, "Id")));
			}
			if (!cities.isEmpty())
				l.add(obj("Id", num(p, "Id"), "Name", str(p, "Name"), "tb_c_city", arr(cities)));
		}
		return arr(l);
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
