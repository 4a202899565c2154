/*
 * Splits an Alipay result string on semicolons and keeps the text inside the braces of each known
 * key; a missing key, or a null input, leaves its field null.
 */
package com.eldatia.shgzz.app.utils.alipay;

/**
 * Alipay's answer "resultStatus={..};memo={..};result={..}", taken apart.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested before result because it also starts with "result" and would
            // otherwise land in the wrong field.
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part);
            } else if (part.startsWith("result")) {
                result = value(part);
            } else if (part.startsWith("memo")) {
                memo = value(part);
            }
        }
    }

    private static String value(String part) {
        // Takes the text between the first "={" and the last "}": for "memo={ok}" that is
        // substring(6, 8), giving "ok".
        return part.substring(part.indexOf("={") + 2, part.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
