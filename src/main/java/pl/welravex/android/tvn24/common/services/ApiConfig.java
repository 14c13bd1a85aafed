/*
 * Selects which ServerDataProxy API endpoint the app uses.
 */
package pl.welravex.android.tvn24.common.services;

public class ApiConfig {

    public static final ServerDataProxy.Api endPoint = ServerDataProxy.Api.PRODUCTION;
}
