/*
 * Patient record; Id is read-only, while name, gender and age have setters for editing.
 */
package com.ixmevia.patient.bean;

/**
 * 就诊人。checked 不是服务器字段，只记录列表里的选中状态。
 */
public class ForWhoBean {

	int Id;
	String CallName;
	int Gender;
	int Age;
	/**
	 * Public and without accessors, so list code flips it directly; it starts false.
	 */
	public boolean checked;

	public int getId() {
		return Id;
	}

	public String getCallName() {
		return CallName;
	}

	public void setCallName(String CallName) {
		this.CallName = CallName;
	}

	public int getGender() {
		return Gender;
	}

	public void setGender(int Gender) {
		this.Gender = Gender;
	}

	public int getAge() {
		return Age;
	}

	public void setAge(int Age) {
		this.Age = Age;
	}
}
