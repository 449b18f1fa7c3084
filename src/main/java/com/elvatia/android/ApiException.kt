package com.elvatia.android

/** 接口错误：服务器返回的非 0 code 或非 JSON 响应（code 为 HTTP 状态码）。 */
class ApiException(val code: Int, message: String) : Exception(message)
