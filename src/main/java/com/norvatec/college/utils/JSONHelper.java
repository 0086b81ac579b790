package com.norvatec.college.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.Type;

/**
 * JSON text to and from objects, through fastjson.
 */
public class JSONHelper {

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Same output as toJson.
     */
    public static String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    /**
     * The type may be generic, e.g. the Type of a TypeReference, and decides what is built.
     */
    public static <T> T fromJson(String json, Type type) {
        return JSON.parseObject(json, type);
    }

    public static <T> T fromJson(String json, TypeReference<T> typeReference) {
        return JSON.parseObject(json, typeReference);
    }
}
