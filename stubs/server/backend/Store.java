/*
 * Part of the stand-in for the patient app's backend: the in-memory store. Reference data
 * (hospitals, departments, doctors, schedules, diseases, drugs, symptoms, articles, provinces,
 * settings, version) comes from the one data file (system property backend.data, default
 * stubs/server/data.json); what users do (accounts, people, follows, bookings, consults,
 * evaluations, favourites, feedback, reminders, files) lives here. Records are JSON objects whose
 * keys are the keys the app reads. Every route runs while holding this object's lock.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static backend.StubServer.*;

public class Store {
	final JsonObject data;
	final int pageSize;
	private int nextId = 10001; // ids of everything created here; the data file's ids stay below

	final List<JsonObject> accounts = new ArrayList<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final List<JsonObject> persons = new ArrayList<>();
	final List<JsonObject> follows = new ArrayList<>();
	final List<JsonObject> evaluations = new ArrayList<>();
	final List<JsonObject> reservations = new ArrayList<>();
	final List<JsonObject> consults = new ArrayList<>();
	final List<JsonObject> favorites = new ArrayList<>();
	final List<JsonObject> feedbacks = new ArrayList<>();
	final List<JsonObject> reminders = new ArrayList<>();
	final Map<String, Raw> files = new HashMap<>();
	final List<JsonObject> departments = new ArrayList<>();

	Store(JsonObject data) {
		this.data = data;
		pageSize = num(data, "PageSize");
		for (JsonObject h : all("Hospitals"))
			for (JsonElement d : h.getAsJsonArray("Departments")) {
				d.getAsJsonObject().addProperty("HospitalId", num(h, "Id"));
				departments.add(d.getAsJsonObject());
			}
		for (JsonObject e : all("Evaluations"))
			evaluations.add(e.deepCopy());
	}

	static JsonObject load() {
		String file = System.getProperty("backend.data", "stubs/server/data.json");
		try (Reader in = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in: can't read data file " + file, e);
		}
	}

	int newId() {
		return nextId++;
	}

	/** The reference list under key, as objects. */
	List<JsonObject> all(String key) {
		List<JsonObject> l = new ArrayList<>();
		if (data.has(key))
			data.getAsJsonArray(key).forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	static JsonObject byId(List<JsonObject> list, int id) {
		for (JsonObject o : list)
			if (num(o, "Id") == id)
				return o;
		return null;
	}

	JsonObject account(int id) {
		return byId(accounts, id);
	}

	/** The account, or a Fail when there is none (not logged in / unknown id). */
	JsonObject user(int id) {
		JsonObject a = account(id);
		if (a == null)
			throw new Fail(10014, "用户不存在，请先登录");
		return a;
	}

	JsonObject doctor(int id) {
		return byId(all("Doctors"), id);
	}

	JsonObject hospital(int id) {
		return byId(all("Hospitals"), id);
	}

	JsonObject department(int id) {
		return byId(departments, id);
	}

	String organName(int id) {
		JsonObject o = byId(all("Organs"), id);
		return o == null ? "" : str(o, "Name");
	}

	/** Tags of the data file ({Content, Style: name}) with their style spelled out. */
	JsonElement tags(JsonObject o) {
		List<JsonObject> l = new ArrayList<>();
		if (o.has("Tags"))
			for (JsonElement t : o.getAsJsonArray("Tags"))
				l.add(obj("Content", str(t.getAsJsonObject(), "Content"),
						"Style", data.getAsJsonObject("Styles").get(str(t.getAsJsonObject(), "Style"))));
		return arr(l);
	}
}
