/*
 * Exception type carrying an integer code and a message with that code appended. Static factories
 * turn the app's error sources into it: a backend error object, user-center server codes, and
 * arbitrary Throwables, which buildError classifies by exception type into network and timeout
 * codes. getMessage is overridden to return the stored formatted string rather than the superclass
 * message.
 */
package com.norvatec.college.utils.rx;

import com.norvatec.college.BuildConfig;
import com.norvatec.college.sal.commom.SalException;
import com.norvatec.college.sal.thor.api.ThorError;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

public class RxException extends Exception {
    public static final int CODE_NO_DATA = 400;//无数据 异常 返回 null 时用
    public static final int CODE_UNKNOWN = 200;//未知错误
    public static final int CODE_UNKNOWN_HOST = 500;   //无网络连接
    public static final int CODE_TIME_OUT = 501;  //网络超时
    public static final int CODE_REQUEST_INTERRUPTED = 502;  //请求途中断开
    public static final int CODE_NET_OTHER = 599;   //其他网络问题
    public static final int CODE_TOKEN_ERROR = 503;   //无权限
    public static final int CODE_CUSTOM = 0;
    public static final int CODE_UC_SMS_HAS_SEND = 101; // 短信已发送，请1分钟以后操作
    public static final int CODE_UC_SMS_MORE_THAN_TREE = 102;  //短信验证码一天不允许超过3次
    public static final int CODE_UC_CAPTCHA_ERROR = 103; //验证码错误
    public static final int CODE_UC_USER_NOT_EXITS = 104; //登录失败，没找到该条用户信息 ;
    private int code;
    /**
     * Holds the formatted text returned by getMessage; the superclass keeps the raw msg.
     */
    private String message;

    public static final int CODE_PAY_ERROR_NOT_INSTALL = 600; //没安装
    public static final int CODE_PAY_ERROR_USER_CANCEL = 601; //已安装,用户操作取消
    public static final int CODE_PAY_ERROR_UNKOWN = 602;  //其他错误

    private RxException() {
    }

    private RxException(String detailMessage) {
    }

    /**
     * For example, (500, "无网络连接!") gives the message "无网络连接! 500".
     */
    public RxException(int code, String msg) {
        super(msg);
        this.code = code;
        this.message = String.format("%s %d", msg, code);
    }

    private RxException(String message, Throwable cause) {
    }

    public RxException(int code, String msg, Throwable cause) {
        // Same formatting as the two-argument constructor, with the cause kept for getCause.
        super(msg, cause);
        this.code = code;
        this.message = String.format("%s %d", msg, code);
    }

    private RxException(Throwable cause) {
    }


    public static RxException createNullException() {
        return new RxException(RxException.CODE_NO_DATA, "没有数据");
    }

    /**
     * Every ThorError maps to CODE_UNKNOWN; only the text varies, with a fixed fallback text when
     * error is null.
     */
    public static RxException create(ThorError error) {
        if (error == null) {
            return new RxException(RxException.CODE_UNKNOWN, "未知错误");
        }
        return new RxException(RxException.CODE_UNKNOWN, error.getErrorMessage());
    }

    public static RxException createByNetError(int code) {
        return new RxException(RxException.CODE_UNKNOWN, "网络请求失败");
    }

    /**
     * An exception that is already an RxException is returned as is, so wrapping twice never nests
     * them; e must not be null, since printStackTrace is called first.
     */
    public static RxException create(Throwable e) {
        e.printStackTrace();
        if (e instanceof RxException) {
            return (RxException) e;
        } else {
            return RxException.buildError(e);
        }
    }

    /**
     * Translates the server's own codes into local ones with fixed texts: 113 to 102, 109 to 101,
     * 502 to 104, 102 to 103. Server code 502 here is unrelated to the local
     * CODE_REQUEST_INTERRUPTED. Any other code keeps the server text with CODE_UNKNOWN, e.g. (999,
     * "x") gives the message "x 200".
     */
    public static RxException createUCException(int code, String errorMsg) {
        String message = errorMsg;
        int localCode = CODE_UNKNOWN;
        switch (code) {
            case 113:
                message = "短信验证码一天不允许超过3次";
                localCode = CODE_UC_SMS_MORE_THAN_TREE;
                break;
            case 109:
                localCode = CODE_UC_SMS_HAS_SEND;
                message = "短信已发送，请1分钟以后操作";
                break;
            case 502:
                message = "登录失败，没找到该条用户信息";
                localCode = CODE_UC_USER_NOT_EXITS;
                break;
            case 102:
                message = "验证码错误";
                localCode = CODE_UC_CAPTCHA_ERROR;
                break;
        }
        return new RxException(localCode, message);
    }

    private static RxException buildError(Throwable e) {
        int code = CODE_UNKNOWN;
        String msg = "未知错误! ";
        // UnknownHostException is an IOException, so it must be tested before the IOException
        // branch or it would get CODE_NET_OTHER.
        if (e instanceof UnknownHostException) {
            msg = "无网络连接!";
            code = CODE_UNKNOWN_HOST;
        } else if (e instanceof TimeoutException) {
            msg = "网络超时!";
            code = CODE_TIME_OUT;
        } else if (e instanceof InterruptedException) {
            msg = "请求取消！";
            code = CODE_REQUEST_INTERRUPTED;
        } else if (e instanceof IOException) {
            msg = "请求异常！";
            code = CODE_NET_OTHER;
        } else if (e instanceof SalException) {
            // Only SalException code 100 is recognized; any other keeps the unknown defaults.
            SalException sal = (SalException) e;
            switch (sal.getCode()) {
                case 100:
                    msg = "请求失败，可能手机时间错误！";
                    code = CODE_TOKEN_ERROR;
                    break;
                default:
                    break;
            }
        }

        // In logging builds the cause's text is appended before the code, e.g. an
        // UnknownHostException with message "h" yields "无网络连接!h 500".
        if (BuildConfig.LOG) {
            //针对 debug 模式 输出 错误 信息
            msg += e.getMessage();
        }

        return new RxException(code, msg, e);
    }

    public int getCode() {
        return code;
    }

    /**
     * Does not rebuild message, so its code suffix keeps the previous value.
     */
    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Replaces the whole formatted text; no code is appended here.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
