/*
 * Part of the stand-in for the patient app's backend: consultation. Organs with their main
 * symptoms, accompanying symptoms, diagnosis (suspected diseases with rates), the people a user
 * consults for, consults (add, state for doctor+user, the user's answer to a close request,
 * history list and detail, finished count) and file upload (the bytes are kept and served back
 * under /files/).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static backend.StubServer.*;

class ConsultRoutes {
	private static final String[] STATUS = { "待诊中", "问诊中", "", "请求关闭" };

	static void register(StubServer srv, Store st) {
		// [{Id, Name, MainSymptoms: [{Id, Name}]}] in the order ear, nose, throat
		srv.on("GET", "/api/organs/symptoms/main", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : st.all("Organs")) {
				List<JsonObject> main = new ArrayList<>();
				for (JsonElement m : o.getAsJsonArray("MainSymptoms"))
					main.add(obj("Id", num(m.getAsJsonObject(), "Id"), "Name", str(m.getAsJsonObject(), "Name")));
				l.add(obj("Id", num(o, "Id"), "Name", str(o, "Name"), "MainSymptoms", arr(main)));
			}
			return arr(l);
		});

		// [{Id, Name}] that may come with this main symptom
		srv.on("GET", "/api/symptoms/{symptomId}/accompanied", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (int id : ints(mainSymptom(st, r.i("symptomId", -1)), "Accompanied"))
				l.add(Store.byId(st.all("Symptoms"), id));
			return arr(l);
		});

		// ?symptoms=11,13 (or symptoms[i]=..: accompanying symptoms the user has) -> [{Id, Name, Rate}]
		// for the organ's diseases with this main symptom; Rate (percent) grows with the matches.
		srv.on("ANY", "/api/diagnoses/{organId}/{mainSymptomId}", r -> {
			int organ = r.i("organId", -1), main = num(mainSymptom(st, r.i("mainSymptomId", -1)), "Id");
			List<String> chosen = r.list("symptoms");
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject d : st.all("Diseases"))
				if (num(d, "OrganId") == organ && ints(d, "MainSymptoms").contains(main)) {
					List<Integer> sym = ints(d, "Symptoms");
					long hit = sym.stream().filter(s -> chosen.contains(String.valueOf(s))).count();
					l.add(obj("Id", num(d, "Id"), "Name", str(d, "Name"), "Rate", Math.round(100.0 * (1 + hit) / (1 + sym.size()))));
				}
			l.sort((a, b) -> num(b, "Rate") - num(a, "Rate"));
			return arr(l);
		});

		// [ForWhoBean {Id, CallName, Gender, Age}]: the user ("本人", from the user's data; Gender 0
		// and Age -1 while not filled in), then the people added
		srv.on("GET", "/api/users/{userid}/persons", r -> {
			JsonObject u = st.user(r.i("userid", -1));
			List<JsonObject> l = new ArrayList<>();
			l.add(obj("Id", num(u, "Id"), "CallName", "本人", "Gender", num(u, "Gender"), "Age", num(u, "Age")));
			for (JsonObject p : st.persons)
				if (num(p, "User_Id") == num(u, "Id"))
					l.add(p);
			return arr(l);
		});

		// POST CallName, Gender, Age
		srv.on("POST", "/api/users/{userid}/persons/add", r -> {
			JsonObject u = st.user(r.i("userid", -1));
			if (r.s("CallName") == null)
				throw new Fail(1, "请填写姓名");
			JsonObject p = obj("Id", st.newId(), "User_Id", num(u, "Id"), "CallName", r.s("CallName"),
					"Gender", r.i("Gender", 0), "Age", r.i("Age", -1));
			st.persons.add(p);
			return p;
		});

		// POST personid
		srv.on("POST", "/api/users/{userid}/persons/delete", r -> {
			JsonObject u = st.user(r.i("userid", -1));
			int id = r.i("personid", -1);
			if (id == num(u, "Id"))
				throw new Fail(1, "不能删除本人");
			if (!st.persons.removeIf(p -> num(p, "Id") == id && num(p, "User_Id") == num(u, "Id")))
				throw new Fail(2, "就诊人不存在");
			return null;
		});

		// POST UserId, DoctorId (absent/0: any doctor), CallName, Gender, Age, Content, Pictures
		// (uploaded URLs, "|"-joined or as a list), Organs (name, or organ id), MainSymptom,
		// Symptoms, IsVisitedDoctor, Mobile -> {Id, Status}
		srv.on("ANY", "/api/consults/add", r -> {
			JsonObject u = st.user(r.i("UserId", r.i("User_Id", -1)));
			String content = r.any("Content", "Description");
			if (content == null)
				throw new Fail(1, "请描述您的问题");
			int did = r.i("DoctorId", 0);
			if (did > 0)
				DoctorRoutes.doctor(st, did);
			String organs = r.any("Organs", "OrganId", "buweiId");
			if (organs != null && organs.matches("\\d+"))
				organs = st.organName(Integer.parseInt(organs));
			JsonObject c = obj("Id", st.newId(), "User_Id", num(u, "Id"), "Doctor_Id", Math.max(did, 0),
					"CallName", r.s("CallName", "本人"), "Gender", r.i("Gender", num(u, "Gender")), "Age", r.i("Age", num(u, "Age")),
					"Content", content, "Pictures", String.join("|", r.list("Pictures")),
					"Organs", organs == null ? "" : organs, "MainSymptom", r.s("MainSymptom", r.s("zhuName", "")),
					"Symptoms", String.join(",", r.list("Symptoms")), "IsVisitedDoctor", r.b("IsVisitedDoctor", false),
					"IsDirected", did > 0, "Mobile", r.s("Mobile", str(u, "BindingMobile")), "Status", 0, "EvaluationId", 0,
					"CreateTime", now());
			st.consults.add(c);
			return obj("Id", num(c, "Id"), "Status", 0);
		});

		// ?doctorid=&userid= -> {Id, State} of the user's latest consult with that doctor;
		// code -2147481343 when there is none (the chat screen stays silent on it)
		srv.on("GET", "/api/consults/getstate", r -> {
			int did = r.i("doctorid", -1), uid = r.i("userid", -1);
			for (int i = st.consults.size() - 1; i >= 0; i--) {
				JsonObject c = st.consults.get(i);
				if (num(c, "User_Id") == uid && num(c, "Doctor_Id") == did)
					return obj("Id", num(c, "Id"), "State", num(c, "Status"), "Status", num(c, "Status"), "DoctorId", did);
			}
			throw new Fail(-2147481343, "暂无问诊记录");
		});

		// the user's answer when the doctor asks to close: isallow 1 closes (Status 10), 0 goes on (1)
		srv.on("GET", "/api/consults/{id}/user/{userid}/response/{isallow}", r -> {
			JsonObject c = Store.byId(st.consults, r.i("id", -1));
			if (c == null || num(c, "User_Id") != r.i("userid", -1))
				throw new Fail(2, "问诊记录不存在");
			if (num(c, "Status") == 10)
				throw new Fail(3, "问诊已结束");
			c.addProperty("Status", r.i("isallow", 0) == 1 ? 10 : 1);
			return obj("Id", num(c, "Id"), "Status", num(c, "Status"));
		});

		// the doctor's side (the doctors' app, not this one): the doctor takes the consult (status 1),
		// asks to close it (3) or closes it (10)
		srv.on("ANY", "/api/consults/{id}/doctor/{doctorid}/state/{status}", r -> {
			JsonObject c = Store.byId(st.consults, r.i("id", -1));
			if (c == null)
				throw new Fail(2, "问诊记录不存在");
			c.addProperty("Doctor_Id", num(DoctorRoutes.doctor(st, r.i("doctorid", -1)), "Id"));
			c.addProperty("Status", r.i("status", 1));
			return obj("Id", num(c, "Id"), "Status", num(c, "Status"));
		});

		// newest first -> page of MyHistoryBean (same fields as the detail)
		Handler history = r -> {
			int uid = num(st.user(r.i("userid", -1)), "Id");
			List<JsonObject> l = new ArrayList<>();
			for (int i = st.consults.size() - 1; i >= 0; i--)
				if (num(st.consults.get(i), "User_Id") == uid)
					l.add(consult(st, r, st.consults.get(i)));
			return page(r, l, st.pageSize);
		};
		srv.on("GET", "/api/consults/users/{userid}/pages/{index}", history);
		srv.on("GET", "/api/consults/users/{userid}/pages/{index}/size/{size}", history);

		// MyHistoryDetailsBean
		srv.on("GET", "/api/consults/{id}", r -> {
			JsonObject c = Store.byId(st.consults, r.i("id", -1));
			if (c == null)
				throw new Fail(2, "问诊记录不存在");
			return consult(st, r, c);
		});

		// {Count}: consults finished so far, all users
		srv.on("GET", "/api/consults/finished/count",
				r -> obj("Count", st.consults.stream().filter(c -> num(c, "Status") == 10).count()));

		// multipart, any file field(s) -> {Url, Urls}: where this server now serves each file
		srv.on("ANY", "/api/userfiles/uploading", r -> {
			if (r.files.isEmpty())
				throw new Fail(1, "没有收到文件");
			List<String> urls = new ArrayList<>();
			for (Req.Upload f : r.files) {
				int dot = f.filename.lastIndexOf('.');
				String name = st.newId() + (dot >= 0 ? f.filename.substring(dot) : "");
				st.files.put(name, new Raw(f.type, f.bytes));
				urls.add(r.base + "/files/" + name);
			}
			return obj("Url", urls.get(0), "Urls", urls);
		});
	}

	private static JsonObject mainSymptom(Store st, int id) {
		for (JsonObject o : st.all("Organs"))
			for (JsonElement m : o.getAsJsonArray("MainSymptoms"))
				if (num(m.getAsJsonObject(), "Id") == id)
					return m.getAsJsonObject();
		throw new Fail(2, "症状不存在");
	}

	/** A consult as the history list and detail read it; Status 0/1/3/10. */
	private static JsonObject consult(Store st, Req r, JsonObject c) {
		JsonObject o = c.deepCopy(), doc = st.doctor(num(c, "Doctor_Id"));
		int status = num(c, "Status");
		o.addProperty("DoctorId", num(c, "Doctor_Id"));
		o.addProperty("DoctorName", doc != null ? str(doc, "Name") : "");
		o.addProperty("DoctorPortrait", doc != null ? r.abs(str(doc, "Portrait")) : "");
		o.addProperty("StatusString", status == 10 ? "已结束" : STATUS[status]);
		return o;
	}
}
