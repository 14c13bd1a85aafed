/*
 * Holds one account's profile, token and subscription due date, plus one process-wide static slot
 * for the logged-in user, which parsers and screens read and write. The avatar image is downloaded
 * on first request and kept on the instance, and later requests reuse it. Whether the subscription
 * is active is judged against the device's own date.
 */
package pl.welravex.android.tvn24.livestream.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;

import java.io.Serializable;
import java.util.Date;

import org.apache.http.client.methods.HttpRequestBase;

import pl.welravex.android.tvn24.common.services.ApiConfig;
import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.livestream.businesslogic.Utils;
import pl.welravex.android.tvn24.livestream.dataaccess.networking.HttpBinaryRequestAsyncTask;
import pl.welravex.android.tvn24.livestream.dataaccess.networking.RequestBuilder;

public class User implements Serializable{
    /**
     * Shared by the whole process. Null means logged out: setLoggedUser fills it and logout clears
     * it.
     */
    private static User loggedUser = null;
    /**
     * Filled only by a successful download in downloadAvatar. requestForAvatar returns it straight
     * away once set.
     */
    private Bitmap avatarBitmap;
    /**
     * Independent of subscriptionDueDate. It changes only through setAccountActive.
     */
    private boolean isAccountActive = false;

    private String userId;
    private String nick;
    private String firstName;
    private String lastName;
    private String email;
    private String token;
    private Date subscriptionDueDate;
    private String avatarSourcePath;
    public User(String userId, String nick, String firstName, String lastName, String email, String token, Date subscriptionDueDate, String avatarSourcePath) {
        this.userId = userId;
        this.nick = nick;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.token = token;
        this.subscriptionDueDate = subscriptionDueDate;
        this.avatarSourcePath = avatarSourcePath;
    }

    /**
     * True only when the due date is strictly after Utils.today(). A null date gives false, and a
     * due date equal to today also gives false. Changing the device clock changes the answer.
     */
    public boolean hasActiveAccountWithCurrentDeviceDate(){
        if(subscriptionDueDate == null){
            return false;
        }
        Date deviceDate = Utils.today();
        return subscriptionDueDate.after(deviceDate);
    }
    /**
     * Gives an empty string when there is no date. Otherwise it gives the day, the full month name
     * and the year. The month name follows the device locale.
     */
    public String subscriptionDateToString(){
        if(subscriptionDueDate == null){
            return "";
        }else{
            return DateFormat.format("dd MMMM yyyy", getSubscriptionDueDate()).toString();
        }
    }

    /**
     * Returns null when no user is logged in, so callers must check before using the result.
     */
    public static User getLoggedUser(){
        if(loggedUser == null){
        }
        return loggedUser;
    }
    public static void setLoggedUser(User user){
        loggedUser = user;
    }
    public static void logout(){
        setLoggedUser(null);
    }


    public interface OnAvatarLoaded{
        void onAvatarLoaded(Bitmap bitmap);
    }

    /**
     * Builds the URL from this user's avatar path and asks for a 144x144 scaled image.
     */
    private void downloadAvatar(final OnAvatarLoaded callback){
        HttpRequestBase request = RequestBuilder.createWithAPI(ServerDataProxy.serverAddress(ApiConfig.endPoint) + "/scale/o2/tvn/web-content/m/"+getAvatarSourcePath()+"?type=1&quality=95&srcmode=4&srcx=0/1&srcy=0/1&srcw=144&srch=144&dstw=144&dsth=144")
                .httpMethodName("GET")
                .build();

        new HttpBinaryRequestAsyncTask().execute(new HttpBinaryRequestAsyncTask.OnHttpBinaryRequestListener() {
            @Override
            public void onRequestSuccess(byte[] result) {
                // decodeByteArray returns null for bytes that are not an image. In that case the
                // callback is not called and the cache stays empty, so the next request downloads
                // again.
                avatarBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                if(callback != null && avatarBitmap != null){
                    callback.onAvatarLoaded(avatarBitmap);
                }
            }

            @Override
            public void onRequestFailed() {

            }
        }, request);

    }

    /**
     * When the image is cached, the callback runs at once on the calling thread. Otherwise it runs
     * after the download finishes. A null callback is allowed either way.
     */
    public void requestForAvatar(final OnAvatarLoaded callback){
        if(avatarBitmap != null){
            if(callback != null){
                callback.onAvatarLoaded(avatarBitmap);
            }
        }else{
            downloadAvatar(callback);
        }
    }
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Date getSubscriptionDueDate() {
        return subscriptionDueDate;
    }

    public void setSubscriptionDueDate(Date subscriptionDueDate) {
        this.subscriptionDueDate = subscriptionDueDate;
    }

    public String getAvatarSourcePath() {
        return avatarSourcePath;
    }

    public void setAvatarSourcePath(String avatarSourcePath) {
        this.avatarSourcePath = avatarSourcePath;
    }

    public boolean isAccountActive() {
        return isAccountActive;
    }

    public void setAccountActive(boolean accountActive) {
        isAccountActive = accountActive;
    }
}
