/*
 * Subject-group tree. Its child, key and subject names match the fields that
 * SubjectBean.getWithUserSubjectGroup reads from p.subjectgroup.
 */
package com.eldatia.shgzz.app.model;

import java.util.ArrayList;
import java.util.List;

public class SubjectGroupBean {

    public String name;
    public List<ChildBean> child;

    public static class ChildBean {
        public String key;
        public String name;
        public String shortname;
        public int status;
        public List<String> area;
        public String examtime;
        public ArrayList<String> subject;//可能选科目,如果是多个
    }
}
