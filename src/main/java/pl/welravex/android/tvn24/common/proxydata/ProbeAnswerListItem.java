/*
 * A single answer option of a poll question. It can be read from JSON and also passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the same
 * four fields in the same order: id, answer, counter, order.
 */
package pl.welravex.android.tvn24.common.proxydata;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.dradevel.android.framework.annotations.JsonDateFormat;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonDateFormat
public class ProbeAnswerListItem implements Parcelable {

    @JsonProperty("id")
    public int id;
    @JsonProperty("answer")
    public String answer;
    /**
     * counter and order arrive as strings. Any numeric use needs parsing by the caller.
     */
    @JsonProperty("counter")
    public String counter;
    @JsonProperty("order")
    public String order;

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor. Otherwise
        // fields are read into the wrong slots.
        dest.writeInt(this.id);
        dest.writeString(this.answer);
        dest.writeString(this.counter);
        dest.writeString(this.order);
    }

    /**
     * The no-argument constructor is what Jackson uses to build instances from JSON.
     */
    public ProbeAnswerListItem() {
    }

    protected ProbeAnswerListItem(Parcel in) {
        this.id = in.readInt();
        this.answer = in.readString();
        this.counter = in.readString();
        this.order = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ProbeAnswerListItem> CREATOR = new Parcelable.Creator<ProbeAnswerListItem>() {
        @Override
        public ProbeAnswerListItem createFromParcel(Parcel source) {
            return new ProbeAnswerListItem(source);
        }

        @Override
        public ProbeAnswerListItem[] newArray(int size) {
            return new ProbeAnswerListItem[size];
        }
    };
}
