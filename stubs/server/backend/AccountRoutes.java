/*
 * Part of the stand-in for the patient app's backend: accounts. SMS codes (generated per phone and
 * sent by text message only, which /sms/{phone} shows; checked on register/reset/bind), register,
 * login by phone+password and by the ConfirmKey token, third-party login by OpenId, bind phone,
 * change/reset password, user data get/edit, the IM token.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Random;

import static backend.StubServer.*;

class AccountRoutes {
	private static final Random RANDOM = new Random();

	static void register(StubServer srv, Store st) {
		// MyApp.URl_SMS + "/app/" + phone -> {Mobile}; the code goes to the phone alone
		srv.on("GET", "/api/validcodes/app/{phone}", r -> {
			String phone = phone(r.s("phone"));
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			st.smsCodes.put(phone, code);
			return obj("Mobile", phone);
		});

		// The phone's side, which the app doesn't call: the code last texted to it -> {Code}
		srv.on("GET", "/sms/{phone}", r -> obj("Code", st.smsCodes.get(r.s("phone"))));

		// Server.request GET: Username, ValidCode, Password, Repassword, SecurityMobile, Channel, DeviceId
		srv.on("ANY", "/api/register", r -> {
			String phone = phone(r.any("SecurityMobile", "Username"));
			String pwd = password(r);
			if (byMobile(st, phone) != null)
				throw new Fail(3, "该手机号已注册");
			checkCode(st, phone, r.s("ValidCode"));
			JsonObject a = newAccount(st, phone.substring(0, 3) + "****" + phone.substring(7));
			a.addProperty("Mobile", phone);
			a.addProperty("BindingMobile", phone);
			a.addProperty("Password", pwd);
			a.addProperty("Channel", r.s("Channel", ""));
			a.addProperty("DeviceId", r.s("DeviceId", ""));
			return obj("Id", num(a, "Id"));
		});

		// Server.request GET: Username, Password, loginThrough ("phone", or "token"/"qq"/"wx"/"sina"
		// with the ConfirmKey as Password) -> {Id, BindingMobile, ConfirmKey}
		srv.on("ANY", "/api/login", r -> {
			String name = r.s("Username"), pwd = r.s("Password", "");
			if (name == null)
				throw new Fail(10012, "请输入账号");
			JsonObject a = null;
			if (r.s("loginThrough", "phone").equalsIgnoreCase("phone")) {
				a = byMobile(st, name);
				if (a == null || !a.has("Password"))
					throw new Fail(10012, "账号不存在");
				if (!str(a, "Password").equals(pwd))
					throw new Fail(10013, "密码错误");
			} else {
				for (JsonObject x : st.accounts)
					if (str(x, "ConfirmKey").equals(pwd) && (name.equals(str(x, "Mobile")) || name.equals(str(x, "OpenId"))))
						a = x;
				if (a == null)
					throw new Fail(10014, "登录已失效，请重新登录");
			}
			return loginInfo(a);
		});

		// Server.request POST: OpenId, ProviderName, NickName, Portrait, Channel
		srv.on("POST", "/api/login/onsidelogin", r -> {
			String openId = r.s("OpenId"), provider = r.s("ProviderName", "");
			if (openId == null)
				throw new Fail(1, "缺少OpenId");
			for (JsonObject a : st.accounts)
				if (openId.equals(str(a, "OpenId")) && provider.equals(str(a, "ProviderName")))
					return loginInfo(a);
			JsonObject a = newAccount(st, r.s("NickName", provider + "用户"));
			a.addProperty("OpenId", openId);
			a.addProperty("ProviderName", provider);
			a.addProperty("Avatar", r.s("Portrait", ""));
			a.addProperty("Channel", r.s("Channel", ""));
			return loginInfo(a);
		});

		// Server.request GET: Username, Password, Repassword, ValidCode
		srv.on("ANY", "/api/resetpassword", r -> {
			String phone = phone(r.s("Username"));
			String pwd = password(r);
			JsonObject a = byMobile(st, phone);
			if (a == null || !a.has("Password"))
				throw new Fail(2, "该手机号未注册");
			checkCode(st, phone, r.s("ValidCode"));
			a.addProperty("Password", pwd);
			a.addProperty("ConfirmKey", key());
			return null;
		});

		// POST UserId, OldPassword, NewPassword, NewPasswordRepeat
		srv.on("POST", "/api/changepassword", r -> {
			JsonObject a = st.user(r.i("UserId", -1));
			if (!str(a, "Password").equals(r.s("OldPassword", "")))
				throw new Fail(1, "原密码错误");
			String pwd = r.s("NewPassword");
			if (pwd == null)
				throw new Fail(1, "新密码不能为空");
			if (!pwd.equals(r.s("NewPasswordRepeat", pwd)))
				throw new Fail(1, "两次输入的密码不一致");
			a.addProperty("Password", pwd);
			return null;
		});

		// POST Mobile, Code
		srv.on("POST", "/api/users/{id}/binding", r -> {
			JsonObject a = st.user(r.i("id", -1));
			String phone = phone(r.s("Mobile"));
			JsonObject other = byMobile(st, phone);
			if (other != null && other != a)
				throw new Fail(3, "该手机号已被其他账号绑定");
			checkCode(st, phone, r.s("Code"));
			a.addProperty("BindingMobile", phone);
			return obj("Id", num(a, "Id"), "BindingMobile", phone);
		});

		// A user's data; for a doctor's id (chat partner) the doctor's name and portrait.
		srv.on("GET", "/api/users/{id}", r -> {
			int id = r.i("id", -1);
			JsonObject a = st.account(id);
			if (a != null)
				return userInfo(r, a);
			JsonObject d = st.doctor(id);
			if (d == null)
				throw new Fail(2, "用户不存在");
			return obj("Id", id, "DisplayName", str(d, "Name"), "Gender", 0, "Age", -1, "Avatar", r.abs(str(d, "Portrait")));
		});

		// POST any of DisplayName, Gender (1 male, 2 female), Age, Avatar
		srv.on("POST", "/api/users/{userid}/edit", r -> {
			JsonObject a = st.user(r.i("userid", -1));
			if (r.s("DisplayName") != null)
				a.addProperty("DisplayName", r.s("DisplayName"));
			if (r.s("Avatar") != null)
				a.addProperty("Avatar", r.s("Avatar"));
			int gender = r.i("Gender", num(a, "Gender")), age = r.i("Age", num(a, "Age"));
			if (gender < 0 || gender > 2 || age < -1 || age > 150)
				throw new Fail(1, "资料填写有误");
			a.addProperty("Gender", gender);
			a.addProperty("Age", age);
			return userInfo(r, a);
		});

		// User.getRong: ?userid=&imType=1 -> {Token} (a random key, a colon, then the user's id, as the IM service reads it)
		srv.on("GET", "/api/ims/tokens/get", r -> {
			JsonObject a = st.user(r.i("userid", -1));
			if (!a.has("ImToken"))
				a.addProperty("ImToken", key() + ":" + num(a, "Id"));
			return obj("Token", str(a, "ImToken"), "UserId", num(a, "Id"));
		});
	}

	private static JsonObject newAccount(Store st, String displayName) {
		JsonObject a = obj("Id", st.newId(), "DisplayName", displayName, "Gender", 0, "Age", -1, "Avatar", "",
				"BindingMobile", "", "ConfirmKey", key(), "CreateTime", now());
		st.accounts.add(a);
		return a;
	}

	private static JsonObject loginInfo(JsonObject a) {
		return obj("Id", num(a, "Id"), "BindingMobile", str(a, "BindingMobile"), "ConfirmKey", str(a, "ConfirmKey"),
				"DisplayName", str(a, "DisplayName"));
	}

	static JsonObject userInfo(Req r, JsonObject a) {
		return obj("Id", num(a, "Id"), "DisplayName", str(a, "DisplayName"), "Gender", num(a, "Gender"), "Age", num(a, "Age"),
				"Avatar", r.abs(str(a, "Avatar")), "Mobile", str(a, "Mobile"), "BindingMobile", str(a, "BindingMobile"));
	}

	/** The account registered with or bound to this phone number. */
	private static JsonObject byMobile(Store st, String phone) {
		for (JsonObject a : st.accounts)
			if (phone.equals(str(a, "Mobile")) || phone.equals(str(a, "BindingMobile")))
				return a;
		return null;
	}

	private static String phone(String phone) {
		if (phone == null || !phone.matches("\\d{11}"))
			throw new Fail(1, "请输入正确的手机号码");
		return phone;
	}

	private static String password(Req r) {
		String pwd = r.s("Password");
		if (pwd == null)
			throw new Fail(1, "密码不能为空");
		if (!pwd.equals(r.s("Repassword", pwd)))
			throw new Fail(1, "两次输入的密码不一致");
		return pwd;
	}

	/** The code last sent to this phone; used up once it matches. */
	private static void checkCode(Store st, String phone, String code) {
		if (code == null || !code.equals(st.smsCodes.get(phone)))
			throw new Fail(1, "验证码错误");
		st.smsCodes.remove(phone);
	}

	private static String key() {
		return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
	}
}
