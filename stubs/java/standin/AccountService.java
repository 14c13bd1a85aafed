package standin;

/** Placeholder until the live-stream worker's account-service stand-in is merged. */
public final class AccountService { public static void register(com.sun.net.httpserver.HttpServer server, java.io.File dataDir) {} }
