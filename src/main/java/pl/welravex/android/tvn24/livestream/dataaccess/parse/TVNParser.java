/*
 * Turns JSON replies from the account service into a login check, a User with an optional
 * subscription end date, and a licence flag. parseUser reads the required account fields first and
 * the video subscription date in a second pass, so a user without a subscription is still
 * returned. parseSubscriptions writes the parsed date onto the static logged-in user and reports
 * the outcome through the listener. Every method catches its own exceptions and turns them into
 * false, null or a failure code instead of throwing.
 */
package pl.welravex.android.tvn24.livestream.dataaccess.parse;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import pl.welravex.android.tvn24.livestream.dataaccess.OnResultListener;
import pl.welravex.android.tvn24.livestream.model.User;

public class TVNParser {

    /**
     * Returns true when the text parses as a JSON object with no "error" key. For example,
     * {"account":{}} gives true and {"error":"x"} gives false. Text that is not valid JSON also
     * gives false.
     */
    public boolean parseIsLogged(String JSONString){
        boolean isLogged = false;
        try {
            JSONObject object = new JSONObject(JSONString);
            isLogged = !object.has("error");

        }catch (Exception ex){

        }
        return isLogged;
    }
    /**
     * Reports through listener. onSuccess gets the raw end_date text once it parses. onFailed(-2,
     * null) means the account object was read but no usable video end date was found. onFailed(0,
     * null) means the JSON or its "account" object could not be read.
     */
    public void parseSubscriptions(String JSON, OnResultListener listener){
        String subscriptionDateString;
        JSONObject object;
        SimpleDateFormat dateFormat;
        try {
            object = new JSONObject(JSON);
            if(object != null){
                JSONObject account = object.getJSONObject("account");
                if(account != null){
                    JSONObject subscriptions = null;
                    if(account.has("subscriptions")){
                        subscriptions = account.getJSONObject("subscriptions");
                    }

                    if(subscriptions != null){
                        if(subscriptions.has("video")){
                            // This inner catch sends a missing end_date, an unparsable date, or a
                            // missing logged-in user to the -2 failure below, not to the outer 0
                            // failure.
                            try {
                                JSONObject video = subscriptions.getJSONObject("video");
                                if(video != null){
                                    subscriptionDateString = video.getString("end_date");
                                    if(subscriptionDateString != null && !subscriptionDateString.equalsIgnoreCase("")){
                                        // The pattern needs a 24-hour time with seconds.
                                        // SimpleDateFormat reads the text in the device's default
                                        // time zone.
                                        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Date subscriptionDate = dateFormat.parse(subscriptionDateString);
                                        // getLoggedUser returns null when nobody is logged in, so
                                        // User.setLoggedUser must run first. Otherwise the call
                                        // fails and the result is reported as -2.
                                        User.getLoggedUser().setSubscriptionDueDate(subscriptionDate);
                                        listener.onSuccess(subscriptionDateString);
                                        return;
                                    }
                                }
                            }catch (Exception ex){

                            }
                        }


                    }
                    listener.onFailed(-2, null);
                    return;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        listener.onFailed(0, null);
    }
    /**
     * Returns null if any required account field is missing, because getString throws on a missing
     * key. Otherwise the User's due date stays null unless the subscription block below parses.
     */
    public User parseUser(String JSONString){
        JSONObject object, account;
        String subscriptionDateString;
        User user = null;
        try {
            object = new JSONObject(JSONString);
            account = object.getJSONObject("account");

            String nick = account.getString("nick");
            String firstname = account.getString("firstname");
            String lastname = account.getString("lastname");
            String id = account.getString("id");
            String email = account.getString("email");

            String avatarUrl = account.getString("avatar_url");
            // getString turns a JSON null into the text "null". That text is changed to a Java
            // null so callers can test for no avatar.
            if(avatarUrl.equalsIgnoreCase("null")){
                avatarUrl = null;
            }
            String token = account.getString("token");
            user = new User(id, nick, firstname, lastname, email, token,null, avatarUrl);
        }catch (Exception ex){
            ex.printStackTrace();
            return user;
        }
        // A separate try means a missing or malformed subscription leaves the due date unset but
        // still returns the user built above.
        try {
            JSONObject subscriptions = account.getJSONObject("subscriptions");
            if(subscriptions != null){
                JSONObject video = subscriptions.getJSONObject("video");
                if(video != null){
                    subscriptionDateString = video.getString("end_date");
                    if(subscriptionDateString != null && !subscriptionDateString.equalsIgnoreCase("")){
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date subscriptionDate = dateFormat.parse(subscriptionDateString);
                        user.setSubscriptionDueDate(subscriptionDate);
                    }
                }

            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return user;
    }



    /**
     * Returns true only when "state" reads as "1", ignoring case. A missing key or bad JSON gives
     * false.
     */
    public static boolean isLicenceOK(String JSON){
        boolean isOk = false;
        try {
            JSONObject jobj = new JSONObject(JSON);
            if (jobj.getString("state").equalsIgnoreCase("1")) {
                isOk = true;
                // zaplacone
            } else {
                isOk = false;
                // Niezaplacone
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }
}
