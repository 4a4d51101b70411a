/*
 * Part of the stand-in for the patient app's backend: reminders (medication, doctor visit,
 * other) of a user: list, add, edit, delete, switch on/off. Records have MyTixingBean's keys.
 */
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import static backend.StubServer.*;

class ReminderRoutes {
	static void register(StubServer srv, Store st) {
		// ?PageIndex= -> page of MyTixingBean, newest first
		srv.on("GET", "/api/notifications/user/{userid}", r -> {
			int uid = num(st.user(r.i("userid", -1)), "Id");
			List<JsonObject> l = new ArrayList<>();
			for (int i = st.reminders.size() - 1; i >= 0; i--)
				if (num(st.reminders.get(i), "User_Id") == uid)
					l.add(st.reminders.get(i));
			return page(r, l, st.pageSize);
		});

		// POST User_Id, BusinessType (1 medication, 2 visit, 3 other), Title, Content, Place,
		// BeginTime ("yyyy-MM-dd HH:mm[:ss]"), DayLength (0 = long-term), AlertTimeListString
		srv.on("POST", "/api/notifications/add", r -> {
			JsonObject n = obj("Id", st.newId(), "User_Id", num(st.user(r.i("User_Id", r.i("UserId", -1))), "Id"),
					"IsActive", true, "CreateTime", now());
			fill(n, r);
			st.reminders.add(n);
			return n;
		});

		// POST Id + the fields of add
		srv.on("POST", "/api/notifications/edit", r -> {
			JsonObject n = own(st, r.i("Id", -1), r.i("User_Id", r.i("UserId", -1)));
			fill(n, r);
			return n;
		});

		// ?UserId=&Id=
		srv.on("GET", "/api/notifications/delete", r -> {
			st.reminders.remove(own(st, r.i("Id", -1), r.i("UserId", -1)));
			return null;
		});

		// ?IsActive=true|false
		srv.on("GET", "/api/notifications/{Id}/user/{UserId}", r -> {
			JsonObject n = own(st, r.i("Id", -1), r.i("UserId", -1));
			n.addProperty("IsActive", r.b("IsActive", true));
			return n;
		});
	}

	private static JsonObject own(Store st, int id, int uid) {
		JsonObject n = Store.byId(st.reminders, id);
		if (n == null || num(n, "User_Id") != uid)
			throw new Fail(2, "提醒不存在");
		return n;
	}

	private static void fill(JsonObject n, Req r) {
		int type = r.i("BusinessType", -1);
		if (type < 1 || type > 3)
			throw new Fail(1, "提醒类型不正确");
		if (r.s("Title") == null)
			throw new Fail(1, "请填写提醒标题");
		String begin = r.s("BeginTime", now());
		try {
			begin = LocalDateTime.parse(begin.length() == 16 ? begin + ":00" : begin, TIME).format(TIME);
		} catch (RuntimeException e) {
			throw new Fail(1, "开始时间格式不正确");
		}
		n.addProperty("BusinessType", type);
		n.addProperty("Title", r.s("Title"));
		n.addProperty("Content", r.s("Content", ""));
		n.addProperty("Place", r.s("Place", ""));
		n.addProperty("BeginTime", begin);
		n.addProperty("DayLength", Math.max(0, r.i("DayLength", 0)));
		n.addProperty("AlertTimeListString", r.s("AlertTimeListString", ""));
	}
}
