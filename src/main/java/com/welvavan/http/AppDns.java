package com.welvavan.http;

/**
 * The app's name for the resolver that WelvavanDnsProvider builds.
 */
public class AppDns extends WelvavanDnsProvider {
}
