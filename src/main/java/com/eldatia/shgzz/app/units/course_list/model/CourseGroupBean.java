/*
 * Plain data holder pairing a course group's id with its display name.
 */
package com.eldatia.shgzz.app.units.course_list.model;

/**
 * CourseGroupBean 课程组
 */
public class CourseGroupBean {
    public String id;
    public String name;
}
