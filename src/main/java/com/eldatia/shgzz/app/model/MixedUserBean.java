/*
 * Holds one participant and computes how many more are needed to reach a target.
 */
package com.eldatia.shgzz.app.model;

//一件拼团
public class MixedUserBean {

    public String id;
    public String portrait;
    public String nickname;
    public String key;
    public int number;

    /**
     * A target of 0 gives 0; otherwise the result is target minus number, so 5 and 3 give 2, and
     * the result can be negative.
     */
    public int need(int target) {
        if (target == 0) {
            return 0;
        } else {
            return target - number;
        }
    }

}
