package com.welvavan.http.base;

/**
 * Name under which pages read the forum base url (ApiConstants.BASE_URL).
 */
public abstract class ApiConfig extends ApiConstants {
}
