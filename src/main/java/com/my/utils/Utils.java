/*
 * Static helpers with no shared state: rounded BigDecimal division, regex matchers for second
 * counts in brackets or asterisks, and three converters from a duration number to minute and
 * second text.
 */
package com.my.utils;

import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1 被除数
     * @param v2 除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static float div(String v1, String v2, int scale) {
        // A negative scale is rejected before any BigDecimal is built; a zero divisor makes divide
        // throw ArithmeticException.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // Rounds half up at scale digits, then narrows to float: div("10", "3", 2) gives 3.33 as a
        // float.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static Matcher getTimesNumber(String text) {
        // Group 1 captures the number before 秒 inside square brackets, so [1.5秒] gives 1.5; the
        // Pattern is compiled on every call.
        Pattern p = Pattern.compile("\\[(\\d+(\\.\\d+)?)秒\\]");
        return p.matcher(text);
    }

    public static Matcher getTimesNumber2(String text) {
        // Same capture between asterisks, so *2秒* gives 2.
        Pattern p = Pattern.compile("\\*(\\d+(\\.\\d+)?)秒\\*");
        return p.matcher(text);
    }

    public static String formatMillisecWithoutHours(int millisec) {
        int sec = millisec / 1000;
        int min = sec / 60;
        sec = sec % 60;
        String result = "";
        if (min >= 10) {
            result += min + ":";
        } else {
            result += "0" + min + ":";
        }
        if (sec >= 10) {
            result += sec;
        } else {
            result += "0" + sec;
        }
        return result;
    }

    public static String formatChinaTime(int millisec) {

        String result = "";
        // The value is counted as seconds here: 45 gives 45秒 and 125 gives 2分5秒, with no zero
        // padding.
        if (millisec < 60) {
            result += millisec+"秒";
        } else {
            result += millisec/60 + "分" + millisec%60 + "秒";
        }
        return result;
    }

    public static String formatTime(long milliseconds) {  
        // Minutes are padded to two digits, and the remainder in milliseconds is padded to five so
        // its first two characters are the seconds: 125500 gives "02" and "05500", so "02:05".
        String s1 = milliseconds/60000+"";  
        String s2 = milliseconds%60000+"";  
        if(s1.length()<2){  
            s1 = "0"+milliseconds/60000;  
        }else{  
            s1 = milliseconds/60000+"";  
        }  
        if(s2.length()==4){  
            s2 = "0"+milliseconds%60000;  
        }else if(s2.length()==3){  
            s2 = "00"+milliseconds%60000;  
        }else if(s2.length()==2){  
            s2 = "000"+milliseconds%60000;  
        }else if(s2.length()==1){  
            s2 = "0000"+milliseconds%60000;  
        }  
        return s1+":"+s2.trim().substring(0, 2);  
    }  
}
