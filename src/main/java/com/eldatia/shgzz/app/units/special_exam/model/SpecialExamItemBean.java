/*
 * Public fields filled by JSON parsing of a special group's items.
 */
package com.eldatia.shgzz.app.units.special_exam.model;

/**
 * One exam of a special training group.
 */
public class SpecialExamItemBean {
    public String id;
    public String name;
    public String intro;
}
