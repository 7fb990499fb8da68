package com.mintegral.msdk.net.http;

import org.apache.http.HttpEntity;

/**
 * The parser for the response of success.
 */
interface ResponseParser {

    /**
     * create a new parsed object from the basic response entity.
     *
     * @param entity the response entity.
     * @return the new object, null if any error occurs.
     */
    Object parse(HttpEntity entity);
}
