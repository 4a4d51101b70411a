/*
 * Empty class with no fields or methods; it only supplies the type.
 */
package com.ixmevia.patient.bean;

public class HospitalEvaluateBean {
}
