/*
 * Holds the method enum; HttpUtils sends each constant's name as the request method string.
 */
package com.almelix.fengbase.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET
    }
}
