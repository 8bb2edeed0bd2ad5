// Stand-in for the Facebook SDK's Graph request methods (com.facebook.HttpMethod), see FacebookSdk.
package com.facebook;

public enum HttpMethod {
    GET, DELETE
}
