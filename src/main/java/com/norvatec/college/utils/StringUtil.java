/*
 * Static string helpers used across the app. They cover null-tolerant conversion, equality and
 * ordering, regex checks for digits, phone numbers and ID card numbers, masking, byte-bounded
 * truncation and random strings. They also prefix string arrays, build a text whose tag prefix is
 * colored, and compare colon-separated time strings. Several checks go through isEmpty, so the
 * literal text "null" or "NULL" counts as missing.
 */
package com.norvatec.college.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    /**
     * Returns "" for null and otherwise the object's own toString text; safeValue gives the same
     * result through String.valueOf.
     */
    public static String safe(Object str) {
        return str == null ? "" : str.toString();
    }

    /**
     * 判断空字符串
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // Besides null and "", the exact words "null" and "NULL" count as empty, so a value that
        // arrived as that text is treated as missing; mixed case such as "Null" is not.
        return str == null || "null".equals(str) || "NULL".equals(str) || str.length() == 0;
    }


    /**
     * 过滤手机号
     *
     * @param phone
     * @return
     */
    public static String filterPhoneNumber(String phone) {
        // Strips every "+86", hyphen and plain space, so "+86 138-0000-0000" becomes
        // "13800000000"; tabs and other whitespace stay, and a null phone throws
        // NullPointerException.
        return phone.replaceAll("\\+86", "").replaceAll("-", "").replaceAll(" ", "");
    }

    /**
     * 数字校验
     *
     * @param str
     * @return
     */
    public static boolean isNumber(String str) {
        if (isEmpty(str)) {
            return false;
        }
        // The anchors make the pattern cover the whole string, so "0123" passes while "12a" or
        // "-1" fail; "" never gets here because the isEmpty check above rejects it.
        String regExp = "^[0-9]*$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return (m.find());
    }

    /**
     * 手机校验
     *
     * @param phone
     * @return
     */
    public static boolean isPhoneNumber(String phone) {
        if (isEmpty(phone)) {
            return false;
        }
        // Anchored at both ends, so the input must be the bare number; spaces, hyphens or a +86
        // prefix make it fail, and filterPhoneNumber can strip them first.
        String regExp = "^[1][3,4,5,7,8][0-9]{9}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.find();

    }

    /**
     * 固定电话验证
     *
     * @param phone
     * @return
     */
    public static boolean isFixedTelephone(String phone) {
        if (isEmpty(phone)) {
            return false;
        }
        // An area code of 3 or 4 digits starting with 0, an optional hyphen, then 7 or 8 digits,
        // e.g. "010-12345678" or "075512345678".
        String regExp = "^[0][0-9]{2,3}-?[0-9]{7,8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.find();
    }

    /**
     * 身份证验证
     *
     * @param idCard
     * @return
     */
    public static boolean isIdCard(String idCard) {
        if (isEmpty(idCard)) {
            return false;
        }
        // Checks only the shape of an 18-character number (region digits, year, month and day
        // within the ranges the pattern allows, three digits, then a digit or x/X); no check digit
        // is computed.
        String regExp = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[x|X|\\d]$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(idCard);
        return m.find();
    }

    /**
     * 把输入流转化成字符串
     *
     * @param is
     * @return
     */
    public static String inputStream2String(InputStream is) {

        // Decodes with the platform default charset and joins lines with their terminators
        // removed, so "a\nb" becomes "ab"; on IOException the text read so far is returned, and
        // the stream is left open for the caller.
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuilder buffer = new StringBuilder();
        String line;
        try {

            while ((line = in.readLine()) != null) {
                buffer.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    //处理一下身份证
    public static String idCardDeal(String idCard) {
        StringBuffer sb = new StringBuffer(idCard);
        // Keeps the first 6 characters and everything from index 16 on, so an 18-character number
        // shows its first 6 and last 2; input shorter than 6 characters throws
        // StringIndexOutOfBoundsException.
        sb.replace(6, 16, "**********");
        return sb.toString();
    }

    /**
     * 生成一个含有0-9,a-z,A-Z的随机字符串
     *
     * @param length
     * @return
     */
    public static String getRandom(int length) {

        // A length below 1 yields null rather than "", so callers must handle null.
        if (length < 1) {
            return null;
        }
        Random randGen = new Random();
        char[] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz"
                + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            randBuffer[i] = numbersAndLetters[randGen.nextInt(71)];
        }

        return new String(randBuffer);
    }

    public static String safeValue(Object value) {
        return value == null ? "" : String.valueOf(value);
    }


    /**
     * 获取首字母
     *
     * @return
     */
    public static String getLetter(String pinyin) {
        // Empty input (including "null"), a leading digit, or a first character outside A-Z after
        // uppercasing all give "#"; "zhang" gives "Z" and "3d" gives "#".
        String sortString;
        if (StringUtil.isEmpty(pinyin)) {
            sortString = "#";
        } else if (Character.isDigit(pinyin.charAt(0))) { //数字开头的处理
            sortString = "#";
        } else {
            sortString = pinyin.substring(0, 1).toUpperCase();
            char temp = sortString.charAt(0);
            if (temp < 'A' || temp > 'Z') {
                sortString = "#";
            }
        }
        return sortString;
    }

    /**
     * 过滤拼音
     *
     * @param pinyin
     * @return
     */
    public static String filterPinyin(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            pinyin = "\u314e"; //非数字,字母开头
        } else if (!pinyin.startsWith("\u314e")) {
            char header = pinyin.toUpperCase().charAt(0);
            if (header < 'A' || header > 'Z') {
                pinyin = "\u314e" + pinyin; //非数字,字母开头
            }
        }
        return pinyin;
    }

    public static boolean contains(String text, String s) {
        // Empty or null text gives false; a null s with non-empty text throws NullPointerException
        // from String.contains.
        return !TextUtils.isEmpty(text) && text.contains(s);
    }

    public static boolean equals(String left, String right) {
        if (left == null && right == null) {
            return true;
        }

        if (left != null && right != null) {
            return left.equals(right);
        }

        return false;
    }

    public static String doubleToStr(double num) {
        // Rounds half-up to two decimals and drops a whole fraction: 3.14159 gives "3.14", 1.999
        // rounds to 2.00 and gives "2". The BigDecimal holds the exact binary double, so 2.675,
        // stored just below the half, becomes "2.67".
        double doubleValue = new BigDecimal(num).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        if (doubleValue % 1 == 0) {
            return String.valueOf((long) doubleValue);
        } else {
            return String.valueOf(doubleValue);
        }
    }


    /**
     * 字符串截取
     *
     * @param str
     * @param length 截取的UTF-8字节长度
     * @return
     */
    public static String subString(String str, int length) {
        if (str == null) {
            return "";
        }    // 首先放到一个subStr
        // Starts from at most length characters, since each takes at least one UTF-8 byte, then
        // drops one character at a time until the bytes fit: "中文ab" with 4 tries 8, 7, 6 and then
        // 3 bytes, returning "中".
        String subStr = str.substring(0, str.length() < length ? str
                .length() : length);
        // tempSubLength keeps the byte limit, while length is reused as the character count being
        // tried.
        int tempSubLength = length;
        try {
            int subStringByteLength = subStr.getBytes("UTF-8").length;

            while (subStringByteLength > tempSubLength) {
                length--;
                int subSLengthTemp = length;

                // Needed when str is shorter than the limit, since the tried count can then exceed
                // str.length().
                if (subSLengthTemp > str.length()) {
                    subSLengthTemp = str.length();
                }
                subStr = str.substring(0, subSLengthTemp);
                subStringByteLength = subStr.getBytes("UTF-8").length;

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return subStr;
    }

    /**
     * 合并数组,并且增加统一的前缀
     *
     * @param prex 对应一个Enum 获取name 作为前缀  格式为： name_param
     * @param ts   添加的资源数组
     * @return String[]
     */
    public static String[] mergeArray(Enum prex, String[] ts) {
        // Prefixes with the enum constant's name, so a constant A with {"x"} gives {"A_x"}.
        return mergeArray(null, prex.name(), ts);
    }


    /**
     * 合并数组,并且增加统一的前缀
     *
     * @param targetArray 需要合并的数组
     * @param prex        对应一个Enum 获取name 作为前缀  格式为： name_param
     * @param ts          添加的资源数组
     * @return String[]
     */
    public static String[] mergeArray(String[] targetArray, Enum prex, String[] ts) {
        return mergeArray(targetArray, prex.name(), ts);
    }

    /**
     * 合并数组,并且增加统一的前缀
     *
     * @param targetArray 需要合并的数组
     * @param prex        定制前缀
     * @param ts          添加的资源数组
     * @return String[]
     */
    public static String[] mergeArray(String[] targetArray, String prex, String[] ts) {
        // Returns a longer copy holding targetArray's elements followed by each ts element as
        // "prex_element", with a null targetArray counted as empty; a null ts, or ts being
        // targetArray itself, appends nothing.
        if (targetArray == null)
            targetArray = new String[]{};
        if (ts != null && targetArray != ts) {
            int start = targetArray.length;
            targetArray = Arrays.copyOf(targetArray, start + ts.length);
            for (int i = 0; i < ts.length; i++) {
                targetArray[i + start] = String.format("%s_%s", prex, ts[i]);
            }
        }
        return targetArray;
    }

    /**
     * 为数组元素增加统一的前缀
     *
     * @param prex 定制前缀
     * @param ts   添加的资源数组
     * @return String[]
     */
    public static String[] buildArray(String prex, String[] ts) {
        // A prefix that isEmpty rejects returns ts itself unprefixed; with a usable prefix a null
        // ts throws NullPointerException.
        if (!StringUtil.isEmpty(prex)) {
            String[] result = new String[ts.length];
            for (int i = 0; i < ts.length; i++) {
                result[i] = String.format("%s_%s", prex, ts[i]);
            }
            ts = result;
        }
        return ts;
    }

    /**
     * Puts each tag wrapped in # before the content and colors only that run: tags {"a","b"} with
     * "hi" give "#a##b#hi" with the first 6 characters colored. SPAN_EXCLUSIVE_INCLUSIVE lets text
     * inserted at the end of the run take the color.
     */
    public static SpannableStringBuilder buildHeightLight(ArrayList<String> tags, String content) {
        StringBuilder sbTag = new StringBuilder();
        if (tags != null && tags.size() > 0) {
            for (String tag : tags) {
                sbTag.append("#");
                sbTag.append(tag);
                sbTag.append("#");
            }
        }

        int tagLength = sbTag.toString().length();
        sbTag.append(content);
        SpannableStringBuilder sb = new SpannableStringBuilder(sbTag.toString());
        if (tagLength > 0)
            sb.setSpan(new ForegroundColorSpan(0xff84a2bc), 0, tagLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return sb;
    }


    /**
     * Null sorts before any string; otherwise plain lexicographic order.
     */
    public static int compareTo(String left, String right) {
        if (left == null && right == null) {
            return 0;
        } else if (left == null) {
            return -1;
        } else if (right == null) {
            return 1;
        } else {
            return left.compareTo(right);
        }
    }

    public static boolean isEquals(String left, String right) {
        if (left == null && right == null) {
            return true;
        } else if (left == null || right == null) {
            return false;
        } else {
            return left.equals(right);
        }
    }

    /**
     * Compares colon-separated numbers field by field, so "9:30" is below "10:05", unlike a plain
     * string compare. More fields always compare greater ("1:00:00" above "59:00"), and a
     * non-numeric field makes Float.valueOf throw NumberFormatException.
     */
    public static int timeCompareTo(String left, String right) {
        Float lf, rf;
        if (left == null && right == null) {
            return 0;
        } else if (left == null) {
            return -1;
        } else if (right == null) {
            return 1;
        } else {
            String[] leftArray = left.split(":");
            String[] rightArray = right.split(":");
            if (leftArray.length != rightArray.length) {
                return leftArray.length > rightArray.length ? 1 : -1;
            } else {
                for (int index = 0; index < leftArray.length; index++) {
                    lf = Float.valueOf(leftArray[index]);
                    rf = Float.valueOf(rightArray[index]);
                    if (lf.floatValue() != rf.floatValue()) {
                        return (lf.floatValue() > rf.floatValue()) ? 1 : -1;
                    }
                }
                return 0;
            }
        }
    }

}
