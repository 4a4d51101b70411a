/*
 * Part of the stand-in for the patient app's backend: news and wiki articles (pages, by tag,
 * favourites), the disease store (by organ, search, content) and drug store (by organ, search),
 * settings (about/agreement pages), the version check, feedback, and the HTML pages
 * the app's web views open.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.StubServer.*;

class WikiRoutes {
	static void register(StubServer srv, Store st) {
		// ?size=&userid= -> page of NewCousultBean, newest first (Category 1)
		srv.on("GET", "/api/news/pages/{index}", r -> page(r, articles(st, r, 1, null), st.pageSize));

		// tag 精选 (featured), 耳部, 鼻部 or 咽喉; ?size=&userid= -> page of BaiKeBean (Category 2)
		srv.on("GET", "/api/wikis/tags/{tag}/pages/{index}", r -> page(r, articles(st, r, 2, r.s("tag", "精选")), st.pageSize));

		// page of CollectBean, newest first
		srv.on("GET", "/api/users/{userid}/favorites/pages/{Index}", r -> {
			int uid = num(st.user(r.i("userid", -1)), "Id");
			List<JsonObject> l = new ArrayList<>();
			for (int i = st.favorites.size() - 1; i >= 0; i--) {
				JsonObject f = st.favorites.get(i), a = Store.byId(st.all("Articles"), num(f, "Content_Id"));
				if (num(f, "User_Id") == uid)
					l.add(obj("Id", num(f, "Id"), "User_Id", uid, "Content_Id", num(a, "Id"), "ContentSourceUri", r.abs("/pages/articles/" + num(a, "Id")),
							"ContentFrom", str(a, "Source"), "ContentTitle", str(a, "Title"), "ContentImage", r.abs(str(a, "Image")),
							"ContentAbstract", str(a, "Abstract"), "CreateTime", str(f, "CreateTime"), "IsDeleted", false, "DeleteTime", ""));
			}
			return page(r, l, st.pageSize);
		});

		// POST contentid
		srv.on("POST", "/api/users/{userid}/favorites/add", r -> {
			int uid = num(st.user(r.i("userid", -1)), "Id");
			JsonObject a = Store.byId(st.all("Articles"), r.i("contentid", -1));
			if (a == null)
				throw new Fail(2, "内容不存在");
			if (!favorited(st, uid, num(a, "Id")))
				st.favorites.add(obj("Id", st.newId(), "User_Id", uid, "Content_Id", num(a, "Id"), "CreateTime", now()));
			return null;
		});

		// ?contentid=
		srv.on("GET", "/api/users/{userid}/favorites/cancel", r -> {
			int uid = num(st.user(r.i("userid", -1)), "Id"), cid = r.i("contentid", -1);
			st.favorites.removeIf(f -> num(f, "User_Id") == uid && num(f, "Content_Id") == cid);
			return null;
		});

		// {Organs: [{OrganID, OrangName, Diseases: [{DiseaseID, DiseaseName}]}]} ear, nose, throat
		srv.on("GET", "/api/OrganDiseases/getall", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : st.all("Organs")) {
				List<JsonObject> ds = new ArrayList<>();
				for (JsonObject d : st.all("Diseases"))
					if (num(d, "OrganId") == num(o, "Id"))
						ds.add(disease(d));
				l.add(obj("OrganID", num(o, "Id"), "OrangName", str(o, "Name"), "Diseases", arr(ds)));
			}
			return obj("Organs", arr(l));
		});

		// ?Keywords=&PageIndex= -> {Diseases: [{DiseaseID, DiseaseName}]} (all when empty;
		// one page when PageIndex is given)
		srv.on("GET", "/api/OrganDiseases/getdiseases", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject d : st.all("Diseases"))
				if (str(d, "Name").contains(r.s("Keywords", "")))
					l.add(disease(d));
			return obj("Diseases", r.s("PageIndex") == null ? arr(l) : page(r, l, st.pageSize).get("PageContent"));
		});

		// ?DiseaseID= -> {DiseaseID, DiseaseName, OrganName, Content, DetailUrl,
		// Questions: [IllnessDetailsItemBean {Question, Answer, DoctorName, DoctorPortait}]}
		srv.on("GET", "/api/OrganDiseases/getContent", r -> {
			JsonObject d = Store.byId(st.all("Diseases"), r.i("DiseaseID", -1));
			if (d == null)
				throw new Fail(2, "疾病不存在");
			List<JsonObject> qs = new ArrayList<>();
			if (d.has("Questions"))
				for (JsonElement q : d.getAsJsonArray("Questions")) {
					JsonObject doc = st.doctor(num(q.getAsJsonObject(), "DoctorId"));
					qs.add(obj("Question", str(q.getAsJsonObject(), "Question"), "Answer", str(q.getAsJsonObject(), "Answer"),
							"DoctorName", str(doc, "Name"), "DoctorPortait", r.abs(str(doc, "Portrait"))));
				}
			JsonObject o = disease(d);
			o.addProperty("OrganName", st.organName(num(d, "OrganId")));
			o.addProperty("Content", str(d, "Content"));
			o.addProperty("DetailUrl", r.abs("/pages/diseases/" + num(d, "Id")));
			o.add("Questions", arr(qs));
			return o;
		});

		// {Drugs: [{OrganID, OrganName, Drugs: [DrugStoreItemBean]}]} ear, nose, throat
		srv.on("GET", "/api/drugs/getall", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : st.all("Organs")) {
				List<JsonObject> ds = new ArrayList<>();
				for (JsonObject d : st.all("Drugs"))
					if (num(d, "OrganId") == num(o, "Id"))
						ds.add(drug(r, d));
				l.add(obj("OrganID", num(o, "Id"), "OrganName", str(o, "Name"), "Drugs", arr(ds)));
			}
			return obj("Drugs", arr(l));
		});

		// ?Keywords=&PageIndex= -> {Drugs: [DrugStoreItemBean {Id, Name, Specification, DetailURL}]} (all when empty;
		// one page when PageIndex is given)
		srv.on("GET", "/api/drugs/search", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject d : st.all("Drugs"))
				if (str(d, "Name").contains(r.s("Keywords", "")))
					l.add(drug(r, d));
			return obj("Drugs", r.s("PageIndex") == null ? arr(l) : page(r, l, st.pageSize).get("PageContent"));
		});

		// [AboutBean {Key, Value}]: about_android_patient, agreement_android_patient -> page URLs
		srv.on("GET", "/api/settings", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject s : st.all("Settings"))
				l.add(obj("Key", str(s, "Key"), "Value", r.abs(str(s, "Value"))));
			return arr(l);
		});

		// UpdateManager: ?version=<versionName> -> {IsUpToDate, Version, Url, Description}
		// (no version sent counts as up to date)
		srv.on("GET", "/api/versions/isuptodate", r -> {
			JsonObject v = st.data.getAsJsonObject("Version");
			String mine = r.s("version");
			return obj("IsUpToDate", mine == null || compare(mine, str(v, "Current")) >= 0, "Version", str(v, "Current"),
					"Url", r.abs(str(v, "Url")), "Description", str(v, "Description"));
		});

		// POST Content (required), UserId, Contact -> {Id}
		srv.on("ANY", "/api/bugreport/report", r -> {
			String content = r.any("Content", "Description");
			if (content == null)
				throw new Fail(1, "请填写反馈内容");
			JsonObject f = obj("Id", st.newId(), "User_Id", r.i("UserId", r.i("User_Id", 0)), "Content", content,
					"Contact", r.s("Contact", r.s("Mobile", "")), "CreateTime", now());
			st.feedbacks.add(f);
			return obj("Id", num(f, "Id"));
		});

		// a user's feedback as stored (the app only sends it; this reads it back) -> {Feedbacks: [...]}
		srv.on("GET", "/api/bugreport/users/{userid}", r -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject f : st.feedbacks)
				if (num(f, "User_Id") == r.i("userid", -1))
					l.add(f);
			return obj("Feedbacks", arr(l));
		});

		// the pages the web views open (reading an article counts it)
		srv.on("GET", "/pages/articles/{id}", r -> {
			JsonObject a = Store.byId(st.all("Articles"), r.i("id", -1));
			if (a == null)
				throw new Fail(404, "内容不存在");
			a.addProperty("ReadCount", num(a, "ReadCount") + 1);
			return html(str(a, "Title"), str(a, "Detail"));
		});
		srv.on("GET", "/pages/diseases/{id}", r -> {
			JsonObject d = Store.byId(st.all("Diseases"), r.i("id", -1));
			if (d == null)
				throw new Fail(404, "疾病不存在");
			return html(str(d, "Name"), "<p>" + str(d, "Content") + "</p>");
		});
		srv.on("GET", "/pages/drugs/{id}", r -> {
			JsonObject d = Store.byId(st.all("Drugs"), r.i("id", -1));
			if (d == null)
				throw new Fail(404, "药品不存在");
			return html(str(d, "Name"), "<p>规格：" + str(d, "Specification") + "</p><p>" + str(d, "Usage") + "</p>");
		});
		srv.on("GET", "/pages/{name}", r -> {
			JsonObject p = st.data.getAsJsonObject("Pages");
			if (!p.has(r.s("name", "")))
				throw new Fail(404, "页面不存在");
			return html(str(p.getAsJsonObject(r.s("name")), "Title"), str(p.getAsJsonObject(r.s("name")), "Body"));
		});
	}

	/** Articles of a category (and tag), newest first, as NewCousultBean/BaiKeBean. */
	private static List<JsonObject> articles(Store st, Req r, int category, String tag) {
		int uid = r.i("userid", -1);
		List<JsonObject> l = new ArrayList<>();
		st.all("Articles").stream().filter(a -> num(a, "Category") == category)
				.filter(a -> tag == null || (tag.equals("精选") ? flag(a, "Featured") : str(a, "Tag").equals(tag)))
				.sorted(Comparator.comparing((JsonObject a) -> str(a, "CreateTime")).reversed())
				.forEach(a -> l.add(obj("Id", num(a, "Id"), "Title", str(a, "Title"), "Abstract", str(a, "Abstract"),
						"Image", r.abs(str(a, "Image")), "Category", category, "Tag", str(a, "Tag"), "ReadCount", num(a, "ReadCount"),
						"Source", str(a, "Source"), "DetailUrl", r.abs("/pages/articles/" + num(a, "Id")), "CreateTime", str(a, "CreateTime"),
						"IsHidden", false, "IsDeleted", false, "DeleteTime", "", "IsFavorited", favorited(st, uid, num(a, "Id")))));
		return l;
	}

	private static boolean favorited(Store st, int uid, int contentId) {
		return st.favorites.stream().anyMatch(f -> num(f, "User_Id") == uid && num(f, "Content_Id") == contentId);
	}

	private static JsonObject disease(JsonObject d) {
		return obj("DiseaseID", num(d, "Id"), "DiseaseName", str(d, "Name"), "OrganID", num(d, "OrganId"));
	}

	private static JsonObject drug(Req r, JsonObject d) {
		return obj("Id", num(d, "Id"), "Name", str(d, "Name"), "Specification", str(d, "Specification"),
				"DetailURL", r.abs("/pages/drugs/" + num(d, "Id")));
	}

	/** Compares dotted version numbers ("1.10" > "1.9"). */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
			if (p != q)
				return Integer.compare(p, q);
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Raw html(String title, String body) {
		return new Raw("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}
}
