package com.galtenex.seldenor.bgcxclient.utils;

/**
 * The app module's name for the shared Gson helpers (parseJsonToBean, parseJsonToList, getFieldValue,
 * parseMapToJson), which live in apublic.
 */
public class JsonUtils extends vellanix.ezcx.net.apublic.utils.JsonUtils {
}
